package unnamed;

/**
 * Sends contact sync results to the contact list by event code.
 */
final class SyncResultListener implements ResultHandler2
{
    private final ContactList contactList;
    private final ChatRoom chatRoom;
    
    SyncResultListener(final ContactList contactList, final ChatRoom chatRoom) {
        super();
        this.contactList = contactList;
        this.chatRoom = chatRoom;
    }
    
    public final void handle(final EventDispatcher2 eventDispatcher2, final Object o, final int n) {
        // Code 1 carries an array, code 2 a single account, code 3 restarts the sync.
        if (n == 1) {
            final Account2[] results = (Account2[])o;
            this.contactList.handleResults(results, this.chatRoom);
        }
        else if (n == 2) {
            final Account2 account2 = (Account2)o;
            this.contactList.handleResult(account2, this.chatRoom);
        }
        else if (n == 3) {
            this.contactList.group = null;
            ChatManager.removeListener(this.contactList);
            new WorkerThread(this.contactList).start();
        }
    }
}
