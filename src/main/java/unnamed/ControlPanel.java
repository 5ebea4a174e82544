/*
 * A container with one-unit padding and colour slot 7 set to -1, laid out at construction.
 */
package unnamed;

public final class ControlPanel extends Component
{
    public ControlPanel() {
        super();
        this.setPadding(1, 1);
        this.setColor(7, -1);
        this.relayout();
    }
}
