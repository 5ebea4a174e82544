package unnamed;

/**
 * Immutable holder for a single content source.
 */
public final class Holder2 {
	public final ContentSource source;
	public Holder2(ContentSource source) {
		this.source = source;
	}
}
