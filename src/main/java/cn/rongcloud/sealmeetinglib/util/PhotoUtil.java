/*
 * Drives a picture-picking flow for a caller-supplied Activity. takePicture or selectPicture
 * starts a camera or gallery activity, onActivityResult routes the result by request code, and a
 * square crop activity writes a 600x600 JPEG into the app cache through a FileProvider uri. After
 * cropping, a 150-pixel thumbnail is compressed to external storage or the cache dir, and both
 * uris go to OnPhotoResultListener. Instance fields carry state between these calls: uploadFileUri
 * is built once and reused as camera output and crop output, while uploadName and targetId shape
 * the file names. Static helpers read EXIF orientation and rotate decoded bitmaps.
 */
package cn.rongcloud.sealmeetinglib.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;
import androidx.exifinterface.media.ExifInterface;

import cn.rongcloud.common.util.FileUtil;
import cn.rongcloud.sealmeetinglib.R;

import io.rong.common.FileUtils;
import io.rong.imkit.utils.RongUtils;
import io.rong.message.utils.BitmapUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.List;

public class PhotoUtil {

    /**
     * JPEG quality for the thumbnail written by compressThumbUri; compressImageFromUri uses a
     * fixed 30 instead.
     */
    private static int COMPRESSED_QUALITY = 50;
    /**
     * Passed as the minimum-size argument to BitmapUtil.getThumbBitmap in both compression paths.
     */
    private static int SMALL_PORTRATT_MIN_SIZE = 60;
    /**
     * Request codes handed to startActivityForResult and matched in onActivityResult. Results must
     * be forwarded with these codes unchanged.
     */
    public static final int INTENT_CROP = 2;
    public static final int INTENT_TAKE = 3;
    public static final int INTENT_SELECT = 4;
    private final String tag = PhotoUtil.class.getSimpleName();
    /**
     * Edge length of the crop output, also embedded in the upload file name.
     */
    private final int LARGE_PORTRAIT_SIZE = 600;
    /**
     * Target size of the thumbnail, also embedded in its file name.
     */
    private final int SMALL_PORTRAIT_SIZE = 150;
    private OnPhotoResultListener onPhotoResultListener;
    /**
     * Built lazily by buildUri and reused until cleared or replaced, so camera output, crop input
     * and crop output can all share one file.
     */
    private Uri uploadFileUri;
    private Uri thumbUri;
    private String targetId;
    private String uploadName;
    /**
     * When true, a gallery pick skips cropping and is reported as-is.
     */
    private boolean isPinSelect = false;

    public PhotoUtil(OnPhotoResultListener onPhotoResultListener) {
        this.onPhotoResultListener = onPhotoResultListener;
    }

