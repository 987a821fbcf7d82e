/*
 * Collects static helpers for an Android signing app: connectivity and device checks, a device
 * identifier, and a PFX kept Base64-encoded in SharedPreferences under "pfxDataBase64". It also
 * creates app folders on external storage, maps seal result codes to string resources, and
 * converts bitmaps and dates. The PFX helpers share that one preference entry. The import methods
 * write it only after PFXControl opens a certificate from the bytes with the given password,
 * alertPFXCert rewrites it under a new password, and the export methods read it back.
 */
package org.melrodex.pdfdroid.analysis;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import seal.sign.app.R;

import java.io.ByteArrayOutputStream;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import org.melrodex.pdfdroid.servert.ConnectionDetector;
import org.melrodex.pdfdroid.sql.SqlServlet;

public class UtilsInfo {


    public static boolean isNUll(String str) {
        // True for null or "", but a string of spaces counts as non-empty.
        if (str == null || "".equals(str)) {
            return true;
        }
        return false;
    }

    public static boolean isIntent(Context context) {
        ConnectionDetector cd;
        Boolean isInternetPresent;
        // Builds a ConnectionDetector on the application context and returns its
        // isConnectingToInternet answer.
        cd = new ConnectionDetector(context.getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();
        return isInternetPresent;
    }

    public static boolean ReturnServiceRelust(String result) {
        boolean service = false;
        // Only the exact text "successful" gives true; null gives false because equals is called
        // on the literal.
        if ("successful".equals(result)) {
            service = true;
        } else {
            service = false;
        }
        return service;
    }

    @TargetApi(4)
    public static boolean isTabletDevice(Context activityContext) {
        boolean bTabel = false;
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) activityContext.getSystemService(activityContext.WINDOW_SERVICE);
        int width = windowManager.getDefaultDisplay().getWidth();
        int height = windowManager.getDefaultDisplay().getHeight();
        windowManager.getDefaultDisplay().getMetrics(dm);
        // The diagonal in inches is the Pythagorean length of the pixel sizes divided by the
        // physical dpi. E.g. 1600×2560 at 300 dpi gives 5.33 and 8.53 inches, so sqrt(28.4 + 72.8)
        // ≈ 10.1, past the 8.0 cutoff, and the device counts as a tablet.
        double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
        double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
        double screenInches = Math.sqrt(x + y);// 屏幕尺寸
        if (screenInches >= 8.0) {
            bTabel = true;
        }
        return bTabel;
    }

    /**
     * 用于平板设备获取唯一ID
     *
     * @param context
     * @return
     */
    public static String getSimSerialNumber(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (isTabletDevice(context)) {
            final String tmDevice, tmSerial, androidId;
            // Prefixing "" turns a null result into the text "null", so hashCode is never called
            // on null.
            tmDevice = "" + tm.getDeviceId();
            tmSerial = "" + tm.getSimSerialNumber();
            androidId = "" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // The Android ID hash forms the high 64 bits; the low 64 bits are the device ID hash
            // shifted left 32 ORed with the SIM serial hash, which is sign-extended first, so a
            // negative serial hash sets all the upper 32 bits.
            UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
            return deviceUuid.toString();
        }
        // Non-tablets return the raw device ID, a different format from the UUID string above.
        return tm.getDeviceId();
    }

    /**
     * Re-encrypts the stored PFX under a new password: certificate and key are read with curPWD
     * from the first alias. A wrong current password leaves cert null and the preference
     * untouched; any exception is swallowed.
     */
    public static void alertPFXCert(String curPWD, String newPwd, SharedPreferences mPerferences, Context context) {
        try {
            String pfxKey = "pfxDataBase64";

            String pfxDataBase64 = mPerferences.getString(pfxKey, null);
            if (pfxDataBase64 != null) {
                byte[] pfxData = Xmlread.getFromBASE64Byte(pfxDataBase64);
                if ((pfxData != null) && (pfxData.length > 0)) {
                    PFXControl control = new PFXControl();
                    Certificate cert = control.getCertificate(pfxData, null, curPWD);
                    PrivateKey prikey = control.getPrivateKey(pfxData, null, curPWD);
                    if (cert != null) {
                        // In the new store newPwd is both the password and the alias; lookups here
                        // pass a null alias, so the first alias is found either way.
                        byte[] newPfx = PFXControl.createPfx(newPwd, (X509Certificate) cert, prikey);
                        pfxDataBase64 = Xmlread.getFromBASE64StringEncode(newPfx);
                        SharedPreferences.Editor e = mPerferences.edit();
                        e.putString(pfxKey, pfxDataBase64).commit();
                    }
                }
            }
        } catch (Exception e) {

        }

    }

    public static boolean importPFXCert(String fileName, String pwd, SharedPreferences mPerferences, Context context) {
        // A missing or empty file returns false without touching the preference.
        byte[] pfxData = FileUtils.getPFXFileData(fileName);
        if (pfxData != null) {
            if (pfxData.length > 0) {
                return importPFXCert(pfxData, pwd, mPerferences, context);
            }
        }
        return false;
    }

