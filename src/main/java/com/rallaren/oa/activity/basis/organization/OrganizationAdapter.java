/*
 * Draws Organization's personList and keeps each row's checkbox state in a map keyed by position,
 * which the activity reads and writes directly. Rows are styled by lx: "1" is a department with a
 * separator and no checkbox, while "0" and "2" are people with a checkbox. Backgrounds alternate
 * between even and odd positions. A state must be stored for every shown position before drawing,
 * since getView and isChecked unbox the map value.
 */
package com.rallaren.oa.activity.basis.organization;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.bean.address.PersonOrDeptBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OrganizationAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private static final String TAG = "OrganizationAdapter";
    private Organization organization;
    /**
     * Holds the activity's list object after construction, so refills made by the activity appear
     * here.
     */
    private List<PersonOrDeptBean> items = new ArrayList<>();
    /**
     * Keys are positions on the current page, not staff numbers. Organization.onSuccess rewrites
     * them on every new list.
     */
    private HashMap<Integer, Boolean> checkedStates = new HashMap<>();
    private int position = 0;
    private int numberLimit;
    private String username;
    private String flag;
    private boolean chooseYourself;
    private String subs;

    public OrganizationAdapter(Organization context,
                               List<PersonOrDeptBean> items, int numberLimit, boolean chooseYourself, String username, String flag, String subs) {
        this.inflater = LayoutInflater.from(context);
        this.numberLimit = numberLimit;
        this.chooseYourself = chooseYourself;
        this.flag = flag;
        this.username = username;
        this.items = items;
        this.organization = context;
        this.subs = subs;
    }

    /**
     * 判断是否被勾选
     *
     * @param position 当前索引
     */
    public boolean isChecked(int position) {
        // Unboxes the stored Boolean, so a state must have been put for this position.
        return checkedStates.get(position);
    }

    /**
     * 返回判断是不是处于选中状态的集合
     */
    public HashMap<Integer, Boolean> getCheckedStates() {
        return checkedStates;
    }

    /**
     * 切换选中状态(toggle)
     */
    public void toggleChecked(int position) {
        // Requires a stored state for the position, as isChecked does.
        if (checkedStates.get(position)) {
            checkedStates.put(position, false);
        } else {
            checkedStates.put(position, true);
        }
    }

    /**
     * 设置选中状态(setChecked)
     */
    public void setChecked(int position, boolean checked) {
        checkedStates.put(position, checked);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Object类型的(item)
     */
    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * long类型 的ID
     */
    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever the list is refilled.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh holder is replaced by the tagged one when a row is reused, so the finds below
        // run only for newly inflated rows.
        ViewHolder holder = new ViewHolder();
        PersonOrDeptBean bean = items.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.address_list_item, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.organization_name);
            holder.nameView.setTextSize(18);
            holder.separator = (ImageView) convertView.findViewById(R.id.separator);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox_leader);
            holder.groupIcon = (ImageView) convertView.findViewById(R.id.imgGroup);
            holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.content_ll);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The row shows fsystem, which for people is the name that addSelection later cuts at "（".
        holder.nameView.setText(bean.getFsystem());

        //根据具体的类别判断
        String lx = bean.getLx();
        // A row with any other lx keeps the separator, icon and checkbox visibility of the reused
        // view.
        switch (lx) {
            case "0":
                holder.separator.setVisibility(View.GONE);
                holder.groupIcon.setVisibility(View.VISIBLE);
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.groupIcon.setImageResource(R.drawable.icon_mystaff);
                break;
            case "1":
                //部门
                holder.separator.setVisibility(View.VISIBLE);
                holder.groupIcon.setVisibility(View.VISIBLE);
                holder.checkBox.setVisibility(View.GONE);
                holder.groupIcon.setImageResource(R.drawable.icon_organization_group);
                break;
            case "2":
                //员工
                holder.separator.setVisibility(View.GONE);
                holder.groupIcon.setVisibility(View.VISIBLE);
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.groupIcon.setImageResource(R.drawable.icon_mystaff);
                break;
        }
        holder.checkBox.setTag(Integer.valueOf(position));
        // Drawn from the map, not from the view, so a reused row never shows the previous row's
        // check.
        holder.checkBox.setChecked(checkedStates.get(position));
        // Even positions get white and odd ones #f3f7fb, giving striped rows.
        if (position % 2 == 0) {
            holder.contentLayout.setBackgroundColor(0xFFFFFFFF);//偶数背景色
        } else {
            holder.contentLayout.setBackgroundColor(Color.parseColor("#f3f7fb"));//奇数背景色
        }
        return convertView;
    }

    /**
     * Caches the row's child views in the row's tag so reused rows skip findViewById.
     */
    private class ViewHolder {
        private TextView nameView;// 名字
        protected CheckBox checkBox; // 是否选择
        private ImageView separator; //间隔符
        private ImageView groupIcon; //图标显示
        private LinearLayout contentLayout;
    }
}
