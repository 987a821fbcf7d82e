/*
 * Wraps a list of SignInBean records with ret, retyy, the hint sysinfo, the flags dy and isrl, and
 * the mapping code userrltuid. Values are stored and returned as they are. The encrypted fields
 * inside each SignInBean are decrypted only when that bean's own getters run.
 */
package com.rallaren.oa.bean.app.signin;

import java.util.List;

public class SignInListBean {
    private String ret;
    private String retyy;
    private String sysinfo;//协助盘查提示
    /**
     * The sense is inverted here: "0" means sign-in is included and "1" means it is not, the
     * reverse of sflag in SignInBean.
     */
    private String dy;//是否带有签收（0带有1不带有）
    private String isrl;//是否有权限
    private String userrltuid;//权限表映射代码
    private List<SignInBean> data;

    public List<SignInBean> getData() {
        return data;
    }

    public String getDy() {
        return dy;
    }

    public String getIsrl() {
        return isrl;
    }

    public String getRet() {
        return ret;
    }

    public String getRetyy() {
        return retyy;
    }

    public String getSysinfo() {
        return sysinfo;
    }

    public String getUserrltuid() {
        return userrltuid;
    }

    public void setData(List<SignInBean> data) {
        this.data = data;
    }

    public void setDy(String dy) {
        this.dy = dy;
    }

    public void setIsrl(String isrl) {
        this.isrl = isrl;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }

    public void setRetyy(String retyy) {
        this.retyy = retyy;
    }

    public void setSysinfo(String sysinfo) {
        this.sysinfo = sysinfo;
    }

    public void setUserrltuid(String userrltuid) {
        this.userrltuid = userrltuid;
    }

    /**
     * Parameters follow the field order, with the list last.
     */
    public SignInListBean(String ret, String retyy, String sysinfo, String dy, String isrl, String userrltuid, List<SignInBean> data) {
        this.ret = ret;
        this.retyy = retyy;
        this.sysinfo = sysinfo;
        this.dy = dy;
        this.isrl = isrl;
        this.userrltuid = userrltuid;
        this.data = data;
    }

    public SignInListBean() {
    }
}
