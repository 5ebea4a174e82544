package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The chat history of the message screen: a status line, the "older history" row (a loading
 * indicator while a history request runs) and the content, one RangeItem block per run of
 * messages from one sender.
 */
public final class HistoryPanel extends Component {
	/**
	 * The application object, used to reach other screens.
	 */
	public final GameApp screen;
	public final Component content = new Component();
	/** The conversation whose older history the history row asks for. */
	public Element conversation;
	public boolean loading;
	public boolean indicatorShown;
	private final TextLabel statusLine = new TextLabel(null, Graphics.HCENTER, true);
	private final Scrollbar historyRow = new Scrollbar(this);
	/**
	 * Shown as the first frame of the processing animation.
	 */
	private final IconItem indicator = new IconItem(Resources.processingSmallFrames[0]);

	public HistoryPanel(GameApp screen) {
		this.screen = screen;
		setPadding(0, 0);
		content.setPadding(0, 2);
		content.setColor(7, -1);
		statusLine.setColor(6, 0xFFFFFF);
		statusLine.setColor(7, -1);
		statusLine.setFocusable(false);
		indicator.setFocusable(false);
		// Child order is fixed: status line at 0, history row or indicator at 1, content at 2.
		// setLoading inserts at index 1 and relies on it.
		addChild(statusLine);
		addChild(historyRow);
		addChild(content);
	}

	/**
	 * Shows a connection or error message above the history.
	 */
	public final void setText(String text) {
		statusLine.setValue(text);
		statusLine.validate();
		updateLayout();
	}

	/**
	 * While older history is being fetched the history row gives way to the loading indicator.
	 */
	public final void setLoading(boolean loading) {
		this.loading = loading;
		// The contains checks make repeated calls with the same value leave the children alone.
		if (loading && !contains(indicator)) {
			removeChild(historyRow);
			insertChild(indicator, 1, -1);
			// Set when the indicator first appears, and cleared only by reset.
			indicatorShown = true;
		} else if (!loading && contains(indicator)) {
			removeChild(indicator);
			insertChild(historyRow, 1, -1);
		}
		updateLayout();
	}

	/**
	 * A new conversation starts with an empty history.
	 */
	final void reset(Element conversation) {
		this.conversation = conversation;
		content.clear();
		// indicatorShown is cleared after this call, so reset always leaves it false.
		setLoading(false);
		indicatorShown = false;
		updateLayout();
	}
}
