package com.fenvidex;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.fenvidex.ui.Item;
import com.fenvidex.ui.ResourceLoader;

/**
 * The playing field: the puzzle's tiles seen from above at an angle, and the block (Tiki) that the keys roll.
 * Upright the block covers one cell; lying (facing 1) it covers its cell and the next column, (facing 2) its cell and
 * the next row. A move onto an obstacle is refused; a block over water falls and the puzzle starts again; upright on
 * a switch it shows the hidden bridges, on a teleport pad it goes to the other pad; quicksand holds it once, then
 * sinks; upright (in the puzzle's exit facing) on the exit the puzzle is complete.
 */
public final class Board extends Item {
    /** Whether the Solver may solve the bonus puzzle. */
    static boolean demoAvailable = false;
    /**
     * One cell on screen: a column to the right is +16 x and +8 y; a row down is -16 x and +8 y.
     */
    private static final int STEP_X = 16;
    private static final int STEP_Y = 8;
    /**
     * Height of the black title band painted over the top of the board.
     */
    private static final int TOP = 40;
    private final GameState state;
    private final GameScreen game;
    TileGrid grid;
    private TileNeighborhood rules;
    private int world;
    private int level;
    private TileSprite[][] tiles;
    private int col;
    private int row;
    private int facing;
    int moves;
    /** True while the block falls or sinks into the exit. */
    boolean busy;
    /** True once the puzzle is complete, until it starts again. */
    boolean locked;
    boolean completed;
    private boolean input = true;
    private boolean paused;
    /** True while the Solver plays: the puzzle does not count as completed. */
    private boolean demo;
    private final FrameSprite block;
    private final Image upright = ResourceLoader.loadCachedImage("/h1.png");
    private final Image lying = ResourceLoader.loadCachedImage("/roll2.png");
    private final Image roll = ResourceLoader.loadCachedImage("/roll0.png");
    private final Image rollShort = ResourceLoader.loadCachedImage("/roll1.png");
    private int rollCode = -1;
    private int rollFrame;
    private int fromX;
    private int fromY;
    private int dropY;
    private int fallTicks;
    private int winTicks;
    private Vector crumbling = new Vector();
    private int crumbleTicks;

    public Board(GameState state, GameScreen game) {
        this.state = state;
        this.game = game;
        this.block = new FrameSprite(upright, 32, 54);
        this.width = 240;
        this.height = 250;
    }

    /** Shows this puzzle (of world, level) from its start. */
    public final void load(TileGrid grid, TileNeighborhood rules, int level, int world) {
        this.grid = grid;
        this.rules = rules;
        this.level = level;
        this.world = world;
        restart();
    }

    /** Starts the puzzle again (not paused): the tiles as at first, the block on the start. */
    public final synchronized void restart() {
        grid.reset();
        grid.replaceCells((byte) 31, (byte) 0);
        col = grid.startCol;
        row = grid.startRow;
        facing = grid.startFacing;
        moves = 0;
        busy = false;
        locked = false;
        completed = false;
        demo = false;
        paused = false;
        rollCode = -1;
        fallTicks = 0;
        winTicks = 0;
        dropY = 0;
        crumbling.removeAllElements();
        state.removeAll();
        // Tiles are rebuilt from grid.original, so every sprite changed in play (sunk quicksand,
        // shown bridges) is replaced. A null tile adds no sprite. The state is emptied first so
        // that old sprites are not painted.
        tiles = new TileSprite[grid.getRows()][grid.getColumns()];
        for (int r = 0; r < grid.getRows(); r++) {
            for (int c = 0; c < grid.getColumns(); c++) {
                tiles[r][c] = TileFactory.getTile(grid.original[r][c]);
                if (tiles[r][c] != null) {
                    state.append(tiles[r][c].sprite);
                }
            }
        }
    }

    /** Starts the puzzle again for the Solver. */
    public final void prepareDemo() {
        restart();
        // Set after restart, because restart clears demo.
        demo = true;
    }

    /** Whether the keys roll the block; the second argument is not used. */
    public final void setState(boolean input, boolean unused) {
        this.input = input;
    }

