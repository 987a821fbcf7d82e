/*
 * Walks an organisation tree one level at a time to pick a person, then either opens that person's
 * report list or returns the choice to the caller, depending on the jumpFlag extra. searchPath
 * holds the confirmed path as segments each ending in '!', and pathSegment holds the segment being
 * opened. loadList queries with both joined, and onSuccess moves the segment into searchPath only
 * when ret is "1001", so a failed request leaves the path as it was. getLevel turns a path into a
 * depth, and onBackPressed uses it to drop one segment or close the screen.
 */
package com.rallaren.oa.activity.app.workworld;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.adapter.address.PersonOrDeptAdapter;
import com.rallaren.oa.application.OaApplication;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.address.PersonOrDeptBean;
import com.rallaren.oa.bean.address.PersonOrDeptListBean;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.ResultCallback;

import app.config.CodeTable;
import app.directory.OrgLookupApi;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

public class WorkReportPerson extends MyBaseActivity implements View.OnClickListener, CodeTable, ResultCallback, SearchView.OnQueryTextListener {
    private static final String TAG = "WorkReportPerson";
    @ViewInject(id = R.id.tv_title_address)
    TextView titleView;

    @ViewInject(id = R.id.lv_address_list)
    ListView addressList;
    @ViewInject(id = R.id.tv_back)
    TextView backView;
    private OrgLookupApi request;
    private PersonOrDeptAdapter adapter;
    private List<PersonOrDeptBean> results = new ArrayList<>();
    /**
     * Read from the "userbm" preference; it seeds the starting path and is sent with department
     * queries.
     */
    private String userDepartment = "";
    private String searchPath = ""; // 原始的搜索路径
    private String pathSegment = ""; // 待添加的搜索路径
    /**
     * Sent with member queries; initData switches it to "4" for the handover flag.
     */
    private String searchType = "1";
    /**
     * Must be present in the intent, since every branch here calls equals on it.
     */
    private String jumpFlag;// 跳转的标记，用来标记本Activity的跳转来源
    private String groupId;
    private SharedPreferences preferences;
    private OaApplication app;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workworld_workreportperson);
        LogUtils.debugWithTag(TAG, "onCreate");
        initData();
        initView();
        loadList();
    }

    private void loadList() {
        progressHandler.sendEmptyMessage(1);
        String level = String.valueOf(getLevel(searchPath + pathSegment));
        // The home flag queries departments and sends the user's department. The two search flags
        // query members with the username, groupId and searchType, and each request code is
        // matched again in onSuccess.
        if (jumpFlag.equals("WorkReportSearchHome")) {
            request.getDeptOrg(174111651, app.getBASE_URL3(), level, searchPath + pathSegment, userDepartment);
        } else if (jumpFlag.equals("WorkReportSearch") || jumpFlag.equals("WorkHandoverSearch")) {
            request.selectOrgMembers(175121632, app.getBASE_URL3(), preferences.getString("username", ""), level, searchPath + pathSegment, groupId, searchType);
        }
    }

    private void initData() {
        Intent intent = getIntent();
        preferences = getSharedPreferences("config", MODE_PRIVATE);
        app = (OaApplication) getApplication();
        request = new OrgLookupApi(this);
        userDepartment = preferences.getString("userbm", "");
        jumpFlag = intent.getStringExtra("jumpFlag");
        groupId = intent.getStringExtra("groupid");
        if (jumpFlag.equals("WorkReportSearchHome")) {
            // Users in the department "集团领导" start at the root; all others start inside their own
            // department. For example, a department of "Sales" gives a searchPath of "Sales!".
            if (!userDepartment.equals("集团领导")) { // 集团领导不限定部门路径
                searchPath += userDepartment + "!";
            }
        }
        if (jumpFlag.equals("WorkHandoverSearch")) {
            searchType = "4";
        }
    }

    private void initView() {
        if (jumpFlag.equals("WorkReportSearch")) {
            titleView.setText(R.string.select_report);
        } else if (jumpFlag.equals("WorkHandoverSearch")) {
            titleView.setText(R.string.selct_handover);
        }
        backView.setOnClickListener(this);
        adapter = new PersonOrDeptAdapter(WorkReportPerson.this, results);
        addressList.setAdapter(adapter);
        addressList.setOnItemClickListener(new AddressItemClickListener());
    }

    public int getLevel(String path) {
        int level = 1;
        // && binds tighter than ||, so the base is 2 for home users outside "集团领导" and for both
        // search flags, and 1 otherwise. For example, the home flag with searchPath "Sales!" gives
        // 2 + 1 = 3.
        if (!userDepartment.equals("集团领导") && jumpFlag.equals("WorkReportSearchHome") || jumpFlag.equals("WorkReportSearch") || jumpFlag.equals("WorkHandoverSearch")) {
            level = 2;
        }
        for (int i = 0; i < path.length(); i++) {
            char current = path.charAt(i);
            if (current == '!') {
                level++;
            }
        }
        return level;
    }

    @Override
    public void onSuccess(int reqType, String result) {
        LogUtils.debugWithTag(TAG, result);
        progressHandler.sendEmptyMessage(0);
        if (reqType == 174111651 || reqType == 175121632) {
            PersonOrDeptListBean listBean = JSON.parseObject(result, PersonOrDeptListBean.class);
            if (listBean.getRet().equals("1001")) {
                results.clear();
                // The segment joins searchPath only after a successful answer, so the path always
                // matches the list shown.
                searchPath += pathSegment;
                results.addAll(listBean.getData());
                adapter.notifyDataSetChanged();
            } else {
                Toast.makeText(WorkReportPerson.this, listBean.getRetyy(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onFailure(int i) {
        progressHandler.sendEmptyMessage(0);
        Toast.makeText(WorkReportPerson.this, R.string.net_err, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        // 目录为根时结束操作
        String level = String.valueOf(getLevel(searchPath));
        if (Integer.valueOf(level) == 1) {
            WorkReportPerson.this.finish();
        } else {
            if (Integer.valueOf(level) > 3 && jumpFlag.equals("WorkReportSearchHome") || Integer.valueOf(level) > 1 && Integer.valueOf(level) < 4 && userDepartment.equals("集团领导") && jumpFlag.equals("WorkReportSearchHome") || Integer.valueOf(level) > 2 && (jumpFlag.equals("WorkReportSearch") || jumpFlag.equals("WorkHandoverSearch"))) {
                // Cleared so the reload queries only the shortened path.
                pathSegment = ""; // 清空待添加目录
                searchPath = searchPath.substring(0, searchPath.length() - 1);
                searchPath = searchPath.substring(0, searchPath.lastIndexOf("!") + 1);
                loadList();
            } else {
                WorkReportPerson.this.finish();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                WorkReportPerson.this.finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.debugWithTag(TAG, "onDestroy");
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        // Search submissions are consumed without doing anything, and text changes are left to the
        // default handling.
        return true;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        return false;
    }

    /**
     *  通讯录内容列表项的点击监听类
     */
    class AddressItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            PersonOrDeptBean address = results.get(position);
            // Type "1" opens a sub-level. "2" is a person, who is either opened in a personal
            // report list or returned to the caller under code 17511 with fnumber and fname. "3"
            // opens a report list filtered by the current searchPath, and any other type shows an
            // error toast.
            if (address.getLx().equals("1")) {
                pathSegment = address.getFsystem() + "!";
                loadList();
            } else if (address.getLx().equals("2")) {
                Intent intent = new Intent();
                if (jumpFlag.equals("WorkReportSearchHome")) { // 个人报告列表
                    // 跳转到个人报告列表界面
                    intent.setClass(WorkReportPerson.this, WorkReportList.class);
                    intent.putExtra("reportren", address.getFnumber());
                    intent.putExtra("pageFlag", "personalReport");
                    startActivity(intent);
                } else {
                    intent.putExtra("fnumber", address.getFnumber());
                    intent.putExtra("fname", address.getFsystem());
                    setResult(17511, intent);
                    finish();
                }
            } else if (address.getLx().equals("3")) {
                // 跳转到列表界面
                Intent intent = new Intent(WorkReportPerson.this, WorkReportList.class);
                intent.putExtra("wherestr", searchPath);
                intent.putExtra("pageFlag", "otherReport");
                startActivity(intent);
            } else {
                Toast.makeText(WorkReportPerson.this, R.string.code_err, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
