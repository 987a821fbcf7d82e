/*
 * Holds one result object of plain string fields plus a nested XyfwData record. Only the title and
 * content getters change what is stored: each runs its field through DesUtils.decrypt(value, 1),
 * and if that throws, it logs the exception text at debug level and returns an empty string. Every
 * setter and the full constructor store values exactly as given. A value written with setXtitle or
 * setXcontent therefore comes back through its getter decrypted, not as it was written. The nested
 * record is a plain holder reached through getData and setData.
 */
package com.rallaren.oa.bean.app.Qrcode;

import com.rallaren.oa.utils.DesUtils;
import com.rallaren.oa.utils.LogUtils;

import java.io.Serializable;

public class QrcodeResultBean implements Serializable{
        private String ret;
        private String retyy;
        private String rtype;
        private String mag;
        private String xtitle;
        private String xcontent;        
        private XyfwData data;
        private String fhcs;
        
        /**
         * Decrypts the stored xcontent on every call, using second argument 1. If decryption
         * throws, the exception text is logged at debug level and an empty string is returned, so
         * callers cannot tell a failed decrypt from empty content.
         */
        public String getXcontent() {
            try{
                return DesUtils.decrypt(this.xcontent,1);
            }catch (Exception e){
                LogUtils.debug(e.toString());
            }
            return "";
        }
        
        /**
         * Uses the same decrypt-or-empty rule as getXcontent, applied to xtitle.
         */
        public String getXtitle() {
            try{
                return DesUtils.decrypt(this.xtitle,1);
            }catch (Exception e){
                LogUtils.debug(e.toString());
            }
            return "";
        }

        /**
         * Non-static inner class, so each instance belongs to an enclosing QrcodeResultBean and,
         * outside it, must be created as outer.new XyfwData(). Its four fields are stored and
         * returned unchanged, with no decryption.
         */
        public class XyfwData implements Serializable{
            private String norbqu;
            private String fdate;
            private String sorq;
            private String shuliang;
            
            public String getFdate() {
                return this.fdate;
            }
            public String getNorbqu() {
                return this.norbqu;
            }
            public String getShuliang() {
                return this.shuliang;
            }
            public String getSorq() {
                return this.sorq;
            }
            public void setFdate(String fdate) {
                this.fdate = fdate;
            }
            public void setNorbqu(String norbqu) {
                this.norbqu = norbqu;
            }
            public void setShuliang(String shuliang) {
                this.shuliang = shuliang;
            }
            public void setSorq(String sorq) {
                this.sorq = sorq;
            }
            public XyfwData() {
                super();
            }
            
            public XyfwData(String norbqu, String fdate, String sorq,String shuliang) {
                super();
                this.norbqu = norbqu;
                this.fdate = fdate;
                this.sorq = sorq;
                this.shuliang = shuliang;
            }
        }
        
        public XyfwData getData() {
            return this.data;
        }
        public String getFhcs() {
            return this.fhcs;
        }
        public String getMag() {
            return this.mag;
        }
        public String getRet() {
            return this.ret;
        }
        public String getRetyy() {
            return this.retyy;
        }
        public String getRtype() {
            return this.rtype;
        }
        public void setData(XyfwData data) {
            this.data = data;
        }
        public void setFhcs(String fhcs) {
            this.fhcs = fhcs;
        }
        public void setMag(String mag) {
            this.mag = mag;
        }
        public void setRet(String ret) {
            this.ret = ret;
        }
        public void setRetyy(String retyy) {
            this.retyy = retyy;
        }
        public void setRtype(String rtype) {
            this.rtype = rtype;
        }
        /**
         * Stores the value unchanged. getXcontent decrypts on every read, so a value that decrypt
         * cannot handle reads back as an empty string.
         */
        public void setXcontent(String xcontent) {
            this.xcontent = xcontent;
        }
        public void setXtitle(String xtitle) {
            this.xtitle = xtitle;
        }
        public QrcodeResultBean() {
            super();
        }
        /**
         * Stores all eight arguments unchanged, xtitle and xcontent included; decryption happens
         * only in their getters.
         */
        public QrcodeResultBean(String ret,String retyy, String rtype, String mag, String xtitle, String xcontent,
                XyfwData data, String fhcs) {
            super();
            this.ret = ret;
            this.retyy = retyy;
            this.rtype = rtype;
            this.mag = mag;
            this.xtitle = xtitle;
            this.xcontent = xcontent;
            this.data = data;
            this.fhcs = fhcs;
        }
}
