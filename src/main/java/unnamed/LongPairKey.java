/*
 * Hashtable key made of two longs. The one-argument form fixes the second at -1, so LongPairKey(5)
 * equals LongPairKey(5, -1).
 */
package unnamed;

final class LongPairKey {
    private final long first;
    private final long second;

    public LongPairKey(long first, long second) {
        this.first = first;
        this.second = second;
    }

    public LongPairKey(long first) {
        this.first = first;
        this.second = -1L;
    }

    public final int hashCode() {
        // Folds each long to 32 bits as Long.hashCode does and combines them with 31: first 1 and
        // second -1 give 31 * 32 + 0 = 992.
        int result = 31 + (int) (this.first ^ this.first >>> 32);
        result = 31 * result + (int) (this.second ^ this.second >>> 32);
        return result;
    }

    public final boolean equals(Object obj) {
        if (obj instanceof LongPairKey) {
            if (this == obj) {
                return true;
            } else {
                LongPairKey other = (LongPairKey) obj;
                if (this.second != other.second) {
                    return false;
                } else if (this.first != other.first) {
                    return false;
                } else {
                    return true;
                }
            }
        } else {
            return false;
        }
    }
}
