/*
 * Lets the user browse an organization tree page by page, search for people, and tick a set of
 * people whose names and staff numbers are then handed back. Each request goes through
 * requestHelper with a request code, and the reply arrives in onSuccess. onSuccess refills
 * personList, which is the same list object the adapter draws. It then restores checkboxes from
 * selectedNumbers and commits pathSuffix into currentPath. The path is a chain of segments that
 * each end in '!', so its depth is one plus the number of '!'. Tapping a department sets
 * pathSuffix and reloads, and back trims one segment. On tv_select the chosen entries leave either
 * as an EventBus event or as an activity result, depending on the mFlag extra.
 */
package com.rallaren.oa.activity.basis.organization;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.fenmevo.ui.MessageHelper;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.application.OaApplication;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.address.PersonOrDeptBean;
import com.rallaren.oa.bean.address.PersonOrDeptListBean;
import com.rallaren.oa.bean.address.SearchPersonBean;
import com.rallaren.oa.bean.address.SearchPersonListBean;
import com.rallaren.oa.bean.event.ProcessEventBean;
import com.rallaren.oa.utils.LocaleUtils;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.utils.ToastUtils;

import app.config.CodeTable;
import app.directory.OrgLookupApi;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.greenrobot.eventbus.EventBus;

/**
 * 通讯录与组织机构选择页面。
 */
public class Organization extends MyBaseActivity implements SearchView.OnQueryTextListener, CodeTable, ResultCallback {

    private final static String TAG8 = "Organization";

    /**
     * Each view is bound to its layout id by ViewInject, and the click attribute names onClick
     * below as the tap handler, so that method's name and signature must stay as they are.
     */
    @ViewInject(id = R.id.lv_address_list)
    ListView listView;
    @ViewInject(id = R.id.sv_search)
    SearchView searchView;
    @ViewInject(id = R.id.tv_search, click = "onClick")
    TextView searchButton;
    @ViewInject(id = R.id.imageView_back, click = "onClick")
    ImageView backButton;
    @ViewInject(id = R.id.tv_select, click = "onClick")
    TextView selectButton;
    @ViewInject(id = R.id.ll_select_all, click = "onClick")
    LinearLayout selectAllLayout;
    @ViewInject(id = R.id.ll_select_no_all, click = "onClick")
    LinearLayout selectNoneLayout;
    @ViewInject(id = R.id.ll_select_invert, click = "onClick")
    LinearLayout selectInvertLayout;
    @ViewInject(id = R.id.ll_person_choose, click = "onClick")
    LinearLayout personChooseLayout;


    /**
     * Read from the "config" preferences in initData and compared with each row's staff number to
     * detect the current user.
     */
    private String username = "";
    private OaApplication app;
    private SharedPreferences prefs;
    /**
     * Both lists are filled together in addSelection, and only when the staff number is new. Names
     * are stored without any text from the full-width "（" onward.
     */
    private ArrayList<String> selectedNames = new ArrayList<>(); //名字
    private ArrayList<String> selectedNumbers = new ArrayList<>(); //工号
    private boolean chooseYourself = false; //选择自己
    private boolean isAll = false;
    /**
     * -1 means no cap: num == -1 is never true on a tap, and tv_select skips its check for -1. A
     * value of 1 also keeps the bulk-select bar hidden.
     */
    private int numberLimit = -1; //选择人数
    /**
     * The committed path, for example "A!B!". It changes only on a successful list reply or in
     * onBackPressed.
     */
    private String currentPath = ""; //数据源路径1
    /**
     * The pending segment for the next list request, for example "B!". onSuccess appends it to
     * currentPath, so a failed request leaves currentPath unchanged.
     */
    private String pathSuffix = ""; //数据源路径2
    private String flag;
    private OrganizationAdapter adapter;
    /**
     * Passed by reference to the adapter, so clearing and refilling it here is what the adapter
     * shows after notifyDataSetChanged.
     */
    protected List<PersonOrDeptBean> personList = new ArrayList<>(); //数据结构
    /**
     * A single staff number compared with equals; it blocks that person only when flag is
     * "att_add_tb_spr".
     */
    private String subs;
    private OrgLookupApi requestHelper;
    /**
     * The text view inside the SearchView, looked up in initViews. tv_search reads its text.
     */
    private TextView searchEditText;
    /**
     * Set when flag is "chat". In this mode, users without the isManager preference cannot select
     * rows whose fgaoguan is "1".
     */
    private boolean isChatMode = false;

