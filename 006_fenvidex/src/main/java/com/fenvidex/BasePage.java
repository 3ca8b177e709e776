/*
 * Draws a full-screen page and routes its keys. Each paint stacks the widgets from the top of the
 * layout, shifts them up by scroll, and clips them to the layout. It then draws the title bar, the
 * soft key bar and, last, any pop-up. The pop-up state is static, so one menu or message is shared
 * by every page and stays open when another page is shown. keyPressed does nothing until enabled
 * is true. After that, keys go first to an open pop-up, then to the soft keys, then to the focused
 * widget, and finally to UP / DOWN focus moves. layout must be set before the first paint or key.
 */
package com.fenvidex;

import com.fenvidex.common.Button;
import com.fenvidex.common.Label;
import com.fenvidex.common.PageListener;
import com.fenvidex.common.TextFont;
import com.fenvidex.common.Widget;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * A full-screen page: a title bar, its widgets one under another (UP / DOWN move the focus, or scroll), and a soft
 * key bar. The soft keys send "LEFTSOFTKEY" / "RIGHTSOFTKEY" to the listener, a focused button sends its label.
 * Over the page shown there may be one pop-up (Farter.showMenu / showMessage) that takes the keys first.
 */
public class BasePage extends Canvas
{
	/**
	 * Raw key codes, compared with keyCode directly rather than through game actions.
	 */
	static final int LEFT_SOFT = -6, RIGHT_SOFT = -7;

	public Layout layout;
	public PageStyle style;
	public PageListener listener;
	/**
	 * Keys are ignored until the owner has finished building the page and sets this.
	 */
	public boolean enabled = false;

	/**
	 * Only element 0 of each array is drawn; a null array hides that soft key, and its command is
	 * then never sent.
	 */
	private String[] leftLabels, rightLabels;
	private String title;
	private Vector widgets = new Vector();
	/**
	 * focus is -1 until a focusable widget is added; scroll is the pixel amount subtracted from
	 * every widget's y.
	 */
	private int focus = -1, scroll = 0;

	// the pop-up: a menu of items (buttons), or a message that the user dismisses (OK) or, while busy, cancels
	private static String popupTitle;
	/**
	 * Static, so all pages share one pop-up. openMenu and openMessage each clear the other kind,
	 * so at most one is open; popupItems non-null means a menu, popupText non-null means a
	 * message.
	 */
	private static Vector popupItems;
	private static Label popupText;
	private static boolean popupDismissable;
	/**
	 * The highlighted menu item; openMenu resets it to 0.
	 */
	private static int popupIndex;

	public BasePage()
	{
		// Full screen, so the page paints its own title and soft key bars.
		setFullScreenMode(true);
	}

	public final void setSoftkeys(String[] left, String[] right, PageListener listener)
	{
		leftLabels = left;
		rightLabels = right;
		this.listener = listener;
	}

	public final void setTitle(String title)
	{
		this.title = title;
	}

	public final void add(Widget widget)
	{
		widgets.addElement(widget);
		// Only the first focusable widget added gets the focus; later ones start unfocused.
		if (focus == -1 && widget.isFocusable())
		{
			focus = widgets.size() - 1;
			widget.focused = true;
		}
	}

	static void openMenu(String title, Vector items)
	{
		popupText = null;
		popupTitle = title;
		popupItems = items;
		popupIndex = 0;
	}

	static void openMessage(String text, TextFont font, boolean dismissable)
	{
		popupItems = null;
		popupTitle = null;
		// The pop-up box is form width wide, and paintPopup insets the text by 2 padding on each
		// side, so the text wraps 4 padding narrower (12 pixels when padding is 3).
		popupText = new Label(text, font, Farter.getFormLayout().width - 4 * Farter.padding);
		popupDismissable = dismissable;
	}

	static void closePopup()
	{
		popupItems = null;
		popupText = null;
	}

	/** The title of the menu or the text of the message shown, or null. */
	static String popup()
	{
		// A menu reports its title, a message its text.
		return popupItems != null ? popupTitle : popupText != null ? popupText.text : null;
	}

