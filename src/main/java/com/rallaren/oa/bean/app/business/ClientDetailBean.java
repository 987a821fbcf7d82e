/*
 * Carries a reply of ret and retyy, a single ClientInfo in khinfo, and a list of StageBean. Each
 * StageBean holds a jieduan string and a list of NodeBean, which gives a three-level tree. In
 * ClientInfo, four fields (gsdz, hzcp, khmc and lxren) are stored as set and passed through
 * DesUtils.decrypt on every read. The other ten fields are returned unchanged. All nested types
 * are non-static inner classes, so creating one needs an instance of the class that encloses it.
 */
package com.rallaren.oa.bean.app.business;

import com.rallaren.oa.utils.DesUtils;
import com.rallaren.oa.utils.LogUtils;

import java.util.List;

public class ClientDetailBean {

    private String ret;
    private String retyy;
    /**
     * Holds at most one ClientInfo. It stays null unless the setter or the four-argument
     * constructor provides it.
     */
    private ClientInfo khinfo;
    /**
     * Holds the outer level of the tree. The order of the list is kept exactly as stored, and
     * nothing here sorts or filters it.
     */
    private List<StageBean> data;

    public ClientDetailBean() {
    }

    public List<StageBean> getData() {
        return data;
    }

    public ClientInfo getKhinfo() {
        return khinfo;
    }

    public String getRet() {
        return ret;
    }

    public String getRetyy() {
        return retyy;
    }

    public void setData(List<StageBean> data) {
        this.data = data;
    }

    public void setKhinfo(ClientInfo khinfo) {
        this.khinfo = khinfo;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }

    public void setRetyy(String retyy) {
        this.retyy = retyy;
    }

    public ClientDetailBean(String ret, String retyy, ClientInfo khinfo, List<StageBean> data) {
        super();
        this.ret = ret;
        this.retyy = retyy;
        this.khinfo = khinfo;
        this.data = data;
    }

    /**
     * Groups one jieduan string with its list of NodeBean. A StageBean can only be built through a
     * ClientDetailBean instance, as in detail.new StageBean().
     */
    public class StageBean {
        private String jieduan;
        private List<NodeBean> jddata;

        public StageBean() {
        }

        /**
         * Returns the stored list reference, so the stage and the caller share the same list.
         */
        public List<NodeBean> getJddata() {
            return jddata;
        }

        public String getJieduan() {
            return jieduan;
        }

        public void setJddata(List<NodeBean> jddata) {
            this.jddata = jddata;
        }

        public void setJieduan(String jieduan) {
            this.jieduan = jieduan;
        }

        public StageBean(String jieduan, List<NodeBean> jddata) {
            super();
            this.jieduan = jieduan;
            this.jddata = jddata;
        }

        /**
         * Nested two levels deep: a NodeBean needs an existing StageBean, as in stage.new
         * NodeBean(). That StageBean in turn is bound to a ClientDetailBean. It holds one jiedian
         * string, returned unchanged.
         */
        public class NodeBean {
            private String jiedian;

            public NodeBean() {
            }

            public String getJiedian() {
                return jiedian;
            }

            public void setJiedian(String jiedian) {
                this.jiedian = jiedian;
            }

            public NodeBean(String jiedian) {
                super();
                this.jiedian = jiedian;
            }
        }
    }

    /**
     * Holds fourteen string fields for one record. The getters for gsdz, hzcp, khmc and lxren
     * decrypt on each call. The rest, including khid, lxdh and the time-like fields, are returned
     * exactly as stored.
     */
    public class ClientInfo {

        private String khid;
        private String khmc;
        private String lxren;
        private String lxdh;
        /**
         * Kept as a plain String. Nothing here parses or checks it, and the same holds for tjtime
         * and cjsj.
         */
        private String clsj;
        private String zczj;
        private String gsdz;
        private String hzcp;
        private String ywynumber;
        private String ywyname;
        private String khzt;
        private String tjtime;
        private String quyu;
        private String cjsj;

        public ClientInfo() {
        }

        public String getCjsj() {
            return cjsj;
        }

