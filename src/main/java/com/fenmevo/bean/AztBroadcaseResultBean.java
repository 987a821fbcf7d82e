/*
 * Carries the outcome of a broadcast: an int tag, a boolean result flag and separate success and
 * erro strings, all set in the constructor and changeable through setters.
 */
package com.fenmevo.bean;

import java.io.Serializable;

/**
 * @description: 广播返回的结果
 */
public class AztBroadcaseResultBean implements Serializable {
    /**
     * Read by isResultBool. The success and erro strings are separate fields, and changing this
     * flag clears neither of them.
     */
    private boolean resultBool ;
    private String success ;
    private String erro ;
    private int tag ;

    public AztBroadcaseResultBean(int tag,boolean resultBool, String success, String erro) {
        this.tag = tag;
        this.resultBool = resultBool;
        this.success = success;
        this.erro = erro;
    }

    public String getErro() {
        return erro;
    }

    public String getSuccess() {
        return success;
    }

    public int getTag() {
        return tag;
    }

    public boolean isResultBool() {
        return resultBool;
    }

    public void setErro(String erro) {
        this.erro = erro;
    }

    public void setResultBool(boolean resultBool) {
        this.resultBool = resultBool;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }
}
