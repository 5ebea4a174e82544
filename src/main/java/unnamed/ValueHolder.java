/*
 * Holds one MainMenu reference in a final field.
 */
package unnamed;

public final class ValueHolder {
    public final MainMenu value;

    public ValueHolder(MainMenu value) {
        this.value = value;
    }
}
