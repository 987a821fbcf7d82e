/*
 * Renders approvers in a ListView: each row shows the approver's name, date, flag and opinion. The
 * typeFilter passed to the constructor decides what can be tapped. In DAIBAN and GCSP modes the
 * urge button is hidden, and in GCSP mode the name is also black and has no tap handler. In every
 * other mode the urge button's visibility follows the bean's iscuiban, and both the urge button
 * and the name forward to listener.onItemClick with the row position.
 */
package com.rallaren.oa.adapter.process;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.adapter.OnItemActionListener;
import com.rallaren.oa.bean.process.ProcessSprBean;

import java.util.List;

public class ApprovalAdapter extends BaseAdapter {

    /**
     * Mode constants compared against typeFilter with equals, so the match is by content, not by
     * reference.
     */
    public static String TYPE_GCSP = "GCSP";
    public static String TYPE_PENDING = "DAIBAN";
    private OnItemActionListener listener;
    private LayoutInflater inflater;
    private Context context;
    private String username;
    private SharedPreferences prefs;
    private List<ProcessSprBean> items;
    /**
     * An empty default means the two-argument constructor matches neither constant. It therefore
     * falls into the else branches: the urge button depends on iscuiban and names are tappable.
     */
    private String typeFilter = "";

    public ApprovalAdapter(Context context, List<ProcessSprBean> items) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.items = items;
        // Private "config" preferences, from which getView reads the "username" entry.
        prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    public ApprovalAdapter(Context context, List<ProcessSprBean> items, String typeStr) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.items = items;
        prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        // typeStr must be non-null, because getView calls typeFilter.equals on it.
        this.typeFilter = typeStr;
    }

    /**
     * 设置listener
     */
    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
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
    public View getView(final int position, View view, ViewGroup parent) {
        // A fresh holder is created on each call but is replaced by the tagged one when the view
        // is reused.
        ApprovalViewHolder viewHolder = new ApprovalViewHolder();
        ProcessSprBean spr = items.get(position);
        if (view == null) {
            view = inflater.inflate(R.layout.processinfo_spr_list_item, null);
            viewHolder.name = view.findViewById(R.id.tv_fname);
            viewHolder.date = view.findViewById(R.id.tv_shenpiriqi);
            viewHolder.flag = view.findViewById(R.id.tv_flag);
            viewHolder.opinion = view.findViewById(R.id.tv_shenpiyj);
            // A Button is a TextView, so the cast result fits the TextView field.
            viewHolder.urgeButton = (Button) view.findViewById(R.id.btn_spr_urged);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ApprovalViewHolder) view.getTag();
        }
        // 待办不显示督办
        if (typeFilter.equals(TYPE_PENDING)) {
            viewHolder.urgeButton.setVisibility(View.GONE);
        } else if (typeFilter.equals(TYPE_GCSP)) {
            viewHolder.urgeButton.setVisibility(View.GONE);
        }else {
            String isCuiban = spr.getIscuiban();
            // "1" shows the button and "0" hides it. An empty or other value leaves the visibility
            // unchanged, which on a recycled row is whatever the previous row set.
            if (!TextUtils.isEmpty(isCuiban)) {
                if (isCuiban.equals("0")) {
                    viewHolder.urgeButton.setVisibility(View.GONE);
                } else if (isCuiban.equals("1")) {
                    viewHolder.urgeButton.setVisibility(View.VISIBLE);
                }
            }

            // The handler is attached even when the button is hidden. Both this and the name
            // handler call onItemClick, so the receiver must tell them apart by the view argument.
            viewHolder.urgeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(view, position);
                }
            });

        }

        viewHolder.name.setText(spr.getFname());
        username = prefs.getString("username", "");

        if (typeFilter.equals(TYPE_GCSP)) {
            // GCSP mode uses black from the rongcloud kit resources and sets no tap handler on the
            // name.
            viewHolder.name.setTextColor(ContextCompat.getColor(context, cn.rongcloud.rce.kit.R.color.black));
        }else {
            // In other modes the name is drawn in a link-like colour and is tappable.
            viewHolder.name.setTextColor(Color.parseColor("#66ccff"));

            viewHolder.name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(v, position);
                }
            });
        }

        viewHolder.date.setText(spr.getShenpiriqi());
        viewHolder.flag.setText(spr.getFlag());
        viewHolder.opinion.setText(spr.getShenpiyj());
        // The opinion text is drawn in red2 on every row, whatever the mode.
        viewHolder.opinion.setTextColor(ContextCompat.getColor(context, R.color.red2));
        return view;
    }

    class ApprovalViewHolder {
        TextView urgeButton;
        TextView name;
        TextView date;
        TextView flag;
        TextView opinion;
    }
}
