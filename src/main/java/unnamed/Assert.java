package unnamed;

/******************************************************************************
 *
 * File:        	Assert.java
 *
 *
 * Description:		Definitions for a class to help with validating arguments
 *										in methods.
 *
 *****************************************************************************/
public final class Assert {

    /**
     * Throws Error rather than an Exception, so ordinary catch (Exception) blocks will not stop
     * it.
     */
    public static void check(boolean test, String msg) {
        if (!test) {
            throw new Error(msg);
        }
    }

    public static void check(boolean test) {
        if (!test) {
            throw new Error();
        }
    }
}
