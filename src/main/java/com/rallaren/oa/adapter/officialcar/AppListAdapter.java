/*
 * Lists official-car entries in a RecyclerView and adds two click targets per row: the whole row
 * and the show/hide label. Both forward the bound position to an OnItemActionListener through
 * different callbacks. The row count follows the apps list, which setApps replaces by reference
 * without notifying RecyclerView, so callers must notify it after a swap. Binding attaches click
 * handlers only and fills no text or image.
 */
package com.rallaren.oa.adapter.officialcar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.adapter.OnItemActionListener;
import com.rallaren.oa.bean.app.officialcar.OfficialCarListBean;

import java.util.ArrayList;

public class AppListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<OfficialCarListBean.OfficialCarBean> apps;
    private Context context;
    private OnItemActionListener listener;
    /**
     * Position of the row bound most recently. Each bind overwrites it, so it follows binding
     * order, not the row the user tapped.
     */
    private int position;

    public AppListAdapter(Context context, ArrayList<OfficialCarListBean.OfficialCarBean> dataSet) {
        this.context = context;
        apps = dataSet;
    }

    public ArrayList<OfficialCarListBean.OfficialCarBean> getApps() {
        return apps;
    }

    public void setApps(ArrayList<OfficialCarListBean.OfficialCarBean> rootNodeBeans) {
        apps = rootNodeBeans;
    }

    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // apps must be non-null, because the count is read straight from it after the constructor
        // or setApps.
        return apps.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Defers to the default, which gives every row the same view type, so one AppViewHolder
        // layout serves all rows.
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        this.position = position;

        AppViewHolder viewHolder = (AppViewHolder) holder;
        // The lambda captures the position at bind time. setListener must be called before the
        // first tap, because a null listener throws here.
        viewHolder.rootLayout.setOnClickListener(view -> {
            listener.onItemClick(view, position);
        });

        // A separate callback lets the listener tell a tap on the show/hide label from a tap on
        // the rest of the row, even though both get the same position.
        viewHolder.showOrHide.setOnClickListener(view -> {
            listener.onItemButtonClick(view, position);
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent's context rather than the stored one, attaching to the parent
        // only for layout params.
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.app_all_item, parent, false);
        return new AppViewHolder(view);
    }

    /**
     * Static, so a holder keeps no reference to the adapter. Its public fields are resolved once
     * per inflated item view.
     */
    public static class AppViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout rootLayout;
        public ImageView icon;
        public ImageView arrow;
        public TextView title;
        public TextView showOrHide;

        public AppViewHolder(View view) {
            super(view);
            this.rootLayout = view.findViewById(R.id.rl_root);
            this.icon = view.findViewById(R.id.app_item_img);
            this.arrow = view.findViewById(R.id.right_arrow_img);
            this.title = view.findViewById(R.id.app_item_text);
            this.showOrHide = view.findViewById(R.id.tv_app_show_or_hide);
        }
    }
}
