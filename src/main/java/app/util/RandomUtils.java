package app.util;

import java.util.Random;

public class RandomUtils {

    /**
     * A single generator shared by every caller.
     */
    public static final Random random = new Random();

    /**
     * @return a random int number within the given boundaries including the boundary values
     */
    public static int randomInRange(final int fromInclusive, final int toInclusive) {
        // When from >= to, from is returned without drawing, so reversed bounds never throw. For
        // example, (3, 5) yields 3, 4 or 5.
        if (fromInclusive < toInclusive) {
            return random.nextInt(toInclusive - fromInclusive + 1) + fromInclusive;
        } else {
            return fromInclusive;
        }
    }

    public static int pickIndex(final int fromInclusive, final int toInclusive) {
        return randomInRange(fromInclusive, toInclusive);
    }
}
