package unnamed;

/**
 * Immutable holder for a single content source.
 */
public final class Holder2 {
	public final HttpClient source;
	public Holder2(HttpClient source) {
		this.source = source;
	}
}
