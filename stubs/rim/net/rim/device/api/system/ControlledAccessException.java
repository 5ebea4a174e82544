/*
 * Stand-in (BlackBerry device API). Not the real API's source.
 */
package net.rim.device.api.system;

public class ControlledAccessException extends RuntimeException {
    public ControlledAccessException(String message) {
        super(message);
    }
}
