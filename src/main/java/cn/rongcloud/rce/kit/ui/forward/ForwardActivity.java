/*
 * Lets the user pick recent chats, groups or searched people as targets and re-sends to them one
 * message, a list of messages, or a combined forward handed to ForwardManager. onCreate reads the
 * intent extras, builds a list headed by two entry rows, and fills in recent conversations from
 * nested asynchronous callbacks. The action-bar toggle switches between single and multi selection
 * by rebinding the listeners of the rows already in the adapter. Typed search text is debounced
 * onto a private HandlerThread, and robot, group and staff results are merged into one list. Multi
 * selections live in a static map keyed by target id, which the footer, the confirm dialogs and
 * the child-activity results all read or update.
 */
package cn.rongcloud.rce.kit.ui.forward;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.common.manager.ThreadManager;
import cn.rongcloud.common.router.From;
import cn.rongcloud.group.SelectedContactInfo;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.BaseActivity;
import cn.rongcloud.rce.kit.ui.util.Utils;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.TaskManager;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.model.GroupInfo;
import cn.rongcloud.rce.lib.model.SearchGroupInfo;
import cn.rongcloud.rce.lib.model.SearchStaffInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.model.UserBasicInfo;
import cn.rongcloud.rce.lib.model.UserType;
import cn.rongcloud.rce.lib.utils.DefaultPortraitGenerate;
import cn.rongcloud.rce.lib.utils.PortraitUtils;
import cn.rongcloud.widget.WaterMark;

import io.rong.imkit.RongIM;
import io.rong.imkit.feature.forward.ForwardManager;
import io.rong.imkit.manager.SendImageManager;
import io.rong.imkit.picture.entity.LocalMedia;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.location.message.LocationMessage;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.imlib.publicservice.message.PublicServiceRichContentMessage;
import io.rong.message.ImageMessage;
import io.rong.message.RecallNotificationMessage;
import io.rong.message.RichContentItem;
import io.rong.message.RichContentMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Child pickers are started with request codes 60, 70, 74 and 84. This activity closes itself with
 * result 82 after a forward from one of its own dialogs, and passes result 82 or RESULT_OK back up
 * when a child reports 86 or 83.
 */
public class ForwardActivity extends BaseActivity {
    /**
     * Selection mode flipped by the action-bar toggle. handleConversations reads it when it builds
     * a row's click listener, so the rows in a list keep the mode they were built with until
     * refreshSelectRecyclerView rebinds them.
     */
    private boolean isMulti = false;
    /**
     * Both come from the intent and are only read in startForwardMessage, where they pick the
     * moment-image path and the media-message send respectively.
     */
    private boolean isFromMoment, isFromGroupQRCode;
    /**
     * Defaults to true when the extra is absent. True means forwardMessage is the one message
     * sent; false means every element of forwardMessages is sent in turn, spaced by TIME_DELAY.
     */
    boolean isSingleForward;
    /**
     * Replaced in initData by whatever the FORWARD_MESSAGE_LIST extra holds. It is read when
     * isSingleForward is false and is passed unchanged to every child picker.
     */
    ArrayList<Message> forwardMessages = new ArrayList<>();
    /**
     * Scratch list reused for combined forwarding: each combined send path clears it, adds the
     * chosen conversations and hands it to startForwardCombineMessages.
     */
    ArrayList<Conversation> conversationList = new ArrayList<>();
    /**
     * When true, the chosen targets go to ForwardManager as one combined forward. Every send path
     * checks it before isSingleForward, so it takes precedence over both the single and the list
     * sends.
     */
    boolean isCombineSend = false;
    /**
     * Message ids from the intent; this activity only passes them on to the child pickers.
     */
    private ArrayList<Integer> msgIds = new ArrayList<>();

    private TextView selectedShowTextView;
    private TextView selectedConfirmTextView;
    private RelativeLayout containerView;
    /**
     * Row models ticked in multi mode. onActivityResult walks this set to untick the rows whose
     * ids the selected-detail screen reports as removed.
     */
    private HashSet<ForwardAdapter.ListItemModel> selectedItems;
    /**
     * Static, insertion-ordered map from target id to the chosen contact or group. The footer
     * counter and button state, both confirm dialogs and the child results all read it. initData
     * creates a new one on each creation and onDestroy clears it and sets it to null.
     */
    private static LinkedHashMap<String, SelectedContactInfo> selectedContactInfoList;
    /**
     * Static set of selected ids, added to and removed from by the row toggles and by
     * onActivityResult.
     */
    private static HashSet<String> selectedItemIds;
    /**
     * The message sent when isSingleForward is true. If its content is a
     * RecallNotificationMessage, confirming in a row dialog only reports result 82 and closes
     * without sending.
     */
    Message forwardMessage;

