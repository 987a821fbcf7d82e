/*
 * Fills a grid of eight service entries. Each entry takes an icon, a label and a background colour
 * from three static arrays read at the same position. The entry count comes from names, and
 * getItem returns the label's string resource id.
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

public class StaffServiceAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater inflater;
	
	/**
	 * The icons, names and backgroundColor arrays are parallel, so reordering one means reordering
	 * all three. Position 0, for example, pairs ic_gygl with gygl and #66cd66.
	 */
	private static final int[] icons = { R.drawable.ic_gygl, R.drawable.ic_xgxx, R.drawable.ic_fwzx, R.drawable.ic_dccp,  
		R.drawable.ic_jjjb,R.drawable.ic_gbtyy, R.drawable.ic_jyztc, R.drawable.ic_ykt };
	
	private static final int[] names = { R.string.gygl,R.string.wdfw, R.string.fwzx, R.string.dccp, R.string.jjjb,
		R.string.gbtyy,R.string.jyztc, R.string.yktfw};
	
	/**
	 * This array must be at least as long as names, or getView throws
	 * ArrayIndexOutOfBoundsException for the later positions.
	 */
	private static final String[] backgroundColor = { "#66cd66","#9999ff","#ff9933","#66cccc","#6699ff","#ff7777","#cc99ff","#009999" };
	
	public StaffServiceAdapter(Context context){
		this.context=context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return names.length;
	}

	@Override
	public Object getItem(int position) {
		return names[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		// Lookups happen only on inflation. The image is found under the id staff_item_img but is
		// held in the field index_item_img.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_app_staffservice, null);
			holder.ll_div_staff = (LinearLayout) convertView.findViewById(R.id.ll_div_staff);
			holder.index_item_img = (ImageView) convertView.findViewById(R.id.staff_item_img);
			holder.index_item_text = (TextView) convertView.findViewById(R.id.staff_item_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Color.parseColor turns the hex string into an ARGB int, so each entry must keep the
		// #rrggbb form.
		holder.ll_div_staff.setBackgroundColor(Color.parseColor(backgroundColor[position]));
		holder.index_item_img.setImageResource(icons[position]);
		holder.index_item_text.setText(names[position]);
		return convertView;
	}
	
	// 缓存类
	class ViewHolder {
		public LinearLayout ll_div_staff;
		public ImageView index_item_img;
		public TextView index_item_text;
	}
}
