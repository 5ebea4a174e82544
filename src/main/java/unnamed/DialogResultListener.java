/*
 * Callback that receives a dialog's status code and an optional result object.
 */
package unnamed;

public interface DialogResultListener {
   public void onResult(int status, Object result);
}
