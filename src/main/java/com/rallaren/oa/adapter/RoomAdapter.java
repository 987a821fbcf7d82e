/*
 * Binds RoomBean entries to ListView rows showing the room number, an optional gender label, a
 * summary, a thumbnail and a state badge. Thumbnails are loaded with Picasso, bypassing its memory
 * cache for both reading and storing. They fall back to an error drawable when the URL is empty or
 * loading fails. The state badge is orange when the state text contains 未满 and blue otherwise.
 */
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
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.view.CustomRoundAngleImageView;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class RoomAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Replaced by the caller's list in the constructor.
     */
    private List<RoomBean> rooms = new ArrayList<>();

    public RoomAdapter(Context context, List<RoomBean> rooms) {
        inflater = LayoutInflater.from(context);
        this.context=context;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Used only when inflating; recycled rows take the holder from the view's tag instead.
        RoomViewHolder holder = new RoomViewHolder();
        RoomBean roomBean = rooms.get(position);

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_room, null);
            holder.roomNo = (TextView) convertView.findViewById(R.id.tv_fanghao);
            holder.summary = (TextView)convertView.findViewById(R.id.tv_number);
            holder.stateText = (TextView)convertView.findViewById(R.id.tv_hflag);
            holder.genderText=(TextView)convertView.findViewById(R.id.tv_gender);
            holder.iconView=(CustomRoundAngleImageView) convertView.findViewById(io.rong.contactcard.R.id.iv_icon);
            convertView.setTag(holder);
        } else {
            holder = (RoomViewHolder) convertView.getTag();
        }
        holder.roomNo.setText(roomBean.getFanghao());
        // A null or empty sex hides the label with GONE so it takes no space. Both branches set
        // visibility, so a recycled row does not inherit the previous room's label state.
        if(TextUtils.isEmpty(roomBean.getSex())){
            holder.genderText.setVisibility(View.GONE);
        }else {
            holder.genderText.setVisibility(View.VISIBLE);
            holder.genderText.setText(roomBean.getSex());
        }
        holder.summary.setText(roomBean.getJrjian());
        LogUtils.debugWithTag("RoomListActivity",roomBean.getXiaotu());
        String imgUrl= roomBean.getXiaotu();
        if(!TextUtils.isEmpty(imgUrl)){
            // NO_CACHE skips the memory-cache lookup and NO_STORE keeps the result out of it, so
            // each bind loads the image again rather than reusing one held in memory.
            Picasso.get().load(imgUrl).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).error(R.drawable.icon_farm_error).into(holder.iconView);
        }else {
            // The empty-URL case still goes through Picasso, so the new request replaces any
            // request still pending for this recycled ImageView.
            Picasso.get().load(R.drawable.icon_farm_error).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).error(R.drawable.icon_farm_error).into(holder.iconView);
        }
        // getState must not return null, because indexOf below would throw.
        String hflag=roomBean.getState();
        holder.stateText.setText(hflag);
        // indexOf != -1 means the text contains 未满 anywhere, which gives orange (#FF9406); any
        // other text gives blue (#007AFF). Both branches set background and color.
        if(hflag.indexOf("未满")!=-1){
            holder.stateText.setBackgroundResource(R.drawable.bg_edittext_orange);
            holder.stateText.setTextColor(Color.parseColor("#FF9406"));
        }else {
            holder.stateText.setBackgroundResource(R.drawable.bg_edittext_blue3);
            holder.stateText.setTextColor(Color.parseColor("#007AFF"));
        }
        return convertView;
    }

    class RoomViewHolder{
        public TextView roomNo;
        public TextView summary;
        public TextView stateText;
        public CustomRoundAngleImageView iconView;
        public TextView genderText;
    }

}
