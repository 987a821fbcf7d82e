// Stand-in for the IM client library (io.rong.imlib.model.ReadReceiptInfo, not served): who has read a group message
// and when (user id -> read time).
package io.rong.imlib.model;

import java.util.HashMap;

public class ReadReceiptInfo {
    private boolean isReadReceiptMessage;
    private boolean hasRespond;
    private HashMap<String, Long> respondUserIdList;

    public boolean isReadReceiptMessage() { return isReadReceiptMessage; }
    public void setIsReadReceiptMessage(boolean value) { this.isReadReceiptMessage = value; }
    public boolean hasRespond() { return hasRespond; }
    public void setHasRespond(boolean hasRespond) { this.hasRespond = hasRespond; }
    public HashMap<String, Long> getRespondUserIdList() { return respondUserIdList; }
    public void setRespondUserIdList(HashMap<String, Long> list) { this.respondUserIdList = list; }
}
