/*
 * Holds what to load into an image view, either a url or path, or a decoded bitmap. Each
 * constructor fills only one field, so the other stays null until its setter is called.
 */
package cn.rongcloud.common.manager;

import android.graphics.Bitmap;

/**
 * What to load into an image view: a url (or path), or a bitmap already at hand.
 */
public class GlideLoadInfo {
    private String url;
    private Bitmap bitmap;

    public GlideLoadInfo(String url) {
        this.url = url;
    }

    public GlideLoadInfo(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
