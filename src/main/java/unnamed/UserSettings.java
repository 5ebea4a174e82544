/*
 * Singleton over the "userprofile" preference store. Every setter writes one key and saves the
 * store at once, and every getter catches any store exception and returns a default instead. The
 * password is also cached in memory, so it survives when the user chooses not to persist it, and
 * savePassword can write it later.
 */
package unnamed;

public final class UserSettings {
   private static UserSettings instance = new UserSettings();
   /**
    * Must precede password: field initializers run in order, and loadPassword reads this store.
    */
   private RecordStorePrefs store = new RecordStorePrefs("userprofile");
   private String password = this.loadPassword();

   private UserSettings() {
   }

   public static UserSettings getInstance() {
      return instance;
   }

   /**
    * Wipes username and password from store and memory and also turns auto sign-in off.
    */
   public final void clearCredentials() {
      this.store.putString("username", null);
      this.store.putString("password", null);
      this.password = null;
      this.store.putBoolean("sa", false);
      this.store.save();
   }

   public final void saveCredentials(final String username, final String password, final boolean savePassword) {
      this.store.putString("username", username);
      // The password is always cached, but it is stored only when savePassword is true; otherwise
      // the stored copy is cleared.
      this.password = password;

      if (savePassword) {
         this.store.putString("password", password);
      } else {
         this.store.putString("password", null);
      }

      this.store.save();
   }

   public final void savePassword(final boolean savePassword) {
      if (savePassword) {
         // Persists the cached password, which is null after clearCredentials.
         this.store.putString("password", this.password);
      } else {
         this.store.putString("password", null);
      }

      this.store.save();
   }

   public final String loadPassword() {
      try {
         return this.store.getString("password");
      } catch (Exception ignored) {
         return null;
      }
   }

   public final void setOnlineStatus(Status status) {
      // Stored as the status code; getOnlineStatus maps it back and falls back to the online
      // status when reading fails.
      this.store.putInt("onst", status.getCode());
      this.store.save();
   }

   public final Status getOnlineStatus() {
      try {
         return Status.fromCode(this.store.getInt("onst"));
      } catch (Exception ignored) {
         return PresenceStatus.onlineStatus;
      }
   }

   public final boolean isSpamFilter() {
      try {
         return this.store.getBoolean("spamfilter");
      } catch (Exception ignored) {
         return false;
      }
   }

   public final void setSpamFilter(boolean spam) {
      this.store.putBoolean("spamfilter", spam);
      this.store.save();
   }

   public final void setAutoAudio(boolean auto) {
      this.store.putBoolean("autoaudio", auto);
      this.store.save();
   }

   /**
    * Missing keys fall back to defaults: audio and beep on, spam filter and auto sign-in off.
    */
   public final boolean isAutoAudio() {
      try {
         return this.store.getBoolean("autoaudio");
      } catch (Exception ignored) {
         return true;
      }
   }

   public final boolean isBeep() {
      try {
         // Key bm decides whether SubscriptionListener plays a sound or vibrates for a new
         // message.
         return this.store.getBoolean("bm");
      } catch (Exception ignored) {
         return true;
      }
   }

   public final void setBeep(boolean on) {
      this.store.putBoolean("bm", on);
      this.store.save();
   }

   public final String getUsername() {
      try {
         return this.store.getString("username");
      } catch (Exception ignored) {
         return null;
      }
   }

   public final void setAutoSignIn(boolean autoSignIn) {
      this.store.putBoolean("sa", autoSignIn);
      this.store.save();
   }

   public final boolean isAutoSignIn() {
      try {
         return this.store.getBoolean("sa");
      } catch (Exception ignored) {
         return false;
      }
   }
}
