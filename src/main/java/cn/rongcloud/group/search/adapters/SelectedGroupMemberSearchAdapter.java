/*
 * Shows each selected staff search result as a row with a portrait, a name and a delete button,
 * and reports delete taps by staff id. The owner supplies the list through setData and the
 * listener through setOnGroupMemberItemDeleteClick. onCreateViewHolder inflates every row from one
 * shared layout, and onBindViewHolder passes the entry at each position to the holder's update.
 * The list is stored as given, not copied, so the owner must call notifyDataSetChanged after
 * changing or replacing it.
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
import cn.rongcloud.rce.lib.model.SearchStaffInfo;

import java.util.List;

public class SelectedGroupMemberSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Rows to show. This is null until setData is called, and getItemCount reads its size, so
     * setData must run before the list first lays out.
     */
    private List<SearchStaffInfo>  mGroupMemberInfos;

    /**
     * Receives getId() of the tapped row's entry. It must be set before any delete tap, because
     * the click handler calls it without a null check.
     */
    private OnGroupMemberItemDeleteClickListener onGroupMemberItemDeleteClick;
    private GroupInfo groupInfo;

    public SelectedGroupMemberSearchAdapter(Context context) {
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

    public void setData(List<SearchStaffInfo> groupMemberInfos){
        this.mGroupMemberInfos = groupMemberInfos;
    }

    public void setGroupInfo(GroupInfo groupInfo) {
        this.groupInfo = groupInfo;
    }

    public void setOnGroupMemberItemDeleteClick(OnGroupMemberItemDeleteClickListener onGroupMemberItemDeleteClick) {
        this.onGroupMemberItemDeleteClick = onGroupMemberItemDeleteClick;
    }

    @Override
    public SelectedContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.rce_search_group_selected_item, parent, false);
        return new SelectedContactViewHolder(view);
    }
    /**
     * Holds one row's views. The delete handler is attached once, when the holder is made, and it
     * finds its entry from the current adapter position rather than from the bound item, so
     * recycled holders keep working.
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
                    // Reads the adapter position at click time; it is -1 if the row is being laid
                    // out, and then the click is ignored.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    SearchStaffInfo info = mGroupMemberInfos.get(position);
                    onGroupMemberItemDeleteClick.onGroupMemberItemDeleteClick(info.getId());
                }
            });
        }
        /**
         * A non-empty portrait URL is parsed and loaded. An empty or missing URL falls back to
         * loading by id, with the default portrait drawable passed in. When info is null, only the
         * visibility and the tag are set.
         */
        public void update(SearchStaffInfo info) {
            titleTextView.setVisibility(View.VISIBLE);
            portraitImageView.setVisibility(View.VISIBLE);
            deleteImageView.setTag(info);
            if (info != null) {
                String url = info.getPortraitUrl();
                if (TextUtils.isEmpty(url)) {
                    RceGlideManager.getInstance().loadPortrait(info.getId(),portraitImageView,R.drawable.rc_default_portrait);
                } else {
                    RceGlideManager.getInstance().loadPortrait(Uri.parse(url), portraitImageView);
                }
                titleTextView.setText(info.getName());
            }
        }
    }

}
