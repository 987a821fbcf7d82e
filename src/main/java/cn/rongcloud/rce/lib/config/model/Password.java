/*
 * Describes the password policy from configuration JSON: length bounds, how many character kinds
 * must be combined, the allowed symbol set, whether forgot-password is on, and the default
 * password security level. Gson fills the fields, and missing numeric keys leave 0. The class only
 * stores these values and does no checking itself.
 */
package cn.rongcloud.rce.lib.config.model;

import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 密码
 */
public class Password {

    public static final int ENABLE_FORCE_CHANGE = 0;//账号默认密码强度，开启强制改
    public static final int DISABLE_FORCE_CHANGE = 2;//账号默认密码强度，关闭强制改

    /**
     * With SOURCE retention, this marker annotation is discarded at compile time and never appears
     * in class files or at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PasswordSecurityLevel {
    }

    /**
     * number, word and symbol have no annotation, so Gson reads them from keys with exactly those
     * names.
     */
    private int number;
    private int word;
    private int symbol;
    /**
     * 密码最大长度
     */
    @SerializedName("max_length")
    private int maxLength;
    /**
     * 是否开启忘记密码
     */
    @SerializedName("forgot_enable")
    private boolean forgotEnable;
    /**
     * " 账号默认密码强度",
     * 开启强制改:  "0":"弱" ,
     * 关闭强制改:  "2":"强/中" 
     */
    @SerializedName("default_password_security_level")
    private int defaultPasswordSecurityLevel;
    @SerializedName("symbol_scope")
    private String symbolScope;
    /**
     * 密码最小长度
     */
    @SerializedName("minimum_length")
    private int minimumLength;
    /**
     * 至少需要组合的字符种类数
     */
    @SerializedName("min_char_type_count")
    private int minCharTypeCount;

    /**
     * Compare the result with ENABLE_FORCE_CHANGE and DISABLE_FORCE_CHANGE. A missing key yields
     * 0, which equals ENABLE_FORCE_CHANGE.
     */
    public int getDefaultPasswordSecurityLevel() {
        return defaultPasswordSecurityLevel;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public int getMinCharTypeCount() {
        return minCharTypeCount;
    }

    public int getMinimumLength() {
        return minimumLength;
    }

    public int getNumber() {
        return number;
    }

    public int getSymbol() {
        return symbol;
    }

    /**
     * Returns null when symbol_scope is absent from the JSON.
     */
    public String getSymbolScope() {
        return symbolScope;
    }

    public int getWord() {
        return word;
    }

    public boolean isForgotEnable() {
        return forgotEnable;
    }

    public void setDefaultPasswordSecurityLevel(int defaultPasswordSecurityLevel) {
        this.defaultPasswordSecurityLevel = defaultPasswordSecurityLevel;
    }

    public void setForgotEnable(boolean forgotEnable) {
        this.forgotEnable = forgotEnable;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public void setMinCharTypeCount(int minCharTypeCount) {
        this.minCharTypeCount = minCharTypeCount;
    }

    public void setMinimumLength(int minimumLength) {
        this.minimumLength = minimumLength;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setSymbol(int symbol) {
        this.symbol = symbol;
    }

    public void setSymbolScope(String symbolScope) {
        this.symbolScope = symbolScope;
    }

    public void setWord(int word) {
        this.word = word;
    }
}
