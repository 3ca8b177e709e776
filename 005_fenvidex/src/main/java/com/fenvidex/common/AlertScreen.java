/*
 * Shows a framed alert panel in one of three modes: plain body text, body text with an optional
 * focus widget and side images, or a selectable list of widgets. showText, showImage and showList
 * each hide the alert, load new content into the shared FramedLabel, reset the mode flags
 * (listMode, hasButtons, focusItem), then show it and flag a repaint. handleKey, paint and
 * setPosition all branch on those same flags, so a show call must come before them. Key results
 * reach the owning Screen through display.listener. Repaint flags are pushed to and collected from
 * the panel, the list items and the buttons.
 */
package com.fenvidex.common;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Alert screen.
 * Shows a framed panel with body text and, depending on how it was opened,
 * an optional focus widget or icon, left and right images, a pair of
 * yes/no buttons or a selectable list of items.
 */
public final class AlertScreen extends Widget 
{
	// PANEL
	protected FramedLabel alertPanel = null;
	/**
	 * Screen that owns this alert; its listener receives choices and cancels, and it is asked to
	 * repaint on hide and on text changes, so it must be set by a show call before keys arrive.
	 */
	protected Screen display = null;
	
	/**
	 * When true, the right soft key closes the alert outside list and button modes; showList
	 * always forces it true.
	 */
	private boolean dismissable = true;
	private boolean softLeftShown = false;
	public boolean keepOpen = false;
	/**
	 * Combined with dismissable, any key closes the alert and reports a cancel instead of waiting
	 * for the right soft key.
	 */
	public boolean busy = false;

	/**
	 * Reset to false by every show method.
	 */
	public boolean softKeysDisabled = false;
	
	// ALERT IMAGES
	private Image iconImage;

	// ALERT WIDGET
	public WrappedText focusItem = null;

	/**
	 * Side images are drawn at these offsets from the panel's top-left corner, not from the screen
	 * origin.
	 */
	private Image leftImage;
	private int leftImageX, leftImageY;
	private Image rightImage;
	private int rightImageX, rightImageY;
	
	// DISPLAY CONTROL
	private boolean visible = false;

	// BUTTONS
	public boolean hasButtons = false;
	WrappedText yesButton = null;
	WrappedText noButton = null;
	
	// Offsets of the buttons from the alert's top left corner
	int yesButtonX;
	int yesButtonY;
	int noButtonX;
	int noButtonY;	
	
	// LIST STUFF
	public boolean listMode = false;
	/**
	 * Widgets shown in list mode; the caller's Vector is kept by reference and its items are
	 * resized and refocused here.
	 */
	private Vector listItems;
	Widget currentItem;
	/**
	 * Index into listItems of the focused row; currentItem is reloaded from it before each use in
	 * handleKey.
	 */
	int    currentItemIndex;
	
	String alertText = null;
	/**
	 * Cleared every time the alert is hidden.
	 */
	public boolean transitioning = false;
	
	public AlertScreen() 
	{
		// One panel is reused for the life of the alert; each show call replaces its content and
		// size.
		alertPanel = new FramedLabel();
	}
	
	public final void showText( String text, Screen display, int width, int height, boolean dismissable, Font titleFont, Font textFont )
	{
		// Hiding first runs on the old focusItem, so a widget from a previous showImage call is
		// unfocused and hidden before it is dropped below.
		setShown( false );
		
		// Disable baseclass text, the body text goes into the panel
		this.text = null;
		
		this.dismissable = dismissable;

		alertPanel.setContent
		(
			null,
			text,
			width,
			height,
			titleFont,
			textFont
		);

		// Takes the requested size as is, unlike showImage, which copies the size the panel
		// settled on.
		this.width = width;
		this.height = height;
		this.display = display;
		this.iconImage = null;
		this.focusItem = null;			// Cannot have both text and widget
		this.softKeysDisabled = false;
		this.hasButtons = false;
		this.listMode = false;
		
		// focusItem is already null here, so showing sets the visible flag only.
		setShown( true );
		setNeedsRepaint( true );		
	}	
	
