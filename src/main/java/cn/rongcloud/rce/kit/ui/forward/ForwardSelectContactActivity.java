/*
 * Lets the user pick forward targets for one or more chat messages on top of the base multi-pick
 * contact screen, then confirms the choice in a dialog and sends. onCreate first lowers the
 * intent's "limit" extra by the groups already chosen, then initialize reads the forward flags and
 * messages and marks the chosen private contacts as checked in PickManager. The confirm button
 * opens a single-target dialog for exactly one target, or a multi-target dialog that either
 * creates a new group or forwards to each target. selectedInfos is the shared target list;
 * updateSelectContact, removeStaff and onActivityResult keep it in step with PickManager's checked
 * ids. Success finishes with result 86, and back finishes with result 80 and the checked ids.
 */
package cn.rongcloud.rce.kit.ui.forward;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.moment.core.MomentManager;

import cn.rongcloud.common.manager.CacheManager;
import cn.rongcloud.group.SelectedContactInfo;
import cn.rongcloud.picker.PickManager;
import cn.rongcloud.picker.portal.ContactMultiPickActivity;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.util.Utils;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.TaskManager;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.event.Event;
import cn.rongcloud.rce.lib.log.RceLog;
import cn.rongcloud.rce.lib.model.GroupInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.utils.PortraitUtils;
import cn.rongcloud.searchx.common.OnBackPressedListener;

