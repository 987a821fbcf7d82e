/*
 * Lets a user request a certificate of a chosen type and browse, open, save or share the
 * certificates already issued, switching between a request tab and a list tab. Requests go out
 * through ZmPdfRequest with an integer code, and onSuccess or onFailure branches on that same
 * code: 20121901 for the type list, 20121939 for a submission and 201211054 for the issued list.
 * Files are fetched through DownloadApi with task id 201201604 and reported to the three download
 * callbacks. selectedMenuIndex, downloadHandler and downloadPath carry state from a menu tap to
 * the download callbacks, the cancel button and onDestroy.
 */
package com.rallaren.oa.activity.app.hr;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.application.OaApplication;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.base.MyWebView;
import com.rallaren.oa.bean.HttpResultBean;
import com.rallaren.oa.bean.app.prove.MyProveListBean;
import com.rallaren.oa.bean.app.prove.ProveTypeListBean;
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
import app.office.request.ZmPdfRequest;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.HttpHandler;

/**
 * 我的证明
 */

public class OpenProveActivity extends MyBaseActivity implements CodeTable, ResultCallback, DownloadCallback {
    @ViewInject(id = R.id.v_title_bar)
    DefaultTitleView titleView;
    private static final String TAG = "OpenProveActivity";
    private OaApplication app;
    /**
     * Position of the last tapped item in the file menu (0 view, 1 download, 2 share, 3 cancel);
     * onDownloadSuccess reads it to decide what to do with the finished file.
     */
    private int selectedMenuIndex = 0;
    private Dialog typeDialog;                        //证明选择类型
    private Dialog submitDialog;                      //确认提交对话框
    private Dialog menuDialog;                        //点击我的证明列表对话框
    private Dialog downloadDialog;                    //正在下载对话框

    private InputMethodManager inputMethodManager;
    /**
     * Id of the type picked in the type dialog, null until one is picked; commit is refused while
     * it is empty, and the values "2" and "3" decide which extra fields are shown and required.
     */
    private String proveTypeId;

    private TimePickerView datePicker;
    /**
     * Text produced by the date picker in the "yyyy年M月d日" pattern, sent as-is with a submission;
     * it is only checked for type "3".
     */
    private String contractDate;
    private String workName;
    private String psbcName;

    /**
     * Each map holds "id" and "text" for one certificate type; the list dialog shows "text" and
     * the click handler reads "id" at the same position.
     */
    private List<Map<String, String>> proveTypes = new ArrayList<>();      //证明类型
    /**
     * Four entries whose labels mean view, download, share and cancel, in that order;
     * showMenuDialog and onDownloadSuccess act on the raw position, so reordering these entries
     * changes what each tap does.
     */
    private List<Map<String, String>> menuItems = new ArrayList<>();       //菜单列表
    private ZmPdfRequest requester;

