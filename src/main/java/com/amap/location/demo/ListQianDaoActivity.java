/*
 * Shows today's sign-in records for the stored user. onCreate binds the adapter to signLogs and
 * requests the list for the current date formatted as yyyy-MM-dd. onSuccess rebuilds signLogs from
 * the response as string maps with log_* keys, which the adapter reads, and then tells the adapter
 * the data changed. A ret other than "1001" shows the server's message and leaves the list
 * unchanged.
 */
package com.amap.location.demo;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.adapter.ListQianDaoAdapter;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.app.signin.SignInBean;
import com.rallaren.oa.bean.app.signin.SignInListBean;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.utils.ToastUtils;
import com.rallaren.oa.view.DefaultTitleView;

import net.tsz.afinal.annotation.view.ViewInject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import app.config.CodeTable;
import app.office.request.AttendanceRequest;

/**
 * 签到记录：当天的签到列表（内勤、外勤），从签到页打开。
 */
public class ListQianDaoActivity extends MyBaseActivity implements CodeTable, ResultCallback {
    private static final int LIST_SIGN_INS = 1812200937;

    @ViewInject(id = R.id.v_title_bar)
    DefaultTitleView titleView;
    @ViewInject(id = R.id.lv_sign_log)
    ListView signLogList;

    /**
     * The adapter holds this same list, so the list is cleared and refilled in place and never
     * replaced.
     */
    private final List<HashMap<String, String>> signLogs = new ArrayList<>();
    private ListQianDaoAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_qiandao);
        titleView.initViewsVisible(true, true, false, false);
        titleView.setAppTitle(R.string.list_qiandao_title);
        adapter = new ListQianDaoAdapter(this, signLogs);
        signLogList.setAdapter(adapter);

        SharedPreferences prefs = getSharedPreferences("config", MODE_PRIVATE);
        progressHandler.sendEmptyMessage(1);
        new AttendanceRequest(this).listSignIns(LIST_SIGN_INS, prefs.getString("username", ""),
                new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date()));
    }

    @Override
    public void onSuccess(int requestCode, String result) {
        progressHandler.sendEmptyMessage(0);
        SignInListBean model = JSON.parseObject(result, SignInListBean.class);
        if (!"1001".equals(model.getRet())) {
            Toast.makeText(this, model.getRetyy(), Toast.LENGTH_SHORT).show();
            return;
        }
        // The list is cleared only after a successful reply, so a rejected refresh keeps the old
        // rows.
        signLogs.clear();
        // A null data list leaves the view empty.
        if (model.getData() != null) {
            for (SignInBean sign : model.getData()) {
                HashMap<String, String> log = new HashMap<>();
                log.put("log_works", value(sign.getWorks()));
                log.put("log_signtime", value(sign.getSigntime()));
                log.put("log_address", value(sign.getAddress()));
                log.put("log_sflag", value(sign.getSflag()));
                log.put("log_freason", value(sign.getFreason()));
                log.put("log_nwq", value(sign.getNwq()));
                log.put("log_frenumber", value(sign.getFrenumber()));
                log.put("log_wqspeak", value(sign.getWqspeak()));
                log.put("log_qdtype", qdTypeName(value(sign.getQdtype())));
                signLogs.add(log);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Every map value is non-null, so qdTypeName, which switches on a String and would throw on
     * null, never receives null.
     */
    private static String value(String s) {
        return s == null ? "" : s;
    }

    /** 签到方式：1 定位签到，2 扫码签到，3 代签。 */
    private static String qdTypeName(String qdtype) {
        switch (qdtype) {
            case "1":
                return "定位签到";
            case "2":
                return "扫码签到";
            case "3":
                return "代签";
            default:
                // Unknown codes, including an empty one, are shown exactly as they arrive.
                return qdtype;
        }
    }

    @Override
    public void onFailure(int requestCode) {
        // Nothing is retried, and the list keeps whatever rows it had, which is none on the first
        // load.
        progressHandler.sendEmptyMessage(0);
        ToastUtils.showShortToast(this, R.string.net_err);
    }
}
