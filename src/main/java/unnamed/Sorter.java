/*
 * Sorts the first count entries of an array in ascending Sortable.compareTo order with an in-place
 * quicksort.
 */
package unnamed;

public final class Sorter {
    public ChatRoomRegistry comparator;

    public Sorter(ChatRoomRegistry comparator) {
        this.comparator = comparator;
    }

    public Sorter() {
    }

    public static void sort(Object[] items, int count) {
        quickSort(items, 0, count - 1);
    }

    /**
     * Uses the last element as the pivot, recurses on the part left of it and loops on the part
     * right of it. For [3, 1, 2] the first swap gives [1, 3, 2], then the pivot lands at index 1
     * to give [1, 2, 3], and each side holds one element or none. Fewer than two elements leave
     * the array untouched.
     */
    private static void quickSort(Object[] items, int low, int high) {
        while(high > low) {
            int start = low;
            int left = start - 1;
            int right = high;

            // partition around the last element, then recurse on the left part
            while(true) {
                ++left;
                // Relies on the pivot comparing equal to itself, so the left scan stops at high at
                // the latest.
                if(((Sortable)items[left]).compareTo((Sortable)items[high]) >= 0) {
                    Sortable pivot;
                    do {
                        pivot = (Sortable)items[high];
                        --right;
                    } while(pivot.compareTo((Sortable)items[right]) < 0 && right != start);

                    if(left >= right) {
                        Object tmp = items[left];
                        items[left] = items[high];
                        items[high] = tmp;
                        quickSort(items, low, left - 1);
                        low = left + 1;
                        break;
                    }

                    Object tmp = items[left];
                    items[left] = items[right];
                    items[right] = tmp;
                }
            }
        }

    }
}
