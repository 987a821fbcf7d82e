/*
 * Lists the user's private and group conversations so that content another app hands over through
 * an ACTION_SEND intent can be forwarded to one of them. onCreateView builds the list and a
 * loading dialog. It then either syncs configuration first or goes straight to initIM followed by
 * initData. initIM connects when needed and loads conversations, and their titles and portraits
 * are filled from a local cache or from user and group services before the adapter is refreshed.
 * initData copies a shared image or GIF to a local file, or pulls the first web URL out of shared
 * text and fetches a preview, recording the kind in shareType. Tapping a row opens a confirm
 * dialog for that kind; confirming sends the matching message and closes the activity on success.
 */
package cn.rongcloud.rce.kit.share;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DefaultItemAnimator;

import cn.rongcloud.common.manager.GlideLoadInfo;
import cn.rongcloud.common.manager.GlideManager;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.share.linktask.Callback;
import cn.rongcloud.rce.kit.share.linktask.LinkPreviewTask;
import cn.rongcloud.rce.kit.share.model.Link;
import com.rallaren.oa.activity.MainActivityTemp;
import cn.rongcloud.rce.kit.ui.util.FileUtils;
import cn.rongcloud.rce.lib.AuthTask;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.TaskManager;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.config.EABConfig;
import cn.rongcloud.rce.lib.log.RceLog;
import cn.rongcloud.rce.lib.model.GroupInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.utils.PortraitUtils;
import cn.rongcloud.widget.LoadingDialog;

import io.rong.imkit.RongIM;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.GIFMessage;
import io.rong.message.ImageMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;

public class ShareListFragment extends Fragment {
    private static final String TAG = ShareListFragment.class.getSimpleName();
    /**
     * Replaced by the list returned from getConversationList. Both share dialogs look up the
     * tapped row by index in it, so it must stay in the same order as the adapter's rows.
     */
    private List<Conversation> conversationList = new ArrayList<>();
    private Uri imgUrl;
    /**
     * 链接
     */
    private String link;

    /**
     * 链接标题
     */
    private String linkTitle;

    /**
     * 链接图片
     */
    private String linkImage;

    /**
     * 链接描述
     */
    private String description;

    /**
     * 链接地址
     */
    private String linkUrl;

    /**
     * 当前分享消息的类型
     */
    private int shareType;

    private ShareAdapter adapter;
    /**
     * Shown on creation and again when a send starts. It is dismissed when the stream branch
     * finishes, when a link preview succeeds, or when a send callback reports success or error.
     */
    private LoadingDialog loadingDialog;
    /**
     * Set only on the path where initIM has to initialize the task SDK; onDestroy unregisters it.
     */
    private IMTask.ConnectStateObserver connectStateObserver;
    private LinearLayout noResultLayout;
    /**
     * The resolver's MIME type is compared against exactly these two spellings, so any other
     * casing is treated as a still image.
     */
    public static final String GIF_TYPE = "image/gif";
    public static final String GIF_TYPE_UPPER_CASE = "image/GIF";

    /**
     * Fills title and portrait from the staff service for private chats and from the group service
     * otherwise. Every callback branch, failures included, calls done exactly once, which
     * initIMConversationListView relies on to count its latch down to zero.
     */
    private void getConversationInfo(Conversation conversation, OnRefreshListener onRefreshListener) {
        if (conversation.getConversationType() == Conversation.ConversationType.PRIVATE) {
            UserTask.getInstance().getStaffInfo(conversation.getTargetId(), new SimpleResultCallback<StaffInfo>() {
                @Override
                public void onSuccessOnUiThread(StaffInfo staffInfo) {
                    conversation.setConversationTitle(staffInfo.getName());
                    conversation.setPortraitUrl(staffInfo.getPortraitUrl());
                    onRefreshListener.done(conversation);
                }

                @Override
                public void onFailOnUiThread(RceErrorCode errorCode) {
                    // Failure still hands back the conversation unchanged; its title may then be
                    // empty, which later makes initIMConversationListView drop it.
                    onRefreshListener.done(conversation);
                }
            });
        } else {
            GroupTask.getInstance().getGroupInfo(conversation.getTargetId(), new SimpleResultCallback<GroupInfo>() {
                @Override
                public void onSuccessOnUiThread(GroupInfo groupInfo) {
                    // A group without a portrait URL gets one generated, and its title and
                    // portrait are set only once that generation succeeds.
                    if (groupInfo == null || TextUtils.isEmpty(groupInfo.getPortraitUrl())) {
                        GroupTask.getInstance().generateAndRefreshGroupPortrait(groupInfo, new SimpleResultCallback<Uri>() {
                            @Override
                            public void onFailOnUiThread(RceErrorCode errorCode) {
                                onRefreshListener.done(conversation);
                            }

                            @Override
                            public void onSuccessOnUiThread(Uri uri) {
                                conversation.setPortraitUrl(String.valueOf(uri));
                                conversation.setConversationTitle(groupInfo.getName());
                                onRefreshListener.done(conversation);
                            }
                        });
                    } else {
                        conversation.setConversationTitle(groupInfo.getName());
                        conversation.setPortraitUrl(groupInfo.getPortraitUrl());
                        onRefreshListener.done(conversation);
                    }
                }

                @Override
                public void onFailOnUiThread(RceErrorCode errorCode) {
                    onRefreshListener.done(conversation);
                }
            });
        }
    }

