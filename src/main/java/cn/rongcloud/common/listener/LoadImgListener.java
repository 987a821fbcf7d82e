package cn.rongcloud.common.listener;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

/**
 * Base class with empty default bodies for every callback, so a subclass overrides only the events
 * it needs. Glide types appear in the signatures, so callers pass through the request target,
 * transition and data source unchanged.
 */
public abstract class LoadImgListener {


    /**
     * Called when the load task is completed successfully.
     */
    public void onCompleted(@NonNull Bitmap bitmap, Transition<? super Bitmap> transition){};

    /**
     * Called when the resource load into an image view has completed successfully.
     *
     * @param imageView The image view the resource is loaded for.
     * @param bitmap The loaded resource.
     * @param model The model that was used to load the resource.
     * @param target The target the model was loaded into.
     * @param dataSource The {@link DataSource} the resource was loaded from.
     * @param isFirstResource {@code true} if this is the first resource to load for this model,
     *                        otherwise {@code false}.
     */
    public void onCompletedForImageView(ImageView imageView, Bitmap bitmap,
                                                  Object model, Target<Bitmap> target,
                                                  DataSource dataSource, boolean isFirstResource){};

    /**
     * Called when the load is about to start.
     */
    public void onLoadStarted(){};

    /**
     * Called when loading a resource into an image view fails.
     */
    public void onFailedForImageView(ImageView imageView,@Nullable  GlideException e,
                                                   Object model, Target<Bitmap> target,
                                                   boolean isFirstResource){};

    /**
     * Called when the load task is failed.
     */
    public void onFailed(@Nullable Drawable errorDrawable) {}
}
