/*
 * Shows a dialog with a text field and sends the entered text to listeners over EventBus. On
 * commit, text of up to 1000 characters is posted as a ProcessEventBean whose flag joins
 * "jbdialog" with the caller's "activity_flag" extra, and the dialog closes. Longer text shows a
 * toast and keeps the dialog open. Cancel just closes it.
 */
package com.rallaren.oa.activity.process;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.event.ProcessEventBean;
import com.rallaren.oa.utils.LogUtils;

import net.tsz.afinal.annotation.view.ViewInject;

import org.greenrobot.eventbus.EventBus;

public class JbDialog extends MyBaseActivity {

    private static final String TAG = "JbDialog";

    private String pendingFlag;
    @ViewInject(id = R.id.tv_title)
    TextView titleView;
    @ViewInject(id = R.id.et_content)
    EditText contentEdit;
    @ViewInject(id = R.id.btn_cancel, click = "onClick")
    Button cancelButton;
    @ViewInject(id = R.id.btn_commit, click = "onClick")
    Button commitButton;

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.btn_commit:
                String eiJi2 = contentEdit.getText().toString();
                // length() counts UTF-16 chars, so a character outside the Basic Multilingual
                // Plane such as an emoji counts as 2.
                int lengthww = eiJi2.length();
                LogUtils.debugWithTag(TAG, "提示框中输入串的长度====" + lengthww);
                // Exactly 1000 chars is accepted, while 1001 shows the toast.
                if (lengthww <= 1000) {
                    ProcessEventBean posEvent = new ProcessEventBean();
                    posEvent.setFlag("jbdialog" + getIntent().getStringExtra("activity_flag"));
                    // The message is the typed text, or "" when the field is empty.
                    posEvent.setMessage(TextUtils.isEmpty(eiJi2) ? "" : eiJi2);
                    EventBus.getDefault().post(posEvent);
                    // The dialog closes only after a successful post. The over-length path leaves
                    // it open for editing.
                    finish();
                } else {
                    Toast.makeText(this, R.string.word_very_long_1000, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_default_edittext);
        LogUtils.debugWithTag(TAG, "onCreate");

        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Same sizing as the other process dialogs: 80% of screenWidth, e.g. 720 px gives 576.
        // dimAmount 0 keeps the screen behind it undimmed.
        p.width = (int) (screenWidth * 0.8);
        p.alpha = 1.0f;
        p.dimAmount = 0.0f;
        getWindow().setAttributes(p);
        // The title is set after setContentView, because titleView belongs to the layout set
        // there.
        titleView.setText(R.string.process_jb_alert2);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.debugWithTag(TAG, "onDestroy");
    }

}
