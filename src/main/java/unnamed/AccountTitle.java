package unnamed;

final class AccountTitle {
    SelectableItem owner;

    public AccountTitle(SelectableItem owner) {
        this.owner = owner;
    }

    /**
     * Builds "<app name or contact type> - <label>"; non-default owners must be Entry instances or
     * the cast fails.
     */
    public final String toString() {
        String label = null;
        if (owner.isDefault()) {
            label = Localizer.bundle.getString("appName");
        } else {
            Entry contact = (Entry) owner;
            label = contact.getTypeInfo().name;
        }
        return label + " - " + owner.getLabel();
    }
}
