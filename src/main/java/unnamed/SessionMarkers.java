package unnamed;

/**
 * Marker objects; each is a distinct string instance, so they can be compared by identity.
 */
public interface SessionMarkers
{
    public static final Object bridgeChatEnd = createBridgeChatEnd();
    public static final Object bridgeImEnd = createBridgeImEnd();
    public static final Object groupInvite = createGroupInvite();
    public static final Object sessionEnd = createSessionEnd();
    
    static Object createBridgeChatEnd() {
        return "BRIDGE CHAT END";
    }
    
    static Object createBridgeImEnd() {
        return "BRIDGE IM END";
    }
    
    static Object createGroupInvite() {
        return "GROUP INVITE";
    }
    
    static Object createSessionEnd() {
        return "SESSION END";
    }
}
