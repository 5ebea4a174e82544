package unnamed;

import java.util.Hashtable;

/**
 * Looks up strings by key.
 */
public class StringResolver {

   /**
    * Returns null for any key not present; stored values must be Strings.
    */
   public String get(String key) {
      return (String) entries.get(key);
   }

   private Hashtable entries = new Hashtable();
}
