/*
 * On refresh, shuts down the shared AppContext instance.
 */
package unnamed;

final class LifecycleStopper implements Refreshable {

    public final void onRefresh() {
        AppContext.getInstance().shutdown();
    } 
         
}
