/*
 * Shows shower reservation applications for approval and lets the approver pass or reject each
 * one. A tap on a row stores its index in selectedIndex and opens a dialog offering the two
 * actions in actionList; the choice sends the row's yid with "9" for pass or "2" for reject. Both
 * requests reply through onSuccess, told apart by request code: the list reply fills records the
 * same way the record screen does, and a successful approval removes the row at selectedIndex,
 * reloading once the list is empty. Because removal goes by index, records must not change between
 * the tap and the approval reply.
 */
package com.rallaren.oa.activity.app.room;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.HttpResultBean;
import com.rallaren.oa.bean.app.room.ShowerYuYueListBean;
import com.rallaren.oa.utils.DialogHelper;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.utils.ToastUtils;
import com.rallaren.oa.view.DefaultTitleView;

import app.config.CodeTable;
import app.approval.ApprovalApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

public class ShowerYuYueSp extends MyBaseActivity implements CodeTable, ResultCallback {

    private static final String TAG = "ShowerYuYueSp";

    @ViewInject(id = R.id.v_title_bar)          DefaultTitleView titleView;
    @ViewInject(id = R.id.lv_messages)          ListView listView;
    @ViewInject(id = R.id.not_record_view)      LinearLayout emptyView;
    @ViewInject(id = R.id.not_record_show)      TextView emptyText;

    private ApprovalApi presenter;                                              //接口请求对象
    private SpAdapter adapter;                                                  //适配器
    /**
     * Written by SpItemClickListener and read twice: when the dialog is built and when the
     * approval reply removes the row.
     */
    private int selectedIndex;                                                  //ListView选择的对象索引
    /**
     * Holds the two action labels under "text"; the dialog listener switches on these same
     * strings, so a label changed here must also change there.
     */
    private ArrayList<Map<String, String>> actionList = new ArrayList<>();      //可进行的操作列表
    private Dialog approveDialog;                                               //审批对话框

    private List<ShowerYuYueListBean.ShowerYuYueBean> records = new ArrayList<>();  //记录列表

    /**
     * 发出加载申请请求
     */
    private void loadApplyList() {
        // Message 1 starts the loading state; every reply path and onFailure send 0 to end it.
        progressHandler.sendEmptyMessage(1);
        presenter.loadNqxzList(22518914);
    }

    private void initData() {
        // Builds the two actions in a fixed order, pass first, which is the order the dialog lists
        // them.
        presenter = new ApprovalApi(this);
        Map<String, String> item = new HashMap<>();
        item.put("text", "通过");
        actionList.add(item);
        Map<String, String> item2 = new HashMap<>();
        item2.put("text", "不通过");
        actionList.add(item2);
    }

