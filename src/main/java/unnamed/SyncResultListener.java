/*
 * Routes sync results for one chat room to a ContactList by code. Code 1 passes an array of
 * contacts and code 2 a single contact. Code 3 clears the list's group, unregisters the list from
 * ChatManager and starts a WorkerThread on it. Other codes are ignored.
 */
package unnamed;

final class SyncResultListener implements ChangeListener
{
    private final ContactList contactList;
    private final ChatRoom chatRoom;
    
    SyncResultListener(final ContactList contactList, final ChatRoom chatRoom) {
        super();
        this.contactList = contactList;
        this.chatRoom = chatRoom;
    }
    
    public final void handle(final ChangeNotifier source, final Object data, final int code) {
        if (code == 1) {
            final Contact[] results = (Contact[])data;
            this.contactList.handleResults(results, this.chatRoom);
        }
        else if (code == 2) {
            final Contact contact = (Contact)data;
            this.contactList.handleResult(contact, this.chatRoom);
        }
        else if (code == 3) {
            this.contactList.group = null;
            ChatManager.removeListener(this.contactList);
            new WorkerThread(this.contactList).start();
        }
    }
}
