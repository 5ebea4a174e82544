/*
 * Converts between local milliseconds and server seconds using one shared offset set by
 * setServerTime. A server time of 10,500 ms reported at local 10,000 ms gives an offset of 500, so
 * toServerTime(2000) is 2.5 and fromServerTime(2.5) is 2000.
 */
package unnamed;

public final class TimeUtil {

	private static long offset;

	/**
	 * The fraction is padded to six digits: 12.5 gives "12.500000", and 3.000001 gives "3.000001".
	 */
	public static String format(double serverTime) {
		double floor = Math.floor(serverTime);
		long fraction = (long) Math.floor((serverTime - floor) * 1000000 + 0.5);
		// the fraction is in microseconds, so it needs six digits
		String digits = String.valueOf(fraction);
		while (digits.length() < 6) {
			digits = "0" + digits;
		}
		return (long)serverTime + "." + digits;
	}

	public static void setServerTime(double millis) {
		TimeUtil.offset = (long) millis - System.currentTimeMillis();
	}

	public static double toServerTime(double millis) {
		return (millis + offset) / 1000d;
	}

	public static double fromServerTime(double seconds) {
		double millis = seconds * 1000;
		return millis - offset;
	}
}
