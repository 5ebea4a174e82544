/*
 * Thread that, once started, calls onCancel on its ContactList off the caller's thread.
 */
package unnamed;

final class WorkerThread extends Thread {
      private final ContactList target;

      WorkerThread(ContactList target) {
        this.target = target;
      }

      public final void run() {
        target.onCancel();
      }
    }
