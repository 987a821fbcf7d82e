/*
 * Wraps text with AES in CBC mode using a key and IV held in the code, with Base64 on both sides.
 * encryptString Base64-encodes the text's bytes, appends a ';' marker, fills with 'i' to a
 * multiple of 32 characters, then encrypts and Base64-encodes the ciphertext. decryptString
 * reverses the chain: Base64-decode, decrypt, cut at the first ';', then Base64-decode the rest as
 * GBK text. readAllBytes drains a stream into memory for both directions. Failures surface as null
 * from decryptString and as an empty string from encryptString.
 */
package app.util;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtil {

    /**
     * 解密
     */
    public static String decryptAes(String content) throws Exception {
        // Any failure, including bad Base64 (decodeBytes then passes null) or a ciphertext length
        // not a multiple of 16, is swallowed, so callers see null rather than an exception.
        try {
            byte[] raw = "AES_KEY_16_BYTES".getBytes();
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            // No padding is stripped, so the output keeps everything after the ';' marker,
            // including the 'i' fill and the final padding block; decryptString cuts all of it
            // off.
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(
                    "Aze@tmf09~SdfdsL".getBytes()));
            byte[] original = cipher.doFinal(Base64Util.decodeBytes(content));
            return new String(original);
        } catch (Exception ex) {
        }
        return null;
    }

    /**
     * 加密
     */
    public static String encryptAes(byte[] bytes) throws Exception {
        byte[] raw = "AES_KEY_16_BYTES".getBytes();
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        // From encryptString the input length is always a multiple of 32, so padding adds one
        // whole 16-byte block: 32 bytes become 48.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");// "算法/模式/补码方式"
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec("Aze@tmf09~SdfdsL".getBytes()));
        byte[] encrypted = cipher.doFinal(bytes);
        // DEFAULT wraps long output with line breaks, so the returned string may span several
        // lines.
        byte[] encryptedBys   = Base64.encode(encrypted, Base64.DEFAULT);
        return new String(encryptedBys);
    }

    /**
     * Example: a 5-character encoding plus ';' is 6 characters, 6 % 32 = 6, so 26 'i' are appended
     * to reach 32; a length already a multiple of 32 gets no fill.
     */
    private static byte[] modifyBytes(byte[] bytes) {
        // The ';' marks where the real encoding ends; decryptString can cut there because Base64
        // text never contains ';'.
        String str = Base64.encodeToString(bytes, Base64.DEFAULT) + ";";
        int len = str.length();
        int num = len % 32;
        if (num > 0) {
            for (int i = 0; i < 32 - num; i++) {
                str += "i";
            }
        }

        return str.getBytes();
    }

    public static String encryptString(String str) {
        // Starts empty so any failure below returns an empty string rather than null.
        String strEnc = "";
        try {
            // The round trip through readAllBytes yields the same bytes in a new array.
            byte[] inBytes = str.getBytes();

            strEnc = encryptAes(
                    modifyBytes(
                            readAllBytes(new ByteArrayInputStream(inBytes))));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return strEnc;
    }

    public static String decryptString(String str) {
        try {
            byte[] inBytes = str.getBytes();
            byte[] dataBytes = readAllBytes(
                    new ByteArrayInputStream(inBytes)
            );
            String result = new String(dataBytes);
            // A null from decryptAes makes indexOf throw; the catch below then returns null.
            String strDec = decryptAes(result);

            int index = strDec.indexOf(";");
            // index > 0 keeps only the text before the first ';'; a marker at position 0, or none
            // at all, leaves the whole string with its fill.
            String tmpStr = index > 0 ? strDec.substring(0, strDec.indexOf(";")) : strDec;

            return Base64Util.decodeGbk(tmpStr);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Reads 4096-byte chunks until read returns -1 or 0, and returns null on an IOException; the
     * input stream is left open for its caller to close.
     */
    public static byte[] readAllBytes(InputStream fis) {
        ByteArrayOutputStream baos = null;
        byte[] buffer = null;
        int len = 0;
        try {
            baos = new ByteArrayOutputStream();
            buffer = new byte[4096];
            while ((len = fis.read(buffer, 0, buffer.length)) > 0) {
                baos.write(buffer, 0, len);
                baos.flush();
            }

            buffer = baos.toByteArray();

            return buffer;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }
}
