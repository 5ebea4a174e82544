/*
 * String markers for the end of bridge chats, bridge IMs and sessions, and for group invites. Each
 * create method returns the same interned literal as its constant, so identity comparison holds
 * either way.
 */
package unnamed;

public interface SessionMarkers
{
    public static final Object bridgeChatEnd = "BRIDGE CHAT END";
    public static final Object bridgeImEnd = "BRIDGE IM END";
    public static final Object groupInvite = "GROUP INVITE";
    public static final Object sessionEnd = "SESSION END";
    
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
