/*
 * Shows room fee transaction records, with operator, optional balance, amount, fee type, category,
 * order number and times. The fee type decides how one shared field is shown: for "交费" rows it is
 * the note below a pay-method line, and for "扣费" rows it fills the pay-type slot as the fee period
 * while the note row is hidden.
 */
package com.rallaren.oa.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.bean.app.room.TransactionRecordListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 交易记录Adapter
 */
public class TransactionRecordAdapter extends BaseAdapter {

    /**
     * The constructor swaps in the caller's list, which getCount and getView then read directly.
     */
    private List<TransactionRecordListBean.TransactionRecordBean> records = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;

    public TransactionRecordAdapter(Context context, List<TransactionRecordListBean.TransactionRecordBean> records) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.records = records;
    }


    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int i) {
        return records.get(i);
    }

    class TransactionRecordHolder {
        TextView nameView;
        TextView balanceView;
        TextView amountView;
        TextView typeView;
        TextView classView;
        TextView payTypeView;
        TextView orderNumView;
        TextView tradingTimeView;
        TextView payTimeView;
        TextView otherHintView;
        TextView noteView;
        /**
         * The note text and its enclosing layout are held separately, so the whole note row can be
         * hidden for deductions.
         */
        LinearLayout noteLayout;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        TransactionRecordAdapter.TransactionRecordHolder holder = new TransactionRecordAdapter.TransactionRecordHolder();
        TransactionRecordListBean.TransactionRecordBean data = records.get(i);
        if (null == view) {
            view = inflater.inflate(R.layout.item_list_roomdeal, null);
            holder.nameView = (TextView) view.findViewById(R.id.name_show);
            holder.balanceView = (TextView) view.findViewById(R.id.yue_show);
            holder.amountView = (TextView) view.findViewById(R.id.pay_sum_show);
            holder.typeView = (TextView) view.findViewById(R.id.type_show);
            holder.classView = (TextView) view.findViewById(R.id.class_show);
            holder.payTypeView = (TextView) view.findViewById(R.id.pay_type_show);
            holder.orderNumView = (TextView) view.findViewById(R.id.order_num_show);
            holder.tradingTimeView = (TextView) view.findViewById(R.id.trading_time_show);
            holder.payTimeView = (TextView) view.findViewById(R.id.pay_time_show);
            holder.otherHintView = (TextView) view.findViewById(R.id.tv_other_hint);
            holder.noteView = (TextView) view.findViewById(R.id.note_show);
            holder.noteLayout = (LinearLayout) view.findViewById(R.id.note_ll);
            view.setTag(holder);
        } else {
            holder = (TransactionRecordAdapter.TransactionRecordHolder) view.getTag();
        }

        holder.nameView.setText(data.getCzr());

        String balance = data.getBalance();
        // An empty or null balance hides the balance view. It is shown again explicitly for
        // non-empty values because a recycled row may have hidden it.
        if (TextUtils.isEmpty(balance)) {
            holder.balanceView.setVisibility(View.GONE);
        } else {
            holder.balanceView.setVisibility(View.VISIBLE);
            // The empty string adds nothing, so a balance "12.50" is shown as "余额¥12.50".
            holder.balanceView.setText("余额"+""+"¥" + balance);
        }

        // The amount gets the ¥ prefix with no check for empty, unlike the balance.
        holder.amountView.setText("¥" + data.getAmount());

        String jflx = data.getJflx();
        holder.typeView.setText(jflx);

        // The value is used for two things, depending on the fee type: the note for payments or
        // the fee period for deductions.
        String jyzqorbz = data.getJyzqorbz();

        // jflx must be non-null, or equals throws. A payment sets its hint, shows getJffs as the
        // pay method and restores the note row. A deduction hides the note row and puts the period
        // in the pay-type view. Any other value changes none of these four views.
        if(jflx.equals("交费")){
            holder.otherHintView.setText("交费方式:");
            holder.payTypeView.setText(data.getJffs());
            holder.noteLayout.setVisibility(View.VISIBLE);
            holder.noteView.setText(jyzqorbz);

        }else if(jflx.equals("扣费")){
            holder.noteLayout.setVisibility(View.GONE);
            holder.otherHintView.setText("费用周期:");
            holder.payTypeView.setText(jyzqorbz);
        }

        // These four fields are set on every bind, regardless of the fee type.
        holder.classView.setText(data.getJfzl());
        holder.orderNumView.setText(data.getTradeno());
        holder.tradingTimeView.setText(data.getTdate());
        holder.payTimeView.setText(data.getTimeend());
        return view;
    }

}
