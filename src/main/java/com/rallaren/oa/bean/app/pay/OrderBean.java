/*
 * Describes one payment order. It holds the status strings ret and retyy, an id, payment-request
 * fields such as sign, nonceStr, packageValue, partnerId, timeStamp and prepayId, and order
 * details such as trade number, fees, trade state and end time. Every field is a string set by a
 * setter or by the nineteen-argument constructor. Each getter returns its field unchanged except
 * getFeecontent, which decrypts its field with DesUtils on every read.
 */
package com.rallaren.oa.bean.app.pay;

import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.DesUtils;

import java.io.Serializable;

public class OrderBean implements Serializable {

  private String ret;
  private String retyy;
  private String id;

  public OrderBean() {
  }

  /**
   * Most fields used by these accessors are declared further down the class. Java lets methods
   * refer to fields declared after them.
   */
  public String getBackupfee() {
    return backupfee;
  }

  // Stored encrypted; returns the decrypted text, or "" if decryption fails.
  public String getFeecontent() {
    // Decrypts on every call with no caching. Any exception is logged at debug level and
    // swallowed, so a failed decrypt looks the same as an empty value.
    try {
      return DesUtils.decrypt(feecontent, 1);
    } catch (Exception e) {
      LogUtils.debug(e.toString());
      return "";
    }
  }

  public String getFeetype() {
    return feetype;
  }

  public String getId() {
    return id;
  }

  public String getNonceStr() {
    return nonceStr;
  }

  public String getOrderflag() {
    return orderflag;
  }

  public String getPackageValue() {
    return packageValue;
  }

  public String getPartnerId() {
    return partnerId;
  }

  public String getPayType() {
    return payType;
  }

  public String getPrepayId() {
    return prepayId;
  }

  public String getRet() {
    return ret;
  }

  public String getRetyy() {
    return retyy;
  }

  public String getSign() {
    return sign;
  }

  public String getTimeStamp() {
    return timeStamp;
  }

  public String getTimeend() {
    return timeend;
  }

  public String getTotalfee() {
    return totalfee;
  }

  public String getTrade_state() {
    return trade_state;
  }

  public String getTrade_state_desc() {
    return trade_state_desc;
  }

  public String getTradeno() {
    return tradeno;
  }

  public void setBackupfee(String backupfee) {
    this.backupfee = backupfee;
  }

  /**
   * Stores the argument as is; getFeecontent decrypts what is stored, so the value passed here
   * must already be in the encrypted form it expects.
   */
  public void setFeecontent(String feecontent) {
    this.feecontent = feecontent;
  }

  public void setFeetype(String feetype) {
    this.feetype = feetype;
  }

  public void setId(String id) {
    this.id = id;
  }

  public void setNonceStr(String nonceStr) {
    this.nonceStr = nonceStr;
  }

  public void setOrderflag(String orderflag) {
    this.orderflag = orderflag;
  }

  public void setPackageValue(String packageValue) {
    this.packageValue = packageValue;
  }

  public void setPartnerId(String partnerId) {
    this.partnerId = partnerId;
  }

  public void setPayType(String payType) {
    this.payType = payType;
  }

  public void setPrepayId(String prepayId) {
    this.prepayId = prepayId;
  }

  public void setRet(String ret) {
    this.ret = ret;
  }

  public void setRetyy(String retyy) {
    this.retyy = retyy;
  }

  public void setSign(String sign) {
    this.sign = sign;
  }

  public void setTimeStamp(String timeStamp) {
    this.timeStamp = timeStamp;
  }

  public void setTimeend(String timeend) {
    this.timeend = timeend;
  }

  public void setTotalfee(String totalfee) {
    this.totalfee = totalfee;
  }

  public void setTrade_state(String trade_state) {
    this.trade_state = trade_state;
  }

  public void setTrade_state_desc(String trade_state_desc) {
    this.trade_state_desc = trade_state_desc;
  }

  public void setTradeno(String tradeno) {
    this.tradeno = tradeno;
  }

  /**
   * These fields are declared after the accessors. Their position does not matter, because the
   * constructor and setters assign each one by name.
   */
  private String sign;
  private String nonceStr;
  private String packageValue;
  private String partnerId;
  private String timeStamp;
  private String tradeno;
  private String prepayId;
  private String totalfee;
  private String feetype;
  private String feecontent;
  private String payType;
  private String trade_state;
  private String orderflag;
  private String trade_state_desc;
  private String timeend;
  private String backupfee;

  /**
   * Takes ret, retyy and id, then the later fields in the order they are declared. Every parameter
   * is a String, so arguments passed in the wrong order still compile and are stored silently.
   * feecontent is kept undecrypted, as in setFeecontent.
   */
  public OrderBean(String ret, String retyy, String id, String sign, String nonceStr,
      String packageValue, String partnerId, String timeStamp, String tradeno, String prepayId,
      String totalfee, String feetype, String feecontent, String payType, String trade_state,
      String orderflag, String trade_state_desc, String timeend, String backupfee) {
    this.ret = ret;
    this.retyy = retyy;
    this.id = id;
    this.sign = sign;
    this.nonceStr = nonceStr;
    this.packageValue = packageValue;
    this.partnerId = partnerId;
    this.timeStamp = timeStamp;
    this.tradeno = tradeno;
    this.prepayId = prepayId;
    this.totalfee = totalfee;
    this.feetype = feetype;
    this.feecontent = feecontent;
    this.payType = payType;
    this.trade_state = trade_state;
    this.orderflag = orderflag;
    this.trade_state_desc = trade_state_desc;
    this.timeend = timeend;
    this.backupfee = backupfee;
  }
}
