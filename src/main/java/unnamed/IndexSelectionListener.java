/*
 * Callback pair that reports an item index, one call on selection and one on highlight.
 */
package unnamed;

public interface IndexSelectionListener {
    void onItemSelected(int index);

    void onItemHighlighted(int index);
}
