package com.rallaren.oa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.bean.message.ExternalAtendanceBean;

import java.util.ArrayList;
import java.util.List;

public class AttehslistAdapter extends BaseAdapter {
	private List<ExternalAtendanceBean> myList = new ArrayList<ExternalAtendanceBean>();
	private LayoutInflater inflater;
	private Context context;
	public AttehslistAdapter(Context context,List<ExternalAtendanceBean> myList){
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.myList = myList;
	}

	@Override
	public int getCount() {
		return myList.size();
	}

	@Override
	public Object getItem(int position) {
		return myList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		ExternalAtendanceBean externalAtendanceb = myList.get(position);
		if(convertView == null){
			convertView = inflater.inflate(R.layout.attehslist_item, null);
			holder.tv_fname=(TextView)convertView.findViewById(R.id.tv_fname);
			holder.tv_works_signtimer=(TextView)convertView.findViewById(R.id.tv_works_signtimer);
			holder.tv_address=(TextView)convertView.findViewById(R.id.tv_address);
			holder.tv_nwq=(TextView)convertView.findViewById(R.id.tv_nwq);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_fname.setText(externalAtendanceb.getFname());
		holder.tv_works_signtimer.setText(externalAtendanceb.getWorks()+"  "+externalAtendanceb.getSigntimer());
		holder.tv_address.setText("地点  "+externalAtendanceb.getAddress());
		holder.tv_nwq.setText(externalAtendanceb.getNwq());
		return convertView;
	}
	
	class ViewHolder{
		public TextView tv_fname,tv_works_signtimer,tv_address,tv_nwq;
	}

}
