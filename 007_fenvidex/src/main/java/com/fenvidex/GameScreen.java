/*
 * Runs one level of a rolling-block puzzle on an isometric grid. The block is either upright on
 * one cell (facing 0) or lying across two cells (facing 1 or 2). setLevel stores the map and
 * rules. The first paint call loads images, overlays and soft keys, builds the tile sprites
 * through loadTiles, and calls startLevel to drop the block in. keyPressed turns keys into
 * move(direction), which checks the target cells with the rules object and starts a roll
 * animation. paint counts that animation down and calls finishMove, which handles falling, the
 * exit, cross tiles, switches and teleporters before updateBlockSprite places the block and aims
 * the scroll. All animation is driven by frame counters that paint decrements, so the order of the
 * blocks inside paint decides what happens on each frame.
 */
package com.fenvidex;

import com.fenvidex.ui.BoxRenderer;
import com.fenvidex.ui.Keys;
import com.fenvidex.ui.ResourceLoader;
import com.fenvidex.ui.SoftKeys;
import com.fenvidex.ui.Label;
import com.fenvidex.ui.Widget;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Main game screen: renders the tile grid, handles block animation,
 * teleporting, scrolling and the tutorial overlay.
 */
public final class GameScreen extends Widget {

    // ---- Grid geometry -------------------------------------------------

    private int gridWidthPixels;
    /**
     * Both extents use the diagonal cell count columns + rows - 1. For example, a 6x4 map spans 9
     * steps, which is 162 px wide and 81 px tall with the 18x9 cell steps.
     */
    private int gridHeightPixels;

    // Block position in grid cells; prevTileX/prevTileY hold the cell
    // the block left when it was teleported.
    private int tileX = 0;
    /**
     * Logical grid cell of the block. For a lying block this is the lower-numbered of its two
     * cells, as the offsets in move() show.
     */
    private int tileY = 0;
    private int prevTileX = 0;
    private int prevTileY = 0;
    /**
     * 0 is upright; 1 is lying along x (covering tileX and tileX+1); 2 is lying along y (covering
     * tileY and tileY+1). Only move() and the start data change it.
     */
    private int facing = 0;

    /**
     * Together with worldIndex, selects the title strings and is the key passed to Settings for
     * best scores and level state.
     */
    private int levelIndex;
    private int worldIndex;
    /**
     * Counts accepted moves only. A move rejected by the rules object restores the old state
     * without counting.
     */
    private int moveCount = 0;

    // ---- Pending cross trigger and delayed touch trigger ---------------

    private int pendingTrigger;
    /**
     * Where the block stood, and how it faced, when pendingTrigger was set in finishMove. The next
     * finishMove uses these to look up linked tiles.
     */
    private int triggerTileX;
    private int triggerTileY;
    private int triggerFacing;
    /**
     * Copied from the trigger fields when the second stage starts. They are used once delayTimer
     * runs out in paint, or earlier if another move finishes first.
     */
    private int delayTileX;
    private int delayTileY;
    private int delayFacing;

    // ---- Level map -----------------------------------------------------

    /** Current level's tile map. */
    Puzzle map = null;

    /** Checks moves and the tiles beneath the block. */
    private MoveChecker rules = null;

    /**
     * False until the first paint has loaded images and built tiles. setLevel does not clear it,
     * so that setup runs once per instance.
     */
    private boolean gridReady = false;

    // ---- Animation state -----------------------------------------------

    /** True once the block has come to rest on the exit. */
    boolean blocked = false;
    private int blockPixelX = 0;   // current animated block position (screen px)
    private int blockPixelY = 0;

    /** Accumulating vertical drop offset added each frame during a fall. */
    private int fallStepY = 0;

    /**
     * Set by loadTiles. Each cell's screen position is originX + (tileX - tileY) * tileWidth and
     * originY + (tileX + tileY) * tileHeight.
     */
    private int originX;   // screen-space origin of tile (0,0)
    private int originY;
    private int tileWidth = 18;   // horizontal step per grid cell in pixels
    private int tileHeight = 9;   // vertical step per grid cell in pixels

    /**
     * View shift of the sprite layer. paint passes both offsets to spriteList.setViewWindow and
     * changes each by 5 px per frame while the matching scroll speed is non-zero.
     */
    private int scrollOffsetX = 0;
    private int scrollOffsetY = 0;

    /**
     * Captured from the clip of the first Graphics passed to paint. Used for centring text,
     * placing panels and scroll limits.
     */
    private int clipWidth;
    private int clipHeight;
    /**
     * When set, the grid fits on screen along that axis: loadTiles centres it instead of following
     * the start cell, and the clamp methods return without scrolling.
     */
    private boolean smallGridX = false;
    private boolean smallGridY = false;

    // Pixels of the grid hidden beyond each screen edge
    private int hiddenLeft = 0;
    private int hiddenRight = 0;
    private int hiddenTop = 0;
    /**
     * Filled in by loadTiles after the start cell is centred. The clamp methods never scroll
     * further than these amounts in either direction.
     */
    private int hiddenBottom = 0;

    // ---- Lever / gate state flags --------------------------------------

    private boolean leverStateA = false;   // toggled when the block stands upright on tile 30
    private boolean gateStateB = false;   // toggled when the block stands upright on tile 34
    private boolean gateStateC = false;   // toggled when the block stands upright on tile 36
    private boolean gateStateD = false;   // toggled when the block stands upright on tile 38

    // ---- Block animation sprites ---------------------------------------

    private GameSprite blockSprite;          // the rolling block while it's moving
    private GameSprite teleportStartSprite;  // teleport-out animation at the old cell
    private GameSprite teleportEndSprite;    // teleport-in animation at the new cell

    // ---- Animation timers (frames remaining) ---------------------------

    public int slideTimer = 0;   // block dropping in at level start
    /**
     * paint decrements this twice per frame during a roll and calls finishMove when it reaches 0.
     */
    public int spinTimer = 0;   // rolling across the floor
    private int dropTimer = 0;   // falling off the edge
    /**
     * Remaining 5 px scroll steps for each axis; the sign gives the direction. The clamp methods
     * set them to a pixel distance divided by 5.
     */
    private int scrollXSpeed = 0;
    private int scrollYSpeed = 0;
    private int timeoutTimer = 0;   // level-complete animation; shows the results when it hits 0
    private int delayTimer = 0;   // pending delayed trigger
    protected int teleportTimer = 0;   // counts down teleport animation frames

    // Move descriptor for the spin animation (0=up, 1=right, 2=down, 3=left)
    private int moveDirection;
    /**
     * Added to blockPixelX/Y while rolling so the pivot sits on the right grid corner. Each is set
     * as a whole number of cell steps.
     */
    private int moveOffsetX;   // pivot offset for spin animation
    private int moveOffsetY;

    // ---- Overlay UI panels ---------------------------------------------

    private GameSprite movesPanel;
    /**
     * Right-aligned at the top. Its width also positions the elapsed-time text in paint.
     */
    private GameSprite timePanel;
    /**
     * speechPanel and nativePanel are shown together by showMessages, and hidden together when
     * messages end, the tutorial ends, or the menu opens.
     */
    private GameSprite speechPanel;
    private GameSprite nativePanel;
    private GameSprite arrowSprite;      // bobbing tutorial pointer

    /**
     * paint draws these from back to front: background, title and level text, then spriteList with
     * its scroll window, then overlayLayer, HUD text and the speech box.
     */
    private SpriteGroup backgroundLayer;
    private SpriteGroup spriteList;
    private SpriteGroup overlayLayer;

    /** System time at which the level timer started, or 0. */
    private long startTime;
    /**
     * Duration frozen by completeLevel. When it is non-zero, elapsedText shows it instead of a
     * running clock.
     */
    private long elapsedTime;
    /**
     * When pauseTimer was called, or 0 if the timer is not paused. resumeTimer moves startTime
     * forward by the length of the pause.
     */
    private long pausedAt;

    /**
     * Facing before the current move, so a rejected move can be undone and the move code is built
     * from the pre-move orientation.
     */
    private int previousFacing;

    /** Parent display */
    private GameHost host;

    // ---- Tutorial / message state --------------------------------------

    public boolean tutorialActive = false;
    /**
     * Steps 0 to 2 are text pages that any key advances. Steps 3 to 6 each accept only one roll
     * direction. The speech text shown is Strings.get(43 + tutorialStep).
     */
    private int tutorialStep = 0;
    private Label speechBox;
    /**
     * 0 to 3; selects the diagonal vector the arrow bobs along in paint.
     */
    private int arrowDirection;

    /** True when speech-bubble messages are pending. */
    public boolean hasMessages = false;
    /**
     * String pages shown one at a time in the speech box, indexed by messageIndex.
     */
    private Vector messages;
    private int messageIndex = 0;
    /**
     * When set, the results dialog shows failure texts and no best scores are checked. This class
     * only ever clears it.
     */
    public boolean failed = false;

    // ---- Tile sprite images -------------------------------------------

    private Image[] tileImages = new Image[4];
    /**
     * Frame size and reference pixel for each tileImages slot. Slots 0 to 2 are the roll0, roll1
     * and roll2 strips, and slot 3 is the upright block image, as loaded in paint.
     */
    private static final int[] tileImageWidths = {50, 54, 48, 32};
    private static final int[] tileImageHeights = {54, 44, 43, 54};
    private static final int[] tileAnchorX = {15, 16, 31, 15};
    private static final int[] tileAnchorY = {53, 43, 42, 53};

    // ---- Label text ----------------------------------------------------

    private String titleText;
    private String countText;
    /**
     * Text widths are cached by updateLabels so paint can centre both lines without measuring them
     * every frame.
     */
    private int titleWidth;
    private int countWidth;

    // ---- Cheat code entry state ----------------------------------------

    /** Set after the key sequence 1, 3, 7, 9. */
    public static boolean cheatUnlocked = false;

