package unnamed;

import net.rim.device.api.system.GPRSInfo;

/**
 * The BlackBerry location source: the cell the radio is in, from the device's GPRS information.
 */
public final class MainScreen extends CellInfoProvider {

   public final CellId getCellId() {
      GPRSInfo.GPRSCellInfo cell = GPRSInfo.getCellInfo();
      // Builds a new CellId on every call, from the cell at that moment.
      return new CellId(cell.getMCC(), cell.getMNC(), cell.getLAC(), cell.getCellId());
   }
}
