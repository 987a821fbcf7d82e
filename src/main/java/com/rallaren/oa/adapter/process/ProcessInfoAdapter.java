/*
 * Turns a list of ProcessinfoBean into list rows built from processinfo_list_item, filling in the
 * id, detail, postren, degree, flag and type fields for each one. A holder kept in each row's tag
 * lets recycled rows skip the view lookups. The postren text is coloured and clickable, and a
 * click passes that row's position to the listener given to setOnItemClickListener. The whole
 * postren row is hidden when the adapter is built with FLAG_FAQI as its flag.
 */
package com.rallaren.oa.adapter.process;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.adapter.OnItemActionListener;
import com.rallaren.oa.bean.process.ProcessinfoBean;

import java.util.List;

public class ProcessInfoAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<ProcessinfoBean> processInfos;
    private SharedPreferences prefs;
    private Context context;
    private String username;
    private OnItemActionListener itemClickListener;
    /**
     * Passing this value to the three-argument constructor hides the postren row in every item.
     */
    public static String FLAG_FAQI = "FAQI";
    /**
     * Starts empty so the flag.equals check in getView works with the two-argument constructor; a
     * flag passed to the other constructor must not be null for the same reason.
     */
    private String flag = "";
    /**
     * Holds the row's child views so they are looked up once, when the row is first inflated.
     */
    class ProcessInfoViewHolder {
        TextView pidText;
        TextView postrenText;
        TextView processxqText;
        TextView degreeText;
        TextView pflagText;
        TextView typeText;
        LinearLayout postrenLayout;
    }

    public ProcessInfoAdapter(Context context, List<ProcessinfoBean> processInfos) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.processInfos = processInfos;
        this.prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }
    public ProcessInfoAdapter(Context context, List<ProcessinfoBean> processInfos,String flag) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.processInfos = processInfos;
        this.flag = flag;
        this.prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }
    /**
     * Must be called before the user can tap a postren field, because the click handler calls the
     * listener without checking for null.
     */
    public void setOnItemClickListener(OnItemActionListener itemActionListener) {
        this.itemClickListener = itemActionListener;
    }

    @Override
    public int getCount() {
        return this.processInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return this.processInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are only stable while the list is not reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // This fresh holder is filled only for a newly inflated row; for a recycled row it is
        // replaced by the one stored in the tag.
        ProcessInfoViewHolder holder = new ProcessInfoViewHolder();
        final ProcessinfoBean processInfo = this.processInfos.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.processinfo_list_item, null);

            holder.postrenLayout = (LinearLayout)convertView.findViewById(R.id.ll_postren);
            holder.pidText = (TextView) convertView.findViewById(R.id.tv_pid);
            holder.postrenText = (TextView) convertView.findViewById(R.id.tv_postren);
            holder.processxqText = (TextView) convertView.findViewById(R.id.tv_processxq);
            holder.degreeText = (TextView) convertView.findViewById(R.id.tv_degree);
            holder.pflagText = (TextView) convertView.findViewById(R.id.pflag);
            holder.typeText = (TextView) convertView.findViewById(R.id.tv_type);

            // Storing the holder as the tag is what lets the else branch reuse the lookups when
            // this view comes back as convertView.
            convertView.setTag(holder);
        } else {
            holder = (ProcessInfoViewHolder) convertView.getTag();
        }

        holder.pidText.setText(processInfo.getPid());
        holder.processxqText.setText(processInfo.getProcessxq());
        holder.postrenText.setText(processInfo.getPostren());
        username = prefs.getString("username", "");
        holder.postrenText.setTextColor(Color.parseColor("#66ccff"));
        // The listener is set again on every bind, so a recycled row reports its current position
        // and not the one it was first made for.
        holder.postrenText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClickListener.onItemClick(view, position);
            }
        });
        // Both branches set visibility, so a recycled row never keeps a state it picked up
        // elsewhere.
        if (flag.equals(FLAG_FAQI)){
            holder.postrenLayout.setVisibility(View.GONE);
        }else {
            holder.postrenLayout.setVisibility(View.VISIBLE);
        }
        holder.degreeText.setText(processInfo.getDegree());
        holder.pflagText.setText(processInfo.getPflag());
        holder.typeText.setText(processInfo.getPfenlei());
        return convertView;
    }
}
