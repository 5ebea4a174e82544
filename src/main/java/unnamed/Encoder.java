/*
 * Holds a decoded Image together with a width and height, and offers two static text helpers: one
 * turns a presence status into a localized label, the other turns a millisecond timestamp into a
 * clock string.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.Image;

public final class Encoder {
	
	public Image image;
	public int width;
	public int height;
	
	public Encoder(Image image, int width, int height) {
		this.image = image;
		this.width = width;
		this.height = height;
	}
	
	public Encoder() {
	}

	/**
	 * Compares by reference against the PresenceStatus constants. Any other status, including
	 * null, gives an empty string. The connecting status maps to the sign-in text.
	 */
	public static String statusText(Status status) {
        if (status == PresenceStatus.awayStatus) {
            return Messages.bundle.get("onlineStatusAway");
        } else if (status == PresenceStatus.busyStatus) {
            return Messages.bundle.get("onlineStatusBusy");
        } else if (status == PresenceStatus.onlineStatus) {
            return Messages.bundle.get("onlineStatusOnline");
        } else if (status == PresenceStatus.offlineStatus) {
            return Messages.bundle.get("statusOffline");
        } else if (status == PresenceStatus.invisibleStatus) {
            return Messages.bundle.get("onlineStatusInvisible");
        } else if (status == PresenceStatus.connectingStatus) {
            return Messages.bundle.get("homeSigningIn");
        }
        return "";
    }
	
	/**
	 * Uses the default Calendar time zone and a 24-hour clock, padding each part to two digits, so
	 * 9:05:07 becomes "09:05:07".
	 */
	public static String formatTime(long timestamp) {
    	Calendar cal = Calendar.getInstance();											
    	cal.setTime(new Date(timestamp));
    	
    	int hours = cal.get(Calendar.HOUR_OF_DAY);
    	int min = cal.get(Calendar.MINUTE);
    	int sec = cal.get(Calendar.SECOND);
    	
    	StringBuffer time = new StringBuffer();
    	if (hours < 10) {
    		time.append("0");
    	}
    	time.append(hours);
    	time.append(":");
    	if (min < 10) {
    		time.append("0");
    	}
    	time.append(min);
    	time.append(":");
    	if (sec < 10) {
    		time.append("0");
    	}
    	time.append(sec);
    	return time.toString();
	}
}
