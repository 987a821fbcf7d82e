/*
 * Builds a bottom-sheet menu of in-meeting actions and forwards each tapped row's visible label
 * text to a CallClickMoreItem callback. Which rows are shown depends on CacheManager state read
 * once, at build time. Because rows are identified by their label, the receiver must compare
 * against the same string resources the layout and this code use, including the label swapped in
 * while a resource is being shared.
 */
package cn.rongcloud.sealmeeting.ui.dialog.factory;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.rongcloud.common.manager.CacheManager;
import cn.rongcloud.sealmeetingkit.R;

import com.google.gson.Gson;

public class MeetingClickMoreDialogFactory extends BottomDialogFactory implements View.OnClickListener {

    private CallClickMoreItem callClickMoreItem;
    private Gson gson;

    @Override
    public Dialog buildDialog(Context context) {
        Dialog bottomDialog = super.buildDialog(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_meeting_more, null);
        LinearLayout shareLin = view.findViewById(R.id.more_alert_share_lin);
        TextView shareScreen = view.findViewById(R.id.more_alert_share_screen);
        View shareScreenView = view.findViewById(R.id.more_alert_share_screen_view);
        shareScreen.setOnClickListener(this);
        TextView closeShare = view.findViewById(R.id.more_alert_close_share);
        closeShare.setOnClickListener(this);
        TextView invite = view.findViewById(R.id.more_alert_invite);
        invite.setOnClickListener(this);
        TextView shareWhite = view.findViewById(R.id.more_alert_share_white);
        TextView setting = view.findViewById(R.id.more_alert_setting);
        // hasResource is true when the cached meeting resource string is non-empty; isAdmin means
        // the current user is the meeting host.
        boolean hasResource = !CacheManager.getInstance().getMeetingResource().isEmpty();
        boolean isAdmin = CacheManager.getInstance().getUserId().equals(CacheManager.getInstance().getMeetingHostId());
        // With a shared resource and the current user as host or speaker, the share row is hidden,
        // the close-share row is shown and the whiteboard row is relabeled to its close text. In
        // every other case the share row is shown, close-share is hidden, and the whiteboard row
        // keeps its layout label.
        if(hasResource) {
            boolean isSpeaker = CacheManager.getInstance().getMeetingSpeakerId().equals(CacheManager.getInstance().getUserId());
            if(isAdmin || isSpeaker) {
                shareWhite.setText(R.string.call_more_close_resource);
                shareLin.setVisibility(View.GONE);
                closeShare.setVisibility(View.VISIBLE);
            } else {
                shareLin.setVisibility(View.VISIBLE);
                closeShare.setVisibility(View.GONE);
            }
        } else {
            shareLin.setVisibility(View.VISIBLE);
            closeShare.setVisibility(View.GONE);
        }
        // Screen sharing and its view are hidden regardless of role. Number info is hidden too,
        // yet it still gets a listener, so it would forward its label if made visible.
        shareScreen.setVisibility(View.GONE);
        shareScreenView.setVisibility(View.GONE);
        shareWhite.setOnClickListener(this);
        setting.setOnClickListener(this);
        TextView member = view.findViewById(R.id.more_alert_member);
        member.setOnClickListener(this);
        TextView numberInfo = view.findViewById(R.id.more_alert_number_info);
        numberInfo.setVisibility(View.GONE);
        numberInfo.setOnClickListener(this);
        TextView cancel = view.findViewById(R.id.more_alert_cancel);
        cancel.setOnClickListener(this);
        bottomDialog.setContentView(view);
        Window window = bottomDialog.getWindow();
        WindowManager.LayoutParams lp = bottomDialog.getWindow().getAttributes();
        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        lp.width = context.getResources().getDisplayMetrics().widthPixels; // 宽度
        view.measure(0, 0);
        window.setAttributes(lp);
        return bottomDialog;
    }

    @Override
    public void onClick(View v) {

        // Only these ids are forwarded; clicks from other views are ignored.
        if(v.getId() == R.id.more_alert_member || v.getId() == R.id.more_alert_invite || v.getId() == R.id.more_alert_number_info|| v.getId() == R.id.more_alert_share_white
                || v.getId() == R.id.more_alert_setting || v.getId() == R.id.more_alert_cancel|| v.getId() == R.id.more_alert_share_screen || v.getId() == R.id.more_alert_close_share) {
            try{
                // Each listed id is looked up as a TextView in buildDialog, so the cast holds for
                // these rows. If reading the label throws anyway, the callback receives the
                // literal Error ! string instead.
                TextView textView = (TextView) v;
                String text = textView.getText().toString();
                if(callClickMoreItem != null) {
                    callClickMoreItem.callItem(text);
                }
            } catch (Exception e) {
                if(callClickMoreItem != null) {
                    callClickMoreItem.callItem("Error !");
                }

            }

        }

    }

    public void setCallClickMoreItem(CallClickMoreItem callClickMoreItem) {
        this.callClickMoreItem = callClickMoreItem;
    }

    public interface CallClickMoreItem{
        void callItem(String item);
    }
}
