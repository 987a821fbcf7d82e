/* Stand-in for the JMessage IM SDK (cn.jpush.im), which the registry does not serve: see JMessageClient. */
package cn.jpush.im.android.api.content;

import android.graphics.Bitmap;

import cn.jpush.im.android.api.enums.ContentType;

public class ImageContent extends MessageContent {
    private final Bitmap bitmap;

    public ImageContent(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public static void createImageContentAsync(Bitmap bitmap, CreateImageContentCallback callback) {
        if (bitmap == null) {
            callback.gotResult(871000, "no image", null);
        } else {
            callback.gotResult(0, "", new ImageContent(bitmap));
        }
    }

    @Override
    public ContentType getContentType() {
        return ContentType.image;
    }

    public abstract static class CreateImageContentCallback {
        public abstract void gotResult(int responseCode, String responseMessage, ImageContent imageContent);
    }
}
