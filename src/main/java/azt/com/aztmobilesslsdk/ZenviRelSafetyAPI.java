package azt.com.aztmobilesslsdk;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import app.callback.BatchResultCallback;
import app.callback.CancelCallback;
import app.callback.CertCallback;
import app.callback.ConfirmCallback;
import app.callback.DownloadCallback;
import app.callback.LoginCallback;
import app.callback.MobileCertListCallback;
import app.callback.ProgressCallback2;
import app.callback.QueryCallback;
import app.callback.ReadCallback;
import app.callback.RequestCallback;
import app.callback.ResponseCallback;
import app.callback.SignCallback;
import app.callback.StatusCallback;
import app.callback.SubmitCallback;
import app.callback.UploadCallback;
import app.callback.VerifyCallback;
import app.util.Base64Util;
import app.util.CertGateway;
import app.util.CertKeyStore;
import app.util.DeviceInfo;
import app.util.HttpClientUtil;
import app.util.JsonMapper;
import app.util.TimeUtils2;
import zenvirel.http.MapJsonUtils;
import zenvirel.sdk.util.permission.check.PermissionResultChecker;
import zenvirel.sdk.util.permission.check.PermissionResultCheckerFactory;
import zenvirel.sdk.util.permission.request.PermissionRequester;
import zenvirel.sdk.util.permission.request.PermissionRequesterFactory;
import azt.com.bean.ZenviRelSafetyObject;
import azt.com.bean.MobileCertBean;
import azt.com.bean.SignResult;
import azt.com.scan.MobileSSIDMipcaActivityCapture;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ZenviRelSafetyAPI {

    static PermissionRequester permissionRequester =
            PermissionRequesterFactory.getInstance();

    static PermissionResultChecker permissionResultChecker =
            PermissionResultCheckerFactory.getInstance();

    private static int REQ_INIT_KEY = 1;
    private static int REQ_CERT_LIST = 3;
    private static int REQ_REVOKE_CERT = 4;
    private static int REQ_DEVICE_ID = 5;
    private static int REQ_SCAN = 6;


    private static boolean signPending;
    private static String deviceKey;
    private static String scanResult;
    private static Activity activity;
    private static ZenviRelSafetyObject signObject;


    private static ResponseCallback certCallback;
    private static RequestCallback digestCallback;
    private static StatusCallback deviceIdCallback;
    private static QueryCallback scanCallback;
    private static SubmitCallback verifyCallback;
    private static CancelCallback keyDecryptCallback;
    private static ConfirmCallback signDataCallback;
    private static UploadCallback encryptCallback;
    private static DownloadCallback p7SignCallback;
    private static CertCallback p7SignWithCertCallback;
    private static VerifyCallback certDecryptCallback;
    private static LoginCallback loadCertCallback;
    private static ReadCallback signBusinessCallback;

    private static SignCallback applyCertCallback;
    private static BatchResultCallback initKeyCallback;
    private static MobileCertListCallback certListCallback;
    private static ProgressCallback2 revokeCertCallback;

    private static ScanReceiver scanReceiver;
    private static final int MSG_INIT_KEY = 1001;
    private static final int MSG_APPLY_CERT = 1002;
    private static final int MSG_GET_CERT_LIST = 1003;
    private static final int MSG_REVOKE_CERT = 1004;
    private static final int MSG_AUTHC_SIGN = 1005;
    static Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String results;
            switch (msg.what){
                case MSG_INIT_KEY:
                    results = msg.getData().getString("InitKey_result");
                    if (TextUtils.isEmpty(results)){initKeyCallback.onBatchResult(false,null,"网络请求错误","1001");return;}
                    SignResult signResult = JsonMapper.getInstance()
                            .fromJson(results,SignResult.class);
                    String signMsg = Base64Util.decodeGbk(signResult.getMsg());
                    if (signResult.getCode().equals("0")){
                        ArrayList<String> resultList = new ArrayList<>();
                        if (TextUtils.isEmpty(signResult.getDetail().getKeyId()) ||
                                TextUtils.isEmpty(signResult.getDetail().getCertAlgm())||
                                TextUtils.isEmpty(signResult.getDetail().getCertData())){
                            initKeyCallback.onBatchResult(false,null,"数据获取有误","1010");return;
                        }
                        resultList.add(signResult.getDetail().getKeyId());
                        resultList.add(signResult.getDetail().getCertData());
                        resultList.add(signResult.getDetail().getCertAlgm());
                        if (TextUtils.isEmpty(deviceKey)){
                            initKeyCallback.onBatchResult(false,null,"设备密钥加载失败","2010");return;
                        }
                        ArrayList<String> strings = CryptoSdk.decryptWithSession(deviceKey,
                                signObject.getUserId().getBytes(),signObject.getUserId().getBytes().length,1,resultList);
                        if (strings!=null && strings.get(0).equals("0")){
                            initKeyCallback.onBatchResult(true,resultList,"","0000");
                        }else {
                            initKeyCallback.onBatchResult(false,null,"设备密钥验证失败","2020");
                        }
                    }else if (signResult.getCode().equals("1")){
                        initKeyCallback.onBatchResult(false,null,signMsg,"1010");
                    }else if (signResult.getCode().equals("2")){
                        initKeyCallback.onBatchResult(false,null,signMsg,"3001");
                    }else if (signResult.getCode().equals("3")){
                        initKeyCallback.onBatchResult(false,null,signMsg,"3002");
                    }
                    break;
                case MSG_APPLY_CERT:
                    results = msg.getData().getString("ApplyCert_result");
                    if (TextUtils.isEmpty(results)){ applyCertCallback.getResult("1001","网络请求错误",null); return;}
                    String code = JsonMapper.getInstance().getValue(results,"code").toString();
                    String resultMsg = JsonMapper.getInstance().getValue(results,"message").toString();
                    if (code.equals("0")){
                        boolean save = CertKeyStore.savePrivateKey(activity, ZenviRelSafetyAPI.signObject.getUserId(), ZenviRelSafetyAPI.deviceKey);
                        if (save){
                            applyCertCallback.getResult("0000","",null);
                        }else {
                            applyCertCallback.getResult("2010","设备密钥加载失败",null);
                        }
                    }else {
                        applyCertCallback.getResult("1010", Base64Util.decodeGbk(resultMsg),null);
                    }
                    break;
                case MSG_GET_CERT_LIST:
                    MobileCertListCallback listCallback = (MobileCertListCallback) msg.obj;
                    results = msg.getData().getString("GetCertList_result");
                    if (TextUtils.isEmpty(results)){ listCallback.onCertList("1001","网络请求错误",null); return;}
                    String codeGet = JsonMapper.getInstance().getValue(results,"code").toString();
                    String resultMsgGet = JsonMapper.getInstance().getValue(results,"msg").toString();
                    if (codeGet.equals("0")){
                        String data = JsonMapper.getInstance().getValue(results, "data").toString();
                        List<MobileCertBean> certList = new Gson().fromJson(data, new TypeToken<List<MobileCertBean>>(){}.getType());
                        listCallback.onCertList("0000","",certList);
                    }else if (codeGet.equals("500")){
                        listCallback.onCertList("1000",resultMsgGet,null);
                    }else{
                        listCallback.onCertList("1010",resultMsgGet,null);
                    }
                    break;
                case MSG_REVOKE_CERT:
                    ProgressCallback2 revokeCallback = (ProgressCallback2) msg.obj;
                    results = msg.getData().getString("RevokeCert_result");
                    if (TextUtils.isEmpty(results)){ revokeCallback.getResult("1001","网络请求错误",null); return;}
                    String codeRevoke = JsonMapper.getInstance().getValue(results,"code").toString();
                    String msgRevoke = JsonMapper.getInstance().getValue(results,"msg").toString();
                    if (codeRevoke.equals("0")){
                        revokeCallback.getResult("0000","",null);
                    }else if (codeRevoke.equals("500")){
                        revokeCallback.getResult("1000",msgRevoke,null);
                    }else{
                        revokeCallback.getResult("1010",msgRevoke,null);
                    }
                    break;
                case MSG_AUTHC_SIGN:
                    results = msg.getData().getString("AuthcSign_result");
                    if (TextUtils.isEmpty(results)){ signBusinessCallback.getResult("1001","网络请求错误",null); return;}
                    String codeAuthc = JsonMapper.getInstance().getValue(results,"code").toString();
                    String msgAuthc = JsonMapper.getInstance().getValue(results,"msg").toString();
                    if (codeAuthc.equals("0")){
                        signBusinessCallback.getResult("0000","",null);
                    }else if (codeAuthc.equals("500")){
                        signBusinessCallback.getResult("1000",msgAuthc,null);
                    }else{
                        signBusinessCallback.getResult("1010",msgAuthc,null);
                    }
                    break;
            }
        }
    };

    private static boolean hasRequiredInitFields(ZenviRelSafetyObject object) {
        return !TextUtils.isEmpty(object.getServiceUrl())
                && !TextUtils.isEmpty(object.getUserId())
                && !TextUtils.isEmpty(object.getAccout())
                && !TextUtils.isEmpty(object.getPassword())
                && !TextUtils.isEmpty(object.getVersion());
    }

    private static boolean hasDigestFields(ZenviRelSafetyObject object) {
        return object.getContent() != null
                && object.getContentLength() != 0
                && !TextUtils.isEmpty(object.getKey1())
                && !TextUtils.isEmpty(object.getIv());
    }

    /**
     * 证书解密
     */
    public static void decryptWithCert(Activity act, ZenviRelSafetyObject signObject, VerifyCallback applyCertCallback){
        resetState();
        activity = act;
        ZenviRelSafetyAPI.signObject = signObject;
        ZenviRelSafetyAPI.certDecryptCallback = applyCertCallback;
        if (!hasRequiredInitFields(signObject)){
            certDecryptCallback.getResult("1010","传入数据有误",null);return;
        }
        if (signObject.getEncryptionValue()==null){
            certDecryptCallback.getResult("1010","签名数据不能为空",null);
            return;
        }
        deviceKey = CertKeyStore.getPrivateKey(activity, signObject.getUserId());
        prepareDeviceKey(activity, signObject, new BatchResultCallback() {
            @Override
            public void onBatchResult(boolean isSuccess, ArrayList<String> result, String stringMsg, String errCode) {
                if (isSuccess){
                    String keyId = result.get(0);
                    String certAlgm = result.get(2);
                    byte[] bytes = Base64Util.decodeBytes(signObject.getEncryptionValue());
                    String[] strings = CryptoSdk.encryptByAlgorithm(deviceKey, keyId, bytes,bytes.length, certAlgm);
                    if (strings[0].equals("0")){
                        if (TextUtils.isEmpty(strings[1])){
                            certDecryptCallback.getResult("5020","解密数据失败",null);
                            return;
                        }
                        certDecryptCallback.getResult("0000","",strings[1]);
                    }else {
                        certDecryptCallback.getResult("5020","解密数据失败",null);
                    }
                }else {
                    certDecryptCallback.getResult(errCode,stringMsg,null);
                }
            }
        });
    }

    /**
     * 证书获取
     */
    public static void getCertificate(Activity activity, ZenviRelSafetyObject signObject, ResponseCallback certCallback) {
        resetState();
        ZenviRelSafetyAPI.activity = activity;
        ZenviRelSafetyAPI.signObject = signObject;
        ZenviRelSafetyAPI.certCallback = certCallback;
        if (!hasRequiredInitFields(signObject)) {
            ZenviRelSafetyAPI.certCallback.getResult("1010", "传入数据有误", null);
            return;
        }
        prepareDeviceKey(activity, signObject, new BatchResultCallback() {
            @Override
            public void onBatchResult(boolean isSuccess, ArrayList<String> result, String stringMsg, String errCode) {
                if (isSuccess) {
                    String certData = result.get(1);
                    String certAlgm = result.get(2);
                    HashMap<String, Object> hashMap = new HashMap<>();
                    hashMap.put("certData",certData);
                    hashMap.put("certAlgm",certAlgm);
                    // 成功后，回调数据
                    String pseudoJson = MapJsonUtils.toPseudoJson(hashMap);
                    ZenviRelSafetyAPI.certCallback.getResult("0000", "",pseudoJson);
                } else {
                    ZenviRelSafetyAPI.certCallback.getResult(errCode, stringMsg, null);
                }
            }
        });
    }

    /**
     * 申请证书
     */
    public static void ensureCertificate(Activity act, ZenviRelSafetyObject signObject, SignCallback applyCertCallback){
        resetState();
        ZenviRelSafetyAPI.signObject = signObject;
        ZenviRelSafetyAPI.applyCertCallback = applyCertCallback;
        activity = act;
        if (signObject.getCertAlgm()!= 0 && signObject.getCertAlgm()!= 1){
            ZenviRelSafetyAPI.applyCertCallback.getResult("3003","此类型证书不存在",null);
            return;
        }
        if (!hasRequiredInitFields(ZenviRelSafetyAPI.signObject)){
            ZenviRelSafetyAPI.applyCertCallback.getResult("1010","传入数据有误",null);
            return;
        }
        prepareDeviceKey(act, signObject, new BatchResultCallback() {
            @Override
            public void onBatchResult(boolean isSuccess, ArrayList<String> result, String stringMsg, String errCode) {
                if (isSuccess){
                    String certAlgm = result.get(2);
                    if (certAlgm.equals("RSA") && ZenviRelSafetyAPI.signObject.getCertAlgm()==1){
                        ZenviRelSafetyAPI.applyCertCallback.getResult("3004","已存在可用证书",null);
                    }else if (certAlgm.equals("SM2") && ZenviRelSafetyAPI.signObject.getCertAlgm()==0){
                        ZenviRelSafetyAPI.applyCertCallback.getResult("3004","已存在可用证书",null);
                    }else {
                        applyCertificate();
                    }
                    return;
                }else if (errCode.equals("3001") || errCode.equals("3002")|| errCode.equals("2010") || errCode.equals("2020")){
                    applyCertificate();
                    return;
                }
                ZenviRelSafetyAPI.applyCertCallback.getResult(errCode, stringMsg,null);
            }
        });
    }

    public static void requestDeviceId(Activity act, StatusCallback deviceIdCallback) {
        resetState();
        activity = act;
        ZenviRelSafetyAPI.deviceIdCallback = deviceIdCallback;
        if (requestBasicPermissions(act, REQ_DEVICE_ID)) {
            deliverDeviceId();
        }
    }

    private static void applyCertificate() {
        String[] strings = CryptoSdk.generateKeyPair(ZenviRelSafetyAPI.signObject.getCertAlgm());
        if (strings!=null) {
            deviceKey = strings[0];
            //设备签名
            String deviceSign = CryptoSdk.signWithCertificate(strings[0], strings[1]);
            if (deviceSign!=null) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Message message = messageHandler.obtainMessage();
                        message.what = MSG_APPLY_CERT;
                        Bundle data = new Bundle();
                        String result = CertGateway.applyCert(activity, signObject, deviceSign, strings[1]);
                        data.putString("ApplyCert_result", result);
                        message.setData(data);
                        messageHandler.sendMessage(message);
                    }
                }).start();

            }else {
                applyCertCallback.getResult("2011","设备密钥加载失败",null);
            }
        }else {
            applyCertCallback.getResult("2011","设备密钥加载失败",null);
        }
    }

    private static void initKey(Context context) {
        if (CryptoSdk.isDeviceAuthorized(context)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Message message = messageHandler.obtainMessage();
                    message.what = MSG_INIT_KEY;
                    Bundle bundle = new Bundle();
                    String result = CertGateway.getSignCert(context,ZenviRelSafetyAPI.signObject);
                    bundle.putString("InitKey_result", result);
                    message.setData(bundle);
                    messageHandler.sendMessage(message);
                }
            }).start();
        }else {
            ZenviRelSafetyAPI.initKeyCallback.onBatchResult(false,null,"key初始化失败","2002");
        }
    }

    private static void prepareDeviceKey(Activity act, ZenviRelSafetyObject signObject, BatchResultCallback initKeyCallback) {
        ZenviRelSafetyAPI.signObject = signObject;
        ZenviRelSafetyAPI.initKeyCallback = initKeyCallback;
        if (TextUtils.isEmpty(ZenviRelSafetyAPI.signObject.getUserId())){
            ZenviRelSafetyAPI.initKeyCallback.onBatchResult(false,null,"传入参数有误","1010");
            return;
        }
        deviceKey = CertKeyStore.getPrivateKey(act,signObject.getUserId());
        if (requestBasicPermissions(act,REQ_INIT_KEY)) {
            initKey(act);
        }
    }

    public static void revokeCert(Activity act, ZenviRelSafetyObject signObject, ProgressCallback2 revokeCertCallback){
        resetState();
        activity = act;
        ZenviRelSafetyAPI.signObject = signObject;
        ZenviRelSafetyAPI.revokeCertCallback = revokeCertCallback;
        if(hasRequiredInitFields(signObject)) {
            if (requestBasicPermissions(activity, REQ_REVOKE_CERT)) {
                revokeCertThread();
            }
        }else {
            ZenviRelSafetyAPI.revokeCertCallback.getResult("1010","传入数据有误",null);
        }
    }

    public static void getCertList(Activity act, ZenviRelSafetyObject signObject, MobileCertListCallback callback){
        resetState();
        activity = act;
        ZenviRelSafetyAPI.signObject = signObject;
        certListCallback = callback;
        if(hasRequiredInitFields(signObject)) {
            if (requestBasicPermissions(activity, REQ_CERT_LIST)) {
                fetchCertList();
            }
        }else {
            certListCallback.onCertList("1010","传入数据有误",null);
        }
    }


    public static void computeDigest(Activity activity, ZenviRelSafetyObject signObject, RequestCallback
            digestCallback) {
        resetState();
        ZenviRelSafetyAPI.activity = activity;
        ZenviRelSafetyAPI.signObject = signObject;
        ZenviRelSafetyAPI.digestCallback = digestCallback;
        if (signObject.getContent() == null
                || signObject.getContentLength() == 0
                || signObject.getHashType() == 0) {
            ZenviRelSafetyAPI.digestCallback.getResult("1010", "传入数据有误", null);
            return;
        }
        String[] digest = CryptoSdk.digest(signObject.getContent(),signObject.getContentLength(),
                signObject.getHashType());
        if (digest[0].equals("0")){
            ZenviRelSafetyAPI.digestCallback.getResult("0000", "", digest[1]);
        }else {
            ZenviRelSafetyAPI.digestCallback.getResult("5030", "数据做摘要失败", null);
        }
    }

    public static void verifySignature(ZenviRelSafetyObject signObject, SubmitCallback verifyCallback) {
        resetState();
        ZenviRelSafetyAPI.signObject = signObject;
        ZenviRelSafetyAPI.verifyCallback = verifyCallback;
        if (ZenviRelSafetyAPI.signObject.getContent() == null
                || ZenviRelSafetyAPI.signObject.getSignedValue() == null
                || ZenviRelSafetyAPI.signObject.getContentLength() == 0) {
            ZenviRelSafetyAPI.verifyCallback.getResult("1010", "传入数据有误", null);
            return;
        }
        byte[] bytes = Base64Util.decodeBytes(ZenviRelSafetyAPI.signObject.getSignedValue());
        if (bytes == null) {
            ZenviRelSafetyAPI.verifyCallback.getResult("1010", "传入数据有误", null);
            return;
        }
        boolean verifyResult = CryptoSdk.verifySignature(ZenviRelSafetyAPI.signObject.getContent(),
                ZenviRelSafetyAPI.signObject.getContentLength(),bytes,bytes.length);
        if (verifyResult){
            ZenviRelSafetyAPI.verifyCallback.getResult("0000","",null);
        }else {
            ZenviRelSafetyAPI.verifyCallback.getResult("4020","验证签名失败",null);
        }
    }

    public static void decryptData(Activity act, ZenviRelSafetyObject signObject, CancelCallback cancelCallback) {
        resetState();
        ZenviRelSafetyAPI.activity = act;
        ZenviRelSafetyAPI.signObject = signObject;
        ZenviRelSafetyAPI.keyDecryptCallback = cancelCallback;
        if (ZenviRelSafetyAPI.signObject.getEncryptionValue() == null
                || ZenviRelSafetyAPI.signObject.getEncryptType() == 400
                || TextUtils.isEmpty(signObject.getKey1()) || TextUtils.isEmpty(signObject.getIv())) {
            ZenviRelSafetyAPI.keyDecryptCallback.getResult("1010", "传入数据有误",null);
            return;
        }
        byte[] bytes = Base64Util.decodeBytes(signObject.getEncryptionValue());
        String[] strings = null;
        if (ZenviRelSafetyAPI.signObject.getEncryptType() == 1) {
            strings = CryptoSdk.symmetricEncrypt(bytes, bytes.length);
        } else if (ZenviRelSafetyAPI.signObject.getEncryptType() == 2) {
            strings = CryptoSdk.tripleDesEncrypt(bytes, bytes.length);
        }

        if (strings != null && strings[0].equals("0")) {
            if (TextUtils.isEmpty(strings[1])){
                ZenviRelSafetyAPI.keyDecryptCallback.getResult("5020", "解密数据失败",strings[1]);
            }else {
                ZenviRelSafetyAPI.keyDecryptCallback.getResult("0000", "",strings[1]);
            }
        } else {
            ZenviRelSafetyAPI.keyDecryptCallback.getResult("5020", "解密数据失败",null);
        }
    }

    public static void encryptContent(Activity act, ZenviRelSafetyObject signObject, ConfirmCallback confirmCallback) {
        resetState();
        ZenviRelSafetyAPI.activity = act;
        ZenviRelSafetyAPI.signObject = signObject;
        ZenviRelSafetyAPI.signDataCallback = confirmCallback;
        if (!hasDigestFields(signObject) || ZenviRelSafetyAPI.signObject.getEncryptType() == 400) {
            ZenviRelSafetyAPI.signDataCallback.getResult("1010", "传入数据有误", null);
            return;
        }
        String[] strings = null;
        if (ZenviRelSafetyAPI.signObject.getEncryptType() == 1) {
            strings = CryptoSdk.symmetricEncrypt(signObject.getContent(), signObject.getContentLength());
        } else if (ZenviRelSafetyAPI.signObject.getEncryptType() == 2) {
            strings = CryptoSdk.tripleDesEncrypt(signObject.getContent(), signObject.getContentLength());
        }

        if (strings != null && strings[0].equals("0")) {
            ZenviRelSafetyAPI.signDataCallback.getResult("0000", "", strings[1]);
        } else {
            ZenviRelSafetyAPI.signDataCallback.getResult("5010", "加密数据失败", null);
        }
    }

    public static void encryptData(Activity activity, ZenviRelSafetyObject signObject, UploadCallback
            encryptCallback) {
        resetState();
        ZenviRelSafetyAPI.activity = activity;
        ZenviRelSafetyAPI.signObject = signObject;
        ZenviRelSafetyAPI.encryptCallback = encryptCallback;
        if (hasRequiredInitFields(signObject) && signObject.getContent() != null
                && signObject.getContentLength() != 0
                && signObject.getCertAlgm() != 400 && signObject.getCertBaseStr() != null) {
            if (signObject.getCertAlgm()!= 0 && signObject.getCertAlgm()!= 1) {
                ZenviRelSafetyAPI.encryptCallback.getResult("1010", "传入数据有误", null);
                return;
            }
            String algorithm = (signObject.getCertAlgm()== 0)?"SM2":"RSA";
            byte[] bytes = Base64Util.decodeBytes(signObject.getCertBaseStr());
            String[] strings = CryptoSdk.decryptByAlgorithm(bytes, signObject.getContent(),
                    signObject.getContentLength(),algorithm);
            if (strings[0].equals("0")){
                ZenviRelSafetyAPI.encryptCallback.getResult("0000", "",strings[1]);
            }else {
                ZenviRelSafetyAPI.encryptCallback.getResult("5010","数据加密失败",null);
            }
        } else {
            ZenviRelSafetyAPI.encryptCallback.getResult("1010", "传入数据有误", null);
        }
    }

    public static void signPkcs7Data(Activity activity, ZenviRelSafetyObject signObject, DownloadCallback
            p7SignCallback) {
        resetState();
        ZenviRelSafetyAPI.activity = activity;
        ZenviRelSafetyAPI.signObject = signObject;
        ZenviRelSafetyAPI.p7SignCallback = p7SignCallback;
        if (!hasRequiredInitFields(signObject) || ZenviRelSafetyAPI.signObject.getContent() == null ||
                ZenviRelSafetyAPI.signObject.getContentLength() == 0 || ZenviRelSafetyAPI.signObject.getHashType() == 0) {
            ZenviRelSafetyAPI.p7SignCallback.getResult("1010", "传入数据有误", null);
            return;
        }

        prepareDeviceKey(ZenviRelSafetyAPI.activity, signObject, new BatchResultCallback() {
            @Override
            public void onBatchResult(boolean isSuccess, ArrayList<String> results, String stringMsg, String errCode) {
                if (isSuccess) {
                    ArrayList<String> encryptResults = CryptoSdk.encryptWithSession(deviceKey, ZenviRelSafetyAPI.signObject.getContent(),
                            ZenviRelSafetyAPI.signObject.getContentLength(), ZenviRelSafetyAPI.signObject.getHashType(), results);
                    if (!encryptResults.get(0).equals("0")){
                        ZenviRelSafetyAPI.p7SignCallback.getResult("4010", "数据签名失败", null);
                        return;
                    }
                    HashMap<String, Object> hashMap = new HashMap<>();
                    hashMap.put("p7Data",encryptResults.get(1));
                    String pseudoJson = MapJsonUtils.toPseudoJson(hashMap);
                    ZenviRelSafetyAPI.p7SignCallback.getResult("0000", "", pseudoJson);
                } else {
                    ZenviRelSafetyAPI.p7SignCallback.getResult(errCode, stringMsg, null);
                }
            }
        });
    }

    public static void signPkcs7WithCert(Activity activity, ZenviRelSafetyObject signObject, CertCallback
            p7SignWithCertCallback) {
        resetState();
        ZenviRelSafetyAPI.activity = activity;
        ZenviRelSafetyAPI.signObject = signObject;
        ZenviRelSafetyAPI.p7SignWithCertCallback = p7SignWithCertCallback;
        if (!hasRequiredInitFields(signObject) ||
                ZenviRelSafetyAPI.signObject.getContent() == null ||
                ZenviRelSafetyAPI.signObject.getContentLength() == 0 ||
                ZenviRelSafetyAPI.signObject.getSignType() == 0) {
            ZenviRelSafetyAPI.p7SignWithCertCallback.getResult("1010", "传入数据有误", null);
            return;
        }
        prepareDeviceKey(activity, signObject, new BatchResultCallback() {
            @Override
            public void onBatchResult(boolean isSuccess, ArrayList<String> results, String stringMsg, String errCode) {
                if (isSuccess) {
                    ArrayList<String> encryptResults = CryptoSdk.decryptWithSession(deviceKey, ZenviRelSafetyAPI.signObject.getContent(),
                            ZenviRelSafetyAPI.signObject.getContentLength(), ZenviRelSafetyAPI.signObject.getSignType(), results);
                    if (!encryptResults.get(0).equals("0")){
                        ZenviRelSafetyAPI.p7SignWithCertCallback.getResult("4010","数据签名失败",null);
                        return;
                    }
                    HashMap<String, Object> hashMap = new HashMap<>();
                    hashMap.put("p7Data",encryptResults.get(1));
                    String pseudoJson = MapJsonUtils.toPseudoJson(hashMap);
                    ZenviRelSafetyAPI.p7SignWithCertCallback.getResult("0000", "", pseudoJson);
                } else {
                    ZenviRelSafetyAPI.p7SignWithCertCallback.getResult(errCode, stringMsg, null);
                }
            }
        });
    }

    public static void loadCertificate(String certBase64, int certType, LoginCallback loadCertCallback) {
        resetState();
        ZenviRelSafetyAPI.loadCertCallback = loadCertCallback;
        if (TextUtils.isEmpty(certBase64) || certType ==-1 || certType>5) {
            ZenviRelSafetyAPI.loadCertCallback.getResult("1010", "传入数据有误", null);
            return;
        }
        byte[] bytes = Base64Util.decodeBytes(certBase64);
        String cert = CryptoSdk.decryptToString(bytes, certType);
        if (cert==null){
            ZenviRelSafetyAPI.loadCertCallback.getResult("3010", "证书加载失败", null);
        }else {
            ZenviRelSafetyAPI.loadCertCallback.getResult("0000", "", cert);
        }
    }

    private static void signWithBusinessId(Activity activity, ZenviRelSafetyObject signObject, ReadCallback
            signBusinessCallback) {
        resetState();
        ZenviRelSafetyAPI.signBusinessCallback = signBusinessCallback;
        signPending = true;
        final String businessId = signObject.getContent() != null ? new String(signObject.getContent()) : null;
        if (signObject.getContent() == null || signObject.getContentLength() == 0) {
            ZenviRelSafetyAPI.signBusinessCallback.getResult("1010", "传入数据有误", null);
            return;
        }
        String businessSign ="businessId:"+ new String(signObject.getContent());
        byte[] businessBytes = businessSign.trim().getBytes();
        signObject.setContent(businessBytes);
        signObject.setContentLength(businessBytes.length);
        signObject.setSignType(1);
        signPkcs7WithCert(activity, signObject, new CertCallback() {
            @Override
            public void getResult(String resultCode, String resultMsg, String resultData) {
                signPending = false;
                if (resultCode.equals("0000")){
                    String p7Data = JsonMapper.getInstance().getValue(resultData, "p7Data").toString();
                    authcSign(businessId,p7Data);
                }else {
                    ZenviRelSafetyAPI.signBusinessCallback.getResult(resultCode, resultMsg, resultData);
                }
            }
        });
    }

    public static void scanToSign(Activity act, ZenviRelSafetyObject signObject, QueryCallback scanCallback) {
        resetState();
        activity = act;
        ZenviRelSafetyAPI.scanCallback = scanCallback;
        ZenviRelSafetyAPI.signObject = signObject;
        if (!hasRequiredInitFields(signObject)) {
            notifyResult("1010", "传入数据有误", null);
            return;
        }
        if (requestCameraPermissions(activity, REQ_SCAN)) {
            registerScanReceiver();
            startScanActivity();
        }
    }

    /**
     * 动态权限返回结果and权限获取
     */
    public static void onPermissionResult(Activity act, int requestCode,
                                          String[] permissions, int[] results) {
        if (permissionResultChecker.isGranted(act, permissions, results)) {
            if (requestCode == REQ_INIT_KEY) {
                initKey(act);
            } else if (requestCode == REQ_CERT_LIST) {
                fetchCertList();
            } else if (requestCode == REQ_REVOKE_CERT) {
                revokeCertThread();
            } else if (requestCode == REQ_DEVICE_ID) {
                deliverDeviceId();
            } else if (requestCode == REQ_SCAN){
                registerScanReceiver();
                startScanActivity();
            }
            return;
        }
        if (requestCode == REQ_INIT_KEY) {
            initKeyCallback.onBatchResult(false,null,"设备授权失败","1020");
        } else if (requestCode == REQ_CERT_LIST) {
            certListCallback.onCertList("1020","设备授权失败",null);
        } else if (requestCode == REQ_REVOKE_CERT) {
            revokeCertCallback.getResult("1020","设备授权失败",null);
        } else if (requestCode == REQ_DEVICE_ID) {
            deviceIdCallback.getResult("1020", "设备授权失败", null);
        } else if (requestCode == REQ_SCAN){
            notifyResult("1020", "设备授权失败", null);
        }
    }

    private static void registerScanReceiver() {
        scanReceiver = new ScanReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("MipcaActivityCapture_function");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(scanReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(scanReceiver, filter,
                    activity.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }

    public static class ScanReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean flag = intent.getBooleanExtra("Flag", false);
            if (flag){
                String msg = intent.getStringExtra("MipcaActivityCapture_result");
                scanResult = msg;
                if (!TextUtils.isEmpty(msg) && msg.contains("/H5PDF/pdfShow/pdfHash/")){
                    String viewId = msg.substring(msg.lastIndexOf("/") + 1, msg.length());
                    String timestamp = TimeUtils2.getTimestamp();
                    String returnUrl = msg.substring(0, msg.lastIndexOf("/"));
                    getCertificate(activity, signObject, new ResponseCallback() {
                        @Override
                        public void getResult(String resultCode, String resultMsg, String resultData) {
                            if (resultCode.equals("0000")){
                                String certAlgm = JsonMapper.getInstance().getValue(resultData, "certAlgm").toString();
                                if (certAlgm.equals("SM2")){
                                    signObject.setHashType(4);
                                }else {
                                    signObject.setHashType(3);
                                }
                                postPdfHashRequest(returnUrl,viewId,timestamp);
                            }else {
                                notifyResult(resultCode, resultMsg, resultData);
                            }
                        }
                    });
                }else {
                    notifyResult("0001", "数据格式不支持", msg);
                }
            }else {
                notifyResult("1010", "用户取消扫码", null);
            }
        }

    }

    private static void notifyResult(String code, String msg, String results) {
        if (scanCallback != null) {
            scanCallback.getResult(code, msg, results);
            if (scanReceiver!=null){
                scanCallback = null;
                activity.unregisterReceiver(scanReceiver);
            }
        }
    }

    private static void postPdfHashRequest(String returnUrl, final String viewId, String timestamp) {

        try {
            JSONObject json = new JSONObject();
            json.put("viewId", viewId);
            json.put("aztStamp", timestamp);
            new PdfHashQueryTask().execute(returnUrl , json.toString());
        } catch (JSONException e) {
            notifyResult("1010", "数据解析异常", null);
            e.printStackTrace();
        }
    }

    static class PdfHashQueryTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            return HttpClientUtil.post(strings[0], Base64Util.encodeUtf8(strings[1]));
        }

        @Override
        protected void onPostExecute(String resultStr) {
            if (TextUtils.isEmpty(resultStr)) {
                notifyResult("1001","网络请求错误",null);
            } else {
                try {
                    String data = Base64Util.decodeUtf8(resultStr);
                    JSONObject json = new JSONObject(data);
                    String msg = json.getString("MSG");
                    String code = json.getString("CODE");
                    if (code.equals("0")){
                        String viewId = json.getString("viewId");
                        String returnUrl = json.getString("returnUrl");
                        String pdfHash = json.getString("pdfHash");
                        JSONObject jsonObject = new JSONObject(pdfHash);
                        String hashValue;
                        if (signObject.getHashType() == 4){
                            hashValue = jsonObject.getString("HASHSM3");
                        }else {
                            hashValue = jsonObject.getString("HASH256");
                        }
                        byte[] bytes = Base64Util.decodeBytes(hashValue);
                        signObject.setContent(bytes);
                        signObject.setContentLength(bytes.length);
                        signPkcs7Data(activity,signObject,new DownloadCallback() {
                            @Override
                            public void getResult(String resultCode, String resultMsg, String resultData) {
                                if (resultCode.equals("0000")){
                                    String p7Data = JsonMapper.getInstance().getValue(resultData, "p7Data").toString();
                                    postSignData(returnUrl,p7Data,viewId);
                                }else {
                                    notifyResult(resultCode, resultMsg,resultData);
                                }
                            }
                        });
                    }else {
                        notifyResult("1010", msg, null);
                    }
                } catch (JSONException e) {
                    notifyResult("1010", "数据解析异常", null);
                    e.printStackTrace();
                }
            }
            super.onPostExecute(resultStr);
        }
    }

    private static void postSignData(String returnUrl, String p7Data, String viewId) {
        try {
            JSONObject jsonData = new JSONObject();
            jsonData.put("signData", p7Data);
            jsonData.put("viewId", viewId);
            jsonData.put("type", "1");
            jsonData.put("aztStamp", TimeUtils2.getTimestamp());
            // 调用签名结果提交接口
            new SignRequestTask().execute(returnUrl , jsonData.toString());
        } catch (JSONException e) {
            notifyResult("1010", "数据解析异常", null);
            e.printStackTrace();
        }
    }

    /**
     * 签名结果提交，AsyncTask实现异步线程
     */
    static class SignRequestTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            return HttpClientUtil.post(strings[0], Base64Util.encodeUtf8(strings[1]));
        }

        @Override
        protected void onPostExecute(String resultStr) {
            if (TextUtils.isEmpty(resultStr)) {
                notifyResult("1001","网络请求错误",null);
            } else {
                try {
                    String data = Base64Util.decodeUtf8(resultStr);
                    JSONObject json = new JSONObject(data);
                    String code = json.getString("CODE");
                    String msg = json.getString("MSG");
                    if (code.equals("0")){
                        notifyResult("0000", "", scanResult);
                    }else {
                        notifyResult("1010", msg, null);
                    }
                } catch (JSONException e) {
                    notifyResult("1010", "数据解析异常", null);
                    e.printStackTrace();
                }
                super.onPostExecute(resultStr);
            }
        }
    }

    private static void startScanActivity() {
        // 创建一个新的Intent
        Intent openCameraIntent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("ZenviRelSafetyObject",signObject);
        openCameraIntent.putExtras(bundle);
        // 添加跳转页面
        openCameraIntent.setClass(activity, MobileSSIDMipcaActivityCapture.class);
        activity.startActivity(openCameraIntent);
    }

    private static void fetchCertList() {
        final MobileCertListCallback callback = certListCallback;
        final Activity act = activity;
        final ZenviRelSafetyObject object = ZenviRelSafetyAPI.signObject;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message message = messageHandler.obtainMessage();
                message.what = MSG_GET_CERT_LIST;
                message.obj = callback;
                Bundle data = new Bundle();
                String result = CertGateway.queryCertList(act, object);
                data.putString("GetCertList_result", result);
                message.setData(data);
                messageHandler.sendMessage(message);
            }
        }).start();
    }

    private static void authcSign(final String businessId, final String p7DataStr) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message message = messageHandler.obtainMessage();
                message.what = MSG_AUTHC_SIGN;
                Bundle data = new Bundle();
                String result = CertGateway.authUkeyCert(signObject, businessId, p7DataStr);
                data.putString("AuthcSign_result", result);
                message.setData(data);
                messageHandler.sendMessage(message);
            }
        }).start();
    }

    private static void revokeCertThread() {
        final ProgressCallback2 callback = revokeCertCallback;
        final ZenviRelSafetyObject object = ZenviRelSafetyAPI.signObject;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message message = messageHandler.obtainMessage();
                message.what = MSG_REVOKE_CERT;
                message.obj = callback;
                Bundle data = new Bundle();
                String result = CertGateway.revokeCert(object);
                data.putString("RevokeCert_result", result);
                message.setData(data);
                messageHandler.sendMessage(message);
            }
        }).start();
    }

    private static void deliverDeviceId() {
        String deviceId = DeviceInfo.getDeviceId(activity);
        if (TextUtils.isEmpty(deviceId)) {
            deviceIdCallback.getResult("1010", "设备id获取失败", null);
        } else {
            deviceIdCallback.getResult("0000", "", deviceId);
        }
    }

    private static boolean requestCameraPermissions(Activity act, int requestCode) {
        String[] permissions = {Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.VIBRATE};
        return permissionRequester.requestPermissions(act, permissions, requestCode);
    }

    private static boolean requestBasicPermissions(Activity act, int requestCode) {
        String[] permissions = {Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE};
        return permissionRequester.requestPermissions(act, permissions, requestCode);
    }

    private static void resetState(){
        signObject = null;
        applyCertCallback = null;
        initKeyCallback = null;
        certListCallback = null;
        revokeCertCallback = null;
        p7SignWithCertCallback = null;
        p7SignCallback = null;
        deviceKey = null;
        activity = null;
        encryptCallback = null;
        certDecryptCallback = null;
        certCallback = null;
        digestCallback = null;
        signDataCallback = null;
        keyDecryptCallback = null;
        verifyCallback = null;
        loadCertCallback = null;
        if (!signPending){
            signBusinessCallback = null;
        }
    }
}
