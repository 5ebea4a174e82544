/*
 * A thread that starts itself when constructed and reports progress to every media track according
 * to the shared mode. Mode -1 parks it until setMode notifies it. Mode 1 sends progress 1, and
 * mode 2 sends progress 2 only while a player exists. Each pass waits at most 100 ms. The initial
 * mode 0 matches neither active case, so the thread just wakes and loops.
 */
package unnamed;

final class UpdateThread extends Thread {
   private int mode;

   public UpdateThread() {
      this.start();
   }

   public final void setMode(int mode) {
      this.mode = mode;
      // notify requires holding the monitor; without it, it would throw
      // IllegalMonitorStateException.
      synchronized(this) {
         this.notify();
      }
   }

   /**
    * In mode 2, sends each track one last progress 2, then parks the thread by setting mode -1.
    */
   public final void stopPlayback() {
      if (this.mode == 2) {
         for(int i = 0; i < MediaSession.getTracks().size(); ++i) {
            if (MediaSession.getPlayer() != null) {
               Track track = (Track) MediaSession.getTracks().elementAt(i);
               MediaSession.getPlayer().getDuration();
               MediaSession.getPlayer().getDuration();
               track.onProgress(2);
            }
         }
      }

      this.setMode(-1);
   }

   public final void run() {
      while(true) {
         try {
            synchronized(this) {
               // Mode -1 waits with no timeout until setMode calls notify. Other modes wait 100
               // ms, which sets the polling interval.
               if (this.mode == -1) {
                  try {
                     this.wait();
                  } catch (Exception e) {
                  }
               } else {
                  try {
                     this.wait(100L);
                  } catch (Exception e) {
                  }
               }
            }

            // The mode is read again after waking, because setMode may have changed it while the
            // thread was waiting.
            if (this.mode == -1) {
               continue;
            }

            int i;
            Track track;
            if (this.mode == 1) {
               for(i = 0; i < MediaSession.getTracks().size(); ++i) {
                  track = (Track) MediaSession.getTracks().elementAt(i);
                  track.onProgress(1);
               }
               continue;
            }

            if (this.mode == 2) {
               for(i = 0; i < MediaSession.getTracks().size(); ++i) {
                  if (MediaSession.getPlayer() != null) {
                     track = (Track) MediaSession.getTracks().elementAt(i);
                     MediaSession.getPlayer().getDuration();
                     MediaSession.getPlayer().getMediaTime();
                     track.onProgress(2);
                  }
               }
            }
         } catch (Exception e) {
            e.printStackTrace();
         }
      }
   }
}
