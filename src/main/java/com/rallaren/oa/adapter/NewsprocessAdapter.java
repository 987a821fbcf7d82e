/*
 * Lists ProcessBean entries as rows with a process name and a name, and opens DaibanInfoActivity
 * when a row's detail area is tapped. The pageFlag given at construction is sent unchanged to
 * every detail screen, along with the tapped entry's pid. Rows are recycled through convertView
 * with a ViewHolder tag.
 */
package com.rallaren.oa.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.activity.process.DaibanInfoActivity;
import com.rallaren.oa.bean.process.ProcessBean;

import java.util.ArrayList;
import java.util.List;

public class NewsprocessAdapter extends BaseAdapter
{
	private List<ProcessBean> myList;
	private Context context;
	private LayoutInflater inflater;
	private String pageFlag;

	public NewsprocessAdapter(Context context, List<ProcessBean> myList, String pageFlag)
	{
		super();
		this.myList = new ArrayList<>();
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.myList = myList;
		this.pageFlag = pageFlag;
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
		// Declared final so the click listener below can capture the entry for this position.
		final ProcessBean processb = myList.get(position);
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.newsprocess_item, null);
			holder.tv_processname = (TextView) convertView.findViewById(R.id.tv_processname);
			holder.tv_named = (TextView) convertView.findViewById(R.id.tv_named);
			holder.llGotoDetail = (LinearLayout) convertView.findViewById(R.id.ll_goto_detail);
			convertView.setTag(holder);
		} else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_processname.setText(processb.getProcessname());
		holder.tv_named.setText(processb.getNamed());
		// A new listener is attached on every call, replacing the one from the row's earlier use,
		// so a recycled row opens the entry it now shows rather than the one it showed before.
		holder.llGotoDetail.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

				startDetailActivity(processb.getPid());
			}
		});
		return convertView;
	}

	/**
	 * Starts the detail screen from the adapter's context; "onclick_pid" and "pageFlag" are the
	 * extra keys under which the tapped entry's pid and the constructor's flag are sent.
	 */
	private void startDetailActivity(String pid)
	{
		Intent intent = new Intent(context, DaibanInfoActivity.class);
		intent.putExtra("onclick_pid", pid);
		intent.putExtra("pageFlag", pageFlag);
		context.startActivity(intent);
	}

	class ViewHolder
	{
		public TextView tv_processname;
		public TextView tv_named;
		public LinearLayout llGotoDetail;
	}
}
