/*
 * Shows a list of row maps, each with a name from its "signer" key and either an add or a remove
 * icon chosen from that text. getView builds or recycles each row and caches the looked-up child
 * views in a ViewHolder stored in the row's tag. The count and row contents come straight from the
 * list passed to the constructor.
 */
package com.rallaren.oa.activity.attendance;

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

public class ApplicationAdapter extends BaseAdapter {
	private static final String TAG = "ApplicationAdapter";
	/**
	 * Single field reused by every getView call; it only carries the current row's holder from the
	 * lookup down to the setText and visibility calls.
	 */
	private ViewHolder holder;
	private LayoutInflater inflater;
	/**
	 * The caller's list is kept by reference, not copied, so the adapter always reads its current
	 * contents.
	 */
	protected List<Map<String, String>> fileData;

	@SuppressLint("UseSparseArrays")
	public ApplicationAdapter(Context context, List<Map<String, String>> listMap) {
		inflater = LayoutInflater.from(context);
		fileData = listMap;
	}

	@Override
	public int getCount() {
		return fileData.size();
	}

	@Override
	public Object getItem(int position) {
		return fileData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup patent) {
		// A row is inflated and its children looked up only when the ListView has no recycled view
		// to give; a recycled view brings its holder back through the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item, null);

			holder.addImageView = (ImageView) convertView.findViewById(R.id.add);
			holder.removeImageView = (ImageView) convertView.findViewById(R.id.remove);
			holder.nameTextView = (TextView) convertView.findViewById(R.id.textView);
			// 将ViewHolder和convertView绑定，以后不必再频繁创建convertView和ViewHolder。
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();

		}
		holder.nameTextView.setText(fileData.get(position).get("signer").toString());
		// Every row map must hold a "signer" key. If its text equals one of these three fixed
		// labels, only the add icon shows; any other text shows only the remove icon, so exactly
		// one icon is visible per row.
		if (fileData.get(position).get("signer").toString().equals("审批人") || fileData.get(position).get("signer").toString().equals("成员") || fileData.get(position).get("signer").toString().equals("执行人")) {
			holder.addImageView.setVisibility(View.VISIBLE);
			holder.removeImageView.setVisibility(View.GONE);
		} else {
			holder.addImageView.setVisibility(View.GONE);
			holder.removeImageView.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	protected class ViewHolder {
		protected ImageView addImageView;
		protected ImageView removeImageView;
		protected TextView nameTextView;

	}

}
