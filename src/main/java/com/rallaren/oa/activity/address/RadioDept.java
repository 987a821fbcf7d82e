/*
 * Lets the user browse departments one level deep. onCreate requests the root list and a tap on a
 * root requests that department's children; each reply lands in onSuccess, which refills the
 * shared deptList and records in mode which level is showing. deptPath and deptName build the path
 * sent with the child request, and the system back key uses mode to go from children back to roots
 * or to close the screen. A successful reply to a third action code finishes the activity with
 * RESULT_OK.
 */
package com.rallaren.oa.activity.address;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.application.OaApplication;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.HttpResultBean;
import com.rallaren.oa.bean.address.PersonOrDeptBean;
import com.rallaren.oa.bean.address.PersonOrDeptListBean;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.ResultCallback;

import app.approval.ApprovalApi;
import app.directory.OrgLookupApi;
import app.config.CodeTable;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * Single-select department picker with two levels: root departments (mode 1) and the children of
 * one tapped root (mode 2). Both success and server-error replies arrive through onSuccess.
 */
public class RadioDept extends MyBaseActivity implements CodeTable, ResultCallback {
    private static final String TAG = "RadioDept";
    private OaApplication app;
    private ApprovalApi listPresenter;//接口
    private OrgLookupApi deptPresenter;//接口

    @ViewInject(click = "onClick", id = R.id.tv_go_back)
    TextView goBackView;
    @ViewInject(id = R.id.hint_selelct_show)
    TextView hintSelectView;
    @ViewInject(id = R.id.lv_address_list)
    ListView addressList;
    @ViewInject(id = R.id.tv_commit)
    TextView commitView;
    @ViewInject(id = R.id.lv_select)
    ListView selectList;

    private Dialog dialog;
    private SharedPreferences preferences;
    private DeptAdapter deptAdapter;
    /**
     * 正在显示的组织层级，用于点击回退按钮返回上一组织层级
     */
    private int mode = 1;

    /**
     * Intent 传入的 activityFlag
     */
    private String activityFlag = "";
    /**
     * 当前组织的组织视图路径，作为请求下一组织的path参数
     */
    private String deptPath = "";
    /**
     * 当前要进入的组织的名称
     */
    private String deptName = "";

    /**
     * 当前层级的部门列表
     */
    private List<PersonOrDeptBean> deptList = new ArrayList<PersonOrDeptBean>();

    /**
     * 加载当前组织的子组织
     */
    private void loadChildDepts() {
        // Message 1 goes out before each request, and onSuccess and onFailure both send 0 as their
        // first step.
        progressHandler.sendEmptyMessage(1);
        // The level argument is always "2", and the path is deptPath plus the tapped name, which
        // ends in "!"; for example, "" + "Sales!" sends "Sales!".
        deptPresenter.getSingleOrg(178301025, app.getLoginUserId(), String.valueOf(2), deptPath + deptName);
    }

    /**
     * 加载根组织
     */
    private void loadRootDepts() {
        // Clearing both fields first means that deptPath = deptPath + deptName in onSuccess leaves
        // the path empty for the root level.
        deptPath = "";
        deptName = "";
        progressHandler.sendEmptyMessage(1);
        deptPresenter.startProcess(178291609, app.getLoginUserId(), "1");
    }

    /**
     * 为部门单选视图成员变量赋初值
     */
    private void initData() {
        app = (OaApplication) getApplication();
        listPresenter = new ApprovalApi(this);
        deptPresenter = new OrgLookupApi(this);
        preferences = getSharedPreferences("config", MODE_PRIVATE);
        deptAdapter = new DeptAdapter(this, deptList);
        addressList.setAdapter(deptAdapter);
        activityFlag = getIntent().getStringExtra("activityFlag");
    }

    /**
     * 为部门选择视图控件初始化及事件监听绑定
     */
    private void initViews() {
        // The layout's hint, commit button and selection list are hidden, so this screen shows
        // only the department list.
        hintSelectView.setVisibility(View.GONE);
        commitView.setVisibility(View.GONE);
        selectList.setVisibility(View.GONE);
        // Taps go to DeptItemClickListener, which acts on a tap only while the root level (mode 1)
        // is showing.
        addressList.setOnItemClickListener(new DeptItemClickListener());
    }

