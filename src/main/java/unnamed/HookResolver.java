package unnamed;

import java.util.Vector;

/******************************************************************
* File:        HookResolver.java
*
*
* Description: A class for retrieving a "Hook" from a config device
*
******************************************************************/
public class HookResolver {

    Vector prefixes = new Vector();
    Vector lowerCaseNames = new Vector();
    Vector names = new Vector();
    String defaultName;
    private String hookName;

    /**
     * hookName is returned only by toString; defaultName is kept but is never read here.
     */
    public HookResolver(String hookName, String defaultName) {
        this.hookName = hookName;
        this.defaultName = defaultName;
    }

    /**
     * Adds name to the list of full string names this resolver searches for.
     * Case sensitive.
     * @param name
     */
    public final void addName(String name) {
        names.addElement(name);
    }

    /**
     * Adds prefix to the list of beginning <code>String</code>s this resolver searches for.
     * Case sensitive.
     * @param prefix
     */
    public final void addPrefix(String prefix) {
        prefixes.addElement(prefix);
    }

    /**
     * Adds a lowercase <code>String</code> this resolver searches for.
     * Not case sensitive.
     * @param name <code>String</code> to be matched, stored in lowercase
     */
    public final void addLowerCaseName(String name) {
        lowerCaseNames.addElement(name.toLowerCase());
    }

    /**
     * Subclasses may override this to build a richer profile; the default one uses the name for
     * both of the first two arguments.
     */
    public DeviceProfile createHook(String prof) {
        return new DeviceProfile(prof, prof, null);
    }

    /**
     * Resolves a hook from <code>info</code> and its parent <code>dInfo</code>.
     *
     * @param info the current identifier
     * @param dInfo the parent of <code>info</code>.
     *
     * @return the hook for the looked up name, or else for <code>dInfo</code>,
     * <code>info</code> or "Unknown", in that order.
     */
    public final DeviceProfile resolveHook(String info, String dInfo) {
        // Any exception thrown by lookupHook is swallowed, so a failed lookup falls through to the
        // dInfo, info and "Unknown" fallbacks.
        String prof = null;

        try {
            prof = lookupHook(info, dInfo);
            System.out.println("Hook " + prof);
        } catch (Exception e) {
        }

        String name;

        if (prof != null) {
            name = prof;
        } else if (dInfo != null) {
            name = dInfo;
        } else if (info != null) {
            name = info;
        } else {
            name = "Unknown";
        }
        return createHook(name);
    }

    /**
     * Looks up the hook name for <code>info</code> or its <code>dInfo</code> parent.
     *
     * @param info the current identifier.
     * @param dInfo the parent identifier of <code>info</code>.
     * @return the hook name, or <code>null</code> if none was found.
     */
    protected String lookupHook(String info, String dInfo) {
        // The base class never finds anything, so here resolveHook always uses the fallback names
        // unless a subclass overrides this.
        return null;
    }

    public String toString(){
        return hookName;
    }

}
