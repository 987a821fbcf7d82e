/*
 * Bundles a list of PinMessageInfo with count, offset and total count numbers and a source flag.
 */
package cn.rongcloud.rce.lib.model;

import java.util.List;

public class PinMessageBoxInfo {
  /**
   * Null until setPinMessageInfos is called.
   */
  private List<PinMessageInfo> pinMessageInfos;
  private int count;
  private int offset;
  private int totalCount;

  /**
   * Set to false by the constructor; only setFromServer changes it.
   */
  private boolean isFromServer;

  public PinMessageBoxInfo() {
    isFromServer = false;
  }

  public int getCount() {
    return count;
  }

  public int getOffset() {
    return offset;
  }

  public List<PinMessageInfo> getPinMessageInfos() {
    return pinMessageInfos;
  }

  public int getTotalCount() {
    return totalCount;
  }

  public boolean isFromServer() {
    return isFromServer;
  }

  public void setCount(int count) {
    this.count = count;
  }

  public void setFromServer(boolean fromServer) {
    isFromServer = fromServer;
  }

  public void setOffset(int offset) {
    this.offset = offset;
  }

  public void setPinMessageInfos(List<PinMessageInfo> pinMessageInfos) {
    this.pinMessageInfos = pinMessageInfos;
  }

  public void setTotalCount(int totalCount) {
    this.totalCount = totalCount;
  }
}
