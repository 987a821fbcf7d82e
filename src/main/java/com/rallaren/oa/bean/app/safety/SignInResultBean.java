/*
 * Wraps a result made of ret, retyy and a list of AddressData, each holding one encrypted check-in
 * address. Reading an address decrypts it on the spot, so the list keeps ciphertext while callers
 * get readable text.
 */
package com.rallaren.oa.bean.app.safety;

import com.rallaren.oa.utils.DesUtils;
import com.rallaren.oa.utils.LogUtils;

import java.util.List;

public class SignInResultBean {
    private String ret;
    private String retyy;
    private List<AddressData> data;

    public List<AddressData> getData() {
        return data;
    }

    public String getRet() {
        return ret;
    }

    public String getRetyy() {
        return retyy;
    }

    public void setData(List<AddressData> data) {
        this.data = data;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }

    public void setRetyy(String retyy) {
        this.retyy = retyy;
    }

    public SignInResultBean(String ret, String retyy, List<AddressData> data) {
        this.ret = ret;
        this.retyy = retyy;
        this.data = data;
    }

    public SignInResultBean() {
    }

    /**
     * A non-static inner class, tied to an enclosing SignInResultBean instance.
     */
    public class AddressData {
        private String address;//打卡地址，isdj=1时有值

        /**
         * Decrypts with DesUtils.decrypt(…, 1) on each call. On any exception it logs at debug
         * level and returns an empty string instead of throwing.
         */
        public String getAddress() {
            try{
                return DesUtils.decrypt(address,1);
            }catch (Exception e){
                LogUtils.debug(e.toString());
                return "";
            }
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public AddressData(String address) {
            this.address = address;
        }

        public AddressData() {
        }
    }
}
