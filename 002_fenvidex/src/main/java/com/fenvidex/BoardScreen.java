/*
 * Runs one level of a block-rolling puzzle drawn on an isometric grid: it lays out tile sprites
 * from a TileMap, moves a block that occupies one or two cells depending on its facing, and
 * animates drops, slides, teleports and the end of the level. The host first calls startLevel. The
 * first paint then builds sprites and the board layout, and each later dirty paint advances every
 * running frame counter by one step. handleKey turns keys into movePlayer calls, which check a
 * move through NeighborCounter and hand it to resolveMove. resolveMove picks the follow-up: a
 * slide animation, a tile change, a teleport, the end of the level, or a plain redraw through
 * refreshPlayer. The game timer, hint arrow, speech text and result dialogs share the same fields,
 * so the order of calls matters.
 */
package com.fenvidex;

import com.fenvidex.ui.ImageLoader;
import com.fenvidex.ui.FrameBox;
import com.fenvidex.ui.Frames;
import com.fenvidex.ui.Screen;
import com.fenvidex.ui.TextLabel;
import com.fenvidex.ui.Widget;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Widget that owns three sprite layers: a tiled background, the board and player sprites (scrolled
 * by scrollX and scrollY), and a fixed overlay for panels, buttons and the hint arrow.
 */
public final class BoardScreen extends Widget {
	private int gridWidthPixels;
	private int gridHeightPixels;
	private int gridX = 0;
	private int gridY = 0;
	/**
	 * Grid cell the block left when it stepped on a teleport tile; startTeleport plays the source
	 * animation there.
	 */
	private int teleportFromX = 0;
	private int teleportFromY = 0;
	/**
	 * 0 means the block covers one cell; the roll tables in movePlayer show 1 spanning two cells
	 * along columns and 2 spanning two cells along rows.
	 */
	private int facing = 0;
	private int levelIndex;
	private int worldIndex;
	private int moveCount = 0;
	/**
	 * Tile-32 cells the block last stood on; resolveMove turns them into tile 34 on the following
	 * move.
	 */
	private int pendingCount;
	private int pendingX;
	private int pendingY;
	private int pendingFacing;
	/**
	 * Where the tile-34 cells are; after flashFrames runs out they are replaced with 0.
	 */
	private int lastX;
	private int lastY;
	private int lastFacing;
	TileMap board = null;
	private NeighborCounter rules = null;
	private boolean initialized = false;
	boolean fallen = false;
	private int playerPixelX = 0;
	private int playerPixelY = 0;
	private int slideStep = 0;
	/**
	 * Screen pixel of grid cell (0,0); any cell maps to x = originX + (col - row) * tileWidth and
	 * y = originY + (col + row) * tileHeight.
	 */
	private int boardOriginX;
	private int boardOriginY;
	// horizontal pixel step per grid cell
	private int tileWidth = 14;
	// vertical pixel step per grid cell
	private int tileHeight = 7;
	/**
	 * Board scroll offset in pixels, changed 5 pixels per frame while scrollVelX or scrollVelY is
	 * nonzero.
	 */
	private int scrollX = 0;
	private int scrollY = 0;
	private int clipWidth;
	private int clipHeight;
	/**
	 * True when the whole grid fits on screen on that axis, which turns off scrolling on that
	 * axis.
	 */
	private boolean smallGridX = false;
	private boolean smallGridY = false;
	// number of hidden pixels on left 
	private int hiddenLeft = 0;
	// number of hidden pixels on right 
	private int hiddenRight = 0;
	// number of hidden pixels on top 
	private int hiddenTop = 0;
	// number of hidden pixels on bottom 
	private int hiddenBottom = 0;
	private boolean gateOpen = false;
	private boolean switchBlue = false;
	private boolean switchRed = false;
	private boolean switchGreen = false;
	private Sprite playerSprite;
	private Sprite teleportFromSprite;
	private Sprite teleportToSprite;
	/**
	 * Frames left in the drop-in animation that placePlayer starts; while this is nonzero, key
	 * input is ignored.
	 */
	public int moveFrames = 0;
	public int fallFrames = 0;
	private int slideFrames = 0;
	/**
	 * Signed number of 5-pixel scroll steps still to run; paint moves it toward zero one step per
	 * frame.
	 */
	private int scrollVelX = 0;
	private int scrollVelY = 0;
	// frame number
	private int penaltyFrames = 0;
	// number of frames to show new state of replaced block
	private int flashFrames = 0;
	/**
	 * Frames left in the current teleport phase; it is 12 for the source animation and 12 again
	 * for the destination animation.
	 */
	protected int teleportFrames = 0;
	// used to decide on roll sequence
	private int moveDirection;
	private Sprite movesPanel;
	private Sprite timePanel;
	private Sprite speechBubble;
	private Sprite nativeButton;
	private Sprite hintArrow;
	private SpriteContainer backgroundLayer;
	private SpriteContainer spriteLayer;
	private SpriteContainer overlayLayer;
	// ms - used to help calc elapsedTime
	private long startTime;
	// ms
	private long elapsedTime;
	// ms - used to help calc elapsedTime
	private long pauseTime;
	// facing before move starts
	private int savedFacing;
	private GameScreen host;
	public boolean hintActive = false;
	// used to track what we get from hint
	private int arrowStage = 0;
	private TextLabel textBox;
	// direction to move arrow
	private int arrowDirection;
	public boolean showingText = false;
	private Vector textLines;
	private int textIndex = 0;
	public boolean solved = false;
	private Image[] rollImages = new Image[4];
	/**
	 * Frame sizes and anchor offsets per image, indexed like rollImages: 0 to 2 are the roll
	 * strips, 3 is the single-frame image used when the block covers one cell.
	 */
	private static final int[] spriteWidths = {38, 40, 36, 24};
	private static final int[] spriteHeights = {41, 33, 31, 41};
	private static final int[] spriteOffsetX = {11, 12, 23, 11};
	private static final int[] spriteOffsetY = {40, 32, 30, 40};
	private String titleText;
	private String subtitleText;
	private int titleWidth;
	private int subtitleWidth;
	public static boolean cheatUnlocked = false;
	/**
	 * Last four key codes, shifted on every handleKey call; the sequence 1, 3, 7, 9 sets
	 * cheatUnlocked.
	 */
	private int fourthLastKey = 0;
	private int thirdLastKey = 0;
	private int secondLastKey = 0;
	private int lastKey = 0;
	private int statsX = 27;
	private int statsY = 6;
	private int timeOffsetX = 10;
	private int timeY = 6;
	private SpriteFrame[][] tiles;
	private Sprite primaryButton;
	private Sprite secondaryButton;
	private Sprite tertiaryButton = null;
	private int arrowBlinkCounter = 0;
	private boolean teleporting;
	/**
	 * The end animation shows frames 0 to 6, each held for penaltyFactor paints.
	 */
	private int penaltyFrameBase = 6;
	private int penaltyFactor;
	private boolean levelEnded = false;
	// the frame the board is shown in, and whether it scrolls as a list would (set by GameScreen)
	FrameBox viewport;
	boolean scrollEnabled;

	/**
	 * The host passes the board layer in, but buildBoard replaces it with a new container on the
	 * first paint.
	 */
	public BoardScreen(SpriteContainer spriteLayer, GameScreen host) {
		this.host = host;
		backgroundLayer = new SpriteContainer();
		this.spriteLayer = spriteLayer;
		overlayLayer = new SpriteContainer();
	}

	/** Builds the soft-key buttons in the current language; shown puts Back and Options on the board. */
	public final void initButtons(boolean shown) {
		// Soft-key labels are baked into images, so this must run again whenever the language
		// changes. The tertiary button sits at the same right soft-key spot as the secondary one,
		// and updateButtons shows only one of the two at a time.
		primaryButton = createTextSprite(LocaleStrings.getString(0));
		primaryButton.setPosition(FrameBox.leftSoftKeyX, BackdropScreen.softKeyY);
		secondaryButton = createTextSprite(LocaleStrings.getString(1));
		secondaryButton.setPosition(FrameBox.rightSoftKeyX, BackdropScreen.softKeyY);
		tertiaryButton = createTextSprite(LocaleStrings.getString(62));
		tertiaryButton.setPosition(FrameBox.rightSoftKeyX, BackdropScreen.softKeyY);
		if (shown) {
			updateButtons(true, false);
		}
	}

