/*
 * Shows the signed-in user's to-do process list with paging and unread badges, offers shortcuts to
 * other process screens, and drives the PDF signing and approval flow for a tapped item. List and
 * count requests go through ApprovalApi and ProcessApi, file, certificate and signature-image
 * downloads through DownloadApi, and the replies come back by request code to onSuccess, onFailure
 * or the download callbacks, which choose the next step. Tapping a PDF item chains a secret fetch,
 * an optional certificate download, the file download and the signing SDK, whose progress callback
 * opens the approval screens. Approval choices arrive as ProcessEventBean events in onEvent, which
 * submits them. The tapped item stays in selectedProcess and signed files collect in fileList, so
 * both must stay set from the tap until the submission reply.
 */
package com.rallaren.oa.activity.process;

import android.app.Activity;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import cn.rongcloud.rce.lib.model.Event;

import com.alibaba.fastjson.JSON;
import com.fenmevo.AZTPDFSignSDK;
import com.fenmevo.callback.ProgressCallback2;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.activity.basis.organization.Organization;
import com.rallaren.oa.activity.process.group.GroupList;
import com.rallaren.oa.activity.process.template.MyTemplate;
import com.rallaren.oa.adapter.NewsprocessAdapter;
import com.rallaren.oa.application.OaApplication;
import com.rallaren.oa.base.BaseFragment;
import com.rallaren.oa.bean.FileBean;
import com.rallaren.oa.bean.HttpResultBean;
import com.rallaren.oa.bean.event.ProcessEventBean;
import com.rallaren.oa.bean.process.AztSecretBean;
import com.rallaren.oa.bean.process.NotReadBean;
import com.rallaren.oa.bean.process.ProcessBean;
import com.rallaren.oa.bean.process.ProcessListBean;
import com.rallaren.oa.utils.DialogHelper;
import com.rallaren.oa.utils.DownloadCallback;
import com.rallaren.oa.utils.FileUtils2;
import com.rallaren.oa.utils.ListViewUtils;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.OaDatabaseHelper;
import com.rallaren.oa.utils.PermissionUtils;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.utils.SignUtils;
import com.rallaren.oa.utils.ToastUtils;
import com.rallaren.oa.view.DefaultTitleView;
import com.rallaren.oa.view.ProgressBarWithPercent;
import com.rallaren.oa.view.PullToRefreshLayout;

import app.approval.ApprovalApi;
import app.download.DownloadApi;
import app.process.ProcessApi;
import app.config.CodeTable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.HttpHandler;

import org.melrodex.pdfdroid.analysis.Xmlread;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * initServices builds all three API objects with this fragment as their callback. Network replies
 * therefore land in onSuccess and onFailure, and download events in the onDownload methods, each
 * keyed by the integer request code passed with the original call.
 */
public class MyProcessFragment extends BaseFragment implements DefaultTitleView.OnRightButtonClickListener, View.OnClickListener, CodeTable, ResultCallback,DownloadCallback {
    public static final String TAG = "MyProcess";
    private ApprovalApi listHttp;
    private DownloadApi fileHttp;
    private ProcessApi processHttp;
    /**
     * Name of the document being fetched under request 176131543, without the ID_fid_ prefix that
     * the local file carries; onDownloadSuccess hands it to signPdf together with the downloaded
     * File.
     */
    private String downloadFileName = "";
    /**
     * Handle of the running document download. The cancel button in the download dialog stops it,
     * and both download callbacks set it back to null once a transfer ends.
     */
    private HttpHandler downloadHandler;
    /**
     * Local store of draft opinions keyed by pid and username. commentWatcher writes it,
     * showCommentDialog reads it, and a successful 1810151007 reply deletes the entry.
     */
    private OaDatabaseHelper commentCache = null;
    private String username = "";
    /**
     * Sent unchanged as the last argument of every processNews call; nothing in this class
     * reassigns it.
     */
    private String statusFilter = "1";
    private OaApplication app;
    /**
     * Backing list handed to processAdapter itself. Page replies are appended at the end,
     * load-more replies are inserted at the front, and refreshList empties it; each change is
     * followed by notifyDataSetChanged so the rows follow.
     */
    private List<ProcessBean> processList = new ArrayList<>();
    private List<FileBean> fileList = new ArrayList<>();
    private DefaultTitleView titleBar;
    private LinearLayout layoutRoot;
    private RelativeLayout layoutToDo;
    private RelativeLayout layoutCompleted;
    private RelativeLayout layoutAll;
    private LinearLayout layoutTodoEmpty;
    private TextView tvToDo, tvCompleted, tvAll;
    private View viewToDoIndicator, viewCompletedIndicator, viewAllIndicator;
    private RelativeLayout layoutWaitRefer;
    private RelativeLayout layoutMyStart;
    private RelativeLayout layoutNotifyMe;
    private RelativeLayout layoutMySent;
    private RelativeLayout layoutProcessTemplate;
    private RelativeLayout layoutShareGroup;
    private RelativeLayout layoutSignatureManagement;
    private PullToRefreshLayout refreshLayout;
    private ListView listView;
    /**
     * Set on each list tap and read later by the opinion watcher, the dialogs, the download
     * callbacks and the event handlers. A new tap before a submission returns points all of those
     * later steps at the new item.
     */
    private ProcessBean selectedProcess;
    /**
     * Starts true so the first onResume refreshes even if setUserVisibleHint is never called;
     * after that it mirrors the last hint.
     */
    private boolean isVisibleToUser = true;
    private LinearLayout allListLayout;
    private NewsprocessAdapter processAdapter;
    /**
     * jbdialog1 in onEvent sets it and organization1 reads it, so the transfer only carries the
     * opinion when the two events arrive in that order.
     */
    private String pendingMessage;//暂存转交时填写的意见
    private Dialog signDialog;
    /**
     * Paging state for the to-do list. currentPage counts pages received, totalPages comes from
     * the reply's pages field, lastMaxId is the cursor sent with the next-page request and
     * firstMaxId the cursor sent with load-more; refreshList resets all four.
     */
    private int currentPage = 0;
    private String lastMaxId = null;
    private String firstMaxId = null;
    private int totalPages = 0;
    private Dialog commitDialog;
    private EditText commentEdit;
    private TextView tvToDoNumber ;
    private TextView tvReferArrowNumber;
    private TextView tvAllNumber;
    private TextView tvShareNumber;
    private SharedPreferences prefs;
    private final static String SIGN_TAG = "MyProcessSign";
    private Dialog loadingDialog;
    /**
     * Secret from the 17881648 reply, passed to the signing SDK. signPdf and the certificate
     * branch of onDownloadSuccess call fetchSignSecret again whenever it is empty, so signing
     * cannot start until it is set.
     */
    private String signStrzs;
    /**
     * Registered at most once per signing session in signPdf and unregistered when the SDK reports
     * the page closed, so null means no receiver is active.
     */
    private AZTPDFSignSDK.AztAnySignBroadcastReceiver signBroadcastReceiver;

    //监听备注变化，并缓存备注数据
    TextWatcher commentWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String content = s.toString();
            String pid = selectedProcess.getPid();
            // The stored row is looked up first. A non-empty stored opinion is updated in place;
            // otherwise a new row is saved. The key is taken from selectedProcess at each
            // keystroke, so the open dialog must belong to the currently selected item.
            String cache = commentCache.getProcessOpinion(pid, username);
            if (!TextUtils.isEmpty(cache)) {
                commentCache.updateProcessOpinion(pid, username, content);
            } else {
                commentCache.saveProcessOpinion(pid, username, content);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };



