/*
 * Picks uniformly from eight fixed colours with one shared Random.
 */
package cn.rongcloud.combine_bitmap.util;

import java.util.Random;

/**
 * Background colours of default portraits.
 */
public class RandomUtil {
    private static final String[] COLORS = {"#E97FFF", "#FF7FD1", "#FF8B8B", "#FFB07F", "#5CCB8C", "#3DBAF7", "#6E8CF5", "#B587FF"};
    private static final Random RANDOM = new Random();

    /** One of the palette's colours, as "#RRGGBB". */
    public static String getDefaultPortraitColor() {
        // A fresh pick on each call, so the same portrait can get a different colour each time.
        return COLORS[RANDOM.nextInt(COLORS.length)];
    }
}
