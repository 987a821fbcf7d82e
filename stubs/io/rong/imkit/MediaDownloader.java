// Stand-in for the IM UI kit (io.rong.imkit, not served): fetches a media file (file: or http(s): URL) to a local
// file on a background thread; a fetch can be cancelled by its URL.
package io.rong.imkit;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

class MediaDownloader {
    interface Listener {
        void onProgress(int progress);

        void onDone(File file);

        void onFail();

        void onCancel();
    }

    private static final Set<String> CANCELLED = Collections.synchronizedSet(new HashSet<String>());
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    static void cancel(Uri url) {
        if (url != null) CANCELLED.add(url.toString());
    }

    static void download(final Uri url, final File target, final Listener listener) {
        if (url == null) {
            listener.onFail();
            return;
        }
        CANCELLED.remove(url.toString());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean[] cancelled = {false};
                boolean ok = false;
                try {
                    target.getParentFile().mkdirs();
                    InputStream in;
                    long total;
                    if ("file".equals(url.getScheme())) {
                        File src = new File(url.getPath());
                        in = new FileInputStream(src);
                        total = src.length();
                    } else {
                        URLConnection c = new URL(url.toString()).openConnection();
                        in = c.getInputStream();
                        total = c.getContentLength();
                    }
                    try (InputStream input = in; OutputStream out = new FileOutputStream(target)) {
                        byte[] buf = new byte[8192];
                        long done = 0;
                        int n;
                        while ((n = input.read(buf)) > 0) {
                            if (CANCELLED.remove(url.toString())) {
                                cancelled[0] = true;
                                break;
                            }
                            out.write(buf, 0, n);
                            done += n;
                            final int progress = total > 0 ? (int) (done * 100 / total) : 0;
                            MAIN.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onProgress(progress);
                                }
                            });
                        }
                    }
                    ok = !cancelled[0];
                } catch (Exception e) {
                    ok = false;
                }
                final boolean success = ok;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (cancelled[0]) {
                            target.delete();
                            listener.onCancel();
                        } else if (success) {
                            listener.onDone(target);
                        } else {
                            listener.onFail();
                        }
                    }
                });
            }
        }).start();
    }
}
