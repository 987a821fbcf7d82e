/*
 * Shows one collaborative-process item and lets the user read it, forward it, recall it and open
 * or save its attachments. onCreate wires the views and asks NoticeApi for the detail under
 * request code 1. The reply comes back through the ResultCallback methods, where it is parsed and
 * handed to fillDetail. Attachment taps start a FileDownloadTask on a worker thread, which reports
 * back to messageHandler with message 2 (saved path) or 3 (failure). The shared pendingAction
 * field tells that handler whether to open the file or only announce where it was saved, and
 * progressHandler is sent 1 before each request and 0 when it ends.
 */
package com.rallaren.oa.activity.app.collaborative;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.HttpResultBean;
import com.rallaren.oa.bean.app.collaborative.CollaborativeBean;
import com.rallaren.oa.bean.app.collaborative.FileBean;
import com.rallaren.oa.utils.DialogHelper;
import com.rallaren.oa.utils.FileUtils2;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.utils.ServerAddress;
import com.rallaren.oa.utils.ToastUtils;
import com.rallaren.oa.view.DefaultTitleView;

import app.config.CodeTable;
import app.office.request.NoticeApi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 协同流转 详情页
 */
public class CollaborativeProcessDetail extends MyBaseActivity implements
        android.view.View.OnClickListener, CodeTable, ResultCallback {

    /**
     * Log tag shared by the activity and its download task.
     */
    private static final String TAG = "协同Detail";

    /* 绑定控件id */
    @ViewInject(id = R.id.tv_title)
    TextView titleText;
    @ViewInject(id = R.id.tv_header)
    TextView headerText;
    @ViewInject(id = R.id.tv_fname)
    TextView fromNameText;
    @ViewInject(id = R.id.tv_sjr)
    TextView toNameText;
    @ViewInject(id = R.id.tv_csr)
    TextView csrText;
    /**
     * Long-press menu for an attachment; kept as a field so the menu's item listener can dismiss
     * it once a choice is made.
     */
    private Dialog optionDialog;
    @ViewInject(id = R.id.tv_date)
    TextView dateText;
    @ViewInject(id = R.id.tv_content)
    TextView contentText;
    @ViewInject(id = R.id.wv_myshow)
    WebView contentWebView;
    @ViewInject(id = R.id.alv_filename)
    ListView fileListView;
    @ViewInject(id = R.id.btn_transpond)
    Button transpondButton;
    @ViewInject(id = R.id.btn_recall)
    Button recallButton;
    @ViewInject(id = R.id.ll_sketch)
    LinearLayout sketchLayout;
    @ViewInject(id = R.id.v_title_bar)
    DefaultTitleView titleBar;
    @ViewInject(id = R.id.ll_csr)
    LinearLayout csrLayout;
    @ViewInject(id = R.id.ll_breviary)
    LinearLayout breviaryLayout;
    @ViewInject(id = R.id.tv_fold)
    TextView foldText;
    @ViewInject(id = R.id.ll_detail)
    LinearLayout detailLayout;
    @ViewInject(id = R.id.tv_file)
    TextView fileTitleText;
    @ViewInject(id = R.id.tv_unfold)
    TextView unfoldText;

    /**
     * Created in initViews with this activity as its callback, so initViews must run before
     * loadDetail or any button handler.
     */
    private NoticeApi collaborativeApi;

    /**
     * Null until a what-1 reply is parsed; the forward, recall and attachment handlers all read
     * it, so they depend on the detail having loaded.
     */
    private CollaborativeBean detailBean;

    /**
     * Read from the "listTag" intent extra; it picks which action buttons show and which way the
     * header reads.
     */
    private String listTag;

    /**
     * Rebuilt on every long press with three entries, whose positions 0, 1 and 2 match the cases
     * of the menu listener's switch.
     */
    private List<Map<String, String>> menuItems = new ArrayList<Map<String, String>>();

    /**
     * Set to "look" or "download" just before a download starts and read when message 2 arrives,
     * so it always reflects the most recently started download.
     */
    private String pendingAction = "look";

    /**
     * Receives the outcome of FileDownloadTask through sendFileMessage; the handler is created on
     * the activity's thread, so the toast and file opening run there rather than on the worker.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // An interrupted thread skips all handling, including the progress-hide message at the
            // end.
            if (!Thread.currentThread().isInterrupted()) {
                switch (msg.what) {
                    case 2: {
                        if (pendingAction.equals("look")) {

                            // The path comes from the "filePath" bundle key that sendFileMessage
                            // fills in.
                            File file = new File(msg.getData().getString(
                                    "filePath"));

                            if (file.exists()) {
                                openFile(file);
                            }

                        } else if (pendingAction.equals("download")) {
                            // In download mode the file is only saved; the user is told which
                            // directory it went to.
                            Toast.makeText(
                                    CollaborativeProcessDetail.this,
                                    getString(R.string.file_download_to)
                                            + FileUtils2
                                            .getDownloadDir(CollaborativeProcessDetail.this)
                                            + "路径下", Toast.LENGTH_SHORT)
                                    .show();
                        }
                        break;
                    }
                    case 3: {
                        Toast.makeText(CollaborativeProcessDetail.this,
                                R.string.get_file_fail, Toast.LENGTH_SHORT)
                                .show();
                        break;
                    }
                    default:
                        break;
                }
                // Hides the progress indicator that the click handlers showed, whether the
                // download succeeded or failed.
                progressHandler.sendEmptyMessage(0);
            }
            super.handleMessage(msg);
        }

    };

    /**
     * Shows progress, then requests the detail with request code 1 for the "id" intent extra; the
     * answer arrives in onSuccess with what 1, or in onFailure.
     */
    private void loadDetail() {
        progressHandler.sendEmptyMessage(1);
        collaborativeApi.getNoticeDetail(1, getIntent().getStringExtra("id"));
    }

    private void initViews() {
        titleBar.initViewsVisible(true, true, false, false);
        titleBar.setAppTitle(R.string.mail_detail_title);

        collaborativeApi = new NoticeApi(this);

        detailLayout.setVisibility(View.GONE);
        unfoldText.setOnClickListener(this);
        foldText.setOnClickListener(this);
        transpondButton.setOnClickListener(this);
        recallButton.setOnClickListener(this);
        fileListView
                .setOnItemClickListener(new FileItemClickListener());
        fileListView
                .setOnItemLongClickListener(new FileItemLongClickListener());
        // Assigns listTag and tests it in one step.
        if (!TextUtils.isEmpty(listTag = getIntent().getStringExtra("listTag"))) {
            if (listTag.equals("todo")) {
                transpondButton.setVisibility(View.GONE);
                recallButton.setVisibility(View.GONE);
            } else if (listTag.equals("indox")) {
                transpondButton.setVisibility(View.VISIBLE);
                recallButton.setVisibility(View.GONE);
            } else {
                transpondButton.setVisibility(View.GONE);
                recallButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Builds a modal confirmation dialog. Only the "recall" action does anything on the positive
     * button: it shows progress and calls deleteNoticeById with request code 172281422, whose
     * reply is handled in onSuccess. A count of 2 adds a negative button that only dismisses the
     * dialog.
     */
    private void showConfirmDialog(int title, int content, int positiveBtn,
                                   int negativeBtn, int count, final String action) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(content);
        builder.setPositiveButton(positiveBtn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (action) {
                    case "recall": {
                        progressHandler.sendEmptyMessage(1);
                        collaborativeApi.deleteNoticeById(172281422,
                                detailBean.getId());
                        break;
                    }
                    default:
                        break;
                }
            }
        });
        // With any count other than 2 the dialog has only the positive button.
        if (count == 2) {
            builder.setNegativeButton(negativeBtn,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (action) {
                                case "recall": {
                                    dialog.dismiss();
                                    break;
                                }
                                default:
                                    break;
                            }
                        }
                    });
        }
        // Consuming the back key, together with setCancelable(false), means the dialog can only be
        // closed through its buttons.
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Called from the download worker thread; it wraps the path in a Bundle so that messageHandler
     * can do the UI work.
     */
    private void sendFileMessage(int what, String filePath) {
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("filePath", filePath);
        message.what = what;
        message.setData(bundle);
        messageHandler.sendMessage(message);
    }

    /**
     * The content field is Base64-decoded and the bytes are read as GBK to produce the HTML shown
     * in the WebView. If GBK is unsupported, content stays null. For listTag "received" the header
     * reads "我 至 <sjr> <createtime>"; any other tag gives "<fname> 至 我 <createtime>", with two
     * tabs between each part.
     */
    private void fillDetail() {
        if (detailBean != null) {
            String content = null;
            try {
                LogUtils.debugWithTag(TAG, ">>>>>>>>>>>>>>" + new String(Base64.decode(detailBean.getContent(), Base64.DEFAULT), "gbk") );
                content = new String(Base64.decode(detailBean.getContent(), Base64.DEFAULT), "gbk");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // DOM storage and a chrome client are set before the HTML is loaded, so they apply to
            // that page.
            WebSettings webSettings = contentWebView.getSettings();
            webSettings.setDomStorageEnabled(true);
            contentWebView.setWebChromeClient(new WebChromeClient());
            // The decoded text is already a Java string, so it is passed as UTF-8 with no base URL
            // or history URL.
            contentWebView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
            titleText.setText(detailBean.getTitle());
        String header = listTag.equals("received") ? "我\t\t至\t\t"
                + detailBean.getSjr() + "\t\t" + detailBean.getCreatetime()
                : detailBean.getFname() + "\t\t至\t\t我\t\t"
                + detailBean.getCreatetime();
        fromNameText.setText(detailBean.getFname());
        toNameText.setText(detailBean.getSjr());
        String csr = detailBean.getCsr();
        // The CC row is hidden when csr is null or empty.
        if (TextUtils.isEmpty(csr)) {
            csrLayout.setVisibility(View.GONE);
        } else {
            csrLayout.setVisibility(View.VISIBLE);
            csrText.setText(csr);
        }
        dateText.setText(detailBean.getCreatetime());
        headerText.setText(header);
        // The attachment heading and adapter are set only when there is at least one file;
        // otherwise the heading is hidden and the list keeps no adapter.
        if (detailBean.getFiles().size() > 0) {
            fileTitleText.setVisibility(View.VISIBLE);
            fileListView
                    .setAdapter(new FileListAdapter(
                            CollaborativeProcessDetail.this,
                            R.layout.processinfo_filename_list_item, detailBean
                            .getFiles()));
        } else {
            fileTitleText.setVisibility(View.GONE);
        }
    }
    }

    // ResultCallback Override

    @Override
    public void onSuccess(int what, String result) {
        // Every reply first hides progress. Request code 1 is the detail and 172281422 is the
        // recall; a ret other than those handled below is ignored silently.
        progressHandler.sendEmptyMessage(0);
        HttpResultBean resultBean;
        if (what == 1) {
            detailBean = com.alibaba.fastjson.JSON.parseObject(
                    result, CollaborativeBean.class);
            String retCode = detailBean.getRet();
            // "1001" fills the page; "1002" shows the server's retyy text and leaves the page
            // empty.
            if (retCode.equals("1001")) {
                fillDetail();
            } else if (retCode.equals("1002")) {
                ToastUtils
                        .showShortToast(CollaborativeProcessDetail.this,
                                detailBean.getRetyy());
            }
        } else if (what == 172281422) {
            resultBean = com.alibaba.fastjson.JSON.parseObject(result,
                    HttpResultBean.class);
            String retCode = resultBean.getRet();
            if (retCode.equals("1001")) {
                Toast.makeText(CollaborativeProcessDetail.this,
                        resultBean.getRetyy(), Toast.LENGTH_SHORT).show();
                // After a successful recall, result code 1057 is returned with an empty intent and
                // the page closes.
                setResult(1057, new Intent());
                finish();
            } else if (retCode.equals("1002") || retCode.equals("1004")) {
                Toast.makeText(CollaborativeProcessDetail.this,
                        resultBean.getRetyy(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onFailure(int step) {
        // Handles any failed request the same way: progress is hidden and a generic network error
        // is shown, and step is not used.
        progressHandler.sendEmptyMessage(0);
        Toast.makeText(CollaborativeProcessDetail.this, R.string.net_err,
                Toast.LENGTH_SHORT).show();
    }

    // Activity Override

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the forward screen started with 1432 returns 1434, this page passes 1123 back to
        // its own caller and closes; other combinations are ignored.
        switch (requestCode) {
            case 1432: {
                switch (resultCode) {
                    case 1434: {
                        setResult(1123, new Intent());
                        finish();
                        break;
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back always reports 1137 to the caller, whatever happened on the page.
        setResult(1137, new Intent());
        finish();
    }

    // View.OnClickListener Override

    @Override
    public void onClick(View v) {
        // Fold and unfold swap the short and expanded sections, so exactly one of them is visible.
        // Forward opens CreateCollaborative in "transpond" mode with this item's id under request
        // 1432, which onActivityResult handles. Recall goes through the two-button confirmation
        // dialog.
        switch (v.getId()) {
            case R.id.tv_unfold: {

                breviaryLayout.setVisibility(View.GONE);
                detailLayout.setVisibility(View.VISIBLE);

                break;
            }
            case R.id.tv_fold: {

                breviaryLayout.setVisibility(View.VISIBLE);
                detailLayout.setVisibility(View.GONE);

                break;
            }
            case R.id.btn_transpond: {
                Intent intent = new Intent(CollaborativeProcessDetail.this,
                        CreateCollaborative.class);
                intent.putExtra("mFlag", "transpond");
                intent.putExtra("mid", detailBean.getId());
                startActivityForResult(intent, 1432);
                break;
            }
            case R.id.btn_recall: {
                showConfirmDialog(R.string.dialog_title, R.string.undo_alert,
                        R.string.confirm_btn, R.string.cancel_btn, 2, "recall");
                break;
            }
            default:
                break;
        }
    }

    /**
     * initViews reads the bound views and creates the API object that loadDetail uses, so both
     * must follow setContentView in this order.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.debugWithTag("协同Detail", "onCreate");
        setContentView(R.layout.activity_collaborativedetail);

        initViews();
        loadDetail();
    }

    @Override
    protected void onDestroy() {
        // Clears the sketch container and destroys the WebView so that its resources are released
        // along with the activity.
        super.onDestroy();
        sketchLayout.removeAllViews();
        contentWebView.destroy();
        LogUtils.debugWithTag("协同Detail", "onDestroy");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LogUtils.debugWithTag("协同Detail", "onRestart");
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    // 扩展类内部类

    /**
     * 文件列表的Adapter
     */
    class FileListAdapter extends BaseAdapter {
        /**
         * The list is shown as given, with no copy taken; one row is produced per FileBean.
         */
        private List<FileBean> files;
        private LayoutInflater inflater;
        private int layoutRes;
        private Context context;

        public FileListAdapter(Context context, int layoutRes,
                               List<FileBean> files) {
            this.inflater = LayoutInflater.from(context);
            this.layoutRes = layoutRes;
            this.context = context;
            this.files = files;
        }

        @Override
        public int getCount() {
            return files.size();
        }

        @Override
        public Object getItem(int position) {
            return files.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses convertView when it is offered and finds its holder through the view tag; each
         * row shows only the file name.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A new holder is made on every call but is replaced by the tagged one when a view is
            // reused.
            ViewHolder2 holder = new ViewHolder2();

            if (convertView == null) {
                convertView = inflater.inflate(layoutRes, null);
                holder.fileNameText = ((TextView) convertView
                        .findViewById(R.id.tv_filename));
                convertView.setTag(holder);
            } else {
                holder = ((ViewHolder2) convertView.getTag());
            }

            holder.fileNameText.setText(files.get(position).getFileName());

            return convertView;
        }

        class ViewHolder2 {
            TextView fileNameText;
        }
    }

    /**
     * 文件下载的异步类
     */
    public class FileDownloadTask extends AsyncTask<Object, Object, Object> {

        /**
         * params[0] is the file id and params[1] is the mode. The file is fetched by POST from the
         * base URL for key 6 plus "noticeinter/download?id=". Its name is taken from
         * Content-Disposition: for example "attachment;filename=a%2Fb.doc" decodes to
         * "...filename=a/b.doc", the text after the first "=" is "a/b.doc", and getName leaves
         * "b.doc". The body is copied in 10 KB chunks.
         */
        @Override
        protected Object doInBackground(Object... params) {
            String url = ServerAddress.getBaseUrl(6, getSharedPreferences("config", MODE_PRIVATE)) + "noticeinter/download?id=" + params[0];
            LogUtils.debugWithTag(TAG, url);

            // Any mode other than "download" saves into the look directory.
            String Dir = params[1].equals("download") ? FileUtils2
                    .getDownloadDir(CollaborativeProcessDetail.this)
                    : FileUtils2
                    .getLookDir(CollaborativeProcessDetail.this);

            File file = new File(Dir);
            // Creates the target directory tree on first use.
            if (!file.exists()) {
                file.mkdirs();
            }

            try {
                LogUtils.debugWithTag(TAG, "downloadUrl++++" + url);
                URL downloadUrl = new URL(url);
                HttpURLConnection con = (HttpURLConnection) downloadUrl
                        .openConnection();
                con.setDoInput(true);
                con.setDoOutput(true);
                con.setUseCaches(false);
                con.setRequestMethod("POST");

                InputStream stream = con.getInputStream();
                if (stream != null) {
                    byte[] buffer = new byte[1024 * 10];
                    int len = 0;

                    // A missing header makes the decode throw, which ends in the catch and reports
                    // failure.
                    String filename = URLDecoder.decode(con
                            .getHeaderField("Content-Disposition"), "gbk");
                    String fn = new File(filename.substring(filename.indexOf("=") + 1)).getName();
                    // Names that are empty, ".", or ".." are rejected before any file is written.
                    if (fn.length() == 0 || fn.equals(".") || fn.equals("..")) {
                        throw new RuntimeException("invalid file name");
                    }

                    File f = new File(Dir + new String(fn));
                    // Any earlier copy with the same name is deleted so that the download replaces
                    // it.
                    if (f.exists()) {
                        f.delete();
                    }

                    FileOutputStream out = new FileOutputStream(Dir
                            + new String(fn));

                    while ((len = stream.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }

                    // Message 2 carries the full saved path for messageHandler to open or
                    // announce.
                    sendFileMessage(2, Dir + new String(fn));

                    out.close();
                    stream.close();
                    LogUtils.debugWithTag(TAG, "下载成功！");
                } else {
                    throw new RuntimeException("stream is null");
                }

            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.debugWithTag(TAG, "下载失败！");
                sendFileMessage(3, "");
            }

            // onPostExecute is not overridden, so this return value is never used.
            return true;
        }

    }

    /**
     * A plain tap always downloads a fresh copy into the look directory and opens it when message
     * 2 arrives, even if a copy already exists.
     */
    private class FileItemClickListener implements
            android.widget.AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            FileBean fileBean = detailBean.getFiles().get(position);

            String downloadPathString = FileUtils2
                    .getLookDir(CollaborativeProcessDetail.this)
                    + fileBean.getFileName();

            // Set before the task starts so that the handler opens the file instead of only
            // announcing it.
            pendingAction = "look";

            File file = new File(downloadPathString);

            progressHandler.sendEmptyMessage(1);
            new FileDownloadTask().execute(fileBean.getFid(), "look");
        }
    }

    /**
     * Long press offers view, download and cancel. View opens a cached copy when one exists and
     * otherwise downloads it; download always fetches into the download directory; cancel only
     * closes the menu.
     */
    private class FileItemLongClickListener implements
            android.widget.AdapterView.OnItemLongClickListener {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int filePosition,
                                       long rowId) {
            final FileBean fileBean = detailBean.getFiles().get(filePosition);

            menuItems.clear();

            Map<String, String> menuItem1 = new HashMap<String, String>();
            menuItem1.put("text", getString(R.string.look_btn));
            menuItems.add(menuItem1);

            Map<String, String> menuItem2 = new HashMap<String, String>();
            menuItem2.put("text", getString(R.string.download_btn));
            menuItems.add(menuItem2);

            Map<String, String> menuItem3 = new HashMap<String, String>();
            menuItem3.put("text", getString(R.string.cancel_btn));
            menuItems.add(menuItem3);

            android.widget.AdapterView.OnItemClickListener listener = new android.widget.AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> menuParent, View itemView,
                                        int position, long menuRowId) {
                    switch (position) {
                        case 0: {

                            String downloadPathString = FileUtils2
                                    .getLookDir(CollaborativeProcessDetail.this)
                                    + fileBean.getFileName();

                            pendingAction = "look";

                            File file = new File(downloadPathString);

                            // Reuses the copy already in the look directory and skips the network.
                            if (file.exists()) {
                                openFile(file);
                            } else {
                                progressHandler.sendEmptyMessage(1);
                                new FileDownloadTask().execute(fileBean.getFid(),
                                        "look");
                            }
                            break;
                        }
                        case 1: {
                            String downloadPathString = FileUtils2
                                    .getDownloadDir(CollaborativeProcessDetail.this)
                                    + fileBean.getFileName();

                            pendingAction = "download";

                            progressHandler.sendEmptyMessage(1);
                            new FileDownloadTask().execute(fileBean.getFid(),
                                    "download");
                            break;
                        }
                        default:
                            break;
                    }
                    // The menu closes after every choice, including cancel.
                    optionDialog.dismiss();
                }
            };

            optionDialog = DialogHelper.createSearchSourceDialog(
                    CollaborativeProcessDetail.this, detailBean.getFiles()
                            .get(filePosition).getFileName(), menuItems, listener);

            // The menu is sized to 80% of screenWidth, with its height wrapping its content.
            optionDialog.getWindow().setLayout((int) (screenWidth * 0.8),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            optionDialog.show();

            // Returning true consumes the long press, so the plain-tap listener does not also
            // start a download.
            return true;
        }
    }

}
