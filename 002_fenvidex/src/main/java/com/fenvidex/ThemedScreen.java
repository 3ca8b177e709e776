/*
 * Draws a nine-patch background behind each soft-key label before the base Screen paints the
 * labels, using BackdropScreen.softKeyY as the y position. The left key's background is drawn only
 * while host input is disabled. For the right key: when input is enabled but not dismissable it is
 * skipped, when enabled and dismissable it is drawn, and otherwise it is drawn only if the first
 * right label is non-empty.
 */
package com.fenvidex;

import com.fenvidex.ui.FrameBox;
import com.fenvidex.ui.Frames;
import com.fenvidex.ui.Screen;

import javax.microedition.lcdui.Graphics;

public abstract class ThemedScreen extends Screen {
    public void paintSoftKeys(Graphics g) {
        if (leftLabels != null && !this.host.input.isEnabled()) {
            Frames.drawNinePatch(g, FrameBox.leftSoftKeyX, BackdropScreen.softKeyY, FrameBox.softKeyWidth, FrameBox.softKeyHeight, "/skBg.png", 0xFFFFFFFF);
            super.paintSoftKeys(g);
        }
        if (this.host.input.isEnabled() && !this.host.input.isDismissable()) {
            return;
        }
        if (this.host.input.isEnabled() && this.host.input.isDismissable()) {
            Frames.drawNinePatch(g, FrameBox.rightSoftKeyX, BackdropScreen.softKeyY, FrameBox.softKeyWidth, FrameBox.softKeyHeight, "/skBg.png", 0xFFFFFFFF);
            super.paintSoftKeys(g);
        } else if (this.rightLabels != null && this.rightLabels[0] != null && !this.rightLabels[0].equals("")) {
            Frames.drawNinePatch(g, FrameBox.rightSoftKeyX, BackdropScreen.softKeyY, FrameBox.softKeyWidth, FrameBox.softKeyHeight, "/skBg.png", 0xFFFFFFFF);
            super.paintSoftKeys(g);
        }
    }
}