    /**
     * 刷新(Refresh)
     */
    private void resetToRoot() {
        // Both path parts are cleared so the next successful reply commits an empty path, which
        // gives depth 1 and lets back finish the activity.
        searchView.clearFocus();
        currentPath = "";
        pathSuffix = "";
        //发送请求
        progressHandler.sendEmptyMessage(1);
        // Request code 178291609 is routed to the list branch of onSuccess. The empty last argument
        // goes with the cleared path.
        requestHelper.startProcess(178291609,
                app.getSaveUrl(), "");
    }

    /**
     * 重新加载数据(reload)
     */
    private void reloadList() {
        searchView.clearFocus();
        //发送请求
        progressHandler.sendEmptyMessage(1);
        // Requests currentPath + pathSuffix without committing it. For example, "A!" + "B!" sends
        // depth 3 and path "A!B!". Code 178301025 is handled by the same list branch in onSuccess.
        requestHelper.lookupPerson(178301025,
                app.getSaveUrl(), String.valueOf(countLevels(currentPath + pathSuffix)),
                currentPath + pathSuffix);
    }

    /**
     * 跳转Intent
     *
     * @param activity    代表Activity
     * @param mFlag       标记
     * @param numberLimit 选择人数
     * @param selectMyself 是否选择自己
     * @param subs        不可重复选择的工号
     */
    public static void start(Activity activity, String mFlag, int numberLimit,
                             boolean selectMyself, String subs, boolean isAll) {
        // The extra keys must match those read in initViews. This launch passes no request code.
        Intent intent = new Intent(activity, Organization.class);
        intent.putExtra("mFlag", mFlag);
        intent.putExtra("numberLimit", numberLimit);
        intent.putExtra("chooseYourself", selectMyself);
        intent.putExtra("subs", subs);
        intent.putExtra("isAll", isAll);
        activity.startActivity(intent);
    }

