package unnamed;

final class AccountTitle {
    Account owner;

    public AccountTitle(Account owner) {
        this.owner = owner;
    }

    /**
     * Builds "<app name or contact type> - <label>"; non-default owners must be Bridge instances or
     * the cast fails.
     */
    public final String toString() {
        String label = null;
        if (owner.isUnset()) {
            label = Messages.bundle.get("appName");
        } else {
            Bridge bridge = (Bridge) owner;
            label = bridge.getTypeInfo().name;
        }
        return label + " - " + owner.getDisplayName();
    }
}
