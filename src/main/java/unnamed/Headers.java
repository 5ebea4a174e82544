/*
 * Parses and builds a flat binary list of named entries. Each entry is laid out as name bytes, a
 * zero byte, a two-byte big-endian length and that many value bytes. Parsing keeps offsets into
 * the given array rather than copying values. A value may itself be an encoded list, which
 * getChildAt, getSubtreeByPath and addSubtree open or store as a nested Headers. Lookups by name
 * ignore case and take the first match in insertion order, and numeric getters parse the value
 * text once and cache it on the entry.
 */
package unnamed;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Vector;

public final class Headers {
	public Vector headers = new Vector();  public Headers() {}
	private Headers(Header header) {
		this(header.bytes, header.offset, header.length);
	}
	public Headers(byte[] bodyBytes) {
		this(bodyBytes, 0, bodyBytes.length);
	}
	private Headers(byte[] body, int offset, int partLen) {
		parseBody(body, offset, partLen);
	}
	public final void addHeader(String key, String stringValue) {
		try {
			addBytes(key, stringValue.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException uee) {
			addBytes(key, stringValue.getBytes());
		}
	}
	public final void addSubtree(String key, Headers subtree) {
		addBytes(key, subtree.toBytes());
	}
	/**
	 * A null byte array adds nothing, so a call with it leaves the list unchanged.
	 */
	private void addBytes(String key, byte[] bytes) {
		addBytesRange(key, bytes, 0, bytes.length);
	}
	private void addBytesRange(String key, byte[] bytes, int i, int dataLen) {
		try {
			if (bytes != null) {
				headers.addElement(new Header(key, bytes, i, dataLen));
			}
		} catch (Exception t) {
			t.printStackTrace();
		}
	}
	/**
	 * Returns the entry's name, not its value.
	 */
	public final String getNameAt(int i) {
		Header part = (Header)headers.elementAt(i);
		return (part.name);
	}
	/**
	 * Linear scan in insertion order, so with duplicate names the earliest entry hides the later
	 * ones.
	 */
	private Header findHeader(String key) {
		for (Enumeration eHdr = headers.elements();
			 eHdr.hasMoreElements();) {
			Header h = (Header)eHdr.nextElement();
			if (key.equalsIgnoreCase(h.name)) {
				return h;
			}
		}
		return null;
	}
	/**
	 * Returns -1 when the name is absent, which a caller cannot tell apart from a stored value of
	 * -1. Otherwise the parsed number is kept on the entry so later calls skip parsing.
	 */
	public final long getLong(String key) {
		Header headerPart = findHeader(key);
		if (headerPart == null) return -1;
		if (headerPart.longParsed == false) {
			headerPart.longParsed = true;
			headerPart.longValue =
				Long.parseLong(headerPart.asString());
		}
		return (headerPart.longValue);
	}
	public final int getInt(String key) {
		Header headerPart = findHeader(key);
		if (headerPart == null) return -1;
		if (headerPart.intParsed == false) {
			headerPart.intParsed = true;
			headerPart.intValue =
				Integer.parseInt(headerPart.asString());
		}
		return (headerPart.intValue);
	}
	/**
	 * Unlike getLong and getInt, a value that is not a number yields -1 here instead of an
	 * exception.
	 */
	public final double getDouble(String key) {
		Header headerPart = findHeader(key);
		double retDouble = -1D;
		try {
			if (headerPart == null) return -1;
			if (headerPart.doubleParsed == false) {
				headerPart.doubleParsed = true;
				headerPart.doubleValue =
					Double.parseDouble(headerPart.asString());
			}
			retDouble = headerPart.doubleValue;
		} catch (NumberFormatException ne) {
		}
		return (retDouble);
	}
	public final String getString(String key) {
		Header headerPart = findHeader(key);
		if (headerPart == null) return null;
		return (headerPart.asString());
	}
	public final Headers getChildAt(int i) {
		return new Headers((Header)headers.elementAt(i));
	}
	/**
	 * The whole path is first tried as a single name. Only if that fails is it split on dots and
	 * walked one level per segment. For example, "a.b" with no entry named "a.b" opens the subtree
	 * under "a", then "b" inside it, and returns null as soon as a segment is missing.
	 */
	public final Headers getSubtreeByPath(String path) {
		Headers retTree = null;
		Header hdr = findHeader(path);
		if (hdr != null) {
			return new Headers(hdr.bytes, hdr.offset, hdr.length);
		} else {
			retTree = this;
			int pos = 0;
			int idx = 0;
			while ((idx = path.indexOf('.', pos)) != -1 && pos < path.length()) {
				retTree = retTree.findSubtree(path.substring(pos, idx));
				if (retTree == null) return (null);
				pos = idx + 1;  
			}
			retTree = retTree.findSubtree(path.substring(pos));
		} 
		return retTree;
	}
	private Headers findSubtree(String key) {
		for (Enumeration eHdr = headers.elements();
			 eHdr.hasMoreElements();) {
			Header h = (Header)eHdr.nextElement();
			if (key.equalsIgnoreCase(h.name)) {
				return new Headers(h.bytes, h.offset, h.length);
			}
		}
		return null;
	}
	/**
	 * Entries with a null name or value are skipped. The length goes out as two bytes, high byte
	 * first: a 300-byte value is written as 0x01 then 0x2C.
	 */
	public final byte[] toBytes() {
		CountingByteStream out = new CountingByteStream();
		int i = 0;
		int count = headers.size();
		try {
			while(i < count) {
				Header hdr = (Header)headers.elementAt(i++);
				String key = hdr.name;
				byte[] val = hdr.bytes;
				if (val == null || key == null) {
					
				} else {
					out.write(key.getBytes());
					out.write(0);
					int valueLen = hdr.length;
					out.write((byte)(valueLen >>> 8));
					out.write((byte)valueLen);
					out.write(val, hdr.offset, hdr.length);
				}
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return (out.toByteArray());
	}
	/**
	 * Reads names up to each zero byte, then the two length bytes. Parsing stops, keeping the
	 * entries read so far, when a name has no terminator, the length bytes are cut off, or the
	 * declared length runs past the end of the range.
	 */
	private void parseBody(byte[] body, int offset, int partLen) {
		if (body == null) {
			return;
		}
		for (int i = (offset); i < (offset + partLen);) {
			for (int ii = i; ii < (offset + partLen); ii++) {
				if (body[ii] == 0) {
					String headerName = null;
					try {
						headerName = new String(body, i, ii - i, "UTF-8");
					} catch (UnsupportedEncodingException e1) {
						headerName = new String(body, i, ii - i);  
					} catch (RuntimeException rt) {
						throw rt;
					}
					if (ii + 2 >= (offset + partLen)) {
						i = offset + partLen;
						break;
					}
					// Rebuilds the big-endian length: bytes 0x01 and 0x2C give 256 + 44 = 300.
					int dataLen = (body[ii + 1] & 0xff) << 8;
					dataLen += (body[ii + 2] & 0xff);
					int nextStart = ii + 3;
					if (dataLen > (offset + partLen) - nextStart) {
						i = offset + partLen;
						break;
					}
					// The outer loop resumes right after this value, so the next name starts
					// there.
					i = nextStart + dataLen;
					addBytesRange(headerName, body, nextStart, dataLen);
					break;  
				} else if (ii == (offset + partLen) - 1) {
					i = offset + partLen;
					break;  
				}
			}  
			 
		}
	}
	/**
	 * Decodes the encoded bytes with the platform default charset, zero and length bytes included.
	 */
	public final String toString() {
		return new String(toBytes());
	}
}
