/*
 * Lets the host app drive a PDF signing viewer in the same app through broadcasts. Each request
 * method builds an Intent with action "AztAnysign_function", an int "key" naming the operation
 * plus its extras, and sends it only to the app's own package. Methods that expect an answer first
 * store their callback in a static field. Answers reach AztAnySignBroadcastReceiver, registered by
 * registerSelectReceiver for "AztAnysign_select_position", which dispatches on
 * "azt_viewer_function_tag" to the stored callback. Each request kind has one slot, so a newer
 * request replaces the older one's callback, and the receiver must be registered before answers
 * arrive.
 */
package com.fenmevo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import azt.com.bean.ZenviRelSafetyObject;

import com.fenmevo.bean.AztReaderBeans;
import com.fenmevo.bean.AztViewerAnnotBean;
import com.fenmevo.bean.AztViewerSignatureBean;
import com.fenmevo.bean.DriverSignObject;
import com.fenmevo.callback.CertCallback;
import com.fenmevo.callback.CheckCallback;
import com.fenmevo.callback.DownloadCallback;
import com.fenmevo.callback.LoginCallback;
import com.fenmevo.callback.ParseCallback;
import com.fenmevo.callback.PayCallback;
import com.fenmevo.callback.ProgressCallback2;
import com.fenmevo.callback.RequestCallback;
import com.fenmevo.callback.SealCallback;
import com.fenmevo.callback.SignCallback;
import com.fenmevo.callback.UploadCallback;
import com.fenmevo.callback.VerifyCallback;
import com.fenmevo.data.PlatformInfoData;
import com.fenmevo.util.FileBackup;

import java.io.IOException;
import java.io.Serializable;

import org.melrodex.openApp.service.JarOpenPDFSignInface;

/**
 * SDK代码中启动PDF打开签署方式
 */
public class AZTPDFSignSDK {
    /**
     * Callback slots shared by the request methods and the receiver: each is set by one request
     * method and read for one result tag, e.g. signatureCallback by startSignature and tag 1,
     * notationResultCallback by startNotationMarking and tag 4; pair them by their use in the
     * code.
     */
    private static VerifyCallback openPdfCallback;
    private static UploadCallback documentCallback;
    private static ProgressCallback2 annotCallback;
    private static ParseCallback mobileSignatureCallback;
    private static PayCallback mobileHandwrittenCallback;
    private static CertCallback handwrittenCallback;
    private static LoginCallback driverHandwrittenCallback;
    private static DownloadCallback signatureCallback;
    private static RequestCallback driverSignatureCallback;
    private static SignCallback notationResultCallback;
    private static SealCallback notationCallback;

    /**
     * Set by showAlert and answered by tag 7, which carries only the boolean result.
     */
    private static CheckCallback waitingCallback;

    /**
     * Handed to the viewer in openPdf; it stays null unless setReaderBeans ran first.
     */
    private static AztReaderBeans readerBeans;

    public static void setReaderBeans(AztReaderBeans readerBeans1) {
        readerBeans = readerBeans1;
    }

