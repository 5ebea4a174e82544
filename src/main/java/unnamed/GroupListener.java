package unnamed;

/**
 * Hands group events of the protocol session to the group registry.
 */
public final class GroupListener {
    /**
     * The registry that receives the session's group events.
     */
    public final ChatRoomRegistry groups;

    public GroupListener(ChatRoomRegistry groups) {
        this.groups = groups;
    }
}
