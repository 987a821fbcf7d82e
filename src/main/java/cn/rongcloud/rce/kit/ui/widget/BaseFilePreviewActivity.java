/*
 * Shows a file attachment's icon, name and size, and lets the user download, pause, resume and
 * open it. A subclass supplies a DownloadInfo before super.onCreate runs. initView then builds the
 * views, resolves the local file and derives a download state from two things: whether that file
 * exists, and the JSON temp record kept at the IM library's temp path for the uid.
 * refreshDownloadState renders that state. The single action button's click handler branches on
 * the same state field to start a download after a storage permission check, pause it, resume it,
 * or open the finished file in-app or through a system intent. A helper animates an image from a
 * thumbnail view to the content container's bounds, and Back or a tap collapses it; error toasts
 * are kept so onDestroy can cancel them.
 */
package cn.rongcloud.rce.kit.ui.widget;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.BaseActivity;
import cn.rongcloud.rce.kit.ui.file.PreviewDocumentHelper;
import cn.rongcloud.rce.kit.ui.util.PhotoUtils;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.TaskManager;
import cn.rongcloud.rce.lib.ThemeTask;
import cn.rongcloud.rce.lib.glide.RceGlideManager;

import io.rong.common.FileUtils;
import io.rong.imkit.RongIM;
import io.rong.imkit.utils.FileTypeUtils;
import io.rong.imkit.utils.PermissionCheckUtil;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses must implement getDownloadInfo, which is called before super.onCreate and before any
 * view exists, and onFileNameChanged, which is called when the library renames the target file
 * during a download.
 */
public abstract class BaseFilePreviewActivity extends BaseActivity {

    public final static int ON_SUCCESS_CALLBACK = 100;
    public final static int ON_PROGRESS_CALLBACK = 101;
    public final static int ON_CANCEL_CALLBACK = 102;
    public final static int ON_ERROR_CALLBACK = 103;
    public final static int REQUEST_CODE_PERMISSION = 104;
    private static final String TAG = BaseFilePreviewActivity.class.getSimpleName();
    /**
     * Shows the file-type icon, replaced by a decoded 120-dimen thumbnail when the local file is
     * an image.
     */
    protected ImageView fileImage;
    private TextView fileNameView;
    private TextView fileSizeView;
    /**
     * Local copy of the attachment, built from savePath plus saveFileName (or fileName when
     * saveFileName is null); whether it exists decides between the downloaded and not-downloaded
     * states.
     */
    private File attachFile;
    protected FrameLayout downloadingView;
    protected ProgressBar progressBar;
    /**
     * Set once in onCreate from the subclass; every download, path and size calculation in this
     * class reads it.
     */
    protected DownloadInfo mDownloadInfo;
    /**
     * Holds the current state constant and a 0 to 100 progress value; a fresh instance starts at
     * state 0, which is NOT_DOWNLOAD.
     */
    private FileDownloadInfo mFileDownloadInfo;
    protected Button downloadButton;
    protected FrameLayout downloadButtonContainer;
    private ImageButton cancelDownloadButton;
    private RelativeLayout contentContainer;
    private ImageView expandedImageView;
    private LinearLayout fileContentContainer;
    /**
     * Temp record path for this uid from FileUtils.getTempFilePath; its JSON text is parsed into
     * info to find how far a paused or failed download got.
     */
    private String pausedPath;
    /**
     * Last parsed temp record, or null when the file is empty or unreadable; refreshed before
     * pause and error displays.
     */
    private io.rong.imlib.model.DownloadInfo info = null;
    /**
     * Only toasts created for DOWNLOAD_ERROR are added here, so onDestroy can cancel them.
     */
    private List<Toast> mToasts;
    /**
     * 当前动画
     */
    private Animator currentAnimator;

    /**
     * 当前下载状态未下载过
     */
    public static final int NOT_DOWNLOAD = 0;
    /**
     * 当前下载状态下载完成
     */
    public static final int DOWNLOADED = 1;
    /**
     * 当前下载状态下载中
     */
    public static final int DOWNLOADING = 2;
    /**
     * 当前下载状态文件已删除
     */
    public static final int DELETED = 3;
    /**
     * 当前下载状态下载失败
     */
    public static final int DOWNLOAD_ERROR = 4;
    /**
     * 当前下载状态下载取消
     */
    public static final int DOWNLOAD_CANCEL = 5;
    /**
     * 当前下载状态下载成功
     */
    public static final int DOWNLOAD_SUCCESS = 6;
    /**
     * 当前下载状态下载暂停
     */
    public static final int DOWNLOAD_PAUSE = 7;
    /**
     * Set true only when setAttachInfo finds an existing local file whose name is an image type.
     */
    protected boolean isDownloaded = false;
    /**
     * Byte count shown as downloaded; it comes either from the temp record or from a percentage of
     * the total size.
     */
    private long downloadedFileLength;

