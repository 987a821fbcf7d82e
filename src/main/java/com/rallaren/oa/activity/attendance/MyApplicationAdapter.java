/*
 * Turns each AttendanceBean in a list into one row of the application_item layout. The list is
 * held by reference, so the activity edits it and calls notifyDataSetChanged to redraw. Recycled
 * rows keep their looked-up TextViews in a ViewHolder stored as the view's tag.
 */
package com.rallaren.oa.activity.attendance;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.bean.app.attendance.AttendanceBean;

import java.util.List;

public class MyApplicationAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	protected List<AttendanceBean> fileData;
	private ViewHolder holder;
	/**
	 * A fixed caption, the approver label passed in by the activity, written into every row.
	 */
	protected String mString;
	protected String qjtype;
	private static final String TAG = "MyApplicationAdapter";
	@SuppressLint("UseSparseArrays")
	public MyApplicationAdapter(String qjtype,String mString, Context context,
			List<AttendanceBean> list) {
		inflater = LayoutInflater.from(context);
		this.fileData = list;
		this.mString = mString;
		this.qjtype = qjtype;
	}

	public int getCount() {
		return fileData.size();
	}

	public Object getItem(int i) {
		return fileData.get(i);
	}

	/**
	 * The position is the id, so ids shift whenever items are inserted or removed.
	 */
	public long getItemId(int i) {
		return i;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		// findViewById only runs when a row view is new. Recycled views take their holder from the
		// tag.
		if (vi == null) {
			holder = new ViewHolder();
			vi = inflater.inflate(R.layout.application_item, null);
			holder.signerTextView = (TextView) vi.findViewById(R.id.tv_signer);
			holder.siTextView = (TextView) vi.findViewById(R.id.tv_si);
			holder.stateTextView = (TextView) vi.findViewById(R.id.tv_state);
			holder.dateTextView = (TextView) vi.findViewById(R.id.tv_date);
			holder.typeTextView = (TextView) vi.findViewById(R.id.tv_app_type);
			holder.qjtypeTextView = (TextView) vi.findViewById(R.id.tv_type_info);
			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}

		holder.signerTextView.setText(fileData.get(position).getFname());
		holder.siTextView.setText(mString);
		holder.stateTextView.setText(fileData.get(position).getFlag());
		holder.dateTextView.setText(fileData.get(position).getAriqi());
		// The aflag value is shown wrapped in full-width parentheses.
		holder.typeTextView.setText("（" +  fileData.get(position).getAflag() + "）");
		holder.qjtypeTextView.setText(fileData.get(position).getQjtype());
		return vi;
	}

	protected class ViewHolder {
		protected TextView signerTextView;
		protected TextView siTextView;
		protected TextView stateTextView;
		protected TextView dateTextView;
		protected TextView typeTextView;
		protected TextView qjtypeTextView;
	}

}
