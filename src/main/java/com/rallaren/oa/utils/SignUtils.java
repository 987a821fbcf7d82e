package com.rallaren.oa.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.fenmevo.AZTPDFSignSDK;
import com.fenmevo.callback.ProgressCallback2;
import com.fenmevo.callback.VerifyCallback;
import com.rallaren.oa.base.OfficeFilePreview;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 流程签批：在签名SDK的PDF界面中打开文件签字，读取本机签名证书(huada.pfx)与手写签名图片
 */
public class SignUtils {
    private static final String TAG = "SignUtils";
    private static final String CERT_FILE = "huada.pfx";
    private static final String TEMP_IMAGE = "tempFile.png";
    private static AZTPDFSignSDK.AztAnySignBroadcastReceiver selectReceiver;
    private static Context signContext;

    /** 本机签名证书的Base64内容，没有证书时为空串 */
    public static String readPfxBase64(Context context) {
        byte[] bytes = readFileBytes(context, FileUtils2.getFileDir(context) + CERT_FILE);
        return bytes == null ? "" : Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    // 以下各名称与readPfxBase64相同
    public static String getCertPath(Context context) {
        return readPfxBase64(context);
    }

    public static String getCertInfo(Context context) {
        return readPfxBase64(context);
    }

    public static String getDeviceInfo(Context context) {
        return readPfxBase64(context);
    }

    /** 文件内容，读取失败返回null */
    public static byte[] readFileBytes(Context context, String path) {
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            byte[] bytes = new byte[(int) file.length()];
            int off = 0;
            for (int n; off < bytes.length && (n = in.read(bytes, off, bytes.length - off)) > 0; ) {
                off += n;
            }
            return bytes;
        } catch (IOException e) {
            Log.e(TAG, e.toString());
            return null;
        }
    }

    /** 删除手写签名的临时图片 */
    public static void deleteTempFile(Context context) {
        FileUtils2.deleteFile(FileUtils2.getFileDir(context) + TEMP_IMAGE);
    }

    /**
     * 在签名界面打开PDF：界面按钮(type 1)与关闭(type 2, code 0)经callback回传
     */
    public static void startSign(Context context, String pdfPath, String fileName, ProgressCallback2 callback) {
        signContext = context;
        AZTPDFSignSDK.setAnnotCallback(callback);
        if (selectReceiver == null) {
            selectReceiver = AZTPDFSignSDK.registerSelectReceiver(context.getApplicationContext());
        }
        open(context, pdfPath);
    }

    public static void openSignPdf(Context context, String pdfPath, String fileName, ProgressCallback2 callback) {
        startSign(context, pdfPath, fileName, callback);
    }

    /** signable为false时只查看 */
    public static void startSign(Context context, String pdfPath, String fileName, ProgressCallback2 callback,
                                 boolean signable) {
        if (signable) {
            startSign(context, pdfPath, fileName, callback);
        } else {
            viewPdf(context, pdfPath, fileName);
        }
    }

    public static void openSignPdf(Context context, String pdfPath, String fileName, ProgressCallback2 callback,
                                   boolean signable) {
        startSign(context, pdfPath, fileName, callback, signable);
    }

    /** 只查看PDF */
    public static void viewPdf(Context context, String pdfPath, String fileName) {
        AZTPDFSignSDK.setAnnotCallback(null);
        open(context, pdfPath);
    }

    /** 查看文件：PDF在签名SDK的界面中打开，其他文件用Office预览 */
    public static void showFile(Context context, String path, String name) {
        if ("pdf".equals(FileUtils2.getExtension(path))) {
            viewPdf(context, path, name);
        } else if (context instanceof Activity) {
            OfficeFilePreview.start((Activity) context, path);
        } else {
            FileUtils2.openFile(context, new File(path));
        }
    }

    private static void open(final Context context, String pdfPath) {
        AZTPDFSignSDK.openPdf(context, pdfPath, "", new VerifyCallback() {
            @Override
            public void onResult(boolean isSuccess, String errMsg) {
                if (!isSuccess) {
                    Toast.makeText(context, errMsg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /** 终止进行中的签署 */
    public static void cancelTask() {
        if (signContext != null) {
            AZTPDFSignSDK.cancelSign(signContext);
            signContext = null;
        }
    }

    /** 界面关闭时注销签名SDK的位置选择广播 */
    public static void release(Context context) {
        if (selectReceiver != null) {
            AZTPDFSignSDK.unregisterReceiver(context.getApplicationContext(), selectReceiver);
            selectReceiver = null;
        }
        signContext = null;
    }
}
