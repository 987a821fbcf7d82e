package com.rallaren.oa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallaren.oa.activity.R;

import java.util.HashMap;
import java.util.List;

public class AppMyStaffAdaper extends BaseAdapter{
	private List<HashMap<String, String>> myStaff_list;
	private LayoutInflater inflater;
	private Context context;
	private String adapterFlag;
	public AppMyStaffAdaper(Context context, List<HashMap<String, String>> myStaff_list,String adapterFlag){
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.adapterFlag = adapterFlag;
		this.myStaff_list = myStaff_list;
	}

	@Override
	public int getCount() {
		return myStaff_list.size();
	}

	@Override
	public Object getItem(int position) {
		return myStaff_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Viewholder1 holder1 = new Viewholder1();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_app_mystaff, null);
			holder1.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder1.tv_fname = (TextView) convertView.findViewById(R.id.tv_fname);
			holder1.tv_fnumber=(TextView) convertView.findViewById(R.id.tv_fnumber);
			convertView.setTag(holder1);
		}else {
			holder1 = (Viewholder1) convertView.getTag();
		}
		// "director" 显示备注，其他显示工号
		if (adapterFlag.equals("director")) {
			holder1.iv_icon.setImageResource(R.drawable.icon_director);
			holder1.tv_fnumber.setText(myStaff_list.get(position).get("beizhu").toString());
		}else {
			holder1.iv_icon.setImageResource(R.drawable.icon_mystaff);
			holder1.tv_fnumber.setText(myStaff_list.get(position).get("fnumber").toString());
		}
		
		holder1.tv_fname.setText(myStaff_list.get(position).get("fname").toString());
		return convertView;
	}
	 class Viewholder1{
			ImageView iv_icon;
			TextView tv_fname;
			TextView tv_fnumber;
		}

}
