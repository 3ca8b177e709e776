package com.fenvidex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * The player's progress, kept in RMS: per puzzle (by skill level 0-3 and number; 4 is the bonus) its state ('1' to
 * do, '2' completed) and the fewest moves it was completed in; and the sound setting.
 */
public final class Progress {
    private static final String STORE = "TikiRola";
    /** 1 when sound is on. */
    public static int soundMode = 0;
    /** 1 once every puzzle is completed: the bonus puzzle is offered. */
    public static int unlockAll = 0;
    /**
     * '0' marks a locked puzzle (see createLevelItem).
     */
    private static char[][] states;
    private static int[][] scores;

    /**
     * Puzzles per world; the bonus world (4) holds one.
     */
    private static int count(int world) {
        switch (world) {
            case 0:
                return LevelIndex.worldOneCount;
            case 1:
                return LevelIndex.worldTwoCount;
            case 2:
                return LevelIndex.worldThreeCount;
            case 3:
                return LevelIndex.worldFourCount;
            default:
                return 1;
        }
    }

    /** The first puzzle of the world, other than exclude, whose state is state; -1 when there is none. */
    public static int findLevel(int exclude, char state, int world) {
        for (int i = 0; i < count(world); i++) {
            if (i != exclude && states[world][i] == state) {
                return i;
            }
        }
        return -1;
    }

    public static char getLevelState(int world, int level) {
        return states[world][level];
    }

    /** The fewest moves the puzzle was completed in; 0 when it never was. */
    public static int getScore(int world, int level) {
        return scores[world][level];
    }

    /** The puzzle's number in /puzzles.bin. */
    public static int getLevelNumber(int world, int level) {
        int n = level;
        // For example, world 2, level 3 is worldOneCount + worldTwoCount + 3.
        for (int w = 0; w < world; w++) {
            n += count(w);
        }
        return n;
    }

    /** Marks the puzzle completed in this many moves and saves. */
    public static void complete(int world, int level, int moves) {
        states[world][level] = '2';
        // 0 means never completed, so the first count always counts; after that, only a lower one
        // does.
        if (scores[world][level] == 0 || moves < scores[world][level]) {
            scores[world][level] = moves;
        }
        save();
    }

    /** Reads the saved progress; with none saved, no puzzle is completed yet. */
    public static void load() {
        soundMode = 0;
        unlockAll = 0;
        // 5 worlds of at most 20 puzzles each; every state starts at '1'.
        states = new char[5][20];
        scores = new int[5][20];
        for (int w = 0; w < 5; w++) {
            for (int l = 0; l < 20; l++) {
                states[w][l] = '1';
            }
        }
        // Any failure is ignored: what was read before it stays, and the rest keeps its defaults.
        try {
            // Opened with create set to true, so a first run makes an empty store and keeps the
            // defaults.
            RecordStore rs = RecordStore.openRecordStore(STORE, true);
            if (rs.getNumRecords() > 0) {
                // Record 1 is the first record added to a store. Fields are read in the order save
                // writes them, so changing one means changing both.
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
                soundMode = in.readInt();
                unlockAll = in.readInt();
                for (int w = 0; w < 5; w++) {
                    // The saved string replaces the whole row, with its saved length.
                    states[w] = in.readUTF().toCharArray();
                    for (int l = 0; l < 20; l++) {
                        scores[w][l] = in.readShort();
                    }
                }
            }
            rs.closeRecordStore();
        } catch (Exception e) {
        }
    }

    public static void save() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            // Layout: sound, unlock flag, then for each world its state string and 20 scores as
            // shorts (up to 32767).
            out.writeInt(soundMode);
            out.writeInt(unlockAll);
            for (int w = 0; w < 5; w++) {
                out.writeUTF(new String(states[w]));
                for (int l = 0; l < 20; l++) {
                    out.writeShort(scores[w][l]);
                }
            }
            byte[] data = bytes.toByteArray();
            RecordStore rs = RecordStore.openRecordStore(STORE, true);
            // The first save adds record 1; later saves overwrite it.
            if (rs.getNumRecords() == 0) {
                rs.addRecord(data, 0, data.length);
            } else {
                rs.setRecord(1, data, 0, data.length);
            }
            rs.closeRecordStore();
        } catch (Exception e) {
        }
    }
}
