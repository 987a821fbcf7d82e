/*
 * Shows a list of signer maps in a ListView, one row per map, with the "signer" value as the row
 * text. A remove button view is looked up and kept in each row's holder, but this adapter attaches
 * no listener to it.
 */
package com.rallaren.oa.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallaren.oa.activity.R;

import java.util.List;
import java.util.Map;

public class ReplaceSignPeopleAdapter extends BaseAdapter {

	private static final String TAG = "ReplaceSignPeopleAdapter";
	private LayoutInflater inflater;
	/**
	 * Reassigned on each getView call, either freshly built or read back from the recycled view's
	 * tag.
	 */
	private SignPeopleViewHolder holder;
	protected List<Map<String,String>> signers;

	@SuppressLint("UseSparseArrays")
	public ReplaceSignPeopleAdapter(Context context, List<Map<String,String>> members) {
		inflater = LayoutInflater.from(context);
		// Keeps the caller's list, so count and rows follow that list after the adapter is
		// refreshed.
		this.signers = members;
	}

	@Override
	public int getCount() {
		return signers.size();
	}
	
	@Override
	public Object getItem(int position) {
		return signers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A new view and holder are created only when there is no recycled view to reuse.
		if (convertView == null) {
			holder = new SignPeopleViewHolder();
			convertView = inflater.inflate(R.layout.replace_sign_people_item,
					null);
			holder.removeButton = (ImageView) convertView
					.findViewById(R.id.remove_btn);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.fname_show);
			convertView.setTag(holder);
		} else {
			holder = (SignPeopleViewHolder) convertView.getTag();
		}
		
		// Each map must hold a "signer" value; a missing key makes toString throw
		// NullPointerException.
		holder.nameView.setText(signers.get(position).get("signer").toString());
		
		return convertView;
	}

	protected class SignPeopleViewHolder {
		protected ImageView removeButton;
		protected TextView nameView;
	}
}
