/*
 * Holds a group member's id, role and signed-in flag, with equals and hashCode both built from all
 * three fields, so equal entries hash alike.
 */
package unnamed;

public final class GroupEntry
{
    boolean signedIn;
    public Status role;
    public long memberId;
    
    public GroupEntry() {
        // A new entry starts with the NORMAL role, member id 0 and signed out.
        this.role = UserRoles.NORMAL;
    }
    
    @Override
    public final String toString() {
        return new StringBuffer().append("GroupEntry(").append(this.memberId).append(", admin ").append(this.role).append(", signed ").append(this.signedIn ? "in)" : "out)").toString();
    }
    
    @Override
    public final int hashCode() {
        // Uses a 31-multiplier hash with 1231/1237 for the flag and 0 for a null role; e.g. null
        // role, id 0, signed out gives ((31+0)*31+0)*31+1237 = 31028.
        return ((31 + ((this.role == null) ? 0 : this.role.hashCode())) * 31 + (int)(this.memberId ^ this.memberId >>> 32)) * 31 + (this.signedIn ? 1231 : 1237);
    }
    
    @Override
    public final boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        if (this.getClass() != o.getClass()) {
            return false;
        }
        final GroupEntry groupEntry = (GroupEntry)o;
        if (this.role == null) {
            if (groupEntry.role != null) {
                return false;
            }
        }
        else if (!this.role.equals(groupEntry.role)) {
            return false;
        }
        return this.memberId == groupEntry.memberId && this.signedIn == groupEntry.signedIn;
    }
}
