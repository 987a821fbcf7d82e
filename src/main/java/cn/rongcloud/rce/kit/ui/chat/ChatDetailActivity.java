/*
 * Settings screen for one conversation, identified by the type and target id read from the
 * launching intent. It offers pin-to-top and do-not-disturb switches, clearing history, and links
 * to the conversation's files and pictures. A feature-config flag chooses where switch state
 * lives: either only in the IM SDK, or on the RCE server, in which case the server is written
 * first and its value is then copied into the SDK. SDK writes go through setItemNotification and
 * setItemTopStatus, which make the call when a DownTimer finishes and repeat it while the SDK
 * answers RC_SETTING_SYNC_FAILED.
 */
package cn.rongcloud.rce.kit.ui.chat;

import static io.rong.imlib.model.Conversation.ConversationNotificationStatus.DO_NOT_DISTURB;
import static io.rong.imlib.model.Conversation.ConversationNotificationStatus.NOTIFY;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.annotation.Nullable;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.BaseActivity;
import cn.rongcloud.rce.kit.ui.file.FileListActivity;
import cn.rongcloud.rce.kit.ui.preview.ConversationPicturesPreviewActivity;
import cn.rongcloud.rce.kit.ui.util.Const;
import cn.rongcloud.rce.kit.ui.util.downtime.DownTimer;
import cn.rongcloud.rce.kit.ui.util.downtime.DownTimerListener;
import cn.rongcloud.rce.lib.BooleanResultCallback;
import cn.rongcloud.rce.lib.ConversationTask;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.log.RceLog;
import cn.rongcloud.rce.lib.model.ConversationInfo;
import cn.rongcloud.rce.lib.model.Event;
import cn.rongcloud.widget.ListItemSwitchButton;
import cn.rongcloud.widget.PromptDialog;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import org.greenrobot.eventbus.EventBus;

