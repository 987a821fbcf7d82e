/*
 * Shows the study-history records of one file as a paged list, and opens or downloads that file.
 * The intent extras fill fileId, fileType, fileName and filePath, and the list requests use
 * fileId. Records arrive through onSuccess: load-more pages are appended and pull-down results are
 * prepended to the one details list that the adapter also draws. The paging fields currentPage,
 * totalPages, upMaxId and downMaxId are shared by onSuccess and RefreshListener. Tapping the file
 * name either starts a preview-or-download choice for PDFs or opens a web view, and download
 * progress comes back through the DownloadCallback methods.
 */
package com.rallaren.oa.activity.app.learn;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.application.OaApplication;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.app.learn.HistoryDetailBean;
import com.rallaren.oa.bean.app.learn.HistoryDetailListBean;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.PermissionUtils;
import com.rallaren.oa.utils.ListViewUtils;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.utils.DialogHelper;
import com.rallaren.oa.utils.DownloadCallback;
import com.rallaren.oa.utils.FileUtils2;
import com.rallaren.oa.utils.ToastUtils;
import com.rallaren.oa.view.DefaultTitleView;
import com.rallaren.oa.view.ProgressBarWithPercent;
import com.rallaren.oa.view.PullToRefreshLayout;

import app.config.CodeTable;
import app.office.request.StudyRequest;
import app.download.DownloadApi;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.HttpHandler;

/**
 * Receives list responses as a ResultCallback and file transfers as a DownloadCallback, telling
 * the two apart by the request code each call was started with.
 */
public class LearnHistoryDetail extends MyBaseActivity implements CodeTable, ResultCallback, DownloadCallback {

    private static final String TAG = "LearnHistoryDetail";

    @ViewInject(id = R.id.mian_ll)
    LinearLayout mainLayout;
    @ViewInject(id = R.id.v_title_bar)
    DefaultTitleView titleView;
    @ViewInject(id = R.id.refresh_view)
    PullToRefreshLayout refreshLayout;
    @ViewInject(id = R.id.lv_content)
    ListView listView;
    @ViewInject(click = "onClick", id = R.id.file_name_btn)
    TextView fileNameBtn;

    /**
     * Set by the action dialog before each download; onDownloadSuccess reads it to decide between
     * opening a preview and only reporting where the file was saved.
     */
    private boolean openAfterDownload = true;
    private TextView progressText;
    private ProgressBarWithPercent progressBar;
    private TextView speedText;
    private String fileName;
    private String filePath;
    private String fileId;
    private String fileType;
    private String downloadPath;
    private SharedPreferences preferences;
    /**
     * Rows for the action list dialog: index 0 is preview and index 1 is download, matching the
     * positions tested in onClick.
     */
    private List<Map<String, String>> actionItems = new ArrayList<Map<String, String>>();

    /**
     * Byte count at the previous progress callback, used to derive the speed text; it is reset to
     * 0 when a download ends so the next one starts fresh.
     */
    private long lastDownloadedBytes;
    private OaApplication app;
    private Dialog previewDialog;
    private Dialog downloadDialog;
    private HttpHandler httpHandler;
    private StudyRequest fileApi;
    private DownloadApi downloader;

