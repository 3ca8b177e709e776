/*
 * Plays the app's sounds: right away, after a countdown, or on a repeating random schedule.
 * playDelayed and playRandom store mode, delay and soundId, preload the sound's path, and start a
 * worker thread running run if none is running. run counts delay down once a second, plays soundId
 * through Farter.soundLibrary, and in mode 7 picks a new random sound and delay and loops.
 * playerUpdate closes each finished player and ends the worker except in mode 7. The static player
 * is shared by preload, playSample, playUserFile, playWeapon and stop.
 */
package com.fenvidex;

import com.fenvidex.common.NinePatchUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

/**
 * Deals with sound playback.
 */
public final class WeaponPlayer implements Runnable, PlayerListener {
    Random random = new Random(System.currentTimeMillis());
    private static int threadCount = 0;
    /**
     * 2 is one delayed play, 7 repeats random plays, 3 and 5 play soundPath, 11 plays the user
     * file, and anything else ends run.
     */
    private int mode = -1;
    private static Player player = null;
    private String soundPath = "";
    private boolean running = false;
    private boolean playing = false;
    /**
     * Maps each path to its MIME type; soundPaths and soundNames grow together, so index c names
     * the same sound in both.
     */
    private Hashtable soundTypes = new Hashtable();
    private Vector soundPaths = new Vector();
    private Vector soundNames = new Vector();
    private int delay = 0;
    private int minDelay = 0;
    private int maxDelay = 0;
    /**
     * Index of the last random pick, kept so the next pick differs from it.
     */
    private int lastSound = 0;
    private int soundId = 0;
    /**
     * Path the static player was last loaded from; preload and playSample compare against it to
     * decide on reuse.
     */
    private String preloadedName = "";

