/*
 * Shows each selected group member as a row with a portrait, a name and a delete button, and
 * reports delete taps by member id. The owner passes in the list through setData and the delete
 * listener through its setter. onCreateViewHolder inflates every row from one layout, and
 * onBindViewHolder hands the member at that position to the holder's update. The list is stored as
 * given, not copied, so the owner changes or replaces it and then calls notifyDataSetChanged to
 * redraw.
 */
package cn.rongcloud.group.search.adapters;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.contact.R;
import cn.rongcloud.group.search.interfaces.OnGroupMemberItemDeleteClickListener;
import cn.rongcloud.rce.lib.glide.RceGlideManager;
import cn.rongcloud.rce.lib.model.GroupInfo;
import cn.rongcloud.rce.lib.model.GroupMemberInfo;

import java.util.List;

public class SelectedGroupMemberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Rows to show. This is null until setData is called, and getItemCount reads its size, so
     * setData must run before the list first lays out.
     */
    private List<GroupMemberInfo> mGroupMemberInfos;

    /**
     * Receives the member id of the row whose delete button is tapped. It must be set before any
     * tap, because the click handler calls it without a null check.
     */
    private OnGroupMemberItemDeleteClickListener onGroupMemberItemDeleteClick;
    private GroupInfo groupInfo;

    public SelectedGroupMemberAdapter(Context context) {
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return mGroupMemberInfos.size();
    }

    /**
     * The cast holds because onCreateViewHolder only ever makes SelectedContactViewHolder rows.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((SelectedContactViewHolder)holder).update(mGroupMemberInfos.get(position));
    }

    public void setData(List<GroupMemberInfo> groupMemberInfos){
        this.mGroupMemberInfos = groupMemberInfos;
    }

    public void setGroupInfo(GroupInfo groupInfo) {
        this.groupInfo = groupInfo;
    }

    public void setOnGroupMemberItemDeleteClickListener(OnGroupMemberItemDeleteClickListener onGroupMemberItemDeleteClick) {
        this.onGroupMemberItemDeleteClick = onGroupMemberItemDeleteClick;
    }

    @Override
    public SelectedContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.rce_search_group_selected_item, parent, false);
        return new SelectedContactViewHolder(view);
    }
    /**
     * Holds the views of one row. The delete click handler is attached once, when the holder is
     * made, and it finds its member from the current adapter position, so a recycled holder needs
     * no new listener.
     */
    private class SelectedContactViewHolder extends RecyclerView.ViewHolder {
        private ImageView portraitImageView;
        private TextView titleTextView;
        private TextView detailTextView;
        private ImageView deleteImageView;

        public SelectedContactViewHolder(View itemView) {
            super(itemView);
            portraitImageView = (ImageView) itemView.findViewById(R.id.rce_portrait);
            titleTextView =(TextView) itemView.findViewById(R.id.rce_title);
            detailTextView = (TextView) itemView.findViewById(R.id.rce_detail);
            deleteImageView =(ImageView) itemView.findViewById(R.id.rce_delete);
            deleteImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than at bind time, so after rows
                    // move the click still maps to the current item. During a layout pass it can
                    // be NO_POSITION (-1), and then the click is ignored.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    GroupMemberInfo info = mGroupMemberInfos.get(position);
                    onGroupMemberItemDeleteClick.onGroupMemberItemDeleteClick(info.getMemberId());
                }
            });
        }
        /**
         * If the member's portrait URL is non-empty, the portrait is loaded from that URL.
         * Otherwise it is loaded by member id, with the default portrait drawable passed in. When
         * info is null, only the visibility and the tag are set.
         */
        public void update(GroupMemberInfo info) {
            titleTextView.setVisibility(View.VISIBLE);
            portraitImageView.setVisibility(View.VISIBLE);
            deleteImageView.setTag(info);
            if (info != null) {
                String url = info.getPortraitUrl();
                if (TextUtils.isEmpty(url)) {
                    RceGlideManager.getInstance().loadPortrait(info.getMemberId(),portraitImageView,R.drawable.rc_default_portrait);
                } else {
                    RceGlideManager.getInstance().loadPortrait(Uri.parse(url), portraitImageView);
                }
                titleTextView.setText(info.getName());
            }
        }
    }

}
