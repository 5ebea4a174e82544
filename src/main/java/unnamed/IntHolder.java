/*
 * A mutable int box, made through the no-argument constructor.
 */
package unnamed;

final class IntHolder {
	int value;

	private IntHolder(final byte trash) {
	}

	IntHolder() {
		this((byte) 0);
	}
}
