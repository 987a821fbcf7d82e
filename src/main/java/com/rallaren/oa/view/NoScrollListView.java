/*
 * Makes the list as tall as all its rows by replacing the height spec with a very large AT_MOST
 * bound, so the ListView sizes itself to its full content and the enclosing view does the
 * scrolling.
 */
package com.rallaren.oa.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在滚动页里的列表（流程详情的信息、审批人、文件、交办、反馈）：不自己滚动，按全部条目撑开高度。
 */
public class NoScrollListView extends ListView {
    public NoScrollListView(Context context) {
        super(context);
    }

    public NoScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
