/*
 * Encrypts and decrypts strings with DES in CBC mode with PKCS5 padding, exchanging the ciphertext
 * as Base64 without line breaks. Key and IV pairs are indexed by flag and loaded once, in a static
 * block, from the classpath resource /oa_des.properties. Both methods pick their pair by flag, so
 * text encrypted under one flag decrypts only under the same flag.
 */
package com.rallaren.oa.utils;

import android.util.Base64;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Desc      des加密解密工具类
 *
 */
public class DESUtils {

    //创建数组写 不同加密填充位的密钥，取自与服务器共用的设置oa_des.properties
    private static String[] key = {"", ""};
    private static String[] keyIv = {"", ""};

    static {
        // If the resource is absent, loading is skipped and each entry takes the default given to
        // getProperty; an I/O error aborts class initialization with an IllegalStateException.
        Properties setting = new Properties();
        try (InputStream in = DESUtils.class.getResourceAsStream("/oa_des.properties")) {
            if (in != null) {
                setting.load(in);
            }
        } catch (IOException e) {
            throw new IllegalStateException("oa_des.properties", e);
        }
        // Entries are read as des.key.N and des.iv.N for N from 0 to key.length - 1, so 0 and 1
        // for two-element arrays.
        for (int flag = 0; flag < key.length; flag++) {
            key[flag] = setting.getProperty("des.key." + flag, "");
            keyIv[flag] = setting.getProperty("des.iv." + flag, "");
        }
    }

    /**
     * des加密的方法
     *
     * @param message 加密的内容
     * @param flag    密钥标示
     */
    public static String encryptAsDoNet(String message, int flag) throws Exception{

        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        // DESKeySpec uses the first 8 bytes of the UTF-8 key and throws InvalidKeyException if
        // there are fewer; a flag other than 0 or 1 throws ArrayIndexOutOfBoundsException.
        DESKeySpec desKeySpec = new DESKeySpec(key[flag].getBytes("UTF-8"));
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
        // CBC requires an 8-byte IV; cipher.init rejects an IV of any other length.
        IvParameterSpec iv = new IvParameterSpec(keyIv[flag].getBytes("UTF-8"));
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);
        // The message bytes use the platform default charset, while the key and IV use UTF-8.
        return Base64.encodeToString(cipher.doFinal(message.getBytes()), Base64.NO_WRAP);
    }

    /**
     * des解密的方法
     *
     * @param message 解密的内容
     * @param flag    密钥标示
     */
    public static String decryptDoNet(String message, int flag) throws Exception{

        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        DESKeySpec desKeySpec = new DESKeySpec(key[flag].getBytes("UTF-8"));
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
        IvParameterSpec iv = new IvParameterSpec(keyIv[flag].getBytes("UTF-8"));
        cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
        // Decryption reverses the steps, Base64 first and then DES. A wrong key or corrupt input
        // usually fails the padding check with BadPaddingException, and the result is decoded with
        // the default charset.
        byte[] encryptbyte = cipher.doFinal(Base64.decode(message, Base64.NO_WRAP));
        return new String(encryptbyte);
    }
}
