/*
 * Backs a list of ProcessGroupBean rows whose behaviour depends on activityFlag. In "look" mode a
 * row shows an open icon, and tapping it calls GroupUpdate.startForResult with that group's gid.
 * In any other mode a row shows a RadioButton that mirrors the bean's select flag, and tapping
 * toggles that flag, redraws the list and posts message 10 with the row index to the Handler
 * supplied by the owning screen. The groups list is held by reference, so toggles are visible in
 * the caller's list.
 */
package com.rallaren.oa.activity.process.group;

import android.annotation.SuppressLint;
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

import androidx.core.content.ContextCompat;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.bean.process.ProcessGroupBean;
import com.rallaren.oa.utils.LogUtils;

import java.util.List;

public class GroupAdapter extends BaseAdapter {
    private static final String TAG = "GroupAdapter";
    private LayoutInflater inflater;
    /**
     * gid and groupname hold the "!"-terminated strings built by addGroup; getView does not read
     * them.
     */
    private String gid;
    private String groupname;
    private String activityFlag;
    private Context context;
    /**
     * This field is separate from the position parameter of getView, which shadows it. Only
     * setPosition and getPosition touch this field.
     */
    private int position = 0;
    private boolean allChecked = false;
    private String selectType;
    /**
     * Reassigned on every getView call, so it refers only to the row currently being bound.
     */
    private GroupViewHolder holder;
    protected List<ProcessGroupBean> groups;
    private Handler handler;

    @SuppressLint("UseSparseArrays")
    public GroupAdapter(String activityFlag, String selectType, Handler handler, Context context, List<ProcessGroupBean>  groups) {
        this.inflater = LayoutInflater.from(context);
        this.handler = handler;
        this.activityFlag = activityFlag;
        this.selectType = selectType;
        this.context = context;
        this.groups = groups;
    }

    public String getGid() {
        return gid;
    }

    public String getGroupname() {
        return groupname;
    }

    public int getPosition() {
        return position;
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public Object getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView,
                        ViewGroup parent) {
        // Row views are recycled. A new view is inflated and its children are looked up once, and
        // the holder kept in the tag lets later binds skip findViewById.
        if (convertView == null) {
            //创建新的holder
            holder = new GroupViewHolder();
            //加载布局
            convertView = inflater.inflate(R.layout.group_item,
                    null);
            //获取组名
            holder.nameText = (TextView) convertView
                    .findViewById(R.id.group_name);
            //获取选择框
            holder.checkBox = (RadioButton) convertView
                    .findViewById(R.id.checkBox_group);

            //获取条目布局
            holder.contentLayout = (LinearLayout) convertView
                    .findViewById(R.id.content_ll);

            //打开按钮
            holder.openIcon = (ImageView) convertView
                    .findViewById(R.id.icon_open);
            convertView.setTag(holder);
        } else {
            //holder以复用
            holder = (GroupViewHolder) convertView.getTag();
        }

        //设置组名
        holder.nameText.setText(groups.get(position).getGroupname());

        // activityFlag must be non-null here. Any value other than "look" is treated as selection
        // mode.
        if (activityFlag.equals("look")) {
            holder.openIcon.setVisibility(View.VISIBLE);
            holder.checkBox.setVisibility(View.GONE);
        } else {
            holder.checkBox.setVisibility(View.VISIBLE);
            if (groups.get(position).isSelect()) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
            holder.openIcon.setVisibility(View.GONE);
        }


        //条目交替着色
        if (position % 2 == 0) {
            holder.contentLayout.setBackgroundColor(ContextCompat
                    .getColor(context, R.color.white));
        } else {
            holder.contentLayout.setBackgroundColor(ContextCompat
                    .getColor(context, R.color.color_text_clear));
        }


        // A new listener is set on every bind so that the captured position matches the row this
        // recycled view now shows.
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (activityFlag.equals("look")) {
                    // The context is cast to Activity here, so the adapter must be created with an
                    // Activity. selectType is passed along with request code 1.
                    GroupUpdate.startForResult((Activity) context, groups.get(position).getGid(),
                            selectType, 1);

                } else {
                    // Toggling does not clear other rows, so several beans can be selected at
                    // once. The message is also sent on deselect, so the receiver learns only
                    // which row was tapped last.
                    boolean checked = !groups.get(position).isSelect();
                    groups.get(position).setSelect(checked);
                    notifyDataSetChanged();
                    // Message what 10 carries the row index as an Integer in obj.
                    handler.sendMessage(handler.obtainMessage(10, position));
                }
            }
        });

        // Re-applies this row's select flag after the mode branch, so a recycled RadioButton
        // always shows the current bean's state, even when it is hidden in look mode.
        holder.checkBox.setTag(position);
        holder.checkBox.setChecked(groups.get(position).isSelect());
        return convertView;
    }

    //holder类
    protected class GroupViewHolder {
        protected TextView nameText;//组名
        protected LinearLayout contentLayout;//条目布局
        protected RadioButton checkBox;//选择框
        protected ImageView openIcon;//打开按钮
    }

    public boolean isAllChecked() {
        return allChecked;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }


    /**
     * Each call starts from empty strings, so the fields hold only the latest pair, each followed
     * by "!". For example, addGroup("7", "Sales") leaves gid as "7!" and groupname as "Sales!".
     */
    public void addGroup(String gid, String groupname) {
        this.gid = "";
        this.groupname = "";
        this.gid += (gid + "!");
        this.groupname += (groupname + "!");
        LogUtils.errorWithTag("GroupList", "gid:" + this.gid + "\n groupname:" + this.groupname);
        setGid(this.gid);
        setGroupname(this.groupname);
    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }


    public void setPosition(int position) {
        this.position = position;
    }

    public void setAllChecked(boolean allChecked) {
        this.allChecked = allChecked;
    }
}