	public final void showImage( String text, Screen display, int widgetWidth, int widgetHeight, boolean dismissable, Font titleFont, Font textFont, WrappedText focusItem, Image leftImage, int leftX, int leftY, Image rightImage, int rightX, int rightY )
	{
		// Hide it first
    	setShown( false );
    	
		// Disable baseclass text, the body text goes into the panel
		this.text = null;
		
		this.dismissable = dismissable;

		// Save the images and their cordinates for later.
		this.leftImage = leftImage;
		this.leftImageX = leftX;
		this.leftImageY = leftY;
		this.rightImage = rightImage;
		this.rightImageX = rightX;
		this.rightImageY = rightY;
		
		alertPanel.setContent
		(
				null,	/* No title text */
				text,
				widgetWidth,
				widgetHeight,
				titleFont,
				textFont
		);
		
		// Width is read back from the panel after setContent, while height is read only after
		// padding is added, so it includes room for the focus widget.
		this.width = alertPanel.width;
		
		// Leave room in the panel for the focus widget
		if (focusItem != null)
		{
			alertPanel.setPadding( focusItem.height );
		}
	
		this.height = alertPanel.height;
		this.display = display;
		// Assigned only after the hide at the top, so setShown(true) below focuses and shows this
		// new widget rather than the old one.
		this.focusItem = focusItem;
		this.softKeysDisabled = false;
		this.hasButtons = false;
		this.listMode = false;
		
		setShown( true );
		setNeedsRepaint( true );		
	}
	
	public final void showList( String text, Vector items, Screen display, int width, int height, Font titleFont, Font textFont )
	{
		// Hide it first
    	setShown( false );
		
		// Disable baseclass text, the title text goes into the panel
		this.text = null;
		
		this.dismissable = true;

		alertPanel.setContent
		(
			text,
			null,
			width,
			height,
			titleFont,
			textFont			
		);
		
		listItems = items;
		this.width = width;
		this.height = height;
		this.display = display;
		// Forces the panel to the requested height, overriding whatever setContent computed for
		// the title alone.
		alertPanel.height = height;
		
		this.softKeysDisabled = false;
		this.hasButtons = false;
		this.listMode = true;
		this.iconImage = null;
		this.focusItem = null;			// No widget in list mode

		if( items != null )
		{
			for( int i = 0; i < items.size(); ++i )
			{
				Widget item = (Widget) listItems.elementAt( i );
				
				// Items fill the panel between its side borders
				item.width = width - (alertPanel.cornerWidthLeft + alertPanel.cornerWidthRight);
				item.setFocused( false );			
			}
		}
		
		// The first row starts focused. This step reads element 0, so the list needs at least one
		// item.
		currentItemIndex = 0;
		currentItem = (Widget) listItems.elementAt( currentItemIndex );
		currentItem.setFocused( true );
		
		setShown( true );
		setNeedsRepaint( true );
	}
	
	// Changes the text of an alert that is already on screen.
	public final void setAlertText( String text ) 
	{	
		// 1 if we dont have text, set some default text
		if (text == null)
		{
			text = "<No alert text supplied>";
		}
		
		// 2 Forget list status
		this.listMode = false;
		
		// 3 set text
		alertPanel.setBodyText( text );
		
		// 4 Set padding according to whichever type of focusWidget exists
		if( focusItem != null)
		{
			alertPanel.setPadding( focusItem.height );
		}
		else if( iconImage != null )
		{
			alertPanel.setPadding( iconImage.getHeight() );
		}
		
		// 5 Change in height means new alert height
		this.height = alertPanel.height;

		// 6 Repaint to reflect changes
		display.requestRepaint();
	}

