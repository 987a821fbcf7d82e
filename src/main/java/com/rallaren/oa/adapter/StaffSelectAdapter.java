/*
 * Presents staff entries with a checkbox each in a ListView and tracks which positions are checked
 * in a map from position to boolean. Callers flip a row with toggleChecked and read the map with
 * getCheckedStates, and getView draws each checkbox from that map. Instead of reusing convertView,
 * each position keeps its own inflated view in viewCache, built once and returned again for that
 * same position.
 */
package com.rallaren.oa.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.bean.app.attendance.MyStaffBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StaffSelectAdapter extends BaseAdapter {

	private static final String TAG = "OrganizationAdapter";

	private LayoutInflater inflater;
	/**
	 * Holds one row view per position shown, keyed by position and kept for the adapter's
	 * lifetime; convertView is not used.
	 */
	private HashMap<Integer, View> viewCache = new HashMap<>();
	private List<MyStaffBean.StaffBean> staffs = new ArrayList<MyStaffBean.StaffBean>();

	/**
	 * Filled with false for positions 0 to size-1 in the constructor. A position added to the list
	 * afterwards has no entry, and unboxing its null in getView or toggleChecked throws.
	 */
	private HashMap<Integer, Boolean> checkedStates = new HashMap<>();

	public StaffSelectAdapter(Context context, List<MyStaffBean.StaffBean> s) {
		inflater = LayoutInflater.from(context);
		this.staffs = s;
		for (int i = 0; i < s.size(); i++) {
			checkedStates.put(i, false);
		}
	}

	/**
	 * Returns the live map, so a caller's changes to it affect what getView draws.
	 */
	public HashMap<Integer, Boolean> getCheckedStates() {
		return this.checkedStates;
	}

	/**
	 * 切换勾选状态
	 *
	 * @param position 选项位置
	 */
	public void toggleChecked(int position) {
		// Flips the stored value, for example false to true. It does not redraw; the caller must
		// refresh the list for the checkbox to change.
		if (checkedStates.get(position)) {
			checkedStates.put(position, false);
		} else {
			checkedStates.put(position, true);
		}
	}

	@Override
	public int getCount() {
		return staffs.size();
	}

	@Override
	public Object getItem(int position) {
		return staffs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyStaffBean.StaffBean staff = staffs.get(position);
		StaffSelectViewHolder holder;
		View view;
		// A position's view is inflated only the first time it is requested.
		if (viewCache.get(position) == null) {
			holder = new StaffSelectViewHolder();
			view = inflater.inflate(R.layout.replace_sign_member_item, null);
			holder.nameView = (TextView) view.findViewById(cn.rongcloud.rce.kit.R.id.organization_name);
			holder.numberView = (TextView) view.findViewById(R.id.organization_number);
			holder.checkBox = (CheckBox) view.findViewById(R.id.checkBox_leader);
			holder.rootLayout = (RelativeLayout) view.findViewById(cn.rongcloud.rce.kit.R.id.content_view);
			viewCache.put(position, view);
			view.setTag(holder);
		} else {
			view = viewCache.get(position);
			holder = (StaffSelectViewHolder) view.getTag();
		}
		holder.nameView.setText(staff.getFname());
		holder.numberView.setText(staff.getFnumber());
		holder.checkBox.setTag(position);
		// The checkbox state comes from the map on every bind, not from the view's previous state.
		holder.checkBox.setChecked(checkedStates.get(position));
		// Even positions are white and odd ones #f3f7fb, so positions 0, 1, 2 give white, shaded,
		// white.
		if (position % 2 == 0) {
			holder.rootLayout.setBackgroundColor(Color.WHITE);
		} else {
			holder.rootLayout.setBackgroundColor(Color.parseColor("#f3f7fb"));
		}
		return view;
	}

	private class StaffSelectViewHolder {
		private TextView nameView;
		private TextView numberView;
		private CheckBox checkBox;
		private RelativeLayout rootLayout;
	}
}
