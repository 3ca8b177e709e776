/*
 * Counts tile values in a small window of a TileGrid's cells, anchored at a column and row. The
 * window is one cell for facing 0, two cells across for facing 1, and two cells down for facing 2.
 * Both counting methods build the window with extractWindow and then scan it. One counts cells
 * equal to a value, the other counts negative cells.
 */
package com.fenvidex;

public final class TileNeighborhood {
    private int singleSize;
    private int doubleSize;
    private int padding;

    /**
     * The three arguments are not used; the window sizes are always 1 and 2, and padding is 0.
     */
    public TileNeighborhood(int i, int j, int k) {
        singleSize = 1;
        doubleSize = 2;
        padding = 0;
    }

    /**
     * Cells outside the grid are read as 0, so counting value 0 also counts them. For example,
     * facing 1 at the last column counts the missing right-hand cell as a 0.
     */
    public final int countValue(TileGrid grid, int col, int row, int facing, int value) {
        int tiles[][] = extractWindow(grid, col, row, facing);
        int count = 0;
        for(int i1 = 0; i1 < tiles.length; i1++) {
            for(int j1 = 0; j1 < tiles[0].length; j1++) {
                if(tiles[i1][j1] == value) {
                    count++;
                }
            }

        }
        return count;
    }

    /**
     * Out-of-grid cells never count here, since they read as 0.
     */
    public final int countNegative(TileGrid grid, int col, int row, int facing) {
        int tiles[][] = extractWindow(grid, col, row, facing);
        int count = 0;
        for(int i1 = 0; i1 < tiles.length; i1++) {
        	for(int j1 = 0; j1 < tiles[0].length; j1++) {
                if(tiles[i1][j1] < 0) {
                    count++;
                }
            }
        }
        return count;
    }
    
    private int[][] extractWindow(TileGrid grid, int col, int row, int facing) {
        int offsetX = col + padding;
        int offsetY = row + padding;
        int gridWidth = grid.getColumns() + 2 * padding;
        int gridHeight = grid.getRows() + 2 * padding;
        int windowX = 0;
        int windowY = 0;
        int windowWidth = 0;
        int windowHeight = 0;

        // Any other facing leaves width and height at 0, giving an empty window, so both counts
        // return 0.
        switch(facing) {
        case 0:
            windowWidth = singleSize;
            windowHeight = singleSize;
            windowX = offsetX;
            windowY = offsetY;
            break;
        case 1:
            windowWidth = doubleSize;
            windowHeight = singleSize;
            windowX = offsetX;
            windowY = offsetY;
            break;
        case 2:
            windowWidth = singleSize;
            windowHeight = doubleSize;
            windowX = offsetX;
            windowY = offsetY;
            break;
        }


        // cells outside the grid count as 0
        int window[][] = new int[windowHeight][windowWidth];
        for(int y1 = 0; y1 < windowHeight; y1++) {
            for(int x1 = 0; x1 < windowWidth; x1++) {
                // The window starts at the anchor cell and extends only right or down, never left
                // or up.
                if(windowY + y1 >= 0 && windowY + y1 < gridHeight && windowX + x1 >= 0 && windowX + x1 < gridWidth) {
                    window[y1][x1] = grid.cells[windowY + y1][windowX + x1];
                } else {
                    window[y1][x1] = 0;
                }
            }

        }

        return window;
    }

}
