/*
 * Fetches one official-car form by its fid through SurveyApi.getSurveyInfo and writes its
 * non-empty fields into a single text view as label-value lines. onCreate starts the request.
 * onSuccess turns the reply into a JSON object, reads most fields straight from it and reads qwdd
 * and ccsy through the bean. onFailure only hides the spinner and shows a network error.
 */
package com.rallaren.oa.activity.app.employservice.officialcars;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.app.officialcar.OfficialCarListBean;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.utils.ToastUtils;
import com.rallaren.oa.view.DefaultTitleView;

import net.tsz.afinal.annotation.view.ViewInject;

import app.config.CodeTable;
import survey.SurveyApi;

/**
 * 公务用车单详情：按单号（fid）取回用车申请或派车工单的内容并逐项列出。
 */
public class OfficialCarDetailActivity extends MyBaseActivity implements CodeTable, ResultCallback {
    private static final int LOAD_INFO = 1;
    /**
     * Index i here must match label i in R.array.official_car_detail_labels, so adding a field
     * means adding its label at the same position.
     */
    private static final String[] FIELDS = {"sqrname", "sqrdept", "sqrtel", "qwdd", "ccsy", "fcsj", "sqsj", "flag", "sjname",
            "sjtel", "cxh", "cph", "lcdj", "lcfc", "lcgd", "gdsj", "ycfy"};

    @ViewInject(id = R.id.v_title_bar)
    DefaultTitleView titleView;
    @ViewInject(id = R.id.tv_car_detail)
    TextView detailView;

    /** listType：列表页的分类（1 我的申请，2 待我处理），随单号一并带给详情页。 */
    public static void launchWithFid(Activity activity, String fid, int listType) {
        Intent intent = new Intent(activity, OfficialCarDetailActivity.class);
        intent.putExtra("fid", fid);
        // The list type is stored as a string extra named flag, next to fid.
        intent.putExtra("flag", String.valueOf(listType));
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_official_car_detail);
        titleView.initViewsVisible(true, true, false, false);
        titleView.setAppTitle(R.string.official_car_detail_title);
        progressHandler.sendEmptyMessage(1);
        new SurveyApi(this).getSurveyInfo(LOAD_INFO, getIntent().getStringExtra("fid"));
    }

    @Override
    public void onSuccess(int requestCode, String result) {
        progressHandler.sendEmptyMessage(0);
        JSONObject reply = JSON.parseObject(result);
        // Only ret "1001" counts as success; any other reply shows retyy and leaves the text
        // empty.
        if (!"1001".equals(reply.getString("ret"))) {
            Toast.makeText(this, reply.getString("retyy"), Toast.LENGTH_SHORT).show();
            return;
        }
        Object data = reply.get("data");
        // data may arrive as an array, whose first element is used, or as a single object. An
        // empty array or any other shape leaves the text blank.
        if (data instanceof JSONArray && !((JSONArray) data).isEmpty()) {
            data = ((JSONArray) data).get(0);
        }
        StringBuilder text = new StringBuilder();
        if (data instanceof JSONObject) {
            // 用车单的各项（OfficialCarListBean 的字段）按 official_car_detail_labels 的名称列出，空项不列
            String[] labels = getResources().getStringArray(R.array.official_car_detail_labels);
            // 目的地和出车事由加密传来，由 OfficialCarBean 解开
            OfficialCarListBean.OfficialCarBean car = ((JSONObject) data).toJavaObject(OfficialCarListBean.OfficialCarBean.class);
            for (int i = 0; i < FIELDS.length; i++) {
                // qwdd and ccsy come through the bean getters, while every other field is read
                // straight from the JSON and needs no bean field.
                String value = FIELDS[i].equals("qwdd") ? car.getQwdd()
                        : FIELDS[i].equals("ccsy") ? car.getCcsy() : ((JSONObject) data).getString(FIELDS[i]);
                if (value != null && !value.isEmpty()) {
                    text.append(labels[i]).append("：").append(value).append('\n');
                }
            }
        }
        // trim drops the final newline. For example, if only sqrname is non-empty, the result is
        // one line: its label, a full-width colon and the value.
        detailView.setText(text.toString().trim());
    }

    @Override
    public void onFailure(int requestCode) {
        progressHandler.sendEmptyMessage(0);
        ToastUtils.showShortToast(this, R.string.net_err);
    }
}
