/*
 * Lists AppHideShowBean entries in a RecyclerView, each row showing an icon and title resolved
 * through FileUtils2 from the bean's ids. Four particular app ids also get an arrow, and each row
 * has a toggle button styled by the bean's hide flag. Row taps and toggle taps go to the
 * OnItemActionListener with the bound position. The adapter never changes the flag itself, so the
 * caller must update the bean and refresh the row before the toggle's look changes.
 */
package com.rallaren.oa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.bean.app.AppHideShowBean;
import com.rallaren.oa.utils.FileUtils2;

import java.util.ArrayList;

public class AppHideShowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<AppHideShowBean> apps;

    /**
     * Both click handlers call this without a null check, so set it before the list can be
     * touched.
     */
    private OnItemActionListener listener;

    private Context context;

    private int position;

    public AppHideShowAdapter(Context context, ArrayList<AppHideShowBean> apps) {
        this.context = context;
        this.apps = apps;
    }

    public ArrayList<AppHideShowBean> getApps() {
        return apps;
    }

    /**
     * Replaces the reference without notifying; the caller must trigger the redraw.
     */
    public void setApps(ArrayList<AppHideShowBean> apps) {
        this.apps = apps;
    }


    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Always the default type, so every row uses the same layout.
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        this.position = position;
        AppHideShowViewHolder holder = (AppHideShowViewHolder) viewHolder;
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(v, position);
            }
        });
        // The toggle reports through onItemButtonClick; no long-click handler is installed in this
        // adapter.
        holder.toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemButtonClick(v, position);
            }
        });

        // Icon and title come from ids held in the bean, turned into a drawable and a string by
        // FileUtils2.
        holder.icon.setBackgroundResource(FileUtils2.getIconResId(context, apps.get(position).getIconId()));
        holder.title.setText(FileUtils2.getTitleString(context, apps.get(position).getTitleId()));

        // The arrow shows only for yy_kqgl, yy_ygfw, yy_qywh and yy_gzq. INVISIBLE rather than
        // GONE keeps the arrow's space in the layout for other rows.
        if (apps.get(position).getIdStr().equals("yy_kqgl") || apps.get(position).getIdStr().equals("yy_ygfw") ||
                apps.get(position).getIdStr().equals("yy_qywh") || apps.get(position).getIdStr().equals("yy_gzq")) {
            holder.arrow.setVisibility(View.VISIBLE);
        } else {
            holder.arrow.setVisibility(View.INVISIBLE);
        }

        // The flag is a String. "0" gives the add label in blue on the unchecked background, and
        // any other value gives the hidden label in white on the checked background; a null flag
        // throws. Both branches set text, color and background, so a recycled row never keeps the
        // previous row's style.
        if (apps.get(position).isHideFlag().equals("0")) {
            holder.toggleButton.setText(R.string.add_btn);
            holder.toggleButton.setTextColor(context.getResources().getColor(cn.rongcloud.rce.kit.R.color.blue));
            holder.toggleButton.setBackgroundResource(R.drawable.bg_blue_select_uncheck);
        } else {
            holder.toggleButton.setText(R.string.hidden_btn);
            holder.toggleButton.setTextColor(context.getResources().getColor(cn.rongcloud.rce.kit.R.color.white));
            holder.toggleButton.setBackgroundResource(R.drawable.bg_blue_select_check);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated against the parent without attaching, so the parent's layout params apply and
        // RecyclerView attaches the view.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.app_all_item, parent, false);
        return new AppHideShowViewHolder(view);
    }

    public static class AppHideShowViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout root;
        public ImageView icon;
        public ImageView arrow;
        public TextView title;
        public TextView toggleButton;

        public AppHideShowViewHolder(View rootView) {
            super(rootView);
            root = (RelativeLayout) rootView.findViewById(R.id.rl_root);
            icon = (ImageView) rootView.findViewById(R.id.app_item_img);
            arrow = (ImageView) rootView.findViewById(R.id.right_arrow_img);
            title = (TextView) rootView.findViewById(R.id.app_item_text);
            toggleButton = (TextView) rootView.findViewById(R.id.tv_app_show_or_hide);
        }
    }
}
