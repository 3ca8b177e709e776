/*
 * Tests login, remote-triggered playback, hidden mode, texting the login and a missing server. A
 * FartServer on port 8765 is started before each test and stopped after it. fart plays the
 * remote's part by calling the server with the phone's own credentials, and waitForPlayer watches
 * soundLibrary.player to see playback begin.
 */
package com.fenvidex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import com.fenvidex.common.Shown;
import com.fenvidex.phone.Phone;
import com.fenvidex.phone.PhoneRunner;
import com.fenvidex.server.FartServer;

/** Jobs 4, 5 and 6 with the server stand-in at the manifest's serverUrl (localhost:8765). */
@RunWith(PhoneRunner.class)
public class RemoteTest {

    private FartServer server;

    @Before
    public void startServer() throws IOException {
        // The port must match the serverUrl the app uses, which the assertions show as
        // localhost:8765.
        server = FartServer.start(8765);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Opens the remote control page and connects: the page shows the login or a message. */
    private static void connect() throws InterruptedException {
        Phone.start(Farter.class);
        Phone.pressAction(Canvas.DOWN);
        // DOWN then FIRE opens the second home entry, the remote page. The FIRE below presses the
        // focused connect item.
        Phone.pressAction(Canvas.FIRE);
        assertSame(Farter.remotePage, Shown.page());
        Phone.paint();
        Phone.pressAction(Canvas.FIRE);
        RemotePage page = Farter.remotePage;
        // Waits up to 200 × 50 ms = 10 s until the friend item appears, meaning login worked, or
        // an alert appears, meaning it failed.
        for (int i = 0; i < 200 && !page.containsItem(page.friendItem) && Shown.alert() == null; i++) {
            Thread.sleep(50);
        }
    }

    /** The remote's choice of a fart, as curl sends it: the HTTP status. */
    private static int fart(int sound) throws IOException {
        // The name and password come from SettingsStore, which the phone's login filled, so the
        // server treats this as the phone's own account.
        URL url = new URL(Farter.serverUrl + "fart?name=" + SettingsStore.userName + "&password="
                + SettingsStore.password + "&sound=" + sound);
        // Only the status code is checked; the body is never read.
        return ((HttpURLConnection) url.openConnection()).getResponseCode();
    }

    private static boolean waitForPlayer() throws InterruptedException {
        // The same 10 s limit, in 50 ms steps.
        for (int i = 0; i < 200 && Farter.soundLibrary.player == null; i++) {
            Thread.sleep(50);
        }
        return Farter.soundLibrary.player != null;
    }

    @Test
    public void connectPlayAFartChosenOnTheServerDisconnect() throws Exception {
        connect();
        assertTrue(ServerConnection.isConnected());
        String info = Farter.remotePage.infoBox.displayText;
        assertTrue(info, info.endsWith("http://localhost:8765/\n- name: " + SettingsStore.userName
                + "\n- password: " + SettingsStore.password));
        assertTrue(SettingsStore.userName.length() > 0 && SettingsStore.password.length() > 0);
        Phone.paint();

        // The server accepts the fart; the phone picks it up on its next poll, about once a
        // second.
        assertEquals(200, fart(4));
        assertTrue(waitForPlayer());

        // On the remote page this key asks "Khong ket noi?". No keeps the connection, and yes
        // disconnects and returns home.
        Phone.press(-6);
        assertEquals("Khong ket noi?", Shown.alert());
        Shown.choose(Farter.noItem);
        assertTrue(ServerConnection.isConnected());
        Phone.press(-6);
        Shown.choose(Farter.yesItem);
        assertFalse(ServerConnection.isConnected());
        assertSame(Farter.home, Shown.page());
        // The test expects 409 once the phone has disconnected.
        assertEquals(409, fart(4));
    }

    @Test
    public void hiddenModeBlanksTheScreenUntilTheLeftSoftKey() throws Exception {
        connect();
        Phone.press(-7);
        Shown.choose(Farter.hideItem);
        assertSame(Farter.blank, Shown.page());
        Image screen = Phone.paint();
        int[] pixel = new int[1];
        // Reads the centre pixel. The mask drops alpha, so 0 means black.
        screen.getRGB(pixel, 0, 1, screen.getWidth() / 2, screen.getHeight() / 2, 1, 1);
        assertEquals(0, pixel[0] & 0xffffff);
        assertEquals(200, fart(2));
        assertTrue(waitForPlayer());
        // While blanked, opening Options or pressing 5 must neither leave the blank page nor show
        // an alert.
        Phone.press(-7);
        Phone.press(Canvas.KEY_NUM5);
        assertSame(Farter.blank, Shown.page());
        assertNull(Shown.alert());

        // This key ends the blanking and returns to the remote page.
        Phone.press(-6);
        assertSame(Farter.remotePage, Shown.page());
        Phone.press(-7);
        Shown.choose(Farter.unhideItem);
        assertFalse(Farter.hiddenMode);
    }

    @Test
    public void textsTheLoginToAFriend() throws Exception {
        // The whole outbox file is compared below, so it is deleted first; its path reaches the
        // app through the sms.outbox property.
        File outbox = new File("target/sms-test-outbox.txt");
        outbox.delete();
        System.setProperty("sms.outbox", outbox.getPath());
        connect();
        Shown.choose(Farter.remotePage.friendItem);
        assertEquals("Text Details to a Friend", Shown.title());
        Phone.paint();
        String number = "0912345678";
        for (int i = 0; i < number.length(); i++) {
            // Digit chars work as key codes because Canvas.KEY_NUM0 to KEY_NUM9 equal '0' to '9'.
            Phone.press(number.charAt(i));
        }
        // DOWN moves from the number row to the send button, and FIRE sends.
        Phone.pressAction(Canvas.DOWN);
        Phone.pressAction(Canvas.FIRE);
        assertTrue(Shown.waitFor("Da gui tin nhan toi 0912345678.", 10000));
        byte[] sms = new byte[(int) outbox.length()];
        FileInputStream in = new FileInputStream(outbox);
        in.read(sms);
        in.close();
        assertEquals("=== SMS to sms://0912345678\nFart-o-Matic: http://localhost:8765/\nname: "
                + SettingsStore.userName + "\npassword: " + SettingsStore.password + "\n", new String(sms, "UTF-8"));
    }

    @Test
    public void withoutTheServerTheConnectionFails() throws Exception {
        // The server is stopped before connecting so the login fails, and started again at the end
        // so @After has a running server to stop.
        server.stop();
        connect();
        assertTrue(Shown.waitFor("Khong ket noi duoc voi Fart-o-Matic Server.", 10000));
        assertFalse(ServerConnection.isConnected());
        // The connect item shows its offline label again.
        assertEquals("Ket noi voi server", Farter.remotePage.connectItem.getText());
        server = FartServer.start(8765);
    }
}
