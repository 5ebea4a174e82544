/*
 * Turns key presses into characters by multi-tap. Per language, each key maps to a list of
 * letters, and repeated presses of one key step through that list while the current letter stays
 * pending as a composing character. handleInput commits a pending letter when a different key
 * arrives, chooses case from the input mode and from whether the caret starts a sentence, and
 * emits each result. A worker thread started in the constructor shares the pending letter and the
 * last key through the static accessors at the end, and wakeWorker wakes it after every handled
 * key.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.TextField;

public final class PredictiveInput extends Event
{
        private int timeout = 750;

        /**
         * Key code of the previous press, compared with the next press to tell a repeat from a new
         * key; resetLastKey sets it to -1.
         */
        private int lastKey;
        /**
         * Where the next search through the current key's letters starts. It resets to 0 on a
         * different key and may grow past the array length, because the search indexes letters
         * modulo their length.
         */
        private int cycle;

        /**
         * The letter emitted as composing and still open to replacement, or null once it is
         * committed.
         */
        private ReadState pending;

        private Hashtable keyTable;
        private Hashtable localeTables = new Hashtable();

        private InputMode mode;
        private InputMode[] modes;
        
        private Vector locales = new Vector();

        private boolean modeDisabled;

        private Thread worker = new PendingWatcher(this);

        /**
         * Creates a new <code>PredictiveInput</code> instance.
         *
         * @param modeDisabled_ whether to disable the use of input modes
         */
        public PredictiveInput(boolean modeDisabled_) {
                modeDisabled = modeDisabled_;

                // English is registered before it is selected, because setLocale throws for a
                // language that has no table.
                initModes();

                addLocale(Language.ENGLISH, "Q=Q W=W E=E R=R T=T Y=Y U=U I=I O=O P=P A=A S=S D=D F=F G=G H=H J=J K=K L=L Z=Z X=X C=C V=V B=B N=N M=M q=q w=w e=e r=r t=t y=y u=u i=i o=o p=p a=a s=s d=d f=f g=g h=h j=j k=k l=l z=z x=x c=c v=v b=b n=n m=m");
                setLocale(Language.ENGLISH);

                worker.start();
        }

        public final InputMode getInputMode() {
                return modeDisabled ? null : mode;
        }

        public final void initModes() {
                modes = new InputMode[] { InputMode.LOWER, InputMode.CAPITALIZED, InputMode.UPPER, InputMode.NATIVE };
        }
        
        public final boolean supportsNative() {
                return true;
        }
        
        public final boolean isActive() {
                return false;
        }

        public final boolean isEditable() {
                return false;
        }

        public final Language[] getLanguages() {
                // Sized from localeTables but filled from locales; addLocale adds each language to
                // both, so the counts match and the order is registration order.
                Language[] l = new Language[localeTables.size()];
                
                for (int i = 0; i < l.length; i ++) {
                        l[i] = (Language) locales.elementAt(i);
                }
                
                return l;
        }

        public final boolean handleInput(KeyEventData data, int caret, String text) {
                flushPending();

                if (data.gameAction == -8) {
                        return false;
                }

                int newKey = data.keyCode;

                // Pressing a different key commits the pending letter as final and moves caret
                // past it before the sentence check.
                if (pending != null && newKey != lastKey) {
                        caret ++;

                        emit(pending, false);
                }

                char prev = ' ';

                boolean startSentence = false;

                // Walks back from the caret over spaces. The caret starts a sentence at the start
                // of the text or when the nearest non-space character is a period. For text "Hi. "
                // with caret 4, the space is skipped, prev is '.', and startSentence is true.
                for (int i = caret; i >= 0; i --) {
                        if (i == 0) {
                                startSentence = true; break;
                        }

                        prev = text.charAt(i - 1);

                        if (prev != ' ') {
                                startSentence = prev == '.'; break;
                        }
                }

                ReadState result = null;
                int code = data.keyCode;

                // This key (-9) cycles the mode to the next in modes, wrapping after NATIVE;
                // onItem gets the old mode, before it changes.
                if (data.gameAction == -9) {
                        int curr;

                        // If mode is not in modes, as while it is still null before the first
                        // switch, curr ends at 4 and the next mode is modes[(4 + 1) % 4],
                        // CAPITALIZED.
                        for (curr = 0; curr < modes.length; curr ++) {
                                if (modes[curr] == mode) {
                                        break;
                                }
                        }
                        
                        onItem(mode);
                        
                        mode = modes[(curr + 1) % modes.length];
                } else {
                        if (data.gameAction == Canvas.FIRE) {
                                code = '\n';
                        }

                        if (code >= 0) {
                                // The key is case-converted before the lookup, so in LOWER mode a
                                // press of 'Q' finds the entry for 'q'.
                                char[] letters = (char[]) keyTable.get(new Character(convertCase((char) code, startSentence)));

                                // In NATIVE mode a key with a table entry opens the native
                                // editor and produces nothing.
                                if (mode != InputMode.NATIVE || (letters == null)) {
                                        if (letters == null) {
                                                // Keys without letters produce themselves as a final
                                                // character, but only for a newline or codes from 32
                                                // up; any other code produces nothing.
                                                if (code == '\n' || code >= 32) {
                                                        result = new ReadState();
                                                        result.ch = (char) code;
                                                        result.composing = false;
                                                }
                                        } else {
                                                // lastKey still holds the previous key here
                                                if (toLower((char) code) != lastKey && toUpper((char) code) != lastKey) {
                                                        cycle = 0;
                                                }
                                                
                                                int next = 0;
                                                
                                                boolean found = false;
                                                boolean hasMore = false;
                                                
                                                char ch = 0;

                                                // Searches one full round of letters starting at
                                                // cycle. It takes the first accepted letter, and a
                                                // second accepted letter makes the result composing.
                                                // For letters "abc" and cycle 1, with all three
                                                // accepted, 'b' is chosen, next becomes 2 and 'c'
                                                // sets hasMore.
                                                for (int i = cycle; i < cycle + letters.length; i ++) {
                                                        if (acceptsChar(letters[i % letters.length], TextField.ANY)) {
                                                                if (!found) {
                                                                        ch = letters[i % letters.length];
                                                                        next = (i % letters.length) + 1;

                                                                        found = true;
                                                                } else {
                                                                        hasMore = true; break;
                                                                }
                                                        }
                                                }
                                                
                                                if (found) {
                                                        result = new ReadState();
                                                        result.composing = hasMore;
                                                        result.ch = convertCase(ch, startSentence);
                                                        result.timestamp = System.currentTimeMillis();

                                                        // With "abc", choosing 'c' sets cycle to 3, and 3 %
                                                        // 3 wraps the next search back to 'a'.
                                                        cycle = next;
                                                }
                                        }
                                } else {
                                        openNativeInput();
                                }
                        }
                }

                lastKey = newKey;

                // A key that produced nothing drops any pending letter; the worker is still woken,
                // and false is returned.
                if (result == null) {
                        pending = null;

                        wakeWorker();

                        return false;
                }

                if (result.composing) {
                        pending = result;
                } else {
                        pending = null;
                }

                emit(result, result.composing);

                wakeWorker();
                
                return true;
        }

        private char convertCase(char ch, boolean startSentence) {
                if (mode == InputMode.LOWER) {
                        return toLower(ch);
                } else if (mode == InputMode.UPPER) {
                        return toUpper(ch);
                } else if (mode == InputMode.CAPITALIZED) {
                        if (!startSentence) {
                                return toLower(ch);
                        } else {
                                return toUpper(ch);
                        }
                } else {
                        return ch;
                }
        }

        private void wakeWorker() {
                synchronized (worker) {
                        worker.notify();
                }
        }

        public final String getDisplayText(String text, int position) {
                // The caret position is passed to maskText only while a letter is composing or
                // when the last key maps to at most one letter; otherwise -1 is passed.
                boolean composing = pending != null && pending.composing;
                boolean singleLetter = false;

                if (!composing) {
                        char[] letters = (char[]) keyTable.get(new Character((char) lastKey));

                        if (letters != null && letters.length <= 1) {
                                singleLetter = true;
                        }
                }

                int shown = position;

                if (!composing && !singleLetter) {
                        shown = -1;
                }

                if (position != -1) {
                        scheduleMask();
                }

                return Event.maskText(text, shown);
        }

        private static char toUpper(char ch) {
                if (ch >= 'а' && ch <= 'я') {
                        return (char) (ch - 32);
                } else if (ch >= '\u0450' && ch <= '\u045f') {
                        return (char) (ch - 80);
                } else {
                        return Character.toUpperCase(ch);
                }
        }

        private static char toLower(char ch) {
                if (ch >= 'А' && ch <= 'Я') {
                        return (char) (ch + 32);
                } else if (ch >= '\u0400' && ch <= '\u040f') {
                        return (char) (ch + 80);
                } else {
                        return Character.toLowerCase(ch);
                }
        }

        public final void setLocale(Language l) {
                // A null or unregistered language throws IllegalArgumentException and leaves the
                // current table in place.
                if (l == null || !localeTables.containsKey(l)) {
                        throw new IllegalArgumentException("Locale not supported: " + l);
                }

                locale = l;
                keyTable = (Hashtable) localeTables.get(l);
        }

        /**
         * Parses entries of the form key=letters separated by spaces, so "a=bc d=ef" maps 'a' to
         * {b,c} and 'd' to {e,f}. A null mapping registers nothing.
         */
        public final void addLocale(Language l, String mapping) {
                if (mapping == null) {
                        return;
                }

                Hashtable table = new Hashtable();

                char key = 0;
                // Holds one key's letters while parsing, so a key with more than 20 letters
                // overflows it and throws ArrayIndexOutOfBoundsException.
                char[] chars = new char[20];
                int index = 0;

                char ch = 0;

                for (int i = 0; i < mapping.length(); i ++) {
                        ch = mapping.charAt(i);

                        // Only the first '=' of an entry sets the key, taken from the character
                        // just before it; a later '=' is stored as a letter.
                        if (ch == '=' && key == 0) {
                                key = mapping.charAt(i - 1);
                        } else if (ch == ' ' && i + 2 < mapping.length() && mapping.charAt(i + 2) == '=') {
                                char[] copy = new char[index];

                                System.arraycopy(chars, 0, copy, 0, index);

                                table.put(new Character(key), copy);

                                index = 0;
                                key = 0;
                        } else if (key != 0) {
                                if (ch == '\\' && mapping.charAt(i + 1) == 'u') {
                                        chars[index ++] = (char) Integer.parseInt(mapping.substring(i + 2, i + 6), 16);

                                        i += 2 + 4 - 1;
                                } else if (ch == '[') {
                                        int j = mapping.indexOf(']', i);

                                        if (j != -1) {
                                                chars[index ++] = ch;

                                                i = j;
                                        } else {
                                                chars[index ++] = ch;
                                        }
                                } else {
                                        chars[index ++] = ch;
                                }
                        }
                }

                // The last entry has no trailing separator, so it is committed after the loop; an
                // empty mapping stores an empty array under key 0.
                char[] copy = new char[index];

                System.arraycopy(chars, 0, copy, 0, index);

                table.put(new Character(key), copy);

                localeTables.put(l, table);
                
                if (!locales.contains(l)) {
                        locales.addElement(l);
                }

                // Re-selects a language that is already current, so keyTable points at the table
                // just built and not at the one it replaced.
                if (locale == l) {
                        setLocale(l);
                }
        }

        // accessors used by the worker thread
        static ReadState getPending(PredictiveInput input) {
                return input.pending;
        }

        static int getDelay(PredictiveInput input) {
                return input.timeout;
        }

        /**
         * Each clearing helper returns the value it has just stored.
         */
        static ReadState clearPending(PredictiveInput input) {
                input.pending = null;
                return null;
        }

        static int resetLastKey(PredictiveInput input) {
                input.lastKey = -1;
                return -1;
        }
}