    /** Stops the keys (while a menu is up, or the game is paused), until resume or restart. */
    public final void pause() {
        paused = true;
    }

    public final void resume() {
        paused = false;
    }

    public final void redraw() {
        setDirty(true);
    }

    /**
     * Direction keys return true even when they are ignored (menu, pause, completed puzzle), so
     * they are always taken as handled.
     */
    public final boolean keyPressed(int keyCode, int action) {
        int dir;
        if (keyCode == Canvas.KEY_NUM2 || action == Canvas.UP) {
            dir = 0;
        } else if (keyCode == Canvas.KEY_NUM6 || action == Canvas.RIGHT) {
            dir = 1;
        } else if (keyCode == Canvas.KEY_NUM8 || action == Canvas.DOWN) {
            dir = 2;
        } else if (keyCode == Canvas.KEY_NUM4 || action == Canvas.LEFT) {
            dir = 3;
        } else {
            return false;
        }
        if (input && !paused && !locked) {
            move(dir);
        }
        return true;
    }

    /** Rolls the block: 0 up (north-east), 1 right (south-east), 2 down (south-west), 3 left (north-west). */
    final synchronized void move(int dir) {
        // A key pressed during a roll, fall or finish is dropped, not queued.
        if (moving() || completed) {
            return;
        }
        // Quicksand left by the previous move sinks now if its 10 ticks have not run out, even
        // when this move is then refused.
        sinkQuicksand();
        int c = col;
        int r = row;
        int f;
        if (dir == 0 || dir == 2) {
            // Indexed by facing. Upright at row 5, rolling up lands at row 3 lying along rows
            // (facing 2, rows 3 and 4). Lying along rows at row 3, rolling up stands upright on
            // row 2.
            int[] step = dir == 0 ? new int[] {-2, -1, -1} : new int[] {1, 1, 2};
            r += step[facing];
            f = facing == 0 ? 2 : facing == 1 ? 1 : 0;
        } else {
            // The same for columns: upright at column 2, rolling right lies on columns 3 and 4
            // (facing 1); from there it stands upright on column 5.
            int[] step = dir == 1 ? new int[] {1, 2, 1} : new int[] {-2, -1, -1};
            c += step[facing];
            f = facing == 0 ? 1 : facing == 1 ? 0 : 2;
        }
        // Nothing has changed yet, so a refused move leaves the block where it was.
        if (rules.countNegative(grid, c, r, f) > 0) {
            return;
        }
        // The cells under the old position are taken before col and row change. Those returned
        // become crumbling tiles, which sink after 10 ticks or at the next move.
        Vector left = grid.fillCells((byte) 33, (byte) 34, col, row, facing);
        for (int i = 0; i < left.size(); i++) {
            int[] cell = (int[]) left.elementAt(i);
            tiles[cell[0]][cell[1]].copyFrom(TileFactory.getTile(34));
            crumbling.addElement(cell);
        }
        crumbleTicks = 10;
        // Taken before col, row and facing change: paint slides the roll from here to the new rest
        // point.
        fromX = blockX();
        fromY = blockY();
        // One of 12 layouts, 0 to 11. For example, lying along columns (1) and rolling down (2)
        // gives 6.
        rollCode = 4 * facing + dir;
        rollFrame = 0;
        col = c;
        row = r;
        facing = f;
        // Counted even if the block then falls; restart sets it back to 0.
        moves++;
    }

    /** Whether the block is on its way (rolling, falling, sinking into the exit): keys wait. */
    final boolean moving() {
        return rollCode >= 0 || busy;
    }

    /** Quicksand the block has left becomes water. */
    private void sinkQuicksand() {
        for (int i = 0; i < crumbling.size(); i++) {
            int[] cell = (int[]) crumbling.elementAt(i);
            grid.fillCells((byte) 34, (byte) 0, cell[1], cell[0], 0);
            tiles[cell[0]][cell[1]].sprite.visible = false;
        }
        crumbling.removeAllElements();
    }

