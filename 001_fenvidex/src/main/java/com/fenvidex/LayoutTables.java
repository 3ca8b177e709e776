/*
 * Twelve fixed tables of integer pairs, gathered in order into one public array that is indexed by
 * layout and then by row. Layouts five, seven, ten and twelve (indexes 4, 6, 9 and 11) hold three
 * pairs each; the other eight hold seven. Many tables repeat one another's values, but each is a
 * separate array, so changing a value affects only the layout at that index.
 */
package com.fenvidex;

public final class LayoutTables {
    /**
     * Every row in all twelve tables holds exactly two values. The row count differs between
     * tables (seven here, three in some others), so any row index must stay within the length of
     * the chosen table.
     */
    private static int layoutOne[][] = {
            {
                30, 49
            }, {
                27, 53
            }, {
                22, 53
            }, {
                16, 53
            }, {
                42, 53
            }, {
                32, 53
            }, {
                20, 53
            }
    };
    
    private static int layoutTwo[][] = {
            {
                15, 53
            }, {
                27, 53
            }, {
                22, 53
            }, {
                16, 53
            }, {
                42, 53
            }, {
                32, 53
            }, {
                20, 53
            }
    };
    
    /**
     * Same as layoutTwo except the fourth row, whose first value is 34 instead of 16.
     */
    private static int layoutThree[][] = {
            {
                15, 53
            }, {
                27, 53
            }, {
                22, 53
            }, {
	      34, 53
            }, {
                42, 53
            }, {
                32, 53
            }, {
                20, 53
            }
    };
    
    private static int layoutFour[][] = {
            {
                30, 49
            }, {
                27, 53
            }, {
                22, 53
            }, {
                16, 53
            }, {
                42, 53
            }, {
                32, 53
            }, {
                20, 53
            }
    };
    
    /**
     * Three rows, with the same values as layoutSeven, layoutTen and layoutTwelve.
     */
    private static int layoutFive[][] = {
            {
                15, 43
            }, 
	    {
		12, 43
	    }, 
	    {
		3, 39
	    }
    };
    
    
    private static int layoutSix[][] = {
            {
                30, 49
            }, {
                27, 53
            }, {
                22, 53
            }, {
                16, 53
            }, {
                42, 53
            }, {
                32, 53
            }, {
                20, 53
            }
    };
    
    private static int layoutSeven[][] = {
            {
                15, 43
            }, {
		12, 43
	    }, {
		3, 39
	    }
    };
    
    private static int layoutEight[][] = {
            {
                30, 49
            }, {
                27, 53
            }, {
                22, 53
            }, {
                16, 53
            }, {
                42, 53
            }, {
                32, 53
            }, {
                20, 53
            }
    };
    
    private static int layoutNine[][] = {
            {
                15, 53
            }, {
                27, 53
            }, {
                22, 53
            }, {
                16, 53
            }, {
                42, 53
            }, {
                32, 53
            }, {
                20, 53
            }
    };
    
    private static int layoutTen[][] = {
            {
                15, 43
            }, 
	    {
		12, 43
	    }, 
	    {
		3, 39
	    }
    };
    
    private static int layoutEleven[][] = {
            {
                30, 49
            }, {
                27, 53
            }, {
                22, 53
            }, {
                16, 53
            }, {
                42, 53
            }, {
                32, 53
            }, {
                20, 53
            }
    };
    
    private static int layoutTwelve[][] = {
            {
                15, 43
            }, 
	    {
		12, 43
	    }, 
	    {
		3, 39
	    }
    };

    /**
     * The order of this array fixes each layout's index: layoutOne is index 0 and layoutTwelve is
     * index 11. The final modifier only stops the outer array being replaced. The inner arrays are
     * the private tables themselves, so writing through allLayouts changes them for every reader.
     */
    public static final int allLayouts[][][] = {
            LayoutTables.layoutOne, 
	    LayoutTables.layoutTwo, 
	    LayoutTables.layoutThree, 
	    LayoutTables.layoutFour,
	    LayoutTables.layoutFive,
	    LayoutTables.layoutSix,
	    LayoutTables.layoutSeven,
	    LayoutTables.layoutEight,
	    LayoutTables.layoutNine,
	    LayoutTables.layoutTen,
	    LayoutTables.layoutEleven,
	    LayoutTables.layoutTwelve
    };
    
}
