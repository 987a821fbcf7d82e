/*
 * Holds one pending payment item as plain strings, set by setters or by the seven-argument
 * constructor. Each getter returns its field unchanged except getFeecontent, whose flag chooses
 * between decrypting the stored content with DesUtils and returning it raw.
 */
package com.rallaren.oa.bean.app.pay;

import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.DesUtils;

import java.io.Serializable;

public class WaitPayBean implements Serializable {

  private String pid;
  private String feetype;
  private String feetypenum;
  private String totalfee;
  private String feecontent;
  /**
   * Capitalised field name. setTradeNo and the constructor assign it without this. because their
   * parameter, tradeNo, differs in case, so it does not shadow the field.
   */
  private String TradeNo;
  private String description;

  public WaitPayBean() {
  }

  public String getDescription() {
    return description;
  }

  // Returns the decrypted content when asked, else the raw stored value; "" on failure.
  public String getFeecontent(boolean decrypt) {
    // The raw branch cannot throw, so only the decrypt branch can reach the catch.
    // getFeecontent(false) returns the stored encrypted text, while getFeecontent(true) returns
    // its decrypted form, or "" after logging the exception.
    try {
      if (decrypt) {
        String fnews = DesUtils.decrypt(feecontent, 1);
        return fnews;
      } else {
        return feecontent;
      }
    } catch (Exception e) {
      LogUtils.debug(e.toString());
      return "";
    }
  }

  public String getFeetype() {
    return feetype;
  }

  public String getFeetypenum() {
    return feetypenum;
  }

  public String getPid() {
    return pid;
  }

  public String getTotalfee() {
    return totalfee;
  }

  public String getTradeNo() {
    return TradeNo;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  /**
   * Stored as given; getFeecontent(true) will try to decrypt whatever is stored here.
   */
  public void setFeecontent(String feecontent) {
    this.feecontent = feecontent;
  }

  public void setFeetype(String feetype) {
    this.feetype = feetype;
  }

  public void setFeetypenum(String feetypenum) {
    this.feetypenum = feetypenum;
  }

  public void setPid(String pid) {
    this.pid = pid;
  }

  public void setTotalfee(String totalfee) {
    this.totalfee = totalfee;
  }

  public void setTradeNo(String tradeNo) {
    TradeNo = tradeNo;
  }

  public WaitPayBean(String pid, String feetype, String feetypenum, String totalfee,
      String feecontent, String tradeNo, String description) {
    this.pid = pid;
    this.feetype = feetype;
    this.feetypenum = feetypenum;
    this.totalfee = totalfee;
    this.feecontent = feecontent;
    TradeNo = tradeNo;
    this.description = description;
  }
}