    //下载
    private DownloadApi api;
    /**
     * Non-null only while a download runs: set by downloadProve and cleared on success or failure,
     * so onDestroy and the cancel button stop only a download still in flight.
     */
    private HttpHandler downloadHandler;
    /**
     * Target path of the latest download, which onDestroy deletes when a download is still running
     * so no partial file is left.
     */
    private String downloadPath;
    private ProgressBarWithPercent progressBar;
    private TextView speedText;
    private TextView progressText;
    /**
     * Byte count seen at the previous progress callback, used to show the amount received since
     * then; reset to 0 after a successful download.
     */
    private long lastDownloadedBytes;
    @ViewInject(id = R.id.hint_message)
    TextView hintMessage;
    @ViewInject(click = "onClick", id = R.id.tab_prove_type)
    LinearLayout tabProveType;
    @ViewInject(id = R.id.line_prove_type)
    View lineProveType;
    @ViewInject(id = R.id.ll_prove_type)
    LinearLayout llProveType;
    @ViewInject(click = "onClick", id = R.id.btn_prove_type)
    LinearLayout btnProveType;
    @ViewInject(id = R.id.work_name_ll)
    LinearLayout workNameLl;
    @ViewInject(id = R.id.psbc_name_ll)
    LinearLayout psbcNameLl;
    @ViewInject(click = "onClick", id = R.id.contract_date_ll)
    LinearLayout contractDateLl;
    @ViewInject(id = R.id.work_name_edit)
    EditText workNameEdit;
    @ViewInject(id = R.id.psbc_name_edit)
    EditText psbcNameEdit;
    @ViewInject(id = R.id.prove_type_show)
    TextView proveTypeShow;
    @ViewInject(id = R.id.contract_date_show)
    TextView contractDateShow;
    @ViewInject(click = "onClick", id = R.id.commit_btn)
    Button commitBtn;
    @ViewInject(id = R.id.ll_btn)
    LinearLayout llBtn;
    @ViewInject(click = "onClick", id = R.id.tab_prove_my)
    LinearLayout tabProveMy;
    @ViewInject(id = R.id.line_prove_my)
    View lineProveMy;
    @ViewInject(id = R.id.ll_my_prove)
    LinearLayout llMyProve;
    /**
     * Backing list shared with myProveAdapter by reference; it is refilled in place with clear and
     * addAll so the adapter keeps seeing the same list.
     */
    private List<MyProveListBean.MyProveBean> myProves = new ArrayList<>();
    @ViewInject(id = R.id.my_prove_listview)
    ListView myProveListView;
    private MyProveAdapter myProveAdapter;
    @ViewInject(id = R.id.not_record_show)
    TextView notRecordShow;
    @ViewInject(click = "onClick", id = R.id.instructions_btn)
    LinearLayout instructionsBtn;

