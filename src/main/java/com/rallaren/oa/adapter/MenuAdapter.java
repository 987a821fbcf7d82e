/*
 * Builds an app menu from MenuBean entries, each row showing an icon and a name, and reuses row
 * views through a holder kept in the view's tag.
 */
package com.rallaren.oa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.bean.MenuBean;

import java.util.List;

/**
 * 应用菜单Adapter
 */
public class MenuAdapter extends BaseAdapter {

    private Context context;
    /**
     * Kept as given by the caller, so the menu follows changes to that list once the view is
     * notified.
     */
    private List<MenuBean> menus;
    private LayoutInflater inflater;

    public MenuAdapter(Context context, List<MenuBean> menus) {
        this.context = context;
        this.menus = menus;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return menus.size();
    }

    @Override
    public Object getItem(int i) {
        return menus.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        MenuHolder holder = new MenuHolder();
        MenuBean data = menus.get(i);
        if (null == view) {
            // Inflated without a parent, so the row root's layout_width and layout_height are not
            // applied as layout parameters.
            view = inflater.inflate(R.layout.activity_app_item, null);
            holder.iconView = (ImageView) view.findViewById(R.id.app_item_img);
            holder.nameView = (TextView) view.findViewById(R.id.app_item_text);
            view.setTag(holder);
        } else {
            holder = (MenuHolder) view.getTag();
        }

        // getMenuIcon is used as a drawable resource id, so it must name a resource that exists in
        // the app.
        holder.iconView.setImageResource(data.getMenuIcon());
        holder.nameView.setText(data.getMenuName());
        return view;
    }

    class MenuHolder {
        public ImageView iconView;
        public TextView nameView;
    }
}
