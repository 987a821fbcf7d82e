/*
 * Forwards encrypt and decrypt to the inherited encryptAsDoNet and decryptDoNet, passing both
 * arguments through and propagating exceptions.
 */
package com.rallaren.oa.utils;

/**
 * des加密解密工具类（HttpClient与各接口使用的名称）
 */
public class DesUtils extends DESUtils {

    public static String encrypt(String message, int flag) throws Exception {
        return encryptAsDoNet(message, flag);
    }

    public static String decrypt(String message, int flag) throws Exception {
        return decryptDoNet(message, flag);
    }
}