    /**
     * 跳转Intent
     *
     * @param activity    代表Activity
     * @param mFlag       标记
     * @param numberLimit 选择人数
     */
    public static void startForResult(Activity activity, int requestCode,
                                      String mFlag, int numberLimit, boolean chooseYourself, String subs,
                                      boolean isAll) {
        // The caller receives the result in its onActivityResult under the keys "leaders" and
        // "leaderidList", set in the default branch of onClick.
        Intent intent = new Intent(activity, Organization.class);
        intent.putExtra("mFlag", mFlag);
        intent.putExtra("numberLimit", numberLimit);
        intent.putExtra("chooseYourself", chooseYourself);
        intent.putExtra("subs", subs);
        intent.putExtra("isAll", isAll);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 跳转Intent
     *
     * @param fragment    代表fragment类
     * @param mFlag       标记
     * @param numberLimit 选择人数
     * @param subs        不可重复选择的工号
     */
    public static void startForResultFromFragment(Fragment fragment, int requestCode, String mFlag, int numberLimit,
                                                  boolean chooseYourself, String subs, boolean isAll) {
        // Same extras as startForResult, but the result goes to the fragment's own
        // onActivityResult.
        Intent intent = new Intent(fragment.getActivity(), Organization.class);
        intent.putExtra("mFlag", mFlag);
        intent.putExtra("numberLimit", numberLimit);
        intent.putExtra("chooseYourself", chooseYourself);
        intent.putExtra("subs", subs);
        intent.putExtra("isAll", isAll);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * 初始化数据(initData)
     */
    private void initData() {
        // Must run before initViews and resetToRoot, which use username and requestHelper. The
        // helper gets this activity, which implements ResultCallback and receives replies in
        // onSuccess and onFailure.
        app = (OaApplication) getApplication();
        //获取用户名
        prefs = getSharedPreferences("config", MODE_PRIVATE);
        username = prefs.getString("username", "");
        //数据拉取对象
        requestHelper = new OrgLookupApi(this);
    }

    /**
     * 增加一个值进列表
     *
     * @param fullName 带部门的人名
     * @param number   人的工号
     */
    public void addSelection(String fullName, String number) {
        // Shows the select button even when the number is already present. The name is cut at the
        // first full-width "（", so "Li（Sales）" becomes "Li".
        selectButton.setVisibility(View.VISIBLE);
        if (fullName.contains("（")) {
            fullName = fullName.substring(0, fullName.indexOf("（"));
        }
        if (!selectedNumbers.contains(number)) {
            selectedNumbers.add(number);
            selectedNames.add(fullName);
        }
    }

    /**
     * 计算数据源的深度(countPathLevels)
     *
     * @param path 数据源的路径
     * @return 返回当前深度
     */
    public int countPathLevels(String path) {
        // Counts one plus the number of '!': "" gives 1, "A!" gives 2, "A!B!" gives 3.
        int count = 1;
        for (int i = 0; i < path.length(); i++) {
            if (path.charAt(i) == '!') {
                count++;
            }
        }
        return count;
    }

    /**
     * 计算深度
     *
     * @param path 路径
     * @return 返回深度
     */
    public int countLevels(String path) {
        // Same count as countPathLevels; reloadList and onBackPressed use this one.
        int count = 1;
        for (int i = 0; i < path.length(); i++) {
            if (path.charAt(i) == '!') {
                count++;
            }
        }
        return count;
    }

    /**
     * 初始化视图
     */
    public void initViews() {
        // 获取Intent传过来的数据
        Intent intent = getIntent();
        // The caller's flag decides chat mode, the "att_add_tb_spr" rule for subs, and how
        // tv_select delivers the selection.
        flag = intent.getStringExtra("mFlag");
        if (flag.equals("chat")) {
            isChatMode = true;
        }
        chooseYourself = intent.getBooleanExtra("chooseYourself",
                false);
        numberLimit = intent.getIntExtra("numberLimit", -1);
        subs = intent.getStringExtra("subs");
        // The adapter gets personList itself, not a copy, so later refills in onSuccess reach it.
        adapter = new OrganizationAdapter(this, personList, numberLimit, chooseYourself,
                username, flag, subs);
        listView.setAdapter(adapter);
        //修改搜索框样式
        int searchSrcTextId = searchView.getContext().getResources()
                .getIdentifier("android:id/search_src_text", null, null);
        searchEditText = (TextView) searchView.findViewById(searchSrcTextId);
        String languageCode = LocaleUtils.getLanguageCode();
        if (languageCode.equals("CHS")) {
            searchEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14); //中文14sp
        } else {
            searchEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12); //其他语言12sp
        }
        searchView.setOnQueryTextListener(this);
        listView.setOnItemClickListener(new ItemClickListener());
    }

