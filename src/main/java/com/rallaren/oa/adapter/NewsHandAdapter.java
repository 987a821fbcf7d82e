/*
 * Binds a list of string maps to rows of the newshand_item layout. getView inflates a row only
 * when no recycled view is passed, keeps the row's five views in a NewsHandHolder stored as the
 * view's tag, and on later calls reads that holder back from the tag. Each row then takes its text
 * from the map at its position and its icon from that map's "cele_fsqstype" entry.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @ClassName NewsHandAdapter
 */
public class NewsHandAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	/**
	 * The constructor replaces this initial list with the caller's list, so getCount and getView
	 * read the caller's list itself and not a copy of it.
	 */
	private List<HashMap<String,String>> items = new ArrayList<HashMap<String,String>>();
	private Context context;

	public NewsHandAdapter(Context context, List<HashMap<String,String>> items) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.items = items;
	}

	// 自定义控件集合
	class NewsHandHolder {
		public ImageView icon;
		public TextView nameText;// 人员姓名
		public TextView numberText;// 工号
		public TextView deptText;// 科室部门
		public TextView sqsTypeText;// 申请解除类型
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NewsHandHolder holder = new NewsHandHolder();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.newshand_item, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.tv_fname);
			holder.numberText = (TextView) convertView
					.findViewById(R.id.tv_fnumber);
			holder.deptText = (TextView) convertView.findViewById(R.id.tv_fdept);
			holder.sqsTypeText = (TextView) convertView.findViewById(R.id.tv_fsqstype);
			convertView.setTag(holder);

		} else {
			holder = (NewsHandHolder) convertView.getTag();
		}

		// Only the values "申请" and "解除" pick an icon background, and any other value sets none.
		// Every map must hold cele_fsqstype, fname, fnumber, fdept and fsqstype, because a missing
		// key returns null and the toString call then throws NullPointerException.
		if(items.get(position).get("cele_fsqstype").toString().equals("申请")){
			holder.icon.setBackgroundResource(R.drawable.ic_newshand_sq);
		}else if(items.get(position).get("cele_fsqstype").toString().equals("解除")) {
			holder.icon.setBackgroundResource(R.drawable.ic_newshand_jc);
		}
		holder.nameText.setText(items.get(position).get("fname").toString());
		holder.numberText.setText(items.get(position).get("fnumber").toString());
		holder.deptText.setText(items.get(position).get("fdept").toString());
		holder.sqsTypeText.setText(items.get(position).get("fsqstype").toString());
		
		return convertView;
	}

}
