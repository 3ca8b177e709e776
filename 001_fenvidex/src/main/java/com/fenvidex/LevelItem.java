/*
 * A menu entry for a world or a level that, after its parent's painting, overlays up to three
 * icons: a completion mark on the left and a trophy or lock on the right. For level entries, each
 * paint reads the stored score and state from Progress. It compares the score with the level's
 * perfect move count from the loaded LevelIndex. Entries with world index -1 skip those lookups
 * and show only the flags already set.
 */
package com.fenvidex;

import com.fenvidex.ui.Callback;
import com.fenvidex.ui.MenuEntry;
import com.fenvidex.ui.ResourceLoader;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LevelItem extends MenuEntry {
    private int worldIndex;
    private int levelIndex;
    /**
     * Public so the screens building the menus can lock or unlock an entry; isLocked returns its
     * inverse.
     */
    public boolean unlocked;
    private boolean hasTrophy;
    private boolean completed;

    public LevelItem(int id, String label, int width, Callback font, int color, int selectedColor, int padding, String image, String selectedImage, int worldIndex, int levelIndex) {
        super(id, label, label, width, font, font, color, selectedColor, padding, image, selectedImage);
        unlocked = false;
        hasTrophy = false;
        completed = false;
        this.worldIndex = worldIndex;
        this.levelIndex = levelIndex;
    }

    @Override
	public final void paint(Graphics g) {
        if(!isVisible()) {
            return;
        }
        super.paint(g);
        if(worldIndex != -1) {
            int score = Progress.getScore(worldIndex, levelIndex);
            if(score != 0) {
                int perfect = 0;
                // The perfect count is taken from the pack-wide table at the level's position,
                // offset by the sizes of the earlier worlds, the same way LevelIndex indexes its
                // offsets.
                switch(worldIndex) {
                case 0:
                    perfect = TikiRola.levels.perfectMoves[levelIndex];
                    break;

                case 1:
                    perfect = TikiRola.levels.perfectMoves[levelIndex + LevelIndex.worldOneCount];
                    break;

                case 2:
                    perfect = TikiRola.levels.perfectMoves[levelIndex + LevelIndex.worldOneCount + LevelIndex.worldTwoCount];
                    break;

                case 3:
                    perfect = TikiRola.levels.perfectMoves[levelIndex + LevelIndex.worldOneCount + LevelIndex.worldTwoCount + LevelIndex.worldThreeCount];
                    break;
                }
                // hasTrophy is never cleared by this class, so once set, the trophy stays shown
                // for the life of the entry even if the score later changes.
                if(score == perfect) {
                    hasTrophy = true;
                }
            }
            char state = Progress.getLevelState(worldIndex, levelIndex);
            if(state == '2') {
                completed = true;
            } else {
                completed = false;
            }
        }
        if(completed) {
            Image complete = ResourceLoader.loadCachedImage("/complete.png");
            // The completion mark is drawn at x plus half its own width, which insets it by half
            // an icon from the left edge.
            g.drawImage(complete, x + complete.getWidth() / 2, y + ((getHeight() - complete.getHeight()) / 2), Graphics.TOP | Graphics.LEFT);
        }
        if(hasTrophy) {
            Image trophy = ResourceLoader.loadCachedImage("/trophy.png");
            g.drawImage(trophy, (x + getWidth()) - (3 * trophy.getWidth()) / 2, y + ((getHeight() - trophy.getHeight()) / 2), Graphics.TOP | Graphics.LEFT);
        }
        // The lock is drawn at the same spot as the trophy, so on a locked entry that has a
        // trophy, the lock covers it.
        if(!unlocked) {
            Image lock = ResourceLoader.loadCachedImage("/lock.png");
            g.drawImage(lock, (x + getWidth()) - (3 * lock.getWidth()) / 2, y + ((getHeight() - lock.getHeight()) / 2), Graphics.TOP | Graphics.LEFT);
        }
        setDirty(false);
    }

    public final boolean isLocked() {
        if(!unlocked) {
            return true;
        } else {
            return false;
        }
    }
}
