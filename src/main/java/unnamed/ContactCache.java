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
     * Created lazily without locking, so first use from two threads could create two instances.
     */
    public static ContactCache getInstance() {
        if (instance == null) {
            instance = new ContactCache();
        }
        return instance;
    }

    /**
     * Linear scan of one bucket by id; returns null if the bucket or id is not found.
     */
    public final String findName(long bucketId, long id) {
        Hashtable container;
        if ((container = this.getBucket(bucketId, false)) != null) {
            Enumeration entries = container.elements();

            while (entries.hasMoreElements()) {
                BridgeContact entry;
                if ((entry = (BridgeContact) entries.nextElement()).id == id) {
                    return entry.username;
                }
            }
        }

        return null;
    }

    public final Hashtable getBucket(long bucketId, boolean createIfMissing) {
        Hashtable bucket;
        // Boxed Long keys are used because Hashtable needs object keys.
        if ((bucket = (Hashtable) this.bucketsById.get(new Long(bucketId))) == null && createIfMissing) {
            bucket = new Hashtable();
            this.bucketsById.put(new Long(bucketId), bucket);
        }
        return bucket;
    }

    private static Account2 lookup(Hashtable table, Object key) {
        return (Account2) table.get(key);
    }

    /**
     * Gives null when the bucket is missing instead of creating it.
     */
    private Account2 lookupIn(long bucketKey, Object key) {
        Hashtable bucket;
        return (bucket = this.getBucket(bucketKey, false)) != null ? lookup(bucket, key) : null;
    }

    public final Account2 getOrCreate(long contactId) {
        Account2 contact;
        // A new contact that is not found is returned but not added to the cache.
        return (contact = this.findByKey(contactId)) == null ? new Account2(contactId): contact;
    }

    public final BridgeContact getOrCreateRelation(long ownerId, long groupId, String name, boolean load) {
        BridgeContact existing;
        try {
            // If the name is cached under another id, that cached contact is reused and given the
            // new id.
            existing = (BridgeContact) this.findRelation(ownerId, name, groupId);
        } catch (ContactConflictException collision) {
            System.out.println(collision.toString());
            existing = (BridgeContact) collision.contact;
            existing.setId(collision.id);
        }

        // A contact is created only when load is true, and it is not cached.
        if (existing == null && load) {
            existing = new BridgeContact(ownerId, name, groupId);
        }

        return existing;
    }

    public final Account2 getOrCreateContact(long id, long type, String name) {
        Account2 existing;
        try {
            Account2 contact = null;
            Hashtable bucket;
            if ((bucket = this.getBucket(type, false)) != null) {
                contact = lookup(bucket, BridgeContact.keyFor(type, id, name));
            }
            if (contact != null && contact.id != id) {
                throw new ContactConflictException(contact, id);
            }

            existing = contact;
        } catch (ContactConflictException collision) {
            System.out.println(collision.toString());
            existing = collision.contact;
            existing.setId(collision.id);
        }

        if (existing == null) {
            // Type -1 marks a plain contact and not a bridge contact.
            if (type != -1L) {
                existing = new BridgeContact(id, name, type);
            } else {
                existing = new Account2(id);
            }

            existing.setNickname(name);
        }

        return existing;
    }

    /**
     * Plain contacts are stored in bucket -1.
     */
    public final Account2 findByKey(long key) {
        Account2 result = null;
        Hashtable bucket;
        if ((bucket = this.getBucket(-1L, false)) != null) {
            result = lookup(bucket, Account2.keyFor(key));
        }

        return result;
    }

    public final Account2 findRelation(long ownerId, String name, long groupId) throws ContactConflictException {
        Account2 found = lookupIn(groupId, BridgeContact.keyFor(groupId, ownerId, name));
        // A key that matches a different id throws, so the caller can remap the id.
        if (found != null && found.id != ownerId) {
            throw new ContactConflictException(found, ownerId);
        } else {
            return found;
        }
    }

    public final Account2 findExisting(Account2 contact) throws ContactConflictException {
        Account2 existing = lookupIn(contact.bridgeId, contact.getKey());
        if (existing != null && existing.id != contact.id) {
            throw new ContactConflictException(existing, contact.id);
        } else {
            return existing;
        }
    }

    public final Account2 findByOwnerAndType(long id, long bucketId) {
        Hashtable bucket;
        if ((bucket = this.getBucket(bucketId, false)) != null) {
            Enumeration entries = bucket.elements();

            Account2 entry;
            do {
                if (!entries.hasMoreElements()) {
                    return null;
                }
            } while((entry = (BridgeContact) entries.nextElement()).id != id || entry.getBridgeId() != bucketId);

            return entry;
        } else {
            return null;
        }
    }

    public final void remove2(Account2 item) {
        // Throws if the bucket does not exist; still removes the contact when it has relationships
        // and only warns.
        this.getBucket(item.bridgeId, false).remove(item.getKey());
        if (item.refCount > 0) {
            System.out.println("WARN - Contact has relationships:" + item + ", refCount:" + item.refCount);
        }

        System.out.println(" - contact.D: " + item);
    }

    public final Account2 put2(Account2 item) {
        this.getBucket(item.bridgeId, true).put(item.getKey(), item);
        return item;
    }

    public final Account2 merge(Account2 incoming) {
        Hashtable bucket;
        Account2 existing;
        // An existing entry absorbs the incoming data and keeps its own identity.
        if ((existing = (Account2) (bucket = this.getBucket(incoming.bridgeId, true)).get(incoming.getKey())) != null) {
            existing.merge(incoming);
            return existing;
        } else {
            // The key was just checked to be absent, so a replaced value breaks that assumption.
            if (bucket.put(incoming.getKey(), incoming) != null) {
                Assert.check(false);
            }

            return incoming;
        }
    }
}
