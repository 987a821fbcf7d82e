/*
 * Shows recipients from a list of string maps, each row using the item_sjr layout with the map's
 * "sjrname" value followed by a semicolon. Rows are recycled through a holder kept in the view tag
 * that holds only the name text.
 */
package com.rallaren.oa.adapter.collaborative;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallaren.oa.activity.R;

import java.util.List;
import java.util.Map;

public class RecipientListAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	/**
	 * Used as given, so row count and content follow whatever the list holds at bind time.
	 */
	protected List<Map<String,String>> items;

	/**
	 * 构造函数
	 * @param context 上下文
	 * @param items 数据
	 */
	public RecipientListAdapter(Context context, List<Map<String,String>> items) {
		this.inflater = LayoutInflater.from(context);
		this.items = items;
	}

	/**
	 * 数据数量
	 * @return 数据长度
	 */
	public int getCount() {
		return this.items.size();
		
	}
	
	/**
	 * 获取数据
	 * @param position
	 * @return
	 */
	public Object getItem(int position) {
		return this.items.get(position);
	}
	
	/**
	 * 获取item
	 * @param position
	 * @return
	 */
	public long getItemId(int position) {
		// Ids are positions and change whenever the list is reordered.
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
        RecipientViewHolder holder = new RecipientViewHolder();
		if(convertView == null){
			convertView = this.inflater.inflate(R.layout.item_sjr, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.textView);
			convertView.setTag(holder);
		} else {
			holder = (RecipientViewHolder) convertView.getTag();
		}

        // toString throws if a map lacks "sjrname"; a map {sjrname=B} shows as "B;".
        holder.nameView.setText(items.get(position).get("sjrname").toString()+";");

		return convertView;
	}


	class RecipientViewHolder {
        protected TextView nameView;
    }
}
