/*
 * Shows a list of ProcessBean objects as rows of the process_faqi_list_item layout. getView
 * inflates a row only when it gets no recycled view, keeps the row's four text views in an
 * InitiateHolder set as the row's tag, and reuses that holder for recycled rows. Each row shows
 * the process name, degree, posting date and flag of the bean at its position.
 */
package com.rallaren.oa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.bean.process.ProcessBean;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName ProcessInitiateAdapter
 * @Description 流程具体列表的适配器
 */
public class ProcessInitiateAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * The constructor swaps in the caller's list, and getCount and getView read that list
	 * directly, so its size sets the number of rows.
	 */
	private List<ProcessBean> processes = new ArrayList<ProcessBean>();
	private Context context;

	public ProcessInitiateAdapter(Context context, List<ProcessBean> processes) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.processes = processes;

	}

	// 自定义控件集合
	class InitiateHolder {
		public TextView processNameText;
		public TextView degreeText;
		public TextView postDateText;
		public TextView flagText;
	}

	@Override
	public int getCount() {
		return processes.size();
	}

	@Override
	public Object getItem(int position) {
		return processes.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so an id names a row only until the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		InitiateHolder holder = new InitiateHolder();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.process_faqi_list_item, null);
			holder.processNameText = (TextView) convertView
					.findViewById(R.id.tv_processname);
			holder.degreeText = (TextView) convertView
					.findViewById(R.id.tv_degree);
			holder.postDateText = (TextView) convertView
					.findViewById(R.id.tv_postriqi);
			holder.flagText = (TextView) convertView.findViewById(R.id.tv_flag);
			convertView.setTag(holder);

		} else {
			holder = (InitiateHolder) convertView.getTag();
		}

		holder.processNameText.setText(processes.get(position).getProcessname());
		holder.degreeText.setText(processes.get(position).getDegree());
		holder.postDateText.setText(processes.get(position).getPostriqi());

		holder.flagText.setText(processes.get(position).getFlag());

		return convertView;
	}

}
