/*
 * Fills a ListView with staff entries, each row showing a fixed icon, the staff number and the
 * name. Row backgrounds alternate between white and #f3f7fb by position. Recycled row views keep
 * their child lookups in a holder stored as the view's tag.
 */
package com.rallaren.oa.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.bean.app.attendance.MyStaffBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 我的员工Adapter
 */
public class MyStaffAdapter extends BaseAdapter {
	
	private Context context;
    private LayoutInflater inflater;
    /**
     * Replaced by the caller's list in the constructor, so the rows read that same list.
     */
    private List<MyStaffBean.StaffBean> staffs = new ArrayList<MyStaffBean.StaffBean>();

    public MyStaffAdapter(Context context, List<MyStaffBean.StaffBean> staffs) {
        inflater = LayoutInflater.from(context);
        this.context=context;
        this.staffs = staffs;
    }

    @Override
    public int getCount() {
        return staffs.size();
    }

    @Override
    public Object getItem(int position) {
        return staffs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	// The fresh holder is used only when inflating; on the recycle path it is discarded in
    	// favour of the tagged one.
    	MyStaffViewHolder holder = new MyStaffViewHolder();
        MyStaffBean.StaffBean staffBean = staffs.get(position);

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_app_mystaff, null);
            // The icon view is looked up with an id from another library's R class, so that id
            // must exist in item_app_mystaff.
            holder.icon = (ImageView)convertView.findViewById(io.rong.contactcard.R.id.iv_icon);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_fname);
            holder.numberView = (TextView)convertView.findViewById(R.id.tv_fnumber);
            holder.contentLayout = (LinearLayout)convertView.findViewById(R.id.content_ll);
            convertView.setTag(holder);
        } else {
            holder = (MyStaffViewHolder) convertView.getTag();
        }
        
        // The icon is the same resource for every row and is set on each bind.
        holder.icon.setImageResource(R.drawable.icon_mystaff);
        holder.numberView.setText(staffBean.getFnumber());
        holder.nameView.setText(staffBean.getFname());
        
        // Even positions are white and odd ones shaded: rows 0, 1, 2 go white, #f3f7fb, white.
        // Both branches set a color, so a recycled view never keeps the stripe from its earlier
        // row.
        if(position%2==0) {
        	holder.contentLayout.setBackgroundColor(Color.WHITE);
        }else {
        	holder.contentLayout.setBackgroundColor(Color.parseColor("#f3f7fb"));
        }
        
        return convertView;
    }
    
    class MyStaffViewHolder{
        ImageView icon;
        TextView nameView;
        TextView numberView;
        LinearLayout contentLayout;
    }

}
