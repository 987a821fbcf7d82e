/*
 * Gallery picker. loadAlbums reads every image from MediaStore, newest first, into an ordered map
 * of album name to paths. It runs before the grid adapter exists. showAlbum copies one album into
 * the shared shown list that the grid adapter displays. toggle edits the selected list, which
 * spans albums. updateDone keeps the done button's count text and enabled state in step with that
 * list. onCreate must set doneView and gridAdapter before its first showAlbum call, because
 * showAlbum uses both.
 */
package io.rongcloud.moment.kit.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.moment.R;
import app.moment.core.IntentExtras;

import io.rongcloud.moment.kit.adapter.AlbumAdapter;
import io.rongcloud.moment.kit.adapter.ImageGridAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Picks up to max_checked_size pictures of the device's albums: a tap on a picture selects or
 * unselects it, the title opens the album list, "done" hands the paths back under
 * selected_images.
 */
public class SelectPicturesActivity extends BaseActivity {
    /**
     * Key of the album that holds every picture. It is put in first, so it heads the map and the
     * album list.
     */
    private static final String ALL = "all_images";
    /**
     * Insertion order is kept: ALL first, then buckets in the order their newest picture appears
     * in the query.
     */
    private final Map<String, List<String>> albums = new LinkedHashMap<>();
    /**
     * The grid adapter holds this list object, so showAlbum refills it in place rather than
     * replacing it.
     */
    private final List<String> shown = new ArrayList<>();
    /**
     * Paths in the order they were tapped, kept across album switches and returned unchanged by
     * the done button.
     */
    private final ArrayList<String> selected = new ArrayList<>();
    private int maxCount;
    private TextView doneView;
    private ImageGridAdapter gridAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rcm_activity_select_pictures);
        // With no extra the limit is 9.
        maxCount = getIntent().getIntExtra(IntentExtras.EXTRA_MAX_CHECKED_SIZE, 9);
        loadAlbums();

        RecyclerView grid = findViewById(R.id.rcv_pictures);
        grid.setLayoutManager(new GridLayoutManager(this, 4));
        // Cells are a quarter of the screen width to match the 4 columns. For example, 1080 px
        // gives 270 px cells.
        int size = getResources().getDisplayMetrics().widthPixels / 4;
        gridAdapter = new ImageGridAdapter(this, size, shown);
        gridAdapter.setOnItemClickListener(this::toggle);
        grid.setAdapter(gridAdapter);

        final RecyclerView albumList = findViewById(R.id.rcv_albums);
        albumList.setLayoutManager(new LinearLayoutManager(this));
        ArrayList<AlbumAdapter.AlbumItem> items = new ArrayList<>();
        for (Map.Entry<String, List<String>> album : albums.entrySet()) {
            List<String> paths = album.getValue();
            // The count is passed as text, an empty album gets "" as its cover, and the last
            // argument is true only for the first entry, ALL.
            items.add(new AlbumAdapter.AlbumItem(album.getKey(), String.valueOf(paths.size()),
                    paths.isEmpty() ? "" : paths.get(0), items.isEmpty()));
        }
        // Picking an album replaces the grid content and hides the list again.
        albumList.setAdapter(new AlbumAdapter(this, items, (view, name) -> {
            showAlbum(name);
            albumList.setVisibility(View.GONE);
        }));
        // The title toggles the album list between shown and hidden.
        findViewById(R.id.tv_left_title).setOnClickListener(v ->
                albumList.setVisibility(albumList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
        doneView = findViewById(R.id.text_view_action);
        doneView.setOnClickListener(v -> {
            Intent data = new Intent();
            data.putStringArrayListExtra(IntentExtras.EXTRA_SELECTED_IMAGES, selected);
            setResult(Activity.RESULT_OK, data);
            finish();
        });
        // Must come after doneView and gridAdapter are set, since showAlbum calls
        // notifyDataSetChanged and updateDone.
        showAlbum(ALL);
    }

    private void loadAlbums() {
        albums.put(ALL, new ArrayList<>());
        String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            // A null cursor leaves only the empty ALL album.
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                String bucket = cursor.getString(1);
                albums.get(ALL).add(path);
                // Pictures without a bucket name appear only under ALL.
                if (bucket != null) {
                    albums.computeIfAbsent(bucket, k -> new ArrayList<>()).add(path);
                }
            }
        }
    }

    private void showAlbum(String name) {
        shown.clear();
        shown.addAll(albums.get(name));
        gridAdapter.notifyDataSetChanged();
        updateDone();
    }

    private void toggle(int position) {
        String path = shown.get(position);
        // A path already selected is removed wherever it is tapped.
        if (selected.contains(path)) {
            selected.remove(path);
        } else if (selected.size() < maxCount) {
            selected.add(path);
        }
        updateDone();
    }

    private void updateDone() {
        // The text shows the selected count against the limit, for example 3 and 9.
        doneView.setText(getString(R.string.rc_picture_done, selected.size(), maxCount));
        // Nothing can be handed back while the selection is empty.
        doneView.setEnabled(!selected.isEmpty());
    }
}
