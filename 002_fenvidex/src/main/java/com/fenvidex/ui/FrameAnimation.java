/*
 * Cycles an index through one of two frame arrays for an animated widget. It uses the alternate
 * array while the widget is active or selected, and the normal one otherwise. isLocked acts as the
 * tick: when animation is enabled, the widget is active or selected, and more than frameDelay
 * milliseconds have passed, it advances the index with wraparound and marks the widget dirty.
 * getCurrentFrame then returns the frame value at that index.
 */
package com.fenvidex.ui;

public abstract class FrameAnimation extends Widget
{
    private int[] frames;
    private int[] altFrames;
    /**
     * The array currently being stepped through; it always points at either frames or altFrames,
     * and frameIndex indexes into it.
     */
    private int[] currentFrames;

    private int frameIndex;
    private long frameDelay;
    private long lastFrameTime = 0L;
    private boolean animationEnabled = true;
    private boolean reversed = false;

    public FrameAnimation(int[] frames, int[] altFrames, long delay)
    {
        animationEnabled = true;
        this.frames = frames;
        this.altFrames = altFrames;
        if (isActive())
        {
            currentFrames = this.altFrames;
        }
        else
        {
            currentFrames = this.frames;
        }
        frameIndex = 0;
        frameDelay = delay;
    }

    public final boolean isLocked()
    {
        boolean locked = (animationEnabled) && ((isSelected()) || (isActive()));
        // Advances at most one frame per call, so the delay is a minimum gap between frames, and
        // the call returns true only on the calls that advanced.
        if ((locked) && (System.currentTimeMillis() - lastFrameTime > frameDelay))
        {
            // With three frames, index 2 wraps to 0 instead of going to 3.
            if (frameIndex + 1 >= currentFrames.length)
            {
                frameIndex = 0;
            }
            else
            {
                frameIndex += 1;
            }
            lastFrameTime = System.currentTimeMillis();
            setDirty(true);
            return true;
        }
        return false;
    }

    public final int getCurrentFrame()
    {
        return currentFrames[frameIndex];
    }

    public void setActive(boolean active)
    {
        // Returning early keeps the current frame when the state does not change; a real switch
        // restarts at frame 0 because the other array may be shorter.
        if (active == isActive())
        {
            return;
        }
        super.setActive(active);
        if (active)
        {
            currentFrames = altFrames;
        }
        else
        {
            currentFrames = frames;
        }
        setDirty(true);
        frameIndex = 0;
    }

    public void setSelected(boolean selected)
    {
        super.setSelected(selected);
        if (selected)
        {
            currentFrames = altFrames;
        }
        else
        {
            currentFrames = frames;
        }
        frameIndex = 0;
    }

    public final void setEnabled(boolean enabled)
    {
        animationEnabled = enabled;
    }
}
