/*
 * Manages an ordered list of Widget items for one page of an AnimatedCanvas: it lays them out top
 * to bottom, keeps one focused, paints them, and turns key presses into focus moves or choices for
 * a ChoiceListener. layoutItems spaces items with equal gaps over the screen or the style Panel's
 * area. paintWithClip lays out on first use, repaints the background when dirty, and redraws
 * flagged items with the focused one last, followed by the focus arrow, title, softkeys and any
 * input handler overlay. keyPressed offers each key to the open menu, then the focused item, then
 * focus movement, then handleKeyName.
 */
package com.fenvidex.common;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class Screen implements CommandListener {

	public Screen() {
	}

	/**
	 * Caches the display size for layout and painting; a null display leaves width and height as
	 * they were.
	 */
	public final void setDisplay(AnimatedCanvas display) {
		this.display = display;
		if (display != null) {
			this.width = display.getWidth();
			this.height = display.getHeight();
		}
	}

	/**
	 * The label arrays are kept for painting and key handling. Only when softkeyMode equals "1"
	 * does each label also become a Command in the commands vector.
	 */
	public final void setSoftkeys(String leftLabels[], String rightLabels[], ChoiceListener listener) {
		this.leftLabels = leftLabels;
		this.rightLabels = rightLabels;
		this.listener = listener;
		if (softkeyMode.equals("1")) {
			if (leftLabels != null) {
				for (int i = 0; i < leftLabels.length; i++) {
					String label = leftLabels[i];
					softkeyCommand = new Command(label, Command.SCREEN, 1);
					commands.addElement(softkeyCommand);
				}
			}
			if (rightLabels != null) {
				for (int i = 0; i < rightLabels.length; i++) {
					String label = rightLabels[i];
					softkeyCommand = new Command(label, Command.SCREEN, 1);
					commands.addElement(softkeyCommand);
				}
			}
		}
	}

	/**
	 * Clears focusIndex if it now lies past the end of the list, then gives focus to the first
	 * interactive item when nothing is focused.
	 */
	public final void layoutItems() {
		layoutDone = true;
		menuHeight = 0;
		int softKeyHeight = 0;
		if (focusIndex != -1) {
			if (focusIndex >= items.size()) {
				focusIndex = -1;
			}
		}
		if (leftLabels != null || rightLabels != null) {
			// Reserves a strip for softkey labels only when either label array is set: font height
			// plus 5.
			softKeyHeight = font.getHeight() + 5;
		}
		for (int i = 0; i < items.size(); i++) {
			Widget comp = (Widget) items.elementAt(i);
			menuHeight += comp.getHeight();
			if (focusIndex == -1) {
				if (comp.isInteractive()) {
					comp.setFocused(true);
					focusIndex = i;
				}
			}
		}
		if (style == null) {
			// Example: height 200, a 12-pixel font (strip 17) and two items 30 high give
			// menuHeight 60 and gap (200 - 17 - 60) / 3 = 41. The items land at y 41 and 41 + 30 +
			// 41 = 112.
			int gap = (height - (softKeyHeight) - menuHeight) / (items.size() + 1);
			int y = 0;
			for (int i = 0; i < items.size(); i++) {
				Widget comp = (Widget) items.elementAt(i);
				y += gap;
				// Scrolling components keep their own x. Other items use placement 0 for the left
				// edge, 2 for the right edge, and any other value for centred.
				if (comp instanceof ScrollingComponent) {
					comp.setPosition(comp.left, y);
				} else if (comp.placement == 0) {
					comp.setPosition(0, y);
				} else if (comp.placement == 2) {
					comp.setPosition(display.getWidth() - comp.getWidth(), y);
				} else {
					comp.setPosition((display.getWidth() - comp.getWidth()) / 2, y);
				}
				y += comp.getHeight();
			}
		} else {
			// Uses the same spacing within the style's area, shifted by its origin. When items are
			// taller than the area, the negative gap is clamped to 0, so they stack from originY.
			int gap = (style.areaHeight - menuHeight) / (items.size() + 1);
			if (gap < 0) {
				gap = 0;
			}
			int y = style.originY;
			for (int i = 0; i < items.size(); i++) {
				Widget comp = (Widget) items.elementAt(i);
				y += gap;
				if (comp instanceof ScrollingComponent) {
					comp.setPosition(comp.left, y);
				} else if (comp.placement == 0) {
					comp.setPosition(style.originX, y);
				} else if (comp.placement == 2) {
					comp.setPosition(style.areaWidth - comp.getWidth() + style.originX, y);
				} else {
					comp.setPosition((style.areaWidth - comp.getWidth()) / 2 + style.originX, y);
				}
				y += comp.getHeight();
			}
		}
	}

	public final void addItem(Widget item) {
		items.addElement(item);
	}

	/**
	 * Keeps focusIndex on the same item: with focus at 3, removing item 1 moves it to 2. Removing
	 * the focused item clears focus, so the next layoutItems call picks a new one.
	 */
	public final void removeItem(Widget item) {
		int index = items.indexOf(item);
		if (index == focusIndex) {
			focusIndex = -1;
		} else if (index != -1 && index < focusIndex) {
			focusIndex--;
		}
		items.removeElement(item);
	}

	public final boolean containsItem(Widget item) {
		return items.contains(item);
	}

	/**
	 * Once a request has flagged everything, painted stays true until paintWithClip finishes, so
	 * calls in between only record repaintPending. paintWithClip replays one request at its end so
	 * those calls are not lost.
	 */
	public final void requestRepaint() {
		repaintPending = true;
		if (painted) {
			return;
		}
		painted = true;
		dirty = true;
		softkeysNeedPaint = true;
		headerNeedsPaint = true;
		for (int i = 0; i < items.size(); i++) {
			Widget comp = (Widget) items.elementAt(i);
			comp.setNeedsRepaint(true);
		}
		// The input handler overlay is flagged too, but only while it is showing.
		if ((display != null) && (display.inputHandler != null) && display.inputHandler.isShown()) {
			display.inputHandler.setNeedsRepaint(true);
		}
	}

	public void paintWithClip(Graphics g) {
		try {
			repaintPending = false;
			// Collects whether the item pass must run this time: after a fresh layout, a
			// background repaint, or any item reporting it needs repainting.
			boolean dirtyFlag = false;
			
			// Layout runs here on the first paint if it has not been done yet, and it forces the
			// item pass.
			if (!layoutDone) {
				layoutItems();
				dirtyFlag = true;
			}
			
			if (dirty) {
				dirty = false;
				if (style == null) {
					g.setColor(0xffffff);
					g.fillRect(0, 0, width, height);
				} else {
					// The style panel paints the whole screen, so the caller's clip is saved,
					// widened to the full size, and restored afterwards.
					int x = g.getClipX();
					int y = g.getClipY();
					int w = g.getClipWidth();
					int h = g.getClipHeight();
					g.setClip(0, 0, width, height);
					if (title != null) {
						style.setText(title);
					}
					style.paint(g);
					g.setClip(x, y, w, h);
				}
				dirtyFlag = true;
			}
			
			boolean inputDown;
			// While the input handler is showing, item animation is paused and the handler is
			// animated instead further down.
			if ((display != null) && (display.inputHandler != null) && display.inputHandler.isShown()) {
				inputDown = true;
			}else {
				inputDown = false;
			}
			
			for (int i = 0; i < items.size(); i++) {
				Widget comp = (Widget) items.elementAt(i);
				if (!inputDown) {
					comp.animate();
				}
				if (comp.isNeedsRepaint()) {
					dirtyFlag = true;
				}
			}
			if (dirtyFlag) {
				// erase currently drawn arrow image
				if (arrowVisible && (arrowImage != null) && (style != null)) {
					g.setColor(style.fillColor);
					g.fillRect(arrowX, arrowY, 2 * (arrowImage.getWidth()) / 3, arrowImage.getHeight());
					arrowVisible = false;
				}

				// draw items
				Widget comp;
				// The focused item is skipped here and painted after the loop, so it draws over
				// its neighbours.
				for (int i = 0; i < items.size(); i++) {
					if (i == focusIndex) {
						continue;
					}
					comp = (Widget) items.elementAt(i);
					paintItem(comp , g);
				}

				if (focusIndex != -1) {
					comp = (Widget) items.elementAt(focusIndex);
					paintItem(comp, g);
					// The arrow and label target the innermost selection: the selected child of a
					// scrolling component, the selected cell of a grid, or the focused member of a
					// group.
					if (comp instanceof ScrollingComponent) {
						comp = ((ScrollingComponent) comp).selected;
					}
					if (comp instanceof GridPanel) {
						comp = ((GridPanel) comp).selectedCell;
					}
					if (comp instanceof GroupItem) {
						comp = ((GroupItem) comp).focusedItem;
					}
					if ((arrowImage != null) && (comp != null) && comp.isInteractive()) {
						// Places the arrow two thirds of its width left of the item: a
						// 12-pixel-wide arrow beside an item at left 20 gets arrowX 20 - 8 = 12.
						arrowX = comp.left - 2 * (arrowImage.getWidth()) / 3;
						arrowY = comp.top + (comp.height - arrowImage.getHeight()) / 2;		// centre v-align
						g.drawImage(arrowImage, arrowX, arrowY, Graphics.TOP | Graphics.LEFT);
						arrowVisible = true;
					}
					if (comp != null) {
						if (comp.name != null) {
							if (style != null) {
								style.drawLabel(comp.name, g);
							}
						}
					}
				}
			}

			if (headerNeedsPaint) {
				headerNeedsPaint = false;
				paintTitle(g);
			}
			// Softkeys repaint when flagged, while the right-hand menu is open, or when the input
			// handler asks for it.
			if (softkeysNeedPaint || (submenuIndex != -1) || display.inputHandler.isNeedsRepaint()) {
				softkeysNeedPaint = false;
				paint(g);
			}
			if (inputDown) {
				display.inputHandler.animate();
				if (dirtyFlag) {
					display.inputHandler.setNeedsRepaint(true);
				}
				if (display.inputHandler.isNeedsRepaint()) {
					// paint the input handler centred on the screen
					int startX = (width - display.inputHandler.width) / 2;
					int startY = (height - display.inputHandler.height) / 2;
					display.inputHandler.setPosition(startX, startY);
					display.inputHandler.paint(g);
				}
			}
			// Clearing painted before replaying a pending request lets requestRepaint flag
			// everything again; in the other order, that call would return early.
			painted = false;
			if (this.repaintPending) {
				requestRepaint();	// must be last.
			}
		} catch (IllegalMonitorStateException ex) {
			// ignored
			painted = false;
		} catch (Exception ex) {
			// Resets painted on any failure so later requestRepaint calls are not held back.
			painted = false;
			new StringBuffer().append("Screen.paint: Exception ").append(ex).toString();
		}
	}
	
	/**
	 * Items that have not flagged a repaint are left as drawn.
	 */
	private static void paintItem(Widget item, Graphics g) {
		if (item.isNeedsRepaint()) {
			item.paint(g);
		}
	}
	
	/**
	 * Compared with "1" to choose Commands over drawn softkeys; any other value keeps the labels
	 * drawn by paint.
	 */
	protected String softkeyMode = "${midpSoftkeys}";
	private Command softkeyCommand = null;
	private Vector commands = new Vector();
	protected String title = null;
	protected int width = 0, height = 0;
	public Panel style = null;
	protected AnimatedCanvas display = null;
	protected Vector items = new Vector();
	protected int focusIndex = -1;
	protected boolean layoutDone = false;
	protected String[] leftLabels, rightLabels;
	private boolean wrapFocus = true;
	private Image arrowImage = null;
	private int arrowX;
	private int arrowY;
	/**
	 * True while an arrow is on screen at arrowX and arrowY, so the next item pass knows to erase
	 * it.
	 */
	boolean arrowVisible = false;
	public static Font font = null;
	protected ChoiceListener listener = null;
	public boolean menuOpen = false;
	protected int menuState = -1; // -1=hidden, 1=right menu open, 2=left menu open
	/**
	 * Highlighted row of the open right-hand menu, with 0 as the bottom row. -1 means no menu is
	 * open; any other value routes keys to the menu in handleKey.
	 */
	protected int submenuIndex = -1;
	private String headerText = null;
	protected boolean headerNeedsPaint = true;
	/**
	 * Draws headerText centred one font height above the bottom edge; nothing is drawn while it is
	 * null.
	 */
	public final void paintTitle(Graphics g) {
		if (headerText != null) {
			font.drawString(headerText, g, (width - font.stringWidth(headerText)) / 2, (height - font.getHeight()));
		}
	}
	
	public static int backKeyCode, menuKeyCode, spaceKeyCode, capsKeyCode;
	static {
		backKeyCode = -9999;
		menuKeyCode = -9999;
		spaceKeyCode = Canvas.KEY_NUM0;
		capsKeyCode = Canvas.KEY_STAR;
		// Each key code keeps its default unless its string parses as an integer; a failed parse
		// is swallowed.
		try {
			backKeyCode = Integer.parseInt("${key.back}");
		} catch (Exception ex) {
		}
		try {
			menuKeyCode = -8;
			try {
				spaceKeyCode = Integer.parseInt("${key.space}");
			} catch (Exception ex) {
			}
			try {
				capsKeyCode = Integer.parseInt("${key.caps}");
			} catch (Exception ex) {
			}
		} catch (Exception ex) {
		}
	}
	protected int menuItemWidth = -1;
	protected int menuHeight = 0;
	protected boolean softkeysNeedPaint = true;
	boolean painted = false;
	private boolean dirty = true;
	boolean repaintPending = false;
	/**
	 * Checks three modes in order. With menuOpen, it draws plain labels at Panel-size offsets.
	 * With the input handler showing, it draws that handler's labels. Otherwise it draws the
	 * screen's own left and right softkeys or the stacked right-hand menu.
	 */
	public void paint(Graphics g) {
		if (menuOpen) {
			int softkeyHeight = Panel.sizeLarge + (Panel.sizeMini - font.getHeight()) / 2;
			if (display.inputHandler.isShown()) {
				// The left slot reads Ok when the handler can be dismissed and is not in list
				// mode; otherwise it reads Cancel.
				String leftLabel = display.inputHandler.isDismissable() && !display.inputHandler.listMode ? "Ok" : "Cancel";
				font.drawString(leftLabel, g, Panel.sizeMedium + (Panel.sizeTiny - font.stringWidth(leftLabel) + 1) / 2, softkeyHeight);
				return;
			} else {
				if (leftLabels != null && !display.inputHandler.isShown()) {
					String leftLabel = leftLabels[0];
					font.drawString(leftLabel, g, Panel.sizeSmall + (Panel.sizeTiny - font.stringWidth(leftLabel) + 1) / 2, softkeyHeight);
				}
				if (rightLabels != null) {
					String rightLabel = rightLabels[0];
					font.drawString(rightLabel, g, Panel.sizeMedium + (Panel.sizeTiny - font.stringWidth(rightLabel) + 1) / 2, softkeyHeight);
				}
				return;
			}
		}
		// softkeys
		if (softkeyMode.equals("1")) {
			return; // using native softkeys - don't paint
		}
		// With the input handler up, only its labels are drawn: Cancel on the right when it cannot
		// be dismissed, and its alert text on the left when that is shown.
		if (display.inputHandler.isShown()) {
			if (!display.inputHandler.isDismissable()) {
				String rightLabel = "Cancel";
				g.setClip(0, 0, width, height);
				g.setColor(0xffffff);
				g.fillRect(display.getWidth() - (font.stringWidth(rightLabel) + 6), height - (font.getHeight() + 3), font.stringWidth(rightLabel) + 7, font.getHeight() + 5);
				g.setColor(0x000000);
				font.drawString(rightLabel, g, width - (3 + font.stringWidth(rightLabel)), height - font.getHeight());
				g.drawRect(width - (6 + font.stringWidth(rightLabel)), height - (font.getHeight() + 3), font.stringWidth(rightLabel) + 7, font.getHeight() + 5);
			}
			if (display.inputHandler.isSoftLeftShown()) {
				String leftLabel = display.inputHandler.alertText;
				g.setClip(0, 0, width, height);
				g.setColor(0xffffff);
				g.fillRect(0, height - (font.getHeight() + 3), font.stringWidth(leftLabel) + 7, font.getHeight() + 5);
				g.setColor(0x000000);
				font.drawString(leftLabel, g, 3, height - font.getHeight());
				g.drawRect(-1, height - (font.getHeight() + 3), font.stringWidth(leftLabel) + 7, font.getHeight() + 5);
			}
			return;
		}
		softkeysNeedPaint = false;
		int softkeyHeight = font.getHeight() + 5;
		g.setClip(0, 0, width, height);
		// A single left label is drawn boxed at the bottom left; left arrays of any other length
		// are not drawn here.
		if (leftLabels != null && leftLabels.length == 1) {
			String leftLabel = leftLabels[0];
			g.setColor(0xffffff);
			// The box is text width plus 7 wide and font height plus 5 tall. With a 12-pixel font
			// on a 200-high screen it starts at y 185 and is 17 tall, with the text at y 188.
			g.fillRect(0, height - (font.getHeight() + 3), font.stringWidth(leftLabel) + 7, font.getHeight() + 5);
			g.setColor(0x000000);
			font.drawString(leftLabel, g, 3, height - font.getHeight());
			g.drawRect(-1, height - (font.getHeight() + 3), font.stringWidth(leftLabel) + 7, font.getHeight() + 5);
		}
		if (rightLabels != null) {
			if (rightLabels.length == 1) {
				String rightLabel = rightLabels[0];
				g.setColor(0xffffff);
				g.fillRect(display.getWidth() - (font.stringWidth(rightLabel) + 6), height - (font.getHeight() + 3), font.stringWidth(rightLabel) + 7, font.getHeight() + 5);
				g.setColor(0x000000);
				font.drawString(rightLabel, g, width - (3 + font.stringWidth(rightLabel)), height - font.getHeight());
				g.drawRect(width - (6 + font.stringWidth(rightLabel)), height - (font.getHeight() + 3), font.stringWidth(rightLabel) + 7, font.getHeight() + 5);
				return;
			} else {
				// With several right labels, menuState -1 shows only the first label as a button,
				// and menuState 1 draws every label as a stacked menu.
				if (menuState == -1) {
					if (rightLabels[0] == "Cancel") {
						rightLabels[0] = "Options";
					}
					g.setColor(0xffffff);
					g.fillRect(width - (font.stringWidth(rightLabels[0]) + 6), height - (font.getHeight() + 3), font.stringWidth(rightLabels[0]) + 7, font.getHeight() + 5);
					g.setColor(0x000000);
					font.drawString(rightLabels[0], g, width - (3 + font.stringWidth(rightLabels[0])), height - font.getHeight());
					g.drawRect(display.getWidth() - (font.stringWidth(rightLabels[0]) + 6), height - (font.getHeight() + 3), font.stringWidth(rightLabels[0]) + 7, font.getHeight() + 5);
					return;
				} else if (menuState == 1) {
					// The menu is as wide as the longest label plus 6, but never narrower than
					// "Options" plus 6. Labels of width 30 and 50 give 56 unless "Options" is
					// wider than 50.
					menuItemWidth = -1;
					for (int i = 0; i < rightLabels.length; i++) {
						if (menuItemWidth < font.stringWidth(rightLabels[i])) {
							menuItemWidth = font.stringWidth(rightLabels[i]);
						}
					}
					menuItemWidth += 6;
					if (menuItemWidth < font.stringWidth("Options") + 6) {
						menuItemWidth = font.stringWidth("Options") + 6;
					}
					// Rows stack upward from the bottom: row i starts at height minus i times
					// softkeyHeight, and row submenuIndex + 1 gets the highlight colour.
					for (int i = 1; i <= rightLabels.length; i++) {
						if (submenuIndex + 1 == i) {
							g.setColor(0xff7878);
						} else {
							g.setColor(0xffffff);
						}
						g.fillRect(width - menuItemWidth, height - (softkeyHeight) * (i), menuItemWidth, softkeyHeight);
						g.setColor(0x000000);
						if (rightLabels[i - 1] == "Options") {
							rightLabels[i - 1] = "Cancel";
						}
						font.drawString(rightLabels[i - 1], g, width - (menuItemWidth - 3), height - (softkeyHeight) * (i) + 3);
						g.drawRect(width - menuItemWidth, height - (softkeyHeight) * (i), menuItemWidth, font.getHeight() + 5);
					}
				}
			}
		}
	}

	/**
	 * Searches backward from index - 1 for an interactive item and wraps to the end when wrapFocus
	 * is set. Without wrapping, running off the start returns index unchanged. It checks
	 * items.size() + 1 positions and returns -1 if none are interactive; with 4 items and focus at
	 * 1, it checks 0, 3, 2, 1, 0.
	 */
	private int findPreviousFocusable(int index) {
		int i = index - 1;
		if (i < 0) {
			if (wrapFocus) {
				i = items.size() - 1;
			} else {
				return (index);
			}
		}
		for (int j = 0; j <= items.size(); j++) {
			int k = i - j;
			if (k < 0) {
				if (wrapFocus) {
					k = items.size() - 1;
					i = i + items.size();
				} else {
					return (index);
				}
			}
			if (((Widget) items.elementAt(k)).isInteractive()) {
				return (k);
			}
		}
		return (-1);
	}

	/**
	 * Mirror of findPreviousFocusable moving forward. It wraps to 0 when wrapFocus is set, returns
	 * index unchanged when it runs off the end without wrapping, and returns -1 if nothing is
	 * interactive.
	 */
	private int findNextFocusable(int index) {
		int i = index + 1;
		if (i >= items.size()) {
			if (wrapFocus) {
				i = 0;
			} else {
				return (index);
			}
		}
		for (int j = 0; j <= items.size(); j++) {
			int k = i + j;
			if (k >= items.size()) {
				if (wrapFocus) {
					k = 0;
					i = -j - 1;
				} else {
					return (index);
				}
			}
			if (((Widget) items.elementAt(k)).isInteractive()) {
				return (k);
			}
		}
		return (-1);
	}

	/**
	 * Held keys go only to a focused item that accepts input, through dispatchKey. They are
	 * ignored while the right-hand menu is open and do not move focus.
	 */
	public final void keyRepeated(int keyCode) {
		if (submenuIndex != -1) {
			return;
		}
		int gameAction = 0;
		try {
			gameAction = display.getGameAction(keyCode);
		} catch (Exception ex) {
		}
		if (focusIndex != -1) {
			Widget wid = (Widget) items.elementAt(focusIndex);
			if (wid.isInputEnabled()) {
				if (wid.dispatchKey(keyCode, gameAction)) {
					// A marked item triggers a full repaint after handling the key; the mark is
					// cleared so this happens once.
					if (wid.marked) {
						wid.marked = false;
						requestRepaint();
					}
					return;
				}
			}
		}
	}

	/**
	 * Returns true when the input handler overlay (while menuOpen) or the open right-hand menu
	 * consumed the key. False lets keyPressed continue to the focused item.
	 */
	protected final boolean handleKey(int keyCode, int gameAction) {
		if (menuOpen && display.inputHandler.isShown()) {
			display.inputHandler.handleKey(keyCode, gameAction);
			return true;
		}
		if (submenuIndex != -1) {
			// UP moves the highlight one row higher and DOWN one row lower, both wrapping: with 3
			// labels, UP from 2 goes to 0.
			if (gameAction == Canvas.UP) {
				submenuIndex++;
				if (submenuIndex > rightLabels.length - 1) {
					submenuIndex = 0;
				}
				softkeysNeedPaint = true;
				return true;
			} else if (gameAction == Canvas.DOWN) {
				submenuIndex--;
				if (submenuIndex < 0) {
					submenuIndex = rightLabels.length - 1;
				}
				softkeysNeedPaint = true;
				return true;
			} else if (gameAction == Canvas.FIRE) {
				// FIRE reports the highlighted label and closes the menu. The menu key and the
				// back key close it without a choice.
				listener.onChoice(rightLabels[submenuIndex]);
				menuState = -1;
				requestRepaint();
				submenuIndex = -1;
				return true;
			} else if (keyCode == menuKeyCode) {
				menuState = -1;
				requestRepaint();
				submenuIndex = -1;
				return true;
			} else if (keyCode == backKeyCode) {
				menuState = -1;
				requestRepaint();
				submenuIndex = -1;
				return true;
			} else {
				// Any other key goes to handleKeyName, so a softkey can still toggle or fire while
				// the menu is open; the key counts as consumed either way.
				String keyName = "";
				try {
					keyName = display.getKeyName(keyCode);
				} catch (Exception ex) {
				}
				handleKeyName(keyCode, keyName);
				return true;
			}
		}
		return false;
	}

	/**
	 * Matches the key code, or the name the display gives it, against two sets of strings. The
	 * first set acts on the left labels and menuState 2; the second on the right labels, menuState
	 * 1 and submenuIndex. With menuOpen, the matching side reports LEFTSOFTKEY or RIGHTSOFTKEY
	 * instead. A single label fires as a choice at once, while several labels toggle their menu.
	 */
	protected final boolean handleKeyName(int keyCode, String keyName) {
		String sCode = "" + keyCode;
		if (sCode.equals("-6") || sCode.equals("${key.softleft.alt}") || keyName.equals("-6") || keyName.equals("${key.softleft.alt}")) {
			if (menuOpen) {
				listener.onChoice("LEFTSOFTKEY");
				return true;
			}
			// A left-side key clears any right-hand menu highlight before acting.
			submenuIndex = -1;
			if (leftLabels != null) {
				if (leftLabels.length == 1) {
					menuState = -1;
					listener.onChoice(leftLabels[0]);
					requestRepaint();
					return true;
				} else if (menuState == 2) {
					menuState = -1;
				} else {
					menuState = 2;
				}
				requestRepaint();
				return true;
			}
		} else if (sCode.equals("-7") || sCode.equals("${key.softright.alt}") || keyName.equals("-7") || keyName.equals("${key.softright.alt}")) {
			if (menuOpen) {
				listener.onChoice("RIGHTSOFTKEY");
				return true;
			}
			if (rightLabels != null) {
				if (rightLabels.length == 1) {
					menuState = -1;
					listener.onChoice(rightLabels[0]);
					requestRepaint();
					return true;
				} else if (menuState == 1) {
					menuState = -1;
					submenuIndex = -1;
				} else {
					menuState = 1;
					submenuIndex = 0;
				}
				requestRepaint();
				return true;
			}
		}
		return false;
	}

	public final void keyPressed(int keyCode) {
		String keyName = "";
		try {
			keyName = display.getKeyName(keyCode);
		} catch (Exception ex) {
		}
		int gameAction = 0;
		try {
			gameAction = display.getGameAction(keyCode);
		} catch (Exception ex) {
		}
		String sCode = "" + keyCode;
		// Game actions are cleared for these codes so they are not also treated as UP, DOWN or
		// FIRE below.
		if (sCode.equals("-6") || sCode.equals("${key.softleft.alt}") || sCode.equals("-7") || sCode.equals("${key.softright.alt}")) {
			gameAction = 0;
		}
		// When that string equals "1", direction game actions become the digit keys 2, 8, 4 and 6.
		// gameAction becomes 9999, which matches no Canvas action, so the focus movement below
		// does not run.
		if ("${pointer}".equals("1")) {
			if (gameAction == Canvas.UP) {
				keyCode = '2';
			} else if (gameAction == Canvas.DOWN) {
				keyCode = '8';
			} else if (gameAction == Canvas.LEFT) {
				keyCode = '4';
			} else if (gameAction == Canvas.RIGHT) {
				keyCode = '6';
			}
			gameAction = 9999; // no game action
		}
		if (handleKey(keyCode, gameAction)) {
			return;
		}
		Widget comp;
		// The focused item gets the key first, but only if it reports itself focused; a TextArea
		// that was only marked changed does not receive keys.
		if (focusIndex != -1) {
			comp = (Widget) items.elementAt(focusIndex);
			if (comp.isFocused()) {
				if (comp.handleKey(keyCode, gameAction)) {
					if (comp.marked) {
						comp.marked = false;
						requestRepaint();
					}
					return;
				}
			}
		}
		if (focusIndex != -1) {
			Widget focusedComp = (Widget) items.elementAt(focusIndex);
			// UP and DOWN clear changed and focus on the old item, then pick the nearest
			// interactive item in that direction and mark it changed. A TextArea with null text is
			// marked but not focused.
			if (gameAction == Canvas.UP) {
				focusedComp.setChanged(false);
				focusedComp.setFocused(false);
				focusIndex = findPreviousFocusable(focusIndex);
				comp = (Widget) items.elementAt(focusIndex);
				comp.setChanged(true);
				if (comp instanceof TextArea) {
					TextArea textArea = (TextArea) comp;
					if (textArea.text != null) {
						comp.setFocused(true);
					}
				} else {
					comp.setFocused(true);
				}
			} else if (gameAction == Canvas.DOWN) {
				focusedComp.setChanged(false);
				focusedComp.setFocused(false);
				focusIndex = findNextFocusable(focusIndex);
				comp = (Widget) items.elementAt(focusIndex);
				comp.setChanged(true);
				if (comp instanceof TextArea) {
					TextArea textArea = (TextArea) comp;
					if (textArea.text != null) {
						comp.setFocused(true);
					}
				} else {
					comp.setFocused(true);
				}
			} else if (gameAction == Canvas.FIRE) {
				// FIRE reports the focused item's text as the choice. A TextArea without text
				// instead toggles its own focus, which lets it receive keys in the step above.
				if (focusedComp.text != null) {
					listener.onChoice(focusedComp.text);
				} else if (focusedComp instanceof TextArea) {
					if (focusedComp.text == null) {
						focusedComp.setFocused(!focusedComp.isFocused());
						focusedComp.setNeedsRepaint(true);
					}
				}
			}
		}
		// Reached unless the menu or the focused item consumed the key, so softkeys are still
		// checked after a focus move.
		handleKeyName(keyCode, keyName);
	}

	/**
	 * Scrolling components are handed the target to select within themselves. Among the other
	 * items, only the match gains focus and changed, and focusIndex points to it. If comp is not a
	 * direct item, every non-scrolling item loses focus and focusIndex stays as it was.
	 */
	public final void setFocus(Widget comp) {
		for (int i = 0; i < items.size(); i++) {
			Widget item = (Widget) items.elementAt(i);
			if (item instanceof ScrollingComponent) {
				((ScrollingComponent) item).setSelected(comp);
			} else {
				if (item == comp) {
					focusIndex = i;
					item.setChanged(true);
					item.setFocused(true);
				} else {
					item.setChanged(false);
					item.setFocused(false);
				}
			}
		}
	}

	/**
	 * A Command press reports its label to the listener as the choice and schedules a repaint.
	 */
	public void commandAction(Command command, Displayable display) {
		String labelName = command.getLabel();
		listener.onChoice(labelName);
		requestRepaint();
	}
	
	public final void setWrapFocus(boolean b) {
		this.wrapFocus = b;
	}
	
	/**
	 * The title is passed to the style panel on the next background repaint; setting it does not
	 * request one.
	 */
	public final void setText(String text) {
		this.title = text;
	}
}
