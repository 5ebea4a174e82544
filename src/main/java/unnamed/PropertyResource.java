/*
 * Looks up string values by key through the loader, which must be assigned before get is called.
 */
package unnamed;

public final class PropertyResource extends StringResolver {
   PropertyFilter loader;

   PropertyResource() {
   }

   public final String get(String key) {
      return this.loader.getProperty(key);
   }
}