    private void initView() {
        titleView.initViewsVisible(true, true, false, false);
        titleView.setAppTitle("洗澡预约审批");
        adapter = new SpAdapter(this, records);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new SpItemClickListener());
    }

    /**
     * 显示审批操作对话框
     */
    private void showApproveDialog() {
        // The record is captured when the dialog opens, so the yid sent is the one shown, even if
        // selectedIndex changes while the dialog is up.
        ShowerYuYueListBean.ShowerYuYueBean item = records.get(selectedIndex);
        AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The size check guards the lookup; the dialog is dismissed whichever row is
                // tapped, and an unmatched label sends nothing.
                if(actionList.size() > 0) {
                    switch (actionList.get(position).get("text")) {
                        case "通过":
                            approveApply(item.getYid(), "9");
                            break;
                        case "不通过":
                            approveApply(item.getYid(), "2");
                            break;
                    }
                }
                approveDialog.dismiss();
            }
        };
        // The record's yyinfo is shown under the title so the approver sees what is being judged.
        approveDialog = DialogHelper.createListDialogWithMessage(this, "对该预约申请进行审批", item.getYyinfo(),
                actionList, itemClickListener);
        approveDialog.getWindow().setLayout((int)(screenWidth * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        approveDialog.show();
    }

    /**
     * 发出审批请求
     * @param yid
     * @param pass：9：通过，2：不通过
     */
    private void approveApply(String yid, String pass) {
        // pass is "9" to approve or "2" to reject, as chosen in showApproveDialog; the reply comes
        // back under the same request code.
        progressHandler.sendEmptyMessage(1);
        presenter.approveNqxz(225181022, yid, pass);
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, ShowerYuYueSp.class));
    }

    @Override
    public void onSuccess(int requestType, String result) {
        progressHandler.sendEmptyMessage(0);
        if(requestType == 22518914) {
            ShowerYuYueListBean bean = JSON.parseObject(result, ShowerYuYueListBean.class);
            String ret = bean.getRet();
            // "1001" replaces the rows, "1004" shows the empty view with the server text, anything
            // else only toasts, as on the record screen.
            if(ret.equals("1001")) {
                emptyView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                records.clear();
                records.addAll(bean.getData());
                adapter.notifyDataSetChanged();
            } else if(ret.equals("1004")) {
                emptyView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                emptyText.setText(bean.getRetyy());
            } else {
                ToastUtils.showShortToast(this, bean.getRetyy());
            }
        } else if (requestType == 225181022) {
            HttpResultBean bean = JSON.parseObject(result, HttpResultBean.class);
            if(bean.getRet().equals("1001")) {
                // The approved row is dropped locally instead of reloading; only when the last row
                // goes is the list fetched again, so a "1004" reply can show the empty view.
                records.remove(selectedIndex);
                adapter.notifyDataSetChanged();
                ToastUtils.showShortToast(this, bean.getRetyy());
                if(records.size() == 0) loadApplyList();
            } else {
                ToastUtils.showShortToast(this, bean.getRetyy());
            }
        }
    }

    @Override
    public void onFailure(int requestType) {
        // Ends the loading state and shows a generic network error; on a failed approval the row
        // stays in the list.
        progressHandler.sendEmptyMessage(0);
        ToastUtils.showShortToast(this, R.string.net_err);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shower_yuyue_sp);

        // initData creates the presenter and actions before the request; initView sets the adapter
        // that onSuccess notifies.
        initData();
        initView();
        loadApplyList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Adapter over the activity's records list, shared by reference so removals in onSuccess show
     * up after notifyDataSetChanged; item ids are positions.
     */
    private class SpAdapter extends BaseAdapter {
        private Context context;
        private List<ShowerYuYueListBean.ShowerYuYueBean> records;
        private LayoutInflater inflater;

        public SpAdapter(Context context, List<ShowerYuYueListBean.ShowerYuYueBean> records) {
            this.context = context;
            this.records = records;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return records.size();
        }

        @Override
        public Object getItem(int position) {
            return records.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Holders are kept only for newly inflated rows; recycled rows reuse the one stored in
            // their tag.
            SpViewHolder holder = new SpViewHolder();
            ShowerYuYueListBean.ShowerYuYueBean bean = records.get(position);
            if(convertView == null) {
                convertView = inflater.inflate(R.layout.item_shower_yuyue, null);
                holder.applicant = (TextView) convertView.findViewById(R.id.applicant_show);
                holder.applyInfo = (TextView) convertView.findViewById(R.id.apply_info_show);
                holder.unlockTime = (TextView) convertView.findViewById(R.id.unlock_time_show);
                holder.applyTime = (TextView) convertView.findViewById(R.id.apply_time_show);
                convertView.setTag(holder);
            } else {
                holder = (SpViewHolder) convertView.getTag();
            }
            // All four fields are rewritten on each call so a recycled row never keeps an earlier
            // record's text.
            holder.applicant.setText("申请人：" + bean.getFnumber());
            holder.applyInfo.setText("预约信息：" + bean.getYyinfo());
            holder.unlockTime.setText("开锁时间：" + bean.getKstime());
            holder.applyTime.setText("申请时间：" + bean.getYytime());
            return convertView;
        }

        class SpViewHolder {
            TextView applicant;
            TextView applyInfo;
            TextView unlockTime;
            TextView applyTime;
        }
    }

    /**
     * Only records the position and opens the dialog; nothing is sent until an action is chosen.
     */
    private class SpItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            selectedIndex = position;
            showApproveDialog();
        }
    }
}
