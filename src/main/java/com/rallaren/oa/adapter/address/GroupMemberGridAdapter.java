/*
 * Backs a grid that shows group members, then an add cell and, for the group creator, a remove
 * cell. The cached currentNum is set from the members list in the constructor and again by
 * initBlankItem or refreshMemberList. It drives both getCount and which kind of cell getView draws
 * at each position, so refreshMemberList must run after the shared list changes and before the
 * grid is redrawn. The creator and editMode flags decide whether remove controls appear.
 */
package com.rallaren.oa.adapter.address;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.bean.app.workworld.ReportGroupPersonBean;
import com.rallaren.oa.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：GridView适配器
 */
public class GroupMemberGridAdapter  extends BaseAdapter{

    private Context context;
    private LayoutInflater inflater;
    /**
     * Holds the caller's list itself, because the constructor replaces this empty default; the
     * caller's edits show up in the grid once refreshMemberList runs.
     */
    private List<ReportGroupPersonBean> members = new ArrayList<>();

    /**
     * Number of member cells drawn: it equals members.size() up to MAX_DISPLAY_COUNT and is 999
     * beyond it.
     */
    private int currentNum;
    private boolean creator = false;

    private boolean editMode = false;
    private boolean selectMode = false;

    private int limit;
    private static final int MAX_DISPLAY_COUNT = 1000;


    public GroupMemberGridAdapter(Context context, List<ReportGroupPersonBean> members, boolean isCreator, int limit){
        this.context=context;
        inflater = LayoutInflater.from(context);
        this.members=members;
        currentNum = this.members.size();
        this.creator = isCreator;
        this.limit=limit;
        initBlankItem();
    }

    /**
     * Caps the member cell count. For example, a list of 1200 members gives currentNum 999, and a
     * list of 12 gives 12. The constructor runs it after storing the list.
     */
    public void initBlankItem() {
        if (members.size()>MAX_DISPLAY_COUNT){
            currentNum  = MAX_DISPLAY_COUNT - 1;
        } else {
            currentNum =members.size();

        }
        LogUtils.debug("--initBlankItem----mCurrentNum:"+currentNum+"--% 5::::"+(currentNum % 5));
    }

    public boolean isEditMode(){
        return editMode;

    }

    /**
     * Recomputes currentNum with the same cap as initBlankItem, then asks the grid to redraw so
     * getCount and getView use the new count.
     */
    public void  refreshMemberList(){

        if (members.size()>MAX_DISPLAY_COUNT){
            currentNum  = MAX_DISPLAY_COUNT - 1;
        } else {
            currentNum =members.size();

        }
        LogUtils.debug("--refreshMemberList----mCurrentNum:"+currentNum+"--% 5::::"+(currentNum % 5));
        notifyDataSetChanged();

    }

    public void setCreator(boolean creator) {
        this.creator = creator;
        notifyDataSetChanged();
    }


    /**
     * Only stores the flag; delete icons change on the next redraw, for example after
     * refreshMemberList.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;

    }


    /**
     * Counts the member cells plus the add cell, and one more slot for the remove cell. The extra
     * slot is left out only when a non-creator has a member count with remainder 4 modulo 5.
     * Example: a non-creator with 9 members gets 10 cells, and with 7 members gets 9, the last
     * drawn GONE; a creator with 9 members gets 11.
     */
    @Override
    public int getCount() {
        LogUtils.debug("--getCount----% 5:::"+(currentNum % 5));
        if((currentNum % 5 == 4 ) && !creator){//非创建者不显示减号

            LogUtils.debug("--getCount---mIsCreator:::"+creator+"--mCurrentNum:"+currentNum);
            return currentNum+1;
        }else {
            LogUtils.debug("--getCount-else--mIsCreator:::"+creator+"--mCurrentNum:"+currentNum);
            return currentNum+2;
        }

    }

    @Override
    public Object getItem(int position) {
        return members.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GroupMemberHolder holder;
        if(convertView==null){
            convertView=inflater.inflate(R.layout.group_grid_view_item_new, null);
            holder = new GroupMemberHolder((TextView) (convertView.findViewById(R.id.grid_name)),
                    (ImageView) convertView.findViewById(R.id.grid_delete_icon));
            convertView.setTag(holder);

        }else{
            holder = (GroupMemberHolder) convertView.getTag();
        }

        ReportGroupPersonBean member;

        LogUtils.debug(">>>>>>>>>>>position:"+position+">>>mMemberList.size():"+members.size());

        LogUtils.debug(">>>>>>>>>>>mCurrentNum:"+currentNum);

        // Positions inside the members list bind the member's name and background, and the name
        // tag holds getMember(). Later positions are tagged "other" to mark them as non-member
        // cells.
        if (position < members.size()) {
            member = members.get(position);
            holder.name.setTag(member.getMember());
            holder.name.setVisibility(View.VISIBLE);
            holder.name.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_blue_bg_12));
            if(!TextUtils.isEmpty(member.getFname())){
                holder.name.setText(member.getFname());
            } else {
                holder.name.setText("");
            }
        } else {
            holder.name.setTag("other");
        }

        if (position < currentNum) {
            //群成员
            if (creator && isEditMode() && position != 0) {
                // Delete badges appear only for the creator in edit mode, and never on position 0.
                holder.deleteIcon.setVisibility(View.VISIBLE);
            } else {
                holder.deleteIcon.setVisibility(View.INVISIBLE);
            }
            holder.name.setVisibility(View.VISIBLE);

        }else if (position == currentNum ){
            //成员之后 显示加号；

            LogUtils.debug(">>>>>>>>>>>显示加");

            holder.deleteIcon.setVisibility(View.INVISIBLE);
            // The add cell reuses the name view with an add drawable and empty text, which
            // overwrites any member background left by a recycled view.
            holder.name.setBackground(ContextCompat.getDrawable(context, R.drawable.group_member_add));
            holder.name.setText("");
            holder.name.setVisibility(View.VISIBLE);

        }else if (position == currentNum + 1) {
            //加号之后 显示减号；
            holder.deleteIcon.setVisibility(View.INVISIBLE);
            // The remove cell shows only for the creator when there are at least two member cells;
            // otherwise it is collapsed with GONE.
            if(creator && (currentNum>1)){
                LogUtils.debug(">>>>>>>>>>>显示减");
                holder.name.setBackground(ContextCompat.getDrawable(context, R.drawable.group_member_del));
                holder.name.setText("");
                holder.name.setVisibility(View.VISIBLE);

            }else{
                holder.name.setVisibility(View.GONE);
            }
        } else {
            //空白item
            holder.deleteIcon.setVisibility(View.INVISIBLE);
            holder.name.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    /**
     * Caches the name and delete icon views on the cell's tag so recycled views skip findViewById.
     */
    class GroupMemberHolder {
        protected ImageView deleteIcon;
        protected TextView name;

        public GroupMemberHolder(TextView name, ImageView deleteIcon) {
            this.deleteIcon = deleteIcon;
            this.name = name;
        }
    }
}
