/*
 * Binds a list of AppBean to an AdapterView as rows of icon, name and delete button. An edit-mode
 * flag decides whether delete buttons show, and enterEditMode and exitEditMode both call
 * notifyDataSetChanged so every visible row is rebound with the new flag. Drag moves and delete
 * taps are not applied to the list here; they are passed on to the owning AppAllActivity through
 * moveApp and removeApp.
 */
package com.rallaren.oa.activity.app;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.bean.app.AppBean;
import com.rallaren.oa.utils.ImageUtils;
import com.rallaren.oa.view.menu.ItemMoveListener;

import java.util.ArrayList;
import java.util.List;

public class AppManageAdapter extends BaseAdapter implements ItemMoveListener {
	/**
	 * Read by getView on every bind, so changing it only shows after notifyDataSetChanged.
	 */
	private boolean editMode = false;// 编辑模式
	private AppAllActivity activity;
	private List<AppBean> apps = new ArrayList<AppBean>();

	public AppManageAdapter(AppAllActivity activity, List<AppBean> apps) {
		this.activity = activity;
		// Keeps the caller's list itself rather than a copy, so setApps clearing and refilling it
		// also changes the caller's list.
		this.apps = apps;
	}

	@Override
	public void onItemMove(int fromPosition, int toPosition) {
		// Called by the drag handling through ItemMoveListener; the actual reordering is done by
		// the activity.
		activity.moveApp(fromPosition, toPosition);
	}

	/**
	 * 退出编辑模式
	 */
	public void exitEditMode() {
		editMode = false;
		notifyDataSetChanged();
	}

	public void scanApps() {
		for (AppBean appBean : apps) {
		}
	}

	public boolean isEditMode() {
		return editMode;
	}

	/**
	 * 设置应用列表数据
	 */
	public void setApps(List<AppBean> apps) {
		this.apps.clear();
		// Does not call notifyDataSetChanged, so rows show the new data only once the adapter is
		// notified.
		this.apps.addAll(apps);
	}

	@Override
	public int getCount() {
		return apps.size();
	}

	@Override
	public Object getItem(int position) {
		return apps.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so an app's id changes whenever it is moved.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final AppBean appBean = apps.get(position);
		AppManageViewHolder holder;
		if (convertView == null) {
			holder = new AppManageViewHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_app_manage, null);
			holder.deleteView = (ImageView) convertView.findViewById(R.id.delete_img);
			holder.iconView = (ImageView) convertView.findViewById(R.id.icon_img);
			holder.nameView = (TextView) convertView.findViewById(R.id.name_tv);
			holder.container = convertView.findViewById(R.id.item_container);
			convertView.setTag(holder);
		} else {
			holder = (AppManageViewHolder) convertView.getTag();
		}
		// Set again on every bind because rows are recycled; each listener captures the position
		// of the row it was last bound to.
		holder.deleteView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.removeApp(apps.get(position), position);
			}
		});
		// Apps with grade 0 never get a delete button, even in edit mode.
		if (editMode && appBean.getAppGrade() != 0) {//不显示0级应用删除按钮
			holder.deleteView.setVisibility(View.VISIBLE);
		} else {
			holder.deleteView.setVisibility(View.GONE);
		}
		holder.iconView.setImageResource(ImageUtils.getDrawableId(activity, appBean.getAppIcon()));
		holder.nameView.setText(appBean.getAppName());
		// Set to white on every bind so a recycled row always starts from the same background.
		holder.container.setBackgroundColor(Color.WHITE);

		return convertView;
	}

	/**
	 * 进入编辑模式
	 */
	public void enterEditMode() {
		editMode = true;
		notifyDataSetChanged();
	}

	/**
	 * Stored in the row's tag so recycled rows skip the findViewById lookups.
	 */
	class AppManageViewHolder {
		public ImageView deleteView;
		public ImageView iconView;
		public TextView nameView;
		public View container;
	}

}