    /**
     * The password is checked by opening a certificate from the stored PFX; only then are the
     * stored bytes written out unchanged, still under their current password. True is returned
     * once the write call returns.
     */
    public static boolean exportPFXCert(String outfileName, String pwd, SharedPreferences mPerferences, Context context) {
        String pfxKey = "pfxDataBase64";

        String pfxDataBase64 = mPerferences.getString(pfxKey, null);
        if (pfxDataBase64 != null) {
            byte[] pfxData = Xmlread.getFromBASE64Byte(pfxDataBase64);
            if ((pfxData != null) && (pfxData.length > 0)) {
                PFXControl control = new PFXControl();
                Certificate cert = control.getCertificate(pfxData, null, pwd);
                if (cert != null) {
                    FileUtils fulis = new FileUtils();
                    fulis.write2SDFromInput(outfileName, pfxData);
                    return true;
                }

            }
        }

        return false;
    }

    /**
     * Returns the decoded stored PFX bytes with no password check, or null when nothing has been
     * stored.
     */
    public static byte[] exportPFXCert(String outfileName, SharedPreferences mPerferences, Context context) {
        String pfxKey = "pfxDataBase64";
        String pfxDataBase64 = mPerferences.getString(pfxKey, null);
        if (pfxDataBase64 != null) {
            return Xmlread.getFromBASE64Byte(pfxDataBase64);
        }
        return null;
    }

    public static boolean importPFXCert(byte[] pfxData, String pwd, SharedPreferences mPerferences) {
        // The PFX is accepted only when a certificate can be read with pwd from its first alias.
        // The original bytes, not a re-encoded store, are saved as Base64, and commit() writes
        // them synchronously, replacing any earlier PFX.
        String pfxKey = "pfxDataBase64";
        PFXControl control = new PFXControl();
        Certificate cert = control.getCertificate(pfxData, null, pwd);
        if (cert != null) {
            String pfxDataBase64 = Xmlread.getFromBASE64StringEncode(pfxData);
            SharedPreferences.Editor e = mPerferences.edit();
            e.putString(pfxKey, pfxDataBase64).commit();
            return true;
        } else {
            return false;
        }
    }

    public static boolean importPFXCert(byte[] pfxData, String pwd, SharedPreferences mPerferences, Context context) {
        // Behaves like the three-argument overload.
        String pfxKey = "pfxDataBase64";

        PFXControl control = new PFXControl();
        Certificate cert = control.getCertificate(pfxData, null, pwd);
        if (cert != null) {

            String pfxDataBase64 = Xmlread.getFromBASE64StringEncode(pfxData);
            SharedPreferences.Editor e = mPerferences.edit();
            e.putString(pfxKey, pfxDataBase64).commit();
            return true;
        }
        return false;
    }

    // 设置 路径
    public static String setAPPFilePath() {
        String APP_TEMP_PATH = "esa";
        String FILE_SDCARD_PATH = null;
        FileUtils fileUtil = new FileUtils();
        // The storage root from getSDPATH is joined directly to "esa", and the folder is created
        // if missing; the returned path ends with "/".
        FILE_SDCARD_PATH = fileUtil.getSDPATH().concat(APP_TEMP_PATH);
        if (!fileUtil.isFileExist(FILE_SDCARD_PATH)) {
            fileUtil.creatSDDir(FILE_SDCARD_PATH);
        }
        return FILE_SDCARD_PATH + "/";
    }

    public static String setPFXFilePath() {
        String APP_TEMP_PATH = "esa";
        String FILE_SDCARD_PATH = null;
        FileUtils fileUtil = new FileUtils();
        FILE_SDCARD_PATH = fileUtil.getSDPATH().concat(APP_TEMP_PATH);
        if (!fileUtil.isFileExist(FILE_SDCARD_PATH)) {
            fileUtil.creatSDDir(FILE_SDCARD_PATH);
        }
        // Unlike setAPPFilePath, this returns the cert folder without a trailing slash, creating
        // the parent folder and then the cert folder if they do not exist.
        String path_cert = "/cert";
        String pfxPath = FILE_SDCARD_PATH.concat(path_cert);

        if (!fileUtil.isFileExist(pfxPath)) {
            fileUtil.creatSDDir(pfxPath);
        }
        return pfxPath;
    }

    // 对用印返回的数据进行相关的判断，并把返回信息转换成 字符串
    public static String signInfoTransform(int retucode, Context context) {
        String str = "";
        // Codes -1 to 9 map to their string resources; any other code yields "", so callers can
        // test for the empty string.
        if (retucode == -1) {
            str = context.getString(R.string.seal_failgf1);
        } else if (retucode == 0) {
            str = context.getString(R.string.seal_failg0);
        } else if (retucode == 1) {
            str = context.getString(R.string.seal_failg1);
        } else if (retucode == 2) {
            str = context.getString(R.string.seal_failg2);
        } else if (retucode == 3) {
            str = context.getString(R.string.seal_failg3);
        } else if (retucode == 4) {
            str = context.getString(R.string.seal_failg4);
        } else if (retucode == 5) {
            str = context.getString(R.string.seal_failg5);
        } else if (retucode == 6) {
            str = context.getString(R.string.seal_failg6);
        } else if (retucode == 7) {
            str = context.getString(R.string.seal_failg7);
        } else if (retucode == 8) {
            str = context.getString(R.string.seal_failg8);
        } else if (retucode == 9) {
            str = context.getString(R.string.seal_failg9);
        }
        return str;
    }

