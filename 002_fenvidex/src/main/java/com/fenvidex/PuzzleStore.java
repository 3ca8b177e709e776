/*
 * Keeps saved progress and settings as static state: four 20-character strings of '0'/'1' cells
 * (one per difficulty panel), a layout string used as panel 4, best times and moves per level, and
 * settings flags. load parses them from one comma-separated record in storage slot 1, and save
 * writes them back in the same order. Any parse failure blanks the record and resets to defaults.
 * Cells are read and written by panel number through getCell and setCell, and best scores are
 * indexed as level * stateLength + step.
 */
package com.fenvidex;

import com.fenvidex.ui.Frames;
import com.fenvidex.ui.Storage;

public final class PuzzleStore {
    /**
     * Each board string holds one character per level of its panel, and '0' and '1' are the values
     * the code tests. Its initial length of 20 sets stateLength.
     */
    private static String boardA = "11111111111111111111";
    private static String boardB = "11111111111111111111";
    private static String boardC = "11111111111111111111";
    private static String boardD = "11111111111111111111";
    private static int stateLength;
    private static String layoutState;
    /**
     * Both arrays have 81 entries, built in the static block; a 0 means no score has been recorded
     * yet.
     */
    private static long[] bestTimes;
    private static int[] bestMoves;
    public static int sound;
    public static int language;
    public static int switchTipSeen;
    public static int quicksandTipSeen;
    public static int teleportTipSeen;
    public static int bonusUnlocked;

    /**
     * An empty record leaves the defaults in place. Fields are read in the fixed order save writes
     * them: four boards, six ints, then 81 times and 81 moves. A record with too few parts, or a
     * part that is not a number, throws and is caught below.
     */
    public static void load() {
        String data = Storage.loadData(1);
        if (!data.equals("")) {
            try {
                new StringBuffer()
                    .append("PuzzleStore:loadMiscData data=")
                    .append(data)
                    .toString();
                String[] parts = Frames.split(data, ',');
                int i = 0;
                boardA = parts[i++];
                boardB = parts[i++];
                boardC = parts[i++];
                boardD = parts[i++];
                sound = Integer.parseInt(parts[i++]);
                language = Integer.parseInt(parts[i++]);
                switchTipSeen = Integer.parseInt(parts[i++]);
                quicksandTipSeen = Integer.parseInt(parts[i++]);
                teleportTipSeen = Integer.parseInt(parts[i++]);
                bonusUnlocked = Integer.parseInt(parts[i++]);
                // (stateLength << 2) + 1 is 20*4+1 = 81, the length of both arrays.
                for (int idx = 0; idx < (stateLength << 2) + 1; idx++) {
                    bestTimes[idx] = Integer.parseInt(parts[i++]);
                }
                for (int idx = 0; idx < (stateLength << 2) + 1; idx++) {
                    bestMoves[idx] = Integer.parseInt(parts[i++]);
                }
            } catch (Exception e) {
                // The stored record is blanked and reset overwrites the partly loaded state,
                // except sound and language, which keep any values parsed before the failure.
                Storage.saveData(1, "");
                reset();
            }
        }
    }

    /**
     * Restores the boards, the tip flags and layoutState ("1") and zeroes every best score; sound
     * and language are left as they are.
     */
    static void reset() {
        boardA = "11111111111111111111";
        boardB = "11111111111111111111";
        boardC = "11111111111111111111";
        boardD = "11111111111111111111";
        layoutState = "1";
        switchTipSeen = 0;
        quicksandTipSeen = 0;
        teleportTipSeen = 0;
        bonusUnlocked = 0;
        for (int i = 0; i < bestMoves.length; i++) {
            bestMoves[i] = 0;
            bestTimes[i] = 0L;
        }
    }

    /**
     * Strings are immutable, so the string is rebuilt around index with the new char in its place;
     * index must be below the string's length or substring throws. An unknown panel changes
     * nothing. Example: setCell(0, '0', 2) on "1111…" gives "1101…".
     */
    public static void setCell(int panel, char value, int index) {
        switch (panel) {
            case 0:
                boardA = boardA.substring(0, index) + value + boardA.substring(index + 1, boardA.length());
                return;
            case 1:
                boardB = boardB.substring(0, index) + value + boardB.substring(index + 1, boardB.length());
                return;
            case 2:
                boardC = boardC.substring(0, index) + value + boardC.substring(index + 1, boardC.length());
                return;
            case 3:
                boardD = boardD.substring(0, index) + value + boardD.substring(index + 1, boardD.length());
                return;
            case 4:
                layoutState = layoutState.substring(0, index) + value + layoutState.substring(index + 1, layoutState.length());
        }
    }

    /**
     * Panels outside 0 to 4 read as '0'.
     */
    public static char getCell(int panel, int index) {
        switch (panel) {
            case 0:
                return boardA.charAt(index);
            case 1:
                return boardB.charAt(index);
            case 2:
                return boardC.charAt(index);
            case 3:
                return boardD.charAt(index);
            case 4:
                return layoutState.charAt(index);
            default:
                return '0';
        }
    }

