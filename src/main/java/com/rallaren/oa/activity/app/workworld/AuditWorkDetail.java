/*
 * Shows one audit task fetched from the server by its pid: header fields, a list of progress
 * entries and a list of attached files, with actions to view, delete or upload attachments.
 * onCreate reads the extras, builds the two API clients, binds adapters to the shared planList and
 * fileList, then requests the task; replies come back through onSuccess/onFailure keyed by the
 * numeric request id, and downloads report through the DownloadCallback methods. Uploading runs
 * add button → source menu → FileActivity → onActivityResult → confirm dialog → upload → task
 * reload. selectedFileIndex links a file row click to the later view or delete outcome.
 */
package com.rallaren.oa.activity.app.workworld;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.activity.basis.file.FileActivity;
import com.rallaren.oa.application.OaApplication;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.FileBean;
import com.rallaren.oa.bean.HttpResultBean;
import com.rallaren.oa.bean.app.workworld.TaskDetailBean;
import com.rallaren.oa.bean.app.workworld.TaskDetailContentBean;
import com.rallaren.oa.bean.app.workworld.TaskDetailPlanren;
import com.rallaren.oa.utils.DialogHelper;
import com.rallaren.oa.utils.DownloadCallback;
import com.rallaren.oa.utils.FileUtils2;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.utils.ToastUtils;
import com.rallaren.oa.view.DefaultTitleView;
import com.rallaren.oa.view.ProgressBarWithPercent;

import app.config.CodeTable;
import app.download.DownloadApi;
import app.office.request.WorkApi;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.HttpHandler;

/**
 * 审核工作详情
 */
public class AuditWorkDetail extends MyBaseActivity implements CodeTable, ResultCallback, DownloadCallback {

    /**
     * Tag passed to every debug log call in this activity.
     */
    private static final String TAG = "AuditWorkDetail";

    /**
     * Application instance; only used to read BASE_URL3, the base address shared by both API
     * clients.
     */
    private OaApplication oaApplication;

    /**
     * Handles task info, file delete and file upload; it is built with this activity, and
     * onSuccess matches the same numeric ids that are passed to it.
     */
    private WorkApi requestClient;
    /**
     * Starts attachment downloads; the handler it returns is kept in downloadHandler so the
     * download can be stopped.
     */
    private DownloadApi fileRequestClient;

    // 文件选择对话框选项
    private List<Map<String, String>> fileSourceItems = new ArrayList<>();
    // 文件操作对话框选项
    private List<Map<String, String>> fileOptionItems = new ArrayList<>();

    /**
     * Request code shared by all three file sources; onActivityResult accepts a result only when
     * it carries this code and RESULT_OK.
     */
    private static final int FILE_REQUEST_CODE = 1;

    /**
     * Each show method builds a new dialog and overwrites its field, and the click listeners read
     * the field, so they always act on the dialog most recently shown.
     */
    private Dialog fileSourceDialog;      // 选择文件来源对话框
    private Dialog fileOptionsDialog;      // 文件操作对话框
    private Dialog downloadDialog;          // 下载进度对话框
    private Dialog uploadDialog;            // 上传文件确认对话框
    private Dialog explainDialog;           // 进度说明对话框

    /**
     * Task source code from the intent; compared with string resources to decide whether the
     * initiator and planner names are shown, and an empty or missing value hides both.
     */
    private String taskType;
    /**
     * Task key from the intent; used for the info request, for uploads and when opening the
     * feedback screen.
     */
    private String taskPid;
    /**
     * Position in fileList of the row last clicked; showFileOptions reads it when the menu opens,
     * and a successful delete reads it again to remove that row, so the list must not change order
     * in between.
     */
    private int selectedFileIndex;
    /**
     * Set when the download dialog is shown and null before the first download; onDownloadLoading
     * checks for null before using it.
     */
    private TextView speedText;
    private TextView progressText;
    /**
     * Byte count reported by the previous progress callback; each callback shows the difference as
     * speed, e.g. 200000 then 350000 shows formatSize(150000) + "/s". Reset to 0 when a download
     * succeeds.
     */
    private long lastDownloadedBytes;
    private ProgressBarWithPercent downloadProgressBar;
    /**
     * Handle of the running download, or null when none is active; cleared on success and on
     * failure.
     */
    private HttpHandler downloadHandler;

