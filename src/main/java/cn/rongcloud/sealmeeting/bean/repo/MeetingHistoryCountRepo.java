/*
 * Pairs a list of MeetingHistoryRepo items with totalCount; the count is stored on its own, not
 * derived from the list's size, so the two can differ.
 */
package cn.rongcloud.sealmeeting.bean.repo;

import java.util.List;

public class MeetingHistoryCountRepo {

    private List<MeetingHistoryRepo> data;

    private int totalCount;

    public List<MeetingHistoryRepo> getData() {
        return data;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setData(List<MeetingHistoryRepo> data) {
        this.data = data;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

}
