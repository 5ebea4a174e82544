/*
 * Bordered input row that pairs a non-wrapping caption with a chat field inside an inner
 * container, plus an optional focusable icon. The icon's placement depends on the latinAmerica
 * flag. Focus changes recolour the caption and field. While shown, the row observes
 * InputController: event 2 from its own field tints the row and field, and any other notification
 * restores the default fill. Text, hint, listener and enabling go to the field; handleBack is a
 * hook for subclasses that an icon tap triggers.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class TextInput extends Component implements Observer {
	public AbstractChatField field;
	private TextLabel label;
	/**
	 * Fill drawn while enabled; each change also sets the field's colour 0 to the same value, so
	 * the two always match.
	 */
	private int backgroundColor = 16777215;
	private IconItem iconItem;
	private Icon icon;
	private Component container = new Component();

	public TextInput(String label, String hint, int capacity, GameApp gameApp, InputModeListener modeListener) {
		this(label, hint, null, null, capacity, gameApp, modeListener);
	}

	/**
	 * A null icon means no icon item, and focusIcon is then unused; the mode listener is attached
	 * to the field only after layout.
	 */
	public TextInput(String label, String hint, Icon icon, Icon focusIcon, int capacity, GameApp gameApp,
                     InputModeListener modeListener) {
        super();
        setLayout(new FocusLayout((byte) 0));
		setPadding(3, 3);
		setColor(2, 0);
		setColor(6, 16777215);
		this.field = AbstractChatField.create(label, hint, capacity, gameApp, ModeFlags.primaryMode);
		this.field.setColor(0, 16777215);
		this.field.setColor(2, -1);
		this.field.setColor(3, 16777215);
		this.field.setColor(1, 0);
		this.label = new TextLabel(label, false);
		this.label.setColor(7, -1);
		this.label.setColor(3, 10019162);
		this.label.wrap = false;
		this.label.setFocusable(false);
		this.container.setColor(7, -1);
		this.container.setPadding(0, 0);
		this.container.addChild(this.label);
		this.container.addChild(this.field);
		this.container.updateLayout();
		addChildAt(this.container, -1);
		this.icon = icon;
		this.field.updateLayout();
		if (icon != null) {
			iconItem = new FocusFramePanel(this, icon, focusIcon);
			iconItem.setFocusable(true);
			iconItem.setColor(7, -1);
			iconItem.updateLayout();
			// The insertion index, 2 or -4, follows the flag at construction time; a later change
			// of the flag does not move the icon.
			if (SessionHolder.current.latinAmerica) {
				addChildAt(iconItem, 2);
			} else {
				addChildAt(iconItem, -4);
			}
		}
		this.field.setItem(modeListener);
		updateLayout();
	}

	/**
	 * Every pointer event is consumed while the row is enabled. A tap on the icon calls
	 * handleBack, and any other tap resets the field.
	 */
	protected final boolean handlePointerRelease(TouchPoint event) {
		if (isEnabled()) {
			if (iconItem != null) {
                Component imageItem = this.iconItem;
				boolean onIcon = imageItem != null ? TouchPoint.containsPoint(event, imageItem.getX(), imageItem
						.getY(), imageItem.getWidth(), imageItem.getHeight()) : false;
				if (onIcon) {
					iconItem.setImage(icon);
					handleBack();
					return true;
				}
			}
			if (field.isEnabled()) {
				field.onReset();
			}
			return true;
		}
		return false;
	}

	protected final void onShow() {
		label.setColor(3, 5875988);
		field.setColor(6, 0);
		container.repaint();
		if (InputController.isSupported()) {
            InputController keyboard = InputController.getInstance();
			keyboard.addListener(this);
			// Clears a tint left over from editing only when the keyboard is no longer editing
			// this field.
			if (keyboard.getEditor() != field) {
				if (backgroundColor != 16777215) {
					backgroundColor = 16777215;
					field.setColor(0, 16777215);
				}
			}
		}
	}

	protected final void onHide() {
		label.setColor(3, 10019162);
		field.setColor(6, 16777215);
		container.repaint();
		if (InputController.isSupported()) {
			InputController.getInstance().removeListener(this);
		}
	}

	public final void setLabel(String text) {
		label.setValue(text);
	}

	public final void setHint(String hint) {
		field.setHint(hint);
	}

	public final void setText(String text) {
		field.addMessage(text, false);
	}

	public final String getText(boolean trim) {
		return field.formatText(trim);
	}

	public final void setListener(ToggleListener listener) {
		field.setListener(listener);
	}

	/**
	 * Only the field is disabled; the row's own enabled state, which pointer handling and
	 * paintContent check, stays as it was.
	 */
	public final void setEnabled(boolean enabled) {
		field.setEnabled(enabled);
	}

	/**
	 * Subclass hook called when the icon is tapped; its return value is ignored there.
	 */
	public boolean handleBack() {
		return false;
	}

	/**
	 * The focus fill lies under the children, which Component.paint draws after this; the black
	 * border's height - 1 keeps the bottom edge inside the widget.
	 */
	protected final void paintContent(Graphics graphics) {
		super.paintContent(graphics);
		if (enabled) {
			graphics.setColor(this.backgroundColor);
			graphics.fillRect(0, 0, width, height);
		}
		graphics.setColor(0);
		graphics.drawRect(0, 0, width, height - 1);
	}

	/**
	 * Event 2 from this field sets the tint; any other notification restores the default, and
	 * repaints only if the row was tinted.
	 */
	public final void onItemSelected(Component component, int event) {
		if (event == 2 && component == field) {
			this.backgroundColor = 13421772;
			this.field.setColor(0, 13421772);
			repaint();
		} else if (this.backgroundColor != 16777215) {
			this.backgroundColor = 16777215;
			this.field.setColor(0, 16777215);
			repaint();
		}
	}
}
