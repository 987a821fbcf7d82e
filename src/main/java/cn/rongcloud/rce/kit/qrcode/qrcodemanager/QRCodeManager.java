/*
 * Builds and reads the kit's QR codes. A group code's payload is "group:" followed by the group
 * id, a colon and the sharer id, encoded as URL-safe Base64 without line breaks. decodeGroup
 * reverses that, taking either the bare key or any text holding "key=", and the three public group
 * readers all go through it, so they agree on what counts as a group code. generateImage renders
 * text into a black-on-white bitmap with an optional centred logo, while scanningImage and
 * discernImage read a code from a picture file with ZXing.
 */
package cn.rongcloud.rce.kit.qrcode.qrcodemanager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Base64;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;

import java.nio.charset.StandardCharsets;
import java.util.EnumMap;
import java.util.Map;

/**
 * QR codes of the kit: the group-join code ("group" form: group id and the sharer's id, carried in the
 * key of a "/QR.html?key=" link), drawing a code into a bitmap, and reading a code from a picture.
 */
public class QRCodeManager {
    private static final String GROUP_PREFIX = "group:";
    private static final String KEY = "key=";

    /** What a generated code stands for (the generate screen's type extra). */
    public enum QRCodeType {
        USER, GROUP
    }

    public interface AnalyzeCallback {
        void onAnalyzeSuccess(Bitmap bitmap, String result);

        void onAnalyzeFailed();
    }

    /** Scan feedback settings (vibration, beep). */
    public static class Config {
        /**
         * These flags are static, so every Config instance shares them; a setter on any instance
         * changes them for the whole process, and the static getters return the last value set.
         */
        private static boolean vibrate = true;
        private static boolean voice = true;

        public Config setVibrateMode(boolean on) {
            vibrate = on;
            return this;
        }

        public Config setVoiceMode(boolean on) {
            voice = on;
            return this;
        }

        public static boolean isVibrate() {
            return vibrate;
        }

        public static boolean isVoice() {
            return voice;
        }
    }

    public static String generateEncodeGroupQR(String groupId, String sharerId) {
        String plain = GROUP_PREFIX + groupId + ":" + sharerId;
        // URL_SAFE uses - and _ in place of + and /, so the key can sit in a link query without
        // escaping; decodeGroup must use the same flags to read it back.
        return Base64.encodeToString(plain.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP | Base64.URL_SAFE);
    }

    private static String[] decodeGroup(String data) {
        if (data == null) {
            return null;
        }
        int k = data.indexOf(KEY);
        // Everything after the first "key=" to the end of the text is decoded as the key; text
        // with no "key=" is decoded whole.
        String key = k >= 0 ? data.substring(k + KEY.length()) : data;
        try {
            String plain = new String(Base64.decode(key, Base64.NO_WRAP | Base64.URL_SAFE), StandardCharsets.UTF_8);
            if (!plain.startsWith(GROUP_PREFIX)) {
                return null;
            }
            // The limit of 2 splits at the first colon only, so a sharer id holding colons stays
            // whole: "g1:u:2" gives "g1" and "u:2". A payload with no colon after the prefix gives
            // one part and is rejected.
            String[] parts = plain.substring(GROUP_PREFIX.length()).split(":", 2);
            return parts.length == 2 ? parts : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static boolean isQRGroupAction(String data) {
        return decodeGroup(data) != null;
    }

    public static String getGroupIdByEncodeString(String data) {
        String[] parts = decodeGroup(data);
        // parts[0] is the group id and parts[1] the sharer id; each public reader decodes the text
        // again on its own.
        return parts == null ? null : parts[0];
    }

    public static String getSharerIdByEncodeString(String data) {
        String[] parts = decodeGroup(data);
        return parts == null ? null : parts[1];
    }

    /** The text as a black-on-white QR code of the given size; the logo, when given, sits in the middle. */
    public static Bitmap generateImage(String text, int width, int height, Bitmap logo) {
        try {
            Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix matrix = new MultiFormatWriter().encode(text, BarcodeFormat.QR_CODE, width, height, hints);
            // The matrix is asked for exactly width by height, so every cell maps to one pixel in
            // row-major order; with width 200, the cell at x 3, y 2 lands at index 2 × 200 + 3 =
            // 403.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
            if (logo != null) {
                // Bitmap.createBitmap from a pixel array returns an immutable bitmap, so a mutable
                // copy is made before a Canvas can draw the logo on it.
                Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                // The offsets centre the logo; a logo larger than the code gets negative offsets
                // and is clipped on every side.
                new android.graphics.Canvas(copy).drawBitmap(logo, (width - logo.getWidth()) / 2f, (height - logo.getHeight()) / 2f, null);
                return copy;
            }
            return bitmap;
        } catch (Exception e) {
            // Any failure, such as an encoding error or a non-positive size, yields null, so
            // callers must check the result.
            return null;
        }
    }

    /** Reads a QR code from the picture file, or null. */
    public static Result scanningImage(String path) {
        // decodeFile returns null for a missing or unreadable picture, which is reported as no
        // code found.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        try {
            // RGBLuminanceSource turns the ARGB pixels into grey levels, which HybridBinarizer
            // then thresholds before the reader looks for a code; any decode failure becomes null.
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))));
        } catch (Exception e) {
            return null;
        }
    }

    /** Reads a QR code from the picture file and reports the text or the failure. */
    public static void discernImage(String path, AnalyzeCallback callback) {
        Result result = scanningImage(path);
        if (result != null && result.getText() != null) {
            // The file is decoded a second time to hand the bitmap to the callback, which runs on
            // the calling thread.
            callback.onAnalyzeSuccess(BitmapFactory.decodeFile(path), result.getText());
        } else {
            callback.onAnalyzeFailed();
        }
    }

    /** The kind of desktop client a QR code logs in, or that is logged in. */
    public enum PlatformType {
        Web, Mac
    }
}
