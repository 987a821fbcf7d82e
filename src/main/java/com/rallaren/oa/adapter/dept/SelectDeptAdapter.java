/*
 * Lists PersonOrDeptBean entries by their getFsystem text in the item_select_dept layout, each row
 * with an add button. A click on that button hands the row's position to
 * SelectDeptActivity.addSelected, so the context given to the constructor must be that activity or
 * the cast fails on click. Rows are recycled through a holder kept in the view tag.
 */
package com.rallaren.oa.adapter.dept;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.activity.address.SelectDeptActivity;
import com.rallaren.oa.bean.address.PersonOrDeptBean;

import java.util.List;

public class SelectDeptAdapter extends BaseAdapter{
	
	private LayoutInflater inflater;
	private List<PersonOrDeptBean> items;
	/**
	 * Kept only so the click listener can reach the activity.
	 */
	private Context context;

	public SelectDeptAdapter(Context context,List<PersonOrDeptBean> items) {
		this.inflater = LayoutInflater.from(context);
		this.items = items;
		this.context = context;
	}
	
	public int getCount() {
		return this.items.size();
	}

	public Object getItem(int position) {
		return this.items.get(position);
	}

	public long getItemId(int position) {
		// Ids are positions, matching the index later passed to addSelected.
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		 DeptViewHolder holder = new DeptViewHolder();
		 PersonOrDeptBean bean = items.get(position);
		 if(convertView == null){
			 convertView = this.inflater.inflate(R.layout.item_select_dept, null);
			 holder.nameView = (TextView) convertView.findViewById(R.id.tv_organization_name);
			 holder.addButton = (LinearLayout) convertView.findViewById(R.id.iv_add_btn);
			 convertView.setTag(holder);
		} else {
			holder = (DeptViewHolder) convertView.getTag();
		}
		 holder.nameView.setText(bean.getFsystem());
		 // Replaced on every bind, since a recycled row's button would otherwise still report the
		 // position it was first bound to.
		 holder.addButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				 ((SelectDeptActivity)context).addSelected(position);
			}
			 
		 });
		return convertView;
	}
	
	private class DeptViewHolder {
		private TextView nameView;
		private LinearLayout addButton;
        private ImageView icon;
	}
	
}
