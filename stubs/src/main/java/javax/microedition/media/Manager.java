// Stand-in for MicroEmulator 2.0.4's javax.microedition.media.Manager (JSR-135): plays wav streams of any wav type
// name and records from "capture://audio" (the microphone, through javax.sound.sampled), which the emulator cannot.
package javax.microedition.media;

import java.io.IOException;
import java.io.InputStream;

import org.microemu.MIDletBridge;
import org.microemu.midp.media.audio.PCTone;

public final class Manager {

    public static final String TONE_DEVICE_LOCATOR = "device://tone";

    private static final String[] TYPES = {"audio/x-wav", "audio/wav", "audio/basic", "audio/mpeg", "audio/midi"};

    private static PCTone tone;

    private Manager() {
    }

    /** The content types a player can be made for: of the protocol "capture", or of all (null). */
    public static String[] getSupportedContentTypes(String protocol) {
        if (protocol == null) {
            return (String[]) TYPES.clone();
        }
        return "capture".equals(protocol) && CapturePlayer.available() ? new String[] {"audio/x-wav"} : new String[0];
    }

    /** The protocols of createPlayer(String) for the content type, or for all (null). */
    public static String[] getSupportedProtocols(String contentType) {
        boolean wav = contentType == null || isWav(contentType);
        return wav && CapturePlayer.available() ? new String[] {"capture"} : new String[0];
    }

    /** "capture://audio" records from the machine's audio input; there is no other locator. */
    public static Player createPlayer(String locator) throws IOException, MediaException {
        if (locator == null) {
            throw new IllegalArgumentException("locator is null");
        }
        if (locator.equals("capture://audio") || locator.startsWith("capture://audio?")) {
            if (!CapturePlayer.available()) {
                throw new MediaException("no audio input on this machine");
            }
            return new CapturePlayer();
        }
        // TONE_DEVICE_LOCATOR fails here too; JSR-135 makes a tone player for it.
        throw new MediaException("cannot play " + locator);
    }

    /** Hands the stream to the emulator's own player of its type (wav of any type name: the sampled audio player). */
    public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
        if (stream == null) {
            throw new IllegalArgumentException("stream is null");
        }
        // A null type ends as unsupported; JSR-135 lets the player work out the type itself.
        String t = type == null ? "" : type.toLowerCase();
        if (isWav(t) || t.equals("audio/basic") || t.equals("audio/mpeg")) {
            SampledAudioPlayer player = new WavPlayer();
            if (!player.open(stream, type)) {
                throw new MediaException("cannot play this " + type + " stream");
            }
            MIDletBridge.addMediaPlayer(player);
            return player;
        }
        if (t.equals("audio/midi")) {
            MidiAudioPlayer player = new MidiAudioPlayer();
            if (!player.open(stream, type)) {
                throw new MediaException("cannot play this " + type + " stream");
            }
            MIDletBridge.addMediaPlayer(player);
            return player;
        }
        throw new MediaException("unsupported content type " + type);
    }

    public static synchronized void playTone(int note, int duration, int volume) throws MediaException {
        if (tone == null) {
            tone = new PCTone();
        }
        tone.play(note, duration, volume);
    }

    private static boolean isWav(String type) {
        String t = type.toLowerCase();
        return t.equals("audio/x-wav") || t.equals("audio/wav") || t.equals("audio/wave") || t.equals("audio/vnd.wave");
    }
}
