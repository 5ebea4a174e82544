package unnamed;

final class AccountTitle {
    Account owner;

    public AccountTitle(Account owner) {
        this.owner = owner;
    }

    /**
     * Builds "<app name or contact type> - <label>"; non-default owners must be Entry instances or
     * the cast fails.
     */
    public final String toString() {
        String label = null;
        if (owner.isUnset()) {
            label = Messages.bundle.get("appName");
        } else {
            Bridge contact = (Bridge) owner;
            label = contact.getTypeInfo().name;
        }
        return label + " - " + owner.getDisplayName();
    }
}
