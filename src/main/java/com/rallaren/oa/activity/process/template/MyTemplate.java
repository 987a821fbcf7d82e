/*
 * Lists the current user's templates, fetched with listMbGroup, in the mode named by the "Flag"
 * extra: "select" to pick one or "look" to create new ones. Each successful reply is turned into
 * maps with "gid" and "groupname" keys in templates, and a new TemplateListAdapter is built over
 * that list. The handler passed to that adapter stores a row index on message 10; in select mode
 * the right-hand title button then returns that row's gid and groupname as the result. In look
 * mode the same button opens CreatTemplate, and a RESULT_OK from it triggers a fresh load.
 */
package com.rallaren.oa.activity.process.template;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.application.OaApplication;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.process.ProcessGroupBean;
import com.rallaren.oa.bean.process.ProcessGroupListBean;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.view.DefaultTitleView;

import app.config.CodeTable;
import app.process.ProcessApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 模版管理
 */

public class MyTemplate extends MyBaseActivity implements DefaultTitleView.OnRightButtonClickListener, CodeTable, ResultCallback{

    private static final String TAG = "MyTemplate";
    private String username = "";
    private String realName = "";
    @ViewInject(id = R.id.v_title_bar)
    DefaultTitleView titleBar;
    @ViewInject(id = R.id.lv_template)
    ListView listView;
    private String flag;
    private TemplateListAdapter adapter;
    private OaApplication app;
    private ProcessApi httpHelper;
    private SharedPreferences prefs;
    private HashMap<String, String> template = null;
    private List<HashMap<String, String>> templates = new ArrayList<HashMap<String, String>>();
    private Map<Integer, Boolean> checkedMap;
    /**
     * Set only by the handler, and 0 until a message arrives.
     */
    private int position;
    @ViewInject(id = R.id.linear_all)
    LinearLayout emptyLayout;
    @ViewInject(id = R.id.tv_all)
    TextView emptyText;

    //记录选中的条目位置
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Once a row index arrives, the last title-bar view is made visible, as look mode does
            // from the start in initView.
            if (msg.what == 10) {
                position = (int) msg.obj;
                titleBar.initViewsVisible(true, true, false, true);
            }
        }
    };

    //加载数据
    private void loadTemplates() {
        // onSuccess appends to templates, so the list is cleared before each request. The adapter
        // is null before the first successful load.
        templates.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        progressHandler.sendEmptyMessage(1);
        // The request code must match the check in onSuccess.
        httpHelper.listMbGroup(178121714, app.getSaveUrl(), "2", "1",username, "1");
    }

    //加载界面
    private void initView() {
        emptyLayout.setVisibility(View.GONE);
        titleBar.setAppTitle(getString(R.string.sp_templet));
        titleBar.setRightTitle(getString(R.string.confirm_btn));
        titleBar.initViewsVisible(true, true, false, false);
        titleBar.setOnRightButtonClickListener(this);
        // flag must be non-null here. In look mode the right action is relabelled as create and
        // shown at once, while other modes wait for the handler to show it.
        if (flag.equals("look")) {
            titleBar.setRightTitle(getString(R.string.create_btn));
            titleBar.initViewsVisible(true, true, false, true);
        }

    }

    //Activity启动入口（静态）
    public static void start(Activity activity, String flag) {
        Intent intent = new Intent(activity, MyTemplate.class);
        intent.putExtra("Flag", flag);//传值，标记打开方式
        activity.startActivity(intent);
    }

    //设置适配器
    public void setupAdapter() {
        // A new checkedMap with one false entry per template is built on each load, so three
        // templates give {0=false, 1=false, 2=false} and no row starts checked.
        if (checkedMap != null) {
            checkedMap = null;
        }
        checkedMap = new HashMap<Integer, Boolean>();
        for (int i = 0; i < templates.size(); i++) {
            checkedMap.put(i, false);
        }
        // The adapter is recreated on every successful load rather than refreshed, so it always
        // sees the current templates and checkedMap.
        adapter = new TemplateListAdapter(flag, handler, MyTemplate.this, templates, checkedMap);
        listView.setAdapter(adapter);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        adapter.notifyDataSetChanged();
    }

    //执行初始化
    public void initData() {
        app = (OaApplication) getApplication();
        httpHelper = new ProcessApi(this);
        prefs = getSharedPreferences("config", MODE_PRIVATE);
        username = prefs.getString("username", "");
        realName = prefs.getString("userxm", "");
        flag = getIntent().getStringExtra("Flag");
    }

    //标题栏右侧按钮点击
    @Override
    public void OnRightButtonClick(View view) {
        // In select mode, position is the index last stored by the handler, and templates must
        // hold that index.
        if (flag.equals("select")) {
            //选择模版
            Intent data = new Intent();
            data.putExtra("gid", templates.get(position).get("gid").toString());
            data.putExtra("groupname", templates.get(position).get("groupname").toString());
            LogUtils.debugWithTag(TAG, "gid=" + templates.get(position).get("gid").toString());
            setResult(RESULT_OK, data);
            finish();
        } else if (flag.equals("look")) {
            //创建模版
            Intent intent = new Intent(this, CreatTemplate.class);
            // Request 1 is checked in onActivityResult, which reloads the list after CreatTemplate
            // returns RESULT_OK.
            startActivityForResult(intent, 1);
        }
    }

    //请求结果回调
    @Override
    public void onSuccess(int reqCode, String result) {
        ProcessGroupListBean plb;
        progressHandler.sendEmptyMessage(0);
        if (reqCode == 178121714) {
            //返回值 转 分组列表Bean
            plb = JSON.parseObject(result, ProcessGroupListBean.class);
            String retCode = plb.getRet();
            //成功
            if (retCode.equals("1001")) {
                //数据不为空
                if (plb.getData().size() > 0) {
                    for (ProcessGroupBean information : plb.getData()) {
                        // A new map is created for each bean, so every entry in templates is
                        // distinct even though the template field is reused.
                        template = new HashMap<String, String>();
                        //模版Id
                        template.put("gid", information.getGid());
                        //组名(模板名)
                        template.put("groupname", information.getGroupname());
                        templates.add(template);
                    }
                    emptyLayout.setVisibility(View.GONE);
                    // Runs once after all beans are added, so the adapter and checkedMap match the
                    // full list.
                    setupAdapter();
                }
            }
            //加载失败
            else if (retCode.equals("1002")) {
                Toast.makeText(this, plb.getRetyy(), Toast.LENGTH_SHORT).show();
            }
            //空数据
            else if (retCode.equals("1004")) {
                // The server's retyy text is shown as the empty-list message.
                emptyText.setText(plb.getRetyy());
                emptyLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    //网络错误回调
    @Override
    public void onFailure(int step) {
        progressHandler.sendEmptyMessage(0);
        Toast.makeText(this, R.string.net_err, Toast.LENGTH_SHORT).show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            //刷新模版列表
            loadTemplates();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template);
        // initData must run first: initView reads flag, and loadTemplates uses httpHelper, app and
        // username.
        initData();
        initView();
        loadTemplates();
    }

}