    // The last four key codes, oldest first
    private int keyHistory1 = 0;
    private int keyHistory2 = 0;
    private int keyHistory3 = 0;
    private int keyHistory4 = 0;

    // Display positions for move-count and timer text
    private int countTextX = 34;
    private int countTextY = 5;
    private int timeTextOffsetX = 10;
    private int timeTextY = 5;

    // ---- Tile map data -------------------------------------------------

    // Tile objects by grid cell: tiles[row][column]
    private Tile[][] tiles;

    // ---- Soft-key buttons ----------------------------------------------

    private GameSprite backButton;
    private GameSprite retryButton;
    /**
     * The retry and menu buttons share the right soft-key position; setButtons shows only one of
     * them at a time.
     */
    private GameSprite menuButton = null;

    /**
     * Counts frames from 0 to 5 for the tutorial arrow's bob cycle.
     */
    private int blinkCounter = 0;
    /**
     * True during the first teleport phase (out sprite at the old cell) and false during the
     * second (in sprite at the new cell).
     */
    private boolean teleporting;
    /**
     * Selects the roll image strip (0 or 1), the frame path, the sprite transform, and the anchor
     * row used in RollFrames.anchors for the current roll.
     */
    private int sideIndex;
    private int[] pathIndices;
    private int pathOffset;
    private int moveCode;

    // Frame count of the level-complete animation; each frame lasts ticksPerFrame ticks
    private int completeFrames = 6;
    /**
     * Set to 3 by completeLevel, so the six completion frames take 18 paint calls.
     */
    private int ticksPerFrame;

    /**
     * Set once the results dialog is shown. After that, keyPressed reports otherwise unhandled
     * keys as consumed.
     */
    private boolean inputLocked = false;

    /**
     * @param layer  The SpriteGroup that will hold the block sprite (and other moving objects).
     * @param parent The parent display that owns this screen.
     */
    public GameScreen(SpriteGroup layer, GameHost parent) {
        // spriteList starts as the caller's group, but loadTiles later replaces it with a new
        // SpriteGroup holding the tile sprites.
        this.host = parent;
        backgroundLayer = new SpriteGroup();
        spriteList = layer;
        overlayLayer = new SpriteGroup();
    }

    /**
     * Resets the map and puts the block back on its start cell, raised to the top of the screen so
     * that paint drops it in over 10 frames. It leaves the level timer alone, and the end of the
     * drop starts it if needed.
     */
    public final void startLevel() {
        // Removing the block first keeps it from being in the list twice when it is inserted again
        // below.
        spriteList.remove(blockSprite);
        map.reset();
        // Cells returned by map.findTiles for code 32 get fresh type-32 tiles through showTiles,
        // and the cells found for code 31 are hidden.
        showTiles(map.findTiles((byte) 32, (byte) 32), 32);
        setTilesVisible(map.findTiles((byte) 31, (byte) 0), false);
        leverStateA = !leverStateA;
        map.findTiles((byte) 32, (byte) 32);
        map.findTiles((byte) 33, (byte) 32);
        map.findTiles((byte) 34, (byte) 32);
        tileX = map.startX;
        tileY = map.startY;
        scrollOffsetX = 0;
        scrollOffsetY = 0;
        tileX = map.startX;
        tileY = map.startY;
        scrollOffsetX = 0;
        scrollOffsetY = 0;
        facing = map.startFacing;

        // Place the block above the start cell; it falls into place
        // over 10 frames.

        blockPixelX = (originX + (tileX - tileY) * tileWidth);
        blockPixelY = originY + (tileX + tileY) * tileHeight;
        // The step is one tenth of the final y, so ten slide frames in paint add it back from 0.
        // For example, a target y of 180 gives 18 px a frame. updateBlockSprite recomputes the
        // exact position when the slide ends, so any rounding loss is not kept.
        fallStepY = blockPixelY / 10;
        blockPixelY = 0;

        // Falling in always uses the upright image with a single fixed frame.
        blockSprite.setImage(tileImages[3],
                tileImageWidths[3], tileImageHeights[3]);
        blockSprite.setFrameSequence(new int[]{0});
        blockSprite.defineReferencePixel(tileAnchorX[3], tileAnchorY[3]);
        blockSprite.setRefPixelPosition(blockPixelX - scrollOffsetX,
                blockPixelY - scrollOffsetY);

        moveCount = 0;
        spriteList.insert(blockSprite, 0);
        slideTimer = 10;   // triggers the fall animation in the next paint()
        moveCount = 0;
        failed = false;
    }

    // ------------------------------------------------------------------ //
    //  Level setup                                                        //
    // ------------------------------------------------------------------ //

    private void updateLabels() {
        // Build the title string shown above the grid
        titleText = "";
        // Worlds 0 to 3 take titles from string ids 68 to 71. Any other world leaves the title
        // empty unless the world-4 case below applies.
        switch (worldIndex) {
            case 0: titleText = Strings.get(68); break;
            case 1: titleText = Strings.get(69); break;
            case 2: titleText = Strings.get(70); break;
            case 3: titleText = Strings.get(71); break;
        }

        // Build the level number shown below the title
        if (worldIndex == 0) {
            // World 0 shows levelIndex as it is, and later worlds show it one-based. For example,
            // index 4 reads "4" in world 0 and "5" in world 1.
            countText = "" + levelIndex;
        } else {
            countText = "" + (levelIndex + 1);
        }

        // Level 0 of worlds 0 and 4 gets its own title and no number.
        if (worldIndex == 0 && levelIndex == 0) {
            titleText = Strings.get(21);
            countText = "";
        }

        if (worldIndex == 4 && levelIndex == 0) {
            titleText = Strings.get(114);
            countText = "";
        }

        countWidth = TikiRola.textFont.stringWidth(countText);
        titleWidth = TikiRola.textFont.stringWidth(titleText);
    }

    // ------------------------------------------------------------------ //
    //  Painting                                                           //
    // ------------------------------------------------------------------ //

