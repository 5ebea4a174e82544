/*
 * Shared singleton contact store that keeps one Hashtable per bucket id in bucketsById under a
 * Long. Inside each bucket, contacts are keyed by their getKey value. Bucket -1 holds plain
 * contacts and every other id holds one bridge's contacts. A lookup that finds an entry under the
 * right key but with a different id throws ContactConflictException; the get-or-create methods
 * catch it, give the cached contact the new id and return it. Contacts made by the get-or-create
 * methods are not stored; put and merge are what store them.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Single shared cache of contacts, stored by bucket id.
 */
public final class ContactCache {
    public final Hashtable bucketsById = new Hashtable();
    private static ContactCache instance;

    private ContactCache() {
    }

    /**
     * Created lazily on the first call.
     */
    public static ContactCache getInstance() {
        if (instance == null) {
            instance = new ContactCache();
        }
        return instance;
    }

    /**
     * Scans the bridge's bucket linearly and returns the username of the first entry with this id,
     * or null when the bucket or a match is missing.
     */
    public final String findName(long bridgeId, long contactId) {
        Hashtable container;
        if ((container = this.getBucket(bridgeId, false)) != null) {
            Enumeration entries = container.elements();

            while (entries.hasMoreElements()) {
                BridgeContact entry;
                if ((entry = (BridgeContact) entries.nextElement()).id == contactId) {
                    return entry.username;
                }
            }
        }

        return null;
    }

    public final Hashtable getBucket(long bucketId, boolean createIfMissing) {
        Hashtable bucket;
        // A new Long object is made for each lookup, which works because Hashtable compares keys
        // with equals and hashCode.
        if ((bucket = (Hashtable) this.bucketsById.get(new Long(bucketId))) == null && createIfMissing) {
            bucket = new Hashtable();
            this.bucketsById.put(new Long(bucketId), bucket);
        }
        return bucket;
    }

    private static Contact lookup(Hashtable table, Object key) {
        return (Contact) table.get(key);
    }

    private Contact lookupIn(long bucketKey, Object key) {
        Hashtable bucket;
        return (bucket = this.getBucket(bucketKey, false)) != null ? lookup(bucket, key) : null;
    }

    public final Contact getOrCreate(long contactId) {
        Contact contact;
        // Looks only in bucket -1; a new Contact is returned without being stored.
        return (contact = this.findByKey(contactId)) == null ? new Contact(contactId): contact;
    }

    public final BridgeContact getOrCreateBridgeContact(long contactId, long bridgeId, String username, boolean create) {
        BridgeContact existing;
        try {
            existing = (BridgeContact) this.findBridgeContact(contactId, username, bridgeId);
        } catch (ContactConflictException collision) {
            System.out.println(collision.toString());
            // Adopts the cached contact and overwrites its id with the requested one.
            existing = (BridgeContact) collision.contact;
            existing.setId(collision.id);
        }

        // A contact is created only when create is true, and it is not cached.
        if (existing == null && create) {
            existing = new BridgeContact(contactId, username, bridgeId);
        }

        return existing;
    }

    public final Contact getOrCreateContact(long contactId, long bridgeId, String name) {
        Contact existing;
        try {
            Contact contact = null;
            Hashtable bucket;
            if ((bucket = this.getBucket(bridgeId, false)) != null) {
                // Applies the same conflict rule as findBridgeContact, written out inline.
                contact = lookup(bucket, BridgeContact.keyFor(bridgeId, contactId, name));
            }
            if (contact != null && contact.id != contactId) {
                throw new ContactConflictException(contact, contactId);
            }

            existing = contact;
        } catch (ContactConflictException collision) {
            System.out.println(collision.toString());
            existing = collision.contact;
            existing.setId(collision.id);
        }

        if (existing == null) {
            // Bridge id -1 marks a plain contact and not a bridge contact.
            if (bridgeId != -1L) {
                existing = new BridgeContact(contactId, name, bridgeId);
            } else {
                existing = new Contact(contactId);
            }

            existing.setNickname(name);
        }

        return existing;
    }

    public final Contact findByKey(long key) {
        Contact result = null;
        Hashtable bucket;
        if ((bucket = this.getBucket(-1L, false)) != null) {
            result = lookup(bucket, Contact.keyFor(key));
        }

        return result;
    }

    public final Contact findBridgeContact(long contactId, String username, long bridgeId) throws ContactConflictException {
        Contact found = lookupIn(bridgeId, BridgeContact.keyFor(bridgeId, contactId, username));
        if (found != null && found.id != contactId) {
            throw new ContactConflictException(found, contactId);
        } else {
            return found;
        }
    }

    /**
     * Looks in the contact's own bucket under its own key and throws when the entry found there
     * has a different id.
     */
    public final Contact findExisting(Contact contact) throws ContactConflictException {
        Contact existing = lookupIn(contact.bridgeId, contact.getKey());
        if (existing != null && existing.id != contact.id) {
            throw new ContactConflictException(existing, contact.id);
        } else {
            return existing;
        }
    }

    /**
     * Linear scan of the bucket that returns the first entry whose id and bridge id both match, or
     * null when the bucket is missing or exhausted.
     */
    public final Contact findById(long contactId, long bridgeId) {
        Hashtable bucket;
        if ((bucket = this.getBucket(bridgeId, false)) != null) {
            Enumeration entries = bucket.elements();

            Contact entry;
            do {
                if (!entries.hasMoreElements()) {
                    return null;
                }
            } while((entry = (BridgeContact) entries.nextElement()).id != contactId || entry.getBridgeId() != bridgeId);

            return entry;
        } else {
            return null;
        }
    }

    public final void remove(Contact contact) {
        this.getBucket(contact.bridgeId, false).remove(contact.getKey());
        // The contact is removed regardless of refCount; a positive count only prints a warning.
        if (contact.refCount > 0) {
            System.out.println("WARN - Contact has relationships:" + contact + ", refCount:" + contact.refCount);
        }

        System.out.println(" - contact.D: " + contact);
    }

    public final Contact put(Contact contact) {
        // Replaces any contact already stored under the same key in that bucket.
        this.getBucket(contact.bridgeId, true).put(contact.getKey(), contact);
        return contact;
    }

    /**
     * Keeps the cached object: an existing entry under the same key absorbs the incoming one and
     * is returned; otherwise incoming is stored and returned itself.
     */
    public final Contact merge(Contact incoming) {
        Hashtable bucket;
        Contact existing;
        if ((existing = (Contact) (bucket = this.getBucket(incoming.bridgeId, true)).get(incoming.getKey())) != null) {
            existing.merge(incoming);
            return existing;
        } else {
            // The get just returned null for this key, so a non-null previous value would mean the
            // table changed in between; Assert.check(false) flags that.
            if (bucket.put(incoming.getKey(), incoming) != null) {
                Assert.check(false);
            }

            return incoming;
        }
    }
}
