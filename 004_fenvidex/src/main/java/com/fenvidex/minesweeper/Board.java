package com.fenvidex.minesweeper;

import com.fenvidex.RandomUtil;

import java.util.Random;

/**
 * Model for the game state of a single level.
 * Contains grids of ints (0 or 1) for mine, marked and revealed state; and an int array for mine counting.
 */
public final class Board {
	/**
	 * Seeded from the clock so each new board has a different mine layout.
	 */
	Random random = new Random(System.currentTimeMillis());
	
	private int sizeX = 0;
	private int sizeY = 0;
	public  int flagCount = 0;
	public  int mineTotal = 0;

	private int[][] mines        = null;
	private int[][] revealed     = null;
	private int[][] marked       = null;
	
	private int[][] adjacentCounts = null;
	
	private int difficulty = 0;
	
	private boolean exploded = false;

	/**
	 * The grid side runs from w/32 (easy) up to the smaller of w/12 and h/12 (very hard), with
	 * medium and hard one and two thirds of the way. Example: w=240, h=320 gives min 7, max 20,
	 * range 4: easy 7x7 with 4 mines, medium 11x11 with 16, hard 15x15 with 37, very hard 20x20
	 * with 50.
	 */
	public Board (int difficulty, int w, int h) {
		this.difficulty = difficulty;
		
		int min = w / 32;
		int minY = w / 32;
		
		int maxX = w / 12;
		int maxY = h / 12;
		
		int x = 0, y = 0;
		int range = 0;
		if (maxX > maxY) {
			maxX = maxY;
		}else{
			maxY = maxX;
		}
		if(minY < min) {
			min = minY;
		}
		range = (maxX - min) / 3;
		// difficulty: 0 easy, 1 medium, 2 hard, 3 very hard
		if (difficulty == 0){
			x = min;
			y = min;
			mineTotal = (x/3)*2;
		}
		if (difficulty == 1){
			x = min + range;
			y = min + range;
			mineTotal = x + (x / 2);
		}
		if (difficulty == 2){
			x = min + (range * 2);
			y = min + (range * 2);
			mineTotal = (x * 2) + (x / 2);
		}
		if (difficulty == 3){
			x = maxX;
			y = maxY;
			mineTotal = (x * 2) + (x / 2);
		}
		
		
		// A one-cell border on every side lets the neighbour sum read col±1 and row±1 without
		// bounds checks. Public methods add one to their coordinates to skip it.
		sizeX = x+2;
		sizeY = y+2;
		mines        = new int[sizeX][sizeY];
		revealed     = new int[sizeX][sizeY];
		marked       = new int[sizeX][sizeY];
		adjacentCounts = new int[sizeX][sizeY];

		//set mines
		int placed=0;
		// The loop ends only once mineTotal distinct cells hold mines. A draw that lands on an
		// existing mine is retried, so the total is exact.
		while(placed!=mineTotal) {
			x = RandomUtil.randomBelow(random,sizeX-2)+1;
			y = RandomUtil.randomBelow(random,sizeY-2)+1;
			if (!(mines[x][y]==1)) {
				mines[x][y] = 1;
				placed++;
			}
		}
		
		//count mines around each cell
		for (int col=1; col<sizeX-1; col++) {
			for (int row=1; row<sizeY-1; row++) {
				adjacentCounts[col][row] =
					  mines[col][row+1]   +
					  mines[col+1][row+1] +
					  mines[col-1][row+1] +
					  mines[col-1][row]   +
					  mines[col+1][row]   +
					  mines[col][row-1]   +
					  mines[col+1][row-1] +
					  mines[col-1][row-1];
			}
		}

		//auto-reveal edges
		for (int i=0; i<sizeY; i++) {
				revealed[0][i]=1;
				revealed[sizeX-1][i]=1;
				revealed[i][0]=1;
				revealed[i][sizeY-1]=1;
		}
	}

	/**
	 * Toggles the mark on a space and updates the flag count.
	 */
	public final void toggleMark(int x, int y) {
		x++; //make sure you offset for auto-reveal edges
		y++;

		if (marked[x][y]==0) {
			marked[x][y]=1;
			flagCount++;
		}else {
			marked[x][y]=0;
			flagCount--;
		}
	}

	/**
	 * Recursively reveals adjacents without adjacent mines.
	 */
	public final void reveal(int x, int y) {
		x++;
		y++;
		//if mine explode and exit
		if (mines[x][y]==1) {
			exploded = true;
			return;
		}
		//return if already revealed
		if (revealed[x][y]==1) {
			return;
		}
		//reveal
		revealed[x][y]=1;
		
		// Coordinates here already include the border offset. Neighbours on the border are
		// pre-revealed, so the recursion returns at once there.
		if (adjacentCounts[x][y]==0) {
			if (y+1 < sizeY)
				revealNeighbor(x,y+1);        //    i-1,j+1 | i,j+1 |  i+1,j+1
			if (y+1 < sizeY && x+1 < sizeX)
				revealNeighbor(x+1,y+1);      //    ---------------------------
			if (y+1 < sizeY && x-1 > 0)       //    i-1,j   |  i,j   |  i+1,j 
				revealNeighbor(x-1,y+1);      //    ---------------------------
			if (x-1 > 0)                      //    i-1,j-1 | i,j-1 |  i+1,j-1
				revealNeighbor(x-1,y);        //
			if (x+1 < sizeX)                  //
				revealNeighbor(x+1,y);        //
			if (y-1 > 0)                      //
				revealNeighbor(x,y-1);        //
			if (y-1 > 0 && x+1 < sizeX)       //
				revealNeighbor(x+1,y-1);      //
			if (y-1 > 0 && x-1 > 0)           //
				revealNeighbor(x-1,y-1);      //
		}
	}

	/**
	 * Reveals a particular neighbor during the auto-reveal of a space.
	 */
	private final void revealNeighbor(int x, int y) {
		x--;
		y--;
		if (isMarked(x,y)!=1) {
			reveal(x,y);
		}
	}

	public final int getRows() {
		return sizeX-2;
	}

	public final int getCols() {
		return sizeY-2;
	}

	public final int isMine(int x, int y) {
		x++;
		y++;
		return mines[x][y];
	}

	public final int getAdjacentCount(int x, int y) {
		x++;
		y++;
		return adjacentCounts[x][y];
	}

	public final int isMarked(int x, int y) {
		x++;
		y++;
		return marked[x][y];
	}

	public final int isRevealed(int x, int y) {
		x++;
		y++;
		return revealed[x][y];
	}

	public final boolean isExploded() {
		return exploded;
	}
	
	public final void setExploded(boolean exploded) {
		this.exploded = exploded;
	}
	
	public final boolean isSolved() {
		// Requiring the flag count to equal mineTotal, and every mine to be marked, means no extra
		// flags can be present. The break leaves only the inner loop, but result stays false.
		boolean result=flagCount==mineTotal;
		for (int col=1; col<sizeX-1; col++) {
			for (int row=1; row<sizeY-1; row++) {
				if (mines[col][row]==1 && marked[col][row]!=1) {
					result=false;
					break;
				}
			}
		}
		return result;
	}
	public final int getDifficulty(){
		return difficulty;
	}
}
