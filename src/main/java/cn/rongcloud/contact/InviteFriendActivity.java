/*
 * Shows a screen that sends a friend request, with an editable note, to the user whose id arrives
 * as Const.USER_ID. When the user's own name is known, the note is prefilled from a string
 * resource that includes it. On send, FriendTask gets the id and the note; success shows a toast
 * and closes the screen, and failure shows a toast and keeps the screen open.
 */
package cn.rongcloud.contact;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.rongcloud.common.Const;
import cn.rongcloud.rce.kit.ui.BaseActivity;
import cn.rongcloud.rce.lib.BooleanResultCallback;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.FriendTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.model.StaffInfo;

/**
 * Sends a friend request with a short note to the person given as Const.USER_ID.
 */
public class InviteFriendActivity extends BaseActivity {
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_activity_invite_friend);
        // Read once here and used for every send from this screen.
        userId = getIntent().getStringExtra(Const.USER_ID);
        final EditText message = findViewById(R.id.et_invite_message);
        StaffInfo me = CacheTask.getInstance().getMyStaffInfo();
        // The note is prefilled only when the cached profile has a name; otherwise the field keeps
        // what the layout gives it.
        if (me != null && !TextUtils.isEmpty(me.getName())) {
            message.setText(getString(R.string.rce_invite_friend_default_message, me.getName()));
        }
        Button send = findViewById(R.id.btn_send_invite);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The note is read when the button is tapped, so the user's edits are what gets
                // sent.
                FriendTask.getInstance().inviteFriend(userId, message.getText().toString(), new BooleanResultCallback() {
                    @Override
                    public void onTrueOnUiThread() {
                        Toast.makeText(InviteFriendActivity.this, R.string.rce_invite_friend_sent, Toast.LENGTH_SHORT).show();
                        // Closes only on success, so that after a failure the user can change the
                        // note and try again.
                        finish();
                    }

                    @Override
                    public void onFalseOnUiThread(RceErrorCode errorCode) {
                        // The error code is not shown; every failure gives the same message.
                        Toast.makeText(InviteFriendActivity.this, R.string.rce_invite_friend_failed, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }
}
