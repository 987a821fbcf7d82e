/*
 * Wraps a paged list of OrderBean entries with the status strings ret and retyy and the paging
 * strings maxid and pages. It does not extend HttpResultBean, so it declares ret and retyy itself.
 * Values are stored and returned unchanged, and the data list is passed by reference.
 */
package com.rallaren.oa.bean.app.pay;

import java.util.List;

public class OrderListBean {


  private String ret;
  private String retyy;
  private String maxid;
  private String pages;

  public OrderListBean(String ret, String retyy, String maxid, String pages, List<OrderBean> data) {
    this.ret = ret;
    this.retyy = retyy;
    this.maxid = maxid;
    this.pages = pages;
    this.data = data;
  }

  public OrderListBean() {
  }


  public List<OrderBean> getData() {
    return data;
  }

  public String getMaxid() {
    return maxid;
  }

  public String getPages() {
    return pages;
  }

  public String getRet() {
    return ret;
  }

  public String getRetyy() {
    return retyy;
  }

  public void setData(List<OrderBean> data) {
    this.data = data;
  }

  public void setMaxid(String maxid) {
    this.maxid = maxid;
  }

  public void setPages(String pages) {
    this.pages = pages;
  }

  public void setRet(String ret) {
    this.ret = ret;
  }

  public void setRetyy(String retyy) {
    this.retyy = retyy;
  }

  /**
   * Declared after the accessors; it stays null unless set by the five-argument constructor or by
   * setData.
   */
  private List<OrderBean> data;

}