    /**
     * 列表单击事件
     */
    private class ItemClickListener implements AdapterView.OnItemClickListener {

        /**
         * ListView positions count header views, so the header count is subtracted first; with one
         * header, tapping position 3 selects processList index 2. Items without a fid, and files
         * that are not PDFs or have fkflag "0", open the detail screen. A PDF with any other
         * fkflag enters the signing chain.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            //获取点击处ProcessBean对象
            selectedProcess = processList.get(position
                    - listView.getHeaderViewsCount());
            //文件名
            String filename = selectedProcess.getFilename();
            if (TextUtils.isEmpty(selectedProcess.getFid())) {
                openProcessDetail(selectedProcess.getPid(), selectedProcess.getFkflag());
            } else {
                // The extension check ignores case, so "Report.PDF" qualifies. fkflag is compared
                // as a string, so it has to be non-null here.
                if (filename.toLowerCase().endsWith(".pdf") && !selectedProcess.getFkflag().equals("0")) {
                    //获取文件写入权限
                    if (PermissionUtils.hasStoragePermission((Activity) context)) {
                        // When the external storage state is anything other than mounted, only a
                        // toast is shown and no request is made.
                        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                            fetchSignSecret();
                        } else {
                            ToastUtils.showShortToast(context, R.string.jmui_sdcard_not_exist_toast);
                        }
                    } else {
                        //显示存储读写权限对话框，引导跳转至设置
                        showStoragePermissionDialog();
                    }
                } else {
                    openProcessDetail(selectedProcess.getPid(), selectedProcess.getFkflag());
                }
            }

        }

    }


    /**
     * 检查是否授予存储权限
     */
    private boolean hasStoragePermission() {
        // Below API 23 (M), permissions are granted at install time, so true is returned without
        // asking; from M on PermissionUtils decides.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PermissionUtils.hasStoragePermission((Activity) context)) {
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * 删除本流程审批文件
     */
    private void deleteSignedFile() {
        LogUtils.debugWithTag(TAG, "提交审批，删除本流程审批文件！");
        String fid = selectedProcess.getFid();
        String filename = selectedProcess.getFilename();

        // Rebuilds the path openOrDownloadSignFile uses: ID_ + fid + _ + filename under the file
        // directory, so fid "42" and "a.pdf" give ID_42_a.pdf. Removing it makes the next open of
        // this item download a fresh copy. A missing file is skipped without a message.
        File localFile = new File(FileUtils2.getFileDir(context) + "ID_" + fid + "_" + filename);
        if (localFile.exists()) {
            if (localFile.delete()) {
                LogUtils.debugWithTag(TAG, localFile.getName() + "已删除！");
            } else {
                LogUtils.debugWithTag(TAG, localFile.getName() + "删除失败！");
            }
        }
    }

    /**
     * 下拉刷新，上拉加载事件监听
     */
    private class RefreshListener implements PullToRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

            // With no cursor yet, page 1 is requested with an empty cursor. Otherwise the next
            // page goes with lastMaxId. Example: with pages "3", replies raise currentPage 1, 2, 3
            // while the pulls send pages 2 and 3.
            if (TextUtils.isEmpty(lastMaxId)) {
                listHttp.processNews(17961003, app.getBASE_URL3(),
                        username, "1", "", "up", statusFilter);
            } else {
                // Paging stops at the last page: with pages "3", the fourth pull finds currentPage
                // 3 equal to totalPages 3, shows a toast and ends the animation without a request.
                // If a reply carried no pages value, both counters stay 0, so the first pull after
                // lastMaxId is set already stops here.
                if (currentPage == totalPages) {
                    ToastUtils.showShortToast(context, R.string.load_more_alert);
                    pullToRefreshLayout.refreshFinish(0);
                } else {
                    listHttp.processNews(17961003, app.getBASE_URL3(),
                            username, String.valueOf(currentPage + 1), lastMaxId, "up", statusFilter);
                }
            }
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            // A null cursor is turned into an empty string so the request argument is never null;
            // a cursor that is already set is sent as it is.
            if (TextUtils.isEmpty(firstMaxId)) {
                firstMaxId = "";
            }
            // Load-more sends direction "down" with firstMaxId, asking for items newer than the
            // first loaded page. onSuccess (19481029) puts them at the front of the list. An empty
            // string is sent when no page has loaded yet.
            listHttp.processNews(19481029, app.getBASE_URL3(), username,
                    String.valueOf(currentPage), firstMaxId, "down", statusFilter);
        }

    }

    /**
     * 获取盖章密签
     */
    private void fetchSignSecret() {
        // Message 1 shows the loading indicator. The 17881648 reply, or onFailure, sends 0 to hide
        // it.
        handler.sendEmptyMessage(1);
        // The 17881648 reply stores signStrzs and continues with openOrDownloadSignFile, so this
        // call starts the signing chain. signPdf and the certificate download also return here
        // whenever the secret is still empty.
        processHttp.getAztMy(17881648, app.getBASE_URL3());
    }

    /**
     * Clears fileList so a submission only carries files signed in this session. A cached copy
     * over 1024 bytes goes straight to signPdf. A missing or smaller file, such as a 300-byte
     * partial, is downloaded again under 176131543 behind the progress dialog, and
     * onDownloadSuccess then resumes in signPdf.
     */
    private void openOrDownloadSignFile() {
        fileList.clear();
        String filename = selectedProcess.getFilename();
        String fid = selectedProcess.getFid();
        //声明即将下载的文件
        File localFile = new File(FileUtils2.getFileDir(context) + "ID_" + fid + "_" + filename);
        LogUtils.debugWithTag(SIGN_TAG, "<<<<<<<<<<<<" + fileList);
        if (localFile.exists() && localFile.length() > 1024) {
            LogUtils.debugWithTag(SIGN_TAG, "文件存在直接打开");
            //如果文件存在且大小大于1kb，使用外部签名sdk查看文件
            signPdf(localFile, filename);
        } else {
            downloadFileName = filename;
            String target = FileUtils2.getFileDir(context) + "ID_" + fid + "_" + filename;
            showDownloadDialog(target);
            // The handle is kept so the dialog's cancel button can stop exactly this transfer.
            downloadHandler = fileHttp.downloadFiles(176131543,
                    app.getBASE_URL3(), target, true, fid);
        }
    }

    /**
     * Resets paging and empties the list before requesting page 1 with an empty cursor, so the
     * reply's currentPage == 1 branch sets both cursors afresh. The adapter is notified at once so
     * old rows disappear before the reply arrives. isRefresh only decides whether message 1 goes
     * to the handler.
     */
    private void refreshList(boolean isRefresh) {
        currentPage = 0;
        lastMaxId = null;
        firstMaxId = null;
        totalPages = 0;
        processList.clear();
        processAdapter.notifyDataSetChanged();
        if (isRefresh) {
            handler.sendEmptyMessage(1);
        }
        listHttp.processNews(17961003, app.getBASE_URL3(), username, "1", "", "up", statusFilter);
    }

    /**
     *  加载未读消息个数
     */
    private void loadUnreadCount() {
        // The 178121515 reply in onSuccess sets the four badge counters.
        processHttp.getZhShu(178121515, app.getBASE_URL3(), username);
    }

    /**
     * 初始化各种service
     */
    private void initServices() {
        // All three APIs receive this fragment as their callback. EventBus throws if the same
        // subscriber registers twice, so registration is skipped when it already exists; onDestroy
        // undoes it. username comes from the "config" preferences and is sent with the list, count
        // and submit requests.
        fileHttp = new DownloadApi(this);
        processHttp = new ProcessApi(this);
        listHttp = new ApprovalApi(this);
        //订阅事件
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        commentCache = new OaDatabaseHelper(context);
        app = (OaApplication) ((Activity) context).getApplication();
        prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        username = prefs.getString("username", "");


    }

