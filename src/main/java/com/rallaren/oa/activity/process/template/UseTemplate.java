/*
 * Read-only screen showing one approval template's name and its signers. onCreate takes the
 * template id from the "gid" extra and asks the server for the template's signer list. onSuccess
 * then turns each returned row into a map and binds the maps to the grid through a SimpleAdapter,
 * which shows only the signer name. A failed request or a non-"1001" reply shows a toast, and the
 * screen stays empty.
 */
package com.rallaren.oa.activity.process.template;

import android.content.Intent;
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
import com.rallaren.oa.view.DefaultTitleView;

import app.config.CodeTable;
import app.process.ProcessApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

public class UseTemplate extends MyBaseActivity implements CodeTable, ResultCallback {

    private final static String TAG = "UseTemplate";
    @ViewInject(id = R.id.v_title_bar)
    DefaultTitleView titleBar;
    @ViewInject(id = R.id.gv_signer)
    GridView signerGrid;
    @ViewInject(id = R.id.tv_groupName)
    TextView groupNameText;
    private String groupId;
    private OaApplication app;
    private List<HashMap<String, String>> signers = new ArrayList<HashMap<String, String>>();
    private ProcessApi api;

    /**
     * 根据模版ID（gid）加载审批人列表
     */
    private void loadGroup() {
        progressHandler.sendEmptyMessage(1);
        // Request code 178111533 routes the response to the branch in onSuccess.
        api.listMbGroupSpr(178111533, app.getBASE_URL3(), groupId);
    }


    /**
     * 初始化数据
     */
    private void initData() {
        app = (OaApplication) getApplication();
        api = new ProcessApi(this);
        Intent intent = getIntent();
        // groupId comes from the "gid" extra without any check; a missing extra leaves it null,
        // and loadGroup sends it anyway.
        groupId = intent.getStringExtra("gid");
    }

    private void initView() {
        titleBar.initViewsVisible(true, true, false,  false);
        titleBar.setAppTitle(getString(R.string.template_detail));
    }


    @Override
    public void onSuccess(int code, String result) {
        progressHandler.sendEmptyMessage(0);
        // This is the only request this screen sends, so any other code is ignored. The loading
        // indicator is hidden before the code is checked.
        if (code == 178111533) {
            GroupListBean bean = JSON.parseObject(result, GroupListBean.class);
            if (bean.getRet().equals("1001")) {
                // The signer id is stored alongside the name but is not shown, since the adapter
                // below binds only the "signer" key.
                for (GroupBean group : bean.getData()) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("signer", group.getShenpiren());
                    map.put("signerid", group.getZh());
                    signers.add(map);
                }
                // Each map's "signer" value goes into the textView of one item_detail cell. The
                // adapter is created after the data arrives, so the grid is empty until then.
                SimpleAdapter adapter = new SimpleAdapter(this, signers, R.layout.item_detail, new String[]{"signer"}, new int[]{R.id.textView});
                signerGrid.setAdapter(adapter);
                groupNameText.setText(bean.getGroupname());
            } else {
                Toast.makeText(this, bean.getRetyy(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onFailure(int i) {
        progressHandler.sendEmptyMessage(0);
        Toast.makeText(this, R.string.net_err, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.template_use);
        initData();
        initView();
        loadGroup();
    }


}
