// Stand-in for the afinal library's FinalBitmap (net.tsz.afinal), which no registry serves:
// hands image loading on to Glide, with the configured loading and failure images.
package net.tsz.afinal;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import android.graphics.drawable.Drawable;

public class FinalBitmap {
    private final Context context;
    private int loadingImage;
    private int loadFailImage;
    private String diskCachePath;
    private boolean exitTasksEarly;

    private FinalBitmap(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static FinalBitmap create(Context context) {
        return new FinalBitmap(context);
    }

    public FinalBitmap configLoadingImage(int resId) {
        loadingImage = resId;
        return this;
    }

    public FinalBitmap configLoadfailImage(int resId) {
        loadFailImage = resId;
        return this;
    }

    /** Glide keeps its own disk cache; the path is kept for the callers that set it. */
    public FinalBitmap configDiskCachePath(String path) {
        diskCachePath = path;
        return this;
    }

    public void setExitTasksEarly(boolean exitTasksEarly) {
        this.exitTasksEarly = exitTasksEarly;
    }

    public void display(View view, String uri) {
        if (!(view instanceof ImageView) || exitTasksEarly) {
            return;
        }
        RequestBuilder<Drawable> request = Glide.with(context).load(uri);
        if (loadingImage != 0) {
            request = request.placeholder(loadingImage);
        }
        if (loadFailImage != 0) {
            request = request.error(loadFailImage);
        }
        request.into((ImageView) view);
    }

    public void clearCache() {
        Glide.get(context).clearMemory();
    }
}
