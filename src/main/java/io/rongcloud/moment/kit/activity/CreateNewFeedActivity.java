/*
 * Builds and posts a new moment. pictures holds the chosen file paths in order, and gridItems
 * mirrors it for the adapter with an add-marker cell appended while fewer than nine are chosen.
 * refreshGrid rebuilds gridItems from pictures after every change except a drag, which swaps both
 * lists in step. Camera, album and preview results come back through onActivityResult under three
 * request codes. publish copies the paths, uploads each on a worker thread, picks the feed type
 * from what is present and calls updateFeed, ending with RESULT_OK so the list that opened it
 * reloads.
 */
package io.rongcloud.moment.kit.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.moment.R;
import app.moment.core.IntentExtras;
import app.moment.core.callback.DeleteAreaListener;
import app.moment.core.callback.DragCallback;
import app.moment.core.callback.DragItemTouchHelper;
import app.moment.core.callback.ItemMoveListener;
import app.moment.core.util.DeviceUtils2;
import app.moment.core.util.PicturePicker;

import io.rongcloud.moment.kit.adapter.ImageGridAdapter;
import io.rongcloud.moment.lib.MomentManager;
import io.rongcloud.moment.lib.model.FeedContent;
import io.rongcloud.moment.lib.model.FeedType;
import io.rongcloud.moment.lib.model.MediaData;
import io.rongcloud.moment.lib.model.MediaType;
import io.rongcloud.moment.lib.model.repo.FeedRepo;
import io.rongcloud.moment.lib.model.repo.FeedSyncInfo;
import io.rongcloud.moment.lib.net.MomentErrorCode;
import io.rongcloud.moment.lib.net.callback.MomentCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Writes a new moment: a text and up to nine pictures taken or picked from the albums, reordered
 * by dragging and removed by dropping them on the delete area; "publish" stores the pictures
 * through the host's uploader and posts the moment.
 */
