/*
 * Gets pictures from the camera, an in-app album screen or a system crop activity, each started
 * for a result. takePhoto first creates an empty JPEG in the public Pictures directory, records
 * its path in photoUri and gives the camera a FileProvider URI for it. showPickerDialog offers
 * camera or album with request codes 0 and 1. cropImage uses the activity passed to it and returns
 * the new file that receives a 512 x 512 result.
 */
package app.moment.core.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import app.moment.R;
import app.moment.core.IntentExtras;

import io.rong.common.RLog;
import io.rongcloud.moment.kit.activity.SelectPicturesActivity;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PicturePicker {
    private static final String TAG = "c";
    private Activity activity;
    /**
     * File-path URI of the latest camera target, not the content URI handed to the camera; read it
     * through getPhotoUri after the capture result.
     */
    private Uri photoUri;
    /**
     * Upper limit sent to the album screen; it stays 9 until setMaxSelectCount changes it.
     */
    private int maxSelectCount = 9;
    private AlertDialog dialog;

    public PicturePicker(Activity activity) {
        this.activity = activity;
    }

    /**
     * 创建拍照后存储的 File
     *
     * @return File
     */
    private File createImageFile() throws IOException {
        // createTempFile adds random digits between the prefix and .jpg, so two photos taken in
        // the same second still get distinct files.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);
        photoUri = Uri.parse(image.getAbsolutePath());
        return image;
    }

    /**
     * 创建裁剪后存储的 File
     *
     * @return 裁剪后存放的 File
     */
    private File createCropFile() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File cropDir = new File(dir, "/moment_crop/");
        // If mkdirs or createNewFile fails, the caller isn't told; the File is returned either
        // way.
        if (!cropDir.exists()) {
            cropDir.mkdirs();
        }
        File cropFile = new File(cropDir, "/crop_file_" + System.currentTimeMillis() + ".jpg");
        try {
            cropFile.createNewFile();
        } catch (IOException e) {
            RLog.e(TAG, e.toString());
        }
        return cropFile;
    }

    public File cropImage(Activity activity, Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        List<ResolveInfo> resInfoList = activity.getPackageManager().queryIntentActivities(intent, 0);
        // With no crop activity installed, returns null before any file is created.
        if (resInfoList.size() == 0) {
            return null;
        }
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 512);
        intent.putExtra("outputY", 512);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        // return-data false asks for the image in the EXTRA_OUTPUT file rather than inside the
        // result intent.
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        File cropFile = createCropFile();
        Uri cropUri = Uri.fromFile(cropFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
        Intent newIntent = new Intent(intent);
        // The first matching crop activity is targeted explicitly; request code 3 equals
        // IntentExtras.REQUEST_CODE_CROP.
        ResolveInfo resInfo = resInfoList.get(0);
        ComponentName component = new ComponentName(resInfo.activityInfo.packageName, resInfo.activityInfo.name);
        newIntent.setComponent(component);
        activity.startActivityForResult(newIntent, 3);
        return cropFile;
    }

    public Uri getPhotoUri() {
        return photoUri;
    }

    public void takePhoto(int requestCode) {
        File file;
        Uri uri;
        try {
            file = createImageFile();
            // The authority is the package name plus .FileProvider and must match the provider
            // declared for the app. Any failure here prints the stack trace and launches nothing.
            uri = FileProvider.getUriForFile(activity, activity.getPackageName()
                    + ".FileProvider", file);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // If no camera app resolves, nothing is launched, although the empty file already exists
        // and photoUri points to it.
        if (cameraIntent.resolveActivity(activity.getPackageManager()) != null) {
            //授予目录临时共享权限
            List<ResolveInfo> resInfoList = activity.getPackageManager()
                    .queryIntentActivities(cameraIntent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                // Read and write access are granted to every package that can handle the capture
                // intent.
                activity.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                activity.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            activity.startActivityForResult(cameraIntent, requestCode);
        }
    }

    public void pickFromAlbum(int requestCode) {
        Intent intent = new Intent(activity, SelectPicturesActivity.class);
        intent.putExtra(IntentExtras.EXTRA_MAX_CHECKED_SIZE, maxSelectCount);
        activity.startActivityForResult(intent, requestCode);
    }

    public void setMaxSelectCount(int count) {
        maxSelectCount = count;
    }

    public void showPickerDialog() {
        dialog = new AlertDialog.Builder(activity).create();
        dialog.show();
        Window window = dialog.getWindow();
        // The layout is set after show(), because the dialog installs its own content when first
        // shown and would replace anything set earlier.
        window.setContentView(R.layout.rcm_moment_dialog_select_pictures);
        TextView tvTakePhoto = (TextView) window.findViewById(R.id.tv_taking_pictures);
        TextView tvSelectPic = (TextView) window.findViewById(R.id.tv_selecting_albums);
        tvTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Codes 0 and 1 match IntentExtras.REQUEST_CODE_0 and REQUEST_CODE_1.
                takePhoto(0);
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        tvSelectPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickFromAlbum(1);
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }
}
