/*
 * Shows a list of string maps as rows, each row being the map's "csrname" value followed by a
 * semicolon in the item_sjr layout. getView reuses recycled rows through a holder kept in the
 * view's tag, so id lookups happen only when a row is first inflated.
 */
package com.rallaren.oa.adapter.collaborative;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallaren.oa.activity.R;

import java.util.List;
import java.util.Map;

public class CcListAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	/**
	 * The list is kept as given, not copied, so changes the caller makes appear the next time rows
	 * are bound.
	 */
	protected List<Map<String,String>> items;

	/**
	 * 构造函数
	 * @param context 上下文
	 * @param items 数据
	 */
	public CcListAdapter(Context context, List<Map<String,String>> items) {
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
		// Ids are just positions, so they shift when rows are inserted or removed.
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
        CcViewHolder holder = new CcViewHolder();
		if(convertView == null){
			convertView = this.inflater.inflate(R.layout.item_sjr, null);
			holder.removeIcon = (ImageView) convertView.findViewById(R.id.remove);
			holder.nameView = (TextView) convertView.findViewById(R.id.textView);
			convertView.setTag(holder);
		} else {
			holder = (CcViewHolder) convertView.getTag();
		}

        // A map lacking "csrname" makes toString throw; a map {csrname=A} is shown as "A;".
        holder.nameView.setText(items.get(position).get("csrname").toString()+";");

		return convertView;
	}


	class CcViewHolder {
        protected ImageView removeIcon;
        protected TextView nameView;
    }
}
