/*
 * Draws a Board as a grid of square cells and turns key presses and touches into cursor moves and
 * reveals on that board. The first paint sizes the cells from the area given to the constructor.
 * Each later paint runs only when needsPaint is set, and it redraws the whole grid with the cursor
 * on top. Input changes the cursor and the board, then calls container.onWidgetChanged so the
 * canvas repaints. When the board is exploded or solved, input is ignored and paint shows the
 * result text. On a win, paint also asks the navigator's best-times screen to record the time.
 */
package com.fenvidex.minesweeper;

import com.fenvidex.BitmapFont;
import com.fenvidex.ImageCache;
import com.fenvidex.ScreenCanvas;
import com.fenvidex.SoundManager;
import com.fenvidex.Widget;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Widget that draws the minefield and handles cursor and touch input.
 */
public final class BoardScreen extends Widget
{
    /**
     * Cell sizing is put off until the first paint; setBoard runs it again for each new board.
     */
    private boolean initialized = false;
    private int cursorX = 0;
    private int cursorY = 0;
    /**
     * The cell the cursor was on before the last move; pointerReleased compares against it to spot
     * a second tap on the same cell.
     */
    private int lastCursorX = 0;
    private int lastCursorY = 0;

    private ScreenCanvas container = null;
    private Board board = null;

    private BitmapFont smallBlueFont = null;
    private BitmapFont smallRedFont = null;
    private BitmapFont smallFont = null;
    private BitmapFont mediumFont = null;
    private Image bombImage = null;
    private Image markerImage = null;
    private Image cellImage = null;
    /**
     * The area size given to the constructor; measure sizes cells from these values, because it
     * overwrites width and height to fit the grid exactly.
     */
    int initialWidth = -1;
    int initialHeight = -1;
    private GameNavigator navigator;
    /**
     * Keeps the explosion sound to one play per board; measure resets it.
     */
    private boolean gameOverShown = false;
    /**
     * Time of the last accepted tap, used to drop taps that come within 200 ms of it.
     */
    long lastTouchTime = 0;
    /**
     * Stays -1 until measure runs, so any drawing or hit testing before the first paint uses these
     * unset sizes.
     */
    int cellWidth = -1;
    int cellHeight = -1;

    public BoardScreen(GameNavigator navigator, ScreenCanvas container, Board board, int width, int height) {
        smallBlueFont = BitmapFont.getFont("/images/fontSmallBlue.png", 8, 10, 16, 17, 16, 16, 4, 4);
        smallRedFont = BitmapFont.getFont("/images/fontSmallRed.png", 8, 10, 16, 17, 16, 16, 4, 4);
        smallFont = BitmapFont.getFont("/images/fontSmall.png", 8, 10, 16, 17, 16, 16, 4, 4);
        mediumFont = BitmapFont.getFont("/images/fontMedium.png", 13, 18, 13, 24, 16, 16, 1, 6);

        bombImage = ImageCache.loadImage("/images/bomb.png");
        markerImage = ImageCache.loadImage("/images/marker.png");
        this.container = container;
        this.board = board;
        this.height = height;
        this.width = width;
        initialWidth = width;
        initialHeight = height;
        this.navigator = navigator;
    }

    /**
     * measure recomputes the cell size for the new board and also resets the cursor to the
     * top-left cell and clears gameOverShown.
     */
    public final void setBoard(Board board) {
        this.board = board;
        measure();
    }

    /**
     * We are focusable. User can move and select spaces using the cursor keys.
     */
    public final boolean isFocusable() {
        return true;
    }

