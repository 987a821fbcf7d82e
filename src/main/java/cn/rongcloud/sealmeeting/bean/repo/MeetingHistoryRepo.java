/*
 * Holds one meeting-history entry as plain fields and extends NetResult typed with itself. Most
 * accessors just copy fields, but getFormatTime derives its text from startDt on every call.
 */
package cn.rongcloud.sealmeeting.bean.repo;

import cn.rongcloud.common.net.repo.NetResult;
import cn.rongcloud.common.util.TimeUtil;

import java.io.Serializable;

public class MeetingHistoryRepo extends NetResult<MeetingHistoryRepo> implements Serializable {
    private String creatorId;

    private long endDt;

    private String formatTime;

    private String id;

    /**
     * Boxed Integer, so it reads as null until setItemType is called, unlike the int and long
     * fields, which default to 0.
     */
    private Integer itemType;

    private String number;

    private String password;

    private long startDt;

    private int status;

    private String subject;

    /**
     * Supplies two int codes, 100 and 101, through getItemType; nothing in this class ties them to
     * the itemType field.
     */
    public enum ItemType {
        ITEM_TITLE(100),
        ITEM_DETAIL(101);

        private final int itemType;

        ItemType(int itemType) {
            this.itemType = itemType;
        }

        public int getItemType() {
            return itemType;
        }
    }

    public String getCreatorId() {
        return creatorId;
    }

    public long getEndDt() {
        return endDt;
    }

    /**
     * Recomputes the text from startDt through TimeUtil and stores it in formatTime each time, so
     * a value given to setFormatTime is replaced by the next call, and after setStartDt the next
     * call reflects the new time.
     */
    public String getFormatTime() {
        return formatTime = TimeUtil.forMatTimeToYMDW(getStartDt());
    }

    public String getId() {
        return id;
    }

    public Integer getItemType() {
        return itemType;
    }

    public String getNumber() {
        return number;
    }

    public String getPassword() {
        return password;
    }

    public long getStartDt() {
        return startDt;
    }

    public int getStatus() {
        return status;
    }

    public String getSubject() {
        return subject;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public void setEndDt(long endDt) {
        this.endDt = endDt;
    }

    public void setFormatTime(String formatTime) {
        this.formatTime = formatTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setItemType(Integer itemType) {
        this.itemType = itemType;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setStartDt(long startDt) {
        this.startDt = startDt;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }
}
