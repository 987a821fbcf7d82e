/*
 * Shows one process the current user started, keyed by the pid from the launching intent, and lets
 * the user post feedback, urge approvers, share or undo the process, and view, save, share or
 * forward its attachments. onCreate binds the layout, builds the option lists and asks ProcessApi
 * for the detail. Every ProcessApi reply comes back through onSuccess or onFailure with the
 * integer request code it was sent with, and a switch on that code decides what to redraw.
 * Attachment actions go through DownloadApi, whose onDownload callbacks receive the tag passed to
 * downloadFiles and use it to pick the follow-up step. detailBean holds the last detail reply and
 * must be loaded before the buttons or the attachment menu are used, downloadHandler and
 * downloadFilePath track the most recent download, and the dialog fields hold whichever dialog
 * their listeners act on.
 */
package com.rallaren.oa.activity.process;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.rongcloud.common.Const;
import cn.rongcloud.contact.UserDetailActivity;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.activity.address.SelectDeptActivity;
import com.rallaren.oa.activity.basis.organization.Organization;
import com.rallaren.oa.activity.process.group.GroupList;
import com.rallaren.oa.adapter.OnItemActionListener;
import com.rallaren.oa.adapter.process.ApprovalAdapter;
import com.rallaren.oa.adapter.process.FeedbackAdapter;
import com.rallaren.oa.adapter.process.JiaobanAdapter;
import com.rallaren.oa.adapter.process.ProcessFileAdapter;
import com.rallaren.oa.adapter.process.ProcessInfoAdapter;
import com.rallaren.oa.application.OaApplication;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.base.MyWebView;
import com.rallaren.oa.bean.HttpResultBean;
import com.rallaren.oa.bean.process.FeedBackBean;
import com.rallaren.oa.bean.process.ProcessDetailBean;
import com.rallaren.oa.bean.process.ProcessFileBean;
import com.rallaren.oa.bean.process.ProcessJiaobanBean;
import com.rallaren.oa.bean.process.ProcessSprBean;
import com.rallaren.oa.bean.process.ProcessinfoBean;
import com.rallaren.oa.utils.DesUtils;
import com.rallaren.oa.utils.DialogHelper;
import com.rallaren.oa.utils.DownloadCallback;
import com.rallaren.oa.utils.FileUtils2;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.PermissionUtils;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.utils.SignUtils;
import com.rallaren.oa.utils.ToastUtils;
import com.rallaren.oa.view.DefaultTitleView;
import com.rallaren.oa.view.ProgressBarWithPercent;

import app.config.CodeTable;
import app.download.DownloadApi;
import app.process.ProcessApi;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.HttpHandler;

/**
 * Acts as its own callback for every asynchronous source: ProcessApi reports to onSuccess and
 * onFailure, DownloadApi to the onDownload methods, the buttons to onClick, and the
 * ApprovalAdapter, JiaobanAdapter and FeedbackAdapter rows to the OnItemActionListener methods.
 * Request codes and download tags are plain int literals repeated at the call and in the matching
 * callback branch, so a code changed in one place must be changed in the other.
 */
