/*
 * Adapter for an expandable list of app groups. Each top-level AppBean is a group whose children
 * come from getChilds. Group rows and child rows are built in code, and convertView is reused when
 * it has the expected type. Edit mode only toggles the mark at the end of each child row: an
 * unselected app gets a + that hands it to AppAllActivity.addSelectedApp, and a selected app gets
 * a check with no listener. Ids are plain positions and hasStableIds is false.
 */
package com.rallaren.oa.view.menu;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallaren.oa.activity.app.AppAllActivity;
import com.rallaren.oa.bean.app.AppBean;
import com.rallaren.oa.utils.FileUtils2;

import java.util.List;

/**
 * 全部应用：按分组列出应用，编辑模式下未添加的应用显示“+”，已添加的显示“✓”
 */
public class ExpandableAppAdapter extends BaseExpandableListAdapter {
    private final Context context;
    private final List<AppBean> groups;
    private boolean editMode;

    public ExpandableAppAdapter(Context context, List<AppBean> groups) {
        this.context = context;
        this.groups = groups;
    }

    public void enterEditMode() {
        editMode = true;
        notifyDataSetChanged();
    }

    public void exitEditMode() {
        editMode = false;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null child list counts as zero children, so the list never asks for a child of that
        // group.
        List<AppBean> childs = groups.get(groupPosition).getChilds();
        return childs == null ? 0 : childs.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getChilds().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    private int dp(int value) {
        // Converts dp to pixels for this device; at density 2, dp(16) is 32 pixels.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Reuses a recycled TextView or creates one; all styling is applied again on every bind.
        TextView title = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        title.setPadding(dp(16), dp(10), dp(16), dp(10));
        title.setTextColor(Color.DKGRAY);
        title.setBackgroundColor(0xFFF2F2F2);
        title.setText(groups.get(groupPosition).getAppName());
        return title;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // A child row has a fixed layout of icon at index 0, name at 1 and mark at 2, and the
        // binding below finds each view by these indexes.
        LinearLayout row = convertView instanceof LinearLayout ? (LinearLayout) convertView : null;
        if (row == null) {
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(dp(16), dp(8), dp(16), dp(8));
            row.addView(new ImageView(context), new LinearLayout.LayoutParams(dp(36), dp(36)));
            TextView name = new TextView(context);
            name.setPadding(dp(12), 0, 0, 0);
            name.setTextColor(Color.BLACK);
            // Zero width with weight 1 lets the name fill the space between the icon and the mark.
            row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            TextView mark = new TextView(context);
            mark.setTextColor(0xFF1E6FD9);
            mark.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            mark.setPadding(dp(12), 0, dp(4), 0);
            row.addView(mark);
        }
        // Binding runs for both new and recycled rows, so every field, including the click
        // listener, is set each time.
        final AppBean app = groups.get(groupPosition).getChilds().get(childPosition);
        ((ImageView) row.getChildAt(0)).setImageResource(FileUtils2.getDrawableId(context, app.getAppIcon()));
        ((TextView) row.getChildAt(1)).setText(app.getAppName());
        TextView mark = (TextView) row.getChildAt(2);
        mark.setVisibility(editMode ? View.VISIBLE : View.GONE);
        mark.setText(app.isSelect() ? "✓" : "+");
        // Clearing the listener matters because a recycled row could otherwise keep the listener
        // of an unselected app it showed before.
        mark.setOnClickListener(app.isSelect() ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppAllActivity.addSelectedApp(app, context);
            }
        });
        return row;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
