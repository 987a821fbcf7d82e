/*
 * Shows pending login requests made on other devices for the current account, and lets the user
 * agree to or refuse each one. onCreate builds the list and calls loadList, which starts the
 * progress indicator and asks ApprovalApi for the list under the saved username. Every reply
 * arrives in onSuccess or onFailure, keyed by its request id. The agree and refuse buttons in each
 * row send their own request for that row's lid, and a reply with ret "1001" reloads the whole
 * list so handled entries drop out.
 */
package com.rallaren.oa.activity.message;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.application.OaApplication;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.HttpResultBean;
import com.rallaren.oa.bean.message.LoginApplyListBean;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.view.DefaultTitleView;

import app.approval.ApprovalApi;
import app.config.CodeTable;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 登录申请信息：本账号在其它设备上的登录申请，逐条同意或拒绝
 */
public class AppdlinfoActivity extends MyBaseActivity implements CodeTable, ResultCallback {
    /**
     * Request ids that route each reply in onSuccess; the list id fills the adapter, and both
     * action ids fall into the else branch.
     */
    private static final int REQUEST_LIST = 18431540;
    private static final int REQUEST_AGREE = 18431541;
    private static final int REQUEST_REFUSE = 18431542;

    @ViewInject(id = R.id.v_title_bar)
    DefaultTitleView titleBar;
    @ViewInject(id = R.id.lv_messages)
    ListView listView;

    /**
     * Backing list shared with the adapter; only onSuccess replaces its contents.
     */
    private final List<LoginApplyListBean.LoginApplyBean> items = new ArrayList<>();
    private ApplyAdapter adapter;
    private ApprovalApi requester;
    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appdlinfo);
        prefs = getSharedPreferences("config", MODE_PRIVATE);
        requester = new ApprovalApi(this);
        titleBar.initViewsVisible(true, true, false, false);
        titleBar.setAppTitle(getIntent().getStringExtra("message_title"));
        adapter = new ApplyAdapter();
        listView.setAdapter(adapter);
        loadList();
    }

    private void loadList() {
        // Message 1 starts the progress indicator and both callbacks send 0 to stop it, so each
        // request is paired with one stop.
        progressHandler.sendEmptyMessage(1);
        requester.loadDownloadInfo(REQUEST_LIST, ((OaApplication) getApplication()).getBASE_URL3(),
                prefs.getString("username", ""), "todo");
    }

    @Override
    public void onSuccess(int requestId, String response) {
        progressHandler.sendEmptyMessage(0);
        if (requestId == REQUEST_LIST) {
            LoginApplyListBean result = JSON.parseObject(response, LoginApplyListBean.class);
            // The list is cleared before ret is checked, so a reply whose ret is not "1001" leaves
            // an empty list and shows retyy rather than keeping stale rows.
            items.clear();
            if (result.getRet().equals("1001")) {
                items.addAll(result.getData());
            } else {
                Toast.makeText(this, result.getRetyy(), Toast.LENGTH_SHORT).show();
            }
            adapter.notifyDataSetChanged();
        } else {
            // Agree and refuse replies are parsed the same way: retyy is always shown, and only
            // ret "1001" reloads the list.
            HttpResultBean result = JSON.parseObject(response, HttpResultBean.class);
            Toast.makeText(this, result.getRetyy(), Toast.LENGTH_SHORT).show();
            if (result.getRet().equals("1001")) {
                loadList();
            }
        }
    }

    @Override
    public void onFailure(int requestId) {
        progressHandler.sendEmptyMessage(0);
        Toast.makeText(this, R.string.net_err, Toast.LENGTH_SHORT).show();
    }

    private class ApplyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused when given, and the listeners below are set on every bind,
            // so a recycled row never acts on the request it showed before.
            View view = convertView != null ? convertView
                    : LayoutInflater.from(AppdlinfoActivity.this).inflate(R.layout.item_appdlinfo, parent, false);
            final LoginApplyListBean.LoginApplyBean apply = items.get(position);
            ((TextView) view.findViewById(R.id.tv_eqmodel)).setText(apply.getEqmodel());
            ((TextView) view.findViewById(R.id.tv_logindate)).setText(apply.getLogindate());
            ((Button) view.findViewById(R.id.btn_agree)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    progressHandler.sendEmptyMessage(1);
                    // Agree passes "1" as its last argument, while refuse uses a separate call
                    // without it; both carry the row's lid captured at bind time.
                    requester.clearAppDownloadInfo(REQUEST_AGREE, prefs.getString("username", ""), apply.getLid(), "1");
                }
            });
            ((Button) view.findViewById(R.id.btn_refuse)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    progressHandler.sendEmptyMessage(1);
                    requester.cancelAppDownload(REQUEST_REFUSE, prefs.getString("username", ""), apply.getLid());
                }
            });
            return view;
        }
    }
}
