/*
 * Callers build it with a listener, may set the upload uri, call takePicture or selectPicture from
 * an activity, and then forward that activity's onActivityResult here. Request codes 0x11 and 0x12
 * link the answer back to this class. The upload uri set before takePicture must still be set when
 * the answer arrives, because onActivityResult reads the full picture from it; without one, the
 * camera's small 'data' extra is used. Each accepted picture is scaled twice and written as two
 * cache files, and their file: uris go to the listener. getRotateBitmap and readDegrees are static
 * and share no state with the capture path.
 */
package cn.rongcloud.rce.kit.ui.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Pictures for a portrait or an attachment: taking one with the camera or picking one from the
 * gallery (the owner's onActivityResult passes the answer on), which gives the listener a small
 * and a large JPEG in the cache; and reading a picture file the right way up (by its EXIF
 * orientation), shrunk to fit when asked.
 */
public class PhotoUtils {
    /**
     * onActivityResult checks these codes. Another request in the host activity that uses either
     * value would be taken for a picture answer.
     */
    public static final int REQUEST_TAKE_PICTURE = 0x11;
    public static final int REQUEST_SELECT_PICTURE = 0x12;
    /**
     * Longest side in pixels of the thumbnail and of the large copy. scale keeps pictures that are
     * already smaller at their own size.
     */
    private static final int THUMB_SIZE = 240;
    private static final int LARGE_SIZE = 1280;

    public interface OnPhotoResultListener {
        void onPhotoResult(Uri thumbUri, Uri largeUri);

        void onPhotoCancel();
    }

    /**
     * May be null; every call on it is guarded.
     */
    private final OnPhotoResultListener listener;
    /** Where the camera writes the full picture, when the owner gives one (a content: uri). */
    private Uri uploadFileUri;

    public PhotoUtils(OnPhotoResultListener listener) {
        this.listener = listener;
    }

    public Uri getUploadFileUri() {
        return uploadFileUri;
    }

    public void setUploadFileUri(Uri uploadFileUri) {
        this.uploadFileUri = uploadFileUri;
    }

    /**
     * With an upload uri, the camera is told to write there and is given write access to it.
     * Without one, it returns only a small bitmap in the result extras.
     */
    public void takePicture(Activity activity) {
        Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        if (uploadFileUri != null) {
            intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, uploadFileUri);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        activity.startActivityForResult(intent, REQUEST_TAKE_PICTURE);
    }

    /**
     * Any image type may be picked; the chosen content uri comes back as the result's data.
     */
    public void selectPicture(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        activity.startActivityForResult(intent, REQUEST_SELECT_PICTURE);
    }

    /**
     * Handles the camera's or the gallery's answer; false for other requests. A cancelled or
     * unreadable answer calls onPhotoCancel.
     */
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_TAKE_PICTURE && requestCode != REQUEST_SELECT_PICTURE) {
            return false;
        }
        // The picture comes from one of three places. For a camera answer with an upload uri, it
        // is the uri. For a camera answer with extras, it is the 'data' extra. Otherwise it is the
        // returned data uri, so a camera answer without extras also tries data.getData(). A read
        // failure leaves it null.
        Bitmap picture = null;
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_TAKE_PICTURE && uploadFileUri != null) {
            try (InputStream in = activity.getContentResolver().openInputStream(uploadFileUri)) {
                picture = in == null ? null : BitmapFactory.decodeStream(in);
            } catch (IOException | SecurityException e) {
                picture = null;
            }
        } else if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == REQUEST_TAKE_PICTURE && data.getExtras() != null) {
                Object extra = data.getExtras().get("data");
                picture = extra instanceof Bitmap ? (Bitmap) extra : null;
            } else if (data.getData() != null) {
                try (InputStream in = activity.getContentResolver().openInputStream(data.getData())) {
                    picture = in == null ? null : BitmapFactory.decodeStream(in);
                } catch (IOException | SecurityException e) {
                    picture = null;
                }
            }
        }
        // RESULT_CANCELED, a null intent, a stream that decodes to nothing and a caught exception
        // all land here as a cancel. Returning true still tells the caller the result was
        // consumed.
        if (picture == null) {
            if (listener != null) {
                listener.onPhotoCancel();
            }
            return true;
        }
        // Both copies come from the same decoded bitmap. For example, an 800x600 picture is saved
        // unchanged as the large copy, since 800 <= 1280, and at 240x180 as the thumbnail.
        Uri large = save(activity, scale(picture, LARGE_SIZE), "large");
        Uri thumb = save(activity, scale(picture, THUMB_SIZE), "thumb");
        if (listener != null) {
            // If either write fails the listener hears a cancel, though the other file may already
            // sit in the cache.
            if (large == null || thumb == null) {
                listener.onPhotoCancel();
            } else {
                // The thumbnail uri goes first, matching the order of the listener's parameters.
                listener.onPhotoResult(thumb, large);
            }
        }
        return true;
    }

    /** Deletes a picture this class wrote. */
    public void clearCropFile(Uri uri) {
        // Works on the uri's path, so it fits the file: uris that save returns. The boolean from
        // delete is ignored, so a missing file passes silently.
        if (uri != null && uri.getPath() != null) {
            new File(uri.getPath()).delete();
        }
    }

    /**
     * Keeps the aspect ratio and makes each side at least 1 pixel. For example, 4000x3000 with max
     * 1280 gives ratio 0.32 and 1280x960.
     */
    private static Bitmap scale(Bitmap source, int max) {
        int longest = Math.max(source.getWidth(), source.getHeight());
        if (longest <= max) {
            return source;
        }
        float ratio = max / (float) longest;
        return Bitmap.createScaledBitmap(source, Math.max(1, Math.round(source.getWidth() * ratio)),
                Math.max(1, Math.round(source.getHeight() * ratio)), true);
    }

    private static Uri save(Context context, Bitmap bitmap, String kind) {
        // The millisecond clock keeps repeated pictures from overwriting each other. The kind part
        // keeps the thumb and large files apart even within one millisecond.
        File file = new File(context.getCacheDir(), "portrait_" + kind + "_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            // Quality 90 of 100. The uri is returned whenever opening and closing the stream
            // throws no IOException.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return Uri.fromFile(file);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Decodes at full size, because bounds of 0 skip the sampling step.
     */
    public static Bitmap getRotateBitmap(Uri uri, Context context) {
        return getRotateBitmap(uri, context, 0, 0);
    }

    /**
     * The picture at the uri's path, decoded at the smallest power-of-two step that still covers
     * maxWidth x maxHeight (0 for full size), then turned by its EXIF orientation; null when the
     * file can't be read.
     */
    public static Bitmap getRotateBitmap(Uri uri, Context context, int maxWidth, int maxHeight) {
        // Reads the file at uri.getPath() directly, so a uri whose path is not a real file decodes
        // to null.
        String path = uri == null ? null : uri.getPath();
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (maxWidth > 0 && maxHeight > 0) {
            // The first pass reads only the dimensions. The second pass needs fresh Options,
            // because the first set inJustDecodeBounds.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int sample = 1;
            // Doubles the sample while both halved sides still reach the bounds. For example,
            // 4000x3000 with bounds 1000x1000: 2000x1500 passes (sample 2), then 1000x750 fails on
            // height, so it decodes at sample 2, about 2000x1500.
            while (options.outWidth / (sample * 2) >= maxWidth && options.outHeight / (sample * 2) >= maxHeight) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        // EXIF is read from the same path. Flips and other orientations give 0, so the bitmap is
        // returned as decoded.
        int degrees = readDegrees(path);
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Rotates the whole bitmap with filtering; for 90 and 270 the width and height swap.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * An unreadable EXIF block gives 0, so the picture comes back unrotated instead of failing.
     */
    private static int readDegrees(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }
}
