/*
 * The app's entry point and shared state. startApp runs once per instance: it sets the font,
 * colours, shared menu buttons, sound player, sound bank, settings and pages, then shows the first
 * page. show records the current page, and showMenu, showMessage and playbackFinished repaint that
 * page. This object listens to the first page and to help pages. The layout and widget helpers use
 * the screen size read in startApp, so they can only be called after it has been set.
 */
package com.fenvidex;

import com.fenvidex.common.Button;
import com.fenvidex.common.Label;
import com.fenvidex.common.PageListener;
import com.fenvidex.common.TextFont;

import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.midlet.MIDlet;

/**
 * Fart-o-Matic: the first page opens the Recorder and the SMS page; the pages share the look, the pop-up menu and
 * messages, the sounds and the settings kept here.
 */
public final class Farter extends MIDlet implements PageListener
{
	static final String[] SOUNDS = {"/sounds/1.wav", "/sounds/2.wav", "/sounds/3.wav", "/sounds/4.wav", "/sounds/5.wav",
			"/sounds/6.wav", "/sounds/7.wav", "/sounds/8.wav", "/sounds/9.wav"};
	static final String[] SOUND_NAMES = {"Squeaker", "Trumpet", "Thunder", "Bubbles", "Rasp", "Long One", "Quickie",
			"Rattler", "Silent One"};

	public static TextFont font;
	/**
	 * Spacing and colours shared by the layouts and widgets built here.
	 */
	public static int padding = 3, rowGap = 4, inputGap = 4, borderColor = 0x999999, highlightColor = 0x3399FE;
	public static PageStyle pageStyle;
	public static SamplePlayer samplePlayer;
	public static SoundBank soundBank;
	public static boolean hidden;
	public static String loginUrl, downloadUrl;
	/**
	 * Created once and reused in every menu that lists them; paintPopup sets their focus and
	 * position on each paint.
	 */
	public static Button helpItem, exitItem, hideItem, unhideItem, yesItem, noItem;

	private static Farter midlet;
	private static int screenWidth, screenHeight;
	/**
	 * current is the page that menus and messages are drawn over.
	 */
	private static BasePage current, home, infoPage;

	/**
	 * The page that a help page's Back returns to.
	 */
	private BasePage helpReturn;
	RecorderPage recorderPage;
	SmsPage smsPage;

	protected void startApp()
	{
		// A repeat start on the same instance, such as a resume, only shows the current page again
		// and keeps all state.
		if (midlet == this)
		{
			show(current);
			return;
		}
		midlet = this;
		hidden = false;
		// Clears any pop-up left in the static state.
		BasePage.closePopup();
		font = new TextFont(Font.FACE_PROPORTIONAL);
		pageStyle = new PageStyle(0xFFF4D6, 0x7A4A12, 0xFFFFFF);
		loginUrl = getAppProperty("loginUrl");
		downloadUrl = getAppProperty("downloadUrl");
		home = new BasePage();
		// The screen size is read from a full-screen canvas; it must be set before createButton
		// and getFormLayout are used below.
		screenWidth = home.getWidth();
		screenHeight = home.getHeight();

		helpItem = createButton("Help");
		exitItem = createButton("Exit");
		hideItem = createButton("Hide");
		unhideItem = createButton("Don't Hide");
		yesItem = createButton("Yes");
		noItem = createButton("No");

		samplePlayer = new SamplePlayer();
		for (int i = 0; i < SOUNDS.length; i++)
		{
			samplePlayer.addSound(SOUNDS[i], SOUND_NAMES[i]);
		}
		soundBank = new SoundBank(SOUNDS);

		// Settings are loaded first, and the stored recording is put into RecorderPage.recording
		// before the page is built.
		Settings.load();
		RecorderPage.recording = Settings.loadRecording();

		recorderPage = new RecorderPage(this);
		smsPage = new SmsPage(this);
		infoPage = new InfoPage();

		home.layout = getFormLayout();
		home.style = pageStyle;
		home.setSoftkeys(null, new String[] {"Options"}, this);
		home.setTitle("Fart-o-Matic");
		home.add(createText("Record your own farts, or text your Fart-o-Matic details to a friend."));
		home.add(createButton("Record your own"));
		home.add(createButton("Text Details to a Friend"));
		// Enabled last, so no key is handled before the page is complete.
		home.enabled = true;
		show(home);
	}

