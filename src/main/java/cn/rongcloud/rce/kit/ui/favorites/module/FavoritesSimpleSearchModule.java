/*
 * Searches saved favorites by the message types a subclass supplies and turns each tap on a result
 * into either a preview screen or a forward to a chat. onInit must run before search or any click,
 * because it stores the context, search manager and attach tag, creates the lists and registers
 * for EventBus. A sticky SupportSingleForwardEvent fills the forward flag, target id and
 * conversation type, which later decide how a tap is handled. When forwarding is on, a tap shows a
 * confirmation dialog, and its positive button sends the content to that conversation. Otherwise
 * the favorite's type string picks the screen to open.
 */
package cn.rongcloud.rce.kit.ui.favorites.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.common.util.ToastUtil;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.favorites.UIFavoritesInfo;
import cn.rongcloud.rce.kit.ui.favorites.activity.FavoritesAMapPreviewActivity;
import cn.rongcloud.rce.kit.ui.favorites.activity.FavoritesDetailActivity;
import cn.rongcloud.rce.kit.ui.favorites.activity.FavoritesWebViewActivity;
import cn.rongcloud.rce.kit.ui.favorites.viewholder.BaseSearchViewHolder;
import cn.rongcloud.rce.kit.ui.favorites.widget.FilePromptDialog;
import cn.rongcloud.rce.kit.ui.favorites.widget.ImagePromptDialog;
import cn.rongcloud.rce.kit.ui.favorites.widget.ImageTextPromptDialog;
import cn.rongcloud.rce.kit.ui.favorites.widget.SightPromptDialog;
import cn.rongcloud.rce.kit.ui.favorites.widget.TextPromptDialog;
import cn.rongcloud.rce.kit.ui.file.RceFilePreviewActivity;
import cn.rongcloud.rce.kit.ui.util.Const;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.FavoritesTask;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.model.Event;
import cn.rongcloud.rce.lib.model.FavoritesInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.utils.NetIsolationUtil;
import cn.rongcloud.searchx.BackStackManager;
import cn.rongcloud.searchx.OnSearchResultItemClickListener;
import cn.rongcloud.searchx.SearchManager;
import cn.rongcloud.searchx.SearchableModule;
import cn.rongcloud.widget.PromptDialog;

import io.rong.contactcard.message.ContactMessage;
import io.rong.imkit.RongIM;
import io.rong.imkit.manager.SendImageManager;
import io.rong.imkit.picture.entity.LocalMedia;
import io.rong.imlib.location.message.LocationMessage;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.FileMessage;
import io.rong.message.ImageMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.SightMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Subclasses supply the type names to search for and build a holder for the inflated row view;
 * everything else is shared here.
 */
