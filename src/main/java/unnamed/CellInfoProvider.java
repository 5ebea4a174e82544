package unnamed;

/**
 * The location source of phones without the location API: the cell the phone is in, as the phone
 * reports it in its system properties (Nokia: com.nokia.mid.*, decimal; Sony Ericsson:
 * com.sonyericsson.net.*, cell id and area code in hex). A value the phone does not report is -1.
 * It has no position of its own.
 */
public class CellInfoProvider extends TaskScheduler {

   public CellId getCellId() {
      // A Nokia cell id property selects the Nokia names; otherwise the Sony Ericsson names are
      // read, each giving -1 when absent.
      if (System.getProperty("com.nokia.mid.cellid") != null) {
         return new CellId(read("com.nokia.mid.countrycode", 10), read("com.nokia.mid.networkid", 10),
               read("com.nokia.mid.lac", 10), read("com.nokia.mid.cellid", 10));
      }
      // Area code and cell id are read as hex here: "1A2F" reads as 6703.
      return new CellId(read("com.sonyericsson.net.mcc", 10), read("com.sonyericsson.net.mnc", 10),
            read("com.sonyericsson.net.lac", 16), read("com.sonyericsson.net.cellid", 16));
   }

   public GeoPoint getLocation() {
      // There is no position source, so callers always get null.
      return null;
   }

   /**
    * The number at the start of a property (Nokia's network id may go on with the operator's name,
    * as in "10 (Operator)"), or -1.
    */
   private static long read(String property, int radix) {
      String value = System.getProperty(property);
      if (value == null) {
         return -1;
      }
      value = value.trim();
      int end = 0;
      // Stops at the first non-digit: "10 (Operator)" gives 10, while "(Operator)" and "-5" give
      // -1.
      while (end < value.length() && Character.digit(value.charAt(end), radix) >= 0) {
         end++;
      }
      return end == 0 ? -1 : Long.parseLong(value.substring(0, end), radix);
   }
}
