/*
 * Shows CollaborativeBean rows with title, name, creation time and a background chosen by status,
 * plus an optional checkbox for multi-select. Selection is held in two places: isSelected maps row
 * positions to their checked state, and the host's selectId holds the ids of the checked beans.
 * initDate, selectAll and setChecked change both together, and setChecked also updates the host's
 * select-all button.
 */
package com.rallaren.oa.adapter.app.collaborative;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.activity.app.collaborative.CollaborativeProcessList;
import com.rallaren.oa.bean.app.collaborative.CollaborativeBean;

import java.util.HashMap;
import java.util.List;

public class CollaborativeAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<CollaborativeBean> data;
	private CollaborativeProcessList mContext;
	/**
	 * When true, each bound row shows its checkbox. isShow(boolean) changes the flag, and rows
	 * pick up the change when they are next bound.
	 */
	private boolean isShow = false;

	//用来控制CheckBox的选中状况
	private HashMap<Integer, Boolean> isSelected;
	
	public CollaborativeAdapter(CollaborativeProcessList context,List<CollaborativeBean> data,boolean isShow) {
		this.inflater = LayoutInflater.from(context);
		this.data=data;
		this.isShow=isShow;
		mContext = context;
		isSelected =new HashMap<Integer, Boolean>();
		initDate();
	}
	
	//初始化isSelected的数据
	public void initDate(){
		for(int i=0; i<data.size();i++) {
			isSelected.put(i, false);
		}
		mContext.selectId.clear();
	}
	
	//全选
	public void selectAll(){
		mContext.selectId.clear();
		for(int i=0; i<data.size();i++) {
			isSelected.put(i, true);
			mContext.selectId.add(data.get(i).getId());
		}
	}

	/**
	 * Returns the live map, so changes made by callers are seen by getView and setChecked.
	 */
	public HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}


	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void isShow(boolean isShow){
		this.isShow=isShow;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final CollaborativeBean collaborativeb=data.get(position);
		ViewHolder holder=new ViewHolder();
			if(convertView==null){
				convertView=inflater.inflate(R.layout.item_collaborative_list,null);
				holder.tv_title=(TextView)convertView.findViewById(R.id.tv_title);
				holder.tv_name=(TextView)convertView.findViewById(R.id.tv_name);
				holder.tv_date=(TextView)convertView.findViewById(R.id.tv_date);
				holder.ll_bg=(LinearLayout)convertView.findViewById(R.id.ll_bg);
				holder.cb_select = (CheckBox ) convertView.findViewById(R.id.cb_select);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder)convertView.getTag();
			} 

			if (isShow) {
				holder.cb_select.setVisibility(View.VISIBLE);
			} else {
				holder.cb_select.setVisibility(View.GONE);
			}
			// The position is stored on the checkbox itself, so a listener elsewhere can tell
			// which row it belongs to.
			holder.cb_select.setTag(position);
			// isSelected.get returns a Boolean that is unboxed here, so every bound position must
			// already have an entry.
			holder.cb_select.setChecked(isSelected.get(position));
			
			holder.tv_title.setText(collaborativeb.getTitle());
			holder.tv_name.setText(collaborativeb.getFname());
			holder.tv_date.setText(collaborativeb.getCreatetime());
			// getStatus must not be null. A status of 1 gets the deep blue background, and any
			// other value gets the plain bg_edittext drawable.
			if(collaborativeb.getStatus().equals("1")){
				holder.ll_bg.setBackgroundResource(R.drawable.bg_edittext_deepblue);
			}else{
				holder.ll_bg.setBackgroundResource(com.kinggrid.iapppdf.R.drawable.bg_edittext);
			}
		return convertView;
	}

	/**
	 * 设置CheckBox为选中状态或非选中状态
	 */
	public void setChecked(int positon){
		boolean mFlag = isSelected.get(positon);
		if(mFlag){
			//选中变非选中
			isSelected.put(positon, false);
			//从list中删掉数据
			mContext.selectId.remove(data.get(positon).getId());
			mContext.setSelectAllBtn(false);
		}else{
			//非选中变选中
			isSelected.put(positon, true);
			//list 添加数据
			mContext.selectId.add(data.get(positon).getId());
			if (mContext.selectId.size()==data.size()) {
				mContext.setSelectAllBtn(true);
			}
		}		
	}

	class ViewHolder {
		private TextView tv_title,tv_name,tv_date;
		private LinearLayout ll_bg;
		private CheckBox cb_select;
	}
}