    private HistoryDetailAdapter adapter;
    private List<HistoryDetailBean> details = new ArrayList<HistoryDetailBean>();
    /**
     * Pages loaded so far; it is advanced only after a successful load-more response and never
     * exceeds totalPages.
     */
    private int currentPage = 0;
    /**
     * Max id from the newest load-more response, sent with the next page request; while it is
     * empty, load-more restarts from page 1.
     */
    private String upMaxId = null;
    /**
     * Max id used for pull-down refresh; it comes from the first page and is then updated by each
     * refresh response.
     */
    private String downMaxId = null;
    private int totalPages = 0;
    private HistoryDetailListBean detailList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learn_history_detail);
        LogUtils.debugWithTag(TAG, "onCreate");

        // initData must run first: it creates the adapter and request object that loadHistory uses
        // and reads the file name that initTitleBar shows.
        initData();
        initTitleBar();
        loadHistory();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any download still running so it does not call back into a destroyed activity.
        if (httpHandler != null)
            httpHandler.stop();
        LogUtils.debugWithTag(TAG, "onDestroy");
    }


    /**
     * Clears all paging state and the shown rows, then asks for page 1 with an empty max id, so a
     * load always starts from a clean list.
     */
    private void loadHistory() {
        currentPage = 0;
        upMaxId = null;
        downMaxId = null;
        totalPages = 0;
        details.clear();
        adapter.notifyDataSetChanged();
        // Message 1 here is paired with the message 0 sent from onSuccess and onFailure when the
        // response arrives.
        progressHandler.sendEmptyMessage(1);
        fileApi.listStudyRecords(181228851, fileId, "", "up", "1");
    }

    private void initData() {
        preferences = getSharedPreferences("config", Activity.MODE_PRIVATE);
        app = (OaApplication) getApplication();
        fileApi = new StudyRequest(LearnHistoryDetail.this, app.getBASE_URL3());
        downloader = new DownloadApi(LearnHistoryDetail.this);

        // The footer is added before setAdapter, which older ListView versions require for
        // footers.
        ListViewUtils.addRefreshFooter(LearnHistoryDetail.this, listView);
        // The adapter holds this same list object, so every change to details must be followed by
        // notifyDataSetChanged.
        adapter = new HistoryDetailAdapter(details, LearnHistoryDetail.this);
        listView.setAdapter(adapter);

        Map<String, String> item1 = new HashMap<String, String>();
        item1.put("text", getString(R.string.preview_btn));
        actionItems.add(item1);
        Map<String, String> item2 = new HashMap<String, String>();
        item2.put("text", getString(R.string.download_btn));
        actionItems.add(item2);

        // These keys must match the ones written by start; a missing extra leaves the field null.
        Intent intent = getIntent();
        fileId = intent.getStringExtra("fid");
        fileType = intent.getStringExtra("filekzm");
        fileName = intent.getStringExtra("filename");
        filePath = intent.getStringExtra("filepath");
    }

    private void initTitleBar() {
        titleView.initViewsVisible(true, true, false, false);
        titleView.setAppTitle(R.string.history);
        refreshLayout.setOnRefreshListener(new RefreshListener());
        fileNameBtn.setText(fileName);
    }


    /**
     * Load-more pages forward from upMaxId; pull-down refresh asks for records newer than
     * downMaxId.
     */
    private class RefreshListener implements PullToRefreshLayout.OnRefreshListener {
        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            // Without a max id no page has loaded yet, so this repeats the first-page request
            // rather than asking for a next page.
            if (TextUtils.isEmpty(upMaxId)) {
                fileApi.listStudyRecords(181228851, fileId, "", "up", "1");
            } else {
                // Example: with pages "3", after three successful loads currentPage is 3, so this
                // only shows a notice and closes the footer without a request.
                if (currentPage == totalPages) {
                    Toast.makeText(LearnHistoryDetail.this, R.string.load_more_alert, Toast.LENGTH_SHORT).show();
                    pullToRefreshLayout.loadmoreFinish(0);
                } else {
                    fileApi.listStudyRecords(181228851, fileId, upMaxId, "up", String.valueOf(currentPage + 1));
                }
            }
        }

        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            // A null id becomes an empty string so the request always gets a value.
            if (TextUtils.isEmpty(downMaxId))
                downMaxId = "";

            // Sends currentPage, not the next page, because a refresh asks about records already
            // covered rather than a new page.
            fileApi.listStudyRecords(181228852, fileId, downMaxId, "down", String.valueOf(currentPage));
        }
    }

    /**
     * 下载文件
     */
    private void startDownload(String path) {
        // The dialog is shown before the request starts so its progress views exist for the first
        // progress callback.
        showDownloadDialog(path);
        // Saved so onDownloadFailure can delete the partly written file.
        downloadPath = path;
        this.httpHandler = downloader.downloadStudyFile(181226949, app.getBASE_URL3(), path,
                fileId, fileType, preferences.getString("username", ""));
    }

    /**
     * 文件预览
     */
    private void openPreview(String path, String name) {
            LearnPreviewFile.launch(LearnHistoryDetail.this, path, fileId, name, null, false);
    }

    /**
     * The cancel button stops the transfer, deletes the partial file at path and closes the
     * dialog.
     */
    private void showDownloadDialog(final String path) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int viewId = v.getId();
                if (viewId == R.id.jmui_cancel_btn) {
                    httpHandler.stop();
                    File file = new File(path);
                    file.delete();
                    downloadDialog.cancel();
                }
            }
        };

        downloadDialog = DialogHelper.createDownloadDialog(LearnHistoryDetail.this, listener);
        // Makes the dialog 80% of the screen width, with its height set by content.
        downloadDialog.getWindow().setLayout((int) (0.8 * screenWidth), ViewGroup.LayoutParams.WRAP_CONTENT);
        downloadDialog.show();
        // These views are looked up again for each new dialog, so progress callbacks always update
        // the dialog now on screen.
        speedText = (TextView) downloadDialog.findViewById(R.id.jmui_speed_tv);
        progressText = (TextView) downloadDialog.findViewById(R.id.jmui_progress_tv);
        progressBar = (ProgressBarWithPercent) downloadDialog.findViewById(R.id.pb_status);
    }

    /**
     * Builds the intent with the extra keys that initData reads back.
     */
    public static void start(Context context, String fid, String fileType, String fileName, String flieLinkPath) {
        Intent intent = new Intent(context, LearnHistoryDetail.class);
        intent.putExtra("fid", fid);
        intent.putExtra("filekzm", fileType);
        intent.putExtra("filename", fileName);
        intent.putExtra("filepath", flieLinkPath);
        context.startActivity(intent);
    }

    @Override
    public void onSuccess(int requestCode, String responseString) {
        LogUtils.debugWithTag(TAG, responseString);
        progressHandler.sendEmptyMessage(0);
        // Load-more response: it closes both the refresh and the load-more indicators before
        // parsing.
        if (requestCode == 181228851) {
            refreshLayout.refreshFinish(0);
            refreshLayout.loadmoreFinish(0);
            detailList = JSON.parseObject(responseString, HistoryDetailListBean.class);
            String ret = detailList.getRet();
            if (ret.equals("1001")) {
                // An empty pages value keeps the old totalPages, which stays 0 after loadHistory.
                if (!TextUtils.isEmpty(detailList.getPages())) {
                    totalPages = Integer.valueOf(detailList.getPages());
                }
                // Example: currentPage 0 and pages "3" give currentPage 1; if pages is empty or 0,
                // the page count does not move.
                if (currentPage < totalPages) {
                    ++currentPage;
                }
                if (!TextUtils.isEmpty(detailList.getMaxid())) {
                    // On the first page both ids are taken from the same response, so later
                    // refreshes start from this point.
                    if (currentPage == 1) {
                        upMaxId = detailList.getMaxid();
                        downMaxId = detailList.getMaxid();
                    } else {
                        upMaxId = detailList.getMaxid();
                    }
                }
                // Older pages go at the end of the list.
                details.addAll(detailList.getData());
                adapter.notifyDataSetChanged();
            } else if (ret.equals("1002") || ret.equals("1004")) {
                Toast.makeText(LearnHistoryDetail.this, detailList.getRetyy(), Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 181228852) {
            refreshLayout.refreshFinish(0);
            detailList = JSON.parseObject(responseString, HistoryDetailListBean.class);
            String ret = detailList.getRet();
            if (ret.equals("1001")) {
                if (!TextUtils.isEmpty(detailList.getMaxid())) {
                    downMaxId = detailList.getMaxid();
                }
                details.addAll(0, detailList.getData());
                adapter.notifyDataSetChanged();
            } else {
                Toast.makeText(LearnHistoryDetail.this, detailList.getRetyy(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onFailure(int requestCode) {
        progressHandler.sendEmptyMessage(0);
        Toast.makeText(LearnHistoryDetail.this, R.string.net_err, Toast.LENGTH_SHORT).show();
        refreshLayout.refreshFinish(1);
        refreshLayout.loadmoreFinish(1);
    }

    public void onClick(View view) {
        int viewId = view.getId();
        if(viewId == R.id.file_name_btn) {
            // Only PDFs are handled here; any other type is shown by LearnWebView using the link
            // path.
            if(fileType.equals("pdf")) {
                if (PermissionUtils.hasStoragePermission(LearnHistoryDetail.this)) {
                    // Both the preview cache and the download folder need external storage, so the
                    // dialog is offered only when it is mounted.
                    if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        ToastUtils.showShortToast(LearnHistoryDetail.this, R.string.jmui_sdcard_not_exist_toast);
                    } else {
                        AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Position 0 is the preview row from actionItems and any other
                                // position is the download row.
                                if (position == 0) {
                                    openAfterDownload = true;
                                    // Example: fileId "42" and fileName "a.pdf" give the cache
                                    // path ending in "ID_42_a.pdf"; an existing file there opens
                                    // at once without downloading.
                                    String path = FileUtils2.getPreviewCacheDir(LearnHistoryDetail.this) + "ID_" + fileId
                                            + "_" + fileName;
                                    if (fileType.equals("pdf")) {
                                        File file = new File(path);
                                        if (file.exists()) {
                                            openPreview(file.getPath(), fileName);
                                        } else {
                                            startDownload(path);
                                        }
                                    }
                                } else {
                                    // A plain download always fetches again into the download
                                    // folder under the bare file name, replacing a file of the
                                    // same name.
                                    openAfterDownload = false;
                                    String path = FileUtils2.getDownloadDir(LearnHistoryDetail.this) + fileName;
                                    startDownload(path);
                                }
                                // The list dialog is closed after either choice; the download
                                // dialog shown by startDownload is separate.
                                previewDialog.dismiss();
                            }
                        };

                        previewDialog = DialogHelper.createListDialog(LearnHistoryDetail.this, actionItems, listener);
                        previewDialog.getWindow().setLayout((int) (0.8 * screenWidth), ViewGroup.LayoutParams.WRAP_CONTENT);
                        previewDialog.show();
                    }
                } else {
                    requestStoragePermission();
                }
            } else {
                Intent intent = new Intent(LearnHistoryDetail.this, LearnWebView.class);
                intent.putExtra("webview_url", filePath);
                intent.putExtra("fid", fileId);
                intent.putExtra("fileName", fileName);
                intent.putExtra("is_timing", false);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onDownloadLoading(int requestCode, long totalSize, long downloadedSize) {

        if (progressBar != null)
            progressBar.setProgress((int) (1.0 * downloadedSize / totalSize * 100));
        if (speedText != null)
            speedText.setText(FileUtils2.formatFileSize(downloadedSize - lastDownloadedBytes) + "/s");
        if (progressText != null) {
            progressText.setText(FileUtils2.formatFileSize(downloadedSize) + "/" + FileUtils2.formatFileSize(totalSize));
        }
        lastDownloadedBytes = downloadedSize;
    }

    @Override
    public void onDownloadSuccess(int requestCode, final File file) {
        LogUtils.debugWithTag(TAG, "下载文件名称："+file.getName());
        if(requestCode== 181226949){
            lastDownloadedBytes = 0;
            downloadDialog.dismiss();
            httpHandler = null;
            if(openAfterDownload) {
                // A file of 1000 bytes or less, or one that cannot be read, is deleted so it is
                // not reused from the cache on the next preview.
                if(file.canRead() && file.length()>1000) {
                    openPreview(file.getPath(),fileName);
                } else {
                    file.delete();
                    Toast.makeText(LearnHistoryDetail.this,R.string.not_read_file,Toast.LENGTH_SHORT).show();
                }
            } else {
               Toast.makeText(LearnHistoryDetail.this, getString(R.string.file_download_to)+ file.getPath(),Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Any failure closes the dialog and deletes the file at the last download path, so a partial
     * file is not later opened as a cached preview.
     */
    @Override
    public void onDownloadFailure(int requestCode, Throwable error, int statusCode,
                                  String msg, String strMsg) {
        downloadDialog.dismiss();
        lastDownloadedBytes = 0;
        if (downloadPath != null)
            new File(downloadPath).delete();
        Toast.makeText(LearnHistoryDetail.this, R.string.get_file_fail, Toast.LENGTH_SHORT).show();
    }

    /**
     * Draws each record as a row of learn time and time length, reusing recycled rows through a
     * view holder.
     */
    private class HistoryDetailAdapter extends BaseAdapter {

        /**
         * This is the activity's own details list, not a copy, so rows change as soon as that list
         * changes.
         */
        private List<HistoryDetailBean> details;
        private Context context;

        public HistoryDetailAdapter(List<HistoryDetailBean> details, Context context) {
            this.details = details;
            this.context = context;
        }

        @Override
        public int getCount() {
            return details.size();
        }

        @Override
        public Object getItem(int position) {
            return details.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position is used as the id, so ids shift when refresh inserts rows at the top.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            HistoryDetailBean detail = details.get(position);
            ViewHolder2 holder2;
            // A new row is inflated only when no recycled view is given; otherwise the holder
            // stored in the tag gives its text views without another lookup.
            if (convertView == null) {
                holder2 = new ViewHolder2();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_history_detail, null);
                holder2.timeText = (TextView) convertView.findViewById(R.id.learn_time_show);
                holder2.lengthText = (TextView) convertView.findViewById(R.id.learn_time_length_show);
                convertView.setTag(holder2);
            } else {
                holder2 = (ViewHolder2) convertView.getTag();
            }

            holder2.lengthText.setText(detail.getXxsj());
            holder2.timeText.setText(detail.getLearntime());

            return convertView;
        }

        class ViewHolder2 {
            TextView timeText;
            TextView lengthText;
        }

    }

}
