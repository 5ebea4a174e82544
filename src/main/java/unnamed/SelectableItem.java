package unnamed;

/**
 * The own account as the account list shows it: its connection state, its location, the
 * location permissions (locationPolicy) and a caption text. Setters notify listeners.
 */
public final class SelectableItem extends Account {
    public int state;
    public ContactInfo location;
    public Flags locationPolicy;
    public String text;
    boolean ghosted;

    public final boolean isUnset() {
        return true;
    }

    /**
     * Whether the server signed this account out because it signed in elsewhere.
     */
    public final boolean isGhosted() {
        // Only read in this class; it is set from within the package.
        return this.ghosted;
    }

    public final boolean isEditable() {
        return true;
    }

    public final boolean isFocusable() {
        return true;
    }

    /**
     * Sorted by the same display name the row shows.
     */
    public final String getSortKey() {
        return this.getDisplayName();
    }

    public final void setLocation(ContactInfo location) {
        this.location = location;
        // Listeners are told on every set, even when the value is unchanged.
        this.fire(null, -1);
    }

    public final void setLocationPolicy(Flags policy) {
        this.locationPolicy = policy;
        this.fire(null, -1);
    }
}
