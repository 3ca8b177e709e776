/*
 * Keeps one shared link to the server. connect starts a thread that logs in, saves the name and
 * password it gets back, then polls about once a second for a sound number to play. The thread
 * field also works as the stop signal: the loop runs only while it still points at the running
 * thread, so disconnect, a new connect or a failure ends the loop by clearing or replacing it.
 * loggedIn is static and is read through isConnected. Every status change goes to
 * Farter.remotePage.
 */
package com.fenvidex;

import com.fenvidex.common.NinePatchUtil;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * The link to the Fart-o-Matic server at Farter.serverUrl, over HTTP: "connect?name=N" answers the user name and
 * password (one a line; a new name if N is unknown), then "poll?name=N" answers the number of the fart a remote chose
 * for this phone, or nothing, until "disconnect?name=N".
 */
public final class ServerConnection implements Runnable {
    static final String ONLINE = "Truc tuyen";
    /**
     * Set only after the login is saved; cleared by disconnect or by a failure of the current
     * thread.
     */
    public static boolean loggedIn = false;
    /**
     * Created on the first call to getInstance.
     */
    private static ServerConnection instance;
    private Thread thread;
    private String requestedName;

    public static ServerConnection getInstance() {
        if (instance == null) {
            instance = new ServerConnection();
        }
        return instance;
    }

    public static boolean isConnected() {
        return loggedIn;
    }

    /** Logs in as userName in the background, then keeps asking the server for farts to play. */
    public void connect(String userName) {
        // A second connect replaces thread, so the older loop fails its thread == current check
        // and ends after its sleep.
        requestedName = userName;
        thread = new Thread(this);
        thread.start();
    }

    public void disconnect() {
        // Does nothing while a login request is still pending, because loggedIn is still false
        // then.
        if (!loggedIn) {
            return;
        }
        loggedIn = false;
        // Clearing thread stops the poll loop at its next check; the second check in the loop
        // means an answer already on its way is not played.
        thread = null;
        // The disconnect request blocks the caller. If it fails, the error is only logged, since
        // the local state is already offline.
        try {
            get("disconnect?name=" + SettingsStore.userName);
        } catch (IOException e) {
            System.out.println("ServerConnection.disconnect: " + e);
        }
        Farter.remotePage.refreshStatus();
        Farter.remotePage.setStatus(false, "Ngoai tuyen");
    }

    public void run() {
        Thread current = Thread.currentThread();
        try {
            // The answer is the name line then the password line; fewer than two lines raises an
            // index error, which is handled below as a failed connection.
            String[] login = NinePatchUtil.split(get("connect?name=" + requestedName), '\n');
            SettingsStore.userName = login[0];
            SettingsStore.password = login[1];
            // Stored in RMS records 1 and 2 before the page shows the connection as online.
            SettingsStore.saveLogin();
            loggedIn = true;
            Farter.remotePage.refreshStatus();
            Farter.remotePage.setStatus(true, ONLINE);
            while (thread == current) {
                String command = get("poll?name=" + SettingsStore.userName).trim();
                // Checked again after the blocking poll, so a reply that arrives after disconnect
                // plays nothing.
                if (command.length() > 0 && thread == current) {
                    // A body of "4" plays sound 4; a body that is not a number throws and ends the
                    // loop as a failure.
                    int sound = Integer.parseInt(command);
                    Farter.weaponPlayer.playWeapon(sound);
                    Farter.remotePage.setStatus(true, "Dang phat: " + Farter.weaponPlayer.getSoundName(sound));
                }
                Thread.sleep(1000);
            }
        } catch (Exception e) {
            System.out.println("ServerConnection.run: " + e);
            // Only the thread still in charge resets the state, so a superseded thread cannot mark
            // a newer connection offline.
            if (thread == current) {
                thread = null;
                loggedIn = false;
                Farter.remotePage.refreshStatus();
                Farter.remotePage.setStatus(false, "Ngoai tuyen");
                Farter.showMessage("Khong ket noi duoc voi Fart-o-Matic Server.", Farter.font, true);
            }
        }
    }

    private static String get(String request) throws IOException {
        HttpConnection connection = (HttpConnection) Connector.open(Farter.serverUrl + request);
        try {
            // A status other than 200 becomes an IOException, which the callers treat as failure.
            if (connection.getResponseCode() != HttpConnection.HTTP_OK) {
                throw new IOException("server answered " + connection.getResponseCode());
            }
            InputStream in = connection.openInputStream();
            StringBuffer answer = new StringBuffer();
            // Each byte becomes one char, which is enough for digits and ASCII names.
            for (int c = in.read(); c != -1; c = in.read()) {
                answer.append((char) c);
            }
            in.close();
            return answer.toString();
        } finally {
            connection.close();
        }
    }
}