    /**
     * Describes one attachment for this screen. fileName is the display name and the name
     * requested from the downloader. saveFileName is the name on disk and is overwritten when the
     * downloader reports a renamed file. savePath is the directory, uid keys both the download and
     * its temp record, and size is the total in bytes.
     */
    public class DownloadInfo {
        public String saveFileName;
        public String fileName;
        public String savePath;
        public String url;
        public String uid;
        public long size;

        public DownloadInfo(String saveFileName, String fileName, String savePath, String url, String uid, long size) {
            this.saveFileName = saveFileName;
            this.fileName = fileName;
            this.savePath = savePath;
            this.url = url;
            this.uid = uid;
            this.size = size;
        }

    }

    /**
     * Puts the screen into the DOWNLOADING state and starts the media download for
     * mDownloadInfo.uid, writing into savePath under fileName.
     */
    private void downloadFile() {
        mFileDownloadInfo.state = DOWNLOADING;
        downloadingView.setVisibility(View.VISIBLE);
        downloadButton.setText(getResources().getString(R.string.rc_cancel));
        // IMTask.IMKitApi forwards the request with the uid, url, fileName and savePath from
        // mDownloadInfo; progress, completion, error and cancel callbacks arrive through the
        // anonymous callback below.
        IMTask.IMKitApi.downloadMediaFile(mDownloadInfo.uid, mDownloadInfo.url, mDownloadInfo.fileName, mDownloadInfo.savePath,
                new IRongCallback.IDownloadMediaFileCallback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onProgress(int progress) {
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {

                    }

                    @Override
                    public void onCanceled() {

                    }

                    @Override
                    public void onFileNameChanged(String changedFileName) {
                        // The subclass hook runs before saveFileName is updated, so inside the
                        // hook mDownloadInfo still holds the previous name while the argument
                        // carries the new one.
                        BaseFilePreviewActivity.this.onFileNameChanged(changedFileName);
                        mDownloadInfo.saveFileName = changedFileName;
                    }
                });
    }

    /**
     * Derives the initial state from the local file and the temp record, then renders it. If the
     * file exists and there is no record, the state is DOWNLOADED. If there is a record that is
     * flagged as downloading, the state is DOWNLOADING while the client still reports the uid as
     * downloading, and DOWNLOAD_PAUSE otherwise. With no local file, any leftover record is
     * deleted and the state is NOT_DOWNLOAD.
     */
    private void getFileDownloadInfo() {
        pausedPath = FileUtils.getTempFilePath(this, mDownloadInfo.uid);
        info = getFileInfo(pausedPath);
        // Requires setAttachInfo to have run first, because attachFile is null until then.
        if (attachFile != null && attachFile.exists()) {
            if (info == null) {
                if (attachFile.exists()) {
                    mFileDownloadInfo.state = DOWNLOADED;
                } else {
                    mFileDownloadInfo.state = DELETED;
                }
            } else { //有临时文件的时候
                if (attachFile.exists()) {
                    // A record whose isDownLoading flag is false leaves the state unchanged, so it
                    // stays at the value it already had, which is NOT_DOWNLOAD on a fresh
                    // FileDownloadInfo.
                    if (info.isDownLoading()) {
                        // The record alone cannot tell a live transfer from one interrupted
                        // earlier, so the client is asked whether this uid is still transferring.
                        if (RongIMClient.getInstance().isFileDownloading(mDownloadInfo.uid)) {
                            mFileDownloadInfo.state = DOWNLOADING;
                        } else {
                            mFileDownloadInfo.state = DOWNLOAD_PAUSE;
                        }
                    }
                } else {
                    FileUtils.removeFile(pausedPath);
                    mFileDownloadInfo.state = DELETED;
                }
            }
        } else {
            // Removing the stale temp record means a later download starts from nothing rather
            // than resuming against a file that no longer exists.
            if (info != null && !TextUtils.isEmpty(pausedPath)) {
                FileUtils.removeFile(pausedPath);
            }
            mFileDownloadInfo.state = NOT_DOWNLOAD;
        }
        refreshDownloadState();
    }

