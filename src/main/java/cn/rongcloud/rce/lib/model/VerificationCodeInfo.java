/*
 * Holds a single read-only code string, with a getter only.
 */
package cn.rongcloud.rce.lib.model;

public class VerificationCodeInfo {
    private String code;

    public String getCode() {
        return code;
    }
}