public abstract class FavoritesSimpleSearchModule
        implements SearchableModule<UIFavoritesInfo> {

    protected OnSearchResultItemClickListener<UIFavoritesInfo> onSearchResultItemClickListener;
    protected SearchManager searchManager;
    protected Context context;
    /**
     * Reused by subclasses' getSearchType, which clear and refill it on each call, so every call
     * returns this same list instance.
     */
    protected List<String> typesList;
    protected List<UIFavoritesInfo> resultList;
    /**
     * The search manager's tag at onInit; results are only taken from modules of its current setup.
     */
    protected long attachTag;
    /**
     * Forward mode state, written only by onEventMainThread; it stays false or null until such an
     * event is delivered.
     */
    private boolean supportSingleForward;
    private String conversationTargetId;
    private Conversation.ConversationType conversationType;

    @Override
    public void cancelSearch() {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(
            ViewGroup parent, int viewType, List onSearchResultItemClickListeners) {
        // Subclasses return a layout resource id from getItemViewType, so viewType is inflated
        // directly and also kept as the view's tag.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        view.setTag(viewType);
        return onCreateViewHolder(view);
    }

    @Override
    public void onDeInit() {
        // Pairs with the register call in onInit; without it the module would keep receiving
        // forward events after the search ends.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Because the subscription is sticky, the last posted event is delivered during register in
     * onInit, so a forward mode set before this module existed still applies. Main-thread delivery
     * keeps these writes on the same thread as the click handlers that read them.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Event.SupportSingleForwardEvent event) {
        supportSingleForward = event.isSupportSingleForward();
        conversationTargetId = event.getConversationTargetId();
        conversationType = event.getConversationType();
    }

    @Override
    public void onInit(SearchManager searchManager, Context context) {
        this.context = context;
        this.searchManager = searchManager;
        // Captured once here; subclasses return it from getAttachTag.
        attachTag = searchManager.getAttachTag();
        typesList = new ArrayList<>();
        resultList = new ArrayList<>();
        // Registered last, after the fields are set, since a sticky event can arrive during this
        // call.
        EventBus.getDefault().register(this);
    }

    @Override
    public boolean enableItemClick(UIFavoritesInfo data) {
        // Every result can be tapped; onItemClick decides what happens.
        return true;
    }

    @Override
    public boolean enableItemLongClick(UIFavoritesInfo data) {
        // Long press is off for all rows, which is why onItemLongClick has an empty body.
        return false;
    }

    @Override
    public String getHint(Context context) {
        // Empty hint by default; subclasses return their own category hint.
        return "";
    }

    public OnSearchResultItemClickListener<UIFavoritesInfo> getOnSearchResultItemClickListener() {
        return onSearchResultItemClickListener;
    }

    @Override
    public int getPriority() {
        return 0;
    }

    /**
     * Type names such as "RC:FileMsg" handed to searchFavoriteByType; each subclass returns one
     * type.
     */
    public abstract List<String> getSearchType();

    @Override
    public void onBindViewHolder(
            RecyclerView.ViewHolder holder, UIFavoritesInfo data, boolean isKeywordBrightDisplay) {
        // The cast holds only if onCreateViewHolder(View) returns a BaseSearchViewHolder. The
        // highlight flag passed in is not used here; the holder reads its own fields.
        BaseSearchViewHolder viewHolder = (BaseSearchViewHolder) holder;
        viewHolder.update(data);
    }

    /**
     * Forward mode takes priority over everything else. Otherwise the favorite's type string picks
     * the branch; for example "RC:ImgMsg" with an image URL that is not intercepted opens
     * FavoritesDetailActivity.
     */
    @Override
    public void onItemClick(Context context, BackStackManager backStackManager, UIFavoritesInfo data) {
        Intent intent;
        // Relies on the holder's update having stored the decoded message on data, so a row must
        // have been bound before it is tapped.
        MessageContent messageContent = data.getMessage().getContent();
        if (supportSingleForward) {
            showSingleForwardDialog(data);
        } else if ("RC:FileMsg".equals(data.getFavoritesInfo().getType())) {
            if (messageContent instanceof FileMessage) {
                FileMessage fileMessage = (FileMessage) messageContent;
                // The check either intercepts the file URL, which only shows a toast, or returns a
                // URL to use in its place.
                NetIsolationUtil.IsolationResult detectionResult = NetIsolationUtil.isIMIsolationDetection(fileMessage.getFileUrl().toString());
                if (detectionResult.isIntercept()){
                    ToastUtil.showToast(R.string.current_environment_can_not_access);
                }else {
                    if (Uri.parse(detectionResult.getUrl()) == null) {
                        Toast.makeText(context, "fileUrl is null", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The returned URL replaces the message's file URL before the message goes to
                    // the preview screen, so the preview loads that address.
                    fileMessage.setFileUrl(Uri.parse(detectionResult.getUrl()));
                    intent = new Intent(context, RceFilePreviewActivity.class);
                    intent.putExtra(Const.MESSAGE_START_UPPER_CASE, data.getMessage());
                    intent.putExtra(Const.FILE_MESSAGE, fileMessage);
                    intent.putExtra("item_data", data);
                    intent.putExtra(Const.SHOW_LEFT_MENU, true);
                    context.startActivity(intent);
                }
            }
        } else if ("RC:ImgTextMsg".equals(data.getFavoritesInfo().getType())) {
            if (messageContent instanceof ImageMessage) {
                // An image-text favorite may carry an ImageMessage. Its media URL is checked, and
                // the page that opens is the rewritten media URL.
                if (NetIsolationUtil.isIMIsolationDetection(((ImageMessage) messageContent).getMediaUrl().toString()).isIntercept()){
                    ToastUtil.showToast(R.string.current_environment_can_not_access);
                }else {
                    intent = new Intent(context, FavoritesWebViewActivity.class);
                    // With FLAG_ACTIVITY_NEW_TASK the start also works when context is not an
                    // Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    NetIsolationUtil.IsolationResult detectionResult = NetIsolationUtil.isIMIsolationDetection(((ImageMessage) messageContent).getMediaUrl().toString());
                    intent.putExtra("url", detectionResult.getUrl());
                    ((ImageMessage) messageContent).setMediaUrl(Uri.parse(detectionResult.getUrl()));
                    intent.putExtra("item_data", data);
                    context.startActivity(intent);
                }
            } else if (messageContent instanceof RichContentMessage) {
                // Rich content opens its own url directly, with no isolation check.
                intent = new Intent(context, FavoritesWebViewActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("url", ((RichContentMessage) data.getMessage().getContent()).getUrl());
                intent.putExtra("item_data", data);
                context.startActivity(intent);
            }
        } else if ("RC:ImgMsg".equals(data.getFavoritesInfo().getType())) {
            if (messageContent instanceof ImageMessage) {
                // Only the image URL is checked; the detail screen receives the whole item and
                // loads it itself.
                if (NetIsolationUtil.isIMIsolationDetection(((ImageMessage) messageContent).getMediaUrl().toString()).isIntercept()) {
                    ToastUtil.showToast(R.string.current_environment_can_not_access);
                } else {
                    intent = new Intent(context, FavoritesDetailActivity.class);
                    intent.putExtra("item_data", data);
                    context.startActivity(intent);
                }
            }
        } else if ("RC:LBSMsg".equals(data.getFavoritesInfo().getType())) {
            try {
                // Class.forName throws when the map SDK class is absent. The catch below then only
                // prints the trace, so the tap does nothing.
                if (Class.forName("com.amap.api.netlocation.AMapNetworkLocationClient") != null) {
                    intent = new Intent(context, FavoritesAMapPreviewActivity.class);
                    intent.putExtra("location", data.getMessage().getContent());
                    intent.putExtra("item_data", data);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Any other type, such as plain text, opens the generic detail screen.
            intent = new Intent(context, FavoritesDetailActivity.class);
            intent.putExtra("item_data", data);
            context.startActivity(intent);
        }
    }

    @Override
    public void onItemLongClick(Context context, UIFavoritesInfo data) {

    }

    @Override
    public void search(final String keyword) {
        // Only success is handled here; results go to the manager on the UI thread.
        FavoritesTask.getInstance().searchFavoriteByType(keyword, getSearchType(), new SimpleResultCallback<List<FavoritesInfo>>() {

            @Override
            public void onSuccessOnUiThread(List<FavoritesInfo> favoritesInfos) {
                // The keyword is passed back with the results so the manager can tie them to the
                // query that produced them.
                searchManager.onModuleSearchComplete(FavoritesSimpleSearchModule.this, keyword, favoritesInfos);
            }

        });
    }

    public void setOnSearchResultItemClickListener(
            OnSearchResultItemClickListener<UIFavoritesInfo> onSearchResultItemClickListener) {
        this.onSearchResultItemClickListener = onSearchResultItemClickListener;
    }

    /**
     * Maps the type string to a FavoritesMessageType and shows a preview dialog built from the
     * matching content class. A positive click forwards the item and a negative click does
     * nothing. Voice shows a non-cancelable prompt and sends nothing, and types not listed show no
     * dialog.
     */
    public void showSingleForwardDialog(final UIFavoritesInfo data) {
        FavoritesTask.FavoritesMessageType messageType =
                FavoritesTask.FavoritesMessageType.setValue(data.getFavoritesInfo().getType());
        MessageContent messageContent = data.getMessage().getContent();
        if (FavoritesTask.FavoritesMessageType.MESSAGE_TYPE_TEXT.equals(messageType)) {
            // Each branch casts the content to the class its type implies; content of a different
            // class would throw ClassCastException.
            TextMessage message = (TextMessage) messageContent;
            TextPromptDialog dialog = TextPromptDialog.newInstance(context, message.getContent());
            dialog.setPromptButtonClickedListener(new TextPromptDialog.OnPromptButtonClickedListener() {
                @Override
                public void onPositiveButtonClicked() {
                    startSingleFrowardMessage(data);
                }

                @Override
                public void onNegativeButtonClicked() {

                }
            });
            dialog.show();
        } else if (FavoritesTask.FavoritesMessageType.MESSAGE_TYPE_IMAGE.equals(messageType)) {
            ImageMessage message = (ImageMessage) messageContent;
            ImagePromptDialog dialog = ImagePromptDialog.newInstance(context, message.getMediaUrl());
            dialog.setPromptButtonClickedListener(new ImagePromptDialog.OnPromptButtonClickedListener() {
                @Override
                public void onPositiveButtonClicked() {
                    startSingleFrowardMessage(data);
                }

                @Override
                public void onNegativeButtonClicked() {

                }
            });
            dialog.show();
        } else if (FavoritesTask.FavoritesMessageType.MESSAGE_TYPE_VOICE.equals(messageType)) {
            // Voice favorites cannot be forwarded; this prompt only explains that.
            PromptDialog dialog = PromptDialog.newInstance(context, context.getString(R.string.rce_favorites_voice_forbid_hint));
            dialog.disableCancel();
            dialog.show();
        } else if (FavoritesTask.FavoritesMessageType.MESSAGE_TYPE_SIGHT.equals(messageType)) {
            SightMessage message = (SightMessage) messageContent;
            SightPromptDialog dialog = SightPromptDialog.newInstance(context, message.getThumbUri(), message.getDuration());
            dialog.setPromptButtonClickedListener(new SightPromptDialog.OnPromptButtonClickedListener() {
                @Override
                public void onPositiveButtonClicked() {
                    startSingleFrowardMessage(data);
                }

                @Override
                public void onNegativeButtonClicked() {

                }
            });
            dialog.show();
        } else if (FavoritesTask.FavoritesMessageType.MESSAGE_TYPE_LOCATION.equals(messageType)) {
            LocationMessage message = (LocationMessage) messageContent;
            ImageTextPromptDialog dialog = ImageTextPromptDialog.newInstance(context,
                    String.format(Locale.US, "drawable://%d", R.drawable.rce_ic_favorites_location), message.getPoi());
            dialog.setDefaultImageRes(R.drawable.rce_ic_favorites_location);
            dialog.setPromptButtonClickedListener(new ImageTextPromptDialog.OnPromptButtonClickedListener() {
                @Override
                public void onPositiveButtonClicked() {
                    startSingleFrowardMessage(data);
                }

                @Override
                public void onNegativeButtonClicked() {

                }
            });
            dialog.show();
        } else if (FavoritesTask.FavoritesMessageType.MESSAGE_TYPE_FILE.equals(messageType)) {
            FileMessage message = (FileMessage) messageContent;
            FilePromptDialog dialog = FilePromptDialog.newInstance(context, message.getName(), message.getSize());
            dialog.setPromptButtonClickedListener(new FilePromptDialog.OnPromptButtonClickedListener() {
                @Override
                public void onPositiveButtonClicked() {
                    startSingleFrowardMessage(data);
                }

                @Override
                public void onNegativeButtonClicked() {

                }
            });
            dialog.show();
        } else if (FavoritesTask.FavoritesMessageType.MESSAGE_TYPE_RICH_CONTENT.equals(messageType)) {
            RichContentMessage message = (RichContentMessage) messageContent;
            ImageTextPromptDialog dialog = ImageTextPromptDialog.newInstance(context, message.getImgUrl(), message.getTitle());
            // Shown when the rich content image cannot be loaded.
            dialog.setDefaultImageRes(R.drawable.rc_ic_def_rich_content);
            dialog.setPromptButtonClickedListener(new ImageTextPromptDialog.OnPromptButtonClickedListener() {
                @Override
                public void onPositiveButtonClicked() {
                    startSingleFrowardMessage(data);
                }

                @Override
                public void onNegativeButtonClicked() {

                }
            });
            dialog.show();
        }
    }

    /**
     * Receives the view inflated from getItemViewType's layout; onBindViewHolder needs the result
     * to be a BaseSearchViewHolder.
     */
    public abstract RecyclerView.ViewHolder onCreateViewHolder(View itemView);

    /**
     * Sends the favorite to the conversation stored from the forward event, choosing the send path
     * by content class and source, then finishes the hosting screen.
     */
    private void startSingleFrowardMessage(UIFavoritesInfo uiInfo) {
        Message message = uiInfo.getMessage();
        if (message != null && message.getContent() != null) {
            // The stored content's user info is cleared, so the forward does not carry it.
            message.getContent().setUserInfo(null);
        }
        Message sendMessage;
        if (message.getContent() != null
                && message.getContent() instanceof ContactMessage) {
            // A contact card is rebuilt rather than resent, so that the current user becomes its
            // sender.
            String url = ((ContactMessage) message.getContent()).getImgUrl();
            // Local file paths cannot be used by the receiver, so drop them
            if (TextUtils.isEmpty(url) || url.toLowerCase().startsWith("file://")) {
                url = null;
            }
            // Without cached staff info the sender name stays the empty string.
            StaffInfo info = CacheTask.getInstance().getMyStaffInfo();
            String name = "";
            if (info != null) {
                name = info.getName();
            }
            ContactMessage contactMessage = ContactMessage.obtain(
                    ((ContactMessage) message.getContent()).getId(),
                    ((ContactMessage) message.getContent()).getName(), url,
                    RongIM.getInstance().getCurrentUserId(), name, null);
            sendMessage = Message.obtain(conversationTargetId, conversationType, contactMessage);
            IMTask.IMKitApi.sendMessage(sendMessage, null, null, null);
        } else if (message.getContent() != null && message.getContent() instanceof LocationMessage) {
            sendMessage = Message.obtain(conversationTargetId, conversationType, message.getContent());
            // Location content goes through the dedicated location send call instead of the
            // generic one.
            IMTask.IMKitApi.sendLocationMessage(sendMessage, null, null, null);
        } else if (FavoritesTask.FavoritesSourceType.SOURCE_TYPE_MOMENT
                .equals(uiInfo.getFavoritesInfo().getFavoritesContentInfo().getSourceType())) {
            // Favorites sourced from moments are resent as a new image from the local URI, so the
            // content must be an ImageMessage with a local URI.
            ImageMessage imageMessage = (ImageMessage) message.getContent();
            LocalMedia localMedia = new LocalMedia();
            localMedia.setPath(imageMessage.getLocalUri().toString());
            SendImageManager.getInstance().sendImage(conversationType, conversationTargetId, localMedia, false);
        } else {
            // All remaining content is wrapped unchanged in a new message for the target
            // conversation.
            sendMessage = Message.obtain(conversationTargetId, conversationType, message.getContent());
            IMTask.IMKitApi.sendMessage(sendMessage, null, null, null);
        }
        if (conversationTargetId != null) {
            ((Activity) context).finish();
        }
    }
}
