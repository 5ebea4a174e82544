/*
 * Stand-in (BlackBerry device API): one change in the file system journal. Not the real API's
 * source.
 */
package net.rim.device.api.io.file;

public final class FileSystemJournalEntry {
    public static final int FILE_ADDED = 0;
    private final String path;
    private final int event;

    FileSystemJournalEntry(String path, int event) {
        this.path = path;
        this.event = event;
    }

    public String getPath() {
        return path;
    }

    public int getEvent() {
        return event;
    }
}