    /**
     * Per-frame update and render.  Sets the screen up on the first call,
     * then processes all active animation timers (fall, drop, spin, scroll,
     * delayed trigger, teleport) before drawing the layered sprite groups.
     */
    public void paint(Graphics g) {
        // This setup runs once. It reads the clip size from the Graphics passed to the first paint
        // and needs the map that setLevel stored.
        if (!gridReady) {
            // First-frame grid initialisation (runs once)
            clipWidth = g.getClipWidth();
            clipHeight = g.getClipHeight();

            // smallGridX compares the full grid width with the clip. smallGridY adds the part of a
            // tall tile image that rises above the top row (54 - 9 px) and compares the total with
            // the widget height.
            smallGridX = false;

            int gridSize = map.columns() + map.rows() - 1;
            gridWidthPixels = gridSize * tileWidth;
            gridHeightPixels = gridSize * tileHeight;

            if (gridWidthPixels < clipWidth) {
                smallGridX = true;
            }
            if (gridHeightPixels + tileImageHeights[0] - tileHeight < height) {
                smallGridY = true;
            }

            new StringBuffer().append("Grid.setup: gridWidthPixels=").append(gridWidthPixels).append(", smallGridX=").append(smallGridX).toString();
            new StringBuffer().append("Grid.setup: gridHeightPixels=").append(gridHeightPixels).append(", smallGridY=").append(smallGridY).toString();

            // Load the block images
            tileImages[0] = ResourceLoader.loadImage("/roll0.png");
            // Slots 0 to 2 hold the roll strips and slot 3 the upright image; move, finishMove and
            // updateBlockSprite pick from these slots by index.
            tileImages[1] = ResourceLoader.loadImage("/roll1.png");
            tileImages[2] = ResourceLoader.loadImage("/roll2.png");
            tileImages[3] = ResourceLoader.loadImage("/h1.png");

            Image image = ResourceLoader.loadImage("/teleportBlock.png");
            // Both teleport sprites share one image cut into 32 px wide frames. The out sequence
            // steps through frames 0 up to 4 and the in sequence 3 down to 0, each 13 entries
            // long.
            teleportStartSprite = new GameSprite(image, Integer.parseInt("32"), tileImageHeights[0]);
            teleportStartSprite.defineReferencePixel(Integer.parseInt("15"), 53);
            teleportStartSprite.setFrameSequence(new int[]{0, 0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 4, 4});
            teleportEndSprite = new GameSprite(image, Integer.parseInt("32"), tileImageHeights[0]);
            teleportEndSprite.defineReferencePixel(Integer.parseInt("15"), 53);
            teleportEndSprite.setFrameSequence(new int[]{3, 3, 3, 3, 3, 2, 2, 2, 1, 1, 1, 0, 0});

            // Initialise overlay control elements
            Image movesImage = ResourceLoader.loadImage("/moves_panel.png");

            // On later setups an existing panel only gets the new image, keeping its position and
            // place in the overlay.
            if (movesPanel != null) {
                movesPanel.setImage(movesImage,
                        movesImage.getWidth(), movesImage.getHeight());
            } else {
                movesPanel = new GameSprite(movesImage);
                movesPanel.setPosition(0, 0);
                overlayLayer.append(movesPanel);
            }

            Image timeImage = ResourceLoader.loadImage("/time_panel.png");

            if (timePanel != null) {
                timePanel.setImage(timeImage,
                        timeImage.getWidth(), timeImage.getHeight());
            } else {
                timePanel = new GameSprite(timeImage);
                // Right-aligned at the top edge of the clip.
                timePanel.setPosition(clipWidth - timeImage.getWidth(), 0);
                overlayLayer.append(timePanel);
            }

            Image nativeImage = ResourceLoader.loadImage("/native.png");

            if (nativePanel != null) {
                nativePanel.setImage(nativeImage,
                        nativeImage.getWidth(), nativeImage.getHeight());
            } else {
                nativePanel = new GameSprite(nativeImage);
            }

            // Anchored to the bottom-right corner of the clip and put at the front of the overlay
            // list.
            nativePanel.setPosition(clipWidth - nativeImage.getWidth(),
                    clipHeight - nativeImage.getHeight());
            overlayLayer.insert(nativePanel, 0);

            Image speechImage = ResourceLoader.loadImage("/speech.png");
            if (speechPanel != null) {
                speechPanel.setImage(speechImage,
                        speechImage.getWidth(), speechImage.getHeight());
            } else {
                speechPanel = new GameSprite(speechImage);
                speechPanel.setPosition(20, 196);
                overlayLayer.insert(speechPanel, 0);
            }

            // Tutorial arrow indicator – starts hidden
            if (tutorialActive) {
                // The arrow is only built when the tutorial is already active at the first paint.
                // It stays hidden until keyPressed reaches tutorial step 3.
                Image arrowImage = ResourceLoader.loadImage("/arrow-r.png");
                if (arrowSprite != null) {
                    arrowSprite.setImage(arrowImage,
                            arrowImage.getWidth(), arrowImage.getHeight());
                } else {
                    arrowSprite = new GameSprite(arrowImage);
                    arrowSprite.setPosition(blockPixelX + 10, blockPixelY + 5);
                    overlayLayer.append(arrowSprite);
                    arrowDirection = 1;
                    arrowSprite.visible = false;
                }
            }

            // The speech label wraps its text to 116 px and is repainted every frame at (29, 198).
            speechBox = new Label(
                    Strings.get(43 + tutorialStep), TikiRola.textFont, 116);

            // Soft-key buttons
            backButton = createSoftKey(Strings.get(0));
            // Back goes on the left and retry on the right, both on the title baseline.
            backButton.setPosition(SoftKeys.leftX, TitleScreen.titleBaseline);

            retryButton = createSoftKey(Strings.get(1));
            retryButton.setPosition(SoftKeys.rightX, TitleScreen.titleBaseline);

            // The menu button sits where the retry button sits; setButtons decides which of the
            // two is shown.
            menuButton = createSoftKey(Strings.get(62));
            menuButton.setPosition(SoftKeys.rightX, TitleScreen.titleBaseline);

            // The level starts with back and retry shown.
            setButtons(true, false);

            // The block sprite must exist before loadTiles and startLevel run below, because
            // startLevel sets its image and position.
            blockSprite = new GameSprite(tileImages[3],
                    tileImageWidths[3], tileImageHeights[3]);

            updateLabels();
            gridReady = true;

            Image bgImage = ResourceLoader.loadImage("/splashBg.png");
            // These locals hide the tileWidth and tileHeight fields and hold the background image
            // size. For example, a 40 px image on a 240 px clip gives 7 columns, one more than the
            // division so a partial column is still covered.
            int tileWidth = bgImage.getWidth();
            int tileHeight = bgImage.getHeight();

            int tilesAcross = clipWidth / tileWidth + 1;
            int tilesDown = clipHeight / tileHeight + 1;

            BackgroundTiler grid = new BackgroundTiler(
                    tilesAcross, tilesDown, bgImage, tileWidth, tileHeight);
            grid.fillCells(0, 0, tilesAcross, tilesDown, 1);
            backgroundLayer.append(grid);

            // Build the tile sprites for the level
            map.findTiles((byte) 32, (byte) 32);
            map.findTiles((byte) 33, (byte) 32);
            map.findTiles((byte) 34, (byte) 32);
            // loadTiles replaces spriteList and sets originX/originY, so it has to run before
            // startLevel places the block on the grid.
            loadTiles(true);

            showTiles(map.findTiles((byte) 31, (byte) 0), 0);
            startLevel();
        }

        // Timers, scrolling and drawing only advance while the widget is shown, so every animation
        // waits while it is hidden.
        if (isShowing()) {
            // Smooth horizontal scroll
            if (scrollXSpeed > 0) {
                // Each axis moves 5 px per frame and its speed counts one step toward 0. For
                // example, a speed of 4 scrolls 20 px over 4 frames.
                scrollOffsetX += 5;
                setDirty(true);
                --scrollXSpeed;
            }
            if (scrollXSpeed < 0) {
                scrollOffsetX -= 5;
                setDirty(true);
                ++scrollXSpeed;
            }

            // Smooth vertical scroll
            if (scrollYSpeed > 0) {
                scrollOffsetY += 5;
                setDirty(true);
                --scrollYSpeed;
            }
            if (scrollYSpeed < 0) {
                scrollOffsetY -= 5;
                setDirty(true);
                ++scrollYSpeed;
            }

            // Falling-into-place animation
            if (slideTimer > 0) {
                // The block drops by the same step each frame. At the end the logical position is
                // reset to the start cell, and the block is re-added in depth order by
                // updateBlockSprite.
                blockPixelY += fallStepY;
                blockSprite.setRefPixelPosition(blockPixelX - scrollOffsetX,
                        blockPixelY - scrollOffsetY);
                setDirty(true);
                --slideTimer;
                if (slideTimer == 0) {
                    // Fall animation finished – set the exact logical position
                    tileX = map.startX;
                    tileY = map.startY;
                    facing = map.startFacing;

                    spriteList.remove(blockSprite);

                    // The timer starts here only when no messages are open and it is not already
                    // running. Otherwise dismissMessages or the tutorial starts it.
                    if (!hasMessages && startTime == 0L) {
                        startTimer();
                    }
                    updateBlockSprite(true);
                }
            }

            // Falling-off-the-edge animation
            if (dropTimer > 0) {
                // The step grows by 5 px before each use, so from 5 the block drops 10, 15, 20 px
                // and so on. The position is set without the scroll offsets.
                fallStepY += 5;
                blockPixelY += fallStepY;
                blockSprite.setRefPixelPosition(blockPixelX, blockPixelY);
                setDirty(true);
                --dropTimer;
                // When the fall ends the level restarts. Clearing startTime lets the end of the
                // next slide start a fresh timer.
                if (dropTimer == 0) {
                    spriteList.remove(blockSprite);
                    blockSprite.setTransform(0);
                    startTime = 0L;
                    startLevel();
                }
            }

            // Rolling spin animation
            if (spinTimer > 0) {
                // Each roll frame advances the block sprite. getFrame gives the position in the
                // sequence, and pathIndices maps it back to the image frame, which picks the pivot
                // from RollFrames.anchors[moveCode].
                --spinTimer;
                blockSprite.nextFrame();

                // Pick the correct rotation frame using the path LUT
                int frameIndex =
                        pathIndices[blockSprite.getFrame()];
                // Apply pivot offset for the current rotation frame
                blockSprite.defineReferencePixel(
                        RollFrames.anchors[moveCode][frameIndex][0],
                        RollFrames.anchors[moveCode][frameIndex][1]);

                blockSprite.setRefPixelPosition(blockPixelX + moveOffsetX,
                        blockPixelY + moveOffsetY);
                setDirty(true);

                --spinTimer;
                // The roll is finished: the transform is cleared before finishMove picks the
                // resting image.
                if (spinTimer == 0) {
                    blockSprite.setTransform(0);
                    finishMove();
                }
            }

            // Delayed trigger
            if (delayTimer > 0) {
                --delayTimer;
                // When the countdown ends, cells linked to the stored trigger position are turned
                // back into type-0 tiles. finishMove does the same thing early if another move
                // ends first.
                if (delayTimer == 0) {
                    showTiles(
                            map.findLinkedTiles((byte) 34, (byte) 0,
                                    delayTileX, delayTileY, delayFacing), 0);
                }
            }

            // Teleport pending animation
            if (teleportTimer > 0) {
                // A teleport takes two 12-frame phases: the out sprite plays at the old cell, then
                // the in sprite plays at the destination, and only then is the real block shown
                // again.
                setDirty(true);
                --teleportTimer;

                if (teleportTimer == 0) {
                    if (teleporting) {
                        // Rising phase finished – remove the start sprite
                        // and set up the end (landing) sprite
                        spriteList.remove(teleportStartSprite);
                        // The out phase is over; a second countdown runs for the in phase.
                        teleporting = false;
                        teleportTimer = 12;

                        teleportEndSprite.setFrame(0);
                        spriteList.insert(teleportEndSprite, 0);

                        // Start scrolling towards the teleport destination
                        clampScrollX();
                        // startTeleport already moved blockPixelX/Y to the destination, so the
                        // scroll heads there while the in sprite plays.
                        clampScrollY();
                    } else {
                        // Landing phase finished – place the real block
                        // sprite and remove the end sprite
                        updateBlockSprite(false);
                        // updateBlockSprite has already made the block visible and re-inserted it.
                        spriteList.remove(teleportEndSprite);
                    }
                }
            }

            // Level-complete animation
            if (timeoutTimer > 0) {
                // The frame rises as the timer falls. With 6 frames and 3 ticks each, a timer of
                // 18 shows frame 0, timers 17 to 15 show frame 1, and timers 2 and 1 show frame 6.
                blockSprite.setFrame(
                        completeFrames -
                                timeoutTimer / ticksPerFrame);

                setDirty(true);
                --timeoutTimer;

                // This branch runs once per completion, on the paint call where the timer reaches
                // exactly 0.
                if (timeoutTimer == 0) {
                    // Animation finished – wait 1 s, then show the results dialog
                    try {
                        // Thread.sleep holds the calling thread, so this paint call returns a
                        // second late and no frame is drawn in between.
                        Thread.sleep(1000L);
                    } catch (InterruptedException ignored) {
                    }

                    // Hide all soft-keys
                    setButtons(false, true);
                    // From here on keyPressed reports keys as consumed even if it does not act on
                    // them.
                    inputLocked = true;

                    // Finishing the level also ends the tutorial and hides its speech panels.
                    if (tutorialActive) {
                        hasMessages = false;
                        tutorialActive = false;

                        speechPanel.visible = false;
                        nativePanel.visible = false;
                    }

                    // A failed run shows two fixed failure texts. Otherwise the two lines show the
                    // move count and the frozen elapsed time.
                    String[] options;
                    if (failed) {
                        options = new String[]{Strings.get(82), Strings.get(113)};
                    } else {
                        options = new String[]{
                                new StringBuffer().append(Strings.get(107)).append(moveCount).toString(),
                                new StringBuffer().append(Strings.get(109)).append(elapsedText()).toString()};
                    }

                    String movesText = null;
                    String timeText = null;
                    Vector buttons = new Vector();
                    buttons.addElement(TikiRola.iconNext);

                    // Best-result texts are only looked up on success. movesText and timeText stay
                    // null unless Settings reports a new best.
                    if (!failed &&
                            Settings.isBestTime(worldIndex,
                                    levelIndex, elapsedTime)) {
                        timeText = Strings.get(83);
                    }

                    if (!failed &&
                            Settings.isBestMoves(worldIndex,
                                    levelIndex, moveCount)) {
                        // Special label when the move count equals the solution length
                        if (moveCount == map.solution.length) {
                            movesText = Strings.get(120);
                        } else {
                            movesText = Strings.get(86);
                        }
                    }

                    // Next is the only button icon passed to the results dialog.
                    TikiRola.showDialogWithButtons(Strings.get(88), options, buttons, movesText, timeText);
                }
            }

            // Draw layers back-to-front
            spriteList.setViewWindow(scrollOffsetX, scrollOffsetY, clipWidth, clipHeight);
            // Only spriteList gets the scroll window. The background, title text and overlays are
            // drawn at fixed screen positions.
            backgroundLayer.paint(g, 0, 0);

            // The title is centred at the menu padding and the level number is centred one font
            // line below it.
            TikiRola.textFont.drawString(
                    titleText, g,
                    (clipWidth - titleWidth) / 2, TikiRola.menuPadding);
            TikiRola.textFont.drawString(
                    countText, g,
                    (clipWidth - countWidth) / 2,
                    TikiRola.menuPadding + TikiRola.textFont.getHeight());

            // Tiles and the block are drawn after the level text and before the overlay panels and
            // HUD text.
            spriteList.paint(g, 0, 0);
            overlayLayer.paint(g, 0, 0);

            // HUD labels: move count and elapsed time
            TikiRola.shadowFont.drawString("" + moveCount,
                    g, countTextX, countTextY);

            // The time text is offset from the left edge of the right-aligned time panel.
            TikiRola.shadowFont.drawString(elapsedText(),
                    g, clipWidth -
                            timePanel.width + timeTextOffsetX,
                    timeTextY);

            // Tutorial arrow + speech-box update
            if (tutorialActive) {
                // The speech text follows tutorialStep every frame, so advancing the step is
                // enough to change the text.
                speechBox.setText(Strings.get(43 + tutorialStep));
                int arrowX = arrowSprite.x;
                int arrowY = arrowSprite.y;

                // Direction vectors for the arrow in screen space
                int dx;
                int dy;
                // Each vector follows the 2:1 slope of the grid, matching its 18x9 cell steps.
                switch (arrowDirection) {
                    case 0:
                        dx = 2;
                        dy = -1;
                        break;
                    case 1:
                        dx = 2;
                        dy = 1;
                        break;
                    case 2:
                        dx = -2;
                        dy = 1;
                        break;
                    case 3:
                        dx = -2;
                        dy = -1;
                        break;
                    default:
                        dx = 0;
                        dy = 0;
                        break;
                }

                // Five frames move the arrow one vector step each, then one frame jumps it five
                // steps back. Direction 1 drifts +10, +5 over six frames and returns to where it
                // started.
                if (blinkCounter == 5) {
                    blinkCounter = 0;
                    arrowSprite.setPosition(arrowX - dx * 5, arrowY - dy * 5);
                } else {
                    blinkCounter++;
                    arrowSprite.setPosition(arrowX + dx, arrowY + dy);
                }

            } else if (hasMessages) {
                // messageIndex is advanced only by keyPressed, so each page stays until a key is
                // pressed.
                speechBox.setText((String) messages.elementAt(messageIndex));
            }

            // Render the speech box on top of everything
            speechBox.paint(g, 29, 198);

            // Advance sprite frame indices for next paint
            for (int i = 0; i < spriteList.size(); ++i) {
                GameSprite sprite =
                        (GameSprite) spriteList.get(i);
                sprite.nextFrame();
            }
        }
    }

