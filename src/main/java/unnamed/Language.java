/*
 * Registry of languages keyed by a language code or a "lang-country" code in one static Hashtable.
 * Each constructor call registers its instance only if the key is free, so the first definition of
 * a code wins, while register overwrites and routes several Spanish country codes to one
 * Latin-American entry. forTag splits a locale tag and lookup resolves it, falling back from
 * "lang-country" to the bare language. The static block completes the table, then resolves the
 * device locale into AUTO.
 */
package unnamed;

import java.util.Hashtable;

public final class Language {
   /**
    * Must stay the first static field: static initializers run in textual order, and SPANISH just
    * below already registers itself in this table.
    */
   private static Hashtable byCode = new Hashtable();

   public static final Language SPANISH = define("es", "Spanish");
   /**
    * Registered by its constructor under es-us; the static block maps further country codes to
    * this same instance.
    */
   private static Language SPANISH_LATAM = create("es", "us", "Spanish-Latin America", true);
   public static final Language POLISH;
   public static final Language ENGLISH;
   public static final Language FRENCH;
   public static final Language GERMAN;
   public static final Language ITALIAN;
   public static final Language DUTCH;
   public static final Language RUSSIAN;
   public static final Language CHINESE;
   public static final Language AUTO;
   private String language;
   private String country;
   private String displayName;
   private boolean latinAmerica;

   private Language(final String lang, final String country, String displayName, final boolean isLatinAmerica) {
      this.language = lang;
      this.country = country;
      this.displayName = displayName;
      this.latinAmerica = isLatinAmerica;
      // Put-if-absent: a later instance with a key already in use is still created but left out of
      // the table.
      if (country != null) {
         if (!byCode.containsKey(new StringBuffer().append(lang).append("-").append(country).toString())) {
            byCode.put(new StringBuffer().append(lang).append("-").append(country).toString(), this);
         }
      } else if (!byCode.containsKey(lang)) {
         byCode.put(lang, this);
      }
   }

   /**
    * Unlike the constructor, this replaces any existing entry and returns the previous mapping or
    * null.
    */
   private static Language register(final String lang, final String country, final Language language) {
      if (country != null) {
         return (Language) byCode.put(new StringBuffer().append(lang).append("-").append(country).toString(), language);
      } else {
         return (Language) byCode.put(lang, language);
      }
   }

   public final String getCountry() {
      return this.country;
   }

   public final String getLanguage() {
      return this.language;
   }

   /**
    * Returns the flag given at construction; define always passes true and only the Arabic entry
    * passes false.
    */
   public final boolean isLatinAmerica() {
      return this.latinAmerica;
   }

   private static Language define(final String lang, final String displayName) {
      return create(lang, null, displayName, true);
   }

   private static Language create(final String lang, final String country, final String displayName, final boolean isLatinAmerica) {
      return new Language(lang, country, displayName, isLatinAmerica);
   }

   /**
    * A hyphenated tag is split as a two-letter language plus everything after the separator, e.g.
    * "pt-br" becomes lookup("pt", "br"); a tag without a hyphen is looked up whole.
    */
   public static Language forTag(final String tag) {
      return tag.indexOf("-") != -1
            ? lookup(tag.substring(0, 2), tag.substring(3))
            : lookup(tag, null);
   }

   public final int hashCode() {
      return (31 * (31 * (31 + (this.country == null ? 0 : this.country.hashCode())) + (this.language == null ? 0 : this.language.hashCode())) + (this.displayName == null ? 0 : this.displayName.hashCode()));
   }

   /**
    * Only language and country are compared, so display name and flag are ignored.
    */
   public final boolean equals(final Object obj) {
      if (this == obj) {
         return true;
      }
      if (obj == null) {
         return false;
      }
      if (this.getClass() != obj.getClass()) {
         return false;
      }

      final Language language = (Language) obj;
      if (this.language == null) {
         if (language.language != null) {
            return false;
         }
      } else if (!this.language.equals(language.language)) {
         return false;
      }

      if (this.country == null) {
         if (language.country != null) {
            return false;
         }
      } else if (!this.country.equals(language.country)) {
         return false;
      }

      return true;
   }

   private static Language lookup(final String tag, final String country) {
      if ("auto".equalsIgnoreCase(tag)) {
         return AUTO;
      }

      Language language;
      // An unregistered pair falls through to the bare language: "es-es" misses and resolves to
      // SPANISH, while "es-ar" hits the Latin-American entry and "zh-tw" its own.
      if (country != null) {
         if ((language = (Language) byCode.get(new StringBuffer().append(tag).append("-").append(country).toString())) != null) {
            return language;
         }
      } else if (tag.indexOf("-") != -1) {
         return (Language) byCode.get(tag.substring(0, 2));
      }

      return (Language) byCode.get(tag);
   }

   public final String toString() {
      return this.displayName;
   }

   static {
      register("es", "mx", SPANISH_LATAM);
      register("es", "cl", SPANISH_LATAM);
      register("es", "ar", SPANISH_LATAM);
      register("es", "ve", SPANISH_LATAM);
      register("es", "ec", SPANISH_LATAM);
      register("es", "pe", SPANISH_LATAM);
      register("es", "co", SPANISH_LATAM);
      register("es", "uy", SPANISH_LATAM);
      create("ar", null, "Arabic", false);
      POLISH = define("pl", "Polish");
      ENGLISH = define("en", "English");
      FRENCH = define("fr", "French");
      GERMAN = define("de", "German");
      ITALIAN = define("it", "Italian");
      DUTCH = define("nl", "Dutch");
      RUSSIAN = define("ru", "Russian");
      CHINESE = define("zh", "Chinese");
      create("zh", "tw", "Chinese-Taiwan", true);
      create("zh", "hk", "Chinese-Hong Kong", true);
      define("cs", "Czech");
      define("tr", "Turkish");
      define("sv", "Swedish");
      define("sk", "Slovak");
      define("pt", "Portuguese");
      create("pt", "br", "Portuguese-Brazil", true);
      define("el", "Greek");
      define("fi", "Finnish");
      define("da", "Danish");
      define("no", "Norwegian");
      define("hu", "Hungarian");
      define("ms", "Malay");
      define("id", "Indonesian");
      define("th", "Thai");
      define("vi", "Vietnamese");
      define("ko", "Korean");
      define("hr", "Croatian");
      define("bg", "Bulgarian");
      define("ro", "Romanian");
      define("sr", "Serbian");
      define("sl", "Slovene");
      define("mk", "Macedonian");
      define("ga", "Irish");

      Language lang;
      // The device locale is lowercased first; e.g. "en-US" becomes "en-us", misses, falls back to
      // "en", and a locale whose language is not registered leaves ENGLISH.
      if ((lang = forTag(System.getProperty("microedition.locale").toLowerCase())) == null) {
         lang = ENGLISH;
      }
      // AUTO is the same object as the matched language, so this suffix also changes that
      // constant's toString, e.g. ENGLISH then reads "English (AUTO)".
      lang.displayName = new StringBuffer().append(lang.displayName).append(" (AUTO)").toString();

      AUTO = lang;
   }
}
