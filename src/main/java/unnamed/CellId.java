/*
 * Holds the four numbers of a cell location (country, network, area and cell) and prints them as
 * space-separated name:value pairs.
 */
package unnamed;

public final class CellId {
    public long mcc;
    public long mnc;
    public long lac;
    public long cid;

    public CellId(final long mobileCountry, final long mobileNetwork,
                                    final long areaCode, final long cellId) {
        this.mcc = mobileCountry;
        this.mnc = mobileNetwork;
        this.lac = areaCode;
        this.cid = cellId;
    }

    public final String toString() {
        return "mcc:" + mcc + " mnc:" + mnc + " lac:" + lac + " cid:" + cid;
    }
}
