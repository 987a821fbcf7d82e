/*
 * Serializable holder for one address string, with no formatting or checks applied.
 */
package com.rallaren.oa.bean.app.signin;

import java.io.Serializable;

public class ConfirmBean implements Serializable {
    private String address;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
