package unnamed;

/**
 * Array helpers for the widget lists.
 */
final class ArrayUtil {

    /**
     * Moves the non-null entries among the first count slots to the front, keeping their order,
     * and clears the slots behind them.
     */
    static void compact(Object[] items, int count) {
        int n = 0;
        for (int i = 0; i < count; i++) {
            if (items[i] != null) {
                // n never passes i, so a slot is read before it is overwritten: [a, null, b]
                // becomes [a, b, null].
                items[n++] = items[i];
            }
        }
        while (n < count) {
            items[n++] = null;
        }
    }
}
