/*
 * Stand-in (BlackBerry device API): the radio's current cell. The cell is the Java system property
 * stub.rim.cell, "<mcc>,<mnc>,<lac>,<cell id>" in decimal; unset, there is no cell (all -1). Not
 * the real API's source.
 */
package net.rim.device.api.system;

public final class GPRSInfo {

    public static GPRSCellInfo getCellInfo() {
        int[] cell = { -1, -1, -1, -1 };
        String value = System.getProperty("stub.rim.cell");
        if (value != null) {
            String[] parts = value.split(",");
            for (int i = 0; i < cell.length && i < parts.length; i++) {
                cell[i] = Integer.parseInt(parts[i].trim());
            }
        }
        return new GPRSCellInfo(cell);
    }

    public static final class GPRSCellInfo {
        private final int[] cell;

        GPRSCellInfo(int[] cell) {
            this.cell = cell;
        }

        public int getMCC() {
            return cell[0];
        }

        public int getMNC() {
            return cell[1];
        }

        public int getLAC() {
            return cell[2];
        }

        public int getCellId() {
            return cell[3];
        }
    }
}
