/*
 * Callback receiving one or many contact results for a chat room, a per-contact error, completion
 * or cancellation.
 */
package unnamed;

public interface ResultHandler
{
    void handleResult(Contact chatAccount, ChatRoom chatRoom);

    void handleResults(Contact[] chatAccounts, ChatRoom chatRoom);

    void handleError(Contact chatAccount);

    void onFinished();

    void onCancel();
}
