/*
 * Shows ProcessBean rows in the process_list_item layout and picks a status icon from the list
 * type given at construction. getView inflates a row only when no recycled view is passed, keeps
 * the row's views in a ProcessListHolder tagged on the row, and fills the name, initiator, degree,
 * date and flag from the bean at that position. The icon depends both on the list type, compared
 * with TYPE_APPROVAL and TYPE_HANDOVER, and on the bean's flag, compared with three state strings
 * from the app's resources.
 */
package com.rallaren.oa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.bean.process.ProcessBean;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName ProcessListAdapter2
 * @Description 流程具体列表的适配器
 */
public class ProcessListAdapter2 extends BaseAdapter {

	private LayoutInflater inflater;
	private List<ProcessBean> processes = new ArrayList<ProcessBean>();
	private Context context;
	/**
	 * Must not be null, since getView calls equals on it. A value matching neither type constant
	 * below leaves the icon unset.
	 */
	private String listType;
	public static String TYPE_APPROVAL = "SHENPI";
	public static String TYPE_HANDOVER = "JIAOBAN";

	public ProcessListAdapter2(Context context, List<ProcessBean> processes, String type) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.processes = processes;
		this.listType = type;
	}

	// 自定义控件集合
	class ProcessListHolder {
		public TextView processNameText;
		public TextView initiatorText;
		public ImageView approvalIcon;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ProcessListHolder holder = new ProcessListHolder();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.process_list_item, null);
			holder.processNameText = (TextView) convertView
					.findViewById(R.id.tv_processname);
			holder.initiatorText = (TextView) convertView
					.findViewById(R.id.tv_fname);
			holder.approvalIcon = (ImageView) convertView
					.findViewById(R.id.iv_sp);
			holder.degreeText = (TextView) convertView
					.findViewById(R.id.tv_degree);
			holder.postDateText = (TextView) convertView
					.findViewById(R.id.tv_postriqi);
			holder.flagText = (TextView) convertView.findViewById(R.id.tv_flag);
			convertView.setTag(holder);

		} else {
			holder = (ProcessListHolder) convertView.getTag();
		}

		holder.processNameText.setText(processes.get(position).getProcessname());
		holder.initiatorText.setText(processes.get(position).getFname());
		holder.degreeText.setText(processes.get(position).getDegree());
		holder.postDateText.setText(processes.get(position).getPostriqi());

		// A handover list always gets the tuoban icon, and the flag checks below change the icon
		// only for an approval list.
		if (listType.equals(TYPE_HANDOVER)) {
			holder.approvalIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.process_tuoban));
		}
		// For an approval list, a flag equal to sp_state_fail gives the nofinish icon, and every
		// other flag, matched or not, gives process_shenpi. For example, type "SHENPI" with the
		// fail string gives process_shenpi_nofinish, while "JIAOBAN" with the same flag keeps
		// tuoban. A null flag throws here.
		if (processes.get(position).getFlag().equals(context.getResources().getString(R.string.sp_state_finish))) {
			if (listType.equals(TYPE_APPROVAL)) {
				holder.approvalIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.process_shenpi));
			}
		} else if (processes.get(position).getFlag().equals(context.getResources().getString(R.string.sp_state_fail))) {
			if (listType.equals(TYPE_APPROVAL)) {
				holder.approvalIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.process_shenpi_nofinish));
			}
		} else if (processes.get(position).getFlag().equals(context.getResources().getString(R.string.sp_state_end))) {
			if (listType.equals(TYPE_APPROVAL)) {
				holder.approvalIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.process_shenpi));
			}
		} else {
			if (listType.equals(TYPE_APPROVAL)) {
				holder.approvalIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.process_shenpi));
			}
		}

		holder.flagText.setText(processes.get(position).getFlag());

		return convertView;
	}

}
