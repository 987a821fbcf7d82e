// Stand-in for the IM UI kit (io.rong.imkit, not served): an image view for large pictures: shows a bitmap, or the picture at a file Uri.
package io.rong.imkit.picture.widget.longimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class SubsamplingScaleImageView extends AppCompatImageView {
    private boolean zoomEnabled = true;

    public SubsamplingScaleImageView(Context context) {
        super(context);
    }

    public SubsamplingScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBitmapAndFileUri(Bitmap bitmap, Uri uri) {
        if (bitmap != null) {
            setImageBitmap(bitmap);
        } else if (uri != null) {
            setImageURI(uri);
        }
    }

    public void setBitmapFitX(Bitmap bitmap) {
        setScaleType(ScaleType.FIT_XY);
        setImageBitmap(bitmap);
    }

    /**
     * The flag is only stored: this stub never zooms, unlike the library view, where it turns
     * pinch zoom on or off.
     */
    public void setZoomEnabled(boolean enabled) {
        this.zoomEnabled = enabled;
    }
}
