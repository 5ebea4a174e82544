/*
 * Implements a focusable button that either captures a camera image or starts and stops
 * push-to-talk recording. Key events and pointer id 1 both lead into handleAction, which acts only
 * when no command is attached; unsupported devices get an alert instead. The recording flag, which
 * picks the focused color in paintContent, is changed by the recorder callbacks, and only the
 * audio mode registers with the recorder in onShow.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

public final class MediaCaptureItem extends Component
    implements ConnectionListener, FormListener, KeyEventListener {
  private boolean supported;
  private Icon icon;
  private Icon activeIcon;
  private Icon idleIcon;
  public boolean recording;
  public SessionCallback camera;
  // 1: audio push-to-talk, 2: camera
  private int mode;

  public MediaCaptureItem(boolean supported, int mode) {
    this.activeIcon = Resources.buttonPressed;
    this.idleIcon = Resources.buttonNormal;
    // mode stays 0 while init() runs and takes the argument value only at the end of the
    // constructor.
    this.mode = 0;

    this.supported = supported;

    // Only modes 1 and 2 assign an icon.
    if (mode == 1) {
      this.icon = Resources.microphoneButton;
    } else if (mode == 2) {
      this.icon = Resources.cameraButton;
    }

    this.setColor(7, 0);
    this.fontSize = 1;
    this.init();
    this.mode = mode;
  }

  public final void onShow() {
    this.addListener((KeyEventListener) this);
    this.addListener((FormListener) this);
    if (this.mode == 1) {
      VoiceRecorder.getInstance().addListener(this);
    }
  }

  public final void onEvent(KeyEventData event) {
    this.handleAction(event.gameAction, false, event.command);
  }

  public final void onPointerEvent(TouchPoint event) {
    // Only pointer id 1 triggers, mapped to FIRE, the game action the key path uses.
    if (event.pointerId == 1) {
      this.handleAction(Canvas.FIRE, true, null);
    }
  }

  private void handleAction(int gameAction, boolean fromPointer, Command cmd) {
    // Camera mode: when supported, FIRE or a pointer tap captures and other actions do nothing;
    // when unsupported, any command-less event shows the not-available alert.
    if (this.mode == 2 && cmd == null) {
      if (this.supported) {
        if (gameAction == Canvas.FIRE || fromPointer) {
          this.camera.capture();
          return;
        }
      } else {
        Alerts.show(
            Messages.bundle.get("cameraError"), Messages.bundle.get("msgNotAvailableOnDevice"));
        return;
      }

    } else if (this.mode == 1) {
      if (cmd == null && (gameAction == Canvas.FIRE || fromPointer)) {
        if (this.supported == true) {
          // While recording, a press waits half a second on the calling thread and then stops the
          // recorder.
          if (this.recording) {
            try {
              Thread.sleep(500L);
            } catch (Exception ignored) {
            }
            VoiceRecorder.getInstance().stopRecording(true);
          } else {
            VoiceRecorder r = VoiceRecorder.getInstance();
            r.cancelled = false;
            // A new starter thread is launched only if none is alive and no start is pending;
            // pending is raised before start, so presses while a start is pending launch nothing.
            if (r.starter == null || !r.starter.isAlive()) {
              if (r.pending == false) {
                r.pending = true;
                r.starter = new RecordStarter(r);
                r.starter.start();
              }
            }
          }
          this.repaint();
          return;
        }
        Alerts.show(
            Messages.bundle.get("audioPushToTalk"),
            Messages.bundle.get("msgNotAvailableOnDevice"));
        return;
      } else if (this.recording) {
        this.repaint();
      }
    }

    return;
  }

  public final void onError(Throwable t) {
    this.recording = false;
    this.repaint();
  }

  public final void onConnected(RecorderBase recorderClass) {
    this.recording = false;
    this.repaint();
  }

  /**
   * Within this class only onClosed sets recording to true; the other three recorder callbacks
   * clear it.
   */
  public final void onClosed() {
    this.recording = true;
    this.repaint();
  }

  public final void onRetry() {
    this.recording = false;
    this.repaint();
  }

  protected final void paintBackground(Graphics g) {
    super.paintBackground(g);
    Icon bg = this.idleIcon;

    boolean focused = this.isFocused();

    // The pressed art wins over the focused art. On a touch-only screen, a focused but unpressed
    // button keeps the idle art.
    if (focused) {
      if (this.isPressed()) {
        bg = this.activeIcon;
      } else if (!AppConfig.isTouchOnly()) {
        bg = Resources.buttonFocused;
      }
    }

    bg.paint(g, this.width, super.height);
  }

  protected final void paintContent(Graphics g) {
    g.drawImage(
        this.icon.getImage(),
        getWidth() / 2,
        getHeight() / 2,
        Graphics.HCENTER | Graphics.VCENTER);

    if (this.isFocused()) {
      if (!this.recording) {
        g.setColor(0x3f3f3f);
      } else {
        g.setColor(0xcc0033);
      }
    }
  }
}