	/**
	 * Restarts the current level. It resets the board, restores the start cell and facing, and
	 * starts a 10-frame drop from the top of the screen. slideStep is a tenth of the target y. For
	 * example, a target y of 95 gives a step of 9, so after 10 frames the sprite lands at 90,
	 * because integer division drops the remainder. Needs buildBoard to have run, since it uses
	 * boardOriginX and the tiles array.
	 */
	public final void placePlayer() {
		spriteLayer.remove(playerSprite);
		board.reset();
		// Resets every tile-32 cell and hides the tile-31 cells again, so their state matches the
		// reset board.
		updateTileVisibility(board.replaceTile((byte) 32, (byte) 32), 32);
		setTilesVisible(board.replaceTile((byte) 31, (byte) 0), false);
		gateOpen = !gateOpen;
		board.replaceTile((byte) 32, (byte) 32);
		board.replaceTile((byte) 33, (byte) 32);
		board.replaceTile((byte) 34, (byte) 32);
		gridX = board.startCol;
		gridY = board.startRow;
		scrollX = 0;
		scrollY = 0;
		gridX = board.startCol;
		gridY = board.startRow;
		scrollX = 0;
		scrollY = 0;
		facing = board.startFacing;
		playerPixelX = boardOriginX + (gridX - gridY) * tileWidth;
		playerPixelY = boardOriginY + (gridX + gridY) * tileHeight;
		slideStep = playerPixelY / 10;
		playerPixelY = 0;
		playerSprite.setImage(rollImages[3], spriteWidths[3], spriteHeights[3]);
		playerSprite.setFrameIndices(new int[]{0});
		playerSprite.setOffset(spriteOffsetX[3], spriteOffsetY[3]);
		playerSprite.moveTo(playerPixelX - scrollX, playerPixelY - scrollY);
		moveCount = 0;
		// Inserting at index 0 draws the falling block behind every tile sprite until
		// refreshPlayer puts it in proper depth order.
		spriteLayer.insert(playerSprite, 0);
		moveFrames = 10;
		moveCount = 0;
		solved = false;
	}

	/**
	 * Builds the centred header text. World 0 numbers its levels from 0 and the other worlds from
	 * 1, so level index 2 shows as "2" in world 0 and as "3" elsewhere. Level 0 of worlds 0 and 4
	 * gets a special title and no subtitle. The text widths are cached for centring in paint.
	 */
	private void updateTexts() {
		titleText = "";
		switch (worldIndex) {
			case 0:
				titleText = LocaleStrings.getString(68);
				break;
			case 1:
				titleText = LocaleStrings.getString(69);
				break;
			case 2:
				titleText = LocaleStrings.getString(70);
				break;
			case 3:
				titleText = LocaleStrings.getString(71);
				break;
		}
		if (worldIndex == 0) {
			subtitleText = new StringBuffer().append("").append(levelIndex).toString();
		} else {
			subtitleText = new StringBuffer().append("").append(levelIndex + 1).toString();
		}
		if (worldIndex == 0 && levelIndex == 0) {
			titleText = LocaleStrings.getString(21);
			subtitleText = "";
		}
		if (worldIndex == 4 && levelIndex == 0) {
			titleText = LocaleStrings.getString(114);
			subtitleText = "";
		}
		subtitleWidth = TikiRola.altStyle.stringWidth(subtitleText);
		titleWidth = TikiRola.altStyle.stringWidth(titleText);
	}

