/*
 * Carries three strings, state, meg and result, with plain getters and setters and no processing
 * of any value.
 */
package com.rallaren.oa.bean.app.hr;

public class TokenResultBean {
    private String state;
    private String meg;
    private String result;

    public String getMeg() {
        return meg;
    }

    public String getResult() {
        return result;
    }

    public String getState() {
        return state;
    }

    public void setMeg(String meg) {
        this.meg = meg;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setState(String state) {
        this.state = state;
    }

    public TokenResultBean(String state, String meg, String result) {
        this.state = state;
        this.meg = meg;
        this.result = result;
    }

    /**
     * Leaves all three fields null until the setters fill them.
     */
    public TokenResultBean() {
    }
}