    /**
     * Turns each '0' among the panel's first level-count cells (the whole string for panel 4) into
     * '1' and returns how many changed. It returns 0 when nothing changed or the panel is unknown,
     * and never -1.
     */
    public static int fillEmptyCells(int panel, int value) {
        int count = 0;
        switch (panel) {
            case 0:
                // MapLoader.easyCount bounds the scan, so it must not exceed boardA's length or
                // charAt throws.
                for (int i = 0; i < MapLoader.easyCount; i++) {
                    if (boardA.charAt(i) == '0') {
                        setCell(0, '1', i);
                        count++;
                        if (count >= 999) {
                            break;
                        }
                    }
                }
                break;
            case 1:
                for (int i = 0; i < MapLoader.mediumCount; i++) {
                    if (boardB.charAt(i) == '0') {
                        setCell(1, '1', i);
                        count++;
                        if (count >= 999) {
                            break;
                        }
                    }
                }
                break;
            case 2:
                for (int i = 0; i < MapLoader.hardCount; i++) {
                    if (boardC.charAt(i) == '0') {
                        setCell(2, '1', i);
                        count++;
                        if (count >= 999) {
                            break;
                        }
                    }
                }
                break;
            case 3:
                for (int i = 0; i < MapLoader.fiendishCount; i++) {
                    if (boardD.charAt(i) == '0') {
                        setCell(3, '1', i);
                        count++;
                        if (count >= 999) {
                            break;
                        }
                    }
                }
                break;
            case 4:
                for (int i = 0; i < layoutState.length(); i++) {
                    if (layoutState.charAt(i) == '0') {
                        setCell(4, '1', i);
                        count++;
                        if (count >= 999) {
                            break;
                        }
                    }
                }
        }
        return count;
    }

    /**
     * level picks a block of stateLength (20) entries and step the slot inside it: level 2, step 5
     * reads index 45.
     */
    public static long getBestTime(int level, int step) {
        int idx = level * stateLength + step;
        return bestTimes[idx];
    }

    /**
     * Stores time when the slot is empty (0) or the time is strictly smaller, and returns true in
     * both cases; an equal or worse time returns false. Because 0 means empty, a stored time of 0
     * is replaced by the next time offered.
     */
    public static boolean updateBestTime(int level, int step, long time) {
        int idx = level * stateLength + step;
        boolean updated = false;
        if (bestTimes[idx] == 0L) {
            bestTimes[idx] = time;
            updated = true;
        } else if (time < bestTimes[idx]) {
            bestTimes[idx] = time;
            updated = true;
        }
        return updated;
    }

    /**
     * Same rule as updateBestTime, applied to move counts.
     */
    public static boolean updateBestMoves(int level, int step, int moveCount) {
        int idx = level * stateLength + step;
        boolean updated = false;
        if (bestMoves[idx] == 0) {
            bestMoves[idx] = moveCount;
            updated = true;
        } else if (moveCount < bestMoves[idx]) {
            bestMoves[idx] = moveCount;
            updated = true;
        }
        return updated;
    }

    public static int getBestMoves(int level, int step) {
        int idx = level * stateLength + step;
        return bestMoves[idx];
    }

    /**
     * Returns the first index other than exclude whose cell is '1' within the panel's level count,
     * or -1 when there is none. Panel 4 and unknown panels always give -1.
     */
    public static int findOtherFilled(int exclude, char value, int panel) {
        int result = -1;
        switch (panel) {
            case 0:
                for (int i = 0; i < MapLoader.easyCount; i++) {
                    if (i != exclude && boardA.charAt(i) == '1') {
                        result = i;
                        break;
                    }
                }
                break;
            case 1:
                for (int i = 0; i < MapLoader.mediumCount; i++) {
                    if (i != exclude && boardB.charAt(i) == '1') {
                        result = i;
                        break;
                    }
                }
                break;
            case 2:
                for (int i = 0; i < MapLoader.hardCount; i++) {
                    if (i != exclude && boardC.charAt(i) == '1') {
                        result = i;
                        break;
                    }
                }
                break;
            case 3:
                for (int i = 0; i < MapLoader.fiendishCount; i++) {
                    if (i != exclude && boardD.charAt(i) == '1') {
                        result = i;
                        break;
                    }
                }
        }
        return result;
    }

    /**
     * Joins the fields in the order load reads them: boards, six settings, every best time, then
     * every best move. The result goes to storage slot 1.
     */
    public static void save() {
        String data = boardA + "," + boardB + "," + boardC + "," + boardD
            + "," + sound + "," + language + "," + switchTipSeen + "," + quicksandTipSeen
            + "," + teleportTipSeen + "," + bonusUnlocked;
        for (int idx = 0; idx < bestTimes.length; idx++) {
            data = data + "," + bestTimes[idx];
        }
        for (int idx = 0; idx < bestMoves.length; idx++) {
            data = data + "," + bestMoves[idx];
        }
        new StringBuffer()
            .append("PuzzleStore:saveMiscData data=")
            .append(data)
            .toString();
        Storage.saveData(1, data);
    }

    static {
        // stateLength comes from boardA's initial 20 characters before any load, and both load's
        // count and every score index depend on it; sound and language start at -1.
        stateLength = boardA.length();
        layoutState = "1";
        bestTimes = new long[] {0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L,
                                0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L,
                                0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L,
                                0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L,
                                0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L,
                                0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L,
                                0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L,
                                0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L,
                                0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L};
        bestMoves = new int[] {0, 0, 0, 0, 0, 0, 0, 0, 0,
                               0, 0, 0, 0, 0, 0, 0, 0, 0,
                               0, 0, 0, 0, 0, 0, 0, 0, 0,
                               0, 0, 0, 0, 0, 0, 0, 0, 0,
                               0, 0, 0, 0, 0, 0, 0, 0, 0,
                               0, 0, 0, 0, 0, 0, 0, 0, 0,
                               0, 0, 0, 0, 0, 0, 0, 0, 0,
                               0, 0, 0, 0, 0, 0, 0, 0, 0,
                               0, 0, 0, 0, 0, 0, 0, 0, 0};
        sound = -1;
        language = -1;
        switchTipSeen = 0;
        quicksandTipSeen = 0;
        teleportTipSeen = 0;
        bonusUnlocked = 0;
    }
}
