package com.rallaren.oa.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.bean.app.room.RoomBean;
import com.rallaren.oa.view.CustomRoundAngleImageView;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds RoomBean records to room rows in a list view. Each row shows the room number, a count, a
 * state badge, an optional gender label and a photo. The photo is loaded with Picasso, bypassing
 * the memory cache, and falls back to a fixed drawable. Child views are cached per inflated row in
 * a holder stored in the row's tag, and every field is rebound on each getView call so recycled
 * rows show only the current room.
 */
public class RoomAdapter2 extends BaseAdapter {

    private List<RoomBean> rooms = new ArrayList<RoomBean>();
    private LayoutInflater inflater;
    private Context context;

    public RoomAdapter2(Context context, List<RoomBean> rooms) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        // Holds the caller's list itself, replacing the empty list from the field initializer.
        this.rooms = rooms;
    }

    @Override
    public int getCount() {
        return rooms.size();
    }

    @Override
    public Object getItem(int position) {
        return rooms.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Kept only for a newly inflated row; otherwise the recycled view's tagged holder is used.
        ViewHolder2 holder = new ViewHolder2();
        View view;
        RoomBean room = rooms.get(position);
        if (convertView == null) {

            view = inflater.inflate(R.layout.item_room, null);

            holder.fanghaoView = (TextView) view.findViewById(R.id.tv_fanghao);
            holder.numberView = (TextView) view.findViewById(R.id.tv_number);
            holder.flagView = (TextView) view.findViewById(R.id.tv_hflag);
            holder.genderView = (TextView) view.findViewById(R.id.tv_gender);
            // The id comes from another library's R class, and the view is cast to
            // CustomRoundAngleImageView, so the layout must hold that view type under this id.
            holder.photoView = (CustomRoundAngleImageView) view.findViewById(io.rong.contactcard.R.id.iv_icon);


            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder2) view.getTag();
        }

        holder.fanghaoView.setText(room.getFanghao());


        // The gender label is hidden when the sex value is null or empty and shown otherwise. Both
        // branches set visibility because a recycled row may have been hidden or shown for an
        // earlier room.
        if (TextUtils.isEmpty(room.getSex())) {
            holder.genderView.setVisibility(View.GONE);
        } else {
            holder.genderView.setVisibility(View.VISIBLE);
            holder.genderView.setText(room.getSex());
        }

        holder.numberView.setText(room.getJrjian());

        String xiaotu = room.getXiaotu();
        // With no thumbnail URL, the fallback drawable is loaded through Picasso as well. This
        // replaces any request still pending on the recycled view, so the previous room's photo
        // cannot land in this row.
        if (TextUtils.isEmpty(xiaotu)) {

            // The memory policy makes Picasso neither read from nor write to its memory cache, so
            // every bind decodes the image again.
            Picasso.get()
                    .load(R.drawable.icon_farm_error)
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .error(R.drawable.icon_farm_error)
                    .into(holder.photoView);
        } else {
            // The error drawable is shown if loading the URL fails.
            Picasso.get()
                    .load(xiaotu)
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .error(R.drawable.icon_farm_error)
                    .into(holder.photoView);
        }

        // The state text always gets the same orange background and color, whatever its value.
        String flag = room.getState();
        holder.flagView.setText(flag);
        holder.flagView.setBackgroundResource(R.drawable.bg_edittext_orange);
        holder.flagView.setTextColor(Color.parseColor("#FF9406"));

        return view;
    }

    class ViewHolder2 {
        public TextView fanghaoView;
        public TextView numberView;
        public TextView flagView;
        public CustomRoundAngleImageView photoView;
        public TextView genderView;
    }
}
