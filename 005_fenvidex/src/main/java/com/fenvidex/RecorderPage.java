/*
 * Records about three seconds of microphone audio into memory, plays it back, and saves or clears
 * it through SettingsStore. Menu picks reach onChoice, which sets mode and starts a worker thread
 * whose run method records (mode 1) or plays back (mode 2). The player, RecordControl, stream and
 * recordedData are static, so one capture or playback exists at a time, and
 * WeaponPlayer.playWeapon also reads recordedData. The running flag is shared by the UI thread,
 * player callbacks and the worker, and clearing it is how the worker is told to stop.
 */
package com.fenvidex;

import com.fenvidex.common.ChoiceListener;
import com.fenvidex.common.GroupItem;
import com.fenvidex.common.Label;
import com.fenvidex.common.MultiTapPicker;
import com.fenvidex.common.Screen;
import com.fenvidex.common.TextItem;
import com.fenvidex.common.Widget;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.media.Control;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.RecordControl;
import javax.microedition.media.control.VolumeControl;

public final class RecorderPage extends Screen implements ChoiceListener,
        Runnable, PlayerListener {
    /**
     * Number of worker threads started minus those that have exited; it is only printed in log
     * messages.
     */
    private int threadCount = 0;
    /**
     * Seconds left in the current recording; startRecording sets it to 3 and run lowers it by one
     * each second.
     */
    private int countdown = 0;
    private Farter app = null;
    private Label recordItem;
    private Label playItem;
    private Label saveItem;
    private Label deleteItem;
    private MultiTapPicker slotList;
    /**
     * True while a worker thread is looping in run; stopPlayer, playerUpdate and run itself clear
     * it to end that loop.
     */
    private boolean running = false;
    /**
     * Job for the worker: 1 records, 2 plays back, and any other value makes run stop.
     */
    private int mode = 0;
    /**
     * Shared by capture and playback; stopPlayer tears it down and sets it to null.
     */
    private static Player player = null;
    private static RecordControl recordControl;
    private static ByteArrayOutputStream recordStream;
    /**
     * An empty array means there is no recording; the save, delete and playback paths all test its
     * length.
     */
    public static byte[] recordedData = new byte[0];

    public RecorderPage(Farter app) {
        this.app = app;
        //Prepare the Screen...
        style = Farter.getStyle();
        Screen.font = Farter.screenFont;
        setSoftkeys(new String[] { "Tro lai" }, new String[] { "Tuy chon" }, null);

        listener = this;
        menuOpen = true;

        //... set its title...
        setText("Record your own");

        TextItem infoBox = Farter.createTextItem("Record your own classy little numbers. " +
                                           "Recordings last a maximum of 3 seconds, " +
                                           "so be ready to catch the moment." +
                                           "\n\n Carpe Fartum!");
        addItem(infoBox);

        recordItem = Farter.createLabel("Ghi lai!");

        addItem(recordItem);

        playItem = Farter.createLabel("Play back");

        addItem(playItem);

        TextItem substituteItem = new TextItem("Replace which?", Farter.font,
                style.areaWidth / 3);
        substituteItem.alignment = 0;

        // Builds nine picker rows, each a slot number and that slot's name from WeaponPlayer, so
        // at least nine sounds must already be registered through addSound or getSoundName throws.
        String[][] slotContents = new String[9][2];
        for (int c = 0; c < 9; c++) {

            slotContents[c][0] = c + "";
            slotContents[c][1] = Farter.weaponPlayer.getSoundName(c);
        }

        slotList = new MultiTapPicker(slotContents, Farter.font,
                                      style.areaWidth * 5 / 9,
                                      Farter.font.getHeight() + (1 +
                Farter.spacing) + Farter.offset, 3, 1, 0xdcdcdc, 1,
                                      Farter.spacing, Farter.textColor, Farter.borderColor);

        GroupItem replaceGroup = new GroupItem(new Widget[] {
                substituteItem, slotList}, this, 0, style.areaWidth, 3);
        addItem(replaceGroup);

        saveItem = Farter.createLabel("Luu lai");
        addItem(saveItem);

        deleteItem = Farter.createLabel("Xoa");
        addItem(deleteItem);
    }

    /**
     * Only players made by playRecording report here, since the capture player gets no listener.
     */
    public void playerUpdate(Player player, String event, Object eventData) {
        System.out.println("RecorderPage.playUpdate: event=" + event);
        if (event.equals(PlayerListener.VOLUME_CHANGED)) {
            logVolume();
        } else if (event.equals(PlayerListener.CLOSED) ||
                   event.equals(PlayerListener.END_OF_MEDIA) ||
                   event.equals(PlayerListener.STOPPED)) {
            Farter.resetPlayback();

            // The player parameter shadows the static field, so this closes the player that sent
            // the event; each state is re-read after the previous step, so a started player is
            // walked down through stop, deallocate and close in one pass.
            try {
                if (player != null) {
                    if (player.getState() == Player.STARTED) {
                        player.stop();
                    }
                    if (player.getState() == Player.PREFETCHED) {
                        player.deallocate();
                    }
                    if ((player.getState() == Player.REALIZED) ||
                        (player.getState() == Player.UNREALIZED)) {
                        player.close();
                    }
                }
            } catch (Exception e2) {
            }
            // mode is only ever set to 1 or 2 in this class, so running is cleared here, letting
            // the next Record or Play back start a fresh thread.
            if (mode != 7) {
                running = false;
            }
        }
    }

    private static void logVolume() {
        // Reads the static player, not the one passed to playerUpdate, and prints level and mute
        // state for each VolumeControl it exposes.
        Control[] controls = player.getControls();
        for (int j = 0; j < controls.length; j++) {
            if (controls[j] instanceof VolumeControl) {
                VolumeControl vc = (VolumeControl) controls[j];
                System.out.println("RecorderPage.getVolume: level= " +
                                   vc.getLevel() + ", mute=" +
                                   vc.isMuted());
            }
        }
    }

    /**
     * The user has chosen a menu item.
     *
     * @param item String
     */
    public void onChoice(String item) {

        // Choices are matched by exact string; the last four branches compare against the texts
        // given to Farter.createLabel in the constructor.
        if (item.equals("LEFTSOFTKEY")) {
            Farter.goBack();
        } else if (item.equals("RIGHTSOFTKEY")) {
            Vector items = new Vector();
            items.addElement(Farter.exitItem);
            items.addElement(Farter.helpItem);
            Farter.showMenu("Tuy chon", items);
        } else if (item.equals("Thoat")) {
            app.notifyDestroyed();
        } else if (item.equals("Dong lai")) {
            return;
        } else if (item.equals("Tro giup")) {
            app.showInfo(
                    "Danh ram tu do duoc bat dau trong khoang thoi gian la 1 giay va khoan thoi gian ma ban cai dau.",
                    "Tro giup Fart-o-Matic");
        } else if (item.equals("Ghi lai!")) {
            startRecording();
        } else if (item.equals("Play back")) {
            startPlayback();
        } else if (item.equals("Luu lai")) {
            saveRecording();
        } else if (item.equals("Xoa")) {
            deleteRecording();
        }
    }

    /**
     * A worker is started only if none is running; if a recording is already counting down,
     * resetting countdown to 3 restarts its three seconds.
     */
    private void startRecording() {
        mode = 1;
        countdown = 3;
        if (!running) {
            running = true;
            Thread audio = new Thread(this);
            audio.start();
            threadCount++;
        }
    }

    /**
     * As with recording, an already running worker is not replaced; only mode changes.
     */
    private void startPlayback() {
        mode = 2;
        if (!running) {
            running = true;
            Thread audio = new Thread(this);
            audio.start();
            threadCount++;
        }
    }

    /**
     * Refuses an empty recording with a message; otherwise shows a wait message, writes
     * recordedData through SettingsStore.save on the calling thread, then confirms.
     */
    private static void saveRecording() {
        if (recordedData.length == 0) {
            Farter.showMessage("There is no recording.", Farter.font, true);
            return;
        }

        Farter.showMessage("Luu lai du lieu cua ban .  Xin doi...", Farter.font,  false);
        SettingsStore.save(recordedData);
        Farter.showMessage("Recording saved.", Farter.font, true);
    }

    private static void deleteRecording() {
        if (recordedData.length == 0) {
            Farter.showMessage("There is no recording.", Farter.font,true);
            return;
        }
        // The in-memory copy is cleared before the empty array is written out, so slot 0 in
        // WeaponPlayer stops playing it at once.
        recordedData = new byte[0];
        Farter.showMessage("Dang Xoa du lieu. Co the mat thoi gian. Xin doi...", Farter.font, false);
        SettingsStore.save(recordedData);
        Farter.showMessage("Recording deleted.", Farter.font, true);
    }

    private void playRecording() {
        try {
            // Plays recordedData straight from memory as audio/wav; registering this page as
            // listener is what lets playerUpdate close the player when it ends. Failures are only
            // logged.
            ByteArrayInputStream bin = new ByteArrayInputStream(recordedData);

            player = Manager.createPlayer(bin, "audio/wav");
            player.addPlayerListener(this);

            player.realize();
            player.prefetch();
            player.start();
        } catch (IOException ioe) {
            System.out.println("RecorderPage.syncPlayback: ioe=" + ioe);

        } catch (MediaException me) {
            System.out.println("RecorderPage.syncPlayback: me=" + me);
        }
    }

    private static boolean startCapture() {
        try {
            // Opens the microphone, realizes it so its RecordControl can be fetched, sends
            // recording to a fresh in-memory stream, and starts recording before starting the
            // player. An IOException or MediaException is logged and gives false.
            player = Manager.createPlayer("capture://audio");
            player.realize();

            recordControl = (RecordControl)
                                     player.getControl(
                    "RecordControl");
            recordStream = new ByteArrayOutputStream();
            recordControl.setRecordStream(recordStream);
            recordControl.startRecord();
            player.start();
            return true;

        } catch (IOException ioe) {
            System.out.println("RecorderPage.syncStartRecording: ioe=" + ioe);
        } catch (MediaException me) {
            System.out.println("RecorderPage.syncStartRecording: me=" + me);
        }
        return false;
    }

    private static void stopCapture() {
        try {
            // commit ends recording and finishes writing into recordStream, which must come before
            // the bytes are copied; if commit throws, recordedData keeps its earlier contents.
            recordControl.commit();
            player.close();
            recordedData = recordStream.toByteArray();
        } catch (IOException ioe) {
            System.out.println("RecorderPage.syncStopRecording: ioe=" + ioe);
        }

    }

    /**
     * A recording worker notices the cleared running flag on its next one-second check and returns
     * without calling stopCapture, so recordedData is unchanged.
     */
    public void onCancel() {
        stopPlayer();
        Farter.showMessage("Hay nam chat mong. Chuan bi danh ram nao", Farter.font, true);

    }

    private void stopPlayer() {
        System.out.println("RecorderPage.stop: threadCount=" + threadCount);

        // Clearing running first lets a worker in the countdown loop exit; the finally sets the
        // static player to null even when teardown throws.
        running = false;
        try {
            if (player != null) {
                if (player.getState() == Player.STARTED) {
                    player.stop();
                }
                if (player.getState() == Player.PREFETCHED) {
                    player.deallocate();
                }
                if ((player.getState() == Player.REALIZED) ||
                    (player.getState() == Player.UNREALIZED)) {
                    player.close();
                }
            }
        } catch (Exception e) {
        } finally {
            player = null;
        }
    }

    public void run() {
        // mode is re-read on each pass and every case clears running, so one job runs per thread.
        while (running) {
            switch (mode) {
            case 1:

                // stopPlayer clears running, so after break the outer loop ends and the thread
                // still reaches the final threadCount decrement.
                if (!startCapture()) {
                    //No audio capture: nothing to record
                    stopPlayer();
                    Farter.showMessage("Khong ghi am duoc.", Farter.font, true);
                    break;
                }

                //A cancel during the last second ends the loop too
                while (countdown > 0 || !running) {
                    if (!running) {
                        //Cancellation
                        threadCount--;
                        System.out.println(
                                "RecorderPage.run: cancelled: threadCount=" +
                                threadCount);
                        return;
                    }
                    Farter.showMessage("Recording: " +
                                       countdown + " Giay...", Farter.font, false);

                    countdown--;

                    try {
                        Thread.sleep(1000);
                    } catch (Exception e) {
                    }
                }

                stopCapture();

                running = false;
                Farter.showMessage("Recording finished", Farter.font, true);
                break;
            // Playback starts and returns at once, so running is cleared while audio still plays;
            // playerUpdate tears the player down when it ends.
            case 2:
                System.out.println("RecorderPage.run: recording length=" +
                                   recordedData.length);
                if (recordedData.length == 0) {
                    Farter.showMessage("There is no recording.", Farter.font,true);
                } else {
                    playRecording();
                }
                running = false;
                break;
            default:
                running = false;
                countdown = 0;
            }
        }
        // Reached on every exit except cancellation, which does its own decrement before
        // returning.
        threadCount--;
        System.out.println("RecorderPage.run *** END ***: threadCount=" +
                           threadCount);
    }
}
