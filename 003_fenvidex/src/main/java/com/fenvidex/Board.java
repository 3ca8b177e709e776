package com.fenvidex;

import com.fenvidex.ui.Container;
import com.fenvidex.ui.PanelPainter;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The board of the puzzle screen: rolls the block over the puzzle's tiles, shown with TileCache's tiles.
 * Keys turn into moves (0 up/NE, 1 right/SE, 2 down/SW, 3 left/NW); each paint is one frame.
 */
public final class Board {

    /** True on the tutorial puzzle: its texts lead the first four moves. */
    public boolean firstPlay = false;

    /** The solution moves the tutorial asks for. */
    private static final int[] TUTORIAL = {1, 2, 2, 1};

    /** Per facing (0 upright, 1 along a row, 2 along a column) and move: column step, row step, new facing. */
    private static final int[][][] ROLLS = {
        {{0, -2, 2}, {1, 0, 1}, {0, 1, 2}, {-2, 0, 1}},
        {{0, -1, 1}, {2, 0, 0}, {0, 1, 1}, {-1, 0, 0}},
        {{0, -1, 0}, {1, 0, 2}, {0, 2, 0}, {-1, 0, 2}}
    };

    private PuzzleScreen screen;
    private Puzzle puzzle;

    /** The tiles as play changed them; a hidden bridge is water (0). */
    private byte[][] tiles;
    /**
     * The drawn tile per cell; null once quicksand has crumbled, and then not drawn.
     */
    private MapTile[][] cells;

    private int col;
    private int row;
    private int facing;
    int moves;

    /**
     * 0 until the first move after a reset: the clock starts with it.
     */
    private long startTime;
    /**
     * The moment of pausing, 0 while the clock runs.
     */
    private long pausedAt;
    /**
     * The time of the run, frozen when the block reaches the exit.
     */
    long time;

    Vector messages = new Vector();
    private int message;
    boolean showMessages = false;

    /** The tutorial text shown (43 + stage), -1 when none. */
    private int tutorial = -1;

    /**
     * Fall 10 frames then reset; sink into the exit 18 then finished; teleport 6 (blinking);
     * crumble 10.
     */
    private int fallFrames;
    private int sinkFrames;
    private int teleportFrames;
    private int crumbleFrames;

    /** Quicksand cells crumbling to water, and those under the block. */
    private Vector crumbling = new Vector();
    private Vector sinking = new Vector();

    boolean done;
    boolean solving;
    boolean solverPaused;

    /** True once the solver moved the block: the puzzle does not count as completed. */
    boolean solved;
    /**
     * The next index into puzzle.solution.
     */
    private int solverStep;
    /**
     * Frames left before the solver's next move.
     */
    private int solverWait;

    public Board(PuzzleScreen screen) {
        this.screen = screen;
    }

    /**
     * Set the texts shown before play.
     * @param list - the texts, one after the other.
     * @param show - true to show them.
     */
    public final void setMessages(Vector list, boolean show) {
        messages = list;
        message = 0;
        showMessages = show;
    }

    /** Play the puzzle from its start. */
    final void start(Puzzle newPuzzle) {
        puzzle = newPuzzle;
        done = false;
        solving = false;
        solverPaused = false;
        solved = false;
        // Tutorial stages run only on the first play.
        tutorial = firstPlay ? 0 : -1;
        reset();
    }

