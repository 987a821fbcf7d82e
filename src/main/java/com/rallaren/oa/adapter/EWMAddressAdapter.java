package com.rallaren.oa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallaren.oa.activity.R;

import java.util.List;

public class EWMAddressAdapter extends BaseAdapter{
	private List<String> add_list;
	private LayoutInflater inflater;
	private Context context;
	public EWMAddressAdapter(Context context,List<String> add_list){
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.add_list = add_list;
	}

	@Override
	public int getCount() {
		return add_list.size();
	}

	@Override
	public Object getItem(int position) {
		return add_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Viewholder holder = new Viewholder();
		if(convertView == null){
			convertView = inflater.inflate(R.layout.overaddress_list_item,null);
			holder.address_list_item  = (TextView)convertView.findViewById(R.id.tv_over_address_list_item);
			convertView.setTag(holder);
		}else {
			holder = (Viewholder) convertView.getTag();
		}
		holder.address_list_item.setText(add_list.get(position));
		return convertView;
	}
	
	class Viewholder{
		TextView address_list_item;
	}

}