    /**
     * Called from onCreate before super.onCreate and before setContentView, so implementations
     * must not touch this activity's views.
     */
    @NonNull
    protected abstract DownloadInfo getDownloadInfo();

    /**
     * The order of steps matters. The layout must be set before any findViewById. mToasts must
     * exist before refreshDownloadState can add to it. setAttachInfo must build attachFile before
     * getFileDownloadInfo tests it, and listeners are attached last, once the state is known.
     */
    private void initView() {
        setContentView(R.layout.rce_activity_base_file_preview);
        mToasts = new ArrayList<>();
        fileImage = (ImageView) findViewById(R.id.rce_ac_iv_file_type_image);
        fileNameView = (TextView) findViewById(R.id.rce_ac_tv_file_name);
        fileSizeView = (TextView) findViewById(R.id.rce_ac_tv_file_size);
        downloadingView = (FrameLayout) findViewById(R.id.rce_ac_fl_download_progress);
        progressBar = (ProgressBar) findViewById(R.id.rce_ac_pb_download_progress);
        cancelDownloadButton = findViewById(R.id.rce_ac_ib_cancel_download_progress);
        downloadButton = (Button) findViewById(R.id.rce_ac_btn_download_button);
        downloadButtonContainer = (FrameLayout) findViewById(R.id.fl_button_container);
        // Shows the placeholder drawable until setAttachInfo loads the icon for the actual file
        // type.
        RceGlideManager.getInstance().loadPortrait(null, fileImage, R.drawable.rce_preview_no_image_holder);
        contentContainer = (RelativeLayout) findViewById(R.id.ll_content_container);
        expandedImageView = findViewById(R.id.iv_expanded_image);
        fileContentContainer = findViewById(R.id.rce_ac_ll_download_file_detail_info);
        // The cancel icon starts hidden; the cancel flow shown in this class runs through
        // downloadButton while the state is DOWNLOADING.
        cancelDownloadButton.setVisibility(View.GONE);
        setAttachInfo();
        getFileDownloadInfo();
        setListener();
    }