    /**
     * 终止签署
     */
    public static void cancelSign(Context context) {
        // Key 4 with no extras; no callback is stored, so no answer is routed back for it.
        Intent intent = new Intent();
        intent.putExtra("key", 4);
        intent.setAction("AztAnysign_function");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * 显示提示框
     */
    public static void showAlert(Context context, String title, String message,CheckCallback checkCallback) {
        // Key 8; the viewer's answer comes back under tag 7 and reaches checkCallback.onChecked.
        waitingCallback = checkCallback;
        Intent intent = new Intent();
        intent.putExtra("key", 8);
        intent.putExtra("azt_message", message);
        intent.putExtra( "azt_title",title);
        intent.setAction("AztAnysign_function");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * 设置等待框是否显示
     */
    public static void setWaitingDialog(Context context, boolean isShow) {
        // Key 11 with the show flag as a boolean extra; no callback is stored.
        Intent intent = new Intent();
        intent.putExtra("key", 11);
        intent.putExtra("azt_showWaitingDialog", isShow);
        intent.setAction("AztAnysign_function");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    public static class AztAnySignBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing tag reads as 0, so such a broadcast is handled as a page-loading progress
            // report.
            int tag = intent.getIntExtra("azt_viewer_function_tag", 0);
            boolean isSuccess = false;
            String success = null;
            String error = null;
            // Result extras are read only for non-zero tags; tag 0 carries its own extras instead.
            if (tag != 0) {
                isSuccess = intent.getBooleanExtra("resultBool", false);
                success = intent.getStringExtra("resultSuccess");
                error = intent.getStringExtra("resultErro");
            }
            if (tag == 0) {
                // The progress callback is optional and checked for null, unlike the result
                // callbacks below.
                if (annotCallback != null) {
                    // messageType is passed as the page argument and position as the index.
                    int page = intent.getIntExtra("messageType", 0);
                    int indexFistLoad = intent.getIntExtra("position", 0);
                    String message = intent.getStringExtra("message");
                    annotCallback.onProgress(page, indexFistLoad, message);
                }
            } else if (tag == 1) {
                // Every result tag follows this pattern: resultBool picks onSuccess with
                // resultSuccess or onError with resultErro. The slot is called without a null
                // check, so the request method for that tag must have run in this process first.
                if (isSuccess) {
                    signatureCallback.onSuccess(success);
                } else {
                    signatureCallback.onError(error);
                }
            } else if (tag == 101) {
                if (isSuccess) {
                    mobileSignatureCallback.onSuccess(success);
                } else {
                    mobileSignatureCallback.onError(error);
                }
            } else if (tag == 102) {
                if (isSuccess) {
                    driverSignatureCallback.onSuccess(success);
                } else {
                    driverSignatureCallback.onError(error);
                }
            } else if (tag == 2) {
                if (isSuccess) {
                    handwrittenCallback.onSuccess(success);
                } else {
                    handwrittenCallback.onError(error);
                }
            }else if (tag == 201) {
                if (isSuccess) {
                    mobileHandwrittenCallback.onSuccess(success);
                } else {
                    mobileHandwrittenCallback.onError(error);
                }
            } else if (tag == 202) {
                if (isSuccess) {
                    driverHandwrittenCallback.onSuccess(success);
                } else {
                    driverHandwrittenCallback.onError(error);
                }
            }else if (tag == 3) {
                if (isSuccess) {
                    notationCallback.onSuccess(success);
                } else {
                    notationCallback.onError(error);
                }
            } else if (tag == 4) {
                if (isSuccess) {
                    notationResultCallback.onSuccess(success);
                } else {
                    notationResultCallback.onError(error);
                }
            } else if (tag == 5) {
                if (isSuccess) {
                    documentCallback.onSuccess(success);
                } else {
                    documentCallback.onError(error);
                }
            } else if (tag == 7) {
                // Tag 7 passes only the boolean; tags matching no branch are dropped.
                waitingCallback.onChecked(isSuccess);
            }
        }
    }

    /**
     *  签名接口
     */
    public static void startSignature(Context context, String DN, String userName, String keyword,
                                      String signatureColor, String descRect, String signatureForm,
                                      String certificateUID, String LXRPhone,
                                      int paperSize, int signaturePageIndexStart,
                                      String cert, int allPage, byte[] seal,
                                      DownloadCallback callback) {
        // Key 1 with signWay 0; the driver variant uses key 102 and signWay 2, the mobile one key
        // 101 and signWay 1, and each answer returns under the same number as its key.
        signatureCallback = callback;

        AztViewerSignatureBean aztViewerSignatureBean = new AztViewerSignatureBean(
                DN, userName, keyword, signatureColor,
                descRect, signatureForm, certificateUID,
                LXRPhone, paperSize,
                signaturePageIndexStart, cert, 0, allPage, seal);

        aztViewerSignatureBean.setSignWay(0);

        Intent intent = new Intent();
        intent.putExtra("key", 1);
        intent.putExtra("azt_signature_data", aztViewerSignatureBean);
        intent.setAction("AztAnysign_function");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     *  司机版
     */
    public static void startDriverSignature(Context context, DriverSignObject driverSignObject, String DN, String userName, String keyword,
                                      String signatureColor, String descRect, String signatureForm,
                                      String certificateUID, String LXRPhone,
                                      int paperSize, int signaturePageIndexStart,
                                      String cert, int allPage, byte[] seal,
                                      RequestCallback callback) {
        // Same as startSignature with key 102 and signWay 2, plus the DriverSignObject under its
        // own extra.
        driverSignatureCallback = callback;

        AztViewerSignatureBean aztViewerSignatureBean = new AztViewerSignatureBean(
                DN, userName, keyword, signatureColor,
                descRect, signatureForm, certificateUID,
                LXRPhone, paperSize,
                signaturePageIndexStart, cert, 0, allPage, seal);

        aztViewerSignatureBean.setSignWay(2);

        Intent intent = new Intent();
        intent.putExtra("key", 102);
        intent.putExtra("azt_signature_data", aztViewerSignatureBean);
        intent.putExtra("azt_signature_data_driver", driverSignObject);
        intent.setAction("AztAnysign_function");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     *  移动平台手机版
     */
    private static void startMobileSignature(Context context, ZenviRelSafetyObject zenviRelSafetyObject, String DN, String userName, String keyword,
                                             String signatureColor, String descRect, String signatureForm,
                                             String certificateUID, String LXRPhone,
                                             int paperSize, int signaturePageIndexStart,
                                             String cert, int allPage, byte[] seal,
                                             ParseCallback callback) {
        // Key 101 and signWay 1, with the ZenviRelSafetyObject sent next to the bean.
        mobileSignatureCallback = callback;

        AztViewerSignatureBean aztViewerSignatureBean = new AztViewerSignatureBean(
                DN, userName, keyword, signatureColor,
                descRect, signatureForm, certificateUID,
                LXRPhone, paperSize,
                signaturePageIndexStart, cert, 0, allPage, seal);
        aztViewerSignatureBean.setSignWay(1);

        Intent intent = new Intent();
        intent.putExtra("key", 101);//mobilesignature
        intent.putExtra("azt_signature_data", aztViewerSignatureBean);
        intent.putExtra("azt_signature_data_mobile", zenviRelSafetyObject);
        intent.setAction("AztAnysign_function");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * Key 3 with no extras; the answer arrives as tag 3.
     */
    public static void startNotation(Context context, SealCallback callback) {
        notationCallback = callback;
        Intent intent = new Intent();
        intent.putExtra("key", 3);
        intent.setAction("AztAnysign_function");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * 获取文档信息
     */
    public static void requestDocumentInfo(Context context) {
        // Key 5; no callback slot is set here.
        Intent intent = new Intent();
        intent.putExtra("key", 5);
        intent.setAction("AztAnysign_function");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * 页面加载信息回调接口
     */
    public static void setAnnotCallback(ProgressCallback2 callback) {
        // Only stores the callback; progress broadcasts with tag 0 go to it while it is non-null,
        // and passing null stops them.
        annotCallback = callback;
    }

    /**
     *  手写签名接口
     */
    public static void startHandwritten(Context context, String DN, String userName, String keyword,
                                        String signatureColor, String descRect, String signatureForm,
                                        String certificateUID, String LXRPhone,
                                        int paperSize, String cert, int allPage,
                                        CertCallback callback) {
        // Unlike startSignature, the bean carries no seal (null) and is sent under
        // "azt_handwritten_data"; the answer arrives as tag 2.
        handwrittenCallback = callback;
        AztViewerSignatureBean aztViewerSignatureBean = new AztViewerSignatureBean(
                DN, userName, keyword, signatureColor,
                descRect, signatureForm, certificateUID,
                LXRPhone, 0, paperSize, cert, allPage, 0, null);
        aztViewerSignatureBean.setSignWay(0);
        Intent intent = new Intent();
        intent.putExtra("key", 2);
        intent.putExtra("azt_handwritten_data", aztViewerSignatureBean);
        intent.setAction("AztAnysign_function");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * 司机版
     */
    public static void startDriverHandwritten(Context context, DriverSignObject handwrittenDriverObject, String DN, String userName, String keyword,
                                              String signatureColor, String descRect, String signatureForm,
                                              String certificateUID, String LXRPhone,
                                              int paperSize, String cert, int allPage,
                                              LoginCallback callback) {
        // Key 202 with signWay 2 and the driver object; the answer arrives as tag 202.
        driverHandwrittenCallback = callback;
        AztViewerSignatureBean aztViewerSignatureBean = new AztViewerSignatureBean(
                DN, userName, keyword, signatureColor,
                descRect, signatureForm, certificateUID,
                LXRPhone, 0, paperSize, cert, allPage, 0, null);
        aztViewerSignatureBean.setSignWay(2);
        Intent intent = new Intent();
        intent.putExtra("key", 202);
        intent.putExtra("azt_handwritten_data", aztViewerSignatureBean);
        intent.putExtra("azt_handwritten_data_driver", handwrittenDriverObject);
        intent.setAction("AztAnysign_function");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
    /**
     *  移动平台手机版
     */
    private static void startMobileHandwritten(Context context, ZenviRelSafetyObject handwrittenMobileObject, String DN, String userName, String keyword,
                                               String signatureColor, String descRect, String signatureForm,
                                               String certificateUID, String LXRPhone,
                                               int paperSize, String cert, int allPage,
                                               PayCallback callback) {
        // Key 201 with signWay 1 and the mobile object; the answer arrives as tag 201.
        mobileHandwrittenCallback = callback;
        AztViewerSignatureBean aztViewerSignatureBean = new AztViewerSignatureBean(
                DN, userName, keyword, signatureColor,
                descRect, signatureForm, certificateUID,
                LXRPhone, 0, paperSize, cert, allPage, 0, null);
        aztViewerSignatureBean.setSignWay(1);

        Intent intent = new Intent();
        intent.putExtra("key", 201);
        intent.putExtra("azt_handwritten_data", aztViewerSignatureBean);
        intent.putExtra("azt_handwritten_data_mobile", handwrittenMobileObject);
        intent.setAction("AztAnysign_function");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
    /**
     * 数字标注
     */
    public static void startNotationMarking(Context context, int allPage, String cert, SignCallback callback) {
        // Sends key 6, but its answer arrives as tag 4.
        notationResultCallback = callback;

        AztViewerAnnotBean signatureBean = new AztViewerAnnotBean(allPage, cert);

        Intent intent = new Intent();
        intent.putExtra("key", 6);
        intent.putExtra("azt_notation_data", signatureBean);
        intent.setAction("AztAnysign_function");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * 备份PDF文件后打开
     */
    public static void openPdf(final Context context, final String pdfPath, final String pdfPsw, VerifyCallback callback) {
        // A null or blank path fails at once; otherwise FileBackup is initialised, the file must
        // exist, and it is backed up. Only after a successful backup is the viewer opened, on
        // FileBackup.backupFile rather than pdfPath, with the password and readerBeans. Each
        // failure reports false with a message; an IOException reports false with its text.
        openPdfCallback = callback;
        try {
            if (pdfPath != null && !pdfPath.trim().equals("")) {

                final JarOpenPDFSignInface aztOpenPDFSignInface = new JarOpenPDFSignInface(context);

                FileBackup.init(context);

                if (FileBackup.fileExists(pdfPath)) {
                    FileBackup.backup(pdfPath, new FileBackup.BackupCallback() {
                        @Override
                        public void onResult(Boolean isSuccess) {
                            if (isSuccess) {
                                // true here means the backup succeeded, and it is delivered before
                                // aztOpenPDF is called.
                                openPdfCallback.onResult(true,"");
                                aztOpenPDFSignInface.aztOpenPDF(FileBackup.backupFile,pdfPsw,readerBeans);
                            } else {
                                openPdfCallback.onResult(false,"操作文件备份失败");
                            }
                        }
                    });
                } else {
                    openPdfCallback.onResult(false,"找不到此PDF文件");
                }

            } else {
                openPdfCallback.onResult(false,"pdf路径为空");
            }
        } catch (IOException e) {
            e.printStackTrace();
            openPdfCallback.onResult(false,e.toString());
        }
    }

    /**
     * Only listens for "AztAnysign_select_position", and only to broadcasts from this app: from
     * Android 13 on it registers as not exported, below that it requires the app's own
     * signature-level permission.
     */
    public static AztAnySignBroadcastReceiver registerSelectReceiver(Context context) {
        AztAnySignBroadcastReceiver aztAnySignBroadcastReceiver = new AztAnySignBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("AztAnysign_select_position");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(aztAnySignBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(aztAnySignBroadcastReceiver, intentFilter,
                    context.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
        // Callers keep this instance to pass to unregisterReceiver; each call registers a new
        // receiver.
        return aztAnySignBroadcastReceiver;
    }

    public static void unregisterReceiver(Context context, AztAnySignBroadcastReceiver receiver) {
        context.unregisterReceiver(receiver);
    }

    /**
     * 设置文档传递回调
     */
    public static void setDocumentCallback(Context context, UploadCallback callback) {
        // Key 7; the answer arrives as tag 5.
        documentCallback = callback;
        Intent intent = new Intent();
        intent.putExtra("key", 7);
        intent.setAction("AztAnysign_function");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * 删除已经签署的签名
     */
    public static void deleteSigner(Context context,String sCardNo){
        // Key 9 with an explicit null platform extra, so the viewer gets the same extras as from
        // deleteSignerWithPlatform; the Serializable cast picks the putExtra overload that a bare
        // null could not resolve.
        Intent intent = new Intent();
        intent.putExtra("key", 9);
        intent.putExtra("deleSignatureSigner", sCardNo);
        intent.putExtra("PlatformInfoData", (Serializable)null);
        intent.setAction("AztAnysign_function");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
    /**
     * 删除已经签署的签名
     */
    public static void deleteSignerWithPlatform(Context context,String sCardNo, PlatformInfoData platformInfoData){
        Intent intent = new Intent();
        intent.putExtra("key", 9);
        intent.putExtra("deleSignatureSigner", sCardNo);
        intent.putExtra("PlatformInfoData", platformInfoData);
        intent.setAction("AztAnysign_function");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * 发送标注数据
     */
    public static void sendNotationData(Context context, int allPage, String cert) {
        // Key 10 with the same bean type as startNotationMarking, but no callback is stored.
        AztViewerAnnotBean notationBean = new AztViewerAnnotBean(allPage, cert);
        Intent intent = new Intent();
        intent.putExtra("key", 10);
        intent.putExtra("azt_notation_data", notationBean);
        intent.setAction("AztAnysign_function");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
