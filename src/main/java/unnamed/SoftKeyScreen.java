/*
 * Draws a non-focusable soft-key bar whose subclasses supply the left and right commands, and
 * forwards a chosen command to the screen of the root panel.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

public abstract class SoftKeyScreen extends Component {
  static final Command selectCommand = new Command("Select", Command.OK, 1);

  public abstract void onShow();

  public abstract Command getLeftCommand();

  public abstract Command getRightCommand();

  public abstract void setRightCommand(Command cmd);

  public SoftKeyScreen() {
    setFocusable(false);
  }

  public void onChildFocus(Component target) {}

  public final void fireCommand(Command cmd) {
    // Calls the root panel's screen as its own command listener, passing the screen itself as the
    // source.
    LayeredPanel panel = getRoot();
    Screen screen = panel.screen;
    screen.commandAction(cmd, screen);
  }

  public boolean isInteractive() {
    return false;
  }

  // Draws the soft-key bar with the left and right command labels
  protected void paintComponent(Graphics g) {
    GraphicsUtil.fillGradient(
        g, 0, this.width, 0, super.height, 0xd8d8da, 0xa0a4a8);

    g.setColor(0x111111);
    g.drawLine(0, 0, this.width, 0);

    g.setColor(0);

    g.drawLine(1, 1, this.width, 1);
    g.setColor(0);
    // Each label is limited to half the bar, the left one from x 2 and the right from the middle
    // plus 2, and is vertically centered: height 20 with line height 14 puts the text top at 3.
    if (getLeftCommand() != null) {
      GraphicsUtil.drawFittedText(
          g,
          font,
          getLeftCommand().getLabel(),
          2,
          (super.height - font.getLineHeight()) / 2,
          this.width / 2,
          48);
    }
    if (getRightCommand() != null) {
      GraphicsUtil.drawFittedText(
          g,
          font,
          getRightCommand().getLabel(),
          this.width / 2 + 2,
          (super.height - font.getLineHeight()) / 2,
          this.width / 2,
          48);
    }
  }
}
