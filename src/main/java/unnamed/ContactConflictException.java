package unnamed;

/**
 * Thrown when a contact is found under its key but carries another id: the caller reuses the found
 * contact and gives it the new id.
 */
public final class ContactConflictException extends Exception {
    public final Contact contact;
    public final long id;

    public ContactConflictException(Contact contact, long id) {
        // The message carries the contact's toString, with its bridgeId, id, nick and presence.
        super("contact " + contact + " found for id " + id);
        this.contact = contact;
        this.id = id;
    }
}
