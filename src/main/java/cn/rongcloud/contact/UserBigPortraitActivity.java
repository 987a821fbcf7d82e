/*
 * Builds a single full-screen ImageView in code, loads the portrait key from the intent into it
 * through RceGlideManager, and finishes on any tap.
 */
package cn.rongcloud.contact;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import cn.rongcloud.common.Const;
import cn.rongcloud.rce.lib.glide.RceGlideManager;

/**
 * A person's portrait (Const.PORTRAIT) on the whole screen; a tap closes it.
 */
public class UserBigPortraitActivity extends FragmentActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A plain FragmentActivity with no action bar, so the image fills the window. The black
        // background and FIT_CENTER keep the whole picture visible at its own aspect ratio.
        ImageView portrait = new ImageView(this);
        portrait.setBackgroundColor(Color.BLACK);
        portrait.setScaleType(ImageView.ScaleType.FIT_CENTER);
        setContentView(portrait);
        RceGlideManager.getInstance().loadPortrait(getIntent().getStringExtra(Const.PORTRAIT), portrait);
        portrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
