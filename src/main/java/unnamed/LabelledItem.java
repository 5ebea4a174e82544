/*
 * A non-focusable row showing a title label above either an icon or a second value text. Its
 * preferred width is fixed at 100, and its height is the two parts' preferred heights plus 6. The
 * icon form places its parts in layout slots -2 and -4 of a FocusLayout. The value form appends
 * both parts in order with `addChild`.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class LabelledItem extends Component {
	
	public TextLabel label;
	
	private TextLabel value;
	public IconItem icon;

	public LabelledItem(final String label) {
		super(new FocusLayout((byte) 0));
		this.label = new TextLabel(label, true);
		// The icon starts with no image.
		this.icon = new IconItem((Image) null);
		
		setColor(7, 0);

		this.label.setColor(7, 0);
		this.icon.setColor(7, 0);

		this.label.setColor(6, 16777215);

		setFocusable(false);
		
		setPreferredSize(100, this.label.getPreferredHeight()
				+ this.icon.getPreferredHeight()
				+ 6);
		addChildAt(this.label, -2);
		addChildAt(this.icon, -4);
	}

	public LabelledItem(final String label, final String value) {
		
		// This form relies on the superclass default layout, not a FocusLayout.
		this.label = new TextLabel(label, true);
		this.value = new TextLabel(value, true);
		
		setColor(7, 0);

		this.label.setColor(7, 0);
		this.value.setColor(7, 0);

		this.label.setColor(6, 16777215);
		this.value.setColor(6, 65185);

		setFocusable(false);
		
		setPreferredSize(100, this.label.getPreferredHeight()
				+ this.value.getPreferredHeight()
				+ 6);
		addChild(this.label);
		addChild(this.value);
	}
	
	public final void setValue(final String value) {
		// This needs an item made with the two-argument constructor, since the icon form leaves
		// `value` unset. The preferred height is recomputed because the new text can change its
		// height.
		this.value.setValue(value);
		
		setPreferredSize(100, label.getPreferredHeight()
				+ this.value.getPreferredHeight()
				+ 6);
	}
}
