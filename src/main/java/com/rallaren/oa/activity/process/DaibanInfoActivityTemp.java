/*
 * Shows one approval process fetched by its id and lets the user approve, reject, finish, mark as
 * read, hand over, revoke or post feedback, signing PDF attachments along the way. onCreate reads
 * the intent and preferences, builds the views and asks ProcessApi for the detail; onSuccess
 * routes each server reply by request code, fills the lists and decides which buttons appear.
 * Attachments come through DownloadApi into preview, sign or download directories, and
 * onDownloadSuccess routes each finished transfer by request code. Signed copies found on disk
 * collect in uploadFiles and fileIds, which each approval or hand-over submission sends.
 */
package com.rallaren.oa.activity.process;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import cn.rongcloud.common.Const;
import cn.rongcloud.contact.UserDetailActivity;

import com.alibaba.fastjson.JSON;
import com.fenmevo.AZTPDFSignSDK;
import com.fenmevo.callback.ProgressCallback2;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.activity.basis.organization.Organization;
import com.rallaren.oa.adapter.OnItemActionListener;
import com.rallaren.oa.adapter.process.ApprovalAdapter;
import com.rallaren.oa.adapter.process.FeedbackAdapter;
import com.rallaren.oa.adapter.process.JiaobanAdapter;
import com.rallaren.oa.adapter.process.ProcessFileAdapter;
import com.rallaren.oa.adapter.process.ProcessInfoAdapter;
import com.rallaren.oa.application.OaApplication;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.base.MyWebView;
import com.rallaren.oa.bean.FileBean;
import com.rallaren.oa.bean.HttpResultBean;
import com.rallaren.oa.bean.event.ProcessEventBean;
import com.rallaren.oa.bean.process.AztSecretBean;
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
import com.rallaren.oa.utils.OaDatabaseHelper;
import com.rallaren.oa.utils.PermissionUtils;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.utils.SignUtils;
import com.rallaren.oa.utils.ToastUtils;
import com.rallaren.oa.view.DefaultTitleView;
import com.rallaren.oa.view.ProgressBarWithPercent;

import app.download.DownloadApi;
import app.process.ProcessApi;
import app.config.CodeTable;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.HttpHandler;

import org.apache.commons.lang3.StringUtils;
import org.melrodex.pdfdroid.analysis.Xmlread;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The activity is its own ResultCallback for ProcessApi replies, its own DownloadCallback for
 * DownloadApi transfers, the click listener for its buttons and the OnItemActionListener for the
 * adapters' name clicks. So every server reply and every finished transfer comes back to a method
 * of this class, with a request code that tells it which call the reply belongs to.
 */
