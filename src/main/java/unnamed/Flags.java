/*
 * Holds three permission switches, set directly or decoded from a bit mask.
 */
package unnamed;

public final class Flags {
   public boolean allowContacts;
   public boolean allowGroups;
   public boolean allowEveryone;

   public Flags(int bits) {
      // Bit 1 is ignored. For example, 10 sets allowContacts and allowEveryone.
      this((bits & 2) == 2, (bits & 4) == 4, (bits & 8) == 8);
   }

   public Flags(boolean allowContacts, boolean allowGroups, boolean allowEveryone) {
      this.allowContacts = allowContacts;
      this.allowGroups = allowGroups;
      this.allowEveryone = allowEveryone;
   }

   /**
    * Leaves all three flags false.
    */
   public Flags() {
   }
}
