/*
 * Shows a list of ShareLookBean objects as rows with three text fields, filled from getFxren,
 * getCyren and getCyflag. The adapter reads the caller's list directly, and getItemId returns the
 * position, so an entry's id changes when entries before it are added or removed. Rows are reused
 * through convertView, with child views kept in a ViewHolder tag.
 */
package com.rallaren.oa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.bean.process.ShareLookBean;

import java.util.ArrayList;
import java.util.List;

public class LookShareAdapter extends BaseAdapter
{
	private List<ShareLookBean> mydata;
	private Context context;
	private LayoutInflater inflater;
	public LookShareAdapter(Context context,List<ShareLookBean> myData)
	{
		super();
		this.mydata = new ArrayList<ShareLookBean>();
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.mydata = myData;
	}
	@Override
	public int getCount()
	{
		return mydata.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mydata.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = new ViewHolder();
		// Read before the branch so fresh and recycled rows are filled from the same entry; a
		// position outside the list throws IndexOutOfBoundsException here.
		final ShareLookBean shareLookb = mydata.get(position);
		if(convertView==null)
		{
			convertView = inflater.inflate(R.layout.lookshare_list_item, null);
			holder.tv_shareName = (TextView)convertView.findViewById(R.id.tv_shareName);
			holder.tv_cyName = (TextView)convertView.findViewById(R.id.tv_cyName);
			holder.tv_shareFlag = (TextView)convertView.findViewById(R.id.tv_shareFlag);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		holder.tv_shareName.setText(shareLookb.getFxren());
		holder.tv_cyName.setText(shareLookb.getCyren());
		holder.tv_shareFlag.setText(shareLookb.getCyflag());
		return convertView;
	}
	
	/**
	 * Keeps the three text views of one inflated row so recycled rows skip findViewById.
	 */
	class ViewHolder
	{
		public TextView tv_shareName;
		public TextView tv_cyName;
		public TextView tv_shareFlag;
	}
}