	static int barHeight()
	{
		// One text line plus padding above and below, e.g. font height 12 and padding 3 give 18.
		return Farter.font.getHeight() + 2 * Farter.padding;
	}

	public void paint(Graphics g)
	{
		int w = getWidth(), h = getHeight(), bar = barHeight();
		g.setColor(style == null ? 0xFFFFFF : style.background);
		g.fillRect(0, 0, w, h);
		// The clip keeps scrolled widgets from drawing over the bars; it is widened again before
		// the bars are drawn.
		g.setClip(layout.x, layout.y, layout.width, layout.height);
		for (int i = 0; i < widgets.size(); i++)
		{
			Widget widget = (Widget)widgets.elementAt(i);
			widget.x = layout.x;
			// Positions are recomputed on every paint from the current heights and scroll.
			widget.y = layout.y + top(i) - scroll;
			widget.paint(g);
		}
		g.setClip(0, 0, w, h);
		g.setFont(Farter.font.font);
		if (title != null)
		{
			paintBar(g, 0, w, bar);
			g.drawString(title, w / 2, Farter.padding, Graphics.TOP | Graphics.HCENTER);
		}
		String left = leftLabels == null ? null : leftLabels[0];
		String right = rightLabels == null ? null : rightLabels[0];
		// An open pop-up replaces the page's soft key labels with those popupKey acts on: Select /
		// Close for a menu, OK for a dismissable message, Cancel for a busy one.
		if (popupItems != null)
		{
			left = "Select";
			right = "Close";
		}
		else if (popupText != null)
		{
			left = popupDismissable ? "OK" : null;
			right = popupDismissable ? null : "Cancel";
		}
		if (left != null || right != null)
		{
			paintBar(g, h - bar, w, bar);
			if (left != null)
			{
				g.drawString(left, Farter.padding, h - bar + Farter.padding, Graphics.TOP | Graphics.LEFT);
			}
			if (right != null)
			{
				g.drawString(right, w - Farter.padding, h - bar + Farter.padding, Graphics.TOP | Graphics.RIGHT);
			}
		}
		// Drawn last, so the pop-up lies over the widgets and bars.
		paintPopup(g, w, h);
	}

	private void paintBar(Graphics g, int y, int w, int bar)
	{
		g.setColor(style == null ? 0x000000 : style.barBackground);
		g.fillRect(0, y, w, bar);
		g.setColor(style == null ? 0xFFFFFF : style.barText);
	}

	private static void paintPopup(Graphics g, int w, int h)
	{
		int pad = Farter.padding, line = Farter.font.getHeight();
		int inner = 0;
		if (popupItems != null)
		{
			// Menu height: the title line plus pad, then each item's height plus pad.
			inner = line + pad;
			for (int i = 0; i < popupItems.size(); i++)
			{
				inner += ((Widget)popupItems.elementAt(i)).height + pad;
			}
		}
		else if (popupText != null)
		{
			inner = popupText.height;
		}
		else
		{
			return;
		}
		// The box is inner + 2 pad tall and centred: with h 200, inner 60 and pad 3, by is 67 and
		// the box spans 67 to 133.
		int bw = Farter.getFormLayout().width, bx = (w - bw) / 2, by = (h - inner) / 2 - pad;
		g.setColor(0xFFFFFF);
		g.fillRect(bx, by, bw, inner + 2 * pad);
		g.setColor(Farter.pageStyle.barBackground);
		g.drawRect(bx, by, bw - 1, inner + 2 * pad - 1);
		g.drawRect(bx + 1, by + 1, bw - 3, inner + 2 * pad - 3);
		if (popupText != null)
		{
			popupText.x = bx + 2 * pad;
			popupText.y = by + pad;
			popupText.paint(g);
			return;
		}
		g.setColor(0x000000);
		g.setFont(Farter.font.font);
		g.drawString(popupTitle, w / 2, by + pad, Graphics.TOP | Graphics.HCENTER);
		int y = by + 2 * pad + line;
		for (int i = 0; i < popupItems.size(); i++)
		{
			Button item = (Button)popupItems.elementAt(i);
			item.x = bx + pad;
			item.y = y;
			item.width = bw - 2 * pad;
			// The highlight comes from popupIndex on each paint, since the item buttons are shared
			// and carry no state of their own here.
			item.focused = i == popupIndex;
			item.paint(g);
			y += item.height + pad;
		}
	}

