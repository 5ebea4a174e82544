package unnamed;

import java.util.Vector;

/**
 * Every constructed instance is added to a static list for lookup by code. Entries are never
 * removed.
 */
public final class Status {
   private static final Vector ALL = new Vector();
   private int code;
   private String label;

   static {
      // The role and presence constants register themselves when their interfaces are first
      // used; fromCode must find them before that (the group roles of the profile at sign-in).
      Object role = UserRoles.NORMAL;
      Object presence = PresenceStatus.onlineStatus;
   }

   protected Status(int code, String label) {
      this.code = code;
      this.label = label;
      ALL.addElement(this);
   }

   public final int getCode() {
      return this.code;
   }

   /**
    * Returns the first registered match, so with duplicate codes the earliest instance wins.
    * Returns null when no instance has the code.
    */
   public static Status fromCode(int code) {
      for(int i = 0; i < ALL.size(); ++i) {
         Status status;
         if ((status = (Status)ALL.elementAt(i)).code == code) {
            return status;
         }
      }

      return null;
   }

   /**
    * Only the code is compared; the label is ignored.
    */
   public final boolean equals(Object other) {
      if (!(other instanceof Status)) {
         return false;
      } else if (((Status)other).code == this.code) {
         return true;
      } else {
         return false;
      }
   }

   public final String toString() {
      // Hex code, then the label, e.g. code 255 gives "ff " followed by the label.
      return (new StringBuffer()).append(Integer.toHexString(this.code)).append(" ").append(this.label).toString();
   }
}
