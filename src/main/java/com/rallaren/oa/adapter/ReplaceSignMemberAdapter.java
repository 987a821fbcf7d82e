/*
 * Shows a list of people, each a string map, as rows with a name and a checkbox, and reports every
 * check or uncheck to the Handler supplied by the caller. Each change sends two messages, the name
 * cut at its first full-width opening parenthesis and the "fnumber" id, with different codes for
 * checking and unchecking. Checked state lives in a position-keyed map filled with false by the
 * constructor. Each position keeps its own inflated view in a second map instead of reusing
 * convertView.
 */
package com.rallaren.oa.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallaren.oa.activity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ReplaceSignMemberAdapter extends BaseAdapter
{
    // 列表数据
    protected List<HashMap<String, String>> fileData = new ArrayList<HashMap<String, String>>();
    // 这个Handler 是为了提交选择后的领导
    private Handler mHandler;

    private final static String TAG = "OrganizationAdapter";
    /**
     * Reassigned on every getView call, so it only refers to the row being bound at that moment.
     */
    private ViewHolder holder;
    private LayoutInflater inflater;
    // HashMap 显示对应的View，
    private HashMap<Integer, View> lmap = new HashMap<Integer, View>();
    // 记录每一个被选择的情况
    private HashMap<Integer, Boolean> selectCheck = new HashMap<Integer, Boolean>();

    /*
     * 适配器构造函数
     */
    @SuppressLint("UseSparseArrays")
    public ReplaceSignMemberAdapter(Handler mHandler, Context context,
            List<HashMap<String, String>> fileData)
    {
        inflater = LayoutInflater.from(context);
        this.mHandler = mHandler;
        this.fileData = fileData;
        // 初始化一个选择条件，全部初始化为没有选中
        for (int i = 0; i < fileData.size(); i++)
        {
            // Only positions present at construction get an entry; if the list grows later,
            // getView unboxes a null from selectCheck and throws NullPointerException.
            selectCheck.put(i, false);
        }
    }

    @Override
    public int getCount()
    {
        return fileData.size();
    }

    @Override
    public Object getItem(int position)
    {
        return fileData.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // 缓存view
        View view;
        // convertView is ignored: each position keeps one cached view and its checkbox for the
        // adapter's lifetime, which also keeps the checkbox state tied to its position.
        if (lmap.get(position) == null)
        {
            holder = new ViewHolder();
            // 1.在自定义的布局文件中有三个 控件，分别添加进来
            view = inflater.inflate(R.layout.replace_sign_member_item, null);
            holder.organizationName = (TextView) view.findViewById(R.id.organization_name);
            // 2.这里设置名称显示的大小
            holder.organizationName.setTextSize(18);
            holder.cbLeader = (CheckBox) view.findViewById(R.id.checkBox_leader);
            holder.imgGroup = (ImageView) view.findViewById(R.id.imgGroup);

            // 这里设置对应position的view
            lmap.put(position, view);
            view.setTag(holder);
        } else
        {
            view = lmap.get(position);
            holder = (ViewHolder) view.getTag();
        }
        // 这里 设置对应位置的 field 的名称显示

        holder.organizationName.setText(fileData.get(position).get("fname").toString());
        // 这里提交了一个CheckBoxChangedListener 到OnCHeckedChanged监听中

        holder.cbLeader.setTag(position);
        // setChecked may run the listener attached on an earlier call, and that listener reads the
        // tag, so the tag is set first.
        holder.cbLeader.setChecked(selectCheck.get(position));
        holder.cbLeader.setOnCheckedChangeListener(new CheckBoxChangedListener());
        return view;
    }

    // 实现CheckBox的监听器，记录有没有选择CheckBox
    private final class CheckBoxChangedListener implements CompoundButton.OnCheckedChangeListener
    {

        @Override
        public void onCheckedChanged(CompoundButton cb, boolean flag)
        {
            // The position comes from the tag set in getView; the map must hold "fname" and
            // "fnumber", since the log below calls toString() on "fnumber".
            int position = (Integer) cb.getTag();
            Log.v(TAG, "fileData.get(position).get(fnumber)=="
                    + fileData.get(position).get("fnumber").toString());
            Log.v(TAG, "内层位置：" + position);
            Log.v(TAG, selectCheck.toString());
            // 将领导名称（去掉括号部分）和ID 发送给Handler
            if (flag)
            {
                String leadername = fileData.get(position).get("fname");
                // Keeps the text before the first full-width "（", so "abc（x）" becomes "abc"; a
                // name without it is sent whole, and one starting with it becomes empty.
                if(leadername.contains("（")){
                	leadername = leadername.substring(0,leadername.indexOf("（"));
                }
                String leaderid = fileData.get(position).get("fnumber");
                System.out.println("id:" + leaderid);
                Log.v(TAG, leadername);
                // 这里说明选中了这个CheckBox
                mHandler.sendMessage(mHandler.obtainMessage(10, leadername));
                mHandler.sendMessage(mHandler.obtainMessage(12, leaderid));
            } else
            {
                String leadername = fileData.get(position).get("fname");
                if(leadername.contains("（")){
                	leadername = leadername.substring(0,leadername.indexOf("（"));
                }
                String leaderid = fileData.get(position).get("fnumber");
                // 去掉选择
                mHandler.sendMessage(mHandler.obtainMessage(11, leadername));
                mHandler.sendMessage(mHandler.obtainMessage(13, leaderid));
            }
            // Recorded so the next getView for this position restores the same box state.
            selectCheck.put(position, flag);
        }
    }

    private class ViewHolder
    {
        private TextView organizationName;
        protected CheckBox cbLeader;
        private ImageView imgGroup;
    }

}
