// Stand-in for the IM client library (io.rong.imlib.NativeClient, not served): where received media are saved.
package io.rong.imlib;

import android.content.Context;

import java.io.File;

public class NativeClient {
    private static final NativeClient INSTANCE = new NativeClient();

    public static NativeClient getInstance() {
        return INSTANCE;
    }

    /** The media folder of the app's files, as a path string (the callers prefix "file://" themselves). */
    public android.net.Uri obtainMediaFileSavedUri() {
        Context context = RongIMClient.getInstance().context();
        File dir = context == null ? new File(System.getProperty("java.io.tmpdir"), "rong_media")
                : new File(context.getFilesDir(), "rong_media");
        dir.mkdirs();
        return android.net.Uri.parse(dir.getPath());
    }
}
