/*
 * Pairs a user number with a name, using the field name fnanme as it stands.
 */
package com.rallaren.oa.bean;

public class SimpleUserBean {
    private String fnanme;
    private String fnumber;

    public String getFnanme() {
        return fnanme;
    }

    public String getFnumber() {
        return fnumber;
    }

    public void setFnanme(String fnanme) {
        this.fnanme = fnanme;
    }

    public void setFnumber(String fnumber) {
        this.fnumber = fnumber;
    }

    /**
     * Takes the number first and the name second, the reverse of the field order.
     */
    public SimpleUserBean(String fnumber, String fnanme) {
        this.fnumber = fnumber;
        this.fnanme = fnanme;
    }

    public SimpleUserBean() {
    }
}
