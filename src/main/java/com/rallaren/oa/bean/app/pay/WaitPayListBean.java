/*
 * Wraps a list of WaitPayBean entries together with the status strings ret and retyy. Fields are
 * stored and returned unchanged, and the no-argument constructor leaves all three null until
 * setters fill them.
 */
package com.rallaren.oa.bean.app.pay;

import java.util.List;

public class WaitPayListBean {


  private String ret;
  private String retyy;

  /**
   * getData returns this same list reference, so changes made through it change this bean.
   */
  private List<WaitPayBean> data;

  public WaitPayListBean() {
  }

  public List<WaitPayBean> getData() {
    return data;
  }

  public String getRet() {
    return ret;
  }

  public String getRetyy() {
    return retyy;
  }

  public void setData(List<WaitPayBean> data) {
    this.data = data;
  }

  public void setRet(String ret) {
    this.ret = ret;
  }

  public void setRetyy(String retyy) {
    this.retyy = retyy;
  }

  public WaitPayListBean(String ret, String retyy, List<WaitPayBean> data) {
    this.ret = ret;
    this.retyy = retyy;
    this.data = data;
  }

}
