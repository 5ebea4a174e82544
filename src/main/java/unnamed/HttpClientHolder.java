/*
 * Immutable wrapper that carries one HttpClient reference, set once at construction.
 */
package unnamed;

public final class HttpClientHolder {
	public final HttpClient source;
	public HttpClientHolder(HttpClient source) {
		this.source = source;
	}
}
