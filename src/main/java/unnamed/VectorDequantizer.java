/*
 * Adds codebook vectors to a float array. First one index of bits width is read per row; then, for
 * each row, its width table entries scaled by 1/32 are added to f starting at offset + row*width.
 * Example: with width 10, row 2 updates f[offset+20..offset+29], and a table value of 32 adds 1.0.
 */
package unnamed;

public final class VectorDequantizer extends FloatTransform {

   private int width;
   private int rows;
   private int[] table;
   private int bits; 
   private int[] indices;
   private int[] signs;

   public VectorDequantizer(int width, int rows, int[] table, int bits) {
      this.width = width;
      this.rows = rows;
      this.table = table;
      this.bits = bits;   

      indices = new int[rows];
      signs = new int[rows];
   }

   public final void transform(float[] f, int offset, int limit, BitReader reader) {
      for (int m = 0; m < rows; m++) {
         this.signs[m] = 0;
         this.indices[m] = reader.readBits(bits);
      }

      for (int m = 0; m < rows; m++) {
         float sign = 1.0F;
         if (this.signs[m] != 0) {
            sign = -1.0F;
         }
         for (int i = 0; i < width; i++) {
            f[offset + width * m + i] += sign * 0.03125F * this.table[this.indices[m] * width + i];
         }
      }
   }
}
