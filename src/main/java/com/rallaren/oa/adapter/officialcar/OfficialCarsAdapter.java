/*
 * Builds RecyclerView rows from app_all_item, one per entry in the car list, but binding fills in
 * no text or images. It only wires two tap targets: the whole row goes to onItemClick, and the
 * show/hide label goes to onItemChildClick, both with the row position. The list reference drives
 * the row count and can be swapped with setCarList, which does not notify the adapter. The
 * listener must be set before either target is tapped.
 */
package com.rallaren.oa.adapter.officialcar;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.adapter.ItemClickListener;
import com.rallaren.oa.bean.app.officialcar.OfficialCarListBean;

import java.util.ArrayList;

public class OfficialCarsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private int currentPosition;

    private ArrayList<OfficialCarListBean.OfficialCarBean> carList;

    private ItemClickListener itemClickListener;

    public OfficialCarsAdapter(Context context, ArrayList<OfficialCarListBean.OfficialCarBean> carList) {
        this.context = context;
        this.carList = carList;
    }

    public ArrayList<OfficialCarListBean.OfficialCarBean> getCarList() {
        return carList;
    }

    public void setCarList(ArrayList<OfficialCarListBean.OfficialCarBean> carList) {
        this.carList = carList;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * The holder looks up four child views in app_all_item; the casts require rl_root to be a
     * RelativeLayout and the image IDs to be ImageViews.
     */
    public static class AppHideShowHolder extends RecyclerView.ViewHolder {
        public RelativeLayout layoutRoot;

        public ImageView iconImage;

        public ImageView arrowImage;

        public TextView itemText;

        public TextView showOrHideText;

        public AppHideShowHolder(View view) {
            super(view);
            layoutRoot = (RelativeLayout)view.findViewById(R.id.rl_root);
            iconImage = (ImageView) view.findViewById(R.id.app_item_img);
            arrowImage = (ImageView)view.findViewById(R.id.right_arrow_img);
            itemText = (TextView)view.findViewById(R.id.app_item_text);
            showOrHideText = (TextView)view.findViewById(R.id.tv_app_show_or_hide);
        }
    }

    @Override
    public int getItemCount() {
        // The row count comes only from the list size. A null list throws here.
        return carList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        currentPosition = position;
        final AppHideShowHolder hideShowHolder = (AppHideShowHolder)viewHolder;

        // The row-level tap reports the position captured when this row was last bound.
        hideShowHolder.layoutRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClickListener.onItemClick(view, position);
            }
        });

        // The label becomes clickable by getting its own listener, and touches go to the innermost
        // clickable view first. So tapping the label fires onItemChildClick only, not the row's
        // onItemClick.
        hideShowHolder.showOrHideText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClickListener.onItemChildClick(view, position);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        AppHideShowHolder holder = null;
        // The view is inflated with its parent for layout params but not attached; RecyclerView
        // attaches it.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.app_all_item, viewGroup, false);
        holder = new AppHideShowHolder(view);
        return holder;
    }

}
