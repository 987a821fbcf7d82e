/*
 * Lists work handover records with a title, content, status flag and date per row. An empty jjflag
 * marks a record as a draft, drawn with a draft icon and the draft string and dated by getJstime.
 * Any other flag is shown as its own text, coloured red or green by comparing it with two state
 * strings, and dated by getJjtime. Row views are cached in a HandoverHolder on each row's tag.
 */
package com.rallaren.oa.adapter.address;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.bean.app.workworld.WorkHandoverBean;

import java.util.List;

public class WorkHandoverAdapter extends BaseAdapter {
    private LayoutInflater inflater;

    private Context context;
    private List<WorkHandoverBean> handovers;

    public WorkHandoverAdapter(Context context, List<WorkHandoverBean> handovers) {
        this.inflater = LayoutInflater.from(context);
        this.handovers = handovers;
        this.context = context;
    }

    @Override
    public int getCount() {
        return handovers.size();
    }

    @Override
    public Object getItem(int position) {
        return handovers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The new holder is only kept when the row is inflated; a recycled row uses the one stored
        // in its tag.
        HandoverHolder holder = new HandoverHolder();
        WorkHandoverBean handoverBean = handovers.get(position);
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.item_work_handover, null);
            holder.title = (TextView) convertView.findViewById(R.id.show_handover_title);
            holder.flag = (TextView) convertView.findViewById(R.id.show_flag);
            holder.date = (TextView) convertView.findViewById(R.id.show_handover_date);
            holder.content = (TextView) convertView.findViewById(R.id.show_handover_content);
            convertView.setTag(holder);
        } else {
            holder = (HandoverHolder) convertView.getTag();
        }
        // 添加标记信息
        String jjflag = handoverBean.getJjflag();
        if (TextUtils.isEmpty(jjflag)) {
            Drawable leftDrawable = ContextCompat.getDrawable(context, R.drawable.daily_draft);
            // setCompoundDrawables draws with the drawable's current bounds, so they are set to
            // its minimum size first; without this step the icon would have zero size.
            leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight()); // 设置边界
            // This padding between the icon and the text is in pixels.
            holder.flag.setCompoundDrawablePadding(4); // 设置drawable与文字之间距
            holder.flag.setCompoundDrawables(leftDrawable, null, null, null);
            holder.flag.setText(R.string.draft1);
            holder.flag.setBackground(null);
            holder.flag.setGravity(Gravity.BOTTOM);
            holder.flag.setTextColor(ContextCompat.getColor(context, R.color.green1));
            holder.date.setText(handoverBean.getJstime());
        } else {
            // Clears a draft icon that a recycled row may still carry.
            holder.flag.setCompoundDrawables(null, null, null, null); // 清除drawable
            holder.flag.setText(jjflag);
            // Flags equal to handedover_state1 or handedover_state3 get red text on a light red
            // shape. Every other non-empty flag gets green text on a light green shape.
            if (jjflag.equals(context.getString(R.string.handedover_state1)) || jjflag.equals(context.getString(R.string.handedover_state3))) {
                holder.flag.setTextColor(ContextCompat.getColor(context, R.color.red_handover));
                holder.flag.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_red_light));
            } else {
                holder.flag.setTextColor(ContextCompat.getColor(context, R.color.green2));
                holder.flag.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_green_light));
            }
            holder.date.setText(handoverBean.getJjtime());
        }
        holder.title.setText(handoverBean.getJjbt());
        holder.content.setText(handoverBean.getJjcontent());
        return convertView;
    }

    /**
     * Caches the four text views of one row.
     */
    class HandoverHolder {
        private TextView title;
        private TextView date;
        private TextView flag;
        private TextView content;
    }

}
