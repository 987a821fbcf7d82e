package cn.rongcloud.rce.lib.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import cn.rongcloud.common.manager.GlideManager;
import cn.rongcloud.rce.lib.RceLibMisc;
import cn.rongcloud.rce.lib.TaskManager;
import cn.rongcloud.rce.lib.log.RceLog;
import cn.rongcloud.rce.lib.model.StaffInfo;

import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Random;

public class DefaultPortraitGenerate {
    private static final String TAG = "DefaultPortraitGenerate";

    /**
     * Prefix that turns a cache file path into a URI string.
     */
    private final static String SCHEMA = "file://";
    /**
     * Set by init and read by every cache lookup and save.
     */
    private static String SAVED_ADDRESS;
    /**
     * Ascending boundaries for getFirstLetter: a computed code in [li_SecPosValue[i],
     * li_SecPosValue[i+1]) maps to lc_FirstLetter[i], so the 24 boundaries define 23 intervals
     * matching the 23 letters.
     */
    private final static int[] li_SecPosValue = {1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106, 3212, 3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590};
    private final static String[] lc_FirstLetter = {"a", "b", "c", "d", "e", "f", "g", "h", "j", "k", "l", "m", "n", "o", "p", "q", "r", "s", "t", "w", "x", "y", "z"};

    /**
     * Re-reads the bytes of str encoded in charsetName as text in toCharsetName; if either charset
     * is unsupported, str comes back unchanged.
     */
    private static String conversionStr(String str, String charsetName, String toCharsetName) {
        try {
            str = new String(str.getBytes(charsetName), toCharsetName);
        } catch (UnsupportedEncodingException ex) {
            System.out.println("字符串编码转换异常：" + ex.getMessage());
        }

        return str;
    }

