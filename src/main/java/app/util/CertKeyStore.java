/*
 * Stores and looks up a certificate's private key string in two places, a private
 * SharedPreferences file and KeyFileStore. Reads try the preferences first and fall back to the
 * file store.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * 私钥安全工具类
 */
public class CertKeyStore {

    // data/data/包名/shared_prefs/xxxxxxx
    private static final String SHARED_NAME = "AZTMobileSSL";
    /**
     * The preference key is the trimmed certId, then this prefix, then "pFirstPrivateKey"; certId
     * "7" gives "7AZTMobileSSL_cert_pFirstPrivateKey".
     */
    private static final String SHARED_KEY_PREX = "AZTMobileSSL_cert_";

    /**
     * 得到私钥
     *
     * @param certId 证书id
     */
    public static String getPrivateKey(Context context, String certId) {

        SharedPreferences sp = context
                .getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE);
        // A missing entry yields "", and a null certId throws NullPointerException at trim.
        String key = sp.getString(certId.trim() + SHARED_KEY_PREX + "pFirstPrivateKey", "");
        // 判断该证书是否存储了私钥，不仅要从SharedPref中获取，还要从KeyFileStore中获取
        if (!TextUtils.isEmpty(key)) {
            return key;
        }
        key = KeyFileStore.readKey(certId);
        if (key != null) {
            return key;
        }
        // Neither store holds a key for this certId.
        return "";
    }

    /**
     * 保存私钥
     *
     * @param certId     证书id
     * @param privateKey 私钥
     */
    public static boolean savePrivateKey(Context context, String certId, String privateKey) {

        // 保存到sharedpref
        SharedPreferences sp = context
                .getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE);
        // commit writes synchronously but its result is ignored, so the return value reflects only
        // KeyFileStore.saveKey, which receives certId untrimmed.
        sp.edit()
                .putString(certId.trim() + SHARED_KEY_PREX + "pFirstPrivateKey", privateKey)
                .commit();

        // 保存到KeyFileStore
        return KeyFileStore.saveKey(certId, privateKey);
    }

}
