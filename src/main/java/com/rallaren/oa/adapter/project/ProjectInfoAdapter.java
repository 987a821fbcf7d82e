/*
 * Shows a list of ProjectBean entries as description and value pairs, one row per entry, built
 * from projectinfo_list_item. Recycled rows reuse the two text views through a holder kept in the
 * row's tag. The value text is set to black on every bind. The listener stored by
 * setOnItemClickListener is never attached to a view here, so rows fire no item callbacks of their
 * own.
 */
package com.rallaren.oa.adapter.project;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.adapter.OnItemActionListener;
import com.rallaren.oa.bean.project.ProjectBean;

import java.util.List;

public class ProjectInfoAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<ProjectBean> projects;
    private SharedPreferences prefs;
    private Context context;
    private String username;
    private OnItemActionListener itemClickListener;
    private String flag = "";
    /**
     * Caches the description and value text views for one row.
     */
    class ProjectInfoViewHolder {
        TextView descText;
        TextView valueText;
    }

    public ProjectInfoAdapter(Context context, List<ProjectBean> projects) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.projects = projects;
        this.prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    public void setOnItemClickListener(OnItemActionListener itemActionListener) {
        this.itemClickListener = itemActionListener;
    }

    @Override
    public int getCount() {
        return this.projects.size();
    }

    @Override
    public Object getItem(int position) {
        return this.projects.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProjectInfoViewHolder holder = new ProjectInfoViewHolder();
        final ProjectBean project = this.projects.get(position);
        if (convertView == null) {
            // Lookups and tagging happen only on first inflation; after that, rows come back
            // through convertView with the holder in their tag.
            convertView = inflater.inflate(R.layout.projectinfo_list_item, null);
            holder.descText = (TextView) convertView.findViewById(R.id.tv_desc);
            // The value view is found with the id from the io.rong.sight R class, not the app's
            // own R.
            holder.valueText = (TextView) convertView.findViewById(io.rong.sight.R.id.tv_value);
            convertView.setTag(holder);
        } else {
            holder = (ProjectInfoViewHolder) convertView.getTag();
        }

        holder.descText.setText(project.getDesc());
        holder.valueText.setText(project.getValue());
        username = prefs.getString("username", "");
        // The colour is set on every bind, so a recycled row cannot carry over a different colour.
        holder.valueText.setTextColor(ContextCompat.getColor(context, cn.rongcloud.rce.kit.R.color.black));
        return convertView;
    }
}
