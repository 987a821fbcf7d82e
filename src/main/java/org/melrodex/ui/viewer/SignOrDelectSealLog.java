/*
 * Three static methods share one shape: six string arguments (function code, seal name, acting
 * person, date, page and a status or event code) and an int result.
 */
package org.melrodex.ui.viewer;

/**
 * 记录用章与不用章的情况
 */
public class SignOrDelectSealLog {
    
    public static int signLog(String funtionCode, String sealName,String signer,String signDate,String signPage,String isVerifySucceed)
    {
        return 0;
    }

    public static int delectSealLogg(String funtionCode, String sealName,String delector,String  delectDate,String pageNum,String isVerifySucceed)
    {
        return 0;
    }

    public static int writeLog(String funtionCode, String sealName,String clicker,String closeDate,String pageNum,String eventCode)
    {
        return 0;
    }

}
