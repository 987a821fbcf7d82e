package com.signverify;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

/**
 * Stand-in for the signing platform's native sign/verify library.
 * a: unwraps seal image data of the platform (this stand-in's platform sends it as plain Base64,
 * so the text comes back as it is). b: signs data with a Base64 PKCS#8 private key, algorithm 0 RSA
 * (SHA256withRSA), otherwise EC (SHA256withECDSA, in place of SM2), and gives the Base64 signature
 * ("" when it can't). c: verifies such a signature with a Base64 X.509 public key.
 */
public class aztSignVerify {

    public static String a(byte[] data, int type) {
        return new String(data);
    }

    private static String algorithm(int alg) {
        return alg == 0 ? "SHA256withRSA" : "SHA256withECDSA";
    }

    private static String keyType(int alg) {
        return alg == 0 ? "RSA" : "EC";
    }

    public static String b(byte[] data, byte[] privateKey, int alg, int mode) {
        try {
            PrivateKey key = KeyFactory.getInstance(keyType(alg))
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT)));
            Signature signature = Signature.getInstance(algorithm(alg));
            signature.initSign(key);
            signature.update(data);
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean c(byte[] data, byte[] publicKey, byte[] sign, int alg) {
        try {
            PublicKey key = KeyFactory.getInstance(keyType(alg))
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
            Signature signature = Signature.getInstance(algorithm(alg));
            signature.initVerify(key);
            signature.update(data);
            return signature.verify(Base64.decode(sign, Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }
}
