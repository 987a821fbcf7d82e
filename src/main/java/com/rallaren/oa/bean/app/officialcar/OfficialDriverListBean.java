/*
 * Holds a list of driver entries, each a set of six string fields filled by setters or the
 * six-argument constructor and read back unchanged. Unlike the car list, no getter here decrypts
 * anything. The outer bean adds only the data list to what HttpResultBean provides.
 */
package com.rallaren.oa.bean.app.officialcar;

import com.rallaren.oa.bean.HttpResultBean;

import java.io.Serializable;
import java.util.List;

public class OfficialDriverListBean extends HttpResultBean implements Serializable {

  /**
   * An inner (non-static) class, so every instance needs an enclosing OfficialDriverListBean to be
   * created, as in outer.new OfficialDriverBean().
   */
  public class OfficialDriverBean implements Serializable {
    private String sjid;
    private String sjname;
    private String chexing;
    private String cheph;
    private String ftel;
    private String lcdj;

    public String getCheph() {
      return cheph;
    }

    public String getChexing() {
      return chexing;
    }

    public String getFtel() {
      return ftel;
    }

    public String getLcdj() {
      return lcdj;
    }

    public String getSjid() {
      return sjid;
    }

    public String getSjname() {
      return sjname;
    }

    public void setCheph(String cheph) {
      this.cheph = cheph;
    }

    public void setChexing(String chexing) {
      this.chexing = chexing;
    }

    public void setFtel(String ftel) {
      this.ftel = ftel;
    }

    public void setLcdj(String lcdj) {
      this.lcdj = lcdj;
    }

    public void setSjid(String sjid) {
      this.sjid = sjid;
    }

    public void setSjname(String sjname) {
      this.sjname = sjname;
    }

    public OfficialDriverBean(String sjid, String sjname, String chexing, String cheph, String ftel,
        String lcdj) {
      this.sjid = sjid;
      this.sjname = sjname;
      this.chexing = chexing;
      this.cheph = cheph;
      this.ftel = ftel;
      this.lcdj = lcdj;
    }

    public OfficialDriverBean() {
    }
  }

  /**
   * Null until it is set by the constructor or by setData; getData hands back the same list
   * reference.
   */
  private List<OfficialDriverBean> data;

  public List<OfficialDriverBean> getData() {
    return data;
  }

  public void setData(List<OfficialDriverBean> data) {
    this.data = data;
  }

  public OfficialDriverListBean(List<OfficialDriverBean> data) {
    this.data = data;
  }

  public OfficialDriverListBean() {
  }


}
