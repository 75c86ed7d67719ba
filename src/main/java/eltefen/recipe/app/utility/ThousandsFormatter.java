/*
 * Formats large counts with a K, M or B suffix.
 */
package eltefen.recipe.app.utility;

public class ThousandsFormatter {
    private static final String[] SUFFIXES = {"K", "M", "B"};

    /**
     * Shortens a count to one decimal, rounded down: 999 -> "999", 1200 -> "1.2K",
     * 12500 -> "12.5K", 1500000 -> "1.5M", 2000 -> "2K".
     */
    public static String format(long value) {
        if (value < 1000) {
            return String.valueOf(value);
        }
        int i = 0;
        long divisor = 1000;
        // Stops at B: 5000000000000 ends with a divisor of 1000000000 and prints "5000B".
        while (i < SUFFIXES.length - 1 && value / divisor >= 1000) {
            divisor *= 1000;
            i++;
        }
        // For 12500 with a divisor of 1000, tenths is 12500 / 100 = 125, which gives "12.5".
        long tenths = value / (divisor / 10);
        String number = tenths % 10 == 0 ? String.valueOf(tenths / 10) : (tenths / 10) + "." + (tenths % 10);
        return number + SUFFIXES[i];
    }
}
