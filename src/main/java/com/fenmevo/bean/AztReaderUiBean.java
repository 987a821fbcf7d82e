/*
 * Pairs a reader function's text with an image value held as an Integer, so the image can be null
 * when unset, which an int could not be.
 */
package com.fenmevo.bean;

import java.io.Serializable;

public class AztReaderUiBean implements Serializable {
    Integer functionImg;
    String functionTxt;

    public Integer getFunctionImg() {
        return functionImg;
    }

    public String getFunctionTxt() {
        return functionTxt;
    }

    public void setFunctionImg(Integer functionImg) {
        this.functionImg = functionImg;
    }

    public void setFunctionTxt(String functionTxt) {
        this.functionTxt = functionTxt;
    }
}
