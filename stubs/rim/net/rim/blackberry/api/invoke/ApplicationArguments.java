/*
 * Stand-in (BlackBerry device API). Not the real API's source.
 */
package net.rim.blackberry.api.invoke;

public class ApplicationArguments {
}
