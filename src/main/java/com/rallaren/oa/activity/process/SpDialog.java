/*
 * Dialog-styled screen where the user writes an opinion on the process named by the "pid" extra
 * and picks one of four actions. The text is saved locally per pid and username on every change
 * and restored when the screen opens. Each action button, after a 1000-character limit check,
 * opens CommitDialog for a result with its own request code; when CommitDialog returns RESULT_OK
 * with btnFlag "yes", an event carrying the action and the current text is posted on EventBus. Any
 * RESULT_OK return closes this screen.
 */
package com.rallaren.oa.activity.process;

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
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.event.ProcessEventBean;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.OaDatabaseHelper;

import net.tsz.afinal.annotation.view.ViewInject;

import org.greenrobot.eventbus.EventBus;

public class SpDialog extends MyBaseActivity {
    private static final String TAG = "SpDialog";

    /**
     * The click attribute routes all five buttons to onClick.
     */
    @ViewInject(click = "onClick", id = R.id.canle_btn)
    Button cancelButton;
    @ViewInject(click = "onClick", id = R.id.not_through_btn)
    Button notThroughButton;
    @ViewInject(click = "onClick", id = R.id.through_btn)
    Button throughButton;
    @ViewInject(click = "onClick", id = R.id.have_read_btn)
    Button haveReadButton;
    @ViewInject(click = "onClick", id = R.id.through_end_btn)
    Button throughEndButton;
    @ViewInject(id = R.id.et_content)
    EditText contentEditText;

    private String pid;// 流程ID
    private String username;// 用户名

    private SharedPreferences preferences;
    /**
     * Passed on to CommitDialog and appended after "spdialog" to form the posted event's flag.
     */
    private String activityFlag;// activity标识
    /**
     * Local store of the draft opinion, keyed by pid and username.
     */
    private OaDatabaseHelper noteDao = null;

    private void initView() {
        pid = getIntent().getStringExtra("pid");
        activityFlag = getIntent().getStringExtra("activity_flag");

        preferences = getSharedPreferences("config",MODE_PRIVATE);
        username = preferences.getString("username", "");
        noteDao = new OaDatabaseHelper(this);
        // Restores any saved draft and puts the cursor at its end.
        String opinion = noteDao.getProcessOpinion(pid, username);
        if (!TextUtils.isEmpty(opinion)) {
            contentEditText.setText(opinion);
            contentEditText.setSelection(opinion.length());
        }

        // 监听yj内容的改变
        contentEditText.addTextChangedListener(textWatcher);

        // 设置界面样式等
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The window is 80% of screenWidth wide, for example 864 pixels on a 1080-pixel screen.
        params.width = (int) (0.8 * screenWidth);
        params.alpha = 1.0f;
        // A dim amount of 0 leaves the screen behind undimmed.
        params.dimAmount = 0.0f;
        getWindow().setAttributes(params);
    }


    /**
     * 监听输入事件
     * 保存意见内容到本地
     */
    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // 意见内容
            String content = s.toString();
            // The store is queried on each change to choose update or insert; an empty stored
            // opinion counts as none, so the insert path is taken.
            if (!TextUtils.isEmpty(noteDao.getProcessOpinion(pid, username))) {
                // 更新数据
                noteDao.updateProcessOpinion(pid, username, content);
            } else {
                // 添加数据
                noteDao.saveProcessOpinion(pid, username, content);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // CommitDialog's btnFlag "yes" means the user confirmed; any other value only closes
            // this screen.
            if (data.getStringExtra("btnFlag").equals("yes")) {
                // 要处理的事件
                ProcessEventBean eventBean = new ProcessEventBean();
                eventBean.setFlag("spdialog" + activityFlag);

                // Request codes map back to actions: 1 through, 2 through_end, 3 not_through, 4
                // have_read; the event carries "have_read" though CommitDialog was sent
                // "have_read_spdialog".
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
                    case 4:
                        eventBean.setBtnFlag("have_read");
                        break;
                }

                // 内容
                eventBean.setMessage(contentEditText.getText().toString());
                // The message is the edit box text as it stands when CommitDialog returns.
                EventBus.getDefault().post(eventBean);
            }

            // 关闭本页面
            finish();
        }
    }

    public void onClick(View v) {
        // Read once up front so every action checks the same text length.
        String s = contentEditText.getText().toString();
        Intent intent = null;
        switch (v.getId()) {
            case R.id.canle_btn:
                finish();
                break;
            case R.id.through_btn:
                try{
                    // Text over 1000 characters, for example 1001, shows a toast and keeps the
                    // user here without opening CommitDialog.
                    if(s.length() > 1000) {
                        Toast.makeText(this, R.string.word_very_long_1000, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }catch (Exception e){
                    LogUtils.errorWithTag(TAG, e.toString());
                }

                intent = new Intent(this, CommitDialog.class);
                intent.putExtra("btnFlag", "through");
                // The "message" extra this screen received is handed on unchanged to CommitDialog.
                intent.putExtra("message", getIntent().getStringExtra("message"));
                intent.putExtra("activity_flag", activityFlag);
                startActivityForResult(intent, 1);
                break;
            case R.id.not_through_btn:
                try{
                    if(s.length() > 1000) {
                        Toast.makeText(this, R.string.word_very_long_1000, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }catch (Exception e){
                    LogUtils.errorWithTag(TAG, e.toString());
                }

                intent = new Intent(this, CommitDialog.class);
                intent.putExtra("btnFlag", "not_through");
                intent.putExtra("message", getIntent().getStringExtra("message"));
                intent.putExtra("activity_flag", activityFlag);
                startActivityForResult(intent, 3);
                break;
            case R.id.through_end_btn:
                try{
                    if(s.length() > 1000) {
                        Toast.makeText(this, R.string.word_very_long_1000, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }catch (Exception e){
                    LogUtils.errorWithTag(TAG, e.toString());
                }

                intent = new Intent(this, CommitDialog.class);
                intent.putExtra("btnFlag", "through_end");
                intent.putExtra("message", getIntent().getStringExtra("message"));
                intent.putExtra("activity_flag", activityFlag);
                startActivityForResult(intent, 2);
                break;
            case R.id.have_read_btn:
                try{
                    if(s.length() > 1000) {
                        Toast.makeText(this, R.string.word_very_long_1000, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }catch (Exception e){
                    LogUtils.errorWithTag(TAG, e.toString());
                }

                intent = new Intent(this, CommitDialog.class);
                intent.putExtra("btnFlag", "have_read_spdialog");
                intent.putExtra("message", getIntent().getStringExtra("message"));
                intent.putExtra("activity_flag", activityFlag);
                startActivityForResult(intent, 4);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_process_sign_commit);
        LogUtils.debugWithTag(TAG, "SpDialog");
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.debugWithTag(TAG, "onDestroy");
    }
}
