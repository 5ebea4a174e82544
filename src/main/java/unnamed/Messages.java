/*
 * Loads the message texts for a language and an optional country from a properties resource, and
 * looks texts up by key with {0} and {1} filled from arguments; lookups read the static bundle
 * that load sets.
 */
package unnamed;

import java.io.IOException;

public final class Messages {
   private static String language;
   private static String country;
   public static StringResolver bundle;
   public RadioItem selectedItem;

   public static void load(String language, String country) throws IOException {
      // Reloads only when either code differs by reference from the loaded one; "de" with "AT"
      // opens "/props/messages_de_AT.properties".
      if (language != Messages.language || country != Messages.country) {
         PropertyResource property = new PropertyResource();
         StringBuffer path;
         (path = new StringBuffer("/props/messages_")).append(language);
         if (country != null) {
            path.append("_");
            path.append(country);
         }

         path.append(".properties");
         property.loader = PropertyFilter.open(path.toString());
         bundle = property;
         Messages.language = language;
         Messages.country = country;
      }

   }

   public static String getIndexedMessage(String key, int index) {
      String message;
      // The indexed key, such as "rank.3", is tried first, then the plain key; both get the index
      // as {0}.
      if ((message = getMessage(key + "." + index, String.valueOf(index))) == null) {
         message = getMessage(key, String.valueOf(index));
      }

      return message;
   }

   public static String getMessage(String key, String arg0) {
      return formatMessage(key, arg0, null);
   }

   public static String formatMessage(String key, String arg0, String arg1) {
      int index = 0;
      String[] args = new String[]{arg0, arg1, null, null, null, null};
      String[] placeholders = new String[]{"{0}", "{1}", "{2}", "{3}", "{4}", "{5}"};
      String text;
      if ((text = bundle.get(key)) == null) {
         return null;
      } else {
         while(true) {
            int pos;
            do {
               if (index >= args.length) {
                  return text;
               }

               // Replaces only the first occurrence, and a null argument leaves its placeholder;
               // "Hi {0}!" with "Ann" gives "Hi Ann!".
               if (args[index] != null && (pos = text.indexOf(placeholders[index])) != -1) {
                  text = text.substring(0, pos) + args[index] + text.substring(pos + 3);
               }

               ++index;
            } while(true);
         }
      }
   }
}
