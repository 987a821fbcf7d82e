/*
 * Shows the images being attached to a new post as a swipeable pager, lets the user delete them
 * one at a time, and returns the remaining paths to the caller as the "selected_images" extra with
 * RESULT_OK. The back button, system back and deleting the last image all end through
 * finishWithResult. The pager, the title and the delete button share currentIndex, which onCreate
 * seeds from the "current_index" extra and onPageSelected keeps in step. Tapping an image toggles
 * the action bar, which slides up out of view or back down.
 */
package io.rongcloud.moment.kit.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import androidx.core.view.ViewCompat;

import app.moment.R;
import app.moment.core.util.DeviceUtils2;

import io.rongcloud.moment.kit.views.dialog.DialogHelper;

import java.util.ArrayList;

public class CreatePreviewPictureActivity extends ScanPicturesActivity implements View.OnClickListener {

    private FrameLayout actionBarContainer;
    private ViewPager viewPager;
    private TextView titleText;
    private View deleteButton;
    private ImageView backButton;
    private PagerAdapter adapter;
    /**
     * Zero-based pager position; the delete button removes this entry and updateTitle shows it
     * plus one.
     */
    private int currentIndex;
    private ArrayList<String> imagePaths;
    /**
     * Starts false; toggleActionBar flips it, and true means the bar is animated back to its
     * resting place.
     */
    private boolean actionBarToggled;

    /**
     * 确定要删除图片么
     */
    private void confirmDelete(int position) {
        DialogHelper dialogHelper = new DialogHelper();
        dialogHelper.showTwoButtonDialog(this,
                getResources().getString(R.string.rc_moment_tips_delete_pic),
                getResources().getString(R.string.rc_moment_cancel),
                getResources().getString(R.string.rc_moment_confirm),
                false,
                () -> deletePicture(position));
    }

    /**
     * The list is returned even when it is empty, so the caller also learns that every image was
     * deleted.
     */
    private void finishWithResult() {
        Intent data = new Intent();
        data.putStringArrayListExtra("selected_images", imagePaths);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    /**
     * 显示隐藏actionbar，通过纵向平移实现
     */
    private void animateActionBar(boolean show) {
        // The bar must move by its own height plus the status bar height to leave the screen
        // fully. For example, 144 px plus a 72 px status bar gives a translation of -216.
        int height = getResources().getDimensionPixelSize(R.dimen.moment_dimens_size_48) + DeviceUtils2.getStatusBarHeight(this);
        if(!show) {
            ViewCompat.animate(actionBarContainer).translationY(-height).start();
        }
        else{
            ViewCompat.animate(actionBarContainer).translationY(0).start();
        }
    }

    /**
     * After removal, if position was 2 of three images, the pager moves to 1 and onPageSelected
     * sets currentIndex to 1 and passes 2 and 2 to the title format.
     */
    private void deletePicture(int position) {
        imagePaths.remove(position);
        adapter.notifyDataSetChanged();
        if (position > 0) {
            viewPager.setCurrentItem(position - 1);
        } else if (position == 0 && imagePaths.size() > 0) {
            viewPager.setCurrentItem(position);
            updateTitle();
        } else {
            finishWithResult();
        }
    }

    private void toggleActionBar() {
        actionBarToggled = !actionBarToggled;
        if (!actionBarToggled) {
            animateActionBar(false);
        } else {
            animateActionBar(true);
        }
    }

    private void updateTitle() {
        String format = getResources().getString(R.string.rc_picture_preview_per);
        // currentIndex is zero-based, so one is added; with the first of four images shown, the
        // format gets 1 and 4.
        String title = String.format(format, currentIndex + 1, imagePaths.size());
        titleText.setText(title);
    }

    @Override
    protected void onImageClicked() {
        toggleActionBar();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            finishWithResult();
        } else if (v.getId() == R.id.btn_delete) {
            confirmDelete(currentIndex);
        }
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this has to come
        // before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        findViewById(R.id.indicator).setVisibility(View.GONE);
        actionBarContainer = findViewById(R.id.action_bar_container);
        actionBarContainer.setVisibility(View.VISIBLE);
        getLayoutInflater().inflate(R.layout.rcm_create_preview_action_bar, actionBarContainer, true);
        deleteButton = actionBarContainer.findViewById(R.id.btn_delete);
        titleText = actionBarContainer.findViewById(R.id.tv_left_title);
        backButton = findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        viewPager = findViewById(R.id.view_pager);
        adapter = viewPager.getAdapter();
        imagePaths = getImageUris();
        // With no extra the preview opens on the first image; currentIndex is set here because
        // setCurrentItem may not report the initial page.
        int itemPosition = getIntent().getIntExtra("current_index", 0);
        currentIndex = itemPosition;
        viewPager.setCurrentItem(itemPosition);
        updateTitle();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override             public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                updateTitle();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }
}
