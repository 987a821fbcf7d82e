/*
 * Runs the process screen: a paged, pull-to-refresh to-do list with badge counts, tiles that open
 * other process screens, and a PDF signing workflow for to-do items that carry a PDF attachment.
 * Requests go out through ApprovalApi, ProcessApi and DownloadApi. Their results come back through
 * onSuccess/onFailure and the download callbacks, keyed by integer request codes, so each request
 * and its callback branch must use the same code. Signing runs as a chain: item click,
 * requestSignSecret, secret stored in onSuccess, openOrDownloadSignFile, an optional download,
 * then signPdf, which may first fetch the certificate. Results from the dialogs launched while
 * signing come back as EventBus events in onEvent, which submits using the shared selectedProcess
 * and attachments.
 */
package com.rallaren.oa.activity.process;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.fenmevo.AZTPDFSignSDK;
import com.fenmevo.callback.ProgressCallback2;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.activity.basis.organization.Organization;
import com.rallaren.oa.activity.process.group.GroupList;
import com.rallaren.oa.activity.process.template.MyTemplate;
import com.rallaren.oa.adapter.NewsprocessAdapter;
import com.rallaren.oa.application.OaApplication;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.FileBean;
import com.rallaren.oa.bean.HttpResultBean;
import com.rallaren.oa.bean.event.ProcessEventBean;
import com.rallaren.oa.bean.process.AztSecretBean;
import com.rallaren.oa.bean.process.NotReadBean;
import com.rallaren.oa.bean.process.ProcessBean;
import com.rallaren.oa.bean.process.ProcessListBean;
import com.rallaren.oa.utils.DownloadCallback;
import com.rallaren.oa.utils.DialogHelper;
import com.rallaren.oa.utils.FileUtils2;
import com.rallaren.oa.utils.ListViewUtils;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.OaDatabaseHelper;
import com.rallaren.oa.utils.PermissionUtils;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.utils.SignUtils;
import com.rallaren.oa.utils.StatusBarUtil;
import com.rallaren.oa.utils.ToastUtils;
import com.rallaren.oa.view.DefaultTitleView;
import com.rallaren.oa.view.ProgressBarWithPercent;
import com.rallaren.oa.view.PullToRefreshLayout;

import app.approval.ApprovalApi;
import app.config.CodeTable;
import app.download.DownloadApi;
import app.process.ProcessApi;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.HttpHandler;

import org.melrodex.pdfdroid.analysis.Xmlread;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * 流程管理模块
 *
 */
public class MyProcessTemp extends MyBaseActivity implements DefaultTitleView.OnRightButtonClickListener, View.OnClickListener, CodeTable, ResultCallback, DownloadCallback {
    /**
     * Used both as the log tag and as the source tag passed to NewsprocessAdapter and
     * DaibanInfoActivityTemp.start.
     */
    public static final String TAG = "MyProcess";
    private static final String SIGN_TAG = "MyProcessSign";
    @ViewInject(id = R.id.v_title_bar)
    DefaultTitleView titleBar;
    @ViewInject(click = "onClick", id = R.id.rl_to_do)
    RelativeLayout toDoLayout;
    @ViewInject(id = R.id.refresh_view)
    PullToRefreshLayout refreshLayout;
    @ViewInject(id = R.id.lv_to_do)
    ListView toDoList;
    @ViewInject(id = R.id.ll_todo_empty)
    LinearLayout todoEmptyLayout;
    @ViewInject(id = R.id.v_to_do)
    View toDoIndicator;
    @ViewInject(id = R.id.tv_to_do)
    TextView toDoText;
    @ViewInject(id = R.id.tv_number_todo)
    TextView todoCount;
    @ViewInject(click = "onClick", id = R.id.rl_all)
    RelativeLayout allLayout;
    @ViewInject(id = R.id.ll_all)
    LinearLayout allListLayout;
    @ViewInject(id = R.id.tv_all)
    TextView allText;
    @ViewInject(id = R.id.tv_number_all)
    TextView allCount;
    @ViewInject(id = R.id.v_all)
    View allIndicator;
    @ViewInject(click = "onClick", id = R.id.rl_share_group)
    RelativeLayout shareGroupLayout;
    @ViewInject(id = R.id.tv_number_share2)
    TextView shareCount;
    @ViewInject(click = "onClick", id = R.id.rl_wait_refer)
    RelativeLayout waitReferLayout;
    @ViewInject(id = R.id.tv_number_refer_arrow)
    TextView referArrowCount;
    @ViewInject(click = "onClick", id = R.id.rl_completed)
    RelativeLayout completedLayout;
    @ViewInject(id = R.id.tv_completed)
    TextView completedText;
    @ViewInject(id = R.id.v_completed)
    View completedIndicator;
    @ViewInject(click = "onClick", id = R.id.rl_process_template)
    RelativeLayout templateLayout;
    @ViewInject(click = "onClick", id = R.id.rl_signature_management)
    RelativeLayout signatureLayout;
    @ViewInject(click = "onClick", id = R.id.rl_mySent)
    RelativeLayout mySentLayout;
    @ViewInject(click = "onClick", id = R.id.rl_myStart)
    RelativeLayout myStartLayout;
    @ViewInject(click = "onClick", id = R.id.rl_notifyMe)
    RelativeLayout notifyMeLayout;
    @ViewInject(id = R.id.ll_process_root)
    LinearLayout rootLayout;
    private Dialog tempDialog;
    /**
     * Opened as the private "config" preferences; it holds username, userxm, and the certificate
     * ids aztid and aztid_local that signPdf compares.
     */
    private SharedPreferences prefs;
    /**
     * The three API objects are built in initData with this activity as the callback target, so
     * their results arrive in onSuccess, onFailure or the onDownload* methods.
     */
    private ProcessApi processRequest;
    private ApprovalApi listRequest;
    private DownloadApi fileRequest;
    /**
     * Rebuilt on every showCommitConfirm call; its listener cancels whichever dialog instance is
     * current.
     */
    private Dialog commitDialog;
    /**
     * Created only by showDownloadProgress; the download callbacks dismiss it for file downloads,
     * but not for the certificate or signature-image codes, which use the handler spinner instead.
     */
    private Dialog progressDialog;
    private Dialog pendingDialog;
    private String userName = "";
    /**
     * Set by ItemClickListener on tap; signing, submission, the comment cache, the watcher and
     * onEvent all read it, so they depend on a row having been tapped first.
     */
    private ProcessBean selectedProcess;
    private NewsprocessAdapter adapter;
    /**
     * Local store of draft approval opinions, keyed by process pid and userName.
     */
    private OaDatabaseHelper commentCache = null;
    private EditText commentEdit;
    private String statusFlag = "1";
    /**
     * Shared by reference with the adapter; every change to it is followed by notifyDataSetChanged
     * so the list redraws.
     */
    private List<ProcessBean> processList = new ArrayList<>();
    /**
     * Cleared at the start of openOrDownloadSignFile and filled by signPdf; every submission sends
     * this list as the uploaded files.
     */
    private List<FileBean> attachments = new ArrayList<>();
    /**
     * Registered lazily in signPdf and unregistered when the signing page reports it was closed;
     * null means nothing is registered.
     */
    private AZTPDFSignSDK.AztAnySignBroadcastReceiver signReceiver;
    /**
     * Filled from the strzs field of the secret response; while it is empty, signPdf fetches it
     * before it starts signing.
     */
    private String signSecret;
    /**
     * These live inside progressDialog and are refreshed by onDownloadLoading; they stay null
     * until the first download dialog is shown.
     */
    private TextView speedText, progressText;
    private ProgressBarWithPercent progressBar;
    /**
     * Counts the to-do pages loaded so far; 0 means nothing has loaded since the last reset in
     * refreshTodoList.
     */
    private int currentPage = 0;
    /**
     * lastMaxId is the cursor from the newest load-more page and is sent for the next page.
     * latestMaxId is set from page 1 and from each pull-down, and is sent on pull-down.
     */
    private String lastMaxId = null, latestMaxId = null;
    /**
     * Page count reported by the server; load-more stops once currentPage reaches it.
     */
    private int totalPages = 0;
    private OaApplication app;
    /**
     * Handle of the running download, used to stop it on cancel or destroy; the success and
     * failure callbacks set it to null.
     */
    private HttpHandler downloadHandler;
    /**
     * Message taken from the "jbdialog1" event and held until the "organization1" event submits
     * the hand-off.
     */
    private String jbMessage;
    /**
     * Display name of the file being downloaded; onDownloadSuccess receives only the File, so it
     * reads the name from here for signPdf.
     */
    private String fileName = "";
    /**
     * Byte count at the previous progress callback; the speed label shows the difference. It is
     * reset to 0 when a file download ends.
     */
    private long lastDownloadBytes;