        public String getClsj() {
            return clsj;
        }

        /**
         * Decrypts gsdz on every call. If decrypt throws for any reason, including an unset field,
         * the exception is logged at debug level and "" is returned, so an empty result does not
         * prove the field is empty.
         */
        public String getGsdz() {
            try {
                return DesUtils.decrypt(gsdz, 1);
            } catch (Exception e) {
                LogUtils.debug(e.toString());
            }
            return "";
        }

        /**
         * Follows the same decrypt, log and return-"" path as getGsdz, applied to hzcp.
         */
        public String getHzcp() {
            try {
                return DesUtils.decrypt(hzcp, 1);
            } catch (Exception e) {
                LogUtils.debug(e.toString());
            }
            return "";
        }

        public String getKhid() {
            return khid;
        }

        /**
         * Applies the same decrypt-or-"" rule to khmc, so this getter never returns the stored
         * form.
         */
        public String getKhmc() {
            try {
                return DesUtils.decrypt(khmc, 1);
            } catch (Exception e) {
                LogUtils.debug(e.toString());
            }
            return "";
        }

        public String getKhzt() {
            return khzt;
        }

        public String getLxdh() {
            return lxdh;
        }

        /**
         * Decrypts lxren with the same fallback to "". By contrast, getLxdh next to it returns its
         * field raw.
         */
        public String getLxren() {
            try {
                return DesUtils.decrypt(lxren, 1);
            } catch (Exception e) {
                LogUtils.debug(e.toString());
            }
            return "";
        }

        public String getQuyu() {
            return quyu;
        }

        public String getTjtime() {
            return tjtime;
        }

        public String getYwyname() {
            return ywyname;
        }

        public String getYwynumber() {
            return ywynumber;
        }

        public String getZczj() {
            return zczj;
        }

        public void setCjsj(String cjsj) {
            this.cjsj = cjsj;
        }

        public void setClsj(String clsj) {
            this.clsj = clsj;
        }

        /**
         * Stores gsdz unchanged. The value must be in the form decrypt accepts, because getGsdz
         * decrypts whatever is held here. The same applies to setHzcp, setKhmc and setLxren.
         */
        public void setGsdz(String gsdz) {
            this.gsdz = gsdz;
        }

        public void setHzcp(String hzcp) {
            this.hzcp = hzcp;
        }

        public void setKhid(String khid) {
            this.khid = khid;
        }

        public void setKhmc(String khmc) {
            this.khmc = khmc;
        }

        public void setKhzt(String khzt) {
            this.khzt = khzt;
        }

        public void setLxdh(String lxdh) {
            this.lxdh = lxdh;
        }

        public void setLxren(String lxren) {
            this.lxren = lxren;
        }

        public void setQuyu(String quyu) {
            this.quyu = quyu;
        }

        public void setTjtime(String tjtime) {
            this.tjtime = tjtime;
        }

        public void setYwyname(String ywyname) {
            this.ywyname = ywyname;
        }

        public void setYwynumber(String ywynumber) {
            this.ywynumber = ywynumber;
        }

        public void setZczj(String zczj) {
            this.zczj = zczj;
        }

        /**
         * Assigns fourteen positional String arguments in the order shown. Because they share one
         * type, swapping two of them still compiles. Encrypted fields are stored without being
         * decrypted.
         */
        public ClientInfo(String khid, String khmc, String lxren, String lxdh, String clsj, String zczj, String gsdz,
                String hzcp, String ywynumber, String ywyname, String khzt, String tjtime, String quyu, String cjsj) {
            super();
            this.khid = khid;
            this.khmc = khmc;
            this.lxren = lxren;
            this.lxdh = lxdh;
            this.clsj = clsj;
            this.zczj = zczj;
            this.gsdz = gsdz;
            this.hzcp = hzcp;
            this.ywynumber = ywynumber;
            this.ywyname = ywyname;
            this.khzt = khzt;
            this.tjtime = tjtime;
            this.quyu = quyu;
            this.cjsj = cjsj;
        }
    }
}