    private ForwardAdapter adapter;
    private EditText searchEditText;
    private LinearLayout summaryLinearLayout;
    /**
     * These three hold the latest result-processing task from each search source, so a new
     * keystroke or onDestroy can remove a task from workHandler before it runs.
     */
    Runnable onSearchGroupSuccessRunnable;
    Runnable onSearchRobotSuccessRunnable;
    Runnable onSearchStaffSuccessRunnable;
    /**
     * Handler on handlerThread. It runs the debounced search start and the tasks that turn each
     * source's results into models, one task at a time, so the shared result list in
     * searchConversation is only appended from this one thread.
     */
    Handler workHandler;
    HandlerThread handlerThread;
    /**
     * The pending debounced search start; afterTextChanged removes it before posting a new one.
     */
    private Runnable searchKeyRunnable;
    /**
     * List shown whenever the search box is empty. It is the same object registered with the
     * adapter in initRecyclerView, so rows appended to modelList by the conversation callbacks
     * appear in it too.
     */
    private List<ForwardAdapter.ListItemModel> defaultModelList;
    /**
     * Recent groups and private chats gathered by the two nested callbacks in initRecyclerView;
     * handleConversations later sorts it in place, newest first.
     */
    private List<ConversationModel> recentConversations;
    /**
     * Cap on multi-selected targets. A toggle that would go past it shows a toast instead, and the
     * multi picker receives it as its "limit" extra.
     */
    private static final int DEFAULT_MAX_FORWARD_COUNT = 10;
    /**
     * Spacing in milliseconds between queued sends. Example: with 4 messages to one target, sends
     * are scheduled at 0, 300, 600 and 900 ms.
     */
    private static final int TIME_DELAY = 300;
    /**
     * Set by refreshSelectRecyclerView when the current adapter list holds any SelectModel; it
     * decides whether row 0 is removed when entering multi mode and whether a new-chat row is put
     * back when leaving it.
     */
    boolean isExistSelectModel = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_activity_select_forward_contact);
        // initData must run first: it creates the adapter, the footer views and the selection
        // containers that initRecyclerView and its callbacks use.
        initData();
        initRecyclerView();
        // Starts the background thread that the search watcher and the search result tasks post
        // to.
        initWorkHandler();
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        View actionBarView = actionBar.setActionBar(R.layout.rce_activity_select_forward_contact_title_bar);
        actionBarView
                .findViewById(R.id.tv_select_forward_contact_cancel)
                .setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Hides the keyboard opened by the search box before leaving, so
                                // it does not stay on screen over the previous activity.
                                Utils.closeKeyBoard(ForwardActivity.this, searchEditText);
                                finish();
                            }
                        });
        final TextView multiSelect = actionBarView.findViewById(R.id.tv_select_forward_contact_multi);
        multiSelect.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each tap flips the mode, relabels the toggle, rebinds the listeners of
                        // the rows now in the adapter, and shows the selection footer only in
                        // multi mode.
                        if (isMulti) {
                            multiSelect.setText(getString(R.string.rce_select_forward_contact_multi));
                            isMulti = false;
                            refreshSelectRecyclerView(false);
                            summaryLinearLayout.setVisibility(View.GONE);
                        } else {
                            multiSelect.setText(getString(R.string.rce_select_forward_contact_single));
                            isMulti = true;
                            refreshSelectRecyclerView(true);
                            summaryLinearLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
        searchEditText = actionBarView.findViewById(R.id.ac_et_search);
        searchEditText.addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Reads the box directly rather than s. Any search start or result task
                        // from earlier text that has not yet run is removed first, so it cannot
                        // overwrite the list for this text.
                        final String keyword = searchEditText.getText().toString();
                        workHandler.removeCallbacks(searchKeyRunnable);
                        workHandler.removeCallbacks(onSearchRobotSuccessRunnable);
                        workHandler.removeCallbacks(onSearchGroupSuccessRunnable);
                        workHandler.removeCallbacks(onSearchStaffSuccessRunnable);
                        if (TextUtils.isEmpty(keyword)) {
                            adapter.setModelList(defaultModelList);
                            adapter.notifyDataSetChanged();
                            return;
                        }
                        searchKeyRunnable =
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        searchConversation(keyword);
                                    }
                                };
                        // One second debounce: only the last edit within a second starts a search.
                        // An emptied box returns early after restoring the default list.
                        workHandler.postDelayed(searchKeyRunnable, 1000);
                    }
                });
    }

    private void initData() {
        // New selection containers on each creation; the two static ones replace whatever an
        // earlier instance left in them.
        selectedItems = new HashSet<>();
        selectedItemIds = new HashSet<>();
        selectedContactInfoList = new LinkedHashMap<>();
        recentConversations = new ArrayList<>();
        containerView = findViewById(R.id.layout_select_forward_contact);
        RecyclerView forwardRecyclerView = findViewById(R.id.rv_select_forward_contact);
        summaryLinearLayout = findViewById(R.id.ll_selected_show_view);
        selectedShowTextView = findViewById(R.id.tv_selected_show_view);
        selectedConfirmTextView = findViewById(R.id.tv_selected_confirm);

        adapter = new ForwardAdapter(this);
        forwardRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        forwardRecyclerView.setAdapter(adapter);
        // Runs while the map is still empty, so both footer texts start gray and unclickable.
        setSelectedContactViewProperty();
        selectedShowTextView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the selected-detail screen with the current selections under
                        // request 60; its reply lists the ids the user removed there.
                        ArrayList<SelectedContactInfo> selectedInfos = new ArrayList<>();
                        selectedInfos.addAll(selectedContactInfoList.values());
                        Intent intent = new Intent(ForwardActivity.this, ForwardSelectedDetailActivity.class);
                        intent.putExtra(ForwardConst.FROM_FORWARD_GROUP, false);
                        intent.putParcelableArrayListExtra(ForwardConst.SELECTED_CONTACTS, selectedInfos);
                        startActivityForResult(intent, 60);
                    }
                });
        selectedConfirmTextView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With exactly one selection the single-target dialog is used; otherwise
                        // the multi-target dialog lists every selection. Example: two picked chats
                        // go to showMultiForwardMessageDialog, one picked group goes to
                        // showSingleForwardDialog.
                        if (selectedContactInfoList.size() == 1) {
                            Set<String> keys = selectedContactInfoList.keySet();
                            String key = (String) keys.toArray()[0];
                            SelectedContactInfo contactInfo = selectedContactInfoList.get(key);
                            showSingleForwardDialog(contactInfo);
                        } else {
                            showMultiForwardMessageDialog();
                        }
                    }
                });
        Intent intent = getIntent();

        // All send behavior is fixed here from the intent: the moment and group QR flags, single
        // or list forward, the message or messages, combined mode and the message ids.
        if (intent != null) {
            isFromMoment = intent.getBooleanExtra(ForwardConst.IS_FROM_MOMENT, false);
            isFromGroupQRCode = intent.getBooleanExtra(ForwardConst.IS_FROM_QRCODE_GROUP, false);
            isSingleForward = intent.getBooleanExtra(ForwardConst.SINGLE_FORWARD, true);
            forwardMessage = intent.getParcelableExtra(ForwardConst.FORWARD_MESSAGE);
            forwardMessages = intent.getParcelableArrayListExtra(ForwardConst.FORWARD_MESSAGE_LIST);
            isCombineSend = intent.getBooleanExtra(ForwardConst.IS_COMBINE_SEND, false);
            msgIds = intent.getIntegerArrayListExtra(ForwardConst.MSG_IDS);
        }

        // Runs after containerView is found above, since the watermark is set as its background.
        setForwardWaterMark();
    }

    private void initRecyclerView() {
        // The list starts with the new-chat row, the select-group row and a divider; recent
        // conversations are appended below them when the callbacks finish.
        List<ForwardAdapter.ListItemModel> modelList = new ArrayList<>();
        ForwardAdapter.DividerModel dividerModel = new ForwardAdapter.DividerModel();
        ForwardAdapter.SelectModel selectModel =
                new ForwardAdapter.SelectModel(
                        getString(R.string.rce_select_forward_create_new_chat),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opens the contact picker for starting a new chat with request
                                // 74, forwarding every send setting so the picker can send itself,
                                // with a "limit" of 3000 and "selfCheckFlag" 1.
                                Intent intent = new Intent(ForwardActivity.this, ForwardSelectContactActivity.class);
                                intent.putExtra(ForwardConst.IS_FORWARD, true);
                                intent.putExtra(ForwardConst.SINGLE_FORWARD, isSingleForward);
                                intent.putExtra(ForwardConst.IS_COMBINE_SEND, isCombineSend);
                                intent.putIntegerArrayListExtra(ForwardConst.MSG_IDS, msgIds);
                                intent.putExtra(ForwardConst.CREATE_NEW_CHAT, true);
                                intent.putExtra(ForwardConst.FORWARD_MESSAGE, forwardMessage);
                                intent.putExtra(ForwardConst.FORWARD_MESSAGE_LIST, forwardMessages);
                                intent.putExtra("limit", 3000);
                                intent.putExtra("selfCheckFlag", 1);
                                intent.putExtra("from", From.FORWARD_SELECT_SINGLE.getFrom());
                                startActivityForResult(intent, 74);
                            }
                        });
        ForwardAdapter.SelectModel selectGroupChatModel =
                new ForwardAdapter.SelectModel(
                        getString(R.string.rce_select_forward_select_group),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opens the group picker with request 70; in combined mode
                                // onActivityResult forwards to the conversations it returns.
                                Intent intent = new Intent(ForwardActivity.this, ForwardSelectGroupActivity.class);
                                intent.putExtra(ForwardConst.IS_FORWARD, true);
                                intent.putExtra(ForwardConst.SINGLE_FORWARD, isSingleForward);
                                intent.putExtra(ForwardConst.IS_COMBINE_SEND, isCombineSend);
                                intent.putIntegerArrayListExtra(ForwardConst.MSG_IDS, msgIds);
                                intent.putExtra(ForwardConst.FORWARD_MESSAGE, forwardMessage);
                                intent.putExtra(ForwardConst.FORWARD_MESSAGE_LIST, forwardMessages);
                                startActivityForResult(intent, 70);
                            }
                        });

        modelList.add(selectModel);
        modelList.add(selectGroupChatModel);
        modelList.add(dividerModel);

        // Loads the conversation list, then the group rows from the database, then the staff
        // details; each step runs in the previous one's callback, and the recent rows appear only
        // after the innermost step. An error from the first call leaves only the three header
        // rows.
        IMTask.IMKitApi.getConversationList(
                new RongIMClient.ResultCallback<List<Conversation>>() {
                    @Override
                    public void onSuccess(final List<Conversation> conversations) {
                        List<String> groupIds = new ArrayList<>();
                        List<String> userIds = new ArrayList<>();
                        // Splits targets for the two lookups: group ids go to the group query,
                        // every other target except the approval robot's private chat goes to the
                        // staff query. Example: group G1, the approval robot's chat and a chat
                        // with U1 give groupIds [G1] and userIds [U1].
                        for (Conversation conversation : conversations) {
                            if (conversation.getConversationType().equals(Conversation.ConversationType.GROUP)) {
                                groupIds.add(conversation.getTargetId());
                            } else if (conversation.getConversationType() != Conversation.ConversationType.PRIVATE
                                    || !conversation.getTargetId().equals(FeatureConfigManager.getInstance().getApprovalRobotId())) {
                                userIds.add(conversation.getTargetId());
                            }
                        }

                        final List<String> finalUserIds = userIds;

                        GroupTask.getInstance()
                                .getGroupBaseInfosFromDb(
                                        groupIds,
                                        new SimpleResultCallback<List<GroupInfo>>() {
                                            @Override
                                            public void onSuccessOnUiThread(final List<GroupInfo> groupInfos) {
                                                // First pass builds models for group conversations
                                                // only; private chats are added in the staff
                                                // callback below. Name, member count, portrait and
                                                // group type come from the database rows matched by
                                                // target id.
                                                for (Conversation conversation : conversations) {
                                                    ConversationModel conversationModel = new ConversationModel();
                                                    conversationModel.setConversation(conversation);
                                                    if (conversation.getConversationType().equals(Conversation.ConversationType.GROUP)) {
                                                        conversationModel.setSentTime(conversation.getSentTime());
                                                        conversationModel.setMemberCnt(getMemberCount(conversation.getTargetId(), groupInfos));
                                                        conversationModel.setName(getGroupName(conversation.getTargetId(), groupInfos));
                                                        String groupIcon = getGroupPortraitUrl(conversation.getTargetId(), groupInfos);
                                                        // No stored portrait: the group portrait URI from
                                                        // PortraitUtils is used and, when present, written
                                                        // back to the local group record so later loads find
                                                        // it.
                                                        if (TextUtils.isEmpty(groupIcon)) {
                                                            Uri groupIconUri = PortraitUtils.getGroupPortraitUri(conversation.getTargetId());
                                                            String groupIconFrame = groupIconUri != null ? groupIconUri.toString() : null;
                                                            if (groupIconFrame != null) {
                                                                GroupTask.getInstance().updateLocalGroupPortrait(conversation.getTargetId(), groupIconFrame);
                                                            }
                                                            groupIcon = groupIconFrame;
                                                        }
                                                        conversationModel.setPortraitUrl(groupIcon);
                                                        conversationModel.setConversationType(Conversation.ConversationType.GROUP);
                                                        conversationModel.setTargetId(conversation.getTargetId());
                                                        if (getGroupInfoById(conversation.getTargetId(), groupInfos) != null) {
                                                            GroupInfo.GroupType groupType = getGroupInfoById(conversation.getTargetId(), groupInfos).getType();
                                                            conversationModel.setGroupType(groupType);
                                                        }
                                                        // A group whose name could not be resolved from the
                                                        // database is left out of the recent list.
                                                        if (conversationModel.getConversationType()
                                                                .equals(Conversation.ConversationType.GROUP)
                                                                && TextUtils.isEmpty(conversationModel.getName())) {
                                                            continue;
                                                        }
                                                        recentConversations.add(conversationModel);
                                                    }
                                                }

                                                UserTask.getInstance()
                                                        .getStaffInfoList(
                                                                finalUserIds,
                                                                new SimpleResultCallback<List<StaffInfo>>() {
                                                                    @Override
                                                                    public void onSuccessOnUiThread(final List<StaffInfo> staffInfos) {
                                                                        // Second pass covers private chats. A private chat
                                                                        // is skipped when it is with the approval robot, or
                                                                        // with any robot or application other than the
                                                                        // file-transfer robot. Other conversation types pass
                                                                        // the filter but are then ignored by the
                                                                        // private-type check.
                                                                        String fileTransferRobotId =
                                                                                FeatureConfigManager.getInstance().getFileTransferRobotId();
                                                                        for (Conversation conversation : conversations) {
                                                                            UserBasicInfo robot =
                                                                                    UserTask.getInstance()
                                                                                            .getRobotUserInfoFromDb(conversation.getTargetId());
                                                                            if (conversation.getConversationType() == Conversation.ConversationType.PRIVATE
                                                                                    && (conversation.getTargetId()
                                                                                    .equals(FeatureConfigManager.getInstance().getApprovalRobotId())
                                                                                    || (robot != null
                                                                                    && (robot.getUserType() == UserType.ROBOT
                                                                                    || robot.getUserType() == UserType.APPLICATION)
                                                                                    && !robot.getId().equals(fileTransferRobotId)))) {
                                                                                continue;
                                                                            }
                                                                            ConversationModel conversationModel = new ConversationModel();
                                                                            conversationModel.setConversation(conversation);
                                                                            if (conversation.getConversationType().equals(Conversation.ConversationType.PRIVATE)) {
                                                                                conversationModel.setSentTime(conversation.getSentTime());
                                                                                conversationModel.setConversationType(Conversation.ConversationType.PRIVATE);
                                                                                conversationModel.setTargetId(conversation.getTargetId());
                                                                                // The file-transfer robot takes its name and
                                                                                // portrait from its robot record; without that
                                                                                // record both stay null and handleConversations
                                                                                // falls back to the cached user portrait or an empty
                                                                                // string.
                                                                                if (conversation.getTargetId().equals(fileTransferRobotId)) {
                                                                                    if (robot != null && robot.getId().equals(fileTransferRobotId)) {
                                                                                        conversationModel.setName(robot.getName());
                                                                                        conversationModel.setPortraitUrl(robot.getPortraitUrl());
                                                                                    }
                                                                                } else {
                                                                                    // The name comes from the fetched staff list first,
                                                                                    // then from the staff row in the local database. The
                                                                                    // avatar follows the same order, and if both are
                                                                                    // empty a default avatar is generated from the
                                                                                    // fetched-list name and the target id.
                                                                                    String name = getUserName(conversation.getTargetId(), staffInfos);
                                                                                    StaffInfo staffInfo = UserTask.getInstance().getStaffInfoFromDB(conversation.getTargetId());
                                                                                    if (TextUtils.isEmpty(name) && staffInfo != null) {
                                                                                        name = staffInfo.getName();
                                                                                    }
                                                                                    conversationModel.setName(name);
                                                                                    String avatarUrl = getUserPortraitUrl(conversation.getTargetId(), staffInfos);
                                                                                    if (TextUtils.isEmpty(avatarUrl) && staffInfo != null) {
                                                                                        avatarUrl = staffInfo.getPortraitUrl();
                                                                                    }
                                                                                    if (TextUtils.isEmpty(avatarUrl)) {
                                                                                        avatarUrl =
                                                                                                DefaultPortraitGenerate.generateDefaultAvatar(
                                                                                                        getUserName(conversation.getTargetId(), staffInfos),
                                                                                                        conversation.getTargetId());
                                                                                    }
                                                                                    conversationModel.setPortraitUrl(avatarUrl);
                                                                                }
                                                                                recentConversations.add(conversationModel);
                                                                            }
                                                                        }
                                                                        // The sorted rows are appended to modelList, the
                                                                        // same list object held by defaultModelList and
                                                                        // given to the adapter, and the adapter is then told
                                                                        // to redraw.
                                                                        List<ForwardAdapter.ListItemModel> recentContactList =
                                                                                handleConversations(recentConversations);
                                                                        if (recentContactList != null) {
                                                                            modelList.addAll(recentContactList);
                                                                        }
                                                                        adapter.notifyDataSetChanged();
                                                                    }
                                                                });
                                            }
                                        });
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode e) {
                    }
                });

        // modelList is registered now with its three header rows; the nested callbacks above
        // append the recent rows to this same list object.
        defaultModelList = modelList;
        adapter.setModelList(modelList);
        adapter.notifyDataSetChanged();
    }

    /**
     * Linear lookup over the fetched group rows by target id; returns null when the id has no row,
     * and the caller checks for that before reading the group type.
     */
    private GroupInfo getGroupInfoById(String targetId, List<GroupInfo> groupInfos) {
        for (GroupInfo groupInfo : groupInfos) {
            if (groupInfo.getId().equals(targetId)) {
                return groupInfo;
            }
        }
        return null;
    }

    /**
     * Returns 0 when the group has no fetched row, the same value ConversationModel starts with.
     */
    private int getMemberCount(String targetId, List<GroupInfo> groupInfos) {
        for (GroupInfo groupInfo : groupInfos) {
            if (groupInfo.getId().equals(targetId)) {
                return groupInfo.getMemberCnt();
            }
        }
        return 0;
    }

    /**
     * A null here sends the caller to the generated group portrait.
     */
    private String getGroupPortraitUrl(String targetId, List<GroupInfo> groupInfos) {
        for (GroupInfo groupInfo : groupInfos) {
            if (groupInfo.getId().equals(targetId)) {
                return groupInfo.getPortraitUrl();
            }
        }
        return null;
    }

    /**
     * A null here makes the caller drop the group from the recent list.
     */
    private String getGroupName(String targetId, List<GroupInfo> groupInfos) {
        for (GroupInfo groupInfo : groupInfos) {
            if (groupInfo.getId().equals(targetId)) {
                return groupInfo.getName();
            }
        }
        return null;
    }

    /**
     * Lookup in the fetched staff list by user id; null when absent, which makes the caller try
     * the local staff row next.
     */
    private String getUserPortraitUrl(String targetId, List<StaffInfo> staffInfos) {
        for (StaffInfo staffInfo : staffInfos) {
            if (staffInfo.getUserId().equals(targetId)) {
                return staffInfo.getPortraitUrl();
            }
        }
        return null;
    }

    /**
     * Same lookup for the name; null when the id is not in the fetched list.
     */
    private String getUserName(String targetId, List<StaffInfo> staffInfos) {
        for (StaffInfo staffInfo : staffInfos) {
            if (staffInfo.getUserId().equals(targetId)) {
                return staffInfo.getName();
            }
        }
        return null;
    }

    private void initWorkHandler() {
        // The thread runs until onDestroy quits it; workHandler is bound to its looper, so
        // everything posted to workHandler runs on it.
        handlerThread = new HandlerThread("forwardSearch");
        handlerThread.start();
        workHandler = new Handler(handlerThread.getLooper());
    }

    /**
     * Turns conversation models into recent-contact rows. It sorts the given list in place by
     * sentTime, newest first; Collections.sort is stable, so search results, whose sentTime stays
     * 0, keep the order in which they were gathered. Example: sent times 5, 9, 9, 1 become 9, 9,
     * 5, 1, the two 9s keeping their original order.
     */
    private List<ForwardAdapter.ListItemModel> handleConversations(List<ConversationModel> conversationList) {
        List<ForwardAdapter.ListItemModel> recentContactList = new ArrayList<>();
        // A null or empty input gives an empty list, never null.
        if (conversationList == null || conversationList.size() == 0) {
            return recentContactList;
        }
        Collections.sort(
                conversationList,
                new Comparator<ConversationModel>() {
                    @Override
                    public int compare(ConversationModel o1, ConversationModel o2) {
                        if (o1.sentTime > o2.sentTime) {
                            return -1;
                        } else if (o1.sentTime < o2.sentTime) {
                            return 1;
                        } else {
                            return 0;
                        }
                    }
                });
        for (ConversationModel conversationModel : conversationList) {
            final String portraitUrl;
            final String name = conversationModel.getName();
            // Portrait order: the model's own URL, then the portrait of the user cached in
            // RongUserInfoManager for the target id, else an empty string.
            if (!TextUtils.isEmpty(conversationModel.getPortraitUrl())) {
                portraitUrl = conversationModel.getPortraitUrl();
            } else if (RongUserInfoManager.getInstance().getUserInfo(conversationModel.getTargetId()) != null) {
                UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(conversationModel.getTargetId());
                if (userInfo.getPortraitUri() != null && !TextUtils.isEmpty(userInfo.getPortraitUri().toString())) {
                    portraitUrl = userInfo.getPortraitUri().toString();
                } else {
                    portraitUrl = "";
                }
            } else {
                portraitUrl = "";
            }
            final ForwardAdapter.RecentContactModel recentContactModel = new ForwardAdapter.RecentContactModel();
            final GroupInfo.GroupType groupType = conversationModel.getGroupType();
            recentContactModel.setConversationType(conversationModel.getConversationType());
            recentContactModel.setName(name);
            recentContactModel.setId(conversationModel.getTargetId());
            recentContactModel.setPortraitUri(portraitUrl);
            recentContactModel.setGroupType(groupType);
            final ConversationModel finalConversationModel = conversationModel;
            // The click behavior is fixed from isMulti at build time: in multi mode a tap toggles
            // the row in the selection, otherwise it opens the send dialog.
            if (isMulti) {
                recentContactModel.setListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Already selected: the row leaves all three selection containers
                                // and is unticked. Not selected: it is added only while fewer than
                                // DEFAULT_MAX_FORWARD_COUNT are chosen, so with 10 chosen an 11th
                                // tap shows the limit toast and changes nothing.
                                if (selectedContactInfoList.keySet().contains(recentContactModel.getId())) {
                                    selectedItemIds.remove(recentContactModel.getId());
                                    selectedItems.remove(recentContactModel);
                                    selectedContactInfoList.remove(recentContactModel.getId());
                                    setSelectedContactViewProperty();
                                    recentContactModel.setChecked(false);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    if (selectedContactInfoList.size() < DEFAULT_MAX_FORWARD_COUNT) {
                                        selectedItemIds.add(recentContactModel.getId());
                                        selectedItems.add(recentContactModel);
                                        recentContactModel.setChecked(true);
                                        // A ForwardContactInfo copy of the row's id, portrait,
                                        // name, type, default icon and group type is stored, so
                                        // the dialogs and the detail screen can show the selection
                                        // without the row.
                                        ForwardContactInfo forwardContactInfo = new ForwardContactInfo();
                                        forwardContactInfo.setId(recentContactModel.getId());
                                        forwardContactInfo.setPortraitUrl(recentContactModel.getPortraitUri());
                                        forwardContactInfo.setName(recentContactModel.getName());
                                        forwardContactInfo.setConversationType(recentContactModel.getConversationType());
                                        forwardContactInfo.setDefaultIcon(recentContactModel.getDefaultIcon());
                                        forwardContactInfo.setGroupType(recentContactModel.getGroupType());
                                        selectedContactInfoList.put(recentContactModel.getId(), forwardContactInfo);
                                        setSelectedContactViewProperty();
                                        adapter.notifyDataSetChanged();
                                    } else {

                                        Toast.makeText(
                                                ForwardActivity.this,
                                                getString(R.string.rce_forward_message_exceed_max_limit, DEFAULT_MAX_FORWARD_COUNT),
                                                Toast.LENGTH_SHORT)
                                                .show();
                                    }
                                }
                            }
                        });
            } else {
                recentContactModel.setListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Groups open the dialog at once; for a person the staff record is
                                // fetched first and the dialog opens only when that person is not
                                // an executive, so tapping an executive does nothing.
                                if (recentContactModel.getConversationType() == Conversation.ConversationType.GROUP) {
                                    showSendMessageDialog(name, portraitUrl, recentContactModel, finalConversationModel);
                                } else {
                                    UserTask.getInstance()
                                            .getStaffInfo(
                                                    recentContactModel.getId(),
                                                    new SimpleResultCallback<StaffInfo>() {
                                                        @Override
                                                        public void onSuccessOnUiThread(StaffInfo result) {
                                                            if (!result.isExecutive()) {
                                                                showSendMessageDialog(name, portraitUrl, recentContactModel, finalConversationModel);
                                                            }
                                                        }
                                                    });
                                }
                            }
                        });
            }
            recentContactList.add(recentContactModel);
        }
        return recentContactList;
    }

    /**
     * Rebinds the rows currently in the adapter for the new mode. With the default list [new chat,
     * select group, divider, recents], multi mode drops row 0 and turns the select-group row into
     * a more-contacts entry; single mode restores its group label and puts a new new-chat row back
     * at index 0. A search list has no select rows, so only its recent rows are rebound.
     */
    private void refreshSelectRecyclerView(boolean isMulti) {
        isExistSelectModel = false;
        List<ForwardAdapter.ListItemModel> modelList = adapter.getModelList();
        // Nothing to rebind when the adapter has no list yet.
        if (modelList == null) {
            return;
        }
        for (ForwardAdapter.ListItemModel item : modelList) {
            if (item instanceof ForwardAdapter.SelectModel) {
                isExistSelectModel = true;
            }
        }
        if (isMulti) {
            if (isExistSelectModel) {
                // Removes index 0, which in the default list is the new-chat row, so that row must
                // stay first in the list built by initRecyclerView.
                modelList.remove(0);
            }
            for (final ForwardAdapter.ListItemModel listItemModel : modelList) {
                if (listItemModel instanceof ForwardAdapter.SelectModel) {
                    ForwardAdapter.SelectModel item = (ForwardAdapter.SelectModel) listItemModel;
                    item.setName(getString(R.string.rce_select_forward_more_contact));
                    item.setListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Opens the contact picker in multi-select mode with request
                                    // 84, passing plain copies (name, id, portrait, type) of the
                                    // current selections and the 10-item limit; its resultCode 80
                                    // reply is merged in onActivityResult.
                                    ArrayList<SelectedContactInfo> selectedInfos = new ArrayList<>();
                                    for (SelectedContactInfo selectedContactInfo : selectedContactInfoList.values()) {
                                        SelectedContactInfo selectedInfo = new SelectedContactInfo();
                                        selectedInfo.setName(selectedContactInfo.getName());
                                        selectedInfo.setId(selectedContactInfo.getId());
                                        selectedInfo.setPortraitUrl(selectedContactInfo.getPortraitUrl());
                                        selectedInfo.setConversationType(selectedContactInfo.getConversationType());
                                        selectedInfos.add(selectedInfo);
                                    }
                                    Intent intent = new Intent(ForwardActivity.this, ForwardSelectContactActivity.class);
                                    intent.putExtra(ForwardConst.IS_MULTI_SELECT, true);
                                    intent.putExtra(ForwardConst.CREATE_NEW_CHAT, false);
                                    intent.putExtra(ForwardConst.SINGLE_FORWARD, isSingleForward);
                                    intent.putExtra(ForwardConst.FORWARD_MESSAGE, forwardMessage);
                                    intent.putExtra(ForwardConst.IS_COMBINE_SEND, isCombineSend);
                                    intent.putIntegerArrayListExtra(ForwardConst.MSG_IDS, msgIds);
                                    intent.putParcelableArrayListExtra(ForwardConst.FORWARD_MESSAGE_LIST, forwardMessages);
                                    intent.putExtra("limit", DEFAULT_MAX_FORWARD_COUNT);
                                    intent.putExtra("selfCheckFlag", 2);
                                    intent.putParcelableArrayListExtra(ForwardConst.SELECTED_CONTACTS, selectedInfos);
                                    intent.putExtra("from", From.FORWARD_SELECT.getFrom());
                                    startActivityForResult(intent, 84);
                                }
                            });
                } else if (listItemModel instanceof ForwardAdapter.RecentContactModel) {
                    ForwardAdapter.RecentContactModel item = (ForwardAdapter.RecentContactModel) listItemModel;
                    // Entering multi mode unticks every recent row and empties the selection map,
                    // then refreshes the footer, so each multi session starts with nothing
                    // selected.
                    item.setChecked(false);
                    if (selectedContactInfoList != null) {
                        selectedContactInfoList.clear();
                    }
                    setSelectedContactViewProperty();
                    item.setListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Same toggle and limit rules as the multi listener built in
                                    // handleConversations, keyed by the row's id.
                                    if (selectedContactInfoList.keySet().contains(listItemModel.getId())) {
                                        selectedItemIds.remove(listItemModel.getId());
                                        selectedItems.remove(listItemModel);
                                        selectedContactInfoList.remove(listItemModel.getId());
                                        setSelectedContactViewProperty();
                                        ((ForwardAdapter.RecentContactModel) listItemModel).setChecked(false);
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        if (selectedContactInfoList.size() < DEFAULT_MAX_FORWARD_COUNT) {
                                            selectedItemIds.add(listItemModel.getId());
                                            selectedItems.add(listItemModel);
                                            ((ForwardAdapter.RecentContactModel) listItemModel).setChecked(true);
                                            ForwardContactInfo forwardContactInfo = new ForwardContactInfo();
                                            forwardContactInfo.setId(listItemModel.getId());
                                            forwardContactInfo.setPortraitUrl(
                                                    ((ForwardAdapter.RecentContactModel) listItemModel).getPortraitUri());
                                            forwardContactInfo.setName(((ForwardAdapter.RecentContactModel) listItemModel).getName());
                                            forwardContactInfo.setConversationType(
                                                    ((ForwardAdapter.RecentContactModel) listItemModel).getConversationType());
                                            forwardContactInfo.setDefaultIcon(
                                                    ((ForwardAdapter.RecentContactModel) listItemModel).getDefaultIcon());
                                            forwardContactInfo.setGroupType(
                                                    ((ForwardAdapter.RecentContactModel) listItemModel).getGroupType());
                                            selectedContactInfoList.put(listItemModel.getId(), forwardContactInfo);
                                            setSelectedContactViewProperty();
                                            adapter.notifyDataSetChanged();
                                        } else {
                                            Toast.makeText(
                                                    ForwardActivity.this,
                                                    getString(R.string.rce_forward_message_exceed_max_limit, DEFAULT_MAX_FORWARD_COUNT),
                                                    Toast.LENGTH_SHORT)
                                                    .show();
                                        }
                                    }
                                }
                            });
                }
            }
        } else {
            for (ForwardAdapter.ListItemModel item : modelList) {
                if (item instanceof ForwardAdapter.SelectModel) {
                    ForwardAdapter.SelectModel select = (ForwardAdapter.SelectModel) item;
                    // Leaving multi mode turns the select row back into the group picker, started
                    // with request 70.
                    select.setName(getString(R.string.rce_select_forward_select_group));
                    select.setListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(ForwardActivity.this, ForwardSelectGroupActivity.class);
                                    intent.putExtra(ForwardConst.IS_FORWARD, true);
                                    intent.putExtra(ForwardConst.SINGLE_FORWARD, isSingleForward);
                                    intent.putExtra(ForwardConst.FORWARD_MESSAGE, forwardMessage);
                                    intent.putExtra(ForwardConst.IS_COMBINE_SEND, isCombineSend);
                                    intent.putIntegerArrayListExtra(ForwardConst.MSG_IDS, msgIds);
                                    intent.putParcelableArrayListExtra(ForwardConst.FORWARD_MESSAGE_LIST, forwardMessages);
                                    intent.putExtra("from", From.FORWARD_SELECT_SINGLE.getFrom());
                                    startActivityForResult(intent, 70);
                                }
                            });
                } else if (item instanceof ForwardAdapter.RecentContactModel) {
                    final ForwardAdapter.RecentContactModel contactModule = (ForwardAdapter.RecentContactModel) item;
                    contactModule.setListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Single mode: a tap builds the confirm dialog straight from
                                    // the row; it only opens after the executive check at the end
                                    // of this listener.
                                    final ForwardMessageDialog dialog = new ForwardMessageDialog(ForwardActivity.this);
                                    dialog.setTitle(getString(R.string.rce_selected_contact_title));
                                    dialog.setName(contactModule.getName());
                                    dialog.setPortraitUri(contactModule.getPortraitUri());
                                    dialog.setLayoutRes(R.layout.rce_dialog_forward_message_selected_contact);
                                    dialog.setDefaultPortraitIcon(contactModule.getDefaultIcon());
                                    dialog.setButtonClickedListener(
                                            new ForwardMessageDialog.OnPromptButtonClickedListener() {
                                                @Override
                                                public void onPositiveButtonClicked() {
                                                    // A recall notice is never re-sent: confirming only
                                                    // reports result 82 and closes.
                                                    if (forwardMessage != null && forwardMessage.getContent() instanceof RecallNotificationMessage) {
                                                        setResult(82);
                                                        finish();
                                                        return;
                                                    }
                                                    // Send order of checks: combined mode first, then
                                                    // single message, then the message list.
                                                    if (isCombineSend) {
                                                        conversationList.clear();
                                                        Conversation conversation = new Conversation();
                                                        conversation.setTargetId(contactModule.getId());
                                                        conversation.setConversationType(contactModule.getConversationType());
                                                        conversationList.add(conversation);
                                                        startForwardCombineMessages(conversationList);
                                                    } else {
                                                        if (isSingleForward) {
                                                            startForwardMessage(
                                                                    contactModule.getId(), contactModule.getConversationType(), forwardMessage);
                                                        } else {
                                                            // Each message is posted to the background handler i
                                                            // * TIME_DELAY ms later, so 3 messages go at 0, 300
                                                            // and 600 ms, in list order.
                                                            for (int i = 0; i < forwardMessages.size(); i++) {
                                                                final int finalI = i;
                                                                TaskManager.getInstance()
                                                                        .getBackgroundHandler()
                                                                        .postDelayed(
                                                                                new Runnable() {
                                                                                    @Override
                                                                                    public void run() {
                                                                                        startForwardMessage(
                                                                                                contactModule.getId(),
                                                                                                contactModule.getConversationType(),
                                                                                                forwardMessages.get(finalI));
                                                                                    }
                                                                                },
                                                                                i * TIME_DELAY);
                                                            }
                                                        }
                                                    }
                                                    // The toast and finish happen at once; the delayed
                                                    // sends queued above are not removed when this
                                                    // activity finishes.
                                                    Toast.makeText(
                                                            ForwardActivity.this,
                                                            getString(R.string.rce_select_forward_message_success),
                                                            Toast.LENGTH_SHORT)
                                                            .show();
                                                    setResult(82);
                                                    finish();
                                                }

                                                @Override
                                                public void onNegativeButtonClicked() {
                                                }
                                            });
                                    // Groups show the dialog at once; a person's dialog is shown
                                    // only when the fetched staff record is not an executive.
                                    if (contactModule.getConversationType() == Conversation.ConversationType.GROUP) {
                                        dialog.show();
                                    } else {
                                        UserTask.getInstance()
                                                .getStaffInfo(
                                                        contactModule.getId(),
                                                        new SimpleResultCallback<StaffInfo>() {
                                                            @Override
                                                            public void onSuccessOnUiThread(StaffInfo result) {
                                                                if (!result.isExecutive()) {
                                                                    dialog.show();
                                                                }
                                                            }
                                                        });
                                    }
                                }
                            });
                }
            }
            // Fresh new-chat row for single mode; it opens the contact picker with request 74, a
            // "limit" of DEFAULT_MAX_FORWARD_COUNT and "selfCheckFlag" 1.
            ForwardAdapter.SelectModel selectModel =
                    new ForwardAdapter.SelectModel(
                            getString(R.string.rce_select_forward_create_new_chat),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(ForwardActivity.this, ForwardSelectContactActivity.class);
                                    intent.putExtra(ForwardConst.IS_FORWARD, true);
                                    intent.putExtra(ForwardConst.CREATE_NEW_CHAT, true);
                                    intent.putExtra(ForwardConst.SINGLE_FORWARD, isSingleForward);
                                    intent.putExtra(ForwardConst.FORWARD_MESSAGE, forwardMessage);
                                    intent.putExtra(ForwardConst.IS_COMBINE_SEND, isCombineSend);
                                    intent.putIntegerArrayListExtra(ForwardConst.MSG_IDS, msgIds);
                                    intent.putExtra("limit", DEFAULT_MAX_FORWARD_COUNT);
                                    intent.putExtra("selfCheckFlag", 1);
                                    intent.putExtra(ForwardConst.FORWARD_MESSAGE_LIST, forwardMessages);
                                    intent.putExtra("from", From.FORWARD_SELECT_SINGLE.getFrom());
                                    startActivityForResult(intent, 74);
                                }
                            });
            // Put back only when a select row was present, matching the removal done when entering
            // multi mode; a search list gets no new-chat row.
            if (isExistSelectModel) {
                modelList.add(0, selectModel);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Starts three independent lookups: robots and groups from the local database, staff from the
     * server. Each callback runs on the UI thread and queues a task on workHandler that appends to
     * the shared searchResultConversations and hands a copy to searchSuccess, so the list
     * refreshes once per source. Example: 2 robots, then 3 groups, then 5 staff show lists of 2, 5
     * and 10 rows.
     */
    private void searchConversation(final String keyWords) {
        final List<ConversationModel> searchResultConversations = new ArrayList<>();
        UserTask.getInstance()
                .searchRobotFromDB(
                        keyWords,
                        new SimpleResultCallback<List<UserBasicInfo>>() {
                            @Override
                            public void onSuccessOnUiThread(final List<UserBasicInfo> robotInfos) {
                                // A null result drops this source; a null workHandler means
                                // onDestroy has run, so nothing is queued.
                                if (robotInfos == null) {
                                    return;
                                }
                                if (workHandler == null) {
                                    return;
                                }
                                // Any robot-result task from an earlier search that has not run
                                // yet is replaced by this one.
                                workHandler.removeCallbacks(onSearchRobotSuccessRunnable);
                                onSearchRobotSuccessRunnable =
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                for (UserBasicInfo userBasicInfo : robotInfos) {
                                                    ConversationModel conversationModel = new ConversationModel();
                                                    conversationModel.setName(userBasicInfo.getName());
                                                    if (userBasicInfo
                                                            .getId()
                                                            .equals(FeatureConfigManager.getInstance().getFileTransferRobotId())) {
                                                        // The file-transfer robot is listed under the
                                                        // localized file-transfer name instead of its stored
                                                        // name.
                                                        conversationModel.setName(getResources().getString(R.string.rce_file_transfer));
                                                    }
                                                    String portraitUrl =
                                                            !TextUtils.isEmpty(userBasicInfo.getPortraitUrl())
                                                                    ? userBasicInfo.getPortraitUrl()
                                                                    : "";
                                                    conversationModel.setPortraitUrl(portraitUrl);
                                                    conversationModel.setConversationType(Conversation.ConversationType.PRIVATE);

                                                    conversationModel.setTargetId(userBasicInfo.getId());
                                                    searchResultConversations.add(conversationModel);
                                                }
                                                // Copies the list so appends by the other sources'
                                                // tasks do not change what the UI thread is handed.
                                                final List<ConversationModel> resultSnapshot = new ArrayList<>(searchResultConversations);
                                                runOnUiThread(
                                                        new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                searchSuccess(resultSnapshot);
                                                            }
                                                        });
                                            }
                                        };
                                workHandler.post(onSearchRobotSuccessRunnable);
                            }
                        });
        GroupTask.getInstance()
                .searchGroupFromDb(
                        keyWords,
                        new SimpleResultCallback<List<SearchGroupInfo>>() {
                            @Override
                            public void onSuccessOnUiThread(final List<SearchGroupInfo> result) {
                                if (result == null) {
                                    return;
                                }
                                if (workHandler == null) {
                                    return;
                                }
                                // Same replace-and-queue step as for robots, for group results.
                                workHandler.removeCallbacks(onSearchGroupSuccessRunnable);
                                onSearchGroupSuccessRunnable =
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                for (SearchGroupInfo searchGroupInfo : result) {
                                                    ConversationModel conversationModel = new ConversationModel();
                                                    conversationModel.setName(searchGroupInfo.getGroupName());
                                                    conversationModel.setPortraitUrl(searchGroupInfo.getGroupPortraitUrl());
                                                    conversationModel.setMemberCnt(searchGroupInfo.getMemberCnt());
                                                    conversationModel.setGroupType(GroupInfo.GroupType.valueOf(searchGroupInfo.getType()));
                                                    // Group rows carry member count and group type from
                                                    // the search record; sentTime is not set, so they
                                                    // keep their arrival order when sorted.
                                                    conversationModel.setConversationType(Conversation.ConversationType.GROUP);
                                                    conversationModel.setTargetId(searchGroupInfo.getId());
                                                    searchResultConversations.add(conversationModel);
                                                }
                                                final List<ConversationModel> resultSnapshot = new ArrayList<>(searchResultConversations);
                                                runOnUiThread(
                                                        new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                searchSuccess(resultSnapshot);
                                                            }
                                                        });
                                            }
                                        };
                                workHandler.post(onSearchGroupSuccessRunnable);
                            }
                        });

        UserTask.getInstance()
                .searchStaffByKeywordFromServer(
                        keyWords,
                        "",
                        -1,
                        -1,
                        new SimpleResultCallback<List<SearchStaffInfo>>() {
                            @Override
                            public void onSuccessOnUiThread(final List<SearchStaffInfo> result) {
                                if (result == null) {
                                    return;
                                }
                                if (workHandler == null) {
                                    return;
                                }
                                // Same replace-and-queue step, for staff results from the server.
                                workHandler.removeCallbacks(onSearchStaffSuccessRunnable);
                                onSearchStaffSuccessRunnable =
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                for (SearchStaffInfo info : result) {
                                                    ConversationModel conversationModel = new ConversationModel();
                                                    conversationModel.setName(info.getName());
                                                    String staffPortraitUrl = !TextUtils.isEmpty(info.getPortraitUrl()) ? info.getPortraitUrl() : "";
                                                    conversationModel.setPortraitUrl(staffPortraitUrl);
                                                    conversationModel.setConversationType(Conversation.ConversationType.PRIVATE);
                                                    conversationModel.setTargetId(info.getId());
                                                    searchResultConversations.add(conversationModel);
                                                }
                                                final List<ConversationModel> resultSnapshot = new ArrayList<>(searchResultConversations);
                                                runOnUiThread(
                                                        new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                searchSuccess(resultSnapshot);
                                                            }
                                                        });
                                            }
                                        };
                                workHandler.post(onSearchStaffSuccessRunnable);
                            }
                        });
    }

    /**
     * Builds rows off the main thread: when called on the main thread it hands itself to
     * ThreadManager's work thread and re-enters there. That branch runs handleConversations, ticks
     * rows already in the selection map, and posts the adapter swap back to the UI thread.
     */
    final void searchSuccess(final List<ConversationModel> searchResultConversations) {
        if (Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId()) {
            ThreadManager.getInstance()
                    .runOnWorkThread(
                            new Runnable() {
                                @Override
                                public void run() {
                                    searchSuccess(searchResultConversations);
                                }
                            });
        } else {
            final List<ForwardAdapter.ListItemModel> recentContactList =
                    handleConversations(searchResultConversations);
            // Ticks rows whose id is already selected so selections stay visible across searches.
            // Example: with U1 selected, a search returning U1 and U2 shows only U1 checked.
            if (selectedContactInfoList != null
                    && selectedContactInfoList.size() > 0
                    && recentContactList != null
                    && recentContactList.size() > 0) {
                for (SelectedContactInfo selectedContactInfo : selectedContactInfoList.values()) {
                    for (int i = 0; i < recentContactList.size(); i++) {
                        if (recentContactList.get(i).getId().equals(selectedContactInfo.getId())) {
                            ((ForwardAdapter.RecentContactModel) recentContactList.get(i)).setChecked(true);
                        }
                    }
                }
            }
            ThreadManager.getInstance()
                    .runOnUIThread(
                            new Runnable() {
                                @Override
                                public void run() {
                                    // The adapter is swapped on the UI thread. A result that comes
                                    // back after the box was cleared leaves the default list shown.
                                    if (TextUtils.isEmpty(searchEditText.getText())) {
                                        return;
                                    }
                                    adapter.setModelList(recentContactList);
                                    adapter.notifyDataSetChanged();
                                }
                            });
        }
    }

    private void setForwardWaterMark() {
        // The watermark is drawn only when the feature config enables it; otherwise the container
        // keeps its layout background.
        if (FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_WATER_MARK_ENABLE)) {
            WaterMark forwardWaterMark = new WaterMark.Builder(ForwardActivity.this).build();
            containerView.setBackground(forwardWaterMark.getBitmapDrawable());
        }
    }

    /**
     * Builds the footer summary from the selection map, counting groups and everything else
     * separately; does nothing before the map or the view exists.
     */
    private void setSelectedShowText() {
        if (selectedContactInfoList != null && selectedShowTextView != null) {
            int groupCount = 0;
            int singleCount = 0;
            for (SelectedContactInfo info : selectedContactInfoList.values()) {
                if (info.getConversationType() != null
                        && info.getConversationType()
                        .equals(Conversation.ConversationType.GROUP)) {
                    groupCount++;
                } else {
                    singleCount++;
                }
            }

            // Example: 2 people and 1 group give the contacts text for 2 followed by the groups
            // text for 1; 3 groups alone give the group-only text; no groups give the contacts
            // text for the whole map size. A missing conversation type counts as a person.
            if (groupCount == 0) {
                selectedShowTextView.setText(
                        getString(R.string.rce_selected_contacts_count, selectedContactInfoList.size()));
            } else if (singleCount == 0) {
                selectedShowTextView.setText(getString(R.string.rce_selected_only_group, groupCount));
            } else {
                selectedShowTextView.setText(
                        getString(R.string.rce_selected_contacts_count, singleCount)
                                + getString(R.string.rce_selected_groups_count, groupCount));
            }
        }
    }

    /**
     * Confirm dialog listing every selected target; on confirm it sends to all of them and closes.
     */
    private void showMultiForwardMessageDialog() {
        final ForwardMessageDialog dialog = new ForwardMessageDialog(ForwardActivity.this);
        dialog.setLayoutRes(R.layout.rce_dialog_forward_message_selected_contact);
        dialog.setTitle(getString(R.string.rce_multi_selected_contact_title));
        List<String> userIds = new ArrayList<>();
        userIds.add(IMTask.IMLibApi.getCurrentUserId());
        userIds.addAll(selectedContactInfoList.keySet());
        // This local list hides the static field of the same name; it is a copy of the selections
        // taken when the dialog is built, while ForwardActivity.selectedContactInfoList names the
        // static map itself.
        final List<SelectedContactInfo> selectedContactInfoList = new ArrayList<>();
        selectedContactInfoList.addAll(ForwardActivity.selectedContactInfoList.values());
        dialog.setSelectedContactInfoList(selectedContactInfoList);
        dialog.setButtonClickedListener(
                new ForwardMessageDialog.OnPromptButtonClickedListener() {
                    @Override
                    public void onPositiveButtonClicked() {
                        // i counts targets that got queued sends; the combined path collects
                        // conversations instead and does not use it.
                        int i = 0;
                        conversationList.clear();
                        for (final SelectedContactInfo selectedContactInfo : selectedContactInfoList) {
                            final String id;
                            final Conversation.ConversationType conversationType;
                            // Rows picked in this screen are stored as ForwardContactInfo,
                            // placeholders from the multi picker as plain SelectedContactInfo;
                            // either way the id and type are what the send uses.
                            if (selectedContactInfo instanceof ForwardContactInfo) {
                                ForwardContactInfo forwardContactInfo = (ForwardContactInfo) selectedContactInfo;
                                conversationType = forwardContactInfo.getConversationType();
                                id = forwardContactInfo.getId();
                            } else {
                                conversationType = selectedContactInfo.getConversationType();
                                id = selectedContactInfo.getId();
                            }
                            if (isCombineSend) {
                                Conversation conversation = new Conversation();
                                conversation.setTargetId(id);
                                conversation.setConversationType(conversationType);
                                conversationList.add(conversation);
                            } else {
                                if (isSingleForward) {
                                    // Single message: the target at index k gets it at k *
                                    // TIME_DELAY, so 3 targets receive it at 0, 300 and 600 ms.
                                    TaskManager.getInstance()
                                            .getBackgroundHandler()
                                            .postDelayed(
                                                    new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            startForwardMessage(id, conversationType, forwardMessage);
                                                        }
                                                    },
                                                    i * TIME_DELAY);
                                    i++;
                                } else {
                                    // Message list: target k's batch starts at size * TIME_DELAY *
                                    // k and spaces its own messages by TIME_DELAY, so batches do
                                    // not overlap. Example: 3 messages and 2 targets give sends at
                                    // 0, 300, 600 ms for the first target and 900, 1200, 1500 ms
                                    // for the second.
                                    TaskManager.getInstance()
                                            .getBackgroundHandler()
                                            .postDelayed(
                                                    new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            for (int i = 0; i < forwardMessages.size(); i++) {
                                                                final int finalI = i;
                                                                TaskManager.getInstance()
                                                                        .getBackgroundHandler()
                                                                        .postDelayed(
                                                                                new Runnable() {
                                                                                    @Override
                                                                                    public void run() {
                                                                                        startForwardMessage(
                                                                                                id, conversationType, forwardMessages.get(finalI));
                                                                                    }
                                                                                },
                                                                                i * TIME_DELAY);
                                                            }
                                                        }
                                                    },
                                                    forwardMessages.size() * TIME_DELAY * i);
                                    i++;
                                }
                            }
                        }

                        // Combined mode makes a single call with every collected conversation
                        // after the loop.
                        if (isCombineSend) {
                            startForwardCombineMessages(conversationList);
                        }
                        Toast.makeText(
                                ForwardActivity.this,
                                getString(R.string.rce_select_forward_message_success),
                                Toast.LENGTH_LONG)
                                .show();
                        // Reports result 82 and closes right away, while queued sends may still be
                        // pending on the background handler.
                        setResult(82);
                        finish();
                    }

                    @Override
                    public void onNegativeButtonClicked() {
                    }
                });
        dialog.show();
    }

    /**
     * Confirm dialog for one recent or searched row. name and portraitUrl feed the dialog; the
     * ConversationModel supplies the target id and type used for sending.
     */
    private void showSendMessageDialog(
            String name, String portraitUrl, ForwardAdapter.RecentContactModel contactModel, ConversationModel recentContactModel) {
        // The tap may come from the search list, so the keyboard is hidden before the dialog
        // appears.
        Utils.closeKeyBoard(ForwardActivity.this, searchEditText);
        final ConversationModel finalConversationModel = recentContactModel;
        final ForwardAdapter.RecentContactModel finalRcm = contactModel;
        final ForwardMessageDialog forwardMessageDialog = new ForwardMessageDialog(ForwardActivity.this);
        forwardMessageDialog.setTitle(getString(R.string.rce_selected_contact_title));
        forwardMessageDialog.setName(name);
        forwardMessageDialog.setPortraitUri(portraitUrl);
        forwardMessageDialog.setLayoutRes(R.layout.rce_dialog_forward_message_selected_contact);
        forwardMessageDialog.setDefaultPortraitIcon(finalRcm.getDefaultIcon());
        forwardMessageDialog.setButtonClickedListener(
                new ForwardMessageDialog.OnPromptButtonClickedListener() {
                    @Override
                    public void onPositiveButtonClicked() {
                        if (forwardMessage != null && forwardMessage.getContent() instanceof RecallNotificationMessage) {
                            setResult(82);
                            finish();
                            return;
                        }
                        if (isCombineSend) {
                            conversationList.clear();
                            Conversation conversation = new Conversation();
                            conversation.setTargetId(finalConversationModel.getTargetId());
                            conversation.setConversationType(finalConversationModel.getConversationType());
                            conversationList.add(conversation);
                            startForwardCombineMessages(conversationList);
                        } else {
                            if (isSingleForward) {
                                startForwardMessage(
                                        finalConversationModel.getTargetId(), finalConversationModel.getConversationType(), forwardMessage);
                            } else {
                                for (int i = 0; i < forwardMessages.size(); i++) {
                                    final int finalI = i;
                                    TaskManager.getInstance()
                                            .getBackgroundHandler()
                                            .postDelayed(
                                                    new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            startForwardMessage(
                                                                    finalConversationModel.getTargetId(),
                                                                    finalConversationModel.getConversationType(),
                                                                    forwardMessages.get(finalI));
                                                        }
                                                    },
                                                    i * TIME_DELAY);
                                }
                            }
                        }
                        Toast.makeText(
                                ForwardActivity.this,
                                getString(R.string.rce_select_forward_message_success),
                                Toast.LENGTH_SHORT)
                                .show();
                        setResult(82);
                        finish();
                    }

                    @Override
                    public void onNegativeButtonClicked() {
                    }
                });
        // With no portrait the dialog is still shown at once, and its image is filled in when the
        // generated default avatar arrives on the UI thread.
        if (TextUtils.isEmpty(portraitUrl)) {
            DefaultPortraitGenerate.generateDefaultAvatarAsync(
                    recentContactModel.getName(),
                    recentContactModel.getTargetId(),
                    new DefaultPortraitGenerate.PortraitResultCallback() {
                        @Override
                        public void onPortraitUriOnUiThread(String defaultPortraitUrl) {
                            forwardMessageDialog.setPortraitUri(defaultPortraitUrl);
                        }
                    });
        }
        forwardMessageDialog.show();
    }

    /**
     * Confirm dialog for the one entry in the selection map, reached from the footer confirm
     * button; the send branches follow the same order as the other dialogs.
     */
    private void showSingleForwardDialog(final SelectedContactInfo contactInfo) {
        final ForwardMessageDialog dialog = new ForwardMessageDialog(ForwardActivity.this);
        dialog.setTitle(getString(R.string.rce_selected_contact_title));
        dialog.setName(contactInfo.getName());
        dialog.setPortraitUri(contactInfo.getPortraitUrl());
        dialog.setLayoutRes(R.layout.rce_dialog_forward_message_selected_contact);
        dialog.setDefaultPortraitIcon(contactInfo.getDefaultIcon());
        dialog.setButtonClickedListener(
                new ForwardMessageDialog.OnPromptButtonClickedListener() {
                    @Override
                    public void onPositiveButtonClicked() {
                        if (isCombineSend) {
                            conversationList.clear();
                            Conversation conversation = new Conversation();
                            conversation.setTargetId(contactInfo.getId());
                            conversation.setConversationType(contactInfo.getConversationType());
                            conversationList.add(conversation);
                            startForwardCombineMessages(conversationList);
                        } else {
                            if (isSingleForward) {
                                startForwardMessage(contactInfo.getId(), contactInfo.getConversationType(), forwardMessage);
                            } else {
                                // One post per message at i * TIME_DELAY, so a 2-message list goes
                                // at 0 and 300 ms.
                                for (int i = 0; i < forwardMessages.size(); i++) {
                                    final int finalI = i;
                                    TaskManager.getInstance()
                                            .getBackgroundHandler()
                                            .postDelayed(
                                                    new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            startForwardMessage(
                                                                    contactInfo.getId(), contactInfo.getConversationType(), forwardMessages.get(finalI));
                                                        }
                                                    },
                                                    i * TIME_DELAY);
                                }
                            }
                        }
                        Toast.makeText(
                                ForwardActivity.this,
                                getString(R.string.rce_select_forward_message_success),
                                Toast.LENGTH_SHORT)
                                .show();
                        setResult(82);
                        finish();
                    }

                    @Override
                    public void onNegativeButtonClicked() {
                    }
                });
        dialog.show();
    }

    /**
     * Sorts by sentTime, newest first, with the iterative quickSort below; an empty or one-element
     * list is left as is.
     */
    private void sortConversationList(List<ConversationModel> conversationList) {
        quickSort(conversationList, 0, conversationList.size() - 1);
    }

    private void quickSort(List<ConversationModel> conversationList, int start, int end) {
        LinkedList<Integer> list = new LinkedList<>();
        int i, j;
        if (start < end) {
            // 记录的待比较值的范围
            list.push(end);
            // start is pushed after end, so each pair is popped low index first into i, then high
            // index into j.
            list.push(start);

            // 通过循环来模拟递归,当堆栈为空的时候, 说明我们已完成了所有的比较
            while (!list.isEmpty()) {
                // 每次取出一对值,用于确定区间的范围
                i = list.pop();
                j = list.pop();

                // 每次完成一次分组,会产生一个中轴值,他的左边是比他大的,右边是比他小的
                // 这个中轴值实际就是我们的基准值,我们通过他,把整个序列隔成了两部分
                int pivot = partition(conversationList, i, j);

                // 左边区间至少还有两个元素时才需要继续排
                if (i < pivot - 1) {
                    list.push(pivot - 1);
                    list.push(i);
                }
                // 说明:同理于上面
                if (j > pivot + 1) {
                    list.push(j);
                    list.push(pivot + 1);
                }
            }
        }
    }

    /**
     * Uses the first element of the range as pivot and moves larger sentTime values to its left,
     * smaller ones to its right, giving a descending order that need not keep equal times in
     * place. Example: [5, 9, 1] over 0..2 ends as [9, 5, 1] and returns 1.
     */
    private int partition(List<ConversationModel> list, int i, int j) {
        // 创建一个基准值,默认在左边,
        ConversationModel pivot = list.get(i);

        while (i < j) {
            // 从右边找比pivot大的位置,用于把比pivot大的值放左边
            while (i < j && list.get(j).getSentTime() <= pivot.getSentTime()) {
                j--;
            }
            list.set(i, list.get(j));

            // 从左边找比pivot小的位置,用于把比pivot小的值放右边
            while (i < j && list.get(i).getSentTime() >= pivot.getSentTime()) {
                i++;
            }
            list.set(j, list.get(i));
        }

        // 当i=j时,该值的左边都不比他小,右边都不比他大
        // 他的位置就处于中轴线上,因此这里把他赋值为pivot保存的基准值
        list.set(i, pivot);

        // 返回此时基准值的位置,用于作为递归的区分
        return i;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK replies from requests 60, 70 and 74 are handled in this branch; codes 80,
        // 86 and 83 have their own branches.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 60) {
                // The detail screen returns the ids the user removed; each is dropped from the
                // selection and its row in selectedItems is unticked.
                ArrayList<String> removedList = data.getStringArrayListExtra(ForwardConst.REMOVED);
                for (String id : removedList) {
                    if (selectedContactInfoList.keySet().contains(id)) {
                        selectedItemIds.remove(id);
                        selectedContactInfoList.remove(id);
                        setSelectedContactViewProperty();
                        for (ForwardAdapter.ListItemModel item : selectedItems) {
                            if (item.getId().equals(id)) {
                                ((ForwardAdapter.RecentContactModel) item).setChecked(false);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            } else if (requestCode == 70
                    || requestCode == 74) {
                // Pickers 70 and 74 reply with the conversations chosen there; in combined mode
                // this activity does the combined forward to them.
                if (isCombineSend) {
                    startForwardCombineMessages(data.getParcelableArrayListExtra("conversations"));
                }
            }
        } else if (resultCode == 80) {
            if (requestCode == 84) {
                ArrayList<String> backIds = data.getStringArrayListExtra(ForwardConst.SELECTED_BACK);
                for (String id : backIds) {
                    // Every returned id is first stored as a private placeholder holding only id
                    // and type, which covers people chosen in the picker who have no row here;
                    // rows present in the list then replace their placeholder with a full
                    // ForwardContactInfo.
                    SelectedContactInfo selectedContact = new SelectedContactInfo();
                    selectedContact.setId(id);
                    selectedContact.setConversationType(Conversation.ConversationType.PRIVATE);
                    selectedContactInfoList.put(id, selectedContact);
                }
                for (ForwardAdapter.ListItemModel item : adapter.getModelList()) {
                    if (item instanceof ForwardAdapter.RecentContactModel) {
                        ForwardAdapter.RecentContactModel itemContact = (ForwardAdapter.RecentContactModel) item;
                        if (itemContact.getConversationType() == Conversation.ConversationType.PRIVATE) {
                            if (backIds.contains(item.getId())) {
                                itemContact.setChecked(true);
                                selectedItemIds.add(itemContact.getId());
                                ForwardContactInfo forwardContactInfo = new ForwardContactInfo();
                                forwardContactInfo.setId(itemContact.getId());
                                forwardContactInfo.setPortraitUrl(itemContact.getPortraitUri());
                                forwardContactInfo.setName(itemContact.getName());
                                forwardContactInfo.setConversationType(itemContact.getConversationType());
                                forwardContactInfo.setDefaultIcon(itemContact.getDefaultIcon());
                                forwardContactInfo.setGroupType(itemContact.getGroupType());
                                selectedContactInfoList.put(itemContact.getId(), forwardContactInfo);
                            } else {
                                // Private rows whose id was not returned are deselected; group
                                // selections are not touched by this reply.
                                itemContact.setChecked(false);
                                selectedItemIds.remove(itemContact.getId());
                                selectedContactInfoList.remove(itemContact.getId());
                            }
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }
        } else if (resultCode == 86) {
            // A child that finished a forward itself with 86 is reported upward as 82, and 83 as
            // RESULT_OK, closing this screen either way.
            setResult(82);
            finish();
        } else if (resultCode == 83) {
            setResult(RESULT_OK);
            finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Re-sends one message's content to a target, choosing the path from the content type and the
     * intent flags. Location and public-service rich content are checked before the moment flag,
     * so such content never takes the moment-image path.
     */
    final void startForwardMessage(String targetId, Conversation.ConversationType type, Message forwardMessage) {
        if (forwardMessage != null && forwardMessage.getContent() != null) {
            // Clears the user info attached to the content so the re-sent message does not carry
            // the one set on the original.
            forwardMessage.getContent().setUserInfo(null);
        }
        if (forwardMessage.getContent() != null && forwardMessage.getContent() instanceof LocationMessage) {
            Message message = Message.obtain(targetId, type, forwardMessage.getContent());
            IMTask.IMKitApi.sendLocationMessage(message, null, null, null);
        } else if (forwardMessage.getContent() != null && forwardMessage.getContent() instanceof PublicServiceRichContentMessage) {
            // Traced through the locals, the item's title becomes the title, its url the url, its
            // image url the image url, and its digest the content of the new RichContentMessage.
            RichContentItem title = ((PublicServiceRichContentMessage) forwardMessage.getContent()).getMessage();
            String url = title.getTitle();
            String imageUrl = title.getUrl();
            String content = title.getImageUrl();
            String digest = title.getDigest();
            RichContentMessage message = new RichContentMessage();
            message.setTitle(url);
            message.setImgUrl(content);
            message.setUrl(imageUrl);
            message.setContent(digest);
            Message message1 = Message.obtain(targetId, type, message);
            IMTask.IMKitApi.sendMessage(message1, null, null, null);
        } else if (isFromMoment) {
            // Moment forwards resend the image from its local path through SendImageManager
            // instead of reusing the content, so the content must be an ImageMessage with a local
            // path.
            ImageMessage fileMessage = (ImageMessage) forwardMessage.getContent();
            LocalMedia localMedia = new LocalMedia();
            localMedia.setPath(fileMessage.getLocalPath().toString());
            SendImageManager.getInstance().sendImage(type, targetId, localMedia, false);
        } else {
            Message message = Message.obtain(targetId, type, forwardMessage.getContent());
            // Group QR code forwards go through the media-message send; all other content uses the
            // plain send.
            if (isFromGroupQRCode) {
                RongIM.getInstance()
                        .sendMediaMessage(message, null, null, (IRongCallback.ISendMediaMessageCallback) null);
            } else {
                IMTask.IMKitApi.sendMessage(message, null, null, null);
            }
        }
    }


    final void startForwardCombineMessages(ArrayList<Conversation> conversationList) {
        // Hands the target conversations to ForwardManager, which does the combined forward for
        // the msgIds flow.
        ForwardManager.setForwardMessageResult(this, conversationList);
    }

    public boolean isMulti() {
        return isMulti;
    }

    @Override
    protected void onDestroy() {
        // Clears the static selection map and drops it, then removes pending search tasks and
        // quits the search thread. workHandler is set to null so search callbacks that arrive
        // later see null and return.
        super.onDestroy();
        if (selectedContactInfoList != null) {
            selectedContactInfoList.clear();
            selectedContactInfoList = null;
        }
        if (handlerThread != null) {
            workHandler.removeCallbacks(searchKeyRunnable);
            workHandler.removeCallbacks(onSearchRobotSuccessRunnable);
            workHandler.removeCallbacks(onSearchGroupSuccessRunnable);
            workHandler.removeCallbacks(onSearchStaffSuccessRunnable);
            handlerThread.quit();
            handlerThread = null;
        }
        if (workHandler != null) {
            workHandler = null;
        }
    }

    @Override
    protected void onResume() {
        // Re-syncs every row's tick with the selection map and refreshes the footer; this also
        // picks up changes made in onActivityResult, which Android delivers before onResume.
        super.onResume();
        for (ForwardAdapter.ListItemModel item : adapter.getModelList()) {
            if (item instanceof ForwardAdapter.RecentContactModel) {
                ForwardAdapter.RecentContactModel itemContact = (ForwardAdapter.RecentContactModel) item;
                if (selectedContactInfoList.keySet().contains(item.getId())) {
                    itemContact.setChecked(true);
                } else {
                    itemContact.setChecked(false);
                }
            }
        }
        adapter.notifyDataSetChanged();
        setSelectedContactViewProperty();
    }

    /**
     * Counts only entries whose isCheckable() is true. With none, both footer texts turn gray and
     * unclickable, so the detail screen and the confirm dialog cannot be opened.
     */
    protected void setSelectedContactViewProperty() {
        int selectedCount = 0;
        for (SelectedContactInfo info : selectedContactInfoList.values()) {
            if (info.isCheckable()) {
                selectedCount++;
            }
        }
        selectedShowTextView.setClickable(selectedCount > 0);
        selectedShowTextView.setTextColor(selectedCount > 0 ? getResources().getColor(R.color.color_primary) : getResources().getColor(R.color.color_gray_text));
        setSelectedShowText();
        selectedConfirmTextView.setClickable(selectedCount > 0);
        selectedConfirmTextView.setTextColor(selectedCount > 0 ? getResources().getColor(R.color.color_primary) : getResources().getColor(R.color.color_gray_text));
    }


    /**
     * Holder passed from the data sources to handleConversations. Recent conversations fill
     * conversation and sentTime; search results leave conversation null and sentTime 0, and
     * memberCnt stays 0 unless a group source sets it.
     */
    class ConversationModel {
        private Conversation conversation;
        private Conversation.ConversationType conversationType;
        private String name;
        private String portraitUrl;
        private long sentTime;
        private String targetId;
        private int memberCnt = 0;
        private GroupInfo.GroupType groupType;

        public ConversationModel() {
        }

        public Conversation getConversation() {
            return conversation;
        }

        public Conversation.ConversationType getConversationType() {
            return conversationType;
        }

        public GroupInfo.GroupType getGroupType() {
            return groupType;
        }

        public int getMemberCnt() {
            return memberCnt;
        }

        public String getName() {
            return name;
        }

        public String getPortraitUrl() {
            return portraitUrl;
        }

        public long getSentTime() {
            return sentTime;
        }

        public String getTargetId() {
            return targetId;
        }

        public void setConversation(Conversation conversation) {
            this.conversation = conversation;
        }

        public void setConversationType(Conversation.ConversationType conversationType) {
            this.conversationType = conversationType;
        }

        public void setGroupType(GroupInfo.GroupType groupType) {
            this.groupType = groupType;
        }

        public void setMemberCnt(int memberCnt) {
            this.memberCnt = memberCnt;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPortraitUrl(String portraitUrl) {
            this.portraitUrl = portraitUrl;
        }

        public void setSentTime(long sentTime) {
            this.sentTime = sentTime;
        }

        public void setTargetId(String targetId) {
            this.targetId = targetId;
        }

    }
}