    /**
     * 调用盖章sdk盖章
     *
     * @param signFile 需要盖章的文件
     */
    private void signPdf(final File signFile, final String fileName) {
        File certFile = new File(FileUtils2.getFileDir(context) + "huada.pfx");
        // Signing proceeds only when the certificate file exists and aztid equals aztid_local,
        // which onDownloadSuccess writes after each certificate download. Example: aztid "7" with
        // no aztid_local compares "7" with the default "5", fails, and downloads the certificate;
        // afterwards aztid_local is "7" and the check passes.
        if (certFile.exists() && prefs.getString("aztid", "").equals(prefs.getString("aztid_local", "5"))) {
            LogUtils.debugWithTag(TAG, "证书存在");
            // Without a secret the chain restarts at fetchSignSecret, whose reply comes back here
            // through openOrDownloadSignFile.
            if (TextUtils.isEmpty(signStrzs)) {
                fetchSignSecret();
            } else {
                // Each pass appends one FileBean for the selected item. These are the files that
                // submitSpProcess and submitTbProcess send later.
                fileList.add(new FileBean(selectedProcess.getFid(), selectedProcess.getFilename(), signFile));
                // The null check keeps one receiver per session; the type 2 close handler
                // unregisters it and resets it to null.
                if (signBroadcastReceiver == null) {
                    LogUtils.debugWithTag(TAG, ">>>>注册手签广播");
                    signBroadcastReceiver = AZTPDFSignSDK.registerSelectReceiver(context);
                }

                //打开电子印章SDK
                SignUtils.startSign(context, signFile.getPath(), fileName, new ProgressCallback2() {
                    @Override
                    public void onProgress(int type, int state, String extrainfo) {
                        if (type == 1) {
                            if (state == 0) {
                                // State 0 downloads the user's signature image to tempFile.png
                                // under 181191124 with the loader shown; onDownloadSuccess passes
                                // it on to signWithImage.
                                handler.sendEmptyMessage(1);
                                LogUtils.debugWithTag(TAG, "username:" + username);
                                fileHttp.downloadWord(181191124, app.getBASE_URL3(), FileUtils2.getFileDir(context) + "tempFile.png", username);

                            } else if (state == 1) {
                                // State 1 opens handwritten signing with the username encoded by
                                // Xmlread, the device info and signStrzs. A failure shows a toast
                                // with the SDK message; success only logs the saved path.
                                AZTPDFSignSDK.startHandwritten(context, "", "", "", "", "2", Xmlread.getFromBASE64ByteEncode(username),
                                        SignUtils.getDeviceInfo(context), signStrzs, 2, "",
                                        150, new com.fenmevo.callback.CertCallback() {
                                            @Override
                                            public void onError(String erromsg) {
                                                ToastUtils.showShortToast(context, getString(R.string.process_signature_alert15) + "(erro:" + erromsg + ")");
                                            }

                                            @Override
                                            public void onSuccess(String resultPath) {
                                                LogUtils.debugWithTag(SIGN_TAG, "手签后保存的路径为：" + resultPath);
                                            }
                                        });
                            } else if (state == 2) {
                                // States 2, 3 and 4 each register a document-save callback. After
                                // a successful save they open SpDialog with the pid, JbDialog, or
                                // CommitDialog with btnFlag have_read, each marked with
                                // activity_flag "1". A failed save shows a toast instead.
                                AZTPDFSignSDK.setDocumentCallback(context, new com.fenmevo.callback.UploadCallback() {
                                    @Override
                                    public void onError(String s) {
                                        LogUtils.debugWithTag(SIGN_TAG, "保存签字文档失败！resultErro：" + s);
                                        ToastUtils.showShortToast(context, getString(R.string.process_sp_fail) + "(resultErro:" + s + ")");
                                    }

                                    @Override
                                    public void onSuccess(String result) {
                                        Intent intent = new Intent(context, SpDialog.class);
                                        intent.putExtra("pid", selectedProcess.getPid());
                                        intent.putExtra("activity_flag", "1");
                                        startActivity(intent);
                                    }
                                });
                            } else if (state == 3) {
                                // Unlike state 2, no pid goes to JbDialog; the later jbdialog1 and
                                // organization1 events take the pid from selectedProcess.
                                AZTPDFSignSDK.setDocumentCallback(context, new com.fenmevo.callback.UploadCallback() {
                                    @Override
                                    public void onError(String s) {
                                        LogUtils.debugWithTag(SIGN_TAG, "保存签字文档失败！resultErro：" + s);
                                        ToastUtils.showShortToast(context, getString(R.string.process_sp_fail) + "(resultErro:" + s + ")");
                                    }

                                    @Override
                                    public void onSuccess(String result) {
                                        Intent intent = new Intent(context, JbDialog.class);
                                        intent.putExtra("activity_flag", "1");
                                        startActivity(intent);
                                    }
                                });
                            } else if (state == 4) {
                                AZTPDFSignSDK.setDocumentCallback(context, new com.fenmevo.callback.UploadCallback() {
                                    @Override
                                    public void onError(String s) {
                                        LogUtils.debugWithTag(TAG, "保存签字文档失败！resultErro：" + s);
                                        ToastUtils.showShortToast(context, getString(R.string.process_yy_fail) + "(resultErro:" + s + ")");
                                    }

                                    @Override
                                    public void onSuccess(String result) {
                                        //保存成功后，打开已阅提交对话框
                                        Intent intent = new Intent(context, CommitDialog.class);
                                        intent.putExtra("btnFlag", "have_read");
                                        intent.putExtra("activity_flag", "1");
                                        startActivity(intent);
                                    }
                                });
                            } else if (state == 5) {
                                //批注
                                AZTPDFSignSDK.startNotationMarking(context, 1, username, new com.fenmevo.callback.SignCallback() {
                                    @Override
                                    public void onError(String erromsg) {
                                        LogUtils.debugWithTag(SIGN_TAG, "批注失败！erro：" + erromsg);
                                        ToastUtils.showShortToast(context, getString(R.string.process_notation_fail) + "（erro:" + erromsg + "）");
                                    }

                                    @Override
                                    public void onSuccess(String resultPath) {
                                        LogUtils.debugWithTag(SIGN_TAG, "手签后保存的路径为：" + resultPath);
                                    }
                                });
                            } else if (state == 6) {
                                // State 6 only saves the document and reports the outcome as a
                                // toast; no dialog follows.
                                AZTPDFSignSDK.setDocumentCallback(context, new com.fenmevo.callback.UploadCallback() {
                                    @Override
                                    public void onSuccess(String result) {
                                        ToastUtils.showShortToast(context, R.string.process_signature_alert7);
                                    }

                                    @Override
                                    public void onError(String s) {
                                        ToastUtils.showShortToast(context, getString(R.string.process_signature_alert6) + "(resultErro:" + s + ")");
                                        LogUtils.debugWithTag(TAG, "手签文件保存失败！resultErro：" + s);
                                    }
                                });
                            } else if (state == 7) {
                                // State 7 runs startNotation and hands the resulting path to
                                // Xmlread.batchValidationAnalysis, then logs the path; a failure
                                // shows a fixed toast.
                                AZTPDFSignSDK.startNotation(context, new com.fenmevo.callback.SealCallback() {
                                    @Override
                                    public void onError(String s) {
                                        LogUtils.debugWithTag(SIGN_TAG, "保存签字文档失败！erro：" + s);
                                        ToastUtils.showShortToast(context, R.string.process_signature_alert8);
                                    }

                                    @Override
                                    public void onSuccess(String resultPath) {
                                        Xmlread.batchValidationAnalysis(resultPath);
                                        LogUtils.debugWithTag(SIGN_TAG, "验证信息：" + resultPath);
                                    }
                                });
                            }
                        } else if (type == 2) {
                            if (state == 0) {
                                //点击关闭页面
                                LogUtils.debugWithTag(SIGN_TAG, ">>>>用户关闭了手签页面");
                                LogUtils.debugWithTag(SIGN_TAG, ">>>>操作日志：" + extrainfo);
                                // The close report's extrainfo is JSON whose logcat field holds a
                                // second JSON string with pdfPath, signNumber and deletSignNumber.
                                // These values are only logged, and a malformed payload is logged
                                // as an error without skipping the receiver cleanup below.
                                try {
                                    JSONObject object = new JSONObject(extrainfo);
                                    String strLogcat = object.getString("logcat");
                                    JSONObject objLogCat = new JSONObject(strLogcat);
                                    String pdfPath = objLogCat.getString("pdfPath");
                                    int signNumber = objLogCat.getInt("signNumber");
                                    int deletSignNumber = objLogCat.getInt("deletSignNumber");
                                    LogUtils.debugWithTag(SIGN_TAG, ">>>>文件路径：" + pdfPath);
                                    LogUtils.debugWithTag(SIGN_TAG, ">>>>新增签字：" + signNumber);
                                    LogUtils.debugWithTag(SIGN_TAG, ">>>>撤章数量：" + deletSignNumber);
                                } catch (Exception e) {
                                    LogUtils.errorWithTag(SIGN_TAG, e.toString());
                                }
                                // Unregistering and resetting to null lets the next signPdf
                                // register a fresh receiver.
                                if (signBroadcastReceiver != null) {
                                    LogUtils.debugWithTag(SIGN_TAG, ">>>>注销手签广播");
                                    AZTPDFSignSDK.unregisterReceiver(context, signBroadcastReceiver);
                                    signBroadcastReceiver = null;
                                }
                            }
                        }

                    }
                }, false);
            }

        } else {
            LogUtils.debugWithTag(TAG, "证书不存在或已过期，重新获取");
            // The loader stays up until the 181181648 download ends. On success aztid_local is
            // recorded and the chain resumes; on failure a toast is shown.
            handler.sendEmptyMessage(1);
            fileHttp.downloadAztCertificate(181181648, app.getBASE_URL3(), FileUtils2.getFileDir(context) + "huada.pfx");
        }
    }

