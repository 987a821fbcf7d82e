/*
 * Drives the footer row under a paged result list. The tip shows only when the shared result list
 * holds more than nine items. While more pages remain it shows the loading text; otherwise it
 * shows the end text and hides it half a second later, then sets the flag that isFadeTips reports.
 */
package cn.rongcloud.searchx.viewHolder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.contact.R;
import cn.rongcloud.rce.lib.TaskManager;

import java.util.List;

public class FootViewHolder extends RecyclerView.ViewHolder{

    private static final int VISIBLE_EACH_PAGE_COUNT = 9;
    private List results;
    private TextView tips;
    private boolean fadeTips = false;

    public FootViewHolder(View itemView, List results) {
        super(itemView);
        // Keeps the caller's list itself, so the size check in update sees items added after
        // construction.
        this.results = results;
        tips = itemView.findViewById(R.id.tips);
    }

    public boolean isFadeTips() {
        return fadeTips;
    }

    public void update(boolean hasMore) {
        if (results != null && results.size() != 0 && results.size() > VISIBLE_EACH_PAGE_COUNT) {
            tips.setVisibility(View.VISIBLE);
        } else {
            tips.setVisibility(View.GONE);
        }

        if (hasMore) {
            // The flag is cleared again whenever another page is expected.
            fadeTips = false;
            tips.setText("正在加载更多...");
        } else {
            tips.setText("没有更多数据了");
            TaskManager.getInstance().getUiHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    tips.setVisibility(View.GONE);
                    fadeTips = true;
                }
            }, 500);
        }
    }
}
