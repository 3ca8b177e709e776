/*
 * Random integer helpers that draw from a generator the caller supplies.
 */
package com.fenvidex;

import java.util.Random;

/**
 * Class containing useful functions for random number generation
 */

public final class RandomUtil{

	public static final int randomBelow(Random random,int bound){
        if (bound<=0) return 0;
        return RandomUtil.randomBetween(random,0,bound);
    }

    public static final int randomBetween(Random random,final int from,final int to){
        if (from==to) return from;
        int a=Math.min(from,to);
        int b=Math.max(from,to);
        int number=random.nextInt();
        if (number<0) number = -number;
        
        // The result falls in [a, b) whichever argument is larger; from 5 to 2 gives number%3+2,
        // so 2 to 4.
        return number%(b-a)+a;
    }
}