public class FaqiInfoActivity extends MyBaseActivity implements CodeTable, ResultCallback, DownloadCallback,
        View.OnClickListener, OnItemActionListener {

    private static final String TAG = "FaqiInfoActivity";
    /**
     * Fields marked ViewInject are bound to the layout view with the given id; initData and
     * initView use them directly, so onCreate calls both only after setContentView.
     */
    @ViewInject(id = R.id.v_title_bar)
    DefaultTitleView titleBar;
    @ViewInject(id = R.id.feedback_edit)
    EditText feedbackEdit;
    /**
     * Sends nothing by itself; onClick checks that the text is non-empty and then opens the
     * feedback confirmation.
     */
    @ViewInject(id = R.id.commit_feedback_btn)
    TextView commitFeedbackBtn;
    @ViewInject(id = R.id.feedback_hint)
    TextView feedbackHint;

    /**
     * Share button; hidden in initView and shown by updateButtons or by a successful share reply.
     */
    @ViewInject(id = R.id.btn_fx)
    Button btnFx;
    /**
     * Undo button; initView leaves its starting visibility to the layout, and updateButtons shows
     * it for an unfinished process or when the share flag is "12".
     */
    @ViewInject(id = R.id.btn_cx)
    Button btnCx;
    /**
     * Opens the list of existing shares; shown when the share flag is "1" or after a share
     * succeeds.
     */
    @ViewInject(id = R.id.btn_lookfx)
    Button btnLookShare;
    /**
     * Container for the three buttons; updateButtons hides it when all three are GONE.
     */
    @ViewInject(id = R.id.btn_ll)
    LinearLayout btnLayout;

    /**
     * Created in initData with this activity as callback, so its replies land in onSuccess and
     * onFailure.
     */
    private ProcessApi processApi;
    private OaApplication app;
    /**
     * Created in initData with this activity as DownloadCallback; each downloadFiles call returns
     * the handler kept in downloadHandler.
     */
    private DownloadApi downloadApi;

    /**
     * Handle of the most recent download: set right after each downloadFiles call, cleared in
     * onDownloadSuccess and onDownloadFailure, and stopped by the progress dialog's cancel button
     * and by onDestroy. A non-null value therefore means a download may still be running.
     */
    private HttpHandler downloadHandler;
    /**
     * Target path of the most recent progress dialog, written by showDownloadDialog so onDestroy
     * can delete the partial file.
     */
    private String downloadFilePath;

    /**
     * Backing list of feedbackAdapter; it is changed in place (cleared and refilled from the
     * detail reply, or prepended after a posted feedback) so the adapter only needs
     * notifyDataSetChanged.
     */
    private List<FeedBackBean> feedbackList = new ArrayList<FeedBackBean>();

    /**
     * Created once in initData over feedbackList; its row button reports to onItemButtonClick.
     */
    private FeedbackAdapter feedbackAdapter;
    @ViewInject(id = R.id.alv_feedback)
    ListView feedbackListView;

    /**
     * Replaced by each detail reply; onItemClick indexes it with the row position reported by
     * ApprovalAdapter.
     */
    List<ProcessSprBean> sprList;
    /**
     * Replaced by each detail reply; onItemClick indexes it with the row position reported by
     * JiaobanAdapter.
     */
    List<ProcessJiaobanBean> jiaobanList;

    @ViewInject(id = R.id.tv_processinfo)
    TextView tvProcessInfo;
    @ViewInject(id = R.id.tv_processname)
    TextView tvProcessName;
    @ViewInject(id = R.id.tv_postriqi)
    TextView tvPostDate;
    @ViewInject(id = R.id.tv_spr)
    TextView tvSpr;
    @ViewInject(id = R.id.tv_filename)
    TextView tvFileName;
    @ViewInject(id = R.id.tv_jiaoban)
    TextView tvJiaoban;

    //配置信息
    private SharedPreferences prefs;

    /**
     * These three views live inside the progress dialog and are looked up again each time
     * showDownloadDialog builds one; they stay null until the first dialog, which is why
     * onDownloadLoading checks them.
     */
    private ProgressBarWithPercent progressBar;
    private TextView progressView;
    private TextView speedView;
    /**
     * Byte count reported by the previous onDownloadLoading call; the difference to the current
     * count is shown as speed. Reset to 0 when a download ends so the next one starts from zero.
     */
    private long downloadedBytes;
    /**
     * Shared by the undo confirmation and the overwrite confirmation in downloadFile; each builder
     * replaces it, and the listeners cancel whichever dialog it holds at click time.
     */
    private Dialog undoDialog;
    private Dialog shareDialog;
    /**
     * Labels for the share menu in the order organization, team, person, cancel; the share
     * listener in onClick maps list positions 0 to 3 to these, so the order must not change.
     */
    private List<Map<String, String>> shareOptions = new ArrayList<Map<String, String>>();
    @ViewInject(id = R.id.alv_processinfo)
    ListView processInfoListView;
    @ViewInject(id = R.id.alv_spr)
    ListView sprListView;
    @ViewInject(id = R.id.alv_filename)
    ListView fileListView;
    @ViewInject(id = R.id.alv_jiaoban)
    ListView jiaobanListView;
    private String activityFlag = ""; //获取上一个activity的标志
    /**
     * Process id from the onclick_pid extra; sent with every process request and passed to
     * LookShareActivity.
     */
    private String pid;
    /**
     * Attachment display name used as the title argument of SignUtils.showFile; set when the view
     * option is chosen, so the PDF opened after a view download carries that name.
     */
    private String currentFileName = "";
    /**
     * Current progress dialog; both download callbacks dismiss it, so every downloadFiles call
     * here is preceded by showDownloadDialog.
     */
    private Dialog downloadDialog;

    /**
     * User number picked in onItemClick; read when the urge confirmation is accepted, so it is set
     * before showCommitDialog is opened for an urge.
     */
    private String urgedUserId;
    private int urgedPosition;
    /**
     * Last parsed detail reply, null until the first reply arrives. updateButtons, the attachment
     * row click and the view option in openFile read it, so those paths assume the detail has
     * loaded.
     */
    private ProcessDetailBean detailBean;
    private Boolean forceRefresh = false;
    private Dialog listDialog;

    /**
     * Labels for the attachment menu. openFile matches the chosen label by text, not by position,
     * so the two literal labels added in initData must match the literals compared there.
     */
    private List<Map<String, String>> fileOptions = new ArrayList<Map<String, String>>();
    private Dialog commitDialog;
    /**
     * Replaced by the detail reply's file list; one extra entry is appended when the reply carries
     * an other-files URL.
     */
    private List<ProcessFileBean> fileList =new ArrayList<ProcessFileBean>();

    /**
     * Only turns buttons on, and only for a reply with ret "1001". An unfinished process (pflag
     * equal to the approval_not_completed string) gets undo; otherwise the share flag decides: "0"
     * share, "1" share and view-shares, "12" undo, any other value nothing. A button shown by an
     * earlier reply stays visible after a reload.
     */
    private void updateButtons(){
        if(detailBean.getRet().equals("1001")){
            String proStauts = detailBean.getProcessinfo().get(0).getPflag();
            String fsFlag = detailBean.getFsflag();
            if(proStauts.equals(getString(R.string.approval_not_completed))){
                btnCx.setVisibility(View.VISIBLE);
            } else {
                switch (fsFlag){
                    case "0":
                        btnFx.setVisibility(View.VISIBLE);
                        break;
                    case "1":
                        btnFx.setVisibility(View.VISIBLE);
                        btnLookShare.setVisibility(View.VISIBLE);
                        break;
                    case "12":
                        btnCx.setVisibility(View.VISIBLE);
                        break;
                }
            }
            // Example: after flag "0" the share button is VISIBLE, so the container is shown; with
            // an unknown flag and all three buttons still GONE, the container is hidden.
            if(btnFx.getVisibility()==View.GONE&&btnLookShare.getVisibility()==View.GONE&&btnCx.getVisibility()==View.GONE){
                btnLayout.setVisibility(View.GONE);
            } else {
                btnLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The user number goes to UserDetailActivity under Const.USER_ID.
     */
    private void startUserDetail(String userNumber, String userName) {
        Intent intent = new Intent(this, UserDetailActivity.class);
        intent.putExtra(Const.USER_ID, userNumber);
        startActivity(intent);
    }

    /**
     * Message 1 shows the loading indicator. Every result and error callback sends 0 to hide it
     * again. The reply arrives in onSuccess under request code 17851429.
     */
    private void loadProcessDetail() {
        progressHandler.sendEmptyMessage(1);
        // Called from onCreate, after a successful urge and on return from LookShareActivity, so
        // it may run many times; each reply rebuilds the list adapters.
        processApi.getProcessInfo(17851429, app.getBASE_URL3(), pid,
                prefs.getString("username", ""), "2");

    }

    /**
     * Must run after setContentView and before loadProcessDetail, which needs prefs, processApi,
     * app and pid. The "config" preferences supply username and userxm for the requests.
     */
    private void initData() {
        prefs = getSharedPreferences("config", MODE_PRIVATE);

        downloadApi = new DownloadApi(this);
        processApi = new ProcessApi(this);
        app = (OaApplication) getApplication();

        // The adapter is bound to the feedbackList instance once; that field is not reassigned
        // anywhere in this class, only its contents change.
        feedbackAdapter = new FeedbackAdapter(this, feedbackList);
        feedbackListView.setAdapter(feedbackAdapter);
        feedbackAdapter.setListener(this);
        Intent intent = getIntent();
        //获取上一个activity的标志,pid
        activityFlag = intent.getStringExtra("activityFlag");
        pid = intent.getStringExtra("onclick_pid");

        // Share menu entries; shareOptions explains why their order is fixed.
        Map<String, String> map = null;
        map = new HashMap<String, String>();
        map.put("text", getString(R.string.organization_btn));
        shareOptions.add(map);
        map = new HashMap<String, String>();
        map.put("text", getString(R.string.team_btn));
        shareOptions.add(map);
        map = new HashMap<String, String>();
        map.put("text", getString(R.string.person_btn));
        shareOptions.add(map);
        map = new HashMap<String, String>();
        map.put("text", getString(R.string.cancel_btn));
        shareOptions.add(map);


        // Attachment menu entries in display order: view, download, share, forward, open with
        // another app, cancel.
        map = new HashMap<>();
        map.put("text", getString(R.string.look_btn));
        fileOptions.add(map);
        map = new HashMap<>();
        map.put("text", getString(R.string.download_btn));
        fileOptions.add(map);

        map = new HashMap<>();
        map.put("text", getString(R.string.processinfo_btn_fx));
        fileOptions.add(map);

        map = new HashMap<>();
        map.put("text", "转发给朋友");
        fileOptions.add(map);

        map = new HashMap<>();
        map.put("text", "其他应用打开");
        fileOptions.add(map);

        map = new HashMap<>();
        map.put("text", getString(R.string.cancel_btn));
        fileOptions.add(map);
    }

    /**
     * Hides the section headers and the share and view-shares buttons until the detail reply
     * decides what to show; the undo button and the button container keep their layout defaults.
     */
    private void initView() {
        titleBar.initViewsVisible(true, true, false, false);
        titleBar.setAppTitle("已发起");

        btnFx.setOnClickListener(this);
        btnCx.setOnClickListener(this);
        btnLookShare.setOnClickListener(this);

        commitFeedbackBtn.setOnClickListener(this);

        // Row clicks on attachments go to FileItemClickListener; the other list views get per-row
        // callbacks through their adapters.
        fileListView.setOnItemClickListener(new FileItemClickListener());


        tvProcessInfo.setVisibility(View.GONE);
        btnLookShare.setVisibility(View.GONE);
        tvSpr.setVisibility(View.GONE);
        btnFx.setVisibility(View.GONE);
        tvFileName.setVisibility(View.GONE);
        tvJiaoban.setVisibility(View.GONE);
    }

    /**
     * Handles a tap on one attachment row. The row whose name equals the other_files string opens
     * detailBean's other-files URL in MyWebView with &deviceType=1 appended. Any other row needs
     * storage permission and mounted external storage before openFile shows the menu; without
     * permission it requests it and the row has to be tapped again.
     */
    private class FileItemClickListener implements
            android.widget.AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if(fileList.get(position).getFiles().equals(getString(R.string.other_files))){
                Intent intent = new Intent(FaqiInfoActivity.this, MyWebView.class);
                intent.putExtra("webview_url", detailBean.getOtherfilesurl()+"&deviceType=1");
                startActivity(intent);
            } else {
                if (PermissionUtils.hasStoragePermission(FaqiInfoActivity.this)) {
                    String state = Environment.getExternalStorageState();
                    if (state.equals(Environment.MEDIA_MOUNTED)) {
                        openFile(fileList.get(position).getFid(),fileList.get(position).getFiles());
                    } else {
                        ToastUtils.showShortToast(FaqiInfoActivity.this, R.string.jmui_sdcard_not_exist_toast);
                    }
                } else {
                    requestStoragePermission();
                }
            }
        }
    }

    /**
     * The share request is sent only when the user accepts the confirmation dialog.
     */
    private void shareTo(String fsLx, String fsTarget) {
        showCommitDialog("share", fsLx, fsTarget);
    }

    /**
     * 反馈、催办、分享前的确认对话框
     *
     * @param action  feedback/Urged/share
     * @param fsLx    分享类型：1小组，2个人，3机构，4全部
     * @param fsWhere 分享对象
     */
    private void showCommitDialog(final String action, final String fsLx, final String fsWhere) {
        // The request is sent from inside the confirm handler, so nothing reaches the server until
        // the user accepts; each action uses its own request code, which onSuccess switches on.
        // Share type 4 goes through submitFxWithDelay with the extra argument 600000, other types
        // through submitFx.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.jmui_commit_btn:
                        // The feedback text is read at confirm time; onSuccess reads the same
                        // field again to build the local entry, so the field is cleared only after
                        // the reply.
                        String content = "";
                        switch (action) {
                            case "feedback":
                                content = feedbackEdit.getText().toString();
                                progressHandler.sendEmptyMessage(1);
                                processApi.postFkInfo(185161534, app.getBASE_URL3(), pid, content,
                                        prefs.getString("username", ""), prefs.getString("userxm", ""));
                                break;
                            case "Urged":
                                progressHandler.sendEmptyMessage(1);
                                processApi.urgeProcess(198281430, app.getBASE_URL3(), urgedUserId, pid);
                                break;
                            case "share":
                                progressHandler.sendEmptyMessage(1);
                                if (fsLx.equals("4")) {
                                    processApi.submitFxWithDelay(17871603, app.getBASE_URL3(), pid, fsLx,
                                            prefs.getString("username", ""),fsWhere, 600000);
                                } else {
                                    processApi.submitFx(17871603, app.getBASE_URL3(), pid, fsLx,
                                            prefs.getString("username", ""),fsWhere);
                                }
                                break;
                        }
                        // The dialog closes right after the request is issued; the reply arrives
                        // later through onSuccess or onFailure.
                        commitDialog.cancel();
                        break;
                    case R.id.jmui_cancel_btn:
                        commitDialog.cancel();
                        break;
                }
            }
        };
        //根据操作类型设置提示消息
        String alertMessage = "";
        // Picks the confirmation text; share type 4 gets its own message, all other share types
        // use one common message.
        switch (action) {
            case "feedback":
                alertMessage = getString(R.string.process_sp_alert7);
                break;
            case "Urged":
                alertMessage = getString(R.string.whether_send);
                break;
            case "share":
                if (fsLx.equals("4")) {
                    alertMessage = getString(R.string.process_share_alert2);
                } else {
                    alertMessage = getString(R.string.process_share_alert3);
                }
                break;
        }
        // commitDialog is replaced on every call, and the listener cancels whatever the field
        // holds when clicked, which is the dialog just shown.
        commitDialog = DialogHelper.createTitleDialog(this, listener, alertMessage);
        commitDialog.getWindow().setLayout((int) (screenWidth * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        commitDialog.show();
    }

    /**
     * Opens the progress dialog for a download to filePath. Callers assign downloadHandler
     * immediately after this, so the cancel button, which reads the field at click time, stops
     * that download and deletes its partial file.
     */
    private void showDownloadDialog(final String filePath) {
        downloadFilePath = filePath;
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.jmui_cancel_btn:
                        downloadHandler.stop();
                        File file = new File(filePath);
                        file.delete();
                        downloadDialog.cancel();
                        break;
                }
            }
        };
        downloadDialog = DialogHelper.createLoadingDialog(this, listener);
        downloadDialog.getWindow().setLayout((int) (screenWidth * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        downloadDialog.show();

        // The progress views are found after show() so the dialog content is present;
        // onDownloadLoading updates them.
        speedView = (TextView) downloadDialog.findViewById(R.id.jmui_speed_tv);
        progressView = (TextView) downloadDialog.findViewById(R.id.jmui_progress_tv);
        progressBar = (ProgressBarWithPercent) downloadDialog.findViewById(R.id.pb_status);

    }


    /**
     * Launch helper; the two extras are the ones initData reads.
     */
    public static void start(Activity activity, String activityFlag, String pid) {
        Intent intent = new Intent(activity, FaqiInfoActivity.class);
        intent.putExtra("activityFlag", activityFlag);
        intent.putExtra("onclick_pid", pid);
        activity.startActivity(intent);
    }

    /**
     * 附件操作菜单：查看、下载、分享、转发、其他应用打开
     */
    public void openFile(final String fileid, final String fileName) {
        // The cache name is ID_ plus the file id, an underscore and the file name, both passed
        // through toLocalName; e.g. id 7 and name a/b.pdf give the cache path plus ID_7_a_b.pdf.
        // Each downloading option passes its own tag, and onDownloadSuccess uses it to view
        // (176131543), share (20104956), forward (229101650) or open in another app (229201022).
        final String filePath = FileUtils2.getCachePath(FaqiInfoActivity.this) + "ID_" + toLocalName(fileid)
                + "_" + toLocalName(fileName);
        AdapterView.OnItemClickListener l = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The option is identified by its label text, compared with the resource strings
                // and with the two literals added in initData.
                String value = fileOptions.get(position).get("text");
                if (value.equals(getString(R.string.look_btn))) {
                    listDialog.dismiss();
                    forceRefresh = false;
                    currentFileName = fileName;

                    File file = new File(filePath);
                    // endriqi is parsed below as epoch milliseconds; an empty value skips the
                    // cache check and forces a download.
                    String latestApproveTime = detailBean.getEndriqi();
                    if(TextUtils.isEmpty(latestApproveTime)){
                        LogUtils.debugWithTag(TAG, "最新审批时间为空");
                    } else {
                        if (file.exists()) {
                            long lastModified = file.lastModified();
                            if (lastModified!=0){
                                LogUtils.debugWithTag(TAG, "流程最新审批时间："+latestApproveTime);
                                LogUtils.debugWithTag(TAG, "文件最新修改时间："+lastModified);
                                // The cached copy is reused when the latest approval time is
                                // strictly earlier than the file's modification time; e.g. endriqi
                                // 1000 and lastModified 2000 open the cache, while equal values or
                                // a later approval fall through to a fresh download.
                                if(new Date(Long.valueOf(latestApproveTime)).before(new Date(Long.valueOf(lastModified)))){
                                    LogUtils.debugWithTag(TAG, "最新审批时间比文件修改时间靠前，不需要重新获取文件");
                                    if (file.canRead() ){
                                        // PDFs open through SignUtils.showFile with the
                                        // attachment's display name; other types go to the
                                        // openFile(File) overload.
                                        if(file.getName().toLowerCase().endsWith(".pdf")){
                                            //直接打开pdf
                                            LogUtils.debugWithTag(TAG, "直接打开pdf文件");
                                            SignUtils.showFile(FaqiInfoActivity.this, file.getPath(), currentFileName);
                                        } else{
                                            LogUtils.debugWithTag(TAG, "直接打开文件");
                                            openFile(file);
                                        }
                                    } else {
                                        Toast.makeText(FaqiInfoActivity.this, R.string.not_read_file, Toast.LENGTH_SHORT).show();
                                    }
                                    // Returning here skips the download that follows for every
                                    // failed cache condition.
                                    return;
                                } else {
                                    LogUtils.debugWithTag(TAG, "最新审批时间比文件修改时间靠后");
                                }
                            } else {
                                LogUtils.debugWithTag(TAG, "文件最新修改时间为空");
                            }
                        } else {
                            LogUtils.debugWithTag(TAG, "文件不存在");
                        }
                    }
                    // Reached when the approval time is empty, the file is missing, its timestamp
                    // is 0, or the approval is not earlier than the file.
                    LogUtils.debugWithTag(TAG, "不符合获取缓存条件，重新获取文件");
                    Toast.makeText(FaqiInfoActivity.this, R.string.loading, Toast.LENGTH_SHORT).show();
                    showDownloadDialog(filePath);
                    // Tag 176131543 makes onDownloadSuccess open the file once it has arrived.
                    downloadHandler = downloadApi.downloadFiles(
                            176131543, app.getBASE_URL3(), filePath, true, fileid);
                } else if (value.equals(getString(R.string.download_btn))) {
                    listDialog.dismiss();
                    // Saving to the download folder is handled by downloadFile, which may ask
                    // before overwriting.
                    downloadFile(fileid, fileName);
                } else if (value.equals(getString(R.string.processinfo_btn_fx))) {
                    listDialog.dismiss();
                    showDownloadDialog(filePath);
                    // Sharing downloads afresh into the cache path; tag 20104956 hands the file to
                    // FileUtils2.shareFile on success.
                    downloadHandler = downloadApi.downloadFiles(20104956, app.getBASE_URL3(), filePath, true, fileid);
                } else if (value.equals("转发给朋友")){
                    File file = new File(filePath);
                    // An existing cached copy is forwarded as is, without the approval-time check
                    // used by the view option; otherwise the file is downloaded first and
                    // forwarded on success.
                    if (file.exists()) {
                        Uri urlfile = Uri.parse("file://" + filePath);
                        forwardFileMessage(urlfile);
                    } else {
                        showDownloadDialog(filePath);
                        downloadHandler = downloadApi.downloadFiles(
                                229101650, app.getBASE_URL3(), filePath, true, fileid);
                    }
                    listDialog.dismiss();
                } else if (value.equals("其他应用打开")) {
                    showDownloadDialog(filePath);
                    // Downloads afresh; tag 229201022 opens the result with
                    // FileUtils2.openWithOtherApp.
                    downloadHandler = downloadApi.downloadFiles(229201022, app.getBASE_URL3(), filePath, true, fileid);
                    listDialog.dismiss();
                } else if (value.equals(getString(R.string.cancel_btn))) {
                    listDialog.dismiss();
                }
            }
        };
        // listDialog is replaced on each call; the option handler dismisses whichever dialog the
        // field holds.
        listDialog = DialogHelper.createSearchSourceListDialog(this, fileOptions, l);
        listDialog.getWindow().setLayout((int) (screenWidth * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        listDialog.show();
    }

    /**
     * 文件下载
     */
    public void downloadFile(final String fileid, final String fileName) {

        // Saves the attachment under its flattened name in the download folder. If a file of that
        // name exists, the user must confirm before it is downloaded again over it; otherwise the
        // download starts at once. Tag 17613944 is not one of the tags onDownloadSuccess checks,
        // so success ends in the toast showing the saved path.
        String localFlePath = FileUtils2.getDownloadPath(FaqiInfoActivity.this)
                + toLocalName(fileName);
        File file = new File(FileUtils2.getDownloadPath(FaqiInfoActivity.this)
                + toLocalName(fileName));
        // 判断文件是否存在,如果存在的话
        if (file.exists()) {
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.jmui_commit_btn:
                            // The path is rebuilt from the same inputs, so it equals the outer
                            // localFlePath.
                            final String localFlePath = FileUtils2
                                    .getDownloadPath(FaqiInfoActivity.this) + toLocalName(fileName);
                            showDownloadDialog(localFlePath);
                            downloadHandler = downloadApi.downloadFiles(
                                    17613944, app.getBASE_URL3(), localFlePath, true, fileid);
                            undoDialog.cancel();
                            break;
                        case R.id.jmui_cancel_btn:
                            undoDialog.cancel();
                            break;
                    }
                }
            };
            // Reuses undoDialog for this confirmation; the listener above cancels that field.
            undoDialog = DialogHelper.createTitleDialog(FaqiInfoActivity.this,
                    listener, getString(R.string.download_alert));
            undoDialog.getWindow().setLayout((int) (screenWidth * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
            undoDialog.show();
        } else {
            showDownloadDialog(localFlePath);
            downloadHandler = downloadApi.downloadFiles(17613944, app.getBASE_URL3(),
                    localFlePath, true, fileid);
        }
    }

    /**
     * 将附件名转换为单级本地文件名
     */
    private static String toLocalName(String name) {
        // Flattens a name into one path segment: both slash kinds become underscores, and a bare .
        // or .. becomes _ or __. Example: x\y/a.pdf becomes x_y_a.pdf. A null name yields the text
        // null through String.valueOf.
        String result = String.valueOf(name).replace('/', '_').replace('\\', '_');
        // Only the whole name is checked; dots inside longer names such as a..b are kept.
        if (result.equals(".") || result.equals("..")) {
            result = result.replace('.', '_');
        }
        return result;
    }

    /**
     * Feedback row button: opens UserDetailActivity for the entry's getClrnumber value.
     */
    @Override
    public void onItemButtonClick(View button, int position) {
        startUserDetail(feedbackList.get(position).getClrnumber(), feedbackList.get(position).getClrname());
    }

    /**
     * Shared callback for ApprovalAdapter and JiaobanAdapter rows; the clicked view's id tells
     * which list the position belongs to. The two urge buttons store the target user number and
     * open the urge confirmation; the name views open the user detail page.
     */
    @Override
    public void onItemClick(View button, int position) {
        switch (button.getId()) {
            case R.id.btn_spr_urged:
                urgedPosition = position;
                urgedUserId = sprList.get(position).getSprnumber();
                showCommitDialog("Urged", "", "");
                break;
            case R.id.btn_jb_urged:
                urgedPosition = position;
                urgedUserId = jiaobanList.get(position).getBjbrnumber();
                showCommitDialog("Urged", "", "");
                break;
            case R.id.tv_fname:
                startUserDetail(sprList.get(position).getSprnumber(), sprList.get(position).getFname());
                break;
            case R.id.tv_jbr:
                startUserDetail(jiaobanList.get(position).getJbrnumber(), jiaobanList.get(position).getJbr());
                break;
            case R.id.tv_bjbr:
                startUserDetail(jiaobanList.get(position).getBjbrnumber(), jiaobanList.get(position).getBjbr());
                break;
        }
    }

    /**
     * Long presses on rows do nothing.
     */
    @Override
    public void onItemLongClick(View button, int position) {
    }

    /**
     * 错误提示
     */
    public void showErrorDialog(String message) {
        // Blocking error dialog: it is not cancelable and the back key is consumed, so the user
        // leaves through the button, which finishes the activity. Used when the detail load fails
        // or returns 1002.
        AlertDialog.Builder builder = new AlertDialog.Builder(FaqiInfoActivity.this);
        builder.setTitle(R.string.dialog_title);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.back_btn,
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        FaqiInfoActivity.this.finish();
                    }
                });
        // 监听返回键
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        builder.setCancelable(false);
        AlertDialog alert = builder.create();
        alert.show();
    }

    // 回调方法

    @Override
    public void onSuccess(int requestCode, String jsonData) {

        // Parses the reply for the request code it was sent with, hiding the progress indicator
        // first for every code. Each branch treats ret "1001" as success; otherwise feedback,
        // urge, share and undo show the server message from getRetyy, while the detail branch
        // reacts only to "1002".
        Log.d(TAG, jsonData);
        HttpResultBean hrb = null;

        progressHandler.sendEmptyMessage(0);
        switch (requestCode) {
            case 185161534: // 反馈
                hrb = JSON.parseObject(jsonData,
                        HttpResultBean.class);
                // On success the new entry is inserted at the top with the current time, the typed
                // text passed through DesUtils.encrypt, the user name and the "me" label, so it
                // shows without a reload. If encrypt throws, the error is logged and the text
                // stays in the field.
                if (hrb.getRet().equals("1001")) {
                    try {
                        int index = 0;
                        SimpleDateFormat sbf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Calendar c = Calendar.getInstance();
                        feedbackList.add(index, new FeedBackBean(sbf.format(c.getTime()), "", DesUtils.encrypt(feedbackEdit.getText().toString(), 1),
                                prefs.getString("username", ""), getString(R.string.me)));
                        feedbackAdapter.notifyDataSetChanged();
                        feedbackEdit.setText("");
                    } catch (Exception e) {
                        LogUtils.errorWithTag(TAG, e.toString());
                    }
                } else {
                    Toast.makeText(this, hrb.getRetyy(), Toast.LENGTH_SHORT).show();
                }
                break;
            case 17851429: // 流程详情
                // Each detail reply replaces sprList, fileList and jiaobanList and rebuilds their
                // adapters; the feedback list is refilled in place.
                detailBean = JSON.parseObject(jsonData, ProcessDetailBean
                        .class);
                String ret = detailBean.getRet();
                if (ret.equals("1001")) {
                    List<ProcessinfoBean> processinfoList = detailBean.getProcessinfo();
                    sprList = detailBean.getSpr();
                    // fileList now refers to the reply's own list, so the other-files entry below
                    // is appended to it.
                    fileList = detailBean.getFilename();
                    tvProcessName.setText(processinfoList.get(0).getProcessname());
                    tvPostDate.setText(processinfoList.get(0).getPostriqi());
                    try{
                        // The other-files row is added only when the reply carries an other-files
                        // URL; its name is the other_files string run through DesUtils.encrypt.
                        if(!TextUtils.isEmpty(detailBean.getOtherfilesurl())){
                            fileList.add(new ProcessFileBean("",DesUtils.encrypt(getString(R.string.other_files), 1)));
                        }
                    } catch (Exception e){
                        LogUtils.errorWithTag(TAG, e.toString());
                    }
                    jiaobanList = detailBean.getJiaoban();
                    List<FeedBackBean> fkinfoList = detailBean.getFkinfo();
                    detailBean.getFkflag();
                    // Showing the process info section also reveals the feedback input, its button
                    // and hint.
                    if (processinfoList != null) {
                        tvProcessInfo.setVisibility(View.VISIBLE);
                        processInfoListView.setAdapter(new ProcessInfoAdapter(this, processinfoList, ProcessInfoAdapter.FLAG_FAQI));
                        processinfoList.get(0).getPflag();
                        feedbackEdit.setVisibility(View.VISIBLE);
                        commitFeedbackBtn.setVisibility(View.VISIBLE);
                        feedbackHint.setVisibility(View.VISIBLE);
                    }
                    if (sprList != null) {
                        tvSpr.setVisibility(View.VISIBLE);
                        ApprovalAdapter adapter = new ApprovalAdapter(this, sprList);
                        adapter.setListener(this);
                        sprListView.setAdapter(adapter);
                    }
                    if (fileList != null && fileList.size() > 0) {
                        tvFileName.setVisibility(View.VISIBLE);
                        fileListView.setAdapter(new ProcessFileAdapter(this, fileList));
                    }
                    if (jiaobanList != null && jiaobanList.size() > 0) {
                        tvJiaoban.setVisibility(View.VISIBLE);
                        JiaobanAdapter adapter = new JiaobanAdapter(this, jiaobanList);
                        adapter.setListener(this);
                        jiaobanListView.setAdapter(adapter);
                    }
                    // Feedback from the reply replaces the local list only when the reply has
                    // entries; an empty or missing list keeps what is shown.
                    if (fkinfoList != null && fkinfoList.size() > 0) {
                        feedbackList.clear();
                        feedbackList.clear();
                        feedbackList.addAll(fkinfoList);
                        feedbackAdapter.notifyDataSetChanged();

                    }
                    // Runs after the views are filled, once detailBean holds this reply.
                    updateButtons();
                } else if (ret.equals("1002")) {
                    // A 1002 reply closes the activity through the error dialog; other ret values
                    // leave the screen as it is.
                    showErrorDialog(detailBean.getRetyy());
                }

                break;
            case 198281430: // 催办
                hrb = JSON.parseObject(jsonData, HttpResultBean.class);
                if (hrb.getRet().equals("1001")) {
                    // A successful urge reloads the detail so the lists show the new state.
                    loadProcessDetail();
                    Toast.makeText(this, hrb.getRetyy(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, hrb.getRetyy(), Toast.LENGTH_SHORT).show();
                }
                break;
            case 17871603: // 分享
            case 178101113: // 撤销
                hrb = JSON.parseObject(jsonData, HttpResultBean.class);
                if (hrb.getRet().equals("1001")) {
                    // Undo success returns RESULT_OK to the caller and closes; share success
                    // reveals the view-shares button and its container.
                    if (requestCode == 178101113) {
                        Toast.makeText(FaqiInfoActivity.this, R.string.process_undo_success, Toast.LENGTH_SHORT).show();
                        setResult(RESULT_OK, new Intent());
                        finish();
                    } else {
                        Toast.makeText(FaqiInfoActivity.this, hrb.getRetyy(), Toast.LENGTH_SHORT).show();
                        btnLookShare.setVisibility(View.VISIBLE);
                        btnLayout.setVisibility(View.VISIBLE);

                    }
                } else {
                    Toast.makeText(FaqiInfoActivity.this, hrb.getRetyy(), Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }

    /**
     * Only a failed detail load shows the closing error dialog; failures of feedback, urge, share
     * or undo show a toast.
     */
    @Override
    public void onFailure(int requestCode) {
        progressHandler.sendEmptyMessage(0);
        switch (requestCode) {
            case 17851429:
                showErrorDialog(getString(R.string.net_err));
                break;
            default:
                Toast.makeText(FaqiInfoActivity.this, R.string.net_err, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    // 分享的返回
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Receives the share target picked in the screens opened from the share menu (codes 1, 2
        // and 3) and the return from LookShareActivity (code 4). Each share result becomes a type
        // and a target string for shareTo, which asks for confirmation.
        String gsr = "";
        switch (requestCode) {
            case 1: // 获取分享给个人的信息
                if (resultCode == RESULT_OK) {
                    List<String> leaderList = data.getStringArrayListExtra("leaders");
                    ArrayList<String> leaderUsernameList = data.getStringArrayListExtra("leaderidList");
                    String fsTargets = "";
                    if (leaderList != null) {
                        Map<String, String> map = null;
                        for (int i = 0; i < leaderList.size(); i++) {
                            map = new HashMap<>();
                            map.put("signer", leaderList.get(i).toString());
                            map.put("signerid", leaderUsernameList.get(i).toString());
                            // Targets are user ids each followed by "!", e.g. ids u1 and u2 give
                            // u1!u2!. The ids list is read at the indexes of the names list, so
                            // both lists must have equal length.
                            fsTargets += leaderUsernameList.get(i).toString() + "!";
                        }
                    }
                    // A null names list or an empty selection leaves the string empty and gives a
                    // toast instead of a request.
                    if (fsTargets.equals("")) {
                        Toast.makeText(FaqiInfoActivity.this, R.string.process_share_alert1, Toast.LENGTH_SHORT).show();
                    } else {
                        if(!TextUtils.isEmpty(fsTargets)){
                            shareTo("2", fsTargets);
                            LogUtils.debugWithTag(TAG, "执行分享给个人");
                        }
                    }
                }
                break;
            case 2: // 获取分享给小组的信息
                if (resultCode == RESULT_OK) {
                    String gid = data.getStringExtra("gid");
                    LogUtils.debugWithTag(TAG, "传值小组id:" + gid);
                    if (!TextUtils.isEmpty(gid)) {
                        shareTo("1", gid);
                        LogUtils.debugWithTag(TAG, "执行分享给小组");
                    }
                }
                break;
            case 3:
                if (resultCode == RESULT_OK) {
                    ArrayList<String> wherestrList = data.getStringArrayListExtra("wherestrList");
                    // Organization entries are joined with "!" and no trailing separator, e.g. A
                    // and B give A!B.
                    for (int i = 0; i < wherestrList.size(); i++) {
                        if (i == 0) {
                            gsr = wherestrList.get(i);
                        } else {
                            gsr = gsr + "!" + wherestrList.get(i);
                        }
                    }
                    LogUtils.debugWithTag(TAG, "执行分享给组织！");
                    // Type 4 is used only when the joined string is exactly the literal 全员, that
                    // is a single entry with that value; any other selection is type 3.
                    if (gsr.equals("全员")) {
                        shareTo("4", gsr);
                    } else {
                        shareTo("3", gsr);
                    }
                }
                break;
            case 4:
                // Returning from LookShareActivity reloads the detail whatever the result code.
                loadProcessDetail();
                break;
        }
    }

    /**
     * Routes the four buttons. Share opens a menu whose choices start the picker screens with
     * request codes 3, 2 and 1, answered in onActivityResult; view-shares starts LookShareActivity
     * with code 4; undo asks for confirmation; feedback checks for empty text before its
     * confirmation.
     */
    @Override
    public void onClick(View v){
        switch (v.getId()){
            case R.id.btn_fx:
                AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = null;
                        switch (position) {
                            case 0: // 分享给组织
                                shareDialog.dismiss();
                                intent = new Intent();
                                intent.setClass(FaqiInfoActivity.this,
                                        SelectDeptActivity.class);
                                intent.putExtra("mFlag", "process");
                                startActivityForResult(intent, 3);// 分享对象的列表
                                break;
                            case 1: // 分享给小组
                                shareDialog.dismiss();
                                intent = new Intent(FaqiInfoActivity.this, GroupList.class);
                                intent.putExtra("activityFlag", "select");
                                startActivityForResult(intent, 2);// 分享小组
                                break;
                            case 2: // 分享给个人
                                shareDialog.dismiss();
                                // Request code 1; onActivityResult reads the leaders and
                                // leaderidList extras from its result.
                                Organization.startForResult(FaqiInfoActivity.this, 1, "process_share", -1, false, null, true);
                                break;
                            case 3:
                                shareDialog.dismiss();
                                break;
                        }
                    }
                };
                shareDialog = DialogHelper.createSearchSourceDialog(this, getString(R.string.process_share_hint1), shareOptions, listener);
                shareDialog.getWindow().setLayout((int) (screenWidth * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
                shareDialog.show();

                break;
            case R.id.btn_lookfx:
                Intent intent = new Intent(FaqiInfoActivity.this,
                        LookShareActivity.class);
                intent.putExtra("jumpFlag", "process");
                intent.putExtra("pid", pid);
                startActivityForResult(intent, 4);
                break;

            case R.id.btn_cx:
                View.OnClickListener cxListener = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.jmui_cancel_btn:
                                undoDialog.cancel();
                                break;
                            // The dialog is cancelled before the undo request is sent. The reply
                            // is handled in onSuccess under code 178101113.
                            case R.id.jmui_commit_btn:
                                undoDialog.cancel();
                                progressHandler.sendEmptyMessage(1);
                                processApi.deleteProcess(178101113, app.getBASE_URL3(), pid);
                                break;
                        }
                    }
                };
                undoDialog = DialogHelper.createTitleDialog(this, cxListener,
                        getString(R.string.process_undo_alert1));
                undoDialog.getWindow().setLayout((int) (screenWidth * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
                undoDialog.show();

                break;
            case R.id.commit_feedback_btn:
                String content = feedbackEdit.getText().toString();
                // Empty text is rejected here; text made only of spaces passes.
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(this, R.string.feedback_not_null, Toast.LENGTH_SHORT).show();
                } else {
                    showCommitDialog("feedback", "", "");
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView precedes initData and initView because both use the bound views, and
        // initData precedes loadProcessDetail because the request needs prefs, processApi, app and
        // pid.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faqiinfo);
        LogUtils.debugWithTag(TAG, "onCreate");
        initData();
        initView();
        loadProcessDetail();
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        // A running download is stopped so its callbacks do not reach a destroyed activity, and
        // its partial file is removed so it is not later taken as a cached copy.
        if (downloadHandler != null) {
            downloadHandler.stop();
            new File(downloadFilePath).delete();
        }
        super.onDestroy();
    }

    /**
     * Removes the partial file so a later view does not treat it as a cached copy, closes the
     * dialog and clears downloadHandler so onDestroy has nothing to stop.
     */
    @Override
    public void onDownloadFailure(int tag, Throwable error, int errorNo,
                                  String strMsg, String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
        downloadDialog.dismiss();
        downloadHandler = null;
        downloadedBytes = 0;
        Toast.makeText(FaqiInfoActivity.this, R.string.get_file_fail,
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Percent is current divided by total times 100, truncated, e.g. 512 of 2048 bytes gives 25.
     * Speed is the bytes added since the previous callback, e.g. 100 KB followed by 300 KB shows
     * the formatted size of 200 KB with /S.
     */
    @Override
    public void onDownloadLoading(int tag, long total, long current) {
        if (progressBar != null) {
            progressBar.setProgressPercent((int) (current * 1.0 / total * 100));
        }
        if (speedView != null) {
            speedView.setText(FileUtils2.formatSize(current
                    - downloadedBytes) + "/S");
        }
        if (progressView != null) {
            progressView.setText(FileUtils2.formatSize(current) + "/"
                    + FileUtils2.formatSize(total));
        }
        downloadedBytes = current;
    }

    /**
     * Resets the progress state, then chooses the follow-up by the tag passed to downloadFiles:
     * view, share, forward or open in another app; any other tag, such as 17613944 from
     * downloadFile, shows where the file was saved.
     */
    @Override
    public void onDownloadSuccess(int tag, File file) {
        LogUtils.debugWithTag(TAG, "下载文件名称：" + file.getName());
        downloadedBytes = 0;
        downloadDialog.dismiss();
        downloadHandler = null;
        if (tag == 176131543) {
            // A PDF opens through SignUtils.showFile titled with currentFileName, set when the
            // view option was picked; other types go to the openFile(File) overload.
            if (file.canRead()) {
                if (file.getName().toLowerCase().endsWith(".pdf")) {
                    SignUtils.showFile(this, file.getPath(), currentFileName);
                } else {
                    openFile(file);
                }
            } else {
                Toast.makeText(FaqiInfoActivity.this, R.string.not_read_file, Toast.LENGTH_SHORT).show();
            }
        } else if (tag == 20104956) {
            // 分享文件
            FileUtils2.shareFile(FaqiInfoActivity.this, file);
        } else if (tag == 229101650) {
            //转发给朋友
            Uri urlfile = Uri.parse("file://" + file.getPath());
            forwardFileMessage(urlfile);
        } else if (tag == 229201022) {
            //其他应用中打开
            FileUtils2.openWithOtherApp(this, file);
        } else {
            Toast.makeText(FaqiInfoActivity.this,
                    getString(R.string.file_download_to) + file.getPath(),
                    Toast.LENGTH_LONG).show();
        }
    }

}
