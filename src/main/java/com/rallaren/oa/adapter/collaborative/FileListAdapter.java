/*
 * Lists file entries, one string map per row, showing each map's "filename" value plus a semicolon
 * in the item_file layout. A holder stored in the row's tag lets recycled rows skip the id lookups
 * done at first inflation.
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

public class FileListAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	/**
	 * Kept as passed in; the adapter never edits it, so the caller owns any change to its rows.
	 */
	protected List<Map<String,String>> items;

	/**
	 * 构造函数
	 * @param context 上下文
	 * @param items 数据
	 */
	public FileListAdapter(Context context, List<Map<String,String>> items) {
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
		// Positions double as ids, so they are not stable when rows move.
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
        FileViewHolder holder = new FileViewHolder();
		if(convertView == null){
			convertView = this.inflater.inflate(R.layout.item_file, null);
			holder.removeIcon = (ImageView) convertView.findViewById(R.id.remove);
			holder.nameView = (TextView) convertView.findViewById(R.id.textView);
			convertView.setTag(holder);
		} else {
			holder = (FileViewHolder) convertView.getTag();
		}

        // String concatenation turns a missing "filename" into the text "null;"; a map
        // {filename=a.doc} shows "a.doc;".
        holder.nameView.setText(items.get(position).get("filename")+";");

		return convertView;
	}


	class FileViewHolder {
        protected ImageView removeIcon;
        protected TextView nameView;
    }
}
