/*
 * Drives a RecyclerView of app tiles from AppBean entries, each showing an icon resolved through
 * FileUtils2, a title and a badge TextView. The badge serves as either a remove marker or an
 * unread-count bubble. Row clicks, long clicks and badge clicks are forwarded with the bound
 * position to the OnItemActionListener given to setListener, which has to be set before the user
 * touches a tile. The badge shows the remove drawable for selected tiles other than "more", a red
 * count for three specific app ids, and is hidden otherwise.
 */
package com.rallaren.oa.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.bean.app.AppBean;
import com.rallaren.oa.utils.FileUtils2;

import java.util.ArrayList;

public class AppAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<AppBean> apps;

    /**
     * All three click handlers call this without a null check.
     */
    private OnItemActionListener listener;

    private Context context;

    private int position;

    private boolean editMode;

    /**
     * When true, titles are forced white on bind; when false the layout's own text color applies.
     */
    private boolean whiteText;


    public AppAdapter(Context context, ArrayList<AppBean> apps, boolean whiteText) {
        this.context = context;
        this.apps = apps;
        this.whiteText = whiteText;
    }

    public ArrayList<AppBean> getApps() {
        return apps;
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Only swaps the reference; the caller must notify the adapter for the RecyclerView to redraw.
     */
    public void setApps(ArrayList<AppBean> apps) {
        this.apps = apps;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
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
        // The default implementation returns 0 for every position, so all tiles share one view
        // type and one layout.
        return super.getItemViewType(position);
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        this.position = position;
        AppViewHolder holder = (AppViewHolder) viewHolder;
        // Each bind installs fresh listeners that capture this bind's position, replacing those
        // from the holder's previous use.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(v, position);
            }
        });
        holder.root.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.onItemLongClick(v, position);
                // Returning false leaves the long press unconsumed, so the view may still deliver
                // a normal click on release, and the listener can receive onItemLongClick followed
                // by onItemClick.
                return false;
            }
        });
        holder.deleteBadge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemButtonClick(v, position);
            }
        });
        holder.icon.setBackgroundResource(FileUtils2.getIconResId(context,apps.get(position).getAppIcon()));
        if(whiteText){
            holder.titleText.setTextColor(Color.WHITE);
        }

        holder.titleText.setText(apps.get(position).getAppName());

        // A selected tile shows the remove drawable with empty text, except the "more" entry,
        // which falls through to the count logic. getYyid must not return null here.
        if(apps.get(position).isSelect()&&!apps.get(position).getYyid().equals("more")){
            holder.deleteBadge.setVisibility(View.VISIBLE);
            holder.deleteBadge.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_remove));
            holder.deleteBadge.setText("");
        }else {
            String num=apps.get(position).getMessageNum();
            String yyid = apps.get(position).getYyid();
            // Only these three app ids ever display a count; every other id hides the badge.
            if(yyid.equals("yy_jdgzl")||yyid.equals("yy_khfk")||yyid.equals("yy_gcxmsp")){
                if(!TextUtils.isEmpty(num)){
                    // messageNum must be digits when not empty, since Integer.parseInt throws
                    // NumberFormatException on other text.
                    int res=Integer.parseInt(num);
                    // The two tests reduce to res > 0, so zero or a negative count hides the
                    // badge.
                    if(res!=0&&res>0){
                        holder.deleteBadge.setBackground(ContextCompat.getDrawable(context, R.drawable.circle_red));
                        // Counts above 99 are capped. For example, 150 shows "99+" at 8sp, and 42
                        // shows "42" at 10sp; the smaller size fits the wider label.
                        if(res>99){
                            holder.deleteBadge.setText("99+");
                            holder.deleteBadge.setVisibility(View.VISIBLE);
                            holder.deleteBadge.setTextSize(TypedValue.COMPLEX_UNIT_SP,8);

                        }else if(res>0&&res<=99){
                            holder.deleteBadge.setText(res+"");
                            holder.deleteBadge.setVisibility(View.VISIBLE);
                            holder.deleteBadge.setTextSize(TypedValue.COMPLEX_UNIT_SP,10);
                        }
                    }else {
                        holder.deleteBadge.setVisibility(View.GONE);
                    }
                }else {
                    holder.deleteBadge.setVisibility(View.GONE);
                }
            }else {
                holder.deleteBadge.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflating against the parent without attaching gives the item the parent's layout params
        // and leaves attaching to RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.app_hide_show_item, parent, false);
        return new AppViewHolder(view);
    }

    /**
     * Looks up the four child views once per inflated item, so binds reuse them without further
     * findViewById calls.
     */
    public static class AppViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout root;
        public ImageView icon;

        public TextView deleteBadge;

        public TextView titleText;

        public AppViewHolder(View rootView) {
            super(rootView);
            root = (RelativeLayout) rootView.findViewById(R.id.rl_root);
            icon = (ImageView) rootView.findViewById(R.id.app_item_img);
            deleteBadge = (TextView) rootView.findViewById(R.id.app_item_del);
            titleText = (TextView) rootView.findViewById(R.id.app_item_text);
        }
    }
}
