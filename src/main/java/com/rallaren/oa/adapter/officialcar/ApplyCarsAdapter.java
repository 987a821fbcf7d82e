/*
 * Binds a list of official car beans to RecyclerView rows inflated from official_car_item, showing
 * each row's applicant name, time and address and passing row taps to an ItemClickListener. The
 * adapter reads directly from the list reference it holds, so getItemCount and onBindViewHolder
 * see any later changes to that list. setCarList only swaps the reference, so the caller must
 * notify the adapter afterwards. The listener must be set before any row is tapped, because
 * onClick calls it without checking for null.
 */
package com.rallaren.oa.adapter.officialcar;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.adapter.ItemClickListener;
import com.rallaren.oa.bean.app.officialcar.OfficialCarListBean;

import java.util.ArrayList;

public class ApplyCarsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private int currentPosition;

    private ArrayList<OfficialCarListBean.OfficialCarBean> carList;

    private ItemClickListener itemClickListener;

    public ApplyCarsAdapter(Context context, ArrayList<OfficialCarListBean.OfficialCarBean> carList) {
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

    public static class CarsHolder extends RecyclerView.ViewHolder {
        public LinearLayout layoutRoot;

        public TextView nameText;

        public TextView timeText;

        public TextView addressText;

        public CarsHolder(View view) {
            super(view);
            // The root is cast to LinearLayout, so ll_root in the item layout must be a
            // LinearLayout, or building the holder throws a ClassCastException.
            layoutRoot = (LinearLayout)view.findViewById(R.id.ll_root);
            nameText = (TextView) view.findViewById(R.id.tv_ycr);
            timeText = (TextView)view.findViewById(R.id.tv_yc_time);
            addressText = (TextView)view.findViewById(R.id.tv_yc_address);
        }
    }

    @Override
    public int getItemCount() {
        // An empty list shows no rows. A null list throws here, so the constructor must receive a
        // list.
        return carList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        currentPosition = position;
        final CarsHolder carsHolder = (CarsHolder)viewHolder;

        // A new listener is attached on every bind. It captures the position at bind time, so a
        // row that moves without being rebound reports its old position.
        carsHolder.layoutRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClickListener.onItemClick(view, position);
            }
        });

        carsHolder.nameText.setText(carList.get(position).getSqrname());
        carsHolder.timeText.setText(carList.get(position).getYcsj());
        carsHolder.addressText.setText(carList.get(position).getQwdd());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        CarsHolder holder = null;
        // attachToRoot is false because RecyclerView attaches item views itself. The parent is
        // still passed so the item root gets its layout params.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.official_car_item, viewGroup, false);
        holder = new CarsHolder(view);
        return holder;
    }

}