    /**
     * ListView的点击事件
     */
    private class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // A row with lx "1" drills into its department; "2" and "0" are people. Any other
            // value shows code_err. The checked state is read before any change, so it decides
            // between deselecting and selecting.
            PersonOrDeptBean bean = personList.get(position);
            String lx = bean.getLx();
            String gonghao = bean.getFnumber();
            String fsystem = bean.getFsystem();
            //取之前的状态
            boolean isSelected = adapter.getCheckedStates().get(position);
            //取目前已选的人数
            int num = selectedNames.size();
            if (lx.equals("1")) {
                //部门
                pathSuffix = bean.getFsystem() + "!";
                reloadList();
            } else if (lx.equals("2") || lx.equals("0")) {
                // A person is selected only after four checks in this order: not yourself unless
                // allowed, under the cap, not subs for att_add_tb_spr, and not an executive in
                // chat mode for non-managers. Any failed check returns before toggleChecked, so
                // the checkbox stays as it was.
                if (isSelected) {//已选中的取消
                    removeSelection(fsystem, gonghao);
                } else {
                    //未选中的
                    if ((gonghao.equals(username)) && !chooseYourself) {
                        ToastUtils.showLongToast(Organization.this, R.string.not_select_yourself);
                        return;
                    } else {
                        // With numberLimit 3 and three names chosen, num is 3 and the fourth tap
                        // is refused. A limit of -1 never matches.
                        if (num == numberLimit) { //不可选择过限
                            ToastUtils.showLongToast(Organization.this, getString(R.string.organization_number_limit1) + numberLimit + getString(R.string.organization_number_limit2));
                            return;
                        }
                        if (flag.equals("att_add_tb_spr") && gonghao.equals(subs)) {
                            ToastUtils.showLongToast(Organization.this, R.string.organization_not_repeat);
                            return;
                        }
                        if (isChatMode && !prefs.getBoolean("isManager", false)) {
                            if (bean.getFgaoguan().equals("1")) {
                                MessageHelper.showMessage(Organization.this, "当前版本不支持与高管直接会话功能，请从电脑端进行操作");
                                return;
                            }
                        }
                        addSelection(fsystem, gonghao);
                    }
                }
                // Flips the checkbox only after the lists have been changed, so the box and the
                // lists agree.
                adapter.toggleChecked(position);
                adapter.notifyDataSetChanged();
            } else {
                Toast.makeText(Organization.this, R.string.code_err, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * 从列表中移除一个值
     *
     * @param fullName 带部门的人名
     * @param number   人的工号
     */
    public void removeSelection(String fullName, String number) {
        // Cuts the name at the same "（" as addSelection so the stored name matches. Each list
        // loses its first equal entry, and the select button hides once no names remain.
        if (fullName.contains("（")) {
            fullName = fullName.substring(0, fullName.indexOf("（"));
        }
        selectedNames.remove(fullName);
        selectedNumbers.remove(number);
        if (selectedNames.size() == 0) {
            selectButton.setVisibility(View.GONE);
        }
    }

    /**
     * Visits only lx "2" rows and stops at the first row that trySelectItem refuses with false,
     * which happens at the cap or on an executive block. Rows skipped for self or subs do not stop
     * the loop.
     */
    private void selectAll() {
        for (int i = 0; i < personList.size(); i++) {
            if (personList.get(i).getLx().equals("2")) {
                if (!trySelectItem(i))
                    break;
            }
        }
    }

    /**
     * Returns true both when the row is selected and when it is skipped for self or subs. Returns
     * false only at the cap or on an executive block, which ends selectAll. With numberLimit 2 and
     * two already chosen, the next unselected row is unchecked, a toast shows, and false is
     * returned.
     */
    private boolean trySelectItem(int i) {
        String fgonghao = personList.get(i).getFnumber();
        String fsystem = personList.get(i).getFsystem();
        if ((fgonghao.equals(username)) && !chooseYourself) {
            adapter.setChecked(i, false);
            ToastUtils.showLongToast(Organization.this, R.string.not_select_yourself);
        } else if (flag.equals("att_add_tb_spr") && fgonghao.equals(subs)) {
            adapter.setChecked(i, false);
            ToastUtils.showLongToast(Organization.this, R.string.organization_not_repeat);
        } else {
            // Uses size() before adding; an already selected row at the cap is kept as selected.
            if (selectedNumbers.size() == numberLimit && !selectedNumbers.contains(fgonghao)) { //不可选择过限
                adapter.setChecked(i, false);
                adapter.notifyDataSetChanged();
                ToastUtils.showLongToast(Organization.this,
                        getString(R.string.organization_number_limit1) + numberLimit +
                                getString(R.string.organization_number_limit2)
                );
                return false;
            }
            if (isChatMode && !prefs.getBoolean("isManager", false)) {
                if (personList.get(i).getFgaoguan().equals("1")) {
                    MessageHelper.showMessage(this, "当前版本不支持与高管直接会话功能，请从电脑端进行操作");
                    return false;
                }
            }
            adapter.setChecked(i, true);
            addSelection(fsystem, fgonghao);
        }
        return true;
    }

    /**
     * No cap check here. A count above numberLimit is rejected only when tv_select is
     * pressed.
     */
    private void invertSelection() {
        // A checked lx "2" row is removed. An unchecked one passes the same self, subs and
        // executive checks as trySelectItem before it is added.
        for (int i = 0; i < personList.size(); i++) {
            String lx = personList.get(i).getLx();
            String gonghao = personList.get(i).getFnumber();
            String fsystem = personList.get(i).getFsystem();
            if (lx.equals("2")) {
                if (adapter.isChecked(i)) {
                    removeSelection(fsystem, gonghao);
                    adapter.setChecked(i, false);
                } else if ((gonghao.equals(username)) && !chooseYourself) {
                    ToastUtils.showLongToast(Organization.this, R.string.not_select_yourself);
                } else {
                    if (flag.equals("att_add_tb_spr") && gonghao.equals(subs)) {
                        ToastUtils.showLongToast(Organization.this, R.string.organization_not_repeat);
                    } else if (isChatMode && !prefs.getBoolean("isManager", false)
                            && personList.get(i).getFgaoguan().equals("1")) {
                        MessageHelper.showMessage(this, "当前版本不支持与高管直接会话功能，请从电脑端进行操作");
                    } else {
                        adapter.setChecked(i, true);
                        addSelection(fsystem, gonghao);
                    }
                }
            }
        }
    }

    /**
     * Clears only the lx "2" rows of the current page. People chosen on other pages stay in
     * selectedNumbers and selectedNames.
     */
    private void deselectAll() {
        for (int i = 0; i < personList.size(); i++) {
            String lx = personList.get(i).getLx();
            String gonghao = personList.get(i).getFnumber();
            String fsystem = personList.get(i).getFsystem();
            if (lx.equals("2")) {
                adapter.setChecked(i, false);
                removeSelection(fsystem, gonghao);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSuccess(int what, String json) {
        // Sends message 0, which pairs with the message 1 sent before each request, before any
        // parsing.
        progressHandler.sendEmptyMessage(0);
        if (what == 178291609
                || what == 178301025) {
            PersonOrDeptListBean bean = JSON.parseObject(json,
                    PersonOrDeptListBean.class);
            // "1001" is treated as success; otherwise the reply's retyy text is shown and the list
            // and path are left unchanged.
            if (bean.getRet().equals("1001")) {
                this.personList.clear();
                personList.addAll(bean.getData());
                // 判断部门 不显示多选框
                boolean multiSelect = false;
                // Checkboxes are rebuilt from selectedNumbers by position, so people chosen on
                // another page show as checked when they appear again. The bulk bar appears only
                // if some row has lx "2" and numberLimit is not 1.
                for (int i = 0; i < personList.size(); i++) {
                    boolean isSelect = selectedNumbers.contains(personList
                            .get(i).getFnumber());
                    adapter.getCheckedStates().put(i, isSelect);
                    if (personList.get(i).getLx().equals("2")) {
                        if (numberLimit != 1)
                            multiSelect = true;
                    }
                }
                adapter.notifyDataSetChanged();
                setPersonChooseVisible(multiSelect);
                // 路径记录
                currentPath = currentPath + pathSuffix;
            } else {
                String message = bean.getRetyy();
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            }
        } else if (what == 1935909) {
            // Search results replace the list with beans built from fnumber, findvalue and
            // fgaoguan. currentPath is not changed, so back still walks the tree path.
            SearchPersonListBean bean = JSON.parseObject(json, SearchPersonListBean.class);
            if (bean.getRet().equals("1001")) {
                personList.clear();
                List<SearchPersonBean> data = bean.getData();
                for (SearchPersonBean bean1 : data) {
                    personList.add(new PersonOrDeptBean(bean1.getFnumber(),
                            bean1.getFindvalue(), "0", "0", bean1.getFgaoguan()));
                }
                // 判断部门 不显示多选框
                boolean multiSelect = false;
                for (int i = 0; i < personList.size(); i++) {
                    boolean isSelect = selectedNumbers.contains(personList
                            .get(i).getFnumber());
                    adapter.getCheckedStates().put(i, isSelect);
                    if (personList.get(i).getLx().equals("2")) {
                        if (numberLimit != 1)
                            multiSelect = true;
                    }
                }
                adapter.notifyDataSetChanged();
                setPersonChooseVisible(multiSelect);
            } else {
                String message = bean.getRetyy();
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 设置右下角Bar可见性
     *
     * @param isAll 是否显示
     */
    private void setPersonChooseVisible(boolean isAll) {
        // Only switches between VISIBLE and GONE; a bar in any other state is left as it is.
        if (personChooseLayout.getVisibility() == View.VISIBLE && !isAll) {
            personChooseLayout.setVisibility(View.GONE);
        } else if (personChooseLayout.getVisibility() == View.GONE && isAll) {
            personChooseLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFailure(int step) {
        // Only hides progress and shows a toast, so a pending pathSuffix is kept, and any trim
        // already done by onBackPressed stays.
        progressHandler.sendEmptyMessage(0);
        Toast.makeText(this, R.string.net_err, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        // 如果深度为1，直接退出，否则去掉路径的最后一级
        int length = countLevels(currentPath);
        if (length == 1)
            finish();
        else {
            currentPath = currentPath.substring(0, currentPath.length() - 1);
            currentPath = currentPath.substring(0, currentPath.lastIndexOf("!") + 1);
            pathSuffix = "";
            if (length == 2) {
                // 刷新
                resetToRoot();
            } else
                reloadList();
        }
    }

    public void onClick(View view) {
        switch (view.getId()) {
            // The query is upper-cased before the search request, the same as in
            // onQueryTextSubmit.
            case R.id.tv_search:
                //搜索人员
                String queryValue = searchEditText.getText().toString();
                if (TextUtils.isEmpty(queryValue)) {
                    ToastUtils.showLongToast(Organization.this, R.string.query_alert);
                } else {
                    searchPersons(queryValue.toUpperCase());
                }
                break;
            case R.id.tv_select:
                // Strictly more than the limit is refused, so exactly numberLimit passes. This is
                // the only cap check that applies after invertSelection.
                if (selectedNumbers.size() > this.numberLimit && this.numberLimit != -1) {
                    ToastUtils.showLongToast(Organization.this, getString(R.string.organization_number_limit1)
                            + numberLimit + getString(R.string.organization_number_limit2));
                    return;
                }
                // The two process flags post only the first selected entry and need at least one
                // entry to exist. Every other flag returns both full lists as the activity result.
                switch (flag) {
                    case "process_jb_dialog_list":
                        ProcessEventBean bean = new ProcessEventBean();
                        bean.setFlag("organization1");
                        bean.setUserxm(selectedNames.get(0));
                        bean.setFnumber(selectedNumbers.get(0));
                        EventBus.getDefault().post(bean);
                        finish();
                        break;
                    case "process_jb_dialog_detail":
                        ProcessEventBean bean2 = new ProcessEventBean();
                        bean2.setFlag("organization2");
                        bean2.setUserxm(selectedNames.get(0));
                        bean2.setFnumber(selectedNumbers.get(0));
                        EventBus.getDefault().post(bean2);
                        finish();
                        break;
                    default:
                        Intent intent = new Intent();
                        intent.putStringArrayListExtra("leaders", selectedNames);
                        intent.putStringArrayListExtra("leaderidList", selectedNumbers);
                        setResult(RESULT_OK, intent);
                        finish();
                        break;
                }
                break;
            case R.id.imageView_back:
                finish();
                break;
            case R.id.ll_select_all:
                //全选
                selectAll();
                adapter.notifyDataSetChanged();
                break;
            case R.id.ll_select_no_all:
                //全不选
                deselectAll();
                adapter.notifyDataSetChanged();
                break;
            case R.id.ll_select_invert:
                //反选
                invertSelection();
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initData must come before initViews, and both before resetToRoot, because the adapter
        // needs username and the first request needs requestHelper.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_list);
        LogUtils.debugWithTag(TAG8, "---onCreate--");
        initData();
        initViews();
        //初次加载列表
        resetToRoot();
    }

    /**
     * 调用搜索API接口
     *
     * @param queryValue 要查询的人名
     */
    private void searchPersons(String queryValue) {
        // 发送请求
        progressHandler.sendEmptyMessage(1);
        // Results arrive in onSuccess under request code 1935909.
        requestHelper.getPeople(1935909,
                app.getSaveUrl(), queryValue);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Empty submits are ignored. The search runs only when the input method service is
        // available. Returning true marks the submit as handled.
        if (query.length() > 0) {
            //隐藏软键盘
            InputMethodManager imm = (InputMethodManager) this
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
                //搜索
                searchPersons(query.toUpperCase());
            }
            //清除焦点
            searchView.clearFocus();
        }
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Returning false leaves typing to the SearchView's default handling; no search runs until
        // submit or tv_search.
        return false;
    }

}
