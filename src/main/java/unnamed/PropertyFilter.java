package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * Loads a "key=value" resource file (UTF-8, one entry a line) into a key table. Subclasses drop
 * keys through accept.
 */
public class PropertyFilter {
	private Hashtable values = new Hashtable();

	public static PropertyFilter open(String path) throws IOException {
		PropertyFilter filter = new PropertyFilter();
		filter.load(path);
		return filter;
	}

	/**
	 * Reads the resource at path. A line is split at its first '='; blank lines, lines without
	 * '=' and lines starting with '#' are skipped. Values are kept as written (no escapes).
	 */
	public void load(String path) throws IOException {
		InputStream in = getClass().getResourceAsStream(path);
		// getResourceAsStream gives null rather than throwing for a missing resource, so that case
		// becomes an IOException here.
		if (in == null) {
			throw new IOException("Resource not found: " + path);
		}
		byte[] data;
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			data = out.toByteArray();
		} finally {
			// The stream is closed even when a read fails.
			in.close();
		}
		String text = new String(data, "UTF-8");
		int start = 0;
		// A leading byte-order mark is not part of the first key.
		if (text.length() > 0 && text.charAt(0) == '\uFEFF') {
			start = 1;
		}
		while (start < text.length()) {
			int end = text.indexOf('\n', start);
			if (end == -1) {
				end = text.length();
			}
			String line = text.substring(start, end);
			// A CR before the LF is dropped, so files with CR LF line ends give the same values.
			if (line.endsWith("\r")) {
				line = line.substring(0, line.length() - 1);
			}
			start = end + 1;
			int eq = line.indexOf('=');
			// An eq of 0 means an empty key, as in "=x"; such lines are skipped like lines without
			// '='.
			if (eq <= 0 || line.trim().startsWith("#")) {
				continue;
			}
			String key = line.substring(0, eq).trim();
			if (accept(key)) {
				// Only the key is trimmed; the value keeps its spaces. A later line with the same
				// key replaces the earlier value.
				values.put(key, line.substring(eq + 1));
			}
		}
	}

	protected boolean accept(String key) {
		return true;
	}

	public String getProperty(String key) {
		return (String) values.get(key);
	}
}
