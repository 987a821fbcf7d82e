/*
 * Shows a bottom-sheet invite menu and acts on the chosen entry. The email entry composes a
 * meeting invitation and opens a share chooser, the copy-link entry puts the meeting link on the
 * clipboard, and cancel closes the sheet. buildDialog stores its arguments in fields because
 * onClick reads them later, once per tap, so buildDialog must have run before any click arrives.
 */
package cn.rongcloud.sealmeeting.ui.dialog.factory;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.rongcloud.common.manager.CacheManager;
import cn.rongcloud.common.util.ToastUtil;
import cn.rongcloud.sealmeeting.bean.custom.SendEmailBean;
import cn.rongcloud.sealmeetingkit.R;

public class InviteDialogFactory extends BottomDialogFactory implements View.OnClickListener {
    private Context context;
    private String subject;
    private SendEmailBean sendEmailBean;
    private Activity activity;
    private Dialog inviteDialog;
    private static final String[] NARMAL_PHONE = {"com.android.email", "com.android.email.activity.MessageCompose"};
    private static final String[] MIUI_PHONE = {"com.android.email", "com.kingsoft.mail.compose.ComposeActivity"};
    private static final String[] SAMSUNG_PHONE = {"com.samsung.android.email.provider", "com.samsung.android.email.composer.activity.MessageCompose"};

    /**
     * Every entry of the inflated layout, including the WeChat one, gets this object as its click
     * listener. The window is widened to the full screen width in pixels.
     */
    public Dialog buildDialog(Context context, Activity activity, String subject, SendEmailBean sendEmailBean) {
        this.sendEmailBean = sendEmailBean;
        this.context = context;
        this.subject = subject;
        this.activity = activity;
        inviteDialog = super.buildDialog(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_invite, null);
        inviteDialog.setContentView(view);
        LinearLayout weChatLin = view.findViewById(R.id.invite_alert_weChat);
        LinearLayout inviteEmailLin =view.findViewById(R.id.invite_alert_email);
        LinearLayout copyLinkLin =view.findViewById(R.id.invite_alert_copyLink);
        TextView cancelText = view.findViewById(R.id.share_alert_cancel);
        weChatLin.setOnClickListener(this);
        inviteEmailLin.setOnClickListener(this);
        copyLinkLin.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        Window window = inviteDialog.getWindow();
        WindowManager.LayoutParams lp = inviteDialog.getWindow().getAttributes();
        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        lp.width = context.getResources().getDisplayMetrics().widthPixels; // 宽度
        view.measure(0, 0);
        window.setAttributes(lp);
        return inviteDialog;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // the WeChat entry has no action
        if (id == R.id.invite_alert_email) {
            if(sendEmailBean != null)  {
                try {
                    // ACTION_SEND with the message/rfc822 type makes the chooser offer apps that
                    // declare they handle that type.
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setType("message/rfc822");
                    i.putExtra(Intent.EXTRA_EMAIL, "");
                    i.putExtra(Intent.EXTRA_SUBJECT, subject);
                    String text = String.format(getResource(R.string.invite_email_content_title), CacheManager.getInstance().getUserName()) + "\n"
                            + String.format(getResource(R.string.invite_email_content_subject), subject) + "\n"
                            + String.format(getResource(R.string.invite_email_content_time), sendEmailBean.getMeetingTime()) + "\n"
                            + String.format(getResource(R.string.invite_email_content_id), sendEmailBean.getMeetingId()) + "\n";
                    // The body has one line each for sender name, subject, time and meeting id.
                    // With an empty password it ends with just the link line; otherwise a password
                    // line comes before the link. If getMeetingPwd returned null, isEmpty would
                    // throw, the catch would log it, and no chooser would open.
                    if(sendEmailBean.getMeetingPwd().isEmpty()) {
                        text += String.format(getResource(R.string.invite_email_content_link),sendEmailBean.getMeetingLink());
                    }else{
                        text += String.format(getResource(R.string.invite_email_content_pwd),sendEmailBean.getMeetingPwd())+ "\n" + String.format(getResource(R.string.invite_email_content_link),sendEmailBean.getMeetingLink());
                    }
                    i.putExtra(Intent.EXTRA_TEXT, text);
                    // Starting from the passed activity rather than a plain context means no
                    // new-task flag is needed to launch the chooser.
                    activity.startActivity(Intent.createChooser(i, "分享一下"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                String content = context.getResources().getString(R.string.error);
            }
            // The sheet is cancelled after the email entry in every case: when the chooser opened,
            // when building the intent threw, or when no invite data was given.
            inviteDialog.cancel();
        } else if (id == R.id.invite_alert_copyLink) {
            ClipboardManager cm = (ClipboardManager) activity.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
            // Like the email branch, this checks sendEmailBean for null first.
            if (sendEmailBean != null) {
                // The clip has no label and holds only the meeting link. A success toast confirms
                // the copy, a missing invite bean gives an error toast instead, and the sheet is
                // cancelled either way.
                ClipData clipData = ClipData.newPlainText(null, sendEmailBean.getMeetingLink());
                cm.setPrimaryClip(clipData);
                ToastUtil.showToast(R.string.invite_copy_link_success);
            } else {
                ToastUtil.showToast(R.string.error);
            }
            inviteDialog.cancel();
        } else if (id == R.id.share_alert_cancel) {
            inviteDialog.cancel();
        }
    }


    private String getDeviceBrand() {
        return Build.BRAND;
    }

    /**
     * Resolves a string resource through the context stored by buildDialog, so it only works after
     * buildDialog has run.
     */
    private String getResource(int id) {
        return context.getResources().getString(id);
    }

}
