package unnamed;

import java.io.UnsupportedEncodingException;

public final class StringUtil implements DialogResultListener {
	private MainMenu menu;

	StringUtil(MainMenu menu) {
		this.menu = menu;
	}

	/**
	 * Result code 1 closes the owning application. Every other code is ignored.
	 */
	public final void onResult(int code, Object result) {
		if (code == 1) {
			this.menu.app.exit();
		}

	}

	public StringUtil() {
	}

	// A space after a period, or spaces reaching back to the start of the text, count as a sentence end.
	public static boolean isSentenceEnd(String text, int position) {
		boolean result;
		int index = text.length() - 1;
		if (position < index && position > 0) {
			index = position;
		}

		if (index >= 0) {
			if (text.charAt(index) == ' ') {
				int scan;
				search:
				{
					// Walks back over spaces to the first non-space character. A period there
					// counts as a sentence end.
					for (scan = index - 1; scan >= 0; --scan) {
						char ch;
						if ((ch = text.charAt(scan)) != ' ') {
							if (ch == '.') {
								result = true;
							} else {
								result = false;
							}
							break search;
						}
					}

					result = false;
				}

				// Scanning down to index 0 or below also counts as a sentence end. A period at
				// index 0 leaves scan at 0, so this also applies there.
				if (scan <= 0) {
					result = true;
				}
			} else {
				result = false;
			}
		} else if (index < 0) {
			result = true;
		} else {
			result = false;
		}

		return result;
	}

	/**
	 * Whether the text reads left to right, so its lines are aligned to the left: false once it
	 * holds a right-to-left (Hebrew or Arabic) letter. The display language is passed along, but
	 * none of the app's languages is written right to left.
	 */
	public static boolean isLeftToRight(Language language, String text) {
		if (text == null) {
			return true;
		}
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c >= 0x0590 && c <= 0x08FF || c >= 0xFB1D && c <= 0xFDFF || c >= 0xFE70 && c <= 0xFEFC) {
				return false;
			}
		}
		return true;
	}

	public static int utf8Length(String text) {
		try {
			return text.getBytes("UTF-8").length;
		} catch (UnsupportedEncodingException e) {
			return text.getBytes().length;
		}
	}

	public static boolean isEmpty(String text) {
		boolean empty;
		if (text != null && text.length() > 0) {
			empty = false;
		} else {
			empty = true;
		}

		return empty;
	}
}
