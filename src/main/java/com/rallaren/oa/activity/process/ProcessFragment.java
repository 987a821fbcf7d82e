package com.rallaren.oa.activity.process;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.rongcloud.rce.lib.model.Event;

import com.alibaba.fastjson.JSON;
import com.fenmevo.AZTPDFSignSDK;
import com.fenmevo.callback.ProgressCallback2;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.activity.basis.organization.Organization;
import com.rallaren.oa.adapter.ProcessTodoAdapter;
import com.rallaren.oa.application.OaApplication;
import com.rallaren.oa.bean.FileBean;
import com.rallaren.oa.bean.HttpResultBean;
import com.rallaren.oa.bean.event.ProcessEventBean;
import com.rallaren.oa.bean.process.AztSecretBean;
import com.rallaren.oa.bean.process.NotReadBean;
import com.rallaren.oa.bean.process.ProcessBean;
import com.rallaren.oa.bean.process.ProcessListBean;
import com.rallaren.oa.base.BaseFragment;
import com.rallaren.oa.utils.DialogHelper;
import com.rallaren.oa.utils.DownloadCallback;
import com.rallaren.oa.utils.FileUtils2;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.OaDatabaseHelper;
import com.rallaren.oa.utils.PermissionUtils;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.utils.SignUtils;
import com.rallaren.oa.utils.ToastUtils;
import com.rallaren.oa.view.ProgressBarWithPercent;
import com.rallaren.oa.view.PullToRefreshLayout;

import app.approval.ApprovalApi;
import app.config.CodeTable;
import app.download.DownloadApi;
import app.process.ProcessApi;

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
 * 流程管理页面(流程管理待班、知会、待阅、发起流程)
 */
public class ProcessFragment extends BaseFragment implements View.OnClickListener, CodeTable, ResultCallback, DownloadCallback {
    public static final String MODULE_TAG = "Process";
    /**
     * Request code for opening the detail screen from the wait_refer tab; onActivityResult reacts
     * only to this code combined with RESULT_OK.
     */
    private static final int REQUEST_DETAIL = 1;
    private String currentTab = "todo";         //显示待班Tag

    /**
     * Set only by setUserVisibleHint; onResume reloads data only while this is true, so a page
     * that is not shown does not refetch.
     */
    private boolean tabVisible = false;
    /**
     * True only while the wait_refer list shows selection boxes. Pull-to-refresh and load-more
     * refuse to run while it is set on that tab.
     */
    private boolean editMode = false;

    LinearLayout menuLayout;
    LinearLayout tagYesLayout;
    LinearLayout menuCancelLayout;
    private LinearLayout searchBtn, newBtn, yibanBtn, faqiBtn, zhihuiBtn, tuobanBtn, todoBtn;
    private ApprovalApi listRequest;
    private TextView todoShow;
    private TextView waitReferShow;
    private LinearLayout waitReferBtn;
    private LinearLayout selectAllLayout;
    TextView selectAllText;
    private View todoLine;
    private ImageView waitReferLine;
    private PullToRefreshLayout refreshLayout;
    private LinearLayout emptyLayout;
    private TextView emptyHintView;
    private ListView listView;
    private ProcessTodoAdapter adapter;
    /**
     * List of selected pids. A non-empty list enables the batch confirm dialog; joinCheckedPids
     * joins it, and the success branch of the batch request uses it to remove rows.
     */
    public List<String> checkedPids = new ArrayList<>();              //选中的流程ID
    private Dialog progressDialog;
    private Dialog commitDialog;
    private TextView speedView;
    private TextView progressView;
    private ProgressBarWithPercent progressBar;
    private SharedPreferences preferences;
    private ProcessApi processRequest;
    private DownloadApi fileRequest;
    private OaApplication oaApplication;
    /**
     * Registered lazily the first time signPdf reaches the signing step. It is unregistered and
     * nulled when the SDK reports that the signing page was closed, so the next signing session
     * registers a new one.
     */
    private AZTPDFSignSDK.AztAnySignBroadcastReceiver signBroadcastReceiver;
    /**
     * Handle of the running attachment download; the cancel button in the progress dialog stops
     * it, and both download callbacks set it back to null.
     */
    private HttpHandler downloadHandler;
    /**
     * Filled by the response to requestSignSecret and kept for the life of the fragment. While it
     * is empty, signPdf fetches it before opening the signing page.
     */
    private String signSecret;
    /**
     * Name of the attachment being downloaded. The download callback only hands back a File, so
     * this restores the name for signPdf.
     */
    private String pendingFileName;
    /**
     * Message taken from a "jbdialog1" event and held until an "organization1" event submits it
     * together with the chosen next person.
     */
    private String pendingMessage;
    private TextView todoNumberView, waitReferNumberView, zhihuiNumberView;

    /**
     * Process last tapped in the list. The signing, delete-file and submit steps all read its pid,
     * fid and filename, so it must be set before any of them run.
     */
    private ProcessBean currentProcess;
    private OaDatabaseHelper signHelper = null;
    private String username = "";
    /**
     * Downloaded byte count from the previous progress callback. The speed text is the difference
     * from it, and it is reset to 0 when a progress-dialog download ends.
     */
    private long lastDownloadedBytes;

    private List<ProcessBean> processList = new ArrayList<>();
    /**
     * Holds the file prepared for signing; openSignFile clears it so each session carries only the
     * current process's file, and the submit requests in onEvent attach it.
     */
    private List<FileBean> fileList = new ArrayList<>();
    /**
     * pageIndex counts the pages loaded so far and totalPages is the page count the server last
     * reported; load-more stops when the two are equal.
     */
    private int pageIndex = 0, totalPages = 0;
    /**
     * maxid of the most recently loaded page, sent as the cursor for the next page; null or empty
     * means nothing has been loaded since the last reload.
     */
    private String pagingCursor = null;
    /**
     * maxid of the first page, later replaced by the newest one from each pull-down response, and
     * sent as the cursor when pulling down for newer items.
     */
    private String latestMaxId = null;
    /**
     * Adapter position of the wait_refer row whose detail screen was opened; onActivityResult
     * removes the row at this index when the detail returns RESULT_OK.
     */
    private int clickedPosition;