	protected void pauseApp()
	{
	}

	protected void destroyApp(boolean unconditional)
	{
		samplePlayer.stop();
		// The settings are written back whenever the app is destroyed.
		Settings.save();
	}

	public void exit()
	{
		// Goes through destroyApp so the player stops and the settings are saved before the app
		// ends.
		destroyApp(true);
		notifyDestroyed();
	}

	/** The first page's commands, and the help page's Back. */
	public void handleCommand(String label)
	{
		// Button and menu labels are the commands. "No" and "Close" match nothing, so they only
		// close the menu, which popupKey has already done.
		if (label.equals("Record your own"))
		{
			show(recorderPage);
		}
		else if (label.equals("Text Details to a Friend"))
		{
			show(smsPage);
		}
		else if (label.equals("RIGHTSOFTKEY"))
		{
			Vector items = new Vector();
			items.addElement(helpItem);
			items.addElement(exitItem);
			showMenu("Options", items);
		}
		else if (label.equals("Help"))
		{
			showHelp("Record your own farts on the Recorder page.\n\nText your Fart-o-Matic details to a friend, so they can control your farts from their phone.", "Fart-o-Matic Help");
		}
		else if (label.equals("Exit"))
		{
			Vector items = new Vector();
			items.addElement(yesItem);
			items.addElement(noItem);
			showMenu("Exit Fart-o-Matic?", items);
		}
		else if (label.equals("Yes"))
		{
			exit();
		}
		else if (label.equals("LEFTSOFTKEY"))
		{
			// Only help pages have a left soft key here, so this is their Back.
			show(helpReturn);
		}
	}

	public void onStopped()
	{
	}

	/** A page of help text; its Back returns to the page shown now. */
	public void showHelp(String text, String title)
	{
		// Read before show replaces current, so Back returns to the page the help was opened from.
		helpReturn = current;
		BasePage page = new BasePage();
		page.layout = getFormLayout();
		page.style = pageStyle;
		page.setSoftkeys(new String[] {"Back"}, null, this);
		page.setTitle(title);
		page.add(createText(text));
		page.enabled = true;
		show(page);
	}

	private static void show(BasePage page)
	{
		current = page;
		Display.getDisplay(midlet).setCurrent(page);
		page.repaint();
	}

	public static void goBack()
	{
		show(home);
	}

	/** Hidden mode: the blank page, whose left soft key comes back. */
	public static void enterHiddenMode()
	{
		show(infoPage);
	}

	public static void showMenu(String title, Vector items)
	{
		BasePage.openMenu(title, items);
		// Opens the shared pop-up and repaints the current page, which draws it.
		current.repaint();
	}

	/** A message over the page: dismissable (OK), or busy (Cancel calls the page's onStopped). */
	public static void showMessage(String text, TextFont font, boolean dismissable)
	{
		BasePage.openMessage(text, font, dismissable);
		current.repaint();
	}

	/** A sound has ended: the page is shown afresh. */
	public static void playbackFinished()
	{
		current.repaint();
	}

	/** Under a title bar, above the soft key bar, inside the padding. */
	public static Layout getFormLayout()
	{
		int bar = BasePage.barHeight();
		// Sits below the title bar and padding, and its height leaves out both bars and paddings:
		// a 176 x 208 screen with bar 18 and padding 3 gives (3, 21, 170, 166).
		return new Layout(padding, bar + padding, screenWidth - 2 * padding, screenHeight - 2 * (bar + padding));
	}

	/** The whole screen. */
	public static Layout getPlainLayout()
	{
		return new Layout(0, 0, screenWidth, screenHeight);
	}

	public static Label createText(String text)
	{
		Label label = new Label(text, font, getFormLayout().width);
		// Align 0 places the text to the left.
		label.align = 0;
		return label;
	}

	public static Button createButton(String text)
	{
		return new Button(text, font, getFormLayout().width, padding, borderColor, highlightColor);
	}
}
