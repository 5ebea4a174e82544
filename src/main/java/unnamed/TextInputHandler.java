package unnamed;

/**
 * Text input with no mode, formats, secure or multiline support, always editable.
 */
public class TextInputHandler extends Event
{
    public final InputMode getMode() {
        return null;
    }
    
    public final boolean isSecure() {
        return false;
    }
    
    public final boolean isMultiline() {
        return false;
    }
    
    /**
     * Only limit -1 skips the change notification; the trimmed text is returned either way.
     */
    public final String applyLimit(final String text, final int n) {
        final String trimmed = Event.trimText(text, n);
        if (n != -1) {
            this.onTextChanged();
        }
        return trimmed;
    }
    
    public boolean handleKey(final KeyEventData keyEventData, final int n, final String s) {
        // Pending input is flushed before a new character is committed.
        this.flushPending();
        final int modifiers;
        // accept any valid code point except the reserved control codes
        if ((modifiers = keyEventData.modifiers) > 0 && modifiers <= 1114111 && modifiers != 1 && modifiers != 6 && modifiers != 2 && modifiers != 5) {
            final ReadState readState = new ReadState();
            readState.control = false;
            readState.separator = (char)modifiers;
            this.commit(readState, false);
            return true;
        }
        return false;
    }
    
    public final Language[] getFormats() {
        return null;
    }
    
    public final boolean isEditable() {
        return true;
    }
}