    public void playerUpdate(Player player, String event, Object eventData) {
        System.out.println("Weapon.playerUpdate: event=" + event);
        if (event.equals(PlayerListener.VOLUME_CHANGED)) {

        } else if (event.equals(PlayerListener.CLOSED) ||
                   event.equals("endOfMedia") ||
                   event.equals(PlayerListener.STOPPED)) {
            Farter.resetPlayback();

            // The player parameter shadows the static field, so this closes the player that ended,
            // which may be one made by SoundLibrary.play.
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
            } finally {
                playing = false;
            }
            // In mode 7 running stays true, so the worker's random loop carries on after each
            // sound ends.
            if (mode != 7) {
                running = false;
            }
        }
    }

    public void run() {
        while (running) {
            switch (mode) {
            case 2:
            case 7:
                //This does all the processing...
                while (delay > 0) {
                    if (!running) {
                        //Cancellation
                        threadCount--;
                        System.out.println("Weapon.run: cancelled: threadCount=" +
                                           threadCount);
                        return;
                    }

                    Farter.showMessage("Tieng ram tiep theo se duoc phat:\n'" +
                                       Farter.weaponPlayer.getSoundName(
                                               soundId) + "', con lai " +
                                       delay +
                                       " Giay...", Farter.font, false);

                    delay--;

                    try {
                        Thread.sleep(1000);
                    } catch (Exception e) {
                    }
                }

                Farter.showMessage("Tieng ram da duoc mo...", Farter.font, false);

                try {
                    // Plays through SoundLibrary rather than the preloaded player; failures are
                    // only logged, so a mode-7 loop keeps going.
                    Farter.soundLibrary.play(soundId);
                } catch (Exception e) {
                    System.out.println("Weapon.run: e=" + e);
                }

                if (mode == 7) {
                    //Continue play loop...
                    int ns = NinePatchUtil.randomInt(random, 9);
                    while (ns == lastSound) {
                        ns = NinePatchUtil.randomInt(random, 9);
                    }
                    lastSound = ns;

                    preloadSound(lastSound);
                    delay = NinePatchUtil.randomIntInRange(random, minDelay + 1,
                            maxDelay + 1);
                } else {
                    // Mode 2, or a mode changed away from 7 by playWeapon during the countdown,
                    // ends after this sound.
                    running = false;
                    Farter.showMessage("Hoan thanh nghiem vu!", Farter.font, true);
                }

                break;
            // Modes 3 and 5 play whatever soundPath the latest preload set.
            case 3:
                playSample(soundPath);

                running = false;
                break;
            case 5:
                playSample(soundPath);
                running = false;
                break;
            case 11:
                playUserFile();
                running = false;
                break;

            default:
                running = false;
                delay = 0;
            }
        }
        threadCount--;
        System.out.println("Weapon.run *** END ***: threadCount=" + threadCount);
    }

    /**
     * Sets soundPath at once, then loads in a background thread. The thread does nothing if the
     * static player is already realized from the same path, and makes a new player only when the
     * static player is null, leaving any other loaded player in place.
     */
    private void preload(String src) {
        System.out.println("Weapon.preload: s=" + src);
        soundPath = src;
        final String preloadName = src;
        Thread audio = new Thread(new Runnable() {
            public void run() {
                //Only preload if different to current contents
                if (preloadedName.equals(preloadName) && player != null &&
                    player.getState() == Player.REALIZED) {
                    return;
                }

                InputStream input = null;
                try {
                    if (player == null) {
                        input = preloadName.getClass().getResourceAsStream(preloadName);
                        player = Manager.createPlayer(input,
                                (String) soundTypes.get(preloadName));
                        player.realize();
                        preloadedName = preloadName;
                    }
                } catch (Exception e) {
                    System.out.println("PRELOAD Exception " + e);
                }
            }
        });
        audio.start();
    }

    /**
     * Reuses the static player only if it came from this path and is still REALIZED, otherwise
     * loads the resource again. Once played, playerUpdate closes it, so the next call for the same
     * path reloads; preloadedName is set whatever happened.
     */
    private void playSample(String sound) {

        System.out.println("Weapon.syncPlaySample: sound=" + sound);
        InputStream input = null;

        try {

            if (!preloadedName.equals(sound) || player == null || player.getState()!= Player.REALIZED) {
                input = sound.getClass().getResourceAsStream(sound);
                player = Manager.createPlayer(input, "audio/wav");
                player.realize();
            }
            player.addPlayerListener(this);
            playing = true;
            player.prefetch();
            player.start();

        }

        catch (MediaException me) {
            System.out.println("Weapon.syncPlaySample: MediaException " + me +
                               " " + sound);
        } catch (NullPointerException ne) {
            System.out.println("Weapon.syncPlaySample: NullException " + ne +
                               " " + sound);
        } catch (java.io.IOException ioe) {
            System.out.println("Weapon.syncPlaySample: IOException " + ioe +
                               " " + sound);
        } catch (Exception e) {
            System.out.println("Weapon.syncPlaySample: An Exception " + e +
                               " " + sound);
        }
        preloadedName = sound;

    }

    /**
     * No listener is attached, so playerUpdate never sees this player end; IOException and
     * MediaException are only logged.
     */
    private static void playUserFile() {
        try {

            player = Manager.createPlayer(
                    "file:///c:/other/audio.amr");
            player.realize();
            player.prefetch();
            player.start();

        } catch (IOException ioe) {
            System.out.println(
                    "Weapon.syncPlayUserGeneratedFromFile: ioe=" +
                    ioe);

        } catch (MediaException me) {
            System.out.println("Weapon.syncPlayUserGeneratedFromFile: me=" + me);
        }
    }

    /**
     * Clearing running makes a worker return at its next countdown check; the finally resets
     * player and playing even if teardown throws.
     */
    final void stop() {
        System.out.println("Weapon.stop: threadCount=" + threadCount);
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
            playing = false;
        }

    }

    /**
     * Slot 0 plays RecorderPage's recording when one exists; otherwise, slot 0 included when
     * empty, clip i plays through SoundLibrary. Setting mode to 5 makes a later playerUpdate clear
     * running and ends a mode-7 worker after its next sound.
     */
    public void playWeapon(int i) {
        //recording is always stored in 0 slot;

        if (i == 0 && RecorderPage.recordedData.length != 0) {
            try {
                ByteArrayInputStream bin = new ByteArrayInputStream(
                        RecorderPage.recordedData);

                player = Manager.createPlayer(bin, "audio/wav");
                player.addPlayerListener(this);

                player.realize();
                player.prefetch();
                player.start();
            } catch (IOException ioe) {
                System.out.println("Weapon.playWeapon: ioe=" + ioe);
                return;
            } catch (MediaException me) {
                System.out.println("Weapon.playWeapon: me=" + me);
                return;
            }
        } else {

            soundId = i;

            mode = 5;

            try {
                Farter.soundLibrary.play(i);
            } catch (Exception e) {
                System.out.println("Weapon.playWeapon: e=" + e);
            }

        }

    }

    /**
     * Stores the range for later rounds; both bounds are shifted up by one, so min 2 and max 5
     * call randomIntInRange with 3 and 6.
     */
    public void playRandom(int min, int max) {
        minDelay = min;
        maxDelay = max;

        int ns = NinePatchUtil.randomInt(random, 9);
        while (ns == lastSound) {
            ns = NinePatchUtil.randomInt(random, 9);
        }
        lastSound = ns;

        playDelayed(7, NinePatchUtil.randomIntInRange(random, min + 1, max + 1),
                    lastSound);

    }

    /**
     * If a worker is already running, none is started; it picks up the new delay and mode as it
     * loops.
     */
    public void playDelayed(int mode, int delay, int soundId) {
        System.out.println("Weapon.asyncPlayDelayed: mode=" + mode + ", delay=" +
                           delay + ", soundId=" + soundId);

        this.mode = mode;
        this.delay = delay;

        preloadSound(soundId);

        if (!running) {
            running = true;

            Thread audio = new Thread(this);
            audio.start();
            threadCount++;
        }
    }

    public void addSound(String path, String name) {
        // Each sound takes the next index; every path is typed audio/wav.
        soundTypes.put(path, "audio/wav");
        soundPaths.addElement(path);
        soundNames.addElement(name);
    }

    public String getSoundName(int c) {
        // c must be a registered index, otherwise elementAt throws ArrayIndexOutOfBoundsException.
        return (String) soundNames.elementAt(c);
    }

    private void preloadSound(int soundId) {
        // soundId is set before preloading, so run plays the same index that was preloaded.
        this.soundId = soundId;
        preload( (String) soundPaths.elementAt(soundId));
    }
}
