// Stand-in part of the phone's media manager (see Manager): the emulator's wav player with the state a JSR-135
// player reports (the emulator's always reports CLOSED) and a stop() that pauses, as a phone's player does,
// where the emulator's closes the player at any stop.
package javax.microedition.media;

import javax.sound.sampled.LineEvent;

final class WavPlayer extends SampledAudioPlayer {

    private int state = UNREALIZED;

    private boolean stopping;

    public int getState() {
        return state;
    }

    public void realize() {
        if (state == UNREALIZED) {
            state = REALIZED;
        }
    }

    public void prefetch() {
        realize();
        if (state == REALIZED) {
            state = PREFETCHED;
        }
    }

    public void start() throws MediaException {
        prefetch();
        super.start();
        state = STARTED;
    }

    public void stop() throws MediaException {
        if (state == STARTED) {
            stopping = true;
            state = PREFETCHED;
            super.stop();
        }
    }

    public void close() {
        super.close();
        state = CLOSED;
    }

    /** The end of the sound closes the player as the emulator does; a stop() only pauses it. */
    public void update(LineEvent event) {
        if (stopping && event.getType().equals(LineEvent.Type.STOP)) {
            stopping = false;
            return;
        }
        super.update(event);
    }
}