    /**
     * Tries the IM kit's cached user or group info first and calls done immediately, in the same
     * call, when both a name and a portrait are present. Any missing piece falls back to the
     * service lookup in getConversationInfo.
     */
    private void getConversationInfoByKit(Conversation conversation, OnRefreshListener onRefreshListener) {
        if (conversation.getConversationType() == Conversation.ConversationType.PRIVATE) {
            UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(conversation.getTargetId());
            // A cached entry with a null portrait Uri also falls back to the service lookup.
            if (userInfo == null || userInfo.getPortraitUri() == null || TextUtils.isEmpty(userInfo.getPortraitUri().toString()) || TextUtils.isEmpty(userInfo.getName())) {
                getConversationInfo(conversation, onRefreshListener);
            } else {
                conversation.setConversationTitle(userInfo.getName());
                conversation.setPortraitUrl(String.valueOf(userInfo.getPortraitUri()));
                onRefreshListener.done(conversation);
            }
        } else {
            // Any type other than PRIVATE is handled as a group, which matches because the list
            // request asks only for PRIVATE and GROUP conversations.
            Group groupInfo = RongUserInfoManager.getInstance().getGroupInfo(conversation.getTargetId());
            if (groupInfo == null || groupInfo.getPortraitUri() == null || TextUtils.isEmpty(groupInfo.getPortraitUri().toString()) || TextUtils.isEmpty(groupInfo.getName())) {
                getConversationInfo(conversation, onRefreshListener);
            } else {
                conversation.setConversationTitle(groupInfo.getName());
                conversation.setPortraitUrl(String.valueOf(groupInfo.getPortraitUri()));
                onRefreshListener.done(conversation);
            }
        }
    }

