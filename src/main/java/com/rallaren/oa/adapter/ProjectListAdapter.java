package com.rallaren.oa.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.activity.process.DaibanInfoActivityTemp;
import com.rallaren.oa.bean.project.ProjectBean;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName ProjectListAdapter
 * @Description 项目列表的适配器
 */
public class ProjectListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<ProjectBean> projects = new ArrayList<ProjectBean>();
    private Context context;
    /**
     * Stays null until setCategory is called. While it is null or empty, no icon is set and
     * openDetail passes it on unchanged.
     */
    private String category;

    public ProjectListAdapter(Context context, List<ProjectBean> projects) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.projects = projects;

    }

    // 自定义控件集合
    class ProjectHolder {
        public TextView projectNameText;
        public TextView leaderText;
        public LinearLayout detailLayout;
        public ImageView stateIcon;
    }

    @Override
    public int getCount() {
        return projects.size();
    }

    @Override
    public Object getItem(int position) {
        return projects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProjectHolder holder = new ProjectHolder();

        final ProjectBean project = projects.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.newsprocess_item, null);
            holder.projectNameText = (TextView) convertView
                    .findViewById(R.id.tv_processname);
            holder.leaderText = (TextView) convertView
                    .findViewById(R.id.tv_named);
            holder.detailLayout = (LinearLayout) convertView.findViewById(R.id.ll_goto_detail);
            holder.stateIcon = (ImageView) convertView.findViewById(R.id.tv_icon);
            convertView.setTag(holder);
        } else {
            holder = (ProjectHolder) convertView.getTag();
        }

        holder.projectNameText.setText(project.getXmmc());
        // Joins the type and the leader with four spaces, so "A" and "B" give "A    B". A null
        // part prints as "null" under string concatenation.
        holder.leaderText.setText(project.getLeixing() + "    " + project.getXmfzr());

        holder.detailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDetail(project.getXmid());
            }
        });

        // 状态图标
        if (!TextUtils.isEmpty(getCategory())) {
            // Category "1" maps to process_state3, "2" to project_yb and "3" to icon_gcsp_wfq, and
            // other values set no icon.
            switch (getCategory()) {
                case "1":
                    holder.stateIcon.setImageResource(R.drawable.process_state3);
                    break;
                case "2":
                    holder.stateIcon.setImageResource(R.drawable.project_yb);
                    break;
                case "3":
                    holder.stateIcon.setImageResource(R.drawable.icon_gcsp_wfq);
                    break;
                default:
                    break;
            }
        }

        return convertView;
    }

    private void openDetail(String xmid) {
        // The context given to the constructor must be an Activity, or this cast throws
        // ClassCastException when the link is tapped.
        DaibanInfoActivityTemp.start((Activity) context, category, xmid);
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

}
