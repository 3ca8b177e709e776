/*
 * Counts the tiles of a TileMap inside a small window anchored at a cell, either those equal to a
 * given value or those below zero. Both counters copy the window through extractWindow. That
 * method shifts the anchor by padding and reads any cell outside the padded grid size as 0.
 */
package com.fenvidex;

public final class NeighborCounter
{
    private int smallSize = 1;
    private int largeSize = 2;
    private int padding = 0;

    public NeighborCounter(int pSmallSize, int pLargeSize, int pPadding) {
        smallSize = pSmallSize;
        largeSize = pLargeSize;
        padding = pPadding;
    }

    public final int countValue(TileMap map, int x, int y, int shape, int value) {
        int[][] window = extractWindow(map, x, y, shape);
        int count = 0;

        for(int wy=0; wy<window.length; wy++) {
            for(int wx=0; wx<window[0].length; wx++) {
                // Off-grid cells are 0 in the window, so counting value 0 also counts cells beyond
                // the edge.
                if(window[wy][wx] == value)
                    count += 1;
            }
        }

        return count;
    }

    public final int countNegative(TileMap map, int x, int y, int shape) {
        int[][] window = extractWindow(map, x, y, shape);
        int count = 0;

        for(int wy=0; wy<window.length; wy++) {
            for(int wx=0; wx<window[0].length; wx++) {
                if(window[wy][wx] < 0)
                    count += 1;
            }
        }

        return count;
    }

    private int[][] extractWindow(TileMap map, int x, int y, int shape) {
        x+=padding;
        y+=padding;

        int w = map.getColumns()+2*padding;
        int h = map.getRows()+2*padding;

        int sx = 0;
        int sy = 0;
        int sw = 0;
        int sh = 0;

        // Shape 0 is a smallSize square, 1 is largeSize wide by smallSize high, and 2 is smallSize
        // wide by largeSize high, all with (x, y) as top-left. Any other shape leaves a 0 by 0
        // window, so both counts return 0. With sizes 1 and 2, padding 0 and shape 1 at (3, 4),
        // the window is row 4, columns 3 and 4.
        switch(shape) {
            case 0:
                sw=smallSize;
                sh=smallSize;
                sx=x;
                sy=y;
                break;
            case 1:
                sw=largeSize;
                sh=smallSize;
                sx=x;
                sy=y;
                break;
            case 2:
                sw=smallSize;
                sh=largeSize;
                sx=x;
                sy=y;
                break;
        }

        int[][] region = new int[sh][sw];

        for(int ry=0; ry<sh; ry++) {
            for(int rx=0; rx<sw; rx++) {
                if(sy+ry>=0 && sy+ry<h && sx+rx>=0 && sx+rx<w) {
                    region[ry][rx] = map.tiles[sy+ry][sx+rx];
                }
                else {
                    region[ry][rx] = 0;
                }
            }
        }

        return region;
    }
}
