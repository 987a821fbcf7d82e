/*
 * Shows a small confirmation dialog for a process action and reports the user's choice back to its
 * caller. The wording depends on the "btnFlag" intent extra, and an optional "message" extra adds
 * a body line. For most flags, Cancel and Confirm set an activity result whose "btnFlag" extra is
 * "no" or "yes". For "have_read", Confirm instead posts a ProcessEventBean on the default
 * EventBus, and Cancel sets no result. Every click closes the dialog.
 */
package com.rallaren.oa.activity.process;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.event.ProcessEventBean;
import com.rallaren.oa.utils.LogUtils;

import net.tsz.afinal.annotation.view.ViewInject;

import org.greenrobot.eventbus.EventBus;

public class CommitDialog extends MyBaseActivity {

    private static final String TAG = "CommitDialog";

    private String btnFlag;
    private String message;
    @ViewInject(id = R.id.title_show)
    TextView titleView;
    @ViewInject(id = R.id.message_show)
    TextView messageView;
    @ViewInject(id = R.id.cancel_btn, click = "onClick")
    Button cancelButton;
    @ViewInject(id = R.id.commit_btn, click = "onClick")
    Button commitButton;

    private void initDialog() {
        // The window is resized in place: it keeps its content height and takes 80% of
        // screenWidth, e.g. 1080 px gives (int) 864.0 = 864. dimAmount 0 leaves the screen behind
        // it undimmed.
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        p.width = (int) (screenWidth * 0.8);
        p.alpha = 1.0f;
        p.dimAmount = 0.0f;
        getWindow().setAttributes(p);
        commitButton.setText(getString(R.string.confirm_btn));

        // A missing or empty "message" extra hides the body view. Any text is filled in per flag
        // below.
        message = getIntent().getStringExtra("message");
        if (TextUtils.isEmpty(message)) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setVisibility(View.VISIBLE);
        }

        btnFlag = getIntent().getStringExtra("btnFlag");
        // Flags that match no case keep the title text from the layout. "have_read" and
        // "have_read_spdialog" share the same title and body handling.
        switch (btnFlag) {
            case "through":
                titleView.setText(R.string.ask_through);
                if (!TextUtils.isEmpty(message)) {
                    messageView.setText(message);
                }
                break;
            case "not_through":
                titleView.setText(R.string.ask_not_through);
                // This overrides the visibility set above, so a "not_through" dialog never shows a
                // message even when one was passed.
                messageView.setVisibility(View.GONE);
                break;
            case "have_read":
                titleView.setText(R.string.process_sp_alert6);
                if (!TextUtils.isEmpty(message)) {
                    messageView.setText(message);
                }
                break;
            case "have_read_spdialog":
                titleView.setText(R.string.process_sp_alert6);
                if (!TextUtils.isEmpty(message)) {
                    messageView.setText(message);
                }
                break;
            case "through_end":
                titleView.setText(R.string.process_sp_alert4);
                if (!TextUtils.isEmpty(message)) {
                    messageView.setText(message);
                }
                break;
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_btn:
                // For "have_read" no result is set, so the caller sees the default RESULT_CANCELED
                // with no data.
                if (!btnFlag.equals("have_read")) {
                    Intent intent = new Intent();
                    intent.putExtra("btnFlag", "no");
                    setResult(RESULT_OK, intent);
                }
                break;
            case R.id.commit_btn:
                // The event flag joins "have_read" with the caller's "activity_flag" extra, e.g.
                // "A" gives "have_readA". Listeners match on that combined value.
                if (btnFlag.equals("have_read")) {
                    ProcessEventBean posEvent = new ProcessEventBean();
                    posEvent.setFlag("have_read" + getIntent().getStringExtra("activity_flag"));
                    EventBus.getDefault().post(posEvent);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("btnFlag", "yes");
                    setResult(RESULT_OK, intent);
                }
                break;
            default:
                break;
        }
        // Reached for every view id, so any click through this handler closes the dialog after any
        // result or event is set.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_defult_title_content);
        LogUtils.debugWithTag(TAG, "onCreate");
        // The dialog is set up only after setContentView, because initDialog reads and writes the
        // annotated view fields.
        initDialog();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.debugWithTag(TAG, "onDestroy");
    }

}
