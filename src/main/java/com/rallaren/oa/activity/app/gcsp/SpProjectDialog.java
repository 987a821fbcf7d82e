/*
 * Collects an approval opinion in a dialog-sized activity and saves each edit as a draft in
 * OaDatabaseHelper, keyed by the "pid" extra and the stored username. The pass and reject buttons
 * enforce a 200-character limit, then open CommitDialog for a result with request codes 1 and 3.
 * When CommitDialog returns RESULT_OK with btnFlag "yes", onActivityResult posts a
 * ProcessEventBean on EventBus. The bean carries "spdialog" plus the activity_flag extra, a button
 * flag mapped from the request code, and the typed text. Any RESULT_OK reply closes this dialog.
 */
package com.rallaren.oa.activity.app.gcsp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.activity.process.CommitDialog;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.event.ProcessEventBean;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.OaDatabaseHelper;

import net.tsz.afinal.annotation.view.ViewInject;

import org.greenrobot.eventbus.EventBus;

public class SpProjectDialog extends MyBaseActivity {
    private static final String TAG = "SpProjectDialog";
    @ViewInject(id = R.id.et_content)
    EditText contentEdit;
    @ViewInject(click = "onClick", id = R.id.through_btn)
    Button throughButton;
    @ViewInject(click = "onClick", id = R.id.not_through_btn)
    Button notThroughButton;
    @ViewInject(click = "onClick", id = R.id.canle_btn)
    Button cancelButton;
    private SharedPreferences prefs;
    /**
     * Created in initViews before contentWatcher is attached, so the watcher always has a store to
     * write to.
     */
    private OaDatabaseHelper draftStore = null;
    private String projectId;
    private String userName;
    private String activityFlag;

    /**
     * Runs on every text change: if a non-empty draft is stored for this project and user it is
     * updated, otherwise a new draft is saved.
     */
    TextWatcher contentWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String text = s.toString();
            if (!TextUtils.isEmpty(draftStore.getProcessOpinion(projectId, userName))) {
                draftStore.updateProcessOpinion(projectId, userName, text);
            } else {
                draftStore.saveProcessOpinion(projectId, userName, text);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    private void initViews() {
        // These extras are read first because projectId and userName are the draft keys.
        projectId = getIntent().getStringExtra("pid");
        activityFlag = getIntent().getStringExtra("activity_flag");
        prefs = getSharedPreferences("config", MODE_PRIVATE);
        // Defaults to "" when no username is stored.
        userName = prefs.getString("username", "");
        draftStore = new OaDatabaseHelper(this);
        String text = draftStore.getProcessOpinion(projectId, userName);
        // If restoring the draft throws, a draft longer than 200 characters is cut to its first
        // 200 with the cursor at 200; a shorter draft is not restored.
        try {
            if (!TextUtils.isEmpty(text)) {
                contentEdit.setText(text);
                contentEdit.setSelection(text.length());
            }
        } catch (Exception e) {
            if (text.length() > 200) {
                contentEdit.setText(text.substring(0, 200));
                contentEdit.setSelection(200);
            }
        }
        // The watcher is attached only after the draft is restored, so restoring does not write
        // the draft back.
        contentEdit.addTextChangedListener(contentWatcher);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // 对话框宽高
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Width is 80 percent of screenWidth; for example, 1080 pixels gives 864.
        params.width = (int) (screenWidth * 0.8);
        params.alpha = 1f;
        // 设置背景颜色的透明度
        params.dimAmount = 0.0f;
        getWindow().setAttributes(params);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result other than RESULT_OK, for example backing out of CommitDialog, keeps this
        // dialog open.
        if (resultCode == RESULT_OK) {
            String btnflag = data.getStringExtra("btnFlag");
            // With RESULT_OK but btnFlag other than "yes", the dialog finishes without posting an
            // event.
            if (btnflag.equals("yes")) {
                ProcessEventBean eventBean = new ProcessEventBean();
                eventBean.setFlag("spdialog" + activityFlag);
                // Request code 1 maps to "through", 2 to "through_end" and 3 to "not_through"; any
                // other code leaves the button flag unset.
                switch (requestCode) {
                    case 1:
                        eventBean.setBtnFlag("through");
                        break;
                    case 2:
                        eventBean.setBtnFlag("through_end");
                        break;
                    case 3:
                        eventBean.setBtnFlag("not_through");
                        break;
                }
                // The posted message is the typed text, not the "message" extra that was forwarded
                // to CommitDialog.
                eventBean.setMessage(contentEdit.getText().toString());
                EventBus.getDefault().post(eventBean);
            }
            finish();
        }
    }

    public void onClick(View view) {
        String message = contentEdit.getText().toString();
        switch (view.getId()) {
            case R.id.through_btn:
                try {
                    // Exactly 200 characters still passes; 201 or more shows a toast and stays in
                    // this dialog.
                    if (message.length() > 200) {
                        Toast.makeText(this, R.string.word_very_long_200, Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (Exception e) {
                    LogUtils.errorWithTag(TAG, e.toString());
                }
                Intent intent = new Intent(this, CommitDialog.class);
                intent.putExtra("btnFlag", "through");
                // Forwards the "message" extra this activity was started with, not the typed
                // opinion.
                intent.putExtra("message", getIntent().getStringExtra("message"));
                intent.putExtra("activity_flag", activityFlag);
                startActivityForResult(intent, 1);
                break;
            case R.id.not_through_btn:
                try {
                    if (message.length() > 200) {
                        Toast.makeText(this, R.string.word_very_long_200, Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (Exception e) {
                    LogUtils.errorWithTag(TAG, e.toString());
                }
                Intent intentn = new Intent(this, CommitDialog.class);
                intentn.putExtra("btnFlag", "not_through");
                intentn.putExtra("message", getIntent().getStringExtra("message"));
                intentn.putExtra("activity_flag", activityFlag);
                startActivityForResult(intentn, 3);
                break;
            case R.id.canle_btn:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_project_sign_commit_in);
        LogUtils.debugWithTag(TAG, TAG);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.debugWithTag(TAG, "onDestroy");
    }
}