    /**
     * initServices runs before initView so that preferences, username and the request objects
     * exist before any listener that initView attaches can fire.
     */
    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_process_temp, container, false);
        initServices();
        initView(view);
        return view;
    }

    /**
     * Reloads the list and the badge counts on every resume, but only if this page is the one
     * currently shown to the user.
     */
    @Override
    public void onResume() {
        super.onResume();
        LogUtils.debugWithTag(MODULE_TAG, "onResume");
        if (tabVisible) {
            refreshData();
        }
    }

    /**
     * Pairs with the register call in initServices, which runs on every onCreateView; EventBus
     * rejects registering the same subscriber twice, so this unregister must not be removed.
     */
    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Records visibility only; the actual reload happens in onResume, or in onEventMainThread when
     * an update event arrives.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser == true) {
            tabVisible = true;
            LogUtils.debugWithTag(MODULE_TAG, "show");
        } else {
            tabVisible = false;
            LogUtils.debugWithTag(MODULE_TAG, "hidden");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_btn:
                SearchActivity.start(this);
                break;
            case R.id.new_btn:
                CreatProcess.start(getActivity());
                break;
            case R.id.yiban_btn:
                ProcessListActivity.start(this, ProcessListActivity.ProcessFlag.YIBAN);
                break;
            case R.id.faqi_btn:
                ProcessListActivity.start(this, ProcessListActivity.ProcessFlag.YFQ);
                break;
            case R.id.zhihui_btn:
                ProcessListActivity.start(this, ProcessListActivity.ProcessFlag.ZHIHUI);
                break;
            case R.id.tuoban_btn:
                ProcessListActivity.start(this, ProcessListActivity.ProcessFlag.TUOBAN);
                break;
            case R.id.todo_btn:
            case R.id.wait_refer_btn:
                if ((view.getId() == R.id.todo_btn) != currentTab.equals("todo")) {
                    switchTab();
                }
                reloadList();
                loadUnreadCount();
                break;
            case R.id.ll_select_all:
                // Selection state is read from the label text: if it still says "select all",
                // everything gets selected and the label flips to "cancel all"; otherwise the
                // selection is cleared.
                if (selectAllText.getText().toString().equals(getString(R.string.select_all_btn))) {
                    adapter.selectAll();
                    adapter.notifyDataSetChanged();
                    setSelectAllText(true);
                } else {
                    adapter.resetSelection();
                    adapter.notifyDataSetChanged();
                    setSelectAllText(false);
                }
                break;
            case R.id.ll_tag_yes:
                // The batch confirm dialog opens only when at least one pid is checked; otherwise
                // a toast asks for a selection.
                if (checkedPids.size() == 0) {
                    ToastUtils.showShortToast(context, R.string.least_check_one);
                } else {
                    showBatchCommitDialog();
                }
                break;
            case R.id.ll_menu_cancel:
                resetSelection();
                break;
            default:
                break;
        }
    }

    /**
     * Leaves multi-select mode: hides the boxes, clears the adapter's selection, hides the batch
     * menu and resets the select-all label.
     */
    private void resetSelection() {
        editMode = false;
        adapter.setSelectable(false);
        adapter.resetSelection();
        adapter.notifyDataSetChanged();
        menuLayout.setVisibility(View.GONE);
        setSelectAllText(false);
    }

    public void setSelectAllText(boolean selectAll) {
        if (selectAll) {
            selectAllText.setText(getString(R.string.cancel_all_btn));
        } else {
            selectAllText.setText(getString(R.string.select_all_btn));
        }
    }

    /**
     * Rebuilds the same "ID_<fid>_<filename>" path in the app file directory that openSignFile
     * downloads to, so the two formats must stay identical. A missing file is skipped, and a
     * failed delete is only logged.
     */
    private void deleteLocalFile() {                //删除本地文件
        LogUtils.debugWithTag(MODULE_TAG, "提交审批，删除本流程审批文件！");
        String fid = currentProcess.getFid();
        String filename = currentProcess.getFilename();
        File file = new File(FileUtils2.getFileDir(context) + String
                .format("ID_%s_%s", fid, filename));
        if (file.exists()) {
            if (file.delete()) {
                LogUtils.debugWithTag(MODULE_TAG, file.getName() + "已删除！");
            } else {
                LogUtils.debugWithTag(MODULE_TAG, file.getName() + "删除失败！");
            }
        }
    }

    /**
     * Handler message 1 is sent before network calls and 0 when they answer; its effect is defined
     * by the base fragment. The answer arrives in onSuccess, which stores the secret and calls
     * openSignFile.
     */
    private void requestSignSecret() {
        handler.sendEmptyMessage(1);
        processRequest.getAztMy(
                17881648,
                oaApplication.getBASE_URL3());
    }

    /**
     * Reuses a local copy of the attachment if one exists; otherwise it downloads the file to the
     * same path under its own request code, and onDownloadSuccess later calls signPdf.
     */
    private void openSignFile() {
        fileList.clear();
        String filename = currentProcess.getFilename();
        String fid = currentProcess.getFid();

        File file = new File(FileUtils2.getFileDir(context) + String.format("ID_%s_%s", fid, filename));
        LogUtils.debugWithTag(MODULE_TAG, "<<<<<<<<<<<<" + fileList);
        // A local file of 1024 bytes or less counts as not downloaded. A 500-byte partial file,
        // for example, is fetched again.
        if (file.exists() && file.length() > 1024) {
            LogUtils.debugWithTag(MODULE_TAG, "文件存在直接打开");
            signPdf(file, filename);
        } else {
            pendingFileName = filename;
            String path = FileUtils2.getFileDir(context) + String.format("ID_%s_%s", fid, filename);
            showDownloadDialog(path);
            downloadHandler = fileRequest.downloadFiles(
                    176131543,
                    oaApplication.getBASE_URL3(),
                    path,
                    true,
                    fid);
        }
    }

    /**
     * Joins the checked pids with "!" between them: ["a", "b", "c"] becomes "a!b!c", and an empty
     * list gives "".
     */
    private String joinCheckedPids() {
        String s = "";
        for (int i = 0; i < checkedPids.size(); i++) {
            if (i == 0) {
                s = checkedPids.get(i);
            } else {
                s += "!" + checkedPids.get(i);
            }
        }
        return s;
    }

    /**
     * Clears all paging state and the rows, then asks for page "1" with an empty cursor and
     * direction "up". That response uses the same code as load-more, so the shared branch raises
     * pageIndex to 1 and sets both cursors.
     */
    private void reloadList() {
        pageIndex = 0;
        pagingCursor = null;
        latestMaxId = null;
        totalPages = 0;
        processList.clear();
        adapter.notifyDataSetChanged();
        handler.sendEmptyMessage(1);
        listRequest.processNews(
                17961003,
                oaApplication.getBASE_URL3(),
                preferences.getString("username", ""),
                "1",
                "",
                "up",
                currentTab.equals("todo") ? "1" : "0");
    }

    /**
     * The result arrives in onSuccess as code 178121515, which updates the three badges.
     */
    private void loadUnreadCount() {
        processRequest.getZhShu(178121515, oaApplication.getBASE_URL3(), username);
    }

    /**
     * The fragment's context is cast to Activity to reach the application object, so the fragment
     * has to be hosted by an Activity. The username is read from preferences once here and reused
     * by later requests.
     */
    private void initServices() {
        fileRequest = new DownloadApi(this);
        processRequest = new ProcessApi(this);
        listRequest = new ApprovalApi(this);
        EventBus.getDefault().register(this);
        signHelper = new OaDatabaseHelper(context);
        oaApplication = (OaApplication) ((Activity) context).getApplication();
        preferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        username = preferences.getString("username", "");
    }

    private void signPdf(File file, final String fileName) {
        // Three gates run in order: certificate, secret, signing. The certificate is fetched again
        // when the file is missing or when the "aztid" version differs from "aztid_local". On a
        // first run both are unset, so "" is compared with the default "5" and a download starts.
        // After that download "aztid_local" holds "", and the next check passes.
        File pfxFile = new File(FileUtils2.getFileDir(context) + "huada.pfx");
        //判断版本是否过期
        if (!pfxFile.exists() || !preferences.getString("aztid", "")
                .equals(preferences.getString("aztid_local", "5"))) {
            LogUtils.debugWithTag(MODULE_TAG, "证书不存在或已过期，重新获取");
            handler.sendEmptyMessage(1);
            fileRequest.downloadAztCertificate(
                    181181648,
                    oaApplication.getBASE_URL3(),
                    FileUtils2.getFileDir(context) + "huada.pfx");
        } else {
            LogUtils.debugWithTag(MODULE_TAG, "证书存在");
            // With no secret yet, requestSignSecret runs, and its response calls openSignFile. The
            // local file exists by then, so control comes back here with the secret filled in.
            if (TextUtils.isEmpty(signSecret)) {
                requestSignSecret();            //如果没有获取到数组就重新获取数组
            } else {
                // Stores the file to be signed with its fid and name; the submit requests in
                // onEvent send fileList after signing.
                fileList.add(new FileBean(
                        currentProcess.getFid(),
                        currentProcess.getFilename(),
                        file));         //保存即将签名的文件
                if (signBroadcastReceiver == null) {            //注册手签广播
                    LogUtils.debugWithTag(MODULE_TAG, ">>>>注册手签广播");
                    signBroadcastReceiver = AZTPDFSignSDK.registerSelectReceiver(context);
                }

                // Opens the file in the signing SDK. The callback reports flag 1 with a button
                // code for actions taken inside the signing page, and flag 2 with code 0 when that
                // page closes.
                SignUtils.startSign(context, file.getPath(), fileName, new ProgressCallback2() {

                    @Override
                    public void onProgress(int flag, int btCode, String content) {
                        if (flag == 1) {
                            // Downloads the signature image for this username to tempFile.png;
                            // onDownloadSuccess then passes it to signWithSignature.
                            if (btCode == 0) {
                                handler.sendEmptyMessage(1);
                                LogUtils.debugWithTag(MODULE_TAG, "username:" + username);
                                fileRequest.downloadWord (
                                        181191124,
                                        oaApplication.getBASE_URL3(),
                                        FileUtils2.getFileDir(context) + "tempFile.png",
                                        username);
                            } else if (btCode == 1) {
                                // Starts handwritten signing, passing the Base64 of the username,
                                // the certificate as Base64 and the secret. Success is only
                                // logged; an error shows a toast.
                                AZTPDFSignSDK.startHandwritten(context,
                                        "",
                                        "",
                                        "",
                                        "",
                                        "2",
                                        Xmlread.getFromBASE64ByteEncode(username),
                                        SignUtils.readPfxBase64(context),
                                        signSecret,
                                        2,
                                        "",
                                        150,
                                        new com.fenmevo.callback.CertCallback() {

                                            @Override
                                            public void onSuccess(String pathname) {
                                                LogUtils.debugWithTag(MODULE_TAG, "手签后保存的路径为：" + pathname);
                                            }

                                            @Override
                                            public void onError(String erro) {
                                                ToastUtils.showShortToast(context, getString(R.string.process_signature_alert15) + "(erro:" + erro + ")");
                                            }
                                        });
                            } else if (btCode == 2) {
                                // Registers a save callback. Once the SDK saves the document, the
                                // SpDialog screen opens with the process pid and activity_flag
                                // "1".
                                AZTPDFSignSDK.setDocumentCallback(context, new com.fenmevo.callback.UploadCallback() {

                                    @Override
                                    public void onSuccess(String pathname) {
                                        Intent intent = new Intent(context, SpDialog.class);
                                        intent.putExtra("pid", currentProcess.getPid());
                                        intent.putExtra("activity_flag", "1");
                                        startActivity(intent);
                                    }

                                    @Override
                                    public void onError(String erro) {
                                        LogUtils.debugWithTag(MODULE_TAG, "保存签字文档失败！resultErro：" + erro);
                                        ToastUtils.showShortToast(context, getString(R.string.process_sp_fail) +
                                                "(resultErro:" + erro + ")");
                                    }
                                });
                            } else if (btCode == 3) {
                                // Same save-then-open pattern as button code 2, but it opens
                                // JbDialog without a pid.
                                AZTPDFSignSDK.setDocumentCallback(context, new com.fenmevo.callback.UploadCallback() {

                                    @Override
                                    public void onSuccess(String pathname) {
                                        Intent intent = new Intent(context, JbDialog.class);
                                        intent.putExtra("activity_flag", "1");
                                        startActivity(intent);
                                    }

                                    @Override
                                    public void onError(String erro) {
                                        LogUtils.debugWithTag(MODULE_TAG, "保存签字文档失败！resultErro：" + erro);
                                        ToastUtils.showShortToast(context, getString(R.string.process_sp_fail) +
                                                "(resultErro:" + erro + ")");
                                    }
                                });
                            } else if (btCode == 4) {

                                // After a successful save, opens CommitDialog with btnFlag
                                // "have_read".
                                AZTPDFSignSDK.setDocumentCallback(context, new com.fenmevo.callback.UploadCallback() {

                                    @Override
                                    public void onSuccess(String pathname) {
                                        Intent intent = new Intent(context, CommitDialog.class);
                                        intent.putExtra("btnFlag", "have_read");
                                        intent.putExtra("activity_flag", "1");
                                        startActivity(intent);
                                    }

                                    @Override
                                    public void onError(String erro) {
                                        LogUtils.debugWithTag(MODULE_TAG, "保存签字文档失败！resultErro：" + erro);
                                        ToastUtils.showShortToast(context, getString(R.string.process_yy_fail) +
                                                "(resultErro:" + erro + ")");
                                    }

                                });

                            } else if (btCode == 5) {
                                // Starts annotation marking under the current username; a failure
                                // shows a toast with the SDK's error text.
                                AZTPDFSignSDK.startNotationMarking(context, 1, username, new com.fenmevo.callback.SignCallback() {

                                    @Override
                                    public void onSuccess(String pathname) {
                                        LogUtils.debugWithTag(MODULE_TAG, "手签后保存的路径为：" + pathname);
                                    }

                                    @Override
                                    public void onError(String erro) {
                                        LogUtils.debugWithTag(MODULE_TAG, "批注失败！erro：" + erro);
                                        ToastUtils.showShortToast(context, getString(R.string.process_notation_fail) +
                                                "（erro:" + erro + "）");
                                    }

                                });
                            } else if (btCode == 6) {
                                // Only reports whether the SDK managed to save the signed
                                // document.
                                AZTPDFSignSDK.setDocumentCallback(context, new com.fenmevo.callback.UploadCallback() {

                                    @Override
                                    public void onSuccess(String pathname) {
                                        ToastUtils.showShortToast(context, R.string.process_signature_alert7);
                                    }

                                    @Override
                                    public void onError(String erro) {
                                        ToastUtils.showShortToast(context, getString(R.string.process_signature_alert6) + "(resultErro:" + erro + ")");
                                        LogUtils.debugWithTag(MODULE_TAG, "手签文件保存失败！resultErro：" + erro);
                                    }
                                });
                            } else if (btCode == 7) {
                                // The path returned on success is handed to
                                // Xmlread.batchValidationAnalysis and logged.
                                AZTPDFSignSDK.startNotation(context, new com.fenmevo.callback.SealCallback() {

                                    @Override
                                    public void onSuccess(String pathname) {
                                        Xmlread.batchValidationAnalysis(pathname);
                                        LogUtils.debugWithTag(MODULE_TAG, "验证信息：" + pathname);
                                    }

                                    @Override
                                    public void onError(String erro) {
                                        LogUtils.debugWithTag(MODULE_TAG, "保存签字文档失败！erro：" + erro);
                                        ToastUtils.showShortToast(context, R.string.process_signature_alert8);
                                    }
                                });
                            }

                        } else if (flag == 2) {
                            // The SDK sends a JSON log when the signing page closes. Its "logcat"
                            // field is itself a JSON string, so it is parsed twice. A parse
                            // failure is only logged, so the receiver below is still unregistered.
                            if (btCode == 0) {          //关闭签字页面
                                LogUtils.debugWithTag(MODULE_TAG, ">>>>用户关闭了手签页面");
                                LogUtils.debugWithTag(MODULE_TAG, ">>>>操作日志：" + content);
                                try {           //解析日志
                                    JSONObject jsonObject = new JSONObject(content);
                                    String s = jsonObject.getString("logcat");
                                    JSONObject jsonObject1 = new JSONObject(s);
                                    String pdfPath = jsonObject1.getString("pdfPath");
                                    int signNumber = jsonObject1.getInt("signNumber");
                                    int deletSignNumber = jsonObject1.getInt("deletSignNumber");
                                    LogUtils.debugWithTag(MODULE_TAG, ">>>>文件路径：" + pdfPath);
                                    LogUtils.debugWithTag(MODULE_TAG, ">>>>新增签字：" + signNumber);
                                    LogUtils.debugWithTag(MODULE_TAG, ">>>>撤章数量：" + deletSignNumber);
                                } catch (Exception e) {
                                    LogUtils.errorWithTag(MODULE_TAG, e.toString());
                                }
                                // Unregisters and nulls the receiver so that the next signPdf call
                                // registers a new one.
                                if (signBroadcastReceiver != null) {
                                    LogUtils.debugWithTag(MODULE_TAG, ">>>>注销手签广播");
                                    AZTPDFSignSDK.unregisterReceiver(context, signBroadcastReceiver);
                                    signBroadcastReceiver = null;
                                }
                            }

                        }
                    }

                }, false);
            }
        }
    }

    //设置待班标签及其相关控件的状态
    private void switchTab() {
        // Both tabs are greyed and their underlines hidden first; then only the new tab is
        // highlighted. Moving to wait_refer also calls resetSelection so no stale selection
        // carries over. A value other than the two known tabs changes nothing except the adapter
        // mode.
        todoShow.setTextColor(Color.parseColor("#727171"));
        waitReferShow.setTextColor(Color.parseColor("#727171"));
        todoLine.setVisibility(View.INVISIBLE);
        waitReferLine.setVisibility(View.INVISIBLE);
        if (currentTab.equals("wait_refer")) {
            currentTab = "todo";
            todoShow.setTextColor(Color.parseColor("#171D35"));
            todoLine.setVisibility(View.VISIBLE);
        } else if (currentTab.equals("todo")) {
            currentTab = "wait_refer";
            waitReferShow.setTextColor(Color.parseColor("#171D35"));
            waitReferLine.setVisibility(View.VISIBLE);
            resetSelection();
        }
        adapter.setMode(currentTab);
    }

    /**
     * Enters multi-select mode, which only the wait_refer long-press path calls: the adapter shows
     * selection boxes and the batch menu appears.
     */
    private void enterEditMode() {
        editMode = true;
        adapter.setSelectable(true);
        adapter.notifyDataSetChanged();
        menuLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Handles pull-down and pull-up for the list. Both are blocked during multi-select on
     * wait_refer, because reloading would shift the rows that are selected.
     */
    private class PullRefreshListener implements PullToRefreshLayout.OnRefreshListener {

        /**
         * With no cursor yet it requests the first page. With a cursor it asks for page pageIndex
         * + 1 unless the last page has been reached. For example, with pages "3" and three loads
         * done, pageIndex is 3, so it shows the end toast and stops.
         */
        @Override
        public void onLoadMore(PullToRefreshLayout view) {
            if (currentTab.equals("wait_refer") && editMode) {
                //阅中阅类型的批量操作中不能刷新列表
                ToastUtils.showShortToast(context, R.string.not_refresh);
                view.loadmoreFinish(5);
                return;
            } else {
                if (TextUtils.isEmpty(pagingCursor)) {
                    listRequest.processNews(
                            17961003,
                            oaApplication.getBASE_URL3(),
                            username,
                            "1",
                            "",
                            "up",
                            currentTab.equals("todo") ? "1" : "0");
                } else {
                    if (pageIndex == totalPages) {
                        ToastUtils.showShortToast(context, R.string.load_more_alert);
                        view.loadmoreFinish(0);
                    } else {
                        listRequest.processNews(
                                17961003,
                                oaApplication.getBASE_URL3(),
                                username,
                                String.valueOf(pageIndex + 1),
                                pagingCursor,
                                "up",
                                currentTab.equals("todo") ? "1" : "0");
                    }
                }
            }


        }

        /**
         * Asks for items newer than latestMaxId with direction "down" under code 19481029; that
         * branch of onSuccess puts the results at the top of the list. A null cursor is sent as
         * "".
         */
        @Override
        public void onRefresh(PullToRefreshLayout view) {
            if (currentTab.equals("wait_refer") && editMode) {
                //阅中阅类型的批量操作中不能刷新列表
                ToastUtils.showShortToast(context, R.string.not_refresh);
                view.loadmoreFinish(5);
                return;
            } else {
                if (TextUtils.isEmpty(latestMaxId)) {
                    latestMaxId = "";
                }
                listRequest.processNews(
                        19481029,
                        oaApplication.getBASE_URL3(),
                        username,
                        String.valueOf(pageIndex),
                        latestMaxId,
                        "down",
                        currentTab.equals("todo") ? "1" : "0");
            }

        }

    }

    private class ItemClickListener implements AdapterView.OnItemClickListener {

        /**
         * The list position includes header views, so the header count is subtracted before
         * indexing processList.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            currentProcess = processList.get(position - listView.getHeaderViewsCount());

            String filename = currentProcess.getFilename();
            String fid = currentProcess.getFid();
            // On wait_refer a tap either toggles the row's selection or, outside multi-select,
            // opens the detail screen and remembers the position for onActivityResult.
            if (currentTab.equals("wait_refer")) {
                if (editMode) {
                    adapter.toggleItem(position);
                    adapter.notifyDataSetChanged();
                } else {
                    clickedPosition = position;
                    openProcessDetail(currentProcess.getPid(), currentProcess.getFkflag());
                }
            } else {
                if (TextUtils.isEmpty(fid)) {       //如果没有附件直接打开
                    openProcessDetail(currentProcess.getPid(), currentProcess.getFkflag());
                } else {      //如果有附件
                    if (filename.toLowerCase().endsWith(".pdf")
                            && !currentProcess.getFkflag().equals("0")) { //如果是pdf就调用签名
                        if (PermissionUtils.hasStoragePermission((Activity) context)) {
                            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                                requestSignSecret();
                            } else {
                                ToastUtils.showShortToast(context, R.string.jmui_sdcard_not_exist_toast);
                            }
                        } else {
                            showStoragePermissionDialog();
                        }
                    } else {                        //其他情况直接打开详情
                        openProcessDetail(currentProcess.getPid(), currentProcess.getFkflag());
                    }

                }
            }
        }

    }

    private class ItemLongClickListener implements AdapterView.OnItemLongClickListener {

        /**
         * Long-press only has an effect on wait_refer, where it switches multi-select on or off.
         * Returning true consumes the event so the normal click does not also run.
         */
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            if (currentTab.equals("wait_refer")) {
                if (editMode) {
                    resetSelection();
                } else {
                    enterEditMode();
                }
            }
            return true;
        }

    }

    /*************************************************************************************************
     *  请求返回调用：
     *************************************************************************************************/
    @Override
    public void onSuccess(int requestCode, String s) {
        // Every response first sends handler message 0, then the request code picks the branch;
        // list pages and pull-down results use separate codes.
        LogUtils.debugWithTag(MODULE_TAG, s);
        handler.sendEmptyMessage(0);

        if (requestCode == 17961003) {
            refreshLayout.refreshFinish(0);
            // A ret of "1001" means data came back. "1004" means an empty result, shown as the
            // empty view with the server's text. Any other value only shows that text as a toast.
            ProcessListBean bean = JSON.parseObject(s, ProcessListBean.class);
            String ret = bean.getRet();

            if (ret.equals("1001")) {
                refreshLayout.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);

                if (!TextUtils.isEmpty(bean.getPages())) {
                    totalPages = Integer.valueOf(bean.getPages());
                }

                //设置当前页数，每次通过加载更多进来的后增加一页
                if (pageIndex < totalPages) {
                    pageIndex++;
                }

                //设置分页的时间戳
                if (!TextUtils.isEmpty(bean.getMaxid())) {
                    if (pageIndex == 1) {
                        pagingCursor = bean.getMaxid();
                        latestMaxId = bean.getMaxid();
                    } else {
                        pagingCursor = bean.getMaxid();
                    }
                }

                // New rows are appended, and every index from 0 to size - 1 is then set unchecked
                // in the adapter, so appending clears any earlier checks.
                processList.addAll(bean.getData());
                for (int i = 0; i < processList.size(); i++) {
                    adapter.getCheckedStates().put(i, false);
                }
                adapter.notifyDataSetChanged();
            } else if (ret.equals("1004")) {
                refreshLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                emptyHintView.setText(bean.getRetyy());
                adapter.notifyDataSetChanged();
            } else {
                ToastUtils.showShortToast(context, bean.getRetyy());
            }
        }

        // Pull-down results go to index 0, which shifts every existing row; the checked states are
        // therefore all reset to false.
        if (requestCode == 19481029) {
            if (refreshLayout.getVisibility() == View.VISIBLE) {
                refreshLayout.refreshFinish(0);
            }
            ProcessListBean bean = JSON.parseObject(s, ProcessListBean.class);
            if (bean.getRet().equals("1001")) {

                if (!TextUtils.isEmpty(bean.getMaxid())) {
                    latestMaxId = bean.getMaxid();
                }
                processList.addAll(0, bean.getData());
                for (int i = 0; i < processList.size(); i++) {
                    adapter.getCheckedStates().put(i, false);
                }
                adapter.notifyDataSetChanged();

            } else {
                ToastUtils.showShortToast(context, bean.getRetyy());
            }
        } else if (requestCode == 17881648) {
            // Stores the secret and re-enters openSignFile, which continues the signing chain.
            AztSecretBean bean = JSON.parseObject(s, AztSecretBean.class);
            if (bean.getRet().equals("1001")) {
                signSecret = bean.getStrzs();
                openSignFile();
            } else {
                ToastUtils.showShortToast(context, bean.getRetyy());
            }
        } else if (requestCode == 178121515) {          //待班的未读数量获取
            NotReadBean bean = JSON.parseObject(s, NotReadBean.class);
            if (bean.getRet().equals("1001")) {
                // The three counts arrive as strings and are parsed here; their sum is only
                // logged.
                int wdbshu = Integer.valueOf(bean.getWdbshu());     //未读待班数量
                int zhshu = Integer.valueOf(bean.getZhshu());       //未读知会数量
                int dcyshu = Integer.valueOf(bean.getDcyshu());     //待处阅数量

                int allshu = zhshu + dcyshu;
                LogUtils.debugWithTag(MODULE_TAG, "allshu:" + allshu);
                //待班数量控制
                if (wdbshu < 10 && wdbshu > 0) {
                    todoNumberView.setVisibility(View.VISIBLE);
                    todoNumberView.setBackgroundResource(R.drawable.bg_message_number);
                    todoNumberView.setText(wdbshu + "");
                } else if (wdbshu >= 10 && wdbshu <= 99) {
                    todoNumberView.setVisibility(View.VISIBLE);
                    todoNumberView.setBackgroundResource(R.drawable.bg_message_number2);
                    todoNumberView.setText(wdbshu + "");
                } else if (wdbshu > 99) {
                    todoNumberView.setVisibility(View.VISIBLE);
                    todoNumberView.setBackgroundResource(R.drawable.bg_message_number2);
                    todoNumberView.setText("99+");
                } else {
                    todoNumberView.setVisibility(View.GONE);
                }

                //知会数量控制
                if (zhshu < 10 && zhshu > 0) {
                    zhihuiNumberView.setVisibility(View.VISIBLE);
                    zhihuiNumberView.setBackgroundResource(R.drawable.bg_message_number);
                    zhihuiNumberView.setText(zhshu + "");
                } else if (zhshu >= 10 && zhshu <= 99) {
                    zhihuiNumberView.setVisibility(View.VISIBLE);
                    zhihuiNumberView.setBackgroundResource(R.drawable.bg_message_number2);
                    zhihuiNumberView.setText(zhshu + "");
                } else if (zhshu > 99) {
                    zhihuiNumberView.setVisibility(View.VISIBLE);
                    zhihuiNumberView.setBackgroundResource(R.drawable.bg_message_number2);
                    zhihuiNumberView.setText("99+");
                } else {
                    zhihuiNumberView.setVisibility(View.GONE);
                }

                //阅件数量控制
                if (dcyshu < 10 && dcyshu > 0) {
                    waitReferNumberView.setVisibility(View.VISIBLE);
                    waitReferNumberView.setBackgroundResource(R.drawable.bg_message_number);
                    waitReferNumberView.setText(dcyshu + "");
                } else if (dcyshu >= 10 && dcyshu <= 99) {
                    waitReferNumberView.setVisibility(View.VISIBLE);
                    waitReferNumberView.setBackgroundResource(R.drawable.bg_message_number2);
                    waitReferNumberView.setText(dcyshu + "");
                } else if (dcyshu > 99) {
                    waitReferNumberView.setVisibility(View.VISIBLE);
                    waitReferNumberView.setBackgroundResource(R.drawable.bg_message_number2);
                    waitReferNumberView.setText("99+");
                } else {
                    waitReferNumberView.setVisibility(View.GONE);
                }

            } else {
                LogUtils.debugWithTag(MODULE_TAG, bean.getRetyy());
            }
        } else if (requestCode == 1810151007) {                 //审批或会签的返回
            // A ret of "1002" shows the server's message. "1001" removes the opinion stored
            // locally for this pid and user, deletes the downloaded attachment and cancels the SDK
            // signing session. Other values show nothing.
            HttpResultBean bean = JSON.parseObject(s, HttpResultBean.class);
            String ret = bean.getRet();
            if (ret.equals("1002")) {
                ToastUtils.showShortToast(context, bean.getRetyy());
            } else if (ret.equals("1001")) {
                ToastUtils.showShortToast(context, R.string.process_sp_success);
                //在会签成功的时候，删除本地保存的意见
                signHelper.deleteProcessOpinion(currentProcess.getPid(), username);
                deleteLocalFile();
                AZTPDFSignSDK.cancelSign(context);
            }
        } else if (requestCode == 17891524) {                 //阅件转给下一个人
            // On success the local attachment is deleted and the signing session ends; otherwise
            // the server's message is shown.
            HttpResultBean bean = JSON.parseObject(s, HttpResultBean.class);
            if (bean.getRet().equals("1001")) {
                ToastUtils.showShortToast(context, R.string.process_jb_success);
                //删除本地文件
                deleteLocalFile();
                AZTPDFSignSDK.cancelSign(context);
            } else {
                ToastUtils.showShortToast(context, bean.getRetyy());
            }

        } else if (requestCode == 198201104) {
            // Rows are removed while iterating a copy, because removing from processList while
            // iterating it would fail. Afterwards multi-select ends, the counts refresh, and an
            // emptied list triggers a full reload for the next page.
            HttpResultBean bean = JSON.parseObject(s, HttpResultBean.class);
            if (bean.getRet().equals("1001")) {
                ToastUtils.showShortToast(context, bean.getRetyy());

                //从待班列表中删除本次批量提交的申请单
                List<ProcessBean> processBeanList = new ArrayList<>(processList);
                for (int i = 0; i < processBeanList.size(); i++) {
                    if (checkedPids.contains(processBeanList.get(i).getPid())) {
                        processList.remove(processBeanList.get(i));
                    }
                }

                //重设页面
                resetSelection();
                //获取总数
                loadUnreadCount();
                if (processList.size() == 0) {
                    reloadList();
                }
            } else {
                ToastUtils.showShortToast(context, bean.getRetyy());
            }
        }
    }

    @Override
    public void onFailure(int requestCode) {
        handler.sendEmptyMessage(0);
        if ((requestCode == 17961003 || requestCode == 19481029) && refreshLayout.getVisibility() == View.VISIBLE) {
            refreshLayout.refreshFinish(1);
        }
        ToastUtils.showShortToast(context, R.string.net_err);
    }


    /*************************************************************************************************
     * 手写签名
     *************************************************************************************************/


    public void showStoragePermissionDialog() {
        // The dialog width is set to 80% of the screen width provided by the base fragment.
        Dialog permissionDialog = DialogHelper.createPermissionSettingsDialog(context, R.string
                .permission_storage_alert1, R.string.permission_storage_alert2, false);
        permissionDialog.getWindow().setLayout((int) (screenWidth * .8), ViewGroup.LayoutParams.WRAP_CONTENT);
        permissionDialog.show();
    }

    /**
     * 流程签名【提示】
     *
     * @param signFile 签名文件
     */
    private void signWithSignature(File signFile) {
        // A signature image of 100 bytes or less is treated as missing, for example an 80-byte
        // body that is not a real image. A larger one is read again by path and passed as bytes
        // with the certificate and secret; any exception here shows the same missing-signature
        // toast.
        if (signFile.length() == 0 || signFile.length() <= 100) {
            ToastUtils.showShortToast(context, R.string.process_signature_alert1);
        } else {
            try {
                byte[] signatureBytes = SignUtils.readFileBytes(context, FileUtils2.getFileDir(context) + "tempFile.png");

                LogUtils.debugWithTag(MODULE_TAG, "xml64 fnumber:" + Xmlread.getFromBASE64ByteEncode(username));
                LogUtils.debugWithTag(MODULE_TAG, "SIGN DEFUALT strzs:" + signSecret);
                AZTPDFSignSDK.startSignature(context,
                        "",
                        "",
                        "",
                        "",
                        "2",
                        Xmlread.getFromBASE64ByteEncode(username),
                        SignUtils.readPfxBase64(context),
                        signSecret,
                        2,
                        1,
                        "",
                        2,
                        signatureBytes, //手签图片的Bytes数组
                        new com.fenmevo.callback.DownloadCallback() {

                            @Override
                            public void onSuccess(String erro) {

                            }

                            @Override
                            public void onError(String erro) {
                                ToastUtils.showShortToast(context, getString(R.string.process_signature_alert15) + "(erro:" + erro + ")");
                            }
                        });
            } catch (Exception ex) {
                ToastUtils.showShortToast(context, R.string.process_signature_alert1);
            }
        }
    }

    /**
     * 流程签名【文件下载完成】
     *
     * @param file 下载后的文件
     */
    @Override
    public void onDownloadSuccess(int requestCode, File file) {

        // Certificate and signature-image downloads do not use the progress dialog, so they send
        // handler message 0 instead of dismissing it. Every other download closes the dialog and
        // resets the speed counter.
        LogUtils.debugWithTag(MODULE_TAG, "下载文件名称：" + file.getName());

        if (requestCode != 181181648 && requestCode != 181191124) {
            lastDownloadedBytes = 0;
            progressDialog.dismiss();
        } else {
            handler.sendEmptyMessage(0);
        }

        downloadHandler = null;

        if (requestCode == 176131543) {                     //签名下载的文件

            // A readable PDF goes to signPdf with the name saved before the download; any other
            // readable file is opened by FileUtils2.openFile.
            if (file.canRead()) {
                if (file.getName().toLowerCase().endsWith(".pdf")) {
                    signPdf(file, pendingFileName);
                } else {
                    FileUtils2.openFile(context, file);
                }
            } else {
                ToastUtils.showShortToast(context, R.string.not_read_file);
            }

        } else if (requestCode == 17613944) {

            ToastUtils.showShortToast(context, getString(R.string.file_download_to) + file.getPath());

        } else if (requestCode == 181181648) {


            //证书下载完成后更新本地保存的版本号
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("aztid_local", preferences.getString("aztid", ""));
            editor.commit();

            // Continues the chain: fetch the secret first if there is none, otherwise go back
            // through openSignFile, which now finds the local file.
            if (TextUtils.isEmpty(signSecret)) {
                requestSignSecret();
            } else {
                openSignFile();
            }

        } else if (requestCode == 181191124) {

            LogUtils.debugWithTag(MODULE_TAG, "download SIGNTURE FileSize:" + file.length());

            signWithSignature(file);
        }
    }

    /**
     * 显示下载进度对话框
     **/
    private void showDownloadDialog(final String filePath) {
        // The cancel button stops the running download, deletes the partial file at this path and
        // closes the dialog. The dialog's speed, progress and bar views are kept in fields so
        // onDownloadLoading can update them.
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.jmui_cancel_btn) {
                    downloadHandler.stop();
                    File file = new File(filePath);
                    file.delete();
                    progressDialog.cancel();
                }
            }
        };

        progressDialog = DialogHelper.createLoadingDialog(context, listener);
        progressDialog.getWindow().setLayout((int) (screenWidth * .8), ViewGroup.LayoutParams.WRAP_CONTENT);
        progressDialog.show();

        speedView = (TextView) progressDialog.findViewById(R.id.jmui_speed_tv);
        progressView = (TextView) progressDialog.findViewById(R.id.jmui_progress_tv);
        progressBar = (ProgressBarWithPercent) progressDialog.findViewById(R.id.pb_status);
    }

    /**
     * The percent is downloaded divided by total, times 100: 512000 of 2048000 bytes gives 25. The
     * speed text is the byte difference since the previous callback with a "/s" suffix. The null
     * checks cover callbacks that arrive before any progress dialog was built.
     */
    @Override
    public void onDownloadLoading(int requestCode, long totalSize, long downloaded) {
        if (progressBar != null) {
            int progress = (int) ((double) downloaded * 1.0 / totalSize * 100);
            progressBar.setPercent(progress);
        }
        if (speedView != null) {
            speedView.setText((FileUtils2.formatFileSize(downloaded - lastDownloadedBytes)
                    + "/s"));
        }
        if (progressView != null) {
            progressView.setText(FileUtils2.formatFileSize(downloaded) + "/" + FileUtils2
                    .formatFileSize(totalSize));
        }
        lastDownloadedBytes = downloaded;
    }

    /**
     * The partial file is deleted first. Certificate and signature-image failures show the
     * signature-download toast; all others close the progress dialog and show the file error.
     */
    @Override
    public void onDownloadFailure(int requestCode, Throwable t, int errorNo, String strMsg, String filePath) {

        LogUtils.errorWithTag(MODULE_TAG, "-onDownloadFailure-target:" + filePath);
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
        downloadHandler = null;

        if (requestCode == 181181648 || requestCode == 181191124) {
            handler.sendEmptyMessage(0);
            ToastUtils.showShortToast(context, R.string.process_signature_alert2);
        } else {
            lastDownloadedBytes = 0;
            progressDialog.dismiss();
            LogUtils.errorWithTag(MODULE_TAG, "-onDownloadFailure-notify:" + requestCode);
            ToastUtils.showShortToast(context, R.string.get_file_fail);
        }
    }

    public void openProcessDetail(String pid, String fkflag) {
        if (currentTab.equals("todo")) {
            DaibanInfoActivityTemp.start((Activity) context, MODULE_TAG, pid);
        } else {
            DaibanInfoActivityTemp.startFromFragment(this, "WaitReferActivity", pid, REQUEST_DETAIL);
        }
    }

    /**
     * When the detail screen reports RESULT_OK, the row at clickedPosition is dropped without a
     * reload.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //我们只关心从流程详情返回这一情况
        if (requestCode == REQUEST_DETAIL && resultCode == Activity.RESULT_OK) {
            processList.remove(clickedPosition);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Uses EventBus's default thread mode, so it runs on the thread that posted the event. It
     * reads currentProcess, so it depends on a process having been tapped first.
     */
    @Subscribe
    public void onEvent(ProcessEventBean eventBean) {
        LogUtils.debugWithTag(MODULE_TAG, "flag:" + eventBean.getFlag());
        int type = -1;
        switch (eventBean.getFlag()) {
            // Submits with type "4" and an empty message, attaching fileList; the result returns
            // as 1810151007.
            case "have_read1":              //阅
                //阅后签字上传。
                processRequest.submitSpProcess(
                        1810151007,
                        oaApplication.getBASE_URL3(),
                        currentProcess.getPid(),
                        username,
                        "4",
                        "",
                        currentProcess.getFid() + "!",
                        fileList
                );

                ToastUtils.showShortToast(context, R.string.process_sp_alert2);
                break;
            case "spdialog1":               //会签
                // btnFlag maps to the submit type: "through" is 1, "not_through" is 2,
                // "through_end" is 3 and "have_read" is 4.
                String btnFlag = eventBean.getBtnFlag();
                String message = eventBean.getMessage();
                String pid = currentProcess.getPid();
                // The fid is sent with a trailing "!", the same separator that joinCheckedPids
                // places between pids.
                String fid = currentProcess.getFid() + "!";
                switch (btnFlag) {
                    case "through":                     //同意
                        type = 1;
                        break;
                    case "through_end":                 //结束审批（结束流转）
                        type = 3;
                        break;
                    case "not_through":                 //不同意
                        type = 2;
                        break;
                    case "have_read":                   //阅
                        type = 4;
                        break;
                }
                // An unknown btnFlag leaves type at -1, so no case matches and nothing is
                // submitted, although the toast below still appears.
                switch (type) {
                    case 1:
                        processRequest.submitSpProcess(
                                1810151007,
                                oaApplication.getBASE_URL3(),
                                pid,
                                username,
                                "1",
                                message,
                                fid,
                                fileList
                        );
                        break;
                    case 2:
                        processRequest.submitSpProcess(
                                1810151007,
                                oaApplication.getBASE_URL3(),
                                pid,
                                username,
                                "2",
                                message,
                                fid,
                                fileList);
                        break;
                    case 3:
                        processRequest.submitSpProcess(
                                1810151007,
                                oaApplication.getBASE_URL3(),
                                pid,
                                username,
                                "3",
                                message,
                                fid,
                                fileList);
                        break;
                    case 4:
                        processRequest.submitSpProcess(
                                1810151007,
                                oaApplication.getBASE_URL3(),
                                pid,
                                username,
                                "4",
                                message,
                                fid,
                                fileList);
                        break;
                }

                ToastUtils.showShortToast(context, R.string.process_sp_alert2);

                break;
            // Forwards the process to the person number carried by the event, using the message
            // stored by an earlier "jbdialog1" event; if no such event came first, that message is
            // null. Errors while building the request are only logged.
            case "organization1":           //传阅
                ToastUtils.showShortToast(context, R.string.process_jb_alert3);
                try {
                    processRequest.submitTbProcess(
                            17891524,
                            oaApplication.getBASE_URL3(),
                            currentProcess.getPid(),
                            currentProcess.getSid(),
                            username,
                            eventBean.getFnumber(),         //下一个审核人编号
                            pendingMessage,
                            currentProcess.getFid(),
                            fileList
                    );
                } catch (Exception e) {
                    LogUtils.debug(e.toString());
                }
                break;
            // Saves the message, then opens the organization picker for choosing the next person.
            case "jbdialog1":
                pendingMessage = eventBean.getMessage();
                Organization.start((Activity) context, "process_jb_dialog_list", 1, false, null, false);
                break;
        }

    }

    /**
     * Runs on the main thread because it touches the list and the badges.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Event.OnOaNeedUpdateEvent event) {
        refreshData();
    }

    /**
     * Cancels whatever SignUtils is running, then reloads the list from page 1 and refreshes the
     * badge counts.
     */
    private void refreshData() {
        SignUtils.cancelTask();
        reloadList();
        loadUnreadCount();
    }

    /*************************************************************************************************
     * 初始化控件:
     *************************************************************************************************/
    private void initView(View view) {

        // Wires each button to onClick and binds the tab, badge, list and batch-menu views.
        searchBtn = (LinearLayout) view.findViewById(R.id.search_btn);
        searchBtn.setOnClickListener(this);

        newBtn = (LinearLayout) view.findViewById(R.id.new_btn);
        newBtn.setOnClickListener(this);

        //已办
        yibanBtn = (LinearLayout) view.findViewById(R.id.yiban_btn);
        yibanBtn.setOnClickListener(this);

        //已发起
        faqiBtn = (LinearLayout) view.findViewById(R.id.faqi_btn);
        faqiBtn.setOnClickListener(this);

        //知会
        zhihuiBtn = (LinearLayout) view.findViewById(R.id.zhihui_btn);
        zhihuiBtn.setOnClickListener(this);
        zhihuiNumberView = (TextView) view.findViewById(R.id.zhihui_number_show);

        //拖办
        tuobanBtn = (LinearLayout) view.findViewById(R.id.tuoban_btn);
        tuobanBtn.setOnClickListener(this);

        //待班
        todoBtn = (LinearLayout) view.findViewById(R.id.todo_btn);
        todoBtn.setOnClickListener(this);
        todoShow = (TextView) view.findViewById(R.id.todo_show);
        todoNumberView = (TextView) view.findViewById(R.id.todo_number_show);
        todoLine = view.findViewById(R.id.to_do_line);
        listView = (ListView) view.findViewById(R.id.lv_to_do);

        //待阅
        waitReferBtn = (LinearLayout) view.findViewById(R.id.wait_refer_btn);
        waitReferBtn.setOnClickListener(this);
        waitReferShow = (TextView) view.findViewById(R.id.wait_refer_show);
        waitReferNumberView = (TextView) view.findViewById(R.id.wait_refer_number_show);
        waitReferLine = (ImageView) view.findViewById(R.id.wait_refer_line);

        //流程list
        refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);

        emptyLayout = (LinearLayout) view.findViewById(R.id.ll_todo_empty);
        emptyHintView = (TextView) view.findViewById(R.id.todo_empty_hint);

        listView = (ListView) view.findViewById(R.id.lv_to_do);
        //设置ListView的item点击事件
        listView.setOnItemClickListener(new ItemClickListener());

        listView.setOnItemLongClickListener(new ItemLongClickListener());

        refreshLayout.setOnRefreshListener(new PullRefreshListener());

        //阅中阅中批量操作菜单项
        menuLayout = (LinearLayout) view.findViewById(R.id.ll_menu);
        tagYesLayout = (LinearLayout) view.findViewById(R.id.ll_tag_yes);
        tagYesLayout.setOnClickListener(this);
        menuCancelLayout = (LinearLayout) view.findViewById(R.id.ll_menu_cancel);
        menuCancelLayout.setOnClickListener(this);
        selectAllLayout = (LinearLayout) view.findViewById(R.id.ll_select_all);
        selectAllLayout.setOnClickListener(this);
        selectAllText = (TextView) view.findViewById(R.id.tv_select_all);
        //动态填充数据
        adapter = new ProcessTodoAdapter(this, processList, "MyProcess");
        listView.setAdapter(adapter);
    }

    /**
     * 显示批量批阅确认对话框
     */
    private void showBatchCommitDialog() {
        // The confirm button sends the batch request and the cancel button only closes the dialog.
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Submits all checked ids as one "!"-joined string. The result returns as request
                // 198201104 in onSuccess.
                String pids = "";
                switch (v.getId()) {
                    case R.id.jmui_commit_btn:
                        // The listener reads commitDialog when it runs; the field is assigned
                        // below, before the dialog can be shown or clicked.
                        pids = joinCheckedPids();
                        handler.sendEmptyMessage(1);
                        processRequest.setDcyStatus(
                                198201104,
                                oaApplication.getBASE_URL3(),
                                pids
                        );
                        commitDialog.dismiss();
                        break;
                    case R.id.jmui_cancel_btn:
                        commitDialog.dismiss();
                        break;
                }
            }

        };

        commitDialog = DialogHelper.createTitleDialogWithButtonTexts(
                context,
                listener,
                getString(R.string.process_yy_tag),
                R.string.cancel_btn,
                R.string.confirm_btn);
        // The dialog width is 80% of the screen width, the same rule the other dialogs here use.
        commitDialog.getWindow().setLayout((int) (screenWidth * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        commitDialog.show();
    }

}
