/*
 * Shows one engineering-project approval: it fetches an XML detail document, turns it into a field
 * list, an approver list and an attachment list, and lets the user view, download and sign
 * attachments before approving or rejecting. Server replies and file downloads come back through
 * onSuccess/onFailure and onDownloadSuccess/onDownloadFailure, and each one branches on the
 * integer flag its request was sent with. Signing moves through shared fields: pendingFile holds
 * the document waiting on a certificate or secret, signSecret caches the secret, currentSignIndex
 * walks pdfFiles, and fileIdList with fileBeans collect the files sent with the decision. onCreate
 * must run initData before initView and requestDetail, because both read the intent extras and
 * adapters set up there. The typed opinion is cached per project and user in a local database and
 * deleted after a successful submit.
 */
package com.rallaren.oa.activity.app.gcsp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fenmevo.AZTPDFSignSDK;
import com.fenmevo.callback.ProgressCallback2;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.adapter.OnItemActionListener;
import com.rallaren.oa.adapter.process.ApprovalAdapter;
import com.rallaren.oa.adapter.process.FeedbackAdapter;
import com.rallaren.oa.adapter.process.ProcessFileAdapter;
import com.rallaren.oa.adapter.project.ProjectInfoAdapter;
import com.rallaren.oa.application.OaApplication;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.base.MyWebView;
import com.rallaren.oa.bean.FileBean;
import com.rallaren.oa.bean.HttpResultBean;
import com.rallaren.oa.bean.app.kingdee.KingdeeProcessDetailBean;
import com.rallaren.oa.bean.event.ProcessEventBean;
import com.rallaren.oa.bean.process.AztSecretBean;
import com.rallaren.oa.bean.process.FeedBackBean;
import com.rallaren.oa.bean.process.ProcessDetailBean;
import com.rallaren.oa.bean.process.ProcessFileBean;
import com.rallaren.oa.bean.process.ProcessSprBean;
import com.rallaren.oa.bean.project.ProjectBean;
import com.rallaren.oa.utils.DesUtils;
import com.rallaren.oa.utils.DialogHelper;
import com.rallaren.oa.utils.DownloadCallback;
import com.rallaren.oa.utils.FileUtils2;
import com.rallaren.oa.utils.IMConnectionUtils;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.OaDatabaseHelper;
import com.rallaren.oa.utils.PermissionUtils;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.utils.SignUtils;
import com.rallaren.oa.utils.ToastUtils;
import com.rallaren.oa.view.DefaultTitleView;
import com.rallaren.oa.view.ProgressBarWithPercent;

import app.oa.base.api.approval.ApprovalApi;
import app.download.DownloadApi;
import app.process.ProcessApi;
import app.config.CodeTable;

import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.HttpHandler;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.melrodex.pdfdroid.analysis.Xmlread;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * @description:工程审批详情：查看、下载、签署附件并提交审批
 */
