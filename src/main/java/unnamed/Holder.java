/*
 * Wraps one HomeScreen reference that is set once and never changed.
 */
package unnamed;

/**
 * Single assingment reference.
 */
public final class Holder {

    public final HomeScreen target;


    public Holder(HomeScreen target) {
        this.target = target;
    }
    
    
}
