package unnamed;

/**
 * A change of nickname, status text and presence, either for the own account or, once a bridge id
 * is set, for one bridge. The remove flags clear a value instead of setting it.
 */
public final class BridgeDetail {
    public boolean isBridge;
    public long bridgeId;
    public String nickname;
    public String status;
    public boolean removeNickname;
    public boolean removeStatus;
    public Status onlineStatus;
    public String password;

    public final void setBridgeId(long bridgeId) {
        // Any id, including 0, marks a bridge change; isBridge, not the id, tells the two kinds
        // apart.
        this.bridgeId = bridgeId;
        this.isBridge = true;
    }
}
