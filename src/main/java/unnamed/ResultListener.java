package unnamed;

/**
 * Told about the sign-in outcome of the own account: connected, disconnected, or a sign-in error
 * message.
 */
public interface ResultListener {
    void onConnected();

    void onDisconnected();

    /**
     * Carries the sign-in error text; the connection state comes through the other two methods.
     */
    void onMessage(String message);
}
