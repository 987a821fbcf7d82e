/*
 * Models a paged list response of official car records: the outer bean holds two paging strings,
 * maxid and pages, plus a list of OfficialCarBean entries, on top of whatever HttpResultBean
 * provides. Each entry is a set of string fields filled through setters or the four-argument
 * constructor and read back through getters. Two getters, getCcsy and getQwdd, pass the stored
 * value through DesUtils.decrypt on each read, so those two fields hold encrypted text while
 * callers receive decrypted text. Both classes have no-argument constructors, so a bean can be
 * created empty and then filled field by field through its setters.
 */
package com.rallaren.oa.bean.app.officialcar;

import com.rallaren.oa.bean.HttpResultBean;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.DesUtils;

import java.util.List;

public class OfficialCarListBean extends HttpResultBean {


  /**
   * Static nested, so an entry can be created on its own without an enclosing OfficialCarListBean
   * instance.
   */
  public static class OfficialCarBean extends HttpResultBean {

    private String buttons;
    private String ccsy;
    private String cph;
    private String cxbutton;
    private String cxh;
    private String fcsj;
    private String flag;
    private String gdsj;
    private String lcdj;
    private String lcfc;
    private String lcgd;
    private String sjid;
    private String sjname;
    private String sjtel;
    private String sqrdept;
    private String sqrtel;
    private String sqsj;
    private String ycfy;
    private String fid;
    private String sqrname;
    private String ycsj;
    private String qwdd;

    public String getButtons() {
      return buttons;
    }

    // Stored encrypted; returns the decrypted text, or "" if decryption fails.
    public String getCcsy() {
      // Decryption runs again on every call and nothing is cached. Any exception is logged at
      // debug level and swallowed, so a caller cannot tell a failed decrypt from a value that
      // really is empty.
      try {
        return DesUtils.decrypt(ccsy, 1);
      } catch (Exception e) {
        LogUtils.debug(e.toString());
        return "";
      }
    }

    public String getCph() {
      return cph;
    }

    public String getCxbutton() {
      return cxbutton;
    }

    public String getCxh() {
      return cxh;
    }

    public String getFcsj() {
      return fcsj;
    }

    public String getFid() {
      return fid;
    }

    public String getFlag() {
      return flag;
    }

    public String getGdsj() {
      return gdsj;
    }

    public String getLcdj() {
      return lcdj;
    }

    public String getLcfc() {
      return lcfc;
    }

    public String getLcgd() {
      return lcgd;
    }

    // Stored encrypted; returns the decrypted text, or "" if decryption fails.
    public String getQwdd() {
      // Follows the same pattern as getCcsy: the work is redone on each read, and a failure is
      // swallowed and returned as an empty string.
      try {
        return DesUtils.decrypt(qwdd, 1);
      } catch (Exception e) {
        LogUtils.debug(e.toString());
        return "";
      }
    }

    public String getSjid() {
      return sjid;
    }

    public String getSjname() {
      return sjname;
    }

    public String getSjtel() {
      return sjtel;
    }

    public String getSqrdept() {
      return sqrdept;
    }

    public String getSqrname() {
      return sqrname;
    }

    public String getSqrtel() {
      return sqrtel;
    }

    public String getSqsj() {
      return sqsj;
    }

    public String getYcfy() {
      return ycfy;
    }

    public String getYcsj() {
      return ycsj;
    }

    public void setButtons(String buttons) {
      this.buttons = buttons;
    }

    /**
     * Stores the argument as is; getCcsy decrypts whatever is stored, so the value passed here
     * must already be in the encrypted form that getter expects.
     */
    public void setCcsy(String ccsy) {
      this.ccsy = ccsy;
    }

    public void setCph(String cph) {
      this.cph = cph;
    }

    public void setCxbutton(String cxbutton) {
      this.cxbutton = cxbutton;
    }

    public void setCxh(String cxh) {
      this.cxh = cxh;
    }

    public void setFcsj(String fcsj) {
      this.fcsj = fcsj;
    }

    public void setFid(String fid) {
      this.fid = fid;
    }

    public void setFlag(String flag) {
      this.flag = flag;
    }

    public void setGdsj(String gdsj) {
      this.gdsj = gdsj;
    }

    public void setLcdj(String lcdj) {
      this.lcdj = lcdj;
    }

    public void setLcfc(String lcfc) {
      this.lcfc = lcfc;
    }

    public void setLcgd(String lcgd) {
      this.lcgd = lcgd;
    }

    /**
     * Stores the argument as is, like setCcsy; getQwdd will try to decrypt it on read.
     */
    public void setQwdd(String qwdd) {
      this.qwdd = qwdd;
    }

    public void setSjid(String sjid) {
      this.sjid = sjid;
    }

    public void setSjname(String sjname) {
      this.sjname = sjname;
    }

    public void setSjtel(String sjtel) {
      this.sjtel = sjtel;
    }

    public void setSqrdept(String sqrdept) {
      this.sqrdept = sqrdept;
    }

    public void setSqrname(String sqrname) {
      this.sqrname = sqrname;
    }

    public void setSqrtel(String sqrtel) {
      this.sqrtel = sqrtel;
    }

    public void setSqsj(String sqsj) {
      this.sqsj = sqsj;
    }

    public void setYcfy(String ycfy) {
      this.ycfy = ycfy;
    }

    public void setYcsj(String ycsj) {
      this.ycsj = ycsj;
    }

    /**
     * Sets only four fields and leaves the rest null. qwdd is stored as passed, so it must already
     * be encrypted for getQwdd to return readable text.
     */
    public OfficialCarBean(String fid, String sqrname, String ycsj, String qwdd) {
      this.fid = fid;
      this.sqrname = sqrname;
      this.ycsj = ycsj;
      this.qwdd = qwdd;
    }

    public OfficialCarBean() {
    }
  }

  /**
   * Paging values are kept as strings; nothing in this class parses or checks them.
   */
  private String maxid;
  private String pages;

  /**
   * Null when the bean comes from the no-argument constructor and setData is never called. getData
   * returns this same list reference, so changes made through it change this bean.
   */
  private List<OfficialCarBean> data;

  public List<OfficialCarBean> getData() {
    return data;
  }

  public String getMaxid() {
    return maxid;
  }

  public String getPages() {
    return pages;
  }

  public void setData(List<OfficialCarBean> data) {
    this.data = data;
  }

  public void setMaxid(String maxid) {
    this.maxid = maxid;
  }

  public void setPages(String pages) {
    this.pages = pages;
  }

  public OfficialCarListBean(String maxid, String pages, List<OfficialCarBean> data) {
    this.maxid = maxid;
    this.pages = pages;
    this.data = data;
  }

  public OfficialCarListBean() {
  }


}
