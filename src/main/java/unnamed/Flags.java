package unnamed;

public final class Flags {
   public boolean flagTwo;
   public boolean flagFour;
   public boolean flagEight;

   public Flags(int bits) {
      // Bit 1 is ignored. For example, 10 sets flagTwo and flagEight.
      this((bits & 2) == 2, (bits & 4) == 4, (bits & 8) == 8);
   }

   public Flags(boolean flagTwo, boolean flagFour, boolean flagEight) {
      this.flagTwo = flagTwo;
      this.flagFour = flagFour;
      this.flagEight = flagEight;
   }

   public Flags() {
   }
}
