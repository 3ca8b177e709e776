// Stand-in for a phone's "capture://audio" player (JSR-135, the microphone): records the machine's audio input
// through javax.sound.sampled and hands it to its RecordControl's stream as a WAV file on commit.
package javax.microedition.media;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.media.control.RecordControl;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.TargetDataLine;

final class CapturePlayer implements Player, RecordControl, Runnable {

    /** 8 kHz, 16 bit, mono: a phone's voice recording. */
    private static final AudioFormat FORMAT = new AudioFormat(8000f, 16, 1, true, false);
    private static final DataLine.Info LINE = new DataLine.Info(TargetDataLine.class, FORMAT);

    private final Vector listeners = new Vector();
    private final ByteArrayOutputStream pcm = new ByteArrayOutputStream();
    private volatile int state = UNREALIZED;
    private TargetDataLine line;
    private Thread reader;
    private OutputStream stream;
    private boolean recording;

    static boolean available() {
        return AudioSystem.isLineSupported(LINE);
    }

    public void realize() throws MediaException {
        check();
        if (state == UNREALIZED) {
            state = REALIZED;
        }
    }

    public void prefetch() throws MediaException {
        realize();
        if (state == REALIZED) {
            try {
                line = (TargetDataLine) AudioSystem.getLine(LINE);
                line.open(FORMAT);
            } catch (Exception e) {
                throw new MediaException("the audio input is busy or missing: " + e);
            }
            state = PREFETCHED;
        }
    }

    public void start() throws MediaException {
        prefetch();
        if (state == PREFETCHED) {
            line.start();
            state = STARTED;
            reader = new Thread(this, "capture://audio");
            reader.start();
            send(PlayerListener.STARTED, Long.valueOf(getMediaTime()));
        }
    }

    public void stop() throws MediaException {
        check();
        if (state == STARTED) {
            state = PREFETCHED;
            line.stop();
            try {
                reader.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            send(PlayerListener.STOPPED, Long.valueOf(getMediaTime()));
        }
    }

    /**
     * A closed player passes through here with no exception, unlike JSR-135, where deallocate on a
     * CLOSED player throws IllegalStateException.
     */
    public void deallocate() {
        if (state == STARTED) {
            try {
                stop();
            } catch (MediaException e) {
                // not closed: cannot happen
            }
        }
        if (state == PREFETCHED) {
            line.close();
            line = null;
            state = REALIZED;
        }
    }

    public void close() {
        if (state != CLOSED) {
            deallocate();
            state = CLOSED;
            send(PlayerListener.CLOSED, null);
        }
    }

    /**
     * Reads the line while the player is started, keeping what comes while recording. A line with no sound card
     * behind it (ALSA's null device) hands out silence as fast as it is read, so the reader takes no more than the
     * time passed: a recording lasts as long as the user recorded.
     */
    public void run() {
        byte[] buffer = new byte[FORMAT.getFrameSize() * (int) FORMAT.getFrameRate() / 10];
        long started = System.currentTimeMillis();
        long taken = 0;
        while (state == STARTED) {
            int n = line.read(buffer, 0, buffer.length);
            synchronized (pcm) {
                if (recording) {
                    pcm.write(buffer, 0, n);
                }
            }
            taken += n;
            long ahead = taken * 1000 / (FORMAT.getFrameSize() * (long) FORMAT.getFrameRate())
                    - (System.currentTimeMillis() - started);
            if (ahead > 0) {
                try {
                    Thread.sleep(ahead);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    public long getMediaTime() {
        return line == null ? 0 : line.getMicrosecondPosition();
    }

    public long setMediaTime(long now) throws MediaException {
        throw new MediaException("capture cannot seek");
    }

    public int getState() {
        return state;
    }

    public long getDuration() {
        return TIME_UNKNOWN;
    }

    public String getContentType() {
        return "audio/x-wav";
    }

    /**
     * Any count is ignored here, in any state, unlike JSR-135, where a count of 0 throws
     * IllegalArgumentException and a STARTED or CLOSED player throws IllegalStateException.
     */
    public void setLoopCount(int count) {
    }

    public void addPlayerListener(PlayerListener listener) {
        if (listener != null) {
            listeners.addElement(listener);
        }
    }

    public void removePlayerListener(PlayerListener listener) {
        listeners.removeElement(listener);
    }

    public Control[] getControls() {
        return new Control[] {this};
    }

    public Control getControl(String type) {
        return type.equals("RecordControl") || type.equals("javax.microedition.media.control.RecordControl")
                ? this : null;
    }

    // RecordControl

    public void setRecordStream(OutputStream out) {
        if (out == null) {
            throw new IllegalArgumentException("stream is null");
        }
        stream = out;
    }

    /** Records from now on while the player is started. */
    public void startRecord() {
        if (stream == null) {
            throw new IllegalStateException("no record stream");
        }
        synchronized (pcm) {
            recording = true;
        }
    }

    public void stopRecord() {
        synchronized (pcm) {
            recording = false;
        }
    }

    /** Ends the recording and writes it to the record stream as a WAV file. */
    public void commit() throws IOException {
        if (stream == null) {
            throw new IllegalStateException("no record stream");
        }
        byte[] data;
        synchronized (pcm) {
            recording = false;
            data = pcm.toByteArray();
            pcm.reset();
        }
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(data), FORMAT,
                data.length / FORMAT.getFrameSize()), AudioFileFormat.Type.WAVE, stream);
        stream.flush();
        stream = null;
    }

    private void check() {
        if (state == CLOSED) {
            throw new IllegalStateException("player closed");
        }
    }

    private void send(String event, Object data) {
        for (int i = 0; i < listeners.size(); i++) {
            ((PlayerListener) listeners.elementAt(i)).playerUpdate(this, event, data);
        }
    }
}
