/*
 * Callbacks for the events of a chat protocol session: contacts, groups, profiles, bridges,
 * messages and session state. Most receive the HttpMessage that triggered them; the ones without
 * an argument carry no message data.
 */
package unnamed;

/**
 * Package-private, so only classes in the unnamed package can implement it.
 */
interface ChatEvents
{
    void onRegUnsupported();
    
    void onUrlResponse(final HttpMessage item);
    
    void onPingReply();
    
    void onAuth(final HttpMessage item);
    
    void onLogonAccepted(final HttpMessage item);
    
    void onLogonRejected(final HttpMessage item);
    
    void closeConnection();
    
    void onContactDetail(final HttpMessage item);
    
    void onContactAddUnsupported();
    
    void onGroupUpdate(final HttpMessage item);
    
    void onGroupInvite();
    
    void onGroupAction(final HttpMessage item);
    
    void onProfileBlobB(final HttpMessage item);
    
    void onResponse(final HttpMessage item);
    
    void onSubProfile(final HttpMessage item);
    
    void onMesgReceived(final HttpMessage item);
    
    void onSessionEnd();
    
    void onBridgeOff(final HttpMessage item);
    
    void onBridgeOn(final HttpMessage item);
    
    void onProfileBlobA(final HttpMessage item);
    
    void onBridgeContactAdd(final HttpMessage item);
    
    void onBridgeMesg(final HttpMessage item);
    
    void onBridgeRegister(final HttpMessage item);
    
    void onBridgeChatContact(final HttpMessage item);
    
    void onBridgeIMEnd();
    
    void onSubProfileInfo(final HttpMessage item);
    
    void onIgnored(final HttpMessage item);
    
    void onBridgeChatEnd(final HttpMessage item);
    
    /**
     * The only callback that returns a value, a boolean.
     */
    boolean reset();
    
    void logon();
    
    void onBridgeUnsupported();
    
    void abort();
    
    void shutdown();
}