    /**
     * Moves the cursor or reveals the space under it. Consumes the event.
     */
    public final boolean handleKey(int key) {
        // A finished game still consumes every key, so the cursor freezes on the final board.
        if (board.isSolved() || board.isExploded()) {
            return true;
        }

        if (key == Canvas.LEFT) {
            // The cursor stays within 0 to getCols()-1 horizontally and 0 to getRows()-1
            // vertically; a move past an edge is ignored.
            if ((cursorX-1) != -1) {
                lastCursorX = cursorX;
                cursorX--;
                needsPaint = true;
            }
        } else if (key == Canvas.RIGHT) {
            if ((cursorX+1) < board.getCols()) {
                lastCursorX = cursorX;
                cursorX++;
                needsPaint = true;
            }
        } else if (key == Canvas.UP) {
            if ((cursorY-1) != -1) {
                lastCursorY = cursorY;
                cursorY--;
                needsPaint = true;
            }
        } else if (key == Canvas.DOWN) {
            if ((cursorY+1) < board.getRows()) {
                lastCursorY = cursorY;
                cursorY++;
                needsPaint = true;
            }
        } else if (key == Canvas.FIRE) {
            // Marked cells cannot be revealed. reveal may open a whole region of zero-count cells.
            // The select sound plays only if no mine was hit, because paint plays the bomb sound
            // instead.
            if (board.isMarked(cursorX,cursorY)!=1) {
                board.reveal(cursorX,cursorY);
                if (! board.isExploded() && navigator.soundOn) {
                    SoundManager.getInstance().play("/images/select.wav");
                }
                needsPaint=true;
            }
        }

        // Notifies the container even when no key had an effect.
        container.onWidgetChanged(this);
        return true;
    }

    public final void pointerPressed(int x, int y) {
    }

    public final void pointerReleased(int x, int y) {
        // Taps within 200 ms of the previous accepted tap are ignored; lastTouchTime is updated
        // only once a tap gets past the finished-game check below.
        if (lastTouchTime + 200 > System.currentTimeMillis()){
            return;
        }
        // Converts screen coordinates to coordinates inside the grid.
        int bx = x - left;
        int by = y - top;
        if (board.isSolved() || board.isExploded()) {
            return;
        }
        // A coordinate lying exactly on a grid line matches no cell, so the cursor keeps its
        // previous value on that axis.
        for (int row = 0; row < board.getRows(); row++){
            if(bx > (cellHeight * row) && bx < (cellHeight * row + (cellHeight))) {
                cursorX = row;
            }
            if(by > (cellWidth * row) && by < (cellWidth * row + (cellWidth))) {
                cursorY = row;
            }
        }
        lastTouchTime = System.currentTimeMillis();
        // a second tap on the same cell reveals it
        if (lastCursorY == cursorY && lastCursorX == cursorX){
            // Returns right away because handleKey already notifies the container; lastCursorX and
            // lastCursorY already equal the cursor here.
            handleKey(Canvas.FIRE);
            return;
        }
        container.onWidgetChanged(this);
        // Remembers this cell so the next tap on it counts as a second tap.
        lastCursorX = cursorX;
        lastCursorY = cursorY;
    }
    
