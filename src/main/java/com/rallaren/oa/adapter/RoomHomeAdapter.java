/*
 * Supplies a fixed menu of six tiles. Each tile shows the string resource from names on the
 * background colour from bgColor at the same position. getItem returns the string resource id
 * rather than the text.
 */
package com.rallaren.oa.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallaren.oa.activity.R;

public class RoomHomeAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater inflater;
	
	/**
	 * getCount uses this array's length, so bgColor needs at least as many entries. Index i here
	 * pairs with index i of bgColor.
	 */
	private static final int[] names = { R.string.myroomlist_title,
		R.string.roomlist_title,
		R.string.roomhome_item_one,R.string.roomhome_item_two,R.string.roomhome_item_three,R.string.roomhome_item_four};
	
	/**
	 * The values are #rrggbb strings parsed on every bind. Position 2, for example, gets #ff9933
	 * behind roomhome_item_three.
	 */
	private static final String[] bgColor = { "#66cd66","#9999ff","#ff9933","#66cccc","#cc99ff","#6699ff" };
	
	public RoomHomeAdapter(Context context){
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
		// Views are looked up only when a row is inflated; a recycled row takes its holder from
		// the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_app_roomhome, null);
		 	holder.ll_div=(LinearLayout) convertView.findViewById(R.id.ll_div);
			holder.roomhome_item_text = (TextView) convertView.findViewById(R.id.roomhome_item_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A position beyond bgColor's length throws ArrayIndexOutOfBoundsException here, so the
		// two arrays must grow together.
		holder.ll_div.setBackgroundColor(Color.parseColor(bgColor[position]));
		holder.roomhome_item_text.setText(names[position]);
		return convertView;
	}
 	// 缓存类
	class ViewHolder {
		public LinearLayout ll_div;
		public TextView roomhome_item_text;
	}
}
