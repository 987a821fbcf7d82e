/*
 * Shows the details of one delegated process and lets the user post feedback on it, share it, and
 * view, download, share or forward its attached files. onCreate runs initData, initView and then
 * loadDetail, and the server's reply comes back through onSuccess or onFailure, which pick a
 * branch by integer request id. The detail branch fills the process info, approver, file,
 * delegation and feedback lists, then calls updateButtons. For sharing, the share dialog starts a
 * picker activity, onActivityResult turns the picked targets into a share type and target string,
 * and showConfirmDialog sends the request once the user confirms. File actions call
 * showDownloadDialog before each DownloadApi request, and onDownloadSuccess later routes the
 * finished file by request id; downloadHandler and downloadFilePath record the running download so
 * that cancelling or onDestroy can stop it and delete the partial file.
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

//交办信息
public class JiaobanInfoActivity extends MyBaseActivity implements CodeTable, ResultCallback, DownloadCallback, View.OnClickListener, OnItemActionListener{

    /**
     * Tag for every debug and error log line written by this screen.
     */
    private static final String TAG = "JiaobanInfoActivity";
    @ViewInject(id = R.id.v_title_bar)
    DefaultTitleView titleBar;
    /**
     * Shared by the feedback and share confirmations; each showConfirmDialog call replaces it, and
     * the confirm listener cancels whichever instance is current.
     */
    private Dialog confirmDialog;
    /**
     * Looked up from the current download dialog in showDownloadDialog and written by
     * onDownloadLoading; they stay null until the first download dialog is shown, so
     * onDownloadLoading checks them for null first.
     */
    private TextView speedText,  progressText;
    private Dialog downloadDialog;
    private ProgressBarWithPercent progressBar;
    private SharedPreferences sharedPreferences;

    @ViewInject(id = R.id.tv_processname)
    TextView processNameText;

    @ViewInject(id = R.id.tv_processinfo)
    TextView processInfoText;

    /**
     * Set when a download starts and reset to null in both download callbacks, so a non-null value
     * in onDestroy means a download is still running.
     */
    private HttpHandler downloadHandler;
    /**
     * Target path of the most recent download dialog; onDestroy deletes this file when a download
     * is still running.
     */
    private String downloadFilePath;
    /**
     * Process id from the "onclick_pid" extra; it is sent with the detail load, feedback and share
     * requests and passed to the look-share screen.
     */
    private String processId;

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

    @ViewInject(id = R.id.alv_feedback)
    ListView feedbackListView;

    private OaApplication oaApplication;
    private DownloadApi fileDownloadApi;
    private ProcessApi processApi;
    /**
     * Replaced by every detail reply. updateButtons, the cache freshness check in showFileOptions
     * and the other-files entry all read it, so they work only after a detail reply has been
     * parsed.
     */
    private ProcessDetailBean processDetail;  //流程详情
    private FeedbackAdapter feedbackAdapter;
    /**
     * Backing list of feedbackAdapter. It is always the same instance and is changed in place with
     * clear, addAll and add, so the adapter sees each change after notifyDataSetChanged.
     */
    private List<FeedBackBean> feedbackItems = new ArrayList<>();  //反馈信息
    /**
     * Four rows added in initData; the share dialog's listener maps positions 0 to 3 to
     * organisation, group, person and cancel in exactly this order.
     */
    private List<Map<String, String>> shareOptions = new ArrayList<Map<String, String>>();
    /**
     * Six rows added in initData; the listener in showFileOptions maps positions 0 to 5 to view,
     * download, share with colleague, forward, open with another app and cancel by this order.
     */
    private List<Map<String, String>> fileOptions = new ArrayList<Map<String, String>>();
    private String activityFlag = "";

    @ViewInject(id = R.id.feedback_edit)
    EditText feedbackEdit;

    @ViewInject(id = R.id.commit_feedback_btn)
    TextView commitFeedbackButton;

    @ViewInject(id = R.id.feedback_hint)
    TextView feedbackHintText;

    private Dialog shareOptionsDialog;
    private Dialog fileOptionsDialog;
    private Dialog downloadConfirmDialog;  // 下载文件确认对话框
    private Boolean needRefresh = false;
    List<ProcessinfoBean> processInfoList;  // 流程信息列表
    List<ProcessSprBean> sprList;   // 审批人列表
    /**
     * onSuccess replaces this with the reply's list and appends the other-files entry to it, so a
     * tapped row position indexes the same list the file adapter displays.
     */
    private List<ProcessFileBean> fileList = new ArrayList<>();   // 流程文件列表
    List<ProcessJiaobanBean> jiaobanList;   // 交办列表
    /**
     * Set when the view option is chosen and passed as the display name to SignUtils.showFile,
     * both for a cached copy and after the view download finishes.
     */
    private String currentFileName = "";  //当前操作的文件名称

    @ViewInject(id = R.id.btn_fx)
    Button shareButton;   // 分享按钮

    @ViewInject(id = R.id.btn_lookfx)
    Button lookShareButton;  // 查看分享按钮

    @ViewInject(id = R.id.btn_ll)
    LinearLayout buttonLayout;

    /**
     * Handles three buttons. Share opens the list of share targets, look-share opens
     * LookShareActivity with request code 4 so the detail reloads on return, and commit checks the
     * feedback text before asking for confirmation.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_fx: // 分享
                // Positions follow shareOptions. Each picker is started with its own request code
                // (3 organisation, 2 group, 1 person), and onActivityResult uses that code to pick
                // the share type.
                AdapterView.OnItemClickListener shareItemListener = new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        switch (position){
                            case 0: //组织架构
                                shareOptionsDialog.dismiss();
                                Intent intentDept = new Intent();
                                intentDept.setClass(JiaobanInfoActivity.this, SelectDeptActivity.class);
                                intentDept.putExtra("mFlag","process");
                                startActivityForResult(intentDept, 3);
                                break;
                            case 1: //小组
                                shareOptionsDialog.dismiss();
                                Intent intent = new Intent(JiaobanInfoActivity.this, GroupList.class);
                                intent.putExtra("activityFlag", "select");
                                startActivityForResult(intent, 2);
                                break;
                            case 2: //人
                                shareOptionsDialog.dismiss();
                                // Request code 1 makes onActivityResult read the picked people
                                // from the "leaders" and "leaderidList" extras.
                                Organization.startForResult(JiaobanInfoActivity.this, 1, "process_share",
                                        -1, false, null, true);
                                break;
                            case 3: //取消
                                shareOptionsDialog.dismiss();
                                break;
                        }
                    }
                };
                // The dialog and its listener are rebuilt on each tap, so they never hold stale
                // state from an earlier share.
                shareOptionsDialog = DialogHelper.createListDialogWithTitle(JiaobanInfoActivity.this, getString(R.string.process_share_hint1),
                        shareOptions,shareItemListener);
                // Width is 80 percent of the base class's screenWidth, for example 864 pixels on a
                // 1080-pixel-wide screen; height wraps the content.
                shareOptionsDialog.getWindow().setLayout((int) (screenWidth * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
                shareOptionsDialog.show();
                break;
            case R.id.btn_lookfx: // 查看分享
                Intent intent3 = new Intent(JiaobanInfoActivity.this, LookShareActivity.class);
                intent3.putExtra("jumpFlag", "process");
                intent3.putExtra("pid", processId);
                startActivityForResult(intent3, 4);
                break;
            case R.id.commit_feedback_btn: //反馈信息提交
                // TextUtils.isEmpty checks only length, so only an empty field is rejected; text
                // made only of spaces still goes on to confirmation.
                if(TextUtils.isEmpty(feedbackEdit.getText().toString())){
                    Toast.makeText(JiaobanInfoActivity.this, R.string.feedback_not_null,Toast.LENGTH_SHORT).show();
                }  else{
                    // Feedback needs no share option or target, so both are passed as empty
                    // strings.
                    showConfirmDialog("feedback", "", "");
                }
                break;
        }
    }

    /**
     * Shows a yes/no dialog and, on confirm, sends the request for the given type. The feedback
     * reply returns to onSuccess under request id 185161534 and the share reply under 17871603.
     * The feedback text is read when the user confirms, not when the dialog opens.
     */
    private void showConfirmDialog(final String type, final String option, final String target){// type为操作类型（反馈或分享），option为分享类型，target为分享目标
        View.OnClickListener listener= new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               switch (v.getId()){
                   case R.id.jmui_cancel_btn: //取消
                       confirmDialog.cancel();
                       break;
                   case R.id.jmui_commit_btn: //确定
                       switch (type){
                           case "feedback": //反馈信息
                               String fankui = feedbackEdit.getText().toString();
                               // Sends 1 to the base class's progress handler before the request;
                               // onSuccess and onFailure send 0 when the reply arrives.
                               progressHandler.sendEmptyMessage(1);
                               processApi.postFkInfo(185161534, oaApplication.getBASE_URL3(), processId,
                                 fankui, sharedPreferences.getString("username",""), sharedPreferences.getString("userxm",""));
                              break;
                           case "share":  //分享
                               progressHandler.sendEmptyMessage(1);
                               // Option "4" is chosen in onActivityResult only when the
                               // organisation selection is the single entry 全员. It goes through
                               // submitFxWithDelay with the extra argument 600000, while every
                               // other type uses submitFx. Both use the same request id, so
                               // onSuccess handles their replies alike.
                               if(option.equals("4")){
                                   processApi.submitFxWithDelay(17871603, oaApplication.getBASE_URL3(), processId, option,
                                           sharedPreferences.getString("username",""), target, 600000);
                               }  else{
                                   processApi.submitFx(17871603, oaApplication.getBASE_URL3(), processId, option,
                                           sharedPreferences.getString("username",""), target);

                               }
                               break;
                       }
                       // The dialog closes as soon as the request is queued; the result arrives
                       // later through onSuccess or onFailure.
                       confirmDialog.cancel();
                       break;
               }
            }
        };
        // The message depends on the type, and share option "4" gets its own alert text; an
        // unrecognised type leaves the message empty.
        String message = "";
        switch (type) {
            case "feedback":  //反馈信息
                message = getString(R.string.process_sp_alert7);
                break;
            case "share":  //分享
                if(option.equals("4")){
                    message = getString(R.string.process_share_alert2);
                }  else{
                    message = getString(R.string.process_share_alert3);
                }
                break;
        }
        confirmDialog = DialogHelper.createTitleDialog(JiaobanInfoActivity.this, listener, message);
        confirmDialog.getWindow().setLayout((int) (screenWidth * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        confirmDialog.show();
    }

    /**
     * Called by FeedbackAdapter when a feedback author's name is tapped; the position indexes
     * feedbackItems, which the adapter shows in the same order.
     */
    @Override
    public void onItemButtonClick(View view, int position) {
        //点击反馈姓名
        openUserDetail(feedbackItems.get(position).getClrnumber(), feedbackItems.get(position).getClrname());
    }

    @Override
    public void onItemLongClick(View view, int position) {

    }

    /**
     * One listener for the process info, approver and delegation adapters; the tapped view's id
     * tells which list the position refers to. The poster text is cut before the full-width
     * bracket, so "A（B）" opens the profile for "A", and text without that bracket is used whole.
     */
    @Override
    public void onItemClick(View view, int position) {
        switch (view.getId()) {
            case R.id.tv_postren: //发起人姓名
                openUserDetail(processInfoList.get(position).getFnumber(),  StringUtils.substringBefore(processInfoList.get(position).getPostren(), "（"));
                break;
            case R.id.tv_fname: //点击审批人姓名
                openUserDetail(sprList.get(position).getSprnumber(), sprList.get(position).getFname());
                break;
            case R.id.tv_jbr: //点击交办人姓名
                openUserDetail(jiaobanList.get(position).getJbrnumber(), jiaobanList.get(position).getJbr());
                break;
            case R.id.tv_bjbr: //点击被交办人姓名
                openUserDetail(jiaobanList.get(position).getBjbrnumber(), jiaobanList.get(position).getBjbr());
                break;
        }
    }

    /**
     * 打开用户详情
     */

    public void openUserDetail(String userID, String username) {
        // Only the user id is put into the intent, and the profile screen is started without a
        // result, so returning from it reloads nothing.
        Intent intent_jbr = new Intent(JiaobanInfoActivity.this, UserDetailActivity.class);
        intent_jbr.putExtra(Const.USER_ID, userID);
        startActivity(intent_jbr);
    }

    /**
     * Builds the cache path as the cache dir string followed by ID_, the fid, an underscore and
     * the name, so a given fid and name always map to one cached copy. If the name would resolve
     * outside the cache dir, for example because it contains "../", it shows a toast and opens no
     * dialog.
     */
    public void showFileOptions(final String fid, final String localFileName){

        final String uri = FileUtils2.getCacheFileDir(this) + "ID_" +  fid + "_" + localFileName;
        if (!isInsideDir(FileUtils2.getCacheFileDir(this), uri)) {
            Toast.makeText(JiaobanInfoActivity.this, R.string.get_file_fail, Toast.LENGTH_SHORT).show();
            return;
        }
        AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                switch (position) {
                    case 0: //查看
                        fileOptionsDialog.dismiss();
                        needRefresh = false;
                        currentFileName = localFileName;
                        final File existFile = new File(uri);
                        // The latest approval time is parsed with Long.valueOf as epoch
                        // milliseconds; a non-numeric value throws NumberFormatException in this
                        // listener.
                        String lastedTime = processDetail.getEndriqi(); //最新审批时间

                        // 判定文件存在并且可读以及满足最新审批时间比文件修改时间靠前的条件
                        if (!TextUtils.isEmpty(lastedTime)) {
                            if (existFile.exists()) {
                                long lastModifyTime = existFile.lastModified();
                                if (lastModifyTime != 0) {
                                    LogUtils.debugWithTag(TAG, "流程最新审批时间：" + lastedTime);
                                    LogUtils.debugWithTag(TAG, "文件最新修改时间：" + lastModifyTime);
                                    Date date1 = new Date(Long.valueOf(lastedTime));
                                    Date date2 = new Date(Long.valueOf(lastModifyTime));
                                    // The cached copy is reused only if it was written strictly
                                    // after the latest approval. For example, approval time 1000
                                    // and file time 2000 reuse the copy; equal times download
                                    // again.
                                    if (date1.before(date2)) {
                                        LogUtils.debugWithTag(TAG, "最新审批时间比文件修改时间靠前，不需要重新获取文件");
                                        if (existFile.canRead()) {
                                            // The lower-cased name is checked, so ".PDF" also
                                            // matches; PDFs go to SignUtils.showFile and any other
                                            // type goes to openFile.
                                            if (existFile.getName().toLowerCase().endsWith(".pdf")) {
                                                LogUtils.debugWithTag(TAG, "直接打开pdf文件");
                                                SignUtils.showFile(JiaobanInfoActivity.this, existFile.getPath(), currentFileName);
                                            } else {
                                                LogUtils.debugWithTag(TAG, "直接打开文件");
                                                openFile(existFile);
                                            }
                                            // Returning here skips the download below, because the
                                            // cached copy is current.
                                            return;
                                        } else {
                                            Toast.makeText(JiaobanInfoActivity.this, R.string.not_read_file, Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                    } else {
                                        LogUtils.debugWithTag(TAG, "最新审批时间比文件修改时间靠后");
                                    }
                                } else {
                                    LogUtils.debugWithTag(TAG, "文件最新修改时间为空");
                                }
                            } else {
                                LogUtils.debugWithTag(TAG, "文件不存在");
                            }
                        } else {
                            LogUtils.debugWithTag(TAG, "最新审批时间为空");
                        }
                        // Every branch that did not return reaches this point: no approval time,
                        // no cached file, a modification time of 0, or a copy that is not newer
                        // than the approval.
                        LogUtils.debugWithTag(TAG, "不符合获取缓存条件，重新获取文件");
                        Toast.makeText(JiaobanInfoActivity.this, R.string.loading, Toast.LENGTH_SHORT).show();
                        showDownloadDialog(uri);
                        // Downloads to the same cache path; request id 176131543 sends the
                        // finished file to the view branch of onDownloadSuccess.
                        downloadHandler = fileDownloadApi.downloadFiles(176131543, oaApplication.getBASE_URL3(), uri, true, fid);
                        break;
                    case 1: //下载
                        fileOptionsDialog.dismiss();
                        // Unlike the other options, this saves to the download dir under the plain
                        // file name through downloadFile, not to the fid-prefixed cache path.
                        downloadFile(fid, localFileName);
                        break;
                    case 2: //分享给同事
                        fileOptionsDialog.dismiss();
                        showDownloadDialog(uri);
                        // Sharing with a colleague always downloads again, even when a cached copy
                        // exists; request id 20104956 routes the result to FileUtils2.shareFile.
                        downloadHandler = fileDownloadApi.downloadFiles(20104956, oaApplication.getBASE_URL3(), uri, true, fid);
                        break;
                    case 3: //转发给朋友
                        // Forwarding reuses any cached copy whatever its age and downloads only
                        // when the file is absent; the download result is forwarded in
                        // onDownloadSuccess under id 229101650.
                        if(new File(uri).exists()){
                            forwardFileMessage(Uri.parse( "file://" + uri));
                        } else {
                            showDownloadDialog(uri);
                            downloadHandler = fileDownloadApi.downloadFiles(229101650, oaApplication.getBASE_URL3(), uri, true, fid);
                        }
                        fileOptionsDialog.dismiss();
                        break;
                    case 4: //使用其他应用打开
                        // Opening with another app always downloads again; id 229201022 hands the
                        // finished file to FileUtils2.openWithOtherApp.
                        showDownloadDialog(uri);
                        downloadHandler = fileDownloadApi.downloadFiles(229201022, oaApplication.getBASE_URL3(), uri, true, fid);
                        fileOptionsDialog.dismiss();
                        break;
                    case 5: //取消
                        fileOptionsDialog.dismiss();
                        break;
                }
            }
        };
        // Rebuilt on every call, so the listener captures this call's fid, name and cache path.
        fileOptionsDialog = DialogHelper.createSearchSourceListDialog(JiaobanInfoActivity.this, fileOptions, itemClickListener);
        fileOptionsDialog.getWindow().setLayout((int) (screenWidth * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        fileOptionsDialog.show();
    }

    /**
     * Handles taps on the file list. A regular file needs storage permission and mounted external
     * storage. Without permission it only requests it, so the user has to tap the file again after
     * granting.
     */
    private class FileItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l) {
            // The synthetic "other files" entry is matched by its display name. onSuccess appends
            // it with an empty fid and a name passed through DesUtils.encrypt. The comparison with
            // the plain resource string therefore works only if getFiles returns that name
            // decoded. It opens a web page instead of a download.
            if(fileList.get(position).getFiles().equals(getString(R.string.other_files))) {
                Intent intent = new Intent(JiaobanInfoActivity.this, MyWebView.class);
                // The literal "&deviceType=1" is appended as is to the other-files URL from the
                // detail reply.
                intent.putExtra("webview_url", processDetail.getOtherfilesurl() + "&deviceType=1");
                startActivity(intent);

            } else {
                if (PermissionUtils.hasStoragePermission(JiaobanInfoActivity.this)) {
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        showFileOptions(fileList.get(position).getFid(), fileList.get(position).getFiles());
                    } else {
                        ToastUtils.showShortToast(JiaobanInfoActivity.this, R.string.jmui_sdcard_not_exist_toast);
                    }
                } else {
                    PermissionUtils.requestStoragePermissions(JiaobanInfoActivity.this);
                }

            }

        }
    }

    /**
     * Saves a file to the download dir under its plain name. If a file with that name already
     * exists, the user is asked before it is overwritten. Both paths start request 17613944, which
     * onDownloadSuccess handles in its last branch by showing the saved path. Files of the same
     * name from different processes therefore share one path here.
     */
    public void downloadFile(final String fid, final String fileName){
        String dir = FileUtils2.getDownloadDir(JiaobanInfoActivity.this) ;

        // Rejects names that resolve outside the download dir, for example a name containing
        // "../".
        if (!isInsideDir(dir, dir + fileName)) {
            Toast.makeText(JiaobanInfoActivity.this, R.string.get_file_fail, Toast.LENGTH_SHORT).show();
            return;
        }
        File downloadFile = new File(dir + fileName);
        if (downloadFile.exists()) {
            //文件已存在时询问
            View.OnClickListener listener= new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()){
                        case R.id.jmui_cancel_btn: //取消
                            downloadConfirmDialog.cancel();
                            break;
                        case R.id.jmui_commit_btn: //确定
                            // Recomputed inside the listener, giving the same path as dir plus
                            // fileName above.
                            String fileUri = FileUtils2.getDownloadDir(JiaobanInfoActivity.this) + fileName;
                            showDownloadDialog(fileUri);
                            downloadHandler = fileDownloadApi.downloadFiles(17613944, oaApplication.getBASE_URL3(), fileUri, true, fid);
                            downloadConfirmDialog.cancel();
                            break;
                    }
                }
            };

            downloadConfirmDialog = DialogHelper.createTitleDialog(JiaobanInfoActivity.this, listener, getString(R.string.download_alert));
            downloadConfirmDialog.getWindow().setLayout((int) (screenWidth * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
            downloadConfirmDialog.show();

        }  else {
            String fileUri = FileUtils2.getDownloadDir(JiaobanInfoActivity.this) + fileName;
            showDownloadDialog(fileUri);
            downloadHandler = fileDownloadApi.downloadFiles(17613944, oaApplication.getBASE_URL3(), fileUri, true, fid);
        }
    }

    /**
     * Compares canonical paths, so ".." segments and links are resolved before the prefix test. A
     * separator is added to the base so a sibling such as /a/cache2/x does not pass for the base
     * /a/cache. The dir itself returns false, and any IOException also returns false.
     */
    private static boolean isInsideDir(String dir, String path) {
        try {
            String base = new File(dir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Takes the process status from the first process info entry. Both share buttons are hidden
     * when there is no status or when it equals the not-completed text. Look-share appears only
     * when fsflag is "1", and the button row is hidden when both buttons are hidden. For example,
     * a completed status with fsflag "0" shows only the share button and keeps the row visible.
     */
    private void updateButtons(){
        List<ProcessinfoBean> infos = processDetail.getProcessinfo();
        String processflag = (infos == null || infos.isEmpty()) ? null : infos.get(0).getPflag();
        String sharflag = processDetail.getFsflag();
        if (processflag == null || processflag.equals(getString(R.string.approval_not_completed))) {
            shareButton.setVisibility(View.GONE);
            lookShareButton.setVisibility(View.GONE);
        } else {
            shareButton.setVisibility(View.VISIBLE);
            if (sharflag != null && sharflag.equals("1")) {
                lookShareButton.setVisibility(View.VISIBLE);
            } else {
                lookShareButton.setVisibility(View.GONE);
            }
        }
        if(shareButton.getVisibility() == View.GONE && lookShareButton.getVisibility() == View.GONE) {
            buttonLayout.setVisibility(View.GONE);
        } else {
            buttonLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the progress indicator first and then branches by request id: 17851429 for the detail,
     * 17871603 for sharing and 185161534 for feedback. Any other id does nothing beyond hiding the
     * progress indicator.
     */
    @Override
    public void onSuccess(int requestId, String msg) {
        progressHandler.sendEmptyMessage(0);
        HttpResultBean b;
        if (requestId == 17851429) {
            // ret "1001" fills the screen. ret "1002" shows retyy in a blocking dialog that
            // finishes the activity. Any other code leaves the screen unchanged.
            processDetail = JSON.parseObject(msg, ProcessDetailBean.class);
            String ret = processDetail.getRet();
            if (ret.equals("1001")){   // 解析成功，显示列表
                processInfoList = processDetail.getProcessinfo();   //  流程信息
                sprList = processDetail.getSpr();  //  审批人
                fileList = processDetail.getFilename();     //  流程文件
                try {
                    String otherfiles = processDetail.getOtherfilesurl();
                    if (!TextUtils.isEmpty(otherfiles)) {
                        String other = getString(R.string.other_files);
                        // The synthetic entry has an empty fid and an encrypted label. An
                        // exception from encryption, or a null file list from the reply, is caught
                        // and logged, and the entry is left out.
                        ProcessFileBean file = new ProcessFileBean("", DesUtils.encrypt(other, 1));
                        fileList.add(file);
                    }
                } catch (Exception e) {
                    LogUtils.errorWithTag(TAG, e.toString());
                }
                jiaobanList = processDetail.getJiaoban();   //交办

                List<FeedBackBean> fkxx = processDetail.getFkinfo(); //  反馈信息

                // The feedback input, button and hint are shown on every successful load, even
                // when there is no feedback yet.
                feedbackEdit.setVisibility(View.VISIBLE);
                commitFeedbackButton.setVisibility(View.VISIBLE);
                feedbackHintText.setVisibility(View.VISIBLE);

                if (processInfoList != null) {
                    processInfoText.setVisibility(View.VISIBLE);
                    // A new adapter is created on each load, so a reload after look-share replaces
                    // the old list contents instead of adding to them.
                    ProcessInfoAdapter processInfoAdapter = new ProcessInfoAdapter(JiaobanInfoActivity.this, processInfoList);
                    processInfoAdapter.setOnItemClickListener(JiaobanInfoActivity.this);
                    processInfoListView.setAdapter(processInfoAdapter);
                    // This assumes the process info list has at least one element whenever it is
                    // non-null. updateButtons treats a missing or empty list as having no status.
                    processNameText.setText(processInfoList.get(0).getProcessname());
                    postDateText.setText(processInfoList.get(0).getPostriqi());
                }
                if (sprList != null) {
                    sprText.setVisibility(View.VISIBLE);
                    ApprovalAdapter approvalAdapter =  new ApprovalAdapter(JiaobanInfoActivity.this, sprList, ApprovalAdapter.TYPE_PENDING);
                    approvalAdapter.setListener(this);
                    sprListView.setAdapter(approvalAdapter);
                }
                // The file header and adapter appear only for a non-empty list; a reply with no
                // files but an other-files URL still shows the single synthetic entry.
                if (fileList != null && fileList.size() > 0) { //显示流程文件列表
                    fileNameText.setVisibility(View.VISIBLE);
                    ProcessFileAdapter fileAdapter = new ProcessFileAdapter(JiaobanInfoActivity.this, fileList);

                    fileListView.setAdapter(fileAdapter);
                }
                if (jiaobanList != null && jiaobanList.size() > 0) {
                    jiaobanText.setVisibility(View.VISIBLE);
                    JiaobanAdapter jiaobanAdapter = new JiaobanAdapter(JiaobanInfoActivity.this, jiaobanList, JiaobanAdapter.TYPE_JIAOBAN);
                    jiaobanAdapter.setListener(this);
                    jiaobanListView.setAdapter(jiaobanAdapter);
                }

                // The feedback list is replaced only when the reply has entries; a missing or
                // empty list keeps any entries from an earlier load.
                if (fkxx != null && fkxx.size() > 0) {
                    feedbackHintText.setVisibility(View.VISIBLE);
                    feedbackItems.clear();
                    feedbackItems.addAll(fkxx);
                    feedbackAdapter.notifyDataSetChanged();
                }

                // Runs last, after processDetail and the lists are set, because it reads the first
                // process info entry and the share flag.
                updateButtons();

            } else if (ret.equals("1002")){  //解析出错
                String errmsg = processDetail.getRetyy();
                showFinishDialog(errmsg);
            }
        }else if (requestId == 17871603) {
            b = JSON.parseObject(msg, HttpResultBean.class);
            if (b.getRet().equals("1001")) { //成功
                Toast.makeText(JiaobanInfoActivity.this, b.getRetyy(), Toast.LENGTH_SHORT).show();
                // After a successful share, the look-share button and the row are shown at once
                // without reloading the detail.
                lookShareButton.setVisibility(View.VISIBLE);
                buttonLayout.setVisibility(View.VISIBLE);

            } else { //失败
                Toast.makeText(JiaobanInfoActivity.this, b.getRetyy(), Toast.LENGTH_SHORT).show();
            }
        }  else if (requestId == 185161534) {
            b = JSON.parseObject(msg, HttpResultBean.class);
            if (b.getRet().equals("1001")) { //成功
                try {
                    // Adds the posted feedback locally at the top, stamped with the current time
                    // in the form yyyy-MM-dd HH:mm:ss. The text is stored through
                    // DesUtils.encrypt, with the user's stored name and the "me" label. The field
                    // is cleared only after the bean is built, because the bean reads the text
                    // from it.
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Calendar calendar = Calendar.getInstance();
                    feedbackItems.add(0, new FeedBackBean(df.format(calendar.getTime()), "",DesUtils.encrypt(feedbackEdit.getText().toString(), 1),
                            sharedPreferences.getString("username", ""), getString(R.string.me)));
                    feedbackAdapter.notifyDataSetChanged();
                    feedbackEdit.setText("");
                } catch (Exception e) {
                    LogUtils.errorWithTag(TAG, e.toString());
                }
            } else {
                Toast.makeText(JiaobanInfoActivity.this, b.getRetyy(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * A failed detail load closes the screen through a blocking dialog, since there is nothing to
     * show; any other failed request only shows a toast.
     */
    @Override
    public void onFailure(int requestId) {
        progressHandler.sendEmptyMessage(0);
        if (requestId == 17851429) {
            showFinishDialog(getString(R.string.net_err));
        } else {
            Toast.makeText(JiaobanInfoActivity.this, R.string.net_err, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Request codes 1 to 3 come from the share pickers started by the share dialog, and 4 comes
     * from the look-share screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        switch (requestCode) {
            case 1://分享到人
                if (resultCode == Activity.RESULT_OK) {
                    ArrayList<String> name = data.getStringArrayListExtra("leaders");
                    ArrayList<String> id = data.getStringArrayListExtra("leaderidList");
                    // Joins the picked ids with a trailing "!", so ids a and b give "a!b!". The
                    // loop runs over the name list and reads the id at the same index, so the id
                    // list must be at least as long.
                    String idList = "";
                    if (name != null) {
                        for (int i = 0; i < name.size(); i++) {
                            HashMap<String, String> item = new HashMap<String, String>();
                            item.put("signer", name.get(i).toString());
                            item.put("signerid", id.get(i).toString());
                            idList = idList + id.get(i).toString() + "!";
                            //加入字符串中，!分隔
                        }
                    }
                    // The string stays empty when nothing was picked or the name list is missing;
                    // in that case a toast replaces the confirmation.
                    if (idList.equals("")) {
                        Toast.makeText(JiaobanInfoActivity.this, R.string.process_share_alert1, Toast.LENGTH_SHORT).show();
                    } else {
                        if (!TextUtils.isEmpty(idList)) {
                            shareWith("2", idList);
                            LogUtils.debugWithTag(TAG, "执行分享给个人");
                        }
                    }
                }
                break;
            case 2:  //分享给小组
                if (resultCode == RESULT_OK) {
                    // The picked group id comes from the "gid" extra; an empty or missing id ends
                    // the flow without a message.
                    String gid = data.getStringExtra("gid");
                    LogUtils.debugWithTag(TAG, "传值小组id:" + gid);
                    if (!TextUtils.isEmpty(gid)) {
                        shareWith("1", gid);
                        LogUtils.debugWithTag(TAG, "执行分享给小组");
                    }
                }
                break;
            case 3://分享到组织
                if (resultCode == RESULT_OK) {
                    // Joins the picked organisation entries with "!" and no trailing separator, so
                    // ["x", "y"] gives "x!y". Only a single entry equal to 全员 gives share type 4;
                    // everything else gives type 3.
                    ArrayList<String> wherestr = data.getStringArrayListExtra("wherestrList");
                    String wheredeptid = "";
                    for (int i = 0; i < wherestr.size(); i++) {
                        wheredeptid = i == 0 ? wherestr.get(i) : wheredeptid + "!" + wherestr.get(i);
                    }
                    LogUtils.debugWithTag(TAG, "执行分享给组织！");
                    if (wheredeptid.equals("全员")) {
                        shareWith("4", wheredeptid);
                    } else {
                        shareWith("3", wheredeptid);
                    }
                }
                break;
            case 4://从已分享页面返回，重新加载
                // Reloads after returning from look-share whatever the result code, so the share
                // flag and buttons match the server again.
                loadDetail();
                break;
            default:
                break;
        }
    }

    /**
     * Type codes as used in onActivityResult: "1" group, "2" people, "3" organisation units, "4"
     * the 全员 selection.
     */
    private void shareWith(String share_type, String shareTarget) {
        showConfirmDialog("share", share_type, shareTarget);
    }

    /**
     * Same extras as start; initData reads "activityFlag" and "onclick_pid" back from the intent.
     */
    public static void launch(Activity activity, String from, String processId) {
        Intent intent = new Intent(activity, JiaobanInfoActivity.class);
        intent.putExtra("activityFlag", from);
        intent.putExtra("onclick_pid", processId);
        activity.startActivity(intent);
    }

    /**
     * loadDetail must run last, because it needs processApi, processId, sharedPreferences and the
     * feedback adapter set up by initData, and the views configured by initView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jiaobaninfo);
        LogUtils.debugWithTag(TAG, "onCreate");
        initData();
        initView();
        loadDetail();
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        // An active download is stopped so its callbacks do not reach dialogs of a destroyed
        // activity, and its partial file is removed so it is not later taken as a cached copy.
        if (downloadHandler != null) {
            downloadHandler.stop();
            new File(downloadFilePath).delete();
        }
        super.onDestroy();
    }

    /**
     * Resets the speed baseline, closes the dialog and clears the handler before handling the
     * file, so onDestroy no longer deletes it. Ids not listed here, including 17613944 from
     * downloadFile, end in the last branch, which shows the saved path.
     */
    @Override
    public void onDownloadSuccess(int requestId, File file) {
        LogUtils.debugWithTag(TAG, "下载文件名称：" + file.getName());
        lastDownloadedBytes = 0;
        downloadDialog.dismiss();
        downloadHandler = null;
        if (requestId == 176131543) {  // 查看文件
            if (file.canRead()) {
                if (file.getName().toLowerCase().endsWith(".pdf")) {
                    SignUtils.showFile(JiaobanInfoActivity.this, file.getPath(), currentFileName);
                } else {
                    openFile(file);
                }
            } else {
                Toast.makeText(JiaobanInfoActivity.this, R.string.not_read_file, Toast.LENGTH_SHORT).show();
            }
        } else if(requestId == 20104956) { //分享给同事
            FileUtils2.shareFile(JiaobanInfoActivity.this, file);
        } else if(requestId == 229101650){ //转发给朋友
            forwardFileMessage(Uri.parse( "file://" + file.getPath()));
        } else if(requestId == 229201022){ //使用其他应用打开
            FileUtils2.openWithOtherApp(JiaobanInfoActivity.this, file);
        } else {    //下载
            Toast.makeText(JiaobanInfoActivity.this, getString(R.string.file_download_to) + file.getPath(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Byte count at the previous progress callback; onDownloadLoading shows the difference as the
     * speed, and both download callbacks reset it to 0 so the next download starts from zero.
     */
    private long lastDownloadedBytes;

    /**
     * Deletes the partial file so the view option's cache check never reuses a broken copy, then
     * closes the dialog, clears the handler and reports the failure.
     */
    @Override
    public void onDownloadFailure(int requestId, Throwable t, int errorNo, String strMsg, String filePath) {
        //删除半截的文件
        File failedFile = new File(filePath);
        if (failedFile.exists()) {
            failedFile.delete();
        }
        downloadDialog.dismiss();
        downloadHandler = null;
        lastDownloadedBytes = 0;
        Toast.makeText(JiaobanInfoActivity.this, R.string.get_file_fail, Toast.LENGTH_SHORT).show();

    }

    /**
     * The percentage is computed in double: 512 of 2048 bytes gives 25. With a fileSize of 0 the
     * division gives Infinity or NaN, which the int cast turns into Integer.MAX_VALUE or 0.
     */
    @Override
    public void onDownloadLoading(int requestId, long fileSize, long downloadedSize) {
        if (progressBar != null) {
            progressBar.setPercent((int) (downloadedSize * 1.0 / fileSize * 100));
        }
        if (speedText != null) {
            // Speed is the byte difference since the previous callback, labelled per second. For
            // example, 300000 then 800000 bytes shows 500000 bytes formatted by FileUtils2.
            long downloadDelta = downloadedSize - lastDownloadedBytes;
            String speedStr = FileUtils2.formatFileSize(downloadDelta);
            speedText.setText(speedStr + "/S");
        }
        if (progressText != null) {
            progressText.setText(FileUtils2.formatFileSize(downloadedSize) + "/" + FileUtils2.formatFileSize(fileSize));
        }
        lastDownloadedBytes = downloadedSize;

    }

    /**
     * Same intent as launch, with the source flag and process id as extras.
     */
    public static void start(Activity activity, String activityFlag, String pid) {
        Intent intent = new Intent(activity, JiaobanInfoActivity.class);
        intent.putExtra("activityFlag", activityFlag);
        intent.putExtra("onclick_pid", pid);
        activity.startActivity(intent);
    }

    /**
     * The adapters must be attached and the option lists filled before loadDetail runs in
     * onCreate. onSuccess calls feedbackAdapter.notifyDataSetChanged, and the dialogs index into
     * these lists.
     */
    private void initData() {
        // The "config" preferences supply the "username" and "userxm" values sent with the
        // requests and used for local feedback entries.
        sharedPreferences = getSharedPreferences("config", MODE_PRIVATE);
        fileDownloadApi = new DownloadApi(JiaobanInfoActivity.this);
        processApi = new ProcessApi(JiaobanInfoActivity.this);
        oaApplication = (OaApplication) getApplication();
        feedbackAdapter = new FeedbackAdapter(JiaobanInfoActivity.this, feedbackItems);
        feedbackAdapter.setListener(this);
        feedbackListView.setAdapter(feedbackAdapter);
        Intent intent = getIntent();
        // Both values come from the launching intent built by launch or start; processId is read
        // before loadDetail sends it.
        activityFlag = intent.getStringExtra("activityFlag");   //来源页
        processId = intent.getStringExtra("onclick_pid");   //流程id
        // The order of adds fixes the dialog positions the share listener switches on.
        Map<String, String> item1 = new HashMap();
        item1.put("text", getString(R.string.organization_btn));
        shareOptions.add(item1);
        Map<String, String> item2 = new HashMap();
        item2.put("text", getString(R.string.team_btn));
        shareOptions.add(item2);
        Map<String, String> item3 = new HashMap();
        item3.put("text", getString(R.string.person_btn));
        shareOptions.add(item3);
        Map<String, String> item4 = new HashMap();
        item4.put("text", getString(R.string.cancel_btn));
        shareOptions.add(item4);
        // The file option rows start here, in the order view, download, share, forward, open with
        // another app, cancel, matching the cases in showFileOptions.
        Map<String, String> item5 = new HashMap();
        item5.put("text", getString(R.string.look_btn));
        fileOptions.add(item5);
        Map<String, String> item6 = new HashMap();
        item6.put("text", getString(R.string.download_btn));
        fileOptions.add(item6);
        Map<String, String> item7 = new HashMap();
        item7.put("text", getString(R.string.processinfo_btn_fx));
        fileOptions.add(item7);
        Map<String, String> item8 = new HashMap();
        item8.put("text", "转发给朋友");
        fileOptions.add(item8);
        Map<String, String> item9 = new HashMap();
        item9.put("text", "使用其他应用打开");
        fileOptions.add(item9);
        Map<String, String> item10 = new HashMap();
        item10.put("text", getString(R.string.cancel_btn));
        fileOptions.add(item10);
    }

    /**
     * Sets up the title bar and click listeners. The file list gets FileItemClickListener here,
     * while the other lists get their listeners through their adapters in onSuccess.
     */
    private void initView() {
        titleBar.initViewsVisible(true, true, false, false);
        titleBar.setAppTitle("我托办的");
        shareButton.setOnClickListener(this);
        commitFeedbackButton.setOnClickListener(this);
        lookShareButton.setOnClickListener(this);
        fileListView.setOnItemClickListener(new FileItemClickListener());

        // Section headers start hidden. onSuccess reveals only those whose data arrived.
        processInfoText.setVisibility(View.GONE);
        sprText.setVisibility(View.GONE);
        lookShareButton.setVisibility(View.GONE);
        shareButton.setVisibility(View.GONE);
        fileNameText.setVisibility(View.GONE);
        jiaobanText.setVisibility(View.GONE);
    }
    /**
     * @param uri 下载文件的保存路径，取消下载时删除
     */
    private void showDownloadDialog(final String uri) {
        // Overwritten by every new dialog, so onDestroy deletes only the latest download's file.
        downloadFilePath = uri;
        View.OnClickListener listener= new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()){
                    case R.id.jmui_cancel_btn: //取消
                        // Cancelling stops the running download and deletes its partial file. This
                        // relies on downloadHandler, which callers assign just after this method
                        // returns, already being set.
                        downloadHandler.stop();
                        File failedFile = new File(uri);
                        failedFile.delete();
                        downloadDialog.cancel();
                        break;
                }
            }
        };
        downloadDialog = DialogHelper.createDownloadDialog(JiaobanInfoActivity.this, listener);
        downloadDialog.getWindow().setLayout((int) (screenWidth * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        downloadDialog.show();
        // Looked up after show so onDownloadLoading can write progress into this dialog's views.
        speedText = (TextView) downloadDialog.findViewById(R.id.jmui_speed_tv);
        progressText = (TextView) downloadDialog.findViewById(R.id.jmui_progress_tv);
        progressBar = (ProgressBarWithPercent) downloadDialog.findViewById(R.id.pb_status);

    }

    /**
     * Cannot be cancelled and consumes the back key, so its button, which finishes the activity,
     * is the only way out.
     */
    private void showFinishDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(JiaobanInfoActivity.this);
        builder.setTitle(R.string.dialog_title);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.back_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        builder.setCancelable(false);
        AlertDialog wrongDialog = builder.create();
        wrongDialog.show();

    }

    /**
     * Sends 1 to the progress handler and requests the detail for processId with the stored user
     * name and the constant "5".
     */
    private void loadDetail() {
        progressHandler.sendEmptyMessage(1);
        // The request id 17851429 routes the reply into the detail branch of onSuccess and onFailure.
        processApi.getProcessInfo(17851429, oaApplication.getBASE_URL3(), processId, sharedPreferences.getString("username", ""), "5");
    }

}
