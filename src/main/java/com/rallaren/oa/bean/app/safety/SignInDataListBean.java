/*
 * Holds check-in data: an interval, a period string, a weekday string and a list of check-in
 * points as SignInDataBean items, next to ret and retyy. Per the field notes, which item fields
 * are filled depends on isdj. A point not yet checked carries did and nwq, and one already checked
 * carries address and dakatime. Only getAddress transforms its value; every other field is
 * returned as stored, so numeric text like jgsj is left for callers to parse.
 */
package com.rallaren.oa.bean.app.safety;

import com.rallaren.oa.utils.DesUtils;
import com.rallaren.oa.utils.LogUtils;

import java.util.List;

public class SignInDataListBean {
    private String ret;
    private String retyy;
    private String jgsj;//间隔时间，分钟为单位
    private String dakadate;//考勤时间段（2018-10-10~2018-10-12）
    /**
     * An empty value means outside working time, so a caller has to treat empty as a state of its
     * own rather than as missing data.
     */
    private String xqj;//星期几（1-2-3，星期一，二，三）无数据表示不在工作时间
    private List<SignInDataBean> data;

    public String getDakadate() {
        return dakadate;
    }

    public List<SignInDataBean> getData() {
        return data;
    }

    public String getJgsj() {
        return jgsj;
    }

    public String getRet() {
        return ret;
    }

    public String getRetyy() {
        return retyy;
    }

    public String getXqj() {
        return xqj;
    }

    public void setDakadate(String dakadate) {
        this.dakadate = dakadate;
    }

    public void setData(List<SignInDataBean> data) {
        this.data = data;
    }

    public void setJgsj(String jgsj) {
        this.jgsj = jgsj;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }

    public void setRetyy(String retyy) {
        this.retyy = retyy;
    }

    public void setXqj(String xqj) {
        this.xqj = xqj;
    }

    public SignInDataListBean(String ret, String retyy, String jgsj, String dakadate, String xqj, List<SignInDataBean> data) {
        this.ret = ret;
        this.retyy = retyy;
        this.jgsj = jgsj;
        this.dakadate = dakadate;
        this.xqj = xqj;
        this.data = data;
    }

    public SignInDataListBean() {
    }

    /**
     * A non-static inner class; each item holds a reference to its enclosing SignInDataListBean.
     */
    public class SignInDataBean {
        private String did;//id（isdj=0时有值）
        private String nwq;//签到点描述（isdj=0时有值）
        private String address;//地址（isdj=1时有值）
        private String dakatime;//时间（isdj=1时有值）
        private String isdj;//打卡状态（0未打卡，1已打卡）

        /**
         * Decrypts address with DesUtils.decrypt(…, 1) each time it is read. The field note says
         * address has a value only when isdj=1. If decryption throws, the exception is only logged
         * at debug level and an empty string comes back, so callers see "" rather than an error.
         */
        public String getAddress() {
            try {
                return DesUtils.decrypt(address, 1);
            } catch (Exception e) {
                LogUtils.debug(e.toString());
                return "";
            }
        }

        public String getDakatime() {
            return dakatime;
        }

        public String getDid() {
            return did;
        }

        public String getIsdj() {
            return isdj;
        }

        public String getNwq() {
            return nwq;
        }

        /**
         * Stores the text unchanged; decryption happens only in getAddress, so the value set here
         * should already be encrypted.
         */
        public void setAddress(String address) {
            this.address = address;
        }

        public void setDakatime(String dakatime) {
            this.dakatime = dakatime;
        }

        public void setDid(String did) {
            this.did = did;
        }

        public void setIsdj(String isdj) {
            this.isdj = isdj;
        }

        public void setNwq(String nwq) {
            this.nwq = nwq;
        }

        public SignInDataBean(String did, String nwq, String address, String dakatime, String isdj) {
            this.did = did;
            this.nwq = nwq;
            this.address = address;
            this.dakatime = dakatime;
            this.isdj = isdj;
        }

        public SignInDataBean() {
        }
    }
}
