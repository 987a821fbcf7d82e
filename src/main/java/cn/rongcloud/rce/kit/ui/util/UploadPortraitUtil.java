/*
 * Lets a user pick a new portrait by camera or gallery and then uploads it. showPhotoDialog opens
 * a bottom menu whose buttons hand the Activity to PhotoUtils. PhotoUtils later reports a
 * thumbnail and a large Uri through the listener built in the constructor. The large file is
 * uploaded first and, only once that succeeds, the thumbnail. The registered
 * onUploadPortraitListener then gets both remote URIs or an error code. The context must be an
 * Activity, since both menu buttons cast it.
 */
package cn.rongcloud.rce.kit.ui.util;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import cn.rongcloud.rce.kit.ui.widget.BottomMenuDialog;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.ThemeTask;

import java.io.File;

public class UploadPortraitUtil {
    private PhotoUtils photoUtils;
    /**
     * Null until setUploadPortraitListener is called. Every callback checks it, so results that
     * arrive before that are dropped.
     */
    private onUploadPortraitListener uploadPortraitListener;
    private Context context;
    private BottomMenuDialog dialog;

    /**
     * 头像上传结果回调
     */
    public interface onUploadPortraitListener {
         void onUploadSuccess(String thumbPortraitUri, String largePortraitUri);
         void onUploadFailed(RceErrorCode error);
    }

    public UploadPortraitUtil(Context context) {
        this.context = context;
        // PhotoUtils is created here, so getPhotoUtils and the Uri accessors never see null after
        // construction.
        setPortraitChangeListener();
    }

    private void setPortraitChangeListener() {
        photoUtils = new PhotoUtils(new PhotoUtils.OnPhotoResultListener() {
            @Override
            public void onPhotoResult(final Uri thumbUrl, final Uri largeUrl) {
                // A missing or path-less large image reports ARGUMENT_ERROR instead of uploading.
                // The thumbnail is not looked at in that case.
                if (largeUrl != null && !TextUtils.isEmpty(largeUrl.getPath())) {
                    File file = new File(largeUrl.getPath());
                    ThemeTask.getInstance().uploadFile(file, new SimpleResultCallback<String>() {
                        @Override
                        public void onSuccessOnUiThread(final String largePortraitUri) {
                            // The thumbnail is optional. Without one the listener still gets
                            // success, with an empty thumbnail string.
                            if (thumbUrl != null && !TextUtils.isEmpty(thumbUrl.getPath())) {
                                File file = new File(thumbUrl.getPath());
                                try {
                                    ThemeTask.getInstance().uploadFile(file, new SimpleResultCallback<String>() {
                                        @Override
                                        public void onFailOnUiThread(RceErrorCode error) {
                                            if (uploadPortraitListener != null) {
                                                uploadPortraitListener.onUploadSuccess("", largePortraitUri);
                                            }
                                            photoUtils.clearCropFile(thumbUrl);
                                        }

                                        @Override
                                        public void onSuccessOnUiThread(String thumbPortraitUri) {
                                            if (uploadPortraitListener != null) {
                                                uploadPortraitListener.onUploadSuccess(thumbPortraitUri, largePortraitUri);
                                            }
                                            photoUtils.clearCropFile(thumbUrl);
                                        }
                                    });
                                } catch (IllegalArgumentException e) {
                                    Log.e("ThemeTask uploadFile", "IllegalArgumentException", e);
                                }
                            } else {
                                if (uploadPortraitListener != null) {
                                    uploadPortraitListener.onUploadSuccess("", largePortraitUri);
                                }
                            }
                            // Runs as soon as the thumbnail upload has been started, without
                            // waiting for that second upload to finish.
                            photoUtils.clearCropFile(largeUrl);
                        }

                        @Override
                        public void onFailOnUiThread(RceErrorCode error) {
                            super.onFailOnUiThread(error);
                            if (uploadPortraitListener != null) {
                                uploadPortraitListener.onUploadFailed(error);
                            }
                            // On failure both crop files are passed to clearCropFile, not just the
                            // large one.
                            photoUtils.clearCropFile(largeUrl);
                            photoUtils.clearCropFile(thumbUrl);
                        }
                    });
                } else {
                    if (uploadPortraitListener != null) {
                        uploadPortraitListener.onUploadFailed(RceErrorCode.ARGUMENT_ERROR);
                    }
                }
            }

            @Override
            public void onPhotoCancel() {

            }
        });
    }

    public PhotoUtils getPhotoUtils() {
        return photoUtils;
    }

    public Uri getUploadFileUri() {
        // Delegates to PhotoUtils; this class keeps no Uri of its own.
        return getPhotoUtils().getUploadFileUri();
    }

    public void setUploadFileUri(Uri uploadFileUri) {
        getPhotoUtils().setUploadFileUri(uploadFileUri);
    }

    public void setUploadPortraitListener(onUploadPortraitListener uploadPortraitListener) {
        this.uploadPortraitListener = uploadPortraitListener;
    }

    public void showPhotoDialog() {
        // Dismisses any menu still open before the field is replaced, so only one instance stays
        // on screen.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new BottomMenuDialog(context);
        //确认按钮用于拍照,中间按钮用于从相册选择
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the menu before starting the camera. The cast throws ClassCastException
                // unless the constructor's context is an Activity.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                photoUtils.takePicture((Activity) context);
            }
        });
        dialog.setMiddleListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                photoUtils.selectPicture((Activity) context);
            }
        });
        dialog.show();
    }
}
