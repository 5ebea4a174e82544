package unnamed;

/**
 * Supplies the store and opens connections for a URL and type.
 */
public interface Layer {
    
    Transport getStore();
    
    ActionHandler2 openConnection(String url, String type);
}
