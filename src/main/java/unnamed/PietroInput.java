package unnamed;

public final class PietroInput extends TextInputHandler {

	/**
	 * Here keyCode carries the character code. The return value tells whether the key was
	 * consumed; control codes 1, 2, 5 and 6 and values outside 1..0x10FFFF pass through.
	 */
	public final boolean handleInput(KeyEventData evt, int caret, String text) {
		this.flushPending();
		int key;
		if ((key = evt.keyCode) == -38) {
			// key -38 types ".com"
			ReadState state = new ReadState();
			state.ch = '.';
			emit(state, false);
			state.ch = 'c';
			emit(state, false);
			state.ch = 'o';
			emit(state, false);
			state.ch = 'm';
			emit(state, false);
		} else if (key == '\b') {
			// backspace is consumed without effect
		} else if (key <= 0 || key > 1114111 || key == 1 || key == 6 || key == 2 || key == 5) {
			return false;
		} else {
			ReadState state = new ReadState();
			state.composing = false;
			state.ch = (char) key;
			emit(state, false);
			return true;
		}
		return true;
	}
}
