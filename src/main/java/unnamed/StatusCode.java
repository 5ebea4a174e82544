/*
 * Pairs a code with a category. Type 0 prints as Error, type 1 as ServerResponse and any other
 * type as UnknownError.
 */
package unnamed;

public final class StatusCode {
   private final int type;
   public final int code;

   public static StatusCode ofServerResponse(int code) {
      return new StatusCode(1, code);
   }

   public StatusCode(int type, int code) {
      this.type = type;
      this.code = code;
   }

   /**
    * For example, ofServerResponse(13) prints ServerResponse:13.
    */
   public final String toString() {
      switch(this.type) {
      case 0:
         return "Error:" + this.code;
      case 1:
         return "ServerResponse:" + this.code;
      default:
         return "UnknownError:" + this.code;
      }
   }
}
