package com.rallaren.oa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallaren.oa.activity.R;

import java.util.ArrayList;
import java.util.List;

public class ClassesAdapter extends BaseAdapter{
	private List<String> classes_list = new ArrayList<String>();
	private LayoutInflater inflater;
	private Context context;
	public ClassesAdapter(Context context,List<String> classes_list){
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.classes_list = classes_list;
		
	}

	@Override
	public int getCount() {
		return classes_list.size();
	}

	@Override
	public Object getItem(int position) {
		return classes_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Viewholder holder = new Viewholder();
		if(convertView==null){
			convertView = inflater.inflate(R.layout.classes_list_item, null);
			holder.classes_list_item = (TextView) convertView.findViewById(R.id.tv_classes_list_item);
			convertView.setTag(holder);
		}else{
			holder=(Viewholder) convertView.getTag();
		}
		holder.classes_list_item.setText(classes_list.get(position));
		return convertView;
	}
	
	class Viewholder{
		TextView classes_list_item;
	}

}