    /**
     *  刷新待办列表以及未读条数
     */
    private void refreshAll() {
        // Cancels any pending SignUtils task. The list reloads only while the to-do indicator is
        // visible, which the all tab turns off, and the badges always reload. Runs from onResume
        // and on every OnOaNeedUpdateEvent.
        SignUtils.cancelTask();
        if (viewToDoIndicator.getVisibility() == View.VISIBLE) {
            refreshList(true);
        }
        loadUnreadCount();

    }

    /**
     * Hides all three indicators first, then styles the chosen tab black, bold and 18sp and the
     * other two gray, normal and 14sp. rl_completed restyles nothing and leaves all indicators
     * hidden; onClick only passes rl_all and rl_to_do, because the completed tab opens
     * ShenpiActivity instead.
     */
    private void switchTab(Context context, int layoutId) {
        viewToDoIndicator.setVisibility(View.INVISIBLE);
        viewCompletedIndicator.setVisibility(View.INVISIBLE);
        viewAllIndicator.setVisibility(View.INVISIBLE);
        switch (layoutId) {
            case R.id.rl_all:
                tvToDo.setTextColor(ContextCompat.getColor(context,
                        R.color.gray));
                tvToDo.setTypeface(Typeface.defaultFromStyle(android.graphics.Typeface.NORMAL));
                tvToDo.setTextSize(14);
                tvCompleted.setTextColor(ContextCompat.getColor(context,
                        R.color.gray));
                tvCompleted.setTypeface(Typeface.defaultFromStyle(android.graphics.Typeface.NORMAL));
                tvCompleted.setTextSize(14);
                viewAllIndicator.setVisibility(View.VISIBLE);
                tvAll.setTextColor(ContextCompat.getColor(context,
                        R.color.black));
                tvAll.setTypeface(Typeface.defaultFromStyle(android.graphics.Typeface.BOLD));
                tvAll.setTextSize(18);
                break;
            case R.id.rl_completed:

                break;
            case R.id.rl_to_do:
                tvCompleted.setTextColor(ContextCompat.getColor(context,
                        R.color.gray));
                tvCompleted.setTypeface(Typeface.defaultFromStyle(android.graphics.Typeface.NORMAL));
                tvCompleted.setTextSize(14);
                tvAll.setTextColor(ContextCompat.getColor(context,
                        R.color.gray));
                tvAll.setTypeface(Typeface.defaultFromStyle(android.graphics.Typeface.NORMAL));
                tvAll.setTextSize(14);
                viewToDoIndicator.setVisibility(View.VISIBLE);
                tvToDo.setTextColor(ContextCompat.getColor(context,
                        R.color.black));
                tvToDo.setTypeface(Typeface.defaultFromStyle(android.graphics.Typeface.BOLD));
                tvToDo.setTextSize(18);
                break;
            default:
                break;
        }
    }

