/*
 * Carries the arguments of a P7 signature request made from outside: page1, zx, zy, zoomW, zoomH,
 * the sealImg bytes and the isTextSign flag. All are passed to the constructor and exposed through
 * plain getters and setters.
 */
package com.fenmevo.bean;

import java.io.Serializable;

/*
 * @description: P7数字签名被外界调用时的 传递参数封装类
 */
public class AztP7SignBean implements Serializable {
    private int page1;
    private int zx;
    private int zy;
    private int zoomW;
    private int zoomH;
    /**
     * The constructor and setter store the caller's array reference and getSealImg returns that
     * same array, so later changes by the caller show through.
     */
    private byte[] sealImg;
    /**
     * Its accessors are isTextSign and setTextSign, following bean naming for a boolean whose name
     * starts with is.
     */
    private boolean isTextSign;

    public AztP7SignBean(int page1, int zx, int zy, int zoomW, int zoomH, byte[] sealImg, boolean isTextSign) {
        this.page1 = page1;
        this.zx = zx;
        this.zy = zy;
        this.zoomW = zoomW;
        this.zoomH = zoomH;
        this.sealImg = sealImg;
        this.isTextSign = isTextSign;
    }

    public int getPage1() {
        return page1;
    }

    public byte[] getSealImg() {
        return sealImg;
    }

    public int getZoomH() {
        return zoomH;
    }

    public int getZoomW() {
        return zoomW;
    }

    public int getZx() {
        return zx;
    }

    public int getZy() {
        return zy;
    }

    public boolean isTextSign() {
        return isTextSign;
    }

    public void setPage1(int page1) {
        this.page1 = page1;
    }

    public void setSealImg(byte[] sealImg) {
        this.sealImg = sealImg;
    }

    public void setTextSign(boolean textSign) {
        isTextSign = textSign;
    }

    public void setZoomH(int zoomH) {
        this.zoomH = zoomH;
    }

    public void setZoomW(int zoomW) {
        this.zoomW = zoomW;
    }

    public void setZx(int zx) {
        this.zx = zx;
    }

    public void setZy(int zy) {
        this.zy = zy;
    }
}