    public final void measure() {
    	// Cells are square and sized from the shorter side. For example, a 240x320 area and a
    	// 10-row board give 240/10 = 24-pixel cells, a 240x240 grid and the cell24.png image.
    	if (initialWidth > initialHeight) {
    		cellWidth = initialHeight / board.getRows();
    		cellHeight = cellWidth;
    	} else {
    		cellWidth = initialWidth / board.getRows();
    		cellHeight = cellWidth;
    	}
    	
    	width = board.getRows() * cellWidth;
    	height = board.getCols() * cellHeight;
    	
        cursorX = 0;
        cursorY = 0;
        gameOverShown = false;
        // Picks the cell image drawn for that cell size; sizes of 10 or less share cell10.png and
        // sizes of 38 or more share cell38.png.
        if (cellWidth <= 10) {
        	cellImage = ImageCache.loadImage("/images/cell10.png");
        } else if (cellWidth == 11) {
        	cellImage = ImageCache.loadImage("/images/cell11.png");
        } else if (cellWidth == 12) {
        	cellImage = ImageCache.loadImage("/images/cell12.png");
        } else if (cellWidth == 13) {
        	cellImage = ImageCache.loadImage("/images/cell13.png");
        } else if (cellWidth == 14) {
        	cellImage = ImageCache.loadImage("/images/cell14.png");
        } else if (cellWidth == 15) {
        	cellImage = ImageCache.loadImage("/images/cell15.png");
        } else if (cellWidth == 16) {
        	cellImage = ImageCache.loadImage("/images/cell16.png");
        } else if (cellWidth == 17) {
        	cellImage = ImageCache.loadImage("/images/cell17.png");
        } else if (cellWidth == 18) {
        	cellImage = ImageCache.loadImage("/images/cell18.png");
        } else if (cellWidth == 19) {
        	cellImage = ImageCache.loadImage("/images/cell19.png");
        } else if (cellWidth == 20) {
        	cellImage = ImageCache.loadImage("/images/cell20.png");
        } else if (cellWidth == 21) {
        	cellImage = ImageCache.loadImage("/images/cell21.png");
        } else if (cellWidth == 22) {
        	cellImage = ImageCache.loadImage("/images/cell22.png");
        } else if (cellWidth == 23) {
        	cellImage = ImageCache.loadImage("/images/cell23.png");
        } else if (cellWidth == 24) {
        	cellImage = ImageCache.loadImage("/images/cell24.png");
        } else if (cellWidth == 25) {
        	cellImage = ImageCache.loadImage("/images/cell25.png");
        } else if (cellWidth == 26) {
        	cellImage = ImageCache.loadImage("/images/cell26.png");
        } else if (cellWidth == 27) {
        	cellImage = ImageCache.loadImage("/images/cell27.png");
        } else if (cellWidth == 28) {
        	cellImage = ImageCache.loadImage("/images/cell28.png");
        } else if (cellWidth == 29) {
        	cellImage = ImageCache.loadImage("/images/cell29.png");
        } else if (cellWidth == 30) {
        	cellImage = ImageCache.loadImage("/images/cell30.png");
        } else if (cellWidth == 31) {
        	cellImage = ImageCache.loadImage("/images/cell31.png");
        } else if (cellWidth == 32) {
        	cellImage = ImageCache.loadImage("/images/cell32.png");
        } else if (cellWidth == 33) {
        	cellImage = ImageCache.loadImage("/images/cell33.png");
        } else if (cellWidth == 34) {
        	cellImage = ImageCache.loadImage("/images/cell34.png");
        } else if (cellWidth == 35) {
        	cellImage = ImageCache.loadImage("/images/cell35.png");
        } else if (cellWidth == 36) {
        	cellImage = ImageCache.loadImage("/images/cell36.png");
        } else if (cellWidth == 37) {
        	cellImage = ImageCache.loadImage("/images/cell37.png");
        } else if (cellWidth >= 38) {
        	cellImage = ImageCache.loadImage("/images/cell38.png");
        }
    }

