/*
 * Builds a full-width bottom-sheet member menu with kick and cancel rows and forwards the tapped
 * row's label text to a callback of MeetingClickMoreDialogFactory.CallClickMoreItem type. One
 * callback implementation can therefore serve both this menu and the meeting menu. Nothing here
 * closes the sheet, not even the cancel row, so the callback or the caller must do it.
 */
package cn.rongcloud.sealmeeting.ui.dialog.factory;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.rongcloud.sealmeetingkit.R;

public class MemberClickMoreDialogFactory extends BottomDialogFactory implements View.OnClickListener {

    private MeetingClickMoreDialogFactory.CallClickMoreItem callClickMoreItem;

    @Override
    public Dialog buildDialog(Context context) {
        Dialog bottomDialog = super.buildDialog(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_member_more, null);
        TextView kickMember = view.findViewById(R.id.more_alert_kick_member);
        kickMember.setOnClickListener(this);

        TextView cancel = view.findViewById(R.id.member_more_alert_cancel);
        cancel.setOnClickListener(this);
        bottomDialog.setContentView(view);
        Window window = bottomDialog.getWindow();
        // The width is set to the screen width in pixels and the x and y offsets are reset to zero
        // before the attributes are applied.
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

        // Only the kick and cancel ids are forwarded, and both are TextViews. Any exception while
        // reading the label sends the literal Error ! string instead.
        if(v.getId() == R.id.more_alert_kick_member || v.getId() == R.id.member_more_alert_cancel) {
            try{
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

    public void setCallClickMoreItem(MeetingClickMoreDialogFactory.CallClickMoreItem callClickMoreItem) {
        this.callClickMoreItem = callClickMoreItem;
    }

    public interface CallClickMoreItem{
        void callItem(String item);
    }
}
