/*
 * Reads the robot id from the intent, asks UserTask for its staff record, and fills in the name
 * and portrait when the record arrives. The start-conversation button opens a private chat with
 * that id, titled with whatever name has loaded so far.
 */
package cn.rongcloud.contact;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.rongcloud.rce.kit.ui.BaseActivity;
import cn.rongcloud.rce.kit.ui.util.Const;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.glide.RceGlideManager;
import cn.rongcloud.rce.lib.model.StaffInfo;

import io.rong.imlib.model.Conversation;

/**
 * The card of a robot (the file transfer robot, given as Const.USER_ID): its portrait and name, and
 * a button that opens the chat with it.
 */
public class RobotDetailActivity extends BaseActivity {
    /**
     * Null until the staff record arrives, so a tap before then starts the chat with no name.
     */
    private String robotName;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_activity_robot_detail);
        final String robotId = getIntent().getStringExtra(Const.USER_ID);
        final ImageView portrait = findViewById(R.id.img_user_portrait);
        final TextView name = findViewById(R.id.tv_show_name);
        UserTask.getInstance().getStaffInfo(robotId, new SimpleResultCallback<StaffInfo>() {
            @Override
            public void onSuccessOnUiThread(StaffInfo staffInfo) {
                // Skips a late result once the screen is closing, and leaves the views blank when
                // no record is found.
                if (isFinishing() || staffInfo == null) {
                    return;
                }
                robotName = staffInfo.getName();
                name.setText(robotName);
                // With an empty portrait URL, the robot id is handed to loadPortrait in its place,
                // along with the default portrait drawable.
                RceGlideManager.getInstance().loadPortrait(TextUtils.isEmpty(staffInfo.getPortraitUrl()) ? robotId : staffInfo.getPortraitUrl(), portrait, R.drawable.rce_default_portrait);
            }
        });
        findViewById(R.id.btn_start_conversation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IMTask.IMKitApi.startConversation(RobotDetailActivity.this, Conversation.ConversationType.PRIVATE, robotId, robotName);
            }
        });
    }
}