    public static void setMessage(Handler mHandler) {
        Message msg = mHandler.obtainMessage();
        // The receiving Handler has to act on what == 12; the message carries no other data.
        msg.what = 12;
        mHandler.sendMessage(msg);

    }

    public static String getDateTimeMillis() {
        // Milliseconds since the epoch in decimal text.
        return Long.toString(System.currentTimeMillis());
    }

    // 获取服务器地址
    public static String getServceUrl(SharedPreferences mPerferences, Context context) {
        String PrefKey_IP_Key = "urlSign";
        String PrefKey_SERTYPE = "APP_VERSION";
        // Either value is null when unset; every call also passes the stored version to
        // SqlServlet.setSofft before the URL is returned.
        String url = mPerferences.getString(PrefKey_IP_Key, null);
        String version = mPerferences.getString(PrefKey_SERTYPE, null);
        SqlServlet.setSofft(version);
        return url;
    }

    /**
     * 将Bitmap 转换成字符串
     *
     * @param bitmap
     * @return
     */
    public static String bitmaptoString(Bitmap bitmap) {
        // 将Bitmap转换成字符串
        String string = null;
        ByteArrayOutputStream bStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality 100 does not change the bytes; Base64.DEFAULT inserts
        // line breaks, which stringtoBitmap decodes with the same flag.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bStream);
        byte[] bytes = bStream.toByteArray();
        string = Base64.encodeToString(bytes, Base64.DEFAULT);
        return string;
    }

    /**
     * 字符串 转位bitmap
     *
     * @param bitmapString
     * @return
     */
    public static Bitmap stringtoBitmap(String bitmapString) {
        // 将字符串转换成Bitmap类型
        Bitmap bitmap = null;
        try {
            byte[] bitmapArray;
            // Malformed Base64 throws IllegalArgumentException, caught below, and bytes that are
            // not an image make decodeByteArray return null, so either way the caller gets null.
            bitmapArray = Base64.decode(bitmapString, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 将bitmap转化为数组
     *
     * @param bitmap
     * @return
     */
    public static byte[] bitmaptoByte(Bitmap bitmap) {
        ByteArrayOutputStream bStream = new ByteArrayOutputStream();
        // Same PNG encoding as bitmaptoString, without the Base64 step.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bStream);
        byte[] bytes = bStream.toByteArray();
        return bytes;
    }

    /**
     * 将date转为时间戳
     *
     * @param date
     * @return
     */

    public static long dateToLong(Date date) {
        return date.getTime();
    }

    /**
     * 将date转为字符串
     *
     * @param date
     * @return
     */

    public static String dateToString(Date date, String format) {
        // Each call builds its own SimpleDateFormat in the default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(date);
    }

    /**
     * 将字符串转为date，按照指定格式转
     *
     * @param date
     * @param format
     * @return
     * @throws ParseException
     */
    public static Date stringToDate(String date, String format) throws ParseException {
        DateFormat dateFormat = new SimpleDateFormat(format);
        // Input that does not fit the pattern throws ParseException, which propagates to the
        // caller.
        return dateFormat.parse(date);
    }

    /**
     * 将字符串转为时间戳，按照指定格式转
     *
     * @param date
     * @param format
     * @return
     * @throws ParseException
     */
    public static long stringToLong(String date, String format) throws ParseException {
        // Parse errors surface as ParseException from stringToDate.
        Date d = stringToDate(date, format);
        if (d == null) {
            return 0;
        }
        return dateToLong(d);
    }

    /**
     * 将时间戳转为date。 根据指定的时间格式
     *
     * @param time
     * @return
     * @throws ParseException
     */
    public static Date longToDate(long time, String format) throws ParseException {
        // Formatting and reparsing drops every field the format lacks: with "yyyy-MM-dd", a time
        // of 15:30 comes back as local midnight of that day.
        String date = dateToString(new Date(time), format);
        return stringToDate(date, format);
    }

    /**
     * 将时间戳转为字符串。根据指定的时间格式
     *
     * @param time
     * @param format
     * @return
     * @throws ParseException
     */
    public static String longToString(long time, String format) throws ParseException {
        // The truncated date formats back to the same text, so the result equals formatting the
        // original time directly.
        Date date = longToDate(time, format);
        return dateToString(date, format);
    }

    public static boolean isMenuShouw(int isMenuSet) {
        // Only 1 shows the menu.
        return isMenuSet == 1;
    }

    public static int isMenuSet(int setVsion) {
        // Values 1 and 2 pass through; anything else, e.g. 0 or 3, falls back to 1.
        if ((setVsion == 1) || (setVsion == 2)) {
            return setVsion;
        }
        return 1;
    }
}
