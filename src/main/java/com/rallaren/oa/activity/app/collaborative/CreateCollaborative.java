/*
 * Runs a compose screen that sends a notice either as a new item or as a forward of an existing
 * one, chosen in initViews from the "mFlag" intent extra. sjr and csr choices arrive through
 * onActivityResult from group, person and organization pickers, and each is stored twice: in the
 * list bound to its grid and in a per-source list (group, person or org). The remove listeners and
 * both post builders read those per-source lists. The title bar's right button validates the form,
 * then a confirm dialog calls postCreate, which uploads through FinalHttp, or postTranspond, which
 * goes through NoticeApi and answers in onSuccess. Forward mode must first load the original
 * notice with NoticeApi flag 1 before the form can be filled or sent.
 */
package com.rallaren.oa.activity.app.collaborative;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.activity.basis.file.FileActivity;
import com.rallaren.oa.activity.basis.organization.Organization;
import com.rallaren.oa.activity.process.group.GroupList;
import com.rallaren.oa.adapter.collaborative.CcListAdapter;
import com.rallaren.oa.adapter.collaborative.FileListAdapter;
import com.rallaren.oa.adapter.collaborative.RecipientListAdapter;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.CommitBean;
import com.rallaren.oa.bean.HttpResultBean;
import com.rallaren.oa.bean.app.collaborative.CollaborativeBean;
import com.rallaren.oa.utils.AppUtils;
import com.rallaren.oa.utils.DialogHelper;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.OrganizationUtil;
import com.rallaren.oa.utils.PermissionUtils;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.utils.ServerAddress;
import com.rallaren.oa.utils.ToastUtils;
import com.rallaren.oa.view.DefaultTitleView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.config.CodeTable;
import app.office.request.NoticeApi;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class CreateCollaborative extends MyBaseActivity implements DefaultTitleView.OnRightButtonClickListener,
        View.OnClickListener, CodeTable, ResultCallback {

    private static final String TAG = "CreateCollaborative";

    /**
     * Every ViewInject field is first read in initViews, which onCreate calls only after
     * setContentView, so each id must exist in activity_createcollaborative.
     */
    @ViewInject(id = R.id.v_title_bar)
    DefaultTitleView titleBar;

    @ViewInject(id = R.id.tv_fsr)
    TextView senderNameView;

    @ViewInject(id = R.id.iv_addSjr)
    ImageView addSjrButton;

    @ViewInject(id = R.id.iv_addCsr)
    ImageView addCsrButton;

    @ViewInject(id = R.id.iv_addFile)
    ImageView addFileButton;

    @ViewInject(id = R.id.gv_sjr)
    GridView sjrGrid;

    @ViewInject(id = R.id.gv_csr)
    GridView csrGrid;

    @ViewInject(id = R.id.gv_file)
    GridView fileGrid;

    @ViewInject(id = R.id.et_zhuti)
    EditText titleEdit;

    @ViewInject(id = R.id.et_content)
    EditText contentEdit;

    /**
     * Made visible only in forward mode, to show the original notice's decoded HTML content.
     */
    @ViewInject(id = R.id.wv_myshow)
    WebView webView;

    /**
     * Shown only when "mFlag" is "transpond".
     */
    @ViewInject(id = R.id.old_sender_ll)
    LinearLayout oldSenderLayout;

    /**
     * Visible in create and file modes; fillTranspondData hides it because the forward title is
     * prefilled and locked.
     */
    @ViewInject(id = R.id.tv_yjinfo_xing)
    TextView requiredMark;

    @ViewInject(id = R.id.tv_title)
    TextView titleView;

    /**
     * Hidden together with fileLine when a forwarded notice has no files.
     */
    @ViewInject(id = R.id.ll_filename)
    LinearLayout fileNameLayout;

    @ViewInject(id = R.id.v_file_line)
    View fileLine;

    /**
     * Replaced by a new adapter over sjrList each time onActivityResult adds sjr entries, so it
     * stays null until the first selection; RemoveSjrListener calls notifyDataSetChanged on it.
     */
    private RecipientListAdapter sjrAdapter;
    /**
     * Rebuilt over csrList by onActivityResult in the same way as sjrAdapter.
     */
    private CcListAdapter csrAdapter;
    /**
     * Created once in initViews over fileList, so any change to fileList needs
     * notifyDataSetChanged.
     */
    private FileListAdapter fileAdapter;

    /**
     * Used only by postNotice; initData gives it a 600000 ms timeout.
     */
    private FinalHttp http;
    /**
     * Built with this activity, and its answers come back to onSuccess or onFailure; the shown
     * code uses flag 1 for the detail load and 17311610 for the forward.
     */
    private NoticeApi api;
    private SharedPreferences prefs;

    /**
     * Rebuilt on every showCommitDialog call, so it always refers to the dialog currently shown.
     */
    private Dialog commitDialog;

    /**
     * Rebuilt on every showSelectDialog call; the menu listener dismisses this instance.
     */
    private Dialog selectDialog;

    /**
     * Holds "transpond", "create" (set when the extra is missing) or another non-empty extra,
     * which initViews treats as a file handed in. OnRightButtonClick routes on it.
     */
    private String openMode;

    /**
     * Set in onSuccess for flag 1 and null until then, so validateTranspond and postTranspond
     * refuse to proceed before the detail load returns.
     */
    private CollaborativeBean collaborativeBean;
    /**
     * Parsed from the addNotice response in postNotice's success callback.
     */
    private CommitBean commitResult;

    // 选择收件人/抄送人对话框的菜单项
    private List<Map<String, String>> menuItems;

    /**
     * Read from the "config" preferences; it is sent as the sender, and person picks with this id
     * are skipped.
     */
    private String username = "";

    /**
     * Shown as the sender name and used in the default-title check of onActivityResult case 3.
     */
    private String displayName = "";

    /**
     * Mirror of titleEdit kept by titleWatcher; null until the watcher first fires.
     */
    private String titleText;

    /**
     * Maps each attached file name to its File for upload. Its keys must match the "filename"
     * values in fileList, because RemoveFileListener removes by that value. Two files with the
     * same name share one key here while fileList keeps both rows.
     */
    private Map<String, File> fileMap = new HashMap<>();

    /**
     * Display rows for fileAdapter, each with "filename" and, for local files, "filepath".
     */
    private List<Map<String, String>> fileList = new ArrayList<>();

    // 收件人列表
    private List<Map<String, String>> sjrList = new ArrayList<>();

    // 抄送人列表
    private List<Map<String, String>> csrList = new ArrayList<>();

    // 收件人群组列表
    private List<Map<String, String>> sjrGroupList = new ArrayList<>();

    // 抄送人群组列表
    private List<Map<String, String>> csrGroupList = new ArrayList<>();

    // 收件人单人列表
    private List<Map<String, String>> sjrPersonList = new ArrayList<>();

    // 抄送人单人列表
    private List<Map<String, String>> csrPersonList = new ArrayList<>();

    /**
     * Org picks on the sjr side; the picker's string is stored as both sjrid and sjrname, and
     * these ids are passed back to the org picker as wherestrList.
     */
    private List<Map<String, String>> sjrOrgList = new ArrayList<>();

    /**
     * Org picks on the csr side, stored the same way with csrid and csrname.
     */
    private List<Map<String, String>> csrOrgList = new ArrayList<>();

    // 收件人群组id，以!分隔
    String sjrGroupId = "";

    // 抄送人群组id，以!分隔
    String csrGroupId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initData must run before initViews, because initViews shows displayName and builds the
        // file adapter from fields that initData and the field initializers prepare.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_createcollaborative);
        LogUtils.debugWithTag(TAG, "onCreate");

        initData();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.debugWithTag(TAG, "onDestroy");
    }

    /**
     * Tapping a file removes it: the key is read from the row before the row itself is removed. In
     * forward mode initViews disables this grid.
     */
    private class RemoveFileListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            fileMap.remove(fileList.get(position).get("filename"));
            fileList.remove(position);
            fileAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Tapping an sjr entry removes the first map with the same sjrid from each source list, then
     * the entry from sjrList. Only the first match in each list is removed. sjrGroupId is rebuilt
     * from the groups left, so the group picker gets the current selection. Example: with groups
     * g1, g2 and g3, tapping g2 leaves g1 and g3; the loop builds "g1!g3!" and the trim gives
     * "g1!g3".
     */
    private class RemoveSjrListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            for (int i = 0; i < sjrGroupList.size(); i++) {
                if (sjrList.get(position).get("sjrid").equals(sjrGroupList.get(i).get("sjrid"))) {
                    sjrGroupList.remove(i);
                    break;
                }
            }

            // Cleared before the rebuild, so a removed group never survives in the id string.
            sjrGroupId = "";

            for (int i = 0; i < sjrGroupList.size(); i ++) {
                sjrGroupId += sjrGroupList.get(i).get("sjrid") + "!";
            }

            // Drops the trailing '!', so "g1!" becomes "g1"; when no groups remain the string
            // stays empty.
            if (sjrGroupId.length() > 1) {
                sjrGroupId = sjrGroupId.substring(0, sjrGroupId.length() - 1);
            }

            for (int i = 0; i < sjrPersonList.size(); i++) {
                if (sjrList.get(position).get("sjrid").equals(sjrPersonList.get(i).get("sjrid"))) {
                    sjrPersonList.remove(i);
                    break;
                }
            }

            // Org entries match by sjrid, which for them is the same as the text shown.
            for (int i = 0; i < sjrOrgList.size(); i++) {
                if (sjrList.get(position).get("sjrid").equals(sjrOrgList.get(i).get("sjrid"))) {
                    sjrOrgList.remove(i);
                    break;
                }
            }

            // Removed last because every loop above reads sjrList.get(position).
            sjrList.remove(position);
            sjrAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Same steps as RemoveSjrListener, applied to the csr lists, keyed by csrid, and rebuilding
     * csrGroupId.
     */
    private class RemoveCsrListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            for (int i = 0; i < csrGroupList.size(); i++) {
                if (csrList.get(position).get("csrid").equals(csrGroupList.get(i).get("csrid"))) {
                    csrGroupList.remove(i);
                    break;
                }
            }

            csrGroupId = "";
            for (int i = 0; i < csrGroupList.size(); i++) {
                csrGroupId += csrGroupList.get(i).get("csrid") + "!";
            }

            if (csrGroupId.length() > 1) {
                csrGroupId = csrGroupId.substring(0, csrGroupId.length() - 1);
            }

            for (int i = 0; i < csrPersonList.size(); i++) {
                if (csrList.get(position).get("csrid").equals(csrPersonList.get(i).get("csrid"))) {
                    csrPersonList.remove(i);
                    break;
                }
            }

            for (int i = 0; i < csrOrgList.size(); i++) {
                if (csrList.get(position).get("csrid").equals(csrOrgList.get(i).get("csrid"))) {
                    csrOrgList.remove(i);
                    break;
                }
            }

            csrList.remove(position);
            csrAdapter.notifyDataSetChanged();
        }
    }

    private void initData() {
        http = new FinalHttp();
        // 10 * 60 * 1000 = 600000 ms, which covers the multipart upload in postNotice.
        http.configTimeout(10 * 60 * 1000);
        api = new NoticeApi(this);

        menuItems = new ArrayList<>();

        // These "config" preferences are also passed to ServerAddress.getBaseUrl in postNotice.
        prefs = getSharedPreferences("config", Context.MODE_PRIVATE);
        username = prefs.getString("username", "");
        displayName = prefs.getString("userxm", "");

        // Item order is significant: showSelectDialog switches on position, 0 group, 1 person, 2
        // organization, 3 cancel.
        Map<String, String> leaderItem = new HashMap<>();
        leaderItem.put("text", getString(R.string.team_btn));
        menuItems.add(leaderItem);

        Map<String, String> personnelItem = new HashMap<>();
        personnelItem.put("text", getString(R.string.person_btn));
        menuItems.add(personnelItem);

        Map<String, String> orgItem = new HashMap<>();
        orgItem.put("text", getString(R.string.organization_btn));
        menuItems.add(orgItem);

        Map<String, String> cancelItem = new HashMap<>();
        cancelItem.put("text", getString(R.string.cancel_btn));
        menuItems.add(cancelItem);
    }

    private void initViews() {
        titleBar.initViewsVisible(true, true, false, true);
        titleBar.setRightTitle(R.string.send_btn);
        titleBar.setOnRightButtonClickListener(this);

        senderNameView.setText(displayName);

        fileAdapter = new FileListAdapter(this, fileList);
        fileGrid.setAdapter(fileAdapter);

        Intent intent = getIntent();
        openMode = intent.getStringExtra("mFlag");
        // Three modes: no extra means create; "transpond" means forward, with file adding disabled
        // and the original loaded by "mid"; any other value means a file passed through the
        // "filename" and "filepath" extras.
        if (!TextUtils.isEmpty(openMode)) {
            if (openMode.equals("transpond")) {
                addFileButton.setVisibility(View.GONE);
                fileGrid.setEnabled(false);
                oldSenderLayout.setVisibility(View.VISIBLE);
                loadTranspondData(intent.getStringExtra("mid"));
            } else {
                requiredMark.setVisibility(View.VISIBLE);
                String file_name = intent.getStringExtra("filename");
                String file_path = intent.getStringExtra("filepath");
                // The file extras must be present and the name must contain a dot, because of new
                // File(file_path) and stripExtension.
                fileMap.put(file_name, new File(file_path));
                // This local map is the fileList row; the field fileMap was already updated on the
                // line above.
                Map<String, String> fileMap = new HashMap<>();
                fileMap.put("filename", file_name);
                fileMap.put("filepath", file_path);
                fileList.add(fileMap);
                // Prefills the title from the file name, for example "plan.docx" gives "plan".
                titleEdit.setText(stripExtension(file_name));
                fileAdapter.notifyDataSetChanged();
            }
        } else {
            requiredMark.setVisibility(View.VISIBLE);
            this.openMode = "create";
        }

        addSjrButton.setOnClickListener(this);
        addCsrButton.setOnClickListener(this);
        addFileButton.setOnClickListener(this);

        // Keeps titleText current for the default-title check in onActivityResult case 3.
        titleEdit.addTextChangedListener(titleWatcher);

        // A tap on an item in any of the three grids removes that item.
        fileGrid.setOnItemClickListener(new RemoveFileListener());
        sjrGrid.setOnItemClickListener(new RemoveSjrListener());
        csrGrid.setOnItemClickListener(new RemoveCsrListener());
    }

    /**
     * Fetches the notice being forwarded. The answer comes back through onSuccess with flag 1.
     */
    private void loadTranspondData(String id) {
        ToastUtils.showShortToast(this, R.string.init_data_alert);
        progressHandler.sendEmptyMessage(1);
        api.getNoticeDetail(1, id);
    }

    /**
     * type is "sjr" or "csr" and selects the request codes. Groups use 4 or 5. Persons go through
     * Organization, and onActivityResult handles their results as 1 or 2. Organizations use 6 or
     * 7.
     */
    private void showSelectDialog(final String type) {

        AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    // 团队群组
                    case 0:
                        selectDialog.dismiss();

                        Intent intent = new Intent(CreateCollaborative.this, GroupList.class);
                        // Code 4 is the sjr default and becomes 5 for csr. The current '!'-joined
                        // group ids go under "gid" for sjr and under "csrid" for csr.
                        int code = 4;

                        if (type.equals("sjr")) {
                            intent.putExtra("gid", sjrGroupId);
                        }
                        if (type.equals("csr")) {
                            code = 5;
                            intent.putExtra("csrid", csrGroupId);
                        }

                        intent.putExtra("mFlag", type);
                        intent.putExtra("activityFlag", "select");
                        startActivityForResult(intent, code);
                        break;
                    // 人员
                    case 1:
                        selectDialog.dismiss();

                        int mode = 1;
                        if (type.equals("csr")) {
                            mode = 2;
                        }
                        Organization.startForResult(CreateCollaborative.this, mode, "collaborative_create", -1,
                                false, null, true);
                        break;
                    // 组织机构
                    case 2:
                        selectDialog.dismiss();

                        // The org picker receives the ids already chosen on that side, as
                        // wherestrList.
                        if (type.equals("sjr")) {
                            ArrayList<String> wherestrList = new ArrayList<>();
                            for (int j = 0; j < sjrOrgList.size(); j++) {
                                wherestrList.add(sjrOrgList.get(j).get("sjrid"));
                            }

                            Intent intent2 = new Intent();
                            intent2.setClass(CreateCollaborative.this, OrganizationUtil.class);
                            intent2.putStringArrayListExtra("wherestrList", wherestrList);
                            startActivityForResult(intent2, 6);
                        } else if (type.equals("csr")) {
                            ArrayList<String> wherestrList = new ArrayList<>();
                            for (int j = 0; j < csrOrgList.size(); j++) {
                                wherestrList.add(csrOrgList.get(j).get("csrid"));
                            }

                            Intent intent3 = new Intent();
                            intent3.setClass(CreateCollaborative.this, OrganizationUtil.class);
                            intent3.putStringArrayListExtra("wherestrList", wherestrList);
                            startActivityForResult(intent3, 7);
                        }
                        break;
                    // 取消
                    case 3:
                        selectDialog.dismiss();
                        break;
                }
            }
        };

        // mail_commit_alert1 titles the sjr dialog and mail_commit_alert2 the csr one.
        String alertTitle = getString(R.string.mail_commit_alert1);

        if (type.equals("csr")) {
            alertTitle = getString(R.string.mail_commit_alert2);
        }

        selectDialog = DialogHelper.createSearchSourceDialog(this, alertTitle, menuItems, listener);

        // The width is 80% of screenWidth, for example 1080 gives 864 px; the height wraps the
        // content.
        selectDialog.getWindow().setLayout((int) (screenWidth * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        selectDialog.show();
    }

    /**
     * commitAction is "Create" or "Transpond". Confirm starts the asynchronous post and dismisses
     * the dialog right away.
     */
    private void showCommitDialog(final String commitAction) {
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    // 确定
                    case R.id.jmui_commit_btn:
                        // Any action other than "Create" posts a forward.
                        if (commitAction.equals("Create")) {
                            postCreate();
                        } else {
                            postTranspond();
                        }
                        commitDialog.dismiss();
                        break;
                    // 取消
                    case R.id.jmui_cancel_btn:
                        commitDialog.dismiss();
                        break;
                }
            }
        };

        String casaAlert;

        if (commitAction.equals("Transpond")) {
            casaAlert = getString(R.string.transpond_alert);
        } else {
            // In create mode the text becomes send_alert2 if any org entry on either side equals
            // the full_personnel_btn string, and stays send_alert1 otherwise. flag skips the csr
            // scan once the sjr side has matched.
            boolean flag = false;
            casaAlert = getString(R.string.send_alert1);
            for(Map<String, String>map:sjrOrgList){
                if(map.get("sjrid").equals(getString(R.string.full_personnel_btn))){
                    flag = true;
                    casaAlert = getString(R.string.send_alert2);
                    break;
                }
            }

            if(!flag){
                for(Map<String, String>map:csrOrgList){
                    if(map.get("csrid").equals(getString(R.string.full_personnel_btn))){

                        casaAlert = getString(R.string.send_alert2);
                        break;
                    }
                }
            }

        }

        commitDialog = DialogHelper.createTitleDialogWithButtonTexts(this, listener, casaAlert, R.string.cancel_btn,
                R.string.confirm_btn);

        commitDialog.getWindow().setLayout((int) (screenWidth * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        commitDialog.show();
    }

    private void postCreate() {
        String title = titleEdit.getText().toString();
        // Both line-break characters become "<br />" separately, so "x\r\ny" turns into "x<br
        // /><br />y".
        String content = contentEdit.getText().toString().replace("\r", "<br />").replace("\n", "<br />");
        // Each field below joins its list with ';', for example ids a and b give "a;b"; an empty
        // list gives "".
        String sjfNumber = "";

        for (int i = 0; i < sjrPersonList.size(); i++) {
            if (i == 0) {
                sjfNumber = sjrPersonList.get(i).get("sjrid");
            } else {
                sjfNumber += ";" + sjrPersonList.get(i).get("sjrid");
            }
        }

        String xzidsj = "";

        for (int i = 0; i < sjrGroupList.size(); i++) {
            if (i == 0) {
                xzidsj = sjrGroupList.get(i).get("sjrid");
            } else {
                xzidsj += ";" + sjrGroupList.get(i).get("sjrid");
            }
        }

        String zznames = "";
        for (int i = 0; i < sjrOrgList.size(); i++) {
            String orgId = sjrOrgList.get(i).get("sjrid");
            // An org id with three or more underscore segments loses its first segment: "a_b_c"
            // gives "b_c", while "a_b" stays as it is.
            if (countSegments(orgId) > 2) {
                orgId = orgId.substring(orgId.indexOf("_") + 1, orgId.length());
            }
            if (i == 0) {
                zznames = orgId;
            } else {
                zznames += ";" + orgId;
            }
        }

        // sjr and csr carry the display names of every entry, whatever list it came from.
        String sjr = "";

        for (int i = 0; i < sjrList.size(); i++) {
            if (i == 0) {
                sjr = sjrList.get(i).get("sjrname");
            } else {
                sjr += ";" + sjrList.get(i).get("sjrname");
            }
        }

        String csfNumber = "";

        for (int i = 0; i < csrPersonList.size(); i++) {
            if (i == 0) {
                csfNumber = csrPersonList.get(i).get("csrid");
            } else {
                csfNumber += ";" + csrPersonList.get(i).get("csrid");
            }
        }

        String xzidcs = "";

        for (int i = 0; i < csrGroupList.size(); i++) {
            if (i == 0) {
                xzidcs = csrGroupList.get(i).get("csrid");
            } else {
                xzidcs += ";" + csrGroupList.get(i).get("csrid");
            }
        }

        String zznames1 = "";

        for (int i = 0; i < csrOrgList.size(); i++) {
            String orgId = csrOrgList.get(i).get("csrid");

            if (countSegments(orgId) > 2) {
                orgId = orgId.substring(orgId.indexOf("_") + 1, orgId.length());
            }
            if (i == 0) {
                zznames1 = orgId;
            } else {
                zznames1 += ";" + orgId;
            }
        }

        String csr = "";

        for (int i = 0; i < csrList.size(); i++) {
            if (i == 0) {
                csr = csrList.get(i).get("csrname");
            } else {
                csr += ";" + csrList.get(i).get("csrname");
            }
        }

        // The sender is the logged-in username from preferences.
        String fnumber = username;
        // Only names are joined here; the file contents are attached in postNotice from fileMap.
        String filename = "";
        for (int i = 0; i < fileList.size(); i++) {
            if (i == 0) {
                filename = fileList.get(i).get("filename");
            } else {
                filename += ";" + fileList.get(i).get("filename");
            }
        }

        LogUtils.debug(">>>>>>>>>>>>>>>>>>zznames:"+zznames);
        LogUtils.debug(">>>>>>>>>>>>>>>>>>zznames1:"+zznames1);
        postNotice(title, content, sjfNumber, csfNumber, xzidsj, xzidcs, csr, sjr, zznames, zznames1, fnumber,
                filename);
    }

    // 统计以下划线分隔的段数
    public int countSegments(String string) {
        // Starts at 1 so an id with no underscore counts as one segment: "" gives 1 and "a_b_c"
        // gives 3.
        int countSegments = 1;
        for (int i = 0; i < string.length(); i++) {
            if (string.charAt(i) == '_') {
                countSegments++;
            }
        }
        return countSegments;
    }

    /**
     * Unlike postCreate, this sends no files and no filename list. The postscript is wrapped in
     * paragraphs with a divider and put before the decoded original. The request goes through
     * NoticeApi together with the original id and the postscript on its own.
     */
    private void postTranspond() {
        if (collaborativeBean != null) {
            String title = titleEdit.getText().toString();
            String content = "";

            // With an empty postscript, content stays "" and fullContent holds only the original.
            if (!TextUtils.isEmpty(contentEdit.getText().toString())) {
                content = "<p>" + contentEdit.getText().toString() + "</p>" + "<p>-----------"
                        + getString(R.string.mail_content_divider) + "------------</p>";
            }

            // 附言加上原文
            String fullContent = "";
            try {
                // The original content is Base64 text whose bytes are read as GBK, the same
                // decoding fillTranspondData uses; if the charset is unsupported, fullContent
                // stays "".
                fullContent = content + new String(Base64.decode(collaborativeBean.getContent(), Base64.DEFAULT), "gbk");
                LogUtils.debugWithTag(TAG, "content:" + collaborativeBean.getContent());
            } catch (UnsupportedEncodingException e) {
                LogUtils.errorWithTag(TAG, "content e:" + e.toString());
                e.printStackTrace();
            }

            String sjfNumber = "";

            for (int i = 0; i < sjrPersonList.size(); i++) {
                if (i == 0) {
                    sjfNumber = sjrPersonList.get(i).get("sjrid");
                } else {
                    sjfNumber += ";" + sjrPersonList.get(i).get("sjrid");
                }
            }

            String xzidsj = "";

            for (int i = 0; i < sjrGroupList.size(); i++) {
                if (i == 0) {
                    xzidsj = sjrGroupList.get(i).get("sjrid");
                } else {
                    xzidsj += ";" + sjrGroupList.get(i).get("sjrid");
                }
            }

            String sjr = "";

            for (int i = 0; i < sjrList.size(); i++) {
                if (i == 0) {
                    sjr = sjrList.get(i).get("sjrname");
                } else {
                    sjr += ";" + sjrList.get(i).get("sjrname");
                }
            }

            String zznames = "";
            for (int i = 0; i < sjrOrgList.size(); i++) {
                String orgId = sjrOrgList.get(i).get("sjrid");

                if (countSegments(orgId) > 2) {
                    orgId = orgId.substring(orgId.indexOf("_") + 1, orgId.length());
                }
                if (i == 0) {
                    zznames = orgId;
                } else {
                    zznames += ";" + orgId;
                }
            }

            String csfNumber = "";

            for (int i = 0; i < csrPersonList.size(); i++) {
                if (i == 0) {
                    csfNumber = csrPersonList.get(i).get("csrid");
                } else {
                    csfNumber += ";" + csrPersonList.get(i).get("csrid");
                }
            }

            String xzidcs = "";

            for (int i = 0; i < csrGroupList.size(); i++) {
                if (i == 0) {
                    xzidcs = csrGroupList.get(i).get("csrid");
                } else {
                    xzidcs += ";" + csrGroupList.get(i).get("csrid");
                }
            }

            String csr = "";

            for (int i = 0; i < csrList.size(); i++) {
                if (i == 0) {
                    csr = csrList.get(i).get("csrname");
                } else {
                    csr += ";" + csrList.get(i).get("csrname");
                }
            }

            String zznames1 = "";

            for (int i = 0; i < csrOrgList.size(); i++) {
                String orgId = csrOrgList.get(i).get("csrid");

                if (countSegments(orgId) > 2) {
                    orgId = orgId.substring(orgId.indexOf("_") + 1, orgId.length());
                }
                if (i == 0) {
                    zznames1 = orgId;
                } else {
                    zznames1 += ";" + orgId;
                }
            }

            // Shows the progress indicator; onSuccess and onFailure hide it again.
            progressHandler.sendEmptyMessage(1);
            // 17311610 is the request flag echoed back to onSuccess, where the forward result is
            // handled. The two values must stay equal.
            api.addNoticeWithGroups(17311610, title, fullContent, sjfNumber, csfNumber, xzidsj, xzidcs, csr,
                    sjr, username, collaborativeBean.getId(), content, zznames, zznames1);
        } else {
            // Reached when the detail load has not produced a bean.
            ToastUtils.showShortToast(this, R.string.data_exception);
        }
    }

    /**
     * Sends form fields, and switches to the addNoticeFile endpoint with one file part per fileMap
     * entry, keyed by file name, when files are attached. onStart shows progress; the failure and
     * success callbacks hide it. Any exception thrown while building the request is only printed,
     * so no request and no toast follow.
     */
    private void postNotice(String title, String content, String sjfNumber, String csfNumber, String xzidsj,
                            String xzidcs, String csr, String sjr, String zznames, String zznames1, String fnumber, String filename) {
        try {
            String httpUrl = ServerAddress.getBaseUrl(6, prefs) + "noticeinter/addNotice";
            Map<String, String> params = new HashMap<>();
            params.put("title", title);
            params.put("content", content);
            params.put("sjfnumber", sjfNumber);
            params.put("csfnumber", csfNumber);
            params.put("xzidsj", xzidsj);
            params.put("xzidcs", xzidcs);
            params.put("csr", csr);
            params.put("sjr", sjr);
            params.put("zznames", zznames);
            params.put("zznames1", zznames1);
            params.put("fnumber", fnumber);


            params.put("filename", filename);
            LogUtils.debugWithTag(TAG, ":post-httpUrl-map:" + params);
            AjaxParams ajaxParams = new AjaxParams(params);

            // 有附件时改用带文件的接口
            if (!fileMap.isEmpty()) {
                for (Map.Entry<String, File> entry : fileMap.entrySet()) {
                    ajaxParams.put(entry.getKey(), entry.getValue());
                }
                httpUrl = ServerAddress.getBaseUrl(6, prefs) + "noticeinter/addNoticeFile";
            }

            LogUtils.debugWithTag(TAG, ":post-httpUrl:" + httpUrl);
            // The callbacks run after this method has returned; the confirm dialog is already
            // dismissed by then.
            http.post(httpUrl, ajaxParams, new AjaxCallBack() {
                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    progressHandler.sendEmptyMessage(0);
                    ToastUtils.showShortToast(CreateCollaborative.this, R.string.net_err);
                }

                @Override
                public void onLoading(long count, long current) {
                    super.onLoading(count, current);

                }

                @Override
                public void onStart() {
                    super.onStart();
                    progressHandler.sendEmptyMessage(1);
                    LogUtils.debugWithTag(TAG, "发起中。。。");
                }

                @Override
                public void onSuccess(Object o) {

                    String result = o.toString();
                    LogUtils.debugWithTag(TAG, result);
                    progressHandler.sendEmptyMessage(0);
                    commitResult = JSON.parseObject(result, CommitBean.class);
                    String responseCode = commitResult.getRet();
                    // On "1001" the screen returns result code 1123 and closes; on "1002" the
                    // server's retyy text is shown and the form stays; any other code only hides
                    // progress.
                    if (responseCode.equals("1001")) {
                        ToastUtils.showShortToast(CreateCollaborative.this, R.string.submit_succeed);
                        Intent intent = new Intent();
                        setResult(1123, intent);
                        finish();
                    } else if (responseCode.equals("1002")) {
                        ToastUtils.showShortToast(CreateCollaborative.this, commitResult.getRetyy());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Cuts at the last dot: "a.b.c" gives "a.b". The name must contain a dot, since lastIndexOf
     * returns -1 otherwise and substring then throws.
     */
    private String stripExtension(String file_name) {
        return file_name.substring(0, file_name.lastIndexOf("."));
    }

    /**
     * 填充转发数据
     */
    private void fillTranspondData() {
        // Called only from onSuccess after a "1001" detail response, so collaborativeBean is set
        // at this point.
        if (collaborativeBean != null) {
            webView.setVisibility(View.VISIBLE);
            String content = null;
            try {
                content = new String(Base64.decode(collaborativeBean.getContent(), Base64.DEFAULT), "gbk");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
            senderNameView.setText(collaborativeBean.getFname());
            String tempTitle = collaborativeBean.getTitle();
            String title = "";

            // The new title is the current user's name plus the original title from its forward
            // marker onward; without a marker, one is added. With user "U", "A转发：B" gives "U转发：B"
            // and "B" gives "U转发：B".
            if (tempTitle.indexOf("转发：") != -1) {
                tempTitle = tempTitle.substring(tempTitle.indexOf("转发："), tempTitle.length());
                title = prefs.getString("userxm", "") + tempTitle;

            } else {
                title = prefs.getString("userxm", "") + "转发：" + tempTitle;
            }

            requiredMark.setVisibility(View.INVISIBLE);

            titleEdit.setText(title);
            // The forward title is locked, which is why validateTranspond does not check it.
            titleEdit.setEnabled(false);

            // Original files are listed by name only, with no filepath and nothing added to
            // fileMap, so they take no part in the upload path.
            if (collaborativeBean.getFiles().size() > 0) {
                for (int i = 0; i < collaborativeBean.getFiles().size(); i++) {
                    Map<String, String> fileMap = new HashMap<>();
                    fileMap.put("filename", collaborativeBean.getFiles().get(i).getFileName());
                    fileList.add(fileMap);
                }
                fileAdapter.notifyDataSetChanged();
            } else {
                // With no files, the whole file row and its divider are hidden.
                fileNameLayout.setVisibility(View.GONE);
                fileLine.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void OnRightButtonClick(View view) {
        // Any mode other than "transpond", including file mode, is validated as a new notice.
        if (!TextUtils.isEmpty(openMode)) {
            if (openMode.equals("transpond")) {
                validateTranspond();
            } else {
                validateCreate();
            }
        } else {
            validateCreate();
        }
    }

    /**
     * Checks run in order and the first failure shows a toast and stops: at least one sjr entry, a
     * non-empty title, then content or at least one file. The csr side is optional.
     */
    private void validateCreate() {
        String zhuti = titleEdit.getText().toString();
        String content = contentEdit.getText().toString();

        if (sjrList.size() == 0) {
            ToastUtils.showShortToast(this, R.string.mail_commit_alert1);
            return;
        }

        if (TextUtils.isEmpty(zhuti)) {
            ToastUtils.showShortToast(this, R.string.mail_commit_alert4);
            return;
        }

        // A file alone is enough, as in file mode, where the body may stay empty.
        if (TextUtils.isEmpty(content) && fileList.size() == 0) {
            ToastUtils.showShortToast(this, R.string.mail_commit_alert5);
            return;
        }

        showCommitDialog("Create");
    }

    /**
     * Only an sjr entry is required, since the title and the original content come from the loaded
     * notice.
     */
    private void validateTranspond() {
        if (collaborativeBean != null) {
            if (sjrList.size() == 0) {
                ToastUtils.showShortToast(this, R.string.mail_commit_alert1);
            } else {
                showCommitDialog("Transpond");
            }
        } else {
            ToastUtils.showShortToast(this, R.string.data_exception);
        }
    }


    /**
     * Flag 1 is the detail load: "1001" fills the form, and "1002" shows the message and closes
     * the screen. Flag 17311610 is the forward: "1001" shows the message, returns result code 1434
     * and closes; "1002" or "1004" shows the message and keeps the form. Other codes only hide
     * progress.
     */
    @Override
    public void onSuccess(int flag, String result) {
        progressHandler.sendEmptyMessage(0);
        if (flag == 1) {
            collaborativeBean = JSON.parseObject(result, CollaborativeBean.class);
            String responseCode = collaborativeBean.getRet();
            if (responseCode.equals("1001")) {
                fillTranspondData();
            } else if (responseCode.equals("1002")) {
                ToastUtils.showShortToast(this, collaborativeBean.getRetyy());
                CreateCollaborative.this.finish();
            }
        } else if (flag == 17311610) {
            HttpResultBean resultBean = JSON.parseObject(result, HttpResultBean.class);
            String responseCode = resultBean.getRet();
            if (responseCode.equals("1001")) {
                ToastUtils.showShortToast(this, resultBean.getRetyy());
                Intent intent = new Intent();
                setResult(1434, intent);
                CreateCollaborative.this.finish();
            } else if (responseCode.equals("1002") || responseCode.equals("1004")) {
                ToastUtils.showShortToast(this, resultBean.getRetyy());
            }
        }
    }

    @Override
    public void onFailure(int step) {
        // Any failed NoticeApi call closes the screen, a failed forward post included, so the
        // typed postscript is not kept.
        progressHandler.sendEmptyMessage(0);
        ToastUtils.showShortToast(this, R.string.net_err);
        CreateCollaborative.this.finish();
    }

    /**
     * Only onTextChanged does work; it copies the whole text rather than the changed range.
     */
    TextWatcher titleWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            titleText = titleEdit.getText().toString();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Results that are not RESULT_OK are ignored. 1 and 2 carry person picks, 3 the file set, 4
     * and 5 groups, 6 and 7 organizations.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    ArrayList<String> leaders = data.getStringArrayListExtra("leaders");
                    ArrayList<String> leaderidList = data.getStringArrayListExtra("leaderidList");
                    if (leaders != null) {
                        for (int i = 0; i < leaders.size(); i++) {
                            Map<String, String> fileMap = new HashMap<>();
                            // leaders and leaderidList are parallel by index, so leaderidList must
                            // be at least as long as leaders. The user's own id is skipped.
                            if (!leaderidList.get(i).equals(username)) {
                                fileMap.put("sjrname", leaders.get(i));
                                fileMap.put("sjrid", leaderidList.get(i));

                                sjrList.add(fileMap);
                                sjrPersonList.add(fileMap);
                            }
                        }
                        // Person picks are appended to what is already chosen, and the grid gets a
                        // fresh adapter over the same list.
                        sjrAdapter = new RecipientListAdapter(this, sjrList);
                        sjrGrid.setAdapter(sjrAdapter);
                    }
                }
                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    ArrayList<String> leaders = data.getStringArrayListExtra("leaders");
                    ArrayList<String> leaderidList = data.getStringArrayListExtra("leaderidList");
                    if (leaders != null) {
                        for (int i = 0; i < leaders.size(); i++) {
                            Map<String, String> fileMap = new HashMap<>();
                            if (!leaderidList.get(i).equals(username)) {
                                fileMap.put("csrname", leaders.get(i));
                                fileMap.put("csrid", leaderidList.get(i));

                                csrList.add(fileMap);
                                csrPersonList.add(fileMap);
                            }
                        }
                        csrAdapter = new CcListAdapter(this, csrList);
                        csrGrid.setAdapter(csrAdapter);
                    }
                }
                break;
            case 3:
                if (resultCode == RESULT_OK) {
                    ArrayList<String> files = data.getStringArrayListExtra("files");
                    ArrayList<String> paras = data.getStringArrayListExtra("paras");
                    if (files != null) {
                        // The file picker returns the full set, so both collections are cleared
                        // first, which also drops a file handed in through the intent.
                        fileList.clear();
                        fileMap.clear();
                        for (int i = 0; i < files.size(); i++) {
                            String file_name = paras.get(i).toString();
                            String file_path = files.get(i).toString();
                            fileMap.put(file_name, new File(file_path));
                            Map<String, String> fileMap = new HashMap<>();
                            fileMap.put("filename", file_name);
                            fileMap.put("filepath", file_path);
                            fileList.add(fileMap);

                            // The title becomes the file's name only while it still equals
                            // displayName plus today's date stamp plus the defult_topic string.
                            // TextUtils.equals returns false while titleText is null.
                            if (TextUtils.equals(titleText, displayName + AppUtils.getDateStamp() + getString(R.string.defult_topic))) {
                                titleEdit.setText(stripExtension(file_name));
                            }
                        }
                        fileAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case 4:
                if (resultCode == RESULT_OK) {
                    // A group result replaces the earlier group picks: the old group maps leave
                    // sjrList by map equality before the new ones are added.
                    sjrList.removeAll(sjrGroupList);
                    sjrGroupList.clear();

                    // gid and groupname are parallel '!'-joined strings; "a!b" with "A!B" gives
                    // two entries. groupname must have at least as many parts as gid.
                    sjrGroupId = data.getStringExtra("gid");
                    String sjrgroup = data.getStringExtra("groupname");

                    if (!TextUtils.isEmpty(sjrGroupId)) {
                        if (sjrGroupId.contains("!")) {
                            String[] idArray = sjrGroupId.split("!");
                            String[] nameArray = sjrgroup.split("!");

                            for (int i = 0; i < idArray.length; i++) {
                                Map<String, String> sjrGroup = new HashMap<>();
                                sjrGroup.put("sjrid", idArray[i]);
                                sjrGroup.put("sjrname", nameArray[i]);

                                // Map equality compares both id and name, so a repeated pair is
                                // added only once.
                                if (!sjrGroupList.contains(sjrGroup)) {
                                    sjrList.add(sjrGroup);
                                    sjrGroupList.add(sjrGroup);
                                }
                            }
                        } else {
                            Map<String, String> sjrGroup = new HashMap<>();
                            sjrGroup.put("sjrid", sjrGroupId);
                            sjrGroup.put("sjrname", sjrgroup);

                            if (!sjrGroupList.contains(sjrGroup)) {
                                sjrList.add(sjrGroup);
                                sjrGroupList.add(sjrGroup);
                            }
                        }
                    }

                    sjrAdapter = new RecipientListAdapter(this, sjrList);
                    sjrGrid.setAdapter(sjrAdapter);
                }
                break;
            case 5:
                if (resultCode == RESULT_OK) {
                    // Same replacement as case 4, applied to the csr lists.
                    csrList.removeAll(csrGroupList);
                    csrGroupList.clear();

                    csrGroupId = data.getStringExtra("gid");
                    String csrgroup = data.getStringExtra("groupname");

                    if (!TextUtils.isEmpty(csrGroupId)) {
                        if (csrGroupId.contains("!")) {
                            String[] idArray = csrGroupId.split("!");
                            String[] nameArray = csrgroup.split("!");

                            for (int i = 0; i < idArray.length; i++) {
                                Map<String, String> csrGroup = new HashMap<>();
                                csrGroup.put("csrid", idArray[i]);
                                csrGroup.put("csrname", nameArray[i]);

                                if (!csrGroupList.contains(csrGroup)) {
                                    csrList.add(csrGroup);
                                    csrGroupList.add(csrGroup);
                                }
                            }
                        } else {
                            Map<String, String> csrGroup = new HashMap<>();
                            csrGroup.put("csrid", csrGroupId);
                            csrGroup.put("csrname", csrgroup);

                            if (!csrGroupList.contains(csrGroup)) {
                                csrList.add(csrGroup);
                                csrGroupList.add(csrGroup);
                            }
                        }
                    }

                    csrAdapter = new CcListAdapter(this, csrList);
                    csrGrid.setAdapter(csrAdapter);
                }
                break;
            case 6:
                if (resultCode == RESULT_OK) {
                    // Org picks are added to the earlier ones, skipping any already in sjrOrgList.
                    // wherestrList must be present on RESULT_OK.
                    ArrayList<String> wherestrList = data.getStringArrayListExtra("wherestrList");
                    for (int i = 0; i < wherestrList.size(); i++) {
                        Map<String, String> sjrGroup = new HashMap<>();
                        sjrGroup.put("sjrid", wherestrList.get(i));
                        sjrGroup.put("sjrname", wherestrList.get(i));
                        if (!sjrOrgList.contains(sjrGroup)) {
                            sjrList.add(sjrGroup);
                            sjrOrgList.add(sjrGroup);
                        }
                    }
                    sjrAdapter = new RecipientListAdapter(this, sjrList);
                    sjrGrid.setAdapter(sjrAdapter);
                }
                break;
            case 7:
                if (resultCode == RESULT_OK) {
                    ArrayList<String> wherestrList = data.getStringArrayListExtra("wherestrList");
                    for (int i = 0; i < wherestrList.size(); i++) {
                        // These maps use the csrid and csrname keys despite the variable's name.
                        Map<String, String> sjrGroup = new HashMap<>();
                        sjrGroup.put("csrid", wherestrList.get(i));
                        sjrGroup.put("csrname", wherestrList.get(i));
                        if (!csrOrgList.contains(sjrGroup)) {
                            csrList.add(sjrGroup);
                            csrOrgList.add(sjrGroup);
                        }
                    }
                    csrAdapter = new CcListAdapter(this, csrList);
                    csrGrid.setAdapter(csrAdapter);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_addSjr:
                showSelectDialog("sjr");
                break;
            case R.id.iv_addCsr:
                showSelectDialog("csr");
                break;
            case R.id.iv_addFile:
                // Opening the file picker needs storage permission and mounted external storage;
                // without the permission only requestStoragePermission runs, and the user must tap
                // again.
                if (PermissionUtils.hasStoragePermission(this)) {
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        Intent intent = new Intent(this, FileActivity.class);
                        intent.putExtra("activityFlag", "1");
                        startActivityForResult(intent, 3);
                    } else {
                        ToastUtils.showShortToast(CreateCollaborative.this, R.string.jmui_sdcard_not_exist_toast);
                    }
                } else {
                    requestStoragePermission();
                }
                break;
        }
    }
}
