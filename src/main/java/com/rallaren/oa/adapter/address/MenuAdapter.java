/*
 * Supplies rows of menu entries, each drawn as an icon and a label from one MenuBean in the list
 * passed to the constructor.
 */
package com.rallaren.oa.adapter.address;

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

public class MenuAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<MenuBean> menus;

    public MenuAdapter(Context context, List<MenuBean> menuList) {
        this.context = context;
        this.menus = menuList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return menus.size();
    }

    @Override
    public Object getItem(int position) {
        return menus.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The fresh holder is only used when a row is inflated; a recycled row replaces it with
        // the holder stored in its tag.
        MenuHolder holder = new MenuHolder();
        MenuBean menu = menus.get(position);
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.activity_app_item, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.app_item_img);
            holder.text = (TextView) convertView.findViewById(R.id.app_item_text);
            convertView.setTag(holder);
        } else {
            holder = (MenuHolder) convertView.getTag();
        }
        // getMenuIcon supplies a drawable resource id, which setImageResource loads. Both views
        // are rebound on every call so recycled rows never keep old content.
        holder.icon.setImageResource(menu.getMenuIcon());
        holder.text.setText(menu.getMenuName());

        return convertView;
    }

    class MenuHolder {
        public ImageView icon;
        public TextView text;
    }
}
