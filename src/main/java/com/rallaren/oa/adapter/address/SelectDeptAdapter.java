/*
 * Lists PersonOrDeptBean entries by their getFsystem text. Each row has an add button that passes
 * its position back to SelectDeptActivity.addSelectList. The Context given to the constructor must
 * be that activity, because the click handler casts it.
 */
package com.rallaren.oa.adapter.address;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.address.SelectDeptActivity;
import com.rallaren.oa.bean.address.PersonOrDeptBean;

import java.util.List;

public class SelectDeptAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<PersonOrDeptBean> mdata;
	/**
	 * This is the same Context that the add button casts to SelectDeptActivity, so it cannot be
	 * any other kind of Context.
	 */
	private Context context;
	public SelectDeptAdapter(Context context, List<PersonOrDeptBean> mdata) {
		this.inflater = LayoutInflater.from(context);
		this.mdata = mdata;
		this.context = context;
	}

	@Override
	public int getCount() {
		return mdata.size();
	}

	@Override
	public Object getItem(int position) {
		return mdata.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// The bean is read before the recycling check so that both branches bind the same entry.
		PersonOrDeptBean personOrDeptb=mdata.get(position);
			if (convertView == null) {
					holder = new ViewHolder();
					convertView = inflater.inflate(R.layout.item_select_dept,null);
					holder.organizationName = (TextView) convertView.findViewById(R.id.tv_organization_name);
					holder.imgAddBtn = (ImageView) convertView.findViewById(R.id.iv_add_btn);
					convertView.setTag(holder);
			} else {
					holder = (ViewHolder) convertView.getTag();
			}
			// A new click listener is set on every bind and replaces the one from the row's
			// previous position.
			holder.organizationName.setText(personOrDeptb.getFsystem());		
			//点击增加按钮
			holder.imgAddBtn.setOnClickListener(new View.OnClickListener() {
				// Reports the position captured when the row was last bound, so a recycled row
				// always reports its current position.
				public void onClick(View v) {
					((SelectDeptActivity) context).addSelectList(position);
				}
			});
		return convertView;
	}
		
	private class ViewHolder {
		private ImageView  imgIcon,imgAddBtn;
		private TextView organizationName;

	}
}