    public final void paint(Graphics g) {
        // measure needs the board, and sizing here runs it before the first drawing.
        if(!initialized) {
            measure();
            initialized=true;
        }

        // Paint does nothing unless a change has set needsPaint; each run clears the flag, so one
        // change gives one full redraw.
        if(!needsPaint) {
            return;
        }
        needsPaint = false;
        g.setColor(200, 200, 200);
        // Grey fill for the whole grid, followed by the horizontal and vertical grid lines.
        g.fillRect(left, top, board.getRows() * cellWidth, board.getCols() * cellHeight);

        for (int row = 0; row < board.getRows(); row++){
            g.drawLine(0 + left, (cellWidth * row) + top, (board.getRows() * cellWidth) + left, (cellWidth * row) + top);
        }
        for (int col = 0; col < board.getCols(); col++){
            g.drawLine((cellHeight * col) + left, top, (cellHeight * col) + left, (board.getCols() * cellHeight) + top);
        }

        // Offsets that centre a single glyph inside a cell; one extra pixel pushes it down.
        int xOffset = (cellWidth - smallFont.getGlyphWidth())/2;
        int yOffset = ((cellHeight - smallFont.getGlyphHeight())/2)+1;
        int adjacentMines=0;

        for (int col=0; col < board.getRows(); col++) {
            for (int row=0; row < board.getCols(); row++) {
                // Every unrevealed cell first gets the cell image; the branches below then draw
                // over it for bombs and marks.
                if (board.isRevealed(col,row)!=1) {
                    paintCell(g, cellWidth, col, row);
                }
                // Once the board has exploded, every mine is drawn as a bomb on white, whether it
                // was revealed or not.
                if (board.isExploded() && board.isMine(col,row)==1) {
                	g.setColor(255, 255, 255);
                	g.fillRect(col * cellWidth + left + 1, row * cellHeight + top + 1, cellWidth - 1, cellHeight - 1);
                	int imgXOffset = (cellWidth - bombImage.getWidth())/2;
        	       	g.drawImage(bombImage,col*cellWidth+left+1 + imgXOffset,row*(cellHeight)+top+1 + imgXOffset, Graphics.TOP|Graphics.LEFT);
                }else if (board.isRevealed(col,row)==1) {
                    g.setColor(255, 255, 255);
                    g.fillRect(col * cellWidth + left + 1, row * cellHeight + top + 1, cellWidth - 1, cellHeight - 1);
                    adjacentMines = board.getAdjacentCount(col,row);
                    if (adjacentMines!=0) {
                        // The count sets the font colour: 1 uses the plain font, 2 uses blue and 3
                        // or more use red; zero-count cells stay blank white.
                        switch(adjacentMines) {
                            case 1: {
                                smallFont.drawString(adjacentMines + "", g, col * cellWidth + left + 1 + xOffset, row * cellHeight + top + 1 + yOffset);
                                break;
                            }
                            case 2: {
                                smallBlueFont.drawString(adjacentMines + "", g, col * cellWidth + left + 1 + xOffset, row * cellHeight + top + 1 + yOffset);
                                break;
                            }
                            default: {
                                smallRedFont.drawString(adjacentMines + "", g, col * cellWidth + left + 1 + xOffset, row * cellHeight + top + 1 + yOffset);
                                break;
                            }
                        }
                    }
                }else if (board.isMarked(col, row) == 1) {
                	// A marked cell is cleared to white, given the cell image again and then drawn
                	// with the marker image on top.
                	g.setColor(255, 255, 255);
                	g.fillRect(col * cellWidth + left + 1, row * cellHeight + top + 1, cellWidth - 1, cellHeight - 1);
                	int imgXOffset = (cellWidth - markerImage.getWidth())/2;
                	paintCell(g, cellWidth, col, row);
    	        	g.drawImage(markerImage,col*cellWidth+left+1 + imgXOffset,row*(cellHeight)+top+1 + imgXOffset, Graphics.TOP|Graphics.LEFT);
                }
            }
        }
        // Draws GAME OVER in red, centred in the widget.
        if (board.isExploded()) {
            g.setColor(255, 0, 0);
            int x = (this.left + (getWidth() - mediumFont.getTextWidth("GAME OVER")) / 2);
            int y = (this.top + (getHeight() - mediumFont.getGlyphHeight()) / 2);
            mediumFont.drawString("GAME OVER", g,x,y);
            // The bomb sound plays only on the first paint after the explosion.
            if (!gameOverShown){
                gameOverShown = true;
                if (navigator.soundOn) {
                    SoundManager.getInstance().play("/images/bomb.wav");
                }
            }
        }
        // When every mine is flagged and no extra flags are set, the elapsed seconds are offered
        // to the best-times screen, which saves them only when they are lower than the stored
        // time. The text drawn depends on whether the record was beaten.
        if (board.flagCount == board.mineTotal && board.isSolved()) {
        	int y = (this.top + (getHeight() - mediumFont.getGlyphHeight()) / 2);
            if (navigator.bestTimesScreen.recordBestTime(board.getDifficulty(), navigator.gameScreen.getSeconds())){
            	int x = (this.left + (getWidth() - mediumFont.getTextWidth("NEW BEST TIME!")) / 2);
            	mediumFont.drawString("*BEST TIME*", g,x,y);
            } else {
            	int x = (this.left + (getWidth() - mediumFont.getTextWidth("WELL DONE!")) / 2);
            	mediumFont.drawString("WELL DONE!", g,x,y);
            }
        }
        // The cursor is drawn last, as two nested red rectangles, so it stays visible over any
        // cell.
        g.setColor(255, 0, 0);
        g.drawRect(cursorX * cellWidth + left, cursorY * cellHeight + top, cellWidth, cellHeight);
        g.drawRect(cursorX * cellWidth + left + 1, cursorY * cellHeight + top + 1, cellWidth - 2, cellHeight - 2);
    } 

    public final int getPreferredWidth() {
        return width;
    }

    public final int getPreferredHeight() {
        return height;
    }
    
    public final int getCursorX() {
        return cursorX;
    }

    public final int getCursorY() {
        return cursorY;
    }
    
	/**
	 * Draws the cell image centred in the cell. The x position comes from gridSize and the y
	 * position from the cellHeight field.
	 */
	public final void paintCell (final Graphics g, final int gridSize, final int x, final int y) {
		int imgXOffset = (gridSize - cellImage.getWidth())/2;
		g.drawImage(cellImage,x*gridSize+left+1 + imgXOffset, y*(cellHeight)+top+1 + imgXOffset, Graphics.TOP|Graphics.LEFT);
	}

}
