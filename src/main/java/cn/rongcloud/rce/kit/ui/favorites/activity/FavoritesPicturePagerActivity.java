/*
 * One full-screen image view, built in code on black, shows the picture from the passed message.
 * Anything but an image message, or one with no URI, leaves a black screen that still closes on a
 * tap.
 */
package cn.rongcloud.rce.kit.ui.favorites.activity;

import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;

import cn.rongcloud.rce.kit.ui.BaseNoActionbarActivity;

import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

/** A saved picture full screen (extra "message", the favourite's image message); a tap closes it. */
public class FavoritesPicturePagerActivity extends BaseNoActionbarActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setBackgroundColor(0xff000000);
        imageView.setOnClickListener(v -> finish());
        setContentView(imageView);
        Message message = getIntent().getParcelableExtra("message");
        if (message != null && message.getContent() instanceof ImageMessage) {
            ImageMessage image = (ImageMessage) message.getContent();
            // The local file is preferred, so a picture already on the device loads without
            // network; the remote URI is the fallback.
            Uri uri = image.getLocalUri() != null ? image.getLocalUri() : image.getRemoteUri();
            if (uri != null) {
                Glide.with(this).load(uri).into(imageView);
            }
        }
    }
}
