/*
 * An image view whose setResource hands a Uri to Glide, which loads it off the UI thread and then
 * sets the image.
 */
package cn.rongcloud.rce.kit.ui.favorites.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;

/**
 * An image view of the favourites lists that loads its picture from a Uri in the background.
 */
public class FavAsyncImageView extends AppCompatImageView {
    public FavAsyncImageView(Context context) {
        super(context);
    }

    public FavAsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setResource(Uri uri) {
        // Glide.with(this) ties the request to this view's lifecycle, and into(this) replaces any
        // earlier request on the same view.
        Glide.with(this).load(uri).into(this);
    }
}
