/*
 * A MIDlet whose first startApp builds all shared UI in static fields. It sets up two fonts, panel
 * sizes taken from the canvas, one common panel style, and a player loaded with the library's
 * clips. It also loads saved recordings and builds the shared labels, three feature pages, a home
 * page and a blank page. Navigation goes through onChoice, which receives a chosen item's text or
 * a soft key's name, and through the static helpers that set the canvas's current screen. backPage
 * holds where the left soft key returns, so goBack, hideApp and showInfo set it before showing a
 * page.
 */
package com.fenvidex;

import com.fenvidex.common.AnimatedCanvas;
import com.fenvidex.common.ChoiceListener;
import com.fenvidex.common.Font;
import com.fenvidex.common.ImageCache;
import com.fenvidex.common.Label;
import com.fenvidex.common.Panel;
import com.fenvidex.common.Screen;
import com.fenvidex.common.TextArea;
import com.fenvidex.common.TextItem;
import com.fenvidex.common.Widget;

import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Fart-o-Matic: its first screen opens the fart timer, the remote control and the recorder.
 */
public final class Farter extends MIDlet implements ChoiceListener {
    /**
     * These texts are both the home page's item labels and the strings onChoice compares against,
     * so editing one here changes both together.
     */
    private static final String TIMER = "Hen gio danh ram", REMOTE = "Thiet bi dieu khien tu xa",
            RECORDER = "Record your own";
    /**
     * Names are given to the clips by index, so this array needs at least as many entries as
     * SoundLibrary.getSounds returns, or the loop throws ArrayIndexOutOfBoundsException.
     */
    private static final String[] SOUND_NAMES = {"Ram nhe", "Phot phet", "Bum bum", "Ram dai", "Ram ngan",
            "Ram uot", "Ram kep", "Ram sam", "Sieu ram"};

    public static Font font, screenFont;
    public static boolean hiddenMode = false;
    public static String serverUrl;
    public static int padding = 2, spacing = 2, pickerPadding = 4, offset = 4, inputPadding = 6;
    public static int textColor = 0x999999, borderColor = 0x3399fe;
    /**
     * weaponPlayer and player end up as one instance.
     */
    public static WeaponPlayer weaponPlayer, player;
    public static SoundLibrary soundLibrary;
    public static Label exitItem, helpItem, hideItem, unhideItem, yesItem, noItem;
    static RemotePage remotePage;
    static Screen home, blank;
    private static Screen backPage;
    private static AnimatedCanvas canvas;
    private static Panel style;
    FartTimerForm timerPage;
    RecorderPage recorderPage;

    protected void startApp() {
        // timerPage is only null on the first call. A later startApp, for example after a pause,
        // skips setup and only shows the canvas again.
        if (timerPage == null) {
            serverUrl = getAppProperty("serverUrl");
            // createLabel and the pages read font, so it must be set before any of them is built.
            font = Font.create(javax.microedition.lcdui.Font.getFont(javax.microedition.lcdui.Font.FACE_PROPORTIONAL,
                    javax.microedition.lcdui.Font.STYLE_PLAIN, javax.microedition.lcdui.Font.SIZE_SMALL), 0x000000);
            screenFont = Font.create(javax.microedition.lcdui.Font.getFont(javax.microedition.lcdui.Font.FACE_PROPORTIONAL,
                    javax.microedition.lcdui.Font.STYLE_BOLD, javax.microedition.lcdui.Font.SIZE_SMALL), 0x000000);
            Screen.font = screenFont;
            weaponPlayer = player = new WeaponPlayer();
            soundLibrary = new SoundLibrary();
            SoundClip[] sounds = SoundLibrary.getSounds();
            for (int i = 0; i < sounds.length; i++) {
                weaponPlayer.addSound(sounds[i].path, SOUND_NAMES[i]);
            }
            RecorderPage.recordedData = SettingsStore.load();

            canvas = AnimatedCanvas.getInstance(null, 100);
            int w = canvas.getWidth(), h = canvas.getHeight();
            // sizeMini is the bold font's height plus 4, and sizeLarge is the rest of the height.
            // The width is split in two, so w 175 gives sizeTiny 87 and sizeMedium 88.
            Panel.sizeMini = screenFont.getHeight() + 4;
            Panel.sizeLarge = h - Panel.sizeMini;
            Panel.sizeSmall = 0;
            Panel.sizeTiny = w / 2;
            Panel.sizeMedium = w - w / 2;
            // The shared style starts 4 px in and one mini height down, and is w - 8 wide and h
            // minus two mini heights tall. With a 14 px bold font on 176 × 220 that is 168 × 184
            // at (4, 18).
            style = new Panel(0, 0xbbddff, 4, Panel.sizeMini, w - 8, h - 2 * Panel.sizeMini) {
                {
                    font = screenFont;
                    textY = 2;
                }
            };
            // It is laid out before the pages and helpers that read its areaWidth and areaHeight
            // are built.
            style.layout(w, h);
            exitItem = createLabel("Thoat");
            helpItem = createLabel("Tro giup");
            hideItem = createLabel("An");
            unhideItem = createLabel("Khong an");
            yesItem = createLabel("Co");
            noItem = createLabel("Khong");

            timerPage = new FartTimerForm(this);
            remotePage = new RemotePage(this);
            recorderPage = new RecorderPage(this);
            home = newPage("Fart-o-Matic", null);
            // Home's right soft key reports RIGHTSOFTKEY to onChoice, which exits only while home
            // is the current screen.
            home.setSoftkeys(null, new String[] {"Thoat"}, this);
            home.addItem(createLabel(TIMER));
            home.addItem(createLabel(REMOTE));
            home.addItem(createLabel(RECORDER));
            // blank gets its own full-screen panel in place of the shared style, and it is laid
            // out separately.
            blank = newPage(null, new Panel(4, 0, 0, 0, w, h));
            blank.style.layout(w, h);
            // goBack also sets backPage to home, so home's left soft key shows home again.
            goBack();
        }
        // This runs on every startApp, including after setup has been skipped.
        Display.getDisplay(this).setCurrent(canvas);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        // The order is: close the server link, stop the sounds, then destroy the canvas.
        ServerConnection.getInstance().disconnect();
        weaponPlayer.stop();
        canvas.destroy();
    }

