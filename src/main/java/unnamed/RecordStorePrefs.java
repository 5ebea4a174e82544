/*
 * String key-value preferences held in a Hashtable and persisted as one record in a named RMS
 * record store. The constructor loads any saved pairs, and put methods change only memory until
 * `save` runs. `save` deletes the store and writes all pairs, as UTF key then UTF value, into a
 * single new record, which `load` reads back. Booleans and ints are stored as their string forms.
 * Their getters throw NoSuchElementException when the key is missing or the text does not parse.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;

import javax.microedition.rms.RecordStore;

public final class RecordStorePrefs {
	private Hashtable values;
	private String storeName;
	private RecordStore recordStore;

	/**
	 * The byte argument is ignored.
	 */
	public RecordStorePrefs(final String name, final byte unused) {
		this(name);
	}

	public RecordStorePrefs(final String name) {
		values = new Hashtable();
		storeName = name;
		load();
	}

	public void putBoolean(final String key, final boolean value) {
		putString(key, String.valueOf(value));
	}

	public void putString(final String key, final String value) {
		// A null value deletes the key, so nulls are never stored.
		if (value == null) {
			values.remove(key);
		} else {
			values.put(key, value);
		}
	}

	public void putInt(final String key, final int value) {
		putString(key, String.valueOf(value));
	}

	public int getInt(final String key) {
		try {
			// A missing key reaches `parseInt` as null and fails, giving NoSuchElementException.
			// The text "12" returns 12.
			return Integer.parseInt((String) values.get(key));
		} catch (Exception e) {
			throw new NoSuchElementException(e.getMessage());
		}
	}

	public boolean getBoolean(String key) {
		try {
			// A missing key fails on null and throws NoSuchElementException. Any stored text other
			// than "true" reads as false.
			return values.get(key).equals("true");
		} catch (Exception e) {
			throw new NoSuchElementException(e.getMessage());
		}
	}

	public String getString(final String key) {
		return (String) values.get(key);
	}

	private synchronized void load() {
		try {
			recordStore = RecordStore.openRecordStore(storeName, true);
			if (recordStore == null) {
				return;
			}
			// Only the first record is read, matching the single record that `save` writes. For a
			// new, empty store, `nextRecord` throws, and the catch below leaves the values empty.
			final byte[] data = recordStore.enumerateRecords(null, null, false)
					.nextRecord();
			final DataInputStream in = new DataInputStream(
					new ByteArrayInputStream(data));
			// Pairs are read until the record's bytes run out, so a truncated pair ends loading
			// through the catch.
			while (in.available() > 0) {
				final String key = in.readUTF();
				final String value = in.readUTF();
				values.put(key, value);
			}
			recordStore.closeRecordStore();
		} catch (Exception e) {
		}
	}

	public synchronized void clear() {
		values.clear();
		try {
			// RMS will not delete a store that is still open, so it is closed first.
			recordStore.closeRecordStore();
		} catch (Exception e) {
		}
		try {
			RecordStore.deleteRecordStore(storeName);
		} catch (Exception e) {
		}
	}

	public synchronized void save() {
		try {
			// The store is closed and deleted so the rewrite starts from an empty store holding
			// only the new record.
			recordStore.closeRecordStore();
		} catch (Exception e) {
		}
		try {
			RecordStore.deleteRecordStore(storeName);
		} catch (Exception e) {
		}

		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		final DataOutputStream dataOut = new DataOutputStream(
					out);
		final Enumeration keys = values.keys();
		while (keys.hasMoreElements()) {
			final String key = (String) keys.nextElement();
			final String value = (String) values.get(key);
			if (value != null) {
				try {
					 dataOut.writeUTF(key);
					 dataOut.writeUTF(value);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		try {
			recordStore = RecordStore.openRecordStore(storeName, true);
			final byte[] data = out.toByteArray();
			// All pairs go into one record, which `load` reads back as the first record.
			recordStore.addRecord(data, 0, data.length);
			recordStore.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
