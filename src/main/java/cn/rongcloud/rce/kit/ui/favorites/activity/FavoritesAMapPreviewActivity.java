/*
 * Builds its whole view in code, with no layout file: a picture filling the spare height, then the
 * place name and the coordinates. Every value comes from the parcelable passed in; a missing extra
 * leaves an empty screen with only the title.
 */
package cn.rongcloud.rce.kit.ui.favorites.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;

import java.util.Locale;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.BaseActivity;

import io.rong.imlib.location.message.LocationMessage;

/**
 * A saved location (extra "location"): its map picture, the place's name and its coordinates.
 * The map SDK is not part of this build, so the stored map picture stands for the map.
 */
public class FavoritesAMapPreviewActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocationMessage location = getIntent().getParcelableExtra("location");
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        ImageView map = new ImageView(this);
        // Height 0 with weight 1 makes the picture take all the height the two text rows leave.
        layout.addView(map, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        TextView name = new TextView(this);
        name.setTextSize(16);
        layout.addView(name);
        TextView coordinates = new TextView(this);
        layout.addView(coordinates);
        setContentView(layout);
        if (location != null) {
            name.setText(location.getPoi());
            // Locale.US keeps a dot as the decimal separator whatever the device language; e.g.
            // 39.9 and 116.4 show as 39.900000, 116.400000.
            coordinates.setText(String.format(Locale.US, "%.6f, %.6f", location.getLat(), location.getLng()));
            // Without a picture URI the picture area stays blank.
            if (location.getImgUri() != null) {
                Glide.with(this).load(location.getImgUri()).into(map);
            }
        }
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        actionBar.setTitle(R.string.rce_favorites_detail);
    }
}