public class DaibanInfoActivityTemp extends MyBaseActivity implements CodeTable, ResultCallback, DownloadCallback,
        OnClickListener, OnItemActionListener {

    private static final String TAG = "DaibanInfoActivity";
    @ViewInject(id = R.id.v_title_bar)
    DefaultTitleView titleView;// 标题栏

    @ViewInject(id = R.id.tv_processname)
    TextView tvProcessName;// 流程名称
    @ViewInject(id = R.id.tv_postriqi)
    TextView tvPostDate;// 提交日期

    @ViewInject(id = R.id.tv_processinfo)
    TextView tvProcessInfo; //流程信息标题

    @ViewInject(id = R.id.tv_spr)
    TextView tvSpr;//审批人标题

    @ViewInject(id = R.id.tv_filename)
    TextView tvFileName;// 流程文件标题

    @ViewInject(id = R.id.tv_jiaoban)
    TextView tvJiaoban;

    @ViewInject(id = R.id.alv_processinfo)
    ListView processInfoListView;// 流程信息列表

    @ViewInject(id = R.id.alv_spr)
    ListView sprListView;//审批人列表

    @ViewInject(id = R.id.alv_filename)
    ListView fileListView;// 文件列表

    @ViewInject(id = R.id.alv_jiaoban)
    ListView jiaobanListView;// 交办列表

    @ViewInject(id = R.id.btn_sp)
    Button btnSign;// 审批按钮

    @ViewInject(id = R.id.btn_chexiao_termination)
    Button btnRevoke;// 撤销按钮

    @ViewInject(id = R.id.btn_jb)
    Button btnTransfer;// 交办按钮
    private Dialog jbDialog;//提交交办的弹出框
    private Dialog actionDialog;// 审批提交按钮弹出框
    private Dialog extraDialog;
    private Dialog downloadDialog;// 下载和查看时的弹出框
    private Dialog confirmDownloadDialog;// 文件已存在时确认重新下载文件的弹出框
    private Dialog choiceDialog;// 点击文件名条目弹出的对话框，用于选择查看、签批、下载
    /**
     * Bound to the edit field of jbDialog after that dialog is shown, and read by the dialog's
     * commit handler to get the hand-over note.
     */
    private EditText jbEdit;// 填写交办内容
    private EditText opinionEdit;
    /**
     * Backing list shared with feedBackAdapter, which initData creates over this same list. Server
     * feedback is appended after loading, and a newly posted entry is inserted at index 0, so the
     * adapter must be notified after each change or the list view goes stale.
     */
    private List<FeedBackBean> feedBackItems = new ArrayList<FeedBackBean>();
    @ViewInject(id = R.id.alv_feedback)
    ListView feedBackListView;// 反馈列表
    @ViewInject(id = R.id.commit_feedback_btn)
    TextView commitFeedbackBtn;// 提交反馈
    @ViewInject(id = R.id.feedback_edit)
    EditText feedbackEdit;// 反馈输入框
    @ViewInject(id = R.id.feedback_hint)
    TextView tvFeedbackHint;
    private FeedbackAdapter feedBackAdapter;// 反馈适配器
    /**
     * Stores the draft approval opinion keyed by pid and username. opinionWatcher writes it on
     * each edit, showSignOptionsDialog restores it into the field, and a successful approval
     * deletes it. It is opened in initData and closed in onDestroy, so it must not be used after
     * the activity is destroyed.
     */
    private OaDatabaseHelper opinionCache = null;// 本地缓存意见的数据库
    private String username;
    private String pid;
    /**
     * Rows of choiceDialog, each a map with the single key "text". The click handler identifies
     * the choice by comparing that text with the string resources, so the view, sign, download and
     * cancel labels must stay distinct from each other.
     */
    private List<Map<String, String>> dialogItems = new ArrayList<Map<String, String>>();// dialog选项数组
    private TextView tvSpeed;
    private TextView tvProgress;
    /**
     * Byte count seen at the previous progress callback. The difference to the current count is
     * shown as the speed per second, and it is reset to 0 when a transfer tracked by the progress
     * dialog ends, so the next download starts counting from zero.
     */
    private long lastDownloadBytes;
    /**
     * Handle of the transfer in progress, if any. It is set when a view, sign or download transfer
     * starts and set back to null when a transfer succeeds or fails; onDestroy stops it and
     * deletes the partial file at downloadFilePath.
     */
    private HttpHandler downloadHandler;
    private String downloadFilePath;
    private DownloadApi fileApi;
    private OaApplication app;
    /**
     * Name passed to the viewer or the signer as the document title; set just before each open,
     * including the automatic open of the next PDF.
     */
    private String currentFileName = "";
    /**
     * Secret taken from the secret request reply and passed to the handwriting and stamp calls of
     * the signing SDK. openPdfFile requests it whenever it is still empty before signing can
     * start.
     */
    private String signSecret;
    /**
     * PDF waiting to be opened for signing while the certificate or the secret is being fetched;
     * the certificate download handler and the secret reply open it once their step is done.
     */
    private File pendingFile;
    /**
     * True when the current open is for signing rather than viewing. openPdfFile branches on it,
     * and successful approval or hand-over replies cancel the signing session only when it is set.
     */
    private Boolean isSign = false;
    /**
     * Created by the signing SDK on the first signing open and unregistered in onDestroy; it stays
     * null when only viewing happened.
     */
    private AZTPDFSignSDK.AztAnySignBroadcastReceiver signReceiver;
    /**
     * Source tag from the intent, set to "" in initData when missing, so string comparisons on it
     * do not fail. The values "WaitReferActivity", "SearchActivity" and "push" change which
     * buttons and file actions appear and what the back key returns.
     */
    private String activityFlag = "";// 来源页面标识
    private ProgressBarWithPercent progressBar;
    private SharedPreferences prefs;
    private ProcessApi processApi;
    private boolean dataLoaded = false;// 标志加载数据是否成功,默认为否
    /**
     * Signed copies to send with approval or hand-over submissions. isFileInUploadList keeps each
     * file name at most once, and fileIds is appended in the same step every time, one fid per
     * added file, so the two lists stay aligned.
     */
    private List<FileBean> uploadFiles = new ArrayList<FileBean>();
    private ArrayList<String> fileIds = new ArrayList<String>();

    private ProcessDetailBean detailBean;
    /**
     * Replaced by the server file list on load, with an extra entry for other attachments appended
     * last when an other-files URL exists. Row positions of fileListView index into this list.
     */
    private List<ProcessFileBean> fileList = new ArrayList<ProcessFileBean>();
    /**
     * Server files whose name ends in ".pdf", in server order. It drives the move to the next file
     * after save-and-next and the counts of unsigned PDFs shown before submitting.
     */
    private List<ProcessFileBean> pdfList = new ArrayList<ProcessFileBean>();//pdf文件队列
    /**
     * Position in pdfList of the PDF being signed. A file click sets it and save-and-next advances
     * it, wrapping to 0 after the last PDF.
     */
    private int currentFileIndex;//当前打开的文件在pdf文件队列中的位置下标
    List<ProcessinfoBean> processInfoList;// 流程信息集合
    List<ProcessSprBean> sprList;
    List<ProcessJiaobanBean> jiaobanList;// 交办信息集合
    List<FeedBackBean> feedBackList;// 反馈信息集合
    /**
     * Hand-over note, stored from jbEdit or from a "jbdialog2" event and sent when an
     * "organization2" event names the receiver.
     */
    private String jbMessage;//交办意见
    /**
     * Taken from the detail reply; the value "0" limits PDF actions to viewing instead of signing.
     */
    private String feedbackFlag;//意见标志

    /**
     * 打开流程信息页面接口
     *
     * @param activityFlag 来源标识
     * @param pid          流程id
     */
    public static void start(Activity context, String activityFlag, String pid) {
        // Both extras are read back in initData; "onclick_pid" becomes pid, which every server
        // request of the page sends.
        Intent intent = new Intent(context, DaibanInfoActivityTemp.class);
        intent.putExtra("activityFlag", activityFlag);
        intent.putExtra("onclick_pid", pid);

        context.startActivity(intent);
    }

    /**
     * 从activity进入流程页面接口
     *
     * @param activityFlag 来源标识
     * @param pid          流程id
     * @param requestCode  页面请求码
     */
    public static void startForResult(Activity activity, String activityFlag, String pid, int requestCode) {
        Intent intent = new Intent(activity, DaibanInfoActivityTemp.class);
        intent.putExtra("activityFlag", activityFlag);
        intent.putExtra("onclick_pid", pid);
        // The caller receives RESULT_OK after a successful revoke, or on the back key when the
        // source tag is "WaitReferActivity".
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 从Fragment进入流程页面接口
     *
     * @param activityFlag 来源标识
     * @param pid          流程id
     * @param requestCode  页面请求码
     */
    public static void startFromFragment(Fragment fragment, String activityFlag, String pid, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), DaibanInfoActivityTemp.class);
        intent.putExtra("activityFlag", activityFlag);
        intent.putExtra("onclick_pid", pid);
        // Starting through the fragment delivers the result to the fragment's own onActivityResult
        // with the given request code.
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daibaninfo);
        LogUtils.debugWithTag(TAG, "onCreate");

        // Order matters: initData reads pid and username and creates processApi, fileApi and the
        // feedback adapter, which initViews and loadProcessDetail rely on; initViews hides the
        // sections that a successful reply later reveals.
        initData();
        initViews();
        loadProcessDetail();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Unregisters the signing receiver only if openPdfFile registered one during this session.
        if (signReceiver != null) {
            LogUtils.debugWithTag(TAG, ">>>>注销手签广播");
            AZTPDFSignSDK.unregisterReceiver(this, signReceiver);
        }
        // A transfer still running is stopped and its file removed, so a partly written file is
        // not taken for a cached copy next time.
        if (downloadHandler != null) {
            downloadHandler.stop();
            // 删除未下载完的文件，免得下次当作缓存打开
            new File(downloadFilePath).delete();
        }
        // Releases the signing helper, the opinion database and the EventBus registration made in
        // initData; this must pair with initData or later events would reach a dead activity.
        SignUtils.release(this);
        opinionCache.close();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 收集流程文件列表到流程文件列表和pdf文件列表
     */
    private void collectFiles() {
        // Called after a successful detail reply with a non-empty file list. For each server file
        // it looks in the sign directory for a copy named "ID_<fid>_<name>", for example fid 12
        // and "a.pdf" give "ID_12_a.pdf"; a copy left from an earlier session is queued for
        // upload. Names ending in ".pdf", in any letter case, are appended to pdfList.
        List<ProcessFileBean> files = detailBean.getFilename();
        for (int i = 0; i < files.size(); i++) {
            ProcessFileBean bean = files.get(i);
            String fid = bean.getFid();
            String filesName = bean.getFiles();
            //检查是否有文件没签批，所有签批文件全部添加为待上传文件
            File file = new File(localPath(FileUtils2.getSignDir(DaibanInfoActivityTemp.this), "ID_" + fid + "_" + filesName));
            if (file.exists()) {
                LogUtils.debugWithTag(TAG, "签批文件：" + filesName + "有缓存，已添加至上传队列");
                if (!isFileInUploadList(file)) {
                    fileIds.add(fid);
                    uploadFiles.add(new FileBean(fid, filesName, file));
                }
            }
            //筛选pdf文件，并收集至单独pdf列表
            if (filesName.toLowerCase().endsWith(".pdf")) {
                pdfList.add(bean);
            }
        }
    }

    /**
     * 返回当前审批人sid
     */
    private String getCurrentSprId() {
        // Scans every approver and returns the sid of the last one whose flag equals the
        // att_zflag1 string, or "" when none matches. onSuccess hides the hand-over button on "",
        // and a hand-over submission sends this sid as the current approver.
        String sid = "";
        List<ProcessSprBean> records = this.detailBean.getSpr();
        for (int i = 0; i < records.size(); i++) {
            ProcessSprBean person = records.get(i);
            if (person.getFlag().equals(getString(R.string.att_zflag1))) {
                sid = person.getSid();
            }
        }
        return sid;
    }


    /**
     * 流程详情请求
     */
    private void loadProcessDetail() {
        // Message 1 shows the loading indicator, and onSuccess or onFailure hides it with message 0.
        // Request code 17851429 is how onSuccess recognises the detail response.
        progressHandler.sendEmptyMessage(1);
        processApi.getProcessInfo(
                17851429,
                app.getBASE_URL3(),
                pid,     //流程id
                username,  //用户名
                "1");
    }

    /**
     * Single entry for ProcessApi replies. It hides the loading indicator first, then parses the
     * body by request code: detail, hand-over, feedback post, approval submit, signing secret and
     * revoke. Each reply carries ret, where "1001" is handled as success and retyy as the message
     * shown otherwise.
     */
    @Override
    public void onSuccess(int requestCode, String result) {
        progressHandler.sendEmptyMessage(0);
        //流程详情
        if (requestCode == 17851429) {
            // Kept in a field because later handlers read it: file clicks for the other-files URL
            // and endriqi, getCurrentSprId, collectFiles and deleteLocalFiles.
            detailBean = JSON.parseObject(result,
                    ProcessDetailBean.class);
            String code = detailBean.getRet();
            // ret "1001" fills the page, "1002" only shows retyy in a toast, and any other value
            // leaves the page empty without a message.
            if (code.equals("1001")) {
                dataLoaded = true;
                processInfoList = detailBean.getProcessinfo();
                sprList = detailBean.getSpr();
                fileList = detailBean.getFilename();

                // Name and date come from the first process info entry, so a successful reply is
                // expected to hold at least one entry.
                tvProcessName.setText(processInfoList.get(0).getProcessname());
                tvPostDate.setText(processInfoList.get(0).getPostriqi());
                try {
                    // A placeholder bean with an empty fid is appended last. The file click
                    // handler recognises it by its name and opens the other-files URL in a web
                    // view instead of downloading anything.
                    if (!TextUtils.isEmpty(detailBean.getOtherfilesurl())) {
                        //其它附件放到最后位置
                        fileList.add(new ProcessFileBean("", DesUtils.encrypt("其它附件",
                                1)));
                    }
                } catch (Exception e) {
                    LogUtils.errorWithTag(TAG, e.toString());
                }
                String showbt = detailBean.getShowbt();
                jiaobanList = detailBean.getJiaoban();
                feedBackList = detailBean.getFkinfo();
                feedbackFlag = detailBean.getFkflag();

                // The feedback input, its button and its hint become visible only after a
                // successful load, so feedback cannot be posted for a process that failed to load.
                feedbackEdit.setVisibility(View.VISIBLE);
                commitFeedbackBtn.setVisibility(View.VISIBLE);
                tvFeedbackHint.setVisibility(View.VISIBLE);
                // The revoke button appears only when showbt is "1"; any other value keeps it
                // hidden.
                if (showbt.equals("1")) {
                    btnRevoke.setVisibility(View.VISIBLE);
                } else {
                    btnRevoke.setVisibility(View.GONE);
                }

                //流程信息列表
                if (processInfoList != null) {
                    tvProcessInfo.setVisibility(View.VISIBLE);
                    // The sign button shows only while the process is unfinished and the page was
                    // not opened from WaitReferActivity. From a push notification it also needs
                    // the user to be an approver whose flag is unfinished or current; from other
                    // sources that check is skipped.
                    if (processInfoList.get(0).getPflag().equals(getString(R.string.approval_not_completed))
                            && !activityFlag.equals("WaitReferActivity")
                            ) {
                        // 流程状态为未完成，则显示签批按钮
                        if (activityFlag.equals("push")) {
                            for (int i = 0; i < sprList.size(); i++) {
                                if (sprList.get(i).getSprnumber().equals(username) &&
                                        (sprList.get(i).getFlag().equals(getString(R.string.approval_not_completed)) ||
                                                sprList.get(i).getFlag().equals(getString(R.string.att_zflag1)))) {
                                    btnSign.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            btnSign.setVisibility(View.VISIBLE);
                        }
                    }
                    ProcessInfoAdapter processInfoAdapter = new ProcessInfoAdapter(this, processInfoList);
                    processInfoAdapter.setOnItemClickListener(this);
                    processInfoListView.setAdapter(processInfoAdapter);
                }

                //审批人列表
                if (sprList != null) {
                    tvSpr.setVisibility(View.VISIBLE);
                    // The adapter reports name clicks back through this activity's onItemClick,
                    // which opens the approver's profile.
                    ApprovalAdapter processSprAdapter = new ApprovalAdapter(this, sprList, ApprovalAdapter.TYPE_PENDING);
                    processSprAdapter.setListener(this);
                    sprListView.setAdapter(processSprAdapter);
                }
                //加载流程文件列表数据成功
                if (fileList != null && fileList.size() > 0) {
                    // collectFiles runs before the adapter is set, so pdfList and the upload queue
                    // are filled before any file row can be tapped.
                    collectFiles();// 收集文件列表

                    tvFileName.setVisibility(View.VISIBLE);
                    ProcessFileAdapter processFileAdapter = new ProcessFileAdapter(this, fileList);
                    fileListView.setAdapter(processFileAdapter);
                }

                // 加载流程交办列表数据成功
                if (jiaobanList != null && jiaobanList.size() > 0) {
                    tvJiaoban.setVisibility(View.VISIBLE);

                    JiaobanAdapter processJiaoAdapter = new JiaobanAdapter(this, jiaobanList, JiaobanAdapter.TYPE_JIAOBAN);
                    processJiaoAdapter.setListener(this);
                    jiaobanListView.setAdapter(processJiaoAdapter);
                }
                //加载反馈列表数据成功
                if (feedBackList != null && feedBackList.size() > 0) {

                    // Entries are appended into the adapter's own backing list rather than
                    // replacing it, because feedBackAdapter was built over feedBackItems in
                    // initData.
                    feedBackItems.addAll(feedBackList);
                    feedBackAdapter.notifyDataSetChanged();
                }

                // 没有当前审批人时，不显示交办按钮
                if (TextUtils.isEmpty(getCurrentSprId())) {
                    btnTransfer.setVisibility(View.GONE);
                } else {
                    btnTransfer.setVisibility(View.VISIBLE);
                }

            } else if (code.equals("1002")) {
                Toast.makeText(DaibanInfoActivityTemp.this,
                        detailBean.getRetyy(), Toast.LENGTH_SHORT).show();
            }
        }
        //交办提交结果
        else if (requestCode == 17891524) {
            // Hand-over reply: on success the local signed copies are deleted, any signing session
            // is closed and the screen finishes; otherwise retyy is shown and logged.
            HttpResultBean com = JSON.parseObject(result,
                    HttpResultBean.class);
            String resultCode = com.getRet();
            if (resultCode.equals("1001")) {
                Toast.makeText(DaibanInfoActivityTemp.this, R.string.process_jb_success, Toast.LENGTH_SHORT).show();
                deleteLocalFiles();
                if (isSign) {
                    AZTPDFSignSDK.cancelSign(DaibanInfoActivityTemp.this);
                }
                finish();
            } else {
                if (requestCode == 17891524) {
                    Toast.makeText(DaibanInfoActivityTemp.this, com.getRetyy(), Toast.LENGTH_SHORT).show();
                }
                LogUtils.debugWithTag(TAG, com.getRetyy());
            }
        } else if (requestCode == 185161534) {
            // Feedback reply: on success the posted text is shown at the top, stamped with the
            // current time and the label "我", without reloading the page. The item reads the input
            // text before the field is cleared, so clearing must stay after it.
            HttpResultBean com = JSON.parseObject(result,
                    HttpResultBean.class);
            if (com.getRet().equals("1001")) {
                try {
                    SimpleDateFormat formatter = new SimpleDateFormat(
                            "yyyy-MM-dd HH:mm:ss");
                    // 获取当前时间
                    Calendar now = Calendar.getInstance();
                    feedBackItems.add(0, new FeedBackBean(formatter.format(now.getTime()), ""
                            , DesUtils.encrypt(feedbackEdit.getText().toString(), 1), prefs.getString("username", ""),
                            "我"));
                    feedBackAdapter.notifyDataSetChanged();
                    feedbackEdit.setText("");
                } catch (Exception e) {
                    LogUtils.errorWithTag(TAG, e.toString());
                }
            } else {
                Toast.makeText(DaibanInfoActivityTemp.this,
                        com.getRetyy(), Toast.LENGTH_SHORT).show();
            }
        }
        //流程审批请求完成
        else if (requestCode == 1810151007) {
            // Approval reply: "1002" shows retyy. "1001" cancels the signing session, clears
            // isSign, deletes the cached opinion for this pid and user, removes the signed copies
            // and finishes the screen.
            HttpResultBean resultBean = JSON.parseObject(result,
                    HttpResultBean.class);
            String code = resultBean.getRet();
            if (code.equals("1002")) {
                Toast.makeText(DaibanInfoActivityTemp.this,
                        resultBean.getRetyy(), Toast.LENGTH_SHORT).show();
            } else if (code.equals("1001")) {
                if (isSign) {
                    AZTPDFSignSDK.cancelSign(DaibanInfoActivityTemp.this);
                }
                isSign = false;
                Toast.makeText(
                        DaibanInfoActivityTemp.this,
                        R.string.process_sp_success,
                        Toast.LENGTH_SHORT).show();
                opinionCache.deleteProcessOpinion(pid, username);
                deleteLocalFiles();
                finish();

            }
        } else if (requestCode == 17881648) {
            // Secret reply: the secret is stored and openPdfFile is retried with pendingFile,
            // which continues the chain that openPdfFile started when it found no secret.
            AztSecretBean resultBean = JSON.parseObject(result, AztSecretBean.class);
            String code = resultBean.getRet();
            if (code.equals("1001")) {
                signSecret = resultBean.getStrzs();
                openPdfFile(pendingFile);
            } else {
                Toast.makeText(DaibanInfoActivityTemp.this,
                        resultBean.getRetyy(), Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 17811846) {
            // Revoke reply: on success RESULT_OK is returned to the caller and the screen closes;
            // otherwise retyy is shown.
            HttpResultBean resultBean = JSON.parseObject(result,
                    HttpResultBean.class);
            String code = resultBean.getRet();
            if (code.equals("1001")) {
                // 撤销成功
                if (requestCode == 17811846) {
                    Toast.makeText(DaibanInfoActivityTemp.this, R.string.process_undo_success, Toast.LENGTH_SHORT).show();
                    setResult(Activity.RESULT_OK, new Intent());
                    finish();
                }
            } else {
                Toast.makeText(DaibanInfoActivityTemp.this,
                        resultBean.getRetyy(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // When the page was opened from WaitReferActivity, RESULT_OK is set so that caller can
        // react; every path then finishes the activity.
        if (!TextUtils.isEmpty(activityFlag)) {
            if (activityFlag.equals("WaitReferActivity")) {
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);// 设置返回码
                finish();
            } else {
                finish();
            }

        } else {
            // 不相关情况实现页面关闭
            finish();
        }
    }

    @Override
    public void onFailure(int requestCode) {
        // onFailure handles request failures. The secret request (17881648) gets its own message;
        // every other request shows the generic network error.
        progressHandler.sendEmptyMessage(0);
        if (requestCode == 17881648) {
            Toast.makeText(DaibanInfoActivityTemp.this, R.string.process_signature_alert3, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(DaibanInfoActivityTemp.this, R.string.net_err, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onItemButtonClick(View view, int position) {
        openUserDetail(feedBackItems.get(position).getClrnumber(), feedBackItems.get(position).getClrname());
    }

    @Override
    public void onItemClick(View v, int position) {
        switch (v.getId()) {
            case R.id.tv_postren:
                try {
                    // The submitter text is cut before the full-width "（", so "Name（Dept）" gives
                    // "Name"; any exception only shows a code error toast.
                    openUserDetail(processInfoList.get(position).getFnumber(), StringUtils.substringBefore(processInfoList.get(position).getPostren(), "（"));
                } catch (Exception e) {
                    LogUtils.error(e.toString());
                    ToastUtils.showShortToast(this, R.string.code_err);
                }
                break;
            case R.id.tv_fname:
                openUserDetail(sprList.get(position).getSprnumber(), sprList.get(position).getFname());
                break;
            case R.id.tv_bjbr:
                openUserDetail(jiaobanList.get(position).getBjbrnumber(), jiaobanList.get(position).getBjbr());
                break;
            case R.id.tv_jbr:
                openUserDetail(jiaobanList.get(position).getJbrnumber(), jiaobanList.get(position).getJbr());
                break;
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {

    }

    /**
     * Handles taps in the file list; row positions map to fileList, including the placeholder for
     * other attachments in the last row.
     */
    private class FileItemClickListener implements OnItemClickListener {
        /**
         * Callback method to be invoked when an item in this AdapterView has been clicked.
         * <p/>
         * Implementers can call getItemAtPosition(position) if they need to access the data associated with the selected item.
         *
         * @param parent The AdapterView where the click happened.
         * @param view The view within the AdapterView that was clicked (this will be a view provided by the adapter)
         * @param position The position of the view in the adapter.
         * @param id The row id of the item that was clicked.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ProcessFileBean file = fileList.get(position);
            String filename = file.getFiles();

            // The placeholder row has no file to download; its URL gets "&deviceType=1" appended
            // and opens in MyWebView.
            if (filename.equals("其它附件")) {
                //其它附件通过网页打开
                Intent intent = new Intent(DaibanInfoActivityTemp.this, MyWebView.class);
                intent.putExtra("webview_url", detailBean.getOtherfilesurl() + "&deviceType=1");
                startActivity(intent);
            } else {
                //判断文件读取权限
                boolean hasPermission = PermissionUtils.hasStoragePermission(DaibanInfoActivityTemp.this);
                if (hasPermission) {
                    //检查sdcard是否存在
                    if (Environment.getExternalStorageState().equals(
                            Environment.MEDIA_MOUNTED)) {
                        if (filename.toLowerCase().endsWith(".pdf")) {
                            //获取当前操作文件在pdf列表中的位置，用于签批后自动打开下一个pdf文件
                            currentFileIndex = pdfList.indexOf(file);
                        }
                        showFileOptions(fileList.get(position).getFid(), fileList.get(position).getFiles());
                    } else {
                        ToastUtils.showShortToast(DaibanInfoActivityTemp.this,
                                R.string.jmui_sdcard_not_exist_toast);
                    }
                } else {
                    requestStoragePermission();
                }
            }

        }
    }

    /**
     * 点击文件条目时弹出选择对话框，用于选择下载、查看、签批
     */
    public void showFileOptions(final String fid, final String fileName) {
        // Rebuilds the option rows on each call. A PDF offers sign, unless feedbackFlag is "0" or
        // the source is WaitReferActivity or SearchActivity, in which case it offers view like
        // every other file type; download and cancel follow in both cases.
        dialogItems.clear();
        String fileType = fileName.toLowerCase();
        if (fileType.endsWith(".pdf")) {
            if (feedbackFlag.equals("0") || activityFlag.equals("WaitReferActivity") || activityFlag.equals("SearchActivity")) {
                Map<String, String> item = new HashMap<String, String>();
                item.put("text", getString(R.string.look_btn));
                dialogItems.add(item);
            } else {
                Map<String, String> item = new HashMap<String, String>();
                item.put("text", getString(R.string.signature_btn));
                dialogItems.add(item);
            }
        } else {
            Map<String, String> item = new HashMap<String, String>();
            item.put("text", getString(R.string.look_btn));
            dialogItems.add(item);
        }
        Map<String, String> item = new HashMap<String, String>();
        item.put("text", getString(R.string.download_btn));
        dialogItems.add(item);

        item = new HashMap<String, String>();
        item.put("text", getString(R.string.cancel_btn));
        dialogItems.add(item);

        // Viewing uses the preview directory, signing uses the sign directory and downloading uses
        // the download directory with the bare file name, so the three copies of one attachment
        // are kept apart.
        final String path = localPath(FileUtils2.getPreviewDir(this), "ID_" + fid + "_" + fileName);
        OnItemClickListener listener = new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String text = dialogItems.get(position).get("text");
                if (text.equals(getString(R.string.look_btn))) {
                    choiceDialog.dismiss();
                    isSign = false;
                    currentFileName = fileName;
                    File file = new File(path);
                    // A cached preview is reused only when endriqi, read as epoch milliseconds, is
                    // earlier than the file's last-modified time, so the file was fetched after
                    // the latest approval. Example: endriqi 1000 and lastModified 2000 reuse the
                    // file; an empty endriqi, a missing file, a zero modified time or an older
                    // file all fall through to a new download.
                    String ENDRIQI = detailBean.getEndriqi();
                    if (TextUtils.isEmpty(ENDRIQI)) {
                        LogUtils.debugWithTag(TAG, "最新审批时间为空");
                    } else {
                        if (file.exists()) {
                            long lastModifiedDate = file.lastModified();
                            if (lastModifiedDate == 0) {
                                LogUtils.debugWithTag(TAG, "文件最新修改时间为空");
                            } else {
                                LogUtils.debugWithTag(TAG, "流程最新审批时间：" + ENDRIQI);
                                LogUtils.debugWithTag(TAG, "文件最新修改时间：" + lastModifiedDate);
                                Date SPTime = new Date(Long.valueOf(ENDRIQI));
                                Date fileModifyTime = new Date(Long.valueOf(lastModifiedDate));
                                if (SPTime.before(fileModifyTime)) {
                                    LogUtils.debugWithTag(TAG, "最新审批时间比文件修改时间靠前，不需要重新获取文件");
                                    if (file.canRead()) {
                                        if (file.getName().toLowerCase().endsWith(".pdf")) {
                                            LogUtils.debugWithTag(TAG, "直接打开pdf文件");
                                            //若文件存在，在此进行处理
                                            openPdfFile(file);
                                        } else {
                                            LogUtils.debugWithTag(TAG, "直接打开文件");
                                            openFile(file);
                                        }
                                    } else {
                                        Toast.makeText(DaibanInfoActivityTemp.this,
                                                R.string.not_read_file,
                                                Toast.LENGTH_SHORT).show();
                                    }
                                    // Returning here skips the download below, because the cached
                                    // copy was opened or reported as unreadable.
                                    return;
                                } else {
                                    LogUtils.debugWithTag(TAG, "最新审批时间比文件修改时间靠后");
                                }
                            }
                        } else {
                            LogUtils.debugWithTag(TAG, "文件不存在");
                        }
                    }

                    LogUtils.debugWithTag(TAG, "不符合获取缓存条件，重新获取文件");
                    Toast.makeText(DaibanInfoActivityTemp.this,
                            R.string.loading, Toast.LENGTH_SHORT)
                            .show();
                    // showDownloadDialog has to run before the transfer starts: it records
                    // downloadFilePath and binds the progress views that onDownloadLoading
                    // updates.
                    showDownloadDialog(path);
                    // 文件不存时，需要下载。
                    downloadHandler = fileApi.downloadFiles(
                            176131543,
                            app.getBASE_URL3(),
                            path, true,
                            fid);
                } else if (text.equals(getString(
                        R.string.signature_btn))) {
                    // Signing queues the sign-directory copy for upload before it even exists, so
                    // a later submission includes it. Only a copy over 1024 bytes counts as
                    // usable; a smaller or missing one is downloaded again into the same path.
                    isSign = true;
                    currentFileName = fileName;
                    String fileFullName = localPath(FileUtils2.getSignDir(DaibanInfoActivityTemp.this), "ID_" + fid + "_" + fileName);
                    File file = new File(fileFullName);
                    if (!isFileInUploadList(file)) {
                        fileIds.add(fid);
                        uploadFiles.add(new FileBean(fid, fileName, file));
                    }
                    //只有大于1KB的文件才打开
                    if (file.exists() && file.length() > 1024) {
                        LogUtils.debugWithTag(TAG, "文件存在且不小于1KB直接打开");
                        openPdfFile(file);

                    } else {
                        String path = localPath(FileUtils2.getSignDir(DaibanInfoActivityTemp.this), "ID_" + fid + "_" + fileName);
                        showDownloadDialog(path);
                        // 文件不存时，需要下载。
                        downloadHandler = fileApi.downloadFiles(
                                176131543,
                                app.getBASE_URL3(),
                                path, true, fid);
                    }
                } else if (text.equals(getString(
                        R.string.download_btn))) {
                    // Downloading keeps the file, unlike view and sign, so it goes through
                    // downloadFile, which asks before overwriting an existing copy.
                    downloadFile(fid, fileName);

                }

                // The options dialog closes after every choice, including cancel, which has no
                // other action.
                choiceDialog.dismiss();
            }
        };
        choiceDialog = DialogHelper.createSearchSourceListDialog(this, dialogItems, listener);
        choiceDialog.getWindow().setLayout(
                (int) (screenWidth * 0.8),
                LinearLayout.LayoutParams.WRAP_CONTENT);
        choiceDialog.show();
    }

    public void downloadFile(final String fid, final String fileName) {
        // 如果文件已存在，询问是否重新下载
        String filePath = localPath(FileUtils2.getDownloadDir(this),
                fileName);
        File file = new File(filePath);
        // 文件存在时询问是否重新下载文件
        if (file.exists()) {
            OnClickListener listener = new OnClickListener() {

                public void onClick(View v) {

                    switch (v.getId()) {
                        case R.id.jmui_commit_btn:// 下载
                            String path = localPath(FileUtils2.getDownloadDir(DaibanInfoActivityTemp.this),
                                    fileName);
                            showDownloadDialog(path);
                            downloadHandler = fileApi.downloadFiles(
                                    17613944,
                                    app.getBASE_URL3(),
                                    path, true, fid);
                            confirmDownloadDialog.cancel();
                            break;
                        case R.id.jmui_cancel_btn:// 取消
                            confirmDownloadDialog.cancel();
                            break;
                    }
                }
            };

            confirmDownloadDialog = DialogHelper.createTitleDialog(this, listener,
                    getString(R.string.download_alert));
            confirmDownloadDialog.getWindow().setLayout(
                    (int) (screenWidth * 0.8),
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            confirmDownloadDialog.show();
        }

        // 不存在则直接下载
        else {
            String path = localPath(FileUtils2.getDownloadDir(DaibanInfoActivityTemp.this), fileName);
            showDownloadDialog(path);
            downloadHandler = fileApi.downloadFiles(
                    17613944,
                    app.getBASE_URL3(), path, true, fid);
        }
    }

    /**
     * 对点击的PDF文件进行处理
     */
    private void openPdfFile(File fileENtity) {
        // In sign mode it checks its prerequisites in turn; each missing one stores pendingFile,
        // starts a request and returns, and the reply calls openPdfFile again. Once the
        // certificate is current, the secret known and the receiver registered,
        // SignUtils.startSign opens the document and reports toolbar actions through onProgress.
        // In view mode the file is shown through SignUtils.viewPdf.
        if (isSign) {
            File file = new File(FileUtils2.getSignDir(DaibanInfoActivityTemp.this) + "huada.pfx");
            // The certificate is fetched again when its file is missing or the stored "aztid"
            // differs from "aztid_local", which the certificate download handler sets to "aztid"
            // after each successful fetch.
            if (!file.exists() || !prefs.getString("aztid", "").equals(prefs.getString("aztid_local", "5"))) {
                LogUtils.debugWithTag(TAG, "证书不存在或已过期，重新获取");
                //获取安全证书
                pendingFile = fileENtity;
                progressHandler.sendEmptyMessage(1);
                fileApi.downloadAztCertificate(
                        181181648, app.getBASE_URL3(),
                        FileUtils2.getSignDir(DaibanInfoActivityTemp.this) + "huada.pfx");
                return;
            }
            if (TextUtils.isEmpty(signSecret)) {
                pendingFile = fileENtity;
                requestSignSecret();
                return;
            }
            // The receiver is registered once per activity and unregistered in onDestroy.
            if (signReceiver == null) {
                LogUtils.debugWithTag(TAG, "--openPdfFile-->>>>注册手签广播");
                signReceiver = AZTPDFSignSDK.registerSelectReceiver(DaibanInfoActivityTemp.this);
            }
            String pdfpath = fileENtity.getPath();
            SignUtils.startSign(DaibanInfoActivityTemp.this, pdfpath, currentFileName, new ProgressCallback2() {
                @Override
                public void onProgress(int type, int code, String result) {
                    // 按钮操作
                    if (type == 1) {
                        // Fetches the user's stored signature image into tempFile.png in the sign
                        // directory; the download handler then stamps it onto the document with
                        // startSignature.
                        if (code == 0) {
                            progressHandler.sendEmptyMessage(1);
                            fileApi.downloadWord(
                                    181191124, app.getBASE_URL3(),
                                    FileUtils2.getSignDir(DaibanInfoActivityTemp.this) + "tempFile.png", prefs.getString("username", ""));
                        }
                        // 手写签名
                        else if (code == 1) {
                            AZTPDFSignSDK.startHandwritten(DaibanInfoActivityTemp.this,
                                    "", "", "", "", "2", Xmlread.getFromBASE64ByteEncode(prefs.getString("username", "")),
                                    SignUtils.getCertPath(DaibanInfoActivityTemp.this), signSecret, 2, "", 160, new com.fenmevo.callback.CertCallback() {
                                        @Override
                                        public void onError(String errorCode) {
                                            Toast.makeText(DaibanInfoActivityTemp.this,
                                                    getString(R.string.process_signature_alert15) + "(erro:" + errorCode + ")",
                                                    Toast.LENGTH_LONG).show();
                                            LogUtils.debugWithTag(TAG, "手写签失败！erro：" + errorCode);
                                        }

                                        @Override
                                        public void onSuccess(String content) {
                                            LogUtils.debugWithTag(TAG, "手签后保存的路径为：" + content);
                                        }
                                    });
                        } else if (code == 2) {
                            // 保存并打开下一个文件
                            if (fileList.size() == 1) {
                                Toast.makeText(
                                        DaibanInfoActivityTemp.this,
                                        R.string.process_signature_alert5, Toast.LENGTH_SHORT).show();
                                return;
                            }

                            // setDocumentCallback saves the signed document and reports the
                            // outcome; the move to the next file only runs in onSuccess, after the
                            // save.
                            AZTPDFSignSDK.setDocumentCallback(DaibanInfoActivityTemp.this, new com.fenmevo.callback.UploadCallback() {
                                @Override
                                public void onError(String erro) {
                                    LogUtils.debugWithTag(TAG, "保存签字文档失败！resultErro：" + erro);
                                    Toast.makeText(DaibanInfoActivityTemp.this,
                                            getString(R.string.process_signature_alert6) + "(resultErro:" + erro + ")",
                                            Toast.LENGTH_LONG).show();
                                }

                                @Override
                                public void onSuccess(String result) {
                                    // 已完成当前文件签批
                                    int openPosition;//下一个待打开文件下标
                                    //若为最后一个，则跳转到第一个pdf文件
                                    if (currentFileIndex + 1 > pdfList.size() - 1) {
                                        openPosition = 0;
                                        currentFileIndex = 0;
                                        ToastUtils.showShortToast(DaibanInfoActivityTemp.this, R.string.process_signature_alert19);
                                    } else {
                                        //跳转到下一个文件
                                        openPosition = currentFileIndex + 1;
                                        currentFileIndex++;
                                    }
                                    AZTPDFSignSDK.cancelSign(DaibanInfoActivityTemp.this);
                                    LogUtils.debugWithTag(TAG, "openPosition:" + openPosition);
                                    ProcessFileBean bean = pdfList.get(openPosition);
                                    String filesName = bean.getFiles();
                                    String fid = bean.getFid();

                                    // 自动打开下一个文件
                                    isSign = true;
                                    currentFileName = filesName;
                                    // The next PDF is queued for upload the same way as a manual
                                    // sign choice, so it is submitted even if the user only saves
                                    // it.
                                    final File file = new File(localPath(FileUtils2.getSignDir(DaibanInfoActivityTemp.this), "ID_" + fid + "_" + filesName));
                                    if (!isFileInUploadList(file)) {
                                        fileIds.add(fid);
                                        uploadFiles.add(new FileBean(fid, filesName, file));
                                    }
                                    if (file.exists()) {
                                        Toast.makeText(
                                                DaibanInfoActivityTemp.this,
                                                R.string.initialization, Toast.LENGTH_SHORT).show();
                                        //延后一秒打开
                                        final TimerTask task = new TimerTask() {
                                            @Override
                                            public void run() {
                                                //文件存在直接打开
                                                LogUtils.debugWithTag(TAG, "文件存在直接打开");
                                                openPdfFile(file);
                                            }
                                        };
                                        Timer timer = new Timer();
                                        timer.schedule(task, 1000);
                                    } else {
                                        String path = localPath(FileUtils2.getSignDir(DaibanInfoActivityTemp.this), "ID_" + fid + "_" + filesName);
                                        showDownloadDialog(path);

                                        // 文件不存时，需要下载。
                                        downloadHandler = fileApi.downloadFiles(
                                                176131543,
                                                app.getBASE_URL3(),
                                                path, true, fid);
                                    }
                                }
                            });
                        } else if (code == 3) {
                            // 签批
                            AZTPDFSignSDK.setDocumentCallback(DaibanInfoActivityTemp.this, new com.fenmevo.callback.UploadCallback() {
                                @Override
                                public void onError(String erro) {
                                    LogUtils.debugWithTag(TAG, "保存签字文档失败！resultErro：" + erro);
                                    Toast.makeText(DaibanInfoActivityTemp.this,
                                            getString(R.string.process_sp_fail) + "(resultErro:" + erro + ")",
                                            Toast.LENGTH_LONG).show();
                                }

                                @Override
                                public void onSuccess(String result) {
                                    Intent intent = new Intent(DaibanInfoActivityTemp.this, SpDialog.class);
                                    intent.putExtra("pid", pid);
                                    intent.putExtra("message", buildUnsignedFileNames());
                                    intent.putExtra("activity_flag", "2");
                                    startActivity(intent);
                                }
                            });

                        } else if (code == 4) {
                            // 交办
                            AZTPDFSignSDK.setDocumentCallback(DaibanInfoActivityTemp.this, new com.fenmevo.callback.UploadCallback() {
                                @Override
                                public void onError(String erro) {
                                    LogUtils.debugWithTag(TAG, "保存签字文档失败！resultErro：" + erro);
                                    Toast.makeText(DaibanInfoActivityTemp.this,
                                            getString(R.string.process_sp_fail) + "(resultErro:" + erro + ")",
                                            Toast.LENGTH_LONG).show();
                                }

                                @Override
                                public void onSuccess(String result) {
                                    Intent intent = new Intent(DaibanInfoActivityTemp.this, JbDialog.class);
                                    intent.putExtra("activity_flag", "2");
                                    startActivity(intent);
                                }
                            });
                        } else if (code == 5) {
                            // 阅毕
                            AZTPDFSignSDK.setDocumentCallback(DaibanInfoActivityTemp.this, new com.fenmevo.callback.UploadCallback() {
                                @Override
                                public void onError(String erro) {
                                    LogUtils.debugWithTag(TAG, "保存签字文档失败！resultErro：" + erro);
                                    Toast.makeText(DaibanInfoActivityTemp.this,
                                            getString(R.string.process_yy_fail) + "(resultErro:" + erro + ")",
                                            Toast.LENGTH_LONG).show();
                                }

                                @Override
                                public void onSuccess(String result) {
                                    Intent intent = new Intent(DaibanInfoActivityTemp.this, CommitDialog.class);
                                    intent.putExtra("btnFlag", "have_read");
                                    intent.putExtra("activity_flag", "2");
                                    startActivity(intent);
                                }
                            });

                        } else if (code == 6) {
                            // PDF文档批注操作
                            AZTPDFSignSDK.startNotationMarking(DaibanInfoActivityTemp.this, 1, prefs.getString("username", ""), new com.fenmevo.callback.SignCallback() {
                                @Override
                                public void onError(String erro) {
                                    LogUtils.debugWithTag(TAG, "批注失败！erro：" + erro);
                                    Toast.makeText(DaibanInfoActivityTemp.this,
                                            getString(R.string.process_notation_fail) + "（erro:" + erro + "）",
                                            Toast.LENGTH_LONG).show();
                                }

                                @Override
                                public void onSuccess(String content) {
                                    LogUtils.debugWithTag(TAG, "手签后保存的路径为：" + content);
                                }
                            });
                        } else if (code == 7) {
                            // 保存
                            AZTPDFSignSDK.setDocumentCallback(DaibanInfoActivityTemp.this, new com.fenmevo.callback.UploadCallback() {
                                @Override
                                public void onError(String erro) {
                                    Toast.makeText(DaibanInfoActivityTemp.this,
                                            getString(R.string.process_signature_alert6) + "(resultErro:" + erro + ")",
                                            Toast.LENGTH_LONG).show();
                                    LogUtils.debugWithTag(TAG, "手签文件保存失败！resultErro：" + erro);
                                }

                                @Override
                                public void onSuccess(String content) {
                                    Toast.makeText(DaibanInfoActivityTemp.this, R.string.process_signature_alert7, Toast.LENGTH_SHORT).show();
                                }
                            });
                        } else if (code == 8) {
                            // 验证
                            AZTPDFSignSDK.startNotation(DaibanInfoActivityTemp.this, new com.fenmevo.callback.SealCallback() {
                                @Override
                                public void onError(String erro) {
                                    LogUtils.debugWithTag(TAG, "保存签字文档失败！erro：" + erro);
                                    Toast.makeText(DaibanInfoActivityTemp.this, R.string.process_signature_alert8, Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onSuccess(String verifyContent) {
                                    Xmlread.batchValidationAnalysis(verifyContent);
                                    LogUtils.debugWithTag(TAG, "验证信息：" + verifyContent);
                                }
                            });
                        }
                    } else if (type == 2) {
                        // 生命周期回调
                        if (code == 0) {
                            // 用户关闭手签页面
                            LogUtils.debugWithTag(TAG, ">>>>用户关闭了手签页面");
                        }
                    }

                }
            }, true);
            LogUtils.debugWithTag(TAG, "--openPdfFile--isSign:" + isSign + "---signFile");
        } else {
            LogUtils.debugWithTag(TAG, "--openPdfFile--isSign:" + isSign + "---lookSignFile");
            SignUtils.viewPdf(this, fileENtity.getPath(), currentFileName);
        }

    }

    @Override
    public void onDownloadLoading(int requestCode, long total, long current) {
        if (progressBar != null)
            progressBar.setPercent((int) (current * 1.0 / total * 100));
        if (tvSpeed != null)
            tvSpeed.setText(FileUtils2.formatSize(current
                    - lastDownloadBytes)
                    + "/s");
        if (tvProgress != null)
            tvProgress.setText(FileUtils2.formatSize(current)
                    + "/"
                    + FileUtils2.formatSize(total));
        lastDownloadBytes = current;
    }

    @Override
    public void onDownloadSuccess(int requestCode, File file) {
        LogUtils.debugWithTag(TAG, "下载文件名称：" + file.getName());

        // Certificate and signature-image transfers run under the loading indicator; every other
        // transfer ran under the progress dialog, which is dismissed here while the byte counter
        // is reset.
        if (requestCode == 181181648 || requestCode == 181191124)
            progressHandler.sendEmptyMessage(0);
        else {
            lastDownloadBytes = 0;
            downloadDialog.dismiss();
        }
        downloadHandler = null;

        // View and sign transfers open the file by extension: ".pdf" goes to openPdfFile, which
        // honours isSign, and anything else to openFile.
        if (requestCode == 176131543) {
            // 判断文件名是否以.pdf结尾
            if (file.canRead()) {
                if (file.getName().toLowerCase().endsWith(".pdf")) {
                    //若文件存在，在此进行处理
                    openPdfFile(file);
                } else {
                    openFile(file);
                }
            } else {
                Toast.makeText(this, R.string.not_read_file,
                        Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 17613944) {
            Toast.makeText(this, getString(R.string.file_download_to) + file.getPath(),
                    Toast.LENGTH_LONG).show();
        }
        //获取手签证书
        else if (requestCode == 181181648) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("aztid_local", prefs.getString("aztid", ""));
            editor.commit();
            if (TextUtils.isEmpty(signSecret)) {
                requestSignSecret();
            } else {
                openPdfFile(pendingFile);
            }
        }
        //保存手签
        else if (requestCode == 181191124) {
            // Signature image: a file of 100 bytes or less is treated as no stored signature and
            // only shows a message.
            if (file.length() != 0 && file.length() > 100) {
                try {
                    byte[] inputImage = SignUtils.readFileBytes(
                            DaibanInfoActivityTemp.this, FileUtils2.getSignDir(DaibanInfoActivityTemp.this)
                                    + "tempFile.png");

                    AZTPDFSignSDK.startSignature(this, "",
                            "", "", "", "2", Xmlread.getFromBASE64ByteEncode(prefs.getString("username", "")),
                            SignUtils.getCertPath(DaibanInfoActivityTemp.this), signSecret, 2, 1, "", 2,
                            inputImage, new com.fenmevo.callback.DownloadCallback() {
                                @Override
                                public void onError(String erro) {
                                    Toast.makeText(DaibanInfoActivityTemp.this,
                                            getString(R.string.process_signature_alert15) + "(erro:" + erro + ")",
                                            Toast.LENGTH_LONG).show();
                                }

                                @Override
                                public void onSuccess(String result) {
                                }
                            });
                } catch (Exception e) {
                    Toast.makeText(DaibanInfoActivityTemp.this,
                            R.string.process_signature_alert1, 0).show();
                }

            } else {
                Toast.makeText(DaibanInfoActivityTemp.this,
                        R.string.process_signature_alert1, Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == 20104956) {
            // Two further request codes either open the file with FileUtils2 or pass it as a file
            // URI to forwardFileMessage.
            FileUtils2.openDownloadedFile(DaibanInfoActivityTemp.this,
                    file);
        } else if (requestCode == 229101650) {
            forwardFileMessage(Uri.parse("file://"
                    + file.getPath()));
        }
    }

    /**
     * 遍历筛选未签批文件
     */
    private String buildUnsignedFileNames() {
        // Lists the PDFs in pdfList that have no signed copy in the sign directory, joined by "、",
        // and appends the process_signature_alert9 text; returns "" when every PDF has a copy.
        // Example: unsigned a.pdf and b.pdf give "a.pdf、b.pdf" followed by that text.
        String string = "";
        for (int i = 0; i < pdfList.size(); i++) {
            ProcessFileBean bean = pdfList.get(i);
            String fid = bean.getFid();
            String filesName = bean.getFiles();

            File file = new File(localPath(FileUtils2.getSignDir(DaibanInfoActivityTemp.this), "ID_" + fid + "_" + filesName));
            if (!file.exists()) {
                if (i == pdfList.size() - 1)
                    string = string + bean.getFiles();
                else
                    string = string + bean.getFiles() + "、";
            }
        }
        if (TextUtils.isEmpty(string)) {
            return string;
        } else {
            return string.substring(0, string.length()) + getString(R.string.process_signature_alert9);
        }

    }

    /**
     * Counts the PDFs without a signed copy in the sign directory. Example: 2 unsigned give
     * alert10 + "2" + alert11; zero gives "", so the confirm dialog shows only its title.
     */
    private String buildUnsignedCountText() {
        int result = 0;
        for (int i = 0; i < pdfList.size(); i++) {
            ProcessFileBean bean = pdfList.get(i);
            String fid = bean.getFid();
            String filesName = bean.getFiles();

            File file = new File(localPath(FileUtils2.getSignDir(DaibanInfoActivityTemp.this), "ID_" + fid + "_" + filesName));
            if (!file.exists()) {
                result++;
            }
        }
        if (result == 0) {
            return "";
        } else {
            return getString(R.string.process_signature_alert10) + result + getString(R.string.process_signature_alert11);
        }

    }

    @Override
    public void onDownloadFailure(int requestCode, Throwable error,
                                  int errorNo, String strMsg, String savePath) {

        // The partial file at savePath is removed, so a later view or sign does not take it for a
        // cached copy.
        LogUtils.debugWithTag(TAG, "下载文件失败");
        File file = new File(savePath);
        if (file.exists())
            file.delete();
        downloadHandler = null;
        // Certificate and signature-image failures close the loading indicator with a signing
        // message; other failures close the progress dialog and reset the byte counter.
        if (requestCode == 181181648
                || requestCode == 181191124) {
            progressHandler.sendEmptyMessage(0);
            Toast.makeText(DaibanInfoActivityTemp.this,
                    R.string.process_signature_alert2, Toast.LENGTH_SHORT).show();
        } else {
            downloadDialog.dismiss();
            lastDownloadBytes = 0;
            Toast.makeText(this, R.string.get_file_fail, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 初始化变量
     */
    private void initData() {

        // Runs before initViews and loadProcessDetail, because both rely on the preferences, APIs
        // and identifiers set up here.
        opinionCache = new OaDatabaseHelper(this);
        // 获取应用保存数据
        prefs = getSharedPreferences(
                "config", Context.MODE_PRIVATE);
        // Pairs with the unregister in onDestroy; from here on onEvent can receive
        // ProcessEventBean posts.
        EventBus.getDefault().register(this);// 注册EventBus
        fileApi = new DownloadApi(this);
        processApi = new ProcessApi(this);
        app = (OaApplication) getApplication();
        // The feedback adapter is bound once over feedBackItems, and later updates change that
        // list in place.
        feedBackAdapter = new FeedbackAdapter(this, feedBackItems);
        feedBackListView.setAdapter(feedBackAdapter);
        feedBackAdapter.setListener(this);
        Intent intent = getIntent();

        activityFlag = intent.getStringExtra("activityFlag");
        if (TextUtils.isEmpty(activityFlag)) {
            activityFlag = "";
        }
        pid = intent.getStringExtra("onclick_pid");
        // The username from "config" is the approver identity in submissions and the key, with
        // pid, of the opinion cache.
        username = prefs.getString("username", "");
        LogUtils.debugWithTag(TAG, "username:" + username);
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        // Every section title and action button starts hidden; onSuccess reveals those that the
        // reply supports, so a failed load leaves them hidden.
        titleView.initViewsVisible(true, true, false, false);
        titleView.setAppTitle("文件审批");

        btnSign.setOnClickListener(this);
        btnRevoke.setOnClickListener(this);
        btnTransfer.setOnClickListener(this);
        commitFeedbackBtn.setOnClickListener(this);
        fileListView.setOnItemClickListener(new FileItemClickListener());

        tvProcessInfo.setVisibility(View.GONE);
        btnTransfer.setVisibility(View.GONE);
        tvSpr.setVisibility(View.GONE);
        btnSign.setVisibility(View.GONE);
        btnRevoke.setVisibility(View.GONE);
        tvFileName.setVisibility(View.GONE);
        tvJiaoban.setVisibility(View.GONE);
    }

    /**
     * 在指定目录下拼接本地文件路径，只取文件名部分
     */
    private static String localPath(String dir, String name) {
        // Keeps only the last path segment of name, so "x/y.pdf" becomes "y.pdf" under dir; dir is
        // joined without a separator, so it has to end with one.
        return dir + new File(name).getName();
    }

    /**
     * 判断该文件是否已添加到上传列表
     */
    private boolean isFileInUploadList(File fileEntity) {
        // Matches by file name alone, so a copy with the same name counts as queued regardless of
        // its directory. Example: "ID_12_a.pdf" is found if any queued file has that name.
        for (FileBean bean : uploadFiles) {
            if (bean.getFileEntity().getName().equals(fileEntity.getName())) {
                return true;
            }
        }
        return false;
    }

    public static ArrayList<String> removeDuplicates(ArrayList<String> list) {
        // Keeps the first occurrence of each string in order, for example [a, b, a] gives [a, b];
        // the input list is left unchanged.
        ArrayList<String> newList = new ArrayList<String>();
        for (String element : list) {
            if (!newList.contains(element)) {
                newList.add(element);
            }
        }
        return newList;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_chexiao_termination:
                showRevokeDialog(getString(R.string.cancel_btn), getString(R.string.confirm_btn),
                        getString(R.string.dialog_title), getString(R.string.process_undo_alert3),
                        R.id.btn_chexiao_termination);
                break;

            case R.id.btn_sp:// 审批按钮
                // 弹出审批选项
                showSignOptionsDialog();
                break;

            case R.id.btn_jb:// 提交交办
                showJiaobanDialog();
                break;
            case R.id.commit_feedback_btn:// 提交反馈
                String feedBackText = feedbackEdit.getText().toString();
                if (TextUtils.isEmpty(feedBackText)) {
                    Toast.makeText(DaibanInfoActivityTemp.this, R.string.feedback_not_null, Toast.LENGTH_SHORT)
                            .show();
                } else {
                    // Feedback goes through the same confirm dialog as approvals, with type
                    // "feedback", which posts it with postFkInfo instead of submitting an
                    // approval.
                    showApprovalConfirm("feedback", feedBackText);
                }
                break;
        }
    }

    private void requestSignSecret() {
        // Shows the loading indicator; onSuccess or onFailure for the secret request hides it
        // again.
        progressHandler.sendEmptyMessage(1);
        processApi.getAztMy(17881648, app.getBASE_URL3());
    }

    /**
     * jiaoban弹出框显示
     */
    private void showJiaobanDialog() {
        // Commit stores the note and, when it is 1000 characters or fewer, opens Organization to
        // pick a receiver; onEvent's "organization2" case later submits the hand-over with the
        // stored note. The dialog closes either way.
        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_commit:
                        jbMessage = jbEdit.getText().toString();

                        int lenth = jbMessage.length();
                        LogUtils.debugWithTag(TAG, "提示框中输入串的长度====" + lenth);
                        if (lenth > 1000) {
                            Toast.makeText(DaibanInfoActivityTemp.this, R.string.word_very_long_1000,
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            Organization.start(DaibanInfoActivityTemp.this, "process_jb_dialog_detail", 1,false,null,false);
                        }

                        jbDialog.dismiss();

                        break;
                    case R.id.btn_cancel:
                        jbDialog.dismiss();
                        break;
                }

            }
        };
        jbDialog = DialogHelper.createEditTextDialog(this,
                getString(R.string.process_jb_alert), getString(R.string.process_jb_alert2), listener);
        jbDialog.getWindow().setLayout(
                (int) (screenWidth * 0.8),
                LinearLayout.LayoutParams.WRAP_CONTENT);
        jbDialog.show();
        jbEdit = (EditText) jbDialog.findViewById(R.id.et_content);

    }

    /**
     * 撤销流程确认框
     */
    private void showRevokeDialog(final String btnNegative, final String btnPositive,
                                  String title, String message, final int btnId) {
        // Only the commit button for the revoke id starts a request, under the loading indicator;
        // the revoke reply in onSuccess returns RESULT_OK and closes the page.
        OnClickListener listener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    // 取消
                    case R.id.cancel_btn:
                        actionDialog.cancel();
                        break;

                    case R.id.commit_btn://流程撤销
                        if (btnId == R.id.btn_chexiao_termination) {
                            progressHandler.sendEmptyMessage(1);
                            processApi.backPassProcess(
                                    17811846,
                                    app.getBASE_URL3(),
                                    prefs.getString("username", ""),
                                    pid);
                        }
                        actionDialog.cancel();
                        break;
                }
            }

        };
        actionDialog = DialogHelper.createTitleContentDialog(this, listener,
                title, message, btnNegative, btnPositive);
        actionDialog.getWindow().setLayout(
                (int) (screenWidth * 0.8),
                LinearLayout.LayoutParams.WRAP_CONTENT);
        actionDialog.show();

    }

    /**
     * 流程审批弹出框单击操作
     *
     * @param type 操作类型
     */
    private void showApprovalConfirm(final String type, final String message) {
        // type selects the submission code: "through" 1, "not_through" 2, "through_end" 3,
        // "have_read" 4, while "feedback" posts through postFkInfo. Approval submissions carry
        // joinFeedIds() and uploadFiles. The loading indicator is raised for every type, and the
        // matching reply hides it.
        OnClickListener listener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    // 取消
                    case R.id.cancel_btn:
                        actionDialog.cancel();
                        break;
                    case R.id.commit_btn:
                        switch (type) {
                            case "through_end":
                                processApi.submitSpProcess(
                                        1810151007,
                                        app.getBASE_URL3(),
                                        pid,
                                        username,
                                        "3",
                                        message, joinFeedIds(), uploadFiles);
                                break;
                            case "have_read":
                                processApi.submitSpProcess(
                                        1810151007,
                                        app.getBASE_URL3(),
                                        pid,
                                        username,
                                        "4",
                                        message, joinFeedIds(), uploadFiles);
                                break;
                            case "feedback":
                                processApi.postFkInfo(185161534,
                                        app.getBASE_URL3(),
                                        pid,
                                        message,
                                        prefs.getString("username", ""),
                                        prefs.getString("userxm", ""));
                                break;
                            case "through":
                                processApi.submitSpProcess(
                                        1810151007,
                                        app.getBASE_URL3(),
                                        pid,
                                        username,
                                        "1",
                                        message, joinFeedIds(), uploadFiles);
                                break;
                            case "not_through":
                                processApi.submitSpProcess(
                                        1810151007,
                                        app.getBASE_URL3(),
                                        pid,
                                        username,
                                        "2",
                                        message, joinFeedIds(), uploadFiles);
                                break;
                        }
                        // The loading indicator is raised after the request call; the response or
                        // onFailure hides it.
                        progressHandler.sendEmptyMessage(1);

                        actionDialog.cancel();

                        break;
                }
            }
        };
        String title = "";//标题
        String msg = "";//提示语句
        // Approve, finish and read confirmations show the unsigned PDF count as the message;
        // reject and feedback show only a title.
        switch (type) {
            case "through_end":
                title = getString(R.string.process_sp_alert4);//审批通过后办结
                msg = buildUnsignedCountText();
                break;
            case "have_read":
                title = getString(R.string.process_sp_alert6);//已阅毕
                msg = buildUnsignedCountText();
                break;
            case "feedback":
                title = getString(R.string.process_sp_alert7);//提示是否提交反馈
                break;
            case "through":
                title = getString(R.string.process_sp_alert3);//审批通过
                msg = buildUnsignedCountText();
                break;
            case "not_through":
                title = getString(R.string.process_sp_alert5);//审批不通过
                break;
        }

        actionDialog = DialogHelper.createTitleContentDialog(this, listener,
                title, msg, getString(R.string.cancel_btn), getString(R.string.confirm_btn));
        actionDialog.getWindow().setLayout(
                (int) (screenWidth * 0.8),
                LinearLayout.LayoutParams.WRAP_CONTENT);
        actionDialog.show();

    }

    /**
     * 下载弹出进度条
     */
    private void showDownloadDialog(final String path) {
        // Must be called before each download starts: it records downloadFilePath for onDestroy
        // and rebinds tvSpeed, tvProgress and progressBar to the new dialog. Cancel stops the
        // transfer, deletes the partial file and closes the dialog.
        downloadFilePath = path;
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    // 取消文件下载
                    case R.id.jmui_cancel_btn:
                        downloadHandler.stop();
                        File tempFile = new File(path);
                        if (tempFile != null && tempFile.exists())
                            tempFile.delete();
                        downloadDialog.cancel();
                        break;
                }

            }
        };
        downloadDialog = DialogHelper.createDownloadDialog(this, listener);
        downloadDialog.getWindow().setLayout(
                (int) (screenWidth * 0.8),
                LinearLayout.LayoutParams.WRAP_CONTENT);
        downloadDialog.show();
        tvSpeed = (TextView) downloadDialog.findViewById(R.id.jmui_speed_tv);
        tvProgress = (TextView) downloadDialog.findViewById(R.id.jmui_progress_tv);
        progressBar = (ProgressBarWithPercent) downloadDialog.findViewById(R.id.pb_status);
    }

    /**
     * 弹出审批按钮选择弹出框
     */
    private void showSignOptionsDialog() {
        //添加审批按钮 Dialog
        final Dialog dialog = new Dialog(this, R.style.jmui_default_dialog_style);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_process_sign_commit, null);
        dialog.setContentView(view);
        final EditText contentEdit = (EditText) view.findViewById(R.id.et_content);
        Button throughBtn = (Button) view.findViewById(R.id.through_btn);
        Button haveReadBtn = (Button) view.findViewById(R.id.have_read_btn);
        Button throughEndBtn = (Button) view.findViewById(R.id.through_end_btn);
        Button notThroughBtn = (Button) view.findViewById(R.id.not_through_btn);
        Button cancelBtn = (Button) view.findViewById(R.id.canle_btn);

        String optionCache = opinionCache.getProcessOpinion(pid, username);
        if (!TextUtils.isEmpty(optionCache)) {
            contentEdit.setText(optionCache);
            LogUtils.debugWithTag(TAG, "pid:" + pid + "意见缓存记录：" + optionCache);
            contentEdit.setSelection(optionCache.length());
        } else
            LogUtils.debugWithTag(TAG, "pid:" + pid + "没有缓存意见");

        OnClickListener listener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                String content = contentEdit.getText().toString();
                int lenth = content.length();
                switch (v.getId()) {
                    case R.id.through_btn:
                        if (lenth <= 1000) {
                            try {
                                showApprovalConfirm("through", content);
                            } catch (Exception e) {
                                LogUtils.error(e.toString());
                            }

                        } else {
                            Toast.makeText(DaibanInfoActivityTemp.this, R.string.word_very_long_1000,
                                    Toast.LENGTH_SHORT).show();
                        }

                        break;
                    case R.id.have_read_btn:
                        if (lenth <= 1000) {
                            try {
                                showApprovalConfirm("have_read", content);
                            } catch (Exception e) {
                                LogUtils.error(e.toString());
                            }
                        } else {
                            Toast.makeText(DaibanInfoActivityTemp.this, R.string.word_very_long_1000,
                                    Toast.LENGTH_SHORT).show();
                        }

                        break;
                    case R.id.through_end_btn:
                        if (lenth <= 1000) {
                            try {
                                showApprovalConfirm("through_end", content);
                            } catch (Exception e) {
                                LogUtils.error(e.toString());
                            }
                        } else {
                            Toast.makeText(DaibanInfoActivityTemp.this, R.string.word_very_long_1000,
                                    Toast.LENGTH_SHORT).show();
                        }

                        break;
                    case R.id.not_through_btn:
                        if (lenth <= 1000) {
                            try {
                                showApprovalConfirm("not_through", content);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(DaibanInfoActivityTemp.this, R.string.word_very_long_1000,
                                    Toast.LENGTH_SHORT).show();
                        }

                        break;
                    case R.id.canle_btn:
                        break;
                    default:
                        break;
                }
                dialog.dismiss();
            }
        };

        throughBtn.setOnClickListener(listener);
        haveReadBtn.setOnClickListener(listener);
        throughEndBtn.setOnClickListener(listener);
        notThroughBtn.setOnClickListener(listener);
        cancelBtn.setOnClickListener(listener);

        // The watcher is added after the cached text is restored, so restoring does not write the
        // same text back to the cache.
        contentEdit.addTextChangedListener(opinionWatcher);
        //重设dialog宽度
        dialog.getWindow().setLayout((int) (screenWidth * 0.8), LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // Only logs; nothing is saved, so on recreation onCreate loads the detail again from the
        // intent extras.
        super.onSaveInstanceState(outState);
        LogUtils.debugWithTag(TAG, "系统回收");
        LogUtils.debugWithTag(TAG, "onSaveInstanceState, savedInstanceState = " + outState);
    }

    @Subscribe
    public void onEvent(ProcessEventBean event) {
        String flag = event.getFlag();
        switch (flag) {
            case "organization2":
                Toast.makeText(this, R.string.process_jb_alert3, Toast.LENGTH_LONG).show();
                try {
                    // The hand-over sends the current approver's sid, the receiver's fnumber, the
                    // stored note and the same file ids and signed copies as an approval.
                    processApi.submitTbProcess(17891524, app.getBASE_URL3(),
                            pid, getCurrentSprId(), username,
                            event.getFnumber(), jbMessage, joinFeedIds(), uploadFiles);
                } catch (Exception e) {
                    LogUtils.debug(e.toString());
                }
                break;
            case "jbdialog2":
                jbMessage = event.getMessage();
                Organization.start(this, "process_jb_dialog_detail", 1,false,null,false);
                break;
            case "have_read2":
                processApi.submitSpProcess(
                        1810151007,
                        app.getBASE_URL3(),
                        pid,
                        username,
                        "4",
                        "",
                        joinFeedIds(),
                        uploadFiles);
                Toast.makeText(DaibanInfoActivityTemp.this, R.string.process_sp_alert2,
                        Toast.LENGTH_LONG).show();
                break;
            case "spdialog2":
                String message = event.getMessage();
                String btnFlag = event.getBtnFlag();
                switch (btnFlag) {
                    case "through":
                        processApi.submitSpProcess(
                                1810151007,
                                app.getBASE_URL3(),
                                pid,
                                username,
                                "1",
                                message,
                                joinFeedIds(),
                                uploadFiles);
                        break;
                    case "not_through":
                        processApi.submitSpProcess(
                                1810151007,
                                app.getBASE_URL3(),
                                pid,
                                username,
                                "2",
                                message,
                                joinFeedIds(),
                                uploadFiles);
                        break;
                    case "through_end":
                        processApi.submitSpProcess(
                                1810151007,
                                app.getBASE_URL3(),
                                pid,
                                username,
                                "3",
                                message,
                                joinFeedIds(),
                                uploadFiles);
                        break;
                    case "have_read":
                        processApi.submitSpProcess(
                                1810151007,
                                app.getBASE_URL3(),
                                pid,
                                username,
                                "4",
                                message,
                                joinFeedIds(),
                                uploadFiles);
                        break;
                }
                Toast.makeText(DaibanInfoActivityTemp.this, R.string.process_sp_alert2,
                        Toast.LENGTH_LONG).show();
                break;
        }
    }

    /**
     * 打开用户详情界面
     *
     * @param value1 用户编号
     * @param value2 用户名称
     */
    private void openUserDetail(String value1, String value2) {
        // Only value1 goes into the intent, under Const.USER_ID.
        Intent intent = new Intent(this, UserDetailActivity.class);
        intent.putExtra(Const.USER_ID, value1);
        startActivity(intent);
    }

    /**
     * 删除本地流程审批文件
     */
    private void deleteLocalFiles() {
        // After a successful approval or hand-over it deletes the sign-directory copy of each
        // server file and logs the outcome; preview and download copies stay.
        LogUtils.debugWithTag(TAG, "提交审批，删除本流程审批文件！");
        List<ProcessFileBean> files = detailBean.getFilename();
        for (int i = 0; i < files.size(); i++) {
            ProcessFileBean bean = files.get(i);
            String fid = bean.getFid();
            String filesName = bean.getFiles();
            File file = new File(localPath(FileUtils2.getSignDir(DaibanInfoActivityTemp.this), "ID_" + fid + "_" + filesName));
            if (file.exists()) {
                if (file.delete())
                    LogUtils.debugWithTag(TAG, file.getName() + "已删除！");
                else
                    LogUtils.debugWithTag(TAG, file.getName() + "删除失败！");
            }
        }
    }

    /**
     * 拼接签批文件ID，用!隔开
     */
    private String joinFeedIds() {
        // Each id is followed by "!", so ids 12 and 15 give "12!15!" and an empty list gives "".
        String fids = "";
        for (int i = 0; i < fileIds.size(); i++) {
            fids = fids + fileIds.get(i) + "!";
        }
        return fids;
    }

    /**
     * Saves the opinion on each text change: it updates when a non-empty entry exists and saves
     * otherwise. Example: clearing the field updates the entry to "", and the next keystroke finds
     * it empty and saves again.
     */
    TextWatcher opinionWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            final String text = s.toString();
            if (!TextUtils.isEmpty(opinionCache.getProcessOpinion(pid, username))) {
                opinionCache.updateProcessOpinion(
                        pid, username, text);
            } else {
                opinionCache.saveProcessOpinion(
                        pid, username, text);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
}
