/*
 * Holds one shared static int, scale, starting at 1.
 */
package unnamed;

public final class Metrics {
    // the screen's scale factor
    public static int scale = 1;
}
