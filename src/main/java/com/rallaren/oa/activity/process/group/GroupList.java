/*
 * Lists the approval groups from one server request, in the mode given by the "activityFlag"
 * extra: "look" lets the right title button open CreatGroup and reloads the list when it returns
 * OK, and "select" returns the chosen groups to the caller. onCreate must run initData, initView
 * and loadGroups in that order, because each step reads fields the earlier one set. onSuccess
 * parses the reply into groupListBean, marks ids passed in by the caller and hands a list to
 * showGroups. The adapter is given handler, while the beans' isSelect flags carry the selection
 * that the title button, the result and back handling read.
 */
package com.rallaren.oa.activity.process.group;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.rallaren.oa.utils.ToastUtils;
import com.rallaren.oa.view.DefaultTitleView;

import app.config.CodeTable;
import app.process.ProcessApi;

import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

/**审批组列表页面<br>
 * <ul>特别说明:
 * <li>activityFlag：</li>
 * <li>look：查看，顶部栏显示创建按钮</li>
 * <li>select：选择，确认后返回所选审批组 (groupType 3=指定代审组)</li>
 * </ul>
 */
public class GroupList extends MyBaseActivity
        implements DefaultTitleView.OnRightButtonClickListener, View.OnClickListener, CodeTable, ResultCallback {

    public static final String TAG = "GroupList";

    @ViewInject(id = R.id.v_title_bar)
    DefaultTitleView titleBar;          // 顶部布局模块

    /**点击显示系统级审批组*/
    @ViewInject(click = "onClick", id = R.id.linear_xtj)
    LinearLayout xtjLayout;
    /**无数据时显示提示信息*/
    @ViewInject(id = R.id.tv_all)
    TextView tvAll;
    @ViewInject(id = R.id.linear_all)
    LinearLayout allLayout;
    @ViewInject(id = R.id.tv_group_count)
    TextView groupCountView;

    @ViewInject(id = R.id.lv_group)
    ListView groupListView;     // 审批组列表
    private GroupListAdapter adapter;
    private SharedPreferences prefs;
    /**
     * Login name read from the "config" preferences and sent with every list request; empty when
     * nothing is stored.
     */
    private String username = "";
    private ProcessApi api;
    private OaApplication app;
    private String activityFlag;    // look=查看，select=选择
    private int selectedPosition;
    /**组类型，未传入时默认为 2，3=指定代审组*/
    private String groupType;
    /**
     * Last parsed reply. It stays null until the first request succeeds, which is why onClick and
     * onBackPressed check it before reading the lists.
     */
    ProcessGroupListBean groupListBean; // JavaBean 审批组列表

    // 选人相关
    private String gid = "";
    /**
     * Value of the "mFlag" extra; when empty, onSuccess marks nothing as preselected. gid above
     * holds the caller's preselected ids in "sjr" mode and is later reused to build the result.
     */
    private String flag = "";
    /**
     * Read by onSuccess when "mFlag" is set to anything other than "sjr".
     */
    private String csrid = "";          // 代审组成员id
    /**
     * Filled only in OnRightButtonClick, in step with gid, as the "!"-joined group names.
     */
    private String groupNames = "";

    /**请求审批组列表*/
    private void loadGroups() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        // Sends 1 to the base activity's progressHandler; onSuccess and onFailure both send 0, so
        // each request opens and closes it once.
        progressHandler.sendEmptyMessage(1);

        // needType "1" is requested in look mode or for group type "3", with the system-level
        // entry hidden; otherwise needType "2" is sent and the entry is shown so those groups can
        // be opened.
        String needType = "2";
        if (activityFlag.equals("look") || groupType.equals("3")) {  // 查看、指定代审组
            xtjLayout.setVisibility(View.GONE);
            needType = "1";
        } else {
            xtjLayout.setVisibility(View.VISIBLE);
            needType = "2";
        }
        // Request code 178121714 is the value onSuccess switches on, so the two must change
        // together.
        api.listMbGroup(178121714, app.getBASE_URL3(), "2", groupType, username, needType);
    }

    /**列表选择变化时，根据是否有选中项切换顶部右侧按钮*/
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Only what 10 is handled, and obj must hold an Integer position because the cast
            // unboxes it.
            if (msg.what == 10) {
                selectedPosition = (int) msg.obj;
                boolean isSelect = false;
                // A selection in either list counts; e.g. one system-level group selected and no
                // regular one still shows the button.
                if (groupListBean != null) {

                    if (groupListBean.getXtjgroup() != null) {
                        for (int i = 0; i < groupListBean.getXtjgroup().size(); i++) {
                            if (groupListBean.getXtjgroup().get(i).isSelect()) {
                                isSelect = true;
                                break;
                            }
                        }
                    }


                    for (int i = 0; i < groupListBean.getData().size(); i++) {
                        if (groupListBean.getData().get(i).isSelect()) {
                            isSelect = true;
                            break;
                        }
                    }
                }

                // The fourth argument is the only difference between the two calls, so it decides
                // whether the right title button is shown.
                if (isSelect) {
                    titleBar.initViewsVisible(true, true, false, true);
                } else {
                    titleBar.initViewsVisible(true, true, false, false);
                }
            }
        }
    };

    /**
     * Sets select-style defaults first (confirm title, right button hidden until something is
     * selected), then overrides them for look mode; the list allows a single checked item.
     */
    private void initView() {
        allLayout.setVisibility(View.GONE);
        titleBar.setAppTitle(R.string.group_list);
        titleBar.setRightTitle(R.string.confirm_btn);
        titleBar.initViewsVisible(true, true, false, false);
        titleBar.setOnRightButtonClickListener(this);
        groupListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);   // 单项选择

        // An empty or missing flag keeps the select-style defaults.
        if (!TextUtils.isEmpty(activityFlag)) {
            if (activityFlag.equals("look")) {      // 审批组管理
                titleBar.setRightTitle(R.string.create_btn);
                titleBar.initViewsVisible(true, true, false, true);

            } else if (activityFlag.equals("select")) { // 选人

                // The "mFlag" extra decides which preselected ids are read: "sjr" reads "gid", and
                // any other non-empty value reads "csrid". With no flag and group type "3", only
                // the title changes.
                flag = getIntent().getStringExtra("mFlag");
                if (!TextUtils.isEmpty(flag)) {
                    // sjr：传入已选审批组 id
                    if (flag.equals("sjr")) {
                        gid = getIntent().getStringExtra("gid");
                    } else {
                        // 传入已选的代审组成员 id
                        csrid = getIntent().getStringExtra("csrid");
                    }
                } else {
                    if (groupType.equals("3")) {
                        titleBar.setAppTitle(R.string.instead_sign_group);
                    }
                }
            }
        }
    }

    /**将以 ! 分隔的 id 对应的审批组标记为已选*/
    private void markSelected(String gids) {
        // Runs on the freshly parsed bean before showGroups builds the adapter, so the marks
        // appear on first display. Ids are matched by equals against both lists; e.g. "12!34"
        // marks the groups whose gid is "12" or "34", while "12" without "!" must match a gid
        // exactly.
        if (activityFlag.equals("select")) {
            if (gids.contains("!")) {
                String[] gStringArray = gids.split("!");
                for (int j = 0; j < gStringArray.length; j++) {
                    for (int i = 0; i < groupListBean.getData().size(); i++) {
                        if (groupListBean.getData().get(i).getGid().equals(gStringArray[j])) {
                            groupListBean.getData().get(i).setSelect(true);
                        }
                    }
                    if (groupListBean.getXtjgroup() != null) {
                        for (int i = 0; i < groupListBean.getXtjgroup().size(); i++) {
                            if (groupListBean.getXtjgroup().get(i).getGid().equals(gStringArray[j])) {
                                groupListBean.getXtjgroup().get(i).setSelect(true);
                            }
                        }
                    }
                }
            } else {
                for (int i = 0; i < groupListBean.getData().size(); i++) {
                    if (groupListBean.getData().get(i).getGid().equals(gids)) {
                        groupListBean.getData().get(i).setSelect(true);
                    }
                }

                if (groupListBean.getXtjgroup() != null) {
                    for (int i = 0; i < groupListBean.getXtjgroup().size(); i++) {
                        if (groupListBean.getXtjgroup().get(i).getGid().equals(gids)) {
                            groupListBean.getXtjgroup().get(i).setSelect(true);
                        }
                    }
                }
            }
        }
    }

    /**活动初始化*/
    public void initData() {
        // Must run before initView and loadGroups, which read activityFlag, groupType and
        // username.
        app = (OaApplication) getApplication();
        api = new ProcessApi(this);
        prefs = getSharedPreferences("config", MODE_PRIVATE);
        username = prefs.getString("username", "");

        activityFlag = getIntent().getStringExtra("activityFlag");

        groupType = getIntent().getStringExtra("groupType");
        // A missing or empty groupType falls back to "2", so the later equals checks on it never
        // see null.
        if (TextUtils.isEmpty(groupType)) {
            groupType = "2";
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group);

        initData();
        initView();
        loadGroups();
    }

    @Override
    public void OnRightButtonClick(View v) {
        // "look" and "select" are the only handled flags; any other value does nothing.
        switch (activityFlag) {
            case "look":
                Intent intent2 = new Intent(this, CreatGroup.class);
                intent2.putExtra("groupType", groupType);
                // Request code 1 is the one onActivityResult checks before reloading the list.
                startActivityForResult(intent2, 1);
                break;
            case "select":
                // Both strings are reset so the caller's preselected ids do not carry into the
                // result. Selected regular groups are appended first, then system-level ones, each
                // followed by "!".
                gid = "";
                groupNames = "";

                Intent intent = new Intent();   // 数据返回
                for (int i = 0; i < groupListBean.getData().size(); i++) {
                    if (groupListBean.getData().get(i).isSelect()) {
                        gid = gid + groupListBean.getData().get(i).getGid() + "!";
                        groupNames = groupNames + groupListBean.getData().get(i).getGroupname() + "!";
                    }
                }

                if (groupListBean.getXtjgroup() != null) {
                    for (int i = 0; i < groupListBean.getXtjgroup().size(); i++) {
                        if (groupListBean.getXtjgroup().get(i).isSelect()) {
                            gid = gid + groupListBean.getXtjgroup().get(i).getGid() + "!";
                            groupNames = groupNames + groupListBean.getXtjgroup().get(i).getGroupname() + "!";
                        }
                    }
                }


                // Worked example: selected gids 5 and 9 give "5!9!", trimmed to "5!9". With
                // nothing selected, gid is still "" and both results end up empty.
                if (gid.length() > 1) {
                    gid = gid.substring(0, gid.length() - 1);    // 去掉最后的！
                    groupNames = groupNames.substring(0, groupNames.length() - 1);    // 去掉最后的！
                } else {
                    gid = "";
                    groupNames = "";
                }

                if (gid != null && groupNames != null) {
                    intent.putExtra("gid", gid);
                    intent.putExtra("groupname", groupNames);
                    LogUtils.errorWithTag(TAG, "gid:" + gid + "\n groupname:" + groupNames);
                }

                // RESULT_OK is set even when nothing is selected, with empty "gid" and "groupname"
                // extras.
                setResult(RESULT_OK, intent);
                finish();
        }

    }

    /**请求成功，更新 ListView 数据*/
    @Override
    public void onSuccess(int api_code, String result) {
        progressHandler.sendEmptyMessage(0);
        switch (api_code) {
            case 178121714:
                // The new reply replaces any earlier bean, which discards the selection flags from
                // a previous load.
                groupListBean = JSON.parseObject(result, ProcessGroupListBean.class);
                String ret = groupListBean.getRet();
                if (ret.equals("1001")) {

                    // Preselection is applied only when the "mFlag" extra was given, and only for
                    // ids the caller actually passed.
                    if (!TextUtils.isEmpty(flag)) {
                        if (flag.equals("sjr")) {
                            if (!TextUtils.isEmpty(gid)) {
                                markSelected(gid);
                            }
                        } else {
                            if (!TextUtils.isEmpty(csrid)) {
                                markSelected(csrid);
                            }
                        }
                    }

                    // A successful but empty list rebuilds nothing, so the list view keeps
                    // whatever adapter it already had.
                    if (groupListBean.getData().size() > 0) {
                        showGroups(false, groupListBean.getData());
                        allLayout.setVisibility(View.GONE);
                    }

                } else {
                    // 1002 only shows the server reason as a toast; 1004 empties the list and
                    // shows it in the empty-state area instead. Other codes are ignored.
                    if (ret.equals("1002")) {
                        Toast.makeText(GroupList.this, groupListBean.getRetyy(), Toast.LENGTH_SHORT).show();
                    } else if (ret.equals("1004")) {
                        groupListView.setAdapter(null);
                        tvAll.setText(groupListBean.getRetyy());
                        allLayout.setVisibility(View.VISIBLE);
                    }

                }
        }
    }

    @Override
    public void onFailure(int api_code) {
        // Closes the progress opened in loadGroups; the previous bean and list are left as they
        // were.
        progressHandler.sendEmptyMessage(0);
        Toast.makeText(this, R.string.net_err, Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linear_xtj:   // 显示系统级 数据
                // Before the first successful reply there is nothing to show, so the tap is
                // ignored.
                if (groupListBean == null) {
                    break;
                }
                if (groupListBean.getXtjgroup() != null) {
                    // Hiding the entry also serves as the marker onBackPressed uses to tell that
                    // the system-level list is showing.
                    xtjLayout.setVisibility(View.GONE);
                    showGroups(true, groupListBean.getXtjgroup());
                } else {
                    ToastUtils.showShortToast(this, "系统级干部组数据返回为空");
                }

                break;
            default:
                break;
        }
    }

    /**用给定的审批组列表重建适配器*/
    public void showGroups(boolean isXtj, List<ProcessGroupBean> list) {
        // A new adapter is built on every call and given handler, the one that reacts to message
        // 10; the system-level flag tells it which kind of list it holds.
        adapter = new GroupListAdapter(activityFlag, groupType, handler, this, list);
        adapter.setSystemLevel(isXtj);
        groupListView.setAdapter(adapter);

        adapter.notifyDataSetChanged();
    }

    /**活动结果*/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled create returns no RESULT_OK and leaves the list untouched.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            loadGroups();
        }

    }

    /**点击事件回退*/
    @Override
    public void onBackPressed() {
        /*
         * select 模式且不是指定代审组时：
         *   正在显示系统级审批组，则先切回普通审批组列表，再次返回才关闭页面；
         *   否则直接关闭页面。
         * */
        if ((!activityFlag.equals("select")) || groupType.equals("3"))
            super.onBackPressed();
        else {
            // The system-level list counts as showing only when the reply contained such groups
            // and the entry is hidden.
            if (groupListBean != null && groupListBean.getXtjgroup() != null) {
                if (xtjLayout.getVisibility() == View.GONE) {
                    xtjLayout.setVisibility(View.VISIBLE);

                    // The count is read from the adapter still on screen, the system-level one,
                    // before showGroups replaces it; e.g. two selected system-level groups put
                    // "(2)" beside the entry.
                    if (adapter.getSelectedCount() > 0) {
                        groupCountView.setText("(" + adapter.getSelectedCount() + ")");
                    }


                    // Switching back works because the beans keep their isSelect flags when the
                    // new adapter is built.
                    if (groupListBean.getData().size() > 0) {
                        allLayout.setVisibility(View.GONE);
                        showGroups(false, groupListBean.getData());
                    }
                } else
                    super.onBackPressed();

            } else
                super.onBackPressed();
        }

    }


    /**
     * 打开审批组列表
     *
     * @param activity  活动
     * @param flag      标识
     * @param groupType 组类型
     */
    public static void start(Activity activity, String flag, String groupType) {
        Intent intent = new Intent(activity, GroupList.class);
        intent.putExtra("activityFlag", flag);
        intent.putExtra("groupType", groupType);
        activity.startActivity(intent);
    }

    /**打开审批组列表并等待返回所选审批组*/
    public static void startForResult(Activity activity, String flag, String groupType,
                                     String gid, int requestCode) {
        // initView reads this "gid" extra only when an "mFlag" extra equal to "sjr" is also
        // present.
        Intent intent = new Intent(activity, GroupList.class);
        intent.putExtra("activityFlag", flag);
        intent.putExtra("groupType", groupType);
        intent.putExtra("gid", gid);

        activity.startActivityForResult(intent, requestCode);
    }
}
