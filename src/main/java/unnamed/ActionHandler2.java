package unnamed;

/**
 * Abstract handler; subclasses provide close3, setHeader and getView.
 */
public abstract class ActionHandler2
{
	public abstract void close3();
	public abstract void setHeader(String title, String message) throws java.io.IOException;
	public abstract HttpResponse getView() throws java.io.IOException;

}