    /**
     * Tries PreviewDocumentHelper first, which renders supported documents inside
     * rce_file_preview_container and returns true on success. Otherwise it asks FileTypeUtils for
     * a viewer intent for the file name and path. If no intent is found, or starting the activity
     * throws, it shows the can-not-open toast.
     */
    protected void openFile(String docName, String docPath) {
        if (PreviewDocumentHelper.openDocument(docPath, this, R.id.rce_file_preview_container)) {
            return;
        }
        Intent intent = FileTypeUtils.getOpenFileIntent(this, docName, docPath);
        if (intent != null) {
            try {
                // Grants the receiving app read access to the URI carried by the intent, which it
                // would otherwise lack.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(this, getString(R.string.rc_ac_file_preview_can_not_open_file), Toast.LENGTH_SHORT).show();
            }
        } else {
            try {
                Toast.makeText(this, getString(R.string.rc_ac_file_preview_can_not_open_file), Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                Toast.makeText(this, getString(R.string.rc_ac_file_preview_can_not_open_file), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Renders mFileDownloadInfo.state onto the progress view, size label and button text; it
     * changes no state except the progress, info and toast list in the error and pause branches.
     */
    private void refreshDownloadState() {
        switch (mFileDownloadInfo.state) {
            case NOT_DOWNLOAD:
                downloadButton.setText(getString(R.string.rc_ac_file_preview_begin_download));
                break;
            case DOWNLOADED:
                downloadButton.setText(getString(R.string.rc_ac_file_download_open_file_btn));
                break;
            case DOWNLOADING:
                downloadingView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(mFileDownloadInfo.progress);
                // Converts the percentage into bytes and rounds to the nearest byte. For example,
                // size 999 at progress 50 gives 999 * 0.5 + 0.5 = 500.0, which becomes 500.
                downloadedFileLength = (long) (mDownloadInfo.size * (mFileDownloadInfo.progress / 100.0) + 0.5);
                fileSizeView.setText(getString(R.string.rc_ac_file_download_progress_tv,
                        FileTypeUtils.formatFileSize(downloadedFileLength),
                        FileTypeUtils.formatFileSize(mDownloadInfo.size)));
                downloadButton.setText(getString(R.string.rc_cancel));
                break;
            case DELETED:
                fileSizeView.setText(FileTypeUtils.formatFileSize(mDownloadInfo.size));
                downloadButton.setText(getString(R.string.rc_ac_file_preview_begin_download));
                break;
            case DOWNLOAD_ERROR:
                downloadingView.setVisibility(View.VISIBLE);
                info = getFileInfo(pausedPath);
                if (info != null) {
                    // Recomputes the percentage from the temp record with long integer division,
                    // which truncates. For example, 300 of 800 bytes gives 30000 / 800 = 37.
                    mFileDownloadInfo.progress = (int) (100 * info.currentFileLength() / info.getLength());
                }
                progressBar.setProgress(mFileDownloadInfo.progress);
                long downPercent = (long) (mDownloadInfo.size * (mFileDownloadInfo.progress / 100.0) + 0.5);
                fileSizeView.setText(getString(R.string.rc_ac_file_download_progress_pause, FileTypeUtils.formatFileSize(downPercent), FileTypeUtils.formatFileSize(mDownloadInfo.size)));
                downloadButton.setText(getString(R.string.rc_ac_file_preview_download_resume));
                // The toast is created even when it is not shown and is kept in mToasts so
                // onDestroy can cancel it if it is still on screen.
                Toast toast = Toast.makeText(this, getString(R.string.rc_ac_file_preview_download_error), Toast.LENGTH_SHORT);
                if (mFileDownloadInfo.state != DOWNLOAD_CANCEL) {
                    toast.show();
                }
                mToasts.add(toast);
                break;
            case DOWNLOAD_CANCEL:
                downloadingView.setVisibility(View.GONE);
                progressBar.setProgress(0);
                downloadButton.setVisibility(View.VISIBLE);
                downloadButton.setText(getString(R.string.rc_ac_file_preview_begin_download));
                fileSizeView.setText(FileTypeUtils.formatFileSize(mDownloadInfo.size));
                Toast.makeText(this, getString(R.string.rc_ac_file_preview_download_cancel), Toast.LENGTH_SHORT).show();
                break;
            case DOWNLOAD_SUCCESS:
                downloadingView.setVisibility(View.GONE);
                downloadButton.setVisibility(View.VISIBLE);
                downloadButton.setText(getString(R.string.rc_ac_file_download_open_file_btn));
                fileSizeView.setText(FileTypeUtils.formatFileSize(mDownloadInfo.size));
                break;
            // Prefers the byte count from the temp record; without a record it falls back to the
            // rounded size-times-percentage estimate used for DOWNLOADING.
            case DOWNLOAD_PAUSE:
                downloadingView.setVisibility(View.VISIBLE);
                long downloadedLength;
                if (info != null) {
                    mFileDownloadInfo.progress = (int) (100 * info.currentFileLength() / info.getLength());
                    downloadedLength = info.currentFileLength();
                } else {
                    downloadedLength = (long) (mDownloadInfo.size * (mFileDownloadInfo.progress / 100.0) + 0.5);
                }
                progressBar.setProgress(mFileDownloadInfo.progress);
                fileSizeView.setText(getString(R.string.rc_ac_file_download_progress_pause, FileTypeUtils.formatFileSize(downloadedLength),
                        FileTypeUtils.formatFileSize(mDownloadInfo.size)));
                downloadButton.setText(getString(R.string.rc_ac_file_preview_download_resume));
                break;
        }

    }

    /**
     * Fills the name, size and type icon from mDownloadInfo and builds attachFile. For an image
     * that already exists locally, it also decodes a rotated 120-dimen thumbnail and sets
     * isDownloaded.
     */
    private void setAttachInfo() {
        pausedPath = FileUtils.getTempFilePath(this, mDownloadInfo.uid);
        // The icon is chosen from saveFileName, the name on disk, while the label shows fileName.
        RceGlideManager.getInstance().loadPortrait(null, fileImage, cn.rongcloud.rce.kit.ui.util.FileUtils.getLargeIconByFileType(mDownloadInfo.saveFileName));
        fileNameView.setText(mDownloadInfo.fileName);
        fileSizeView.setText(cn.rongcloud.rce.kit.ui.util.FileUtils.formatFileSize(mDownloadInfo.size));
        try {
            // When saveFileName is null, fileName is used as the on-disk name, which matches the
            // name the download is requested under.
            attachFile = new File(mDownloadInfo.savePath, mDownloadInfo.saveFileName == null ? mDownloadInfo.fileName : mDownloadInfo.saveFileName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (attachFile != null && attachFile.exists()) {
            // Sets the open label early; getFileDownloadInfo then runs refreshDownloadState, which
            // sets the final button text.
            downloadButton.setText(getString(R.string.rce_file_preview_open_file));
            if (cn.rongcloud.rce.kit.ui.util.FileUtils.isImageFile(mDownloadInfo.saveFileName)) {
                isDownloaded = true;
                Uri uri = Uri.parse("file://" + attachFile.getAbsolutePath());
                Bitmap bitmap = PhotoUtils.getRotateBitmap(uri, this, (int) getResources().getDimension(R.dimen.rce_dimen_size_120), (int) getResources().getDimension(R.dimen.rce_dimen_size_120));
                if (bitmap != null) {
                    fileImage.setImageBitmap(bitmap);
                }
            }
        }
    }

    /**
     * Attaches the button handlers; each reads the state at click time, so the state must be kept
     * current by the other methods.
     */
    private void setListener() {
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onClick(View v) {
                // NOT_DOWNLOAD, DELETED, DOWNLOAD_ERROR and DOWNLOAD_CANCEL all start a fresh
                // download through the permission check. DOWNLOADING pauses, the two finished
                // states open the file, and DOWNLOAD_PAUSE resumes.
                switch (mFileDownloadInfo.state) {
                    case NOT_DOWNLOAD:
                    case DELETED:
                    case DOWNLOAD_ERROR:
                    case DOWNLOAD_CANCEL:
                        startToDownload();
                        break;
                    case DOWNLOADING:
                        // The state is switched before the pause call, so a repeat click goes to
                        // the resume branch.
                        mFileDownloadInfo.state = DOWNLOAD_PAUSE;
                        IMTask.IMLibApi.pauseDownloadMediaFile(mDownloadInfo.uid, null);
                        downloadButton.setText(getResources().getString(R.string.rc_ac_file_preview_download_resume));
                        // Re-reads the temp record so the paused label shows the bytes actually
                        // written, and falls back to the percentage estimate when no record can be
                        // read.
                        info = getFileInfo(pausedPath);
                        if (info != null) {
                            downloadedFileLength = info.currentFileLength();
                        } else {
                            downloadedFileLength = (long) (mDownloadInfo.size * (mFileDownloadInfo.progress / 100.0) + 0.5);
                        }
                        fileSizeView.setText(getString(R.string.rc_ac_file_download_progress_pause, FileTypeUtils.formatFileSize(downloadedFileLength),
                                FileTypeUtils.formatFileSize(mDownloadInfo.size)));
                        break;
                    case DOWNLOAD_SUCCESS:
                    case DOWNLOADED:
                        if (attachFile != null) {
                            openFile(mDownloadInfo.fileName, attachFile.getAbsolutePath());
                        }
                        break;
                    case DOWNLOAD_PAUSE:
                        // A resume is refused while the connection status is NETWORK_UNAVAILABLE;
                        // the state stays DOWNLOAD_PAUSE, so the user can try again.
                        if (RongIM.getInstance().getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.NETWORK_UNAVAILABLE) {
                            Toast.makeText(BaseFilePreviewActivity.this, getString(R.string.rc_notice_network_unavailable), Toast.LENGTH_SHORT).show();
                            break;
                        }
                        mFileDownloadInfo.state = DOWNLOADING;
                        // downloadFile also sets DOWNLOADING and the cancel label itself, and does
                        // so without going through startToDownload's permission check.
                        downloadFile();
                        downloadButton.setText(getResources().getString(R.string.rc_cancel));
                        break;
                }
            }
        });
        cancelDownloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancels any ThemeTask request for this url and then deletes savePath plus
                // fileName. The views are reset only when File.delete returns true.
                ThemeTask.getInstance().cancelRequest(mDownloadInfo.url);
                File file = new File(mDownloadInfo.savePath, mDownloadInfo.fileName);
                if (file.delete()) {
                    progressBar.setProgress(0);
                    downloadButton.setVisibility(View.VISIBLE);
                    downloadButtonContainer.setVisibility(View.VISIBLE);
                    downloadingView.setVisibility(View.GONE);
                    downloadButton.setText(getString(R.string.rce_file_preview_download_btn));
                }
            }
        });
    }

    /**
     * Starts downloading only when WRITE_EXTERNAL_STORAGE is already granted; otherwise it asks
     * for the permission under REQUEST_CODE_PERMISSION and starts nothing in this call.
     */
    private void startToDownload() {
        String permissions[] = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (PermissionCheckUtil.checkPermissions(this, permissions)) {
            downloadFile();
        } else {
            PermissionCheckUtil.requestPermissions(this, permissions, REQUEST_CODE_PERMISSION);
        }
    }

    /**
     * Returns null when the path cannot be read, when its text is empty, or when reading throws;
     * the exception is printed rather than passed on.
     */
    private static io.rong.imlib.model.DownloadInfo getFileInfo(String path) {
        io.rong.imlib.model.DownloadInfo result = null;
        try {
            String jsonString = FileUtils.getStringFromFile(path);
            if (!TextUtils.isEmpty(jsonString)) {
                result = getFileInfoFromJsonString(jsonString);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Builds a library DownloadInfo from the keys filePath, url, length and isDownLoading, using
     * the opt getters so that missing keys become empty, 0 or false. Malformed JSON still returns
     * a non-null, unfilled object.
     */
    private static io.rong.imlib.model.DownloadInfo getFileInfoFromJsonString(String jsonString) {
        io.rong.imlib.model.DownloadInfo info = new io.rong.imlib.model.DownloadInfo();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            info.setFilePath(jsonObject.optString("filePath"));
            info.setUrl(jsonObject.optString("url"));
            info.setLength(jsonObject.optLong("length"));
            info.setDownLoading(jsonObject.optBoolean("isDownLoading", false));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * Expands expandedImageView from the on-screen bounds of ivAttach to the content container.
     * The full-screen-sized bitmap is decoded on the background handler, and then the 200 ms
     * decelerating move-and-scale animation is built on the UI handler.
     */
    private void zoomImageFromThumb(final ImageView ivAttach, final ImageView expandedImageView) {

        // 如果动画已经在播放，取消
        if (currentAnimator != null) {
            // Cancelling triggers onAnimationCancel, which clears currentAnimator before a new
            // animation is stored.
            currentAnimator.cancel();
        }

        // Decoding a bitmap at screen size is kept off the UI thread; every view change happens in
        // the UI-handler runnable inside it.
        TaskManager.getInstance().getBackgroundHandler().post(new Runnable() {
            @Override
            public void run() {
                File file = new File(mDownloadInfo.savePath, mDownloadInfo.fileName);
                WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                int mWidth = wm.getDefaultDisplay().getWidth();
                int mHight = wm.getDefaultDisplay().getHeight();

                final Bitmap bitmap = PhotoUtils.getRotateBitmap(Uri.parse(file.getAbsolutePath()),
                        BaseFilePreviewActivity.this, mWidth, mHight);

                TaskManager.getInstance().getUiHandler().post(new Runnable() {
                    @Override
                    public void run() {

                        expandedImageView.setImageBitmap(bitmap);

                        // 计算最开始和最终的边界值，我们将以下列方式动画处理这些属性（x、y、宽、高）：
                        final Rect startBounds = new Rect();
                        final Rect finalBounds = new Rect();
                        final Point globalOffset = new Point();

                        // 起始边界取缩略图的可见区域，最终边界取内容容器的可见区域，
                        // 两者都换算到容器的坐标系中。
                        ivAttach.getGlobalVisibleRect(startBounds);
                        // globalOffset receives the container's screen origin, and subtracting it
                        // moves both rectangles into the container's own coordinates, which is
                        // where View.X and View.Y are measured.
                        contentContainer.getGlobalVisibleRect(finalBounds, globalOffset);
                        startBounds.offset(-globalOffset.x, -globalOffset.y);
                        finalBounds.offset(-globalOffset.x, -globalOffset.y);

                        float startScale;
                        // 使起始边界与最终边界保持相同的宽高比：
                        // 最终区域更宽时按高度计算缩放并横向扩展起始边界，
                        // 否则按宽度计算缩放并纵向扩展起始边界。
                        if ((float) finalBounds.width() / finalBounds.height()
                                > (float) startBounds.width() / startBounds.height()) {
                            // Rect fields are ints, so the float deltas are truncated when
                            // subtracted and added. For example, with start 200x200 and final
                            // 1080x1920, the final area is not wider, so the else branch applies:
                            // startScale = 200/1080 ≈ 0.185, startHeight ≈ 355.6 and deltaHeight ≈
                            // 77.8, which pushes top up and bottom down by 77.
                            startScale = (float) startBounds.height() / finalBounds.height();
                            float startWidth = startScale * finalBounds.width();
                            float deltaWidth = (startWidth - startBounds.width()) / 2;
                            startBounds.left -= deltaWidth;
                            startBounds.right += deltaWidth;
                        } else {
                            startScale = (float) startBounds.width() / finalBounds.width();
                            float startHeight = startScale * finalBounds.height();
                            float deltaHeight = (startHeight - startBounds.height()) / 2;
                            startBounds.top -= deltaHeight;
                            startBounds.bottom += deltaHeight;
                        }

                        // 隐藏下载相关的视图，并显示放大的图片。
                        downloadingView.setAlpha(0f);
                        downloadButton.setAlpha(0f);
                        fileContentContainer.setAlpha(0f);
                        expandedImageView.setVisibility(View.VISIBLE);

                        // 缩放基点设为放大视图的左上角。
                        expandedImageView.setPivotX(0f);
                        expandedImageView.setPivotY(0f);

                        // 同时对位置 (X, Y) 和缩放 (SCALE_X, SCALE_Y) 做动画，
                        // 动画结束或取消时清空 currentAnimator。
                        AnimatorSet animatorSet = new AnimatorSet();
                        animatorSet
                                .play(ObjectAnimator.ofFloat(expandedImageView, View.X, startBounds.left,
                                        finalBounds.left))
                                .with(ObjectAnimator.ofFloat(expandedImageView, View.Y, startBounds.top, finalBounds.top))
                                .with(ObjectAnimator.ofFloat(expandedImageView, View.SCALE_X, startScale, 1f))
                                .with(ObjectAnimator.ofFloat(expandedImageView, View.SCALE_Y, startScale, 1f));
                        animatorSet.setDuration(200);
                        animatorSet.setInterpolator(new DecelerateInterpolator());
                        animatorSet.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                currentAnimator = null;
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                                currentAnimator = null;
                            }
                        });
                        animatorSet.start();
                        // Stored after start so a later call can cancel a running animation; the
                        // listener sets it back to null when the animation ends.
                        currentAnimator = animatorSet;

                        // A tap collapses the view at once, with no reverse animation, restoring
                        // the alpha values that were set before the expand.
                        expandedImageView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                downloadingView.setAlpha(1f);
                                downloadButton.setAlpha(1f);
                                fileContentContainer.setAlpha(1f);
                                expandedImageView.setVisibility(View.GONE);
                            }
                        });
                    }
                });
            }
        });

    }


