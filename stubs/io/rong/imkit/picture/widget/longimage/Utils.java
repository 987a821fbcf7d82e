// Stand-in for the IM UI kit (io.rong.imkit, not served): the largest bitmap side the image views load.
package io.rong.imkit.picture.widget.longimage;

public class Utils {
    public static int getMaxLoader() {
        return 4096;
    }
}
