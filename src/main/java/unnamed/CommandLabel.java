/*
 * Pairs a user-role status with its localized command text, which toString returns. The
 * constructor compares the status by identity with the UserRoles constants, and NORMAL maps to the
 * reset label. Any other status leaves text null, so toString then returns null.
 */
package unnamed;

public final class CommandLabel
{
    public Status status;
    private String text;
    
    public final String toString() {
        return this.text;
    }
    
    public CommandLabel(final Status status) {
        super();
        if ((this.status = status) == UserRoles.NORMAL) {
            this.text = Messages.bundle.get("commandReset");
        }
        else if (status == UserRoles.ADMIN) {
            this.text = Messages.bundle.get("commandAdmin");
        }
        else if (status == UserRoles.MOD) {
            this.text = Messages.bundle.get("commandMod");
        }
        else if (status == UserRoles.SILENCE) {
            this.text = Messages.bundle.get("commandSilence");
        }
        else if (status == UserRoles.KICK) {
            this.text = Messages.bundle.get("commandKick");
        }
        else if (status == UserRoles.BAN) {
            this.text = Messages.bundle.get("commandBan");
        }
    }
}
