/*
 * Prepares the image quoted inside a reference message for sending and restores it after receipt.
 * encodeMessage copies or recompresses the quoted thumbnail and full image into the media
 * directory, then points the ImageMessage at those copies and stores the thumbnail bytes as Base64
 * on it. decodeMessage goes the other way: it writes a received Base64 thumbnail to disk if no
 * file exists yet, points the URIs at the saved files and clears the Base64. Both methods build
 * the same paths, media URI plus /image/thumbnail/ or /image/local/ plus "<messageId>.jpg", so
 * each finds files the other wrote. The compression settings are static and shared, and
 * encodeMessage overwrites them from resources.
 */
package cn.rongcloud.rce.lib.reference;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import io.rong.common.FileUtils;
import io.rong.common.RLog;
import io.rong.imlib.NativeClient;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.MessageHandler;
import io.rong.message.utils.BitmapUtil;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ReferenceImageMessageHandler extends MessageHandler<RceReferenceMessage> {

    private static final String TAG = "ReferenceImageMessageHandler";
    private static final String IMAGE_THUMBNAIL_PATH = "/image/thumbnail/";
    private static final String IMAGE_LOCAL_PATH = "/image/local/";

    /**
     * Compared with the byte size of a source thumbnail that already fits 240x240, to decide
     * whether it is recompressed or used as is.
     */
    private static final int MAX_FILE_LENGTH = 20 * 1024; // 最大压缩文件大小设置为 20K
    /**
     * Static and mutable: each encodeMessage call may overwrite this and COMPRESSED_QUALITY from
     * resources, and the new values then apply to every instance.
     */
    private static int COMPRESSED_SIZE = 960;//默认压缩尺寸
    private static int COMPRESSED_QUALITY = 85;//默认压缩比率
    /**
     * An image with either side above 240 gets a scaled thumbnail; 240 and 100 are the size
     * arguments given to BitmapUtil.getThumbBitmap.
     */
    private static int THUMB_COMPRESSED_SIZE = 240;
    private static int THUMB_COMPRESSED_QUALITY = 30;
    private static int THUMB_COMPRESSED_MIN_SIZE = 100;

    public ReferenceImageMessageHandler(Context context) {
        super(context);
    }

    /**
     * Decodes only the bounds; BitmapFactory leaves outWidth at -1 when the bytes are not a
     * decodable image. Null or empty data returns false without decoding.
     */
    private static boolean isImageFile(byte[] data) {
        if (data != null && data.length != 0) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            return options.outWidth != -1;
        }
        return false;
    }

    /**
     * Changes the quoted ImageMessage in place; it returns with nothing changed unless the content
     * is an RceReferenceMessage quoting an ImageMessage.
     */
    @Override
    public void encodeMessage(Message message) {
        if(!(message.getContent() instanceof RceReferenceMessage)){
            return;
        }

        RceReferenceMessage rceReferenceMessage = (RceReferenceMessage) message.getContent();
        if(rceReferenceMessage.getReferenceContent() == null){
            return;
        }

        if (!(rceReferenceMessage.getReferenceContent() instanceof ImageMessage)) {
            return;
        }

        ImageMessage imageMessage = (ImageMessage) rceReferenceMessage.getReferenceContent();

        Uri fileProviderUri = NativeClient.getInstance().obtainMediaFileSavedUri();
        // For example, message id 42 gives "42.jpg" in both the thumbnail and the local directory.
        String name = message.getMessageId() + ".jpg";
        // Shared by the thumbnail and origin steps; with inJustDecodeBounds, decodeFile fills only
        // outWidth, outHeight and outMimeType.
        BitmapFactory.Options tempOption = new BitmapFactory.Options();
        tempOption.inJustDecodeBounds = true;

        Resources resources = getContext().getResources();
        // If a resource is missing, getIdentifier returns 0 and getInteger throws
        // NotFoundException; the catch keeps the earlier values, and if only the size is missing
        // the quality has already been updated.
        try {
            int qualityID = resources.getIdentifier("rc_image_quality", "integer", getContext().getPackageName());
            COMPRESSED_QUALITY = resources.getInteger(qualityID);
            int sizeID = resources.getIdentifier("rc_image_size", "integer", getContext().getPackageName());
            COMPRESSED_SIZE = resources.getInteger(sizeID);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

        /*** Thumbnail ***/
        if (imageMessage.getThumUri() != null && imageMessage.getThumUri().getScheme() != null && imageMessage.getThumUri().getScheme().equals("file")) {
            // A thumbnail already saved for this id is reused, and its bytes become the Base64
            // without any recompression.
            File imageFile = new File(fileProviderUri.toString() + IMAGE_THUMBNAIL_PATH + name);
            if (imageFile.exists()) {
                imageMessage.setThumUri(Uri.parse("file://" + fileProviderUri.toString() + IMAGE_THUMBNAIL_PATH + name));
                byte[] data = FileUtils.file2byte(imageFile);
                if (null != data) {
                    String thumb = Base64.encodeToString(data, Base64.NO_WRAP);
                    imageMessage.setBase64(thumb);
                }
            } else {
                try {
                    // Drops the five-character "file:" scheme and keeps the remaining path for
                    // decodeFile and File.
                    String oUrl = imageMessage.getThumUri().toString().substring(5);
                    RLog.d(TAG, "beforeEncodeMessage Thumbnail not save yet! " + oUrl);
                    BitmapFactory.decodeFile(oUrl, tempOption);
                    String minetype = tempOption.outMimeType;
                    RLog.d(TAG, "Image format:" + minetype);
                    // Picks one of three cases: either side above 240 gets a scaled thumbnail, a
                    // smaller non-GIF is recompressed only when its file exceeds 20K, and a
                    // smaller GIF is re-encoded. E.g. 800x600 takes the first case, and a 200x150
                    // file of 30K takes the second.
                    if (tempOption.outWidth > THUMB_COMPRESSED_SIZE || tempOption.outHeight > THUMB_COMPRESSED_SIZE) {
                        Bitmap bitmap = BitmapUtil.getThumbBitmap(getContext(), imageMessage.getThumUri(), THUMB_COMPRESSED_SIZE, THUMB_COMPRESSED_MIN_SIZE);
                        if (bitmap != null) {
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.JPEG, THUMB_COMPRESSED_QUALITY, baos);
                            byte[] yourbyte = baos.toByteArray();
                            String thumb = Base64.encodeToString(yourbyte, Base64.NO_WRAP);
                            imageMessage.setBase64(thumb);
                            baos.close();
                            FileUtils.byte2File(yourbyte, fileProviderUri.toString() + IMAGE_THUMBNAIL_PATH, name);
                            imageMessage.setThumUri(Uri.parse("file://" + fileProviderUri.toString() + IMAGE_THUMBNAIL_PATH + name));
                            if (!bitmap.isRecycled())
                                bitmap.recycle();
                        }
                    } else if (!minetype.equals("image/gif")) {
                        File oldFile = new File(oUrl);
                        if (FileUtils.getFileSize(oldFile) > MAX_FILE_LENGTH) { //尺寸小于缩略图尺寸，但大于限制大小，需压缩
                            Bitmap bitmap;
                            // Passes the longer side as the target size, e.g. 200x150 gives 200,
                            // so the request is no larger than the image while it is re-encoded at
                            // quality 30.
                            int scale = tempOption.outWidth > tempOption.outHeight ? tempOption.outWidth : tempOption.outHeight;
                            bitmap = BitmapUtil.getThumbBitmap(getContext(), imageMessage.getThumUri(), scale, THUMB_COMPRESSED_MIN_SIZE);
                            if (bitmap != null) {
                                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                bitmap.compress(Bitmap.CompressFormat.JPEG, THUMB_COMPRESSED_QUALITY, baos);
                                byte[] yourbyte = baos.toByteArray();
                                String thumb = Base64.encodeToString(yourbyte, Base64.NO_WRAP);
                                imageMessage.setBase64(thumb);
                                baos.close();
                                FileUtils.byte2File(yourbyte, fileProviderUri.toString() + IMAGE_THUMBNAIL_PATH, name);
                                imageMessage.setThumUri(Uri.parse("file://" + fileProviderUri.toString() + IMAGE_THUMBNAIL_PATH + name));
                                if (!bitmap.isRecycled())
                                    bitmap.recycle();
                            }
                        } else { //小于大小限制，直接使用原文件
                            // The file is under the limit, so its bytes are sent unchanged; the
                            // thumbnail URI moves to the copy only if copyFile returns non-null.
                            byte[] data = FileUtils.file2byte(oldFile);
                            if (null != data) {
                                String thumb = Base64.encodeToString(data, Base64.NO_WRAP);
                                imageMessage.setBase64(thumb); // 消息缩略图
                                String prefixUri = fileProviderUri.toString() + IMAGE_THUMBNAIL_PATH;
                                if (FileUtils.copyFile(oldFile, prefixUri, name) != null) {
                                    imageMessage.setThumUri(Uri.parse("file://" + prefixUri + name));
                                }
                            }
                        }
                    } else {
                        // A GIF is fully decoded and re-encoded as JPEG at quality 100, so the
                        // thumbnail becomes a still JPEG.
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = false;
                        Bitmap bitmap = BitmapFactory.decodeFile(oUrl, options);
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        byte[] yourbyte = baos.toByteArray();
                        baos.close();
                        if (yourbyte != null) {
                            String thumb = Base64.encodeToString(yourbyte, Base64.NO_WRAP);
                            imageMessage.setBase64(thumb);
                            FileUtils.byte2File(yourbyte, fileProviderUri.toString() + IMAGE_THUMBNAIL_PATH, name);
                            imageMessage.setThumUri(Uri.parse("file://" + fileProviderUri.toString() + IMAGE_THUMBNAIL_PATH + name));
                        }
                        if (!bitmap.isRecycled())
                            bitmap.recycle();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /*** Origin image ***/
        if (imageMessage.getLocalUri() != null && imageMessage.getLocalUri().getScheme() != null && imageMessage.getLocalUri().getScheme().equals("file")) {
            String path = fileProviderUri.toString() + IMAGE_LOCAL_PATH;
            // An image already saved for this id is reused without copying or resizing.
            if (new File(path + name).exists()) {
                imageMessage.setLocalUri(Uri.parse("file://" + fileProviderUri.toString() + IMAGE_LOCAL_PATH + name));
            } else {
                try {
                    String oUrl = imageMessage.getLocalUri().toString().substring(5);
                    BitmapFactory.decodeFile(oUrl, tempOption);
                    // Copied unchanged when both sides fit COMPRESSED_SIZE or isFull() is set;
                    // e.g. with 960, an 1200x800 image that is not full is resized within 960x960
                    // and saved at COMPRESSED_QUALITY.
                    if ((tempOption.outWidth <= COMPRESSED_SIZE && tempOption.outHeight <= COMPRESSED_SIZE)
                            || imageMessage.isFull()) {
                        File file = new File(oUrl);
                        //直接copy
                        if (FileUtils.copyFile(file, path, name) != null) {
                            imageMessage.setLocalUri(Uri.parse("file://" + fileProviderUri.toString() + IMAGE_LOCAL_PATH + name));
                        }
                    } else {
                        /*根据配置比例压缩*/
                        Bitmap bitmap = BitmapUtil.getResizedBitmap(getContext(), imageMessage.getLocalUri(), COMPRESSED_SIZE, COMPRESSED_SIZE);
                        if (bitmap != null) {
                            // FileOutputStream does not create missing parent directories, so the
                            // local directory is made first.
                            File dirFile = new File(path);
                            if (!dirFile.exists()) {
                                dirFile.mkdirs();
                            }
                            File myCaptureFile = new File(path + name);
                            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
                            bitmap.compress(Bitmap.CompressFormat.JPEG, COMPRESSED_QUALITY, bos);
                            bos.close();
                            imageMessage.setLocalUri(Uri.parse("file://" + path + name));
                            if (!bitmap.isRecycled()) {
                                bitmap.recycle();
                            }
                        }
                    }
                } catch (IOException ie) {
                    ie.printStackTrace();
                    RLog.e(TAG, "beforeEncodeMessage IOException");
                }
            }
        }
    }

    /**
     * Rebuilds file URIs for the quoted image from local storage, and does not use any path from
     * the sender.
     */
    @Override
    public void decodeMessage(Message message, RceReferenceMessage referenceMessage) {
        if(message == null || referenceMessage == null){
            return;
        }

        if(referenceMessage.getReferenceContent() == null){
            return;
        }

        MessageContent messageContent = referenceMessage.getReferenceContent();
        if (!(messageContent instanceof ImageMessage)) {
            return;
        }
        ImageMessage imageMessage = (ImageMessage) messageContent;
        Uri fileProviderUri = NativeClient.getInstance().obtainMediaFileSavedUri();
        String name = message.getMessageId() + ".jpg";
        // A message id of 0 gives a name from the sent time instead, e.g. "1700000000000.jpg".
        if (message.getMessageId() == 0) {
            name = message.getSentTime() + ".jpg";
        }
        String thumbPath = fileProviderUri.toString() + IMAGE_THUMBNAIL_PATH;
        String localPath = fileProviderUri.toString() + IMAGE_LOCAL_PATH;

        // Cleared first so the local URI is set only when a file for this name exists on this
        // device.
        imageMessage.setLocalUri(null);
        if (new File(localPath + name).exists()) {
            imageMessage.setLocalUri(Uri.parse("file://" + localPath + name));
        }

        File thumbFile = new File(thumbPath + name);
        // The thumbnail is written only when Base64 is present and no file exists; an existing
        // file is kept as it is.
        if (!TextUtils.isEmpty(imageMessage.getBase64()) && !thumbFile.exists()) {
            byte[] data = null;
            try {
                data = Base64.decode(imageMessage.getBase64(), Base64.NO_WRAP);
            } catch (IllegalArgumentException e) {
                RLog.e(TAG, "afterDecodeMessage Not Base64 Content!");
                e.printStackTrace();
            }

            // Invalid Base64 leaves data null, which also fails this check; the early return
            // leaves the thumbnail URI and Base64 as received.
            if (!isImageFile(data)) {
                RLog.e(TAG, "afterDecodeMessage Not Image File!");
                return;
            }
            FileUtils.byte2File(data, thumbPath, name);
        }
        // Set even when nothing was written, so the URI may name a file that does not exist; the
        // Base64 is dropped once the bytes are on disk.
        imageMessage.setThumUri(Uri.parse("file://" + thumbPath + name));
        imageMessage.setBase64(null);
    }

}
