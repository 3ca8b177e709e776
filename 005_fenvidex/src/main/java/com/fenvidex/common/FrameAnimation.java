/*
 * Steps a widget through one of two int frame sequences on a timer. Each call to animate() checks
 * the clock: while the widget is enabled and either focused or changed, and more than delay
 * milliseconds have passed, it advances frameIndex, wraps it to 0 at the end, and flags a repaint
 * so the caller can draw currentFrame(). setFocused and setChanged pick altFrames when set true
 * and frames when set false. Each also resets the index to 0, so it stays within the newly active
 * array.
 */
package com.fenvidex.common;

public abstract class FrameAnimation extends Widget {
    protected int[] frames, altFrames;
    private int[] activeFrames;
    protected int       frameIndex;
    protected long      delay;
    private long        lastFrameTime = 0;
    protected boolean   enabled       = true;
    private boolean     reversed      = false;
    
    public FrameAnimation(int[] frames, int[] altFrames, long delay) {
        this.setEnabled(true);
        setFrames(frames, altFrames);
        this.delay = delay;
    }
    
    // advances to the next frame once the delay has passed; returns true when the frame changed
    public final boolean animate() {
        if (this.isAnimating()) {
            // The test is strictly greater, so with delay 100 the next frame needs at least 101
            // ms. lastFrameTime starts at 0, so the first qualifying call advances at once.
            if (System.currentTimeMillis() - lastFrameTime > delay) {
                // With 4 frames, index 3 wraps back to 0.
                if (frameIndex + 1 >= activeFrames.length) {
                    frameIndex = 0;
                } else {
                    frameIndex++;
                }
                lastFrameTime = System.currentTimeMillis();
                setNeedsRepaint(true);
                return true;
            }
        }
        return false;
    }
    
    public final void setFrames(int[] frames, int[] altFrames) {
        this.frames = frames;
        this.altFrames = altFrames;
        if (isFocused()) {
            this.activeFrames = altFrames;
        } else {
            this.activeFrames = frames;
        }
        frameIndex = 0;
    }
    
    public final int currentFrame() {
        return (activeFrames[frameIndex]);
    }
    
    public void setFocused(boolean focused) {
        // Returning early keeps a repeated setFocused from resetting the frame index.
        if (focused == isFocused()) return;
        super.setFocused(focused);
        if (focused) {
            activeFrames = altFrames;
        } else {
            this.activeFrames = frames;
        }
        setNeedsRepaint(true);
        frameIndex = 0;
    }
    
    /**
     * There is no early return, so each call resets the index even when the state is unchanged.
     */
    public void setChanged(boolean changed) {
        super.setChanged(changed);
        if (changed) {
            activeFrames = altFrames;
        } else {
            activeFrames = frames;
        }
        frameIndex = 0;
    }
    
    public boolean isAnimating() {
        if (enabled && (isChanged() || isFocused())) return true;
        return false;
    }
    
    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
    
    public final boolean isReversed() {
        return reversed;
    }
}
