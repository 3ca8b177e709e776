// Stand-in for the Samsung phones' com.samsung.util.AudioClip (Samsung SDK): plays a clip from the jar through the
// JSR-135 javax.microedition.media player of the phone (MicroEmulator).
package com.samsung.util;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Control;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public class AudioClip {
    public static final int TYPE_MMF = 1;
    public static final int TYPE_MP3 = 2;
    public static final int TYPE_MIDI = 3;

    private final Player player;

    /** Loads the clip (a resource of the jar) of this type; an unknown type is read as a wav clip. */
    public AudioClip(int type, String filename) throws IOException {
        InputStream in = getClass().getResourceAsStream(filename);
        if (in == null) {
            throw new IOException("no clip " + filename);
        }
        // TYPE_MMF clips go to the wav player here, while a Samsung phone plays them as MMF.
        String mime = type == TYPE_MP3 ? "audio/mpeg" : type == TYPE_MIDI ? "audio/midi" : "audio/x-wav";
        try {
            player = Manager.createPlayer(in, mime);
            player.realize();
        } catch (MediaException e) {
            throw new IOException(e.getMessage());
        }
    }

    /**
     * Plays the clip.
     *
     * @param loop how many times it plays (0: endlessly)
     * @param volume 0 (silent) to 5 (loudest)
     */
    public void play(int loop, int volume) {
        try {
            player.setLoopCount(loop == 0 ? -1 : loop);
            Control volumeControl = player.getControl("VolumeControl");
            if (volumeControl instanceof VolumeControl) {
                ((VolumeControl) volumeControl).setLevel(volume * 20);
            }
            player.start();
        } catch (MediaException e) {
            throw new IllegalStateException(e.getMessage());
        }
    }
}
