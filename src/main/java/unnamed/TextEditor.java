/*
 * A text entry field that keeps the typed text in a StringBuffer with a caret index and derives
 * from it a display string, which is masked when the password flag is set. That display string is
 * wrapped into lines that set the field's height, the caret's line and column, and what gets
 * painted. Typed characters arrive through onMessage, either committed or as one pending composing
 * character. Keys go first to the current input Event; unconsumed keys drive clear, delete and
 * caret movement. onReset can hand editing to a native input screen. A static TimerThread shared
 * by all editors marks the one editor whose caret is painted.
 */
package unnamed;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

public final class TextEditor
extends AbstractChatField
implements FormListener, IndexSelectionListener, ScreenCallbacks {
    /**
     * Shared by every editor; it is the clear command compared against in handleEvent and is the
     * default command each instance starts with.
     */
    private static Command clearCommand;
    /**
     * Only the editor set as its target has its caret painted; onShow, onEvent and onHide set and
     * clear that target.
     */
    private static TimerThread timerThread;
    /**
     * TextField constraint and modifier bits; the password bit decides whether the display text is
     * masked.
     */
    private int flags;
    /**
     * The character being composed; it is shown at the caret but not inserted into the buffer
     * until committed.
     */
    private char pendingChar = '\0';
    /**
     * Text actually wrapped and painted; it differs from the buffer when masked or when a
     * composing character is shown.
     */
    private String displayText = "";
    private String title;
    private String hint;
    private final boolean singleLine;
    private OptionsMenu optionsMenu;
    private InputModeListener modeListener;
    /**
     * Limit in UTF-8 bytes; the constructor sets it to 50 and setMode replaces it.
     */
    private int maxBytes = -1;
    private MIDlet midlet;
    private int preferredHeight = -1;
    private int lineCount = 0;
    private boolean composing;
    /**
     * Wrapped lines of the display text, rebuilt by refreshLines; setCaret and moveToLine need
     * them to be built first.
     */
    private Vector lines;
    private final StringBuffer buffer = new StringBuffer();
    /**
     * Index into the buffer, kept between 0 and the buffer length by setCaret.
     */
    protected int caret;
    /**
     * Index into lines of the line that holds the caret.
     */
    private int lineIndex;
    /**
     * Horizontal pixel position of the caret line, recomputed by updateLineMetrics.
     */
    private int caretX = 2;
    private Command clearKeyCommand = TextEditor.clearCommand;
    private GameApp host;
    private ModeFlags modeFlags;
    private TimerTask repeatTask;
    private Timer repeatTimer;
    private static OptionSet defaultInputModes;
    private OptionSet inputModes = TextEditor.defaultInputModes;

    static {
        new Command(CommandLabels.commandCancel, Command.CANCEL, 1);
        clearCommand = new Command(CommandLabels.commandClear, Command.BACK, 1);
        new Command(CommandLabels.commandOk, Command.OK, 1);
        new Command("Symbols", Command.OK, 1);
        timerThread = new TimerThread();
        defaultInputModes = new OptionSet(new InputMode[]{InputMode.LOWER, InputMode.CAPITALIZED, InputMode.UPPER, InputMode.NUMERIC, InputMode.NATIVE});
    }

    public final Event getContent() {
        return App.getInstance().getCurrent();
    }

    public TextEditor(final MIDlet midlet, final String title, final String hint, final int flags, final GameApp host, final ModeFlags modeFlags) {
        this.midlet = midlet;
        this.host = host;
        this.modeFlags = modeFlags;
        this.flags = flags;
        // Only the constraint bits are switched on here; a single-line editor drops newlines in
        // onMessage and addMessage.
        switch (flags & TextField.CONSTRAINT_MASK) {
            case TextField.EMAILADDR: 
            case TextField.PASSWORD: {
                this.singleLine = true;
                break;
            }
            default: {
                this.singleLine = false;
            }
        }
        this.title = title;
        this.setHint(hint);
        // The height is computed before maxBytes is set, from the hint alone since the buffer is
        // still empty.
        this.updateHeight();
        this.maxBytes = 50;
        if (this.display != null) {
            this.display.addListener((IndexSelectionListener)this);
        }
    }

    public final void setFilter(final OptionSet inputModes) {
        this.inputModes = inputModes;
    }

    protected final void onShow() {
        final Event current;
        (current = App.getInstance().getCurrent()).setListener(this);
        current.setOptions(this.inputModes);
        if (current.isActive()) {
            this.onItem(current.getInputMode());
        }
        if (this.display != null) {
            this.display.addListener((IndexSelectionListener)this);
        }
        // Rebuilds the display from the buffer plus any pending character so the wrapped lines and
        // height match the text.
        this.setDisplayText(this.formatText(false), -1);
        this.updateHeight();
        if (this.isEnabled() && !(current instanceof NullField)) {
            TextEditor.timerThread.setTarget(this);
        }
    }

    protected final void onHide() {
        // Only clears the shared target if it is still this editor, so hiding one editor does not
        // hide another editor's caret.
        if (TextEditor.timerThread.isTarget(this)) {
            TextEditor.timerThread.clearTarget();
        }
        if (App.getInstance().getCurrent().isActive()) {
            // Tells the mode listener that no input mode applies while hidden.
            this.onItem(null);
        }
        if (this.display != null) {
            this.display.listeners.removeElement(this);
        }
        // Rewraps the existing display text instead of the buffer, so a pending composing
        // character stays visible.
        this.setDisplayText(this.displayText, -1);
        super.onHide();
    }

    public final void onMessage(final ReadState state, final boolean composing) {
        if (!this.isEnabled()) {
            return;
        }
        if (this.singleLine && state.ch == '\n') {
            return;
        }
        // If the byte count throws, this stays 0 and the character is accepted.
        int inputBytes = 0;
        try {
            inputBytes = StringUtil.utf8Length(new StringBuffer().append(this.buffer.toString()).append(state.ch).toString());
        }
        catch (final Exception ex) {
            ex.printStackTrace();
        }
        // The limit is checked on the text with the new character added; with maxBytes 50, 49
        // bytes plus a 1-byte character gives 50 and is refused, so at most 49 bytes are held.
        if (inputBytes >= this.maxBytes) {
            return;
        }
        this.setComposing(composing);
        if (!composing) {
            // A committed character is inserted at the caret and the caret moves one place past
            // it.
            this.buffer.insert(this.caret, state.ch);
            this.notifyTextChanged(false);
            this.setDisplayText(this.buffer.toString(), this.caret);
            this.setCaret(1 + this.caret);
        } else {
            final String text = this.buffer.toString();
            // A composing character is not put into the buffer: it is spliced into the display at
            // the caret, and the caret stays where it was.
            this.pendingChar = state.ch;
            this.notifyTextChanged(false);
            this.setDisplayText(new StringBuffer().append(text.substring(0, this.caret)).append(state.ch).append(text.substring(this.caret)).toString(), this.caret);
            this.setCaret(this.caret);
        }
        this.repaint();
    }

    /**
     * Returns the buffer, with the pending character appended at its end while composing, trimmed
     * only if asked.
     */
    public final String formatText(final boolean trim) {
        String s;
        if (this.composing) {
            s = new StringBuffer().append(this.buffer.toString()).append(this.pendingChar).toString();
        } else {
            s = this.buffer.toString();
        }
        if (trim && s != null) {
            return s.trim();
        }
        return s;
    }

    public final void setHint(final String hint) {
        this.hint = hint;
        this.updateHeight();
    }

    public final void setLabel(final String s) {
        // The whole string is inserted and the caret moves past it.
        this.buffer.insert(this.caret, s);
        this.notifyTextChanged(false);
        this.setDisplayText(this.buffer.toString(), -1);
        this.setCaret(this.caret + s.length());
        this.updateDisplay();
    }

    protected final boolean handlePointerRelease(final TouchPoint touchPoint) {
        this.onReset();
        return true;
    }

    /**
     * Does nothing unless the editor is enabled and the current input Event supports native input;
     * any pending delete timer is stopped first.
     */
    public final void onReset() {
        if (this.isEnabled()) {
            this.cancelTimers();
            final Event current;
            if ((current = App.getInstance().getCurrent()) != null) {
                final String text = this.formatText(false);
                if (current.supportsNative()) {
                    // The title is passed to the input screen only when isNativeInputTitleShown() is
                    // true; otherwise it gets null.
                    final String title = AppConfig.isNativeInputTitleShown() ? this.title : null;
                    final Event nativeInput;
                    // The overlay keyboard takes precedence. Otherwise isTextInputHidden picks PlainInput
                    // or InputTextBox. Every variant gets the current text, byte limit and flags.
                    if (InputController.isSupported()) {
                        nativeInput = new TextInputRequest(text, this.maxBytes, this.flags, this.modeFlags);
                    } else {
                        nativeInput = (AppConfig.isTextInputHidden() ? new PlainInput(title, text, this.maxBytes, this.flags) : new InputTextBox(title, text, this.maxBytes, this.flags));
                    }
                    // The native screen gets the current Event's options and is shown with this
                    // editor and the MIDlet.
                    nativeInput.setOptions(current.options);
                    nativeInput.show(this, this.midlet);
                }
            }
        }
    }

    /**
     * Error text replaces the whole buffer through addMessage and is reported as a replacement to
     * the listener.
     */
    public final void onError(final String s) {
        this.addMessage(s, true);
        this.updateHeight();
        this.repaint();
    }

    public final void onRefresh() {
        Display.getDisplay(this.midlet).setCurrent(this.getRoot().screen);
        this.updateHeight();
        this.repaint();
    }

    public final void onItem(final InputMode inputMode) {
        if (this.modeListener != null) {
            this.modeListener.onInputModeChanged(inputMode);
        }
    }

    /**
     * An enabled editor whose new Event is not a NullField becomes the caret target; in every
     * other case the shared target is cleared.
     */
    public final void onEvent(final Event event) {
        if (this.isEnabled() && !(event instanceof NullField)) {
            TextEditor.timerThread.setTarget(this);
            this.repaint();
            return;
        }
        TextEditor.timerThread.clearTarget();
        this.repaint();
    }

    /**
     * A released key ends the delete repeat of a held clear key.
     */
    public final void onKeyReleased() {
        this.cancelTimers();
    }

    /**
     * Stops both the scheduled task and its Timer thread, so no delayed delete work runs
     * afterwards.
     */
    private void cancelTimers() {
        if (this.repeatTask != null) {
            this.repeatTask.cancel();
            this.repeatTask = null;
        }
        if (this.repeatTimer != null) {
            this.repeatTimer.cancel();
            this.repeatTimer = null;
        }
    }

    public final boolean onPointerCancel() {
        final Event current;
        if ((current = App.getInstance().getCurrent()) != null) {
            // Pending input in the current Event is flushed before timers stop; false leaves the
            // pointer cancel unconsumed.
            current.flushPending();
        }
        this.cancelTimers();
        return false;
    }

    protected final boolean handleEvent(final KeyEventData keyEventData) {
        // Any key first cancels an earlier clear-key timer, so at most one delayed task is
        // pending.
        this.cancelTimers();
        final int keyCode = keyEventData.keyCode;
        final int gameAction = keyEventData.gameAction;
        final Command command = keyEventData.command;
        if (keyCode == -39) {
            // opens the options menu for this field
            if (this.optionsMenu == null) {
                this.optionsMenu = new OptionsMenu(this.host);
            }
            final Screen screen = this.host.screen;
            // The host's shared menu is created and pushed with 18 only on first use; later calls
            // reuse it.
            if (this.host.optionsMenu == null) {
                this.host.optionsMenu = new OptionsMenu(this.host);
                this.host.screen.push(this.host.optionsMenu, 18);
            }
            this.host.optionsMenu.attach(this);
            screen.push(this.host.optionsMenu);
            this.optionsMenu.setOwner(this);
            Display.getDisplay(this.midlet).setCurrent(this.host.optionsMenu.screen);
            return true;
        }
        // FIRE (game action 8) in native mode, or under a TextInputHandler, hands editing to the
        // external input screen.
        if (keyEventData.gameAction == Canvas.FIRE && (App.getInstance().getCurrent().getInputMode() == InputMode.NATIVE || App.getInstance().getCurrent() instanceof TextInputHandler)) {
            this.onReset();
            return true;
        }
        // When the current input Event handles the key itself, with the caret and display text,
        // this method returns false.
        if (App.getInstance().getCurrent().handleInput(keyEventData, this.caret, this.displayText)) {
            return false;
        }
        // In password mode this re-masks the display text before caret or clear keys act on it.
        this.onClose();
        if (gameAction == -8 || command == TextEditor.clearCommand) {
            // Clear does nothing with an empty buffer or the caret at 0; while composing it only
            // drops the pending character instead of deleting one.
            if (this.buffer.length() > 0 && this.caret > 0) {
                if (this.composing) {
                    this.setComposing(false);
                    this.setDisplayText(this.buffer.toString(), -1);
                } else {
                    this.buffer.deleteCharAt(this.caret - 1);
                    this.notifyTextChanged(false);
                    this.setDisplayText(this.buffer.toString(), -1);
                    this.setCaret(this.caret - 1);
                }
            }
            this.cancelTimers();
            // Each clear press schedules a TextBufferCleanupTask to run after 1000 ms unless a key
            // release, pointer event or other key cancels it.
            this.repeatTask = new TextBufferCleanupTask(this);
            (this.repeatTimer = new Timer()).schedule(this.repeatTask, 1000L);
            return true;
        }
        // With this session flag set, up and down move the caret by one character instead of one
        // line.
        final boolean wrapCaret = SessionHolder.current.trackWheelOnly;
        switch (gameAction) {
            case Canvas.UP: {
                this.setComposing(false);
                if (wrapCaret && this.caret > 0) {
                    this.setCaret(this.caret - 1);
                    return true;
                }
                if (this.lineIndex != 0) {
                    this.moveToLine(this.lineIndex - 1);
                    return true;
                }
                // At the first line the key is returned unconsumed.
                return false;
            }
            case Canvas.LEFT: {
                if (this.caret == 0) {
                    return false;
                }
                this.setComposing(false);
                this.setCaret(this.caret - 1);
                return true;
            }
            case Canvas.RIGHT: {
                if (this.caret == this.buffer.length()) {
                    return false;
                }
                this.setComposing(false);
                this.setCaret(this.caret + 1);
                return true;
            }
            case Canvas.DOWN: {
                this.setComposing(false);
                if (wrapCaret && this.caret < this.buffer.length()) {
                    this.setCaret(this.caret + 1);
                    return true;
                }
                if (this.lines != null && this.lineIndex < -1 + this.lines.size()) {
                    this.moveToLine(this.lineIndex + 1);
                    return true;
                }
                // At the last line the key is returned unconsumed.
                return false;
            }
            default: {
                break;
            }
        }
        return false;
    }

    protected final void relayout() {
        this.updateHeight();
    }

    /**
     * Out-of-range or unchanged values leave the caret alone, but the debug command update below
     * still runs.
     */
    private void setCaret(final int caret) {
        if (this.caret != caret && caret >= 0 && caret <= this.buffer.length()) {
            this.caret = caret;
            final WrappedLine line;
            // lineIndex changes by at most one line per call; for example, on a line with start 10
            // and length 5, caret 16 moves to the next line and caret 9 to the previous one.
            final int start = (line = (WrappedLine)this.lines.elementAt(this.lineIndex)).start;
            if (caret < start) {
                --this.lineIndex;
            } else if (caret > start + line.length) {
                ++this.lineIndex;
            }
            // Scrolls so the caret's line, 2 pixels from the top plus one line height per line
            // above, is visible.
            this.scrollChildIntoView(this, 0, 2 + this.lineIndex * this.getFont().getLineHeight(), 100, this.getFont().getLineHeight() + 2);
            this.updateLineMetrics();
        }
        // In debug mode the clear command is the default only while the caret is past position 0.
        if (AbstractChatField.debugEnabled) {
            if (caret > 0) {
                this.addCommand(null);
                this.setDefaultCommand(this.clearKeyCommand);
                return;
            }
            this.addCommand(null);
            this.setDefaultCommand(null);
        }
    }

    /**
     * Picks the caret position in the target line whose pixel offset is closest to caretX, so
     * vertical moves keep the column.
     */
    private void moveToLine(final int line) {
        if (line >= 0 && line < this.lines.size()) {
            final int start;
            final int end = (start = ((WrappedLine)this.lines.elementAt(line)).start) + ((WrappedLine)this.lines.elementAt(line)).length;
            int prevWidth = 0;
            int pos = start;
            while (pos < end) {
                final int prefixWidth;
                // prefixWidth is the width of the line's text from its start up to pos.
                if ((prefixWidth = this.getFont().measureWidth(this.displayText, start, pos - start)) > this.caretX) {
                    // pick whichever boundary lies nearer to the caret column
                    if (this.caretX - prevWidth < prefixWidth - this.caretX) {
                        this.setCaret(pos - 1);
                        return;
                    }
                    this.setCaret(pos);
                    return;
                }
                else {
                    // When no prefix passes caretX, the caret goes to the end of the line.
                    if (pos == end - 1) {
                        this.setCaret(1 + pos);
                    }
                    prevWidth = prefixWidth;
                    ++pos;
                }
            }
        }
    }

    private void updateLineMetrics() {
        // With no lines yet, the text width is taken as 2.
        int textWidth = 2;
        if (this.lines != null) {
            final WrappedLine line;
            textWidth = this.getFont().measureWidth(this.displayText, (line = (WrappedLine)this.lines.elementAt(this.lineIndex)).start, line.length, this.caret);
        }
        // When this session flag is set, caretX is counted from the left with a 2-pixel margin;
        // text width 20 gives 22.
        if (SessionHolder.current.enabled) {
            this.caretX = 2 + textWidth;
            return;
        }
        // Otherwise caretX is measured from the right edge using the field's width. For example,
        // width 100 and text width 20 give 78.
        this.caretX = this.getWidth() - (textWidth + 2);
    }

    public final void onClose() {
        if ((this.flags & TextField.PASSWORD) > 0) {
            this.displayText = App.getInstance().getCurrent().getDisplayText(this.buffer.toString(), -1);
            this.refreshLines();
            this.updateLineMetrics();
        }
    }

    private boolean refreshLines() {
        // Wraps to the width minus 4, matching the 2-pixel margins used when painting.
        this.lines = WrappedLine.wrapText(this.getFont(), this.displayText, -4 + this.width, null);
        if (this.lineCount != this.lines.size()) {
            this.lineCount = this.lines.size();
            // When the line count changes, lineIndex is clamped to the last line; for example 3
            // lines shrinking to 2 with lineIndex 2 gives 1.
            this.lineIndex = Math.min(this.lineIndex, -1 + this.lineCount);
            return true;
        }
        return false;
    }

    private void setDisplayText(final String text, final int position) {
        final Event current;
        // In capitalized mode, the listener is switched to capitalized after a sentence end at the
        // given position and to lower case otherwise.
        if ((current = App.getInstance().getCurrent()).getInputMode() == InputMode.CAPITALIZED) {
            if (StringUtil.isSentenceEnd(text, position)) {
                this.onItem(InputMode.CAPITALIZED);
            } else {
                this.onItem(InputMode.LOWER);
            }
        }
        if ((this.flags & TextField.PASSWORD) > 0) {
            this.displayText = current.getDisplayText(text, position);
        } else {
            this.displayText = text;
        }
        // Every display change rewraps and recomputes the height, so lines never lag behind
        // displayText.
        this.refreshLines();
        this.updateHeight();
    }

    public final void setFont(final TextRenderer font) {
        this.font = font;
        // One line plus 4 pixels of padding; a 12-pixel line gives 16.
        this.preferredHeight = font.getLineHeight() + 4;
        this.setPreferredSize(100, this.preferredHeight);
    }

    public final void setMode(final int maxBytes) {
        this.maxBytes = maxBytes;
    }

    /**
     * Holds both this editor's monitor and the shared Component lock while the buffer is replaced.
     */
    public final synchronized void addMessage(String filtered, final boolean replaced) {
        synchronized (Component.lock) {
            if (filtered == null) {
                filtered = "";
            }
            this.buffer.setLength(0);
            // A single-line editor drops every newline; "a\nb" becomes "ab".
            if (this.singleLine) {
                String withoutNewlines = "";
                for (int i = 0; i < filtered.length(); ++i) {
                    if (filtered.charAt(i) != '\n') {
                        withoutNewlines = new StringBuffer().append(withoutNewlines).append(filtered.charAt(i)).toString();
                    }
                }
                this.buffer.append(withoutNewlines);
            } else {
                this.buffer.append(filtered);
            }
            this.notifyTextChanged(replaced);
            this.setDisplayText(this.buffer.toString(), -1);
            // The caret goes to the end, which is on the last line however many lines the text has.
            this.lineIndex = this.lines.size() - 1;
            this.setCaret(this.buffer.length());
            this.updateDisplay();
        }
    }

    public final void setItem(final InputModeListener modeListener) {
        this.modeListener = modeListener;
    }

    protected final void layoutContents() {
        if (((Component)this).enabled) {
            // The first layout records the current height as the preferred height if none was set.
            if (this.preferredHeight == -1) {
                this.preferredHeight = this.height;
            }
            // Text is rewrapped only once a width is known and there is text; with no lines yet
            // the caret goes to the end of the display text.
            if (this.width > 0 && this.buffer.length() > 0) {
                this.setDisplayText(this.buffer.toString(), -1);
                this.setCaret(this.lines == null ? this.displayText.length() : this.caret);
                this.updateLineMetrics();
            }
            this.repaint();
        }
    }

    private void notifyTextChanged(final boolean replaced) {
        if (this.listener != null) {
            this.listener.onTextChanged(replaced);
        }
    }

    public final void setPreferredSize(final int width, final int height) {
        this.preferredHeight = height;
        super.setPreferredSize(width, height);
    }

    /**
     * The hint's wrapped lines set the height while the buffer is empty; otherwise the text lines
     * do.
     */
    private void updateHeight() {
        Vector shownLines;
        if (this.buffer.length() <= 0 && this.hint != null && this.hint.length() > 0) {
            shownLines = WrappedLine.wrapText(this.getFont(), this.hint, -4 + this.width, null);
        } else {
            shownLines = this.lines;
        }
        // Each line takes its height plus 4, with 18 as the minimum; a 12-pixel line gives 16 per
        // line, so 3 lines give 48 and an empty field gives 18.
        int fieldHeight = 4 + this.font.getLineHeight();
        if (shownLines != null) {
            fieldHeight *= shownLines.size();
        }
        if (fieldHeight < 18) {
            fieldHeight = 18;
        }
        this.setPreferredSize(this.getWidth(), fieldHeight);
    }

    private void setComposing(final boolean composing) {
        this.composing = composing;
        if (!this.composing) {
            // Ending composition asks the shared timer thread for a redraw.
            TextEditor.timerThread.requestRedraw();
        }
    }

    protected final void paintContent(final Graphics graphics) {
        final int lineIndex = this.lineIndex;
        final Vector lines = this.lines;
        boolean showCaret;
        // The caret is hidden while the input controller reports state 2.
        if ((showCaret = TextEditor.timerThread.isTarget(this)) && InputController.isSupported()) {
            showCaret = (InputController.getInstance().getState() != 2);
        }
        if (showCaret && !this.composing && this.isFocused() && TextEditor.timerThread.cursorVisible) {
            int y = 0;
            // The caret's y is the sum of each line's height plus 1 above it; two 12-pixel lines
            // give 26, so the caret starts at 29.
            for (int i = 0; i < lineIndex; ++i) {
                y = y + 1 + ((WrappedLine)lines.elementAt(i)).height;
            }
            final int caretY = 2 + (y + 1);
            graphics.drawLine(this.caretX, caretY, this.caretX, caretY + this.font.getLineHeight());
        }
        // Text is painted when present; otherwise the hint is drawn in a fixed color, wrapped, or
        // on one ellipsized line if wrapping returns null.
        if (lines != null && this.displayText.length() > 0) {
            WrappedLine.paintLines(graphics, lines, 2, -4 + this.width, 2, -1);
            return;
        }
        if (this.hint != null) {
            graphics.setColor(10066329);
            final Vector hintLines;
            if ((hintLines = WrappedLine.wrapText(this.font, this.hint, -4 + this.width, null)) != null) {
                WrappedLine.paintLines(graphics, hintLines, 2, -4 + this.width, 2, -1);
                return;
            }
            GraphicsUtil.drawEllipsized(graphics, this.font, this.hint, 2, -4 + this.width, -2 + this.font.getLineHeight(), Graphics.BOTTOM, true);
        }
    }

    public final void onPointerEvent(TouchPoint touchPoint) {
        // Only pointer id 1 cancels the delete timer.
        if (touchPoint.pointerId == 1) {
            this.cancelTimers();
        }
    }

    public final void onItemSelected(int index) {
    }

    public final void onItemHighlighted(int index) {
        if (this.isFocused()) {
            // Rewraps the current display text when the highlighted item changes while this editor
            // has focus.
            this.setDisplayText(this.displayText, -1);
        }
    }

    /**
     * These static methods give other code in the package access to the buffer, change
     * notification, display text and caret reset.
     */
    static StringBuffer getBuffer(TextEditor textEditor) {
        return textEditor.buffer;
    }

    static void notifyEdited(TextEditor textEditor) {
        textEditor.notifyTextChanged(false);
    }

    static void updateDisplayText(TextEditor textEditor, String s) {
        textEditor.setDisplayText(s, -1);
    }

    static void resetCaret(TextEditor textEditor) {
        textEditor.setCaret(0);
    }
}
