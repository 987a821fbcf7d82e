/*
 * Shows one process record the user was notified about: its steps, approvers, handovers, attached
 * files and feedback. It also lets the user share the record, post feedback and view, download or
 * forward the attachments. onCreate reads the user name and process id, wires listeners, hides the
 * empty sections, then requests the detail. Every server reply returns through onSuccess or
 * onFailure and every download through the onDownload callbacks, each told apart by its integer
 * request code. Picker screens return through onActivityResult, which builds the share request.
 * processDetail and the lists taken from it, plus the fields of the one current download, are
 * shared by all these paths.
 */
package com.rallaren.oa.activity.process;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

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
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.HttpHandler;

import org.apache.commons.lang3.StringUtils;

/**
 * The activity is its own callback for the API objects, the adapters and the buttons, so replies,
 * downloads and clicks created in initData and initView all arrive at the methods below.
 */
public class CanyuInfoActivity extends MyBaseActivity
        implements CodeTable, ResultCallback, DownloadCallback, View.OnClickListener, OnItemActionListener {

    private static final String TAG = "CanyuInfoActivity";
    /**
     * Backing list of feedbackAdapter. It is changed in place with clear, addAll and add, never
     * reassigned, so the adapter keeps seeing the same list.
     */
    private List<FeedBackBean> feedbackItems = new ArrayList<>();
    private OaApplication app;
    /**
     * These lists stay null until the first detail reply with ret "1001". Their adapters are set
     * only after that, so item clicks that index into them can only happen once they are filled.
     */
    List<ProcessinfoBean> processInfoList;
    List<ProcessSprBean> sprList;
    /**
     * Holds the server's attachments, plus one extra "other files" entry that onSuccess appends at
     * the end when the detail carries otherfilesurl.
     */
    private List<ProcessFileBean> fileList;
    List<ProcessJiaobanBean> jiaobanList;
    private String processId;
    /**
     * Despite its name, showFileMenu stores the clicked file's name here. onDownloadSuccess and
     * the cached-PDF path then hand it to SignUtils.showFile.
     */
    private String fileId = "";
    private String activityFlag = "";
    /**
     * Read from preferences in initData and read again in onSuccess before it is compared with the
     * sharer's number.
     */
    private String username;
    private SharedPreferences sharedPreferences;

    // Download
    private ProgressBarWithPercent progressBar;
    private TextView speedText; // 下载速度文本
    private TextView progressText; // 当前下载进度文本
    /**
     * Non-null only while a download started from this screen is running. Callers assign it right
     * after showDownloadDialog, and the success and failure callbacks reset it to null.
     */
    private HttpHandler httpHandler; // 下载http请求句柄
    /**
     * Path of the file the current download writes. onDestroy deletes it when httpHandler shows
     * that a download is still running.
     */
    private String downloadFilePath;
    /**
     * Byte count from the previous progress callback. The speed shown is the difference from it,
     * and it is reset to 0 after each download ends.
     */
    private long lastDownloadedBytes; // 用于计算下载速度
    private Dialog downloadDialog;
    private Dialog openDialog;

    // 共享选择
    private Dialog shareMenuDialog;
    private Dialog shareDialog;
    /**
     * Entries of the share menu. Their order, department, group, person and cancel, must match
     * positions 0 to 3 in the btn_fx switch of onClick.
     */
    private List<Map<String, String>> shareOptions = new ArrayList<>();
    /**
     * Entries of the file menu. Their order must match positions 0 to 5 in the switch of
     * showFileMenu.
     */
    private List<Map<String, String>> fileOptions = new ArrayList<>();


    private Dialog fileMenuDialog;
    private DownloadApi fileApi;
    private ProcessApi processApi;
    private ProcessDetailBean processDetail;
    private Dialog loadingDialog;

    private Boolean isFromCache = false;
    /**
     * 返回值标记，成功返回数据，增加此处用于判断，防止从列表进入没加载到数据，直接返回结果。
     */
    private Boolean hasResult = false;

    /**
     * These view fields are bound by id through the annotation from the layout set in onCreate.
     */
    @ViewInject(id = R.id.v_title_bar)
    DefaultTitleView titleView;
    @ViewInject(id = R.id.tv_processinfo)
    TextView processInfoTitle;
    @ViewInject(id = R.id.tv_processname)
    TextView processNameText;
    @ViewInject(id = R.id.tv_postriqi)
    TextView postDateText;
    @ViewInject(id = R.id.alv_processinfo)
    ListView processInfoListView;

    @ViewInject(id = R.id.tv_spr)
    TextView sprText;
    @ViewInject(id = R.id.alv_spr)
    ListView sprListView;

    @ViewInject(id = R.id.tv_filename)
    TextView fileNameText;
    @ViewInject(id = R.id.alv_filename)
    ListView fileListView;

    @ViewInject(id = R.id.tv_jiaoban)
    TextView jiaobanText;
    @ViewInject(id = R.id.alv_jiaoban)
    ListView jiaobanListView;

    @ViewInject(id = R.id.tv_fxren)
    TextView fxrenText;
    @ViewInject(id = R.id.tv_fxrq)
    TextView fxrqText;
    @ViewInject(id = R.id.feedback_hint)
    TextView feedbackHint;
    @ViewInject(id = R.id.commit_feedback_btn)
    TextView commitFeedbackBtn;
    @ViewInject(id = R.id.feedback_edit)
    EditText feedbackEdit;

    @ViewInject(id = R.id.btn_ll)
    LinearLayout shareLayout;
    @ViewInject(id = R.id.btn_fx)
    Button btnShare;
    @ViewInject(id = R.id.btn_lookfx)
    Button btnLookShare;
    @ViewInject(id = R.id.alv_feedback)
    ListView feedbackList;

    private FeedbackAdapter feedbackAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_canyuinfo);
        LogUtils.debugWithTag(TAG, "onCreate");

        // initData must run before loadProcessDetail, because the request uses processApi, app,
        // processId and username, which only initData sets.
        initData();
        initView();
        loadProcessDetail();
    }

    /**
     * 更新按钮逻辑（只在成功返回结果后调用）
     */
    private void updateShareButtons() {
        // Reads processDetail, so it may run only after a detail reply has been parsed. The share
        // button shows for ret "1001", and the look-share button only when fsflag is also "1".
        // When both are gone, the whole row is hidden too.
        if (processDetail.getRet().equals("1001")) {
            btnShare.setVisibility(View.VISIBLE);
            String fsflag = processDetail.getFsflag();
            if (fsflag != null && fsflag.equals("1")) {
                btnLookShare.setVisibility(View.VISIBLE);
            } else {
                btnLookShare.setVisibility(View.GONE);
            }
        } else {
            btnShare.setVisibility(View.GONE);
            btnLookShare.setVisibility(View.GONE);
        }

        // The container's visibility follows the two buttons, e.g. share visible and look-share
        // gone makes the row visible.
        if (btnShare.getVisibility() == View.GONE && btnLookShare.getVisibility() == View.GONE) {
            shareLayout.setVisibility(View.GONE);
        } else {
            shareLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 打开用户详情页。
     *
     * @param userId
     * @param userName 该参数暂不使用
     */
    private void openUserDetail(String userId, String userName) {
        // Only the id is passed on to the user detail screen. The name argument is ignored.
        Intent intent = new Intent(this, UserDetailActivity.class);
        intent.putExtra(Const.USER_ID, userId);
        startActivity(intent);
    }

    /**
     * 显示错误提示并终止页面。
     *
     * @param msg
     */
    private void showErrorDialog(String msg) {
        // Builds a blocking error dialog. It cannot be cancelled by touch and its back key is
        // swallowed, so only the button closes it, and that button also finishes the activity.
        AlertDialog.Builder dlg = new AlertDialog.Builder(this);
        dlg.setTitle(R.string.dialog_title);
        dlg.setMessage(msg);
        dlg.setPositiveButton(R.string.back_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        dlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                // Returning true consumes the back key, so the dialog cannot be left without
                // ending the page.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        dlg.setCancelable(false);
        dlg.create().show();
    }

    /**
     * 加载流程详情。
     */
    private void loadProcessDetail() {
        // 等待流程详情数据返回
        progressHandler.sendEmptyMessage(1);
        // 17851429 is the request code that onSuccess and onFailure match to tell the detail reply
        // apart from the other requests.
        processApi.getProcessInfo(17851429, app.getBASE_URL3(), processId, username, "4");
    }

    /**
     * Sets up the fields the rest of the class relies on. A missing "username" preference becomes
     * "", and the process id comes from the "onclick_pid" extra that start() puts in.
     */
    private void initData() {
        SharedPreferences mPrefs = getSharedPreferences("config", MODE_PRIVATE);
        sharedPreferences = mPrefs;
        username = mPrefs.getString("username", "");

        fileApi = new DownloadApi(this);
        processApi = new ProcessApi(this);
        app = (OaApplication) getApplication();

        feedbackAdapter = new FeedbackAdapter(this, feedbackItems);
        // The adapter reports row button taps back to onItemButtonClick of this activity.
        feedbackAdapter.setListener(this);
        feedbackList.setAdapter(feedbackAdapter);

        Intent intent = getIntent();
        activityFlag = intent.getStringExtra("activityFlag");
        // These keys match the extras written by start().
        processId = intent.getStringExtra("onclick_pid");


        // Each menu entry is a map with a single "text" key, which the dialog helper displays.
        // Adding them in this order fixes the positions that onClick reacts to.
        Map<String, String> shareOrganizationMap = new HashMap<String, String>();
        shareOrganizationMap.put("text", getString(R.string.organization_btn));
        shareOptions.add(shareOrganizationMap);

        Map<String, String> shareTeamMap = new HashMap<String, String>();
        shareTeamMap.put("text", getString(R.string.team_btn));
        shareOptions.add(shareTeamMap);

        Map<String, String> sharePersonMap = new HashMap<String, String>();
        sharePersonMap.put("text", getString(R.string.person_btn));
        shareOptions.add(sharePersonMap);

        Map<String, String> shareocanel = new HashMap<String, String>();
        shareocanel.put("text", getString(R.string.cancel_btn));
        shareOptions.add(shareocanel);


        // Six entries follow: view, download, share to another app, forward to a friend, open with
        // another app and cancel, in the positions showFileMenu expects.
        Map<String, String> look = new HashMap<String, String>();
        look.put("text", getString(R.string.look_btn));
        fileOptions.add(look);
        Map<String, String> download = new HashMap<String, String>();
        download.put("text", getString(R.string.download_btn));
        fileOptions.add(download);
        Map<String, String> shareother = new HashMap<String, String>();
        shareother.put("text", getString(R.string.processinfo_btn_fx));
        fileOptions.add(shareother);
        // 转发给朋友
        Map<String, String> forWard = new HashMap<String, String>();
        forWard.put("text", "转发给朋友");
        fileOptions.add(forWard);
        Map<String, String> openFile = new HashMap<String, String>();
        openFile.put("text", "使用其他应用打开");
        fileOptions.add(openFile);
        Map<String, String> fileocanel = new HashMap<String, String>();
        fileocanel.put("text", getString(R.string.cancel_btn));
        fileOptions.add(fileocanel);
    }

    private void initView() {
        titleView.initViewsVisible(true, true, false, false);
        titleView.setAppTitle("知会我的");

        // 共享操作
        btnShare.setOnClickListener(this);
        btnLookShare.setOnClickListener(this);
        // 意见反馈
        commitFeedbackBtn.setOnClickListener(this);

        fileListView.setOnItemClickListener(new FileClickListener());

        // Section titles and share buttons start hidden. onSuccess reveals only the sections whose
        // data arrived, and updateShareButtons sets the buttons.
        processInfoTitle.setVisibility(View.GONE);
        btnLookShare.setVisibility(View.GONE);
        btnShare.setVisibility(View.GONE);
        sprText.setVisibility(View.GONE);
        fileNameText.setVisibility(View.GONE);
        jiaobanText.setVisibility(View.GONE);
    }


    @Override
    public void onItemButtonClick(View view, int position) {
        // Called by the feedback adapter for a row's button. It opens the profile of the user
        // whose number is stored in the clrnumber field of that entry.
        openUserDetail(feedbackItems.get(position).getClrnumber(), feedbackItems.get(position).getClrname());
    }

    @Override
    public void onItemClick(View view, int position) {
        // One callback serves the approver, handover and process-info adapters, told apart by
        // which text view was tapped. Each case reads the matching list at the given position.
        switch (view.getId()) {
            case R.id.tv_fname:
                String fname = sprList.get(position).getFname();
                String fnumber = sprList.get(position).getSprnumber();
                openUserDetail(fnumber, fname);
                break;
            case R.id.tv_bjbr:
                String bjbr = jiaobanList.get(position).getBjbr();
                String bjbrnumber = jiaobanList.get(position).getBjbrnumber();
                openUserDetail(bjbrnumber, bjbr);
                break;
            case R.id.tv_jbr:
                String jbr = jiaobanList.get(position).getJbr();
                String jbrnumber = jiaobanList.get(position).getJbrnumber();
                openUserDetail(jbrnumber, jbr);
                break;
            case R.id.tv_postren:
                String postren = processInfoList.get(position).getPostren();
                // Keeps the text before the full-width opening parenthesis, e.g. "Name（Dept）"
                // becomes "Name". Without that parenthesis, StringUtils returns the whole string.
                String postrenName = StringUtils.substringBefore(postren, "（");
                String postrennumber = processInfoList.get(position).getFnumber();
                openUserDetail(postrennumber, postrenName);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemLongClick(View v, int position) {

    }

    /**
     * Handles taps in the attachment list. The "other files" entry opens a web page, and any other
     * entry opens the file menu only when storage permission is held and external storage is
     * mounted.
     */
    private class FileClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Assumes the server file names are stored encrypted with the same key as the
            // synthetic "other files" entry added in onSuccess.
            if (fileList.get(position).getFiles().equals(getString(R.string.other_files))) {
                Intent intent = new Intent(CanyuInfoActivity.this, MyWebView.class);
                // The parameter is appended with "&", so it forms a proper query only when
                // otherfilesurl already contains one.
                intent.putExtra("webview_url", processDetail.getOtherfilesurl() + "&deviceType=1");
                startActivity(intent);
            } else {
                // Without permission this tap only triggers the request. The menu opens on a later
                // tap once permission is held.
                if (PermissionUtils.hasStoragePermission(CanyuInfoActivity.this)) {
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        showFileMenu(fileList.get(position).getFid(), fileList.get(position).getFiles());
                    } else {
                        ToastUtils.showShortToast(CanyuInfoActivity.this, R.string.jmui_sdcard_not_exist_toast);
                    }
                } else {
                    // 申请读取SD卡权限
                    requestStoragePermission();
                }
            }
        }
    }

    /**
     * The progress indicator is hidden before dispatching, whatever the request code. Detail
     * replies use 17851429, share replies 17871603 and feedback replies 185161534, and any other
     * code does nothing more.
     */
    @Override
    public void onSuccess(int requestCode, String message) {
        progressHandler.sendEmptyMessage(0);
        if (requestCode == 17851429) {
            // 加载流程详情数据
            processDetail = JSON.parseObject(message, ProcessDetailBean.class);
            String ret = processDetail.getRet();
            String retyy = processDetail.getRetyy();
            // "1001" is the success value and "1002" ends the page through the error dialog. Any
            // other ret leaves the page with its sections hidden and hasResult still false.
            if (ret.equals("1001")) {
                processInfoList = processDetail.getProcessinfo();
                sprList = processDetail.getSpr();
                fileList = processDetail.getFilename();
                jiaobanList = processDetail.getJiaoban();
                // 反馈信息
                List<FeedBackBean> feedbackList = processDetail.getFkinfo();

                fxrenText.setText(processDetail.getFxren());
                // Re-read so the comparison below uses the current preference value.
                username = sharedPreferences.getString("username", "");
                // A sharer other than the current user is drawn in light blue, the current user in
                // black. The click listener is attached either way.
                if (!processDetail.getFxrnumber().equals(username)) {
                    fxrenText.setTextColor(Color.parseColor("#66ccff"));
                } else {
                    fxrenText.setTextColor(ContextCompat.getColor(this, R.color.black));
                }
                fxrenText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String fxrnumber = processDetail.getFxrnumber();
                        if (!TextUtils.isEmpty(fxrnumber)) {
                            openUserDetail(fxrnumber, processDetail.getFxren());
                        }
                    }
                });
                fxrqText.setText(processDetail.getFxrq());

                // Appends the extra entry only when otherfilesurl is not empty. It ends up last,
                // after the server's files. Any exception here, from encrypting or from a null
                // fileList, is caught and logged, and the entry is skipped.
                try {
                    if (!TextUtils.isEmpty(processDetail.getOtherfilesurl())) {
                        fileList.add(
                                new ProcessFileBean("", DesUtils.encrypt(getString(R.string.other_files), 1)));
                    }
                } catch (Exception e) {
                    LogUtils.errorWithTag(TAG, e.toString());
                }
                // 显示反馈信息编辑控件
                feedbackEdit.setVisibility(View.VISIBLE);
                commitFeedbackBtn.setVisibility(View.VISIBLE);
                feedbackHint.setVisibility(View.VISIBLE);


                // Name and post date are taken from the first process-info entry. The file and
                // handover sections also need a non-empty list before they are shown.
                if (processInfoList != null) {
                    processInfoTitle.setVisibility(View.VISIBLE);
                    ProcessInfoAdapter processInfoAdapter = new ProcessInfoAdapter(this, processInfoList);
                    processInfoAdapter.setOnItemClickListener(this);
                    processInfoListView.setAdapter(processInfoAdapter);
                    processNameText.setText(processInfoList.get(0).getProcessname());
                    postDateText.setText(processInfoList.get(0).getPostriqi());
                }
                if (sprList != null) {
                    sprText.setVisibility(View.VISIBLE);
                    ApprovalAdapter adapter3 = new ApprovalAdapter(
                            this, sprList, ApprovalAdapter.TYPE_PENDING);
                    adapter3.setListener(this);
                    sprListView.setAdapter(adapter3);
                }
                // The adapter wraps fileList itself, so the extra entry appended above shows as
                // the last row.
                if (fileList != null && fileList.size() > 0) {
                    fileNameText.setVisibility(View.VISIBLE);
                    ProcessFileAdapter adapter5 = new ProcessFileAdapter(this, fileList);
                    fileListView.setAdapter(adapter5);
                }
                if (jiaobanList != null && jiaobanList.size() > 0) {
                    jiaobanText.setVisibility(View.VISIBLE);
                    JiaobanAdapter adapter6 = new JiaobanAdapter(
                            this,
                            jiaobanList,
                            JiaobanAdapter.TYPE_JIAOBAN);
                    adapter6.setListener(this);
                    jiaobanListView.setAdapter(adapter6);
                }

                // 显示处理意见(添加数据到adapter)
                if (feedbackList != null && feedbackList.size() > 0) {
                    feedbackItems.clear();
                    feedbackItems.addAll(feedbackList);
                    feedbackAdapter.notifyDataSetChanged();
                }
                // From here on, onBackPressed reports RESULT_OK to the calling screen.
                hasResult = true;
                updateShareButtons();
            } else if (ret.equals("1002")) {
                showErrorDialog(retyy);
            }
        } else if (requestCode == 17871603) {
            HttpResultBean httpResultBean = JSON.parseObject(message, HttpResultBean.class);
            String ret = httpResultBean.getRet();
            String retyy = httpResultBean.getRetyy();

            if (ret.equals("1001")) {
                Toast.makeText(this, retyy, Toast.LENGTH_SHORT).show();
                // 更新页面：显示查看共享按钮
                btnLookShare.setVisibility(View.VISIBLE);
                shareLayout.setVisibility(View.VISIBLE);
            } else {
                Toast.makeText(this, retyy, Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 185161534) {
            HttpResultBean httpResultBean = JSON.parseObject(message, HttpResultBean.class);
            String ret = httpResultBean.getRet();
            String retyy = httpResultBean.getRetyy();

            if (ret.equals("1001")) {
                try {
                    // 提交成功，页面显示提交结果
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Calendar calendar = Calendar.getInstance();
                    FeedBackBean feedBackBean = new FeedBackBean(format.format(calendar.getTime()),
                            "",
                            DesUtils.encrypt(feedbackEdit.getText().toString(), 1),
                            sharedPreferences.getString("username", ""),
                            getString(R.string.me));
                    feedbackItems.add(0, feedBackBean);

                    feedbackAdapter.notifyDataSetChanged();
                    // 清空编辑框
                    feedbackEdit.setText("");
                } catch (Exception e) {
                    LogUtils.errorWithTag(TAG, e.toString());
                }
            } else {
                Toast.makeText(this, retyy, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onFailure(int requestCode) {
        progressHandler.sendEmptyMessage(0);
        if (requestCode == 17851429) {
            showErrorDialog(getString(R.string.net_err));
        } else {
            Toast.makeText(this, R.string.net_err, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 分享处理流程结果
     *
     * @param flag
     * @param value 分享对象数据。
     */
    private void shareProcess(String flag, String value) {
        // Every share goes through the confirmation dialog first. The flag selects the target
        // kind: 1 group, 2 persons, 3 departments, 4 all staff.
        showShareDialog("share", flag, value);
    }


    /**
     * 显示分享或反馈的确认弹框。
     *
     * @param type  消息弹框类型：share 或 feedback
     * @param flag  分享标志位
     * @param value 分享对象数据。
     */
    private void showShareDialog(String type, String flag, String value) {
        // The dialog's commit button sends either the feedback or the share, depending on the type
        // captured from the call, and raises the progress indicator first. The matching reply
        // later lowers it in onSuccess or onFailure.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.jmui_cancel_btn:
                        // 取消，关闭对话框
                        shareDialog.cancel();
                        break;
                    case R.id.jmui_commit_btn:
                        // 点击提交
                        switch (type) {
                            case "feedback":
                                // 反馈
                                String content = feedbackEdit.getText().toString();
                                // 提交反馈意见请求数据
                                progressHandler.sendEmptyMessage(1);
                                processApi.postFkInfo(185161534,
                                        app.getBASE_URL3(),
                                        processId,
                                        content,
                                        sharedPreferences.getString("username", ""),
                                        sharedPreferences.getString("userxm", ""));
                                break;
                            case "share":
                                progressHandler.sendEmptyMessage(1);
                                // Sharing with all staff uses the delayed variant with 10 * 60 *
                                // 1000 = 600,000 ms. Flags 1 to 3 use the plain submit.
                                if (flag.equals("4")) {
                                    // 面向全员共享
                                    processApi.submitFxWithDelay(17871603, app.getBASE_URL3(),
                                            processId,
                                            flag, // 4
                                            sharedPreferences.getString("username", ""),
                                            value,
                                            10 * 60 * 1000);
                                } else {
                                    processApi.submitFx(17871603, app.getBASE_URL3(),
                                            processId,
                                            flag, // 1 2 3
                                            sharedPreferences.getString("username", ""),
                                            value);
                                }
                                break;
                        }
                        // The dialog is closed right after the request is sent; the result arrives
                        // later through onSuccess.
                        shareDialog.cancel();
                        break;
                }
            }
        };

        // The title depends on type and flag. A type other than "share" or "feedback" leaves it
        // empty.
        String title = "";
        switch (type) {
            case "share":
                if (flag.equals("4")) {
                    title = getString(R.string.process_share_alert2);
                } else {
                    title = getString(R.string.process_share_alert3);
                }
                break;
            case "feedback":
                title = getString(R.string.process_sp_alert7);
                break;
        }
        shareDialog = DialogHelper.createTitleDialog(this, listener, title);
        // Width is 80% of screenWidth, e.g. 1080 px gives 864 px, and the height wraps the
        // content.
        shareDialog.getWindow().setLayout((int) (screenWidth * 0.8), WindowManager.LayoutParams.WRAP_CONTENT);
        shareDialog.show();
    }

    /**
     * Opens the progress dialog for one download and records its target path for onDestroy. It
     * looks up the views that onDownloadLoading updates, so it must be called before the download
     * starts.
     */
    private void showDownloadDialog(final String fileName) {
        downloadFilePath = fileName;
        // 显示下载文件以及下载时进度消息的对话框
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.jmui_cancel_btn:
                        // 取消下载，停止下载任务
                        httpHandler.stop();
                        File file = new File(fileName);
                        file.delete();
                        downloadDialog.cancel();
                        break;
                }
            }
        };
        downloadDialog = DialogHelper.createLoadingDialog(this, listener);
        downloadDialog.getWindow().setLayout((int) (screenWidth * 0.8), WindowManager.LayoutParams.WRAP_CONTENT);
        downloadDialog.show();
        speedText = (TextView) downloadDialog.findViewById(R.id.jmui_speed_tv);
        progressText = (TextView) downloadDialog.findViewById(R.id.jmui_progress_tv);
        progressBar = (ProgressBarWithPercent) downloadDialog.findViewById(R.id.pb_status);
    }

    /**
     * Entry point for other screens. It puts in the two extras that initData reads back.
     */
    public static void start(Activity activity, String activityFlag, String pid) {
        Intent intent = new Intent(activity, CanyuInfoActivity.class);
        intent.putExtra("activityFlag", activityFlag);
        intent.putExtra("onclick_pid", pid);
        activity.startActivity(intent);
    }


    /**
     * Request codes match those used when the pickers were launched: 1 persons, 2 group, 3
     * departments, 4 look-share. A resultCode of -1 is Activity.RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case 1:
                // 人员文件共享（返回的data数据）
                if (resultCode == -1) {
                    // Both lists are read by the same index, so the id list must be at least as
                    // long as the name list.
                    ArrayList<String> leaders = data.getStringArrayListExtra("leaders");
                    ArrayList<String> leadersid = data.getStringArrayListExtra("leaderidList");
                    String oppentid = "";
                    if (leaders != null) {
                        for (int i = 0; i < leaders.size(); i++) {
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("signer", leaders.get(i).toString());
                            map.put("signerid", leadersid.get(i).toString());
                            // Ids are joined with a trailing "!", e.g. ids "a" and "b" give
                            // "a!b!".
                            oppentid += leadersid.get(i).toString() + "!";
                        }
                    }
                    // No selected person shows a hint toast. Otherwise the share goes out with
                    // flag "2".
                    if (oppentid.equals("")) {
                        Toast.makeText(this, R.string.process_share_alert1, Toast.LENGTH_SHORT).show();
                    } else {
                        if (!TextUtils.isEmpty(oppentid)) {
                            shareProcess("2", oppentid);
                            LogUtils.debugWithTag(TAG, "执行分享给个人");
                        }
                    }
                }
                break;
            case 2:
                // 群组共享（返回的gid）
                if (resultCode == -1) {
                    // An empty or missing group id sends nothing. A present one shares with flag
                    // "1".
                    String gid = data.getStringExtra("gid");
                    LogUtils.debugWithTag(TAG, "传值小组id:" + gid);
                    if (!TextUtils.isEmpty(gid)) {
                        shareProcess("1", gid);
                        LogUtils.debugWithTag(TAG, "执行分享给小组");
                    }
                }
                break;
            case 3:
                // 部门共享
                if (resultCode == -1) {
                    // Departments are joined with "!" and no trailing separator, e.g. ["x","y"]
                    // gives "x!y". Only a single entry equal to the all-staff label yields flag
                    // "4". Anything else, including that label among others, gives flag "3".
                    ArrayList<String> wherestrList = data.getStringArrayListExtra("wherestrList");
                    String oppentid = "";
                    for (int i = 0; i < wherestrList.size(); i++) {
                        if (i == 0) {
                            oppentid = wherestrList.get(i);
                        } else {
                            oppentid += "!" + wherestrList.get(i);
                        }
                    }
                    Log.d(TAG, "执行分享给组织！");
                    if (oppentid.equals("全员")) {
                        shareProcess("4", oppentid);
                    } else {
                        shareProcess("3", oppentid);
                    }
                }
                break;
            case 4:
                // 从查看共享页面返回，页面刷新加载
                if (resultCode == -1) {
                    // Returning OK from the look-share screen reloads the whole detail.
                    loadProcessDetail();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // hasResult is set only by a successful detail load, so leaving before data arrived
        // returns no result.
        if (hasResult) {
            // 存在返回正确结果，返回成功结果给上层处理
            setResult(Activity.RESULT_OK, new Intent());
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Handles the share, look-share and feedback-submit buttons wired in initView.
        switch (v.getId()) {
            case R.id.btn_fx:
                // 弹出共享选择框
                AdapterView.OnItemClickListener shareItemListener = new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Positions follow the order of shareOptions. The request codes 3, 2 and 1
                        // are the ones handled in onActivityResult.
                        switch (position) {
                            case 0:
                                // 选择部门
                                shareMenuDialog.dismiss();
                                Intent intent = new Intent();
                                intent.setClass(CanyuInfoActivity.this, SelectDeptActivity.class);
                                intent.putExtra("mFlag", "process");
                                startActivityForResult(intent, 3);
                                break;
                            case 1:
                                // 选择群组
                                shareMenuDialog.dismiss();
                                Intent intentShareTeam = new Intent(CanyuInfoActivity.this, GroupList.class);
                                intentShareTeam.putExtra("activityFlag", "select");
                                startActivityForResult(intentShareTeam, 2);
                                break;
                            case 2:
                                // 选择人员
                                shareMenuDialog.dismiss();
                                // Request code 1 makes the person picker's reply arrive in case 1
                                // of onActivityResult.
                                Organization.startForResult(CanyuInfoActivity.this, 1, "process_share", -1, false, null, true);
                                break;
                            case 3:
                                // 取消
                                shareMenuDialog.dismiss();
                                break;
                        }
                    }
                };
                shareMenuDialog = DialogHelper.createSearchSourceDialog(this, getString(R.string.process_share_hint1), shareOptions, shareItemListener);
                shareMenuDialog.getWindow().setLayout((int) (screenWidth * 0.8), WindowManager.LayoutParams.WRAP_CONTENT);
                shareMenuDialog.show();
                break;
            case R.id.btn_lookfx:
                // 跳转到查看共享页面
                Intent intentLookShare = new Intent(this, LookShareActivity.class);
                intentLookShare.putExtra("pid", processId);
                intentLookShare.putExtra("jumpFlag", "process");
                // Request code 4 makes a RESULT_OK return trigger loadProcessDetail.
                startActivityForResult(intentLookShare, 4);
                break;
            case R.id.commit_feedback_btn:
                // 提交反馈意见
                if (TextUtils.isEmpty(feedbackEdit.getText().toString())) {
                    Toast.makeText(this, R.string.feedback_not_null, Toast.LENGTH_SHORT).show();
                } else {
                    // 显示反馈意见信息提交确认信息
                    showShareDialog("feedback", "", "");
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops a running download so that its callbacks do not touch dialogs of a destroyed
        // activity, and removes its partial file so it is not later taken as a cached copy.
        if (httpHandler != null) {
            httpHandler.stop();
            // httpHandler is cleared when a download ends, so only the file of an unfinished
            // download is removed.
            new File(downloadFilePath).delete();
        }
        super.onDestroy();
        Log.d(TAG, "onDestroy");
    }

    @Override
    public void onDownloadLoading(int requestCode, long total, long current) {
        if (progressBar != null) {
            // Percent is truncated to an int, e.g. 512,000 of 2,048,000 bytes gives 25. If total
            // is 0, the division yields infinity or NaN, which casts to Integer.MAX_VALUE or 0.
            int percent = (int) (current * 1.0 / total * 100);
            progressBar.setPercent(percent);
        }
        if (speedText != null) {
            // Shows the bytes received since the previous callback, e.g. 300,000 then 420,000
            // shows 120,000.
            long speed = current - lastDownloadedBytes;
            speedText.setText(FileUtils2.formatSize(speed) + "/S");
        }
        if (progressText != null) {
            progressText.setText(FileUtils2.formatSize(current) + "/"
                    + FileUtils2.formatSize(total));
        }
        lastDownloadedBytes = current;
    }

    @Override
    public void onDownloadSuccess(int requestCode, File file) {
        Log.d(TAG, "下载文件名称：" + file.getName());
        lastDownloadedBytes = 0l;
        downloadDialog.dismiss();
        httpHandler = null;

        if (requestCode == 176131543) { // 直接打开
            // PDF files, matched by a case-insensitive ".pdf" ending, go to SignUtils.showFile
            // with the name kept in fileId. Other readable files go to openFile.
            if (file.canRead()) {
                if (file.getName().toLowerCase().endsWith(".pdf")) {
                    SignUtils.showFile(this, file.getPath(), fileId);
                } else {
                    openFile(file);
                }
            } else {
                Toast.makeText(this, R.string.not_read_file, Toast.LENGTH_SHORT)
                        .show();
            }
        } else if (requestCode == 20104956) { // 分享文件

            FileUtils2.shareFile(this, file);

        } else if (requestCode == 229101650) { // 转发给朋友
            Uri path = Uri.parse("file://" + file.getPath());
            forwardFileMessage(path);

        } else if (requestCode == 229201022) { // 使用其他应用打开
            FileUtils2.openWithOtherApp(CanyuInfoActivity.this, file);
        } else {
            Toast.makeText(this, getString(R.string.file_download_to) + file.getPath(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onDownloadFailure(int requestCode, Throwable t, int strMsg,
                                  String msg, String fileName) {
        // Deletes any partial file and resets the same state as on success, so a later download
        // starts clean.
        File file = new File(fileName);
        if (file.exists()) {
            file.delete();
        }
        downloadDialog.dismiss();
        httpHandler = null;
        lastDownloadedBytes = 0l;
        Toast.makeText(this, R.string.get_file_fail, Toast.LENGTH_SHORT).show();
    }

    /**
     * Cached copies are named cacheDir + "ID_" + fileId + "_" + fileName by plain concatenation,
     * with no separator added. For example, cache dir "/c/", id "12" and name "a.pdf" give
     * "/c/ID_12_a.pdf". If the path would leave the cache directory, no menu opens.
     */
    public void showFileMenu(final String fileId, final String fileName) {
        final String cacheDir = FileUtils2.getFileCacheDir(this);
        final String savePath = cacheDir + "ID_" + fileId + "_" + fileName;
        // Rejects names that climb out of the directory, e.g. "a/../../x" turns
        // "/c/ID_12_a/../../x" into "/x", which is not under "/c/".
        if (!isInsideDir(cacheDir, savePath)) {
            Toast.makeText(this, R.string.get_file_fail, Toast.LENGTH_SHORT).show();
            return;
        }
        AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                File file;
                switch (pos) {
                    // A cached copy is used only when endriqi is present, the file exists, its
                    // modification time is non-zero and endriqi is earlier than that time.
                    // Otherwise the file is downloaded again.
                    case 0:
                        // 查看文件
                        fileMenuDialog.dismiss();
                        isFromCache = false;
                        // Stores the file name, not the id, in the field that the PDF viewer call
                        // receives.
                        CanyuInfoActivity.this.fileId = fileName;
                        file = new File(savePath);
                        String latestSpr = processDetail.getEndriqi();
                        if (TextUtils.isEmpty(latestSpr)) {
                            // 不符合获取缓存条件
                            LogUtils.debugWithTag(TAG, "最新审批时间为空");

                        } else {
                            if (file.exists()) {
                                long lastModified = file.lastModified();

                                if (lastModified == 0) {
                                    LogUtils.debugWithTag(TAG, "文件最新修改时间为空");
                                } else {
                                    LogUtils.debugWithTag(TAG, "流程最新审批时间：" + latestSpr);
                                    LogUtils.debugWithTag(TAG, "文件最新修改时间：" + lastModified);
                                    // endriqi is parsed as epoch milliseconds, e.g. "1000" against
                                    // a file time of 2000 picks the cache.
                                    Date sprDate = new Date(Long.valueOf(latestSpr));
                                    Date fileDate = new Date(Long.valueOf(lastModified));

                                    // 对比时间，文件修改时间晚于最新审批时间，则直接使用本地缓存。
                                    if (sprDate.before(fileDate)) {
                                        // 符合获取缓存条件
                                        LogUtils.debugWithTag(TAG, "最新审批时间比文件修改时间靠前，不需要重新获取文件");
                                        if (file.canRead()) {
                                            if (file.getName().toLowerCase().endsWith(".pdf")) {
                                                LogUtils.debugWithTag(TAG, "直接打开pdf文件");
                                                SignUtils.showFile(CanyuInfoActivity.this, file.getPath(), CanyuInfoActivity.this.fileId);
                                            } else {
                                                LogUtils.debugWithTag(TAG, "直接打开文件");
                                                openFile(file);
                                            }
                                        } else {
                                            Toast.makeText(CanyuInfoActivity.this, R.string.not_read_file, Toast.LENGTH_SHORT)
                                                    .show();
                                        }
                                        return;
                                    } else {
                                        // 不符合获取缓存条件
                                        LogUtils.debugWithTag(TAG, "最新审批时间比文件修改时间靠后");
                                    }
                                }

                            } else {
                                // 文件不存在
                                LogUtils.debugWithTag(TAG, "文件不存在");
                            }
                        }
                        // 不符合获取缓存条件
                        LogUtils.debugWithTag(TAG, "不符合获取缓存条件，重新获取文件");
                        Toast.makeText(CanyuInfoActivity.this, R.string.loading, Toast.LENGTH_SHORT).show();
                        showDownloadDialog(savePath);
                        // A fresh copy overwrites the cache path. onDownloadSuccess then opens it
                        // under code 176131543.
                        httpHandler = fileApi.downloadFiles(176131543, app.getBASE_URL3(), savePath, true, fileId);
                        break;

                    case 1:
                        // 下载文件
                        fileMenuDialog.dismiss();
                        downloadOrOpenFile(fileId, fileName);
                        break;
                    case 2:
                        // 转发到其他应用
                        fileMenuDialog.dismiss();
                        showDownloadDialog(savePath);
                        // Sharing to another app always downloads again, even if a cached copy
                        // exists.
                        httpHandler = fileApi.downloadFiles(20104956, app.getBASE_URL3(), savePath, true, fileId);
                        break;
                    case 3:
                        // 转发给朋友
                        if (new File(savePath).exists()) {
                            forwardFileMessage(Uri.parse("file://" + savePath));
                        } else {
                            // 文件不存在，先下载再转发
                            showDownloadDialog(savePath);
                            httpHandler = fileApi.downloadFiles(229101650, app.getBASE_URL3(), savePath, true, fileId);
                        }
                        fileMenuDialog.dismiss();
                        break;

                    case 4:
                        // 其他应用打开
                        File fileToOpen = new File(savePath);
                        // An existing copy goes to openFile, while a freshly downloaded one is
                        // handed to FileUtils2.openWithOtherApp in onDownloadSuccess.
                        if (fileToOpen.exists()) {
                            // 文件已存在，直接打开
                            openFile(fileToOpen);
                        } else {
                            // 文件不存在，先下载再打开
                            showDownloadDialog(savePath);
                            // 请求类型,文件绝对路径,重新命名,文件id
                            httpHandler = fileApi.downloadFiles(229201022,
                                    app.getBASE_URL3(),
                                    savePath,
                                    true,
                                    fileId);
                        }
                        fileMenuDialog.dismiss();
                        break;

                    case 5:
                        // 取消
                        fileMenuDialog.dismiss();
                        break;
                }
            }
        };
        // The click listener above indexes positions against fileOptions, which this dialog lists.
        fileMenuDialog = DialogHelper.createSearchSourceListDialog(this, fileOptions, itemClickListener);
        fileMenuDialog.getWindow().setLayout((int) (screenWidth * 0.8), WindowManager.LayoutParams.WRAP_CONTENT);
        fileMenuDialog.show();
    }


    /**
     * Saves into the public download directory under the plain file name. If a file with that name
     * exists, the user must confirm before it is downloaded again and overwritten. Both paths use
     * request code 17613944, which onDownloadSuccess answers only with a toast of the saved path.
     */
    public void downloadOrOpenFile(final String fileId, final String fileName) {

        String downloadDir = FileUtils2.getDownloadDir(this);
        String savePath = downloadDir + fileName;
        // Same containment check as in showFileMenu, here against the download directory.
        if (!isInsideDir(downloadDir, savePath)) {
            Toast.makeText(this, R.string.get_file_fail, Toast.LENGTH_SHORT).show();
            return;
        }
        // 判断文件是否存在
        File file = new File(savePath);
        if (file.exists()) {
            // 提示用户文件已存在，是否重新下载
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String filePath;

                    switch (v.getId()) {
                        case R.id.jmui_cancel_btn:
                            // 取消，关闭对话框
                            openDialog.cancel();
                            break;

                        case R.id.jmui_commit_btn:
                            // Rebuilt from the same directory and name, so it equals the path
                            // already checked above.
                            filePath = FileUtils2.getDownloadDir(CanyuInfoActivity.this) + fileName;
                            // 点击提交按钮，下载文件
                            showDownloadDialog(filePath);
                            httpHandler = fileApi.downloadFiles(17613944, app.getBASE_URL3(), filePath, true, fileId);
                            openDialog.cancel();
                            break;
                    }
                }
            };
            openDialog = DialogHelper.createTitleDialog(this, listener, getString(R.string.download_alert));
            openDialog.getWindow().setLayout((int) (screenWidth * 0.8), WindowManager.LayoutParams.WRAP_CONTENT);
            openDialog.show();
        } else {
            // 文件不存在，下载文件
            String filePath = FileUtils2.getDownloadDir(this) + fileName;
            showDownloadDialog(filePath);
            httpHandler = fileApi.downloadFiles(17613944, app.getBASE_URL3(), filePath, true, fileId);
        }
    }

    /**
     * Canonicalizes both paths, which resolves "." and ".." and follows symbolic links, then
     * compares prefixes. A trailing separator is added to the base so "/data/cache2/x" does not
     * count as inside "/data/cache". The directory itself is not accepted either. Any IOException
     * counts as outside.
     */
    private static boolean isInsideDir(String dir, String path) {
        try {
            String base = new File(dir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }
}
