/*
 * Renders a list of string maps as rows with three text views filled from the "aflag", "named" and
 * "message_newsatte" keys. Rows are recycled through convertView and a ViewHolder tag, and the
 * adapter reads the caller's list directly.
 */
package com.rallaren.oa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallaren.oa.activity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewsatteAdapter extends BaseAdapter
{
	private List<HashMap<String,String>> myList;
	private Context context;
	private LayoutInflater inflater;
	public NewsatteAdapter(Context context,List<HashMap<String,String>> myList)
	{
		super();
		this.myList = new ArrayList<HashMap<String,String>>();
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.myList = myList;
	}
	@Override
	public int getCount()
	{
		return myList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return myList.get(position);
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
		if(convertView==null)
		{
			convertView = inflater.inflate(R.layout.newsatte_item, null);
			holder.tv_aflag = (TextView)convertView.findViewById(R.id.tv_aflag);
			holder.tv_named = (TextView)convertView.findViewById(R.id.tv_named);
			holder.tv_message_newsatte = (TextView)convertView.findViewById(R.id.tv_message_newsatte);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		// Every map needs all three keys, since toString() on a missing value throws
		// NullPointerException; the text is rewritten on each call because a recycled row still
		// shows its previous entry.
		holder.tv_aflag.setText(myList.get(position).get("aflag").toString());
		holder.tv_named.setText(myList.get(position).get("named").toString());
		holder.tv_message_newsatte.setText(myList.get(position).get("message_newsatte").toString());
		return convertView;
	}
	
	/**
	 * Caches the three text views per inflated row so that recycled rows skip findViewById.
	 */
	class ViewHolder
	{
		public TextView tv_aflag;
		public TextView tv_named;
		public TextView tv_message_newsatte;
	}
}