    /**
     * 处理请求返回的数据
     */
    @Override
    public void onSuccess(int action, String response) {
        progressHandler.sendEmptyMessage(0);
        if (action == 178291609 || action == 178301025) {
            // Root and child replies share one list format and one handling path; they differ only
            // in the mode set at the end.
            PersonOrDeptListBean bean = JSON.parseObject(response, PersonOrDeptListBean.class);
            // Only a ret of "1001" replaces the list. Any other value shows the server's retyy
            // text and leaves the list, path and mode unchanged, so a failed child load keeps the
            // root list on screen.
            if (bean.getRet().equals("1001")) {
                deptList.clear();
                deptList.addAll(bean.getData());
                deptAdapter.notifyDataSetChanged();
                // The path moves forward only after a good reply, which keeps deptPath in step
                // with the list shown: after a root load it stays "", and after a child load of
                // "Sales!" it becomes "Sales!".
                deptPath = deptPath + deptName;
                if (action == 178291609) {
                    mode = 1;
                } else if (action == 178301025) {
                    mode = 2;
                }
            } else {
                Toast.makeText(this, bean.getRetyy(), Toast.LENGTH_SHORT).show();
            }
        } else if (action == 18971702) {
            // This reply uses the general result bean. A ret of "1001" returns RESULT_OK with an
            // empty Intent and closes the screen; any other value only shows retyy.
            HttpResultBean bean = JSON.parseObject(response, HttpResultBean.class);
            if (bean.getRet().equals("1001")) {
                Toast.makeText(this, bean.getRetyy(), Toast.LENGTH_SHORT).show();
                setResult(RESULT_OK,new Intent());
                finish();
            } else {
                Toast.makeText(this, bean.getRetyy(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 请求出错时提示网络错误
     */
    @Override
    public void onFailure(int action) {
        progressHandler.sendEmptyMessage(0);
        // Only a toast is shown; the list and mode keep their previous values, so tapping again
        // retries.
        Toast.makeText(this, R.string.net_err, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        // Because mode changes only after a successful reply, pressing back while a child request
        // is pending or after it has failed still closes the screen.
        if (mode == 1) {
            finish();
        } else if (mode == 2) {
            loadRootDepts();
        }
    }

    /**
     * 退出界面
     *
     * @param v
     */
    public void onClick(View v) {
        // This method is named in the click attribute of goBackView's ViewInject annotation;
        // unlike the system back key, it closes the screen from either level.
        switch (v.getId()) {
            case R.id.tv_go_back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_dept);
        LogUtils.debugWithTag(TAG, "onCreate");
        // initData must run before loadRootDepts, which uses the deptPresenter and app that
        // initData assigns.
        initData();// 为成员变量赋初值的方法
        initViews(); // 初始化及绑定控件事件监听器的方法
        loadRootDepts();// 加载部门单选的根部门
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.debugWithTag(TAG, "onDestroy");
    }

    private class DeptAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;
        private List<PersonOrDeptBean> deptList;

        public DeptAdapter(Context c, List<PersonOrDeptBean> deptList) {
            inflater = LayoutInflater.from(c);
            this.deptList = deptList;
            context = c;
        }

        @Override
        public int getCount() {
            return deptList.size();
        }

        @Override
        public Object getItem(int i) {
            return deptList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A fresh holder is made on each call but is replaced by the tagged one when a
            // recycled view is passed in, so findViewById runs only when a row is inflated.
            DeptViewHolder holder = new DeptViewHolder();
            final PersonOrDeptBean bean = deptList.get(i);
            if (view == null) {
                view = inflater.inflate(R.layout.item_select_dept, null);
                holder.nameView = (TextView) view.findViewById(R.id.tv_organization_name);
                holder.iconLayout = (LinearLayout) view.findViewById(R.id.iv_add_btn);
                view.setTag(holder);
            } else {
                holder = (DeptViewHolder) view.getTag();
            }
            holder.nameView.setText(bean.getFsystem());
            // INVISIBLE rather than GONE hides the add icon while keeping its space in the row.
            holder.iconLayout.setVisibility(View.INVISIBLE);
            return view;
        }

        private class DeptViewHolder {
            private TextView nameView;
            private ImageView iconView;
            private LinearLayout iconLayout;
        }
    }

    private class DeptItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (mode == 2) {

            } else if (mode == 1) {
                // The trailing "!" is the path separator; it becomes part of deptPath once the
                // child reply succeeds.
                deptName = deptList.get(position).getFsystem() + "!";
                loadChildDepts();
            }
        }
    }
}
