/*
 * Background thread that carries a scroll on after a drag, driven by velocity in pixels per
 * millisecond. While velocity is zero it waits on its own monitor, so another thread must set
 * velocity and call notify to start it. Each pass moves the target by elapsed time times velocity,
 * measured from the drag origin. Velocity then decays toward zero by 0.001 per millisecond.
 * Scrolling stops when the position would leave the content's bounds.
 */
package unnamed;

final class ScrollAnimator extends Thread
{
    long previousTime;
    long lastTime;
    PanelLink target;
    int sampleCount;
    int lastY;
    int previousY;
    double velocity;

    public ScrollAnimator()
    {
        velocity = 0.0D;
        // The thread starts before target is assigned; run checks target for null before using it.
        start();
    }

    public final void reset()
    {
        sampleCount = 0;
        velocity = 0.0D;
        target.repaint();
    }

    public final void run()
    {
        long last = -1L;
        int offset = -1;
        do
        {
            if(velocity == 0.0D)
            {
                synchronized(this)
                {
                    try
                    {
                        wait();
                    }
                    catch(Exception exception)
                    {
                        exception.printStackTrace();
                    }
                }
                last = System.currentTimeMillis();
                // After each wake-up, timing restarts now and the offset restarts from lastY.
                offset = lastY;
            }
            if(target != null && velocity != 0.0D)
            {
                long now = System.currentTimeMillis();
                long timeDelta = now - last;
                // Example: velocity 0.5 over 20 ms moves the offset by 10 pixels.
                int newOffset = offset + (int)((double)(now - last) * velocity);
                // The new position must stay between 0 and the content height minus the visible
                // height. Otherwise velocity is zeroed and the thread goes back to waiting.
                if(PanelLink.getDragOrigin(target) - newOffset >= 0 && (PanelLink.getDragOrigin(target) - newOffset <= target.content.height - target.height))
                {
                    target.scrollTo(PanelLink.getDragOrigin(target) - newOffset, 16);
                    // velocity decays towards zero over time
                    if(velocity > 0.0D)
                    {
                        // Example: velocity 0.5 after 20 ms becomes 0.48; it is clamped at 0 so it
                        // never changes sign.
                        velocity -= (double)timeDelta * 0.001D;
                        if(velocity < 0.0D)
                        {
                            velocity = 0.0D;
                        }
                    } else
                    {
                        velocity += (double)timeDelta * 0.001D;
                        if(velocity > 0.0D)
                        {
                            velocity = 0.0D;
                        }
                    }
                    target.repaint();
                    offset = newOffset;
                    last = now;
                } else
                {
                    velocity = 0.0D;
                    target.repaint();
                }
            }
            // The loop never blocks while moving, so yield lets other threads run between steps.
            Thread.yield();
        } while(true);
    }
}
