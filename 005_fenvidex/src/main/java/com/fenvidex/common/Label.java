package com.fenvidex.common;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Text widget that draws one or more wrapped lines over a fill colour or a nine-patch panel, with
 * an optional sprite icon beside the text.
 */
public final class Label extends Widget {
	/**
   * Text in the label.  Will be wrapped and centred if larger than label width.
   */
	public String displayText = "";

	/**
   * The view in focus image path
   */
	String focusedImagePath = null;
	/**
   * The view's image path
   */
	String imagePath = null;
	/**
   * The text might be too large to fit in a single line.
   */
	Vector lines;
	/**
   * The font to use to draw the label's text when not in focus.
   */
	private Font font;
	/**
   * The font to use to draw the label's text when in focus.
   */
	private Font focusedFont;
	/**
   * If using a frame as the label background image, this is the frame to use when not in focus.
   * Normally set only for menu items and -1 otherwise.
   */
	private int normalFrame = -1;
	/**
   * If using a frame as the label background image, this is the frame to use when in focus.
   * Normally set only for menu items and -1 otherwise.
   */
	private int focusedFrame = -1;
	/**
   * The non focused view
   */
	Image image;
	/**
   * The focused view
   */
	Image focusedImage;
	/**
   * If true, the label has a transparent background, so the screen's image, if any, will show through.
   */
	public boolean transparent = false;
	/**
   * The number of pixel from the left edge of the widget to the start of the label's text.
   */
	private int textOffsetX = 0;
	/**
   * The number of pixel from the top edge of the widget to the top of the label's text.
   */
	private int textOffsetY = 0;
	/**
   * If the text has to be broken into several lines, this is the number of lines.
   */
	private int lineCount;
	/**
   * The width of the icon when drawn in panel view
   */
	int iconWidth;
	/**
   * The height of the icon when drawn in panel view
   */
	int iconHeight;
	/**
   * An optional icon to use with a focusedImage.
   */
	private Sprite icon = null;
	/**
   * The background colour when the label is not in focus.
   */
	private int unfocusedColor;

	/**
   * The background colour when the label is in focus.
   */
	private int focusedColor;
	
	/**
   * The background colour when the label is not interactive.
   */
	private int disabledColor = 0xCCCCCC;

	/**
	 * The same font is used for the focused and unfocused states.
	 */
	public Label(String text, String displayText, int width, Font font, int unfocusedColor, int focusedColor, int lineSpacingAdjust, String imagePath,
			String focusedImagePath) {

		this(text, displayText, width, font, font, unfocusedColor, focusedColor, lineSpacingAdjust, imagePath, focusedImagePath);
	}

	/**
   * A label displaying text
   * @param text
   * @param displayText
   * @param font
   * @param focusedFont
   * @param unfocusedColor
   * @param focusedColor
   * @param imageName
   * @param iframeWidth
   * @param iframeHeight
   * @param normalFrameArg
   * @param focusedFrameArg
   * @param lineSpacingAdjust
   */
	public Label(String text, String displayText, Font font, Font focusedFont, int unfocusedColor, int focusedColor,
			String imageName, int iframeWidth, int iframeHeight, int normalFrameArg, int focusedFrameArg, int lineSpacingAdjust) {

		//the width leaves room for the icon
		this(text, displayText, iframeWidth + font.stringWidth("00" + displayText), font, focusedFont, unfocusedColor, focusedColor, lineSpacingAdjust, null,
				null);

		// The delegated constructor laid out the text with normalFrame still at -1, which centres
		// it. The frame fields are set here and layoutText() runs again so the text moves past the
		// icon. The width adds two digit widths ("00") of padding to the icon width.
		this.normalFrame = normalFrameArg;
		this.focusedFrame = focusedFrameArg;
		this.iconWidth = iframeWidth;
		this.iconHeight = iframeHeight;

		//create an icon
		if (imageName != null) {
			Image iframeImage = ImageCache.getImage(imageName);
			icon = new Sprite(iframeImage, iframeWidth, iframeHeight);
		} else {
			//this is a dummy iframe required for the menu
			this.iconWidth = 1;
		}

		layoutText();

		setNeedsRepaint(true);
	}

