/*
 * Holds a response made of ret and retyy strings plus a list of one-string AddressBean entries.
 * All accessors store and return values unchanged, and nothing is decrypted.
 */
package com.rallaren.oa.bean.app.attendance;

import java.util.List;

public class AddressListBean {
    private String ret; //error 型回应
    private String retyy;//error回应原因
    private List<AddressBean> data;//json补充数据

    /**
     * Non-static inner class, so each instance is bound to an enclosing AddressListBean and is
     * created through one, as list.new AddressBean(address).
     */
    public class AddressBean{
        private String address;

        public String getAddress() {
            return this.address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public AddressBean(String address) {
            super();
            this.address = address;
        }

        public AddressBean() {
            super();
        }
    }

    public List<AddressBean> getData() {
        return this.data;
    }

    public String getRet() {
        return this.ret;
    }

    public String getRetyy() {
        return this.retyy;
    }

    public void setData(List<AddressBean> data) {
        this.data = data;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }

    public void setRetyy(String retyy) {
        this.retyy = retyy;
    }

    /**
     * Keeps the passed list reference itself, so later changes to that list show through getData.
     */
    public AddressListBean(String ret, String retyy,
                           List<AddressBean> data) {
        super();
        this.ret = ret;
        this.retyy = retyy;
        this.data = data;
    }

    public AddressListBean() {
        super();
    }
}
