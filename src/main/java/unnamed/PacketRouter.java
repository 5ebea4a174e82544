/*
 * Maps server responses to work registered earlier under the same request id. It keeps four static
 * tables, one each for callbacks, contacts, group names and pending history elements, filled by
 * the static register methods and shared by every instance. handleResponse checks type and status
 * in a fixed order, and the first matching case decides the outcome. The per-instance session must
 * be set through setSession before a type 12 response with status 0 or 6 arrives.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

public final class PacketRouter {
   private static final Hashtable callbacks = new Hashtable();
   private static final Hashtable responseHandlers = new Hashtable();
   private static final Hashtable groupNames = new Hashtable();
   private static final Hashtable pendingPackets = new Hashtable();
   private static final ChatRoomRegistry registry = ChatRoomRegistry.getInstance();
   private ProtocolSession session;

   /**
    * The order decides the outcome. Type 17 is ignored. Type 16 only reports a nonzero status.
    * Type 12 with status 0 or 6 marks the session ready. Status 8 ends a history request. Group
    * errors for types 1 and 2 come before everything else. For example, type 1 with status 13 for
    * a group already in the registry shows a notice instead of an error.
    */
   public final void handleResponse(HttpMessage packet, int type, int status, int id) {
      if (type == 17) {
         return;
      }

      if (type == 16) {
         if (status == 0) {
            return;
         } else {
            Notifier.showError(StatusCode.ofServerResponse(status));
            return;
         }
      }

      if (type == 12 && (status == 0 || status == 6)) {
         if (status == 6) {
            Notifier.showError(StatusCode.ofServerResponse(status));
         }

         this.session.markReady();
         return;
      }

      // Status 8 ends the history request registered for this id and drops the pending entry, whatever the
      // type.
      if (status == 8) {
         Element element;
         // The int id is boxed as a Long to match the keys the register methods store.
         if ((element = (Element) pendingPackets.remove(new Long(id))) != null) {
            MediaManager.getInstance().endHistoryRequest(element);
         }

         return;
      }

      if (type == 1 && status == 0) {
         return;
      }

      // An error is reported only when a non-empty group name was registered for the id. The group
      // entry is not removed here.
      if ((type == 2 || type == 1) && status != 0) {
         String group;
         if ((group = (String) groupNames.get(new Long(id))) != null && group.length() > 0) {
            if (status == 13 && type == 1) {
               if (registry.rooms.containsLabel(group)) {
                  Notifier.dispatchNotice("You are already a member of the group " + group + ".");
               }

               return;
            }

            Notifier.showError(StatusCode.ofServerResponse(status));
            return;
         }
         return;
      }

      // Only the cases above run without a packet.
      if (packet == null) {
         System.out.println("WARN: sent packet response is null");
         return;
      }

      // For other types, a successful type 8 resets its contact's state to 0. Statuses 0 and 4 are
      // silent, and any other status is shown as a server error.
      if (type != 11 && type != 15 && type != 14) {
         if (type == 16 && status == 0) {
            return;
         }

         if (type == 16) {
            Notifier.showError(StatusCode.ofServerResponse(status));
            this.session.logoff();
            return;
         }

         if (type == 8 && status == 0) {
            Contact account;
            if ((account = (Contact) responseHandlers.remove(new Long(id))) != null) {
               account.setState(0);
            }

            return;
         }

         if (status != 0 && status != 4) {
            Notifier.showError(StatusCode.ofServerResponse(status));
         }


      } else {
         // Types 11, 14 and 15 share this path. The contact is removed for any status, but the
         // callback is removed only after it has been invoked. A type 14 failure shows an error
         // and leaves the callback registered.
         Callback callback = (Callback) callbacks.get(new Long(id));
         Contact account = (Contact) responseHandlers.remove(new Long(id));
         if (status == 0 || status == 4) {
            if (callback != null) {
               callback.onSuccess();
               callbacks.remove(new Long(id));
            }

            if (account != null) {
               account.setState(0);
            }

            return;
         }

         if (type == 14 && status != 0 && status != 4) {
            Notifier.showError(StatusCode.ofServerResponse(status));
            return;
         }

         if (callback != null) {
            callback.onFailure();
            callbacks.remove(new Long(id));
         }
      }
   }

   /**
    * A null callback or a negative id is ignored, and a second callback for the same id replaces
    * the first.
    */
   public static void registerCallback(Callback callback, long id) {
      if (callback != null && id >= 0L) {
         callbacks.put(new Long(id), callback);
      }
   }

   /**
    * Every waiting callback is told it failed before the table is emptied.
    */
   public static void releaseCallbacks() {
      Enumeration elements = callbacks.elements();

      while(elements.hasMoreElements()) {
         Callback callback = (Callback)elements.nextElement();
         callback.onFailure();
      }

      callbacks.clear();
   }

   /**
    * Hashtable.put throws NullPointerException when the element is null.
    */
   public static void registerPending(Element element, long id) {
      pendingPackets.put(new Long(id), element);
   }

   public static void registerHandler(Contact account, long id) {
      if (id < 0L) {
         return;
      }

      // contains searches the values, so a contact already stored under any id is not added again.
      if (!responseHandlers.contains(account)) {
         responseHandlers.put(new Long(id), account);
      }
   }

   public final void setSession(ProtocolSession session) {
      this.session = session;
   }

   /**
    * Null or empty names and negative ids are ignored.
    */
   public static void registerGroup(String group, long id) {
      if (group != null && group.length() > 0 && id >= 0L) {
         groupNames.put(new Long(id), group);
      }
   }
}
