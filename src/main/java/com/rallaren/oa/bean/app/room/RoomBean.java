/*
 * Holds one room record reply: the status strings ret and retyy, twenty-five String fields in all,
 * a list of DaTuBean image entries and a list of FamilyBean entries. The fields image, xiaotu and
 * jieshao, like DaTuBean.imagepath, are stored as given and decrypted through DesUtils on every
 * read, falling back to "" after logging; every other getter returns its field unchanged. The
 * class and both inner classes implement Serializable, and each inner instance carries a reference
 * to its RoomBean, so serializing an inner entry also writes out the enclosing RoomBean.
 */
package com.rallaren.oa.bean.app.room;

import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.DesUtils;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java derives one from the class's shape; adding, removing or
 * retyping members changes it, and instances serialized before such a change will not read back.
 */
public class RoomBean implements Serializable {
    private String ret;
    private String retyy;
    private String hid;
    private String fanghao;
    private String renshu;
    private String state;
    private String yuezufei;
    private String wuyefei;
    private String qunuanfei;
    private String sex;
    private String xiaotu;
    private String jrjian;
    private String jieshao;
    private String yzdrenshu;
    private String czrq;
    private String yajin;
    private String rid;
    /**
     * Like xiaotu and jieshao, this field keeps ciphertext, so serializing the bean writes the
     * encrypted value, not the text the getter returns.
     */
    private String image;
    private String yue;
    private String isszg;
    private String xzyybz;
    private String louqu;
    private String louhao;
    private String fangjh;
    private String zuqi;
    /**
     * Java serialization also writes these lists, so their runtime list type must itself be
     * Serializable or writing the bean throws NotSerializableException.
     */
    private List<DaTuBean> datu;
    private List<FamilyBean> jsinfo;

    public RoomBean() {
    }

    /**
     * louqu, louhao, fangjh and zuqi are not among the constructor's parameters; they get values
     * only through these setters.
     */
    public String getLouqu() {
        return louqu;
    }

    public void setLouqu(String louqu) {
        this.louqu = louqu;
    }

    public String getLouhao() {
        return louhao;
    }

    public void setLouhao(String louhao) {
        this.louhao = louhao;
    }

    public String getFangjh() {
        return fangjh;
    }

    public void setFangjh(String fangjh) {
        this.fangjh = fangjh;
    }

    public String getZuqi() {
        return zuqi;
    }

    public void setZuqi(String zuqi) {
        this.zuqi = zuqi;
    }

    public String getCzrq() {
        return czrq;
    }

    /**
     * Returns the stored list reference, or null if no list was set.
     */
    public List<DaTuBean> getDatu() {
        return datu;
    }

    public String getFanghao() {
        return fanghao;
    }

    public String getHid() {
        return hid;
    }

    // Image, thumbnail and description arrive encrypted; an empty string is returned if decryption fails.
    public String getImage() {
        try {
            return DesUtils.decrypt(image, 1);
        } catch (Exception e) {
            LogUtils.debug(e.toString());
            return "";
        }
    }

    public String getIsszg() {
        return isszg;
    }

    /**
     * The field itself is never overwritten with the decrypted text, so repeated calls each
     * decrypt the same stored ciphertext.
     */
    public String getJieshao() {
        try {
            return DesUtils.decrypt(jieshao, 1);
        } catch (Exception e) {
            LogUtils.debug(e.toString());
            return "";
        }
    }

    public String getJrjian() {
        return jrjian;
    }

    public List<FamilyBean> getJsinfo() {
        return jsinfo;
    }

    public String getQunuanfei() {
        return qunuanfei;
    }

    public String getRenshu() {
        return renshu;
    }

    public String getRet() {
        return ret;
    }

    public String getRetyy() {
        return retyy;
    }

    public String getRid() {
        return rid;
    }

    public String getSex() {
        return sex;
    }

    public String getState() {
        return state;
    }

    public String getWuyefei() {
        return wuyefei;
    }

    /**
     * Passing getXiaotu() into setXiaotu(), for example when copying a bean, stores plaintext,
     * which the next getXiaotu() then tries to decrypt, returning "" if that fails.
     */
    public String getXiaotu() {
        try {
            return DesUtils.decrypt(xiaotu, 1);
        } catch (Exception e) {
            LogUtils.debug(e.toString());
            return "";
        }
    }

    public String getXzyybz() {
        return xzyybz;
    }

    public String getYajin() {
        return yajin;
    }

    public String getYue() {
        return yue;
    }

    public String getYuezufei() {
        return yuezufei;
    }

    public String getYzdrenshu() {
        return yzdrenshu;
    }

    public void setCzrq(String czrq) {
        this.czrq = czrq;
    }

    public void setDatu(List<DaTuBean> datu) {
        this.datu = datu;
    }

    public void setFanghao(String fanghao) {
        this.fanghao = fanghao;
    }

    public void setHid(String hid) {
        this.hid = hid;
    }