public class ChatDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set in onCreate from the intent, together with targetId. Every IM and RCE call on this
     * screen uses this pair.
     */
    public Conversation.ConversationType conversationType;
    public String targetId;

    /**
     * Read in initCommonView from the conversation settings config. True means the RCE server is
     * written first and the SDK follows; false means the SDK alone holds the state.
     */
    private boolean syncConversationStatusFromRce;

    private void initChatNotifyState(ListItemSwitchButton notifyItem) {
        // On the RCE path the SDK is updated only after the server reports true, so a failed
        // server write leaves the SDK unchanged. Checked maps to DO_NOT_DISTURB and unchecked to
        // NOTIFY.
        notifyItem.setSwitchButtonChangedListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                if (syncConversationStatusFromRce) {
                    ConversationTask.getInstance().setConversationMuteStatus(conversationType, targetId, isChecked, new BooleanResultCallback() {
                        @Override
                        public void onTrueOnUiThread() {
                            setItemNotification(conversationType, targetId, isChecked ? DO_NOT_DISTURB : NOTIFY);
                        }
                    });
                } else {
                    setItemNotification(conversationType, targetId, isChecked ? DO_NOT_DISTURB : NOTIFY);
                }
            }
        });
    }

    private void initSetChatToTop(ListItemSwitchButton toTop) {
        // Uses the same two paths as the notify switch: server first and then the SDK when syncing
        // with RCE, otherwise the SDK only.
        toTop.setSwitchButtonChangedListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                if (syncConversationStatusFromRce) {
                    ConversationTask.getInstance().setConversationTop(conversationType, targetId, isChecked, new BooleanResultCallback() {
                        @Override
                        public void onTrueOnUiThread() {
                            setItemTopStatus(conversationType, targetId, isChecked);
                        }
                    });
                } else {
                    setItemTopStatus(conversationType, targetId, isChecked);
                }
            }
        });
    }

    private void setConversationDisturb(final boolean isChecked) {
        // The callback is null, so the outcome of this call is not observed.
        IMTask.IMKitApi.setConversationNotificationStatus(conversationType, targetId,
                isChecked ? DO_NOT_DISTURB : NOTIFY, null);
    }

    private void setConversationToTop(final boolean isChecked) {
        RongIMClient.getInstance().setConversationToTop(conversationType, targetId, isChecked, false, null);
    }

    /**
     * Runs the SDK call in the DownTimer's onFinish, and onTick does nothing. On success it posts
     * OnUpdateConversationListEvent on the default EventBus. On RC_SETTING_SYNC_FAILED it calls
     * itself with the same arguments and starts a new timer each round, with no retry limit. Any
     * other error is only logged.
     */
    private void setItemNotification(final Conversation.ConversationType conversationType, final String targetId, final Conversation.ConversationNotificationStatus notificationStatus) {
        DownTimer downTimer = new DownTimer();
        downTimer.setListener(new DownTimerListener() {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                RceLog.d("setConversationNotificationStatus,targetId:" + targetId, " value: start");
                RongIM.getInstance().setConversationNotificationStatus(conversationType, targetId, notificationStatus, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                    @Override
                    public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                        EventBus.getDefault().post(new Event.OnUpdateConversationListEvent());
                        RceLog.d("setConversationNotificationStatusSuccess,targetId:" + targetId, " value:" + conversationNotificationStatus.name());
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        RceLog.d("setConversationNotificationStatusFailed,targetId:" + targetId, " value:" + errorCode);
                        if (errorCode == RongIMClient.ErrorCode.RC_SETTING_SYNC_FAILED) {
                            setItemNotification(conversationType, targetId, notificationStatus);
                        }
                    }
                });
            }
        });
        // Both setItem methods start their timer with the same values, 200 and 200.
        downTimer.startDown(200, 200);
    }

    /**
     * Does the same for the pin flag as setItemNotification, with the same deferred call and the
     * same retry on RC_SETTING_SYNC_FAILED, but posts no event on success.
     */
    private void setItemTopStatus(final Conversation.ConversationType conversationType, final String targetId, final boolean isCheck) {
        DownTimer downTimer = new DownTimer();
        downTimer.setListener(new DownTimerListener() {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                RceLog.d("setConversationToTop,targetId:" + targetId, " value: start");
                RongIMClient.getInstance().setConversationToTop(conversationType, targetId, isCheck, new RongIMClient.ResultCallback<Boolean>() {

                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        RceLog.d("setConversationToTopSuccess,targetId:" + targetId, " value:" + aBoolean);

                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        RceLog.d("setConversationToTopFailed,targetId:" + targetId, " value:" + errorCode);
                        if (errorCode == RongIMClient.ErrorCode.RC_SETTING_SYNC_FAILED) {
                            setItemTopStatus(conversationType, targetId, isCheck);
                        }
                    }
                });
            }
        });
        downTimer.startDown(200, 200);
    }


    /**
     * Must run after a layout containing these view ids is set and after onCreate has read
     * conversationType and targetId.
     */
    public void initCommonView() {

        ListItemSwitchButton setChatTop = (ListItemSwitchButton) findViewById(R.id.setChatTop);
        ListItemSwitchButton setChatNotifyState = (ListItemSwitchButton) findViewById(R.id.setChatNotifyState);
        findViewById(R.id.clearChatMessage).setOnClickListener(this);
        findViewById(R.id.itv_msg_file).setOnClickListener(this);
        findViewById(R.id.itv_msg_images).setOnClickListener(this);

        syncConversationStatusFromRce = FeatureConfigManager.getInstance().getConversationSetting().isConversationStatus();

        if (!syncConversationStatusFromRce) {
            // SDK path: the stored conversation sets both switches directly. A null conversation
            // is logged and leaves the switches untouched.
            IMTask.IMKitApi.getConversation(conversationType, targetId, new RongIMClient.ResultCallback<Conversation>() {
                @Override
                public void onSuccess(Conversation conversation) {
                    if (conversation == null) {
                        RceLog.d("getConversationStatusSuccess,targetId：" + targetId, "value: conversation is null");

                        return;
                    }
                    Conversation.ConversationNotificationStatus notificationStatus = conversation.getNotificationStatus();
                    boolean isTop = conversation.isTop();
                    RceLog.d("getConversationStatusSuccess,targetId：" + targetId, "isTop,value:" + isTop);
                    RceLog.d("getConversationStatusSuccess,targetId：" + targetId, "notificationStatus,value:" + notificationStatus);
                    // DO_NOT_DISTURB turns the notify switch on, and any other status turns it
                    // off.
                    setChatNotifyState.setCheckedImmediately(notificationStatus == DO_NOT_DISTURB);
                    setChatTop.setCheckedImmediately(isTop);

                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    RceLog.d("getConversationStatusError,targetId：" + targetId, "failed,value:" + errorCode);

                }
            });
        } else {

            // RCE path: server values only turn switches on, never off. The values are then pushed
            // into the SDK through setItemTopStatus and setItemNotification, so the SDK matches
            // the server.
            ConversationTask.getInstance().getConversationInfo(conversationType, targetId, new SimpleResultCallback<ConversationInfo>() {
                @Override
                public void onSuccessOnUiThread(ConversationInfo conversationInfo) {

                    // A null ConversationInfo leaves both the switches and the SDK untouched.
                    if (conversationInfo != null) {
//                            会话是否置顶
                        boolean isTop = conversationInfo.isTop();
                        if (isTop) {
                            setChatTop.setCheckedImmediately(true);
                        }
                        setItemTopStatus(conversationType, targetId, conversationInfo.isTop());

//                            会话是否开启消息免打扰
                        boolean isMute = conversationInfo.isMute();
                        if (isMute) {
                            setChatNotifyState.setCheckedImmediately(true);
                        }
                        setItemNotification(conversationType, targetId, conversationInfo.isMute() ? DO_NOT_DISTURB : NOTIFY);

                    }
                }

                @Override
                public void onFailOnUiThread(RceErrorCode errorCode) {

                    // On failure the listeners are attached here before the default failure
                    // handling runs. They are also attached once more at the end of
                    // initCommonView.
                    initSetChatToTop(setChatTop);
                    initChatNotifyState(setChatNotifyState);
                    super.onFailOnUiThread(errorCode);
                }


            });
        }

        // The listeners are attached whatever the fetch returns, so the switches still respond
        // when the fetch fails or finds nothing.
        initSetChatToTop(setChatTop);
        initChatNotifyState(setChatNotifyState);


    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.clearChatMessage) {
            // Clearing history asks for confirmation first, and the positive button is tinted with
            // the warning color.
            PromptDialog dialog = PromptDialog.newInstance(v.getContext(), "", getString(R.string.rce_clean_chat_message),
                    getString(R.string.rce_clear));
            dialog.setPositiveTextColor(getResources().
                    getColor(R.color.rce_prompt_dialog_warning_button_color));
            dialog.setPromptButtonClickedListener(new PromptDialog.OnPromptButtonClickedListener() {
                        @Override
                        public void onPositiveButtonClicked() {
                            // Local messages are cleared through IMKitApi. The success toast shows
                            // only when the SDK returns true, and any error shows the failure
                            // toast.
                            IMTask.IMKitApi.clearMessages(conversationType, targetId, new RongIMClient.ResultCallback<Boolean>() {
                                @Override
                                public void onSuccess(Boolean aBoolean) {
                                    if (aBoolean) {
                                        Toast.makeText(ChatDetailActivity.this, R.string.rce_clean_chat_message_success,
                                                Toast.LENGTH_SHORT).show();

                                    }
                                }

                                @Override
                                public void onError(RongIMClient.ErrorCode errorCode) {
                                    Toast.makeText(ChatDetailActivity.this, getString(R.string.rce_clean_chat_message_failed),
                                            Toast.LENGTH_SHORT).show();
                                }
                            });
                            // Remote history up to the current time is cleaned in a separate call
                            // made right after the local one. It does not wait for the local
                            // result and has no callback, so its outcome is never reported.
                            RongIMClient.getInstance().cleanRemoteHistoryMessages(conversationType, targetId, System.currentTimeMillis(), null);


                        }

                        @Override
                        public void onNegativeButtonClicked() {

                        }
                    }).show();
        } else if (v.getId() == R.id.itv_msg_file) {
            Intent intent = new Intent(this, FileListActivity.class);
            // FileListActivity receives the target id and the int value of the conversation type
            // under the Const keys.
            intent.putExtra(Const.TARGET_ID, targetId);
            intent.putExtra(Const.CONVERSATION_TYPE, conversationType.getValue());
            startActivity(intent);
        } else if (v.getId() == R.id.itv_msg_images) {
            Intent intent = new Intent(this, ConversationPicturesPreviewActivity.class);
            // The pictures preview gets the literal keys "conversation_type" and "target_id"
            // instead of the Const keys, so these must match what that activity reads.
            intent.putExtra("conversation_type", conversationType.getValue());
            intent.putExtra("target_id", targetId);
            startActivity(intent);
        }
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A missing type extra gives the value 0, and a missing target id leaves targetId null. No
        // layout is set in this method.
        conversationType = Conversation.ConversationType.setValue(intent.getIntExtra(Const.CONVERSATION_TYPE, 0));
        targetId = intent.getStringExtra(Const.TARGET_ID);
    }


    @Override
    public void onCreateActionBar(ActionBar actionBar) {

        // super.onCreateActionBar is not called here. The option is hidden and only the title is
        // set.
        actionBar.setOptionVisible(View.GONE);
        actionBar.setTitle(getResources().getString(R.string.rce_chat_title));

    }


}