	/**
	 * On the first call this measures the clip, loads images and builds every sprite and the
	 * board. After that, it runs only while the widget is dirty. Each active counter takes one
	 * step and marks the widget dirty again, so animations keep going only as long as repaints
	 * keep coming.
	 */
	public final void paint(Graphics graphics) {
		int i;
		if (!initialized) {
			clipWidth = graphics.getClipWidth();
			clipHeight = graphics.getClipHeight();
			smallGridX = false;
			// An isometric grid of c columns and r rows spans c + r - 1 tile steps on each axis.
			// For example, 8 by 6 gives 13 * 14 = 182 pixels wide and 13 * 7 = 91 pixels high.
			gridWidthPixels = (board.getColumns() + board.getRows() - 1) * tileWidth;
			gridHeightPixels = (board.getColumns() + board.getRows() - 1) * tileHeight;
			if (gridWidthPixels < clipWidth) {
				smallGridX = true;
			}
			// The height test allows for the tallest sprite sticking up above the top row.
			if (gridHeightPixels + spriteHeights[0] - tileHeight < height) {
				smallGridY = true;
			}
			new StringBuffer().append("Grid.setup: gridWidthPixels=").append(gridWidthPixels).append(", smallGridX=").append(smallGridX).toString();
			new StringBuffer().append("Grid.setup: gridHeightPixels=").append(gridHeightPixels).append(", smallGridY=").append(smallGridY).toString();
			rollImages[0] = ImageLoader.loadAndCacheImage("/roll0.png");
			rollImages[1] = ImageLoader.loadAndCacheImage("/roll1.png");
			rollImages[2] = ImageLoader.loadAndCacheImage("/roll2.png");
			rollImages[3] = ImageLoader.loadAndCacheImage("/h1.png");
			// teleport
			Image teleportImage = ImageLoader.loadAndCacheImage("/teleportBlock.png");
			teleportFromSprite = new Sprite(teleportImage, Integer.parseInt("24"), spriteHeights[0]);
			teleportFromSprite.setOffset(Integer.parseInt("11"), 40);
			teleportFromSprite.setFrameIndices(new int[]{0, 0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 4, 4});
			teleportToSprite = new Sprite(teleportImage, Integer.parseInt("24"), spriteHeights[0]);
			teleportToSprite.setOffset(Integer.parseInt("11"), 40);
			teleportToSprite.setFrameIndices(new int[]{3, 3, 3, 3, 3, 2, 2, 2, 1, 1, 1, 0, 0});
			// top left panel
			Image moveImage = ImageLoader.loadAndCacheImage("/moves_panel.png");
			// Overlay sprites are kept across repeated initialization, so only the image is
			// refreshed and the sprite is not added a second time.
			if (movesPanel != null) {
				movesPanel.setImage(moveImage, moveImage.getWidth(), moveImage.getHeight());
			} else {
				movesPanel = new Sprite(moveImage);
				movesPanel.setPosition(0, 0);
				overlayLayer.add(movesPanel);
			}
			// top right panel
			Image timeImage = ImageLoader.loadAndCacheImage("/time_panel.png");
			if (timePanel != null) {
				timePanel.setImage(timeImage, timeImage.getWidth(), timeImage.getHeight());
			} else {
				timePanel = new Sprite(timeImage);
				timePanel.setPosition(clipWidth - timeImage.getWidth(), 0);
				overlayLayer.add(timePanel);
			}
			// native button
			Image buttonImage = ImageLoader.loadAndCacheImage("/native.png");
			if (nativeButton != null) {
				nativeButton.setImage(buttonImage, buttonImage.getWidth(), buttonImage.getHeight());
			} else {
				nativeButton = new Sprite(buttonImage);
			}
			nativeButton.setPosition(clipWidth - buttonImage.getWidth() + 10, clipHeight - buttonImage.getHeight());
			overlayLayer.insert(nativeButton, 0);
			// speech bubble
			Image speechImage = ImageLoader.loadAndCacheImage("/speech.png");
			if (speechBubble != null) {
				speechBubble.setImage(speechImage, speechImage.getWidth(), speechImage.getHeight());
			} else {
				speechBubble = new Sprite(speechImage);
				speechBubble.setPosition(14, 130);
				overlayLayer.insert(speechBubble, 0);
			}
			// arrow
			if (hintActive) {
				Image arrowImage = ImageLoader.loadAndCacheImage("/arrow-r.png");
				if (hintArrow != null) {
					hintArrow.setImage(arrowImage, arrowImage.getWidth(), arrowImage.getHeight());
				} else {
					hintArrow = new Sprite(arrowImage);
					hintArrow.setPosition(10 + playerPixelX, 5 + playerPixelY);
					overlayLayer.add(hintArrow);
					arrowDirection = 1;
					hintArrow.visible = false;
				}
			}
			// The text box starts on the hint line for the current arrowStage; paint keeps
			// resetting its text after this.
			textBox = new TextLabel(LocaleStrings.getString(43 + arrowStage), TikiRola.altStyle, 84);
			// Initialize buttons
			initButtons(true);
			playerSprite = new Sprite(rollImages[3], spriteWidths[3], spriteHeights[3]);
			updateTexts();
			initialized = true;
			// load background
			Image splashImage = ImageLoader.getImage("/splashBg.png");
			int bgTileWidth = splashImage.getWidth();
			int bgTileHeight = splashImage.getHeight();
			int bgCols = clipWidth / bgTileWidth + 1;
			int bgRows = clipHeight / bgTileHeight + 1;
			TileLayer splashLayer = new TileLayer(bgCols, bgRows, splashImage, bgTileWidth, bgTileHeight);
			splashLayer.fillRegion(0, 0, bgCols, bgRows, 1);
			backgroundLayer.add(splashLayer);
			// The order matters here. The board tiles are normalized, buildBoard then creates the
			// sprites and the origin, and only after that can tile visibility and placePlayer use
			// tiles and boardOriginX.
			board.replaceTile((byte) 32, (byte) 32);
			board.replaceTile((byte) 33, (byte) 32);
			board.replaceTile((byte) 34, (byte) 32);
			buildBoard(true);
			updateTileVisibility(board.replaceTile((byte) 31, (byte) 0), 0);
			placePlayer();
		}
		if (isDirty()) {
			// Each scroll velocity unit is one frame of a 5-pixel shift. A value of -6 scrolls 30
			// pixels left over six paints.
			if (scrollVelX > 0) {
				scrollX += 5;
				setDirty(true);
				scrollVelX--;
			}
			if (scrollVelX < 0) {
				scrollX -= 5;
				setDirty(true);
				scrollVelX++;
			}
			if (scrollVelY > 0) {
				scrollY += 5;
				setDirty(true);
				scrollVelY--;
			}
			if (scrollVelY < 0) {
				scrollY -= 5;
				setDirty(true);
				scrollVelY++;
			}
			// Drop-in step. When it finishes, the block is put back on the start cell and facing
			// and drawn at its exact position by refreshPlayer. The timer starts only if no text
			// is showing and it is not already running.
			if (moveFrames > 0) {
				playerPixelY += slideStep;
				playerSprite.moveTo(playerPixelX - scrollX, playerPixelY - scrollY);
				setDirty(true);
				moveFrames--;
				if (moveFrames == 0) {
					gridX = board.startCol;
					gridY = board.startRow;
					facing = board.startFacing;
					spriteLayer.remove(playerSprite);
					if (!showingText && startTime == 0) {
						startTimer();
					}
					refreshPlayer(true);
				}
			}
			// Sliding-off animation. The step grows by 5 each frame before it is applied, so the
			// block falls 10, 15, 20 pixels and so on. When it ends, clearing startTime and
			// calling placePlayer restarts the level from scratch, which also resets the clock.
			if (slideFrames > 0) {
				slideStep += 5;
				playerPixelY += slideStep;
				playerSprite.moveTo(playerPixelX, playerPixelY);
				setDirty(true);
				slideFrames--;
				if (slideFrames == 0) {
					spriteLayer.remove(playerSprite);
					playerSprite.setTransform(0);
					startTime = 0;
					placePlayer();
				}
			}
			if (fallFrames > 0) {
				i = ((int[]) null)[playerSprite.getTransform()];
				playerSprite.setOffset(SpriteTables.allTables[0][i][0], SpriteTables.allTables[0][i][1]);
				playerSprite.moveTo(playerPixelX, playerPixelY);
				setDirty(true);
				fallFrames--;
				if (fallFrames == 0) {
					playerSprite.setTransform(0);
					resolveMove();
				}
			}
			// After its 10 frames, the cells marked as tile 34 by resolveMove are replaced with 0.
			// resolveMove ends this early if a new move comes first.
			if (flashFrames > 0) {
				flashFrames--;
				if (flashFrames == 0) {
					updateTileVisibility(board.replaceTileAndNeighbour((byte) 34, (byte) 0, lastX, lastY, lastFacing), 0);
				}
			}
			// A teleport runs in two 12-frame phases. The first plays teleportFromSprite at the
			// old cell. The second swaps in teleportToSprite at the destination and scrolls toward
			// it. Only after the second phase does refreshPlayer show the block again.
			if (teleportFrames > 0) {
				setDirty(true);
				teleportFrames--;
				if (teleportFrames == 0) {
					if (teleporting) {
						spriteLayer.remove(teleportFromSprite);
						teleporting = false;
						teleportFrames = 12;
						teleportToSprite.setFrame(0);
						spriteLayer.insert(teleportToSprite, 0);
						scrollHorizontally();
						scrollVertically();
					} else {
						refreshPlayer(false);
						spriteLayer.remove(teleportToSprite);
					}
				}
			}
			if (penaltyFrames > 0) {
				// penaltyFrames starts at 18 with a factor of 3, so the frame index goes 6 - 18/3
				// = 0 up to 6 - 1/3 = 6, holding each frame for three paints.
				playerSprite.setFrame(penaltyFrameBase - (penaltyFrames / penaltyFactor));
				setDirty(true);
				penaltyFrames--;
				if (penaltyFrames == 0) {
					// time delay
					try {
						// This sleep blocks the painting thread for one second before the result
						// dialog appears.
						Thread.sleep(1000);
					} catch (InterruptedException e) {
					}
					updateButtons(false, true);
					levelEnded = true;
					String movesMessage;
					if (hintActive) {
						showingText = false;
						hintActive = false;
						speechBubble.visible = false;
						nativeButton.visible = false;
					}
					final String[] messageLines;
					// When solved is set, a fixed two-line message is shown; otherwise it shows
					// the move count and elapsed time. New bests are recorded only when solved is
					// false.
					if (solved) {
						messageLines = new String[]{LocaleStrings.getString(82), LocaleStrings.getString(113)};
					} else {
						messageLines = new String[]{new StringBuffer().append(LocaleStrings.getString(107)).append(moveCount).toString(), new StringBuffer().append(LocaleStrings.getString(109)).append(elapsedText()).toString()};
					}
					movesMessage = null;
					String timeMessage = null;
					Vector buttons = new Vector();
					buttons.addElement(TikiRola.nextItem);
					if (!solved && PuzzleStore.updateBestTime(worldIndex, levelIndex, elapsedTime)) {
						timeMessage = LocaleStrings.getString(83);
					}
					if (!solved && PuzzleStore.updateBestMoves(worldIndex, levelIndex, moveCount)) {
						// Matching the stored solution length gets its own message instead of the
						// plain new-best-moves line.
						if (moveCount == board.solution.length) {
							movesMessage = LocaleStrings.getString(120);
						} else {
							movesMessage = LocaleStrings.getString(86);
						}
					}
					TikiRola.showNativeDialog(LocaleStrings.getString(88), messageLines, buttons, movesMessage, timeMessage);
				}
			}
			// Only the board layer is scrolled. The background, header, overlay and counters are
			// drawn at fixed screen positions on top of it, in this order.
			spriteLayer.setBounds(scrollX, scrollY, clipWidth, clipHeight);
			backgroundLayer.paint(graphics, 0, 0);
			TikiRola.altStyle.drawString(titleText, graphics, (clipWidth - titleWidth) / 2, TikiRola.sideMargin);
			TikiRola.altStyle.drawString(subtitleText, graphics, (clipWidth - subtitleWidth) / 2, TikiRola.sideMargin + TikiRola.altStyle.getHeight());
			spriteLayer.paint(graphics, 0, 0);
			overlayLayer.paint(graphics, 0, 0);
			TikiRola.whiteStyle.drawString(new StringBuffer().append("").append(moveCount).toString(), graphics, statsX, statsY);
			// The time is drawn inside the right panel, whose left edge is clipWidth minus the
			// panel width.
			TikiRola.whiteStyle.drawString(elapsedText(), graphics, clipWidth - timePanel.width + timeOffsetX, timeY);
			if (hintActive) {
				textBox.setText(LocaleStrings.getString(43 + arrowStage));
				i = hintArrow.posX;
				int hintArrowPosY = hintArrow.posY;
				int dx;
				int dy;
				// Each arrowDirection is a diagonal step matching the isometric axes: 0 up-right,
				// 1 down-right, 2 down-left, 3 up-left.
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
				// The arrow bobs over a six-frame cycle: five frames move it by (dx, dy), then the
				// sixth moves it back by five steps. With dx = 2 it goes out 10 pixels and snaps
				// back.
				if (arrowBlinkCounter == 5) {
					arrowBlinkCounter = 0;
					hintArrow.setPosition(i - dx * 5, hintArrowPosY - dy * 5);
				} else {
					arrowBlinkCounter++;
					hintArrow.setPosition(i + dx, hintArrowPosY + dy);
				}
			} else if (showingText) {
				textBox.setText((String) textLines.elementAt(textIndex));
			}
			// The text box is kept at y 131 at most, and higher if needed so that its bottom stays
			// above the soft keys.
			textBox.paintAt(graphics, 20, Math.min(131, BackdropScreen.softKeyY - textBox.getHeight()));
			for (i = 0; i < spriteLayer.size(); i++) {
				((Sprite) spriteLayer.get(i)).animate();
			}
		}
	}

