/*
 * Paints a rectangular screen panel in one of several styles, with an optional line of text
 * centred in its area. layout must run before paint: it records the view size, centres an optional
 * image by computing offsetX and offsetY and shifting the origin, and, for styles 1 and 3, loads
 * the corner sprite and precomputes where each corner goes. paint then either fills the view with
 * textColor as a frame and fillColor inside and stamps the corner sprite with four transforms, or
 * falls back to a plain fill. drawLabel redraws the text over a fillColor box so that an earlier
 * label is covered.
 */
package com.fenvidex.common;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class Panel
{
  public static boolean enabled = false;
  public Image image = null;
  public int fillColor = 0x3399fe;
  public int textColor = 0xffffff;
  public int originX;
  public int originY;
  public int areaWidth;
  public int areaHeight;
  public int offsetX;
  /**
   * -1 marks the offsets as not yet computed; layout sets both to 0 when there is no image, but a
   * value set beforehand is kept.
   */
  public int offsetY = -1;
  /**
   * Once true, later layout calls only update the view size and cornerOffset, so the offsets, the
   * origin shift and the corner positions are computed once.
   */
  protected boolean laidOut = false;
  protected int viewWidth;
  protected int viewHeight;
  public int baseInset = 0;
  /**
   * Height of the extra strip below the main body in style 3, derived in layout as baseInset + 4.
   */
  private int cornerOffset = 0;
  public int style = 0;
  protected String text;
  protected Font font;
  public int textX;
  public int textY;
  /**
   * Width of the box drawLabel clears before drawing, centred in the area.
   */
  public int textWidthLimit;
  public static int sizeSmall = 15;
  public static int sizeMedium = 147;
  public static int sizeLarge = 299;
  public static int sizeTiny = 85;
  public static int sizeMini = 22;
  Sprite cornerSprite = null;

  int topRightX;
  int topRightY;
  int topLeftX;
  int topLeftY;
  int bottomRightX;
  int bottomRightY;
  int bottomLeftX;
  int bottomLeftY;
  int midRightX;
  int midRightY;
  int midLeftX;
  int midLeftY;

  public Panel(int style, int color, int x, int y, int width, int height)
  {
    this.style = style;
    this.fillColor = color;

    this.originX = x;
    this.originY = y;
    this.areaWidth = width;
    this.areaHeight = height;
  }

  public void layout(int width, int height)
  {
    this.viewWidth = width;
    this.viewHeight = height;
    // cornerOffset is refreshed even on repeat calls, but the corner positions derived from it are
    // not.
    cornerOffset = baseInset + 4;

    if (laidOut)
      { return; }

    // Centres the image: with a width of 240 and a 100-pixel image, offsetX is 70, and a wider
    // image gives a negative offset. The origin is shifted by the same amount, and laidOut
    // prevents a second shift.
    if (image != null)
    {
      if (width > image.getWidth())
        { this.offsetX = (width - image.getWidth()) / 2; }
      else { this.offsetX = (width - image.getWidth()) / 2; }

      if (height > image.getHeight())
        { this.offsetY = (height - image.getHeight()) / 2; }
      else { this.offsetY = (height - image.getHeight()) / 2; }

      originX += offsetX;
      originY += offsetY;
    }
    else if (this.offsetY == -1)
    {
      offsetX = 0;
      offsetY = 0;
    }

    laidOut = true;

    // Corners are inset by the offsets so they sit at the edges of the inner fill; the mirrored
    // and rotated copies drawn in paint reuse this one top-right image.
    if (style == 1)
    {
      cornerSprite = new Sprite(ImageCache.getImage("/cornerFilledTopRight.png"));

      topRightX = width - offsetX - cornerSprite.getWidth();
      topRightY = offsetY;
      topLeftX = offsetX;
      topLeftY = offsetY;
      bottomRightX = width - offsetX - cornerSprite.getWidth();
      bottomRightY = height - offsetY - cornerSprite.getHeight();
      bottomLeftX = offsetX;
      bottomLeftY = height - offsetY - cornerSprite.getHeight();
    }
    else if (style == 3)
    {
      cornerSprite = new Sprite(ImageCache.getImage("/cornerFilledTopRight.png"));

      topRightX = width - offsetX - cornerSprite.getWidth();
      topRightY = offsetY;
      topLeftX = offsetX;
      topLeftY = offsetY;
      bottomRightX = width - offsetX - cornerSprite.getWidth();
      // Style 3 lifts the bottom corners above a strip of height cornerOffset: with height 320,
      // baseInset 0 and an 8-pixel sprite they sit at y 307, and the strip's own corners sit at y
      // 316.
      bottomRightY = height - 1 - cornerOffset - cornerSprite.getHeight();
      bottomLeftX = offsetX;
      bottomLeftY = height - 1 - cornerOffset - cornerSprite.getHeight();

      midRightX = width - offsetX - cornerSprite.getWidth();
      midRightY = height - cornerOffset;
      midLeftX = offsetX;
      midLeftY = height - cornerOffset;
    }
  }

  /**
   * cornerSprite exists only after layout, so styles 1 and 3 must be laid out before they are
   * painted.
   */
  public void paint(Graphics g)
  {
    if (style == 4)
    {
      // Style 4 clears the view to black and returns before the text is drawn.
      g.setColor(0x0);
      g.fillRect(0, 0, viewWidth, viewHeight);
      return;
    }
    else
    {
      g.setColor(fillColor);

      if (style == 1)
      {
        // textColor serves here as the frame colour around the inset fillColor body.
        g.setColor(textColor);
        g.fillRect(0, 0, viewWidth, viewHeight);
        g.setColor(fillColor);
        g.fillRect(offsetX, offsetY, viewWidth - (offsetX * 2), viewHeight - (offsetY * 2));

        cornerSprite.setTransform(Sprite.TRANS_NONE);
        cornerSprite.setPosition(topRightX, topRightY);
        cornerSprite.paint(g);
        cornerSprite.setTransform(Sprite.TRANS_MIRROR);
        cornerSprite.setPosition(topLeftX, topLeftY);
        cornerSprite.paint(g);
        cornerSprite.setTransform(Sprite.TRANS_ROT180);
        cornerSprite.setPosition(bottomLeftX, bottomLeftY);
        cornerSprite.paint(g);
        cornerSprite.setTransform(Sprite.TRANS_MIRROR_ROT180);
        cornerSprite.setPosition(bottomRightX, bottomRightY);
        cornerSprite.paint(g);
      }
      else if (style == 3)
      {
        g.setColor(textColor);
        g.fillRect(0, 0, viewWidth, viewHeight);
        g.setColor(fillColor);
        // The body height runs from the top corners to the bottom of the lifted bottom corners,
        // which leaves the strip below to be drawn separately.
        g.fillRect(offsetX, offsetY, viewWidth - (offsetX * 2), bottomRightY - topRightY + cornerSprite.getHeight());

        cornerSprite.setTransform(Sprite.TRANS_NONE);
        cornerSprite.setPosition(topRightX, topRightY);
        cornerSprite.paint(g);
        cornerSprite.setTransform(Sprite.TRANS_MIRROR);
        cornerSprite.setPosition(topLeftX, topLeftY);
        cornerSprite.paint(g);
        cornerSprite.setTransform(Sprite.TRANS_ROT180);
        cornerSprite.setPosition(bottomLeftX, bottomLeftY);
        cornerSprite.paint(g);
        cornerSprite.setTransform(Sprite.TRANS_MIRROR_ROT180);
        cornerSprite.setPosition(bottomRightX, bottomRightY);
        cornerSprite.paint(g);

        g.setColor(fillColor);
        // The strip spans from the left mid corner to the far edge of the right one, and its own
        // top corners are drawn over it.
        g.fillRect(midLeftX, midLeftY, midRightX - midLeftX + cornerSprite.getWidth(), cornerOffset);

        cornerSprite.setTransform(Sprite.TRANS_NONE);
        cornerSprite.setPosition(midRightX, midRightY);
        cornerSprite.paint(g);
        cornerSprite.setTransform(Sprite.TRANS_MIRROR);
        cornerSprite.setPosition(midLeftX, midLeftY);
        cornerSprite.paint(g);
      }
      else
      {
        g.setColor(fillColor);
        g.fillRect(0, 0, viewWidth, viewHeight);
        if (style == 2 && image != null)
          { g.drawImage(image, offsetX, offsetY, Graphics.TOP | Graphics.LEFT); }
      }
    }

    // Text is drawn for every style except 4.
    if (text != null && font != null)
      { font.drawString(text, g, textX, textY); }
  }

  /**
   * Centres textX within areaWidth starting from originX. textY is left as set, and without a font
   * the text is stored but textX keeps its old value.
   */
  public final void setText(String text)
  {
    if (text != null && font != null)
      { this.textX = originX + ((areaWidth - font.stringWidth(text)) / 2); }
    this.text = text;
  }

  public void drawLabel(String text, Graphics g)
  {
    if (text == null || font == null)
      { return; }

    setText(text);

    // The clearing box is centred the same way as the text but uses the fixed textWidthLimit, so a
    // shorter new label still covers a longer old one when the limit fits both.
    int workingOriginX = originX + (areaWidth - textWidthLimit) / 2;

    g.setColor(fillColor);
    g.fillRect(workingOriginX, textY, textWidthLimit, font.getHeight());
    font.drawString(text, g, textX, textY);
  }
}
