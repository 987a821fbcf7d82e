/*
 * Binds a list of handwrite record beans to list rows, showing each record's date, info and reason
 * text in three labels. Count, items and row content all read the list passed to the constructor.
 * getView inflates a row layout only when no recycled row is offered, and keeps its three labels
 * in a holder stored as the view's tag so that reused rows skip the lookups.
 */
package com.rallaren.oa.activity.personcenter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.bean.personcenter.HandWriteRecordListBean;

import java.util.ArrayList;
import java.util.List;

public class HandWriteRecordAdapter extends BaseAdapter {
	private List<HandWriteRecordListBean.HandWriteRecordBean>  list = new ArrayList<HandWriteRecordListBean.HandWriteRecordBean>();
	private LayoutInflater inflater;

	public HandWriteRecordAdapter(HandWriteApplicationList context,
			List<HandWriteRecordListBean.HandWriteRecordBean> list) {
		// This replaces the empty list from the field initializer with the caller's list, and the
		// inflater is built from the given activity.
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the id, so an id follows the slot, not the record, when the
		// list changes order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder2 holder = null;
		HandWriteRecordListBean.HandWriteRecordBean entity = list.get(position);
		// A fresh row is inflated and its labels are cached only when convertView is null.
		// Otherwise the tag set at an earlier inflation is read back, which works because every
		// row this adapter returns carries a ViewHolder2 tag.
		if (convertView == null) {
			holder = new ViewHolder2();
			convertView = inflater.inflate(R.layout.handwrite_list_item, null);
			holder.dateTextView = (TextView) convertView.findViewById(R.id.textView_date);
			holder.stateTextView = (TextView) convertView.findViewById(R.id.textView_state);
			holder.opinionTextView = (TextView) convertView.findViewById(R.id.textView_opinion);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder2) convertView.getTag();
		}

		// Text is set on every call, for new and recycled rows alike, so a reused row never keeps
		// the previous record's values.
		holder.dateTextView.setText(entity.getFdate());
		holder.stateTextView.setText(entity.getFinfo());
		holder.opinionTextView.setText(entity.getFreason());
		return convertView;
	}

	/**
	 * Holds one row's three labels, filled once when the row is inflated.
	 */
	private class ViewHolder2 {
		private TextView dateTextView;
		private TextView stateTextView;
		private TextView opinionTextView;
	}
}
