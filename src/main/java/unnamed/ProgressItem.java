package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Shows a progress bar with an icon
 */
final class ProgressItem extends Widget2 {

    private int barY; // The Y coordinate of the icon
    private int textY; // The Y coordinate of the bar
    private int barWidth; // The width of the bar
    private Icon iconItem; // The icon shown above the bar

    private Icon fillImage; // The background of the bar
    private Icon progressImage; // The filled part of the bar

    private int barX; // The X coordinate of the bar
    private final ProgressScreen progressHost; // Supplies the progress state

    /**
     * Creates a new <code>ProgressItem</code> that shows the progress bar
     * and an icon.
     *
     * @param progressHost the <code>ProgressHost</code> which holds the
     * progress status
     */
    public ProgressItem(ProgressScreen progressHost) {
        this.progressHost = progressHost;

        iconItem = Resources.splashLogo;
        fillImage = Resources.progressBackground;
        progressImage = Resources.progressBar;

        setColor(7, 0x3F3F3F);
        setColor(6, 0xFFFFFF);
    }

    protected final void layoutContents() {
        // The bar spans three quarters of the width and is centred; at a width of 240 it is 180
        // pixels wide, starting at x = 30.
        barWidth = (int) (getWidth() * 0.75);
        barX = (getWidth() - barWidth) / 2;
        barY = height / 2 - iconItem.getHeight() / 2;
        // textY is where the bar is drawn, 3 pixels below the icon.
        textY = barY + iconItem.getHeight() + 3;
    }

    protected final void paintContent(Graphics canvas) {
        //Draw the icon and, while processing, the progress bar
        final Image image = iconItem.getImage();
        if (!progressHost.closeOnFinish) {
            if (image != null) {
                canvas.drawImage(iconItem.getImage(), getWidth() / 2, barY, Graphics.HCENTER | Graphics.TOP);
            }
        } else {
            if (image != null) {
                canvas.drawImage(iconItem.getImage(), getWidth() / 2, barY, Graphics.HCENTER | Graphics.TOP);
            }
            GraphicsUtil.drawThreePartHorizontal(canvas, fillImage.getImage(), barX, textY, barWidth);
            // The filled part is drawn only when it is wider than the fill image itself, so very
            // small progress values show an empty bar.
            if ((int) (barWidth * (progressHost.progress / 100.0)) > progressImage.getWidth()) {
                GraphicsUtil.drawThreePartHorizontal(canvas, progressImage.getImage(),
                    SessionHolder.current.mirrored ? barX + barWidth - (int) (barWidth * (progressHost.progress / 100.0)) : barX,
                    textY,
                    (int) (barWidth * (progressHost.progress / 100.0)));
            }
        }
    }
}
