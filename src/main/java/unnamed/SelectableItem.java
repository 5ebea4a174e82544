package unnamed;

/**
 * The own account as the account list shows it: its connection state index, its location (the
 * parent), the location permissions (the owner) and a caption text. Setters notify listeners.
 */
public final class SelectableItem extends Account {
    public int index;
    public ContactInfo parent;
    public Flags owner;
    public String text;
    boolean ghosted;

    public final boolean isUnset() {
        return true;
    }

    /**
     * Whether the server signed this account out because it signed in elsewhere.
     */
    public final boolean isGhosted() {
        return this.ghosted;
    }

    public final boolean isEditable() {
        return true;
    }

    public final boolean isFocusable() {
        return true;
    }

    public final String getSortKey() {
        return this.getDisplayName();
    }

    public final void setParent(ContactInfo location) {
        this.parent = location;
        this.fire(null, -1);
    }

    public final void setOwner(Flags policy) {
        this.owner = policy;
        this.fire(null, -1);
    }
}
