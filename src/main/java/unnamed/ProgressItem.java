package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Shows a progress bar with an icon
 */
final class ProgressItem extends Component {

    private int iconY; // The Y coordinate of the icon
    private int barY; // The Y coordinate of the bar
    private int barWidth; // The width of the bar
    private Icon icon; // The icon shown above the bar

    private Icon barBackground; // The background of the bar
    private Icon barFill; // The filled part of the bar

    private int barX; // The X coordinate of the bar
    private final ProgressScreen screen; // Supplies the progress state

    /**
     * Creates a new <code>ProgressItem</code> that shows the progress bar
     * and an icon.
     *
     * @param screen the <code>ProgressScreen</code> which holds the
     * progress status
     */
    public ProgressItem(ProgressScreen screen) {
        this.screen = screen;

        icon = Resources.splashLogo;
        barBackground = Resources.progressBackground;
        barFill = Resources.progressBar;

        setColor(7, 0x3F3F3F);
        setColor(6, 0xFFFFFF);
    }

    protected final void layoutContents() {
        // The bar spans three quarters of the width and is centred; at a width of 240 it is 180
        // pixels wide, starting at x = 30.
        barWidth = (int) (getWidth() * 0.75);
        barX = (getWidth() - barWidth) / 2;
        iconY = height / 2 - icon.getHeight() / 2;
        // barY is where the bar is drawn, 3 pixels below the icon.
        barY = iconY + icon.getHeight() + 3;
    }

    protected final void paintContent(Graphics canvas) {
        //Draw the icon and, while processing, the progress bar
        final Image image = icon.getImage();
        if (!screen.showBar) {
            if (image != null) {
                canvas.drawImage(icon.getImage(), getWidth() / 2, iconY, Graphics.HCENTER | Graphics.TOP);
            }
        } else {
            if (image != null) {
                canvas.drawImage(icon.getImage(), getWidth() / 2, iconY, Graphics.HCENTER | Graphics.TOP);
            }
            GraphicsUtil.drawThreePartHorizontal(canvas, barBackground.getImage(), barX, barY, barWidth);
            // The filled part is drawn only when it is wider than the fill image itself, so very
            // small progress values show an empty bar.
            if ((int) (barWidth * (screen.progress / 100.0)) > barFill.getWidth()) {
                GraphicsUtil.drawThreePartHorizontal(canvas, barFill.getImage(),
                    SessionHolder.current.mirrored ? barX + barWidth - (int) (barWidth * (screen.progress / 100.0)) : barX,
                    barY,
                    (int) (barWidth * (screen.progress / 100.0)));
            }
        }
    }
}
