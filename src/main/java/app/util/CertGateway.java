/*
 * Builds certificate-service requests from the fields of a ZenviRelSafetyObject, posts them over
 * HTTP and returns the decoded reply text. Each public method fills an outer JSONObject with
 * account data and a nested business object, then uses one of two envelopes. The /api/gateway.do
 * calls Base64-encode the JSON text with Base64Util and decode the reply the same way. The
 * /uclient/cert-operation calls encrypt it through wrapPayload and read the reply through
 * unwrapPayload. Every public method shares postRequest, catches all exceptions and returns ""
 * when any step throws, so a failed call and an empty result look the same to callers.
 */
package app.util;

import android.content.Context;
import android.os.Build;

import azt.com.bean.ZenviRelSafetyObject;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class CertGateway {

    /**
     * 查询证书列表
     */
    public static String queryCertList(Context context, ZenviRelSafetyObject safetyObject) {
        // Stays "" unless building, posting and decoding all complete; the catch below leaves it
        // untouched.
        String result = "";
        try {
            JSONObject params = new JSONObject();
            params.put("version", safetyObject.getVersion());
            params.put("businessId", safetyObject.getBusinessId());
            params.put("account", safetyObject.getAccout());
            params.put("password", safetyObject.getPassword());
            // The method value selects the gateway operation, while version, businessId, account
            // and password form the credential block that every gateway call repeats.
            params.put("method", "user.ud.cert.list.query");
            JSONObject bizContent = new JSONObject();
            bizContent.put("clientUserId", safetyObject.getUserId());
            bizContent.put("deviceId", safetyObject.getDeviceId());
            // The device name is the build's model string, GBK-encoded then Base64-encoded by
            // Base64Util; revokeCert takes the name from the safety object instead.
            bizContent.put("deviceName", Base64Util.encodeGbk(Build.MODEL));
            params.put("bizContent", bizContent);
            // The JSON text is Base64-encoded as UTF-8 and sent as the whole body. When
            // postRequest fails it returns null, and that null is handed straight to decodeUtf8.
            String rspString = postRequest(safetyObject.getServiceUrl() + "/api/gateway.do", Base64Util.encodeUtf8(params.toString()), "application/json");
            result = Base64Util.decodeUtf8(rspString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * USBKey证书认证
     *
     * @param safetyObject 客户端安全对象
     * @param certId       作为businessId提交
     * @param p7bData      签名后的认证请求数据
     * @return 服务端返回的信息
     */
    public static String authUkeyCert(ZenviRelSafetyObject safetyObject, String certId, String p7bData) {
        String result = "";
        try {
            JSONObject params = new JSONObject();
            params.put("version", safetyObject.getVersion());
            // Unlike the other gateway calls, no client user or device fields are sent; bizContent
            // carries only the signed data.
            params.put("businessId", certId);
            params.put("account", safetyObject.getAccout());
            params.put("password", safetyObject.getPassword());
            params.put("method", "user.ukey.cert.authc");
            JSONObject bizContent = new JSONObject();
            bizContent.put("p7bData", p7bData);
            params.put("bizContent", bizContent);
            String rspString = postRequest(safetyObject.getServiceUrl() + "/api/gateway.do", Base64Util.encodeUtf8(params.toString()), "application/json");
            result = Base64Util.decodeUtf8(rspString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * 吊销证书
     */
    public static String revokeCert(ZenviRelSafetyObject safetyObject) {
        String result = "";
        try {
            JSONObject params = new JSONObject();
            params.put("version", safetyObject.getVersion());
            params.put("businessId", safetyObject.getBusinessId());
            params.put("account", safetyObject.getAccout());
            params.put("password", safetyObject.getPassword());
            params.put("method", "user.ud.cert.revoke");
            JSONObject bizContent = new JSONObject();
            bizContent.put("clientUserId", safetyObject.getUserId());
            bizContent.put("deviceId", safetyObject.getDeviceId());
            // Both free-text fields, the device name and the revoke reason, get the same
            // GBK-then-Base64 encoding before being placed in bizContent.
            bizContent.put("deviceName", Base64Util.encodeGbk(safetyObject.getDeviceName()));
            bizContent.put("revokeReason", Base64Util.encodeGbk(safetyObject.getRevokeReason()));
            params.put("bizContent", bizContent);
            String rspString = postRequest(safetyObject.getServiceUrl() + "/api/gateway.do", Base64Util.encodeUtf8(params.toString()), "application/json");
            result = Base64Util.decodeUtf8(rspString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 将pcData存入服务端
     *
     * @param data         pcData数据
     */
    public static String putPcData(ZenviRelSafetyObject safetyObject, String data) {
        String result = "";
        try {
            JSONObject params = new JSONObject();
            params.put("version", safetyObject.getVersion());
            params.put("method", "temporary.put.pc.data");
            params.put("account", safetyObject.getAccout());
            params.put("password", safetyObject.getPassword());
            params.put("businessId", safetyObject.getBusinessId());
            JSONObject bizContent = new JSONObject();
            // The uuid is a fixed literal, the same one getMobileData sends.
            bizContent.put("uuid", "1234567890");
            bizContent.put("pcData", data);
            params.put("bizContent", bizContent);
            String rspString = postRequest(safetyObject.getServiceUrl() + "/api/gateway.do", Base64Util.encodeUtf8(params.toString()), "application/json");
            result = Base64Util.decodeUtf8(rspString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * 从服务端取回mobile数据
     */
    public static String getMobileData(ZenviRelSafetyObject safetyObject) {
        String result = "";
        try {
            JSONObject params = new JSONObject();
            params.put("version", safetyObject.getVersion());
            params.put("method", "temporary.get.mobile.data");
            params.put("account", safetyObject.getAccout());
            params.put("password", safetyObject.getPassword());
            params.put("businessId", safetyObject.getBusinessId());
            JSONObject bizContent = new JSONObject();
            // bizContent holds only the same fixed uuid literal that putPcData sends, with no data
            // field.
            bizContent.put("uuid", "1234567890");

            params.put("bizContent", bizContent);
            String rspString = postRequest(safetyObject.getServiceUrl() + "/api/gateway.do", Base64Util.encodeUtf8(params.toString()), "application/json");
            result = Base64Util.decodeUtf8(rspString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * 申请证书
     */
    public static String applyCert(Context context, ZenviRelSafetyObject safetyObject, String publicKey, String randomStr) {
        String result = "";
        try {
            JSONObject params = new JSONObject();
            // applyCert and getSignCert post to the same endpoint; they differ in the opEvent
            // value ("1" here, "2" there) and in the name of the nested object.
            params.put("opEvent", "1");
            params.put("account", safetyObject.getAccout());
            params.put("password", safetyObject.getPassword());
            params.put("ip", safetyObject.getIp());
            params.put("mac", safetyObject.getMac());
            params.put("version", safetyObject.getVersion());
            params.put("osVersion", safetyObject.getOsVersion());
            params.put("termainal", "android");
            JSONObject certApplyVO = new JSONObject();
            certApplyVO.put("businessId", safetyObject.getBusinessId());
            // The device id comes from DeviceInfo for the given context, not from the safety
            // object's getDeviceId, which the gateway calls use.
            certApplyVO.put("deviceId", DeviceInfo.getDeviceId(context));
            certApplyVO.put("deviceName", Base64Util.encodeGbk(Build.MODEL));
            certApplyVO.put("userType", "1");
            certApplyVO.put("userName", Base64Util.encodeGbk(safetyObject.getUserName()));
            certApplyVO.put("idNumber", safetyObject.getIdNumber());
            certApplyVO.put("clientUserId", safetyObject.getUserId());
            // The caller's randomStr is sent as prikeySection and publicKey as pubkey, both
            // unchanged.
            certApplyVO.put("prikeySection", randomStr);
            certApplyVO.put("pubkey", publicKey);
            // A certAlgm of 0 sends "SM2" and 1 sends "RSA"; any other value leaves the certAlgm
            // key out of the request entirely.
            if (safetyObject.getCertAlgm() == 0)
                certApplyVO.put("certAlgm", "SM2");
            else if (safetyObject.getCertAlgm() == 1)
                certApplyVO.put("certAlgm", "RSA");
            certApplyVO.put("accessPwd", safetyObject.getAccessPwd());
            // The requested validity is always the integer 1.
            certApplyVO.put("years", 1);
            params.put("certApplyVO", certApplyVO);

            // The body is the encrypted JSON between the begin and end tags, and the reply must
            // carry the same tags to be read.
            String postData = wrapPayload(params);
            String rspString = postRequest(safetyObject.getServiceUrl() + "/uclient/cert-operation", postData, "application/json");
            // If the reply is null or lacks either tag, unwrapPayload throws, the catch below runs
            // and the method returns "".
            result = unwrapPayload(rspString);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取签名证书
     */
    public static String getSignCert(Context context, ZenviRelSafetyObject safetyObject) {
        String result = "";
        try {
            JSONObject params = new JSONObject();
            // opEvent "2" pairs with the getSignCertVO object, against "1" with certApplyVO in
            // applyCert.
            params.put("opEvent", "2");
            params.put("account", safetyObject.getAccout());
            params.put("password", safetyObject.getPassword());
            params.put("ip", safetyObject.getIp());
            params.put("mac", safetyObject.getMac());
            params.put("version", safetyObject.getVersion());
            params.put("osVersion", safetyObject.getOsVersion());
            params.put("termainal", "android");
            JSONObject getSignCertVO = new JSONObject();
            getSignCertVO.put("businessId", safetyObject.getBusinessId());
            getSignCertVO.put("deviceId", DeviceInfo.getDeviceId(context));
            getSignCertVO.put("deviceName", Base64Util.encodeGbk(Build.MODEL));
            getSignCertVO.put("clientUserId", safetyObject.getUserId());
            getSignCertVO.put("accessPwd", safetyObject.getAccessPwd());
            params.put("getSignCertVO", getSignCertVO);

            String postData = wrapPayload(params);
            String rspString = postRequest(safetyObject.getServiceUrl() + "/uclient/cert-operation", postData, "application/json");
            result = unwrapPayload(rspString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Concatenates the begin tag, the CryptoUtil ciphertext of the JSON text and the end tag, the
     * layout unwrapPayload expects.
     */
    private static String wrapPayload(JSONObject json) {
        return "<ZenvirelBegin>" + CryptoUtil.encryptString(json.toString()) + "<ZenvirelEnd>";
    }

    /**
     * Returns the decrypted text found between the first begin tag and the first end tag. For
     * "<ZenvirelBegin>abc<ZenvirelEnd>", startIndex is 0 + 15 = 15 and endIndex is 18, so "abc" is
     * decrypted.
     */
    private static String unwrapPayload(String wrapped) {
        int startIndex = 0;
        String startStr = "<ZenvirelBegin>";
        int endIndex = 0;
        String endStr = "<ZenvirelEnd>";
        startIndex = wrapped.indexOf(startStr) + startStr.length();
        // With no end tag endIndex is -1, and with no begin tag startIndex becomes -1 + 15 = 14;
        // in either case substring can throw StringIndexOutOfBoundsException, which reaches the
        // caller's catch.
        endIndex = wrapped.indexOf(endStr);
        String secret = wrapped.substring(startIndex, endIndex);
        return CryptoUtil.decryptString(secret);
    }

    /**
     * Sends body as a POST and returns the whole response decoded as GBK, or null on any
     * exception. The response code is not checked, but getInputStream throws for error statuses,
     * so those end in null too.
     */
    private static String postRequest(String url, String body, String contentType) {
        try {
            URL u = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) u.openConnection();
            conn.setRequestMethod("POST");
            conn.addRequestProperty("Content-Type", contentType);
            conn.setDoOutput(true);
            final int bufferSize = 1024;
            conn.setDoInput(true);
            // PrintWriter without a charset encodes the body in the platform default charset; the
            // flush pushes the buffered text out before the response is read.
            PrintWriter out = new PrintWriter(conn.getOutputStream());
            out.write(body);
            out.flush();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            BufferedInputStream in = new BufferedInputStream(conn.getInputStream());
            byte buf[] = new byte[bufferSize];
            int len = 0;
            // Reads 1024-byte chunks until -1 and keeps every byte before decoding, so a GBK
            // character split across two chunks still decodes correctly.
            while ((len = in.read(buf)) != -1) {
                baos.write(buf, 0, len);
                baos.flush();
            }
            baos.close();
            String result = baos.toString("gbk");
            return result;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
