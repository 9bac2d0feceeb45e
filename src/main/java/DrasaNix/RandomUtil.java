package DrasaNix;

import java.util.Random;

public class RandomUtil {
	private static Random rand = new Random();
	
	public static int randomInt(int maxExcluded) {
		// A non-positive bound yields 0 instead of a division by zero.
		if (maxExcluded <= 0)
			return 0;
		int r0 = rand.nextInt();
		if (r0 < 0) {
			// -(r0 + 1) stays non-negative for every r0, even Integer.MIN_VALUE.
			r0 = -(r0 + 1);
		}

		// For a non-negative r0 the result lies in 0..maxExcluded-1, e.g. 23 % 10 = 3.
		return r0 % maxExcluded;
	}
}
