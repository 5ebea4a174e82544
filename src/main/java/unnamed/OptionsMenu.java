/*
 * A symbol picker screen that lays out symbolChars in a ten-column grid. Space, newline and
 * carriage return appear as short names from specialNames. On any command but back, the focused
 * label's value is mapped back to a character and handed to the owning field's setLabel. Either
 * way the screen saved at construction or by attach is pushed. setOwner or attach must be called
 * before a non-back command, since field starts null.
 */
package unnamed;

import java.util.Hashtable;

public final class OptionsMenu extends BaseScreen {
	private AbstractChatField field;
	private LayeredPanel previousScreen;
	private static char[] symbolChars = new char[]{
		'.', ',', '?', '!', '\'', '"', '(', ')', '@', '\\',
		'/', ':', '_', ';', '+', '-', '*', '=', '%', '&',
		'<', '>', '£', '$', '¥', '§', '€', '¤', '[', ']',
		'{', '}', '~', '#', ' ', '\n', 'Ø', 'ø', 'Å', 'å',
		'Δ', 'Φ', 'Γ', 'Λ', 'Ω', 'Π', 'Ψ', 'Σ', 'Θ', 'Ξ',
		'Æ', 'æ', 'ß', '¡', '¿', '^', '|'};
	/**
	 * Holds both directions, character to name and name to character, so onCommand can turn a
	 * displayed name back into its character.
	 */
	private static Hashtable specialNames;

	public OptionsMenu(GameApp app) {
		super("Symbol Table", app);
		this.previousScreen = app.getRootPanel();
		int count;
		// The row count rounds up: the table's 57 characters give 57 / 10 = 5 full rows, and the
		// remainder of 7 adds a sixth.
		int rows = (count = symbolChars.length) / 10;
		if (count % 10 > 0) {
			++rows;
		}

		this.contentArea.setLayout(new ItemGrid(true, 10, rows));

		for (int i = 0; i < count; ++i) {
			Character symbol = new Character(symbolChars[i]);
			if (specialNames.containsKey(symbol)) {
				TextLabel label;
				(label = new TextLabel(specialNames.get(symbol)))
						.setColor(6, 15400976);
				this.contentArea.addChild(label);
			} else {
				this.contentArea.addChild(new TextLabel(symbol));
			}
		}

		this.addCommands(Commands.okCommand, Commands.backCommand);
	}

	public final void setOwner(AbstractChatField field) {
		this.field = field;
	}

	public final void onCommand(SelectionEvent event) {
		if (event.command != Commands.backCommand) {
			TextLabel selected;
			Character symbol;
			Object value;
			// A label's value is either a name String from specialNames or the Character itself.
			if ((value = (selected = (TextLabel) this.contentArea.getFocusedChild())
					.getValue()) instanceof String) {
				symbol = (Character) specialNames.get(value);
			} else {
				symbol = (Character) selected.getValue();
			}

			this.field.setLabel(String.valueOf(symbol));
		}

		this.app.screen.push(this.previousScreen);
	}

	/**
	 * Unlike setOwner, this also re-reads the root panel, so the screen returned to is the current
	 * one.
	 */
	public final void attach(AbstractChatField field) {
		this.field = field;
		this.previousScreen = this.app.getRootPanel();
	}

	static {
		(specialNames = new Hashtable()).put(new Character(' '), "SP");
		specialNames.put("SP", new Character(' '));
		specialNames.put(new Character('\n'), "NL");
		specialNames.put("NL", new Character('\n'));
		specialNames.put(new Character('\r'), "CR");
		specialNames.put("CR", new Character('\r'));
	}
}
