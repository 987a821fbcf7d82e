/*
 * Lets the user take one photo or pick one album picture, uploads it on a worker thread, and posts
 * the returned URL as a ContentState on the EventBus before closing. The launching intent's
 * private-list flag is copied into enabled. PrivateMomentListActivity saves the cover only when
 * enabled is true.
 */
package io.rongcloud.moment.kit.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import app.moment.R;
import app.moment.core.IntentExtras;
import app.moment.core.util.PicturePicker;

import io.rongcloud.moment.lib.MomentManager;
import io.rongcloud.moment.lib.MomentModels.ContentState;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * Changes the cover of the user's moments with a photo taken or picked from the albums. The new
 * cover goes to the open lists as a ContentState; the list that opened this screen saves it.
 */
public class ChangeCoverActivity extends BaseActivity {
    private PicturePicker picturePicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rcm_activity_change_cover);
        ((TextView) findViewById(R.id.tv_left_title)).setText(R.string.rc_moment_change_cover);
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
        picturePicker = new PicturePicker(this);
        // Only one picture may be picked, and only the first path returned is used.
        picturePicker.setMaxSelectCount(1);
        findViewById(R.id.tv_taking_pictures).setOnClickListener(v -> picturePicker.takePhoto(IntentExtras.REQUEST_CODE_0));
        findViewById(R.id.tv_selecting_albums).setOnClickListener(v -> picturePicker.pickFromAlbum(IntentExtras.REQUEST_CODE_1));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        String path = null;
        // A camera result carries the photo through the URI the picker kept, not through data.
        if (requestCode == IntentExtras.REQUEST_CODE_0 && picturePicker.getPhotoUri() != null) {
            path = picturePicker.getPhotoUri().getPath();
        } else if (requestCode == IntentExtras.REQUEST_CODE_1 && data != null) {
            ArrayList<String> picked = data.getStringArrayListExtra(IntentExtras.EXTRA_SELECTED_IMAGES);
            if (picked != null && !picked.isEmpty()) {
                path = picked.get(0);
            }
        }
        // Without a usable path the screen stays open and nothing is posted.
        if (path == null) {
            return;
        }
        final String file = path;
        final boolean fromPrivateList = getIntent().getBooleanExtra(
                IntentExtras.EXTRA_CHANGE_COVER_FROM_PRIVATE_MOMENT_LIST_ACTIVITY, false);
        // The upload call blocks, so it runs off the UI thread; posting the event and finishing go
        // back to the UI thread through runOnUiThread.
        new Thread(() -> {
            String url = MomentManager.getInstance().uploadFile(new File(file));
            runOnUiThread(() -> {
                ContentState state = new ContentState();
                state.content = url;
                state.enabled = fromPrivateList;
                EventBus.getDefault().post(state);
                finish();
            });
        }).start();
    }
}
