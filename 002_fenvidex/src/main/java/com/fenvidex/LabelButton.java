/*
 * Paints a list button for a puzzle or a skill level, adding image marks on top of the ListItem's
 * own drawing. For a puzzle, the set and puzzle number pick its PuzzleStore cell and best move
 * count, and a running index across the sets picks its perfect count from the puzzle loader. The
 * lock is drawn for any button whose locked flag is set.
 */
package com.fenvidex;

import com.fenvidex.ui.Font;
import com.fenvidex.ui.ImageLoader;
import com.fenvidex.ui.ListItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A wide list button that can be locked (a skill level not open yet). A puzzle's button shows the completed mark
 * and, for the perfect move count, the trophy; a skill level's (set -1) only the lock.
 */
public final class LabelButton extends ListItem {
    public boolean highlighted = false;
    public boolean locked = false;
    private int set;
    private int puzzle;

    public LabelButton(int id, String label, int width, Font font, int normalColor, int selectedColor, int height,
            String backgroundImage, String selectedBackgroundImage, int set, int puzzle) {
        super(id, label, label, width, font, font, normalColor, selectedColor, height, backgroundImage,
                selectedBackgroundImage);
        this.set = set;
        this.puzzle = puzzle;
    }

    public final void paint(Graphics g) {
        super.paint(g);
        if (set != -1) {
            // The perfect-moves table numbers puzzles across all sets, so the counts of every
            // earlier set are added to the puzzle number. For example, with easyCount 5, Medium
            // puzzle 2 (set 1) reads entry 7.
            int[] counts = { MapLoader.easyCount, MapLoader.mediumCount, MapLoader.hardCount };
            int index = puzzle;
            for (int i = 0; i < set; i++) {
                index += counts[i];
            }
            if (PuzzleStore.getCell(set, puzzle) == '2') {
                Image complete = ImageLoader.loadAndCacheImage("/complete.png");
                g.drawImage(complete, x + complete.getWidth() / 2, y + (height - complete.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
            }
            // A best of 0 is skipped, so a puzzle with no stored count shows no trophy.
            int best = PuzzleStore.getBestMoves(set, puzzle);
            if (best != 0 && best == TikiRola.puzzleLoader.perfectMoves[index]) {
                Image trophy = ImageLoader.loadAndCacheImage("/trophy.png");
                g.drawImage(trophy, x + width - 3 * trophy.getWidth() / 2, y + (height - trophy.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
            }
        }
        // The lock sits where the trophy does, half an image in from the right edge, and is drawn
        // after it.
        if (locked) {
            Image lock = ImageLoader.loadAndCacheImage("/lock.png");
            g.drawImage(lock, x + width - 3 * lock.getWidth() / 2, y + (height - lock.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
        }
    }

    public final boolean isLocked() {
        return locked;
    }
}
