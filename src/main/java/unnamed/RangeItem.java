/*
 * Container that groups chat entries into message bubbles, with colours set once from the first
 * entry. An entry that is outgoing or from the current contact, and carries no label, gets a white
 * background and dark text; any other gets a black background and white text. minValue and
 * maxValue track the earliest and latest entry timestamps.
 */
package unnamed;

public final class RangeItem extends Component {
    KeywordTrie emoticons = new EmoticonMap();
    public Element styleModel;
    public double minValue = Double.MAX_VALUE;
    public double maxValue = Double.MIN_VALUE;
    int textColor;
    int backgroundColor;
    GameApp owner;

    public RangeItem(GameApp owner, Callback entry) {
        this.setPadding(0, 0);
        this.styleModel = entry.from;
        this.owner = owner;
        Contact account = AppContext.getInstance().getCurrentContact();
        boolean isOutgoing = entry.isOutgoing();
        boolean hasLabel = entry.label != null;
        boolean ownEntry = (isOutgoing || account.equals(entry.from)) && !hasLabel;
        if(ownEntry) {
            this.backgroundColor = 16777215;
            this.textColor = 2763306;
        } else {
            this.backgroundColor = 0;
            this.textColor = 16777215;
        }

        this.minValue = Math.min(entry.timestamp, this.minValue);
        this.maxValue = Math.max(entry.timestamp, this.maxValue);
        Component bubble = new MessageBubble(this, entry);
        this.addChild(bubble);
        this.setBorder(new ShapeBorder(2, 0, 0));
        this.validate();
    }

    /**
     * The entry goes at the end when append is true and at index 0 otherwise; either way the
     * timestamp range widens and the layout is redone.
     */
    public final void addEntry(Callback entry, boolean append) {
        this.minValue = Math.min(entry.timestamp, this.minValue);
        this.maxValue = Math.max(entry.timestamp, this.maxValue);
        Component bubble = new MessageBubble(this, entry);
        if(append) {
            this.addChild(bubble);
        } else {
            this.insertChild(bubble, 0, -1);
        }

        this.updateLayout();
    }
}