    /**
     * Receives the new on-disk name reported by the downloader before mDownloadInfo.saveFileName
     * is overwritten.
     */
    protected abstract void onFileNameChanged(String changedFileName);

    /**
     * Mutable state shared by the state checks, the renderer and the click handler; progress is a
     * percentage from 0 to 100.
     */
    private class FileDownloadInfo {
        public int state;
        public int progress;
        public String path;
    }

    /**
     * While the expanded image is showing, Back collapses it and restores the hidden views instead
     * of leaving the activity.
     */
    @Override
    public void onBackPressed() {
        if (expandedImageView != null && expandedImageView.getVisibility() == View.VISIBLE) {
            downloadingView.setAlpha(1f);
            downloadButton.setAlpha(1f);
            fileContentContainer.setAlpha(1f);
            expandedImageView.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // getDownloadInfo runs before super.onCreate, and mFileDownloadInfo is created before
        // initView, because both are read while initView derives and renders the state.
        mDownloadInfo = getDownloadInfo();
        super.onCreate(savedInstanceState);
        mFileDownloadInfo = new FileDownloadInfo();
        initView();
    }

    @Override
    protected void onDestroy() {
        try {
            // mToasts is created in initView; if onCreate failed before that point, the loop's
            // exception is caught and printed so super.onDestroy still runs.
            for (Toast toast : mToasts) {
                toast.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
