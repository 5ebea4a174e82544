package unnamed;

/**
 * Callbacks for session, contact, group and bridge events. Each handler receives the parsed item
 * where one exists.
 */
interface ScreenEventListener
{
    void onRegUnsupported();
    
    void onAccountError(final Item2 item);
    
    void onPingTimeout();
    
    void onAuth(final Item2 item);
    
    void onLogonAccepted(final Item2 item);
    
    void onLogonRejected(final Item2 item);
    
    void onConnectionClosed();
    
    void onContactDetail(final Item2 item);
    
    void onContactAddUnsupported();
    
    void onGroupUpdate(final Item2 item);
    
    void onGroupInvite();
    
    void onGroupAction(final Item2 item);
    
    void onProfileBlobB(final Item2 item);
    
    void onResponse(final Item2 item);
    
    void onSubProfile(final Item2 item);
    
    void onMesgReceived(final Item2 item);
    
    void onSessionEnd();
    
    void onBridgeOff(final Item2 item);
    
    void onBridgeOn(final Item2 item);
    
    void onProfileBlobA(final Item2 item);
    
    void onBridgeContactAdd(final Item2 item);
    
    void onBridgeMesg(final Item2 item);
    
    void onBridgeRegister(final Item2 item);
    
    void onBridgeChatContact(final Item2 item);
    
    void onBridgeIMEnd();
    
    void onSubProfileInfo(final Item2 item);
    
    void onIgnored(final Item2 item);
    
    void onBridgeChatEnd(final Item2 item);
    
    /**
     * Lets the caller check whether the listener should still receive events.
     */
    boolean isActive();
    
    void logon();
    
    void onBridgeUnsupported();
    
    void abort();
    
    void onLowMemory();
}
