/*
 * Shows official drivers as RecyclerView rows with name, plate, car type, per-trip price and
 * phone, all read from the driver bean at that position. A tap on a row forwards the view and
 * position to the OnItemActionListener. The driver list is swapped by reference through
 * setDrivers, and the row count follows it. The stored context is used to append a localized unit
 * to the price.
 */
package com.rallaren.oa.adapter.officialcar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.adapter.OnItemActionListener;
import com.rallaren.oa.bean.app.officialcar.OfficialDriverListBean;

import java.util.ArrayList;

public class OfficialDriverAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<OfficialDriverListBean.OfficialDriverBean> drivers;
    private Context context;
    /**
     * Last bound position, overwritten on each bind in binding order.
     */
    private int lastPosition;
    private OnItemActionListener listener;

    public OfficialDriverAdapter(Context context, ArrayList<OfficialDriverListBean.OfficialDriverBean> officialDriverList) {
        this.context = context;
        drivers = officialDriverList;
    }

    public ArrayList<OfficialDriverListBean.OfficialDriverBean> getDrivers() {
        return drivers;
    }

    public void setDrivers(ArrayList<OfficialDriverListBean.OfficialDriverBean> drivers) {
        this.drivers = drivers;
    }

    /**
     * 设置listener
     */
    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return drivers.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Records the position before the cast and the text setup, so the value is set even if a
        // later line throws.
        lastPosition = position;
        OfficialDriverViewHolder viewHolder = (OfficialDriverViewHolder) holder;
        // setListener must be called before rows can be tapped, because the lambda calls the
        // listener field directly.
        viewHolder.rootLayout.setOnClickListener(view -> {
            listener.onItemClick(view, position);
        });

        // Each text is reassigned on every bind, so recycled holders do not keep stale driver
        // data.
        viewHolder.headName.setText(drivers.get(position).getSjname());

        viewHolder.carNum.setText(drivers.get(position).getCheph());

        viewHolder.carType.setText(drivers.get(position).getChexing());

        // Builds the price label by string concatenation: a value "2.5" and a trip_unit string U
        // give "2.5U". Non-string values are turned to text by Java concatenation.
        viewHolder.unitMoney.setText(drivers.get(position).getLcdj() + context.getString(R.string.trip_unit));

        // The phone number is shown as plain text. No dial action is attached to it here.
        viewHolder.tel.setText(drivers.get(position).getFtel());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.official_driver_item, parent, false);
        return new OfficialDriverViewHolder(view);
    }

    public static class OfficialDriverViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rootLayout;
        public TextView headName;
        public TextView carNum;
        public TextView carType;
        public TextView unitMoney;
        public TextView tel;

        public OfficialDriverViewHolder(View view) {
            super(view);

            // Ids are resolved once per inflated view, and the holder fields are reused on every
            // later bind.
            this.rootLayout = view.findViewById(R.id.rl_root);
            this.headName = view.findViewById(R.id.tv_head_name);
            this.carNum = view.findViewById(R.id.tv_car_num);
            this.carType = view.findViewById(R.id.tv_car_type);
            this.unitMoney = view.findViewById(R.id.tv_unit_money);
            this.tel = view.findViewById(R.id.tv_tel);
        }
    }
}
