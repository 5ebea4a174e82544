package unnamed;

/** Math that CLDC 1.1 lacks. */
public final class MathUtil {

   /**
    * Returns e to the power x (CLDC has no Math.exp): x is halved until it is below 1/2, the
    * power series is summed, and the sum is squared once per halving.
    */
   public static double exp(double x) {
      int halvings = 0;
      while (x > 0.5 || x < -0.5) {
         x /= 2;
         halvings++;
      }
      double sum = 1;
      double term = 1;
      // Eleven terms; with |x| no more than 1/2, the first term left out is below 1e-12, and each
      // squaring doubles the relative error.
      for (int i = 1; i < 12; i++) {
         term *= x / i;
         sum += term;
      }
      while (halvings-- > 0) {
         sum *= sum;
      }
      return sum;
   }
}