    // ------------------------------------------------------------------ //
    //  Soft keys                                                          //
    // ------------------------------------------------------------------ //

    private GameSprite createSoftKey(String label) {
        // The label is drawn on a black background and then black is keyed out, so only the box
        // art and text show.
        Image image = Image.createImage(SoftKeys.width, SoftKeys.height);
        Graphics graphics = image.getGraphics();
        graphics.setColor(0);
        graphics.fillRect(0, 0, SoftKeys.width, SoftKeys.height);
        BoxRenderer.draw(graphics, 0, 0, SoftKeys.width, SoftKeys.height, "/skBg.png", -1);
        host.paintSoftKeyDecor(graphics);
        // The +1 rounds the centring up for odd gaps. For example, a 60 px key with 41 px of text
        // gives x = 10 rather than 9.
        int textX = (SoftKeys.width - TikiRola.outlineFont.stringWidth(label) + 1) / 2;
        // Moves the text by the difference between the soft-key baseline and the title baseline
        // used to place the button.
        int textY = (SoftKeys.height - TikiRola.outlineFont.getHeight()) / 2 - 2
                + (SoftKeys.baseline - TitleScreen.titleBaseline);
        TikiRola.outlineFont.drawString(label, graphics, textX, textY);
        try {
            // Black pixels become transparent, all others fully opaque
            int width = image.getWidth();
            int height = image.getHeight();
            int[] pixels = new int[width * height];
            image.getRGB(pixels, 0, width, 0, 0, width, height);
            for (int i = 0; i < pixels.length; i++) {
                if ((pixels[i] & 0xffffff) != 0) {
                    pixels[i] |= 0xff000000;
                } else {
                    pixels[i] = 0;
                }
            }
            // Alpha processing is turned on so the zeroed pixels become transparent. If any step
            // throws, the opaque image drawn above is used unchanged.
            image = Image.createRGBImage(pixels, width, height, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new GameSprite(image);
    }

    /**
     * hideAll removes all three buttons. Otherwise playing shows back and retry, and false shows
     * the menu button alone. Before the first paint has created the buttons nothing happens.
     */
    public final void setButtons(boolean playing, boolean hideAll) {
        if (overlayLayer != null && backButton != null) {
            if (hideAll) {
                overlayLayer.remove(backButton);
                overlayLayer.remove(retryButton);
                overlayLayer.remove(menuButton);
                return;
            }
            if (playing) {
                overlayLayer.remove(menuButton);
                overlayLayer.append(backButton);
                overlayLayer.append(retryButton);
                return;
            }
            overlayLayer.remove(backButton);
            overlayLayer.remove(retryButton);
            overlayLayer.append(menuButton);
        }
    }

    // ------------------------------------------------------------------ //
    //  Level timer                                                        //
    // ------------------------------------------------------------------ //

    private void startTimer() {
        // Clearing pausedAt and elapsedTime makes elapsedText report a running clock from now.
        startTime = System.currentTimeMillis();
        pausedAt = 0L;
        elapsedTime = 0L;
    }

    /**
     * Pausing a timer that has not started does nothing, so resumeTimer then has nothing to undo.
     */
    public final void pauseTimer() {
        if (startTime != 0L) {
            pausedAt = System.currentTimeMillis();
        }
    }

    /**
     * For example, paused at t=10000 and resumed at t=13000, startTime moves 3000 ms later, so the
     * pause is not counted.
     */
    public final void resumeTimer() {
        if (pausedAt != 0L) {
            startTime += System.currentTimeMillis() - pausedAt;
            pausedAt = 0L;
        }
    }

    /**
     * A frozen result wins over a paused reading, which wins over the live clock. A timer that has
     * not started reads 00:00.
     */
    private String elapsedText() {
        if (startTime == 0L) {
            return "00:00";
        }
        long elapsed;
        if (elapsedTime != 0L) {
            elapsed = elapsedTime;
        } else if (pausedAt != 0L) {
            elapsed = pausedAt - startTime;
        } else {
            elapsed = System.currentTimeMillis() - startTime;
        }
        return formatTime(elapsed);
    }

    /** Formats milliseconds as mm:ss. */
    public static String formatTime(long millis) {
        // The cast applies to millis before the division. For example, 125000 ms gives 2 minutes
        // and 125 % 60 = 5 seconds, which is "02:05". Minutes above 99 print with more than two
        // digits.
        int minutes = (int) millis / 60000;
        String minutesText;
        if (minutes < 10) {
            minutesText = new StringBuffer().append("0").append(minutes).toString();
        } else {
            minutesText = new StringBuffer().append("").append(minutes).toString();
        }
        int seconds = (int) (millis / 1000L) % 60;
        String secondsText;
        if (seconds < 10) {
            secondsText = new StringBuffer().append("0").append(seconds).toString();
        } else {
            secondsText = new StringBuffer().append("").append(seconds).toString();
        }
        return new StringBuffer().append(minutesText).append(":").append(secondsText).toString();
    }

    // ------------------------------------------------------------------ //
    //  Block sprite                                                       //
    // ------------------------------------------------------------------ //

    private void updateBlockSprite(boolean reset) {
        // The pixel position is recomputed from the logical cell, then the facing picks the image,
        // and the block is re-inserted so it draws in depth order among the tiles.
        updateBlockPosition();
        spriteList.remove(this.blockSprite);
        this.blockSprite.setTransform(0);
        // Upright uses the single-frame block image. After reaching the exit the frame sequence is
        // reset to the image's default, so the completion animation in paint can step through
        // frames.
        if (facing == 0) {
            this.blockSprite.setImage(tileImages[3], tileImageWidths[3], tileImageHeights[3]);
            this.blockSprite.setFrameSequence(new int[]{0});
            this.blockSprite.defineReferencePixel(tileAnchorX[3], tileAnchorY[3]);
            if (blocked) {
                this.blockSprite.setFrameSequence((int[]) null);
            } else {
                this.blockSprite.setFrameSequence(new int[]{0});
            }
        } else if (facing == 1) {
            // Lying blocks use the roll2 image, shifted 16 px across and 9 px down from the anchor
            // cell. Facing 2 shifts left instead and uses transform 2 to mirror the image.
            blockPixelX += 16;
            blockPixelY += 9;
            this.blockSprite.setImage(tileImages[2], tileImages[2].getWidth(), tileImages[2].getHeight());
            this.blockSprite.defineReferencePixel(tileAnchorX[2], tileAnchorY[2]);
        } else {
            blockPixelX -= 16;
            blockPixelY += 9;
            this.blockSprite.setImage(tileImages[2], tileImages[2].getWidth(), tileImages[2].getHeight());
            this.blockSprite.defineReferencePixel(tileAnchorX[2], tileAnchorY[2]);
            this.blockSprite.setTransform(2);
        }
        this.blockSprite.visible = true;
        this.blockSprite.setRefPixelPosition(blockPixelX, blockPixelY);

        // Insert the block at its place in the depth order
        boolean inserted = false;
        // The block goes before the first sprite of lower depth, or of equal depth whose height is
        // at most 26 or exactly 64. Otherwise it is appended at the end.
        int depth = this.blockSprite.getDepth();
        for (int i = 0; i < spriteList.size() && !inserted; i++) {
            GameSprite sprite = (GameSprite) spriteList.get(i);
            int otherDepth = sprite.getDepth();
            if (depth > otherDepth) {
                spriteList.insert(this.blockSprite, i);
                inserted = true;
            } else if (depth == otherDepth) {
                if (sprite.height <= 26) {
                    spriteList.insert(this.blockSprite, i);
                    inserted = true;
                } else if (sprite.height == 64) {
                    spriteList.insert(this.blockSprite, i);
                    inserted = true;
                }
            }
        }
        if (!inserted) {
            spriteList.append(this.blockSprite);
        }
        // The scroll is re-aimed after every placement, so the view follows the block.
        clampScrollX();
        clampScrollY();
    }

    // ------------------------------------------------------------------ //
    //  Messages                                                           //
    // ------------------------------------------------------------------ //

    public final void showMessages(Vector messages, boolean show) {
        // The index restarts at the first page. The speech panels are shown even when show is
        // false.
        hasMessages = show;
        this.messages = messages;
        messageIndex = 0;
        if (this.speechPanel != null) {
            this.speechPanel.visible = true;
        }
        if (this.nativePanel != null) {
            this.nativePanel.visible = true;
        }
    }

    /**
     * Restarts the level timer even when no messages were open.
     */
    public final void dismissMessages() {
        if (hasMessages) {
            hasMessages = false;
            this.speechPanel.visible = false;
            this.nativePanel.visible = false;
            setButtons(true, false);
        }
        startTimer();
    }

    // ------------------------------------------------------------------ //
    //  Tiles                                                              //
    // ------------------------------------------------------------------ //

    private void showTiles(Vector cells, int tileType) {
        // Each cell is a [row, column] pair. A stored tile is replaced by a new tile of tileType,
        // or hidden when the factory returns null for that type.
        Enumeration enumeration = cells.elements();
        while (enumeration.hasMoreElements()) {
            int[] cell = (int[]) enumeration.nextElement();
            Tile current = tiles[cell[0]][cell[1]];
            Tile replacement = TileFactory.create(tileType);
            // For an empty map cell, only the new tile's sprite is made visible, and tiles is left
            // unchanged.
            if (current == null) {
                if (replacement != null && replacement.sprite != null) {
                    replacement.sprite.visible = true;
                    System.out.println("VISIBLE");
                }
                continue;
            }
            if (replacement != null) {
                current.replaceWith(replacement);
                continue;
            }
            current.sprite.visible = false;
        }
    }

    /**
     * Empty cells and tiles without a sprite are skipped.
     */
    private void setTilesVisible(Vector cells, boolean visible) {
        Enumeration enumeration = cells.elements();
        while (enumeration.hasMoreElements()) {
            int[] cell = (int[]) enumeration.nextElement();
            Tile tile = tiles[cell[0]][cell[1]];
            if (tile != null && tile.sprite != null) {
                tile.sprite.visible = visible;
            }
        }
    }

    /**
     * Builds a Tile for each non-empty map cell, places its sprite on the isometric grid, and
     * rebuilds spriteList with the sprites in depth order. It also fixes originX/originY and the
     * hidden extents that scrolling depends on.
     */
    private void loadTiles(boolean reset) {
        spriteList = new SpriteGroup();
        int blockHeight = tileImageHeights[0];
        // Cell (0,0) starts at the widget's horizontal centre, one tall tile image height down
        // from its top.
        int startX = posX + getWidth() / 2;
        int startY = posY + blockHeight;
        new StringBuffer().append("initial xPos,yPos=").append(startX).append(",").append(startY).toString();
        int columns = map.columns();
        int rows = map.rows();
        tiles = new Tile[rows][columns];
        // Rows extend the diamond to the left of cell (0,0) and columns extend it to the right,
        // each by one 18 px step.
        int leftExtent = rows * tileWidth;
        int rightExtent = columns * tileWidth;
        int gridHeight = (columns + rows - 1) * tileHeight;
        int shiftY = 0;
        int shiftX;
        if (smallGridX) {
            // When the grid fits, it is shifted by half the difference between rows and columns so
            // the diamond sits centred.
            shiftX = (rows - columns) * tileWidth / 2;
        } else {
            // Centre the start cell horizontally, but never past the grid edges
            shiftX = (tileY - tileX) * tileWidth;
            // These are how far the grid reaches past each half of the screen after shifting. For
            // example, 10 rows and 10 columns, start cell (2,5) and a 240 px clip give shiftX =
            // 54, hiddenLeft = 180 - 54 - 120 = 6 and hiddenRight = 180 + 54 - 120 = 114.
            hiddenLeft = leftExtent - shiftX - clipWidth / 2;
            hiddenRight = rightExtent + shiftX - clipWidth / 2;
            new StringBuffer().append("hiddenPixelsLeft=").append(hiddenLeft).toString();
            new StringBuffer().append("hiddenPixelsRight=").append(hiddenRight).toString();
            // A gap of more than 5 px at one edge means the shift went too far. The shift is
            // reduced by the gap, the gap is moved onto the other edge, and that edge's hidden
            // amount becomes 0. For example, hiddenLeft -20 moves shiftX 20 px back and takes 20
            // off hiddenRight.
            if (hiddenLeft < -5) {
                shiftX += hiddenLeft;
                hiddenRight += hiddenLeft;
                hiddenLeft = 0;
            } else if (hiddenRight < -5) {
                shiftX -= hiddenRight;
                hiddenLeft += hiddenRight;
                hiddenRight = 0;
            }
        }
        if (!smallGridY) {
            // Centre the start cell vertically, but never past the grid edges
            shiftY = -(tileX + tileY - 1) * tileHeight + (height / 2 - blockHeight);
            // The start row is placed near the middle of the widget height, less one tall tile
            // height. The same 5 px correction as for x then applies to the top and bottom.
            hiddenTop = 0 - shiftY;
            hiddenBottom = gridHeight + shiftY - height + blockHeight;
            if (hiddenTop < -5) {
                shiftY += hiddenTop;
                hiddenBottom += hiddenTop;
                hiddenTop = 0;
            } else if (hiddenBottom < -5) {
                shiftY -= hiddenBottom;
                hiddenTop += hiddenBottom;
                hiddenBottom = 0;
            }
        }
        // Screen position of cell (0,0); it becomes the origin for all later cell-to-pixel
        // conversions.
        int x = startX + shiftX;
        int y = startY + shiftY;
        new StringBuffer().append("corrected xPos,yPos=").append(x).append(",").append(y).toString();
        originX = x;
        originY = y;
        Vector sorted = new Vector();
        try {
            for (int row = 0; row < rows; row++) {
                for (int column = 0; column < columns; column++) {
                    // tileAt takes the column first, while tiles is indexed row first.
                    int tileType = map.tileAt(column, row);
                    Tile tile = TileFactory.create(tileType);
                    if (tile != null) {
                        GameSprite sprite = tile.sprite;
                        sprite.setRefPixelPosition(x, y);
                        boolean inserted = false;
                        // Insertion sort: a sprite goes before the first one of lower depth, or of
                        // equal depth and smaller height, so taller sprites come first within a
                        // depth. Ties keep map order.
                        for (int i = 0; i < sorted.size() && !inserted; i++) {
                            GameSprite other = (GameSprite) sorted.elementAt(i);
                            if (sprite.getDepth() > other.getDepth()) {
                                sorted.insertElementAt(sprite, i);
                                inserted = true;
                            } else if (sprite.getDepth() == other.getDepth()) {
                                if (sprite.height > other.height) {
                                    sorted.insertElementAt(sprite, i);
                                    inserted = true;
                                }
                            }
                        }
                        if (!inserted) {
                            sorted.addElement(sprite);
                        }
                        tiles[row][column] = tile;
                    }
                    // The next cell in a row is one step right and down: +18 px across and +9 px
                    // down, the same as tileHeight.
                    x += tileWidth;
                    y += 9;
                }
                // Each new row starts one step left and down from the previous row's first cell,
                // matching originX + (x - y) * tileWidth for x = 0.
                x = posX + getWidth() / 2 - (row + 1) * tileWidth + shiftX;
                y = posY + blockHeight + (row + 1) * tileHeight + shiftY;
            }
        } catch (Exception e) {
            new StringBuffer().append("LoadTiles: exception is ").append(e).toString();
            e.printStackTrace();
        }
        // If an exception stopped the build part-way, the sprites sorted so far are still added.
        for (int i = 0; i < sorted.size(); i++) {
            spriteList.append((GameSprite) sorted.elementAt(i));
        }
    }

    // ------------------------------------------------------------------ //
    //  Scrolling                                                          //
    // ------------------------------------------------------------------ //

    private void clampScrollX() {
        if (smallGridX) {
            return;
        }
        // distance is how far the block sits from the horizontal centre of the screen. Scrolling
        // only starts when the block is within 50 px of an edge and there is hidden grid on that
        // side. It then aims to centre the block, but by no more than the hidden amount.
        int distance = blockPixelX - scrollOffsetX - clipWidth / 2;
        // For example, hiddenLeft 60, offset 0, block at x 30 on a 240 clip: distance is -90, the
        // limit of 60 is less than 90, so the speed is -12, which is 60 px in 12 steps.
        if (-scrollOffsetX < hiddenLeft && blockPixelX - scrollOffsetX < 50) {
            if (hiddenLeft + scrollOffsetX < -distance) {
                scrollXSpeed = -(hiddenLeft + scrollOffsetX) / 5;
                return;
            }
            scrollXSpeed = distance / 5;
            return;
        }
        // The right edge mirrors the left, using hiddenRight and a trigger zone of 50 px from the
        // right edge of the clip.
        if (scrollOffsetX < hiddenRight && blockPixelX - scrollOffsetX > clipWidth - 50) {
            if (hiddenRight - scrollOffsetX < distance) {
                scrollXSpeed = (hiddenRight - scrollOffsetX) / 5;
                return;
            }
            scrollXSpeed = distance / 5;
        }
    }

    private void clampScrollY() {
        if (smallGridY) {
            return;
        }
        // Same scheme as clampScrollX, measured from the widget's top (posY) against its height
        // instead of the clip.
        int distance = blockPixelY - posY - scrollOffsetY - height / 2;
        if (-scrollOffsetY < hiddenTop && blockPixelY - posY - scrollOffsetY < 50) {
            if (hiddenTop + scrollOffsetY < -distance) {
                scrollYSpeed = -(hiddenTop + scrollOffsetY) / 5;
                return;
            }
            scrollYSpeed = distance / 5;
            return;
        }
        if (scrollOffsetY < hiddenBottom && blockPixelY - posY - scrollOffsetY > height - 50) {
            if (hiddenBottom - scrollOffsetY < distance) {
                // When limited by the bottom, one extra step is added to the hidden amount divided
                // by 5.
                scrollYSpeed = (hiddenBottom - scrollOffsetY) / 5 + 1;
                return;
            }
            scrollYSpeed = distance / 5;
        }
    }

    /**
     * Must be called before the first paint, which reads map. It resets the timer, the failure
     * flag and the input lock, but not gridReady, the tile sprites or the tutorial state.
     */
    public final void setLevel(Puzzle map, MoveChecker rules, int level, int world) {
        this.map = map;
        blocked = false;
        this.rules = rules;
        levelIndex = level;
        worldIndex = world;
        tileX = map.startX;
        tileY = map.startY;
        startTime = 0L;
        elapsedTime = 0L;
        pausedAt = 0L;
        // The widget is fixed at screen width by 222 px; loadTiles and the vertical scroll checks
        // use that height.
        width = TikiRola.screenWidth;
        height = 222;
        setDirty(true);
        failed = false;
        inputLocked = false;
        updateLabels();
    }

    // ------------------------------------------------------------------ //
    //  Input                                                              //
    // ------------------------------------------------------------------ //

    public final boolean keyPressed(int keyCode, int action) {
        // The last four key codes shift along like a queue, so the sequence is matched whatever
        // was pressed before it.
        keyHistory1 = keyHistory2;
        keyHistory2 = keyHistory3;
        keyHistory3 = keyHistory4;
        keyHistory4 = keyCode;
        if (keyHistory1 == Canvas.KEY_NUM1 && keyHistory2 == Canvas.KEY_NUM3
                && keyHistory3 == Canvas.KEY_NUM7 && keyHistory4 == Canvas.KEY_NUM9) {
            cheatUnlocked = true;
        }
        int key = keyCode;
        // The alternate zero key counts as KEY_NUM0 when deciding whether a digit was pressed.
        if (keyCode == Keys.altZeroKey) {
            key = Canvas.KEY_NUM0;
        }
        boolean isDigit;
        switch (key) {
            case Canvas.KEY_NUM0:
            case Canvas.KEY_NUM1:
            case Canvas.KEY_NUM2:
            case Canvas.KEY_NUM3:
            case Canvas.KEY_NUM4:
            case Canvas.KEY_NUM5:
            case Canvas.KEY_NUM6:
            case Canvas.KEY_NUM7:
            case Canvas.KEY_NUM8:
            case Canvas.KEY_NUM9:
                isDigit = true;
                break;
            default:
                isDigit = false;
                break;
        }
        if (!isDigit) {
            boolean isGameAction = action == Canvas.LEFT || action == Canvas.RIGHT || action == Canvas.UP
                    || action == Canvas.DOWN || action == Canvas.FIRE;
            if (!isGameAction) {
                // Keys that are neither digits nor game actions are left to the caller, unless
                // input is locked after the results dialog.
                return inputLocked;
            }
        }

        // Tutorial introduction pages: any key advances
        if (tutorialActive && tutorialStep < 3) {
            // Any digit or game action turns an intro page. Reaching step 3 shows the arrow beside
            // the block and starts the timer.
            tutorialStep++;
            if (tutorialStep == 3) {
                this.arrowSprite.setPosition(blockPixelX + 10, blockPixelY - 5);
                this.arrowSprite.visible = true;
                if (startTime == 0L) {
                    startTimer();
                }
            }
            return true;
        }

        // Page through pending messages
        if (hasMessages && !tutorialActive) {
            // A key on the last page, or with no pages, closes the messages, which restores the
            // buttons and restarts the timer.
            if (messages == null || messages.size() == 0 || messageIndex == messages.size() - 1) {
                dismissMessages();
                setDirty(true);
                return true;
            }
            if (messageIndex < messages.size() - 1) {
                messageIndex++;
                return true;
            }
        }

        int digitKey = keyCode;
        boolean handled = false;
        if (digitKey == Keys.altZeroKey) {
            digitKey = Canvas.KEY_NUM0;
        }
        // the number keys wait for the same animations as the arrow keys below
        if (slideTimer > 0 || dropTimer > 0 || blocked || teleportTimer > 0) {
            digitKey = 0;
        }
        // Keys 2, 4, 6 and 8 map to up (0), left (3), right (1) and down (2). These are the same
        // direction codes the arrow actions use below.
        switch (digitKey) {
            case Canvas.KEY_NUM2:
                move(0);
                handled = true;
                break;
            case Canvas.KEY_NUM4:
                move(3);
                handled = true;
                break;
            case Canvas.KEY_NUM6:
                move(1);
                handled = true;
                break;
            case Canvas.KEY_NUM8:
                move(2);
                handled = true;
                break;
            default:
                break;
        }
        if (!handled) {
            // While an animation or the exit state blocks movement, arrow keys are reported as
            // handled but do nothing.
            if (slideTimer <= 0 && dropTimer <= 0 && !blocked && teleportTimer <= 0) {
                if (action == Canvas.LEFT) {
                    move(3);
                    handled = true;
                } else if (action == Canvas.RIGHT) {
                    move(1);
                    handled = true;
                } else if (action == Canvas.UP) {
                    move(0);
                    handled = true;
                } else if (action == Canvas.DOWN) {
                    move(2);
                    handled = true;
                }
            } else {
                handled = true;
            }
        }
        // With input locked, every key is reported as consumed.
        if (!handled && inputLocked) {
            return true;
        }
        return handled;
    }

    // ------------------------------------------------------------------ //
    //  Movement                                                           //
    // ------------------------------------------------------------------ //

    private void move(int direction) {
        // A roll that is still animating ignores new input, so moves never stack.
        if (spinTimer > 0) {
            return;
        }
        // During the tutorial only the prompted direction is allowed
        boolean rejected = false;
        if (tutorialActive) {
            switch (tutorialStep) {
                case 3:
                    if (direction != 1) {
                        rejected = true;
                    }
                    break;
                case 4:
                    if (direction != 2) {
                        rejected = true;
                    }
                    break;
                case 5:
                    if (direction != 2) {
                        rejected = true;
                    }
                    break;
                case 6:
                    if (direction != 1) {
                        rejected = true;
                    }
                    break;
                default:
                    break;
            }
        }
        if (rejected) {
            return;
        }
        // Direction and the old facing are saved before the new cell is worked out. finishMove
        // uses the direction, and a blocked move restores the facing.
        this.moveDirection = direction;
        this.previousFacing = facing;
        int oldX = this.tileX;
        int oldY = this.tileY;

        // x only changes for right and left. For example, upright at (3,3) rolling right lands
        // lying along x on (4,3)-(5,3). Rolling right again from there stands the block up on
        // (6,3). The start value 99 is kept only for a facing outside 0 to 2.
        int newX = 99;
        switch (direction) {
            case 0:
                newX = tileX;
                break;
            case 1:
                if (facing == 0) {
                    newX = tileX + 1;
                }
                if (facing == 1) {
                    newX = tileX + 2;
                    break;
                }
                if (facing == 2) {
                    newX = tileX + 1;
                }
                break;
            case 2:
                newX = tileX;
                break;
            case 3:
                if (facing == 0) {
                    newX = tileX - 2;
                    break;
                }
                if (facing == 1) {
                    newX = tileX - 1;
                    break;
                }
                if (facing == 2) {
                    newX = tileX - 1;
                }
                break;
            default:
                break;
        }
        this.tileX = newX;

        // y mirrors x for up and down. Upright rolling up lies along y on tileY-2 and tileY-1, and
        // a block lying along y rolling down stands up on tileY+2.
        int newY = 99;
        switch (direction) {
            case 0:
                if (facing == 0) {
                    newY = tileY - 2;
                    break;
                }
                if (facing == 2) {
                    newY = tileY - 1;
                    break;
                }
                if (facing == 1) {
                    newY = tileY - 1;
                }
                break;
            case 1:
                newY = tileY;
                break;
            case 2:
                if (facing == 0) {
                    newY = tileY + 1;
                    break;
                }
                if (facing == 2) {
                    newY = tileY + 2;
                    break;
                }
                if (facing == 1) {
                    newY = tileY + 1;
                }
                break;
            case 3:
                newY = tileY;
                break;
            default:
                break;
        }
        this.tileY = newY;

        // Rolling along the lying axis stands the block up, and rolling an upright block lays it
        // down along the roll. Rolling across the lying axis keeps the facing; for example, facing
        // 2 rolling left stays 2.
        int newFacing = 99;
        switch (direction) {
            case 0:
            case 2:
                if (facing == 0) {
                    newFacing = 2;
                    break;
                }
                if (facing == 1) {
                    newFacing = 1;
                    break;
                }
                if (facing == 2) {
                    newFacing = 0;
                }
                break;
            case 1:
            case 3:
                if (facing == 0) {
                    newFacing = 1;
                    break;
                }
                if (facing == 1) {
                    newFacing = 0;
                    break;
                }
                if (facing == 2) {
                    newFacing = 2;
                }
                break;
            default:
                break;
        }
        facing = newFacing;

        // A result of 0 from collisions accepts the move. Any other value falls through to the
        // restore below.
        if (rules.collisions(map, this.tileX, this.tileY, facing) == 0) {
            int fromFacing = this.previousFacing;
            if (spinTimer > 0) {
                spinTimer = 0;
                finishMove();
            }
            // The pivot offsets default to none and the transform to 0. Each case overrides only
            // what its roll needs.
            moveOffsetX = 0;
            moveOffsetY = 0;
            pathOffset = 0;
            // The code packs the old facing and the direction into 0 to 11. For example, lying
            // along x (1) rolling down (2) gives 6. blockPixelX/Y still hold the old cell, so the
            // offsets shift the pivot by whole cell steps from there.
            moveCode = (fromFacing << 2) + moveDirection;
            switch (moveCode) {
                case 0:
                    sideIndex = 0;
                    pathIndices = new int[]{0, 1, 2};
                    moveOffsetX = tileWidth;
                    moveOffsetY = -tileHeight;
                    break;
                case 1:
                    sideIndex = 0;
                    pathIndices = new int[]{6, 5, 4};
                    pathOffset = 2;
                    break;
                case 2:
                    sideIndex = 0;
                    pathIndices = new int[]{6, 5, 4};
                    break;
                case 3:
                    sideIndex = 0;
                    pathIndices = new int[]{0, 1, 2};
                    pathOffset = 2;
                    moveOffsetX = -tileWidth;
                    moveOffsetY = -tileHeight;
                    break;
                case 4:
                    sideIndex = 1;
                    pathIndices = new int[]{2, 1, 0};
                    pathOffset = 2;
                    moveOffsetX = tileWidth;
                    moveOffsetY = -tileHeight;
                    break;
                case 5:
                    sideIndex = 0;
                    pathIndices = new int[]{2, 1, 0};
                    pathOffset = 2;
                    break;
                case 6:
                    sideIndex = 1;
                    pathIndices = new int[]{0, 1, 2};
                    pathOffset = 2;
                    break;
                case 7:
                    sideIndex = 0;
                    pathIndices = new int[]{4, 5, 6};
                    pathOffset = 2;
                    moveOffsetX = -2 * tileWidth;
                    moveOffsetY = -2 * tileHeight;
                    break;
                case 8:
                    sideIndex = 0;
                    pathIndices = new int[]{4, 5, 6};
                    moveOffsetX = 2 * tileWidth;
                    moveOffsetY = -2 * tileHeight;
                    break;
                case 9:
                    sideIndex = 1;
                    pathIndices = new int[]{0, 1, 2};
                    break;
                case 10:
                    sideIndex = 0;
                    pathIndices = new int[]{2, 1, 0};
                    break;
                case 11:
                    sideIndex = 1;
                    pathIndices = new int[]{2, 1, 0};
                    moveOffsetX = -tileWidth;
                    moveOffsetY = -tileHeight;
                    break;
                default:
                    break;
            }
            // Only the roll0 and roll1 strips are used while rolling; sideIndex chooses between
            // them.
            blockSprite.setImage(tileImages[sideIndex], tileImageWidths[sideIndex], tileImageHeights[sideIndex]);
            blockSprite.setFrameSequence(pathIndices);
            blockSprite.setFrame(0);
            // pathOffset is 0 or 2 and is used as the sprite transform. 2 is the same value
            // updateBlockSprite uses for the mirrored lying image.
            blockSprite.setTransform(pathOffset);
            spriteList.insert(blockSprite, 0);
            // Four frames of paint, decremented twice per frame, so the roll ends after two
            // frames.
            spinTimer = 4;
            moveCount++;
            return;
        }
        // Move not possible: restore the previous state
        facing = this.previousFacing;
        // A rejected move leaves no trace: position and facing are restored and nothing is counted
        // or animated.
        this.tileX = oldX;
        this.tileY = oldY;
    }

    /**
     * Runs after each roll. It advances the tutorial, completes pending cross-tile stages, then
     * checks in order for a fall, the exit, a new cross trigger, switches and teleporters, and
     * places the block unless it is falling, finishing or teleporting.
     */
    private void finishMove() {
        if (tutorialActive) {
            // Pixel position of the new cell, used to move the tutorial arrow next to it.
            int cellX = originX + (tileX - tileY) * tileWidth;
            int cellY = originY + (tileX + tileY) * tileHeight;
            // A step advances only when the finished roll matches the prompted direction. Each
            // step moves the arrow to the new cell and sets its bob direction, and step 6 removes
            // the arrow.
            switch (tutorialStep) {
                case 3:
                    if (moveDirection == 1) {
                        Image image = ResourceLoader.loadImage("/arrow-d.png");
                        arrowSprite.setImage(image, image.getWidth(), image.getHeight());
                        arrowSprite.setPosition(cellX - scrollOffsetX, cellY - scrollOffsetY + 3);
                        tutorialStep++;
                        arrowDirection = 2;
                    }
                    break;
                case 4:
                    if (moveDirection == 2) {
                        arrowSprite.setPosition(cellX - scrollOffsetX, cellY - scrollOffsetY);
                        tutorialStep++;
                        arrowDirection = 2;
                    }
                    break;
                case 5:
                    if (moveDirection == 2) {
                        Image image = ResourceLoader.loadImage("/arrow-r.png");
                        arrowSprite.setImage(image, image.getWidth(), image.getHeight());
                        arrowSprite.setPosition(cellX - scrollOffsetX + 32, cellY - scrollOffsetY + 6);
                        tutorialStep++;
                        arrowDirection = 1;
                    }
                    break;
                case 6:
                    if (moveDirection == 1) {
                        tutorialStep++;
                        overlayLayer.remove(arrowSprite);
                    }
                    break;
                default:
                    break;
            }
        }
        // A delayed stage still counting down is completed at once, so it never overlaps a newer
        // trigger.
        if (delayTimer > 0) {
            delayTimer = 0;
            showTiles(map.findLinkedTiles((byte) 34, (byte) 0, delayTileX, delayTileY, delayFacing), 0);
        }
        // Second stage of a cross trigger, one move after stepping on it. The linked 33 tiles
        // become 34, and the third stage is armed to run 10 frames later.
        if (pendingTrigger > 0) {
            pendingTrigger = 0;
            showTiles(map.findLinkedTiles((byte) 33, (byte) 34, triggerTileX, triggerTileY, triggerFacing), 34);
            delayTileX = triggerTileX;
            delayTileY = triggerTileY;
            delayFacing = triggerFacing;
            delayTimer = 10;
        }

        // Nothing beneath the block: start the fall
        if (rules.countUnder(map, tileX, tileY, facing, 0) > 0) {
            // The fall actually lasts the 25 frames set below. fallStepY grows from 5, so the drop
            // speeds up each frame.
            dropTimer = 20;
            fallStepY = 5;
            boolean drawOnTop = false;
            int imageIndex = 0;
            int startFrame = 0;
            int[] sequence = null;
            int transform = 0;
            // The case uses the new facing with the move direction. For example, rolling right to
            // end upright (facing 0, direction 1) is case 1: the block shifts one step right and
            // down and plays the roll0 frames backwards, mirrored.
            switch ((facing << 2) + moveDirection) {
                case 0:
                    imageIndex = 0;
                    startFrame = 0;
                    drawOnTop = true;
                    blockPixelX += 2 * tileWidth;
                    blockPixelY -= tileHeight;
                    break;
                case 1:
                    imageIndex = 0;
                    startFrame = 6;
                    sequence = new int[]{6, 5, 4, 3, 2, 1, 0};
                    transform = 2;
                    blockPixelX += tileWidth;
                    blockPixelY += tileHeight;
                    break;
                case 2:
                    imageIndex = 0;
                    startFrame = 6;
                    sequence = new int[]{6, 5, 4, 3, 2, 1, 0};
                    blockPixelX -= tileWidth;
                    blockPixelY += tileHeight;
                    break;
                case 3:
                    imageIndex = 0;
                    startFrame = 0;
                    transform = 2;
                    drawOnTop = true;
                    blockPixelX -= 2 * tileWidth;
                    blockPixelY -= tileHeight;
                    break;
                case 4:
                    imageIndex = 1;
                    startFrame = 0;
                    drawOnTop = true;
                    blockPixelX += tileWidth;
                    blockPixelY -= tileHeight;
                    transform = 2;
                    sequence = new int[]{2, 1, 0};
                    break;
                case 5:
                    imageIndex = 0;
                    startFrame = 6;
                    sequence = new int[]{6, 5, 4, 3, 2, 1, 0};
                    blockPixelX += tileWidth;
                    blockPixelY += tileHeight;
                    transform = 2;
                    break;
                case 6:
                    imageIndex = 1;
                    startFrame = 2;
                    blockPixelX -= tileWidth;
                    blockPixelY += tileHeight;
                    transform = 2;
                    break;
                case 7:
                    imageIndex = 0;
                    startFrame = 4;
                    sequence = new int[]{0, 1, 2, 3, 4, 5, 6};
                    drawOnTop = true;
                    blockPixelX -= tileWidth;
                    blockPixelY -= tileHeight;
                    transform = 2;
                    break;
                case 8:
                    imageIndex = 0;
                    startFrame = 3;
                    drawOnTop = true;
                    blockPixelX += tileWidth;
                    blockPixelY -= tileHeight;
                    break;
                case 9:
                    imageIndex = 1;
                    startFrame = 0;
                    blockPixelX += tileWidth;
                    blockPixelY += tileHeight;
                    break;
                case 10:
                    imageIndex = 0;
                    startFrame = 4;
                    sequence = new int[]{6, 5, 4, 3, 2, 1, 0};
                    blockPixelX -= tileWidth;
                    blockPixelY += tileHeight;
                    break;
                case 11:
                    imageIndex = 1;
                    startFrame = 2;
                    sequence = new int[]{2, 1, 0};
                    drawOnTop = true;
                    blockPixelX -= tileWidth;
                    blockPixelY -= tileHeight;
                    break;
                default:
                    break;
            }
            // If the chosen strip is not loaded, a still image is used instead: upright for slot
            // 0, lying for slot 1.
            if (tileImages[imageIndex] == null) {
                if (imageIndex == 0) {
                    blockSprite.setImage(tileImages[3], tileImageWidths[3], tileImageHeights[3]);
                } else {
                    blockSprite.setImage(tileImages[2], tileImageWidths[2], tileImageHeights[2]);
                }
                int[] singleFrame = {0};
                blockSprite.setFrameSequence(singleFrame);
                blockSprite.setFrame(0);
            } else {
                blockSprite.setImage(tileImages[imageIndex], tileImageWidths[imageIndex], tileImageHeights[imageIndex]);
                blockSprite.setFrameSequence(sequence);
                blockSprite.setFrame(startFrame);
                blockSprite.setTransform(transform);
            }
            // The position is set without the scroll offsets, as paint does while the drop runs.
            blockSprite.setRefPixelPosition(blockPixelX, blockPixelY);
            dropTimer = 25;
            // drawOnTop appends the block to the end of spriteList. Otherwise it is inserted at
            // the front.
            if (drawOnTop) {
                spriteList.append(blockSprite);
                return;
            }
            spriteList.insert(blockSprite, 0);
            return;
        }

        // Check whether the block has reached the exit
        blocked = false;
        // Upright, the level ends on a cell holding 99. Lying, it ends when countUnder finds two
        // 99 cells under the block. In both cases completeLevel starts the closing animation.
        if (facing == map.exitFacing) {
            if (facing == 0) {
                if (map.tileAt(tileX, tileY) == 99) {
                    blocked = true;
                    completeLevel();
                    // In the upright path cheatUnlocked clears failed, so the level state is then
                    // recorded.
                    if (failed && cheatUnlocked) {
                        failed = false;
                    }
                    if (!failed) {
                        Settings.setLevelState(worldIndex, '2', levelIndex);
                    }
                    return;
                }
            } else {
                if (rules.countUnder(map, tileX, tileY, facing, 99) == 2) {
                    blocked = true;
                    completeLevel();
                    Settings.setLevelState(worldIndex, '2', levelIndex);
                    return;
                }
            }
        }

        // First stage of a cross trigger: the linked 32 tiles become 33, and the position is kept
        // for the next finishMove.
        pendingTrigger = rules.countUnder(map, tileX, tileY, facing, 32);
        if (pendingTrigger > 0) {
            triggerTileX = tileX;
            triggerTileY = tileY;
            triggerFacing = facing;
            showTiles(map.findLinkedTiles((byte) 32, (byte) 33, tileX, tileY, facing), 33);
        }

        // Special tiles under an upright block
        if (map.tileAt(tileX, tileY) >= 30 && map.tileAt(tileX, tileY) <= 50 && facing == 0) {
            // Switch tiles act only on an upright block. Tile 30 also makes the tiles found for
            // code 31 visible.
            if (map.tileAt(tileX, tileY) == 30) {
                leverStateA = !leverStateA;
                setTilesVisible(map.findTiles((byte) 31, (byte) 31), true);
                (new int[1])[0] = 0;   // has no effect
            } else if (map.tileAt(tileX, tileY) == 34) {
                gateStateB = !gateStateB;
            } else if (map.tileAt(tileX, tileY) == 36) {
                gateStateC = !gateStateC;
            } else if (map.tileAt(tileX, tileY) == 38) {
                gateStateD = !gateStateD;
            } else {
                // Tiles 40 and 41 are paired: the block moves to the cell map.locate returns for
                // the partner code. Returning here leaves the placement to the end of the teleport
                // animation in paint.
                if (map.tileAt(tileX, tileY) == 40) {
                    int[] target = map.locate(41);
                    prevTileX = tileX;
                    prevTileY = tileY;
                    tileX = target[0];
                    tileY = target[1];
                    startTeleport();
                    return;
                }
                if (map.tileAt(tileX, tileY) == 41) {
                    int[] target = map.locate(40);
                    prevTileX = tileX;
                    prevTileY = tileY;
                    tileX = target[0];
                    tileY = target[1];
                    startTeleport();
                    return;
                }
            }
        }
        updateBlockSprite(true);
    }

    /**
     * For example, cell (3,1) with origin (120,60) gives x = 120 + 2*18 = 156 and y = 60 + 4*9 =
     * 96.
     */
    private void updateBlockPosition() {
        blockPixelX = originX + (tileX - tileY) * tileWidth;
        blockPixelY = originY + (tileX + tileY) * tileHeight;
    }

    /**
     * Hides the block, moves blockPixelX/Y to the destination, and starts the out sprite at the
     * old cell. paint then runs both 12-frame phases.
     */
    private void startTeleport() {
        this.blockSprite.visible = false;
        teleportTimer = 12;
        updateBlockPosition();
        // Pixel position of the cell the block left, computed the same way as updateBlockPosition.
        int prevX = originX + (this.prevTileX - prevTileY) * tileWidth;
        int prevY = originY + (this.prevTileX + prevTileY) * tileHeight;
        new StringBuffer().append("initTeleport: prevBlockPosX,Y=").append(prevX).append(",").append(prevY).toString();
        new StringBuffer().append("initTeleport: blockPosX,Y=").append(blockPixelX).append(",").append(blockPixelY).toString();
        teleportStartSprite.setRefPixelPosition(prevX, prevY);
        teleportEndSprite.setRefPixelPosition(blockPixelX, blockPixelY);
        teleportStartSprite.setFrameSequence(new int[]{0, 0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 4, 4});
        teleportEndSprite.setFrameSequence(new int[]{3, 3, 3, 3, 3, 2, 2, 2, 1, 1, 1, 0, 0});
        teleportStartSprite.setFrame(0);
        teleporting = true;
        spriteList.insert(teleportStartSprite, 0);
    }

    /**
     * Freezes the elapsed time before the closing animation, so the dialog and best-time check use
     * the moment the exit was reached.
     */
    private void completeLevel() {
        elapsedTime = System.currentTimeMillis() - startTime;
        updateBlockSprite(true);
        // Six frames at three paint calls each gives an 18-frame timer.
        ticksPerFrame = 3;
        timeoutTimer = completeFrames * ticksPerFrame;
    }

    /**
     * Hides the soft keys and ends any tutorial, then asks the host to save. A save failure
     * replaces the note text. Afterwards the feature-seen flags are set for switch (30), cross
     * (32) and teleport (40) tiles in this map.
     */
    public final void openMenu() {
        setButtons(false, true);
        if (tutorialActive) {
            tutorialActive = false;
            this.speechPanel.visible = false;
            this.nativePanel.visible = false;
        }
        Vector items = new Vector();
        String note = "";
        try {
            host.saveState();
            if (failed) {
                note = Strings.get(121);
            }
        } catch (Exception e) {
            note = Strings.get(128);
        }
        items.addElement(TikiRola.iconMainMenu);
        items.addElement(TikiRola.iconPlayAgain);
        items.addElement(TikiRola.iconNewPuzzle);
        items.addElement(TikiRola.iconHelp);
        items.addElement(TikiRola.iconExit);
        // The flags are only ever set to 1 here, never cleared.
        if (map.contains(30)) {
            Settings.switchSeen = 1;
        }
        if (map.contains(32)) {
            Settings.crossSeen = 1;
        }
        if (map.contains(40)) {
            Settings.teleportSeen = 1;
        }
        // Separates the level number from the string that follows it in the dialog title.
        if (countText.length() != 0) {
            countText = new StringBuffer().append(countText).append(" ").toString();
        }
        TikiRola.showDialog(new StringBuffer().append(titleText).append(" ").append(countText).append(Strings.get(89)).toString(),
                note, items, false);
    }
}
