/*
 * Copies the popup's selected index into its ChoiceBox, passes the result to the box's listener,
 * then drops the popup.
 */
package unnamed;

final class ForwardingCallback implements DialogResultListener {
    private final ChoiceBox owner;

    ForwardingCallback(ChoiceBox owner) {
        this.owner = owner;
    }

    public final void onResult(int idx, Object result) {
        owner.selectedIndex = owner.popup.selectedIndex;
        if (owner.listener != null) {
            owner.listener.onResult(idx, result);
        }
        owner.popup = null;
    }
}