    /**
     * Builds the list view and shows the loading dialog before any data arrives. Conversations and
     * shared content are loaded through callbacks, so the returned view starts empty.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rce_fragment_conversation_list_extension, container, false);
        noResultLayout = (LinearLayout) view.findViewById(R.id.rc_conversation_list_empty_layout);
        loadingDialog = LoadingDialog.create(getActivity());
        loadingDialog.show();
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rce_share_rv);
        adapter = new ShareAdapter(conversationList, getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The flag is read as whether the main screen has already run. When it is false,
        // configuration is synced first and PortraitUtils is set up, and then initIM and initData
        // run in the same order as in the else branch.
        if(!MainActivityTemp.isCreate){
            //主界面未创建时先同步配置
            TaskManager.getInstance().syncConfigIfNeed(new TaskManager.SyncConfigCallback() {
                @Override
                public void onFailSyncConfig(RceErrorCode errorCode) {
                    // On failure only a log is written, so neither the list nor the shared content
                    // is loaded and the loading dialog stays shown.
                    Log.e(TAG, "Retrieving feature configurations fails." );
                }

                @Override
                public void onSuccessSyncConfig() {
                    Log.e(TAG, "onSuccessSyncConfig: " );
                    PortraitUtils.init(getContext());
                    initIM();
                    initData();
                }
            });
        }else {
            initIM();
            initData();
        }


        // Clicks dispatch on the shareType set by initData. A GIF share stores 3, so only the
        // second check fires and calls shareImg with GIF. If the intent carried neither extra,
        // shareType stays 0 and a tap does nothing.
        adapter.setOnItemClickListener(new ShareAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (ShareType.IMG.getShareType() == shareType) {
                    shareImg(position, ShareType.IMG);
                }
                if (ShareType.GIF.getShareType() == shareType) {
                    shareImg(position, ShareType.GIF);
                }
                if (ShareType.LINK.getShareType() == shareType) {
                    shareLink(position);
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        return view;
    }

    /**
     * Reads the hosting activity's intent and handles only ACTION_SEND with extras. When both
     * EXTRA_STREAM and EXTRA_TEXT are present, the text check runs second and its LINK type
     * overrides the image type.
     */
    private void initData() {
        // Returns when the fragment is detached, since both the intent and the ContentResolver
        // come from the activity.
        if (getActivity() == null) {
            return;
        }
        Intent intent = getActivity().getIntent();
        Bundle bundle = intent.getExtras();
        String action = intent.getAction();
        ContentResolver cr = getActivity().getContentResolver();
        if (Intent.ACTION_SEND.equals(action)) {
            if (bundle == null) {
                return;
            }
            if (bundle.containsKey(Intent.EXTRA_STREAM)) {
                imgUrl = bundle.getParcelable(Intent.EXTRA_STREAM);
                // The MIME type picks the branch: "image/gif" keeps the raw GIF file, while a type
                // such as "image/png" is decoded and saved as a bitmap.
                String type = cr.getType(imgUrl);
                Bitmap bitmap;
                try {
                    // If openInputStream throws FileNotFoundException, the catch leaves imgUrl as
                    // the content Uri and shareType unchanged.
                    bitmap = BitmapFactory.decodeStream(cr.openInputStream(imgUrl), null, new BitmapFactory.Options());
                    if (GIF_TYPE.equals(type) || GIF_TYPE_UPPER_CASE.equals(type)) {
                        imgUrl = Uri.parse("file://" + FileUtils.saveGifCopyToDisk(getContext(), imgUrl.toString()));
                        this.shareType = ShareType.GIF.getShareType();
                    } else {
                        imgUrl = Uri.parse("file://" + FileUtils.saveBitmapToLocal(getContext(), bitmap, imgUrl.toString()));
                        this.shareType = ShareType.IMG.getShareType();
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

                // Dismissed after the stream branch whether or not the copy succeeded.
                loadingDialog.dismiss();
            }

            if (bundle.containsKey(Intent.EXTRA_TEXT)) {
                // Set before URL matching, so text without any URL still counts as a link share.
                shareType = ShareType.LINK.getShareType();
                Object extraText = bundle.get(Intent.EXTRA_TEXT);
                String text = extraText == null ? null : extraText.toString();
                // find returns the first URL-shaped substring, so for text like "read this <url>
                // today" only the URL part is kept in link.
                Matcher matcher = Patterns.WEB_URL.matcher(text);
                if (matcher.find()) {
                    link = matcher.group(0);
                }
                // The preview fills the title, image, description and URL that shareLink's dialog
                // shows. The loading dialog is dismissed only in onSuccess, because onMalformedUrl
                // and onFailed are empty.
                LinkPreviewTask linkPreviewTask = new LinkPreviewTask(getActivity(), link, new Callback() {
                    @Override
                    public void onSuccess(Link link) {
                        // The parameter named link shadows the field, which is left untouched. The
                        // sent message therefore keeps the URL matched from the text, while
                        // linkUrl holds the preview's URL.
                        linkImage = link.getImage();
                        description = link.getDescription();
                        linkTitle = link.getTitle();
                        linkUrl = link.getUrl();
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onMalformedUrl() {

                    }

                    @Override
                    public void onFailed() {

                    }
                });
                linkPreviewTask.start();
            }

        }
    }


    /**
     * When the IM client is already connected, the list loads right away. Otherwise the task SDK
     * is initialized with an app-server config, and after a successful config sync, cached login,
     * list load and the connection observer follow in that order.
     */
    private void initIM() {
        Log.e("share", "initIM");
        if (RongIMClient.getInstance().getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            initIMConversationListView();
            Log.e("share", "CONNECTED");
        } else {
            // init task sdk
            EABConfig eabConfig = new EABConfig.Builder().setAppServer("https://203.0.113.10:14019/api/").build();
            TaskManager.init(getActivity(), eabConfig, null, true, new TaskManager.SyncConfigCallback() {
                @Override
                public void onFailSyncConfig(RceErrorCode errorCode) {
                    RceLog.e(TAG, "get config failure cause of " + errorCode);
                    Log.e("share", "onFailSyncConfig");
                }

                @Override
                public void onSuccessSyncConfig() {
                    // The cached login runs before the list request. initListener then reloads the
                    // list whenever the connection later reports CONNECTED, so a connection made
                    // after this request still produces a list.
                    AuthTask.getInstance().loginWithCache();
                    initIMConversationListView();
                    initListener();
                    Log.e("share", "onSuccessSyncConfig");
                }
            });
        }
    }

    /**
     * Requests private and group conversations, shows them at once, then enriches each one with a
     * title and portrait. The CountDownLatch is used only as a counter so that the last callback
     * does the final filter and refresh; nothing waits on it.
     */
    private void initIMConversationListView() {

        // 获取会话列表
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                // An empty or null result shows the empty layout and leaves the earlier list in
                // place.
                if (conversations == null || conversations.size() == 0) {
                    noResultLayout.setVisibility(View.VISIBLE);
                } else {
                    noResultLayout.setVisibility(View.GONE);
                    // The fragment's list becomes the same list object the adapter was refreshed
                    // with. The removals below therefore change what the click handlers index
                    // into, so the adapter is refreshed again after them.
                    conversationList = conversations;
                    adapter.refresh(conversations);
                    // With 3 conversations the count starts at 3; the third done call brings it to
                    // 0 and triggers the filtering.
                    final CountDownLatch conversationsCount = new CountDownLatch(conversations.size());
                    // Iterates over a copy because cached lookups call done synchronously, so the
                    // last one can remove entries from conversations while this loop is still
                    // running.
                    for (Conversation conversation : new ArrayList<>(conversations)) {
                        getConversationInfoByKit(conversation, new OnRefreshListener() {
                            @Override
                            public void done(Conversation conversation) {
                                // Each row is refreshed as soon as its info arrives, before any
                                // filtering.
                                adapter.refreshItem(conversation);
                                conversationsCount.countDown();
                                if (conversationsCount.getCount() == 0) {
                                    Iterator<Conversation> iterator = conversations.iterator();
                                    while (iterator.hasNext()) {
                                        Conversation current = iterator.next();
                                        // Once every lookup has called back, drops conversations whose
                                        // title is still empty, and entries whose object name is
                                        // "RCE:GrpRcvNtfy".
                                        if (TextUtils.isEmpty(current.getConversationTitle()) || "RCE:GrpRcvNtfy".equals(current.getObjectName())) {
                                            iterator.remove();
                                        }
                                    }
                                    adapter.refresh(conversations);
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                // On error only a log is written, so the list and the empty layout stay as they
                // were.
                RceLog.e(TAG, "getConversationList was failed with error code:" + errorCode);
            }
        }, Conversation.ConversationType.PRIVATE, Conversation.ConversationType.GROUP);
    }

    /**
     * Registers an observer that reloads the conversation list on every change to CONNECTED. Each
     * reload replaces conversationList and runs the lookups again.
     */
    private void initListener() {
        connectStateObserver = new IMTask.ConnectStateObserver() {
            @Override
            public void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus value) {
                if (value == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
                    initIMConversationListView();
                }
            }
        };
        IMTask.getInstance().addConnectStateObserver(connectStateObserver);
    }

    /**
     * Sends the content as a plain TextMessage with null push content, push data and callback, so
     * its result is not reported here.
     */
    private void sendRemindMessage(Conversation.ConversationType type, String targetId, String content) {
        RongIM.getInstance().sendMessage(type, targetId, TextMessage.obtain(content), null, null, null);
    }


    /**
     * Callback for link sends. Success shows a toast, finishes the activity and dismisses the
     * loading dialog. Error only shows a toast and dismisses the dialog, leaving the user on the
     * list to pick again.
     */
    private IRongCallback.ISendMessageCallback sendMessageCallback = new IRongCallback.ISendMessageCallback() {
        @Override
        public void onAttached(Message message) {

        }

        @Override
        public void onSuccess(Message message) {
            Toast.makeText(getActivity(), R.string.rce_share_success, Toast.LENGTH_SHORT).show();
            if (getActivity() != null) {
                getActivity().finish();
            }
            loadingDialog.dismiss();

        }

        @Override
        public void onError(Message message, RongIMClient.ErrorCode errorCode) {
            Toast.makeText(getActivity(), R.string.rce_share_error, Toast.LENGTH_SHORT).show();
            loadingDialog.dismiss();

        }

    };


    /**
     * On a size-limit error the content is cast to GIFMessage to log its data size and show the
     * too-large toast; any other error shows the generic failure toast.
     */
    private RongIMClient.SendImageMessageCallback imageMessageCallback = new RongIMClient.SendImageMessageCallback() {
        @Override
        public void onAttached(Message message) {

        }

        @Override
        public void onSuccess(Message message) {
            Toast.makeText(getActivity(), R.string.rce_share_success, Toast.LENGTH_SHORT).show();
            if (getActivity() != null) {
                getActivity().finish();
            }
            loadingDialog.dismiss();

        }

        @Override
        public void onProgress(Message message, int i) {

        }

        @Override
        public void onError(Message message, RongIMClient.ErrorCode errorCode) {
            if (errorCode.getValue() == RongIMClient.ErrorCode.RC_MSG_SIZE_OUT_OF_LIMIT.getValue()) {
                GIFMessage gifMessage = (GIFMessage) message.getContent();
                long dataSize = gifMessage.getGifDataSize();
                Log.e(TAG, "Gif图片过大，当前大小:" + dataSize);
                Toast.makeText(getActivity(), R.string.rce_share_gif_to_large, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity(), R.string.rce_share_error, Toast.LENGTH_SHORT).show();
            }
            loadingDialog.dismiss();

        }

    };


    /**
     * @param shareType 分享的消息类型 1-图片 2-链接 3- gif
     * @param type      会话类型
     * @param targetId  目标会话 id
     */
    private void sendShareMessage(ShareType shareType, Conversation.ConversationType type, String targetId) {

        // The checks compare numeric codes, and since the codes differ, only one branch runs per
        // call.
        if (ShareType.IMG.getShareType() == shareType.getShareType()) {
            // The same local file Uri is passed as both the first and second argument of
            // ImageMessage.obtain.
            ImageMessage content = ImageMessage.obtain(imgUrl, imgUrl, true);
            Message message = Message.obtain(targetId, type, content);
            RongIM.getInstance().sendMediaMessage(message, null, null, sendMediaMessageCallback);
        }
        if (ShareType.GIF.getShareType() == shareType.getShareType()) {
            // GIFs use the same media send path and callback as still images.
            Message message = Message.obtain(targetId, type, GIFMessage.obtain(imgUrl));
            RongIM.getInstance().sendMediaMessage(message, null, null, sendMediaMessageCallback);
        }
        if (ShareType.LINK.getShareType() == shareType.getShareType()) {
            // An empty title or description becomes "", while linkImage and link are passed as
            // they are. The message URL is the one matched from the intent text, not the preview's
            // linkUrl.
            RichContentMessage richContentMessage = RichContentMessage.obtain(TextUtils.isEmpty(linkTitle) ? "" : linkTitle, TextUtils.isEmpty(description) ? "" : description, linkImage, link);
            RongIM.getInstance().sendMessage(type, targetId, richContentMessage, null, null, sendMessageCallback);
        }
    }


    /**
     * Shared by image and GIF sends, and success ends the share by finishing the activity. On
     * RC_MSG_SIZE_OUT_OF_LIMIT the content is cast to GIFMessage to log its size before the
     * too-large toast.
     */
    IRongCallback.ISendMediaMessageCallback sendMediaMessageCallback = new IRongCallback.ISendMediaMessageCallback() {
        @Override
        public void onProgress(Message message, int i) {

        }

        @Override
        public void onCanceled(Message message) {

        }

        @Override
        public void onAttached(Message message) {

        }

        @Override
        public void onSuccess(Message message) {
            Toast.makeText(getActivity(), R.string.rce_share_success, Toast.LENGTH_SHORT).show();
            if (getActivity() != null) {
                getActivity().finish();
            }
            loadingDialog.dismiss();

        }

        @Override
        public void onError(Message message, RongIMClient.ErrorCode errorCode) {
            if (errorCode.getValue() == RongIMClient.ErrorCode.RC_MSG_SIZE_OUT_OF_LIMIT.getValue()) {
                GIFMessage gifMessage = (GIFMessage) message.getContent();
                long dataSize = gifMessage.getGifDataSize();
                Log.e(TAG, "Gif图片过大，当前大小:" + dataSize);
                Toast.makeText(getActivity(), R.string.rce_share_gif_to_large, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity(), R.string.rce_share_error, Toast.LENGTH_SHORT).show();
            }
            loadingDialog.dismiss();

        }
    };

    /**
     * 分享类型
     */
    private enum ShareType {
        /**
         * 图片
         */
        IMG(1),
        /**
         * 链接
         */
        LINK(2),
        GIF(3);

        /**
         * This numeric code is what the fragment's shareType field stores and what every
         * comparison uses; GIF maps to 3.
         */
        private int shareType;

        ShareType(int i) {
            this.shareType = i;
        }

        public int getShareType() {
            return shareType;
        }
    }


    /**
     * Shows a preview of imgUrl with confirm and cancel buttons. The row is read from
     * conversationList when OK is pressed, not when the dialog opens, so a list reload in between
     * changes which conversation the position points to.
     */
    private void shareImg(final int position, final ShareType shareType) {
        final Dialog imgDialog = new Dialog(requireActivity());
        imgDialog.setContentView(R.layout.rce_share_img_dialog);
        // Not cancelable, so only the two buttons close it.
        imgDialog.setCancelable(false);
        ImageView imageView = imgDialog.findViewById(R.id.share_image);
        imageView.setImageURI(imgUrl);
        Button ok = imgDialog.findViewById(R.id.share_ok);
        Button cancel = imgDialog.findViewById(R.id.share_cancel);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击确认后分享
                Conversation conversation = conversationList.get(position);
                sendShareMessage(shareType, conversation.getConversationType(), conversation.getTargetId());
                imgDialog.dismiss();
                // The loading dialog reappears during the send and is dismissed by the send
                // callback.
                loadingDialog.show();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imgDialog.dismiss();
            }
        });
        imgDialog.show();
    }

    /**
     * Shows the preview fields captured by initData: the title as content text, linkUrl as the
     * source line and linkImage loaded through GlideManager. Confirming reads the row from
     * conversationList at that moment.
     */
    private void shareLink(final int position) {
        final Dialog linkDialog = new Dialog(requireActivity());
        linkDialog.setContentView(R.layout.rce_share_link_dialog);
        linkDialog.setCancelable(false);
        TextView title = linkDialog.findViewById(R.id.share_title);
        LinearLayout fromLayout = linkDialog.findViewById(R.id.share_from_layout);
        TextView linkContent = linkDialog.findViewById(R.id.share_content);
        linkContent.setText(linkTitle);
        TextView linkFrom = linkDialog.findViewById(R.id.share_from);
        fromLayout.setVisibility(View.VISIBLE);
        linkFrom.setText(linkUrl);
        ImageView imageView = linkDialog.findViewById(R.id.share_link_image);
        GlideManager.getInstance().loadImgBase(new GlideLoadInfo(linkImage), imageView, 0, 0, null);

        // The dialog's own heading view is hidden because the link title is shown in the content
        // text instead.
        title.setVisibility(View.GONE);
        Button ok = linkDialog.findViewById(R.id.share_ok);
        Button cancel = linkDialog.findViewById(R.id.share_cancel);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击确认后分享
                Conversation conversation = conversationList.get(position);
                sendShareMessage(ShareType.LINK, conversation.getConversationType(), conversation.getTargetId());
                linkDialog.dismiss();
                loadingDialog.show();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                linkDialog.dismiss();
            }
        });
        linkDialog.show();
    }

    /**
     * Receives the same conversation object once its info lookup ends, whether or not that lookup
     * succeeded.
     */
    interface OnRefreshListener {
        void done(Conversation conversation);
    }

    /**
     * Unregisters the connection observer so that reconnects after destruction no longer reload
     * the list into this fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        IMTask.getInstance().removeConnectStateObserver(connectStateObserver);
    }


}
