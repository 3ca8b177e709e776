package com.fenvidex;

import javax.microedition.rms.RecordStore;

/**
 * The player's saved progress and settings (RMS store "tikirolaZ400"): first run done, music, language, the intro notes
 * already seen, each puzzle's state ('1' open, '2' completed) and best time and moves. Puzzle i of set s is entry
 * s * 20 + i; the bonus puzzle is set 4.
 */
public final class Settings {
    /** -1 until the first run's language menu was shown. */
    public static int state = -1;
    public static int music;
    /** 1 once a puzzle with quicksand (32), a teleport (40) or a switch (30) was played: its intro note is not shown again. */
    public static int crossSeen;
    public static int teleportSeen;
    public static int switchSeen;
    /**
     * 100 entries: five sets (the bonus is set 4) of at most 20 puzzles each.
     */
    private static char[] levels = new char[100];
    private static long[] times = new long[100];
    private static int[] moves = new int[100];

    private static final String STORE = "tikirolaZ400";

    static {
        // These are the defaults before load, and they stay when no record exists.
        clear();
    }

    /** Forgets all puzzle results. */
    public static void clear() {
        for (int i = 0; i < 100; i++) {
            levels[i] = '1';
            times[i] = 0;
            moves[i] = 0;
        }
        crossSeen = 0;
        teleportSeen = 0;
        switchSeen = 0;
    }

    public static void load() {
        try {
            RecordStore store = RecordStore.openRecordStore(STORE, true);
            if (store.getNumRecords() > 0) {
                // Record 1 holds everything in save's order: six numbers, the level states as one
                // run of characters, 100 times and 100 moves, 207 fields in all.
                String[] parts = split(new String(store.getRecord(1), "UTF-8"));
                state = Integer.parseInt(parts[0]);
                music = Integer.parseInt(parts[1]);
                Strings.language = Integer.parseInt(parts[2]);
                crossSeen = Integer.parseInt(parts[3]);
                teleportSeen = Integer.parseInt(parts[4]);
                switchSeen = Integer.parseInt(parts[5]);
                // The stored run replaces the array and keeps the length it was saved with.
                levels = parts[6].toCharArray();
                for (int i = 0; i < 100; i++) {
                    times[i] = Long.parseLong(parts[7 + i]);
                    moves[i] = Integer.parseInt(parts[107 + i]);
                }
            }
            store.closeRecordStore();
        } catch (Exception e) {
            // unreadable: start afresh
            state = -1;
            music = 0;
            Strings.language = 0;
            clear();
        }
    }

    public static void save() {
        StringBuffer data = new StringBuffer();
        // The field order must match load. Level states are written without separators, so none
        // may be a comma.
        data.append(state).append(',').append(music).append(',').append(Strings.language).append(',').append(crossSeen)
                .append(',').append(teleportSeen).append(',').append(switchSeen).append(',').append(levels);
        for (int i = 0; i < 100; i++) {
            data.append(',').append(times[i]);
        }
        for (int i = 0; i < 100; i++) {
            data.append(',').append(moves[i]);
        }
        try {
            byte[] bytes = data.toString().getBytes("UTF-8");
            RecordStore store = RecordStore.openRecordStore(STORE, true);
            // The first save creates record 1; later saves overwrite it.
            if (store.getNumRecords() == 0) {
                store.addRecord(bytes, 0, bytes.length);
            } else {
                store.setRecord(1, bytes, 0, bytes.length);
            }
            store.closeRecordStore();
        } catch (Exception e) {
            // A failed save is only printed; the values stay in memory.
            e.printStackTrace();
        }
    }

    private static String[] split(String data) {
        String[] parts = new String[207];
        int start = 0;
        for (int i = 0; i < parts.length; i++) {
            int end = data.indexOf(',', start);
            parts[i] = data.substring(start, end == -1 ? data.length() : end);
            start = end + 1;
        }
        return parts;
    }

    /** The best time (ms), 0 if none. */
    public static long getTime(int set, int index) {
        // Puzzle index of set s sits at s * 20 + index, so the bonus (set 4, index 0) is entry 80.
        return times[set * 20 + index];
    }

    /** The best move count, 0 if none. */
    public static int getMoveLimit(int set, int index) {
        return moves[set * 20 + index];
    }

    /** Keeps the time if it is the first or better than the best; true if so. */
    public static boolean isBestTime(int set, int index, long time) {
        int i = set * 20 + index;
        // 0 means no result, so the first time is always kept, and a tie isn't better. With a best
        // of 5000, 4800 is kept and 5000 isn't.
        if (times[i] != 0 && time >= times[i]) {
            return false;
        }
        times[i] = time;
        return true;
    }

    /** Keeps the move count if it is the first or fewer than the best; true if so. */
    public static boolean isBestMoves(int set, int index, int count) {
        int i = set * 20 + index;
        // Same rule as isBestTime: 0 means no result, and ties are not kept.
        if (moves[i] != 0 && count >= moves[i]) {
            return false;
        }
        moves[i] = count;
        return true;
    }

    public static void setLevelState(int set, char state, int index) {
        levels[set * 20 + index] = state;
    }

    public static char getLevelState(int set, int index) {
        return levels[set * 20 + index];
    }
}
