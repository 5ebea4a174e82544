/*
 * Stand-in (BlackBerry device API): the file system journal, the changes the stand-in's
 * applications made, numbered from 0 (an entry's number is its USN). Not the real API's source.
 */
package net.rim.device.api.io.file;

import java.util.Vector;

public final class FileSystemJournal {
    private static final Vector entries = new Vector();

    public static synchronized long getNextUSN() {
        return entries.size();
    }

    public static synchronized FileSystemJournalEntry getEntry(long usn) {
        return usn >= 0 && usn < entries.size() ? (FileSystemJournalEntry) entries.elementAt((int) usn) : null;
    }

    /** Records a change (for the stand-in's applications). */
    public static synchronized void record(String path, int event) {
        entries.addElement(new FileSystemJournalEntry(path, event));
    }
}
