/*
 * Builds a fingerprint-bound cipher for FingerprintManagerCompat. create() opens the Android
 * keystore, then asks createCipher for an AES/CBC/PKCS7 cipher in encrypt mode. getKey generates
 * the named key on first use with user authentication required, so the cipher can only be
 * finalized after the sensor authenticates. Each call makes a new helper, while the key itself
 * persists in the keystore under its alias.
 */
package cn.rongcloud.rce.kit.fingerprint;

import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;

import androidx.annotation.RequiresApi;
import androidx.core.os.CancellationSignal;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import java.security.Key;
import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;

@RequiresApi(api = Build.VERSION_CODES.M)
public class CryptoObjectHelper {
    private static final String KEY_NAME = "com.rongcloud.rce.fingerprint_authentication_key";
    private static final String KEY_STORE_NAME = "AndroidKeyStore";
    /**
     * Must match the block mode and padding set in createKey, because a keystore key only accepts
     * the modes and paddings it was generated with.
     */
    private static final String TRANSFORMATION = KeyProperties.KEY_ALGORITHM_AES + "/" + KeyProperties.BLOCK_MODE_CBC
            + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7;
    //密钥存储
    private KeyStore mKeyStore = null;

    private CryptoObjectHelper() throws Exception {
        super();
        mKeyStore = KeyStore.getInstance(KEY_STORE_NAME);
        // The keystore must be loaded before entries can be read; the Android keystore takes null
        // since there is no stream to load.
        mKeyStore.load(null);
    }

    private CancellationSignal mCancellationSignal = new CancellationSignal();

    public static FingerprintManagerCompat.CryptoObject create() throws Exception {
        return new CryptoObjectHelper().createCryptoObject();
    }

    /**
     * An invalidated key makes the alias get deleted so that getKey regenerates it. The retry flag
     * allows exactly one regeneration, so a second invalidation throws instead of recursing.
     */
    private Cipher createCipher(boolean retry) throws Exception {
        Key key = null;
        try {
            key = getKey();
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return cipher;
        } catch (KeyPermanentlyInvalidatedException e) {
            mKeyStore.deleteEntry(KEY_NAME);
            if (retry) {
                return createCipher(false);
            } else {
                throw new Exception("Could not create the cipher for fingerprint authentication.", e);
            }
        }
    }

    private FingerprintManagerCompat.CryptoObject createCryptoObject() throws Exception {
        return new FingerprintManagerCompat.CryptoObject(createCipher(true));
    }

    private void createKey() throws Exception {
        KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, KEY_STORE_NAME);
        KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(KEY_NAME,
                KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT);
        builder.setBlockModes(KeyProperties.BLOCK_MODE_CBC).setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                .setUserAuthenticationRequired(true);
        keyGenerator.init(builder.build());
        keyGenerator.generateKey();
    }

    private Key getKey() throws Exception {
        if (!mKeyStore.isKeyEntry(KEY_NAME)) {
            createKey();
        }
        // Keys held in the Android keystore have no password, hence null.
        return mKeyStore.getKey(KEY_NAME, null);
    }

    public void cancel() {
        mCancellationSignal.cancel();
    }

}
