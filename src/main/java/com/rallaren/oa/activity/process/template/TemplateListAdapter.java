/*
 * Adapter for the template list, showing each template's groupname with either an open icon or a
 * radio button. In "look" mode, tapping a row opens TemplateDetail for that template. In every
 * other mode the rows act as a single choice: checkedStates, a map owned by the caller and keyed
 * by row position, records which row is checked, and a newly checked row is reported to the
 * handler as message 10 carrying its position. checkedStates must hold an entry for every
 * position, because the click handler and getView unbox its values directly.
 */
package com.rallaren.oa.activity.process.template;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.rallaren.oa.activity.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 模板列表Adapter
 */
public class TemplateListAdapter extends BaseAdapter {

    protected List<HashMap<String, String>> templates;
    private String mode;    // mode为look时点击查看模板详情，否则单选模板
    private Handler handler;
    private LayoutInflater inflater;
    private ViewHolder2 holder;
    /**
     * Maps row position to checked state; at most one entry is true after any click.
     */
    private Map<Integer, Boolean> checkedStates;
    private Context context;

    public TemplateListAdapter(String mode, Handler handler, Context context, List<HashMap<String, String>> templates, Map<Integer, Boolean> checkedStates) {
        super();
        inflater = LayoutInflater.from(context);
        this.handler = handler;
        this.templates = templates;
        this.mode = mode;
        this.checkedStates = checkedStates;
        this.context = context;
    }

    @Override
    public int getCount() {
        return templates.size();
    }

    @Override
    public Object getItem(int position) {
        return templates.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (null == convertView) {
            holder = new ViewHolder2();
            convertView = inflater.inflate(R.layout.template_item, null);
            holder.nameText = (TextView) convertView.findViewById(R.id.template_name);
            holder.radioButton = (RadioButton) convertView.findViewById(R.id.radio_template);
            holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.content_ll);
            holder.openIcon = (ImageView) convertView.findViewById(R.id.icon_open);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder2) convertView.getTag();
        }

        // Every template map must contain "groupname"; the name is displayed as is.
        holder.nameText.setText(templates.get(position).get("groupname").toString());

        if (mode.equals("look")) {
            holder.openIcon.setVisibility(View.VISIBLE);
            holder.radioButton.setVisibility(View.GONE);
        } else {
            holder.radioButton.setVisibility(View.VISIBLE);
            holder.openIcon.setVisibility(View.GONE);
        }

        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mode.equals("look")) {
                    TemplateDetail.start((Activity) context, "2", templates.get(position).get("gid"), templates.get(position).get("groupname"), 1);
                }
                else {
                    // A click flips the tapped row, clears all rows, then stores the flipped
                    // value. For example, with row 1 checked, tapping row 1 leaves every row
                    // unchecked and sends nothing, while tapping row 2 checks only row 2 and sends
                    // message 10 with 2.
                    boolean result = !checkedStates.get(position);
                    for (Integer key : checkedStates.keySet()) {
                        checkedStates.put(key, false);
                    }

                    checkedStates.put(position, result);
                    notifyDataSetChanged();

                    if (result)
                        handler.sendMessage(handler.obtainMessage(10, position));
                }
            }
        });

        holder.radioButton
                .setTag(position);
        // The radio button shows what checkedStates records; a row click changes its state, and
        // the adapter then refreshes the list.
        holder.radioButton.setChecked(checkedStates.get(position));

        return convertView;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    protected class ViewHolder2 {
        protected TextView nameText;
        protected RadioButton radioButton;
        protected ImageView openIcon;
        protected LinearLayout contentLayout;
    }

}
