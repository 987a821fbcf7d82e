/*
 * Shows official-car requests as RecyclerView rows, each with three text fields taken from the car
 * bean at that position. A tap on a row forwards the view and position to the OnItemActionListener
 * set by setListener. setCars replaces the list by reference, and the item count always follows
 * the current list.
 */
package com.rallaren.oa.adapter.officialcar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.adapter.OnItemActionListener;
import com.rallaren.oa.bean.app.officialcar.OfficialCarListBean;

import java.util.ArrayList;

public class OfficialCarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<OfficialCarListBean.OfficialCarBean> cars;
    private Context context;
    /**
     * Holds the most recently bound position. Each bind overwrites it, so it does not identify a
     * tapped row.
     */
    private int lastPosition;
    private OnItemActionListener listener;

    public OfficialCarAdapter(Context context, ArrayList<OfficialCarListBean.OfficialCarBean> officialCarList) {
        this.context = context;
        this.cars = officialCarList;
    }

    public ArrayList<OfficialCarListBean.OfficialCarBean> getCars() {
        return cars;
    }

    public void setCars(ArrayList<OfficialCarListBean.OfficialCarBean> cars) {
        this.cars = cars;
    }

    /**
     * 设置listener
     */
    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return cars.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Binding order decides this value: scrolling back up stores a smaller position again.
        lastPosition = position;
        OfficialCarViewHolder viewHolder = (OfficialCarViewHolder) holder;
        // The listener must already be set when the user taps, because onItemClick is called on
        // the field directly.
        viewHolder.rootLayout.setOnClickListener(view -> {
            listener.onItemClick(view, position);
        });

        // All three texts are set again on every bind, so a recycled holder never shows the
        // previous row's values.
        viewHolder.driverName.setText(cars.get(position).getSqrname());

        viewHolder.time.setText(cars.get(position).getYcsj());

        viewHolder.address.setText(cars.get(position).getQwdd());

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.official_car_item, parent, false);
        return new OfficialCarViewHolder(view);
    }

    public static class OfficialCarViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout rootLayout;
        public TextView driverName;
        public TextView time;
        public TextView address;

        public OfficialCarViewHolder(View view) {
            super(view);
            // The root id comes from the io.rong.imkit R class, not the app's R. The
            // official_car_item layout must contain a view with that id, or rootLayout stays null
            // and setOnClickListener in onBindViewHolder throws.
            this.rootLayout = view.findViewById(io.rong.imkit.R.id.ll_root);
            this.driverName = view.findViewById(R.id.tv_ycr);
            this.time = view.findViewById(R.id.tv_yc_time);
            this.address = view.findViewById(R.id.tv_yc_address);
        }
    }
}
