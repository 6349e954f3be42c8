package unnamed;

/**
 * Colour helpers.
 */
public class ColorUtil {

    private ColorUtil() {
    }

    /**
     * The colour a fraction of the way from one colour to another, channel by channel (alpha
     * included): 0 gives the first, 1 the second.
     */
    public static int blend(int from, int to, float fraction) {
        int a = blendChannel(from >>> 24, to >>> 24, fraction);
        int r = blendChannel((from >> 16) & 0xff, (to >> 16) & 0xff, fraction);
        int g = blendChannel((from >> 8) & 0xff, (to >> 8) & 0xff, fraction);
        int b = blendChannel(from & 0xff, to & 0xff, fraction);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    private static int blendChannel(int from, int to, float fraction) {
        return Math.round(from + (to - from) * fraction);
    }
}