    private static void createDir(String dir) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File fileDir = new File(dir);
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }
        }
    }

    /**
     * Returns the cached file's URI when one exists. Otherwise generateDefaultAvatarBitmap writes
     * the file under the same name, and the bitmap is then recycled because only the file is
     * needed. The URI is built from the path alone, so callers get it whether or not a file was
     * written.
     */
    public static String generateDefaultAvatar(String username, String userId) {
        String defaultPortrait = DefaultPortraitGenerate.getAllFirstLetter(username) + "_" + userId;
        File cacheFile = new File(SAVED_ADDRESS, defaultPortrait);
        if (cacheFile.exists()) {
            return SCHEMA + cacheFile.getPath();
        }
        Bitmap bitmap = generateDefaultAvatarBitmap(username, userId);
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return SCHEMA + cacheFile.getPath();
    }

    public static String generateDefaultAvatar(UserInfo userInfo) {
        if (userInfo == null) {
            return null;
        }
        return generateDefaultAvatar(userInfo.getName(), userInfo.getUserId());
    }

    /**
     * Uses portraitUrl when it is set, and portraitBigUrl only when portraitUrl is empty; a URL
     * that GlideManager reports as a local file is returned only if that file exists. A non-empty
     * portraitUrl pointing at a missing file goes straight to generation without trying
     * portraitBigUrl.
     */
    public static String generateDefaultAvatar(StaffInfo staffInfo) {
        if (staffInfo == null) {
            return null;
        }
        if (!TextUtils.isEmpty(staffInfo.getPortraitUrl())) {
            boolean isFile = GlideManager.getInstance().isFile(staffInfo.getPortraitUrl());
            if (!isFile) {
                return staffInfo.getPortraitUrl();
            } else {
                if (GlideManager.getInstance().fileIsExists(staffInfo.getPortraitUrl())) {
                    return staffInfo.getPortraitUrl();
                }
            }
        } else if (!TextUtils.isEmpty(staffInfo.getPortraitBigUrl())) {
            boolean isFile = GlideManager.getInstance().isFile(staffInfo.getPortraitBigUrl());
            if (!isFile) {
                return staffInfo.getPortraitBigUrl();
            } else {
                if (GlideManager.getInstance().fileIsExists(staffInfo.getPortraitBigUrl())) {
                    return staffInfo.getPortraitBigUrl();
                }
            }
        }
        return generateDefaultAvatar(staffInfo.getName(), staffInfo.getUserId());
    }

    /**
     * Generation, which may decode, draw and write a file, runs on the background executor;
     * callback is invoked on the UI thread and must not be null.
     */
    public static void generateDefaultAvatarAsync(final String username, final String userId, final PortraitResultCallback callback) {
        TaskManager.getInstance().getAsyncExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String uri = generateDefaultAvatar(username, userId);

                TaskManager.getInstance().getUiHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onPortraitUriOnUiThread(uri);
                    }
                });
            }
        });
    }

    /**
     * Writes bitmap as a quality-100 JPEG into SAVED_ADDRESS; an IOException during writing
     * removes the partial file, and the returned URI is built from the path even when writing
     * failed.
     */
    private static String saveBitmap(Bitmap bitmap, String fileName) {
        File file = new File(SAVED_ADDRESS, fileName);
        FileOutputStream out;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            try {
                if (file.exists()) {
                    file.delete();
                }
            } catch (Exception ignore) {
            }
        } catch (Exception e) {
            RceLog.e(TAG, "saveBitmap Exception :" + e.getMessage());
        }

        return SCHEMA + file.getPath();
    }

    public static Bitmap generateDefaultAvatarBitmap(String username, String userId) {
        Bitmap bitmap = null;
        String newUsername = DefaultPortraitGenerate.getAllFirstLetter(username);
        String defaultPortrait = newUsername + "_" + userId;

        File cacheFile = new File(SAVED_ADDRESS, defaultPortrait);

        // A cache hit decodes the stored file instead of drawing again.
        if (cacheFile.exists()) {
            bitmap = BitmapFactory.decodeFile(cacheFile.getAbsolutePath());
            return bitmap;
        }

        RceLibMisc.CustomPortraitGenerator customPortraitGenerator = RceLibMisc.getCustomPortraitGenerator();
        // A registered custom generator takes precedence; its bitmap is saved under the same cache
        // name so later lookups hit it, and a null result is returned as is without saving.
        if (customPortraitGenerator != null) {
            bitmap = customPortraitGenerator.getPortrait(username, userId);
            if (bitmap != null) {
                saveBitmap(bitmap, defaultPortrait);
            }
            return bitmap;
        }

        String text = null;
        if (username == null || TextUtils.isEmpty(username)) {
            text = null;
        } else {
            // A name made entirely of characters accepted by isChinese shows its last character.
            // Any other name shows its first char, upper-cased when it is an ASCII letter, so
            // "bob" gives "B" and "3x" gives "3".
            if (isChinese(username)) {
                text = username.charAt(username.length() - 1) + "";
            } else {
                text = username.substring(0, 1);
                boolean isEnglish = text.matches("[a-zA-Z]");
                if (isEnglish) {
                    text = text.toUpperCase();
                }
            }
        }

        if (text == null) {
            // 用户名为空时使用默认字符
            text = "A";
        }

        String color = getColorRGB(userId);

        Paint paint = new Paint();
        paint.setColor(Color.WHITE);// 画笔颜色-白色
        paint.setTextSize(55f);
        paint.setAntiAlias(true);

        // The 120×120 RGB_565 canvas is filled with the chosen color before the white text is
        // drawn on it.
        int width = 120;
        int height = 120;
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.parseColor(color));// 设置画布底色
        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        // 获取paint画笔字体标准信息
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Horizontal centering subtracts the measured text width from the canvas width and halves
        // the rest; the baseline sits at half the height plus half the font ascent, raised by 6
        // pixels.
        canvas.drawText(text, (int) ((width - paint.measureText(text)) / 2),
                (int) (height / 2 + Math.abs(fontMetrics.ascent) / 2 - 6), paint);// 居中显示

        saveBitmap(bitmap, defaultPortrait);

        return bitmap;
    }

    /**
     * Picks one of six colors from the userId's last character, so the same id always gets the
     * same color; a null or empty id gets the first.
     */
    private static String getColorRGB(String userId) {
        String[] arr = new String[]{
                "#3A91F3",
                "#74CFDE",
                "#F14E7D",
                "#5585A5",
                "#F9CB4F",
                "#F56B2F",
        };

        if (TextUtils.isEmpty(userId)) {
            return arr[0];
        }

        // The last character's getAscii value is reduced modulo 6 and made non-negative: an id
        // ending in "7" gives 55, and 55 % 6 = 1 selects the second color.
        return arr[Math.abs(getAscii(userId.charAt(userId.length() - 1)) % 6)];
    }

    private static String generateRandomCharacter() {
        String str = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        Random random = new Random();
        int number = random.nextInt(26);
        char ch = str.charAt(number);
        return String.valueOf(ch);
    }

    /**
     * Returns a lowercase letter for a single character whose GB2312 encoding is two bytes inside
     * the boundary table, or the character itself otherwise, and "" for blank input. Encoding to
     * GB2312 and decoding as ISO8859-1 turns each byte into one char. For two bytes, 160 is
     * subtracted from each and they are combined as first * 100 + second, so bytes 0xB0 and 0xA1
     * give 16 * 100 + 1 = 1601, which lies in the first interval and yields "a".
     */
    private static String getFirstLetter(String chinese) {
        if (chinese == null || chinese.trim().length() == 0) {
            return "";
        }
        chinese = conversionStr(chinese, "GB2312", "ISO8859-1");
        if (chinese.length() > 1) // 判断是不是汉字
        {
            int li_SectorCode = (int) chinese.charAt(0); // 汉字区码
            int li_PositionCode = (int) chinese.charAt(1); // 汉字位码
            li_SectorCode = li_SectorCode - 160;
            li_PositionCode = li_PositionCode - 160;
            int li_SecPosCode = li_SectorCode * 100 + li_PositionCode; // 汉字区位码
            if (li_SecPosCode > 1600 && li_SecPosCode < 5590) {
                for (int i = 0; i < 23; i++) {
                    if (li_SecPosCode >= li_SecPosValue[i] &&
                            li_SecPosCode < li_SecPosValue[i + 1]) {
                        chinese = lc_FirstLetter[i];
                        break;
                    }
                }
            } else // 非汉字字符,如 A,B,C
            {
                // Codes outside the table are converted back to GB2312 text and cut to their first
                // char.
                chinese = conversionStr(chinese, "ISO8859-1", "GB2312");
                chinese = chinese.substring(0, 1);
            }
        }

        return chinese;
    }

    /**
     * Concatenates getFirstLetter for each char, then replaces @, #, ￥ and $ with A, B, C and D,
     * so "a@b" yields "aAb"; null or blank input returns an empty string. The result is the prefix
     * of the cache file name.
     */
    public static String getAllFirstLetter(String str) {
        String alllastname = "";
        if (str != null && str.trim().length() != 0) {
            for (int i = 0; i < str.length(); i++) {
                String substrings = str.substring(i, i + 1);

                alllastname = alllastname + getFirstLetter(substrings);
            }
        } else {
            return alllastname;
        }

        return alllastname.replace("@", "A").replace("#", "B").replace("￥", "C").replace("$", "D");
    }

    /**
     * Encodes ch with the platform default charset. A single byte returns its signed value, two
     * bytes return first * 256 + second + 256 with both bytes signed, and any other length returns
     * 0. The two-byte result can be negative, which getColorRGB absorbs with Math.abs.
     */
    private static int getAscii(char ch) {
        int ascii = 0;
        byte[] bytes = String.valueOf(ch).getBytes();
        if (bytes.length == 1) {
            ascii = bytes[0];
        } else if (bytes.length == 2) {
            ascii = (256 + bytes[0]) * 256 + (256 + bytes[1]) - 65536;
        }
        return ascii;
    }

    /**
     * True only when every char passes isChinese(char); an empty string returns true and a null
     * one false.
     */
    public static boolean isChinese(String str) {
        if (str == null) {
            return false;
        } else {
            for (char c : str.toCharArray()) {
                if (!isChinese(c)) {
                    return false;
                }
            }
            return true;
        }
    }

    public static boolean isChinese(char c) {
        return c >= 19968 && c <= 40869;
    }

    /**
     * Turns on the view's drawing cache and returns the cached bitmap, which stays owned by the
     * view.
     */
    public static Bitmap takeScreenShot(View view) {
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    /**
     * Stores the absolute path of the avatar directory, which may be the app cache root when the
     * subfolder cannot be used.
     */
    public static void init(Context context){
        SAVED_ADDRESS = getOwnCacheDirectory(context,"/avatar/").getAbsolutePath();
    }

    /**
     * Uses cacheDir under the app's external files directory only when external storage is mounted
     * and the permission check passes. If that folder is unavailable or cannot be created, it
     * falls back to the internal cache directory itself, not to a subfolder of it.
     */
    public static File getOwnCacheDirectory(Context context, String cacheDir) {
        File appCacheDir = null;
        Log.d("AA", "Environment.getExternalStorageState():" + Environment.getExternalStorageState());
        Log.d("AA", "hasExternalStoragePermission(context):" + hasExternalStoragePermission(context));
        if ("mounted".equals(Environment.getExternalStorageState()) && hasExternalStoragePermission(context)) {
            appCacheDir = new File(context.getExternalFilesDir(null), cacheDir);
        }
        if (appCacheDir == null || !appCacheDir.exists() && !appCacheDir.mkdirs()) {
            appCacheDir = context.getCacheDir();
        }
        return appCacheDir;
    }

    private static boolean hasExternalStoragePermission(Context context) {
        // From API level R the check is all-files access through
        // Environment.isExternalStorageManager; earlier levels check the write-external-storage
        // permission.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
            return Environment.isExternalStorageManager();
        }
        int perm = context.checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE");
        return perm == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Receives the generated avatar URI; generateDefaultAvatarAsync calls it on the UI thread.
     */
    public interface PortraitResultCallback {
        void onPortraitUriOnUiThread(String uri);
    }
}