	/**
   * Creates a new Label.
   * The label's height will be determined by the font size and the number of lines the text needs to be wrapped in.
   * The label is not positioned, so setPosition() should be called before it is added to a screen.
   * The label is created with input disabled.  Call setInputEnabled() to enable it.
   * 
   * @param text The label name
   * @param displayText The text to display
   * @param width The label width
   * @param font The default font
   * @param focusedFont The font to use when focused
   * @param unfocusedColor The unfocused background color
   * @param focusedColor The focused background color
   * @param lineSpacingAdjust The spacing adjust
   * @param imagePath The background image path
   * @param focusedImagePath The focused background image path
   */
	private Label(String text, String displayText, int width, Font font, Font focusedFont, int unfocusedColor, int focusedColor,
			int lineSpacingAdjust, String imagePath, String focusedImagePath) {

		this.text = text;
		this.displayText = displayText;
		this.font = font;
		this.focusedFont = focusedFont;
		this.unfocusedColor = unfocusedColor;
		this.focusedColor = focusedColor;

		//estimate the height of the label by wrapping the text
		lines = font.wrapText(displayText, width, true);
		lineCount = lines.size();

		// Height is the line height times the number of wrapped lines. For example, font height
		// 12, lineSpacingAdjust 2 and 3 lines give 42 pixels.
		this.width = width;
		//pad the height for aesthetics
		this.height = (font.getHeight() + lineSpacingAdjust) * lineCount;

		this.imagePath = imagePath;
		this.focusedImagePath = focusedImagePath;

		// This only makes the label active. inputEnabled keeps its false default, so dispatchKey
		// never reaches handleKey until setInputEnabled(true) is called.
		setActive(true);

		layoutText();

		setNeedsRepaint(true);
	}

	/**
   * Works out where the text is drawn.
   */
	private void layoutText() {

		// With an icon frame the text starts two icon widths in, past the icon drawn at iconWidth
		// / 2. Otherwise the text is centred: width 100 and text 60 give an offset of 20.
		// Vertically, height 14 and font 12 give (2) / 2 + 1 = 2.
		if (normalFrame != -1) {
			//add padding if there is a portrait image
			textOffsetX = iconWidth * 2;
		} else {
			//default is centred
			textOffsetX = (width - font.stringWidth(displayText)) / 2;
		}

		//the +1 is to lower the text, it just looks better imho
		textOffsetY = (height - font.getHeight()) / 2 + 1;
	}

