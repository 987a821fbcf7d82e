/*
 * Lets the user pick an organisation entry from a list fetched from the server, and hands the
 * choice back to the caller through setResult as a pforg path and a pforgbz flag. onCreate reads
 * the caller's extras and binds the adapter to the shared departments list. It then loads either
 * the root list or the children of an incoming path. Each load clears the list before its request,
 * and onSuccess refills it and records from the request code whether the shown level is the root.
 * Tapping a row's name finishes with a result, tapping its separator drills into that entry's
 * children, and Back at a child level reloads the root instead of closing.
 */
package com.rallaren.oa.activity.process;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.application.OaApplication;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.process.SystemDepartmentBean;
import com.rallaren.oa.bean.process.SystemDepartmentListBean;
import com.rallaren.oa.utils.AppUtils;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.view.DefaultTitleView;

import app.config.CodeTable;
import app.process.ProcessApi;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

public class SystemDepartmentActivity extends MyBaseActivity implements CodeTable, ResultCallback {
    private static final String TAG = "SystemDepartmentActivity";

    private OaApplication app;
    private ProcessApi requestApi;
    @ViewInject(id = R.id.lv_address_list)
    ListView addressListView;
    @ViewInject(id = R.id.v_title_bar)
    DefaultTitleView titleBar;

    private SharedPreferences configPrefs;
    private DepartmentAdapter adapter;
    /**
     * Path sent back to the caller, with segments joined by "!". It becomes the tapped entry's
     * fsystem when drilling down, is reset to an empty string by a root load, and gets "!" plus
     * fdept appended when a leaf name is tapped.
     */
    private String parentOrgPath;
    /**
     * The adapter reads this same list object, so clearing or filling it here changes the rows
     * once notifyDataSetChanged is called.
     */
    private List<SystemDepartmentBean> departments = new ArrayList<SystemDepartmentBean>();
    private String sponsorCode;
    /**
     * onSuccess sets this only for a reply with ret 1001: true after a root request and false
     * after a sub-level one. onBackPressed reads it to choose between closing and reloading the
     * root.
     */
    private boolean isRootLevel = true;
    private String deviceId;

    /**
     * The list is emptied and redrawn before the request so stale rows vanish while it is in
     * flight. onSuccess then appends the children.
     */
    private void loadSubDepartments(String path) {
        departments.clear();
        adapter.notifyDataSetChanged();
        // Message 1 goes to the inherited progressHandler before each request, and onSuccess and
        // onFailure send 0.
        progressHandler.sendEmptyMessage(1);
        // The request code 176171650 must match the check in onSuccess. That check is what marks
        // the result as sub-level (isRootLevel false).
        requestApi.getWspbm(176171650, app.getBASE_URL3(), path, sponsorCode, deviceId, configPrefs.getString("username", ""));
    }

    /**
     * Also clears parentOrgPath, so a later leaf pick builds its path from an empty string.
     */
    private void loadRootDepartments() {
        departments.clear();
        adapter.notifyDataSetChanged();
        parentOrgPath = "";
        progressHandler.sendEmptyMessage(1);
        // Request code 176171649 marks the response as root-level in onSuccess.
        requestApi.getLcxtBm(176171649, app.getBASE_URL3(), configPrefs.getString("username", ""), sponsorCode, deviceId);
    }

