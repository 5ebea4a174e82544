/*
 * Stand-in (BlackBerry device API). Not the real API's source.
 */
package net.rim.device.api.io.file;

public interface FileSystemJournalListener {
    void fileJournalChanged();
}
