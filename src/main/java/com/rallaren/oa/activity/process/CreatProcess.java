/*
 * Creates a process from a name, an urgency text, an ordered list of approvers and any
 * attachments. Approvers come back from Organization and replace any earlier choice. Attachments
 * from FileActivity or from the filepath extra are appended, and both update their summary
 * TextViews. submit checks the name and approvers, then hands everything to ProcessApi. The reply
 * in onSuccess shows retyy and closes the screen only when ret is "1001".
 */
package com.rallaren.oa.activity.process;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.activity.basis.file.FileActivity;
import com.rallaren.oa.activity.basis.organization.Organization;
import com.rallaren.oa.application.OaApplication;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.FileBean;
import com.rallaren.oa.bean.HttpResultBean;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.view.DefaultTitleView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.config.CodeTable;
import app.process.ProcessApi;
import net.tsz.afinal.annotation.view.ViewInject;

//新建流程: 填写流程名称和紧急程度, 选择审批人(按顺序审批), 添加附件后提交
public class CreatProcess extends MyBaseActivity implements View.OnClickListener, CodeTable, ResultCallback {
    private static final String TAG = "CreatProcess";
    private static final int REQUEST_SIGNER = 1;
    private static final int REQUEST_FILE = 2;
    private OaApplication app;
    private SharedPreferences prefs;
    private ProcessApi processApi;
    /**
     * Names and ids arrive as parallel lists from the same result; the names are only displayed,
     * and the ids are what submit sends.
     */
    private ArrayList<String> signerNames = new ArrayList<>();
    private ArrayList<String> signerIds = new ArrayList<>();
    /**
     * Grows with every added attachment; nothing here removes entries.
     */
    private List<FileBean> files = new ArrayList<>();
    @ViewInject(id = R.id.v_title_bar)
    DefaultTitleView titleView;
    @ViewInject(id = R.id.et_procname)
    EditText nameEdit;//流程名称
    @ViewInject(id = R.id.et_deg)
    EditText degreeEdit;//紧急程度
    @ViewInject(id = R.id.tv_signer, click = "onClick")
    TextView signerText;//审批人
    @ViewInject(id = R.id.tv_file, click = "onClick")
    TextView fileText;//附件
    @ViewInject(id = R.id.btn_submit, click = "onClick")
    Button submitButton;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, CreatProcess.class));
    }

    public static void startProcess(Activity activity) {
        start(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, which Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_creat_process);
        app = (OaApplication) getApplication();
        prefs = getSharedPreferences("config", MODE_PRIVATE);
        processApi = new ProcessApi(this);
        titleView.initViewsVisible(true, true, false, false);
        titleView.setAppTitle(getString(R.string.process_create));
        // 从聊天或文件转为流程时带着文件进来
        String filepath = getIntent().getStringExtra("filepath");
        if (!TextUtils.isEmpty(filepath)) {
            // A missing filename extra becomes null, so addFile falls back to the file's own name.
            addFile(filepath, getIntent().getStringExtra("filename"));
        }
    }

    private void addFile(String path, String name) {
        File file = new File(path);
        // An empty name falls back to the last path segment, so "/sdcard/a/report.pdf" gives
        // "report.pdf"; the first FileBean argument is always empty here.
        files.add(new FileBean("", TextUtils.isEmpty(name) ? file.getName() : name, file));
        StringBuilder names = new StringBuilder();
        for (FileBean bean : files) {
            // Rebuilds the whole label from all files joined by "、", so two files show as
            // "a.doc、b.pdf".
            names.append(names.length() == 0 ? "" : "、").append(bean.getFileName());
        }
        fileText.setText(names);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_signer:
                Organization.startForResult(this, REQUEST_SIGNER, "process_create", -1, false, null, true);
                break;
            case R.id.tv_file:
                Intent intent = new Intent(this, FileActivity.class);
                intent.putExtra("activityFlag", "1");
                startActivityForResult(intent, REQUEST_FILE);
                break;
            case R.id.btn_submit:
                submit();
                break;
        }
    }

    private void submit() {
        // The name is trimmed, so a blank entry counts as empty; the urgency is not checked and
        // may be sent empty.
        String name = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, R.string.process_name_not_null, Toast.LENGTH_SHORT).show();
            return;
        }
        if (signerIds.isEmpty()) {
            Toast.makeText(this, R.string.template_commit_alert2, Toast.LENGTH_SHORT).show();
            return;
        }
        progressHandler.sendEmptyMessage(1);
        // Approver ids are joined by commas in the chosen order, so ids 12 and 7 give "12,7".
        processApi.createProcess(176151401, app.getBASE_URL3(), name, degreeEdit.getText().toString().trim(),
                prefs.getString("username", ""), TextUtils.join(",", signerIds), files);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or a missing Intent leaves the current approvers and files unchanged.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_SIGNER) {
            ArrayList<String> names = data.getStringArrayListExtra("leaders");
            ArrayList<String> ids = data.getStringArrayListExtra("leaderidList");
            // Both lists must be present. The new selection replaces the old one, and the names
            // joined by arrows show the order, e.g. "A→B".
            if (names != null && ids != null) {
                signerNames = names;
                signerIds = ids;
                signerText.setText(TextUtils.join("→", signerNames));
            }
        } else if (requestCode == REQUEST_FILE) {
            ArrayList<String> paths = data.getStringArrayListExtra("files");
            ArrayList<String> names = data.getStringArrayListExtra("paras");
            // Names pair with paths by index, so with three paths and two names the third file
            // takes its own file name.
            for (int i = 0; paths != null && i < paths.size(); i++) {
                addFile(paths.get(i), names != null && i < names.size() ? names.get(i) : null);
            }
        }
    }

    @Override
    public void onSuccess(int code, String msg) {
        LogUtils.debugWithTag(TAG, msg);
        progressHandler.sendEmptyMessage(0);
        HttpResultBean result = JSON.parseObject(msg, HttpResultBean.class);
        Toast.makeText(this, result.getRetyy(), Toast.LENGTH_SHORT).show();
        // The constant comes first, so a null ret keeps the screen open instead of throwing; any
        // ret other than "1001" also keeps it open.
        if ("1001".equals(result.getRet())) {
            finish();
        }
    }

    @Override
    public void onFailure(int code) {
        progressHandler.sendEmptyMessage(0);
        Toast.makeText(this, R.string.net_err, Toast.LENGTH_SHORT).show();
    }
}
