package unnamed;

import java.util.Hashtable;

public final class SymbolTableScreen extends BaseScreen {
	private Dialog callback;
	private LayeredPanel previousScreen;
	private static char[] symbolChars = new char[]{
		'.', ',', '?', '!', '\'', '"', '(', ')', '@', '\\',
		'/', ':', '_', ';', '+', '-', '*', '=', '%', '&',
		'<', '>', '£', '$', '¥', '§', '€', '¤', '[', ']',
		'{', '}', '~', '#', ' ', '\n', 'Ø', 'ø', 'Å', 'å',
		'Δ', 'Φ', 'Γ', 'Λ', 'Ω', 'Π', 'Ψ', 'Σ', 'Θ', 'Ξ',
		'Æ', 'æ', 'ß', '¡', '¿', '^', '|'};
	private static Hashtable specialNames;

	public SymbolTableScreen(GameApp app) {
		super("Symbol Table", app);
		this.previousScreen = app.getCurrentLayer();
		int count;
		// Ten symbols per row, rounding up: 57 symbols give 6 rows.
		int rows = (count = symbolChars.length) / 10;
		if (count % 10 > 0) {
			++rows;
		}

		this.contentArea.setLayout(new ItemGrid(true, 10, rows));

		for (int i = 0; i < count; ++i) {
			Character symbol = new Character(symbolChars[i]);
			// Whitespace characters show as short names, styled, because they have no visible
			// glyph.
			if (specialNames.containsKey(symbol)) {
				TextLabel label;
				(label = new TextLabel((String) specialNames.get(symbol)))
						.setStyle(6, 15400976);
				this.contentArea.add(label);
			} else {
				this.contentArea.add(new TextLabel(symbol));
			}
		}

		this.addCommands(Commands.okCommand, Commands.backCommand);
	}

	public final void setCallback(Dialog callback) {
		this.callback = callback;
	}

	public final void handleInput(SelectionEvent event) {
		if (event.command != Commands.backCommand) {
			TextLabel selected;
			Character symbol;
			Object value;
			// A String value is a special name, mapped back through the reverse entries to its
			// character.
			if ((value = (selected = (TextLabel) this.contentArea.getSelected())
					.getValue()) instanceof String) {
				symbol = (Character) specialNames.get((String) value);
			} else {
				symbol = (Character) selected.getValue();
			}

			this.callback.setLabel(String.valueOf(symbol));
		}

		// Returns to the screen that was current at construction or at the last activate call,
		// whether confirmed or cancelled.
		this.display.navigator.show(this.previousScreen);
	}

	public final void activate(Dialog callback) {
		this.callback = callback;
		this.previousScreen = this.display.getCurrentLayer();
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
