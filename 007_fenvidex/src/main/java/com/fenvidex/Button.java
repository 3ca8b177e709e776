package com.fenvidex;

import com.fenvidex.ui.ResourceLoader;
import com.fenvidex.ui.TextRenderer;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A button of the level select screen: a skill set (puzzle -1) or one puzzle of a set. A puzzle's button shows its
 * best moves and time, a tick once completed and a trophy for the perfect move count; a locked set shows a lock.
 */
public final class Button extends SpriteGroup {
    public boolean textOnly;
    public boolean locked;
    private int set;
    private int puzzle;

    public Button(int id, String text, int width, TextRenderer font, int colour, int highlightColour, int padding,
            String background, String highlightBackground, int set, int puzzle) {
        super(id, text, text, width, font, font, colour, highlightColour, padding, background, highlightBackground);
        this.set = set;
        this.puzzle = puzzle;
    }

    public void paint(Graphics g) {
        // Puzzle buttons in text mode start their text 24 pixels in, leaving room for the tick
        // drawn at posX + 4.
        textLeft = textOnly && puzzle != -1 ? 24 : -1;
        super.paint(g);
        int right = posX + width - 4;
        if (locked) {
            // The lock sits at the right edge, 4 pixels in.
            Image lock = ResourceLoader.loadImage("/lock.png");
            g.drawImage(lock, right, posY + height / 2, Graphics.VCENTER | Graphics.RIGHT);
        }
        // Set buttons and buttons not in text mode show no trophy, tick or best score.
        if (puzzle == -1 || !textOnly) {
            return;
        }
        int moves = Settings.getMoveLimit(set, puzzle);
        // moves 0 means no best is recorded yet. The trophy shows when the best is at most the
        // perfect count.
        if (moves != 0 && moves <= TikiRola.puzzleLoader.perfectMoves(set, puzzle)) {
            Image trophy = ResourceLoader.loadImage("/trophy.png");
            g.drawImage(trophy, right, posY + height / 2, Graphics.VCENTER | Graphics.RIGHT);
            // The trophy pushes the best score left by its width plus a 2-pixel gap.
            right -= trophy.getWidth() + 2;
        }
        if (Settings.getLevelState(set, puzzle) == '2') {
            Image tick = ResourceLoader.loadImage("/complete.png");
            g.drawImage(tick, posX + 4, posY + height / 2, Graphics.VCENTER | Graphics.LEFT);
        }
        if (moves != 0) {
            // The text reads like "12 / " followed by the formatted best time.
            String best = moves + " / " + GameScreen.formatTime(Settings.getTime(set, puzzle));
            TikiRola.smallFont.drawString(best, g, right - TikiRola.smallFont.stringWidth(best),
                    posY + (height - TikiRola.smallFont.getHeight()) / 2);
        }
    }
}