import io.rong.imkit.feature.forward.ForwardManager;
import io.rong.imlib.location.message.LocationMessage;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ForwardSelectContactActivity extends ContactMultiPickActivity {

    private static final String TAG = ForwardSelectContactActivity.class.getSimpleName();
    /**
     * Delay in milliseconds between queued sends: the i-th post runs after i * 300 ms, so the
     * third message of a batch goes out at 600 ms.
     */
    private static final int TIME_DELAY = 300;
    /**
     * Only used to build the over-limit toast text.
     */
    private static final int DEFAULT_MAX_FORWARD_COUNT = 10;
    /**
     * Caps the generated default group name, and skips any single member name longer than this.
     */
    private static final int GROUP_NAME_MAX_CHARACTER_COUNT = 16;

    /**
     * Intent default is true. When true, forwardMessage is sent; when false, each entry of
     * forwardMessages is sent in order.
     */
    private boolean isSingleForward;
    private Message forwardMessage;
    private boolean isCreateGroup;
    private ForwardMessageDialog singleForwardMessageDialog;
    private ForwardMessageDialog multiForwardMessageDialog;
    /**
     * Member ids for a new group: the current user first, then every selected target, rebuilt on
     * each multi-dialog call.
     */
    private ArrayList<String> selectedIds;
    private String sendContactMsgUserName;
    private ArrayList<Message> forwardMessages = new ArrayList<>();
    /**
     * The forward targets shown in the summary and used by the dialogs. Private entries mirror
     * PickManager's checked staff ids; entries of other types come only from the SELECTED_CONTACTS
     * extra.
     */
    private ArrayList<SelectedContactInfo> selectedInfos;
    /**
     * Scratch list of ids from selectedInfos, cleared and refilled on each updateSelectContact
     * call.
     */
    private ArrayList<String> selectedInfoId;
    /**
     * Number of non-private targets. initialize counts every non-private entry, while
     * onActivityResult recounts only GROUP entries.
     */
    private int groupCount = 0;
    private ArrayList<Integer> msgIds = new ArrayList<>();
    private boolean isCombineSend;
    /**
     * Targets collected for a combined send. The new-group path clears it before adding; the other
     * paths only append.
     */
    private ArrayList<Conversation> conversationList;
    private boolean isMultiSelect;

    public ForwardSelectContactActivity() {
        conversationList = new ArrayList<>();
        selectedInfoId = new ArrayList<>();
    }

    @Override
    protected void onCreate(@NonNull Bundle savedInstanceState) {
        // Groups already selected count against the pick limit
        reCalculateLimit();
        // reCalculateLimit has already rewritten the intent's "limit" extra, so the base screen
        // reads the reduced value when it is created here.
        super.onCreate(savedInstanceState);
        // Runs after the base screen exists, so the contacts checked in PickManager here are the
        // ones that screen tracks.
        initialize();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the sticky event posted in initialize, so subscribers that register after this
        // screen is gone do not get these messages.
        Event.ForwardMessageEvent event = EventBus.getDefault().getStickyEvent(Event.ForwardMessageEvent.class);
        if (event != null) {
            EventBus.getDefault().removeStickyEvent(event);
        }
    }

    @Override
    public void onPickStaffOverMaxLimit(int maxLimit) {
        // The text always shows DEFAULT_MAX_FORWARD_COUNT; the maxLimit argument does not reach
        // it.
        String tip =
                getString(R.string.rce_forward_message_exceed_max_limit, DEFAULT_MAX_FORWARD_COUNT);
        Toast.makeText(this, tip, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onPickSummaryViewClick() {
        ArrayList<SelectedContactInfo> selectedCacheUserInfoList = new ArrayList<>();
        // The detail screen gets a copy. Its result comes back under request code 60 and is
        // handled in onActivityResult.
        selectedCacheUserInfoList.addAll(selectedInfos);
        Intent intent = new Intent(ForwardSelectContactActivity.this, ForwardSelectedDetailActivity.class);
        intent.putExtra(ForwardConst.FROM_FORWARD_GROUP, false);
        intent.putParcelableArrayListExtra(ForwardConst.SELECTED_CONTACTS, selectedCacheUserInfoList);
        startActivityForResult(intent, 60);
    }

    @Override
    protected void onClickConfirmButton(List<String> selectedList) {
        // Exactly one target opens the single dialog. Zero or several targets open the multi
        // dialog.
        if (selectedInfos.size() == 1) {
            SelectedContactInfo selectedContactInfo = selectedInfos.get(0);
            // With no portrait URL, user info is fetched first. The dialog opens only if the
            // callback gets a non-null user; otherwise nothing is shown.
            if (TextUtils.isEmpty(selectedContactInfo.getPortraitUrl())) {
                MomentManager.getInstance().getUserInfo(selectedContactInfo.getId(),
                        new MomentManager.UserInfoProvider.UserInfoCallback() {
                            @Override
                            public void getUserInfoCallback(UserInfo userInfo) {
                                if (userInfo != null) {
                                    selectedContactInfo.setName(userInfo.getName());
                                    selectedContactInfo.setPortraitUrl(userInfo.getPortraitUri() != null ? userInfo.getPortraitUri().toString() : null);
                                    showSingleForwardDialog(selectedContactInfo);
                                }
                            }
                        });
            } else {
                showSingleForwardDialog(selectedContactInfo);
            }
        } else {
            showMultiForwardMessageDialog();
        }
    }

    private void initialize() {
        selectedInfos = new ArrayList<>();
        Intent intent = getIntent();
        if (intent != null) {
            isCreateGroup = intent.getBooleanExtra(ForwardConst.CREATE_NEW_CHAT, false);
            // The flags decide the send mode: combined send wins over the others, and
            // isSingleForward then chooses between one message and the whole list.
            isSingleForward = intent.getBooleanExtra(ForwardConst.SINGLE_FORWARD, true);
            isCombineSend = intent.getBooleanExtra(ForwardConst.IS_COMBINE_SEND, false);
            isMultiSelect = intent.getBooleanExtra(ForwardConst.IS_MULTI_SELECT, false);
            forwardMessage = intent.getParcelableExtra(ForwardConst.FORWARD_MESSAGE);
            forwardMessages =
                    intent.getParcelableArrayListExtra(ForwardConst.FORWARD_MESSAGE_LIST);
            // The empty list built above stays in place unless the previous screen passed selected
            // contacts.
            if (intent.getParcelableArrayListExtra(ForwardConst.SELECTED_CONTACTS) != null)
                selectedInfos = intent.getParcelableArrayListExtra(ForwardConst.SELECTED_CONTACTS);
            msgIds = intent.getIntegerArrayListExtra(ForwardConst.MSG_IDS);
            // The messages are published as a sticky event so later subscribers can read them;
            // onDestroy removes it.
            EventBus.getDefault().postSticky(new Event.ForwardMessageEvent(forwardMessages, forwardMessage));
        }
        StaffInfo staffInfo = CacheTask.getInstance().getMyStaffInfo();
        if (staffInfo != null) {
            sendContactMsgUserName = staffInfo.getName();
        }

        if (selectedInfos != null) {
            // Private contacts are marked checked in PickManager so they show as picked; every
            // other entry only adds to groupCount.
            for (SelectedContactInfo selectedCacheUserInfo : selectedInfos) {
                if (selectedCacheUserInfo.getConversationType() == Conversation.ConversationType.PRIVATE) {
                    PickManager.getInstance().checkStaff(selectedCacheUserInfo.getId(), true);
                } else {
                    groupCount++;
                }
            }
        }
    }

    /**
     * Rewrites the "limit" extra so that non-private targets take up slots. For example, a limit
     * of 10 with 2 groups and 3 private contacts selected becomes 8. It reads SELECTED_CONTACTS
     * itself because initialize has not run yet; initialize then rebuilds selectedInfos.
     */
    private void reCalculateLimit() {
        Intent intent = getIntent();
        int num = intent.getIntExtra("limit", 0);
        selectedInfos = new ArrayList<>();
        if (intent.getParcelableArrayListExtra(ForwardConst.SELECTED_CONTACTS) != null)
            selectedInfos = intent.getParcelableArrayListExtra(ForwardConst.SELECTED_CONTACTS);
        int validCount = 0;
        if (selectedInfos != null) {
            for (SelectedContactInfo selectedCacheUserInfo : selectedInfos) {
                if (selectedCacheUserInfo.getConversationType() != Conversation.ConversationType.PRIVATE) {
                    validCount++;
                }
            }
        }
        intent.putExtra("limit", num - validCount);
    }

    /**
     * 转发与联系人创建新会话消息框
     */
    private void showSingleForwardDialog(final SelectedContactInfo info) {
        // The dialog is built again on each call, so it shows the name, portrait and target of
        // the contact passed in now.
        singleForwardMessageDialog = null;
        if (singleForwardMessageDialog == null) {
            singleForwardMessageDialog = new ForwardMessageDialog(this);
            singleForwardMessageDialog.setTitle(getString(R.string.rce_selected_contact_title));
            singleForwardMessageDialog.setName(info.getName());
            singleForwardMessageDialog.setPortraitUri(info.getPortraitUrl());
            singleForwardMessageDialog.setLayoutRes(R.layout.rce_dialog_forward_message_selected_contact);
            singleForwardMessageDialog.setDefaultPortraitIcon(info.getDefaultIcon());
            singleForwardMessageDialog.setButtonClickedListener(new ForwardMessageDialog.OnPromptButtonClickedListener() {
                @Override
                public void onPositiveButtonClicked() {
                    // Combined send appends this one target to conversationList and hands the list
                    // to ForwardManager.
                    if (isCombineSend) {
                        Conversation conversation = new Conversation();
                        conversation.setTargetId(info.getId());
                        conversation.setConversationType(info.getConversationType());
                        conversationList.add(conversation);
                        startForwardCombineMessages(conversationList);
                    } else {
                        if (isSingleForward) {
                            startForwardMessage(info.getId(), info.getConversationType(), forwardMessage);
                        } else {
                            // Each message is queued on the background handler at i * TIME_DELAY.
                            // For 3 messages the sends run at 0, 300 and 600 ms, keeping the
                            // list's order.
                            for (int i = 0; i < forwardMessages.size(); i++) {
                                final int finalI = i;
                                TaskManager.getInstance()
                                           .getBackgroundHandler()
                                           .postDelayed(new Runnable() {
                                               @Override
                                               public void run() {
                                                   startForwardMessage(info.getId(),
                                                           info.getConversationType(),
                                                           forwardMessages.get(finalI));
                                               }
                                           }, i * TIME_DELAY);
                            }
                        }
                    }
                    // The toast, result and finish happen right after queueing. The delayed sends
                    // run on the background handler after this screen has closed.
                    Toast.makeText(ForwardSelectContactActivity.this, ForwardSelectContactActivity.this.getString(R.string.rce_select_forward_message_success), Toast.LENGTH_SHORT).show();
                    ForwardSelectContactActivity.this.setResult(86);
                    ForwardSelectContactActivity.this.finish();
                }

                @Override
                public void onNegativeButtonClicked() {
                }
            });
        }
        singleForwardMessageDialog.show();
    }

    /**
     * 转发与群创建新会话消息框
     */
    private void showMultiForwardMessageDialog() {
        // New-group mode: a group is formed from the current user plus every target, then
        // forwarded to. Otherwise the dialog lists the targets and forwards to each one.
        if (isCreateGroup) {
            selectedIds = new ArrayList<>();
            List<UserInfo> usersInfoList = new ArrayList<>();
            // The member id comes from IMLibApi, while the UserInfo below takes its id from
            // IMKitApi. Both mark the current user as the first member.
            selectedIds.add(IMTask.IMLibApi.getCurrentUserId());
            usersInfoList.add(new UserInfo(IMTask.IMKitApi.getCurrentUserId(),
                    CacheTask.getInstance().getMyStaffInfo().getName(),
                    Uri.parse(CacheTask.getInstance().getMyStaffInfo().getPortraitUrl())));
            for (SelectedContactInfo selectedCacheUserInfo : selectedInfos) {
                selectedIds.add(selectedCacheUserInfo.getId());
                // A null portrait URL gives a null Uri instead of being parsed.
                usersInfoList.add(new UserInfo(selectedCacheUserInfo.getId(), selectedCacheUserInfo.getName(), selectedCacheUserInfo.getPortraitUrl() == null ? null : Uri.parse(selectedCacheUserInfo.getPortraitUrl())));
            }
            final List<SelectedContactInfo> selectedContactInfoList = new ArrayList<>();
            selectedContactInfoList.addAll(selectedInfos);
            // The hash of the member ids is the key for the assembled avatar, so the same member
            // set gives the same key.
            String avatarKey = Utils.shortMD5(selectedIds);
            final String groupName = generateDefaultGroupName(selectedContactInfoList);
            float portraitPx = getResources().getDimension(R.dimen.rce_dimen_size_75);
            PortraitUtils.getInstance()
                         .assembleAvatar(avatarKey, (int) portraitPx, new PortraitUtils.CreatePortraitCallback() {
                             @Override
                             public void onCreated(Bitmap avatarBitmap, File avatarFile) {
                                 // The dialog and its confirm listener are built on the first
                                 // avatar callback and then reused. Later calls only change the
                                 // shown name.
                                 if (multiForwardMessageDialog == null) {
                                     multiForwardMessageDialog = new ForwardMessageDialog(ForwardSelectContactActivity.this);
                                     multiForwardMessageDialog.setTitle(getString(R.string.rce_selected_contact_title));
                                     multiForwardMessageDialog.setName(groupName);
                                     multiForwardMessageDialog.setBitmap(avatarBitmap);
                                     multiForwardMessageDialog.setLayoutRes(R.layout.rce_dialog_forward_message_selected_contact);
                                     multiForwardMessageDialog.setButtonClickedListener(new ForwardMessageDialog.OnPromptButtonClickedListener() {
                                         @Override
                                         public void onPositiveButtonClicked() {
                                             // The group is created on confirm with the name and
                                             // members captured here. Forwarding waits for the
                                             // server's group id.
                                             GroupTask.getInstance()
                                                      .createGroup(groupName, null, selectedIds, new SimpleResultCallback<String>() {
                                                          @Override
                                                          public void onSuccessOnUiThread(final String groupId) {
                                                              if (isCombineSend) {
                                                                  // Clearing the list leaves the new group as the only
                                                                  // combined-send target.
                                                                  conversationList.clear();
                                                                  Conversation conversation = new Conversation();
                                                                  conversation.setTargetId(groupId);
                                                                  conversation.setConversationType(Conversation.ConversationType.GROUP);
                                                                  conversationList.add(conversation);
                                                                  startForwardCombineMessages(conversationList);
                                                              } else {
                                                                  if (isSingleForward) {
                                                                      startForwardMessage(groupId, Conversation.ConversationType.GROUP, forwardMessage);
                                                                  } else {
                                                                      // Messages go to the new group one by one, spaced by
                                                                      // TIME_DELAY, in list order.
                                                                      for (int i = 0; i < forwardMessages.size(); i++) {
                                                                          final int finalI = i;
                                                                          TaskManager.getInstance()
                                                                                     .getBackgroundHandler()
                                                                                     .postDelayed(new Runnable() {
                                                                                         @Override
                                                                                         public void run() {
                                                                                             startForwardMessage(groupId,
                                                                                                     Conversation.ConversationType.GROUP,
                                                                                                     forwardMessages.get(finalI));
                                                                                         }
                                                                                     }, i * TIME_DELAY);
                                                                      }
                                                                  }
                                                              }

                                                              Toast.makeText(ForwardSelectContactActivity.this, ForwardSelectContactActivity.this.getString(R.string.rce_select_forward_message_success), Toast.LENGTH_SHORT).show();
                                                              ForwardSelectContactActivity.this.setResult(86);
                                                              ForwardSelectContactActivity.this.finish();
                                                              // The group info is fetched after finish() and
                                                              // posted as an update event, so other screens can
                                                              // show the new group.
                                                              GroupTask.getInstance()
                                                                       .getGroupInfoFromServer(groupId, null, new SimpleResultCallback<GroupInfo>() {
                                                                           @Override
                                                                           public void onSuccessOnUiThread(GroupInfo response) {
                                                                               EventBus.getDefault().post(new cn.rongcloud.rce.lib.model.Event.GroupInfoUpdateEvent(response));
                                                                           }
                                                                       });
                                                          }
                                                      });
                                         }

                                         @Override
                                         public void onNegativeButtonClicked() {
                                         }
                                     });
                                 } else {
                                     multiForwardMessageDialog.setName(groupName);
                                 }
                                 // The avatar arrives asynchronously and the activity may be
                                 // closing by then. The dialog is shown only while it is not
                                 // finishing.
                                 if (!ForwardSelectContactActivity.this.isFinishing())
                                     multiForwardMessageDialog.show();
                             }

                             @Override
                             public void onError() {
                                 // On avatar failure only a log is written, and no dialog appears.
                                 RceLog.e(TAG, "createPortrait error");
                             }
                         }, usersInfoList);
        } else {
            ForwardMessageDialog dialog = new ForwardMessageDialog(this);
            dialog.setLayoutRes(R.layout.rce_dialog_forward_message_selected_contact);
            dialog.setTitle(getString(R.string.rce_multi_selected_contact_title));
            List<String> idList = new ArrayList<>();
            idList.add(IMTask.IMLibApi.getCurrentUserId());
            for (SelectedContactInfo selectedCacheUserInfo : selectedInfos) {
                idList.add(selectedCacheUserInfo.getId());
            }
            final List<SelectedContactInfo> selectedContactInfoList = new ArrayList<>();
            selectedContactInfoList.addAll(selectedInfos);
            dialog.setSelectedContactInfoList(selectedContactInfoList);
            dialog.setButtonClickedListener(new ForwardMessageDialog.OnPromptButtonClickedListener() {
                @Override
                public void onPositiveButtonClicked() {
                    // Counts targets that are not combined sends, so each target's sends start at
                    // a later offset.
                    int index = 0;
                    for (final SelectedContactInfo info : selectedContactInfoList) {
                        final String id;
                        final Conversation.ConversationType type;
                        if (info instanceof ForwardContactInfo) {
                            ForwardContactInfo contactInfo = (ForwardContactInfo) info;
                            type = contactInfo.getConversationType();
                            id = contactInfo.getId();
                        } else {
                            type = info.getConversationType();
                            id = info.getId();
                        }
                        // With combined send, each target is collected here, and the combined
                        // forward is started once after the loop.
                        if (isCombineSend) {
                            Conversation conversation = new Conversation();
                            conversation.setTargetId(id);
                            conversation.setConversationType(type);
                            conversationList.add(conversation);
                            continue;
                        } else {
                            // One message per target: target k sends at k * 300 ms.
                            if (isSingleForward) {
                                TaskManager.getInstance()
                                           .getBackgroundHandler()
                                           .postDelayed(new Runnable() {
                                               @Override
                                               public void run() {
                                                   startForwardMessage(id, type, forwardMessage);
                                               }
                                           }, index * TIME_DELAY);
                            } else {
                                // The batch for target k starts at k * TIME_DELAY * n, where n is
                                // the message count, and message i of the batch runs i *
                                // TIME_DELAY later. With 2 targets and 3 messages, target 0 sends
                                // at 0, 300 and 600 ms and target 1 at 900, 1200 and 1500 ms, so
                                // the batches do not overlap.
                                TaskManager.getInstance()
                                           .getBackgroundHandler()
                                           .postDelayed(new Runnable() {
                                               @Override
                                               public void run() {
                                                   for (int i = 0; i < forwardMessages.size(); i++) {
                                                       final int finalI = i;
                                                       TaskManager.getInstance()
                                                                  .getBackgroundHandler()
                                                                  .postDelayed(new Runnable() {
                                                                      @Override
                                                                      public void run() {
                                                                          startForwardMessage(id,
                                                                                  type,
                                                                                  forwardMessages.get(finalI));
                                                                      }
                                                                  }, i * TIME_DELAY);
                                                   }
                                               }
                                           }, index * TIME_DELAY * forwardMessages.size());
                            }
                        }
                        index++;
                    }
                    // All targets were collected in the loop above, so one combined forward covers
                    // them all.
                    if (isCombineSend) {
                        startForwardCombineMessages(conversationList);
                    }
                    Toast.makeText(ForwardSelectContactActivity.this, ForwardSelectContactActivity.this.getString(R.string.rce_select_forward_message_success), Toast.LENGTH_LONG).show();
                    ForwardSelectContactActivity.this.setResult(86);
                    ForwardSelectContactActivity.this.finish();
                }

                @Override
                public void onNegativeButtonClicked() {
                }
            });
            dialog.show();
        }
    }

    /**
     * Hands every collected conversation to ForwardManager as the forward result.
     */
    private void startForwardCombineMessages(final ArrayList<Conversation> conversationList) {
        ForwardManager.setForwardMessageResult(this, conversationList);
    }

    private void startForwardMessage(String targetId, Conversation.ConversationType conversationType,
                                     Message forwardMessage) {
        // A new message is built for the target and carries the original content object.
        MessageContent content = forwardMessage.getContent();
        if (content instanceof LocationMessage) {
            Message message =
                    Message.obtain(targetId, conversationType, content);
            // Location content is sent through sendLocationMessage; all other content goes through
            // sendMessage.
            IMTask.IMKitApi.sendLocationMessage(message, null, null, null);
        } else {
            Message message =
                    Message.obtain(targetId, conversationType, content);
            // Image content with no remote URI is not sent. Every other content type, and images
            // with a remote URI, are sent.
            if (!(content instanceof ImageMessage) || ((ImageMessage) content).getRemoteUri() != null) {
                IMTask.IMKitApi.sendMessage(message, null, null, null);
            }
        }
    }

    @Override
    public void onBackPressed() {
        boolean handle = false;
        // The fragment in the container gets the back press first. Returning true means it
        // consumed the press and the screen stays open.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment instanceof OnBackPressedListener) {
            handle = !((OnBackPressedListener) fragment).onBackPressed();
        } else {
            handle = true;
        }
        if (handle) {
            this.hideSummaryLayout();
            this.handleBack();
        }
    }

    @Override
    public void onBackClick() {
        this.hideSummaryLayout();
        this.handleBack();
    }

    private void hideSummaryLayout() {
        // summaryLinearLayout comes from the base screen. It is hidden before the screen returns.
        if (summaryLinearLayout.getVisibility() == View.VISIBLE) {
            summaryLinearLayout.setVisibility(View.GONE);
        }
    }

    private void handleBack() {
        // The checked staff ids are copied into a new list, so the result does not share
        // PickManager's collection.
        List<String> checkedStaffs = new ArrayList<>(PickManager.getInstance().getCheckedStaffIds());
        ArrayList<String> selectList = new ArrayList<>(checkedStaffs);
        Intent intent = new Intent();
        intent.putStringArrayListExtra(ForwardConst.SELECTED_BACK, selectList);
        // Result 80 carries the current checked ids under SELECTED_BACK, so the caller can restore
        // the selection.
        setResult(80, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Request 60 is the selected-detail screen opened from the summary. It returns the
                // ids the user removed there.
                case 60:
                    groupCount = 0;
                    ArrayList<String> selectArrayList = data.getStringArrayListExtra(ForwardConst.REMOVED);
                    // The iterator removes entries while walking the list, so no entry is skipped
                    // and there is no concurrent-modification error.
                    Iterator<SelectedContactInfo> iterator = selectedInfos.iterator();
                    while (iterator.hasNext()) {
                        SelectedContactInfo selectedContactInfo = iterator.next();
                        if (selectArrayList.contains(selectedContactInfo.getId())) {
                            iterator.remove();
                        }
                    }
                    for (SelectedContactInfo info : selectedInfos) {
                        if (info.getConversationType().equals(Conversation.ConversationType.GROUP)) {
                            groupCount++;
                        }
                    }
                    // With no groups left, the count text is not touched here.
                    if (groupCount > 0) {
                        countTextView.setText(getString(R.string.rce_selected_contacts_count, PickManager.getInstance().getCheckedStaffIds().size()) + getString(R.string.rce_selected_groups_count, groupCount));
                    }
                    break;
            }
        }
    }

    @Override
    protected void updateCountView() {
        // With groups selected, the staff-count and group-count strings are joined. For example, 3
        // staff and 2 groups give both counts on one line.
        if (groupCount > 0) {
            countTextView.setText(getString(R.string.rce_selected_contacts_count, PickManager.getInstance().getCheckedStaffIds().size()) + getString(R.string.rce_selected_groups_count, groupCount));
        } else {
            super.updateCountView();
        }
        // Runs on each count refresh, so selectedInfos picks up newly checked staff.
        updateSelectContact();
    }

    /**
     * 更新选择联系人列表
     */
    private void updateSelectContact() {
        // Only adds missing staff here. Unchecked staff are removed from selectedInfos in
        // removeStaff.
        selectedInfoId.clear();
        for (SelectedContactInfo selectedContactInfo : selectedInfos) {
            selectedInfoId.add(selectedContactInfo.getId());
        }
        for (String id : PickManager.getInstance().getCheckedStaffIds()) {
            if (!selectedInfoId.contains(id)) {
                // Adds happen later, on the UI thread. Quick updates that run before a fetch
                // returns can fetch the same staff more than once, so a staff already in
                // selectedInfos is not added again.
                UserTask.getInstance().getStaffInfo(id, new SimpleResultCallback<StaffInfo>() {
                    @Override
                    public void onSuccessOnUiThread(StaffInfo response) {
                        for (SelectedContactInfo selected : selectedInfos) {
                            if (TextUtils.equals(selected.getId(), response.getUserId())) {
                                return;
                            }
                        }
                        SelectedContactInfo info = new SelectedContactInfo();
                        info.setName(response.getName());
                        info.setId(response.getUserId());
                        info.setPortraitUrl(response.getPortraitUrl());
                        info.setConversationType(Conversation.ConversationType.PRIVATE);
                        selectedInfos.add(info);
                    }
                });
            }
        }
    }

    /**
     * Builds a name from the current user and the selected names, joined by "、". With the user
     * "Ann" and targets "Bob" and "Carol", the name grows "Ann、" (4), "Ann、Bob、" (8),
     * "Ann、Bob、Carol、" (14), and the trailing mark is trimmed to "Ann、Bob、Carol". If the user's
     * own name fits, the result stays at most 16 characters.
     */
    private String generateDefaultGroupName(List<SelectedContactInfo> usersInfoList) {
        if (usersInfoList == null || usersInfoList.size() == 0) {
            // An empty selection shows a waiting toast and returns an empty name.
            Toast.makeText(this.getApplicationContext(), R.string.rce_waiting, Toast.LENGTH_SHORT).show();
            return "";
        }

        String currentUserName = CacheManager.getInstance().getUserName();
        StringBuilder groupName = new StringBuilder(currentUserName + "、");
        for (SelectedContactInfo userInfo : usersInfoList) {
            if (TextUtils.isEmpty(userInfo.getName())) {
                continue;
            }
            if (userInfo.getName().length() > GROUP_NAME_MAX_CHARACTER_COUNT) {
                continue;
            }
            // The length check leaves out the separator, so the built name can reach 17 before the
            // final trim removes the trailing mark.
            if (groupName.toString().length() + userInfo.getName()
                                                        .length() > GROUP_NAME_MAX_CHARACTER_COUNT) {
                break;
            }
            groupName.append(userInfo.getName()).append("、");
            if (groupName.toString().length() >= GROUP_NAME_MAX_CHARACTER_COUNT) {
                break;
            }
        }

        // Every append ends with "、", and so does the starting text, so the trim always removes
        // exactly one trailing mark.
        return groupName.toString().endsWith("、") ? groupName.substring(0,
                groupName.toString().length() - 1) : groupName.toString();
    }

    @Override
    public void removeStaff(String staffId) {
        // Removes only the first entry whose id matches, then stops. An unknown id leaves the list
        // unchanged.
        for (int i = 0; i < selectedInfos.size(); i++) {
            if (selectedInfos.get(i).getId().equals(staffId)) {
                selectedInfos.remove(i);
                return;
            }
        }
    }
}
