/*
 * Lets the user pick several departments from a tree that is fetched one level at a time. Tapping
 * any row requests that department's children: a successful reply descends into them, while a
 * "1004" reply adds the tapped department to selectedNames instead. currentPath accumulates the
 * "!"-terminated names of the levels entered, and its "!" count gives both the level sent with
 * each request and the target of the back key. Picks are stored with "_" in place of "!", shown in
 * the second list where each can be removed, and returned under "wherestrList" when commit is
 * pressed.
 */
package com.rallaren.oa.activity.address;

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
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.adapter.dept.SelectDeptAdapter;
import com.rallaren.oa.application.OaApplication;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.address.PersonOrDeptBean;
import com.rallaren.oa.bean.address.PersonOrDeptListBean;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.ResultCallback;

import app.directory.OrgLookupApi;
import app.config.CodeTable;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

public class SelectDeptActivity extends MyBaseActivity implements CodeTable, ResultCallback, View.OnClickListener {
    private static final String TAG = "SelectDeptActivity";
    private OaApplication app;
    private OrgLookupApi orgLookupApi;// 接口

    @ViewInject(id = R.id.lv_address_list)
    ListView addressList;
    @ViewInject(id = R.id.tv_go_back)
    TextView goBackView;
    @ViewInject(id = R.id.tv_commit)
    TextView commitView;
    @ViewInject(id = R.id.lv_select)
    ListView selectList;

    private SelectDeptAdapter deptAdapter;
    /**
     * This adapter is given the same selectedNames instance as the activity, so rows removed
     * through it also disappear from the list that tv_commit returns.
     */
    private SelectedAdapter selectedAdapter;

    /**
     * 当前组织的组织视图路径，作为请求下一组织的path参数
     */
    private String currentPath = "";
    /**
     * 当前要进入的组织的名称
     */
    private String currentName = "";
    /**
     * 点击选择的组织index
     * */
    private int clickedItemIndex = -1;

    /**
     * 当前层级的部门列表
     */
    private List<PersonOrDeptBean> deptList = new ArrayList<PersonOrDeptBean>();

    /**
     * 保存已选择的组织路径
     */
    private ArrayList<String> selectedNames = new ArrayList<>();

    /**
     * 加载当前组织的子组织
     */
    private void loadChildDepts() {
        progressHandler.sendEmptyMessage(1);
        // The level is one more than the number of "!" in the target path; for example, path "A!"
        // and name "B!" send level 3 with path "A!B!".
        orgLookupApi.getSingleOrg(178301025, app.getLoginUserId(),
                String.valueOf(countLevel(currentPath + currentName)), currentPath + currentName);
    }

    /**
     * 加载根组织
     */
    private void loadRootDepts() {
        progressHandler.sendEmptyMessage(1);
        // Unlike the child request, this leaves currentPath and currentName untouched; both are
        // empty at start, and onBackPressed clears currentName first, so onSuccess leaves
        // currentPath empty.
        orgLookupApi.startProcess(178291609, app.getLoginUserId(), "");
    }

    /**
     * 为部门多选视图成员变量赋初值
     */
    private void initData() {
        app = (OaApplication) getApplication();
        orgLookupApi = new OrgLookupApi(this);
        deptAdapter = new SelectDeptAdapter(this, deptList);
        addressList.setAdapter(deptAdapter);

        selectedAdapter = new SelectedAdapter(this, selectedNames);
        selectList.setAdapter(selectedAdapter);

    }

    /**
     * 为点击事件设置监听器
     */
    private void initListeners() {
        commitView.setOnClickListener(this);
        goBackView.setOnClickListener(this);
        addressList.setOnItemClickListener(new DeptItemClickListener());
    }

    /**
     * 将点击的组织加入已选列表，与已选组织存在包含关系时给出提示
     * */
    public void addSelected(int selectItem) {

        // The candidate key is the full path with each "!" turned into "_"; for example,
        // currentPath "A!B!" and name "C" give "A_B_C".
        String fxstring = (currentPath + deptList.get(selectItem).getFsystem()).replace("!", "_");
        // The loop stops at the first existing entry that conflicts and shows a toast. The
        // candidate is appended only when the loop reaches the last entry with no conflict, so a
        // pick is added at most once per call.
        if (selectedNames.size() > 0) {
            for (int i = 0; i < selectedNames.size(); i++) {
                String ss = selectedNames.get(i);
                LogUtils.debugWithTag(TAG, ">>>>>>>>fxstring:" + fxstring);
                LogUtils.debugWithTag(TAG, ">>>>>>>>ss:" + ss);
                // 全员 on either side counts as overlapping everything, so 全员 cannot sit alongside
                // any other pick.
                if ((ss).equals("全员")) {
                    Toast.makeText(SelectDeptActivity.this, "【全员】" + "中包含了【" + fxstring + "】",
                            Toast.LENGTH_SHORT).show();
                    break;
                } else if ((fxstring).equals("全员")) {
                    Toast.makeText(SelectDeptActivity.this, "【全员】" + "中包含了【" + ss + "】",
                            Toast.LENGTH_SHORT).show();
                    break;
                } else if ((ss).equals((fxstring)) || (ss).startsWith((fxstring) + "_")) {
                    Toast.makeText(SelectDeptActivity.this, "【" + fxstring + "】" + "中包含了【" + ss + "】",
                            Toast.LENGTH_SHORT).show();
                    break;

                } else if ((fxstring).startsWith((ss) + "_")) {
                    Toast.makeText(SelectDeptActivity.this, "【" + ss + "】" + "中包含了【" + fxstring + "】",
                            Toast.LENGTH_SHORT).show();
                    break;
                }
                if (i==selectedNames.size()-1){
                    selectedNames.add(fxstring);
                    break;
                }

            }
        } else {
            selectedNames.add(fxstring);
        }
        selectedAdapter.notifyDataSetChanged();
    }

