package unnamed;

import java.util.Vector;

/**
 * Every instance adds itself to a static registry that is never pruned, so tracked objects are
 * never collected.
 */
abstract class TrackedObject
{
    private static final Vector registry;
    protected Controller2 controller;
    
    public TrackedObject() {
        TrackedObject.registry.addElement(this);
    }
    
    /**
     * Returns the live vector, not a copy.
     */
    static Vector getAll() {
        return TrackedObject.registry;
    }
    
    abstract void tick();
    
    public void setController(final Controller2 controller) {
        this.controller = controller;
    }
    
    static {
        registry = new Vector();
    }
}
