/*
 * Full-screen pager of pictures given as paths or URLs. instantiateItem builds each page, and
 * loadPreview loads it through Glide. Images smaller than the decoder limit go straight into a
 * SubsamplingScaleImageView as a bitmap; larger ones are fetched as a file and shown by URI. Taps
 * on the picture or the loading mask pass the path to ItemClickListener, and a tap on the retry
 * image reloads the page. A long press opens a save/forward dialog after a storage permission
 * check. Both actions use loadImage, which finds a local file on a background thread and hands it
 * to a FileCallback.
 */
package io.rongcloud.moment.kit.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import app.moment.R;
import app.moment.core.MomentManager;
import app.moment.core.util.DeviceUtils2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import io.rong.common.rlog.RLog;
import io.rong.imkit.picture.widget.longimage.SubsamplingScaleImageView;
import io.rong.imkit.picture.widget.longimage.Utils;
import io.rong.imkit.utils.KitStorageUtils;
import io.rong.imkit.utils.PermissionCheckUtil;
import io.rongcloud.moment.lib.IMomentManager;
import io.rongcloud.moment.lib.util.BackgroundExecutor;
import io.rongcloud.moment.lib.util.FileUtils2;
import io.rongcloud.moment.lib.net.MomentErrorCode;
import io.rongcloud.moment.lib.net.callback.MomentCallback;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class PicturePagerAdapter extends PagerAdapter implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Log tag used by loadImage.
     */
    private static final String TAG = PicturePagerAdapter.class.getSimpleName();
    private List<String> paths;
    Context context;
    private ItemClickListener itemListener;

    public PicturePagerAdapter(Context context, List<String> paths, ItemClickListener listener) {
        this.context = context;
        this.paths = paths;
        this.itemListener = listener;
    }

    @Override
    public int getCount() {
        // One page per path; the list is held by reference.
        return paths.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page's root view as its key object, so the key and the view
        // are the same object.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        PageHolder holder = new PageHolder();
        bindPageItem(container, holder, position);
        container.addView(holder.view);
        return holder.view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object here is the root view that instantiateItem returned.
        container.removeView((View) object);
    }

    //**bind  page item*/
    private void bindPageItem(ViewGroup container, PageHolder holder, int position) {

        // Inflated fresh for every page; no page view is reused, so each PageHolder belongs to a
        // single page.
        holder.view = LayoutInflater.from(context).inflate(R.layout.rcm_moment_picture_preview_pager_item, container, false);
        holder.view.setOnLongClickListener(this);
        // The position is kept on the root view: the retry click reads it back to reload, and the
        // long-click handler maps it to a path.
        holder.view.setTag(position);

        holder.imageView = holder.view.findViewById(R.id.refresh_loading);
        holder.description = holder.view.findViewById(R.id.description);
        holder.progressBar = holder.view.findViewById(R.id.rc_progress);
        holder.mask = holder.view.findViewById(R.id.view_mask);
        holder.photoView = holder.view.findViewById(R.id.rc_photoView);
        // The long-click handler reads the clicked view's tag as the path, or as its position;
        // photoView's tag is set to the path in loadPreview, while the page view's tag is an
        // Integer position.
        holder.photoView.setOnLongClickListener(this);
        holder.photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    // Reads the path that loadPreview stored on photoView.
                    itemListener.onClick((String) holder.photoView.getTag());
                }
            }
        });
        holder.imageView.setOnClickListener(this);
        holder.mask.setOnClickListener(this);
        // The mask carries the path, so onClick can report it without looking up a position.
        holder.mask.setTag(paths.get(position));
        // The retry image carries the whole holder, so onClick can reach the page's views and its
        // stored position.
        holder.imageView.setTag(holder);
        loadPreview(holder, position);
    }

    @Override
    public void onClick(View view) {
        // The retry image is visible only after a failed load; a tap runs loadPreview again with
        // the position stored on the page's root view.
        if (view.getId() == R.id.refresh_loading) {
            PageHolder holder = (PageHolder) view.getTag();
            loadPreview(holder, (int) holder.view.getTag());
        } else if (view.getId() == R.id.view_mask) {
            if (itemListener != null) {
                itemListener.onClick((String) view.getTag());
            }
        }
    }

    /**
     * 用于加载长图预览图
     */
    private void loadPreview(PageHolder holder, int position) {
        String path = paths.get(position);
        holder.photoView.setTag(path);
        // Each request times out after 30000 ms.
        Glide.with(context).asBitmap().load(path).timeout(30000).into(new CustomTarget<Bitmap>() {
            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                // On failure the retry image appears; the mask keeps the visibility onLoadStarted
                // gave it.
                holder.imageView.setVisibility(View.VISIBLE);
                holder.description.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadStarted(@Nullable Drawable placeholder) {
                holder.imageView.setVisibility(View.GONE);
                holder.description.setVisibility(View.GONE);
                holder.mask.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.progressBar.setTop(100);
            }

            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                // Utils.getMaxLoader gives the size limit, and the bitmap is used directly only
                // when both sides are strictly below it. If the limit were 4096, a 4000x3000 image
                // would be shown as a bitmap, while a 1080x5000 one would be requested again as a
                // file.
                int max = Utils.getMaxLoader();
                if (resource != null && resource.getWidth() < max && resource.getHeight() < max) {
                    holder.imageView.setVisibility(View.GONE);
                    holder.description.setVisibility(View.GONE);
                    holder.progressBar.setVisibility(View.GONE);
                    holder.mask.setVisibility(View.GONE);
                    holder.photoView.setBitmapAndFileUri(resource, null);
                } else {
                    // The URI is taken from the downloaded file.
                    Glide.with(context).asFile().load(path).timeout(30000).into(new CustomTarget<File>() {

                        @Override
                        public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                            holder.imageView.setVisibility(View.GONE);
                            holder.description.setVisibility(View.GONE);
                            holder.progressBar.setVisibility(View.GONE);
                            holder.mask.setVisibility(View.GONE);
                            holder.photoView.setBitmapAndFileUri(null, Uri.fromFile(resource));
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {

                        }
                    });
                }
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });

    }

    @Override
    public boolean onLongClick(View v) {
        Object tag = v.getTag();
        // Page roots carry an Integer position and photoView carries a String path; either way the
        // dialog receives a path.
        showSaveDialog(tag instanceof Integer ? paths.get((Integer) tag) : (String) tag);
        // Returns false, so the long press is not reported as consumed.
        return false;
    }

    private void showSaveDialog(final String path) {
        // Only an Activity context can request permissions; any other context opens the dialog
        // with no check.
        if (context instanceof Activity) {
            String[] permissions = new String[] {
                    android.Manifest.permission.READ_EXTERNAL_STORAGE,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
            // When requestPermissions returns false, no dialog is shown, so the user must
            // long-press again once access is granted.
            if (!PermissionCheckUtil.requestPermissions((Activity) context, permissions)) {
                return;
            }
        }

        // The dialog is shown first, and then its window's content is replaced with the
        // picture-action layout.
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.rcm_moment_dialog_select_pictures);
        // The layout's two text rows are relabelled, one as forward and the other as save.
        final TextView forwardView = window.findViewById(R.id.tv_taking_pictures);
        final TextView saveView = window.findViewById(R.id.tv_selecting_albums);
        forwardView.setText(context.getResources().getString(R.string.rc_moment_view_pager_forward));
        saveView.setText(context.getResources().getString(R.string.rc_moment_view_pager_save));
        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The dialog is dismissed before the fetch starts; the toast only reports whether
                // a file was found, and the public-folder copy happens inside loadImage.
                loadImage(path, new FileCallback() {
                    @Override
                    public void onFileReady(File file) {
                        if (file != null && file.exists()) {
                            DeviceUtils2.showToast(context.getApplicationContext(), context.getResources().getString(R.string.rc_moment_save_picture_at));
                        } else {
                            DeviceUtils2.showToast(context.getApplicationContext(), context.getResources().getString(R.string.rc_moment_view_pager_save_media_failure));
                        }
                    }
                });
            }
        });

        forwardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                loadImage(path, new FileCallback() {
                    @Override
                    public void onFileReady(File file) {
                        if (file != null && file.exists()) {
                            // 转发消息
                            try {
                                // Forwarding is handed to the image listener registered on
                                // MomentManager; any exception from it is printed and otherwise
                                // ignored.
                                MomentManager.getInstance().getImageListener().forwardImage(forwardView, Uri.fromFile(file));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // When no file is found, forwarding also shows the save-failure text.
                            DeviceUtils2.showToast(context.getApplicationContext(), context.getResources().getString(R.string.rc_moment_view_pager_save_media_failure));
                        }
                    }
                });
            }
        });

    }

    public interface FileCallback {
        public void onFileReady(File file);
    }

    /**
     * Finds a local file for path and passes it, or null, to callback. Glide's download is tried
     * first. If that yields nothing, network URLs are downloaded, content URIs are resolved to a
     * file path, and anything else yields null.
     */
    private void loadImage(String path, @NonNull FileCallback callback) {
        RLog.d(TAG, "origin image-path: " + path);
        // Runs off the main thread because get() below blocks until Glide's download ends.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                File cacheFile = null;

                try {
                    cacheFile =
                            Glide.with(context)
                                    .downloadOnly()
                                    .load(path)
                                    .submit()
                                    .get();
                } catch (ExecutionException exception) {
                    exception.printStackTrace();
                } catch (InterruptedException exception) {
                    exception.printStackTrace();
                }
                // On this branch the callback runs on the background thread, while the download
                // branch below calls back through onSuccessOnUiThread and onFailOnUiThread.
                if (cacheFile != null && cacheFile.exists()) {
                    RLog.d(TAG, "ImageLoader cache-path: " + cacheFile.getAbsolutePath());
                    // 发出索引变更广播
                    MediaScannerConnection.scanFile(context, new String[] {path}, null, null);
                    KitStorageUtils.saveMediaToPublicDir(context, cacheFile, "image");
                    callback.onFileReady(cacheFile);
                } else {
                    // Name under which downloadFile is given the file; the success branch looks
                    // for it in FileUtils2.getDownloadDir().
                    String fileName = FileUtils2.getFileName(path);
                    if(FileUtils2.isNetworkUrl(path)) {
                        IMomentManager.getInstance().downloadFile(path, fileName, null,
                                new MomentCallback<Boolean>() {
                                    @Override
                                    public void onSuccessOnUiThread(Boolean data) {
                                        // Expected at the download dir plus the same file name;
                                        // the callback's own existence check decides whether this
                                        // counts as success.
                                        File target = new File(FileUtils2.getDownloadDir() + File.separator + fileName);
                                        RLog.d(TAG, "Download cache-path: " + target.getAbsolutePath());
                                        callback.onFileReady(target);
                                    }
                                    @Override
                                    public void onFailOnUiThread(MomentErrorCode errorCode) {
                                        callback.onFileReady(null);
                                    }
                                }, null);
                    } else if(FileUtils2.isContentUri(path)) {
                        // Resolved through the content resolver; the File is passed without an
                        // existence check, leaving that check to the callback.
                        File file = new File(FileUtils2.getPathFromUri(Uri.parse(path), context.getApplicationContext().getContentResolver()));
                        callback.onFileReady(file);
                    } else {
                        callback.onFileReady(null);
                    }
                }
            }
        });

    }



    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes ViewPager treat every page as changed, so notifyDataSetChanged
        // destroys and rebuilds all current pages.
        return POSITION_NONE;
    }


    /**
     * Views of one page, filled in bindPageItem and captured by the Glide callbacks in
     * loadPreview.
     */
    public static class PageHolder {
        ImageView imageView;
        SubsamplingScaleImageView photoView;
        View view, mask;
        TextView description;
        ProgressBar progressBar;
    }

    /**
     * Receives the path of a tapped picture or mask.
     */
    public interface ItemClickListener {
        void onClick(String path);
    }


}
