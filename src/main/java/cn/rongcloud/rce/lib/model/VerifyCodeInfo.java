/*
 * Holds a single read-only code string, with a getter only.
 */
package cn.rongcloud.rce.lib.model;

public class VerifyCodeInfo {
    private String code;

    public String getCode() {
        return code;
    }
}
