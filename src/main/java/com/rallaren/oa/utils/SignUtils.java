/*
 * Opens PDFs in the signing SDK's reader, either with a row of buttons for signing or plain for
 * viewing, and reads the certificate and the temporary signature image from the app's folders.
 * Each open first sets the SDK's annotation callback and button list. These stay set until release
 * clears them or the next open replaces them. The context of the last open with buttons is kept in
 * a static field so that cancelTask can end that signing later.
 */
package com.rallaren.oa.utils;

import android.content.Context;
import android.util.Base64;

import com.fenmevo.AZTPDFSignSDK;
import com.fenmevo.bean.AztReaderBeans;
import com.fenmevo.bean.AztReaderUiBean;
import com.fenmevo.callback.ProgressCallback2;
import com.fenmevo.callback.VerifyCallback;
import com.rallaren.oa.activity.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 签章阅读器的入口: 打开待签 PDF(底部一排功能按钮), 只看 PDF, 读取证书和签名图片.
 * 阅读器按钮按下时经 ProgressCallback2.onProgress(1, 按钮序号, "") 回调, 关闭时为 (2, 0, "").
 */
public class SignUtils {

    /** 流程签批的按钮; 多个文件时第三个是"保存并打开下一个" */
    private static final String[] SIGN_BUTTONS = {"签章", "手写", "签批", "交办", "阅毕", "批注", "保存", "验证"};
    /**
     * The callback reports buttons by their index in this order, so from the third on each index
     * is one higher than in SIGN_BUTTONS; index 3 is "签批" here but "交办" there.
     */
    private static final String[] SIGN_BUTTONS_MULTI = {"签章", "手写", "下一个", "签批", "交办", "阅毕", "批注", "保存", "验证"};
    /** 工程审批的按钮 */
    private static final String[] PROJECT_BUTTONS = {"签章", "手写", "下一个", "签批", "批注", "保存", "验证"};

    /** 正在签署的页面, cancelTask 用它结束签署 */
    private static Context signContext;

    public static void startSign(Context context, String path, String title, ProgressCallback2 callback,
                                 boolean multiFile) {
        openWithButtons(context, path, title, callback, multiFile ? SIGN_BUTTONS_MULTI : SIGN_BUTTONS);
    }

    public static void openSignPdf(Context context, String path, String title, ProgressCallback2 callback) {
        openWithButtons(context, path, title, callback, PROJECT_BUTTONS);
    }

    private static void openWithButtons(Context context, String path, String title, ProgressCallback2 callback,
                                        String[] texts) {
        List<AztReaderUiBean> buttons = new ArrayList<>();
        for (String text : texts) {
            AztReaderUiBean bean = new AztReaderUiBean();
            bean.setFunctionImg(R.drawable.sign_function_button);
            bean.setFunctionTxt(text);
            buttons.add(bean);
        }
        AztReaderBeans beans = new AztReaderBeans();
        beans.setUiBeans(buttons);
        // All buttons show at once, because the visible count equals the list length.
        beans.setShowNumber(buttons.size());
        signContext = context;
        open(context, path, title, callback, beans);
    }

    public static void viewPdf(Context context, String path, String title) {
        // The null callback and beans clear whatever an earlier signing open left in the SDK, so
        // viewing shows no buttons.
        open(context, path, title, null, null);
    }

    /** PDF 用阅读器打开, 其它文件交给系统 */
    public static void showFile(Context context, String path, String title) {
        // The check ignores case, so ".PDF" also opens in the reader; path must not be null, since
        // the other branch turns it into a File.
        if (path != null && path.toLowerCase().endsWith(".pdf")) {
            viewPdf(context, path, title);
        } else {
            FileUtils2.openFile(context, new File(path));
        }
    }

    private static void open(final Context context, String path, String title, ProgressCallback2 callback,
                             AztReaderBeans beans) {
        AZTPDFSignSDK.setAnnotCallback(callback);
        AZTPDFSignSDK.setReaderBeans(beans);
        AZTPDFSignSDK.openPdf(context, path, title, new VerifyCallback() {
            @Override
            public void onResult(boolean isSuccess, String errMsg) {
                // Only a failed open is reported, as a short toast with the SDK's message.
                if (!isSuccess) {
                    ToastUtils.showShortToast(context, errMsg);
                }
            }
        });
    }

    public static void cancelTask() {
        // Does nothing when no signing page is recorded, and clearing it afterwards makes a second
        // call a no-op.
        if (signContext != null) {
            AZTPDFSignSDK.cancelSign(signContext);
            signContext = null;
        }
    }

    public static void release(Context context) {
        // Only the page that opened the signing forgets it; a release from another page leaves it
        // but still clears the SDK callback and buttons.
        if (signContext == context) {
            signContext = null;
        }
        AZTPDFSignSDK.setAnnotCallback(null);
        AZTPDFSignSDK.setReaderBeans(null);
    }

    /** 证书(huada.pfx)的 Base64, 签名时交给阅读器 */
    public static String readPfxBase64(Context context) {
        byte[] bytes = readFileBytes(context, FileUtils2.getFileDir(context) + "huada.pfx");
        // A missing file gives an empty string, and NO_WRAP keeps the Base64 on one line.
        return bytes == null ? "" : Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /**
     * getCertPath, getCertInfo and getDeviceInfo all return this same certificate string.
     */
    public static String getCertPath(Context context) {
        return readPfxBase64(context);
    }

    public static String getCertInfo(Context context) {
        return readPfxBase64(context);
    }

    public static String getDeviceInfo(Context context) {
        return readPfxBase64(context);
    }

    public static byte[] readFileBytes(Context context, String path) {
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        // The buffer is sized to the file length at this moment. The loop fills it across short
        // reads, and if the stream ends early the rest stays zero.
        byte[] bytes = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) break;
                read += n;
            }
            return bytes;
        } catch (IOException e) {
            return null;
        }
    }

    /** 删除下载来签名用的签名图片 */
    public static void deleteTempFile(Context context) {
        // Both folders are tried; a missing file is not an error and the results are ignored.
        new File(FileUtils2.getFileDir(context) + "tempFile.png").delete();
        new File(FileUtils2.getSignDir(context) + "tempFile.png").delete();
    }
}
