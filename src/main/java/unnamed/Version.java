/*
 * Splits on the first two dots; null, a string without a dot or a parse error keeps the remaining
 * numbers at zero, while numbers parsed before an error stay set.
 */
package unnamed;

/**
 * Parses a dotted version string into major, minor and patch numbers.
 */

public final class Version {

  public int major = 0;
  public int minor = 0;
  public int patch = 0;

  public Version(String value) {
    try {
      if (value != null) {
        int first = value.indexOf('.');
        int second = value.indexOf('.', first + 1);
        // Example: "2.5.1" gives 2, 5, 1; "3.4" gives 3, 4, 0; "7" and ".5" give 0, 0, 0.
        if (first > 0) {
          major = Integer.parseInt(value.substring(0, first));
          if (second > 0) {
            minor = Integer.parseInt(value.substring(first + 1, second));
            patch = Integer.parseInt(value.substring(second + 1));
          } else {
            minor = Integer.parseInt(value.substring(first + 1));
            patch = 0;
          }
        }
      }
    } catch (Exception ignore) { }
  }

  public final String toString() {
    return major + "." + minor + "." + patch;
  }
}
