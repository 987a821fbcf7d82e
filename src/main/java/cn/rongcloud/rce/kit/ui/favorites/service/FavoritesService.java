/*
 * Background job that turns a message from an intent extra into a favorites entry, submits it, and
 * shows a toast for success or failure. Callers use enqueueWork, which schedules onHandleWork
 * under one fixed job id. Text messages are submitted as they are. For image messages,
 * compressPicture first fills the content's Base64 preview. It also points the content's thumbnail
 * URI at a JPEG, or a copy, written under a per-user folder in the app's files directory. That
 * folder comes from obtainMediaFileSavedUri, which hashes the cached app key and user id with
 * shortMD5.
 */
package cn.rongcloud.rce.kit.ui.favorites.service;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.favorites.FavoritesUtils;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.FavoritesTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.model.internal.InternalFavoritesListInfo;

import io.rong.common.FileUtils;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.utils.BitmapUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.security.MessageDigest;

public class FavoritesService extends JobIntentService {

    /**
     * Job id handed to JobIntentService with every enqueued intent for this class.
     */
    private static final int UNIQUE_JOB_ID = 20180801;

    /**
     * Size limit in bytes (20 * 1024 = 20480). Small images in the default MIME branch that are
     * larger than this are re-encoded; smaller ones are copied as they are.
     */
    private static final int MAX_FILE_LENGTH = 20 * 1024;

    /**
     * Largest edge in pixels before an image counts as large. Below it are the minimum size passed
     * to getThumbBitmap and the JPEG quality used for re-encoded thumbnails.
     */
    private static int THUMB_COMPRESSED_SIZE = 240;
    private static int THUMB_COMPRESSED_MIN_SIZE = 100;
    private static int THUMB_COMPRESSED_QUALITY = 30;

    /**
     * Subfolder under the per-user directory that receives every thumbnail. Each file is named
     * from the message's sent time plus .jpg.
     */
    private static final String IMAGE_THUMBNAIL_PATH = "/image/thumbnail/";