	/**
	 * Always returns true, so no key passes through to widgets behind the alert while it handles
	 * keys.
	 */
	public final boolean handleKey(int key, int mappedKey) 
	{
		if (listMode) 
		{
			if (mappedKey == Canvas.UP) 
			{
				currentItem = (Widget) listItems.elementAt( currentItemIndex );
				currentItem.setFocused( false );
				// Moving up from the first row wraps to the last. With 4 items, index 0 becomes 3.
				currentItemIndex--;
				if (currentItemIndex < 0) {
					currentItemIndex = listItems.size() - 1;
				}
				currentItem = (Widget) listItems.elementAt( currentItemIndex );
				currentItem.setFocused( true );
				setNeedsRepaint( true );
			} 
			else if (mappedKey == Canvas.DOWN) 
			{
				currentItem = (Widget) listItems.elementAt( currentItemIndex );
				currentItem.setFocused( false );
				currentItemIndex++;
				// Moving down from the last row wraps to the first. With 4 items, index 3 becomes
				// 0.
				if( currentItemIndex > (listItems.size() -1) ) {
					currentItemIndex = 0;
				}
				currentItem = (Widget) listItems.elementAt( currentItemIndex );
				currentItem.setFocused( true );
				setNeedsRepaint( true );
			}
			else if (mappedKey == Canvas.FIRE) {
				currentItem = (Widget) listItems.elementAt(currentItemIndex);
				// The alert is hidden before onChoice runs, so the listener sees it closed; the
				// chosen row is reported by its text.
				setShown( false );
				display.listener.onChoice( currentItem.getText() );
				display.requestRepaint();
			}
			
			// Right soft key, by its usual code or the build's alternative, closes the list
			String mapped = mappedKey + "";
			String raw = key + "";
			if( mapped.equals("-7") || mapped.equals("${key.softright.alt}") || raw.equals("-7")
					|| raw.equals("${key.softright.alt}") )
			{
				setShown( false );
			}
			return true;
		}

		if (hasButtons)
		{
			// Both left and right toggle focus, because there are only two buttons.
			if (mappedKey == Canvas.LEFT || mappedKey == Canvas.RIGHT )
			{
				// Highlight whichever button is not selected.
				if( yesButton.isFocused() )
				{
					yesButton.setFocused( false );
					noButton.setFocused( true );
				}
				else
				{
					yesButton.setFocused( true );
					noButton.setFocused( false );
				}
				setNeedsRepaint( true );
				return true;
			}
			else if( mappedKey == Canvas.FIRE )
			{
				// FIRE closes the alert and reports onCancel whichever button is focused;
				// hasPendingChoice tells whether the yes button held focus.
				setShown(false);
				display.listener.onCancel();
				display.requestRepaint(); 
				return true;
			}
			
			String mapped = mappedKey + "";
			String raw = key + "";
			if( mapped.equals("-7") || mapped.equals("${key.softright.alt}") || raw.equals("-7")
					|| raw.equals("${key.softright.alt}") )
			{
				setShown(false);
			}
			return true;
		}

		// When neither list nor buttons are active, the branches are tried in this order. A
		// dismissable, idle alert closes on the right soft key without notifying anyone. A
		// dismissable, busy alert closes and cancels on any key. A non-dismissable alert with the
		// left soft key shown reports "ALERTLEFTSOFTKEY" and stays open. Otherwise the right soft
		// key closes it and reports a cancel.
		if( dismissable && !busy )
		{
			String mapped = mappedKey + "";
			String raw = key + "";
			if( mapped.equals("-7") || mapped.equals("${key.softright.alt}") || raw.equals("-7")
					|| raw.equals("${key.softright.alt}") )
			{
				setShown(false);
			}
		}
		else if( dismissable && busy )
		{
			setShown(false);
			display.listener.onCancel();
		}
		else if( softLeftShown )
		{
			// Left soft key, by its usual code or the build's alternative
			String mapped = mappedKey + "";
			String raw = key + "";
			if( mapped.equals("-6") || mapped.equals("${key.softleft.alt}") || raw.equals("-6")
					|| raw.equals("${key.softleft.alt}") )
			{
				display.listener.onChoice("ALERTLEFTSOFTKEY");
			}
		}
		else
		{
			String mapped = mappedKey + "";
			String raw = key + "";
			if( mapped.equals("-7") || mapped.equals("${key.softright.alt}") || raw.equals("-7")
					|| raw.equals("${key.softright.alt}") )
			{
				setShown( false );
				if ( display != null)
					display.listener.onCancel();
			}
		}

		return true;
	}

