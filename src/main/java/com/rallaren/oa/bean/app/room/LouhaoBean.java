/*
 * Wraps a single louhao string with a getter, a setter and two constructors, and places no checks
 * on the value.
 */
package com.rallaren.oa.bean.app.room;

public class LouhaoBean {
    private String louhao;

    public LouhaoBean() {
    }

    public String getLouhao() {
        return louhao;
    }

    public void setLouhao(String louhao) {
        this.louhao = louhao;
    }

    public LouhaoBean(String louhao) {
        this.louhao = louhao;
    }
}