    private boolean checkStoragePermission() {
        boolean flag = true;
        // Runtime permissions only exist from API 23 on, so older versions return true without
        // checking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!PermissionUtils.hasStoragePermission(this)) {
                flag = false;
            }
            return flag;
        }
        return true;
    }

    /**
     * 提交审核后,删除本流程的文件
     */
    private void deleteSignedFile() {
        // The local file is named "ID_<fid>_<filename>" in the app file directory, the same name
        // openOrDownloadSignFile uses. For example, fid 42 and a.pdf give "<dir>ID_42_a.pdf". A
        // missing file is skipped, and a failed delete is only logged.
        LogUtils.debugWithTag(TAG, "提交审批，删除本流程审批文件！");
        String fid = selectedProcess.getFid();
        String filename = selectedProcess.getFilename();
        String filepath = FileUtils2.getFileDir(this) + "ID_" + fid + "_" + filename;
        File file = new File(filepath);
        if (file.exists()) {
            if (file.delete()) {
                LogUtils.debugWithTag(TAG, file.getName() + "已删除！");
            } else {
                LogUtils.debugWithTag(TAG, file.getName() + "删除失败！");
            }
        }
    }

    private void requestSignSecret() {
        // Message 1 goes to progressHandler before each request and message 0 when results arrive.
        // The response is handled in onSuccess under 17881648, which stores signSecret and calls
        // openOrDownloadSignFile.
        progressHandler.sendEmptyMessage(1);
        processRequest.getAztMy(17881648, app.getBASE_URL3());
    }

    /**
     * 下载文件先下载文件,在打开
     */
    private void openOrDownloadSignFile() {
        // Starts each signing session with an empty attachment list, so no file from an earlier
        // process is submitted with this one.
        attachments.clear();
        String filename = selectedProcess.getFilename();
        String fid = selectedProcess.getFid();
        String filepath = FileUtils2.getFileDir(this) + "ID_" + fid + "_" + filename;
        File file = new File(filepath);
        LogUtils.debugWithTag(SIGN_TAG, "<<<<<<<<<<<<" + attachments);
        // A cached file is reused only when it is larger than 1024 bytes. A smaller one counts as
        // incomplete and is downloaded again to the same path, which overwrites it.
        if (file.exists() && file.length() > 1024) {
            LogUtils.debugWithTag(SIGN_TAG, "文件存在直接打开");
            signPdf(file, filename);
        } else {
            fileName = filename;
            String savePath = FileUtils2.getFileDir(this) + "ID_" + fid + "_" + filename;
            // The progress dialog is shown before the download starts, so downloadHandler is still
            // unset for a moment while the cancel button is already live.
            showDownloadProgress(savePath);
            // The result returns in onDownloadSuccess under 176131543. A .pdf goes to signPdf with
            // fileName, and any other file is opened directly.
            downloadHandler = fileRequest.downloadFiles(176131543, app.getBASE_URL3(), savePath, true, fid);
        }
    }

    private void refreshTodoList(boolean showloading) {
        // Resets paging before asking for page 1. The response branch then moves currentPage from
        // 0 to 1 and sets both max ids.
        currentPage = 0;
        lastMaxId = null;
        latestMaxId = null;
        totalPages = 0;
        processList.clear();
        adapter.notifyDataSetChanged();
        if (showloading) progressHandler.sendEmptyMessage(1);
        // The same code 17961003 is used by load-more, so one onSuccess branch serves both the
        // first page and later pages.
        listRequest.processNews(17961003, app.getBASE_URL3(), userName, "1", "", "up", "1");
    }

    /**
     * 查看未处理信息
     */
    private void requestNotReadCount() {
        // The response is handled in onSuccess under 178121515, which sets the four badge counts.
        processRequest.getZhShu(178121515, app.getBASE_URL3(), userName);
    }

    //初始化数据
    private void initData() {
        // The APIs must exist before any request. EventBus registration here is paired with the
        // unregister in onDestroy.
        fileRequest = new DownloadApi(this);
        processRequest = new ProcessApi(this);
        listRequest = new ApprovalApi(this);
        EventBus.getDefault().register(this);//注册事件总线
        commentCache = new OaDatabaseHelper(this);
        app = (OaApplication) getApplication();
        prefs = getSharedPreferences("config", MODE_PRIVATE);
        // Falls back to "" when no username is stored; every list, count and submit request sends
        // this value.
        userName = prefs.getString("username", "");
    }

    private void initView() {
        titleBar.initViewsVisible(false, true, false, true, true, 0);
        titleBar.setAppTitle(getString(R.string.tab_process));
        titleBar.setRightTitle(getString(R.string.create_btn));
        titleBar.setOnRightButtonClickListener(this);

        // Styles the to-do label as selected at start, in the same way switchTab's to-do case
        // does.
        toDoText.setTextColor(ContextCompat.getColor(this, R.color.black));
        toDoText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        toDoText.setTextSize(18);

        toDoList.setOnItemClickListener(new ItemClickListener());
        refreshLayout.setOnRefreshListener(new RefreshListener());
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The footer is added before setAdapter, because older ListView versions reject footers
        // added after an adapter is set.
        ListViewUtils.addRefreshFooter(this, toDoList);
        // The adapter gets processList itself, so later addAll calls show up after
        // notifyDataSetChanged.
        adapter = new NewsprocessAdapter(this, processList, TAG);
        toDoList.setAdapter(adapter);
        StatusBarUtil.setStatusBarColor(MyProcessTemp.this, true, getResources().getColor(R.color.blue_public), false);

    }

    /**
     * 执行签字业务
     *
     * @param pdffile
     * @param fileName
     */

    private void signPdf(final File pdffile, final String fileName) {
        String certPath = FileUtils2.getFileDir(this) + "huada.pfx";

        // The certificate is downloaded again when the file is missing or when aztid differs from
        // aztid_local, which is written after each certificate download. On first use, aztid
        // defaults to "" and aztid_local to "5", so they differ and a download runs.
        if (!new File(certPath).exists() || !prefs.getString("aztid", "").equals(prefs.getString("aztid_local", "5"))) {
            LogUtils.debugWithTag(TAG, "证书不存在或已过期，重新获取");
            progressHandler.sendEmptyMessage(1);
            // onDownloadSuccess under 181181648 records aztid_local, then continues through
            // requestSignSecret or openOrDownloadSignFile, which leads back here with the check
            // passing.
            fileRequest.downloadAztCertificate(181181648, app.getBASE_URL3(), certPath);
        } else {
            LogUtils.debugWithTag(TAG, "证书存在");
            // Returns without signing; the secret response calls openOrDownloadSignFile, which
            // re-enters this method with the secret set.
            if (TextUtils.isEmpty(signSecret)) {
                requestSignSecret();
                return;
            } else {
                // Records the opened PDF so the later submit calls upload it along with the
                // decision.
                attachments.add(new FileBean(selectedProcess.getFid(), selectedProcess.getFilename(), pdffile));

                // Registers only once per session; the close event below sets signReceiver to null
                // so the next session registers again.
                if (signReceiver == null) {
                    LogUtils.debugWithTag(TAG, ">>>>注册手签广播");
                    signReceiver = AZTPDFSignSDK.registerSelectReceiver(this);
                }

                // Opens the PDF in the signing page. In the callback, type 1 carries a button
                // action in code (0 to 7) and type 2 carries general events; other values are
                // ignored.
                SignUtils.startSign(this, pdffile.getPath(), fileName, new ProgressCallback2() {
                    @Override
                    public void onProgress(int type, int code, String jsonObject) {
                        // 每个功能单独处理回调结果（自身对于相应功能，只处理对应功能的回调结果）
                        if (type == 1) { // 功能性回调
                            if (code == 0) { //手签
                                // Code 0 downloads this user's signature image to tempFile.png.
                                // onDownloadSuccess under 181191124 then passes it to
                                // applySignature, which reads the same path.
                                progressHandler.sendEmptyMessage(1);
                                LogUtils.debugWithTag(TAG, "username:" + userName);
                                fileRequest.downloadWord(181191124, app.getBASE_URL3(), FileUtils2.getFileDir(MyProcessTemp.this) + "tempFile.png", userName);
                            } else if (code == 1) {
                                // Handwritten signing passes the Base64 form of userName from
                                // Xmlread, the certificate as Base64 and signSecret. Success is
                                // only logged and an error shows a toast.
                                AZTPDFSignSDK.startHandwritten(MyProcessTemp.this, "", "", "", "", "2", Xmlread.getFromBASE64ByteEncode(userName), SignUtils.readPfxBase64(MyProcessTemp.this), signSecret, 2, "", 150, new com.fenmevo.callback.CertCallback() {
                                    @Override
                                    public void onSuccess(String filePath) {
                                        LogUtils.debugWithTag(SIGN_TAG, "手签后保存的路径为：" + filePath);
                                    }

                                    @Override
                                    public void onError(String erro) {
                                        Toast.makeText(MyProcessTemp.this, MyProcessTemp.this.getString(R.string.process_signature_alert15) + "(erro:" + erro + ")", Toast.LENGTH_LONG).show();
                                    }
                                });
                            } else if (code == 2) { //同意
                                // Codes 2, 3, 4 and 6 only register what happens once the signed
                                // document is saved. Here a save opens SpDialog with the process
                                // pid. Every dialog launched from this callback gets activity_flag
                                // "1", and onEvent reacts to flags ending in "1", such as
                                // "spdialog1".
                                AZTPDFSignSDK.setDocumentCallback(MyProcessTemp.this, new com.fenmevo.callback.UploadCallback() {
                                    @Override
                                    public void onSuccess(String path) {
                                        Intent SpDialog = new Intent(MyProcessTemp.this, com.rallaren.oa.activity.process.SpDialog.class);
                                        SpDialog.putExtra("pid", selectedProcess.getPid());
                                        SpDialog.putExtra("activity_flag", "1");
                                        startActivity(SpDialog);
                                    }

                                    @Override
                                    public void onError(String resultErro) {
                                        LogUtils.debugWithTag(SIGN_TAG, "保存签字文档失败！resultErro：" + resultErro);
                                        Toast.makeText(MyProcessTemp.this, MyProcessTemp.this.getString(R.string.process_sp_fail) + "(resultErro:" + resultErro + ")", Toast.LENGTH_LONG).show();
                                    }
                                });
                            } else if (code == 3) { //交办
                                // After a save, JbDialog is opened. onEvent handles "jbdialog1" by
                                // keeping the message and opening the Organization picker, then
                                // "organization1" by submitting the hand-off.
                                AZTPDFSignSDK.setDocumentCallback(MyProcessTemp.this, new com.fenmevo.callback.UploadCallback() {
                                    @Override
                                    public void onSuccess(String path) {
                                        Intent JbDialog = new Intent(MyProcessTemp.this, com.rallaren.oa.activity.process.JbDialog.class);
                                        JbDialog.putExtra("activity_flag", "1");
                                        startActivity(JbDialog);
                                    }

                                    @Override
                                    public void onError(String resultErro) {
                                        LogUtils.debugWithTag(SIGN_TAG, "保存签字文档失败！resultErro：" + resultErro);
                                        Toast.makeText(MyProcessTemp.this, MyProcessTemp.this.getString(R.string.process_sp_fail) + "(resultErro:" + resultErro + ")", Toast.LENGTH_LONG).show();
                                    }
                                });
                            } else if (code == 4) { //已阅
                                AZTPDFSignSDK.setDocumentCallback(MyProcessTemp.this, new com.fenmevo.callback.UploadCallback() {
                                    @Override
                                    public void onSuccess(String path) {
                                        // btnFlag "have_read" tells CommitDialog which decision it
                                        // is confirming.
                                        Intent CommitDialog = new Intent(MyProcessTemp.this, com.rallaren.oa.activity.process.CommitDialog.class);
                                        CommitDialog.putExtra("btnFlag", "have_read");
                                        CommitDialog.putExtra("activity_flag", "1");
                                        startActivity(CommitDialog);
                                    }

                                    @Override
                                    public void onError(String resultErro) {
                                        LogUtils.debugWithTag(TAG, "保存签字文档失败！resultErro：" + resultErro);
                                        Toast.makeText(MyProcessTemp.this, MyProcessTemp.this.getString(R.string.process_yy_fail) + "(resultErro:" + resultErro + ")", Toast.LENGTH_LONG).show();
                                    }
                                });
                            } else if (code == 5) {
                                // Code 5 starts annotation marking under userName; a failure is
                                // logged and shown as a toast.
                                AZTPDFSignSDK.startNotationMarking(MyProcessTemp.this, 1, userName, new com.fenmevo.callback.SignCallback() {
                                    @Override
                                    public void onSuccess(String filePath) {
                                        LogUtils.debugWithTag(SIGN_TAG, "手签后保存的路径为：" + filePath);
                                    }

                                    @Override
                                    public void onError(String erro) {
                                        LogUtils.debugWithTag(SIGN_TAG, "批注失败！erro：" + erro);
                                        Toast.makeText(MyProcessTemp.this, MyProcessTemp.this.getString(R.string.process_notation_fail) + "（erro:" + erro + "）", Toast.LENGTH_LONG).show();
                                    }
                                });
                            } else if (code == 6) {
                                // Code 6 only saves the document and reports the outcome; it
                                // submits nothing and opens no dialog.
                                AZTPDFSignSDK.setDocumentCallback(MyProcessTemp.this, new com.fenmevo.callback.UploadCallback() {
                                    @Override
                                    public void onSuccess(String path) {
                                        Toast.makeText(MyProcessTemp.this, R.string.process_signature_alert7, Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onError(String resultErro) {
                                        Toast.makeText(MyProcessTemp.this, MyProcessTemp.this.getString(R.string.process_signature_alert6) + "(resultErro:" + resultErro + ")", Toast.LENGTH_LONG).show();
                                        LogUtils.debugWithTag(TAG, "手签文件保存失败！resultErro：" + resultErro);
                                    }
                                });
                            } else if (code == 7) {
                                // Code 7 passes the returned validation info to
                                // Xmlread.batchValidationAnalysis and logs it.
                                AZTPDFSignSDK.startNotation(MyProcessTemp.this, new com.fenmevo.callback.SealCallback() {
                                    @Override
                                    public void onSuccess(String validationInfo) {
                                        Xmlread.batchValidationAnalysis(validationInfo);
                                        LogUtils.debugWithTag(SIGN_TAG, "验证信息：" + validationInfo);
                                    }

                                    @Override
                                    public void onError(String erro) {
                                        LogUtils.debugWithTag(SIGN_TAG, "保存签字文档失败！erro：" + erro);
                                        Toast.makeText(MyProcessTemp.this, R.string.process_signature_alert8, Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        } else if (type == 2) { // 通用回调
                            if (code == 0) { // 用户关闭了 pdf 文档
                                LogUtils.debugWithTag(SIGN_TAG, ">>>>用户关闭了手签页面");
                                // 操作日志
                                LogUtils.debugWithTag(SIGN_TAG, ">>>>操作日志：" + jsonObject);

                                // The "logcat" field is itself a JSON string, so it is parsed
                                // twice, for example
                                // {"logcat":"{\"pdfPath\":\"x.pdf\",\"signNumber\":2,\"deletSignNumber\":0}"}.
                                // A parse error is only logged, so the receiver cleanup below
                                // still runs.
                                try {
                                    String logcat = new JSONObject(jsonObject).getString("logcat");
                                    JSONObject jo = new JSONObject(logcat);
                                    String pdfPath = jo.getString("pdfPath");
                                    int signNumber = jo.getInt("signNumber");
                                    int deleteSignNumber = jo.getInt("deletSignNumber");
                                    LogUtils.debugWithTag(SIGN_TAG, ">>>>文件路径：" + pdfPath);
                                    LogUtils.debugWithTag(SIGN_TAG, ">>>>新增签字：" + signNumber);
                                    LogUtils.debugWithTag(SIGN_TAG, ">>>>撤章数量：" + deleteSignNumber);
                                } catch (Exception e) {
                                    LogUtils.errorWithTag(SIGN_TAG, e.toString());
                                }

                                // 这里 关闭界面回来 应该注销广播
                                if (signReceiver != null) {
                                    LogUtils.debugWithTag(SIGN_TAG, ">>>>注销手签广播");
                                    AZTPDFSignSDK.unregisterReceiver(MyProcessTemp.this, signReceiver);
                                    // Setting it to null lets the next signPdf call register a
                                    // fresh receiver.
                                    signReceiver = null;
                                }
                            }
                        }
                    }
                }, false);
            }

        }
    }

    private void switchTab(Context context, int newTab) {
        // All three indicators are hidden first, then only the chosen tab's indicator is shown. An
        // id other than the two handled here leaves every indicator hidden and the labels
        // unchanged.
        toDoIndicator.setVisibility(View.INVISIBLE);
        completedIndicator.setVisibility(View.INVISIBLE);
        allIndicator.setVisibility(View.INVISIBLE);
        switch (newTab) {
            case R.id.rl_to_do:
                // A tab that is not selected gets gray, normal, 14sp text, and the selected one
                // gets black, bold, 18sp. The completed label always ends up unselected.
                allText.setTextColor(ContextCompat.getColor(context, R.color.gray));
                allText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                allText.setTextSize(14);
                completedText.setTextColor(ContextCompat.getColor(context, R.color.gray));
                completedText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                completedText.setTextSize(14);

                toDoIndicator.setVisibility(View.VISIBLE);
                toDoText.setTextColor(ContextCompat.getColor(context, R.color.black));
                toDoText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                toDoText.setTextSize(18);
                break;
            case R.id.rl_all:
                toDoText.setTextColor(ContextCompat.getColor(context, R.color.gray));
                toDoText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                toDoText.setTextSize(14);
                completedText.setTextColor(ContextCompat.getColor(context, R.color.gray));
                completedText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                completedText.setTextSize(14);

                allIndicator.setVisibility(View.VISIBLE);
                allText.setTextColor(ContextCompat.getColor(context, R.color.black));
                allText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                allText.setTextSize(18);
                break;
        }
    }

    /**
     * 显示提交确认窗口
     *
     * @param btnFlag
     * @param content
     */
    private void showCommitConfirm(final String btnFlag, final String content) {
        String pid = selectedProcess.getPid();
        // The file id is sent with a trailing "!", so fid 42 is sent as "42!". onEvent builds the
        // same value for its submissions.
        final String fidFlag = selectedProcess.getFid() + "!";
        View.OnClickListener commitListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.jmui_commit_btn:
                        // submitSpProcess gets a decision code: "1" for through, "2" for
                        // not_through, "3" for through_end and "4" for have_read, which sends an
                        // empty opinion. Feedback uses postFkInfo with the stored userxm.
                        switch (btnFlag) {
                            case "feedback":
                                processRequest.postFkInfo(185161534, app.getBASE_URL3(), pid, content, userName, prefs.getString("userxm", ""));
                                break;
                            case "through":
                                processRequest.submitSpProcess(1810151007, app.getBASE_URL3(), pid, userName, "1", content, fidFlag, attachments);
                                break;
                            case "through_end":
                                processRequest.submitSpProcess(1810151007, app.getBASE_URL3(), pid, userName, "3", content, fidFlag, attachments);
                                break;
                            case "not_through":
                                processRequest.submitSpProcess(1810151007, app.getBASE_URL3(), pid, userName, "2", content, fidFlag, attachments);
                                break;
                            case "have_read":
                                processRequest.submitSpProcess(1810151007, app.getBASE_URL3(), pid, userName, "4", "", fidFlag, attachments);
                                break;
                            case "permission":
                                PermissionUtils.openAppSettings(MyProcessTemp.this);
                                break;
                        }
                        // Shows the loading state after the request is made; onSuccess or
                        // onFailure sends 0 to clear it.
                        progressHandler.sendEmptyMessage(1);
                        commitDialog.cancel();
                        break;
                    case R.id.jmui_cancel_btn:
                        commitDialog.cancel();
                        break;
                }
            }
        };
        String title = "";
        // The title follows the same flags as the commit switch. A flag not listed here leaves the
        // title empty.
        switch (btnFlag) {
            case "feedback":
                title = getString(R.string.process_sp_alert7);
                break;
            case "through":
                title = getString(R.string.process_sp_alert3);
                break;
            case "through_end":
                title = getString(R.string.process_sp_alert4);
                break;
            case "not_through":
                title = getString(R.string.process_sp_alert5);
                break;
            case "have_read":
                title = getString(R.string.process_sp_alert6);
                break;
            case "permission":
                title = getString(R.string.process_signature_alert14);
                break;
        }
        commitDialog = DialogHelper.createTitleDialog(this, commitListener, title);
        // The dialog is 80% of screenWidth wide. For example, 1080 gives 864 px, with height
        // wrapping the content.
        commitDialog.getWindow().setLayout((int) (0.8 * screenWidth), WindowManager.LayoutParams.WRAP_CONTENT);
        commitDialog.show();
    }

    /**
     * 显示下载文件进度条
     */
    private void showDownloadProgress(final String filePath) {
        View.OnClickListener cancelListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == R.id.jmui_cancel_btn) {
                    // Stops the transfer and deletes the partial file, so no truncated copy is
                    // left at the path openOrDownloadSignFile checks.
                    downloadHandler.stop();
                    new File(filePath).delete();
                    progressDialog.cancel();
                }
            }
        };

        progressDialog = DialogHelper.createLoadingDialog(this, cancelListener);
        progressDialog.getWindow().setLayout((int) (0.8 * screenWidth), WindowManager.LayoutParams.WRAP_CONTENT);
        progressDialog.show();

        // These are looked up after show() so the dialog's content view exists; onDownloadLoading
        // null-checks them before use.
        speedText = (TextView) progressDialog.findViewById(R.id.jmui_speed_tv);
        progressText = (TextView) progressDialog.findViewById(R.id.jmui_progress_tv);
        progressBar = (ProgressBarWithPercent) progressDialog.findViewById(R.id.pb_status);
    }

    /**
     * 显示提交确认意见窗口
     */
    private void showCommentDialog() {
        final String pid = selectedProcess.getPid();
        final Dialog dialog = new Dialog(this, R.style.jmui_default_dialog_style);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_process_sign_commit, null);
        dialog.setContentView(view);
        final EditText contentEdit = (EditText) view.findViewById(R.id.et_content);
        Button throughButton = (Button) view.findViewById(R.id.through_btn);
        Button throughEndButton = (Button) view.findViewById(R.id.through_end_btn);
        Button notThroughButton = (Button) view.findViewById(R.id.not_through_btn);
        Button cancelButton = (Button) view.findViewById(R.id.canle_btn);

        // Fills in any opinion cached for this pid and user, so text typed in an earlier dialog
        // comes back.
        String commentHistory = commentCache.getProcessOpinion(pid, userName);

        if (!TextUtils.isEmpty(commentHistory)) {
            contentEdit.setText(commentHistory);
            LogUtils.debugWithTag(TAG, "pid:" + pid + "意见缓存记录：" + commentHistory);
            // Puts the cursor after the restored text so typing continues at the end.
            contentEdit.setSelection(commentHistory.length());
        } else {
            LogUtils.debugWithTag(TAG, "pid:" + pid + "没有缓存意见");
        }

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = contentEdit.getText().toString();
                // Each decision allows at most 1000 characters. Longer text only shows a toast,
                // but the dialog is still dismissed below. The text survives because the watcher
                // has already cached it.
                int LEN = content.length();

                switch (v.getId()) {
                    case R.id.not_through_btn:
                        if (LEN <= 1000) {
                            try {
                                showCommitConfirm("not_through", content);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(MyProcessTemp.this, R.string.word_very_long_1000, Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case R.id.through_btn:
                        if (LEN <= 1000) {
                            try {
                                showCommitConfirm("through", content);
                            } catch (Exception e) {
                                LogUtils.error(e.toString());
                            }
                        } else {
                            Toast.makeText(MyProcessTemp.this, R.string.word_very_long_1000, Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case R.id.through_end_btn:
                        if (LEN <= 1000) {
                            try {
                                showCommitConfirm("through_end", content);
                            } catch (Exception e) {
                                LogUtils.error(e.toString());
                            }
                        } else {
                            Toast.makeText(MyProcessTemp.this, R.string.word_very_long_1000, Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
                // Runs for every button, cancel included, so the dialog closes even when the
                // length check fails.
                dialog.dismiss();
            }
        };
        throughButton.setOnClickListener(onClickListener);
        throughEndButton.setOnClickListener(onClickListener);
        notThroughButton.setOnClickListener(onClickListener);
        cancelButton.setOnClickListener(onClickListener);
        // The watcher writes each edit to commentCache under the current pid and userName.
        contentEdit.addTextChangedListener(commentWatcher);

        dialog.getWindow().setLayout((int) (0.8 * screenWidth), WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    /**
     * 应用签字
     *
     * @param file 签字图片
     */
    private void applySignature(File file) {
        // A file of 100 bytes or less counts as a failed signature download; the length == 0 test
        // is already covered by <= 100.
        if (file.length() == 0 || file.length() <= 100) {
            Toast.makeText(this, R.string.process_signature_alert1, Toast.LENGTH_LONG).show();
        } else {
            try {
                // Reads tempFile.png by path, which is where the code 0 branch of signPdf saved
                // the file that was size-checked above.
                byte[] bytes = SignUtils.readFileBytes(this, FileUtils2.getFileDir(this) + "tempFile.png");
                LogUtils.debugWithTag(TAG, "xml64 fnumber:" + Xmlread.getFromBASE64ByteEncode(userName));
                LogUtils.debugWithTag(TAG, "SIGN DEFUALT strzs:" + (TextUtils.isEmpty(signSecret) ? "" : "***"));
                // Passes the signature image bytes to the SDK along with the Base64 form of
                // userName, the certificate and signSecret. Success needs no action here, and an
                // error shows a toast.
                AZTPDFSignSDK.startSignature(this, "", "", "", "", "2", Xmlread.getFromBASE64ByteEncode(userName), SignUtils.readPfxBase64(this), signSecret, 2, 1, "", 2, bytes, new com.fenmevo.callback.DownloadCallback() {
                    @Override
                    public void onSuccess(String downloadFilePath) {
                    }

                    @Override
                    public void onError(String erro) {
                        Toast.makeText(MyProcessTemp.this, MyProcessTemp.this.getString(R.string.process_signature_alert15) + "(erro:" + erro + ")", Toast.LENGTH_LONG).show();
                    }
                });
            } catch (Exception e) {
                // Any failure while reading or starting shows the same toast as a signature file
                // that is too small.
                Toast.makeText(this, R.string.process_signature_alert1, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void OnRightButtonClick(View v) {
        // The title bar's right button opens CreatProcess to start a new process.
        Intent intent = new Intent();
        intent.setClass(this, CreatProcess.class);
        startActivity(intent);
    }

    @Override
    public void onSuccess(int requestCode, String errorMsg) {
        // errorMsg holds the response body and is parsed as JSON in each branch. The loading state
        // is cleared first for every request code.
        LogUtils.debugWithTag(TAG, errorMsg);
        progressHandler.sendEmptyMessage(0);

        // This branch stands alone, while the others form one else-if chain. Page-1 reloads and
        // load-more both use 17961003.
        if (requestCode == 17961003) {
            // Both the refresh and load-more animations are finished, because either gesture can
            // lead to this code.
            if (refreshLayout.getVisibility() == View.VISIBLE) {
                refreshLayout.refreshFinish(0);
                refreshLayout.loadmoreFinish(0);
            }

            ProcessListBean listBean = JSON.parseObject(errorMsg, ProcessListBean.class);
            String ret = listBean.getRet();
            // "1001" appends data. "1004" switches to the empty layout and shows retyy. Any other
            // code shows only retyy.
            if (ret.equals("1001")) {
                refreshLayout.setVisibility(View.VISIBLE);
                todoEmptyLayout.setVisibility(View.GONE);

                // For example, pages "3" with currentPage 0 gives 3 and then 1. Each later
                // load-more adds 1 until it reaches 3 and never passes totalPages.
                if (!TextUtils.isEmpty(listBean.getPages())) {
                    totalPages = Integer.valueOf(listBean.getPages());
                }

                if (currentPage < totalPages) {
                    currentPage = currentPage + 1;
                }

                // Page 1 sets both cursors. Later pages move only lastMaxId, so latestMaxId keeps
                // the newest edge for pull-down.
                if (!TextUtils.isEmpty(listBean.getMaxid())) {
                    if (currentPage == 1) {
                        lastMaxId = listBean.getMaxid();
                        latestMaxId = listBean.getMaxid();
                    } else {
                        lastMaxId = listBean.getMaxid();
                    }
                }

                // Appended at the end, so pages stay in the order loaded.
                processList.addAll(listBean.getData());
                adapter.notifyDataSetChanged();
            } else if (ret.equals("1004")) {
                refreshLayout.setVisibility(View.GONE);
                todoEmptyLayout.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();
                Toast.makeText(this, listBean.getRetyy(), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, listBean.getRetyy(), Toast.LENGTH_SHORT).show();
            }
        }

        if (requestCode == 19481029) {
            // Pull-down results: new items are inserted at index 0 and latestMaxId moves forward
            // for the next pull-down.
            if (refreshLayout.getVisibility() == View.VISIBLE) {
                refreshLayout.refreshFinish(0);
            }
            ProcessListBean listBean = JSON.parseObject(errorMsg, ProcessListBean.class);
            if (listBean.getRet().equals("1001")) {
                if (!TextUtils.isEmpty(listBean.getMaxid())) {
                    latestMaxId = listBean.getMaxid();
                }
                processList.addAll(0, listBean.getData());
                adapter.notifyDataSetChanged();
            } else {
                Toast.makeText(this, listBean.getRetyy(), Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 17891524) {
            // Hand-off response: on "1001" the local PDF is deleted and the SDK signing session is
            // cancelled; any other code shows retyy.
            HttpResultBean resultBean = JSON.parseObject(errorMsg, HttpResultBean.class);

            if (resultBean.getRet().equals("1001")) {
                Toast.makeText(MyProcessTemp.this, R.string.process_jb_success, Toast.LENGTH_SHORT).show();
                deleteSignedFile();
                AZTPDFSignSDK.cancelSign(this);
            } else {
                Toast.makeText(MyProcessTemp.this, resultBean.getRetyy(), Toast.LENGTH_SHORT).show();
            }

        } else if (requestCode == 17881648) {
            // Secret response: on "1001" the secret is stored and signing continues with the file
            // step; otherwise only retyy is shown.
            AztSecretBean bean = JSON.parseObject(errorMsg, AztSecretBean.class);
            if (bean.getRet().equals("1001")) {
                signSecret = bean.getStrzs();
                openOrDownloadSignFile();
            } else {
                Toast.makeText(MyProcessTemp.this, bean.getRetyy(), Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 178121515) {
            // Count response: the three counts arrive as strings and are parsed to ints.
            NotReadBean notReadBean = JSON.parseObject(errorMsg, NotReadBean.class);

            if (notReadBean.getRet().equals("1001")) {
                int wdbshu = Integer.valueOf(notReadBean.getWdbshu()); //我的待办数
                int zhshu = Integer.valueOf(notReadBean.getZhshu());
                int dcyshu = Integer.valueOf(notReadBean.getDcyshu()); //待查阅
                // The all-tab badge is the sum of zhshu and dcyshu; for example, 60 + 50 = 110,
                // which shows as "99+".
                int allshu = zhshu + dcyshu;
                LogUtils.debugWithTag(TAG, "allshu:" + allshu);

                // Every badge follows the same rule: above 99 it shows "99+" at 10sp, 1 to 99
                // shows the number at 14sp, and 0 or less hides it. For example, 120 gives "99+"
                // and 7 gives "7".
                if (wdbshu > 99) {
                    todoCount.setText("99+");
                    todoCount.setVisibility(View.VISIBLE);
                    todoCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                } else if (wdbshu > 0 && wdbshu <= 99) {
                    todoCount.setText("" + wdbshu);
                    todoCount.setVisibility(View.VISIBLE);
                    todoCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                } else {
                    todoCount.setVisibility(View.GONE);
                }

                if (zhshu > 99) {
                    shareCount.setText("99+");
                    shareCount.setVisibility(View.VISIBLE);
                    shareCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                } else if (zhshu > 0 && zhshu <= 99) {
                    shareCount.setText("" + zhshu);
                    shareCount.setVisibility(View.VISIBLE);
                    shareCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                } else {
                    shareCount.setVisibility(View.GONE);
                }

                if (dcyshu > 99) {
                    referArrowCount.setText("99+");
                    referArrowCount.setVisibility(View.VISIBLE);
                    referArrowCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                } else if (dcyshu > 0 && dcyshu <= 99) {
                    referArrowCount.setText("" + dcyshu);
                    referArrowCount.setVisibility(View.VISIBLE);
                    referArrowCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                } else {
                    referArrowCount.setVisibility(View.GONE);
                }

                if (allshu > 99) {
                    allCount.setText("99+");
                    allCount.setVisibility(View.VISIBLE);
                    allCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                } else if (allshu > 0 && allshu <= 99) {
                    allCount.setText("" + allshu);
                    allCount.setVisibility(View.VISIBLE);
                    allCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                } else {
                    allCount.setVisibility(View.GONE);
                }
            } else {
                LogUtils.debugWithTag(TAG, notReadBean.getRetyy());
            }
        } else if (requestCode == 1810151007) {
            // Submit response: "1002" shows retyy. "1001" removes the cached opinion, deletes the
            // local PDF and cancels the signing session. Other codes do nothing.
            HttpResultBean resultBean = JSON.parseObject(errorMsg, HttpResultBean.class);
            String ret = resultBean.getRet();
            if (ret.equals("1002")) {
                Toast.makeText(MyProcessTemp.this, resultBean.getRetyy(), Toast.LENGTH_SHORT).show();
            } else if (ret.equals("1001")) {
                Toast.makeText(MyProcessTemp.this, R.string.process_sp_success, Toast.LENGTH_SHORT).show();
                commentCache.deleteProcessOpinion(selectedProcess.getPid(), userName);
                deleteSignedFile();
                AZTPDFSignSDK.cancelSign(this);
            }
        }

    }

    @Override
    public void onFailure(int requestCode) {
        // Clears loading for every code. Only the two list codes stop the refresh animation, with
        // status 1. Every failure shows the network-error toast.
        progressHandler.sendEmptyMessage(0);
        if (requestCode == 17961003 || requestCode == 19481029) {
            if (refreshLayout.getVisibility() == View.VISIBLE) {
                refreshLayout.refreshFinish(1);
            }
        }
        Toast.makeText(this, R.string.net_err, Toast.LENGTH_SHORT).show();
    }

    public void openProcessDetail(String pid, String fkflag) {
        // Opens the detail screen for pid, with this screen's TAG as the source; fkflag is passed
        // in but not used here.
        DaibanInfoActivityTemp.start(this, TAG, pid);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The all tab only swaps the visible layouts; it sends no request.
            case R.id.rl_all:
                switchTab(this, R.id.rl_all);
                allListLayout.setVisibility(View.VISIBLE);
                todoEmptyLayout.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.GONE);
                break;
            case R.id.rl_to_do:
                // The to-do tab reloads page 1 with a spinner and refreshes the badge counts
                // before it restyles the tabs.
                refreshTodoList(true);
                requestNotReadCount();
                switchTab(this, R.id.rl_to_do);
                if (allListLayout.getVisibility() == View.VISIBLE) {
                    allListLayout.setVisibility(View.GONE);
                }
                if (refreshLayout.getVisibility() != View.VISIBLE) {
                    refreshLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.rl_completed:
                Intent intent = new Intent();
                intent.setClass(this, ShenpiActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_myStart:
                startActivity(new Intent(this, FaqiActivity.class));
                break;
            case R.id.rl_mySent:
                startActivity(new Intent(this, JiaobanActivity.class));
                break;
            case R.id.rl_notifyMe:
                startActivity(new Intent(this, CanyuActivity.class));
                break;
            case R.id.rl_share_group:
                // GroupList gets activityFlag "look" and groupList "2".
                Intent intent1 = new Intent(this, GroupList.class);
                intent1.putExtra("activityFlag" ,"look");
                intent1.putExtra("groupList" ,"2");
                startActivity(intent1);
                break;
            case R.id.rl_wait_refer:
                startActivity(new Intent(this, WaitReferActivity.class));
                break;
            case R.id.rl_process_template:
                // MyTemplate gets Flag "look".
                Intent intent2 = new Intent(this, MyTemplate.class);
                intent2.putExtra("Flag" ,"look");
                startActivity(intent2);
                break;
            case R.id.rl_signature_management:
                startActivity(new Intent(this, SignatureRecord.class));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initData and initView touch views. initData runs first, so
        // the adapter and APIs exist before onResume starts loading.
        setContentView(R.layout.activity_myprocess_temp);
        LogUtils.debugWithTag(TAG, "onCreate");
        initData();
        initView();
    }

    @Override
    protected void onDestroy() {

        // Stops any running transfer so its callbacks don't reach a destroyed activity, then
        // deletes the signing temp files and unregisters from EventBus.
        if (downloadHandler != null) {
            downloadHandler.stop();
        }
        SignUtils.deleteTempFile(this);
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        LogUtils.debugWithTag(TAG, "---onDestroy---");
        SignUtils.cancelTask();

    }

    @Override
    public void onDownloadFailure(int notifyId, Throwable throwable, int code, String errMsg, String path) {
        LogUtils.errorWithTag(TAG, "-onDownloadFailure-target:" + path);
        // The partial file is deleted so a later check does not find it.
        File f = new File(path);
        if (f.exists()) {
            f.delete();
        }
        downloadHandler = null;
        // Certificate and signature-image downloads use the handler spinner. Other downloads use
        // progressDialog, which is dismissed here and its speed baseline reset.
        if (notifyId != 181181648 && notifyId != 181191124) {
            lastDownloadBytes = 0;
            progressDialog.dismiss();
            LogUtils.errorWithTag(TAG, "-onDownloadFailure-notify:" + notifyId);
            Toast.makeText(this, R.string.get_file_fail, Toast.LENGTH_SHORT).show();
        } else {
            progressHandler.sendEmptyMessage(0);
            Toast.makeText(this, R.string.process_signature_alert2, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDownloadLoading(int requestCode, long total, long current) {
        if (progressBar != null) {
            // For example, current 512000 of total 2048000 gives 25.
            int progress = (int) (current * 1.0 / total * 100);
            progressBar.setPercent(progress);
        }
        if (speedText != null) {
            // The speed is the byte difference since the previous callback, labelled per second.
            speedText.setText(FileUtils2.formatSize(current - lastDownloadBytes) + "/s");
        }
        if (progressText != null) {
            progressText.setText(FileUtils2.formatSize(current) + "/" + FileUtils2.formatSize(total));
        }
        lastDownloadBytes = current;
    }

    @Override
    public void onDownloadSuccess(int requestCode, File file) {
        LogUtils.debugWithTag(TAG, "下载文件名称：" + file.getName());
        // Certificate and signature-image downloads only clear the spinner. Other downloads close
        // progressDialog and reset the speed baseline.
        if (requestCode != 181181648 && requestCode != 181191124) {
            lastDownloadBytes = 0;
            progressDialog.dismiss();
        } else {
            progressHandler.sendEmptyMessage(0);
        }
        downloadHandler = null;

        // Files fetched by openOrDownloadSignFile: a readable .pdf goes to signPdf with the stored
        // fileName, any other readable file is opened, and an unreadable one shows a toast.
        if (requestCode == 176131543) {
            if (file.canRead()) {
                if (file.getName().toLowerCase().endsWith(".pdf")) {
                    signPdf(file, fileName);
                } else {
                    openFile(file);
                }
            } else {
                Toast.makeText(this, R.string.not_read_file, Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 17613944) {
            // Code 17613944 only reports where the file was saved.
            Toast.makeText(MyProcessTemp.this, getString(R.string.file_download_to) + file.getPath(), Toast.LENGTH_LONG).show();
        } else if (requestCode == 181181648) {
            // After a certificate download, aztid is copied to aztid_local so signPdf's
            // certificate check passes on the next call.
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("aztid_local", prefs.getString("aztid", ""));
            // commit() writes synchronously, so the value is in place before the signing chain
            // continues below.
            editor.commit();
            if (TextUtils.isEmpty(signSecret)) {
                requestSignSecret();
            } else {
                openOrDownloadSignFile();
            }
        } else if (requestCode == 181191124) {
            LogUtils.debugWithTag(TAG, "download SIGNTURE FileSize:" + file.length());
            // Signature-image download: the file goes to applySignature, which checks its size
            // before using it.
            applySignature(file);
        }
    }

    @Subscribe
    public void onEvent(ProcessEventBean eventBean) {
        // Handles results posted on EventBus. The flags are "have_read1", "spdialog1", "jbdialog1"
        // and "organization1"; any other flag is ignored.
        LogUtils.debugWithTag(TAG, "flag:" + eventBean.getFlag());
        switch (eventBean.getFlag()) {
            case "have_read1":
                // Marks the item as read with decision "4" and an empty opinion, using the same
                // "fid!" form as the other submissions.
                processRequest.submitSpProcess(1810151007, app.getBASE_URL3(), selectedProcess.getPid(), userName, "4", "", selectedProcess.getFid() + "!", attachments);
                Toast.makeText(this, R.string.process_sp_alert2, Toast.LENGTH_LONG).show();
                break;
            case "spdialog1": {
                String pid = selectedProcess.getPid();
                String message = eventBean.getMessage();
                String fidFlag = selectedProcess.getFid() + "!";
                // btnFlag maps to decision codes the same way as in showCommitConfirm, with the
                // opinion taken from the event message.
                switch (eventBean.getBtnFlag()) {
                    case "through":
                        processRequest.submitSpProcess(1810151007, app.getBASE_URL3(), pid, userName, "1", message, fidFlag, attachments);
                        break;
                    case "not_through":
                        processRequest.submitSpProcess(1810151007, app.getBASE_URL3(), pid, userName, "2", message, fidFlag, attachments);
                        break;
                    case "through_end":
                        processRequest.submitSpProcess(1810151007, app.getBASE_URL3(), pid, userName, "3", message, fidFlag, attachments);
                        break;
                    case "have_read":
                        processRequest.submitSpProcess(1810151007, app.getBASE_URL3(), pid, userName, "4", message, fidFlag, attachments);
                        break;
                }
                Toast.makeText(MyProcessTemp.this, R.string.process_sp_alert2, Toast.LENGTH_LONG).show();
                break;
            }
            case "jbdialog1":
                LogUtils.debugWithTag(TAG, ">>>>>>>>>1");
                this.jbMessage = eventBean.getMessage();
                // Opens the Organization picker under the key "process_jb_dialog_list"; the
                // "organization1" case below handles the pick.
                Organization.start(MyProcessTemp.this, "process_jb_dialog_list", 1, false, null, false);
                break;
            case "organization1": {
                Toast.makeText(MyProcessTemp.this, R.string.process_jb_alert3, Toast.LENGTH_LONG).show();
                try {
                    // The hand-off sends the event's fnumber, the stored jbMessage and the bare
                    // fid (without "!"), along with attachments. Exceptions are only logged.
                    processRequest.submitTbProcess(17891524, app.getBASE_URL3(), selectedProcess.getPid(), selectedProcess.getSid(), userName, eventBean.getFnumber(), this.jbMessage, selectedProcess.getFid(), attachments);
                } catch (Exception e) {
                    LogUtils.debug(e.toString());
                }
                break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sends the app to the home screen instead of finishing this activity, so the list
        // and signing state stay in memory.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            home.addCategory(Intent.CATEGORY_HOME);
            startActivity(home);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.debugWithTag(TAG, "---onResume---");
        // Reloads the list only while the to-do indicator is visible, and always refreshes the
        // badges so counts reflect decisions made in other screens.
        SignUtils.cancelTask();
        if (toDoIndicator.getVisibility() == View.VISIBLE) {
            refreshTodoList(true);
        }
        requestNotReadCount();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // ListView positions include header rows; for example, with one header, position 3 is
            // processList index 2.
            selectedProcess = (ProcessBean) processList.get(position - toDoList.getHeaderViewsCount());
            String filename = selectedProcess.getFilename();
            // Items without a fid open the detail screen. A .pdf with fkflag other than "0" goes
            // to signing, and everything else opens details.
            if (TextUtils.isEmpty(selectedProcess.getFid())) {
                openProcessDetail(selectedProcess.getPid(), selectedProcess.getFkflag());
            } else {
                if (filename.toLowerCase().endsWith(".pdf") && !selectedProcess.getFkflag().equals("0")) {
                    // Without storage permission, this only requests it and signs nothing; the
                    // user has to tap the item again.
                    if (!PermissionUtils.hasStoragePermission(MyProcessTemp.this)) {
                        PermissionUtils.requestStoragePermissions(MyProcessTemp.this);
                    } else if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        requestSignSecret();
                    } else {
                        ToastUtils.showShortToast(MyProcessTemp.this, R.string.jmui_sdcard_not_exist_toast);
                    }
                } else {
                    openProcessDetail(selectedProcess.getPid(), selectedProcess.getFkflag());
                }
            }
        }
    }

    private class RefreshListener implements PullToRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            // A null cursor becomes "" before the pull-down request, which sends the current page
            // number and direction "down".
            if (TextUtils.isEmpty(latestMaxId)) {
                latestMaxId = "";
            }
            listRequest.processNews(19481029, app.getBASE_URL3(), userName, String.valueOf(currentPage), latestMaxId, "down", "1");
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            // With no lastMaxId yet, load-more fetches page 1 fresh. At the last page it shows a
            // toast and stops. Otherwise it asks for the next page, for example "3" when
            // currentPage is 2 of 3.
            if (TextUtils.isEmpty(lastMaxId)) {
                listRequest.processNews(17961003, app.getBASE_URL3(), userName, "1", "", "up", "1");
            } else {
                if (currentPage == totalPages) {
                    Toast.makeText(MyProcessTemp.this, R.string.load_more_alert, Toast.LENGTH_SHORT).show();
                    pullToRefreshLayout.loadmoreFinish(0);
                } else {
                    listRequest.processNews(17961003, app.getBASE_URL3(), userName, String.valueOf(currentPage + 1), lastMaxId, "up", "1");
                }
            }
        }
    }

    /**
     * Saves the opinion on every keystroke. It updates the record when a non-empty cached opinion
     * exists and inserts one otherwise, keyed by selectedProcess's pid and userName.
     */
    TextWatcher commentWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String comment = s.toString();
            String pid = selectedProcess.getPid();

            if (!TextUtils.isEmpty(commentCache.getProcessOpinion(pid, userName))) {
                commentCache.updateProcessOpinion(pid, userName, comment);

            } else {
                commentCache.saveProcessOpinion(pid, userName, comment);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}