    /**
     * SD卡是否可用
     *
     * @return true 可用, false 不可用
     */
    public static boolean checkSDCard() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }

        return false;
    }

    /**
     * Maps the EXIF orientation tag of the file behind the uri to clockwise degrees. Undefined and
     * normal give 0; the three rotate tags give 90, 180 and 270; any other tag value, such as the
     * mirrored ones, gives 90. Any exception while resolving the path or reading EXIF leaves the
     * result at 0.
     */
    public static int getOrientation(final Context context, final Uri uri) {
        int rotation = 0;
        try {
            ExifInterface exif = new ExifInterface(FileUtil.getFilePathFromContentUri(uri, context.getContentResolver()));
            int orientation;
            orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {
                case ExifInterface.ORIENTATION_UNDEFINED:
                case ExifInterface.ORIENTATION_NORMAL:
                    rotation = 0;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
                default:
                    rotation = 90;
                    break;
            }

        } catch (final Exception e) {
            e.printStackTrace();
        }
        return rotation;
    }

    /**
     * Decodes the file behind the uri within the requested bounds, then rotates it by its EXIF
     * angle with filtering. A failed decode returns null, and running out of memory during
     * rotation also returns null instead of throwing.
     */
    public static Bitmap getRotateBitmap(Uri uri, Context context, int width, int height) {

        Bitmap bitmap = null;
        bitmap = FileUtil.decodeBitmapFromFile(FileUtil.getFilePathFromContentUri(uri, context.getContentResolver()), width, height);

        int angle = getOrientation(context, uri);

        Matrix matrix = new Matrix();
        matrix.setRotate(angle);
        if (bitmap != null) {
            try {
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                bitmap = null;
            }
        }
        return bitmap;
    }

    /**
     * Uses the rce_dimen_size_60 dimension, converted to pixels and truncated to int, for both
     * width and height.
     */
    public static Bitmap getRotateBitmap(final Uri uri, final Context context) {
        final float size = context.getResources().getDimension(R.dimen.rce_dimen_size_60);
        return getRotateBitmap(uri, context, (int) size, (int) context.getResources().getDimension(R.dimen.rce_dimen_size_60));

    }


    /**
     * Deletes the file at the uri's path and forgets the matching field. Fields are compared by
     * reference, so only the very Uri object held in uploadFileUri or thumbUri clears that field;
     * an equal but separate Uri leaves it set. Returns true only when the file existed and was
     * deleted; a null uri returns false without touching anything.
     */
    public boolean clearCropFile(Uri uri) {
        if (uri == null)
            return false;
        File file = new File(uri.getPath());
        if (file.exists()) {
            boolean delete = file.delete();
            if (delete) {
                Log.i(tag, "Cached crop file cleared.");
            } else {
                Log.e(tag, "Failed to clear cached crop file.");
            }
            if (uri == uploadFileUri) {
                uploadFileUri = null;
            } else if (uri == thumbUri) {
                thumbUri = null;
            }
            return delete;
        } else {
            Log.w(tag, "Trying to clear cached crop file but it does not exist.");
            if (uri == uploadFileUri) {
                uploadFileUri = null;
            } else if (uri == thumbUri) {
                thumbUri = null;
            }
            return false;
        }
    }

    /**
     * Starts the system crop activity for a 1:1, 600x600 JPEG. Because return-data is false, the
     * image is written to the buildUri file, so every activity that resolves the intent is first
     * granted write access to it. Returns false when no activity matches or starting throws, which
     * callers treat as cancellation.
     */
    private boolean corp(Activity activity, Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", LARGE_PORTRAIT_SIZE);
        intent.putExtra("outputY", LARGE_PORTRAIT_SIZE);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        Uri uploadUri = buildUri(activity);
        List<ResolveInfo> resInfoList = activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            activity.grantUriPermission(packageName, uploadUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }

        intent.putExtra("output", uploadUri);

        if (isIntentAvailable(activity, intent)) {
            try {
                activity.startActivityForResult(intent, INTENT_CROP);
                return true;
            } catch (Exception ex) {
                ex.printStackTrace();
                return false;
            }

        } else {
            return false;
        }
    }

    /**
     * Returns the cached uri if present. Otherwise it names the file after uploadName, or an md5
     * of the current time plus targetId, and appends the size: uploadName avatar gives
     * avatar600X600.jpg in the cache dir. The uri is issued under the package name plus
     * .FileProvider authority, which the manifest must declare.
     */
    private Uri buildUri(Activity activity) {
        if (uploadFileUri != null) {
            return uploadFileUri;
        }
        String imageName = TextUtils.isEmpty(uploadName) ? RongUtils.md5(String.valueOf(System.currentTimeMillis()) + targetId) : uploadName;
        imageName = imageName + LARGE_PORTRAIT_SIZE + "X" + LARGE_PORTRAIT_SIZE + ".jpg";
        uploadFileUri = FileProvider.getUriForFile(activity.getApplicationContext(), activity.getApplicationContext().getPackageName() + ".FileProvider", new File(activity.getCacheDir(), imageName));
        return uploadFileUri;
    }

    /**
     * Scales the image within a 600 bound, encodes it as JPEG at quality 30 and writes it under
     * external storage when mounted, else the cache dir. The name comes from buildThumbName, so it
     * carries the 150X150 suffix. Returns the written path, or null when decoding yields nothing
     * or any exception occurs.
     */
    public String compressImageFromUri(Activity activity, Uri uri) {
        Bitmap bmp;
        String path = null;
        try {
            bmp = BitmapUtil.getThumbBitmap(activity, uri, LARGE_PORTRAIT_SIZE, SMALL_PORTRATT_MIN_SIZE);
            if (bmp != null) {
                ByteArrayOutputStream water = new ByteArrayOutputStream();
                bmp.compress(Bitmap.CompressFormat.JPEG, 30, water);
                byte[] waterByte = water.toByteArray();
                water.close();
                Uri crop_uri;
                if (checkSDCard()) {
                    crop_uri = Uri.parse(Environment.getExternalStorageDirectory().getPath());
                } else {
                    crop_uri = Uri.parse(activity.getCacheDir().getPath());
                }
                String crop_str = buildThumbName(activity);

                path = FileUtils.byte2File(waterByte, crop_uri.toString(), crop_str).getPath();

                if (!bmp.isRecycled()) {
                    bmp.recycle();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    /**
     * Uses the same naming as buildUri but with the thumbnail size, e.g. avatar150X150.jpg.
     * Without uploadName, each call hashes a fresh timestamp, so two calls can give different
     * names.
     */
    private String buildThumbName(Activity activity) {
        String crop_str = TextUtils.isEmpty(uploadName) ? RongUtils.md5(String.valueOf(System.currentTimeMillis()) + targetId) : uploadName;
        crop_str = crop_str + SMALL_PORTRAIT_SIZE + "X" + SMALL_PORTRAIT_SIZE + ".jpg";
        return crop_str;
    }

    /**
     * Works like compressImageFromUri but scales to 150, encodes at COMPRESSED_QUALITY and stores
     * the written path in thumbUri. If decoding returns null, the previous thumbUri is returned
     * unchanged.
     */
    private Uri compressThumbUri(Activity activity, Uri uri) {
        Bitmap bmp;
        try {
            bmp = BitmapUtil.getThumbBitmap(activity, uri, SMALL_PORTRAIT_SIZE, SMALL_PORTRATT_MIN_SIZE);
            if (bmp != null) {
                ByteArrayOutputStream water = new ByteArrayOutputStream();
                bmp.compress(Bitmap.CompressFormat.JPEG, COMPRESSED_QUALITY, water);
                byte[] waterByte = water.toByteArray();
                water.close();
                Uri crop_uri;
                if (checkSDCard()) {
                    crop_uri = Uri.parse(Environment.getExternalStorageDirectory().getPath());
                } else {
                    crop_uri = Uri.parse(activity.getCacheDir().getPath());
                }
                String crop_str = buildThumbName(activity);

                // thumbUri holds the plain file path returned by byte2File, without a scheme.
                thumbUri = Uri.parse(FileUtils.byte2File(waterByte, crop_uri.toString(), crop_str).getPath());

                if (!bmp.isRecycled()) {
                    bmp.recycle();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return thumbUri;
    }

    public OnPhotoResultListener getOnPhotoResultListener() {
        return onPhotoResultListener;
    }

    public Uri getUploadFileUri() {
        return uploadFileUri;
    }

    /**
     * True when at least one activity resolves the intent under MATCH_DEFAULT_ONLY.
     */
    protected boolean isIntentAvailable(Activity activity, Intent intent) {
        final PackageManager packageManager = activity.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    public boolean isPinSelect() {
        return isPinSelect;
    }

    /**
     * Must be called from the host Activity's onActivityResult with the arguments unchanged.
     * Without a listener, nothing is processed.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (onPhotoResultListener == null) {
            Log.e(tag, "onPhotoResultListener is not null");
            return;
        }

        switch (requestCode) {
            case INTENT_TAKE: {
                // The camera wrote to the buildUri file, whose path is rebuilt inside the cache
                // dir. Only a successful result with an existing file goes on to crop that same
                // uri, which is also the crop output.
                String newPath = getPhotoPathFromContentUrl(activity.getApplicationContext(), buildUri(activity));
                File file = new File(newPath);
                if (resultCode == Activity.RESULT_OK && file.exists()) {
                    if (corp(activity, buildUri(activity))) {
                        return;
                    }
                }
                // Reached on failed capture, a missing file, or a crop that could not start.
                onPhotoResultListener.onPhotoCancel();
                break;
            }
            case INTENT_SELECT: {
                // Pin mode reports the picked uri with a null origin and no crop; a missing uri
                // produces no callback at all.
                if (isPinSelect()) {
                    if (data != null && data.getData() != null) {
                        onPhotoResultListener.onPhotoResult(data.getData(), null);
                    }
                } else {
                    // Otherwise a missing uri or a crop that cannot start counts as a cancel.
                    if (data == null || data.getData() == null || !corp(activity, data.getData())) {
                        onPhotoResultListener.onPhotoCancel();
                    }
                }
                break;
            }
            case INTENT_CROP: {
                // The crop wrote to uploadFileUri. Its cache file is compressed into a thumbnail,
                // and the listener gets the thumbnail plus the cropped file path. A non-OK result
                // or a missing file produces no callback.
                if (resultCode == Activity.RESULT_OK) {
                    String corpPath = getPhotoPathFromContentUrl(activity, uploadFileUri);
                    File file = new File(corpPath);
                    if (file.exists()) {
                        // The file scheme is prefixed to turn the plain cache path into a uri for
                        // the thumbnail decoder.
                        Uri thumb = compressThumbUri(activity, Uri.parse("file://" + corpPath));
                        onPhotoResultListener.onPhotoResult(thumb, Uri.parse(corpPath));

                    }
                }
                break;
            }
        }

    }

    @SuppressLint("InlinedApi")
    public void selectPicture(Activity activity) {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");

            // judge is intent is available
            if (!isIntentAvailable(activity, intent)) {
                return;
            }

            activity.startActivityForResult(intent, INTENT_SELECT);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setName(String name) {
        this.uploadName = name;
    }

    public void setOnPhotoResultListener(OnPhotoResultListener onPhotoResultListener) {
        this.onPhotoResultListener = onPhotoResultListener;
    }

    public void setPinSelect(boolean pinSelect) {
        isPinSelect = pinSelect;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public void setUploadFileUri(Uri uploadFileUri) {
        this.uploadFileUri = uploadFileUri;
    }

    /**
     * Grants every resolving camera package write access to the buildUri file and sets it as
     * EXTRA_OUTPUT; both buildUri calls return the same cached uri. If no camera app resolves,
     * nothing starts.
     */
    public void takePicture(Activity activity) {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            final Uri uri = buildUri(activity);
            List<ResolveInfo> resInfoList = activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                activity.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }

            intent.putExtra(MediaStore.EXTRA_OUTPUT, buildUri(activity));

            if (isIntentAvailable(activity, intent)) {
                activity.startActivityForResult(intent, INTENT_TAKE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Receives the final thumbnail and cropped image, or a cancel. In pin mode, thumb holds the
     * picked uri and origin is null.
     */
    public interface OnPhotoResultListener {
        void onPhotoResult(Uri thumb, Uri origin);

        void onPhotoCancel();

    }

    /**
     * 对象路径转换为文件路径
     *
     * @param contentUrl 对象路径, 即Uri.
     * @return 生成的文件路径.
     */
    private String getPhotoPathFromContentUrl(Context context, Uri contentUrl) {
        // Starts from the uri's last path segment and replaces it with the DISPLAY_NAME column
        // when the provider returns a row. Either way the name is resolved inside the cache dir,
        // where buildUri places its file: a uri ending in avatar600X600.jpg gives
        // cacheDir/avatar600X600.jpg.
        String url = contentUrl.toString();
        String photoPath = url.substring(url.lastIndexOf("/") + 1);
        String[] proj = {MediaStore.Images.Media.DISPLAY_NAME};
        Cursor cursor = context.getApplicationContext().getContentResolver().query(contentUrl, proj, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(proj[0]);
            if (columnIndex >= 0) {
                photoPath = cursor.getString(columnIndex);
            }
            cursor.close();
        }
        return new File(context.getCacheDir(), photoPath).getAbsolutePath();
    }
}
