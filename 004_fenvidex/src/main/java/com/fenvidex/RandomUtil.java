package com.fenvidex;

import java.util.Random;

/**
 * Class containing useful functions for random number generation
 */

public final class RandomUtil{

	public static final int randomBelow(Random t,int i){
        if (i<=0) return 0;
        return RandomUtil.randomBetween(t,0,i);
    }

    public static final int randomBetween(Random t,final int i,final int i2){
        if (i==i2) return i;
        int a=Math.min(i,i2);
        int b=Math.max(i,i2);
        int number=t.nextInt();
        if (number<0) number = -number;
        
        return number%(b-a)+a;
    }
}
