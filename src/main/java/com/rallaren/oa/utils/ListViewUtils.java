/*
 * Adds the pull-up loading footer from footer_pull_refresh to a ListView. setupListView and
 * initListView both do only this.
 */
package com.rallaren.oa.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.rallaren.oa.activity.R;

/**
 * 列表工具类
 */
public class ListViewUtils {

    /**
     * 处理listView添加上拉时的布局
     */
    public static void addRefreshFooter(Context context, ListView listView){
        // The footer is inflated against the list for layout params, without attaching it. It is
        // then added as a non-selectable footer. Each call adds another footer, so call it once
        // per list.
        LinearLayout footerView = (LinearLayout) ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.footer_pull_refresh, listView, false);
        listView.addFooterView(footerView, null, false);
    }

    public static void setupListView(Context context, ListView listView) {
        addRefreshFooter(context, listView);
    }

    public static void initListView(Context context, ListView listView) {
        addRefreshFooter(context, listView);
    }
}