    /**
     * Description:判断层级树深
     */
    public int countLevel(String target) {
        // The count starts at 1, so a path with no separator, including the empty root path, is
        // level 1; "A!B!" counts as 3.
        int count = 1;
        for (int i = 0; i < target.length(); i++) {
            if (target.charAt(i) == '!') {
                count++;
            }
        }
        return count;
    }

    /**
     * 处理请求返回的数据
     */
    @Override
    public void onSuccess(int action, String response) {
        progressHandler.sendEmptyMessage(0);
        if (action == 178291609 || action == 178301025) {
            PersonOrDeptListBean bean = JSON.parseObject(response, PersonOrDeptListBean.class);
            String retCode = bean.getRet();
            // A "1001" reply to either action replaces the visible level and advances currentPath
            // by the tapped name, which is empty for the root.
            if (retCode.equals("1001")) {
                deptList.clear();
                if (action == 178291609) {
                    // When the mFlag extra equals "process", a 全员 row is put ahead of the root
                    // departments so it can be picked like one.
                    if (getIntent().getStringExtra("mFlag").equals("process")) {
                        deptList.add(new PersonOrDeptBean("", "全员", "1"));
                    }
                }
                deptList.addAll(bean.getData());
                deptAdapter.notifyDataSetChanged();
                currentPath = currentPath + currentName;
            } else if (action == 178301025) {
                // 没有下级组织时，将点击的组织加入已选列表
                if (retCode.equals("1004")) {
                    if (clickedItemIndex != -1) {
                        addSelected(clickedItemIndex);
                    }
                } else {
                    Toast.makeText(this, bean.getRetyy(), Toast.LENGTH_SHORT).show();
                }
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
        Toast.makeText(this, R.string.net_err, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        // The level comes from the "!" count of the path being shown; level 1 is the root, so back
        // closes the screen.
        int level = countLevel(currentPath);
        if (level == 1) {
            finish();
        } else {
            // These two steps drop the trailing "!" and then everything after the previous one:
            // "A!B!" becomes "A!B" and then "A!", and "A!" becomes "" because lastIndexOf returns
            // -1.
            currentPath = currentPath.substring(0, currentPath.length() - 1);
            currentPath = currentPath.substring(0, currentPath.lastIndexOf("!") + 1);
            // currentName must be cleared so that the reload, and the currentPath + currentName
            // step in onSuccess, work from the parent path alone.
            currentName = "";
            // Level 2 means the parent is the root list, which uses the root request; deeper
            // levels reload the parent's children, so "A!" sends level 2.
            if (level == 2) {
                loadRootDepts();
            } else {
                loadChildDepts();
            }
        }
    }

    /**
     * 提交已选组织或退出界面
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_commit:
                // Committing with nothing picked only shows a toast and keeps the screen open.
                if (selectedNames.size() <= 0) {
                    Toast.makeText(this, "至少选择一个组织！", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent();
                    intent.putStringArrayListExtra("wherestrList", selectedNames);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
            case R.id.tv_go_back:
                // This closes the screen from any level, unlike the system back key, which climbs
                // one level.
                finish();
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_dept);
        LogUtils.debugWithTag(TAG, "onCreate");
        initData();// 为成员变量赋初值的方法
        initListeners(); // 初始化及绑定控件事件监听器的方法
        loadRootDepts();// 加载部门多选的根部门
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.debugWithTag(TAG, "onDestroy");
    }

    private class DeptItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Every tap first requests the row's children; whether the row is then entered or
            // selected depends on the reply code handled in onSuccess.
            currentName = deptList.get(position).getFsystem() + "!";
            // The index is kept for a "1004" reply, which selects this row instead of entering it.
            clickedItemIndex = position;
            loadChildDepts();
        }
    }

    private class SelectedAdapter extends BaseAdapter {
        private ArrayList<String> selectedNames = new ArrayList<>();
        private LayoutInflater inflater;

        public SelectedAdapter(Context context, ArrayList<String> selectedNames) {
            this.selectedNames = selectedNames;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return selectedNames.size();
        }

        @Override
        public Object getItem(int position) {
            return selectedNames.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // The holder is replaced by the tagged one on a recycled view, so the child views are
            // looked up only when a row is inflated.
            SelectedViewHolder selectedViewHolder = new SelectedViewHolder();
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_select_remove, null);
                selectedViewHolder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
                selectedViewHolder.removeView = (LinearLayout) convertView.findViewById(R.id.iv_remove);
                convertView.setTag(selectedViewHolder);
            } else {
                selectedViewHolder = (SelectedViewHolder) convertView.getTag();
            }
            selectedViewHolder.contentView.setText(selectedNames.get(position));
            // The listener is reattached on every bind, so it removes the position this row
            // currently shows from the shared list and then redraws.
            selectedViewHolder.removeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedNames.remove(position);
                    selectedAdapter.notifyDataSetChanged();
                }
            });
            return convertView;
        }

        class SelectedViewHolder {
            public TextView contentView;
            public LinearLayout removeView;
        }

    }
}