    /**
     * 压缩 图片
     *
     * @param message 发送图片的消息
     */
    private void compressPicture(Message message, ImageMessage imageMessage) {
        // Any exception is only printed, so fields already set on imageMessage before the failing
        // step keep their new values.
        try {
            // The path comes from the message's own content, which callers pass again as
            // imageMessage. The first eight characters of the URI's string form are dropped to get
            // the path that BitmapFactory decodes.
            String localURL = ((ImageMessage) message.getContent()).getLocalPath().toString().substring(8);
            Uri cacheUri = obtainMediaFileSavedUri();
            // A sent time of 1000 gives 1000.jpg, so two messages with the same sent time map to
            // the same thumbnail file name.
            String mediaId = message.getSentTime() + ".jpg";
            Bitmap tempBitmap;
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Bounds-only decode: it fills outWidth, outHeight and outMimeType without allocating
            // pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(localURL, options);
            String originMime = options.outMimeType;

            // Either edge over 240 px counts as large: 300x100 takes this branch, while 240x240
            // falls to the MIME switch below.
            if (options.outWidth > THUMB_COMPRESSED_SIZE
                    || options.outHeight > THUMB_COMPRESSED_SIZE) {
                // The downscaled bitmap is built from the existing thumbnail URI, not from the
                // local file.
                tempBitmap = BitmapUtil.getThumbBitmap(this, imageMessage.getThumUri(),
                        THUMB_COMPRESSED_SIZE,
                        THUMB_COMPRESSED_MIN_SIZE);
                if (tempBitmap != null) {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // Re-encoded as JPEG at quality 30. The same bytes become both the Base64
                    // preview and the cached thumbnail file.
                    tempBitmap.compress(Bitmap.CompressFormat.JPEG, THUMB_COMPRESSED_QUALITY,
                            baos);
                    byte[] b = baos.toByteArray();
                    imageMessage.setBase64(Base64.encodeToString(b, Base64.NO_WRAP));
                    baos.close();

                    // 保存至 cache文件
                    FileUtils.byte2File(b, cacheUri.toString() + IMAGE_THUMBNAIL_PATH, mediaId);
                    imageMessage.setThumUri(Uri.parse("file://" + cacheUri.toString() + IMAGE_THUMBNAIL_PATH + mediaId));

                    if (!tempBitmap.isRecycled()) {
                        tempBitmap.recycle();
                        tempBitmap = null;
                    }
                }

            } else {
                // Switching on a null MIME type throws, and the catch then ends processing with no
                // thumbnail changes.
                switch (originMime) {
                    // GIF and WebP are fully decoded and stored as JPEG at quality 100, so the
                    // .jpg file holds JPEG data whatever the source format.
                    case "image/gif":
                    case "image/webp":
                        BitmapFactory.Options gifOptions = new BitmapFactory.Options();
                        gifOptions.inJustDecodeBounds = false;
                        tempBitmap = BitmapFactory.decodeFile(localURL, gifOptions);
                        ByteArrayOutputStream baos4GifOrWebp = new ByteArrayOutputStream();
                        tempBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos4GifOrWebp);
                        byte[] byteGifOrWebp = baos4GifOrWebp.toByteArray();
                        baos4GifOrWebp.close();

                        if (byteGifOrWebp != null) {
                            imageMessage.setBase64(Base64.encodeToString(byteGifOrWebp, Base64.NO_WRAP));

                            FileUtils.byte2File(byteGifOrWebp, cacheUri.toString() + IMAGE_THUMBNAIL_PATH, mediaId);
                            imageMessage.setThumUri(Uri.parse("file://" + cacheUri.toString() + IMAGE_THUMBNAIL_PATH + mediaId));
                        }
                        if (!tempBitmap.isRecycled()) {
                            tempBitmap.recycle();
                            tempBitmap = null;
                        }
                        break;

                    // Other small formats: files over 20480 bytes are re-encoded at quality 30,
                    // and smaller ones are copied byte for byte.
                    default:
                        byte[] tempByte;
                        File file = new File(localURL);
                        if (FileUtils.getFileSize(file) > MAX_FILE_LENGTH) {
                            // The larger edge becomes the target size; for example, 200x150 gives
                            // 200.
                            int squareSize = options.outWidth > options.outHeight ? options.outWidth : options.outHeight;
                            tempBitmap = BitmapUtil.getThumbBitmap(this, imageMessage.getThumUri(), squareSize, THUMB_COMPRESSED_MIN_SIZE);

                            if (tempBitmap != null) {
                                ByteArrayOutputStream baos4Jpeg = new ByteArrayOutputStream();
                                tempBitmap.compress(Bitmap.CompressFormat.JPEG, THUMB_COMPRESSED_QUALITY, baos4Jpeg);
                                byte[] imageByte = baos4Jpeg.toByteArray();
                                imageMessage.setBase64(Base64.encodeToString(imageByte, Base64.NO_WRAP));
                                baos4Jpeg.close();

                                FileUtils.byte2File(imageByte, cacheUri.toString() + IMAGE_THUMBNAIL_PATH, mediaId);
                                imageMessage.setThumUri(Uri.parse("file://" + cacheUri.toString() + IMAGE_THUMBNAIL_PATH + mediaId));

                                if (!tempBitmap.isRecycled()) {
                                    tempBitmap.recycle();
                                    tempBitmap = null;
                                }
                            }
                        } else {
                            // The original bytes become the Base64 preview unchanged. The
                            // thumbnail URI moves to the copy only when copyFile returns a file.
                            tempByte = FileUtils.file2byte(file);
                            if (tempByte != null) {
                                imageMessage.setBase64(Base64.encodeToString(tempByte, Base64.NO_WRAP));
                                String savedFileURI = cacheUri.toString() + IMAGE_THUMBNAIL_PATH;
                                File targetFile = FileUtils.copyFile(file, savedFileURI, mediaId);
                                if (targetFile != null) {
                                    imageMessage.setThumUri(Uri.parse("file://" + savedFileURI + mediaId));
                                }
                            }
                        }
                        break;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Entry point for callers: it schedules the intent for onHandleWork on the service's
     * background work queue.
     */
    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, FavoritesService.class, UNIQUE_JOB_ID, work);
    }

    /**
     * short MD5
     *
     * @param contents data
     */
    public static String shortMD5(String... contents) {
        try {
            StringBuilder sb = new StringBuilder();
            // Inputs are joined with no separator, so ("ab","c") and ("a","bc") give the same
            // hash.
            for (String str : contents) {
                sb.append(str);
            }
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset.
            md.update(sb.toString().getBytes());
            byte[] b = Base64.encode(md.digest(), Base64.NO_WRAP);
            // The 16-byte digest Base64-encodes to 24 characters ending in "==". Removing padding
            // leaves 22, and + and / become - and _, so the result fits in a file name.
            return new String(b).replace("=", "").replace("+", "-").replace("/", "_").replace("\n", "");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public Uri obtainMediaFileSavedUri() {
        String filePath = shortMD5(
                CacheTask.getInstance().getCacheAppkey(),
                CacheTask.getInstance().getUserId()
        );

        return Uri.parse(getApplication().getFilesDir().getAbsolutePath() + File.separator + filePath);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        // The message is read from the "moment_message" extra. Content that is neither text nor
        // image is ignored without any toast.
        Message message = intent.getParcelableExtra("moment_message");

        if (message.getContent() instanceof TextMessage) {
            FavoritesTask.getInstance().addSingleFavorite(FavoritesUtils.renderFavoritesInfoFromMoment(getApplicationContext(), message), new SimpleResultCallback<InternalFavoritesListInfo>() {
                @Override
                public void onFailOnUiThread(RceErrorCode e) {
                    // Posted to the main looper so the toast is shown on the UI thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), getApplication().getString(R.string.rce_favorites_message_failure), Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                @Override
                public void onSuccessOnUiThread(InternalFavoritesListInfo result) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), getApplication().getString(R.string.rce_favorites_message_success), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
        } else if (message.getContent() instanceof ImageMessage) {
            ImageMessage imageMessage = (ImageMessage) message.getContent();
            // This must run before the favorite is built, so the record comes from a message whose
            // image content already carries the Base64 preview and local thumbnail URI.
            compressPicture(message, imageMessage);
            FavoritesTask.getInstance().addSingleFavorite(FavoritesUtils.renderFavoritesInfoFromMoment(getApplicationContext(), message), new SimpleResultCallback<InternalFavoritesListInfo>() {
                @Override
                public void onFailOnUiThread(RceErrorCode e) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), getApplication().getString(R.string.rce_favorites_message_failure), Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                @Override
                public void onSuccessOnUiThread(InternalFavoritesListInfo result) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), getApplication().getString(R.string.rce_favorites_message_success), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
        }
    }
}
