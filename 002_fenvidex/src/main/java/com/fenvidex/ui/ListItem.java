package com.fenvidex.ui;

import com.fenvidex.Sprite;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A focusable list entry that draws a (possibly multi-line) text label,
 * optionally over a nine-patch background image and with an icon.
 */
public class ListItem extends Widget
	{

	/** The text caption of this widget */
	private String label = "";
	private Vector lines;

	/** Font to use if the control is not active */
	private Font font;

	/** Font to use if the control is active */
	private Font selectedFont;

	/** Index of icon to show for an unselected button */
	private int iconIndex = -1;

	/** Index of icon to show for a selected button */
	private int selectedIconIndex = -1;

	/**
	 * If true, don't paint the background of the control even if it's selected
	 * (defaults to false
	 */
	public boolean skipBackground = false;

	/** Text x-position */
	private int textX = 0;

	/** Text y-position */
	private int textY = 0;

	/** Number of lines in the ListItem */
	private int lineCount;

	private int normalColor;
	private int selectedColor;
	/** Width of the icon */
	private int iconWidth;

	/** Height of the icon */
	private int iconHeight;

	/** Nine-patch background images for the active and normal states */
	private String selectedBackgroundImage = null;
	private String backgroundImage = null;
	/** Sprite for the icon */
	private Sprite icon = null;

	/** Background color used when the control is not focused */
	private int defaultBackground = 0xCCCCCC;

	/**
	 * Constructor for ListItem with an icon.
	 * 
	 * @param index Index of the item
	 * @param name Name of the item
	 * @param label Text caption of the item
	 * @param font Font of caption text when the item is not active
	 * @param selectedFont Font of caption text when the item is active
	 * @param normalColor Background color when the item is not active
	 * @param selectedColor Background color when the item is active
	 * @param iconPath Image file path for the icon
	 * @param iconWidth Unused; icon cells are 8 pixels wide
	 * @param iconHeight Unused; icon cells are 8 pixels high
	 * @param iconIndex Unused; the unselected icon is frame 0
	 * @param selectedIconIndex Unused; the selected icon is frame 1
	 * @param height Unused
	 */
	public ListItem(int index, String name, String label, Font font,
		Font selectedFont, int normalColor, int selectedColor, String iconPath,
		int iconWidth, int iconHeight, int iconIndex, int selectedIconIndex, int height) {
		// Width is the label plus two characters of padding plus 8 pixels for the icon, with 2
		// pixels of extra height and no background images.
		this(index, name, label, 8
			+ font.stringWidth("00" + label), font,
			selectedFont, normalColor, selectedColor, 2, null, null);

		// Set button icon image
		this.iconIndex = 0;
		// The delegated constructor positioned the text while iconIndex was still -1, so the text
		// is centered again further down, once the icon fields are set.
		this.selectedIconIndex = 1;
		this.iconWidth = 8;
		this.iconHeight = 8;
		Image iconImage = ImageLoader.loadAndCacheImage(iconPath);

		// The icon image is cut into 8x8 cells; frame 0 is the normal icon and frame 1 the
		// selected one.
		icon = new Sprite(iconImage, this.iconWidth, this.iconHeight);

		// Realize the button position around the icon
		updateTextPosition();
		this.setDirty(true);

	}

	/**
	 * Constructor for ListItem.
	 * 
	 * @param index Index of the item
	 * @param name Name of the item
	 * @param label Text caption of the item
	 * @param width Control width
	 * @param font Font of caption text when the item is not active
	 * @param selectedFont Font of caption text when the item is active
	 * @param normalColor Background color when the item is not active
	 * @param selectedColor Background color when the item is active
	 * @param height Extra height added to the height of the text lines
	 * @param backgroundImage Background image path for the normal state
	 * @param selectedBackgroundImage Background image path for the active state
	 */
	public ListItem(int index, String name, String label, int width,	Font font, Font selectedFont, int normalColor,
		int selectedColor, int height, String backgroundImage, String selectedBackgroundImage)
		{
		this.index = index;
		this.name = name;
		this.label = label;
		this.font = font;
		this.selectedFont = selectedFont;
		this.normalColor = normalColor;
		this.selectedColor = selectedColor;

		// The wrapped line count sets the height. A font height of 10, 2 lines and an extra height
		// of 2 give 22.
		lines = font.wrapText(label, width, true);
		lineCount = lines.size();
		
		this.width = width;
		this.height = ((font.getHeight()) * lineCount	+ height);

		this.backgroundImage = backgroundImage;
		this.selectedBackgroundImage = selectedBackgroundImage;
		// Save the button settings and configure screen layout
		
		this.setFocusable(true);
		updateTextPosition();
		this.setDirty(true);
		}

	/**
	 * Update the text position based on the size of the control's main frame
	 */
	private void updateTextPosition()
		{
		// Center the text by the icon if used
		if (this.iconIndex != -1)
			textX = iconWidth << 1;
		else
			textX = (width - font.stringWidth(label)) / 2;

		// With an icon the text starts at 16 px, just right of the 8 px icon drawn at x+4;
		// otherwise it is centered horizontally. The single line is centered vertically and raised
		// one pixel: height 22 with font height 10 gives textY 5.
		textY = (int) ((height - font.getHeight()) / 2) - 1;
		}

	/**
	 * Paint the button if necessary
	 */
	public void paint(Graphics g)
	{

		
		
		// Ensure the button is dirty
		if (!isDirty())
			return;

		// Paint draws only when dirty and clears the flag first, so every state change must call
		// setDirty(true) to be seen.
		this.setDirty(false);

		// Background order: the selected image when active, then the normal image (also used when
		// active if there is no selected image), then a flat fill unless skipBackground is set.
		if (isActive() && selectedBackgroundImage != null)
			{
			Frames.drawNinePatch(g, this.x, this.y, this.width, this.height,
				selectedBackgroundImage, this.selectedColor);

			}

		else if (backgroundImage != null)
			{
			Frames.drawNinePatch(g, this.x, this.y, this.width, this.height,
				backgroundImage, this.normalColor);
			}

		else
			{
			if (!skipBackground)
				{
				// Flat fill colors: focused and active uses selectedColor, focused and inactive
				// uses normalColor, unfocused uses defaultBackground.
				if (isFocused())
					{
					if (isActive())
						{
						g.setColor(selectedColor);
						}
					else
						{
						g.setColor(normalColor);
						}
					}
				else
					{
					g.setColor(defaultBackground);					
					}
				g.fillRect(x, y, width, height);
				}
			}


		// Paint the button label text in the appropriate font (selected vs.
		// unselected)
		if (label != null)
			{
			
				if (lineCount > 1)
				{
				int count = 0;
				// Centers the whole block of lines. Height 22 with 2 lines of font height 10 gives
				// textY 0.
				textY = (int) ((height - (lineCount * font.getHeight())) / 2) - 1;
				for (int i = 0; i < lineCount; i++)
					{
					String s = (String) lines.elementAt(i);
				// Center the text by the icon if an icon is used
				if (this.iconIndex != -1)
					textX = iconWidth << 1;
				else
					textX = (width - font.stringWidth(s)) / 2;
	
				if (isActive())
					{
					selectedFont.drawString(s, g, x + textX, getY() + textY + count);
					}
				else
					{
					font.drawString(s, g, x + textX, getY() + textY + count);
					}
					// Lines step by one pixel less than the font height, so adjacent lines share a
					// row. Spacing is measured with font even when selectedFont draws.
					count += font.getHeight() - 1;
				}
				}
			else
			{
			if (isActive())
				{
				selectedFont.drawString(label, g, x + textX, getY() + textY);
				}
			else
				{
				font.drawString(label, g, x + textX, getY() + textY);				
				}
			}
			}

		// Paint the button icon if an icon is used
		if (icon != null)
			{
			// Paint a selected icon
			if (isActive() && selectedIconIndex != -1)
				{
				// The icon is drawn after the text, so it covers any text under it.
				icon.setFrame(selectedIconIndex);
				icon.setPosition(x + iconWidth / 2, y
					+ (height - iconHeight) / 2);

				icon.paint(g);

				return;
				}
			// Paint a non-selected icon
			else if (!isActive() && iconIndex != -1)
				{
				icon.setFrame(iconIndex);
				icon.setPosition(x + iconWidth / 2, y
					+ (height - iconHeight) / 2);

				icon.paint(g);

				return;
				}
			}
		}

	/** Listen for key input */
	public final boolean handleKey(int keyCode, int gameAction)
		{
		// Never handles keys, so they always fall through to the container.
		return false;
		}

	/**
	 * Set the active flag of the item and mark it for repainting.
	 * 
	 * @param active If true, draw the control as active
	 */
	public void setActive(boolean active)
		{
		super.setActive(active);
		this.setDirty(true);
		}

	/**
	 * Set the text caption of this widget
	 * 
	 * @param newLabel New text caption of the button
	 */
	public final void setLabel(String newLabel)
		{
		// Update the width of the button
		// Disregard icons
		if ((iconIndex == -1) && (backgroundImage == null))
			{
			// Without an icon or a background image, the width follows the label plus two
			// characters. x moves left by half the growth to keep the item centered; for example,
			// growing by 20 px moves it 10 px left.
			int prevWidth = font.stringWidth("00" + label);
			width = font.stringWidth("00" + newLabel);

			label = newLabel;
			int dif = width - prevWidth;

			// Adjust the horizontal position of the text
			this.setPosition(this.x - dif / 2, this.y);
			}
		else
			{
			// With an icon or a background image the width stays fixed and only the text position
			// is recomputed.
			label = newLabel;
			// Center the text around the selection button icon
			updateTextPosition();
			}

		this.setDirty(true);
		}
	}