    /** A page of the kit with this as its listener, left soft key "Tro lai". */
    private Screen newPage(String title, Panel pageStyle) {
        Screen page = new Screen() {
        };
        // A null pageStyle falls back to the shared style.
        page.style = pageStyle == null ? style : pageStyle;
        // The left soft key label is set only for pages with a title. The right soft key comes
        // from the caller, as for home.
        page.setSoftkeys(title == null ? null : new String[] {"Tro lai"}, null, this);
        page.menuOpen = true;
        page.setText(title);
        return page;
    }

    /**
     * LEFTSOFTKEY always shows backPage. RIGHTSOFTKEY acts only on home; on any other page it does
     * nothing here, and unmatched texts are ignored.
     */
    public void onChoice(String item) {
        if (item.equals(TIMER)) {
            show(timerPage);
        } else if (item.equals(REMOTE)) {
            show(remotePage);
        } else if (item.equals(RECORDER)) {
            show(recorderPage);
        } else if (item.equals("LEFTSOFTKEY")) {
            show(backPage);
        } else if (item.equals("RIGHTSOFTKEY") && AnimatedCanvas.getCurrentScreen() == home) {
            exitApp();
        }
    }

    public void onCancel() {
    }

    public static Panel getStyle() {
        return style;
    }

    private static void show(Screen page) {
        canvas.setCurrentScreen(page);
        page.requestRepaint();
    }

    /** Back to the first screen. */
    public static void goBack() {
        backPage = home;
        show(home);
    }

    /** Hidden mode: a black screen until the left soft key. */
    public static void hideApp() {
        // This keeps the page that was shown, so the left soft key on the blank screen returns to
        // it.
        backPage = AnimatedCanvas.getCurrentScreen();
        show(blank);
    }

    public static void blankScreen() {
        hideApp();
    }

    public static void showMenu(String title, Vector items) {
        // The list's height is the two border images plus each item's height. For example, borders
        // of 6 and 6 with three items of 20 give 72.
        int height = ImageCache.getImage("/optTopLeft.png").getHeight()
                + ImageCache.getImage("/optBottomLeft.png").getHeight();
        for (int i = 0; i < items.size(); i++) {
            height += ((Widget) items.elementAt(i)).getHeight();
        }
        canvas.inputHandler.showList(title, items, AnimatedCanvas.getCurrentScreen(), style.areaWidth, height,
                screenFont, font);
        AnimatedCanvas.getCurrentScreen().requestRepaint();
    }

    /** A message box over the page (none on the hidden mode's black screen); dismissable: the right soft key closes it. */
    public static void showMessage(String text, Font textFont, boolean dismissable) {
        // It returns without showing anything while blank is current, so hidden mode stays black.
        if (AnimatedCanvas.getCurrentScreen() == blank) {
            return;
        }
        canvas.inputHandler.showImage(text, AnimatedCanvas.getCurrentScreen(), style.areaWidth, -1, dismissable,
                screenFont, textFont, null, null, 0, 0, null, 0, 0);
        AnimatedCanvas.getCurrentScreen().requestRepaint();
    }

    /** A page of scrolling text; the left soft key goes back to the page shown before. */
    public void showInfo(String text, String title) {
        // Each call builds a new page. backPage is taken before the switch, so the left soft key
        // returns to the page that asked.
        Screen page = newPage(title, null);
        page.addItem(new TextArea(false, null, text, 0, style.areaWidth, style.areaHeight, font, 0xffffff, 1, 1,
                textColor, borderColor));
        backPage = AnimatedCanvas.getCurrentScreen();
        show(page);
    }

    public void showHelp(String text, String title) {
        showInfo(text, title);
    }

    /** After a sound ended or was stopped: the status shows no fart playing. */
    public static void resetPlayback() {
        // The status is updated only while a server link is up; otherwise nothing changes.
        if (ServerConnection.isConnected()) {
            remotePage.setStatus(true, ServerConnection.ONLINE);
        }
    }

    public static Label createLabel(String text) {
        // The label's width is the text plus the width of "00" as margin. Buttons use "0000", a
        // paler fill and 8 in place of 4.
        return new Label(text, text, font.stringWidth("00" + text), font, 0xffffff, 0xffff80, 4, null, null);
    }

    public static Label createButton(String text) {
        return new Label(text, text, font.stringWidth("0000" + text), font, 0xdcdcdc, 0xffff80, 8, null, null);
    }

    public static TextItem createTextItem(String text) {
        TextItem item = new TextItem(text, font, style.areaWidth);
        item.alignment = 0;
        return item;
    }

    public static TextItem createDescription(String text) {
        return createTextItem(text);
    }

    public void exitApp() {
        // MIDP does not call destroyApp when a MIDlet ends itself with notifyDestroyed, so the
        // cleanup is run here first.
        destroyApp(true);
        notifyDestroyed();
    }

    public void quit() {
        exitApp();
    }

    public void sendToFriend() {
        // Each call shows a newly built FriendPage.
        show(new FriendPage(this));
    }
}
