/*
 * Renders hand-over records in a ListView: submitter, transferee, both dates, flag, remark and
 * opinion. The constructor's typeFilter decides the urge button: in JIAOBAN mode it is always
 * hidden; otherwise its visibility follows iscuiban and a tap goes to listener.onItemClick. The
 * submitter and transferee names are drawn in a link colour and also call listener.onItemClick
 * with the row position, so the receiver tells the three targets apart by the view it gets.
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

import com.rallaren.oa.activity.R;
import com.rallaren.oa.adapter.OnItemActionListener;
import com.rallaren.oa.bean.process.ProcessJiaobanBean;

import java.util.List;

public class JiaobanAdapter extends BaseAdapter {
    private Context context;
    private SharedPreferences prefs;
    private List<ProcessJiaobanBean> items;
    private LayoutInflater inflater;
    private String username;
    /**
     * An empty default makes the two-argument constructor use the iscuiban-driven urge button.
     */
    private String typeFilter = "";
    private OnItemActionListener listener;
    /**
     * Compared with typeFilter by content to hide the urge button.
     */
    public static String TYPE_JIAOBAN = "JIAOBAN";

    public JiaobanAdapter(Context context, List<ProcessJiaobanBean> items) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.items = items;
        prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    public JiaobanAdapter(Context context, List<ProcessJiaobanBean> items, String typeStr) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.items = items;
        // typeStr must be non-null, because getView calls typeFilter.equals on it.
        this.typeFilter = typeStr;
        prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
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
        // Used only for a newly inflated view. For a recycled view the tagged holder replaces it.
        JiaobanViewHolder viewHolder = new JiaobanViewHolder();
        ProcessJiaobanBean jb = items.get(position);
        if (view == null) {
            view = inflater.inflate(R.layout.jiaoban_list_item, null);
            viewHolder.submitter = view.findViewById(R.id.tv_jbr);
            viewHolder.transferee = view.findViewById(R.id.tv_bjbr);
            viewHolder.transferDate = view.findViewById(R.id.tv_jbriqi);
            viewHolder.approveDate = view.findViewById(R.id.tv_spriqi);
            viewHolder.flag = view.findViewById(R.id.tv_jbflag);
            viewHolder.remark = view.findViewById(R.id.tv_bz);
            viewHolder.opinion = view.findViewById(R.id.tv_shenpiyj);
            // The Button is stored in a TextView field, which is allowed because Button extends
            // TextView.
            viewHolder.urgeButton = (Button) view.findViewById(R.id.btn_jb_urged);
            view.setTag(viewHolder);
        } else {
            viewHolder = (JiaobanViewHolder) view.getTag();
        }
        if (typeFilter.equals(TYPE_JIAOBAN)) {
            //不会有是否督办按钮
            viewHolder.urgeButton.setVisibility(View.GONE);
        } else {
            String isCuiban = jb.getIscuiban();
            // "1" shows the button and "0" hides it. Empty or other values leave the visibility as
            // the recycled view had it.
            if (!TextUtils.isEmpty(isCuiban)) {
                if (isCuiban.equals("0")){
                    viewHolder.urgeButton.setVisibility(View.GONE);
                } else if (isCuiban.equals("1")) {
                    viewHolder.urgeButton.setVisibility(View.VISIBLE);
                }
            }

            // Attached in every non-JIAOBAN row, even when the button is hidden.
            viewHolder.urgeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(view, position);
                }
            });
        }
        viewHolder.submitter.setText(jb.getJbr());

        // The submitter tap uses the same onItemClick callback as the urge button, so the handler
        // needs the view's id to know which was tapped.
        viewHolder.submitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(view, position);
            }
        });

        viewHolder.transferee.setText(jb.getBjbr());
        username = prefs.getString("username", "");
        // Both names get the link colour on every row, so recycling cannot leave either one in
        // another colour.
        viewHolder.transferee.setTextColor(Color.parseColor("#66ccff"));
        viewHolder.submitter.setTextColor(Color.parseColor("#66ccff"));
        // The transferee tap also goes to onItemClick with the same position.
        viewHolder.transferee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(view, position);
            }
        });


        // All remaining texts are set on every bind, so recycled rows are fully overwritten.
        viewHolder.transferDate.setText(jb.getJbriqi());
        viewHolder.approveDate.setText(jb.getSpriqi());
        viewHolder.flag.setText(jb.getJbflag());
        viewHolder.remark.setText(jb.getBz());
        viewHolder.opinion.setText(jb.getShenpiyj());
        return view;
    }

    class JiaobanViewHolder {
        TextView urgeButton;
        TextView submitter;
        TextView transferee;
        TextView transferDate;
        TextView approveDate;
        TextView flag;
        TextView remark;
        TextView opinion;
    }
}
