package com.rallaren.oa.activity.message;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.activity.process.DaibanInfoActivity;
import com.rallaren.oa.adapter.NewsprocessAdapter;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.HttpResultBean;
import com.rallaren.oa.bean.process.ProcessBean;
import com.rallaren.oa.bean.process.ProcessListBean;
import com.rallaren.oa.constants.HttpConstants;
import com.rallaren.oa.http.download.DownloadHttp;
import com.rallaren.oa.http.message.MessageHttp;
import com.rallaren.oa.http.process.ProcessHttp;
import com.rallaren.oa.utils.DataCallBack;
import com.rallaren.oa.utils.DialogHelper;
import com.rallaren.oa.utils.DownloadCallBack;
import com.rallaren.oa.utils.FileUtils;
import com.rallaren.oa.utils.LoadDialog;
import com.rallaren.oa.utils.OAApi;
import com.rallaren.oa.view.ProgressBarWithPercent;
import com.torvanex.signature.ConstantValue;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.HttpHandler;

public class NewsprocessActivity extends MyBaseActivity implements HttpConstants,
        DataCallBack, DownloadCallBack, ConstantValue {
    private LoadDialog dialog;
    private TextView tv_title_message;
    private ListView lv_messages;
    private TextView tv_null;
    private NewsprocessAdapter myadapter;
    /**
     * Backing list shared with the adapter by reference; it is cleared and refilled in place so
     * the adapter sees every change.
     */
    private List<ProcessBean> toDoData = new ArrayList<ProcessBean>();
    /**
     * Item last clicked; it is read later in the asynchronous licence and download callbacks.
     */
    private ProcessBean selectBean;
    private SharedPreferences sp;
    private static final String TAG = "NewsprocessActivity";
    private OAApi oaapi;
    /**
     * Collects the name of each file passed to getFile across clicks and is handed whole to the
     * viewer as "files".
     */
    private ArrayList<String> fileUpload = new ArrayList<>();

    private ProcessHttp processHttp;
    private DownloadHttp downloadHttp;
    private MessageHttp messageHttp;
    /**
     * Handle of the running download, used by the cancel button and onDestroy to stop it; set to
     * null once the download succeeds or fails.
     */
    private HttpHandler downloadHandler;
    private Dialog dialogLoadingFile;
    private TextView tvSpeed;
    private TextView tvProgress;
    private ProgressBarWithPercent pbStatus;
    /**
     * Byte count at the previous progress callback, so current minus this gives bytes received
     * since then; reset to 0 after each download.
     */
    private long beforeSize;
    /**
     * Licence code taken from the licence response and passed to the viewer as "demo_lic".
     */
    private String copyRight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, which would otherwise make the window feature request
        // throw.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_newsprocess);
        Log.d(TAG, "onCreate");
        // initView must run first because getToDoList uses sp, oaapi and messageHttp created
        // there.
        initView();
        getToDoList();
    }

    private void initView() {
        sp = getSharedPreferences("config", Context.MODE_PRIVATE);
        downloadHttp = new DownloadHttp(this);
        processHttp = new ProcessHttp(this);
        messageHttp = new MessageHttp(this);
        oaapi = (OAApi) getApplication();
        dialog = new LoadDialog(this, R.style.ddd);
        dialog.setCanceledOnTouchOutside(false);

        tv_title_message = (TextView) findViewById(R.id.tv_title_message);
        tv_title_message.setText(getIntent().getStringExtra("message_title"));
        lv_messages = (ListView) findViewById(R.id.lv_messages);
        tv_null = (TextView) findViewById(R.id.tv_null);
        tv_null.setVisibility(View.GONE);
        // Gets TAG so the adapter can tell which screen it serves.
        myadapter = new NewsprocessAdapter(this, toDoData, TAG);
        lv_messages.setAdapter(myadapter);
        lv_messages.setOnItemClickListener(new ContentOnItemClickListener());
    }

    private void getToDoList() {
        // Message 1 is sent before each request and message 0 on every response or failure, so the
        // two stay paired.
        progressHandler.sendEmptyMessage(1);
        // request code of the to-do list query
        messageHttp.getProcessToDoList(17961003, oaapi.getBASE_URL3(),
                sp.getString("username", ""));
    }

    /**
     * Opens the detail screen for a process id, tagging it with this screen's TAG as pageFlag.
     */
    public void startDetailActivity(String pid) {
        Intent intent = new Intent(NewsprocessActivity.this, DaibanInfoActivity.class);
        intent.putExtra("onclick_pid", pid);
        intent.putExtra("pageFlag", TAG);
        startActivity(intent);
    }

    private void getFile() {
        String fileName = selectBean.getFilename();
        String fileId = selectBean.getFid();

        // Cached files are named "ID_<fid>_<filename>", e.g. fid 42 and name a.pdf give
        // ID_42_a.pdf, so the same fid reuses the same local file.
        File mFile = new File(OAApi.FILE_SIGN_PATH+ "ID_" + fileId + "_" +fileName);
        // Refuses a name that resolves outside the sign folder; nothing is added to fileUpload in
        // that case.
        if (!isInsideFolder(new File(OAApi.FILE_SIGN_PATH), mFile)) {
            Toast.makeText(this, "获取文件失败！", Toast.LENGTH_SHORT).show();
            return;
        }
        fileUpload.add(fileName);
        Log.d(TAG, "<<<<<<<<<<<<"+fileUpload);
        // A cached copy opens at once; failure and cancel delete the target, so a later click
        // downloads again.
        if (mFile.exists()) {
            Log.d(TAG, "文件存在直接打开");
            doOpenFile(mFile);
        } else {
            String target = OAApi.FILE_SIGN_PATH + "ID_" + fileId + "_" +fileName;
            showLoadingDialog(target);
            // request code of the process file download
            downloadHandler = downloadHttp.downloadProcessFile(176131543, oaapi.getBASE_URL3(), target, true, fileId);
        }
    }


    /**
     * Compares canonical paths, so ".." segments or links in the file name are resolved before the
     * prefix test.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String folderPath = folder.getCanonicalPath();
            // The trailing separator keeps a sibling such as "/a/signX" from matching the folder
            // "/a/sign".
            if (!folderPath.endsWith(File.separator)) {
                folderPath = folderPath + File.separator;
            }
            return file.getCanonicalPath().startsWith(folderPath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Starts the signature viewer class by name with the file URI and the selected item's fields
     * as extras.
     */
    private void doOpenFile(File file) {
        Uri uri = Uri.fromFile(file);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setClassName(NewsprocessActivity.this, "com.torvanex.signature.BookShower");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("pageFlag", TAG);
        intent.putExtra("demo_name", sp.getString("userxm", ""));
        intent.putExtra("username", sp.getString("username", ""));
        intent.putStringArrayListExtra("files",fileUpload);
        intent.putExtra("fileNum",1);
        intent.putExtra("fid", selectBean.getFid()+"!");
        intent.putExtra("processName", selectBean.getProcessname());
        intent.putExtra("pid", selectBean.getPid());
        // The sid extra is sent only for items whose flag is not "交办".
        if (!selectBean.getFlag().equals("交办")) {
            intent.putExtra("sidsid", selectBean.getSid());
        }
        intent.putExtra("postren", selectBean.getFilename());
        intent.putExtra("postriqi", selectBean.getPostriqi());
        intent.putExtra("degree", selectBean.getDegree());
        intent.putExtra("isSign", "true");

        if (TextUtils.isEmpty(copyRight)) {
            Toast.makeText(this, "获取手签权限码失败，请返回页面重试！", Toast.LENGTH_SHORT).show();
        } else {
            intent.putExtra("demo_lic", copyRight);
        }

        intent.putExtra("demo_fieldEdit", true);
        intent.putExtra("demo_annotprotect", false);
        intent.putExtra("demo_loadCache", true);
        intent.putExtra("demo_filltemplate", false);
        startActivity(intent);
    }

    /**
     * Builds the progress dialog; its cancel button stops the download, deletes the partly written
     * target and closes the dialog. The three view fields it fills are what onDownloadLoading
     * updates.
     */
    private void showLoadingDialog(final String filePath) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.jmui_cancel_btn:
                        downloadHandler.stop();

                        File mFile = new File(filePath);
                        mFile.delete();

                        dialogLoadingFile.cancel();
                        break;
                }
            }
        };

        dialogLoadingFile = DialogHelper.createLoadingFileDialog(this, listener);
        // Width is 80% of screenWidth, height wraps the content.
        dialogLoadingFile.getWindow().setLayout((int) (0.8 * screenWidth), LayoutParams.WRAP_CONTENT);
        dialogLoadingFile.show();
        tvSpeed = (TextView)dialogLoadingFile.findViewById(R.id.jmui_speed_tv);
        tvProgress = (TextView)dialogLoadingFile.findViewById(R.id.jmui_progress_tv);
        pbStatus = (ProgressBarWithPercent) dialogLoadingFile.findViewById(R.id.pb_status);
    }

    /**
     * Shows a dialog that can't be cancelled; its only button finishes this activity.
     */
    private void errInfoDialog(String msg) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("提示");
        dialog.setMessage(msg);
        dialog.setPositiveButton("返回", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                NewsprocessActivity.this.finish();
            }
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Returning true swallows the back key, so the button is the only way out.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        dialog.setCancelable(false);

        dialog.create().show();

    }

    @Override
    protected void onRestart() {
        Log.d(TAG, "onRestart");
        // Reloads the list whenever the user comes back from another screen.
        getToDoList();
        super.onRestart();
    }

    /**
     * Dispatches on the request code; every response first releases the progress state with
     * message 0.
     */
    @Override
    public void onCallBackSuccessed(int notify, String result) {
        // the signature licence response is not logged
        if (notify != 17881648) {
            Log.d(TAG, result);
        }
        progressHandler.sendEmptyMessage(0);
        if (notify == 17961003) {
            ProcessListBean processListb = JSON.parseObject(result,
                    ProcessListBean.class);
            String ret = processListb.getRet();
            // "1001" replaces the list, "1002" shows retyy in the blocking dialog, "1004" empties
            // the list and shows retyy in tv_null; any other ret leaves the screen unchanged.
            if (ret.equals("1001")) {
                toDoData.clear();
                toDoData.addAll(processListb.getData());
                myadapter.notifyDataSetChanged();
                tv_null.setVisibility(View.GONE);
            } else if (ret.equals("1002")) {
                errInfoDialog(processListb.getRetyy());
            } else if (ret.equals("1004")) {
                toDoData.clear();
                myadapter.notifyDataSetChanged();
                tv_null.setText(processListb.getRetyy());
                tv_null.setVisibility(View.VISIBLE);
            }
        }else if (notify == 17881648) {
            HttpResultBean httpResultb = JSON.parseObject(result, HttpResultBean.class);
            if (httpResultb.getRet().equals("1001")) {
                copyRight = httpResultb.getRetyy();
                getFile();
            } else {
                Toast.makeText(this, httpResultb.getRetyy(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Used for every request code, so a failed licence request only shows this toast and the file
     * is not fetched.
     */
    @Override
    public void onCallBackFailed(int notify) {
        progressHandler.sendEmptyMessage(0);
        Toast.makeText(this, "请求失败！", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDownloadLoading(int notify, long total, long current) {
        // These views exist only after showLoadingDialog has run, hence the null checks.
        if (pbStatus != null) {
            pbStatus.incrementProgressBy((int) (current * 1.0 / total * 100));
        }

        if (tvSpeed != null) {
            tvSpeed.setText(FileUtils.getFileSizeUnit((current - beforeSize)) + "/s");
        }

        if (tvProgress != null) {
            tvProgress.setText(FileUtils.getFileSizeUnit(current) + "/"
                    + FileUtils.getFileSizeUnit(total));
        }

        beforeSize = current;

    }

    @Override
    public void onDownloadSuccess(int notify, File file) {
        Log.d(TAG, "下载文件名称：" + file.getName());

        // Cleared so the next download's first speed reading starts from zero.
        beforeSize = 0;
        dialogLoadingFile.dismiss();
        downloadHandler = null;
        // Only the process-file download opens the file; any other code just reports where it was
        // saved.
        if (notify == 176131543) {
            if (file.canRead()) {

                // PDFs go to the signature viewer; other types go to openFile.
                if (file.getName().toLowerCase().endsWith(".pdf")) {
                    doOpenFile(file);
                } else {
                   openFile(file);
                }

            } else {
                Toast.makeText(this, "不可读文件！", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "文件已下载至：" + file.getPath(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onDownloadFailure(int notify, Throwable t, int strErrorNo, String strMsg, String target) {
        // Removes the partial file so getFile won't later treat it as cached.
        File mFile = new File(target);
        if (mFile.exists()) {
            mFile.delete();
        }

        dialogLoadingFile.dismiss();
        downloadHandler = null;
        beforeSize = 0;

        Toast.makeText(this, "获取文件失败！", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        // Stops a download still running when the screen goes away.
        if (downloadHandler != null) {
            downloadHandler.stop();
        }

        super.onDestroy();
    }

    /**
     * Chooses, per clicked item, between the detail screen and the signed-PDF path.
     */
    private class ContentOnItemClickListener implements
            AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            selectBean = toDoData.get(position);
            String filename = selectBean.getFilename();
            String fid = selectBean.getFid();

            // An item without a file id always opens the detail screen.
            if (TextUtils.isEmpty(fid)) {
                startDetailActivity(selectBean.getPid());

            } else {
                String fhs = sp.getString("fhs", "");
                // A PDF for a user whose "fhs" is "9" or "5" first requests the licence code; the
                // flow continues in onCallBackSuccessed, which calls getFile.
                if (filename.toLowerCase().endsWith(".pdf")
                        && (fhs.equals("9") || fhs.equals("5"))) {
                    progressHandler.sendEmptyMessage(1);
                    // request code of the signature licence query
                    processHttp.getHscode(17881648, oaapi.getBASE_URL3(), "CS001");

                } else {
                    startDetailActivity(selectBean.getPid());
                }

            }
        }
    }
}
