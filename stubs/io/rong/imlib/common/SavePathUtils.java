// Stand-in for the IM client library (io.rong.imlib.common.SavePathUtils, not served): the folder the app set for
// saved media (none unless set).
package io.rong.imlib.common;

public class SavePathUtils {
    private static String savePath;

    public static void setSavePath(String path) {
        savePath = path;
    }

    public static String getSavePath() {
        return savePath;
    }

    public static boolean isSavePathEmpty() {
        return savePath == null || savePath.isEmpty();
    }
}
