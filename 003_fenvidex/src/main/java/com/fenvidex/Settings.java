package com.fenvidex;

import javax.microedition.rms.RecordStore;

/**
 * The saved progress and options, kept in the first record of the record store "userData".
 */
public final class Settings {

    /** -1 on the first run, then the language. */
    public static int language = -1;

    /** 1 when the music is on. */
    public static int music = 1;

    /** 1 once a puzzle with a switch / quicksand / teleport was completed: its hint is not shown again. */
    public static int tileHint30 = 0;
    public static int tileHint32 = 0;
    public static int tileHint40 = 0;

    /** 1 once the bonus puzzle is unlocked. */
    public static int bonus = 0;

    /** Per set, '1' for each completed puzzle. */
    private static StringBuffer[] solved = new StringBuffer[4];

    /** Best time and moves per puzzle, 20 a set, then the bonus puzzle; 0 for none. */
    private static long[] bestScores = new long[81];
    private static int[] bestCounts = new int[81];

    static {
        // The arrays are filled at class load, so load can return early and leave valid defaults.
        clear();
    }

    public static void load() {
        String data = "";
        try {
            // true makes the store on the first run.
            RecordStore store = RecordStore.openRecordStore("userData", true);
            if (store.getNumRecords() > 0) {
                data = new String(store.getRecord(1));
            }
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // No record, or a failed read, keeps the defaults.
        if (data.length() == 0) {
            return;
        }
        // 172 fields: 6 values, 4 set strings, 81 times, 81 move counts.
        String[] v = new String[172];
        int start = 0;
        for (int i = 0; i < v.length; i++) {
            int end = data.indexOf(',', start);
            // The last field has no comma after it and runs to the end.
            v[i] = data.substring(start, end == -1 ? data.length() : end);
            start = end + 1;
        }
        language = Integer.parseInt(v[0]);
        music = Integer.parseInt(v[1]);
        tileHint30 = Integer.parseInt(v[2]);
        tileHint32 = Integer.parseInt(v[3]);
        tileHint40 = Integer.parseInt(v[4]);
        bonus = Integer.parseInt(v[5]);
        for (int set = 0; set < 4; set++) {
            solved[set] = new StringBuffer(v[6 + set]);
        }
        for (int i = 0; i < 81; i++) {
            // Times are at 10 to 90 and moves at 91 to 171, in the order save writes them.
            bestScores[i] = Long.parseLong(v[10 + i]);
            bestCounts[i] = Integer.parseInt(v[91 + i]);
        }
    }

    public static void save() {
        StringBuffer data = new StringBuffer();
        // The field order must match load.
        data.append(language).append(',').append(music).append(',').append(tileHint30).append(',')
            .append(tileHint32).append(',').append(tileHint40).append(',').append(bonus);
        for (int set = 0; set < 4; set++) {
            data.append(',').append(solved[set]);
        }
        for (int i = 0; i < 81; i++) {
            data.append(',').append(bestScores[i]);
        }
        for (int i = 0; i < 81; i++) {
            data.append(',').append(bestCounts[i]);
        }
        byte[] bytes = data.toString().getBytes();
        try {
            RecordStore store = RecordStore.openRecordStore("userData", true);
            // Record ids start at 1, so the first add makes record 1, the one load reads.
            if (store.getNumRecords() == 0) {
                store.addRecord(bytes, 0, bytes.length);
            } else {
                store.setRecord(1, bytes, 0, bytes.length);
            }
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Clear the puzzle data: completed puzzles, best scores, hints and the bonus. */
    public static void clear() {
        for (int set = 0; set < 4; set++) {
            // 20 characters a set, so a set holds at most 20 puzzles.
            solved[set] = new StringBuffer("00000000000000000000");
        }
        for (int i = 0; i < 81; i++) {
            bestScores[i] = 0;
            bestCounts[i] = 0;
        }
        tileHint30 = 0;
        tileHint32 = 0;
        tileHint40 = 0;
        bonus = 0;
    }

    /** The best time of a puzzle in ms, 0 for none; set 4 is the bonus puzzle. */
    public static long getBestScore(int set, int index) {
        // Index set * 20 + index: set 4, index 0 gives 80, the bonus slot.
        return bestScores[set * 20 + index];
    }

    /** The fewest moves of a puzzle, 0 for none. */
    public static int getBestCount(int set, int index) {
        return bestCounts[set * 20 + index];
    }

    /** True if all puzzles of the set are completed. */
    public static boolean isComplete(int set) {
        // Only the listed puzzles count, so the bonus in set 3 never holds back completion.
        for (int i = 0; i < TikiRola.puzzleReader.count(set); i++) {
            if (solved[set].charAt(i) != '1') {
                return false;
            }
        }
        return true;
    }

    /**
     * Record a completed puzzle.
     * @return Returns 1 for a new best time plus 2 for new fewest moves.
     */
    public static int complete(int set, int index, long time, int moves) {
        int i = set * 20 + index;
        int news = 0;
        // The bonus (set 4) has no solved string; only its scores are kept.
        if (set < 4) {
            solved[set].setCharAt(index, '1');
        }
        // 0 means no record yet, so the first time or count always wins.
        if (bestScores[i] == 0 || time < bestScores[i]) {
            bestScores[i] = time;
            news = 1;
        }
        if (bestCounts[i] == 0 || moves < bestCounts[i]) {
            bestCounts[i] = moves;
            news += 2;
        }
        return news;
    }
}