	/**
   * Draws the label centred at the label's location.
   * @param g Graphics
   */
	public final void paint(Graphics g) {
		// The flag is cleared before drawing, so a label is drawn once per repaint request.
		if (isNeedsRepaint() != true) {
			return;
		}
		setNeedsRepaint(false);
		
		//fill the rect for this label
		if (!transparent) {
			// The disabled colour takes precedence over the focus colour.
			if (isInteractive()) {
				if (isFocused()) {
					g.setColor(focusedColor);
				} else {
					g.setColor(unfocusedColor);
				}
			} else {
				g.setColor(disabledColor);
			}

			g.fillRect(left, top, width, height);
		
			if (isFocused() && focusedImagePath != null) {
				// Panel images are built on the first paint at the current width and height, then
				// reused.
				if (focusedImage == null) {
					focusedImage = NinePatchUtil.createPanelImage(width, height, focusedImagePath, -1);
				}
				g.drawImage(focusedImage, left, top, Graphics.TOP | Graphics.LEFT);
			} else {
				if (imagePath != null) {
					if (image == null) {
						image = NinePatchUtil.createPanelImage(width, height, imagePath, -1);
					}
					g.drawImage(image, left, top, Graphics.TOP | Graphics.LEFT);
				}
			}
		} else {
			//this is a transparent label and we're just draw the image if set
			if (isFocused() && focusedImagePath != null) {
				// Transparent labels draw the panel directly on every paint and cache nothing.
				NinePatchUtil.drawPanel(g, left, top, width, height, focusedImagePath, -1);
			} else {
				if (imagePath != null) {
					NinePatchUtil.drawPanel(g, left, top, width, height, imagePath, -1);
				}
			}
		}

		//print the view's text
		if (displayText != null) {
			// The vertical offset is recomputed here and overwrites layoutText's value. Height 42
			// with 3 lines of font 12 gives (42 - 36) / 2 + 1 = 4. Each following line is placed
			// one pixel less than the font height below the previous one.
			if (lineCount > 1) {
				//multi-line text (labels that are too large for the width of the view)

				int j = 0;

				//center in the middle of the view
				textOffsetY = (height - lineCount * font.getHeight()) / 2 + 1;

				//draw each line of text
				for (int i = 0; i < lineCount; i++) {

					//draw at the correct offset
					String str = (String) lines.elementAt(i);

					//we want to center line if present
					if (normalFrame != -1) {
						//add padding if there is a portrait image
						textOffsetX = iconWidth * 2;
					} else {
						//default is centred
						textOffsetX = (width - font.stringWidth(str)) / 2;
					}

					if (isFocused() == true) {
						focusedFont.drawString(str, g, left + textOffsetX, getTop() + textOffsetY + j);
					} else {
						font.drawString(str, g, left + textOffsetX, getTop() + textOffsetY + j);
					}

					//draw on the next line
					j += font.getHeight() - 1;
				}
			} else {
				if (isFocused() == true) {
					focusedFont.drawString(displayText, g, left + textOffsetX, getTop() + textOffsetY);
				} else {
					font.drawString(displayText, g, left + textOffsetX, getTop() + textOffsetY);
				}
			}
		}

		//draw the icon
		if (icon != null) {
			// The icon is drawn only when a frame is set for the current focus state. It sits half
			// an icon width from the left edge and is centred vertically.
			if (isFocused() == true && focusedFrame != -1) {
				icon.setFrame(focusedFrame);
				icon.setPosition(left + iconWidth / 2, top + (height - iconHeight) / 2);
				icon.paint(g);
			} else if ((isFocused() == false) && (normalFrame != -1)) {
				icon.setFrame(normalFrame);
				icon.setPosition(left + iconWidth / 2, top + (height - iconHeight) / 2);
				icon.paint(g);
			}
		}
	}

	/**
	 * Labels never consume keys.
	 */
	public final boolean handleKey(int keyCode, int gameAction) {
		return false;
	}

	/**
   * Sets the focus on, or off the label.
   * If true, the label will be drawn with the focused font.
   * If false, it will be drawn with the font specified at creation.
   * @param focused
   */
	public final void setFocused(boolean focused) {
		super.setFocused(focused);
		setNeedsRepaint(true);
	}

	/**
   * This function works acording to the initiliazation
   * of the label. For menu items and labels with an image it
   * changes the text and lays it out again.
   * For other labels it resizes the label to the new text
   * and moves it so that it stays centred.
   * @param displayText The text to set.
   */
	public final void setActionText(String displayText) {

		// Labels with an icon frame or a background image keep their width and only re-lay out the
		// text. Other labels resize to the new text plus two digit widths and move left by half
		// the growth to stay centred. For example, an old width of 80 and a new width of 100 move
		// the label 10 pixels left.
		if (normalFrame != -1 || imagePath != null) {
			//for menu items and anything else that has a dummy image
			this.displayText = displayText;
			layoutText();

		} else {

			//recalculate the width from the old and new text
			int oldWidth = font.stringWidth("00" + this.displayText);
			width = font.stringWidth("00" + displayText);

			//set text
			this.displayText = displayText;
			layoutText();
			//move the view so it stays centred on the same point
			int widthDiff = (width - oldWidth) / 2;
			setPosition(left - widthDiff, top);
		}

		//wrap the new text to the width
		lines = font.wrapText(this.displayText, width, true);
		lineCount = lines.size();

		//set needs repaint
		setNeedsRepaint(true);

	}
}
