/*
 * Holds a BaseMidlet reference that is set once at construction.
 */
package unnamed;

public final class ProfileHolder {
    public final BaseMidlet target;

    public ProfileHolder(BaseMidlet target) {
        this.target = target;
    }
}
