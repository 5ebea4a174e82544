/*
 * A contact reached through a bridge, matched by bridge id and username rather than by contact id.
 * equals, hashCode and getKey all rest on the username. merge copies the other contact's username
 * and contact id over, logging each change.
 */
package unnamed;

public final class BridgeContact extends Contact
{
    public String username;
    
    public final boolean isBridgeContact() {
        return true;
    }
    
    public final Bridge getBridge() {
        return ServiceHost.getInstance().findItem(this.bridgeId);
    }
    
    /**
     * Falls back from nick to username to the bridge's name, and finally to "Unknown".
     */
    public final String getName() {
        if (this.nick != null) {
            return this.nick;
        }
        if (this.username != null) {
            return this.username;
        }
        Bridge bridge;
        if ((bridge = this.getBridge()) != null) {
            return bridge.getName();
        }
        return "Unknown";
    }
    
    public final String toString() {
        return " BridgeContact [" + this.bridgeId + "/" + super.id + "/" + this.username + "] -nick:" + this.nick + " -on:" + this.pending + " -pe:" + this.presence;
    }
    
    /**
     * Folds the bridge id's two 32-bit halves together with the username's hash, matching equals.
     * merge only ever replaces the username with a non-null value.
     */
    public final int hashCode() {
        return (31 + (int)(this.bridgeId ^ this.bridgeId >>> 32)) * 31 + this.username.hashCode();
    }
    
    /**
     * Arguments are contact id, username and bridge id; the ids are passed on to Contact.
     */
    public BridgeContact(final long contactId, final String username, final long bridgeId) {
        super(contactId, bridgeId);
        this.username = username;
        Assert.check(username != null, "username should not be null");
    }
    
    /**
     * Matching bridge ids and usernames give true, as hashCode and the cache key have it; the
     * contact id may differ (merge takes the other's).
     */
    public final boolean equals(final Object o) {
        if (o instanceof BridgeContact) {
            if (this == o) {
                return true;
            }
            final BridgeContact bridgeContact = (BridgeContact)o;
            if (bridgeContact.bridgeId != this.bridgeId) {
                return false;
            }
            return this.username != null && this.username.equals(bridgeContact.username);
        }
        return false;
    }
    
    /**
     * A differing non-null username from the other contact replaces this one, but only when this
     * one is non-null.
     */
    public final void merge(final Contact other) {
        super.merge(other);
        if (other instanceof BridgeContact) {
            final BridgeContact bridgeContact;
            if ((bridgeContact = (BridgeContact)other).username != null && !bridgeContact.username.equals(this.username) && this.username != null) {
                System.out.println("SYNC - username: " + this.username + " to " + bridgeContact.username);
                this.username = bridgeContact.username;
            }
            if (super.id != bridgeContact.id) {
                System.out.println("SYNC - contactId: " + super.id + " to " + bridgeContact.id);
                super.id = bridgeContact.id;
            }
        }
    }
    
    public final Object getKey() {
        return keyFor(this.bridgeId, super.id, this.username);
    }
    
    /**
     * With no username, the key is the name ContactCache finds for the bridge and contact ids. If
     * none is found, it throws IllegalStateException, so getKey can fail for such contacts.
     */
    public static Object keyFor(final long bridgeId, final long contactId, final String username) {
        if (username != null) {
            return username;
        }
        String name;
        if ((name = ContactCache.getInstance().findName(bridgeId, contactId)) != null) {
            return name;
        }
        throw new IllegalStateException("failed to collectionKey - bId:" + bridgeId + ",cId:" + contactId + ", un:" + username);
    }
}