public class ProApprovalInfoActivity extends MyBaseActivity implements CodeTable, ResultCallback,
        DownloadCallback, OnClickListener, OnItemActionListener {
    private static final String TAG = "ProApprovalInfoActivity";

    private OaApplication app;
    @ViewInject(id = R.id.v_title_bar)
    DefaultTitleView titleBar;
    /**
     * Filled from intent extras in initData. contractId is turned into an empty string when
     * missing because it is passed straight into the detail request. The title extra is not put by
     * start(), and parseDetailXml later replaces the title bar text with category + "详情".
     */
    private String title, activityFlag = "", projectId,
            contractId = "", projectMark, category;
    /**
     * projectName replaces the parsed value of the "项目名称" field and fills the process name label.
     * proType "1" shows signLayout and offers signing instead of viewing for PDF attachments.
     */
    String projectName, proType;

    @ViewInject(id = R.id.tv_processname)
    TextView processNameText;
    @ViewInject(id = R.id.tv_processinfo)
    TextView processInfoText;
    //申请日期
    @ViewInject(id = R.id.tv_postriqi)
    TextView postDateText;
    @ViewInject(id = R.id.tv_spr)
    TextView sprText;
    @ViewInject(id = R.id.tv_filename)
    TextView fileNameText;

    @ViewInject(id = R.id.alv_processinfo)
    ListView processInfoListView;
    @ViewInject(id = R.id.alv_spr)
    ListView sprListView;
    @ViewInject(id = R.id.alv_filename)
    ListView fileListView;
    @ViewInject(id = R.id.alv_jiaoban)
    ListView handoverListView;

    //审批通过、不通过按钮
    @ViewInject(id = R.id.btn_tg, click = "onClick")
    Button approveButton;
    @ViewInject(id = R.id.btn_btg, click = "onClick")
    Button rejectButton;
    @ViewInject(id = R.id.ll)
    LinearLayout signLayout;

    /**
     * Backs projectInfoAdapter. parseDetailXml clears it and refills it with one entry per
     * basic-info field, except the "编号" field.
     */
    List<ProjectBean> infoList = new ArrayList<>();
    /**
     * Reused for each basic-info field while parsing; only the entries added to infoList matter
     * afterwards.
     */
    ProjectBean currentProject;
    ProjectInfoAdapter projectInfoAdapter;

    /* 请求网络接口工具 */
    private ApprovalApi approvalApi;
    /**
     * Used only by requestSecret, which sends flag 17881648 for the signing secret.
     */
    private ProcessApi secretApi;
    /**
     * Built with the same base URL as the other requests. It downloads attachments, the
     * certificate file and the handwriting image, and reports through this activity's
     * DownloadCallback methods.
     */
    private DownloadApi fileApi;

    /* 文件下载工具 */
    private HttpHandler downloadHandler;

    /**
     * Opinion cache keyed by projectId and userNumber. The text watcher writes to it,
     * showApproveDialog reads it, a successful submit deletes the entry, and onDestroy closes it.
     */
    private OaDatabaseHelper cacheDb = null;
    /**
     * Rebuilt on every showFileActions call. The item listener reads the chosen entry by position
     * and compares its "text" with string resources, so labels and order must match what the
     * dialog shows.
     */
    private List<Map<String, String>> actionItems = new ArrayList<>();

    private Dialog actionDialog, downloadDialog, downloadConfirmDialog,
            tempDialog, warnDialog, commitDialog;
    /**
     * speedText, progressText and progressBar are looked up inside the most recently created
     * download dialog, so onDownloadLoading always updates whichever dialog showDownloadDialog
     * made last.
     */
    private EditText opinionEditA, opinionEditB;
    private TextView speedText, progressText;
    private ProgressBarWithPercent progressBar;
    /**
     * Registered lazily the first time a PDF opens for signing and kept for the life of the
     * activity; onDestroy unregisters it only when it was created.
     */
    private AZTPDFSignSDK.AztAnySignBroadcastReceiver signBroadcastReceiver;

    private SharedPreferences preferences;
    /**
     * signSecret stays empty until a secret reply with ret "1001" arrives. sprId is set by
     * findSprId from the approver whose "工号" equals userNumber, and userNumber is the "username"
     * preference.
     */
    private String signSecret, sprId, userNumber;
    /**
     * Index into pdfFiles. A tap on a PDF row sets it, and signing step 2 advances it, wrapping
     * back to 0 after the last PDF.
     */
    private int currentSignIndex;

    //单据签署相关
    private String fileName = "";
    /**
     * Document to reopen once a certificate download or secret request finishes, since those
     * replies call openPdfFile(pendingFile).
     */
    private File pendingFile;
    /**
     * True when the open is for signing, false for plain viewing. openPdfFile branches on it, and
     * a successful submit closes the signing screen only when it is true.
     */
    private Boolean isSign = false;
    private String pendingKey;
    private boolean unusedFlag = false;
    /**
     * fileBeans and fileIdList are appended together after an isFileInList check, so joinFileIds
     * and the uploaded files stay in the same order.
     */
    private List<FileBean> fileBeans = new ArrayList<>();
    private ArrayList<String> fileIdList = new ArrayList<>();

    /**
     * Every attachment field parsed from the detail XML, in document order; it backs fileListView
     * and is indexed by list position on click.
     */
    private List<ProcessFileBean> processFiles = new ArrayList<>();
    /**
     * Subset of attachment fields whose decrypted value ends in ".pdf". Its order is the order in
     * which signing step 2 moves from one document to the next.
     */
    private List<ProcessFileBean> pdfFiles = new ArrayList<>();
    @ViewInject(id = R.id.alv_feedback)
    ListView feedbackListView;
    @ViewInject(id = R.id.commit_feedback_btn, click = "onClick")
    TextView commitFeedbackButton;
    @ViewInject(id = R.id.feedback_edit)
    EditText feedbackEdit;
    /**
     * 审批人列表
     */
    List<ProcessSprBean> sprList = new ArrayList<>();
    /**
     * Recreated on each parse; its file list is set from processFiles and read by queueCachedFiles
     * and deleteApprovalFiles.
     */
    private ProcessDetailBean processDetail;

    @ViewInject(id = R.id.feedback_hint)
    TextView feedbackHintText;
    /**
     * Backs feedbackAdapter; the adapter holds this same list instance.
     */
    private List<FeedBackBean> feedbackList = new ArrayList<>();
    private FeedbackAdapter feedbackAdapter;

    /**
     * Packs the caller's values into extras under the short keys that initData reads back, then
     * starts this activity from the caller.
     */
    public static void start(Activity callerActivity, String activityFlag, String projectName, String id,
                             String contractId, String projectMark, String category, String proType) {
        Intent intent = new Intent(callerActivity, ProApprovalInfoActivity.class);
        intent.putExtra("activityFlag", activityFlag);
        intent.putExtra("xmmc", projectName);
        intent.putExtra("xmid", id);
        intent.putExtra("htid", contractId);
        intent.putExtra("xmmk", projectMark);
        intent.putExtra("leixing", category);
        intent.putExtra("prostype", proType);
        callerActivity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initData must run before initView, because initView and the later parse use views and
        // adapters prepared there.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_projectapprovalinfo);

        LogUtils.debugWithTag(TAG, "onCreate");
        // 初始化控件、数据
        initData();
        initView();
        // 获取流程详情
        requestDetail();
    }

    /**
     * Also registers with EventBus, which is matched by unregister in onDestroy. The feedback and
     * project-info adapters are bound to their list views here, before any data arrives.
     */
    private void initData() {
        cacheDb = new OaDatabaseHelper(this);
        preferences = getSharedPreferences("config", Context.MODE_PRIVATE);
        EventBus.getDefault().register(this);
        approvalApi = new ApprovalApi(this);
        secretApi = new ProcessApi(this);
        app = (OaApplication) getApplication();
        fileApi = new DownloadApi(this, app.getBASE_URL3());
        feedbackAdapter = new FeedbackAdapter(this, feedbackList);
        feedbackListView.setAdapter(feedbackAdapter);
        feedbackAdapter.setListener(this);
        // The keys read here must match those written in start().
        Intent fromIntent = getIntent();
        activityFlag = fromIntent.getStringExtra("activityFlag");
        projectName = fromIntent.getStringExtra("xmmc");
        projectId = fromIntent.getStringExtra("xmid");
        contractId = fromIntent.getStringExtra("htid");
        if (TextUtils.isEmpty(contractId)) {
            contractId = "";
        }
        projectMark = fromIntent.getStringExtra("xmmk");
        category = fromIntent.getStringExtra("leixing");
        proType = fromIntent.getStringExtra("prostype");
        title = fromIntent.getStringExtra("title");
        // proType "1" marks a project that can be signed, so the sign layout is shown; any other
        // value hides it.
        if (proType.equals("1")) {
            signLayout.setVisibility(View.VISIBLE);
        } else {
            signLayout.setVisibility(View.GONE);
        }
        // Empty when nothing is saved under "username"; findSprId and showChatDialog compare
        // against this value.
        userNumber = preferences.getString("username", "");
        LogUtils.debugWithTag(TAG, "username:" + userNumber);
        projectInfoAdapter = new ProjectInfoAdapter(this, infoList);
        projectInfoAdapter.setOnItemClickListener(this);
        processInfoListView.setAdapter(projectInfoAdapter);
    }

    /**
     * Hides the section labels until parseDetailXml finds content for them; the title set here is
     * replaced once the detail arrives.
     */
    private void initView() {
        titleBar.initViewsVisible(true, true,
                false, false);
        titleBar.setAppTitle(title);
        // Attachment rows are handled by ProcessFileItemClickListener, which indexes processFiles
        // by position.
        fileListView.setOnItemClickListener(new ProcessFileItemClickListener());
        //隐藏文本标签
        processInfoText.setVisibility(View.GONE);
        sprText.setVisibility(View.GONE);
        fileNameText.setVisibility(View.GONE);
    }

    /**
     * 请求流程xml详情
     */
    private void requestDetail() {
        // Message 1 shows the progress indicator, and onSuccess or onFailure hides it with message 0.
        progressHandler.sendEmptyMessage(1);
        // The reply arrives in onSuccess with flag 2106261436, which hands the data string to
        // parseDetailXml when the code is "0".
        approvalApi.getProcessDetail(2106261436, app.getBASE_URL3(), projectId, contractId, projectMark);
    }

    /**
     * 请求文件密钥
     */
    private void requestSecret() {
        progressHandler.sendEmptyMessage(1);
        // The reply arrives with flag 17881648: success stores signSecret and reopens pendingFile,
        // and failure shows process_signature_alert3.
        secretApi.getAztMy(17881648, app.getBASE_URL3());
    }
    /**
     * Expects a root element with "field" children for basic info, and "entrys" children named
     * "审批情况" (approvers) or "附件" (attachments), each holding "entry" elements whose "field"
     * children carry a name attribute and text. Any exception is logged and ends parsing at that
     * point.
     */
    private void parseDetailXml(String xmlStr) {
        Element ele = null;
        try {
            SAXReader reader = new SAXReader();
            // 不解析外部实体
            reader.setEntityResolver(new EntityResolver() {
                @Override
                public InputSource resolveEntity(String publicId, String systemId) {
                    return new InputSource(new StringReader(""));
                }
            });
            Document doc = reader.read(new StringReader(xmlStr));
            // 获取根节点
            ele = doc.getRootElement();
            // Title becomes the category from the intent followed by "详情", e.g. a category of "合同"
            // gives "合同详情".
            titleBar.setAppTitle(category + "详情");
            processNameText.setText(projectName);
            //工程项目详细信息
            List<Element> field = ele.elements("field");
            if (field == null) {
                return;
            }
            String fieldLogLine = "";
            // Only infoList is cleared before refilling; a fresh ProcessDetailBean is created for
            // the attachment list.
            infoList.clear();
            processDetail = new ProcessDetailBean();
            for (int i = 0; i < field.size(); i++) {
                Element xxele = field.get(i);
                // The basic-info label becomes visible as soon as at least one field exists.
                processInfoText.setVisibility(View.VISIBLE);
                fieldLogLine += "field name:" + xxele.attributeValue("name");
                fieldLogLine += "\tattrbute value:" + xxele.getText();
                LogUtils.debugWithTag(TAG, "基本信息" + fieldLogLine);
                fieldLogLine = "";
                currentProject = new ProjectBean(xxele.attributeValue("name"), xxele.getText());
                // The declared date field also feeds the separate date label, and it stays in the
                // info list.
                if (xxele.attributeValue("name").equals("申报时间")) {
                    postDateText.setText(xxele.getText());
                }
                // The name shown for "项目名称" comes from the intent extra, not from the XML text.
                if (xxele.attributeValue("name").equals("项目名称")) {
                    currentProject.setValue(projectName);
                }
                // Every field except "编号" is listed.
                if (!xxele.attributeValue("name").equals("编号")) {
                    infoList.add(currentProject);
                }
            }
            projectInfoAdapter.notifyDataSetChanged();
            //流程节点信息
            List<Element> entrysEle = ele.elements("entrys");
            LogUtils.debugWithTag(TAG, "entrysEle size-" + entrysEle.size());
            String approverLogLine = "";
            for (int j = 0; j < entrysEle.size(); j++) {
                Element entryxxele = entrysEle.get(j);
                // Each "entry" becomes one ProcessSprBean, filled by matching field names; fields
                // with other names are ignored.
                if (entryxxele.attributeValue("name").equals("审批情况")) {
                    List<Element> sprEntrys = entryxxele.elements("entry");
                    if (sprEntrys == null) {
                        return;
                    }
                    LogUtils.debugWithTag(TAG, "sprEntrys size-" + sprEntrys.size());
                    for (int k = 0; k < sprEntrys.size(); k++) {
                        LogUtils.debugWithTag(TAG, "审批人-" + k);
                        List<Element> sprField = (sprEntrys.get(k)).elements("field");
                        ProcessSprBean process = new ProcessSprBean();
                        for (int u = 0; u < sprField.size(); u++) {
                            Element sprxxele = sprField.get(u);
                            approverLogLine = "审批人信息-" + k;
                            approverLogLine += "-entrysEle name:" + sprxxele.attributeValue("name");
                            approverLogLine += "\tattrbute value:" + sprxxele.getText();
                            LogUtils.debugWithTag(TAG, approverLogLine);
                            approverLogLine = "";
                            // The current user's entry is picked after the loop by findSprId,
                            // which compares each stored number with userNumber.
                            if (sprxxele.attributeValue("name").equals("工号")) {
                                if (sprxxele.getText().equals(userNumber)) {
                                    //当前用户的审批序号由findSprId获取
                                }
                                process.setSprnumber(sprxxele.getText());
                            }
                            if (sprxxele.attributeValue("name").equals("审批人")) {
                                process.setFname(sprxxele.getText());
                            }
                            if (sprxxele.attributeValue("name").equals("审批时间")) {
                                process.setShenpiriqi(sprxxele.getText());
                            }
                            if (sprxxele.attributeValue("name").equals("审批状态")) {
                                process.setFlag(sprxxele.getText());
                            }
                            if (sprxxele.attributeValue("name").equals("审批意见")) {
                                process.setShenpiyj(sprxxele.getText());
                            }
                            if (sprxxele.attributeValue("name").equals("审批序号")) {
                                process.setSprid(sprxxele.getText());
                            }
                        }
                        LogUtils.debugWithTag(TAG, "addsprList number:" + process.getSprnumber());
                        sprList.add(process);
                        LogUtils.debugWithTag(TAG, "sprList size:" + sprList.size());
                    }
                    // Runs only after every approver entry has been added, so it sees the complete
                    // list.
                    findSprId();
                }
                // Each attachment field is stored as it appears in the XML; its text is decrypted
                // with DesUtils mode 1 only to test the extension. If decryption throws, the outer
                // catch stops parsing there.
                if (entryxxele.attributeValue("name").equals("附件")) {
                    List<Element> fjEntrys = entryxxele.elements("entry");
                    if (fjEntrys == null) {
                        return;
                    }
                    LogUtils.debugWithTag(TAG, "fjEntrys size-" + fjEntrys.size());
                    for (int m = 0; m < fjEntrys.size(); m++) {
                        List<Element> filenameField = (fjEntrys.get(m)).elements("field");
                        fileNameText.setVisibility(View.VISIBLE);
                        for (Element fielexxele : filenameField) {
                            fieldLogLine += "附件field name:" + fielexxele.attributeValue("name");
                            fieldLogLine += "\tattrbute value:" + fielexxele.getText();
                            LogUtils.debugWithTag(TAG, fieldLogLine);
                            fieldLogLine = "";
                            processFiles.add(new ProcessFileBean(fielexxele.attributeValue("name"), fielexxele.getText()));
                            String files = DesUtils.decrypt(fielexxele.getText(), 1);
                            // Only decrypted values ending in lowercase ".pdf" join pdfFiles.
                            if (files.endsWith(".pdf")) {
                                LogUtils.debugWithTag(TAG, "pdf附件field name:" + fielexxele.attributeValue("name") + "\tattrbute value:" + files);
                                pdfFiles.add(new ProcessFileBean(fielexxele.attributeValue("name"), fielexxele.getText()));
                            }
                        }
                        LogUtils.debugWithTag(TAG, "pdfList size:" + pdfFiles.size());
                        // Runs after each attachment entry, so the adapter is rebuilt with all
                        // files seen so far. queueCachedFiles skips already queued names through
                        // isFileInList, so repeated calls add no duplicates.
                        processDetail.setFilename(processFiles);
                        if (processFiles != null && processFiles.size() > 0) {
                            queueCachedFiles();
                            fileNameText.setVisibility(View.VISIBLE);
                            fileListView.setAdapter(new ProcessFileAdapter(this, processFiles));
                        }
                    }
                }
            }
            //审批流程预览信息
            if (sprList != null) {
                sprText.setVisibility(View.VISIBLE);
                ApprovalAdapter adapter = new ApprovalAdapter(ProApprovalInfoActivity.this, sprList, ApprovalAdapter.TYPE_GCSP);
                adapter.setListener(ProApprovalInfoActivity.this);
                sprListView.setAdapter(adapter);
            }
        } catch (Exception e) {
            LogUtils.errorWithTag(TAG, e.toString());
        }
    }
    /**
     * 提交审批：通过
     *
     * @param message 加密后的审批意见
     */
    private void commitApprove(String message) {
        try {
            progressHandler.sendEmptyMessage(1);
            String fid = joinFileIds();
            LogUtils.debugWithTag(TAG, "tg xmid:" + projectId + "\tsprid:" + sprId + "\t opinion:" + message + "\t fid:" + fid);
            approvalApi.submitApproval(2107021424, app.getBASE_URL3(), projectId, sprId, "1", message, fid, fileBeans);
        } catch (Exception e) {
            LogUtils.error(e.toString());
        }
    }

    /**
     * 添加已有文件缓存
     */
    private void queueCachedFiles() {
        //将已缓存的附件加入到签署的文件id和文件列表中
        List<ProcessFileBean> list = processDetail.getFilename();
        for (int i = 0; i < list.size(); i++) {
            ProcessFileBean file = list.get(i);
            String fileId = file.getFid();
            String fileName = file.getFiles();
            File file1 = new File(FileUtils2.getSignDir(this)
                    + localName("ID_" + fileId
                    + "_" + fileName));
            if (file1.exists()) {
                LogUtils.debugWithTag(TAG, "签批文件：" + fileName + "有缓存，已添加至上传队列");
                // Duplicates are detected by file name only.
                if (!isFileInList(file1)) {
                    fileIdList.add(fileId);
                    fileBeans.add(new FileBean(fileId, fileName, file1));
                }
            }
        }
    }

    /**
     * 提交审批：不通过
     *
     * @param message 加密后的审批意见
     */
    private void commitReject(String message) {
        try {
            progressHandler.sendEmptyMessage(1);
            String fid = joinFileIds();
            LogUtils.debugWithTag(TAG, "btg xmid:" + projectId + "\tsprid:" + sprId + "\t opinion:" + message + "\t fid:" + fid);
            approvalApi.submitApproval(2107021424, app.getBASE_URL3(), projectId, sprId, "2", message, fid, fileBeans);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 检查需要签署的附件是否都已下载，
     * 暂时没用
     * @return 没下载的文件名
     */
    private String missingFilesMessage() {
        String missingFilesStr = "";
        for (int i = 0; i < pdfFiles.size(); i++) {
            ProcessFileBean file = pdfFiles.get(i);
            File file1 = new File(FileUtils2.getSignDir(this)
                    + localName("ID_" + file.getFid()
                    + "_" + file.getFiles()));
            if (!file1.exists()) {
                if (i == pdfFiles.size() - 1) {
                    missingFilesStr += file.getFiles();
                } else {
                    missingFilesStr += file.getFiles() + "、";
                }
            }
        }
        if (TextUtils.isEmpty(missingFilesStr)) {
            return missingFilesStr;
        } else {
            return missingFilesStr.substring(0, missingFilesStr.length()) +
                    getString(R.string.process_signature_alert9);
        }
    }

    /**
     * Accumulates "fid!" for each PDF already downloaded for signing; the contains check adds each
     * id once.
     */
    String fileIds = "";

    /**
     * 检查签署的文件下载了没有，并记录已下载的文件id
     * @return 没下载的文件个数提示
     */
    private String checkSignFiles() {
        LogUtils.debugWithTag(TAG, "checkSignFileSize pdfList:" + pdfFiles.size());
        int a = 0;
        for (int i = 0; i < pdfFiles.size(); i++) {
            ProcessFileBean file = pdfFiles.get(i);
            LogUtils.debugWithTag(TAG, "checkSignFileSize processFileb:" + file.getFid());
            File file2 = new File(FileUtils2.getSignDir(this)
                    + localName("ID_" + file.getFid()
                    + "_" + file.getFiles()));
            if (!file2.exists()) {
                a++;
            } else if (!fileIds.contains(file.getFid() + "!")) {
                fileIds += file.getFid() + "!";
            }
        }
        LogUtils.debugWithTag(TAG, "checkSignFileSize fileid:" + fileIds);
        if (a == 0) {
            return "";
        } else {
            return getString(R.string.process_signature_alert10) + a + getString(R.string.process_signature_alert11);
        }
    }

    /**
     * 显示创建单聊对话框
     *
     * @param username
     */
    private void showChatDialog(String username) {
        if (IMConnectionUtils.isConnected(preferences.getString("username", ""))) {
            if (!username.equals(userNumber)) {
                commitDialog = DialogHelper.createTitleDialog(this,
                        new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                switch (v.getId()) {
                                    case R.id.jmui_cancel_btn:
                                        commitDialog.cancel();
                                        break;
                                    case R.id.jmui_commit_btn:
                                        commitDialog.cancel();
                                        break;

                                    default:
                                        break;
                                }
                            }
                        },
                        getString(R.string.create_chat_alert));
                // Dialog width is 80% of screenWidth, as for the other dialogs in this activity.
                commitDialog.getWindow().setLayout((int) (0.8 * screenWidth),
                        LayoutParams.WRAP_CONTENT);
                commitDialog.show();
            }
        } else {
            Toast.makeText(this, R.string.im_not_login, Toast.LENGTH_LONG)
                    .show();
        }
    }
    /**
     * 删除流程中已下载的文件
     */
    private void deleteApprovalFiles() {
        LogUtils.debugWithTag(TAG, "提交审批，删除本流程审批文件！");
        List<ProcessFileBean> list = processDetail.getFilename();
        for (int i = 0; i < list.size(); i++) {
            ProcessFileBean file = list.get(i);
            String fileId = file.getFid();
            String fileName = file.getFiles();
            File file1 = new File(FileUtils2.getSignDir(this)
                    + localName("ID_" + fileId
                    + "_" + fileName));
            if (file1.exists()) {
                if (file1.delete()) {
                    LogUtils.debugWithTag(TAG, file1.getName() + "已删除！");
                } else {
                    LogUtils.debugWithTag(TAG, file1.getName() + "删除失败！");
                }
            }
        }
    }

    /**
     * Joins ids with "!" after each one, e.g. ["5", "9"] gives "5!9!"; an empty list gives "".
     */
    private String joinFileIds() {
        String fid = "";
        for (int i = 0; i < fileIdList.size(); i++) {
            fid = fid + fileIdList.get(i) + "!";
        }
        return fid;
    }

    /**
     * 获取审批人ID
     */
    private void findSprId() {
        LogUtils.debugWithTag(TAG, "sprList size:" + sprList.size());
        for (int i = 0; i < sprList.size(); i++) {
            LogUtils.debugWithTag(TAG, "sprList i:" + i + "number" + sprList.get(i).getSprnumber());
            if (sprList.get(i).getSprnumber().equals(userNumber)) {
                //此处i与序号无关，序号是服务器获取的
                sprId = sprList.get(i).getSprid();
            }
        }
    }

    /**
     * Keeps only the last path segment, e.g. "ID_12_docs/a.pdf" becomes "a.pdf", so built paths
     * stay inside the target directory.
     */
    private static String localName(String name) {
        return new File(name).getName();
    }

    /**
     * Compares names only, matching the "ID_fid_name" naming used for sign-directory files.
     */
    private boolean isFileInList(File file) {
        for (FileBean fileBean : fileBeans) {
            if (fileBean.getFileEntity().getName().equals(file.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps the first occurrence of each string in its original order, e.g. ["a", "b", "a"] gives
     * ["a", "b"].
     */
    public static ArrayList<String> removeDuplicates(ArrayList<String> list) {
        ArrayList<String> ret = new ArrayList<>();
        for (String str : list) {
            if (!ret.contains(str)) {
                ret.add(str);
            }
        }
        return ret;
    }
    /**
     * For signing, three conditions are checked in order. A missing certificate file, or a saved
     * "aztid" that differs from "aztid_local", triggers a certificate download; an empty
     * signSecret triggers a secret request; otherwise the signing screen opens. The first two park
     * the file in pendingFile, and their success callbacks call this method again, so it is
     * re-entered until all three conditions pass.
     */
    private void openPdfFile(File file) {
        if (isSign) {
            //检查证书
            File file1 = new File(FileUtils2.getSignDir(this) + "huada.pfx");
            // "aztid_local" is written only after a certificate download succeeds, so until then
            // the default second argument is what gets compared.
            if (!file1.exists() || !preferences.getString("aztid", "").equals(preferences.getString("aztid_local", "5"))) {
                LogUtils.debugWithTag(TAG, "证书不存在或已过期，重新获取");
                pendingFile = file;
                progressHandler.sendEmptyMessage(1);
                //获取最新的安臻通证书
                fileApi.downloadAztCertificate(181181648, app.getBASE_URL3(), FileUtils2.getSignDir(this) + "huada.pfx");
            } else {
                //文件密钥未获取则先请求
                if (TextUtils.isEmpty(signSecret)) {
                    pendingFile = file;
                    requestSecret();
                } else {
                    if (signBroadcastReceiver == null) {
                        LogUtils.debugWithTag(TAG, "--openPdfFile-->>>>注册手签广播");
                        signBroadcastReceiver = AZTPDFSignSDK.registerSelectReceiver(ProApprovalInfoActivity.this);
                    }
                    // The callback receives toolbar actions from the signing screen: type 1
                    // carries steps 0 to 6, and type 2 step 0 reports that the screen was closed.
                    SignUtils.openSignPdf(this, file.getPath(), fileName, new ProgressCallback2() {
                        @Override
                        public void onProgress(int type, int step, String tag) {
                            // The handwriting image is saved as tempFile.png with flag 181191124.
                            // onDownloadSuccess then starts signing with it if the file is larger
                            // than 100 bytes.
                            if (type == 1) {
                                if (step == 0) {
                                    //下载手签
                                    progressHandler.sendEmptyMessage(1);
                                    fileApi.downloadWord(181191124, app.getBASE_URL3(),
                                            FileUtils2.getSignDir(ProApprovalInfoActivity.this) + "tempFile.png", preferences.getString("username", ""));
                                } else if (step == 1) {
                                    //手写签批
                                    AZTPDFSignSDK.startHandwritten(ProApprovalInfoActivity.this, "", "",
                                            "", "", "2", Xmlread.getFromBASE64ByteEncode(preferences.getString("username", "")),
                                            SignUtils.getCertInfo(ProApprovalInfoActivity.this),
                                            signSecret, 2, "", 160, new com.fenmevo.callback.CertCallback() {
                                                @Override
                                                public void onError(String erro) {
                                                    Toast.makeText(ProApprovalInfoActivity.this,
                                                            getString(R.string.process_signature_alert15) + "(erro:" + erro + ")",
                                                            Toast.LENGTH_LONG).show();
                                                    LogUtils.debugWithTag(TAG, "手写签失败！erro：" + erro);
                                                }

                                                @Override
                                                public void onSuccess(String result) {
                                                    LogUtils.debugWithTag(TAG, "手签后保存的路径为：" + result);
                                                }
                                            });
                                } else if (step == 2) {
                                    LogUtils.debugWithTag(TAG, "下一个 pdfList size" + pdfFiles.size());
                                    if (pdfFiles.size() == 1) {
                                        Toast.makeText(ProApprovalInfoActivity.this,
                                                R.string.process_signature_alert5,
                                                Toast.LENGTH_SHORT).show();
                                    } else {
                                        AZTPDFSignSDK.setDocumentCallback(ProApprovalInfoActivity.this, new com.fenmevo.callback.UploadCallback() {
                                            @Override
                                            public void onError(String resultErro) {
                                                LogUtils.debugWithTag(TAG, "保存签字文档失败！resultErro：" + resultErro);
                                                Toast.makeText(ProApprovalInfoActivity.this,
                                                        getString(R.string.process_signature_alert6) + "(resultErro:" + resultErro + ")",
                                                        Toast.LENGTH_LONG).show();
                                            }

                                            @Override
                                            public void onSuccess(String path) {
                                                //判断当前文档签署完成后是否有下一份文档需要签署
                                                int openPosition = currentSignIndex + 1;
                                                if (openPosition > pdfFiles.size() - 1) {
                                                    openPosition = 0;
                                                    currentSignIndex = 0;
                                                    ToastUtils.showShortToast(ProApprovalInfoActivity.this, R.string.process_signature_alert19);
                                                } else {
                                                    currentSignIndex++;
                                                }

                                                //关闭签署页面
                                                AZTPDFSignSDK.cancelSign(ProApprovalInfoActivity.this);
                                                //打开下一个待签的文件
                                                LogUtils.debugWithTag(TAG, "下一个 openPosition:" + openPosition);
                                                ProcessFileBean pFile = pdfFiles.get(openPosition);
                                                String fileName1 = pFile.getFiles();
                                                String fileId1 = pFile.getFid();
                                                isSign = true;
                                                fileName = fileName1;
                                                LogUtils.debugWithTag(TAG, "下一个 fileName:" + fileName1);
                                                File file1 = new File(FileUtils2.getSignDir(ProApprovalInfoActivity.this)
                                                        + localName("ID_" + fileId1
                                                        + "_" + fileName1));
                                                // The next file is queued for upload before it
                                                // exists locally, so a later submit includes it once
                                                // it has been downloaded and signed.
                                                if (!isFileInList(file1)) {
                                                    fileIdList.add(fileId1);
                                                    fileBeans.add(new FileBean(fileId1, fileName1, file1));
                                                }
                                                if (file1.exists()) {
                                                    LogUtils.debugWithTag(TAG, "下一个 mFile.exists():" + file1.exists());
                                                    Toast.makeText(ProApprovalInfoActivity.this, R.string.initialization, Toast.LENGTH_SHORT).show();
                                                    final File openFile = file1;
                                                    // The task runs on the Timer's own background thread
                                                    // one second later and re-enters openPdfFile with
                                                    // isSign already set to true.
                                                    TimerTask task = new TimerTask() {
                                                        @Override
                                                        public void run() {
                                                            LogUtils.debugWithTag(TAG, "文件存在直接打开");
                                                            openPdfFile(openFile);
                                                        }
                                                    };
                                                    //延时1秒打开
                                                    Timer timer = new Timer();
                                                    timer.schedule(task, 1000);
                                                } else {
                                                    LogUtils.debugWithTag(TAG, "下一个 downloading mFile.exists():" + file1.exists());
                                                    String path2 = FileUtils2.getSignDir(ProApprovalInfoActivity.this)
                                                            + localName("ID_" + fileId1
                                                            + "_" + fileName1);
                                                    // Downloads into the sign directory with flag
                                                    // 176131543; on success onDownloadSuccess reopens
                                                    // the file, and since isSign is true the signing
                                                    // branch is taken.
                                                    showDownloadDialog(path2);
                                                    downloadHandler = fileApi.downloadProjectFiles(176131543, fileId1,
                                                            projectMark, path2);
                                                }
                                            }
                                        });
                                    }
                                } else if (step == 3) {
                                    AZTPDFSignSDK.setDocumentCallback(ProApprovalInfoActivity.this, new com.fenmevo.callback.UploadCallback() {
                                        @Override
                                        public void onError(String resultErro) {
                                            LogUtils.debugWithTag(TAG, "保存签字文档失败！resultErro：" + resultErro);
                                            Toast.makeText(ProApprovalInfoActivity.this,
                                                    getString(R.string.process_sp_fail) + "(resultErro:" + resultErro + ")",
                                                    Toast.LENGTH_LONG).show();
                                        }

                                        @Override
                                        public void onSuccess(String path) {
                                            //打开添加意见界面
                                            Intent intent = new Intent(ProApprovalInfoActivity.this,
                                                    SpProjectDialog.class);
                                            intent.putExtra("pid", projectId);
                                            intent.putExtra("activity_flag", "2");
                                            startActivity(intent);
                                        }
                                    });
                                } else if (step == 4) {
                                    AZTPDFSignSDK.startNotationMarking(ProApprovalInfoActivity.this, 1,
                                            preferences.getString("userxm", "") + "(" + preferences.getString("username", "") + ")",
                                            new com.fenmevo.callback.SignCallback() {
                                                @Override
                                                public void onError(String erro) {
                                                    LogUtils.debugWithTag(TAG, "批注失败！erro：" + erro);
                                                    Toast.makeText(ProApprovalInfoActivity.this,
                                                            getString(R.string.process_notation_fail) + "（erro:" + erro + "）",
                                                            Toast.LENGTH_LONG).show();
                                                }

                                                @Override
                                                public void onSuccess(String result) {
                                                    LogUtils.debugWithTag(TAG, "手签后保存的路径为：" + result);
                                                }
                                            });
                                } else if (step == 5) {
                                    AZTPDFSignSDK.setDocumentCallback(ProApprovalInfoActivity.this, new com.fenmevo.callback.UploadCallback() {
                                        @Override
                                        public void onError(String resultErro) {
                                            Toast.makeText(ProApprovalInfoActivity.this,
                                                    getString(R.string.process_signature_alert6) + "(resultErro:" + resultErro + ")",
                                                    Toast.LENGTH_LONG).show();
                                            LogUtils.debugWithTag(TAG, "手签文件保存失败！resultErro：" + resultErro);
                                        }

                                        @Override
                                        public void onSuccess(String path) {
                                            Toast.makeText(ProApprovalInfoActivity.this,
                                                    R.string.process_signature_alert7,
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                } else if (step == 6) {
                                    AZTPDFSignSDK.startNotation(ProApprovalInfoActivity.this, new com.fenmevo.callback.SealCallback() {
                                        @Override
                                        public void onError(String erro) {
                                            LogUtils.debugWithTag(TAG, "保存签字文档失败！erro：" + erro);
                                            Toast.makeText(ProApprovalInfoActivity.this,
                                                    R.string.process_signature_alert8,
                                                    Toast.LENGTH_SHORT).show();
                                        }

                                        @Override
                                        public void onSuccess(String path) {
                                            //验证签名Xml
                                            Xmlread.batchValidationAnalysis(path);
                                            LogUtils.debugWithTag(TAG, "验证信息：" + path);
                                        }
                                    });
                                }
                            } else if (type == 2) {
                                if (step == 0) {
                                    LogUtils.debugWithTag(TAG, ">>>>用户关闭了手签页面");
                                }
                            }
                        }
                    });

                }

            }

            LogUtils.debugWithTag(TAG, "--openPdfFile--isSign:" + isSign + "---signFile");
        } else {
            //查看文件
            LogUtils.debugWithTag(TAG, "--openPdfFile--isSign:" + isSign + "---lookSignFile");
            // Viewing passes the file path and the current fileName to the PDF viewer.
            SignUtils.viewPdf(this, file.getPath(), fileName);
        }
    }

    /**
     * The cancel button stops the running download and deletes the partial file at the given path.
     * The progress views are looked up after show() so onDownloadLoading can update them.
     */
    private void showDownloadDialog(String path) {
        downloadDialog = DialogHelper.createDownloadDialog(this,
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.jmui_cancel_btn:
                                downloadHandler.stop();
                                File file = new File(path);
                                if (file.exists()) {
                                    file.delete();
                                }
                                downloadDialog.cancel();
                                break;

                            default:
                                break;
                        }
                    }
                });
        downloadDialog.getWindow().setLayout((int) (0.8 * screenWidth),
                LayoutParams.WRAP_CONTENT);
        downloadDialog.show();
        speedText = (TextView) downloadDialog.findViewById(R.id.jmui_speed_tv);
        progressText = (TextView) downloadDialog
                .findViewById(R.id.jmui_progress_tv);
        progressBar = (ProgressBarWithPercent) downloadDialog
                .findViewById(R.id.pb_status);
    }

    /**
     * Prefills the cached opinion for this project and user. Length is checked on the plain text
     * before encryption: 201 characters shows word_very_long_200 and nothing is sent. Both buttons
     * close the dialog.
     */
    private void showApproveDialog(String type) {
        final Dialog dialog = new Dialog(ProApprovalInfoActivity.this, R.style.jmui_default_dialog_style);
        View view = LayoutInflater.from(ProApprovalInfoActivity.this).inflate(R.layout.dialog_project_sign_commit, null);
        dialog.setContentView(view);
        final EditText etOpinion = view.findViewById(R.id.et_content);
        TextView tvTopTitle = view.findViewById(R.id.tv_top_title);
        tvTopTitle.setText("确定签批为" + type);
        Button commitBtn = view.findViewById(R.id.commit_btn);
        Button cancelBtn = view.findViewById(R.id.canle_btn);
        String keyCache = projectId;
        String cacheStr = cacheDb.getProcessOpinion(keyCache, userNumber);
        /* 有缓存则读取 */
        if (!TextUtils.isEmpty(cacheStr)) {
            etOpinion.setText(cacheStr);
            LogUtils.debugWithTag(TAG, "xmid:" + keyCache + "意见缓存记录：" + cacheStr);
            etOpinion.setSelection(cacheStr.length());
        } else {
            LogUtils.debugWithTag(TAG, "xmid:" + keyCache + "没有缓存意见");
        }
        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                String opinion = etOpinion.getText().toString();
                int size = opinion.length();
                try {
                    //加密
                    opinion = DesUtils.encrypt(opinion, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (v.getId() == R.id.commit_btn) {
                    if (type.equals("通过")) {
                        if (size <= 200) {
                            commitApprove(opinion);
                        } else {
                            Toast.makeText(ProApprovalInfoActivity.this, R.string.word_very_long_200, Toast.LENGTH_SHORT).show();
                        }
                    } else if (type.equals("不通过")) {
                        if (size <= 200) {
                            commitReject(opinion);
                        } else {
                            Toast.makeText(ProApprovalInfoActivity.this, R.string.word_very_long_200, Toast.LENGTH_SHORT).show();
                        }

                    }
                }
                dialog.dismiss();

            }
        };
        commitBtn.setOnClickListener(listener);
        cancelBtn.setOnClickListener(listener);
        // Added after the prefill setText, so loading the cached text does not write it back to
        // the database.
        etOpinion.addTextChangedListener(opinionWatcher);
        dialog.getWindow().setLayout((int) (0.8 * screenWidth),
                LayoutParams.WRAP_CONTENT);
        dialog.show();
    }
    // 意见编辑，缓存编辑的内容
    TextWatcher opinionWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            String etstr = s.toString();
            String keyCache = projectId;
            // 数据缓存
            /* 缓存不为空，更新 */
            if (!TextUtils.isEmpty(cacheDb.getProcessOpinion(keyCache,
                    userNumber))) {

                cacheDb.updateProcessOpinion(keyCache,
                        userNumber, etstr);
            } else {/* 否则，添加新缓存 */

                cacheDb.saveProcessOpinion(keyCache,
                        userNumber, etstr);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /* 已下载字节数，用于计算下载速度 */
    private long lastDownloadBytes;

    /**
     * The first action is "sign" only when proType is "1" and the name ends in ".pdf" in any case;
     * otherwise it is "view". Download, the processinfo_btn_fx action and cancel always follow, in
     * that order.
     */
    public void showFileActions(final String fileId, final String fileName) {
        actionItems.clear();
        if (proType.equals("1") && fileName.toLowerCase().endsWith(".pdf")) {
            Map<String, String> action = new HashMap<>();
            action.put("text", getString(R.string.signature_btn));
            actionItems.add(action);
        } else {
            Map<String, String> action = new HashMap<>();
            action.put("text", getString(R.string.look_btn));
            actionItems.add(action);
        }
        Map<String, String> action1 = new HashMap<>();
        action1.put("text", getString(R.string.download_btn));
        actionItems.add(action1);

        Map<String, String> action2 = new HashMap<>();
        action2.put("text", getString(R.string.processinfo_btn_fx));
        actionItems.add(action2);

        Map<String, String> action3 = new HashMap<>();
        action3.put("text", getString(R.string.cancel_btn));
        actionItems.add(action3);
        OnItemClickListener itemListener = new OnItemClickListener() {

            @Override
            public void onItemClick(
                    AdapterView<?> parent,
                    View view, int position, long id) {
                String actionName = actionItems.get(position).get("text");
                // View reuses the copy in the cache directory only when the latest approval time
                // exists, the file exists with a non-zero modification time, and the approval time
                // is earlier. The approval time is parsed as epoch milliseconds: an approval at
                // 1000 and a file modified at 2000 reuse the file.
                if (actionName.equals(getString(R.string.look_btn))) {

                    actionDialog.dismiss();
                    isSign = false;
                    ProApprovalInfoActivity.this.fileName = fileName;
                                        /* 本地文件存放路径 */
                    File file = new File((FileUtils2.getFileCacheDir(
                            ProApprovalInfoActivity.this))
                            + localName("ID_" + fileId
                            + "_" + fileName));
                    String endtime = processDetail.getEndriqi();//流程最新审批时间
                    if (!TextUtils.isEmpty(endtime)) {
                                            /* 文件是否下载过 */
                        if (file.exists()) {
                            long modifiedTime = file.lastModified();
                            if (modifiedTime != 0) {
                                LogUtils.debugWithTag(TAG, "流程最新审批时间：" + endtime);
                                LogUtils.debugWithTag(TAG, "文件最新修改时间：" + modifiedTime);
                                Date endDate = new Date(Long.valueOf(endtime));
                                Date modifiedDate = new Date(Long.valueOf(modifiedTime));
                                if (endDate.before(modifiedDate)) {
                                    LogUtils.debugWithTag(TAG, "最新审批时间比文件修改时间靠前，不需要重新获取文件");
                                    if (file.canRead()) {
                                        if (file.getName().toLowerCase()
                                                .endsWith(".pdf")) {
                                            LogUtils.debugWithTag(TAG, "直接打开pdf文件");
                                            openPdfFile(file);
                                        } else {
                                            LogUtils.debugWithTag(TAG, "直接打开文件");
                                            openFile(file);
                                        }
                                    } else {
                                        Toast.makeText(
                                                ProApprovalInfoActivity.this,
                                                R.string.not_read_file,
                                                Toast.LENGTH_SHORT).show();
                                    }
                                    // Returning skips the download below; the action dialog was
                                    // already dismissed at the start of this branch.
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
                    } else {
                        LogUtils.debugWithTag(TAG, "最新审批时间为空");
                    }

                    // Every other case downloads the file again into the cache directory with flag
                    // 176131543, which opens it on success.
                    LogUtils.debugWithTag(TAG, "不符合获取缓存条件，重新获取文件");
                    // 加载提示
                    Toast.makeText(ProApprovalInfoActivity.this,
                            R.string.loading, Toast.LENGTH_SHORT).show();

                    String path = (FileUtils2.getFileCacheDir(
                            ProApprovalInfoActivity.this))
                            + localName("ID_" + fileId
                            + "_" + fileName);
                    showDownloadDialog(path);
                    downloadHandler = fileApi.downloadProjectFiles(176131543, fileId,
                            projectMark, path);
                } else if (actionName.equals(getString(R.string.signature_btn))) {
                    /* 签名 */

                    isSign = true;
                    ProApprovalInfoActivity.this.fileName = fileName;

                    File file = new File(FileUtils2.getSignDir(ProApprovalInfoActivity.this)
                            + localName("ID_" + fileId
                            + "_" + fileName));
                    if (!isFileInList(file)) {
                        fileIdList.add(fileId);
                        fileBeans.add(new FileBean(fileId, fileName, file));
                    }
                    if (!file.exists() || file.length() <= 1024) {
                        String path = FileUtils2.getSignDir(ProApprovalInfoActivity.this) + localName("ID_" + fileId + "_" + fileName);
                        showDownloadDialog(path);
                        downloadHandler = fileApi.downloadProjectFiles(176131543, fileId, projectMark, path);
                    } else {
                        LogUtils.debugWithTag(TAG, "文件存在且不小于1KB直接打开");
                        openPdfFile(file);
                    }
                } else if (actionName.equals(getString(R.string.download_btn))) {
                    downloadFile(fileId, fileName);

                } else if (actionName.equals(getString(R.string.processinfo_btn_fx))) {
                    actionDialog.dismiss();
                    String path = FileUtils2.getFileCacheDir(ProApprovalInfoActivity.this)
                            + localName("ID_" + fileId
                            + "_" + fileName);
                    showDownloadDialog(path);
                    downloadHandler = fileApi.downloadProjectFiles(176131543, fileId, projectMark, path);
                }
                // Runs for every choice, including cancel, so the action dialog always closes
                // after a click.
                actionDialog.dismiss();
            }
        };

        actionDialog = DialogHelper.createListDialog(this, actionItems, itemListener);
        actionDialog.getWindow().setLayout(
                (int) (0.8 * screenWidth),
                LayoutParams.WRAP_CONTENT);
        actionDialog.show();
    }

    /**
     * Saves under the bare file name in the download directory. An existing file there asks for
     * confirmation first. Both paths use flag 176131543, so on success the file opens.
     */
    public void downloadFile(final String fileId, final String fileName) {
        if (new File(FileUtils2.getDownloadDir(this) + localName(fileName)).exists()) {
            downloadConfirmDialog = DialogHelper.createTitleDialog(this,
                    new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            switch (v.getId()) {
                                case R.id.jmui_cancel_btn:
                                    downloadConfirmDialog.cancel();
                                    break;
                                case R.id.jmui_commit_btn:
                                    String path = (FileUtils2.getDownloadDir(ProApprovalInfoActivity.this))
                                            + localName(fileName);
                                    showDownloadDialog(path);
                                    downloadHandler = fileApi.downloadProjectFiles(
                                            176131543, fileId, projectMark,
                                            path);
                                    downloadConfirmDialog.cancel();
                                    break;

                                default:
                                    break;
                            }
                        }
                    }, getString(R.string.download_alert));
            downloadConfirmDialog.getWindow().setLayout(
                    (int) (0.8 * screenWidth),
                    LayoutParams.WRAP_CONTENT);
            downloadConfirmDialog.show();
        } else {
            String path = (FileUtils2.getDownloadDir(ProApprovalInfoActivity.this))
                    + localName(fileName);
            showDownloadDialog(path);
            downloadHandler = fileApi.downloadProjectFiles(176131543, fileId, projectMark,
                    path);
        }
    }

    /**
     * Percent is current / count * 100, e.g. 512 of 2048 bytes gives 25.
     */
    @Override
    public void onDownloadLoading(int flag, long count, long current) {
        if (progressBar != null) {
            progressBar.setProgressPercent((int) ((current * 1.0 / count) * 100));
        }
        if (speedText != null) {
            speedText.setText(FileUtils2
                    .formatFileSize(current - lastDownloadBytes)
                    + "/s");
        }
        if (progressText != null) {
            progressText.setText(FileUtils2.formatFileSize(current)
                    + "/" + FileUtils2.formatFileSize(count));
        }
        lastDownloadBytes = current;
    }

    /**
     * The certificate (181181648) and handwriting (181191124) downloads used the progress
     * indicator; all others used the download dialog, which is dismissed here.
     */
    @Override
    public void onDownloadSuccess(int flag, File file) {
        LogUtils.debugWithTag(TAG, "下载文件名称：" + file.getName());

        if (flag == 181181648 || flag == 181191124) {
            progressHandler.sendEmptyMessage(0);
        } else {
            lastDownloadBytes = 0;
            downloadDialog.dismiss();
        }
        downloadHandler = null;

        // PDFs go through openPdfFile, which signs or views according to isSign; other files open
        // with openFile.
        if (flag == 176131543) {
            /* 下载完成后，打开附件 */
            if (file.canRead()) {
                if (file.getName().toLowerCase().endsWith(".pdf")) {
                    openPdfFile(file);
                } else {
                    openFile(file);
                }
            } else {
                Toast.makeText(ProApprovalInfoActivity.this,
                        R.string.not_read_file,
                        Toast.LENGTH_SHORT).show();
            }
        } else if (flag == 17613944) {
            /* 文件下载 */
            Toast.makeText(
                    ProApprovalInfoActivity.this,
                    getString(R.string.file_download_to)
                            + file.getPath(),
                    Toast.LENGTH_LONG).show();
        } else if (flag == 181181648) {
            //保存当前获取的证书在设备的ID
            Editor settings = preferences.edit();
            settings.putString("aztid_local", preferences.getString("aztid", ""));
            settings.commit();

            //文件密钥未获取则先请求
            if (TextUtils.isEmpty(signSecret)) {
                requestSecret();
            } else {
                openPdfFile(pendingFile);
            }
        } else if (flag == 181191124) {
            //手签文件下载成功
            if (file.length() != 0 && file.length() > 100) {
                try {
                    byte[] resource = SignUtils.readFileBytes(ProApprovalInfoActivity.this, FileUtils2.getSignDir(this) + "tempFile.png");
                    AZTPDFSignSDK.startSignature(ProApprovalInfoActivity.this, "", "",
                            "", "", "2", Xmlread.getFromBASE64ByteEncode(preferences.getString("username", "")),
                            SignUtils.getCertInfo(ProApprovalInfoActivity.this),
                            signSecret, 2, 1, "", 2,
                            resource, new com.fenmevo.callback.DownloadCallback() {
                                @Override
                                public void onError(String erro) {
                                    Toast.makeText(ProApprovalInfoActivity.this,
                                            getString(R.string.process_signature_alert15) + "(erro:" + erro + ")",
                                            Toast.LENGTH_LONG).show();
                                }

                                @Override
                                public void onSuccess(String path) {
                                }
                            });
                } catch (Exception e) {
                    Toast.makeText(ProApprovalInfoActivity.this, R.string.process_signature_alert1, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(ProApprovalInfoActivity.this, R.string.process_signature_alert1, Toast.LENGTH_LONG).show();
            }
        } else if (flag == 20104956) {
            FileUtils2.viewFile(
                    ProApprovalInfoActivity.this, file);
        }
    }

    /**
     * Deletes any partial file at the path. Certificate and handwriting failures hide the progress
     * indicator and show alert2; other failures close the download dialog and reset the speed
     * counter.
     */
    @Override
    public void onDownloadFailure(int flag, Throwable t, int errorNo,
                                  String strMsg, String path) {
        LogUtils.debugWithTag(TAG, "下载文件失败");
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
        downloadHandler = null;
        if (flag == 181181648 || flag == 181191124) {
            progressHandler.sendEmptyMessage(0);
            Toast.makeText(this, R.string.process_signature_alert2, Toast.LENGTH_SHORT).show();
        } else {
            downloadDialog.dismiss();
            lastDownloadBytes = 0;
            Toast.makeText(ProApprovalInfoActivity.this,
                    R.string.get_file_fail,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A failed secret request shows process_signature_alert3; any other failed request shows the
     * network error text.
     */
    @Override
    public void onFailure(int flag) {
        progressHandler.sendEmptyMessage(0);
        if (flag == 17881648) {
            Toast.makeText(this, R.string.process_signature_alert3, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(ProApprovalInfoActivity.this, R.string.net_err, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Every server reply arrives here, success or not. The flag passed with the request picks the
     * branch: 2106261436 is the detail request, 2107021424 is the approval submit and 17881648 is
     * the signing-secret request. Any other flag is ignored. The progress indicator is always
     * hidden first, so each request path shows it once and relies on this callback or onFailure to
     * hide it.
     */
    @Override
    public void onSuccess(int flag, String string) {
        progressHandler.sendEmptyMessage(0);
        if (flag == 2106261436) {
            /* 审批详情 */
            KingdeeProcessDetailBean process = JSON.parseObject(string, KingdeeProcessDetailBean.class);
            // Only code "0" is parsed; otherwise the server message is shown.
            if (process.getCode().equals("0")) {
                parseDetailXml(process.getData());
                String data = process.getData();
                LogUtils.debugWithTag(TAG, "data:>>>>>" + "\n" + data);
            } else {
                Toast.makeText(this, process.getMsg(), Toast.LENGTH_SHORT).show();
            }
        } else if (flag == 2107021424) {
            /* 审批提交 */
            HttpResultBean httpResult = JSON.parseObject(string, HttpResultBean.class);
            String ret = httpResult.getRet();
            // "1002" shows the server's reason. "1001" closes any signing screen, posts
            // "REFRESH_DB_LIST" for other subscribers, clears the opinion cache, deletes the
            // signed copies and finishes. Any other ret value leaves the screen as it is.
            if (ret.equals("1002")) {
                Toast.makeText(this, httpResult.getRetyy(), Toast.LENGTH_SHORT).show();
            } else if (ret.equals("1001")) {
                if (isSign) {
                    /* 关闭签字sdk相关 */
                    AZTPDFSignSDK.cancelSign(this);
                }
                EventBus.getDefault().post("REFRESH_DB_LIST");
                isSign = false;
                Toast.makeText(ProApprovalInfoActivity.this, R.string.process_sp_success, Toast.LENGTH_SHORT).show();
                /* 处理成功，删除本地的意见缓存数据 */
                cacheDb.deleteProcessOpinion(projectId,
                        userNumber);
                deleteApprovalFiles();
                finish();
            }
        } else if (flag == 17881648) {
            // Only ret "1001" stores the secret and reopens pendingFile; any other value shows the
            // server's reason.
            AztSecretBean keyBean = JSON.parseObject(string, AztSecretBean.class);
            if (keyBean.getRet().equals("1001")) {
                signSecret = keyBean.getStrzs();
                openPdfFile(pendingFile);
            } else {
                Toast.makeText(this, keyBean.getRetyy(), Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * checkSignFiles runs for every event and records in fileIds the ids of PDFs already in the
     * sign directory. Only "spdialog2" is acted on.
     */
    @Subscribe
    public void onEvent(ProcessEventBean processEventb) {
        LogUtils.debugWithTag(TAG, "onEvent processEventb.getFlag() :" + processEventb.getFlag());
        checkSignFiles();
        switch (processEventb.getFlag()) {
            case "spdialog2":
                //审批工程项目--输入意见对话框
                String opinion = processEventb.getMessage();
                LogUtils.debugWithTag(TAG, "onEvent spdialog2 :" + processEventb.getBtnFlag() + "\topinion:" + opinion);
                try {
                    //加密
                    opinion = DesUtils.encrypt(opinion, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                LogUtils.debugWithTag(TAG, "onEvent spdialog2 :" + processEventb.getBtnFlag() + "\topinion:" + opinion);
                // "through" approves and "not_through" rejects. The process_sp_alert2 toast
                // appears for any "spdialog2" event, whatever the button flag.
                switch (processEventb.getBtnFlag()) {
                    case "through":
                        //通过
                        commitApprove(opinion);
                        break;
                    case "not_through":
                        //不通过
                        commitReject(opinion);
                        break;
                    default:
                        break;
                }
                Toast.makeText(this, R.string.process_sp_alert2, Toast.LENGTH_LONG).show();
                break;
            default:
                break;
        }

    }

    /**
     * Finishes directly, so onDestroy does the cleanup.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Unregisters the signing receiver, stops any running download, releases signing resources,
     * closes the opinion cache and unregisters from EventBus before the base class tears down.
     */
    @Override
    protected void onDestroy() {
        if (signBroadcastReceiver != null) {
            LogUtils.debugWithTag(TAG, ">>>>注销手签广播");
            AZTPDFSignSDK.unregisterReceiver(ProApprovalInfoActivity.this, signBroadcastReceiver);
        }
        //停止正在进行的下载
        if (downloadHandler != null) {
            downloadHandler.stop();
        }
        SignUtils.release(this);
        cacheDb.close();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * The project-info, feedback and approver adapters all report to these methods, so clicks in
     * those lists have no effect.
     */
    @Override
    public void onItemClick(View view, int position) {

    }

    @Override
    public void onItemButtonClick(View view, int id) {

    }

    @Override
    public void onItemLongClick(View view, int position) {

    }

    /**
     * The approve and reject buttons open the opinion dialog with the matching decision text. The
     * feedback button is also wired here but falls through to default.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_tg:
                showApproveDialog("通过");
                break;
            case R.id.btn_btg:
                showApproveDialog("不通过");
                break;
            default:
                break;
        }
    }

    /**
     * "其它附件" rows open the web view with the detail's other-files URL plus "&deviceType=1". Other
     * rows need storage permission and mounted external storage; a PDF row first sets
     * currentSignIndex to the pdfFiles entry with the same fid and name, the last match winning.
     */
    private class ProcessFileItemClickListener implements OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ProcessFileBean filexq = processFiles.get(position);
            if (filexq.getFiles().equals("其它附件")) {
                //其它附件点击跳转
                Intent intent = new Intent(ProApprovalInfoActivity.this, MyWebView.class);
                intent.putExtra("webview_url", processDetail.getOtherfilesurl() + "&deviceType=1");
                startActivity(intent);
            } else {
                if (PermissionUtils.hasStoragePermission(ProApprovalInfoActivity.this)) {
                    /* 判断sd卡是否存在 */
                    if (Environment.getExternalStorageState().equals(
                            Environment.MEDIA_MOUNTED)) {
                        //点击PDF文件的时候，记录当前文件位置
                        if (processFiles.get(position).getFiles().toLowerCase().endsWith(".pdf")) {
                            ProcessFileBean clicked = processFiles.get(position);
                            for (int i = 0; i < pdfFiles.size(); i++) {
                                if (TextUtils.equals(pdfFiles.get(i).getFid(), clicked.getFid())
                                        && TextUtils.equals(pdfFiles.get(i).getFiles(), clicked.getFiles())) {
                                    currentSignIndex = i;
                                }
                            }
                        }
                        showFileActions(processFiles.get(position).getFid(), processFiles.get(position).getFiles());

                    } else {
                        ToastUtils.showShortToast(ProApprovalInfoActivity.this,
                                R.string.jmui_sdcard_not_exist_toast);
                    }
                } else {
                    requestStoragePermission();
                }
            }
        }
    }
}
