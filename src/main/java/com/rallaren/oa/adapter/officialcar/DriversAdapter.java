/*
 * Binds a list of driver beans to RecyclerView rows inflated from official_driver_item, filling in
 * name, plate, vehicle type, unit price and phone, and passing row taps to an ItemClickListener.
 * The list reference is read on every count and bind, and setDriverList swaps it without
 * notifying, so the caller must notify the adapter after replacing it. The constructor's context
 * is needed during binding to read the trip_unit string, and the listener must be set before the
 * first tap.
 */
package com.rallaren.oa.adapter.officialcar;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.adapter.ItemClickListener;
import com.rallaren.oa.bean.app.officialcar.OfficialDriverListBean;

import java.util.ArrayList;

public class DriversAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private int currentPosition;

    private ArrayList<OfficialDriverListBean.OfficialDriverBean> driverList;

    private ItemClickListener itemClickListener;

    public DriversAdapter(Context context, ArrayList<OfficialDriverListBean.OfficialDriverBean> driverList) {
        this.context = context;
        this.driverList = driverList;
    }

    public ArrayList<OfficialDriverListBean.OfficialDriverBean> getDriverList() {
        return driverList;
    }

    public void setDriverList(ArrayList<OfficialDriverListBean.OfficialDriverBean> driverList) {
        this.driverList = driverList;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public static class DriversHolder extends RecyclerView.ViewHolder {
        public RelativeLayout layoutRoot;

        public TextView nameText;

        public TextView carNumText;

        public TextView carTypeText;

        public TextView unitMoneyText;

        public TextView telText;

        public DriversHolder(View view) {
            super(view);
            // The cast requires rl_root in official_driver_item to be a RelativeLayout.
            layoutRoot = (RelativeLayout)view.findViewById(R.id.rl_root);
            nameText = (TextView) view.findViewById(R.id.tv_head_name);
            carNumText = (TextView)view.findViewById(R.id.tv_car_num);
            carTypeText = (TextView)view.findViewById(R.id.tv_car_type);
            unitMoneyText = (TextView)view.findViewById(R.id.tv_unit_money);
            telText = (TextView)view.findViewById(R.id.tv_tel);
        }
    }

    @Override
    public int getItemCount() {
        // An empty list gives no rows. A null list makes this throw.
        return driverList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        currentPosition = position;
        final DriversHolder driversHolder = (DriversHolder)viewHolder;

        // The captured bind-time position is what gets reported on a tap, and a fresh listener
        // replaces the old one on each bind.
        driversHolder.layoutRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClickListener.onItemClick(view, position);
            }
        });

        driversHolder.nameText.setText(driverList.get(position).getSjname());
        driversHolder.carNumText.setText(driverList.get(position).getCheph());
        driversHolder.carTypeText.setText(driverList.get(position).getChexing());
        // The price text is the lcdj value followed by the trip_unit resource string. For example,
        // if getLcdj returns "3.5", the row shows "3.5" and then the unit text. This uses the
        // constructor's context, which therefore must not be null.
        driversHolder.unitMoneyText.setText(driverList.get(position).getLcdj() + context.getString(R.string.trip_unit));
        driversHolder.telText.setText(driverList.get(position).getFtel());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        DriversHolder holder = null;
        // attachToRoot is false: the parent only supplies layout params, and RecyclerView adds the
        // view itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.official_driver_item, viewGroup, false);
        holder = new DriversHolder(view);
        return holder;
    }

}
