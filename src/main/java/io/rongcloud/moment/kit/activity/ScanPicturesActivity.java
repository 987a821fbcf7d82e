/*
 * Full-screen pager over the picture URIs in the intent. The adapter builds one page per URI and
 * calls onImageClicked when a picture is tapped. A page-change listener keeps the "n/total"
 * indicator in step with the page shown.
 */
package io.rongcloud.moment.kit.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.moment.R;
import app.moment.core.IntentExtras;

import io.rongcloud.moment.kit.adapter.PicturePagerAdapter;

import java.util.ArrayList;

/**
 * Shows a moment's pictures full screen, one page each, starting at the tapped one; a tap closes
 * it.
 */
public class ScanPicturesActivity extends BaseActivity {
    private ArrayList<String> imageUris;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rcm_activity_scan_pictures);
        // A missing extra becomes an empty list, so the adapter and the indicator code below never
        // see null. An empty list shows "1/0".
        imageUris = getIntent().getStringArrayListExtra(IntentExtras.EXTRA_IMAGE_URI_ALL);
        if (imageUris == null) {
            imageUris = new ArrayList<>();
        }
        final TextView indicator = findViewById(R.id.indicator);
        ViewPager viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new PicturePagerAdapter(this, imageUris, path -> onImageClicked()));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                indicator.setText((position + 1) + "/" + imageUris.size());
            }
        });
        // indexOf gives -1 when the current URI is absent or null, and max turns that into the
        // first page. Example: URIs [a, b, c] with current b gives 1 and the indicator "2/3".
        int current = Math.max(0, imageUris.indexOf(getIntent().getStringExtra(IntentExtras.EXTRA_IMAGE_URI_CURRENT)));
        viewPager.setCurrentItem(current);
        // Set here as well as in the listener, because the listener is not called when the start
        // page is already the current one, as page 0 is.
        indicator.setText((current + 1) + "/" + imageUris.size());
    }

    protected ArrayList<String> getImageUris() {
        return imageUris;
    }

    /**
     * Subclasses may override this to react to a tap in some other way than closing.
     */
    protected void onImageClicked() {
        finish();
    }
}