    /**
     * Expects ciphertext, since getImage decrypts whatever is stored here.
     */
    public void setImage(String image) {
        this.image = image;
    }

    public void setIsszg(String isszg) {
        this.isszg = isszg;
    }

    /**
     * Expects ciphertext, for the same reason as setImage.
     */
    public void setJieshao(String jieshao) {
        this.jieshao = jieshao;
    }

    public void setJrjian(String jrjian) {
        this.jrjian = jrjian;
    }

    public void setJsinfo(List<FamilyBean> jsinfo) {
        this.jsinfo = jsinfo;
    }

    public void setQunuanfei(String qunuanfei) {
        this.qunuanfei = qunuanfei;
    }

    public void setRenshu(String renshu) {
        this.renshu = renshu;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }

    public void setRetyy(String retyy) {
        this.retyy = retyy;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setWuyefei(String wuyefei) {
        this.wuyefei = wuyefei;
    }

    public void setXiaotu(String xiaotu) {
        this.xiaotu = xiaotu;
    }

    public void setXzyybz(String xzyybz) {
        this.xzyybz = xzyybz;
    }

    public void setYajin(String yajin) {
        this.yajin = yajin;
    }

    public void setYue(String yue) {
        this.yue = yue;
    }

    public void setYuezufei(String yuezufei) {
        this.yuezufei = yuezufei;
    }

    public void setYzdrenshu(String yzdrenshu) {
        this.yzdrenshu = yzdrenshu;
    }

    /**
     * Takes twenty-three arguments, from ret through xzyybz followed by datu and jsinfo, all but
     * the two lists being Strings, so a shifted argument compiles unnoticed; louqu, louhao, fangjh
     * and zuqi stay null until set separately.
     */
    public RoomBean(String ret, String retyy, String hid, String fanghao, String renshu, String state, String yuezufei, String wuyefei, String qunuanfei, String sex, String xiaotu, String jrjian, String jieshao, String yzdrenshu, String czrq, String yajin, String rid, String image, String yue, String isszg, String xzyybz, List<DaTuBean> datu, List<FamilyBean> jsinfo) {
        this.ret = ret;
        this.retyy = retyy;
        this.hid = hid;
        this.fanghao = fanghao;
        this.renshu = renshu;
        this.state = state;
        this.yuezufei = yuezufei;
        this.wuyefei = wuyefei;
        this.qunuanfei = qunuanfei;
        this.sex = sex;
        this.xiaotu = xiaotu;
        this.jrjian = jrjian;
        this.jieshao = jieshao;
        this.yzdrenshu = yzdrenshu;
        this.czrq = czrq;
        this.yajin = yajin;
        this.rid = rid;
        this.image = image;
        this.yue = yue;
        this.isszg = isszg;
        this.xzyybz = xzyybz;
        this.datu = datu;
        this.jsinfo = jsinfo;
    }

    /**
     * DaTuBean holds one encrypted imagepath; as an inner class it needs an enclosing RoomBean to
     * be created, as room.new DaTuBean(...).
     */
    public class DaTuBean implements Serializable {
        private String imagepath;

        public DaTuBean() {
        }

        public String getImagepath() {
            // Same decrypt-or-empty handling as the outer image getters, repeated on each call.
            try {
                return DesUtils.decrypt(imagepath, 1);
            } catch (Exception e) {
                LogUtils.debug(e.toString());
                return "";
            }
        }

        public void setImagepath(String imagepath) {
            this.imagepath = imagepath;
        }

        public DaTuBean(String imagepath) {
            this.imagepath = imagepath;
        }
    }

    /**
     * FamilyBean holds five plain strings, none of which is decrypted; as an inner class it is
     * created through a RoomBean and keeps a reference to it.
     */
    public class FamilyBean implements Serializable {
        private String jsid;
        private String jsname;
        private String rlid;
        private String rltuid;
        private String gygroupid;

        public FamilyBean() {
        }

        public String getGygroupid() {
            return gygroupid;
        }

        public String getJsid() {
            return jsid;
        }

        public String getJsname() {
            return jsname;
        }

        public String getRlid() {
            return rlid;
        }

        public String getRltuid() {
            return rltuid;
        }

        public void setGygroupid(String gygroupid) {
            this.gygroupid = gygroupid;
        }

        public void setJsid(String jsid) {
            this.jsid = jsid;
        }

        public void setJsname(String jsname) {
            this.jsname = jsname;
        }

        public void setRlid(String rlid) {
            this.rlid = rlid;
        }

        public void setRltuid(String rltuid) {
            this.rltuid = rltuid;
        }

        /**
         * Parameters run jsid, jsname, rlid, rltuid, gygroupid, all Strings, so their order must
         * be matched by hand.
         */
        public FamilyBean(String jsid, String jsname, String rlid, String rltuid, String gygroupid) {
            this.jsid = jsid;
            this.jsname = jsname;
            this.rlid = rlid;
            this.rltuid = rltuid;
            this.gygroupid = gygroupid;
        }
    }
}
