package com.fenvidex.common;

import java.util.Random;

public final class MathUtil
{
	/** A number from 0 to limit - 1 (0 when limit is not above 0). */
	public static int randomInt(Random random, int limit)
	{
		return limit > 0 ? randomRange(random, 0, limit) : 0;
	}

	/** A number from min to max - 1 (min when the range is empty). */
	public static int randomRange(Random random, int min, int max)
	{
		if (max <= min)
		{
			return min;
		}
		int r = random.nextInt();
		if (r < 0)
		{
			// -(r + 1) maps negatives onto 0..MAX_VALUE without overflow: MIN_VALUE becomes
			// 2147483647.
			r = -(r + 1);
		}
		return min + r % (max - min);
	}
}