    /** Put the block back on its start and the tiles as they were. */
    private void reset() {
        int rows = puzzle.tiles.length;
        int cols = puzzle.tiles[0].length;
        tiles = new byte[rows][cols];
        cells = new MapTile[rows][cols];
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                // A bridge (31) starts as water; puzzle.tiles keeps it, so the switch and a reset
                // find it again.
                tiles[r][c] = puzzle.tiles[r][c] == 31 ? 0 : puzzle.tiles[r][c];
                cells[r][c] = TileCache.getTile(puzzle.tiles[r][c]);
            }
        }
        col = puzzle.startCol;
        row = puzzle.startRow;
        facing = puzzle.startFacing;
        moves = 0;
        // The clock restarts with the first move after a reset or fall.
        startTime = 0;
        pausedAt = 0;
        fallFrames = 0;
        sinkFrames = 0;
        teleportFrames = 0;
        crumbleFrames = 0;
        crumbling.removeAllElements();
        sinking.removeAllElements();
    }

    public final void pause() {
        // Only a started, running clock pauses; a second pause keeps the first moment.
        if (startTime != 0 && pausedAt == 0) {
            pausedAt = System.currentTimeMillis();
        }
    }

    public final void resume() {
        if (pausedAt != 0) {
            // The pause pushes the start later: start 1000, paused 5000 to 8000, start becomes
            // 4000 and elapsed at 9000 is 5000.
            startTime += System.currentTimeMillis() - pausedAt;
            pausedAt = 0;
        }
    }

    /** The time played in ms. */
    final long elapsed() {
        // Once done the frozen time stands, whatever the clock does.
        if (done) {
            return time;
        }
        if (startTime == 0) {
            return 0;
        }
        return (pausedAt != 0 ? pausedAt : System.currentTimeMillis()) - startTime;
    }

    /** True while the block falls, sinks into the exit or teleports. */
    final boolean busy() {
        // done counts as busy: after the exit, keys and the solver stop.
        return fallFrames > 0 || sinkFrames > 0 || teleportFrames > 0 || done;
    }

    /** Let the solver play the puzzle from its start. */
    final void solve() {
        // The solver's moves start from the puzzle's start, so everything is reset first.
        reset();
        showMessages = false;
        // solved stays true until the next start(), even when the player takes over.
        solved = true;
        solving = true;
        solverPaused = false;
        solverStep = 0;
        // The first solver move comes after 10 frames, the later ones after 15.
        solverWait = 10;
    }

    final void keyPressed(int keyCode, int action) {
        // No key while an animation runs or after the exit.
        if (busy()) {
            return;
        }
        // Tutorial stages 0-2: any key only moves on to the next text.
        if (tutorial >= 0 && tutorial < 3) {
            tutorial++;
            return;
        }
        // Other texts before play: each key shows the next; past the last they close.
        if (showMessages && tutorial == -1) {
            message++;
            showMessages = message < messages.size();
            return;
        }
        // the number keys as well: the emulator gives them no game action
        int direction = action == Canvas.UP || keyCode == Canvas.KEY_NUM2 ? 0 : action == Canvas.RIGHT
                || keyCode == Canvas.KEY_NUM6 ? 1 : action == Canvas.DOWN || keyCode == Canvas.KEY_NUM8 ? 2
                : action == Canvas.LEFT || keyCode == Canvas.KEY_NUM4 ? 3 : -1;
        // In stages 3-6 only that stage's TUTORIAL move is taken: stage 3 takes right (1), stage 4
        // down (2).
        if (direction != -1 && (tutorial < 3 || tutorial > 6 || TUTORIAL[tutorial - 3] == direction)) {
            move(direction);
        }
    }

    /** The cells under the block at col, row with the facing. */
    private static int[][] covered(int c, int r, int f) {
        if (f == 0) {
            return new int[][] {{c, r}};
        }
        // Lying, the second cell is to the right (facing 1) or below (facing 2): (2,5) with facing
        // 2 covers (2,5) and (2,6).
        return new int[][] {{c, r}, {f == 1 ? c + 1 : c, f == 2 ? r + 1 : r}};
    }

    /** The tile at col, row; outside the puzzle is water. */
    private int tileAt(int c, int r) {
        // Off the board is water, so rolling over the edge falls.
        if (r < 0 || r >= tiles.length || c < 0 || c >= tiles[0].length) {
            return 0;
        }
        return tiles[r][c];
    }

    /** Roll the block, unless an obstacle is in the way. */
    final void move(int direction) {
        int[] roll = ROLLS[facing][direction];
        int[][] next = covered(col + roll[0], row + roll[1], roll[2]);
        for (int i = 0; i < next.length; i++) {
            // A negative tile is an obstacle: the roll is refused and neither moves nor counts.
            if (tileAt(next[i][0], next[i][1]) < 0) {
                return;
            }
        }
        // quicksand the block leaves crumbles away
        finishCrumble();
        for (int i = 0; i < sinking.size(); i++) {
            int[] cell = (int[]) sinking.elementAt(i);
            // 34 is the crumbling tile, water once its frames end.
            tiles[cell[1]][cell[0]] = 34;
            cells[cell[1]][cell[0]] = TileCache.getTile(34);
            crumbling.addElement(cell);
            crumbleFrames = 10;
        }
        sinking.removeAllElements();
        col += roll[0];
        row += roll[1];
        facing = roll[2];
        moves++;
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
        }
        // Each move advances a tutorial stage; after the fourth it is 7.
        if (tutorial >= 3) {
            tutorial++;
        }
        land(next);
    }

    /** What the tiles under the block do. */
    private void land(int[][] under) {
        int exits = 0;
        for (int i = 0; i < under.length; i++) {
            int tile = tileAt(under[i][0], under[i][1]);
            // Any covered cell over water makes the block fall; no exit or quicksand is checked.
            if (tile == 0) {
                fallFrames = 10;
                return;
            }
            if (tile == 99) {
                exits++;
            }
        }
        // The exit needs every covered cell on an exit (99) and the puzzle's exitFacing.
        if (facing == puzzle.exitFacing && exits == under.length) {
            // Set before done, since elapsed() returns time once done.
            time = elapsed();
            done = true;
            sinkFrames = 18;
            return;
        }
        for (int i = 0; i < under.length; i++) {
            // Quicksand (32) becomes 33 while held; it crumbles when the block moves off.
            if (tiles[under[i][1]][under[i][0]] == 32) {
                tiles[under[i][1]][under[i][0]] = 33;
                sinking.addElement(under[i]);
            }
        }
        // Switch and pads act only upright, read at the one covered cell.
        int tile = tiles[row][col];
        if (facing == 0 && tile == 30) {
            // the switch shows the bridges
            for (int r = 0; r < tiles.length; r++) {
                for (int c = 0; c < tiles[0].length; c++) {
                    if (puzzle.tiles[r][c] == 31) {
                        tiles[r][c] = 31;
                        // Solid, so the bridge is drawn.
                        cells[r][c].tile.solid = true;
                    }
                }
            }
        } else if (facing == 0 && (tile == 40 || tile == 41)) {
            for (int r = 0; r < tiles.length; r++) {
                for (int c = 0; c < tiles[0].length; c++) {
                    // Pads 40 and 41 pair, 81 - 40 = 41; with several of that kind the last in row
                    // order wins.
                    if (puzzle.tiles[r][c] == 81 - tile) {
                        col = c;
                        row = r;
                    }
                }
            }
            teleportFrames = 6;
        }
    }

    private void finishCrumble() {
        for (int i = 0; i < crumbling.size(); i++) {
            int[] cell = (int[]) crumbling.elementAt(i);
            tiles[cell[1]][cell[0]] = 0;
            cells[cell[1]][cell[0]] = null;
        }
        crumbling.removeAllElements();
        crumbleFrames = 0;
    }

    /** One frame: the animations go on, the solver moves. */
    private void tick() {
        // The action runs on the frame its counter reaches 0.
        if (crumbleFrames > 0 && --crumbleFrames == 0) {
            finishCrumble();
        }
        if (teleportFrames > 0) {
            teleportFrames--;
        }
        if (fallFrames > 0 && --fallFrames == 0) {
            // A fall ends in a reset: block, tiles and move count as at the start.
            reset();
        }
        if (sinkFrames > 0 && --sinkFrames == 0) {
            solving = false;
            screen.finished();
        }
        // The solver waits while paused or while an animation runs.
        if (solving && !solverPaused && !busy() && --solverWait <= 0) {
            solverWait = 15;
            move(puzzle.solution[solverStep++]);
            // It stops after the last solution move.
            solving = solverStep < puzzle.solution.length;
        }
    }

    final void paint(Graphics g, Container area) {
        // Each paint is one frame, so animation speed follows the paint rate.
        tick();
        int rows = tiles.length;
        int cols = tiles[0].length;
        int top = area.posY + 12;
        int bottom = Container.iconOffset;
        // centre the board, or the block when the board is larger than the screen
        int ox = area.width / 2 - ((cols + rows) * 8 > area.width ? (col - row) * 8 : (cols - rows) * 4);
        int oy = (top + bottom) / 2 + 8 - ((cols + rows) * 4 + 24 > bottom - top ? (col + row) * 4 : (cols + rows - 2) * 2);
        int[][] block = covered(col, row, facing);
        // Diagonals c + r are drawn back to front; the block goes after its front cell's diagonal,
        // so later ones cover it.
        int front = block[block.length - 1][0] + block[block.length - 1][1];
        g.setClip(0, top, area.width, bottom - top);
        // Up to front as well, so a block over water off the board is still drawn.
        for (int d = 0; d <= Math.max(cols + rows - 2, front); d++) {
            // The cells of diagonal d; past the last diagonal this loop runs no times.
            for (int c = Math.max(0, d - rows + 1); c <= d && c < cols; c++) {
                MapTile cell = cells[d - c][c];
                if (cell != null && cell.tile.solid) {
                    cell.tile.setRefPixelPosition(ox + (c - d + c) * 8, oy + d * 4);
                    cell.tile.paint(g);
                    cell.tile.nextFrame();
                }
            }
            // Teleporting blinks: the block shows on even frames only.
            if (d == front && (teleportFrames & 1) == 0) {
                // Falling drops 4 px a frame, up to 36; sinking 1 px a frame, up to 17.
                int drop = fallFrames > 0 ? (10 - fallFrames) * 4 : sinkFrames > 0 ? (18 - sinkFrames) : 0;
                for (int i = 0; i < block.length; i++) {
                    paintBox(g, ox + (block[i][0] - block[i][1]) * 8, oy + (block[i][0] + block[i][1]) * 4 - 3 + drop,
                            facing == 0 ? 16 : 8);
                }
            }
        }
        g.setClip(0, 0, area.width, area.height);
        TikiRola.largeFont.drawString("" + moves, g, 4, area.posY - 2);
        String clock = Numbers.format(elapsed());
        TikiRola.largeFont.drawString(clock, g, area.width - 4 - TikiRola.smallFont.stringWidth(clock), area.posY - 2);
        String text = null;
        // Stages 0-7 show texts 43 to 50.
        if (tutorial >= 0 && tutorial <= 7) {
            text = Text.get(43 + tutorial);
        } else if (showMessages && message < messages.size()) {
            text = (String) messages.elementAt(message);
        }
        if (text != null) {
            // Wrapped to the panel's width; the panel sits just above the soft keys at bottom.
            Vector lines = TikiRola.smallFont.split(text, area.width - 12);
            int h = lines.size() * TikiRola.smallFont.getHeight() + 6;
            PanelPainter.paint(g, 2, bottom - h - 1, area.width - 4, h, "/titleBg.png", 0xFFFFE0);
            g.setColor(0);
            for (int i = 0; i < lines.size(); i++) {
                TikiRola.smallFont.drawString((String) lines.elementAt(i), g, 6,
                        bottom - h + 2 + i * TikiRola.smallFont.getHeight());
            }
        }
    }

    /** The block's part over one cell: two sides and the top, height h above the cell. */
    private static void paintBox(Graphics g, int x, int y, int h) {
        // Left side darkest, right lighter, top lightest: a 16 by 8 rhombus of two triangles.
        g.setColor(0x6E5A3C);
        g.fillRect(x - 8, y - h, 8, h);
        g.fillTriangle(x - 8, y, x, y + 4, x, y);
        g.setColor(0x8C7853);
        g.fillRect(x, y - h, 8, h);
        g.fillTriangle(x, y, x, y + 4, x + 8, y);
        g.setColor(0xC8B48C);
        g.fillTriangle(x - 8, y - h, x + 8, y - h, x, y - h - 4);
        g.fillTriangle(x - 8, y - h, x + 8, y - h, x, y - h + 4);
    }
}
