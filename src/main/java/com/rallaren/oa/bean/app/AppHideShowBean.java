/*
 * Serves two roles: a single app tile with icon, title, id, type, visibility flag, edit flag and
 * sort index, and a response envelope whose ret, retyy, noReadNum, fmenu and data fields carry a
 * list of such tiles. The static string arrays are grouped by prefix (yy, kqgl, ygfw, sbgl, qywh,
 * gzq), and each group splits into icons, names and id strings of equal length, shared by every
 * instance.
 */
package com.rallaren.oa.bean.app;

import java.util.List;

public class AppHideShowBean {

    /**
     * yyIcons, yyNames and yyIdStr each hold 20 entries; keep all three the same length and in the
     * same order when adding or removing an app, so that one index selects matching values from
     * each. These three are not final, so a whole array can be swapped at run time.
     */
    public static String[] yyIcons = {"ic_ydqd", "kqgl", "ic_scann_services", "internalmailbox", "app_work_world",
            "ic_jdgzl", "ic_ygfw", "ic_khfk", "ic_online_learning", "app_item_qywh", "ic_bisjfx",
            "rlzxfw", "icon_app_gzzz", "ic_hycl", "ic_know_class_file", "sbgl", "ic_jtbb","ic_litigation_related_list",
            "ic_jy_farm", "ic_video_meeting"};
    public static String[] yyNames = {"yy_ydqd", "yy_kqgl", "sysfw", "internalmailbox", "gzq", "yy_jdgzl", "ygfw",
            "khfk", "yy_zxxx", "qywh", "yy_bisjfx", "rlzxfw", "qywh_gzzd", "hycl", "yy_zxlwj", "sbgl", "jtbb",
            "yy_ssmd","yy_farm", "yy_VideoMeeting"};
    public static String[] yyIdStr = {"yy_ydqd", "yy_kqgl", "yy_smfw", "yy_nbyx", "yy_gzq", "yy_jdgzl",
            "yy_ygfw", "yy_khfk", "yy_zxxx", "yy_qywh", "yy_bisjfx", "rlzxfw", "yy_gzzd", "yy_hycl", "yy_zxlwj",
            "yy_sbgl", "yy_jtbb","yy_LitigationRelatedList", "yy_farm", "yy_VideoMeeting"};

    /**
     * kqglNames holds the same eight strings as kqglIcons, but it is a separate array, so editing
     * one does not change the other.
     */
    public static String[] kqglIcons = {"create_ewm", "scan_sign", "replace_sign", "check_check", "add_signaddress",
            "mys_taff", "my_fzr", "sp_templet"};
    public static String[] kqglNames = {"create_ewm", "scan_sign", "replace_sign", "check_check", "add_signaddress",
            "mys_taff", "my_fzr", "sp_templet"};
    public static String[] kqglIdStr = {"kqgl_scewm", "kqgl_smqd", "kqgl_dq", "kqgl_kqck", "kqgl_szqddd",
            "kqgl_wdyg", "kqgl_fzr", "kqgl_templet"};

    public static String[] ygfwIcons = {"ss_hourse_manager", "ss_about_info", "ss_investigation_evaluation",
            "ss_authorities_reported", "ss_vip_reservation", "icon_app_zcfg", "ygfw_mzshh"};
    public static final String[] ygfwIdStr = {"ygfw_gygl", "ygfw_wdfw", "ygfw_dccp", "ygfw_jjjb", "ygfw_gbtyy",
            "ygfw_ggcx", "ygfw_mzshh"};
    /**
     * Points at the same array object as ygfwIdStr instead of copying it; final fixes only the
     * reference, so writing an element through either name changes both.
     */
    public static final String[] ygfwNames = ygfwIdStr;

    /**
     * Unlike its two partner arrays, sbglIcons is not final, so it alone can be reassigned.
     */
    public static String[] sbglIcons = {"ic_sbdj", "ic_sbgl"};
    public static final String[] sbglIdStr = {"sbgl_sbdj", "sbgl_sbgl"};
    public static final String[] sbglNames = {"sbdj", "sbgl"};