	public final void setPosition(int setLeft, int setTop) 
	{
		left = setLeft ;
		top = setTop ;
		// List rows are stacked below the top border. With top 40, cornerHeightTop 10 and rows 20
		// high, the rows start at 50, 70 and 90.
		alertPanel.setPosition(setLeft, setTop);

		// Layout List Items
		if( listMode )
		{	
			if( listItems != null )
			{
				int currentTop = setTop + alertPanel.cornerHeightTop;
				for( int i = 0; i < listItems.size(); ++i )
				{
					Widget item = (Widget) listItems.elementAt( i );
					item.left = setLeft + alertPanel.cornerWidthLeft;
					item.top = currentTop;
					currentTop += item.getHeight();
				}
			}
		}
		
		// Layout the buttons if we have any.
		if( hasButtons )
		{
			// Button offsets are relative to the alert's top-left corner, so the buttons follow
			// the alert when it moves.
			yesButton.setPosition( setLeft + yesButtonX, setTop +  yesButtonY);
			noButton.setPosition( setLeft + noButtonX, setTop + noButtonY);
		}
	}

	public final void paint(Graphics g) 
	{
		if (this.isNeedsRepaint()) 
		{
			// A hidden alert only clears its flag, so a pending repaint does not linger after it
			// is closed.
			if (!isShown()) {
				this.setNeedsRepaint( false );
				return;
			}

			if (listMode) 
			{
				// Both list branches paint the panel first and the rows last; the second also
				// draws the side images in between, so rows lie over them.
				if (leftImage == null && rightImage == null) 
				{
					alertPanel.paint( g );
					for (int i = 0; i < listItems.size(); ++i) 
					{
						Widget item = ((Widget) listItems.elementAt( i ));
						item.paint(g);
					}			
				} 
				else 
				{
					alertPanel.paint( g );
					if (leftImage != null) 
						g.drawImage(leftImage, alertPanel.getLeft() + leftImageX, alertPanel.getTop() + leftImageY, Graphics.TOP
								| Graphics.LEFT);
					if (rightImage != null)
						g.drawImage(rightImage, alertPanel.getLeft() + rightImageX, alertPanel.getTop()
								+ rightImageY, Graphics.TOP
								| Graphics.LEFT);
					for (int i = 0; i < listItems.size(); ++i) 
					{
						Widget item = ((Widget) listItems.elementAt(i));			
						item.paint(g);
					}
				}
			} 
			else if (hasButtons)
			{
				alertPanel.paint( g );
				if (leftImage != null)
					g.drawImage(leftImage, alertPanel.getLeft() + leftImageX, alertPanel.getTop() + leftImageY, Graphics.TOP
							| Graphics.LEFT);
				if (rightImage != null)
					g.drawImage(rightImage, alertPanel.getLeft() + rightImageX, alertPanel.getTop() + rightImageY, Graphics.TOP
							| Graphics.LEFT);

				yesButton.paint(g);
				noButton.paint(g);
			} 
			else 
			{		
				alertPanel.paint( g );
				if( focusItem != null )
				{
					focusItem.setNeedsRepaint( true );
					
					// Position the widget under the body of the alert box, centered horizontally.
					int focusTop = (top + ( alertPanel.cornerHeightTop + alertPanel.body.getHeight() ) );

					// Center it vertically in the space left below the body.
					int spareHeight = alertPanel.getHeight() - ( (alertPanel.cornerHeightTop + alertPanel.cornerHeightBottom ) + alertPanel.body.getHeight() + focusItem.getHeight() );
					focusTop += spareHeight / 2;
					
					focusItem.setPosition( left + ( (alertPanel.width - focusItem.getWidth() ) / 2), focusTop );
					focusItem.paint( g );
					if (leftImage != null)
						g.drawImage(leftImage, alertPanel.getLeft() + leftImageX, alertPanel.getTop() + leftImageY, Graphics.TOP
								| Graphics.LEFT);
					if (rightImage != null)
						g.drawImage(rightImage, alertPanel.getLeft() + rightImageX, alertPanel.getTop() + rightImageY, Graphics.TOP
								| Graphics.LEFT);
				}
				else if( iconImage != null )
				{
					// The icon is centred horizontally and placed directly under the body text,
					// with no vertical centring.
					int iconLeft = left + ((alertPanel.width - iconImage.getWidth()) / 2);
					int iconTop = top + ( alertPanel.cornerHeightTop + alertPanel.body.getHeight() );
					
					g.drawImage( iconImage, iconLeft, iconTop, Graphics.TOP | Graphics.LEFT);
				}
				else
				{
					if (leftImage != null)
						g.drawImage(leftImage, alertPanel.getLeft() + leftImageX, alertPanel.getTop() + leftImageY, Graphics.TOP
								| Graphics.LEFT);
					if (rightImage != null)
						g.drawImage(rightImage, alertPanel.getLeft() + rightImageX, alertPanel.getTop() + rightImageY, Graphics.TOP
								| Graphics.LEFT);
				}
			}

			// Going through the overridden setNeedsRepaint also clears the flags on the panel,
			// rows and buttons.
			this.setNeedsRepaint( false );
		}
	}

	
	/**
	 * While a focus widget exists, every animation tick flags a repaint and returns the widget's
	 * own result; otherwise nothing animates.
	 */
	public final boolean animate() 
	{
		if( focusItem != null )
		{
			setNeedsRepaint( true );
			return focusItem.animate();
		}
		
		return false;
	}
	