public class CreateNewFeedActivity extends BaseActivity {
    /**
     * Cap on pictures; with three columns the grid holds at most three rows.
     */
    private static final int MAX_PICTURES = 9;
    private final ArrayList<String> pictures = new ArrayList<>();
    private final List<String> gridItems = new ArrayList<>();
    private ImageGridAdapter adapter;
    private PicturePicker picturePicker;
    private EditText contentView;
    private TextView publishView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rcm_activity_create_feed);
        picturePicker = new PicturePicker(this);
        contentView = findViewById(R.id.et_content);
        publishView = findViewById(R.id.text_view_action);
        publishView.setText(R.string.rc_moment_publish);
        publishView.setOnClickListener(v -> publish());
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_left_title)).setText(R.string.rc_moment_create_title);

        RecyclerView grid = findViewById(R.id.rcv_images);
        grid.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new ImageGridAdapter(this, getResources().getDimensionPixelSize(R.dimen.moment_dimens_size_92), gridItems);
        adapter.setOnItemClickListener(this::onGridItemClick);
        grid.setAdapter(adapter);

        final TextView deleteArea = findViewById(R.id.tv_delete_area);
        DragItemTouchHelper helper = new DragItemTouchHelper(new DragCallback());
        // The delete area is visible only while a cell is being dragged.
        helper.setStateListener((viewHolder, actionState) ->
                deleteArea.setVisibility(actionState == ItemTouchHelper.ACTION_STATE_DRAG ? View.VISIBLE : View.GONE));
        helper.setMoveListener(new ItemMoveListener() {
            @Override
            public boolean onItemMove(RecyclerView.ViewHolder selected, RecyclerView.ViewHolder target) {
                int from = selected.getAdapterPosition();
                int to = target.getAdapterPosition();
                // Keeps the add-marker cell last: with 3 pictures the grid has 4 cells, and a move
                // onto cell 3 is refused.
                if (to >= pictures.size()) {
                    return false;
                }
                // Swapping both lists keeps each grid position equal to its index in pictures,
                // which the drop and click handlers rely on.
                Collections.swap(pictures, from, to);
                Collections.swap(gridItems, from, to);
                adapter.notifyItemMoved(from, to);
                return true;
            }

            @Override
            public void onDragFinished() {
                deleteArea.setVisibility(View.GONE);
            }
        });
        helper.setDeleteAreaListener(new DeleteAreaListener() {
            @Override
            public void onDeleteAreaChanged(boolean inside) {
                deleteArea.setSelected(inside);
            }

            @Override
            public void onItemDropToDelete(RecyclerView.ViewHolder viewHolder) {
                int position = viewHolder.getAdapterPosition();
                // Drops on the marker cell, or with getAdapterPosition's NO_POSITION of -1, are
                // ignored; a valid drop removes the path and rebuilds the grid.
                if (position >= 0 && position < pictures.size()) {
                    pictures.remove(position);
                    refreshGrid();
                }
            }
        });
        helper.attachToRecyclerView(grid);
        refreshGrid();
    }

    private void onGridItemClick(int position) {
        // Because the marker is always last, any other position indexes pictures directly.
        if (ImageGridAdapter.ADD_MARKER.equals(gridItems.get(position))) {
            // Limits the picker to the room left; with 4 pictures it allows 5 more.
            picturePicker.setMaxSelectCount(MAX_PICTURES - pictures.size());
            picturePicker.showPickerDialog();
        } else {
            Intent intent = new Intent(this, CreatePreviewPictureActivity.class);
            // The preview gets the whole list starting at the tapped picture and returns the kept
            // list under REQUEST_CODE_2.
            intent.putStringArrayListExtra(IntentExtras.EXTRA_IMAGE_URI_ALL, pictures);
            intent.putExtra(IntentExtras.EXTRA_CURRENT_INDEX, position);
            startActivityForResult(intent, IntentExtras.REQUEST_CODE_2);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or preview leaves the pictures unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == IntentExtras.REQUEST_CODE_0 && picturePicker.getPhotoUri() != null) {
            pictures.add(picturePicker.getPhotoUri().getPath());
        } else if (requestCode == IntentExtras.REQUEST_CODE_1 && data != null) {
            ArrayList<String> picked = data.getStringArrayListExtra(IntentExtras.EXTRA_SELECTED_IMAGES);
            if (picked != null) {
                // Takes only as many picked paths as fit; with 7 pictures and 5 picked, the first
                // 2 are added.
                pictures.addAll(picked.subList(0, Math.min(picked.size(), MAX_PICTURES - pictures.size())));
            }
        } else if (requestCode == IntentExtras.REQUEST_CODE_2 && data != null) {
            pictures.clear();
            // The preview's list replaces the current one entirely, in its order.
            pictures.addAll(data.getStringArrayListExtra(IntentExtras.EXTRA_SELECTED_IMAGES));
        }
        refreshGrid();
    }

    private void refreshGrid() {
        gridItems.clear();
        gridItems.addAll(pictures);
        // At nine pictures no add cell is shown, so neither picker can be opened from the grid.
        if (pictures.size() < MAX_PICTURES) {
            gridItems.add(ImageGridAdapter.ADD_MARKER);
        }
        adapter.notifyDataSetChanged();
    }

    private void publish() {
        // Whitespace-only text counts as empty, so a moment needs some text or at least one
        // picture.
        final String text = contentView.getText().toString().trim();
        if (TextUtils.isEmpty(text) && pictures.isEmpty()) {
            return;
        }
        // Blocks a second publish while one is in flight; only a failure enables the button again.
        publishView.setEnabled(false);
        // The worker thread reads this snapshot, not the live list that UI handlers may change.
        final List<String> paths = new ArrayList<>(pictures);
        new Thread(() -> {
            List<MediaData> media = new ArrayList<>();
            for (String path : paths) {
                // Uploads run one after another on this thread; the returned URL is passed in two
                // arguments, with the file name between them.
                String url = MomentManager.getInstance().uploadFile(new File(path));
                media.add(new MediaData(url, new File(path).getName(), url, MediaType.IMAGE.getValue()));
            }
            FeedContent content = new FeedContent();
            content.setText(text);
            content.setMedia(media);
            FeedRepo repo = new FeedRepo();
            repo.setUserId(MomentManager.getInstance().getUserId());
            // No media gives a text feed (the earlier check ensures text); media with empty text
            // gives an image feed; both give text and image.
            FeedType type = media.isEmpty() ? FeedType.TYPE_TEXT
                    : TextUtils.isEmpty(text) ? FeedType.TYPE_IMAGE : FeedType.TYPE_TEXT_AND_IMAGE;
            repo.setType(type.getValue());
            repo.setFeedContent(content);
            MomentManager.getInstance().updateFeed(repo, new MomentCallback<FeedSyncInfo>() {
                @Override
                public void onSuccessOnUiThread(FeedSyncInfo data) {
                    // RESULT_OK makes BaseMomentListActivity.onActivityResult reload the opening
                    // list.
                    setResult(Activity.RESULT_OK);
                    finish();
                }

                @Override
                public void onFailOnUiThread(MomentErrorCode code) {
                    publishView.setEnabled(true);
                    DeviceUtils2.showToast(CreateNewFeedActivity.this, getString(R.string.rc_moment_publish_failed));
                }
            });
        }).start();
    }
}
