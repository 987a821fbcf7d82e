/*
 * Hosts the four main tabs as fragments in one container and switches them with a RadioGroup.
 * onCheckedChanged maps the checked button to an index, and showTab creates each fragment on first
 * use, keeps it in the fragments array and hides the previous one. onCreate restores fragments by
 * tag, picks the start tab from saved preferences and opens any chat carried by a notification
 * intent; onNewIntent does the same for later intents. checkPermissions asks for the camera and
 * microphone before routing to the meeting screen.
 */
package com.rallaren.oa.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cn.rongcloud.common.router.RouterFactory;

import com.rallaren.oa.activity.app.AppHideShowActivity;
import com.rallaren.oa.activity.message.chat.MessageConversationFragment;
import com.rallaren.oa.activity.personcenter.PersonCenterActivity;
import com.rallaren.oa.activity.process.ProcessFragment;
import com.rallaren.oa.bean.chat.PushChatBean;
import com.rallaren.oa.utils.LocaleUtils;

import io.rong.imkit.RongIM;
import io.rong.imkit.utils.language.RongConfigurationManager;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面：消息、流程、工作台、我的四个标签页
 */
public class MainActivityTemp extends AppCompatActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * Matched in onRequestPermissionsResult, so results of other permission requests are ignored.
     */
    private static final int REQUEST_PERMISSIONS_CODE = 0x1001;
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    /**
     * Order matters: index i here is also the case in showTab's switch and the number in the
     * fragment tag "tab"+i.
     */
    private static final int[] TAB_IDS = {R.id.rb_message, R.id.rb_process, R.id.rb_app, R.id.rb_me};

    /** Whether the main screen is up: a share from another app syncs the kit's configuration first when it isn't. */
    public static boolean isCreate;

    private final Fragment[] fragments = new Fragment[TAB_IDS.length];
    /**
     * The fragment currently shown; it is null until the first tab is picked.
     */
    private Fragment current;

    @Override
    protected void attachBaseContext(Context context) {
        // 与MyBaseActivity相同：先按保存的语言设置配置，再交给融云的配置上下文
        super.attachBaseContext(RongConfigurationManager.getInstance().getConfigurationContext(LocaleUtils.setLanguage(context, LocaleUtils.getSavedLanguage())));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_temp);
        FragmentManager manager = getSupportFragmentManager();
        for (int i = 0; i < TAB_IDS.length; i++) {
            // After a recreation the FragmentManager already holds the old fragments. Reusing them
            // by tag and hiding them keeps showTab from adding a second copy to the container.
            fragments[i] = manager.findFragmentByTag("tab" + i);
            if (fragments[i] != null) {
                fragments[i].setUserVisibleHint(false);
                manager.beginTransaction().hide(fragments[i]).commitNow();
            }
        }
        RadioGroup tabs = (RadioGroup) findViewById(R.id.rg_tabs);
        tabs.setOnCheckedChangeListener(this);
        // 首页设置(homePageFalg, 未设置时与设置页相同为2): 2 移动办公, 3 应用; 消息 otherwise (通讯录 and 签到 have no tab here)
        int home = getSharedPreferences("config", MODE_PRIVATE).getInt("homePageFalg", 2);
        // Example: 2, or no saved value, checks the process tab; 3 checks the app tab; any other
        // value checks the message tab. check fires onCheckedChanged, which shows that tab.
        tabs.check(home == 2 ? R.id.rb_process : home == 3 ? R.id.rb_app : R.id.rb_message);
        openPushedChat(getIntent());
        isCreate = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isCreate = false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        openPushedChat(intent);
    }

    /**
     * 点击聊天推送进入时(flag为chat)，打开推送的会话
     */
    private void openPushedChat(Intent intent) {
        PushChatBean chat = (PushChatBean) intent.getSerializableExtra("chat");
        // Both the "chat" flag and a non-null chat extra are needed; any other launch opens
        // nothing.
        if ("chat".equals(intent.getStringExtra("flag")) && chat != null) {
            // The pushed conversation type is converted through its int value into RongIM's
            // Conversation.ConversationType.
            RongIM.getInstance().startConversation(this,
                    Conversation.ConversationType.setValue(chat.getConversationType().getValue()), chat.getTargetId(), "");
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (TAB_IDS[i] == checkedId) {
                showTab(i);
            }
        }
    }

    private void showTab(int index) {
        FragmentManager manager = getSupportFragmentManager();
        // On the first visit the fragment is created and added under its tag. commitNow applies
        // each transaction at once, so the hide and show below act on a fragment that is already
        // attached.
        if (fragments[index] == null) {
            switch (index) {
                case 0:
                    fragments[index] = new MessageConversationFragment();
                    break;
                case 1:
                    fragments[index] = new ProcessFragment();
                    break;
                case 2:
                    fragments[index] = new AppHideShowActivity();
                    break;
                default:
                    fragments[index] = new PersonCenterActivity();
                    break;
            }
            // 标签页按可见性刷新(如流程页只在可见时加载列表)
            fragments[index].setUserVisibleHint(true);
            manager.beginTransaction().add(R.id.fl_content, fragments[index], "tab" + index).commitNow();
        }
        // Reselecting the current tab skips the hide and leaves it shown; switching tabs flips
        // both visibility hints before the old fragment is hidden.
        if (current != null && current != fragments[index]) {
            current.setUserVisibleHint(false);
            fragments[index].setUserVisibleHint(true);
            manager.beginTransaction().hide(current).commitNow();
        }
        manager.beginTransaction().show(fragments[index]).commitNow();
        current = fragments[index];
    }

    /**
     * 视频会议入口：相机和录音权限齐全后进入会议
     */
    public void checkPermissions() {
        // Only the permissions not yet granted are requested; when none are missing, the meeting
        // screen opens right away.
        List<String> missing = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            RouterFactory.getInstance().toAction(this, "cn.rongcloud.sealmeeting.ui.activity.main.MainActivity");
        } else {
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), REQUEST_PERMISSIONS_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSIONS_CODE) {
            // A single denial returns without routing, so the meeting opens only when every
            // requested permission was granted.
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
            }
            RouterFactory.getInstance().toAction(this, "cn.rongcloud.sealmeeting.ui.activity.main.MainActivity");
        }
    }
}
