/*
 * Extends GroupAdapter with a systemLevel flag that is set from outside. It also counts the
 * selected groups by scanning the group list held by the superclass each time it is asked.
 */
package com.rallaren.oa.activity.process.group;

import android.content.Context;
import android.os.Handler;

import com.rallaren.oa.bean.process.ProcessGroupBean;

import java.util.List;

/**
 * 群组列表的Adapter: 在GroupAdapter上记住当前显示的是普通群组还是系统级群组, 并统计选中的群组数.
 */
public class GroupListAdapter extends GroupAdapter {

    private boolean systemLevel = false;

    public GroupListAdapter(String activityFlag, String selectType, Handler handler, Context context,
                            List<ProcessGroupBean> groups) {
        super(activityFlag, selectType, handler, context, groups);
    }

    public void setSystemLevel(boolean systemLevel) {
        this.systemLevel = systemLevel;
    }

    /** 选中的群组数 */
    public int getSelectedCount() {
        // Counts the ProcessGroupBeans whose select flag is true. An empty list gives 0, and the
        // count is recomputed on every call rather than cached.
        int count = 0;
        for (ProcessGroupBean group : groups) {
            if (group.isSelect()) {
                count++;
            }
        }
        return count;
    }
}