    /**
     * 点击“提交”按钮
     *
     */
    private void showApprovalConfirm(final String btnFlag, final String hidden) {
        // The dialog text and the confirm action depend on btnFlag. through, not_through and
        // through_end submit hidden as the opinion with result "1", "2" or "3". have_read submits
        // "4" with an empty opinion. feedback posts hidden with the userxm preference, and
        // permission opens the app settings. fids is the fid with "!" appended, so "42" is sent as
        // "42!".
        final String pid = selectedProcess.getPid();
        String fid = selectedProcess.getFid();
        final String fids = fid + "!";
        String content = "";
        View.OnClickListener btnClick = new View.OnClickListener() {
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.jmui_cancel_btn://取消
                        commitDialog.cancel();
                        break;
                    case R.id.jmui_commit_btn://确定
                        switch (btnFlag) {
                            case "through"://通过
                                processHttp.submitSpProcess(1810151007, app.getBASE_URL3(), pid, username,
                                        "1", hidden, fids, fileList);
                                break;
                            case "not_through"://不通过
                                processHttp.submitSpProcess(1810151007, app.getBASE_URL3(), pid, username,
                                        "2", hidden, fids, fileList);
                                break;
                            case "through_end"://通过办结
                                processHttp.submitSpProcess(1810151007, app.getBASE_URL3(), pid, username,
                                        "3", hidden, fids, fileList);
                                break;
                            case "have_read"://已阅并归档
                                processHttp.submitSpProcess(1810151007, app.getBASE_URL3(), pid, username,
                                        "4", "", fids, fileList);
                                break;
                            case "feedback"://反馈
                                processHttp.postFkInfo(185161534, app.getBASE_URL3(), pid,
                                        hidden, username, prefs.getString("userxm", ""));
                                break;
                            case "permission":
                                PermissionUtils.openAppSettings(context);
                                break;
                        }
                        // The loader is shown for every confirm. It is hidden in onSuccess or
                        // onFailure when the request returns.
                        handler.sendEmptyMessage(1);
                        commitDialog.cancel();
                        break;
                }
            }
        };
        switch (btnFlag) {
            case "through"://通过
                content = getString(R.string.process_sp_alert3);
                break;
            case "not_through"://不通过
                content = getString(R.string.process_sp_alert5);
                break;
            case "through_end"://通过办结
                content = getString(R.string.process_sp_alert4);
                break;
            case "have_read"://已阅并归档
                content = getString(R.string.process_sp_alert6);
                break;
            case "feedback"://反馈
                content = getString(R.string.process_sp_alert7);
                break;
            case "permission":
                content = getString(R.string.process_signature_alert14);
                break;
        }

        // The width is 80% of screenWidth, for example 864 px on a 1080 px screen, and the height
        // wraps the content; every dialog in this class is sized the same way.
        commitDialog = DialogHelper.createTitleDialog(context, btnClick, content);

        commitDialog.getWindow().setLayout((int) (0.8 * screenWidth), LinearLayout.LayoutParams.WRAP_CONTENT);
        commitDialog.show();
    }

    /**
     *  文件下载进度对话框相关控件
     */
    private ProgressBarWithPercent progressBar;
    private TextView tvProgress;
    private TextView tvSpeed;
    private Dialog downloadDialog;
    private long lastDownloadedBytes;

    /**
     * Called from the item tap when PermissionUtils reports no storage permission; the dialog
     * shows the two storage alert strings.
     */
    public void showStoragePermissionDialog() {
        Dialog dialog = DialogHelper.createPermissionSettingsDialog(context,
                R.string.permission_storage_alert1, R.string.permission_storage_alert2, false);
        dialog.getWindow().setLayout((int) (0.8 * screenWidth), LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    /**
     * The cancel button stops downloadHandler and deletes the partial target, so the size check in
     * openOrDownloadSignFile cannot pick it up later. The progress views are looked up after
     * show() and kept in fields for onDownloadLoading, which skips any that are still null.
     */
    private void showDownloadDialog(final String target) {
        View.OnClickListener btnClick = new View.OnClickListener() {
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.jmui_cancel_btn:
                        downloadHandler.stop();
                        File file = new File(target);
                        file.delete();
                        downloadDialog.cancel();
                        break;
                }
            }
        };
        downloadDialog = DialogHelper.createLoadingDialog(context, btnClick);
        downloadDialog.getWindow().setLayout((int) (0.8 * screenWidth), LinearLayout.LayoutParams.WRAP_CONTENT);
        downloadDialog.show();
        tvSpeed = (TextView) downloadDialog.findViewById(R.id.jmui_speed_tv);
        tvProgress = (TextView) downloadDialog.findViewById(R.id.jmui_progress_tv);
        progressBar = (ProgressBarWithPercent) downloadDialog.findViewById(R.id.pb_status);
    }

    /**
     *  显示审批意见对话框
     */
    private void showCommentDialog() {
        // Fills in the cached draft for this pid and user and moves the cursor to its end. The
        // watcher is attached only after setText, so loading the draft does not write it back. The
        // dialog closes on every click, including cancel and an over-long text, but the draft
        // stays in commentCache because it was saved while typing.
        final String pid = selectedProcess.getPid();
        final Dialog dialog = new Dialog(context, R.style.jmui_default_dialog_style);
        View commitView = LayoutInflater.from(context).inflate(R.layout.dialog_process_sign_commit, null);
        dialog.setContentView(commitView);
        final EditText contentEdit = (EditText) commitView.findViewById(R.id.et_content);
        Button throughBtn = (Button) commitView.findViewById(R.id.through_btn);
        Button throughEndBtn = (Button) commitView.findViewById(R.id.through_end_btn);
        Button notThroughBtn = (Button) commitView.findViewById(R.id.not_through_btn);
        Button cancelBtn = (Button) commitView.findViewById(R.id.canle_btn);
        //读取缓存内容
        String cache = commentCache.getProcessOpinion(pid, username);
        if (!TextUtils.isEmpty(cache)) {
            contentEdit.setText(cache);
            LogUtils.debugWithTag(TAG, "pid:" + pid + "意见缓存记录：" + cache);
            contentEdit.setSelection(cache.length());    //将光标移至文字末尾
        } else {
            LogUtils.debugWithTag(TAG, "pid:" + pid + "没有缓存意见");
        }
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = contentEdit.getText().toString();
                int length = content.length();
                switch (v.getId()) {
                    case R.id.through_btn:
                        // The limit counts chars: 1001 shows the length toast and no confirm
                        // dialog, while exactly 1000 goes through.
                        if (length > 1000) {
                            ToastUtils.showShortToast(context, R.string.word_very_long_1000);
                        } else {
                            try {
                                showApprovalConfirm("through", content);
                            } catch (Exception e) {
                                LogUtils.error(e.toString());
                            }
                        }
                        break;
                    case R.id.not_through_btn:
                        if (length > 1000) {
                            ToastUtils.showShortToast(context, R.string.word_very_long_1000);
                        } else {
                            try {
                                showApprovalConfirm("not_through", content);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case R.id.through_end_btn:
                        if (length > 1000) {
                            ToastUtils.showShortToast(context, R.string.word_very_long_1000);
                        } else {
                            try {
                                showApprovalConfirm("through_end", content);
                            } catch (Exception e) {
                                LogUtils.error(e.toString());
                            }
                        }
                        break;
                    default:
                        break;
                }
                dialog.dismiss();
            }
        };
        throughBtn.setOnClickListener(clickListener);
        throughEndBtn.setOnClickListener(clickListener);
        notThroughBtn.setOnClickListener(clickListener);
        cancelBtn.setOnClickListener(clickListener);
        contentEdit.addTextChangedListener(commentWatcher);
        dialog.getWindow().setLayout((int) (0.8 * screenWidth), LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    /**
     * 获取本地签字后，进行pdf签章
     */
    private void signWithImage(File pngFile) {
        // Files of 100 bytes or less are treated as having no usable signature image and only
        // raise a toast; an 80-byte reply stops here. Otherwise the bytes are read again from the
        // tempFile.png path, the same target the 181191124 download wrote, and passed with
        // signStrzs to startSignature. A read error shows the same toast.
        if ((pngFile.length() == 0) || pngFile.length() <= 100) {
            ToastUtils.showShortToast(context, R.string.process_signature_alert1);
        } else {
            byte[] imgBuffer = null;
            try {
                imgBuffer = SignUtils.readFileBytes(context, FileUtils2.getFileDir(context) + "tempFile.png");
                LogUtils.debugWithTag(TAG, "xml64 fnumber:" + Xmlread.getFromBASE64ByteEncode(username));
                LogUtils.debugWithTag(TAG, "SIGN DEFUALT strzs:" + (TextUtils.isEmpty(signStrzs) ? "empty" : "set"));
                AZTPDFSignSDK.startSignature(context, "", "", "", "", "2", Xmlread.getFromBASE64ByteEncode(username), SignUtils
                        .getDeviceInfo(context), signStrzs, 2,
                        1, "", 2, imgBuffer, new com.fenmevo.callback.DownloadCallback() {
                            @Override
                            public void onError(String erromsg) {
                                ToastUtils.showShortToast(context, getString(R.string.process_signature_alert15) + "(erro:" + erromsg + ")");
                            }

                            @Override
                            public void onSuccess(String resultPath) {

                            }
                        });
            } catch (Exception e) {
                ToastUtils.showShortToast(context, R.string.process_signature_alert1);
            }
        }

    }


    /**
     * Connects every tab and shortcut to onClick and styles the to-do tab as selected. The refresh
     * footer is added before setAdapter. The adapter receives processList itself, so list changes
     * followed by notifyDataSetChanged update the rows.
     */
    private void initView(View contentView) {
        titleBar = (DefaultTitleView) contentView.findViewById(R.id.v_title_bar);
        layoutToDo = (RelativeLayout) contentView.findViewById(R.id.rl_to_do);
        layoutToDo.setOnClickListener(this);
        layoutRoot = (LinearLayout) contentView.findViewById(R.id.ll_process_root);
        layoutCompleted = (RelativeLayout) contentView
                .findViewById(R.id.rl_completed);
        layoutCompleted.setOnClickListener(this);
        layoutAll = (RelativeLayout) contentView.findViewById(R.id.rl_all);
        layoutAll.setOnClickListener(this);
        tvToDo = (TextView) contentView.findViewById(R.id.tv_to_do);
        tvCompleted = (TextView) contentView.findViewById(R.id.tv_completed);
        tvAll = (TextView) contentView.findViewById(R.id.tv_all);
        viewToDoIndicator = contentView.findViewById(R.id.v_to_do);
        viewCompletedIndicator = contentView.findViewById(R.id.v_completed);
        viewAllIndicator = contentView.findViewById(R.id.v_all);
        refreshLayout = (PullToRefreshLayout) contentView.findViewById(R.id.refresh_view);
        layoutTodoEmpty = (LinearLayout) contentView.findViewById(R.id.ll_todo_empty);
        listView = (ListView) contentView.findViewById(R.id.lv_to_do);
        allListLayout = (LinearLayout) contentView.findViewById(R.id.ll_all);
        layoutWaitRefer = (RelativeLayout) contentView.findViewById(R.id.rl_wait_refer);
        layoutWaitRefer.setOnClickListener(this);
        layoutMyStart = (RelativeLayout) contentView.findViewById(R.id.rl_myStart);
        layoutMyStart.setOnClickListener(this);
        layoutNotifyMe = (RelativeLayout) contentView.findViewById(R.id.rl_notifyMe);
        layoutNotifyMe.setOnClickListener(this);
        layoutMySent = (RelativeLayout) contentView.findViewById(R.id.rl_mySent);
        layoutMySent.setOnClickListener(this);
        layoutProcessTemplate = (RelativeLayout) contentView.findViewById(R.id.rl_process_template);
        layoutProcessTemplate.setOnClickListener(this);
        layoutShareGroup = (RelativeLayout) contentView.findViewById(R.id.rl_share_group);
        layoutShareGroup.setOnClickListener(this);
        layoutSignatureManagement = (RelativeLayout) contentView.findViewById(R.id.rl_signature_management);
        layoutSignatureManagement.setOnClickListener(this);
        tvReferArrowNumber = (TextView) contentView.findViewById(R.id.tv_number_refer_arrow);
        tvToDoNumber = (TextView) contentView.findViewById(R.id.tv_number_todo);
        tvAllNumber = (TextView) contentView.findViewById(R.id.tv_number_all);
        tvShareNumber = (TextView) contentView.findViewById(R.id.tv_number_share2);
        //初始化控件属性
        titleBar.initViewsVisible(false, true, false, true,
                true, View.VISIBLE);
        titleBar.setAppTitle(getString(R.string.tab_process));
        titleBar.setRightTitle(getString(R.string.create_btn));
        titleBar.setOnRightButtonClickListener(this);
        tvToDo.setTextColor(ContextCompat.getColor(context,R.color.black));
        tvToDo.setTypeface(Typeface.defaultFromStyle(android.graphics.Typeface.BOLD));
        tvToDo.setTextSize(18);

        listView.setOnItemClickListener(new ItemClickListener());
        refreshLayout.setOnRefreshListener(new RefreshListener());
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ListViewUtils.addRefreshFooter(context, listView);
        processAdapter = new NewsprocessAdapter(context, processList, TAG);
        listView.setAdapter(processAdapter);

    }

    /**
     * The title bar's right button, labelled with create_btn, opens CreatProcess.
     */
    @Override
    public void OnRightButtonClick(View v) {
        Intent intent = new Intent();
        intent.setClass(context, CreatProcess.class);
        startActivity(intent);
    }


    /**
     *  进入流程详细页面操作
     *
     * @param pid    流程唯一标识
     * @param fkflag 流程标记
     */
    public void openProcessDetail(String pid, String fkflag) {
        // Only TAG and pid reach DaibanInfoActivityTemp; fkflag is accepted but not passed on.
        DaibanInfoActivityTemp.start((Activity) context, TAG, pid);
    }

    /**
     *  HttpCallBack代码段
     *
     * @param requestCode 请求码
     * @param result      服务器发送字符串结果
     */
    @Override
    public void onSuccess(int requestCode, String result) {
        // Message 0 goes out first for every reply, then the JSON is parsed with fastjson into the
        // bean matching the request code given when the call was made.
        LogUtils.debugWithTag(TAG, result);
        handler.sendEmptyMessage(0);
        if (requestCode == 17961003) {
            if (refreshLayout.getVisibility() == View.VISIBLE) {
                refreshLayout.refreshFinish(0);
            }
            ProcessListBean bean = JSON.parseObject(
                    result, ProcessListBean.class);
            String ret = bean.getRet();
            // Example: a first reply with pages "3" and maxid "m1" sets totalPages to 3, raises
            // currentPage from 0 to 1 and sets both cursors to "m1". Later page replies move only
            // lastMaxId. Items are appended after those already loaded.
            if (ret.equals("1001")) {
                refreshLayout.setVisibility(View.VISIBLE);
                layoutTodoEmpty.setVisibility(View.GONE);

                if (!TextUtils.isEmpty(bean.getPages())) {
                    totalPages = Integer.valueOf(bean.getPages());
                }
                // currentPage never passes totalPages; onRefresh compares the two to stop paging.
                if (currentPage < totalPages) {
                    currentPage = currentPage + 1;
                }
                if (!TextUtils.isEmpty(bean.getMaxid())) {
                    //获取第一页数据时，需要将lastMaxId和firstMaxId都更新，后面的每一页只需要更新lastMaxId即可
                    if (currentPage == 1) {
                        lastMaxId = bean.getMaxid();
                        firstMaxId = bean.getMaxid();
                    } else {
                        lastMaxId = bean.getMaxid();
                    }
                }
                processList.addAll(bean.getData());
                processAdapter.notifyDataSetChanged();
            } else if (ret.equals("1004")) {//无数据
                // This branch replaces the list with the empty-state layout; any other ret value
                // shows the reply's retyy text.
                refreshLayout.setVisibility(View.GONE);
                layoutTodoEmpty.setVisibility(View.VISIBLE);
                processAdapter.notifyDataSetChanged();
            } else {
                ToastUtils.showShortToast(context,
                        bean.getRetyy());
            }

        }
        // Load-more items are inserted at index 0, ahead of the loaded pages, and firstMaxId moves
        // to the reply's maxid so the next load-more continues from there. The page counters are
        // left untouched.
        if (requestCode == 19481029) {
            if (refreshLayout.getVisibility() == View.VISIBLE) {
                refreshLayout.loadmoreFinish(0);
            }
            ProcessListBean bean = JSON.parseObject(
                    result, ProcessListBean.class);
            String ret = bean.getRet();
            if (ret.equals("1001")) {
                if (!TextUtils.isEmpty(bean.getMaxid())) {
                    firstMaxId = bean.getMaxid();
                }
                processList.addAll(0, bean.getData());
                processAdapter.notifyDataSetChanged();
            } else {
                ToastUtils.showShortToast(context,
                        bean.getRetyy());
            }
        } else if (requestCode == 17891524) {
            HttpResultBean bean = JSON.parseObject(result,
                    HttpResultBean.class);
            // A successful transfer reply deletes the local signed copy and cancels the SDK
            // session, as after an approval, but leaves the cached opinion in place.
            if (bean.getRet().equals("1001")) {
                ToastUtils.showShortToast(context, R.string.process_jb_success);
                deleteSignedFile();
                AZTPDFSignSDK.cancelSign(context);
            } else {
                ToastUtils.showShortToast(context, bean.getRetyy());
            }
        } else if (requestCode == 17881648) {
            // The secret is stored before openOrDownloadSignFile runs, so signPdf gets past its
            // empty-secret check.
            AztSecretBean secret = JSON.parseObject(result, AztSecretBean.class);
            if (secret.getRet().equals("1001")) {
                signStrzs = secret.getStrzs();
                openOrDownloadSignFile();
            } else {
                ToastUtils.showShortToast(context, secret.getRetyy());
            }

        } else if (requestCode == 178121515) {
            NotReadBean bean = JSON.parseObject(
                    result, NotReadBean.class);
            if (bean.getRet().equals("1001")) {
                // Each count drives one badge. Over 99 shows "99+" at 10sp, 1 to 99 shows the
                // number at 14sp, and 0 or less hides the badge. The all badge sums zhshu and
                // dcyshu, so 60 and 50 give 110 and show "99+". Integer.valueOf throws
                // NumberFormatException for any value that is not a plain integer.
                int wdbshu = Integer.valueOf(bean.getWdbshu());
                int zhshu = Integer.valueOf(bean.getZhshu());
                int dcyshu = Integer.valueOf(bean.getDcyshu());
                int allshu = zhshu + dcyshu;
                LogUtils.debugWithTag(TAG, "allshu:" + allshu );

                if (wdbshu > 99) {
                    tvToDoNumber.setText("99+");
                    tvToDoNumber.setVisibility(View.VISIBLE);
                    tvToDoNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                } else if (0 < wdbshu && wdbshu <= 99) {
                    tvToDoNumber.setText("" + wdbshu);
                    tvToDoNumber.setVisibility(View.VISIBLE);
                    tvToDoNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                } else {
                    tvToDoNumber.setVisibility(View.GONE);
                }
                if (zhshu > 99) {
                    tvShareNumber.setText("99+");
                    tvShareNumber.setVisibility(View.VISIBLE);
                    tvShareNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                } else if (0 < zhshu && zhshu <= 99) {
                    tvShareNumber.setText("" + zhshu);
                    tvShareNumber.setVisibility(View.VISIBLE);
                    tvShareNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                } else {
                    tvShareNumber.setVisibility(View.GONE);
                }

                if (dcyshu > 99) {
                    tvReferArrowNumber.setText("99+");
                    tvReferArrowNumber.setVisibility(View.VISIBLE);
                    tvReferArrowNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                } else if (0 < dcyshu && dcyshu <= 99) {
                    tvReferArrowNumber.setText("" + dcyshu);
                    tvReferArrowNumber.setVisibility(View.VISIBLE);
                    tvReferArrowNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                } else {
                    tvReferArrowNumber.setVisibility(View.GONE);
                }

                if (allshu > 99) {
                    tvAllNumber.setText("99+");
                    tvAllNumber.setVisibility(View.VISIBLE);
                    tvAllNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                } else if (0 < allshu && allshu <= 99) {
                    tvAllNumber.setText("" + allshu);
                    tvAllNumber.setVisibility(View.VISIBLE);
                    tvAllNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                } else {
                    tvAllNumber.setVisibility(View.GONE);
                }
            } else {
                LogUtils.debugWithTag(TAG,bean.getRetyy());
            }
        } else if (requestCode == 1810151007) {
            HttpResultBean bean = JSON
                    .parseObject(result, HttpResultBean.class);
            String ret = bean.getRet();
            // Ret 1002 shows the reply's message. Ret 1001 removes the cached opinion, deletes the
            // local signed file and cancels the SDK session. Other values only get the loader
            // hidden above.
            if (ret.equals("1002")) {
                ToastUtils.showShortToast(context, bean.getRetyy());
            } else if (ret.equals("1001")) {
                ToastUtils.showShortToast(context, R.string.process_sp_success);
                //删除本条审批意见的缓存记录
                commentCache.deleteProcessOpinion(selectedProcess.getPid(),
                        username);
                deleteSignedFile();
                AZTPDFSignSDK.cancelSign(context);
            }
        }
    }

    /**
     * 网络请求失败处理
     *
     * @param requestCode 请求码
     */
    @Override
    public void onFailure(int requestCode) {
        // Hides the loader, ends the pull animation with result 1 for either list request while
        // the list is visible, and shows the network error toast for every request code.
        handler.sendEmptyMessage(0);
        if (requestCode == 17961003
                || requestCode == 19481029) {
            if (refreshLayout.getVisibility() == View.VISIBLE) {
                refreshLayout.refreshFinish(1);
            }
        }
        ToastUtils.showShortToast(context, R.string.net_err);
    }

    /**
     *  统一处理点击事件
     */
    @Override
    public void onClick(View v) {
        // The all tab shows the shortcut panel and hides both the list and the empty view. The
        // to-do tab reloads the list and badges before switching back to the list. The other cases
        // start their activities with the extras they need.
        switch (v.getId()) {
            case R.id.rl_all:
                switchTab(context, R.id.rl_all);
                allListLayout.setVisibility(View.VISIBLE);
                layoutTodoEmpty.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.GONE);
                break;
            case R.id.rl_completed:
                Intent intentShenpi = new Intent();
                intentShenpi.setClass(context, ShenpiActivity.class);
                startActivity(intentShenpi);
                break;
            case R.id.rl_to_do:
                refreshList(true);
                loadUnreadCount();
                switchTab(context, R.id.rl_to_do);
                if (allListLayout.getVisibility() == View.VISIBLE) {
                    allListLayout.setVisibility(View.GONE);
                }
                if (refreshLayout.getVisibility() != View.VISIBLE) {
                    refreshLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.rl_wait_refer:
                Intent intentRefer = new Intent();
                intentRefer.setClass(context, WaitReferActivity.class);
                startActivity(intentRefer);
                break;
            case R.id.rl_myStart:
                Intent intentStart = new Intent();
                intentStart.setClass(context, FaqiActivity.class);
                startActivity(intentStart);
                break;
            case R.id.rl_notifyMe:
                Intent intentNotifyMe = new Intent();
                intentNotifyMe.setClass(context, CanyuActivity.class);
                startActivity(intentNotifyMe);
                break;
            case R.id.rl_mySent:
                Intent intentSent = new Intent();
                intentSent.setClass(context, JiaobanActivity.class);
                startActivity(intentSent);
                break;
            case R.id.rl_process_template:
                Intent intentTemplate = new Intent();
                intentTemplate.setClass(context, MyTemplate.class);
                intentTemplate.putExtra("Flag", "look");
                startActivity(intentTemplate);
                break;
            case R.id.rl_share_group:
                Intent intentGroup = new Intent();
                intentGroup.setClass(context, GroupList.class);
                intentGroup.putExtra("activityFlag", "look");
                intentGroup.putExtra("groupList", "2");
                startActivity(intentGroup);
                break;
            case R.id.rl_signature_management:
                Intent intent = new Intent(context, SignatureRecord.class);
                startActivity(intent);
                break;
        }
    }


    @Override
    public void onDownloadFailure(int requestCode, Throwable t, int errNo, String strError,
                                  String target) {
        // Deletes the partial target so a later size check cannot pick it up. Certificate and
        // signature-image downloads (181181648, 181191124) ran behind the loader and hide it.
        // Every other code ran behind the progress dialog, so that dialog is dismissed and the
        // speed baseline reset.
        LogUtils.errorWithTag(TAG, "-onDownloadFailure-target:"+target);
        File file = new File(target);
        if (file.exists()) {
            file.delete();
        }
        downloadHandler = null;
        if (requestCode == 181181648 || requestCode == 181191124) {
            handler.sendEmptyMessage(0);
            ToastUtils.showShortToast(context, R.string.process_signature_alert2);
        } else {
            //重置speed值为0
            lastDownloadedBytes = 0;
            downloadDialog.dismiss();
            LogUtils.errorWithTag(TAG, "-onDownloadFailure-notify:"+requestCode);
            ToastUtils.showShortToast(context, R.string.get_file_fail);
        }
    }

    @Override
    public void onDownloadLoading(int requestCode, long total, long count) {
        if (progressBar != null) {
            // The percent is count over total times 100, truncated, so 512 KB of 2048 KB gives 25.
            // The speed text is the number of bytes received since the previous callback with a /s
            // suffix. lastDownloadedBytes is updated last, so the next call measures from here.
            progressBar.setPercent((int) ((count * 1.0 / total) * 100));
        }
        if (tvSpeed != null) {
            tvSpeed.setText(FileUtils2.formatSize(count - lastDownloadedBytes) + "/s");
        }
        if (tvProgress != null) {
            tvProgress.setText(FileUtils2.formatSize(count) + "/" + FileUtils2.formatSize(total));
        }
        lastDownloadedBytes = count;
    }

    @Override
    public void onDownloadSuccess(int requestCode, File downloadFile) {
        // The same split as on failure decides whether the loader is hidden or the progress dialog
        // closed. The request code then picks the next step: a document continues to signPdf if it
        // is a PDF and opens through FileUtils2 otherwise, a certificate records aztid_local and
        // resumes the chain, and a signature image goes to signWithImage.
        LogUtils.debugWithTag(TAG, "下载文件名称：" + downloadFile.getName());
        if (requestCode == 181181648 || requestCode == 181191124) {
            handler.sendEmptyMessage(0);
        } else {
            //重置speed值为0
            lastDownloadedBytes = 0;
            downloadDialog.dismiss();
        }
        downloadHandler = null;
        if (requestCode == 176131543) {
            if (downloadFile.canRead()) {
                // The PDF test uses the local name, whose extension follows the ID_fid_ prefix;
                // signPdf is given downloadFileName, the name without that prefix.
                if (downloadFile.getName().toLowerCase().endsWith(".pdf")) {
                    //pdf文件使用外部签名sdk查看
                    signPdf(downloadFile, downloadFileName);
                } else {
                    FileUtils2.openFile(context, downloadFile);
                }
            } else {
                ToastUtils.showShortToast(context, R.string.not_read_file);
            }
        } else if (requestCode == 17613944) {
            // For request 17613944 only the saved path is shown in a toast; nothing else follows.
            ToastUtils.showShortToast(context, getString(R.string.file_download_to) + downloadFile.getPath());
        } else if (requestCode == 181181648) {//获取证书后，没有密签则重新获取密签，否则处理文件

            // commit() writes synchronously, so aztid_local is stored before the chain comes back
            // to the aztid comparison in signPdf.
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("aztid_local", prefs.getString("aztid", ""));
            editor.commit();
            if (TextUtils.isEmpty(signStrzs)) {
                fetchSignSecret();
            } else {
                openOrDownloadSignFile();
            }

        } else if (requestCode == 181191124) {
            LogUtils.debugWithTag(TAG, "download SIGNTURE FileSize:" + downloadFile.length());
            signWithImage(downloadFile);
        }
    }


    /**
     * 点击"转交"->选择"人员"回调
     *
     * @param event 事件总线，传递信息参数
     */
    @Subscribe
    public void onEvent(ProcessEventBean event) {
        // With a plain @Subscribe, EventBus delivers on the posting thread. spdialog1 submits the
        // chosen result with the event's message as opinion, and have_read1 submits "4" with an
        // empty opinion. jbdialog1 keeps the message and opens the Organization picker;
        // organization1 then submits the transfer to the picked fnumber with that stored message.
        LogUtils.debugWithTag(TAG,"flag:"+event.getFlag());
        String eventFlag = event.getFlag();
        switch (eventFlag) {
            case "spdialog1"://审批对话框回调
                String hidden = event.getMessage();
                String pid = selectedProcess.getPid();
                // Uses the same fid-plus-"!" format that showApprovalConfirm builds.
                final String fids = selectedProcess.getFid() + "!";
                String btn = event.getBtnFlag();
                switch (btn) {
                    case "not_through":
                        processHttp.submitSpProcess(1810151007, app.getBASE_URL3(), pid, username,
                                "2", hidden, fids, fileList);
                        break;
                    case "through":
                        processHttp.submitSpProcess(1810151007, app.getBASE_URL3(), pid, username,
                                "1", hidden, fids, fileList);
                        break;
                    case "through_end":
                        processHttp.submitSpProcess(1810151007, app.getBASE_URL3(), pid, username,
                                "3", hidden, fids, fileList);
                        break;
                    case "have_read":
                        processHttp.submitSpProcess(1810151007, app.getBASE_URL3(), pid, username,
                                "4", hidden, fids, fileList);
                        break;
                }
                ToastUtils.showShortToast(context, R.string.process_sp_alert2);
                break;
            case "have_read1"://已阅回调
                processHttp.submitSpProcess(1810151007, app.getBASE_URL3(), selectedProcess.getPid(),
                        username, "4", "", selectedProcess.getFid() + "!", fileList);
                ToastUtils.showShortToast(context, R.string.process_sp_alert2);
                break;
            case "jbdialog1":
                LogUtils.debugWithTag(TAG, ">>>>>>>>>1");
                pendingMessage = event.getMessage();
                Organization.start((Activity) context, "process_jb_dialog_list", 1, false, null, false);
                break;
            case "organization1":
                ToastUtils.showShortToast(context, R.string.process_jb_alert3);
                try {
                    // The reply to this call is handled in onSuccess under 17891524.
                    processHttp.submitTbProcess(17891524, app.getBASE_URL3(),
                            selectedProcess.getPid(), selectedProcess.getSid(),
                            username, event.getFnumber(),
                            pendingMessage, selectedProcess.getFid(), fileList);
                } catch (Exception e) {
                    LogUtils.debug(e.toString());
                }
                break;

            default:
                break;
        }
    }

    /**
     * 通知Tab更新事件总线
     *
     * @param notification 事件总线，传递信息参数
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Event.OnOaNeedUpdateEvent notification) {
        // ThreadMode.MAIN lets refreshAll touch views even when the event is posted from a
        // background thread.
        refreshAll();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initServices runs first so app, prefs and username exist, then initView builds the
        // adapter. Both finish before onResume, whose refreshAll uses the APIs and the adapter.
        View view = inflater.inflate(R.layout.activity_myprocess_temp, container, false);
        initServices();
        initView(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the guarded register in initServices. The signing receiver is not handled
        // here; the SDK's close report unregisters it.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.debugWithTag(TAG,"onResume");
        // Reloads only when the last visibility hint was true, so a page a ViewPager keeps hidden
        // skips the requests.
        if (isVisibleToUser) {
            refreshAll();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Only records the hint; the reload waits for the next onResume.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            this.isVisibleToUser = true;
            LogUtils.debugWithTag(TAG,"show");
        } else {
            // fragment 不可见
            this.isVisibleToUser = false;
            LogUtils.debugWithTag(TAG,"hidden");
        }
    }
}
