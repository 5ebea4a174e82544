/*
 * Holds a contact's presence data (name, nickname, status text, online flag and Status) and
 * notifies ChangeNotifier listeners when most of it changes. The status text, name and nickname
 * setters call fire(null, -1) on every call. setStatus fires only when the reference changes, and
 * setOnline never fires. apply merges a BridgeDetail, copies only its non-null fields, and fires
 * one update at the end if anything was copied. Subclasses supply isUnset, isEditable, isFocusable
 * and getSortKey.
 */
package unnamed;

public abstract class Account
extends ChangeNotifier
implements PresenceStatus {
    
    protected String name;
    protected String nickname;
    protected String statusText;
    protected boolean online;
    protected Status status;
    
    /**
     * Both status tests compare by reference against PresenceStatus.offlineStatus, so
     * isStatusOffline and isStatusOnline always return opposite values.
     */
    public final boolean isStatusOffline() {
        if (this.status == PresenceStatus.offlineStatus) {
            return true;
        }
        return false;
    }
    
    public final boolean isStatusOnline() {
        if (this.status != PresenceStatus.offlineStatus) {
            return true;
        }
        return false;
    }
    
    /**
     * The online flag is separate from status and is changed only through setOnline, which
     * notifies no listener.
     */
    public final boolean isOnline() {
        return this.online;
    }
    
    public abstract boolean isUnset();
    
    public abstract boolean isEditable();
    
    public abstract boolean isFocusable();
    
    /**
     * Only null is tested, so an empty nickname still takes priority over the name.
     */
    public String getDisplayName() {
        if (this.nickname != null) {
            return this.nickname;
        }
        return this.name;
    }
    
    public final String getNickname() {
        return this.nickname;
    }
    
    public final Status getStatus() {
        return this.status;
    }
    
    public abstract String getSortKey();
    
    public final void setStatusText(final String statusText) {
        this.statusText = statusText;
        this.fire(null, -1);
    }
    
    public String getStatusText() {
        return this.statusText;
    }
    
    public final void setStatus(final Status status) {
        // Comparison is by reference, so setting the same Status object again causes no
        // notification.
        if (this.status != status) {
            this.status = status;
            this.fire(null, -1);
        }
    }
    
    public final void setName(final String name) {
        this.name = name;
        this.fire(null, -1);
    }
    
    public final void setNickname(final String nickname) {
        this.nickname = nickname;
        this.fire(null, -1);
    }
    
    public final void setOnline(final boolean online) {
        this.online = online;
    }
    
    /**
     * The update's status field goes into statusText and its onlineStatus into status. Listeners
     * get one fireUpdate however many fields changed. For example, an update that has only a
     * nickname sets it and fires once, while an all-null update fires nothing.
     */
    public final void apply(final BridgeDetail update) {
        boolean changed = false;
        if (update.nickname != null) {
            this.nickname = update.nickname;
            changed = true;
        }
        if (update.status != null) {
            this.statusText = update.status;
            changed = true;
        }
        if (update.onlineStatus != null) {
            this.status = update.onlineStatus;
            // Each status change made through apply is also logged to standard output.
            System.out.println(new StringBuffer().append("Service - setOnlineStatus:").append(this.status).toString());
            changed = true;
        }
        if (changed) {
            this.fireUpdate();
        }
    }
    
    public final String getName() {
        return this.name;
    }
    
    public String toString() {
        // The numeric part is always 0, so a display name of "Bo" gives "Service:0, Bo".
        return new StringBuffer().append("Service:").append(0L).append(", ").append(this.getDisplayName()).toString();
    }

}