    private class DepartmentItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String lx = departments.get(position).getLx();
            if (TextUtils.isEmpty(lx)) {
                Intent data = new Intent();
                parentOrgPath += "!" + departments.get(position).getFdept();
                data.putExtra("pforg", parentOrgPath);
                setResult(RESULT_OK, data);
                finish();
            } else {
                if (lx.equals("1")) {
                    String path = departments.get(position).getFsystem();
                    parentOrgPath = path;
                    loadSubDepartments(path);
                } else {
                    Intent data = new Intent();
                    parentOrgPath += "!" + departments.get(position).getFdept();
                    data.putExtra("pforg", parentOrgPath);
                    setResult(RESULT_OK, data);
                    finish();
                }
            }

        }
    }

    /**
     * Shares the activity's list and, from its click handlers, either finishes the activity with a
     * result or starts a sub-level load.
     */
    class DepartmentAdapter extends BaseAdapter {

        protected List<SystemDepartmentBean> departments = new ArrayList<SystemDepartmentBean>();
        private LayoutInflater inflater;

        public DepartmentAdapter(Context context, List<SystemDepartmentBean> departmentList) {
            departments = departmentList;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return departments.size();
        }

        @Override
        public Object getItem(int position) {
            return departments.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Rows are recycled through a view holder kept as the view tag. Each branch below sets
         * visibility, colour and icon again, because a recycled view keeps the previous row's
         * settings.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            DepartmentAdapter.DepartmentViewHolder viewHolder = new DepartmentAdapter.DepartmentViewHolder();
            final SystemDepartmentBean bean = departments.get(position);
            String organizationName = "";
            if (convertView == null) {
                viewHolder = new DepartmentAdapter.DepartmentViewHolder();
                convertView = inflater.inflate(R.layout.address_contact_item, null);
                viewHolder.nameText = (TextView) convertView.findViewById(R.id.organization_name);
                viewHolder.nameText.setTextSize(18);
                viewHolder.separatorLayout = (RelativeLayout) convertView.findViewById(R.id.separator);
                viewHolder.groupIcon = (ImageView) convertView.findViewById(R.id.imgGroup);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (DepartmentAdapter.DepartmentViewHolder) convertView.getTag();
            }

            // An entry without fdept is labelled by its fsystem. An entry with fdept is labelled
            // by that fdept and never offers drill-down.
            if (TextUtils.isEmpty(departments.get(position).getFdept())) {
                organizationName = departments.get(position).getFsystem();
                // lx "1" marks an entry that can be drilled into: its separator is shown and the
                // name turns blue. Tapping the separator sets parentOrgPath to the entry's fsystem
                // and loads that level.
                if (departments.get(position).getLx().equals("1")) {
                    viewHolder.separatorLayout.setVisibility(View.VISIBLE);
                    viewHolder.separatorLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String path = departments.get(position).getFsystem();
                            parentOrgPath = path;
                            loadSubDepartments(path);
                        }
                    });
                    viewHolder.nameText.setTextColor(Color.parseColor("#0099ff"));
                    viewHolder.groupIcon.setImageResource(R.drawable.icon_organization_group);
                } else {
                    viewHolder.groupIcon.setImageResource(R.drawable.icon_organization_group);
                    viewHolder.separatorLayout.setVisibility(View.INVISIBLE);
                    viewHolder.nameText.setTextColor(Color.parseColor("#000000"));
                }

            } else {
                viewHolder.groupIcon.setImageResource(R.drawable.icon_organization_group);
                organizationName = departments.get(position).getFdept();
                viewHolder.separatorLayout.setVisibility(View.INVISIBLE);
                viewHolder.nameText.setTextColor(Color.parseColor("#000000"));
            }
            viewHolder.nameText.setText(organizationName);
            // Tapping the name always finishes the activity. An empty lx appends "!" plus fdept
            // and sends flag "1", so "SYS" with fdept "HR" gives "SYS!HR". lx "1" sends the
            // entry's fsystem with flag "2", and any other lx sends fsystem with flag "3".
            viewHolder.nameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (TextUtils.isEmpty(bean.getLx())) {
                        parentOrgPath += "!" + bean.getFdept();
                        finishWithResult(parentOrgPath, "1");
                    } else if (bean.getLx().equals("1")) {
                        finishWithResult(bean.getFsystem(), "2");
                    } else {
                        finishWithResult(bean.getFsystem(), "3");
                    }
                }
            });
            return convertView;
        }

        private class DepartmentViewHolder {
            private TextView nameText;
            private RelativeLayout separatorLayout;
            private ImageView groupIcon;
        }
    }

    /**
     * Must run before any load, because loads read configPrefs, app, requestApi, sponsorCode and
     * deviceId.
     */
    private void initData() {
        Intent topParam = getIntent();
        String path = topParam.getStringExtra("pforg");
        String flag = topParam.getStringExtra("pforgbz");
        // With pforgbz "1", only the text before the first "!" is kept, so "SYS!HR" opens the
        // children of "SYS". Otherwise parentOrgPath stays null and onCreate loads the root.
        if (!TextUtils.isEmpty(flag) && flag.equals("1")) {
            parentOrgPath = path.split("!")[0];
        }

        sponsorCode = topParam.getStringExtra("sporzh");
        configPrefs = getSharedPreferences("config", MODE_PRIVATE);
        app = (OaApplication) getApplication();
        requestApi = new ProcessApi(this);
        deviceId = AppUtils.getVersionName(this);
    }

    private void initViews() {
        titleBar.initViewsVisible(true, true, false, false);
        titleBar.setAppTitle(getString(R.string.organization));
        adapter = new DepartmentAdapter(this, departments);
        addressListView.setAdapter(adapter);
    }

    /**
     * Sends path as pforg and flag as pforgbz with RESULT_OK, then closes the screen.
     */
    private void finishWithResult(String path, String flag) {
        Intent data = new Intent();
        data.putExtra("pforg", path);
        data.putExtra("pforgbz", flag);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Only the two department request codes are handled here. A ret of 1001 appends the data to
     * the list the load already cleared. Any other ret shows the server's retyy text and leaves
     * the list empty.
     */
    @Override
    public void onSuccess(int dm, String res) {
        LogUtils.debugWithTag(TAG, res);
        progressHandler.sendEmptyMessage(0);
        if (dm == 176171649 || dm == 176171650) {
            SystemDepartmentListBean bean = JSON.parseObject(res, SystemDepartmentListBean.class);
            if (bean.getRet().equals("1001")) {
                departments.addAll(bean.getData());
                adapter.notifyDataSetChanged();
                if (dm == 176171649) {
                    isRootLevel = true;
                } else {
                    isRootLevel = false;
                }
            } else {
                Toast.makeText(this, bean.getRetyy(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Hides the progress indicator and shows a network error. The list stays empty from the load,
     * and isRootLevel keeps its previous value.
     */
    @Override
    public void onFailure(int errorStep) {
        progressHandler.sendEmptyMessage(0);
        Toast.makeText(this, R.string.net_err, Toast.LENGTH_SHORT).show();
    }

    /**
     * The screen closes only when the shown level came from a root request.
     */
    @Override
    public void onBackPressed() {
        if (isRootLevel) {
            finish();
        } else {
            loadRootDepartments();
        }
    }

    /**
     * initData must come before initViews and the first load, which read its fields. A
     * parentOrgPath taken from the caller opens that sub-level directly.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_department);
        LogUtils.debugWithTag(TAG, "onCreate");
        initData();
        initViews();
        if (TextUtils.isEmpty(parentOrgPath)) {
            loadRootDepartments();
        } else {
            loadSubDepartments(parentOrgPath);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.debugWithTag(TAG, "onDestroy");
    }
}
