/*
 * Shows one image full screen from the URL in the "image_url" extra, loaded with Picasso into a
 * PhotoView. Tapping the image hides the title bar, and tapping again brings it back.
 */
package com.rallaren.oa.activity.app.feedback;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bm.library.PhotoView;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.view.DefaultTitleView;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import net.tsz.afinal.annotation.view.ViewInject;

public class ImagePreview extends MyBaseActivity {
    private static final String TAG = "ImagePreview";
    @ViewInject(click = "onClick", id = R.id.content_iv)
    PhotoView photoView;
    @ViewInject(id = R.id.v_title_bar)
    DefaultTitleView titleBar;
    /**
     * onClick flips this flag together with the bar's visibility, so the two must start in step.
     */
    private boolean titleVisible = true;

    public static void start(Activity activity, String url) {
        Intent intent = new Intent(activity, ImagePreview.class);
        intent.putExtra("image_url", url);
        activity.startActivity(intent);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.content_iv:
                if (titleVisible) {
                    titleVisible = false;
                    titleBar.setVisibility(View.GONE);
                } else {
                    titleVisible = true;
                    titleBar.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);
        LogUtils.debugWithTag(TAG, "onCreate");
        titleBar.initViewsVisible(true, false, false, false);
        // Turns on PhotoView's gesture zoom for the loaded image.
        photoView.enable();
        Intent intent = getIntent();
        String url = intent.getStringExtra("image_url");
        // NO_CACHE skips the memory-cache lookup and NO_STORE keeps the result out of that cache,
        // so each opening loads the image again; a failed load shows the error drawable.
        Picasso.get().load(url).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .error(R.drawable.icon_farm_error).into(photoView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.debugWithTag(TAG, "onDestroy");
    }
}
