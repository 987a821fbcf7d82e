/*
 * Extends the IM file preview screen for a favorites item. Supported document types go to
 * PreviewOpenDocumentActivity, the download button is relabelled, and a menu offers forwarding or
 * removing the favorite. onCreate reads the "item_data" parcel and styles the title bar. It shows
 * the right "more" icon only when the SHOW_LEFT_MENU extra is true, and that icon opens
 * showDialog. openInsidePreview routes a file to the document screen only when its extension is
 * supported and the helper is ready; otherwise the parent handles it. updateDownloadStatus
 * intercepts successful downloads for the shown message: it copies the local path into
 * mFileMessage and mFileDownloadInfo, sets state 6 and calls refreshDownloadState, while other
 * events go to the parent.
 */
package cn.rongcloud.rce.kit.ui.file;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import cn.rongcloud.common.util.FileUtil;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.favorites.FavoritesEvent;
import cn.rongcloud.rce.kit.ui.favorites.UIFavoritesInfo;
import cn.rongcloud.rce.kit.ui.forward.ForwardActivity;
import cn.rongcloud.rce.kit.ui.forward.ForwardConst;
import cn.rongcloud.rce.kit.ui.util.Const;
import cn.rongcloud.rce.lib.BooleanResultCallback;
import cn.rongcloud.rce.lib.FavoritesTask;
import cn.rongcloud.rce.lib.reference.RceReferenceMessage;

import io.rong.imkit.event.actionevent.DownloadEvent;
import io.rong.imkit.widget.TitleBar;
import io.rong.imkit.widget.dialog.OptionsPopupDialog;
import io.rong.message.FileMessage;
import io.rong.message.ReferenceMessage;

import org.greenrobot.eventbus.EventBus;

public class RceFilePreviewActivity extends RceImFilePreviewActivity {
    /**
     * Filled from the "item_data" extra; showDialog reads its message for forwarding and its
     * favorite uid for deletion.
     */
    private UIFavoritesInfo uiFavoritesInfo;

    private void initData(){
        uiFavoritesInfo = getIntent().getParcelableExtra("item_data");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar(R.color.color_black);
        initData();
        // Despite its key name, this flag controls the visibility of the right-hand "more" icon.
        boolean showLeftMenu = getIntent().getBooleanExtra(Const.SHOW_LEFT_MENU, false);
        Drawable d = ContextCompat.getDrawable(this, R.drawable.rce_ic_nav_back);
        mTitleBar.getLeftView().setVisibility(View.VISIBLE);
        mTitleBar.getLeftView().setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);

        Drawable drawable_more = ContextCompat.getDrawable(this, R.drawable.rce_ic_nav_option_more);
        mTitleBar.getRightView().setCompoundDrawablesWithIntrinsicBounds(null, null, drawable_more, null);
        mTitleBar.getRightView().setVisibility(showLeftMenu ? View.VISIBLE : View.GONE);
        mTitleBar.getRightView().setTextColor(ContextCompat.getColor(this, android.R.color.white));
        mTitleBar.setOnRightIconClickListener(new TitleBar.OnRightIconClickListener() {
            @Override
            public void onRightIconClick(View v) {
                showDialog();
            }
        });

