package unnamed;

/**
 * Ordering used by Sorter: negative, zero or positive as this sorts before, with or after other.
 */
public interface Sortable {

    int compareTo(Sortable other);
}
