/*
 * The activity reads the chat message and its FileMessage from the launching intent. It then
 * drives the download button from mFileDownloadInfo.state: tapping opens the file once it is on
 * the device, starts a download otherwise, and does nothing while one runs. Download results
 * arrive through IMCenter callbacks, are wrapped in a DownloadEvent and passed to
 * updateDownloadStatus, which updates the state and relabels the button through
 * refreshDownloadState. Subclasses can reuse mTitleBar and initStatusBar, and can override
 * openInsidePreview.
 */
package cn.rongcloud.rce.kit.ui.file;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.BaseNoActionbarActivity;
import io.rong.imkit.IMCenter;
import io.rong.imkit.event.actionevent.DownloadEvent;
import io.rong.imkit.utils.RouteUtils;
import io.rong.imkit.widget.TitleBar;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.message.FileMessage;

/**
 * The chat's file screen that RceFilePreviewActivity builds on: shows a file message, downloads it and opens it
 * once it is on the device (download state 1 or 6).
 */
public class RceImFilePreviewActivity extends BaseNoActionbarActivity {
    /**
     * These are the values of mFileDownloadInfo.state. The button handling and
     * refreshDownloadState also treat the literal 6 the same as DOWNLOADED.
     */
    protected static final int NOT_DOWNLOAD = 0;
    protected static final int DOWNLOADED = 1;
    protected static final int DOWNLOADING = 2;
    protected static final int DOWNLOAD_ERROR = 3;

    protected Message mMessage;
    protected FileMessage mFileMessage;
    /**
     * Starts with state 0 (NOT_DOWNLOAD) and a null path. It changes only when onCreate finds a
     * local copy or a download finishes.
     */
    protected FileDownloadInfo mFileDownloadInfo = new FileDownloadInfo();
    protected TitleBar mTitleBar;
    private Button downloadButton;

    protected static class FileDownloadInfo {
        public int state;
        public String path;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rc_ac_file_preview);
        mTitleBar = findViewById(R.id.rc_title_bar);
        downloadButton = findViewById(R.id.rc_ac_btn_download_button);
        // Both extras are required. mFileMessage is used at once for the title, and mMessage is
        // what download() hands to IMCenter.
        mMessage = getIntent().getParcelableExtra(RouteUtils.MESSAGE);
        mFileMessage = getIntent().getParcelableExtra(RouteUtils.FILE_MESSAGE);
        mTitleBar.setTitle(mFileMessage.getName());
        ((TextView) findViewById(R.id.rc_ac_tv_file_name)).setText(mFileMessage.getName());
        // A local path means the file is already present, so the button starts as "open" instead
        // of "download".
        if (mFileMessage.getLocalPath() != null) {
            mFileDownloadInfo.state = DOWNLOADED;
            mFileDownloadInfo.path = mFileMessage.getLocalPath().toString();
        }
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFileDownloadInfo.state == DOWNLOADED || mFileDownloadInfo.state == 6) {
                    // Opens mFileMessage's local path. After a successful download,
                    // updateDownloadStatus has already replaced mFileMessage with the downloaded
                    // content.
                    if (!openInsidePreview(mMessage.getUId(), mFileMessage.getLocalPath())) {
                        Toast.makeText(RceImFilePreviewActivity.this, R.string.rc_ac_file_preview_can_not_open_file, Toast.LENGTH_SHORT).show();
                    }
                } else if (mFileDownloadInfo.state != DOWNLOADING) {
                    download();
                }
            }
        });
        refreshDownloadState();
    }

    protected void initStatusBar(@ColorRes int color) {
        getWindow().setStatusBarColor(ContextCompat.getColor(this, color));
    }

    private void download() {
        // Set and shown before the request, so any tap during the download hits the DOWNLOADING
        // guard.
        mFileDownloadInfo.state = DOWNLOADING;
        refreshDownloadState();
        IMCenter.getInstance().downloadMediaMessage(mMessage, new IRongCallback.IDownloadMediaMessageCallback() {
            @Override
            public void onSuccess(Message message) {
                updateDownloadStatus(new DownloadEvent(DownloadEvent.SUCCESS, message));
            }

            // Progress is ignored, so the label stays the same until success, error or cancel.
            @Override
            public void onProgress(Message message, int progress) {
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode code) {
                updateDownloadStatus(new DownloadEvent(DownloadEvent.ERROR, message));
            }

            @Override
            public void onCanceled(Message message) {
                updateDownloadStatus(new DownloadEvent(DownloadEvent.CANCEL, message));
            }
        });
    }

    /** Opens the downloaded file with an app of the system; true when one takes it. */
    protected boolean openInsidePreview(String messageId, Uri filePath) {
        // FLAG_GRANT_READ_URI_PERMISSION lets the receiving app read a content Uri that belongs to
        // this app.
        Intent intent = new Intent(Intent.ACTION_VIEW).setData(filePath).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Checked first because startActivity throws ActivityNotFoundException when no installed
        // app handles the Intent. In that case the method returns false, and the caller shows a
        // toast.
        if (intent.resolveActivity(getPackageManager()) == null) {
            return false;
        }
        startActivity(intent);
        return true;
    }

    protected void refreshDownloadState() {
        switch (mFileDownloadInfo.state) {
            case DOWNLOADED:
            case 6:
                downloadButton.setText(R.string.rce_open_file);
                break;
            case DOWNLOADING:
                downloadButton.setText(R.string.rc_ac_file_preview_begin_download);
                break;
            case DOWNLOAD_ERROR:
                downloadButton.setText(R.string.rc_ac_file_preview_download_resume);
                // The error toast goes with the resume label, so the user sees why the button
                // changed.
                Toast.makeText(this, R.string.rc_ac_file_preview_download_error, Toast.LENGTH_SHORT).show();
                break;
            default:
                downloadButton.setText(R.string.rc_ac_file_preview_begin_download);
        }
    }

    public void updateDownloadStatus(DownloadEvent event) {
        // On success, the downloaded content replaces mFileMessage and its local path is recorded.
        // A cancel returns to NOT_DOWNLOAD, with the begin label and no toast. Any other event
        // becomes DOWNLOAD_ERROR.
        if (event.getEvent() == DownloadEvent.SUCCESS) {
            mFileMessage = (FileMessage) event.getMessage().getContent();
            mFileDownloadInfo.path = mFileMessage.getLocalPath().toString();
            mFileDownloadInfo.state = DOWNLOADED;
        } else {
            mFileDownloadInfo.state = event.getEvent() == DownloadEvent.CANCEL ? NOT_DOWNLOAD : DOWNLOAD_ERROR;
        }
        refreshDownloadState();
    }
}
