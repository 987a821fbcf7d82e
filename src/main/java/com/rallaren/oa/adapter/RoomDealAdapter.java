/*
 * Binds a list of string maps to rows of item_list_roomdeal, one row per map. Each row gets an
 * icon chosen from the text of its jklx entry and shows jklx, jkrq and jkjer, with 元 appended to
 * jkjer. The list is kept by reference and read on every getView call, so its contents at draw
 * time decide what appears.
 */
package com.rallaren.oa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallaren.oa.activity.R;

import java.util.HashMap;
import java.util.List;

/**
 * 缴费信息
 */
public class RoomDealAdapter extends BaseAdapter{
		private LayoutInflater inflater;
		private Context context;
		/**
		 * Each map must hold the keys jklx, jkrq and jkjer, because getView calls toString on each
		 * value and a missing key throws NullPointerException.
		 */
		private List<HashMap<String, String>> roomdeal_list;
		public RoomDealAdapter(Context context,
				List<HashMap<String, String>> roomdeal_list) {
			inflater = LayoutInflater.from(context);
			this.context = context;
			this.roomdeal_list = roomdeal_list;
		}

		@Override
		public int getCount() {
			return roomdeal_list.size();
		}

		@Override
		public Object getItem(int position) {
			return roomdeal_list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			Viewholder1 holder = new Viewholder1();
			// Only a freshly inflated row looks up its child views; a recycled row reuses the
			// holder stored in its tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_list_roomdeal, null);
				holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
				holder.tv_jklx = (TextView) convertView .findViewById(R.id.tv_jklx);
				holder.tv_jkrq = (TextView) convertView
						.findViewById(R.id.tv_jkrq);
				holder.tv_jkjer = (TextView) convertView
						.findViewById(R.id.tv_jkjer);
				convertView.setTag(holder);
			} else {
				holder = (Viewholder1) convertView.getTag();
			}
			// The icon is chosen by substring. A jklx containing 房租 gets room_fangzu, otherwise
			// one containing 物业 gets room_wuyefei, and any other text gets room_qunuanfei. Text
			// holding both words gets room_fangzu because that test runs first.
			String flag=roomdeal_list.get(position).get("jklx").toString();
			if(flag.indexOf("房租")!=-1){
				holder.iv_icon.setImageResource(R.drawable.room_fangzu);
			}else if(flag.indexOf("物业")!=-1){
				holder.iv_icon.setImageResource(R.drawable.room_wuyefei);
			}else{
				holder.iv_icon.setImageResource(R.drawable.room_qunuanfei);
			}
			holder.tv_jklx.setText(roomdeal_list.get(position).get("jklx").toString());
			holder.tv_jkrq.setText(roomdeal_list.get(position).get("jkrq").toString());
			// A jkjer of 120.5 is shown as 120.5元.
			holder.tv_jkjer.setText(roomdeal_list.get(position).get("jkjer").toString()+"元");
			return convertView;
		}
		class Viewholder1 {
			ImageView iv_icon;
			TextView tv_jklx;
			TextView tv_jkrq;
			TextView tv_jkjer;
		}

	}
