package unnamed;

/**
 * Callback for an operation that reports results per account and room, errors, completion and
 * cancellation.
 */
public interface ResultHandler
{
    void handleResult(Account2 chatAccount, ChatRoom chatRoom);

    void handleResults(Account2[] chatAccounts, ChatRoom chatRoom);

    void handleError(Account2 chatAccount);

    void onFinished();

    void onCancel();
}
