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
     * Only position -1 skips the change notification; the masked text is returned either way.
     */
    public final String getDisplayText(final String text, final int position) {
        final String masked = Event.maskText(text, position);
        if (position != -1) {
            this.scheduleMask();
        }
        return masked;
    }
    
    public boolean handleInput(final KeyEventData keyEventData, final int caret, final String text) {
        // Pending input is flushed before a new character is committed.
        this.flushPending();
        final int code;
        // accept any valid code point except the reserved control codes
        if ((code = keyEventData.keyCode) > 0 && code <= 1114111 && code != 1 && code != 6 && code != 2 && code != 5) {
            final ReadState readState = new ReadState();
            readState.composing = false;
            // a code point past the basic plane is committed as its two surrogate chars
            if (code > 65535) {
                readState.ch = (char)(55232 + (code >> 10));
                this.emit(readState, false);
                readState.ch = (char)(56320 + (code & 1023));
            } else {
                readState.ch = (char)code;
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
