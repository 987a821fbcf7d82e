/*
 * Binds Messages items to rows of a caller-chosen layout. Each row shows an icon loaded from a URL
 * by FinalBitmap, a title, and an unread count capped at "99+". Child views are found once per
 * inflated row and cached in a holder in the row's tag. The icon, title and count views use ids
 * from two libraries' R classes, so the layout must contain views with those ids.
 */
package com.rallaren.oa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallaren.oa.bean.Messages;

import io.rong.contactcard.R;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class MessageAdapter extends ArrayAdapter<Messages> {
	private int layoutResId;
	private FinalBitmap bitmapLoader;

	public MessageAdapter(Context context, int textViewResourceId,
			List<Messages> objects, FinalBitmap bitmapLoader) {
		super(context, textViewResourceId, objects);
		// The same resource id given to ArrayAdapter is kept and inflated as the whole row layout
		// in getView.
		this.layoutResId = textViewResourceId;
		this.bitmapLoader = bitmapLoader;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Messages message = getItem(position);
		ViewHolder2 holder = null;
		// Only a new row inflates and looks up child views; a recycled row reuses the holder in
		// its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(
					layoutResId, null);
			holder = new ViewHolder2();
			holder.iconView = (ImageView) convertView
					.findViewById(io.rong.contactcard.R.id.iv_icon);
			holder.titleView = (TextView) convertView
					.findViewById(io.rong.imkit.R.id.tv_title);
			holder.smallIconView = (ImageView) convertView
					.findViewById(com.rallaren.oa.activity.R.id.iv_count_small);
			holder.bigIconView = (ImageView) convertView
					.findViewById(com.rallaren.oa.activity.R.id.iv_count_big);
			holder.countView = (TextView) convertView
					.findViewById(com.rallaren.oa.activity.R.id.tv_count);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder2) convertView.getTag();
		}

		// FinalBitmap loads the image at this URL into the icon view for every bind, so a recycled
		// row gets the current item's icon.
		bitmapLoader.display(holder.iconView, message.getImgUrl());
		holder.titleView.setText(message.getMessageTitle());

		
		// The count string is parsed only for this comparison; otherwise the original text is
		// shown. For example, "150" displays "99+" and "42" displays "42".
		if(Integer.valueOf(message.getMessageCount())>99){
			holder.countView.setText("99+");
		}else{
			holder.countView.setText(message.getMessageCount());
		}
		// The big dot image is set on every row, whatever the count.
		holder.bigIconView
		.setImageResource(com.rallaren.oa.activity.R.drawable.common_tip_dot_big);
		return convertView;
	}

	class ViewHolder2 {
		ImageView iconView;
		TextView titleView;
		ImageView smallIconView;
		ImageView bigIconView;
		TextView countView;
	}
}