    @ViewInject(id = R.id.not_record_view)
    LinearLayout notRecordView;


    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, OpenProveActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_prove);
        initData();
        initViews();
        loadProveTypes();
        LogUtils.debugWithTag(TAG, "onCreate");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (downloadHandler != null) {
            downloadHandler.stop();
            File file = new File(downloadPath);
            if (file.exists()) file.delete();
        }
        LogUtils.debugWithTag(TAG, "onDestroy");
    }

    private void initData() {
        app = (OaApplication) getApplication();
        requester = new ZmPdfRequest(this);
        //下载
        api = new DownloadApi(this, app.getBASE_URL3());
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Each menu entry is a map with only a "text" key, the shape the list dialog reads.
        Map<String, String> map = new HashMap<>();
        map.put("text", "查看");
        menuItems.add(map);
        Map<String, String> map2 = new HashMap<>();
        map2.put("text", "下载");
        menuItems.add(map2);
        Map<String, String> map3 = new HashMap<>();
        map3.put("text", "分享");
        menuItems.add(map3);
        Map<String, String> map4 = new HashMap<>();
        map4.put("text", "取消");
        menuItems.add(map4);
    }

    private void initViews() {
        titleView.initViewsVisible(true, true, false, false);
        titleView.setAppTitle(R.string.prove_title);
        ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
        SpannableString message = new SpannableString(getString(R.string.prove_hint_message));
        // The span from index 3 to 4 colours exactly one character, the fourth of the hint text,
        // red.
        message.setSpan(redSpan, 3, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        hintMessage.setText(message);
        // The extra input rows stay hidden until a type that needs them is picked.
        workNameLl.setVisibility(View.GONE);
        psbcNameLl.setVisibility(View.GONE);
        contractDateLl.setVisibility(View.GONE);

        myProveAdapter = new MyProveAdapter(this, myProves);
        myProveListView.setAdapter(myProveAdapter);
        myProveListView.setOnItemClickListener(new ProveItemClickListener());
    }

    /**
     * Shared click handler for the views injected with click = "onClick": the two tab headers, the
     * type button, the date row, the commit button and the instructions button.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            // Shows the request form and its commit bar and hides the list; unlike the list tab,
            // no request is made.
            case R.id.tab_prove_type:
                lineProveType.setVisibility(View.VISIBLE);
                lineProveMy.setVisibility(View.INVISIBLE);
                llProveType.setVisibility(View.VISIBLE);
                llMyProve.setVisibility(View.GONE);
                llBtn.setVisibility(View.VISIBLE);
                break;
            case R.id.tab_prove_my:
                showMyProves();
                break;
            case R.id.btn_prove_type:
                showProveTypeDialog();
                break;
            case R.id.contract_date_ll:
                showDatePicker();
                break;
            case R.id.commit_btn:
                // Validation runs before the confirm dialog: a type must be chosen, type "2" needs
                // a work name, and type "3" needs a name and a contract date.
                if (TextUtils.isEmpty(proveTypeId)) {
                    ToastUtils.showShortToast(this, R.string.prove_type_hint);
                    return;
                }
                // Any other type id needs no extra input and goes straight to confirmation.
                switch (proveTypeId) {
                    case "2":
                        workName = workNameEdit.getText().toString();
                        if (TextUtils.isEmpty(workName)) {
                            ToastUtils.showShortToast(this, R.string.prove_work_name_hint2);
                            return;
                        }
                        break;
                    case "3":
                        psbcName = psbcNameEdit.getText().toString();
                        if (TextUtils.isEmpty(psbcName)) {
                            ToastUtils.showShortToast(this, R.string.prove_psbc_name_hint2);
                            return;
                        }
                        if (TextUtils.isEmpty(contractDate)) {
                            ToastUtils.showShortToast(this, R.string.select_date_hint);
                            return;
                        }
                        break;
                }
                showSubmitDialog();
                break;
            case R.id.instructions_btn:
                MyWebView.start(this, "电子证明打印服务说明", "http://203.0.113.10:8088/PhoneWeb/updateRecord/IncomeCertificate.jsp");
                break;
        }
        // Hides the soft keyboard from both edit texts after a handled click; the early returns of
        // failed validation leave before this step.
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(workNameEdit.getWindowToken(), 0);
            inputMethodManager.hideSoftInputFromWindow(psbcNameEdit.getWindowToken(), 0);
        }
    }

    /**
     * On confirm, sends createZmPdf with code 20121939 and the current field values; fields never
     * filled for the chosen type go out as null, and the reply is handled in onSuccess.
     */
    private void showSubmitDialog() {
        submitDialog = DialogHelper.createTitleDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.jmui_cancel_btn:
                        submitDialog.dismiss();
                        break;
                    case R.id.jmui_commit_btn:
                        // Message 1 goes out before each request and message 0 when any reply or
                        // failure arrives, keeping the two paired.
                        progressHandler.sendEmptyMessage(1);
                        requester.createZmPdf(20121939, proveTypeId, workName, psbcName, contractDate);
                        submitDialog.dismiss();
                        break;
                }
            }
        }, getString(R.string.whether_submit));
        // Dialogs in this class are sized to 80% of screenWidth in width and wrap their content in
        // height.
        submitDialog.getWindow().setLayout((int) (screenWidth * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        submitDialog.show();
    }

    /**
     * Builds a new year-month-day picker on each call, limited to dates from now up to a fixed end
     * bound, with now in GMT+8 preselected.
     */
    private void showDatePicker() {
        Calendar startDate = Calendar.getInstance();
        startDate.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        Calendar endDate = Calendar.getInstance();
        endDate.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        // Calendar months count from zero, so the month argument 2 is the third month.
        endDate.set(2069, 2, 28, 12, 00, 00);
        datePicker = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // The pattern has no leading zeros: the 5th day of the third month prints as
                // "3月5日" after the year.
                contractDateShow.setText(formatDate(date, "yyyy年M月d日"));
                contractDate = formatDate(date, "yyyy年M月d日");
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setCancelText(getString(R.string.cancel_btn))//取消按钮文字
                .setSubmitText(getString(R.string.confirm_btn))//确认按钮文字
                .setTitleText(getString(R.string.select_date_hint))//标题文字
                .setDate(gmtPlus8Calendar())//设置默认时间
                .isCyclic(false)
                .isCenterLabel(true)
                .setLabel(getString(R.string.year), getString(R.string.jmui_month), getString(R.string.jmui_day), "", "", "")
                .isDialog(false)
                .setOutSideCancelable(false)
                .setRangDate(startDate, endDate)//有效日期范围
                .build();
        datePicker.show();
    }

    private void showProveTypeDialog() {
        // If the type list has not loaded yet, the tap starts another load instead of opening the
        // dialog, and the user has to tap again after the reply.
        if (proveTypes.size() == 0) {
            loadProveTypes();
        } else {
            AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    proveTypeShow.setText(proveTypes.get(position).get("text"));
                    proveTypeShow.setTextColor(Color.BLACK);
                    proveTypeId = proveTypes.get(position).get("id");
                    // Type "2" shows only the work name row, type "3" shows the name and date
                    // rows, and every other type hides all three.
                    if (proveTypeId.equals("2")) {
                        workNameLl.setVisibility(View.VISIBLE);
                        psbcNameLl.setVisibility(View.GONE);
                        contractDateLl.setVisibility(View.GONE);
                    } else if (proveTypeId.equals("3")) {
                        workNameLl.setVisibility(View.GONE);
                        psbcNameLl.setVisibility(View.VISIBLE);
                        contractDateLl.setVisibility(View.VISIBLE);
                    } else {
                        workNameLl.setVisibility(View.GONE);
                        psbcNameLl.setVisibility(View.GONE);
                        contractDateLl.setVisibility(View.GONE);
                    }
                    typeDialog.dismiss();
                }
            };
            typeDialog = DialogHelper.createListDialogWithTitle(this, getString(R.string.prove_type_hint), proveTypes, itemClickListener);
            typeDialog.getWindow().setLayout((int) (screenWidth * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
            typeDialog.show();
        }
    }

    private void loadProveTypes() {
        progressHandler.sendEmptyMessage(1);
        requester.getZmTypes(20121901);
    }

    /**
     * SimpleDateFormat uses the device's default locale and time zone here.
     */
    private String formatDate(Date date, String dateFormat) {
        LogUtils.debugWithTag(TAG, "date:" + date);
        SimpleDateFormat format = new SimpleDateFormat(dateFormat);
        return format.format(date);
    }

    private Calendar gmtPlus8Calendar() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        return calendar;
    }

    /**
     * Renders each issued certificate as a single row showing its name.
     */
    private class MyProveAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context context;
        private List<MyProveListBean.MyProveBean> proves;

        public MyProveAdapter(Context context, List<MyProveListBean.MyProveBean> proves) {
            this.context = context;
            this.proves = proves;
            this.inflater = LayoutInflater.from(context);

        }

        @Override
        public int getCount() {
            return proves.size();
        }

        @Override
        public Object getItem(int position) {
            return proves.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row reuses the holder stored in its tag, so findViewById runs only when a
            // row is first inflated.
            ViewHolder2 holder = new ViewHolder2();
            MyProveListBean.MyProveBean prove = proves.get(position);
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_my_prove, null);
                holder.nameText = (TextView) convertView.findViewById(R.id.file_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder2) convertView.getTag();
            }
            holder.nameText.setText(prove.getZmname());
            return convertView;
        }

        public class ViewHolder2 {
            public TextView nameText;
        }
    }

    private class ProveItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Positions map straight onto myProves because the list has no header rows.
            MyProveListBean.MyProveBean prove = myProves.get(position);
            // A tap offers the menu: view, download, share or cancel.
            showMenuDialog(prove);
        }
    }

    /**
     * Keeps only the last path segment, so "a/b.pdf" becomes "b.pdf" and a name cannot point the
     * file into another directory.
     */
    private static String baseName(String name) {
        return new File(name).getName();
    }

    /**
     * Records the target path for onDestroy, starts the download with task id 201201604, which
     * onDownloadSuccess checks, and opens the progress dialog.
     */
    private void downloadProve(String fid, String path) {
        downloadPath = path;
        downloadHandler = api.downloadZmFile(201201604, fid, path);
        showDownloadDialog(path);
    }

    /**
     * Switches to the list tab and reloads the list from the server on every visit.
     */
    private void showMyProves() {
        lineProveType.setVisibility(View.INVISIBLE);
        lineProveMy.setVisibility(View.VISIBLE);
        llProveType.setVisibility(View.GONE);
        llBtn.setVisibility(View.GONE);
        llMyProve.setVisibility(View.VISIBLE);
        progressHandler.sendEmptyMessage(1);
        requester.listMyZmFiles(201211054);
    }

    @Override
    public void onSuccess(int what, String result) {
        progressHandler.sendEmptyMessage(0);
        if (what == 20121901) {
            ProveTypeListBean typeListBean = JSON.parseObject(result, ProveTypeListBean.class);
            if (typeListBean.getRet().equals("1001")) {
                List<ProveTypeListBean.ProTypeBean> types = typeListBean.getData();
                // Types are appended, so each successful load adds its entries to whatever the
                // list already holds.
                for (ProveTypeListBean.ProTypeBean type : types) {
                    Map<String, String> map = new HashMap<>();
                    map.put("id", type.getZid());
                    map.put("text", type.getZmtype());
                    proveTypes.add(map);
                }
            } else {
                ToastUtils.showShortToast(this, typeListBean.getRetyy());
            }
        } else if (what == 20121939) {
            HttpResultBean resultBean = JSON.parseObject(result, HttpResultBean.class);
            if (resultBean.getRet().equals("1001")) {
                // After a successful submission the list tab is shown and reloaded, so the new
                // certificate appears.
                showMyProves();
                ToastUtils.showShortToast(this, resultBean.getRetyy());
            } else {
                ToastUtils.showShortToast(this, resultBean.getRetyy());
            }
        } else if (what == 201211054) {
            MyProveListBean myProveListBean = JSON.parseObject(result, MyProveListBean.class);
            String ret=myProveListBean.getRet();
            if (ret.equals("1001")) {
                myProveListView.setVisibility(View.VISIBLE);
                notRecordView.setVisibility(View.GONE);
                List<MyProveListBean.MyProveBean> myProves = myProveListBean.getData();
                this.myProves.clear();
                this.myProves.addAll(myProves);
                myProveAdapter.notifyDataSetChanged();
            } else if(ret.equals("1004")){
                notRecordShow.setText(myProveListBean.getRetyy());
                myProveListView.setVisibility(View.GONE);
                notRecordView.setVisibility(View.VISIBLE);
            }else{
                ToastUtils.showShortToast(this, myProveListBean.getRetyy());
            }
        }
    }

    @Override
    public void onFailure(int what) {
        progressHandler.sendEmptyMessage(0);
        ToastUtils.showShortToast(this, R.string.net_err);
    }

    /**
     * The click listener closes over the tapped certificate and acts on the menu position chosen
     * in the dialog.
     */
    private void showMenuDialog(final MyProveListBean.MyProveBean prove) {
        AdapterView.OnItemClickListener menuItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final String fid = prove.getFid();
                final String fileName = prove.getZmname();
                menuDialog.dismiss();
                // The cache name joins the id and the name: fid "7" with name "x.pdf" gives
                // "ID_7_x.pdf" in the cache directory, so two certificates with the same name keep
                // separate cache files.
                File file = new File(FileUtils2.getCacheFilePath(OpenProveActivity.this) + baseName("ID_" + fid + "_" + fileName));
                selectedMenuIndex = position;
                // With a cached copy, view opens it and share sends it at once, while download
                // still fetches the file again into the download directory under its plain name.
                if (file.exists()) {
                    switch (position) {
                        case 0:
                            openFile(file);
                            break;
                        case 1:
                            String path = FileUtils2.getDownloadPath(OpenProveActivity.this) + baseName(fileName);
                            downloadProve(fid, path);
                            break;
                        case 2:
                            FileUtils2.shareFile(OpenProveActivity.this, file);
                            break;
                    }
                } else if (position != 3) {
                    // When nothing is cached, every menu item but cancel starts a download, into
                    // the download directory for "download" and into the cache otherwise, and
                    // onDownloadSuccess then acts on the chosen item.
                    downloadProve(prove.getFid(), position == 1 ? FileUtils2.getDownloadPath(OpenProveActivity.this) + baseName(fileName) : file.getPath());
                }
            }
        };
        menuDialog = DialogHelper.createSearchSourceListDialog(this, menuItems, menuItemClickListener);
        menuDialog.getWindow().setLayout((int) (screenWidth * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        menuDialog.show();
    }

    /**
     * The cancel button stops a running download, deletes the file at the given path and closes
     * the dialog.
     */
    private void showDownloadDialog(final String path) {
        downloadDialog = DialogHelper.createLoadingDialog(OpenProveActivity.this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.jmui_cancel_btn) {
                    // the handler is cleared once the download has failed
                    if (downloadHandler != null) downloadHandler.stop();
                    File file = new File(path);
                    if (file.exists()) file.delete();
                    downloadDialog.cancel();
                }
            }
        });
        downloadDialog.getWindow().setLayout((int) (screenWidth * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        downloadDialog.show();
        // The three progress views are kept in fields so onDownloadLoading can update them; they
        // stay null until a download dialog has been shown.
        speedText = (TextView) downloadDialog.findViewById(R.id.jmui_speed_tv);
        progressText = (TextView) downloadDialog.findViewById(R.id.jmui_progress_tv);
        progressBar = (ProgressBarWithPercent) downloadDialog.findViewById(R.id.pb_status);
    }

    @Override
    public void onDownloadFailure(int dlTaskId, Throwable error, int errorNo, String strMsg, String localfile) {
        File file = new File(localfile);
        if (file.exists()) file.delete();
        downloadHandler = null;
        ToastUtils.showShortToast(this, R.string.get_file_fail);
    }

    @Override
    public void onDownloadLoading(int dlTaskId, long totalSize, long downloadedSize) {
        if (progressBar != null) progressBar.setPercent((int) (downloadedSize * 1.0 / totalSize * 100));
        if (speedText != null)
            speedText.setText(FileUtils2.formatSize(downloadedSize - lastDownloadedBytes) + "/s");
        if (progressText != null)
            progressText.setText(FileUtils2.formatSize(downloadedSize) + "/" + FileUtils2.formatSize(totalSize));
        lastDownloadedBytes = downloadedSize;
    }

    @Override
    public void onDownloadSuccess(int taskId, File file) {
        LogUtils.debugWithTag(TAG, "下载文件名称：" + file.getName());
        if (taskId == 201201604) {
            lastDownloadedBytes = 0L;
            downloadDialog.dismiss();
            downloadHandler = null;
            // selectedMenuIndex, the menu item that started the download, decides what happens
            // after it.
            switch (selectedMenuIndex) {
                case 0:
                    // View opens the file, download reports where it was saved, and share hands it
                    // to the share helper; position 3 never starts a download.
                    openFile(file);
                    break;
                case 1:
                    ToastUtils.showShortToast(this, getString(R.string.file_download_to) + file.getPath());
                    break;
                case 2:
                    FileUtils2.shareFile(this, file);
                    break;
            }
        }
    }
}
