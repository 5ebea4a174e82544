package unnamed;

/**
 * The shared presence statuses. Their codes go out as ONLINE-STATUS and come back through
 * Status.fromCode, so they must differ from the role codes in UserRoles (0, 1, 2, 4, 8, 16), which
 * share the same lookup table.
 */
public interface PresenceStatus {
    /**
     * Codes run 32 to 37, above the highest role code 16; a new status must also stay clear of the
     * role codes.
     */
    Status onlineStatus = new Status(32, "online");
    Status awayStatus = new Status(33, "away");
    Status busyStatus = new Status(34, "busy");
    Status invisibleStatus = new Status(35, "invisible");
    Status offlineStatus = new Status(36, "offline");
    Status connectingStatus = new Status(37, "connecting");
}