    /** The block has come to rest after a roll. */
    private void land() {
        // Any covered cell of value 0 (water) starts a 12-tick fall, after which the puzzle
        // restarts.
        if (rules.countValue(grid, col, row, facing, 0) > 0) {
            fallTicks = 12;
            busy = true;
            return;
        }
        // The exit counts only in the puzzle's exit facing. Upright, its one cell must be 99;
        // lying, both covered cells must be.
        if (facing == grid.exitFacing && (facing == 0 ? grid.getCell(col, row) == 99
                : rules.countValue(grid, col, row, facing, 99) == 2)) {
            completed = true;
            locked = true;
            winTicks = 10;
            busy = true;
            return;
        }
        grid.fillCells((byte) 32, (byte) 33, col, row, facing);
        int tile = grid.getCell(col, row);
        if (facing == 0 && tile == 30) {
            // The cells returned are the hidden bridges, and their sprites are shown.
            Vector bridges = grid.replaceCells((byte) 31, (byte) 31);
            for (int i = 0; i < bridges.size(); i++) {
                int[] cell = (int[]) bridges.elementAt(i);
                tiles[cell[0]][cell[1]].sprite.visible = true;
            }
        } else if (facing == 0 && (tile == 40 || tile == 41)) {
            // The block goes to the other pad and stays upright. findCell gives the column first,
            // then the row.
            int[] pad = grid.findCell(tile == 40 ? 41 : 40);
            col = pad[0];
            row = pad[1];
        }
    }

    /** The puzzle is complete: keeps the progress (unless the Solver played) and offers what next. */
    private void finish() {
        busy = false;
        // For example "Well done! Your moves: 14", with "Perfect!" added when the count equals the
        // solution length.
        String title = Strings.get(80) + " " + Strings.get(107) + moves;
        if (moves == grid.solution.length) {
            title += " " + Strings.get(120);
        }
        if (demo) {
            title = Strings.get(121);
        } else {
            // Progress is saved before checkComplete, so a failure there loses no score; it only
            // changes the title.
            Progress.complete(world, level, moves);
            try {
                game.checkComplete();
            } catch (Exception e) {
                title = Strings.get(128);
            }
        }
        Vector v = new Vector();
        v.addElement(TikiRola.createButton(110, Strings.get(110)));
        v.addElement(TikiRola.createButton(8, Strings.get(8)));
        TikiRola.showMenu(title, v);
    }

    public final synchronized void tick() {
        // Every sprite in state must be a FrameSprite.
        for (int i = 0; i < state.size(); i++) {
            ((FrameSprite) state.get(i)).nextFrame();
        }
        // Decremented only while above 0. Reaching 0 sinks the quicksand left behind.
        if (crumbleTicks > 0 && --crumbleTicks == 0) {
            sinkQuicksand();
        }
        if (rollCode >= 0) {
            // One layout entry per tick; after the last entry the block lands.
            if (++rollFrame >= LayoutTables.allLayouts[rollCode].length) {
                rollCode = -1;
                land();
            }
        } else if (fallTicks > 0) {
            // 12 ticks of 6 px: the block drops 72 px, then the puzzle starts again (restart sets
            // dropY back to 0).
            dropY += 6;
            if (--fallTicks == 0) {
                restart();
            }
        } else if (winTicks > 0) {
            // 10 ticks of 2 px: the block sinks 20 px into the exit before the menu appears.
            dropY += 2;
            if (--winTicks == 0) {
                finish();
            }
        }
    }

    private int originX() {
        int cols = grid.getColumns();
        int rows = grid.getRows();
        // If the grid fits in 240 px it is centred: for example, 8 columns and 6 rows give 120 - 2
        // * 16 / 2 = 104. Otherwise the view follows the block, keeping its cell at x 120.
        if ((cols + rows) * STEP_X <= 240) {
            return 120 - (cols - rows) * STEP_X / 2;
        }
        return 120 - (col - row) * STEP_X;
    }

