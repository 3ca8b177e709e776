/*
 * Draws a frame from four corner images and four tiled edge sprites, fills its inside with a
 * colour, centres an optional caption in the top band and paints an optional text body inside the
 * frame. The constructor loads all eight images and caches their sizes. setContent fixes the
 * width, fonts and body, and setPadding derives the height from the body when the label is sized
 * to its text. paint draws the fill, the frame, the caption and then the body, so the body ends up
 * on top.
 */
package com.fenvidex.common;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Framed label. Draws a framed background behind an optional title and some
 * text.
 *
 */
public final class FramedLabel extends Widget {

    String caption;
    /**
     * Corner images are drawn unscaled, and their sizes set how far the interior fill and the edge
     * tiling are inset.
     */
    Image topLeftImage = null, topRightImage = null, bottomLeftImage = null, bottomRightImage = null;

    public int cornerWidthLeft = 0;
    public int cornerWidthRight = 0;
    public int cornerHeightTop = 0;
    public int cornerHeightBottom = 0;

    private Sprite topEdge = null, leftEdge = null, rightEdge = null, bottomEdge = null;
    private int topEdgeWidth, topEdgeHeight, leftEdgeWidth, leftEdgeHeight, rightEdgeWidth, rightEdgeHeight,
            bottomEdgeWidth, bottomEdgeHeight;

    private Font textFont;
    Font captionFont = null;

    public TextItem body = null;
    /**
     * When false, setPadding recomputes height from the body text; when true, the height passed to
     * setContent is kept.
     */
    boolean autoHeight = false;

    int bottomPadding = 0;

    public FramedLabel() {
        topLeftImage = ImageCache.getImage("/optTopLeft.png");
        topRightImage = ImageCache.getImage("/optTopRight.png");
        bottomLeftImage = ImageCache.getImage("/optBottomLeft.png");
        bottomRightImage = ImageCache.getImage("/optBottomRight.png");
        cornerWidthLeft = topLeftImage.getWidth();
        cornerWidthRight = topRightImage.getWidth();
        cornerHeightTop = topLeftImage.getHeight();
        cornerHeightBottom = bottomLeftImage.getHeight();
        topEdge = new Sprite(ImageCache.getImage("/optTopEdge.png"));
        leftEdge = new Sprite(ImageCache.getImage("/optLeftEdge.png"));
        rightEdge = new Sprite(ImageCache.getImage("/optRightEdge.png"));
        bottomEdge = new Sprite(ImageCache.getImage("/optBottomEdge.png"));
        topEdgeWidth = topEdge.getWidth();
        topEdgeHeight = topEdge.getHeight();
        leftEdgeWidth = leftEdge.getWidth();
        leftEdgeHeight = leftEdge.getHeight();
        rightEdgeWidth = rightEdge.getWidth();
        rightEdgeHeight = rightEdge.getHeight();
        bottomEdgeWidth = bottomEdge.getWidth();
        bottomEdgeHeight = bottomEdge.getHeight();
    }

    /**
     * @param caption The title
     * @param text The content
     * @param width Overall width of the label.
     * @param height Fixed height, or -1 to fit the height to the text.
     * @param captionFont Font for the title
     * @param textFont Font for the content
     */
    public final void setContent(String caption, String text, int width, int height, Font captionFont, Font textFont) {
        this.caption = caption;
        this.width = width;
        this.height = height;
        this.textFont = textFont;
        this.captionFont = captionFont;
        if (text != null) {
            // A height of -1 clears autoHeight, so setPadding below sizes the label to the text;
            // any other height sets autoHeight and is kept. Both branches wrap the text to the
            // width between the side edges, e.g. width 120 with 6-pixel edges wraps at 108.
            if (height == -1) {
                autoHeight = false;
                body = new TextItem(text, textFont, width - leftEdgeWidth - rightEdgeWidth);
                body.alignment = 0;
            } else {
                autoHeight = true;
                body = new TextItem(text, textFont, width - leftEdgeWidth - rightEdgeWidth);
                body.alignment = 0;
            }
            setPadding(bottomPadding);
            // The body sits just inside the left and top edges; setPosition repeats this offset
            // whenever the label moves.
            body.setPosition(left + leftEdgeWidth, top + topEdgeHeight);
            body.setBackgroundColor(0xffffff);
        } else {
            body = null;
            this.height = height;
        }
        if (backgroundColor != -1 && body != null) {
            body.setBackgroundColor(backgroundColor);
        }
    }

    /**
     * Height is the body height plus both edge heights plus the padding, e.g. body 40, edges 8 and
     * 6, padding 4 gives 58.
     */
    public final void setPadding(int paddingBottom) {
        bottomPadding = paddingBottom;
        if (!autoHeight) {
            height = body.getHeight() + topEdgeHeight + bottomEdgeHeight + paddingBottom;
        }
    }

    public final void setPosition(int left, int top) {
        this.left = left;
        this.top = top;
        if (body != null) {
            body.setPosition(left + leftEdgeWidth, top + topEdgeHeight);
        }
    }

