/*
 * Registers each constructed service in one static Vector, which getServices returns; subclasses
 * implement reset and receive their ProtocolSession through setSession.
 */
package unnamed;

import java.util.Vector;

public abstract class AbstractService
{
    private static final Vector registry;
    protected ProtocolSession session;
    
    public AbstractService() {
        AbstractService.registry.addElement(this);
    }
    
    static Vector getServices() {
        return AbstractService.registry;
    }
    
    abstract void reset();
    
    public void setSession(final ProtocolSession session) {
        this.session = session;
    }
    
    static {
        registry = new Vector();
    }
}
