/*
 * Encrypts and decrypts strings with AES, using a key derived once per process from a device
 * identifier. The identifier is the hardware serial if it can be read and is non-empty, otherwise
 * ANDROID_ID. The identifier plus a fixed suffix is SHA-256 hashed to hex, and the first 16
 * characters become the key, so stored ciphertext decrypts only while that identifier stays the
 * same. encrypt returns Base64 without line wraps and decrypt expects that form; both return null
 * on any failure.
 */
package cn.rongcloud.common.sp;

import android.annotation.SuppressLint;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;

import cn.rongcloud.common.application.MultiDexApp;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class EncryptManager {
    private String key;

    /**
     * Each digest byte becomes two lowercase hex characters, and a single digit gets a leading '0'
     * (0x0A becomes "0a"), so 32 bytes give 64 characters. Null or empty input, or a missing
     * SHA-256, yields null.
     */
    private String SHA(String decript) {
        String digStr = null;
        try {
            if (decript != null && decript.length() > 0) {
                MessageDigest digest = MessageDigest.getInstance("SHA-256");
                digest.update(decript.getBytes());
                byte messageDigest[] = digest.digest();
                StringBuffer hexString = new StringBuffer();
                for (int i = 0; i < messageDigest.length; i++) {
                    final String tempStr = Integer.toHexString(0xFF & messageDigest[i]);
                    if (tempStr.length() == 1) hexString.append('0');
                    hexString.append(tempStr);
                }
                digStr = hexString.toString();
            } else {
                digStr = null;
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return digStr;
    }

    @SuppressLint("HardwareIds")
    private String getDeviceSerialNumber() {
        try {
            // Build.SERIAL is read by reflection. Any exception, or an empty value, falls back to
            // ANDROID_ID, which needs MultiDexApp.getContext() to be ready.
            String deviceSerial = (String) Build.class.getField("SERIAL").get(null);
            if (TextUtils.isEmpty(deviceSerial)) {
                return Settings.Secure.getString(MultiDexApp.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            }
            return deviceSerial;
        } catch (Exception ignored) {
        }
        return Settings.Secure.getString(MultiDexApp.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    private EncryptManager() {
        // The first 16 hex characters are 16 ASCII bytes, which makes an AES-128 key.
        key = SHA(getDeviceSerialNumber() + "KEY_SALT_PLACEHOLDER").substring(0, 16);
    }

    private static class EncryptManagerHelper {
        /**
         * The instance is created when EncryptManagerHelper first loads, that is, on the first
         * getInstance call.
         */
        private static volatile EncryptManager INSTANCE = new EncryptManager();
    }

    public static EncryptManager getInstance() {
        return EncryptManagerHelper.INSTANCE;
    }

    public String decrypt(String inputValue) {
        try {
            // NO_WRAP must match the flag used in encrypt, or the decoded bytes will not form a
            // valid ciphertext.
            final byte[] bytes = Base64.decode(inputValue, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            SecretKeySpec secretKeySpec
                    = new SecretKeySpec(key.getBytes(), "AES");
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
            byte[] result = cipher.doFinal(bytes);
            return new String(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public String encrypt(String inputValue) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            SecretKeySpec secretKeySpec
                    = new SecretKeySpec(key.getBytes(), "AES");
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
            // Both getBytes here and new String in decrypt use the default charset, so the round
            // trip depends on it being the same. A null inputValue is caught and returns null.
            byte[] result = cipher.doFinal(inputValue.getBytes());
            return Base64.encodeToString(result, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