    /**
     * Uses backgroundColor, or white when it is -1. The body is forced to repaint because the fill
     * has just covered it.
     */
    public final void paint(Graphics g) {
        if (backgroundColor != -1) {
            g.setColor(backgroundColor);
        } else {
            g.setColor(0xffffff);
        }
        // The fill covers the area between the corner insets and reaches one pixel further on the
        // right and bottom.
        g.fillRect(left + cornerWidthLeft, top + cornerHeightTop, width - cornerWidthLeft - cornerWidthRight + 1,
                height - cornerHeightTop - cornerHeightBottom + 1);
        paintFrame(g);
        if (caption != null && captionFont != null) {
            // The caption is centred horizontally between the side edges and vertically within the
            // top edge band, then shifted down 2 pixels; it needs both a caption and a caption
            // font.
            captionFont.drawString(caption, g, left + leftEdgeWidth + (width - leftEdgeWidth - rightEdgeWidth - captionFont.stringWidth(caption)) / 2, top + 2
                    + (topEdgeHeight - captionFont.getHeight()) / 2);
        }
        if (body != null) {
            body.setNeedsRepaint(true);
            body.paint(g);
        }
    }

    /**
     * Null text leaves the label unchanged. A missing body is created here with a pale yellow
     * background, unlike the white one from setContent, and setPadding then recomputes the height
     * unless autoHeight is set.
     */
    public final void setBodyText(String text) {
        if (text == null) {
            return;
        }
        if (body == null) {
            body = new TextItem(text, textFont);
            body.alignment = 0;
            body.setPosition(left + leftEdgeWidth, top + topEdgeHeight);
            body.setBackgroundColor(0xf7ffc1);
        }
        body.setDisplayText(text);
        setPadding(bottomPadding);
        body.setNeedsRepaint(true);
    }

    public final boolean handleKey(int keyCode, int eventType) {
        return false;
    }

    /**
     * Paints the corners, then tiles each edge under a clip limited to the span between the
     * corners, and finally restores the saved clip; setClip replaces the clip rather than
     * intersecting it.
     */
    private void paintFrame(Graphics g) {
        int cx = g.getClipX();
        int cy = g.getClipY();
        int cw = g.getClipWidth();
        int ch = g.getClipHeight();

        g.drawImage(topLeftImage, left, top, Graphics.LEFT | Graphics.TOP);
        g.drawImage(topRightImage, left + width - rightEdgeWidth, top, Graphics.LEFT | Graphics.TOP);
        g.drawImage(bottomLeftImage, left, top + height - bottomEdgeHeight, Graphics.LEFT | Graphics.TOP);
        g.drawImage(bottomRightImage, left + width - rightEdgeWidth, top + height - bottomEdgeHeight, Graphics.LEFT
                | Graphics.TOP);

        // top
        int tiles = (width - cornerWidthLeft - cornerWidthRight) / topEdgeWidth;
        // The tile count is the span divided by the tile width, and the loop draws one extra tile
        // whose overflow the clip cuts off. With width 100, corners of 8 and 10-pixel tiles, the
        // span 84 gives 8, so 9 tiles cover 90 pixels and the clip keeps 85.
        int x = left + cornerWidthLeft;
        g.setClip(x, top, width - cornerWidthLeft - cornerWidthRight + 1, topEdgeHeight);
        for (int i = 0; i <= tiles; ++i) {
            topEdge.setTransform(Sprite.TRANS_NONE);
            topEdge.setPosition(x + i * topEdgeWidth, top);
            topEdge.paint(g);
        }
        // bottom
        g.setClip(x, top + height - bottomEdgeHeight + 1, width - cornerWidthLeft - cornerWidthRight + 1,
                bottomEdgeHeight);
        // The bottom edge reuses the tile count computed from the top tile width, and its clip
        // starts one pixel below where its tiles are placed.
        for (int i = 0; i <= tiles; ++i) {
            bottomEdge.setTransform(Sprite.TRANS_NONE);
            bottomEdge.setPosition(x + i * bottomEdgeWidth, top + height - bottomEdgeHeight);
            bottomEdge.paint(g);
        }

        // left
        tiles = (height - cornerHeightTop - cornerHeightBottom) / leftEdgeHeight;
        int y = top + cornerHeightTop;
        g.setClip(left, y, leftEdgeWidth, height - cornerHeightTop - cornerHeightBottom + 1);
        for (int i = 0; i <= tiles; ++i) {
            leftEdge.setTransform(Sprite.TRANS_NONE);
            leftEdge.setPosition(left, y + i * leftEdgeHeight);
            leftEdge.paint(g);
        }
        // right
        g.setClip(left + width - rightEdgeWidth + 1, y, rightEdgeWidth, height - cornerHeightTop - cornerHeightBottom
                + 1);
        // The right column reuses the count computed from the left tile height, and its clip
        // begins one pixel right of where its tiles are placed.
        for (int i = 0; i <= tiles; ++i) {
            rightEdge.setTransform(Sprite.TRANS_NONE);
            rightEdge.setPosition(left + width - rightEdgeWidth, y + i * rightEdgeHeight);
            rightEdge.paint(g);
        }

        g.setClip(cx, cy, cw, ch);
    }
}