        initTbs();
    }

    private void initTbs() {
    }

    @Override
    protected boolean openInsidePreview(String messageId, Uri filePath) {
        // The extension comes from the Uri's string form. A path whose type is listed in
        // SUPPORT_TYPES still falls through to super while isInitFinished is false.
        String fileType = PreviewDocumentHelper.getExtension(filePath.toString());
        if ((PreviewDocumentHelper.SUPPORT_TYPES.contains(fileType)) && PreviewDocumentHelper.isInitFinished(this)) {
            processTBSFile(messageId, filePath);
            return true;
        }

        return super.openInsidePreview(messageId, filePath);
    }

    private void processTBSFile(String messageId, Uri filePath) {
        // PreviewOpenDocumentActivity wraps the string in a File, so the Uri is converted to a
        // filesystem path first.
        String path = FileUtil.getRealPathFromUri(this, filePath);

        Intent intent = new Intent(RceFilePreviewActivity.this, PreviewOpenDocumentActivity.class);
        intent.putExtra("file_path", path);
        // The messageId is sent as "file_name", so the opened screen uses this value as its action
        // bar title.
        intent.putExtra("file_name", messageId);
        // Always true here, so the opened screen's menu includes the process-creation entry.
        intent.putExtra("is_process", true);
        startActivity(intent);
    }

    @Override
    protected void refreshDownloadState() {
        super.refreshDownloadState();
        int currentStatus = mFileDownloadInfo.state;
        // The relabel runs after super has set its own text, so it overrides it. It applies both
        // to DOWNLOADED and to the state 6 set by updateDownloadStatus, and it checks
        // mFileMessage.getType() rather than the path's extension.
        if (currentStatus == DOWNLOADED
                || currentStatus == 6) {
            if (PreviewDocumentHelper.SUPPORT_TYPES.contains(mFileMessage.getType())) {
                // The button belongs to the IM kit layout, so it is found by resource name at
                // runtime rather than by a compiled id.
                Button btnDownload = (Button) findViewById(getResources().getIdentifier("rc_ac_btn_download_button", "id", getPackageName()));
                btnDownload.setText(R.string.rce_open_file);
            }
        }
    }

    public void showDialog() {
        OptionsPopupDialog.newInstance(this, new String[]{getResources().getString(R.string.rce_transfer_picture), getResources().getString(R.string.rce_remove)}).setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
            @Override
            public void onOptionsItemClicked(int which) {
                // Index 0 forwards the favorite's message and index 1 deletes the favorite,
                // matching the order of the two labels.
                if (which == 0) {
                    Intent intent = new Intent(RceFilePreviewActivity.this, ForwardActivity.class);
                    intent.putExtra(ForwardConst.SINGLE_FORWARD, true);
                    intent.putExtra(ForwardConst.FORWARD_MESSAGE, uiFavoritesInfo.getMessage());
                    startActivity(intent);
                } else if (which == 1) {
                    // Only the success callback is handled: it toasts, posts a delete event
                    // carrying the uid so other screens can drop the entry, then finishes.
                    FavoritesTask.getInstance().deleteSingleFavorite(uiFavoritesInfo.getFavoritesInfo().getUid(), new BooleanResultCallback() {
                        @Override
                        public void onTrueOnUiThread() {
                            Toast.makeText(RceFilePreviewActivity.this,R.string.rce_delete_success,Toast.LENGTH_SHORT).show();
                            EventBus.getDefault().post(new FavoritesEvent.FavoritesSingleDeleteEvent(uiFavoritesInfo.getFavoritesInfo().getUid()));
                            finish();
                        }
                    });
                }
            }
        }).show();
    }

    @Override
    public void updateDownloadStatus(DownloadEvent event) {
        Log.e("RceFilePreviewActivity", "updateDownloadStatus: " + event.getEvent());
        // Events for any other message are ignored, including failures.
        if (mMessage.getMessageId() == event.getMessage().getMessageId()) {
            if (event.getEvent() == DownloadEvent.SUCCESS) {
                // When the state is already 5, a success event is dropped without touching the
                // path or the state.
                if (mFileDownloadInfo.state == 5) {
                    return;
                }
                if (event.getMessage() != null && event.getMessage().getContent() != null) {
                    if (event.getMessage().getContent() instanceof FileMessage) {
                        mFileMessage = (FileMessage) event.getMessage().getContent();
                        // The path goes into both mFileMessage and mFileDownloadInfo so that
                        // refreshDownloadState and later opening use the same location. For
                        // reference content, only the local path of the existing mFileMessage is
                        // replaced.
                        mFileMessage.setLocalPath(Uri.parse(mFileMessage.getLocalPath().toString()));
                        mFileDownloadInfo.path = mFileMessage.getLocalPath().toString();
                    } else if (event.getMessage().getContent() instanceof ReferenceMessage) {
                        mFileMessage.setLocalPath(Uri.parse(((ReferenceMessage) event.getMessage().getContent()).getLocalPath().toString()));
                        mFileDownloadInfo.path = ((ReferenceMessage) event.getMessage().getContent()).getLocalPath().toString();
                    } else if (event.getMessage().getContent() instanceof RceReferenceMessage) {
                        mFileMessage.setLocalPath(Uri.parse(((RceReferenceMessage) event.getMessage().getContent()).getLocalPath().toString()));
                        mFileDownloadInfo.path = ((RceReferenceMessage) event.getMessage().getContent()).getLocalPath().toString();
                    }

                    // Set for every non-null content, even when no branch matched.
                    // refreshDownloadState treats 6 like DOWNLOADED when choosing the button
                    // label.
                    mFileDownloadInfo.state = 6;

                    refreshDownloadState();
                }
            } else {
                // Non-success events keep the parent's handling.
                super.updateDownloadStatus(event);
            }
        }
    }
}
