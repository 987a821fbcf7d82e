/*
 * Read-only screen listing the members and name of one group. onCreate reads the group id "gid"
 * from the intent, and loadDetail then sends one request for the group's members. onSuccess turns
 * each returned GroupBean into a map with "signer" and "signerid", binds the names to the grid
 * through a SimpleAdapter and shows the group name from the same reply. A ret other than 1001
 * shows the server's message instead, and a network failure shows a generic error toast.
 */
package com.rallaren.oa.activity.process.group;

import android.os.Bundle;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.application.OaApplication;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.process.GroupBean;
import com.rallaren.oa.bean.process.GroupListBean;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.utils.ToastUtils;
import com.rallaren.oa.view.DefaultTitleView;

import app.config.CodeTable;
import app.process.ProcessApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

public class GroupDetail extends MyBaseActivity implements CodeTable, ResultCallback {
    private final static String TAG = "GroupDetail";

    // View
    @ViewInject(id = R.id.v_title_bar)
    DefaultTitleView titleBar; // Title
    @ViewInject(id = R.id.gv_signer)
    GridView signerGrid; // 群组成员
    @ViewInject(id = R.id.tv_groupName)
    TextView groupNameText; // 群组名称

    private String groupId;
    private String extraName;
    private String extraText = "";
    private OaApplication app;
    private ProcessApi request;

    /**
     * Filled only by onSuccess and never cleared. loadDetail runs once from onCreate, so the list
     * is filled once per screen.
     */
    List<HashMap<String, String>> signerItems = new ArrayList<>();

    private void loadDetail() {
        // Pairs with the message 0 sent in both onSuccess and onFailure.
        progressHandler.sendEmptyMessage(1);
        // This request code is checked in onSuccess to recognise the reply.
        request.listMbGroupSpr(178111533, app.getBASE_URL3(), groupId);
    }


    private void initData() {
        app = (OaApplication) getApplication();
        request = new ProcessApi(GroupDetail.this);
        groupId = getIntent().getStringExtra("gid");
    }



    private void initViews() {
        titleBar.initViewsVisible(true, true, false, false);
        titleBar.setAppTitle(R.string.group_detail);
    }

    @Override
    public void onSuccess(int requestCode, String response) {
        progressHandler.sendEmptyMessage(0);
        // The reply to this request arrives through onSuccess, where ret "1001" means the data is
        // valid.
        if (requestCode == 178111533) {
            GroupListBean result = JSON.parseObject(response, GroupListBean.class);
            // 1001 表示请求成功
            if (result.getRet().equals("1001")) {
                List<GroupBean> items = result.getData();
                // Only the "signer" value is displayed. "signerid" is kept in each map but not
                // bound to any view.
                for (GroupBean groupBean : items) {
                    HashMap<String, String> item = new HashMap<>();
                    item.put("signer", groupBean.getShenpiren());
                    item.put("signerid", groupBean.getZh());
                    signerItems.add(item);
                }
                // Maps the "signer" key to R.id.textView in item_detail, giving one grid cell per
                // member in reply order.
                SimpleAdapter signerAdapter = new SimpleAdapter(
                        GroupDetail.this, signerItems,
                        R.layout.item_detail, new String[]{"signer"},
                        new int[]{R.id.textView});
                signerGrid.setAdapter(signerAdapter);
                String groupname = result.getGroupname();
                groupNameText.setText(groupname);
            } else {
                Toast.makeText(GroupDetail.this, result.getRetyy(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onFailure(int errorNo) {
        progressHandler.sendEmptyMessage(0);
        ToastUtils.showShortToast(GroupDetail.this, R.string.net_err);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_detail);
        initData();
        initViews();
        loadDetail();
    }
}
