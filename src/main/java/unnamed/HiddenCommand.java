/*
 * Text box whose title carries a "__HIDDEN:" marker; a maxSize of -1 becomes 64.
 */
package unnamed;

public final class HiddenCommand extends InputTextBox {
    public HiddenCommand(String title, String text, int maxSize, int constraints) {
        super("__HIDDEN:" + title, text, maxSize == -1 ? 64 : maxSize, constraints);
    }
}