	/**
	 * Pushes the flag to every child of the current mode, so a repaint of the alert redraws all of
	 * its parts.
	 */
	public final void setNeedsRepaint(boolean needsRepaint) 
	{
		super.setNeedsRepaint(needsRepaint);
		alertPanel.setNeedsRepaint( needsRepaint );
		if (listMode) 
		{
			for (int i = 0; i < listItems.size(); ++i) 
			{
				Widget item = (Widget) listItems.elementAt( i );
				currentItem = item;
				item.setNeedsRepaint( needsRepaint );
			}			
		}
		if( hasButtons )
		{
			yesButton.setNeedsRepaint( needsRepaint );
			noButton.setNeedsRepaint( needsRepaint );
		}
	}

	public final boolean isNeedsRepaint() 
	{
		// Returns true as soon as the alert or any child of the current mode still needs painting.
		boolean result = super.isNeedsRepaint();
		if (result)
		{
			return true;
		}
		
		if ( alertPanel.isNeedsRepaint() )
		{
			return true;
		}
		
		if (listMode) 
		{
			for (int i = 0; i < listItems.size(); ++i) 
			{
				Widget item = (Widget) listItems.elementAt( i );
				currentItem = item;
				
				if( item.isNeedsRepaint() ) 
				{
					return true;
				}
			}			
		} 
		if( hasButtons )
		{
			result = yesButton.isNeedsRepaint();
			if( result )
				return result;
			result = noButton.isNeedsRepaint();
			if( result )
				return result;
		}

		return false;
	}

	public final boolean isDismissable() 
	{
		return dismissable;
	}

	public final boolean isSoftLeftShown() 
	{
		return softLeftShown;
	}

	/**
	 * True only when buttons exist and the yes button holds focus.
	 */
	public final boolean hasPendingChoice() {
		if (yesButton == null)
			return false;
		if( yesButton.isFocused() )
		{
			return true;
		}
		return false;
	}

	public final boolean isShown() 
	{
		return visible;
	}

	/**
	 * Showing sets the visible flag and focuses, marks changed and shows any focus widget, but
	 * requests no repaint; the show methods flag one themselves. Hiding also clears transitioning,
	 * asks the display to repaint and reverses the focus widget's state.
	 */
	public final void setShown(boolean visible) 
	{
		if (visible) 
		{
			if( this.visible == false )
			{
				this.visible = true;
			}

			if( focusItem != null )
			{
				focusItem.setFocused( true );
				focusItem.setChanged( true );
				focusItem.setShown( true );
				return;
			}
		} 
		else 
		{
			this.visible = visible;
			this.transitioning = false;
			if( display != null )
				display.requestRepaint();

			if( focusItem != null  )
			{
				focusItem.setFocused( false );
				focusItem.setChanged( false );
				focusItem.setShown( false );
			}
		}
		
	}

}
