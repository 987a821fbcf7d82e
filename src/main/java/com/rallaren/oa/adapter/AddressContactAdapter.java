/*
 * Backs a ListView with a list of string maps, one row per map. Each row shows the map's "fsystem"
 * value as its name at text size 18, and shows or hides a separator and a group image according to
 * the map's "lx" value. Row views are recycled, and their looked-up children are kept in a holder
 * stored as the view's tag.
 */
package com.rallaren.oa.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallaren.oa.activity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AddressContactAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Reassigned on every getView call, so it only refers to the current row during that call.
	 */
	private AddressContactViewHolder holder;

	/**
	 * The empty list is replaced by the caller's list in the constructor, so count and rows read
	 * that same list object.
	 */
	protected List<HashMap<String, String>> contacts = new ArrayList<HashMap<String, String>>();

	/**
	 * Keeps the caller's list reference rather than a copy, so later changes to that list appear
	 * after the adapter is refreshed.
	 */
	@SuppressLint("UseSparseArrays")
	public AddressContactAdapter(Context context, List<HashMap<String, String>> departments) {
		inflater = LayoutInflater.from(context);
		this.contacts = departments;
	}

	@Override
	public int getCount() {
		return contacts.size();
	}

	@Override
	public Object getItem(int position) {
		return contacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when rows are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Inflates only when no recycled view is offered; otherwise the holder is read back from
		// the tag.
		if (convertView == null) {
			holder = new AddressContactViewHolder();
			convertView = inflater.inflate(R.layout.address_contact_item, null);
			holder.nameView = (TextView) convertView.findViewById(cn.rongcloud.rce.kit.R.id.organization_name);
			holder.nameView.setTextSize(18);
			holder.separator = (RelativeLayout) convertView.findViewById(R.id.separator);
			holder.imgGroup = (ImageView) convertView.findViewById(R.id.imgGroup);
			convertView.setTag(holder);
		} else {
			holder = (AddressContactViewHolder) convertView.getTag();
		}
		// Each map must contain "fsystem", because calling toString on a missing value throws
		// NullPointerException.
		holder.nameView.setText(contacts.get(position).get("fsystem").toString());

		// "2" and "0" both hide the separator and image, and "1" shows them. Any other value, or a
		// missing key (which throws), leaves visibility as the recycled view last had it.
		if (contacts.get(position).get("lx").toString().equals("2")) {
			holder.separator.setVisibility(View.INVISIBLE);
			holder.imgGroup.setVisibility(View.INVISIBLE);
		} else if (contacts.get(position).get("lx").toString().equals("1")) {
			holder.separator.setVisibility(View.VISIBLE);
			holder.imgGroup.setVisibility(View.VISIBLE);
		} else if (contacts.get(position).get("lx").toString().equals("0")) {
			holder.separator.setVisibility(View.INVISIBLE);
			holder.imgGroup.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	private class AddressContactViewHolder {
		private TextView nameView;
		private RelativeLayout separator;
		private ImageView imgGroup;
	}
}
