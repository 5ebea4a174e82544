package unnamed;

/**
 * Text input with no mode, formats, secure or multiline support, always editable.
 */
public class TextInputHandler extends Event
{
    public final InputMode getInputMode() {
        return null;
    }
    
    public final boolean isSecure() {
        return false;
    }
    
    public final boolean isActive() {
        return false;
    }
    
    /**
     * Only limit -1 skips the change notification; the trimmed text is returned either way.
     */
    public final String getDisplayText(final String text, final int n) {
        final String trimmed = Event.decorateText(text, n);
        if (n != -1) {
            this.flushInput();
        }
        return trimmed;
    }
    
    public boolean handleInput(final KeyEventData keyEventData, final int n, final String s) {
        // Pending input is flushed before a new character is committed.
        this.flushPending();
        final int modifiers;
        // accept any valid code point except the reserved control codes
        if ((modifiers = keyEventData.keyCode) > 0 && modifiers <= 1114111 && modifiers != 1 && modifiers != 6 && modifiers != 2 && modifiers != 5) {
            final ReadState readState = new ReadState();
            readState.composing = false;
            // a code point past the basic plane is committed as its two surrogate chars
            if (modifiers > 65535) {
                readState.ch = (char)(55232 + (modifiers >> 10));
                this.emit(readState, false);
                readState.ch = (char)(56320 + (modifiers & 1023));
            } else {
                readState.ch = (char)modifiers;
            }
            this.emit(readState, false);
            return true;
        }
        return false;
    }
    
    public final Language[] getLanguages() {
        return null;
    }
    
    public final boolean supportsNative() {
        return true;
    }
}
