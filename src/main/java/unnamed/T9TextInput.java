/*
 * Multi-tap keypad input: each key maps to a cycle of characters, and repeated presses of the same
 * key step through the ones the current mode accepts. A character that has further acceptable
 * choices after it is emitted with its composing flag set and kept as pendingChar; a press of a
 * different key commits it. A key with only one acceptable choice commits at once. The key map is
 * static and rebuilt by every constructor, and the mode key cycles through the OptionSet given to
 * setOptions. A helper thread built around this instance is started and woken on each key press
 * and release, and the static accessors at the end expose private state by instance.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.TextField;

public final class T9TextInput extends Event {
    /**
     * Sentinel stored in a key's cycle in place of "[MODE]", marking that key as the mode switch.
     */
    private static char modeKey = 65414;
    private int longPressDelay = 750;
    private int repeatDelay = 1000;
    private int lastKeyCode;
    private int cycleIndex;
    private ReadState pendingChar;
    private boolean keyHeld;
    private InputMode inputMode;
    private int lastSentenceStart = 0;
    private boolean firstKey = true;
    private OptionSet modeSet;
    /**
     * Started by the constructor; wakeTimeoutThread notifies it under its own monitor.
     */
    private Thread timeoutThread = new ReadTrackerThread(this);
    /**
     * Shared by every instance: maps a key character to its cycle of characters.
     */
    private static final Hashtable keyMap = new Hashtable();

    public final Language[] getLanguages() {
        return null;
    }

    public final boolean supportsNative() {
        return true;
    }

    public final InputMode getInputMode() {
        return this.inputMode;
    }

    /**
     * Must be called before the mode key is pressed, because the mode switch reads modeSet.
     */
    public final void setOptions(OptionSet modes) {
        this.modeSet = modes;
        this.inputMode = modes.current;
        this.onItem(modes.current);
    }

    public final boolean acceptsChar(char c, int constraint) {
        // In numeric mode only digits are offered from a key's cycle.
        return this.inputMode == InputMode.NUMERIC?Character.isDigit(c):super.acceptsChar(c, constraint);
    }

    public T9TextInput() {
        stopComposing();
        // With this map, key '0' gets the cycle space then '0', and '#' gets only the mode
        // sentinel.
        setKeyCycles("0= 0 1=.,'?!\"1()@/:_ 2=abc2\u00e4\u00e6\u00e5\u00e0\u00e1\u00e2\u00e3\u00e7 3=def3\u00e8\u00e9\u00ea\u00eb\u00f0 4=ghi4\u00ec\u00ed\u00ee\u00ef 5=jkl5\u00a3 6=mno6\u00f6\u00f8\u00f2\u00f3\u00f4\u00f5\u00f1 7=pqrs7\u00df$ 8=tuv8\u00f9\u00fa\u00fb\u00fc 9=wxyz9\u00fd\u00fe #=[MODE]");
        startComposing();
        this.timeoutThread.start();
    }

    private void wakeTimeoutThread() {
        // notify requires holding the thread object's monitor, otherwise
        // IllegalMonitorStateException is thrown.
        synchronized(this.timeoutThread) {
            this.timeoutThread.notify();
        }
    }

    public final boolean onKeyReleased() {
        super.onKeyReleased();
        this.keyHeld = false;
        this.wakeTimeoutThread();
        return false;
    }

    /**
     * Returns true only when the press produced a character; outside composing mode the key code
     * itself is emitted as a character.
     */
    public final boolean handleInput(KeyEventData keyData, int caret, String text) {
        this.keyHeld = true;
        int keyCode = keyData.keyCode;
        if(keyData.gameAction == -8) {
            return false;
        } else if(this.composing) {
            // A different key commits the pending character first, and caret moves past it so the
            // sentence-start test below sees the committed text.
            if(keyCode != this.lastKeyCode && this.pendingChar != null) {
                this.emit(this.pendingChar, false);
                ++caret;
            }

            boolean atSentenceStart;
            // The first key after construction or a mode change, or a caret back at the last
            // recorded sentence start, counts as a sentence start without inspecting the text.
            if(this.firstKey) {
                atSentenceStart = true;
                this.firstKey = false;
            } else if(this.lastSentenceStart == caret) {
                atSentenceStart = true;
            } else {
                atSentenceStart = StringUtil.isSentenceEnd(text, caret);
            }

            if(atSentenceStart) {
                this.lastSentenceStart = caret;
            }

            ReadState charData;
            char[] chars;
            if((chars = (char[])keyMap.get(new Character((char)keyCode))) != null && chars[0] == modeKey) {
                // the mode key cycles through the available input modes
                this.modeSet.current = this.modeSet.modes[++this.modeSet.index % this.modeSet.modes.length];
                this.inputMode = this.modeSet.current;
                this.firstKey = true;
                this.onItem(this.inputMode);
                charData = null;
            } else if(this.inputMode == InputMode.NATIVE && (keyData.gameAction == Canvas.FIRE || chars != null)) {
                this.openNativeInput();
                charData = null;
            } else if(chars != null) {
                // Switching keys restarts the cycle at its first character.
                if(keyCode != this.lastKeyCode) {
                    this.cycleIndex = 0;
                }

                // pick the next acceptable character on this key, noting whether another one follows
                boolean found = false;
                boolean hasMore = false;
                char ch = 0;
                int nextIndex = 0;
                // Scans one full turn from cycleIndex, wrapping with the modulo. If lower-case
                // mode accepts every character on key '2', the first press gives 'a' with more to
                // follow, so it stays pending and cycleIndex becomes 1, and the next press gives
                // 'b'. In numeric mode only '2' passes, so hasMore stays false and the digit is
                // committed at once.
                for(int i = this.cycleIndex; i < this.cycleIndex + chars.length; ++i) {
                    if(this.acceptsChar(chars[i % chars.length], TextField.ANY)) {
                        if(found) {
                            hasMore = true;
                            break;
                        }

                        found = true;
                        ch = chars[i % chars.length];
                        nextIndex = i % chars.length + 1;
                    }
                }

                if(found) {
                    ReadState state = new ReadState();
                    state.composing = hasMore;
                    // Capitalized mode uses upper case only at a sentence start; modes other than
                    // the three case modes keep the mapped character as it is.
                    state.ch = this.inputMode == InputMode.LOWER ? Character.toLowerCase(ch)
                            : this.inputMode == InputMode.UPPER ? Character.toUpperCase(ch)
                            : this.inputMode == InputMode.CAPITALIZED ? !atSentenceStart ? Character.toLowerCase(ch) : Character.toUpperCase(ch) : ch;
                    state.timestamp = System.currentTimeMillis();
                    this.cycleIndex = nextIndex;
                    charData = state;
                } else {
                    charData = null;
                }
            } else {
                charData = null;
            }

            this.lastKeyCode = keyCode;
            if(charData != null) {
                if(charData.composing) {
                    // Only a character with further choices stays pending; a final choice leaves
                    // nothing to commit on the next key.
                    this.pendingChar = charData;
                } else {
                    this.pendingChar = null;
                }

                this.emit(charData, charData.composing);
                charData.composing = false;
                this.wakeTimeoutThread();
                return true;
            } else {
                // With no character produced, lastKeyCode -1 makes the next press of any key start
                // a fresh cycle.
                this.lastKeyCode = -1;
                this.pendingChar = null;
                this.wakeTimeoutThread();
                return false;
            }
        } else if(keyCode > 0 && keyCode <= 1114111) {
            ReadState rawChar = new ReadState();
            rawChar.composing = false;
            rawChar.ch = (char)keyCode;
            this.emit(rawChar, false);
            return true;
        } else {
            return false;
        }
    }

    public final String getDisplayText(String text, int position) {
        // The pending position is passed to maskText only while the pending character is still
        // composing; otherwise -1 is passed.
        return Event.maskText(text, this.pendingChar != null && this.pendingChar.composing ? position : -1);
    }

    /**
     * Entries are separated by a space, and each is a key character, '=', then its cycle. A
     * literal backslash, 'u' and four hex digits in the data become that character, and "[MODE]"
     * becomes the mode sentinel. A null string keeps the current map.
     */
    public static void setKeyCycles(String keyMapData) {
        if(keyMapData == null) {
            return;
        }
        keyMap.clear();
        char key = 0;
        // Holds one entry's cycle, so each entry must fit in 20 characters.
        char[] chars = new char[20];
        int idx = 0;

        for(int i = 0; i < keyMapData.length(); ++i) {
            char ch;
            // '=' (61) names a key only when no key is open, so an '=' inside a cycle is kept as a
            // character.
            if((ch = keyMapData.charAt(i)) == 61 && key == 0) {
                key = keyMapData.charAt(i - 1);
            } else if(ch == 32 && i + 2 < keyMapData.length() && keyMapData.charAt(i + 2) == 61) {
                char[] savedChars = new char[idx];
                System.arraycopy(chars, 0, savedChars, 0, idx);
                keyMap.put(new Character(key), savedChars);
                idx = 0;
                key = 0;
            } else if(key != 0) {
                // 92 and 117 are a backslash and 'u': the four hex digits after them are decoded
                // into one character and the whole six-character escape is skipped.
                if(ch == 92 && keyMapData.charAt(i + 1) == 117) {
                    chars[idx++] = (char)Integer.parseInt(keyMapData.substring(i + 2, i + 6), 16);
                    i += 5;
                } else if(ch == 91) {
                    int ix;
                    if((ix = keyMapData.indexOf(93, i)) != -1) {
                        if(keyMapData.substring(i + 1, ix).equals("MODE")) {
                            chars[idx++] = modeKey;
                        } else {
                            chars[idx++] = ch;
                        }

                        i = ix;
                    } else {
                        chars[idx++] = ch;
                    }
                } else {
                    chars[idx++] = ch;
                }
            }
        }

        // The last entry has no separator after it, so it is stored after the loop.
        char[] lastChars = new char[idx];
        System.arraycopy(chars, 0, lastChars, 0, idx);
        keyMap.put(new Character(key), lastChars);
    }

    public final boolean isActive() {
        return true;
    }

    /**
     * Turns the chat field's debug flag on while this input is active, and onDeactivated turns it
     * off again.
     */
    public final void onActivated(Event prevInput) {
        super.onActivated(prevInput);
        AbstractChatField.setDebug(true);
    }

    public final void onDeactivated() {
        super.onDeactivated();
        AbstractChatField.setDebug(false);
    }

    /**
     * Package-level accessors that take the instance explicitly.
     */
    static ReadState getPendingChar(T9TextInput input) {
        return input.pendingChar;
    }

    static int getLongPressDelay(T9TextInput input) {
        return input.longPressDelay;
    }

    static int getRepeatDelay(T9TextInput input) {
        return input.repeatDelay;
    }

    static boolean isKeyHeld(T9TextInput input) {
        return input.keyHeld;
    }

    static int getLastKeyCode(T9TextInput input) {
        return input.lastKeyCode;
    }

    /**
     * Returns the first character on the key, other than '+' or '-', that the NUMERIC constraint accepts,
     * otherwise the key's last character. Throws if the key is unmapped.
     */
    static char findKeyChar(T9TextInput input, int keyCode) {
        char[] chars = (char[])keyMap.get(new Character((char)keyCode));

        for(int i = 0; i < chars.length; ++i) {
            if(chars[i] != 43 && chars[i] != 45 && input.acceptsChar(chars[i], TextField.NUMERIC)) {
                return chars[i];
            }
        }

        return chars[chars.length - 1];
    }

    /**
     * Both return the value they assign, null and -1.
     */
    static ReadState clearPendingChar(T9TextInput input) {
        return input.pendingChar = null;
    }

    static int resetLastKeyCode(T9TextInput input) {
        return input.lastKeyCode = -1;
    }
}
