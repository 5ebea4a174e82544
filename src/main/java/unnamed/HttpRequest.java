package unnamed;

/**
 * Abstract handler; subclasses provide close, setHeader and getResponse.
 */
public abstract class HttpRequest
{
	/**
	 * close declares no exception, unlike setHeader and getResponse.
	 */
	public abstract void close();
	public abstract void setHeader(String name, String value) throws java.io.IOException;
	public abstract HttpResponse getResponse() throws java.io.IOException;

}
