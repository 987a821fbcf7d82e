/*
 * Holds the security settings from configuration JSON: an RSA public key for passwords and two
 * work-file switches, one for isolation and one for internal/external visibility.
 */
package cn.rongcloud.rce.lib.config.model;

import com.google.gson.annotations.SerializedName;

public class Security {
    @SerializedName("password_public_key_rsa")
    private String passwordPublicKeyRsa;

    /**
     * Returns null when password_public_key_rsa is absent.
     */
    public String getPasswordPublicKeyRsa() {
        return passwordPublicKeyRsa;
    }

    public void setPasswordPublicKeyRsa(String passwordPublicKeyRsa) {
        this.passwordPublicKeyRsa = passwordPublicKeyRsa;
    }
    /**
     * 对内工作文件是否隔离，true表示隔离，false表示不隔离
     */
    @SerializedName("file_isolation_enable")
    private boolean fileIsolationEnable;

    public boolean isFileIsolationEnable() {
        return fileIsolationEnable;
    }

    /**
     * Reads fileIsVisible, which is declared at the end of the class and parsed from
     * internal_external_file_visible. It has no setter.
     */
    public boolean fileIsVisible() {
        return fileIsVisible;
    }

    public void setFileIsolationEnable(boolean fileIsolationEnable) {
        this.fileIsolationEnable = fileIsolationEnable;
    }

    /**
     * 内外工作文件互可见
     */
    @SerializedName("internal_external_file_visible")
    private boolean fileIsVisible ;
}