    private int originY() {
        // The vertical distance from the first cell to the last. If it fits in 250 with 70 px to
        // spare, the grid is centred: 8 + 6 cells give span 96 and origin 40 + 50 + 42 = 132.
        // Otherwise the block's cell is kept at y 165.
        int span = (grid.getColumns() + grid.getRows() - 2) * STEP_Y;
        if (span + 70 <= 250) {
            return TOP + 50 + (250 - 70 - span) / 2;
        }
        return TOP + 125 - (col + row) * STEP_Y;
    }

    /** Where the block's reference pixel is, between the cells it covers. */
    private int blockX() {
        // Lying along columns, the midpoint of its two cells is half a step right and down; lying
        // along rows, it is half a step left and down.
        return originX() + (col - row) * STEP_X + (facing == 1 ? STEP_X / 2 : facing == 2 ? -STEP_X / 2 : 0);
    }

    private int blockY() {
        return originY() + (col + row) * STEP_Y + (facing == 0 ? 0 : STEP_Y / 2);
    }

    public final synchronized void paint(Graphics g) {
        if (grid == null) {
            return;
        }
        int ox = originX();
        int oy = originY();
        // Tile positions are set on every paint, because the origin can move with the block.
        for (int r = 0; r < tiles.length; r++) {
            for (int c = 0; c < tiles[r].length; c++) {
                if (tiles[r][c] != null) {
                    tiles[r][c].sprite.setRefPixelPosition(ox + (c - r) * STEP_X, oy + (c + r) * STEP_Y);
                }
            }
        }
        state.paint(g, 0, 0);
        if (rollCode >= 0) {
            int[][] layout = LayoutTables.allLayouts[rollCode];
            int n = layout.length;
            // Layouts of three frames use the shorter strip (54 x 44 frames); the others use 50 x
            // 54.
            block.setImage(n == 3 ? rollShort : roll, n == 3 ? 54 : 50, n == 3 ? 44 : 54);
            // setFrameSequence resets the frame to 0, so setFrame must come after it.
            block.setFrameSequence(null);
            block.setFrame(rollFrame);
            block.defineReferencePixel(layout[rollFrame][0], layout[rollFrame][1]);
            // Frame k of n sits (k + 1) / (n + 1) of the way along. With n = 3 that is a quarter,
            // a half and three quarters; the end point is shown only by the rest image after
            // landing.
            block.setRefPixelPosition(fromX + (blockX() - fromX) * (rollFrame + 1) / (n + 1),
                    fromY + (blockY() - fromY) * (rollFrame + 1) / (n + 1));
        } else {
            block.setImage(facing == 0 ? upright : lying, facing == 0 ? 32 : 48, facing == 0 ? 54 : 43);
            block.setFrameSequence(null);
            // Lying along rows uses the second frame of the lying image.
            block.setFrame(facing == 2 ? 1 : 0);
            block.defineReferencePixel(facing == 0 ? 15 : 23, facing == 0 ? 53 : 38);
            // dropY moves only the resting block (the fall and the sink into the exit).
            block.setRefPixelPosition(blockX(), blockY() + dropY);
        }
        block.paint(g);
        String title;
        // World 0 level 0 is the tutorial, so world 0 numbers its puzzles from level and the other
        // worlds from level + 1. 68 + world is the skill name, "Easy" to "Fiendish".
        if (world == 0 && level == 0) {
            title = Strings.get(21);
        } else if (world == 4) {
            title = Strings.get(114);
        } else {
            title = Strings.get(68 + world) + " " + (world == 0 ? level : level + 1);
        }
        g.setColor(0);
        g.fillRect(0, 0, 240, TOP);
        TikiRola.defaultFont.drawString(title, g, (240 - TikiRola.defaultFont.stringWidth(title)) / 2, 2);
        String count = Strings.get(107) + moves + " / " + grid.solution.length;
        TikiRola.textFont.drawString(count, g, 4, 2 + TikiRola.defaultFont.getHeight());
        // The left soft key is drawn only while the keys roll the block.
        if (input) {
            game.canvas.drawSoftKey(g, Strings.get(0), true);
        }
        game.canvas.drawSoftKey(g, Strings.get(1), false);
        setDirty(false);
    }
}
