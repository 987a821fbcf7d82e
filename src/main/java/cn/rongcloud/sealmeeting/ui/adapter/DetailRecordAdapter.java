/*
 * Lists recording files as numbered entries in a RecyclerView and forwards taps to an
 * OnClickRecordItem listener. onBindViewHolder labels each row with a resource string plus its
 * 1-based number. It sends a click on the URL view to onClick and a long press on the title view
 * to onLongClick, each with that row's URL, and hides the separator view on the first row.
 */
package cn.rongcloud.sealmeeting.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.sealmeetingkit.R;

import java.util.List;

/**
 * @类描述 录制文件列表的适配器
 */
public class DetailRecordAdapter extends RecyclerView.Adapter<DetailRecordAdapter.ViewHolder> {

    private Context context;
    private List<String> recordFileUrls;

    public DetailRecordAdapter(Context context, List<String> recordFileUrls) {
        this.context = context;
        this.recordFileUrls = recordFileUrls;
    }

    @Override
    public int getItemCount() {
        return recordFileUrls == null ? 0 : recordFileUrls.size();
    }

    /**
     * Optional; while it is null, taps and long presses do nothing.
     */
    private OnClickRecordItem onClickRecordItem;

    public void setOnClickRecordItem(OnClickRecordItem onClickRecordItem) {
        this.onClickRecordItem = onClickRecordItem;
    }

    public interface OnClickRecordItem {
        void onClick(String url);
        void onLongClick(String url);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Label is the resource string followed by position+1, so the first file shows that string
        // with 1.
        holder.videoUrl.setText(context.getResources().getString(R.string.dialog_record) +(position + 1));
        holder.videoUrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickRecordItem != null) {
                    // position is captured when the row is bound, and the URL is read at that
                    // index when the click happens.
                    onClickRecordItem.onClick(recordFileUrls.get(position).toString());
                }
            }
        });
        holder.title.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onClickRecordItem != null) {
                    onClickRecordItem.onLongClick(recordFileUrls.get(position).toString());
                }
                // The long press is reported as not consumed.
                return false;
            }
        });
        // Hiding the first row's separator leaves dividers only between entries.
        if (position == 0) {
            holder.view.setVisibility(View.GONE);
        } else {
            holder.view.setVisibility(View.VISIBLE);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_meeting_detail_record, parent, false);

        return new ViewHolder(view);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView videoUrl;
        private final TextView title;
        private final View view;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            videoUrl = itemView.findViewById(R.id.detail_item_meeting_video_url);
            title = itemView.findViewById(R.id.detail_item_meeting_video_title);
            view = itemView.findViewById(R.id.detail_item_view);
        }

    }
}
