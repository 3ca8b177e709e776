/*
 * Looks up the game's English texts by numeric id, using two parallel arrays: IDS holds the ids
 * and TEXTS the text at the same index. get scans IDS for the id and returns the text found there,
 * or an empty string when no id matches.
 */
package com.fenvidex;

/** The game's texts (English), by id. */
public final class Strings {
    /**
     * IDS and TEXTS must stay the same length (45 each) and in the same order, because the id at
     * index i names the text at index i; adding a text means inserting its id at the same
     * position. Ids are sparse, e.g. 107 sits at index 35 and gives "Your moves: ".
     */
    private static final int[] IDS = {0, 1, 5, 6, 8, 9, 11, 13, 14, 21, 27, 28, 31, 34, 41, 42, 53, 60, 61, 62, 63, 64,
            65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 80, 89, 107, 110, 114, 115, 116, 120, 121, 126, 128, 130};
    /**
     * Board builds puzzle titles from ids 68 to 71, so Strings.get(68 + world) gives "Easy" for
     * world 0 and "Fiendish" for world 3.
     */
    private static final String[] TEXTS = {
        "Back",
        "Options",
        "Yes",
        "No",
        "Play again",
        "Help",
        "Exit",
        "Puzzles",
        "Choose a puzzle:",
        "Tutorial",
        "Sound on",
        "Sound off",
        "Sound",
        "Do you want sound?",
        "Sound is on.",
        "Sound is off.",
        "Exit Tiki-Rola?",
        "Roll Tiki around the island using the navigation keys, and place him upright on the red 'X' to finish.\n\n"
            + "Navigate by cursor keys:\nUP / 2 = North-East\nRIGHT / 6 = South-East\nDOWN / 8 = South-West\n"
            + "LEFT / 4 = North-West\n\nAvoid the island edges or he'll be sunk. Stand him upright on a switch to "
            + "show a hidden bridge; quicksand holds him only once; a teleport pad takes him to the other pad.\n\n"
            + "There are 4 levels of skill, with higher levels being unlocked once you complete all the puzzles in "
            + "the previous level.\n\nIf you can't solve the puzzle on your own, the 'Solve' option will step "
            + "through the moves one by one. Press the right soft key to pause the Solver and take over. A puzzle "
            + "solved by the Solver isn't marked as completed.\n\nYou are awarded a trophy for each puzzle you "
            + "complete in the minimum moves, i.e. the 'perfect' score.",
        "Puzzle Help",
        "Cancel",
        "OK",
        "Solve",
        "Are you sure you want to solve the puzzle?\n\nDuring solving, press the right soft key to pause the Solver. "
            + "You can then take over.",
        "Solver paused.\n\nDo you want to take over?",
        "Choose a skill level",
        "Easy",
        "Medium",
        "Hard",
        "Fiendish",
        "This Easy puzzle is locked.",
        "This Medium puzzle is locked.",
        "This Hard puzzle is locked.",
        "This Fiendish puzzle is locked.",
        "Well done!",
        "complete",
        "Your moves: ",
        "Play new puzzle",
        "Bonus",
        "** BONUS PUZZLE **",
        "As this is a bonus puzzle there is no 'Solve' to help you!",
        "Perfect!",
        "Puzzles aren't marked as 'complete' unless you solve them yourself.",
        "This level isn't available in the trial version.",
        "Trial complete - why not try the full game?",
        "Skill Levels"
    };

    /** The text of this id ("" for an id it does not hold). */
    public static String get(int id) {
        // A linear search where the first match wins, so a repeated id would hide every later text
        // filed under it.
        for (int i = 0; i < IDS.length; i++) {
            if (IDS[i] == id) {
                return TEXTS[i];
            }
        }
        // Returning an empty string instead of null lets callers concatenate the result, as
        // Board's titles do, without a null check.
        return "";
    }
}