    public static final String[] qywhIcons = {"icon_app_dszjh", "icon_app_jtjj", "icon_app_jyrb", "icon_app_zyln",
            "icon_app_ggtz", "icon_app_sfpj"};
    public static final String[] qywhIdStr = {"qywh_dszjhjx", "qywh_jtjj", "qywh_jyrb", "qywh_zyln", "qywh_ggtz",
            "qywh_sfpj"};
    /**
     * Likewise, qywhNames and qywhIdStr are one six-element array under two names.
     */
    public static final String[] qywhNames = qywhIdStr;
    public static final String[] gzqIcons = {"icon_task_report", "icon_report_group", "icon_environmental_protection_manual",
            "icon_gzq_zst"};
    public static final String[] gzqIdStr = {"gzq_mrsfz", "gzq_gzz", "gzq_hbsc", "gzq_zst"};
    /**
     * gzqNames is the same four-element array as gzqIdStr.
     */
    public static final String[] gzqNames = gzqIdStr;
    //icon图标名字
    private String iconId;
    //标题
    private String titleStr;
    private String idStr;
    private String type;
    //隐藏显示标志 true 显示；false 隐藏
    private String hideFlag;
    /**
     * When a constructor does not set them, isEdit defaults to false and sortindex to 0.
     */
    private boolean isEdit;
    private int sortindex;
    //接收的data参数
    private List<AppHideShowBean> data;
    private String noReadNum;
    private String ret;
    private String retyy;
    private String fmenu;

    public AppHideShowBean() {
    }

    /**
     * Fills only the icon, title and edit flag; idStr, type and hideFlag stay null and sortindex
     * stays 0, so toString prints null for both of its fields.
     */
    public AppHideShowBean(String iconId, String titleStr, boolean isEdit) {
        this.iconId = iconId;
        this.titleStr = titleStr;
        this.isEdit = isEdit;
    }

    public AppHideShowBean(int sortindex, String iconId, String titleStr, String idStr, String type, String hideFlag, boolean isEdit) {
        this.sortindex = sortindex;
        this.iconId = iconId;
        this.titleStr = titleStr;
        this.idStr = idStr;
        this.type = type;
        this.hideFlag = hideFlag;
        this.isEdit = isEdit;
    }

    public List<AppHideShowBean> getData() {
        return data;
    }

    public String getFmenu() {
        return fmenu;
    }

    public String getIconId() {
        return iconId;
    }

    public String getIdStr() {
        return idStr;
    }

    public String getNoReadNum() {
        return noReadNum;
    }

    public String getRet() {
        return ret;
    }

    public String getRetyy() {
        return retyy;
    }

    public int getSortindex() {
        return sortindex;
    }

    /**
     * Returns titleStr; the title is read and written through getTitleId and setTitleId, not
     * through accessors named after the field.
     */
    public String getTitleId() {
        return titleStr;
    }

    public String getType() {
        return type;
    }

    public boolean isEdit() {
        return isEdit;
    }

    /**
     * Returns the flag as a String, not a boolean, despite the is prefix, so callers compare its
     * text instead of testing it directly.
     */
    public String isHideFlag() {
        return hideFlag;
    }

    public void setData(List<AppHideShowBean> data) {
        this.data = data;
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    public void setFmenu(String fmenu) {
        this.fmenu = fmenu;
    }

    public void setHideFlag(String hideFlag) {
        this.hideFlag = hideFlag;
    }

    public void setIconId(String iconId) {
        this.iconId = iconId;
    }

    public void setIdStr(String idStr) {
        this.idStr = idStr;
    }

    public void setNoReadNum(String noReadNum) {
        this.noReadNum = noReadNum;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }

    public void setRetyy(String retyy) {
        this.retyy = retyy;
    }

    public void setSortindex(int sortindex) {
        this.sortindex = sortindex;
    }

    public void setTitleId(String titleId) {
        this.titleStr = titleId;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Prints only idStr and hideFlag, so two tiles with the same id and flag print alike even if
     * other fields differ.
     */
    @Override
    public String toString() {
        return "-idStr:" + idStr + "-hideshowflag：" + hideFlag;
    }
}