    private PlanAdapter planAdapter;            // 计划人adapter
    private FileAdapter fileAdapter;            // 文件adapter
    /**
     * The adapters hold these exact list objects, so responses refill them with clear/addAll and
     * never assign new lists.
     */
    private List<TaskDetailPlanren> planList = new ArrayList<>();
    private List<TaskDetailBean.FileBean> fileList = new ArrayList<>();

    /**
     * afinal's ViewInject binds each annotated field to the view with that id after
     * setContentView.
     */
    @ViewInject(id = R.id.v_title_bar)
    DefaultTitleView titleView;

    @ViewInject(id = R.id.lv_progress)
    ListView progressListView;
    /**
     * The click attribute names the method to call, so these buttons reach onClick(View) below by
     * name, and renaming that method would break the wiring.
     */
    @ViewInject(click = "onClick", id = R.id.progress_explain_btn)
    LinearLayout progressExplainButton;
    @ViewInject(click = "onClick", id = R.id.feedback_btn)
    ImageView feedbackButton;

    /**
     * Hidden unless taskType equals the task_souce2 string; see bindTaskContent.
     */
    @ViewInject(id = R.id.release_people_ll)
    LinearLayout releasePeopleLayout;
    @ViewInject(id = R.id.release_people_show)
    TextView releasePeopleShow;     // 发起人姓名
    @ViewInject(id = R.id.theme_show)
    TextView themeShow;             // 主题
    @ViewInject(id = R.id.create_time_show)
    TextView createTimeShow;        // 创建时间
    @ViewInject(id = R.id.start_end_time)
    TextView startEndTimeShow;      // 起止时间
    @ViewInject(id = R.id.task_content_show)
    TextView taskContentShow;       // 工作内容
    @ViewInject(id = R.id.lv_file)
    ListView fileListView;
    @ViewInject(click = "onClick", id = R.id.add_file_btn)
    LinearLayout addFileButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audit_work_detail);

        // Must run before requestTaskInfo, because it sets taskPid and creates requestClient;
        // initViews must also run first so the adapters exist when onSuccess notifies them.
        readIntentExtras();
        initViews();
        requestTaskInfo();

        LogUtils.debugWithTag(TAG, "onCreate");
    }

    /**
     * Stops a running download so it does not keep writing to disk after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (downloadHandler != null) {
            downloadHandler.stop();
        }
        LogUtils.debugWithTag(TAG, "onDestroy");
    }

    /**
     * Called once from onCreate and again after each successful upload so the file list reflects
     * the server.
     */
    private void requestTaskInfo() {
        // Message 1 shows the loading indicator; every reply path, onFailure included, sends 0 to
        // hide it.
        progressHandler.sendEmptyMessage(1);
        // The same numeric id is matched in onSuccess to pick the response parser.
        requestClient.getTaskInfo(2012161011, taskPid);
    }

    /**
     * Besides reading the extras, it creates both API clients, so any network call before it would
     * hit a null client.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        taskType = intent.getStringExtra("taskType");
        taskPid = intent.getStringExtra("pid");

        oaApplication = (OaApplication) getApplication();
        requestClient = new WorkApi(this, oaApplication.getBASE_URL3());
        fileRequestClient = new DownloadApi(this, oaApplication.getBASE_URL3());
    }

    /**
     * Attaches the adapters to the field lists while they are still empty; rows appear once
     * onSuccess fills the lists and notifies.
     */
    private void initViews() {
        // 标题栏
        titleView.initViewsVisible(true, true, false, false);
        titleView.setAppTitle("任务详情");

        // 进度列表
        planAdapter = new PlanAdapter(this, planList);
        progressListView.setAdapter(planAdapter);

        // 任务文件列表
        fileAdapter = new FileAdapter(this, fileList);
        fileListView.setAdapter(fileAdapter);
        // Row clicks record the position in selectedFileIndex and open the view/delete menu.
        fileListView.setOnItemClickListener(new FileItemClickListener());
    }

    // 显示详情内容
    private void bindTaskContent(TaskDetailContentBean content) {
        if (TextUtils.isEmpty(taskType)) {
            releasePeopleLayout.setVisibility(View.GONE);
        } else if (taskType.equals(getString(R.string.task_souce2))) {
                releasePeopleShow.setText(content.getIssuedrenname());
                releasePeopleLayout.setVisibility(View.VISIBLE);
        } else {
            releasePeopleLayout.setVisibility(View.GONE);
        }

        themeShow.setText(content.getPlantheme());
        createTimeShow.setText(content.getCreatedate());
        taskContentShow.setText(content.getPlancontent());
        // Start and end dates are joined with "至" between them; a missing part appears as the text
        // "null" through string concatenation.
        startEndTimeShow.setText(content.getPlanbdate() + "至" + content.getPlanedate());
    }

    // 根据选项，分别对文件执行查看、删除、取消操作
    private void showFileOptions() {
        // Captured before the menu opens so the listener acts on this entry and does not read
        // selectedFileIndex again.
        final TaskDetailBean.FileBean selectedFile = fileList.get(selectedFileIndex);

        fileOptionItems.clear();
        Map<String, String> item;
        item = new HashMap<>();
        item.put("text", getString(R.string.look_btn));
        fileOptionItems.add(item);
        item = new HashMap<>();
        item.put("text", getString(R.string.delete_btn));
        fileOptionItems.add(item);
        item = new HashMap<>();
        item.put("text", getString(R.string.cancel_btn));
        fileOptionItems.add(item);

        AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int menuItemIndex, long id) {
                switch (menuItemIndex) {
                    case 0:    // 查看
                        // The cache name is "ID_" + fid + "_" + filename reduced by getName() to
                        // its last path segment, so fid 7 and filename report.pdf give
                        // ID_7_report.pdf, and any directory part in the filename is dropped.
                        final String localName = new File("ID_" + selectedFile.getFid() + "_" + selectedFile.getFilename()).getName();
                        // The directory is joined by plain string concatenation, so
                        // getDownloadDir's result must already end with a separator.
                        final File downloadedFile = new File(FileUtils2.getDownloadDir(AuditWorkDetail.this) + localName);
                        // A file already on disk is opened without downloading again; cancel and
                        // failure delete partial files, so an existing file is taken to be a
                        // finished download.
                        if (downloadedFile.exists()) {
                            openFile(downloadedFile);
                        } else {
                            downloadFile(selectedFile.getFid(), downloadedFile.getPath());
                        }
                        break;
                    case 1:    // 删除
                        deleteTaskFile(selectedFile.getFid());
                        break;
                    case 2:   // 取消
                        fileOptionsDialog.dismiss();
                        return;
                }
                // View and delete fall through to this dismiss, while cancel dismisses and returns
                // on its own.
                fileOptionsDialog.dismiss();
            }
        };
        fileOptionsDialog = DialogHelper.createSearchSourceDialog(this, selectedFile.getFilename(), fileOptionItems, itemClickListener);
        // Dialog width is 80% of screenWidth, with height fitted to the content.
        fileOptionsDialog.getWindow().setLayout((int) (screenWidth * 0.8), LinearLayout.LayoutParams.WRAP_CONTENT);
        fileOptionsDialog.show();
    }

    // 文件选择
    private void showFileSourceMenu() {
        fileSourceItems.clear();
        Map<String, String> item;
        item = new HashMap<>();
        item.put("text", getString(R.string.jingyeyun_file));
        fileSourceItems.add(item);
        // 低于安卓R时才提供QQ、微信文件目录
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            item = new HashMap<>();
            item.put("text", getString(R.string.qq_file));
            fileSourceItems.add(item);
            item = new HashMap<>();
            item.put("text", getString(R.string.wechat_file));
            fileSourceItems.add(item);
        }
        item = new HashMap<>();
        item.put("text", getString(R.string.cancel_btn));
        fileSourceItems.add(item);

        AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int menuItemIndex, long id) {
                // 取消项始终位于列表末尾
                if (menuItemIndex == fileSourceItems.size() - 1) {
                    fileSourceDialog.dismiss();
                    return;
                }
                switch (menuItemIndex) {
                    case 0:    // 云文件
                        // Each source opens FileActivity with its own pathType and activityFlag
                        // "1"; the chosen files come back through onActivityResult under
                        // FILE_REQUEST_CODE.
                        Intent intent0 = new Intent(AuditWorkDetail.this, FileActivity.class);
                        intent0.putExtra("pathType", "jingyeyun");
                        intent0.putExtra("activityFlag", "1");
                        startActivityForResult(intent0, FILE_REQUEST_CODE);
                        break;
                    case 1:    // QQ文件
                        Intent intent1 = new Intent(AuditWorkDetail.this, FileActivity.class);
                        intent1.putExtra("pathType", "qq");
                        intent1.putExtra("activityFlag", "1");
                        startActivityForResult(intent1, FILE_REQUEST_CODE);
                        break;
                    case 2:   // 微信文件
                        Intent intent2 = new Intent(AuditWorkDetail.this, FileActivity.class);
                        intent2.putExtra("pathType", "wechat");
                        intent2.putExtra("activityFlag", "1");
                        startActivityForResult(intent2, FILE_REQUEST_CODE);
                        break;
                    case 3:    // 取消
                        fileSourceDialog.dismiss();
                        return;
                }
                fileSourceDialog.dismiss();
            }
        };
        fileSourceDialog = DialogHelper.createSearchSourceDialog(this, getString(R.string.select_file_directory), fileSourceItems, itemClickListener);
        fileSourceDialog.getWindow().setLayout((int) (screenWidth * 0.8), LinearLayout.LayoutParams.WRAP_CONTENT);
        fileSourceDialog.show();
    }

    // 下载文件
    private void downloadFile(String fid, final String downloadPath) {
        downloadHandler = fileRequestClient.downloadTaskFile(2012181559, fid, downloadPath);
        showDownloadDialog(downloadPath);
    }

    // 删除文件
    private void deleteTaskFile(String fid) {
        progressHandler.sendEmptyMessage(1);
        requestClient.deleteTaskFile(2012181108, fid);
    }

    // 显示下载对话框
    private void showDownloadDialog(final String path) {
        downloadDialog = DialogHelper.createLoadingDialog(AuditWorkDetail.this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.jmui_cancel_btn:    // 取消下载
                        downloadHandler.stop();
                        File downloadedFile = new File(path);
                        if (downloadedFile.exists()) {
                            downloadedFile.delete();
                        }
                        downloadDialog.cancel();
                        break;
                }
            }
        });
        downloadDialog.getWindow().setLayout((int) (screenWidth * 0.8), LinearLayout.LayoutParams.WRAP_CONTENT);
        downloadDialog.show();

        // These three views are what onDownloadLoading updates; they stay non-null after this
        // first lookup.
        speedText = (TextView) downloadDialog.findViewById(R.id.jmui_speed_tv);            // 下载速度显示
        progressText = (TextView) downloadDialog.findViewById(R.id.jmui_progress_tv);
        downloadProgressBar = (ProgressBarWithPercent) downloadDialog.findViewById(R.id.pb_status);       // 下载进度显示
    }

    // 显示工作进度说明对话框
    private void showProgressExplain() {
        explainDialog = DialogHelper.createSingleButtonMessageDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.confirm_btn:
                        explainDialog.dismiss();
                        break;
                }
            }
        }, "进度说明", "审前沟通5%→进驻审计6%→审计基本完成85%→沟通审计问题90%→报告签字100%");
        explainDialog.show();
    }

    // 选中文件上传确认对话框
    private void showUploadConfirm(final List<FileBean> files) {
        uploadDialog = DialogHelper.createTitleDialog(AuditWorkDetail.this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.jmui_cancel_btn:
                        uploadDialog.cancel();
                        break;
                    case R.id.jmui_commit_btn:     // 上传文件
                        progressHandler.sendEmptyMessage(1);
                        requestClient.uploadTaskFile(2012181005, taskPid, files);
                        uploadDialog.cancel();
                        break;
                }
            }
        }, "确定要上传吗？");
        uploadDialog.getWindow().setLayout((int) (screenWidth * 0.8), LinearLayout.LayoutParams.WRAP_CONTENT);
        uploadDialog.show();
    }

    /**
     * 跳转到审核详情页面
     * @param activity  上下文
     * @param code      任务来源
     * @param pid       任务主键
     */
    public static void start(Activity activity, String code, String pid) {
        Intent intent = new Intent(activity, AuditWorkDetail.class);
        intent.putExtra("taskType", code);
        intent.putExtra("pid", pid);
        activity.startActivity(intent);
    }

    @Override
    public void onFailure(int type) {
        progressHandler.sendEmptyMessage(0);
        ToastUtils.showShortToast(this, R.string.net_err);
    }

    @Override
    public void onSuccess(int id, String response) {
        progressHandler.sendEmptyMessage(0);
        // The success branches for all three request ids arrive through onSuccess; each response is
        // parsed here and only ret "1001" counts as success, otherwise retyy is shown as the
        // message.
        if (id == 2012161011) {
            TaskDetailBean taskDetailBean = JSON.parseObject(response, TaskDetailBean.class);
            if (taskDetailBean.getRet().equals("1001")) {
                // Only the first element of data is displayed, so a "1001" reply needs at least
                // one data entry.
                bindTaskContent(taskDetailBean.getData().get(0));
                // Both lists are cleared before refilling, so a reload after upload replaces the
                // rows rather than appending duplicates.
                fileList.clear();
                fileList.addAll(taskDetailBean.getFiles());
                fileAdapter.notifyDataSetChanged();
                planList.clear();
                planList.addAll(taskDetailBean.getPlanren());
                planAdapter.notifyDataSetChanged();
            } else {
                ToastUtils.showShortToast(this, taskDetailBean.getRetyy());
            }
        } else if (id == 2012181005) {   // 上传附件
            HttpResultBean httpResultBean = JSON.parseObject(response, HttpResultBean.class);
            if (httpResultBean.getRet().equals("1001")) {
                ToastUtils.showShortToast(this, httpResultBean.getRetyy());
                // The task is fetched again instead of adding the file locally, so the list picks
                // up the server's file ids.
                requestTaskInfo();      // 重新请求数据
            } else {
                ToastUtils.showShortToast(this, httpResultBean.getRetyy());
            }
        } else if (id == 2012181108) {   // 删除附件
            HttpResultBean httpResultBean = JSON.parseObject(response, HttpResultBean.class);
            if (httpResultBean.getRet().equals("1001")) {
                ToastUtils.showShortToast(this, httpResultBean.getRetyy());
                // Removes the row at the index clicked before the delete; no reload is made.
                fileList.remove(selectedFileIndex);
                fileAdapter.notifyDataSetChanged();
            } else {
                ToastUtils.showShortToast(this, httpResultBean.getRetyy());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FILE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            ArrayList<String> files = data.getStringArrayListExtra("files");
            ArrayList<String> paras = data.getStringArrayListExtra("paras");
            LogUtils.debugWithTag(TAG, "文件名：=" + paras +";文件路径：="+ files);
            if (files != null) {
                List<FileBean> fileBeans = new ArrayList<>();
                for (int i = 0; i < files.size(); i++) {
                    fileBeans.add(new FileBean("fid" + i, paras.get(i), new File(files.get(i))));
                }
                showUploadConfirm(fileBeans);
            } else {
                ToastUtils.showShortToast(this, "获取文件失败");
            }

        }
    }

    @Override
    public void onDownloadSuccess(int id, File file) {
        LogUtils.debugWithTag(TAG,"下载文件名称："+file.getName());
        if (id == 2012181559) {
            lastDownloadedBytes = 0;
            downloadDialog.dismiss();
            downloadHandler = null;
            if (FileUtils2.getExtension(file.getName()).equals("xlsx")) {
                openFile(file);
            } else {
                openFile(file);
            }
        }
    }

    @Override
    public void onDownloadLoading(int id, long total, long current) {
        if (downloadProgressBar != null) {
            downloadProgressBar.setPercent((int) ((current * 1.0 / total) * 100));
        }
        if (speedText != null) {
            speedText.setText(FileUtils2.formatSize(current - lastDownloadedBytes) + "/s");
        }
        if (progressText != null) {
            progressText.setText(FileUtils2.formatSize(current) + "/" + FileUtils2.formatSize(total));
        }
        lastDownloadedBytes = current;
    }

    @Override
    public void onDownloadFailure(int id, Throwable e, int httpCode, String msg, String savePath) {
        File f = new File(savePath);
        if (f.exists()) {
            f.delete();
        }
        downloadDialog.dismiss();
        downloadHandler = null;
        ToastUtils.showShortToast(this, R.string.get_file_fail);
    }

    /**
     * Handles the three buttons wired through the ViewInject click attribute: add file, feedback
     * and progress explanation.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_file_btn:     // 上传文件
                showFileSourceMenu();
                break;
            case R.id.feedback_btn:     // 工作反馈
                AuditWorkFeedback.start(this, taskPid);
                break;
            case R.id.progress_explain_btn:     // 工作进度说明
                showProgressExplain();
                break;
        }
    }

    /**
     * 审核计划人适配器
     */
    private class PlanAdapter extends BaseAdapter {

        private List<TaskDetailPlanren> planList;
        private LayoutInflater inflater;
        private Context context;

        public PlanAdapter(Context context, List<TaskDetailPlanren> list) {
            inflater = LayoutInflater.from(context);
            this.planList = list;
            this.context = context;
        }

        @Override
        public int getCount() {
            return planList.size();
        }

        @Override
        public Object getItem(int position) {
            return planList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh holder is built on every call but is replaced by the tagged one when a row
            // view is reused.
            PlanViewHolder planViewHolder = new PlanViewHolder();
            final TaskDetailPlanren plan = planList.get(position);
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_audit_progress, null);
                planViewHolder.planRenName = (TextView) convertView.findViewById(R.id.plan_ren_name);
                planViewHolder.progressBar = (ProgressBarWithPercent) convertView.findViewById(R.id.pb_plan_status);
                planViewHolder.description = (TextView) convertView.findViewById(R.id.tv_this_description);
                planViewHolder.planTime = (TextView) convertView.findViewById(R.id.tv_plan_time);
                planViewHolder.nameLayout = (LinearLayout) convertView.findViewById(R.id.name_ll);
                convertView.setTag(planViewHolder);
            } else {
                planViewHolder = (PlanViewHolder) convertView.getTag();
            }
            String planName = plan.getPlanrenname();
            // A planner name shows only when taskType is non-empty, the name is non-empty and
            // taskType differs from task_souce1; note that the header row uses task_souce2
            // instead.
            if (TextUtils.isEmpty(taskType)) {
                planViewHolder.nameLayout.setVisibility(View.GONE);
            } else if (TextUtils.isEmpty(planName) || taskType.equals(getString(R.string.task_souce1))) {
                planViewHolder.nameLayout.setVisibility(View.GONE);
            } else {
                planViewHolder.planRenName.setText(planName);
                planViewHolder.nameLayout.setVisibility(View.VISIBLE);
            }
            planViewHolder.planTime.setText(plan.getPlantime());
            // planstatus is a numeric string read as the bar's percent value.
            planViewHolder.progressBar.setPercent(Integer.valueOf(plan.getPlanstatus()));
            planViewHolder.description.setText(plan.getThisdescription());

            return convertView;
        }

        class PlanViewHolder {
            private TextView planRenName;
            private ProgressBarWithPercent progressBar;
            private TextView description;
            private TextView planTime;
            private LinearLayout nameLayout;
        }
    }

    /**
     * 文件列表适配器
     */
    private class FileAdapter extends BaseAdapter {

        private List<TaskDetailBean.FileBean> fileList;
        private LayoutInflater inflater;

        public FileAdapter(Context context, List<TaskDetailBean.FileBean> list) {
            inflater = LayoutInflater.from(context);
            fileList = list;
        }

        @Override
        public int getCount() {
            return fileList.size();
        }

        @Override
        public Object getItem(int position) {
            return fileList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            FileViewHolder viewHolder = new FileViewHolder();
            if (convertView == null) {    // 构造
                convertView = inflater.inflate(R.layout.item_file, null);
                // The view with id remove_btn serves as the row icon and is hidden in getView.
                viewHolder.fileIcon = (ImageView) convertView.findViewById(R.id.remove_btn);
                viewHolder.fileName = (TextView) convertView.findViewById(R.id.textView);
                convertView.setTag(viewHolder);
            } else {  // 复用
                viewHolder = (FileViewHolder) convertView.getTag();
            }
            viewHolder.fileName.setText(fileList.get(position).getFilename());
            viewHolder.fileIcon.setVisibility(View.GONE);

            return convertView;
        }

        class FileViewHolder {
            protected TextView fileName;
            protected ImageView fileIcon;
        }
    }

    // 文件列表项点击处理
    private class FileItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int groupPosition, long id) {
            selectedFileIndex = groupPosition;
            showFileOptions();
        }
    }
}
