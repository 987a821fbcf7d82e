/*
 * Describes one seal as returned by the seal list requests: code, name, Base64 seal image, PFX
 * certificate with its password, and width, height and format. SESealListActivity fills a list of
 * these with Gson from the response JSON, so the snake_case field names must match the server's
 * keys. It then passes the chosen seal back through an Intent as Serializable.
 */
package com.fenmevo.bean;

import java.io.Serializable;

/**
 * 印模Bean
 */
public class SESealBean implements Serializable {
    private    String seal_code;    //印模编码
    private    String pfx_data; //证书的base64编码
    private    String seal_data;  //印模Base64编码
    private    String seal_name;    //印模名称
    /**
     * Width, height and format default to 0 when the JSON has no such key.
     */
    private    int    seal_width;   //印模宽度
    private    int    seal_height;  //印模高度
    private    int    seal_format;  //印模格式
    private   String pfx_pswd;   //pfx证书的密码
    /**
     * Gson fills it only if the JSON carries a seal_bit key; otherwise it stays null until
     * setSeal_bit is called.
     */
    private byte[]  seal_bit;

    public String getPfx_data() {
        return pfx_data;
    }

    public String getPfx_pswd() {
        return pfx_pswd;
    }

    public byte[] getSeal_bit() {
        return seal_bit;
    }

    public String getSeal_code() {
        return seal_code;
    }

    public String getSeal_data() {
        return seal_data;
    }

    public int getSeal_format() {
        return seal_format;
    }

    public int getSeal_height() {
        return seal_height;
    }

    public String getSeal_name() {
        return seal_name;
    }

    public int getSeal_width() {
        return seal_width;
    }

    public void setPfx_data(String pfx_data) {
        this.pfx_data = pfx_data;
    }

    public void setPfx_pswd(String pfx_pswd) {
        this.pfx_pswd = pfx_pswd;
    }

    public void setSeal_bit(byte[] seal_bit) {
        this.seal_bit = seal_bit;
    }

    public void setSeal_code(String seal_code) {
        this.seal_code = seal_code;
    }

    public void setSeal_data(String seal_data) {
        this.seal_data = seal_data;
    }

    public void setSeal_format(int seal_format) {
        this.seal_format = seal_format;
    }

    public void setSeal_height(int seal_height) {
        this.seal_height = seal_height;
    }

    public void setSeal_name(String seal_name) {
        this.seal_name = seal_name;
    }

    public void setSeal_width(int seal_width) {
        this.seal_width = seal_width;
    }
}