	/** Where widget i starts below the first. */
	private int top(int i)
	{
		int y = 0;
		for (int j = 0; j < i; j++)
		{
			// Sums the heights of the widgets before i plus a rowGap after each: heights 20 and 30
			// with rowGap 4 give top(2) = 58.
			y += ((Widget)widgets.elementAt(j)).height + Farter.rowGap;
		}
		return y;
	}

	protected void keyPressed(int keyCode)
	{
		if (!enabled)
		{
			return;
		}
		int action = 0;
		try
		{
			// getGameAction throws for key codes that are not valid; action then stays 0 and only
			// the raw code is used.
			action = getGameAction(keyCode);
		}
		catch (IllegalArgumentException e)
		{
		}
		// While a pop-up is open it takes every key, even ones it ignores, so the page underneath
		// gets none.
		if (popupItems != null || popupText != null)
		{
			popupKey(keyCode, action);
		}
		else if (keyCode == LEFT_SOFT)
		{
			if (leftLabels != null)
			{
				listener.handleCommand("LEFTSOFTKEY");
			}
		}
		else if (keyCode == RIGHT_SOFT)
		{
			if (rightLabels != null)
			{
				listener.handleCommand("RIGHTSOFTKEY");
			}
		}
		else if (focus != -1 && ((Widget)widgets.elementAt(focus)).handleKey(keyCode, action, listener))
		{
			// the focused widget used it
		}
		else if (action == UP || action == DOWN)
		{
			move(action == UP ? -1 : 1);
		}
		repaint();
	}

	private void popupKey(int keyCode, int action)
	{
		if (popupItems != null)
		{
			if (action == UP || action == DOWN)
			{
				// UP adds size - 1, so the index wraps: with 2 items at index 0, UP gives (0 + 1)
				// % 2 = 1.
				popupIndex = (popupIndex + (action == UP ? popupItems.size() - 1 : 1)) % popupItems.size();
			}
			else if (keyCode == LEFT_SOFT || action == FIRE)
			{
				String item = ((Button)popupItems.elementAt(popupIndex)).text;
				// The pop-up is closed before the listener runs, so a handler that opens a new
				// menu (Exit opening Yes / No) keeps it open.
				closePopup();
				listener.handleCommand(item);
			}
			else if (keyCode == RIGHT_SOFT)
			{
				closePopup();
				// The listener hears "Close" for a menu closed with the right soft key.
				listener.handleCommand("Close");
			}
		}
		else if (popupDismissable)
		{
			// A dismissable message just closes; the listener is not told.
			if (keyCode == LEFT_SOFT || action == FIRE)
			{
				closePopup();
			}
		}
		else if (keyCode == RIGHT_SOFT)
		{
			closePopup();
			listener.onStopped();
		}
	}

	/** Moves the focus to the next widget that takes it that way, or scrolls a line when there is none. */
	private void move(int step)
	{
		int next = focus;
		do
		{
			// Skips widgets that cannot take the focus, stopping at either end of the list.
			next += step;
		}
		while (next >= 0 && next < widgets.size() && !((Widget)widgets.elementAt(next)).isFocusable());
		if (next >= 0 && next < widgets.size())
		{
			((Widget)widgets.elementAt(focus)).focused = false;
			focus = next;
			Widget widget = (Widget)widgets.elementAt(focus);
			widget.focused = true;
			// The first line brings the focused widget's top into view, the second its bottom:
			// with layout height 100, top 120 and height 20, scroll becomes at least 40.
			scroll = Math.min(scroll, top(focus));
			scroll = Math.max(scroll, top(focus) + widget.height - layout.height);
		}
		else
		{
			// The furthest scroll is the content height (top(size) less its trailing rowGap) minus
			// the layout height, never below 0; each step scrolls one font line.
			int end = Math.max(0, top(widgets.size()) - Farter.rowGap - layout.height);
			scroll = Math.max(0, Math.min(end, scroll + step * Farter.font.getHeight()));
		}
	}
}