	/**
	 * Renders a soft-key button into an off-screen image: a black fill, the nine-patch frame, the
	 * host's soft keys, then the label. Pure black pixels are then made transparent and every
	 * other pixel fully opaque. If the pixel conversion throws, the opaque image is used as it is.
	 */
	private Sprite createTextSprite(String label) {
		int w = FrameBox.softKeyWidth;
		int h = FrameBox.softKeyHeight;

		Image img = Image.createImage(w, h);
		Graphics g = img.getGraphics();
		
		// button background with the soft-key frame
		g.setColor(0x000000);
		g.fillRect(0, 0, w, h);
		Frames.drawNinePatch(g, 0, 0, w, h, "/skBg.png", -1); 
		host.paintSoftKeys(g);
		
		// centre the label on the button
		int textW = TikiRola.darkStyle.stringWidth(label);
		int textH = TikiRola.darkStyle.getHeight();
		
		// The +1 rounds the centring up for odd widths. For example, w = 60 and textW = 21 gives
		// 20. The second line shifts the label by the gap between the label baseline and the
		// button row.
		int textX = (w - textW + 1) / 2;
		int textY = (h - textH) / 2 - 2;
		textY += (FrameBox.softKeyLabelY - BackdropScreen.softKeyY);
		
		TikiRola.darkStyle.drawString(label, g, textX, textY);

		// black pixels become transparent, all others opaque
		try {
			int w1 = img.getWidth();
			int h1 = img.getHeight();
			int[] pixels = new int[w1 * h1];
			img.getRGB(pixels, 0, w1, 0, 0, w1, h1);

			for (int i = 0; i < pixels.length; i++) {
				// Only the RGB bits are checked, so any colour other than exact black, however
				// dark, stays visible.
				if ((pixels[i] & 0x00FFFFFF) != 0) {
					pixels[i] |= 0xFF000000;
				} else {
					pixels[i] = 0x00000000;
				}
			}
			img = Image.createRGBImage(pixels, w1, h1, true);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return new Sprite(img);
	}

	/**
	 * Updates which soft-key button sprites are in the overlay. With
	 * exerciseMenuDisplayed all three are removed; otherwise with
	 * exerciseMenuNotDisplayed the first two are shown, else only the third.
	 */
	public final void updateButtons(boolean exerciseMenuNotDisplayed, boolean exerciseMenuDisplayed) {
		// Returns at once until initButtons has created the sprites, so it can be called before
		// the first paint.
		if (overlayLayer == null || primaryButton == null) {
			return;
		}

		if (exerciseMenuDisplayed) {
			overlayLayer.remove(primaryButton);
			overlayLayer.remove(secondaryButton);
			overlayLayer.remove(tertiaryButton);
		} else if (exerciseMenuNotDisplayed) {
			overlayLayer.remove(tertiaryButton);
			overlayLayer.add(primaryButton);
			overlayLayer.add(secondaryButton);
		} else {
			overlayLayer.remove(primaryButton);
			overlayLayer.remove(secondaryButton);
			overlayLayer.add(tertiaryButton);
		}
	}

	/**
	 * Zero in startTime means the clock is not running; elapsedText shows 00:00 in that state.
	 */
	private void startTimer() {
		startTime = System.currentTimeMillis();
		pauseTime = 0;
		elapsedTime = 0;
	}

	/**
	 * Records when the pause began; it does nothing while the clock is stopped.
	 */
	public final void pauseTimer() {
		if (startTime != 0) {
			pauseTime = System.currentTimeMillis();
		}
	}

	/**
	 * Moves the start forward by the paused span so that the pause is not counted. For example,
	 * start 1000, pause at 5000 and resume at 8000 give a new start of 4000, so at 9000 the time
	 * reads 5000 ms.
	 */
	public final void resumeTimer() {
		if (pauseTime != 0) {
			long delta = System.currentTimeMillis() - pauseTime;
			startTime += delta;
			pauseTime = 0;
		}
	}

	/**
	 * A frozen elapsedTime, set when the level ends, takes priority. Next comes the time at which
	 * a pause began, then the live clock.
	 */
	private String elapsedText() {
		if (startTime == 0) {
			return "00:00";
		}
		long timeMs;
		if (elapsedTime != 0) {
			timeMs = elapsedTime;
		} else if (pauseTime != 0) {
			timeMs = pauseTime - startTime;
		} else {
			timeMs = System.currentTimeMillis() - startTime;
		}
		return formatTime(timeMs);
	}

	// Utility to format ms to MM:SS
	public static String formatTime(long ms) {
		String minsStr;
		int mins;
		if ((mins = (int) ms / 60000) < 10) {
			minsStr = new StringBuffer().append("0").append(mins).toString();
		} else {
			minsStr = new StringBuffer().append("").append(mins).toString();
		}
		String secsStr;
		int secs;
		if ((secs = (int) (ms / 1000) % 60) < 10) {
			secsStr = new StringBuffer().append("0").append(secs).toString();
		} else {
			secsStr = new StringBuffer().append("").append(secs).toString();
		}
		return new StringBuffer().append(minsStr).append(":").append(secsStr).toString();
	}

	/**
	 * Snaps the block to its grid cell and picks the image and offset for its facing. Lying
	 * facings use the roll image shifted 12 pixels sideways and 7 down, and facing 2 is mirrored
	 * by transform 2. The sprite is then re-inserted into the depth order and any needed scroll is
	 * started.
	 */
	private void refreshPlayer(boolean z) {
		updatePlayerPosition();
		spriteLayer.remove(playerSprite);
		playerSprite.setTransform(0);
		int playerZ;
		if (facing == 0) {
			playerSprite.setImage(rollImages[3], spriteWidths[3], spriteHeights[3]);
			playerSprite.setFrameIndices(new int[]{0});
			playerSprite.setOffset(spriteOffsetX[3], spriteOffsetY[3]);
			if (fallen) {
				playerSprite.setFrameIndices(null);
			} else {
				playerSprite.setFrameIndices(new int[]{0});
			}
		} else if (facing == 1) {
			playerPixelX += 12;
			playerPixelY += 7;
			playerSprite.setImage(rollImages[2], rollImages[2].getWidth(), rollImages[2].getHeight());
			playerSprite.setOffset(spriteOffsetX[2], spriteOffsetY[2]);
		} else {
			playerPixelX -= 12;
			playerPixelY += 7;
			playerSprite.setImage(rollImages[2], rollImages[2].getWidth(), rollImages[2].getHeight());
			playerSprite.setOffset(spriteOffsetX[2], spriteOffsetY[2]);
			playerSprite.setTransform(2);
		}
		playerSprite.visible = true;
		playerSprite.moveTo(playerPixelX, playerPixelY);
		// insert the player in z-order among the tile sprites
		boolean inserted = false;
		playerZ = playerSprite.getZOrder();
		for (int i = 0; i < spriteLayer.size() && !inserted; i++) {
			Sprite sprite;
			int otherZ;
			sprite = (Sprite) spriteLayer.get(i);
			otherZ = sprite.getZOrder();
			if (playerZ > otherZ) {
				spriteLayer.insert(playerSprite, i);
				inserted = true;
			} else if (playerZ == otherZ) {
				if (sprite.height <= 20) {
					spriteLayer.insert(playerSprite, i);
					inserted = true;
				} else if (sprite.height == 42) {
					spriteLayer.insert(playerSprite, i);
					inserted = true;
				}
			}
		}
		if (!inserted) {
			spriteLayer.add(playerSprite);
		}
		scrollHorizontally();
		scrollVertically();
	}

	/**
	 * Starts paging through the given lines from the first one; handleKey advances the page and
	 * hideText ends it. The bubble and button are shown only if paint has already created them.
	 */
	public final void showText(Vector vector, boolean showText) {
		showingText = showText;
		textLines = vector;
		textIndex = 0;
		if (speechBubble != null) {
			speechBubble.visible = true;
		}
		if (nativeButton != null) {
			nativeButton.visible = true;
		}
	}

	/**
	 * Always restarts the clock from zero, even when no text was showing.
	 */
	public final void hideText() {
		if (showingText) {
			showingText = false;
			speechBubble.visible = false;
			nativeButton.visible = false;
			updateButtons(true, false);
		}
		startTimer();
	}

	/**
	 * For each cell that replaceTile reports, the existing sprite takes the look of a fresh tile
	 * of the given type, or is hidden if that type has no sprite. Cells with no sprite yet only
	 * get the new sprite marked visible; that sprite is not stored in tiles.
	 */
	private void updateTileVisibility(Vector indexArrayList, int tile) {
		Enumeration elements;
		elements = indexArrayList.elements();
		while (elements.hasMoreElements()) {
			int[] cell;
			SpriteFrame existing;
			SpriteFrame replacement;
			cell = (int[]) elements.nextElement();
			existing = tiles[cell[0]][cell[1]];
			replacement = TileFactory.create(tile);
			if (existing == null) {
				if (replacement != null && replacement.sprite != null) {
					replacement.sprite.visible = true;
					System.out.println("VISIBLE");
				}
			} else if (replacement != null) {
				existing.copyFrom(replacement);
			} else {
				existing.sprite.visible = false;
			}
		}
	}

	private void setTilesVisible(Vector vector, boolean visible) {
		Enumeration elements;
		elements = vector.elements();
		while (elements.hasMoreElements()) {
			int[] cell;
			SpriteFrame frame;
			cell = (int[]) elements.nextElement();
			if ((frame = tiles[cell[0]][cell[1]]) != null) {
				if (frame.sprite != null) {
					frame.sprite.visible = visible;
				}
			}
		}
	}

	/**
	 * Sets the board origin and creates one sprite per non-empty cell. The view is centred on the
	 * start cell, but shifted so that no more than 5 pixels of empty space show past either edge.
	 * For example, if hiddenLeft works out to -20, the board moves 20 pixels left, and that
	 * shortfall is moved onto hiddenRight.
	 */
	private void buildBoard(boolean zOrderFirst) {
		spriteLayer = new SpriteContainer();
		int spriteHeight = spriteHeights[0];
		int xPos = super.x + getWidth() / 2;
		int yPos = super.y + spriteHeight;
		new StringBuffer().append("initial xPos,yPos=").append(xPos).append(",").append(yPos).toString();
		int width = board.getColumns();
		int height = board.getRows();
		tiles = new SpriteFrame[height][width];
		int leftExtent = height * tileWidth;
		int rightExtent = width * tileWidth;
		int gridPixelHeight = (width + height - 1) * tileHeight;
		int leftPos = 0;
		int topPos = 0;
		if (smallGridX) {
			// When the grid fits horizontally, it is centred by half the difference between rows
			// and columns times tileWidth. For example, 4 rows and 8 columns give a shift of -28
			// pixels.
			leftPos = (height - width) * tileWidth / 2;
		} else {
			leftPos = (gridY - gridX) * tileWidth;
			hiddenLeft = leftExtent - leftPos - clipWidth / 2;
			hiddenRight = rightExtent + leftPos - clipWidth / 2;
			new StringBuffer().append("hiddenPixelsLeft=").append(hiddenLeft).toString();
			new StringBuffer().append("hiddenPixelsRight=").append(hiddenRight).toString();
			if (hiddenLeft < -5) {
				leftPos += hiddenLeft;
				hiddenRight += hiddenLeft;
				hiddenLeft = 0;
			} else if (hiddenRight < -5) {
				leftPos -= hiddenRight;
				hiddenLeft += hiddenRight;
				hiddenRight = 0;
			}
		}
		if (smallGridY) {
			topPos = 0;
		} else {
			// Puts the start cell's row and column sum at mid-height, then measures how much of
			// the grid falls above and below the 165-pixel view.
			topPos = -(gridX + gridY - 1) * tileHeight + (this.height / 2 - spriteHeight);
			hiddenTop = 0 - topPos;
			hiddenBottom = gridPixelHeight + topPos - this.height + spriteHeight;
			if (hiddenTop < -5) {
				topPos += hiddenTop;
				hiddenBottom += hiddenTop;
				hiddenTop = 0;
			} else if (hiddenBottom < -5) {
				topPos -= hiddenBottom;
				hiddenTop += hiddenBottom;
				hiddenBottom = 0;
			}
		}
		xPos += leftPos;
		yPos += topPos;
		new StringBuffer().append("corrected xPos,yPos=").append(xPos).append(",").append(yPos).toString();
		boardOriginX = xPos;
		boardOriginY = yPos;
		Vector vec = new Vector();
		try {
			for (int row = 0; row < height; row++) {
				for (int col = 0; col < width; col++) {
					int tileType;
					tileType = board.getTile(col, row);
					SpriteFrame frame;
					if ((frame = TileFactory.create(tileType)) != null) {
						Sprite sprite = frame.sprite;
						sprite.moveTo(xPos, yPos);
						// keep sprites sorted by z-order, then by height
						boolean inserted = false;
						for (int k = 0; k < vec.size() && !inserted; k++) {
							Sprite other = (Sprite) vec.elementAt(k);
							if (sprite.getZOrder() > other.getZOrder()) {
								vec.insertElementAt(sprite, k);
								inserted = true;
							} else if (sprite.getZOrder() == other.getZOrder()) {
								if (sprite.height > other.height) {
									vec.insertElementAt(sprite, k);
									inserted = true;
								}
							}
						}
						if (!inserted) {
							vec.addElement(sprite);
						}
						tiles[row][col] = frame;
					}
					// Each column step moves one tile right and one tile down. Each new row starts
					// one tileWidth further left and one tileHeight further down than the previous
					// row's start.
					xPos = xPos + tileWidth;
					yPos = yPos + tileHeight;
				}
				xPos = super.x + getWidth() / 2 - (row + 1) * tileWidth + leftPos;
				yPos = super.y + spriteHeight + (row + 1) * tileHeight + topPos;
			}
		} catch (Exception e) {
			new StringBuffer().append("LoadTiles: exception is ").append(e).toString();
			e.printStackTrace();
		}
		for (int i = 0; i < vec.size(); i++) {
			spriteLayer.add((Sprite) vec.elementAt(i));
		}
	}

	/**
	 * Starts a scroll only when the block is within 40 pixels of an edge and more board is hidden
	 * on that side. The scroll target is the block's distance from the screen centre, capped at
	 * the pixels still hidden. For example, with hiddenLeft 30, scrollX 0, the block at screen x
	 * 20 and a clip 176 wide, the centre distance is -68, so the scroll is capped to 30 pixels,
	 * which is -6 steps.
	 */
	private void scrollHorizontally() {
		if (smallGridX) {
			return;
		}
		int i = playerPixelX - scrollX - clipWidth / 2;
		if (-scrollX < hiddenLeft && playerPixelX - scrollX < 40) {
			if (hiddenLeft + scrollX < -i) {
				scrollVelX = -(hiddenLeft + scrollX) / 5;
			} else {
				scrollVelX = i / 5;
			}
		} else if (scrollX < hiddenRight && playerPixelX - scrollX > clipWidth - 40) {
			if (hiddenRight - scrollX < i) {
				scrollVelX = (hiddenRight - scrollX) / 5;
			} else {
				scrollVelX = i / 5;
			}
		}
	}

	private void scrollVertically() {
		if (smallGridY) {
			return;
		}
		// Uses the same rule as the horizontal case, measured from the widget top. The
		// bottom-capped case adds one extra step so that the last partial 5 pixels are also
		// uncovered.
		int i = playerPixelY - super.y - scrollY - height / 2;
		if (-scrollY < hiddenTop && playerPixelY - super.y - scrollY < 40) {
			if (hiddenTop + scrollY < -i) {
				scrollVelY = -(hiddenTop + scrollY) / 5;
			} else {
				scrollVelY = i / 5;
			}
		} else if (scrollY < hiddenBottom && playerPixelY - super.y - scrollY > height - 40) {
			if (hiddenBottom - scrollY < i) {
				scrollVelY = (hiddenBottom - scrollY) / 5 + 1;
			} else {
				scrollVelY = i / 5;
			}
		}
	}

	/**
	 * Must come before the first paint, because paint's one-time setup reads board, gridX and
	 * gridY from here. The view height is fixed at 165 pixels, and marking the widget dirty makes
	 * paint run.
	 */
	public final void startLevel(TileMap tileMap, NeighborCounter ruleChecker, int level, int world) {
		board = tileMap;
		fallen = false;
		rules = ruleChecker;
		levelIndex = level;
		worldIndex = world;
		gridX = board.startCol;
		gridY = board.startRow;
		startTime = 0;
		elapsedTime = 0;
		pauseTime = 0;
		width = TikiRola.screenWidth;
		height = 165;
		setDirty(true);
		solved = false;
		levelEnded = false;
		updateTexts();
	}

	/**
	 * Returns true when the key was used. Checks run in this order: key history, then hint stages
	 * 0 to 2 (each key press advances the stage), then text paging, then ignoring keys while an
	 * animation is running, then moves. Keys 2, 4, 6 and 8 or the directional game actions map to
	 * directions 0 up, 3 left, 1 right and 2 down. Keys that are neither digits nor directions,
	 * including FIRE when no move happens, are reported as unused. After the level has ended, such
	 * keys are reported as used instead.
	 */
	public final boolean handleKey(int keyCode, int gameAction) {
		fourthLastKey = thirdLastKey;
		thirdLastKey = secondLastKey;
		secondLastKey = lastKey;
		lastKey = keyCode;
		if (fourthLastKey == Canvas.KEY_NUM1 && thirdLastKey == Canvas.KEY_NUM3 && secondLastKey == Canvas.KEY_NUM7 && lastKey == Canvas.KEY_NUM9) {
			cheatUnlocked = true;
		}
		int internalKeyCode = keyCode;
		boolean isDigit = false;
		// The cancel soft key is treated as key 0, so it passes the digit check but causes no
		// move.
		if (keyCode == Screen.cancelKeyCode) {
			internalKeyCode = Canvas.KEY_NUM0;
		}
		switch (internalKeyCode) {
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
				break;
		}
		if (!isDigit) {
			boolean isDirection = false;
			if (gameAction == Canvas.LEFT) {
				isDirection = true;
			} else if (gameAction == Canvas.RIGHT) {
				isDirection = true;
			} else if (gameAction == Canvas.UP) {
				isDirection = true;
			} else if (gameAction == Canvas.DOWN) {
				isDirection = true;
			} else if (gameAction == Canvas.FIRE) {
				isDirection = true;
			}
			if (!isDirection) {
				if (levelEnded) {
					return true;
				}
				return false;
			}
		}
		boolean handled = false;
		if (hintActive && arrowStage < 3) {
			arrowStage++;
			if (arrowStage == 3) {
				hintArrow.setPosition(10 + playerPixelX, -5 + playerPixelY);
				hintArrow.visible = true;
				if (startTime == 0) {
					startTimer();
				}
			}
			return true;
		}
		// click moves through text (one at a time)
		if (showingText && !hintActive) {
			// The last line, or an empty or missing list, closes the text and restarts the clock;
			// any other line moves to the next one.
			if (textLines == null || textLines.size() == 0 || textIndex == textLines.size() - 1) {
				hideText();
				setDirty(true);
				return true;
			}
			if (textIndex < textLines.size() - 1) {
				textIndex++;
				return true;
			}
		}
		internalKeyCode = keyCode;
		if (keyCode == Screen.cancelKeyCode) {
			internalKeyCode = Canvas.KEY_NUM0;
		}
		if (moveFrames > 0 || slideFrames > 0 || fallen || teleportFrames > 0) {
			return true;
		}
		switch (internalKeyCode) {
			case Canvas.KEY_NUM4:
				movePlayer(3);
				handled = true;
				break;
			case Canvas.KEY_NUM6:
				movePlayer(1);
				handled = true;
				break;
			case Canvas.KEY_NUM2:
				movePlayer(0);
				handled = true;
				break;
			case Canvas.KEY_NUM8:
				movePlayer(2);
				handled = true;
				break;
		}
		if (!handled) {
			final int ga = gameAction;
			boolean handledFlag = false;
			if (moveFrames > 0 || slideFrames > 0 || fallen || teleportFrames > 0) {
				handledFlag = true;
			} else if (ga == Canvas.LEFT) {
				movePlayer(3);
				handledFlag = true;
			} else if (ga == Canvas.RIGHT) {
				movePlayer(1);
				handledFlag = true;
			} else if (ga == Canvas.UP) {
				movePlayer(0);
				handledFlag = true;
			} else if (ga == Canvas.DOWN) {
				movePlayer(2);
				handledFlag = true;
			}
			handled = handledFlag;
		}
		if (!handled && levelEnded) {
			return true;
		}
		return handled;
	}

	/**
	 * While the hint runs, stages 3 to 6 accept only right, down, down, right in that order. Other
	 * keys leave the block where it is. The move then follows fixed tables. For example, facing 0
	 * at (4,4) moving right goes to (5,4) with facing 1, and moving right again goes to (7,4) with
	 * facing 0.
	 */
	private void movePlayer(int direction) {
		// abort move
		if (fallFrames > 0) {
			return;
		}
		boolean abortMove = false;
		if (hintActive) {
			switch (arrowStage) {
				case 3:
					if (direction != 1) {
						abortMove = true;
					}
					break;
				case 4:
					if (direction != 2) {
						abortMove = true;
					}
					break;
				case 5:
					if (direction != 2) {
						abortMove = true;
					}
					break;
				case 6:
					if (direction != 1) {
						abortMove = true;
					}
					break;
			}
		}
		if (abortMove == true) {
			return;
		}
		moveDirection = direction;
		// restored if the move is blocked
		savedFacing = facing;
		int prevX = gridX;
		int prevY = gridY;
		int newX = 99;
		switch (direction) {
			case 0:
				// up
				newX = gridX;
				break;
			case 1:
				// right
				if (facing == 0) {
					newX = gridX + 1;
				}
				if (facing == 1) {
					newX = gridX + 2;
				} else if (facing == 2) {
					newX = gridX + 1;
				}
				break;
			case 2:
				// down
				newX = gridX;
				break;
			case 3:
				// left
				if (facing == 0) {
					newX = gridX - 2;
				} else if (facing == 1) {
					newX = gridX - 1;
				} else if (facing == 2) {
					newX = gridX - 1;
				}
				break;
		}
		gridX = newX;
		int newY = 99;
		switch (direction) {
			case 0:
				// up
				if (facing == 0) {
					newY = gridY - 2;
				} else if (facing == 2) {
					newY = gridY - 1;
				} else if (facing == 1) {
					newY = gridY - 1;
				}
				break;
			case 1:
				// right
				newY = gridY;
				break;
			case 2:
				// down
				if (facing == 0) {
					newY = gridY + 1;
				} else if (facing == 2) {
					newY = gridY + 2;
				} else if (facing == 1) {
					newY = gridY + 1;
				}
				break;
			case 3:
				// left
				newY = gridY;
				break;
		}
		gridY = newY;
		int newFacing = 99;
		switch (direction) {
			case 0:
				// up
				if (facing == 0) {
					newFacing = 2;
				} else if (facing == 1) {
					newFacing = 1;
				} else if (facing == 2) {
					newFacing = 0;
				}
				break;
			case 1:
				// right
				if (facing == 0) {
					newFacing = 1;
				} else if (facing == 1) {
					newFacing = 0;
				} else if (facing == 2) {
					newFacing = 2;
				}
				break;
			case 2:
				// down
				if (facing == 0) {
					newFacing = 2;
				} else if (facing == 1) {
					newFacing = 1;
				} else if (facing == 2) {
					newFacing = 0;
				}
				break;
			case 3:
				// left
				if (facing == 0) {
					newFacing = 1;
				} else if (facing == 1) {
					newFacing = 0;
				} else if (facing == 2) {
					newFacing = 2;
				}
				break;
		}
		facing = newFacing;
		// A nonzero count from the rule checker rejects the move. The saved cell and facing are
		// put back and the move does not count.
		int blocked = rules.countNegative(board, gridX, gridY, facing);
		if (blocked == 0) {
			resolveMove();
			moveCount++;
		} else {
			facing = savedFacing;
			gridX = prevX;
			gridY = prevY;
		}
	}

	/**
	 * Applies a move that has already been accepted. First it updates the hint arrow and finishes
	 * any pending tile flash. Then it checks for overhang onto empty cells, which plays a slide
	 * and restarts the level. Failing that, it checks for the 99 end cell(s), tile-32 marking, and
	 * the switch and teleport tiles. Otherwise the block is redrawn at its new cell.
	 */
	private void resolveMove() {
		int arrowX;
		if (hintActive) {
			arrowX = boardOriginX + (gridX - gridY) * tileWidth;
			int arrowY = boardOriginY + (gridX + gridY) * tileHeight;
			switch (arrowStage) {
				case 3:
					if (moveDirection == 1) {
						Image arrowImage = ImageLoader.loadAndCacheImage("/arrow-d.png");
						hintArrow.setImage(arrowImage, arrowImage.getWidth(), arrowImage.getHeight());
						hintArrow.setPosition(arrowX - scrollX, arrowY - scrollY + 3);
						arrowStage++;
						arrowDirection = 2;
					}
					break;
				case 4:
					if (moveDirection == 2) {
						hintArrow.setPosition(arrowX - scrollX, arrowY - scrollY);
						arrowStage++;
						arrowDirection = 2;
					}
					break;
				case 5:
					if (moveDirection == 2) {
						Image arrowImage = ImageLoader.loadAndCacheImage("/arrow-r.png");
						hintArrow.setImage(arrowImage, arrowImage.getWidth(), arrowImage.getHeight());
						hintArrow.setPosition(arrowX - scrollX + 32, arrowY - scrollY + 6);
						arrowStage++;
						arrowDirection = 1;
					}
					break;
				case 6:
					if (moveDirection == 1) {
						arrowStage++;
						overlayLayer.remove(hintArrow);
					}
					break;
			}
		}
		// A flash still running from the previous move is ended at once, so that its cells become
		// 0 before new cells are marked.
		if (flashFrames > 0) {
			flashFrames = 0;
			updateTileVisibility(board.replaceTileAndNeighbour((byte) 34, (byte) 0, lastX, lastY, lastFacing), 0);
		}
		// Cells that became 33 on the previous move turn into 34 and flash for 10 frames. So a
		// tile-32 cell goes 32, then 33, then 34, then 0 over two moves.
		if (pendingCount > 0) {
			pendingCount = 0;
			updateTileVisibility(board.replaceTileAndNeighbour((byte) 33, (byte) 34, pendingX, pendingY, pendingFacing), 34);
			lastX = pendingX;
			lastY = pendingY;
			lastFacing = pendingFacing;
			flashFrames = 10;
		}
		int overhang = rules.countValue(board, gridX, gridY, facing, 0);
		if (overhang > 0) {
			// block overhangs empty cells: play the sliding roll
			slideFrames = 20;
			slideStep = 5;
			boolean aboveBlock = false;
			int imageType = 0;
			int startFrame = 0;
			int frames[] = null;
			int dFrame = 0;
			// Selects one of 12 animations by facing and direction. For example, facing 1 moving
			// down is case 4 * 1 + 2 = 6. Each case sets the image, the start frame, the frame
			// order, the transform, a pixel shift toward the overhang side, and whether the block
			// is drawn in front of the tiles or behind them.
			switch (4 * facing + moveDirection) {
				case 0:
					imageType = 0;
					startFrame = 0;
					frames = null;
					dFrame = 0;
					aboveBlock = true;
					playerPixelX += 2 * tileWidth;
					playerPixelY -= tileHeight;
					break;
				case 1:
					imageType = 0;
					startFrame = 6;
					frames = new int[]{6, 5, 4, 3, 2, 1, 0};
					dFrame = 2;
					aboveBlock = false;
					playerPixelX += tileWidth;
					playerPixelY += tileHeight;
					break;
				case 2:
					imageType = 0;
					startFrame = 6;
					frames = new int[]{6, 5, 4, 3, 2, 1, 0};
					dFrame = 0;
					aboveBlock = false;
					playerPixelX -= tileWidth;
					playerPixelY += tileHeight;
					break;
				case 3:
					imageType = 0;
					startFrame = 0;
					frames = null;
					dFrame = 2;
					aboveBlock = true;
					playerPixelX -= 2 * tileWidth;
					playerPixelY -= tileHeight;
					break;
				case 4:
					imageType = 1;
					startFrame = 0;
					frames = new int[]{2, 1, 0};
					dFrame = 2;
					aboveBlock = true;
					playerPixelX += tileWidth;
					playerPixelY -= tileHeight;
					break;
				case 5:
					imageType = 0;
					startFrame = 6;
					frames = new int[]{6, 5, 4, 3, 2, 1, 0};
					dFrame = 2;
					aboveBlock = false;
					playerPixelX += tileWidth;
					playerPixelY += tileHeight;
					break;
				case 6:
					imageType = 1;
					startFrame = 2;
					frames = null;
					dFrame = 2;
					aboveBlock = false;
					playerPixelX -= tileWidth;
					playerPixelY += tileHeight;
					break;
				case 7:
					imageType = 0;
					startFrame = 4;
					frames = new int[]{0, 1, 2, 3, 4, 5, 6};
					dFrame = 2;
					aboveBlock = true;
					playerPixelX -= tileWidth;
					playerPixelY -= tileHeight;
					break;
				case 8:
					imageType = 0;
					startFrame = 3;
					frames = null;
					dFrame = 0;
					aboveBlock = true;
					playerPixelX += tileWidth;
					playerPixelY -= tileHeight;
					break;
				case 9:
					imageType = 1;
					startFrame = 0;
					frames = null;
					dFrame = 0;
					aboveBlock = false;
					playerPixelX += tileWidth;
					playerPixelY += tileHeight;
					break;
				case 10:
					imageType = 0;
					startFrame = 4;
					frames = new int[]{6, 5, 4, 3, 2, 1, 0};
					dFrame = 0;
					aboveBlock = false;
					playerPixelX -= tileWidth;
					playerPixelY += tileHeight;
					break;
				case 11:
					imageType = 1;
					startFrame = 2;
					frames = new int[]{2, 1, 0};
					dFrame = 0;
					aboveBlock = true;
					playerPixelX -= tileWidth;
					playerPixelY -= tileHeight;
					break;
			}
			if (rollImages[imageType] == null) {
				if (imageType == 0) {
					playerSprite.setImage(rollImages[3], spriteWidths[3], spriteHeights[3]);
				} else {
					playerSprite.setImage(rollImages[2], spriteWidths[2], spriteHeights[2]);
				}
				frames = new int[]{0};
				playerSprite.setFrameIndices(frames);
				playerSprite.setFrame(0);
			} else {
				playerSprite.setImage(rollImages[imageType], spriteWidths[imageType], spriteHeights[imageType]);
				playerSprite.setFrameIndices(frames);
				playerSprite.setFrame(startFrame);
				playerSprite.setTransform(dFrame);
			}
			playerSprite.moveTo(playerPixelX, playerPixelY);
			// This value is what the slide runs for: 25 frames, with its accelerating fall started
			// at slideStep 5.
			slideFrames = 25;
			if (aboveBlock) {
				spriteLayer.add(playerSprite);
			} else {
				spriteLayer.insert(playerSprite, 0);
			}
		} else {
			fallen = false;
			// The level ends when the block reaches the end tile in the board's exitFacing. That
			// is a single 99 cell for facing 0, or both covered cells equal to 99 when the block
			// is lying. The end animation starts and the level's cell in PuzzleStore is set to
			// '2'.
			if (facing == board.exitFacing) {
				if (facing == 0) {
					if (board.getTile(gridX, gridY) == 99) {
						fallen = true;
						failLevel();
						// With the key sequence unlocked, solved is cleared, so the level is
						// recorded as passed and the best times are updated.
						if (solved && cheatUnlocked) {
							solved = false;
						}
						if (!solved) {
							PuzzleStore.setCell(worldIndex, '2', levelIndex);
						}
						return;
					}
				} else {
					if ((overhang = rules.countValue(board, gridX, gridY, facing, 99)) == 2) {
						fallen = true;
						failLevel();
						PuzzleStore.setCell(worldIndex, '2', levelIndex);
						return;
					}
				}
			}
			// Tile-32 cells under the block are marked 33 at once and remembered, so the next move
			// can advance them.
			pendingCount = rules.countValue(board, gridX, gridY, facing, 32);
			if (pendingCount > 0) {
				pendingX = gridX;
				pendingY = gridY;
				pendingFacing = facing;
				updateTileVisibility(board.replaceTileAndNeighbour((byte) 32, (byte) 33, gridX, gridY, facing), 33);
			}
			// Switch and teleport tiles only react when the block covers a single cell (facing 0).
			if (board.getTile(gridX, gridY) >= 30 && board.getTile(gridX, gridY) <= 50 && facing == 0) {
				int[] target;
				if (board.getTile(gridX, gridY) == 30) {
					// Each press flips gateOpen and shows the tile-31 cells. placePlayer hides
					// them again and flips the flag back.
					gateOpen = !gateOpen;
					setTilesVisible(board.replaceTile((byte) 31, (byte) 31), true);
					target = new int[1];
					target[0] = 0;
				} else if (board.getTile(gridX, gridY) == 34) {
					switchBlue = !switchBlue;
				} else if (board.getTile(gridX, gridY) == 36) {
					switchRed = !switchRed;
				} else if (board.getTile(gridX, gridY) == 38) {
					switchGreen = !switchGreen;
				} else if (board.getTile(gridX, gridY) == 40) {
					// Tiles 40 and 41 are paired: stepping on one moves the block to the cell
					// holding the other, and the two-phase teleport animation replaces the usual
					// refreshPlayer here.
					target = board.findTile(41);
					teleportFromX = gridX;
					teleportFromY = gridY;
					gridX = target[0];
					gridY = target[1];
					startTeleport();
					return;
				} else if (board.getTile(gridX, gridY) == 41) {
					target = board.findTile(40);
					teleportFromX = gridX;
					teleportFromY = gridY;
					gridX = target[0];
					gridY = target[1];
					startTeleport();
					return;
				}
			}
			refreshPlayer(true);
		}
	}

	private void updatePlayerPosition() {
		playerPixelX = boardOriginX + (gridX - gridY) * tileWidth;
		playerPixelY = boardOriginY + (gridX + gridY) * tileHeight;
	}

	/**
	 * Hides the block and starts the first 12-frame teleport phase at the old cell. The
	 * destination sprite is placed now but only added by paint when the first phase ends. The
	 * frame lists are set again so that a repeat teleport starts from the beginning.
	 */
	private void startTeleport() {
		playerSprite.visible = false;
		teleportFrames = 12;
		updatePlayerPosition();
		int blockPosX = 0;
		int blockPosY = 0;
		blockPosX = boardOriginX + (teleportFromX - teleportFromY) * tileWidth;
		blockPosY = boardOriginY + (teleportFromX + teleportFromY) * tileHeight;
		new StringBuffer().append("initTeleport: prevBlockPosX,Y=").append(blockPosX).append(",").append(blockPosY).toString();
		new StringBuffer().append("initTeleport: blockPosX,Y=").append(playerPixelX).append(",").append(playerPixelY).toString();
		teleportFromSprite.moveTo(blockPosX, blockPosY);
		teleportToSprite.moveTo(playerPixelX, playerPixelY);
		teleportFromSprite.setFrameIndices(new int[]{0, 0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 4, 4});
		teleportToSprite.setFrameIndices(new int[]{3, 3, 3, 3, 3, 2, 2, 2, 1, 1, 1, 0, 0});
		teleportFromSprite.setFrame(0);
		teleporting = true;
		spriteLayer.insert(teleportFromSprite, 0);
	}

	/**
	 * Freezes the clock so elapsedText and the best-time check see the final time, draws the block
	 * on the end cell, and starts the 18-frame end animation that leads to the result dialog in
	 * paint.
	 */
	private void failLevel() {
		elapsedTime = System.currentTimeMillis() - startTime;
		refreshPlayer(true);
		penaltyFactor = 3;
		penaltyFrames = penaltyFrameBase * penaltyFactor;
	}

	/**
	 * Builds the follow-up dialog. The message comes from the host, with a separate one when
	 * solved. If the host calls throw, the code shows either the world 4 level 0 text with Play
	 * Again only, or, the first time, the bonus text with the bonus button. Seeing switch, tile-32
	 * or teleport tiles on the board marks the matching tip flags in PuzzleStore.
	 */
	public final void showResults() {
		updateButtons(false, true);
		if (hintActive) {
			hintActive = false;
			speechBubble.visible = false;
			nativeButton.visible = false;
		}
		Vector buttons = new Vector();
		boolean tryAgain = false;
		boolean noNext = false;
		String message = "";
		try {
			if (host.isLevelComplete()) {
				message = host.getStageTitle();
			}
			if (solved) {
				message = LocaleStrings.getString(121);
			}
		} catch (Exception e) {
			if (worldIndex == 4 && levelIndex == 0) {
				noNext = true;
				message = LocaleStrings.getString(117);
			} else {
				if (PuzzleStore.bonusUnlocked == 0) {
					message = LocaleStrings.getString(29);
					PuzzleStore.bonusUnlocked = 1;
					tryAgain = true;
				}
			}
		}
		if (noNext == false && tryAgain) {
			buttons.addElement(TikiRola.bonusItem);
		} else {
			if (noNext) {
				buttons.addElement(TikiRola.playAgainItem);
			} else {
				buttons.addElement(TikiRola.newPuzzleItem);
				buttons.addElement(TikiRola.playAgainItem);
			}
		}
		buttons.addElement(TikiRola.mainMenuItem);
		buttons.addElement(TikiRola.exitItem);
		if (board.containsTile(30)) {
			PuzzleStore.switchTipSeen = 1;
		}
		if (board.containsTile(32)) {
			PuzzleStore.quicksandTipSeen = 1;
		}
		if (board.containsTile(40)) {
			PuzzleStore.teleportTipSeen = 1;
		}
		// A trailing space is added to a non-empty subtitle so the title reads as title, subtitle
		// and the closing string with single spaces; an empty subtitle adds no extra space.
		if (subtitleText.length() != 0) {
			subtitleText = new StringBuffer().append(subtitleText).append(" ").toString();
		}
		String title;
		title = new StringBuffer().append(titleText).append(" ").append(subtitleText).append(LocaleStrings.getString(89)).toString();
		TikiRola.showTitledDialog(title, message, buttons, false);
	}
}
