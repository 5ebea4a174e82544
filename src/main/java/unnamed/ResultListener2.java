package unnamed;

/**
 * Callback carrying a status code and a result object.
 */
public interface ResultListener2 {
   public void onResult(int status, Object result);
}
