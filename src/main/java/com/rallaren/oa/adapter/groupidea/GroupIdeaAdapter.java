/*
 * Shows one group opinion in a RecyclerView that always has a single row, and fills that row from
 * one entry of the ideas list. Callers pick the entry with setMode and setCurPosition before the
 * row is bound. In one particular mode the last idea is shown; in every other mode the idea at
 * curPosition is shown. Binding reads only the ideas list.
 */
package com.rallaren.oa.adapter.groupidea;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.adapter.OnItemActionListener;
import com.rallaren.oa.bean.groupidea.GroupIdeaBean;
import com.rallaren.oa.utils.LogUtils;

import java.util.List;

public class GroupIdeaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Selects which idea onBindViewHolder reads. It starts at 0, so until setMode is called the
     * idea at curPosition is used.
     */
    private int mode = 0;
    /**
     * Index into ideas, used outside the special mode. It must lie in 0..ideas.size()-1, or the
     * get in onBindViewHolder throws IndexOutOfBoundsException.
     */
    private int curPosition = 0;
    private boolean expanded;
    private boolean editable;
    private OnItemActionListener listener;
    Context context;
    List<GroupIdeaBean> ideas;
    List<GroupIdeaBean> otherIdeas;

    public GroupIdeaAdapter(Context context, List<GroupIdeaBean> ideas, List<GroupIdeaBean> otherIdeas) {
        this.context = context;
        this.ideas = ideas;
        this.otherIdeas = otherIdeas;
    }

    public int getCurPosition2() {
        return curPosition;
    }

    public int getMode() {
        return mode;
    }

    public void setCurPosition(int position) {
        this.curPosition = position;
    }

    @Override
    public int getItemCount() {

        // Reports exactly one row whatever the list sizes are, so moving curPosition changes the
        // content of that one row rather than the row count.
        return 1;
    }



    /**
     * 设置listener
     */
    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns a GroupIdeaViewHolder.
        GroupIdeaViewHolder viewHolder = (GroupIdeaViewHolder) holder;
        // 该模式下显示最后一条意见
        if (getMode() == 185291631) {
            // Reads the last idea: with 3 ideas, size()-1 gives index 2. The ideas list must be
            // non-empty here, because an empty list gives index -1 and get throws.
            viewHolder.contentText.setText(ideas.get(ideas.size() - 1).getDescription());
        } else {
            viewHolder.contentText.setText(ideas.get(getCurPosition2()).getDescription());
        }
        LogUtils.debugWithTag("MainActivity","--getCurPosition()---" + getCurPosition2());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passes the parent with attachToRoot false, so the parent's layout params apply and
        // RecyclerView attaches the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.group_idea_item, parent, false);
        GroupIdeaViewHolder viewHolder = new GroupIdeaViewHolder(view);
        return viewHolder;
    }

    public class GroupIdeaViewHolder extends RecyclerView.ViewHolder {
        TextView contentText;

        public GroupIdeaViewHolder(View itemView) {
            super(itemView);

            // The text view is looked up once per holder, so binding only has to set the text.
            contentText = itemView.findViewById(R.id.gi_content);
        }
    }
}
