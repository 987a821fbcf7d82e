/*
 * Binds director change records to rows that each show a title and a content text, and reuses row
 * views through a holder kept in the view's tag.
 */
package com.rallaren.oa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.bean.app.attendance.ChangeDirectorListBean;

import java.util.ArrayList;
import java.util.List;

public class ChangeDirectorAdapter extends BaseAdapter{
	private List<ChangeDirectorListBean.ChangeDirectorData> items  = new ArrayList<ChangeDirectorListBean.ChangeDirectorData>();
	private LayoutInflater inflater;
	private Context context;
	
	public ChangeDirectorAdapter(Context context,List<ChangeDirectorListBean.ChangeDirectorData> items) {
		this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new holder is created on every call, but it is kept only when a row is inflated; for a
		// reused view it is replaced by the holder stored in the tag.
		ChangeDirectorHolder holder = new ChangeDirectorHolder();
		ChangeDirectorListBean.ChangeDirectorData data = items.get(position);
		if (null == convertView) {
			// Inflating with a null parent means the row root's layout_width and layout_height are
			// not turned into layout parameters by the list.
			convertView = inflater.inflate(R.layout.item_changedirector, null);
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_message_title);
			holder.contentView = (TextView) convertView.findViewById(R.id.tv_message_content);
            convertView.setTag(holder);
        } else {
            holder = (ChangeDirectorHolder) convertView.getTag();
        }
		
		// getBt fills the title view and getNr fills the content view, and both are set on every
		// bind, so a reused view never keeps an earlier row's text.
		holder.titleView.setText(data.getBt());
		holder.contentView.setText(data.getNr());
		return convertView;
	}
	
	class ChangeDirectorHolder {
        public TextView titleView; //标题
        public TextView contentView; //内容
    }
}
