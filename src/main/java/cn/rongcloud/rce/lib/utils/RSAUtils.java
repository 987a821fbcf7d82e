/*
 * Turns a password into Base64 RSA ciphertext, using the public key read from the feature
 * configuration on every call. The key text may carry PEM header lines and whitespace, which are
 * stripped before it is decoded as X.509 DER. Null input gives null; a parsing or cipher failure
 * is logged and also gives null.
 */
package cn.rongcloud.rce.lib.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.log.RceLog;

/**
 * Encrypts passwords with the server's RSA public key (Base64 X.509, from the feature configuration) before
 * they are sent; without a configured key the password is sent as it is.
 */
public class RSAUtils {
    private static final String TAG = "RSAUtils";

    public static String encrypt(String plain) {
        if (plain == null) {
            return null;
        }
        String key = FeatureConfigManager.getInstance() == null ? null : FeatureConfigManager.getInstance().getPublicKey();
        if (TextUtils.isEmpty(key)) {
            return plain;
        }
        try {
            // Removes lines such as -----BEGIN PUBLIC KEY----- and all whitespace, so only the
            // Base64 body is decoded.
            byte[] der = Base64.decode(key.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", ""), Base64.DEFAULT);
            PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
            // PKCS#1 v1.5 padding limits the plaintext to the key size in bytes minus 11, e.g. 245
            // bytes for a 2048-bit key. Longer input throws and ends in the catch.
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            // NO_WRAP keeps the ciphertext on one line, with no newline characters.
            return Base64.encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            RceLog.e(TAG, "encrypt failed: " + e);
            return null;
        }
    }
}
