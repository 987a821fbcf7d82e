// Stand-in for the IM UI kit (io.rong.imkit, not served): applies the kit's language to a screen's context and keeps the media size limit.
package io.rong.imkit.utils.language;

import android.content.Context;

public class RongConfigurationManager {
    private static final RongConfigurationManager INSTANCE = new RongConfigurationManager();
    private long fileMaxSize;

    public static RongConfigurationManager getInstance() {
        return INSTANCE;
    }

    public Context getConfigurationContext(Context newBase) {
        // Returns the context unchanged; the kit wraps it with its chosen language.
        return newBase;
    }

    public void setFileMaxSize(Context context, long size) {
        this.fileMaxSize = size;
    }

    public long getFileMaxSize(Context context) {
        return fileMaxSize;
    }
}
