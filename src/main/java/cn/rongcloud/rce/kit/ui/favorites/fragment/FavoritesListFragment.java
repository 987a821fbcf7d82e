/*
 * Shows the user's favorited messages as a paged list, opens a type-specific preview when a row is
 * tapped, and, when a conversation target is supplied, sends the tapped favorite into that
 * conversation instead. loadData asks FavoritesTask for one page at a time, wraps each supported
 * FavoritesInfo with the row layout for its type, appends it to favoritesList and hands the whole
 * list to the adapter. A long-press menu offers forward, delete or a multi-select mode driven by
 * moreActionLayout and the adapter's checkboxes. EventBus delete and update events edit
 * favoritesList in place so the list stays in step with changes made elsewhere. The fragment must
 * be built through newInstance, because onCreateView reads its arguments without a null check and
 * registers with EventBus, and onDestroyView unregisters.
 */
package cn.rongcloud.rce.kit.ui.favorites.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import cn.rongcloud.common.util.ToastUtil;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.BaseActivity;
import cn.rongcloud.rce.kit.ui.favorites.FavoritesEvent;
import cn.rongcloud.rce.kit.ui.favorites.FavoritesItemWrapper;
import cn.rongcloud.rce.kit.ui.favorites.UIFavoritesInfo;
import cn.rongcloud.rce.kit.ui.favorites.action.FavoritesDeleteClickAction;
import cn.rongcloud.rce.kit.ui.favorites.action.FavoritesForwardClickAction;
import cn.rongcloud.rce.kit.ui.favorites.activity.FavoritesAMapPreviewActivity;
import cn.rongcloud.rce.kit.ui.favorites.activity.FavoritesDetailActivity;
import cn.rongcloud.rce.kit.ui.favorites.activity.FavoritesListActivity;
import cn.rongcloud.rce.kit.ui.favorites.activity.FavoritesWebViewActivity;
import cn.rongcloud.rce.kit.ui.favorites.adapter.FavoritesListAdapter;
import cn.rongcloud.rce.kit.ui.favorites.widget.FilePromptDialog;
import cn.rongcloud.rce.kit.ui.favorites.widget.ImagePromptDialog;
import cn.rongcloud.rce.kit.ui.favorites.widget.ImageTextPromptDialog;
import cn.rongcloud.rce.kit.ui.favorites.widget.OnItemClickListener;
import cn.rongcloud.rce.kit.ui.favorites.widget.OnItemLongClickListener;
import cn.rongcloud.rce.kit.ui.favorites.widget.SightPromptDialog;
import cn.rongcloud.rce.kit.ui.favorites.widget.SwipeRefreshRecyclerView;
import cn.rongcloud.rce.kit.ui.favorites.widget.TextPromptDialog;
import cn.rongcloud.rce.kit.ui.file.RceFilePreviewActivity;
import cn.rongcloud.rce.kit.ui.forward.ForwardActivity;
import cn.rongcloud.rce.kit.ui.forward.ForwardConst;
import cn.rongcloud.rce.kit.ui.util.Const;
import cn.rongcloud.rce.lib.BooleanResultCallback;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.FavoritesTask;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.model.Event;
import cn.rongcloud.rce.lib.model.FavoritesInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.utils.NetIsolationUtil;
import cn.rongcloud.widget.PromptDialog;

import io.rong.contactcard.message.ContactMessage;
import io.rong.imkit.RongIM;
import io.rong.imkit.conversation.extension.component.moreaction.IClickActions;
import io.rong.imkit.manager.SendImageManager;
import io.rong.imkit.picture.entity.LocalMedia;
import io.rong.imkit.widget.MoreActionLayout;
import io.rong.imkit.widget.dialog.OptionsPopupDialog;
import io.rong.imlib.location.message.LocationMessage;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.FileMessage;
import io.rong.message.GIFMessage;
import io.rong.message.ImageMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.SightMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as click, long-click and load-more listener for its own list, so every user action on the
 * rows comes back into this class.
 */
public class FavoritesListFragment extends Fragment implements OnItemClickListener, OnItemLongClickListener, SwipeRefreshRecyclerView.LoadMoreListener {

    private SwipeRefreshRecyclerView recyclerView;
    private LinearLayout emptyView;
    private MoreActionLayout moreActionLayout;

    private FavoritesListAdapter adapter;
    /**
     * Backing list for the adapter; click positions, delete positions and event handlers all index
     * or search this list, so it must stay in the same order the adapter shows.
     */
    private List<FavoritesItemWrapper> favoritesList;

    /**
     * Together with conversationType, names the conversation that startSingleFrowardMessage sends
     * into; a null id disables the forward-on-tap path in onItemClick.
     */
    private String conversationTargetId;
    private Conversation.ConversationType conversationType;

    /**
     * When true, row long-press is never registered and taps show a forward confirmation instead
     * of a preview, provided conversationTargetId is also set.
     */
    private boolean supportSingleForward;

    /**
     * Counts non-empty pages received so far; loadData turns it into the request offset, e.g.
     * after two non-empty pages the next request starts at offset 40.
     */
    private int currentPage = 0;
    private static final int ITEM_COUNT_PER_PAGE = 20;
    /**
     * onActivityResult matches this code together with RESULT_OK to write a returned FileMessage
     * back into the matching list item.
     */
    private static final int REQUEST_CODE_PREVIEW = 1;

    /**
     * Stores the three values under the keys onCreateView reads back; convType is the raw int
     * later passed to ConversationType.setValue.
     */
    public static FavoritesListFragment newInstance(boolean isSupportForward, String convTargetId, int convType) {
        Bundle args = new Bundle();
        args.putBoolean("support_single_forward", isSupportForward);
        args.putString("conversation_target_id", convTargetId);
        args.putInt("conversation_type", convType);

        FavoritesListFragment fragment = new FavoritesListFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rce_favorites_list_fragment, container, false);

        // Arguments are dereferenced directly, so a fragment not created through newInstance has
        // none to read here.
        Bundle args = getArguments();
        supportSingleForward = args.getBoolean("support_single_forward", false);
        conversationTargetId = args.getString("conversation_target_id");
        conversationType = Conversation.ConversationType.setValue(args.getInt("conversation_type"));

        // Announces the mode and target to any EventBus subscriber before this fragment itself
        // registers.
        EventBus.getDefault().post(new Event.SupportSingleForwardEvent(supportSingleForward, conversationTargetId, conversationType));

        // initView must run first because addMorClickActions uses moreActionLayout and the
        // loadData callback uses recyclerView and adapter, all assigned there.
        initView(view);
        addMorClickActions();
        loadData();

        // Registration is tied to the view's lifetime and undone in onDestroyView, so a recreated
        // view registers again without a duplicate registration.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters here rather than in onDestroy to pair exactly with the registration made in
        // onCreateView.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Builds the multi-select bottom actions, forward first and delete second, and gives the
     * layout this fragment before the actions are added.
     */
    private void addMorClickActions() {
        List<IClickActions> actionsList = new ArrayList<>();
        IClickActions actionForward = new FavoritesForwardClickAction();
        IClickActions actionDelete = new FavoritesDeleteClickAction();
        actionsList.add(actionForward);
        actionsList.add(actionDelete);

        moreActionLayout.setFragment(this);
        moreActionLayout.addActions(actionsList);
    }

    /**
     * Looks up the three views, creates an empty favoritesList and wires this fragment as listener
     * on both the RecyclerView and the adapter.
     */
    private void initView(View view) {

        recyclerView = view.findViewById(R.id.recycler_view_favorites_list);
        emptyView = view.findViewById(R.id.favorites_empty_view);
        moreActionLayout = view.findViewById(R.id.favorites_list_more_action);

        this.favoritesList = new ArrayList<>();

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setOnItemClickListener(this);
        // Long-press is only wired outside single-forward mode, so the options menu cannot open
        // while picking something to forward.
        if(!supportSingleForward){
            recyclerView.setOnItemLongClickListener(this);
        }
        recyclerView.setLoadMoreListener(this);

        adapter = new FavoritesListAdapter(getActivity());
        adapter.setOnItemClickListener(this);
        this.recyclerView.setAdapter(adapter);
    }

    // 加载网络数据
    private void loadData() {

        // Offset is computed at call time; because currentPage only advances on a non-empty page,
        // an empty answer leaves the next request at the same offset.
        int offset = currentPage * ITEM_COUNT_PER_PAGE;
        SimpleResultCallback<List<FavoritesInfo>> callback = new SimpleResultCallback<List<FavoritesInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<FavoritesInfo> favorites) {

                // Empty page: reports load finish with (true, false), refreshes the empty view and
                // returns without changing currentPage or the list.
                if (favorites.size() == 0) {
                    recyclerView.loadMoreFinish(true, false);
                    updateEmptyView();
                    return;
                } else {
                    // A page shorter than the page size, e.g. 7 items, reports (false, false)
                    // first; the normal (false, true) report still follows after the rows are
                    // added.
                    if (favorites.size() < ITEM_COUNT_PER_PAGE) {
                        recyclerView.loadMoreFinish(false, false);
                    }
                    // Advanced by one whole page even if some entries below are dropped, e.g. 20
                    // returned with 3 unknown types gives 17 new rows and a next offset of 40.
                    currentPage++;
                }

                FavoritesItemWrapper dataWrapper = null;
                Iterator<FavoritesInfo> iterator = favorites.iterator();
                while (iterator.hasNext()) {
                    FavoritesInfo favoritesInfo = iterator.next();
                    // Entries whose type FavoritesMessageType does not define are removed from the
                    // response and get no row.
                    if (!FavoritesTask.FavoritesMessageType.isDefined(favoritesInfo.getType())) {
                        iterator.remove();
                    } else {
                        FavoritesTask.FavoritesMessageType favoritesType = FavoritesTask.FavoritesMessageType.setValue(favoritesInfo.getType());
                        // Each case chooses the row layout for its type; plain and HQ voice share
                        // one voice layout, and the wrapper also carries a UIFavoritesInfo built
                        // from the entry.
                        switch (favoritesType) {
                            case MESSAGE_TYPE_TEXT:
                                dataWrapper = new FavoritesItemWrapper(R.layout.rce_favorites_item_text, UIFavoritesInfo.obtain(favoritesInfo));
                                break;
                            case MESSAGE_TYPE_VOICE:
                            case MESSAGE_TYPE_HQ_VOICE:
                                dataWrapper = new FavoritesItemWrapper(R.layout.rce_favorites_item_voice, UIFavoritesInfo.obtain(favoritesInfo));
                                break;
                            case MESSAGE_TYPE_IMAGE:
                                dataWrapper = new FavoritesItemWrapper(R.layout.rce_favorites_item_image, UIFavoritesInfo.obtain(favoritesInfo));
                                break;
                            case MESSAGE_TYPE_SIGHT:
                                dataWrapper = new FavoritesItemWrapper(R.layout.rce_favorites_item_sight, UIFavoritesInfo.obtain(favoritesInfo));
                                break;
                            case MESSAGE_TYPE_LOCATION:
                                dataWrapper = new FavoritesItemWrapper(R.layout.rce_favorites_item_location, UIFavoritesInfo.obtain(favoritesInfo));
                                break;
                            case MESSAGE_TYPE_FILE:
                                dataWrapper = new FavoritesItemWrapper(R.layout.rce_favorites_item_file, UIFavoritesInfo.obtain(favoritesInfo));
                                break;
                            case MESSAGE_TYPE_RICH_CONTENT:
                                dataWrapper = new FavoritesItemWrapper(R.layout.rce_favorites_item_rich_content, UIFavoritesInfo.obtain(favoritesInfo));
                                break;
                            case MESSAGE_TYPE_GIF_IMAGE:
                                dataWrapper = new FavoritesItemWrapper(R.layout.rce_favorites_item_gif_image, UIFavoritesInfo.obtain(favoritesInfo));
                                break;
                        }
                        // Appends to the end, so rows keep the server's order across pages.
                        favoritesList.add(dataWrapper);
                    }
                }
                // The adapter receives the full accumulated list, not just the new page.
                adapter.notifyDataSetChanged(favoritesList);
                recyclerView.loadMoreFinish(false, true);
                updateEmptyView();

            }
        };
        FavoritesTask.getInstance().getFavoriteListByPage(ITEM_COUNT_PER_PAGE, offset, callback);
    }

    /**
     * Decides from the adapter's count rather than favoritesList, which is why every caller
     * refreshes the adapter before calling this.
     */
    private void updateEmptyView() {
        if (adapter.getItemCount() == 0) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns null before the adapter exists, otherwise whatever the adapter reports as checked;
     * callers must handle both.
     */
    public List<UIFavoritesInfo> getCheckedFavorites() {
        List<UIFavoritesInfo> checkedMessages = null;
        if (adapter != null) {
            checkedMessages = adapter.getCheckedMessage();
        }
        return checkedMessages;
    }

    public void hideMoreActionLayout() {
        moreActionLayout.setVisibility(View.GONE);
    }

    /**
     * False before the view is inflated, because moreActionLayout is still null then.
     */
    public boolean isMoreActionShown() {
        return (moreActionLayout != null && moreActionLayout.getVisibility() == View.VISIBLE) ? true : false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 53 is the request code toForwardActivity uses; that request is started from the host
        // activity, so Android delivers its result there and this branch runs only when the host
        // passes it on. Result 82 closes multi-select if it is open.
        if (requestCode == 53) {
            if (resultCode == 82) {
                if (isMoreActionShown()) {
                    resetMoreActionState();
                }
            }
        } else if (requestCode == REQUEST_CODE_PREVIEW && resultCode == Activity.RESULT_OK) {
            // On a successful preview, every row whose favorite uid equals identify_id gets the
            // returned FileMessage as its message content.
            String identifyId = data.getStringExtra("identify_id");
            FileMessage message = data.getParcelableExtra("file_message");
            if (message != null) {
                for (FavoritesItemWrapper itemWrapper : favoritesList) {
                    if (TextUtils.equals(itemWrapper.getItemValue().getFavoritesInfo().getUid(), identifyId)) {
                        itemWrapper.getItemValue().getMessage().setContent(message);
                    }
                }
            }
        }
        // Runs for every result and restores the action-bar option; the cast means the host must
        // be a FavoritesListActivity.
        BaseActivity baseActivity = (FavoritesListActivity) getActivity();
        if (baseActivity != null) {
            baseActivity.actionBar.setOptionVisible(View.VISIBLE);
        }

    }

    /**
     * Removes every row whose uid appears in the event's list, refreshes the adapter and empty
     * view, then leaves multi-select mode if it was showing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEventMainThread(FavoritesEvent.FavoritesBatchDeleteEvent event) {
        List<String> uidList = event.getUidList();
        // Nothing loaded means nothing to remove, so the adapter and multi-select state are left
        // untouched.
        if (favoritesList == null || favoritesList.size() <= 0) {
            return;
        }
        Iterator<FavoritesItemWrapper> iterator = favoritesList.iterator();
        while (iterator.hasNext()) {
            FavoritesItemWrapper itemWrapper = iterator.next();
            if (uidList.contains(itemWrapper.getItemValue().getFavoritesInfo().getUid())) {
                iterator.remove();
            }
        }
        adapter.notifyDataSetChanged(favoritesList);
        updateEmptyView();

        if (isMoreActionShown()) {
            resetMoreActionState();
        }

    }

    /**
     * 调用方在点击返回键时进行处理
     * if(!onBackPressed()) {
     * finish()
     * }
     *
     * @return 返回是否被消费，true 已消费。
     */
    public boolean onBackPressed() {
        // A back press first leaves multi-select and restores the action-bar option; only a press
        // outside multi-select is left for the caller.
        if (isMoreActionShown()) {
            resetMoreActionState();
            setActionBarOptionVisible(View.VISIBLE);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Ignored while checkboxes are showing, so the options menu never opens on top of
     * multi-select.
     */
    @Override
    public void onItemLongClick(View view, int position) {
        if (adapter.isShowCheckbox()) {
            return;
        }
        showMoreActionDialog(position);
    }

    /**
     * Requests the page at the current offset; see currentPage for how the offset advances.
     */
    @Override
    public void onLoadMore() {
        loadData();
    }

    @Override
    public void onItemClick(View view, int position) {

        // Taps are ignored while the list is empty or when position is greater than the list size.
        if (favoritesList.size() > 0) {
            if (favoritesList.size() < position) {
                return;
            }
            UIFavoritesInfo uiFavoritesInfo = favoritesList.get(position).getItemValue();
            // Forward-on-tap needs both the mode flag and a target id; with a null id taps fall
            // through to the normal preview path.
            if (supportSingleForward && conversationTargetId != null) {
                showSingleForwardDialog(uiFavoritesInfo);
            } else {
                FavoritesTask.FavoritesMessageType messageType = FavoritesTask.FavoritesMessageType.
                        setValue(uiFavoritesInfo.getFavoritesInfo().getType());
                // 文件类型消息，使用文件预览页面
                if (FavoritesTask.FavoritesMessageType.MESSAGE_TYPE_FILE.equals(messageType)) {
                    // File previews run the file URL through NetIsolationUtil: an intercepted URL
                    // only shows a toast, otherwise the returned URL replaces the message's file
                    // URL before the preview opens.
                    FileMessage fileMessage = (FileMessage) uiFavoritesInfo.getMessage().getContent();
                    // 针对网络隔离设置相应的URL
                    NetIsolationUtil.IsolationResult isolationResult =
                            NetIsolationUtil.isIMIsolationDetection(fileMessage.getFileUrl().toString());
                    if (isolationResult.isIntercept()) {
                        ToastUtil.showToast(R.string.current_environment_can_not_access);
                    } else {
                        if (Uri.parse(isolationResult.getUrl()) == null) {
                            Toast.makeText(getContext(), "fileUrl is null", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Mutates the FileMessage held by the row itself, so the rewritten URL
                        // stays with the item after the preview closes.
                        fileMessage.setFileUrl(Uri.parse(isolationResult.getUrl()));
                        Intent intent = new Intent(getContext(), RceFilePreviewActivity.class);
                        intent.putExtra(Const.MESSAGE_START_UPPER_CASE, uiFavoritesInfo.getMessage());
                        intent.putExtra(Const.FILE_MESSAGE, fileMessage);
                        intent.putExtra("item_data", favoritesList.get(position).getItemValue());
                        intent.putExtra(Const.SHOW_LEFT_MENU, true);
                        startActivity(intent);
                    }
                } else if (FavoritesTask.FavoritesMessageType.MESSAGE_TYPE_RICH_CONTENT.equals(messageType)) {
                    // Rich content opens its URL in the favorites web view, with the row data
                    // attached.
                    Intent intent = new Intent(getActivity(), FavoritesWebViewActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("url", ((RichContentMessage) uiFavoritesInfo.getMessage().getContent()).getUrl());
                    intent.putExtra("item_data", favoritesList.get(position).getItemValue());
                    startActivity(intent);
                } else if (FavoritesTask.FavoritesMessageType.MESSAGE_TYPE_LOCATION.equals(messageType)) {
                    try {
                        // The location preview opens only when the AMap location client class can
                        // be loaded; without it Class.forName throws, the catch prints the trace
                        // and nothing opens.
                        Class<?> aMapClz = Class.forName("com.amap.api.netlocation.AMapNetworkLocationClient");
                        if (aMapClz != null) {
                            Intent intent = new Intent(getActivity(), FavoritesAMapPreviewActivity.class);
                            intent.putExtra("location", uiFavoritesInfo.getMessage().getContent());
                            intent.putExtra("item_data", favoritesList.get(position).getItemValue());
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getActivity().startActivity(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (FavoritesTask.FavoritesMessageType.MESSAGE_TYPE_IMAGE.equals(messageType)) {
                    // 针对网络隔离设置相应的URL
                    NetIsolationUtil.IsolationResult isolationResult =
                            NetIsolationUtil.isIMIsolationDetection(((ImageMessage) uiFavoritesInfo.getMessage().getContent()).getMediaUrl().toString());
                    if (isolationResult.isIntercept()) {
                        ToastUtil.showToast(R.string.current_environment_can_not_access);
                    } else {
                        ((ImageMessage) uiFavoritesInfo.getMessage().getContent()).setRemoteUri(Uri.parse(isolationResult.getUrl()));
                        Intent intent = new Intent(getActivity(), FavoritesDetailActivity.class);
                        intent.putExtra("item_data", uiFavoritesInfo);
                        startActivity(intent);
                    }
                } else if (FavoritesTask.FavoritesMessageType.MESSAGE_TYPE_SIGHT.equals(messageType)) {
                    // 针对网络隔离设置相应的URL
                    NetIsolationUtil.IsolationResult isolationResult =
                            NetIsolationUtil.isIMIsolationDetection(((SightMessage) uiFavoritesInfo.getMessage().getContent()).getMediaUrl().toString());
                    if (isolationResult.isIntercept()) {
                        ToastUtil.showToast(R.string.current_environment_can_not_access);
                    } else {
                        ((SightMessage) uiFavoritesInfo.getMessage().getContent()).setMediaUrl(Uri.parse(isolationResult.getUrl()));
                        Intent intent = new Intent(getActivity(), FavoritesDetailActivity.class);
                        intent.putExtra("item_data", uiFavoritesInfo);
                        startActivity(intent);
                    }
                } else if (FavoritesTask.FavoritesMessageType.MESSAGE_TYPE_GIF_IMAGE.equals(messageType)) {
                    // 针对网络隔离设置相应的URL
                    NetIsolationUtil.IsolationResult isolationResult =
                            NetIsolationUtil.isIMIsolationDetection(((GIFMessage) uiFavoritesInfo.getMessage().getContent()).getMediaUrl().toString());
                    if (isolationResult.isIntercept()) {
                        ToastUtil.showToast(R.string.current_environment_can_not_access);
                    } else {
                        ((GIFMessage) uiFavoritesInfo.getMessage().getContent()).setMediaUrl(Uri.parse(isolationResult.getUrl()));
                        Intent intent = new Intent(getActivity(), FavoritesDetailActivity.class);
                        intent.putExtra("item_data", uiFavoritesInfo);
                        startActivity(intent);
                    }
                } else {
                    // Remaining types, such as text and voice, open the detail page directly with
                    // no URL check.
                    Intent intent = new Intent(getActivity(), FavoritesDetailActivity.class);
                    intent.putExtra("item_data", favoritesList.get(position).getItemValue());
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Options are indexed 0 forward, 1 delete, 2 enter multi-select; position is captured when the
     * menu opens and used again when an option is chosen.
     */
    public void showMoreActionDialog(final int position) {
        final String[] items = new String[]{
                getResources().getString(R.string.rce_transfer_picture),
                getResources().getString(R.string.rce_remove),
                getResources().getString(R.string.rce_more_operation)
        };

        OptionsPopupDialog popupDialog = OptionsPopupDialog.newInstance(getActivity(), items).setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
            @Override
            public void onOptionsItemClicked(int postion) {
                if (postion == 0) {
                    UIFavoritesInfo uiFavoritesInfoForward = favoritesList.get(position).getItemValue();
                    // When allowForward refuses, the voice-forbid hint is shown, including for
                    // failed or canceled messages that allowForward also rejects.
                    if (allowForward(uiFavoritesInfoForward.getMessage())) {
                        toForwardActivity(uiFavoritesInfoForward);
                    } else {
                        PromptDialog promptDialog = PromptDialog.newInstance(getContext(), getString(R.string.rce_favorites_voice_forbid_hint));
                        promptDialog.disableCancel();
                        promptDialog.show();
                    }
                } else if (postion == 1) {
                    // Deletes on the server first; the row is removed from favoritesList and the
                    // adapter only when the callback reports true on the UI thread.
                    FavoritesTask.getInstance().deleteSingleFavorite(favoritesList.get(position).getItemValue().getFavoritesInfo().getUid(), new BooleanResultCallback() {
                        @Override
                        public void onTrueOnUiThread() {
                            Toast.makeText(getActivity(), R.string.rce_delete_success, Toast.LENGTH_SHORT).show();
                            favoritesList.remove(position);
                            adapter.notifyDataSetChanged(favoritesList);
                            updateEmptyView();
                        }
                    });
                } else if (postion == 2) {
                    // Enters multi-select with the pressed item already checked and hides the
                    // action-bar option until multi-select ends.
                    setMoreActionState(adapter.getItem(position).getItemValue());
                    setActionBarOptionVisible(View.GONE);
                }
            }
        });
        popupDialog.show();
    }

    /**
     * Called through the adapter's checked-change listener registered in setMoreActionState, to
     * refresh the bottom actions with the given enable flag.
     */
    public void setMoreActionEnable(boolean enable) {
        moreActionLayout.refreshView(enable);
    }

    /**
     * Returns true for a null message or null content; otherwise false for voice content or a
     * FAILED or CANCELED sent status, e.g. a sent TextMessage returns true.
     */
    private boolean allowForward(Message message) {
        if (message != null) {
            MessageContent messageContent = message.getContent();
            if (messageContent != null) {
                return !(messageContent instanceof VoiceMessage) &&
                        message.getSentStatus() != Message.SentStatus.FAILED && message.getSentStatus() != Message.SentStatus.CANCELED;
            }
        }
        return true;
    }

    /**
     * Clears every row's checked flag first so choices left over from an earlier multi-select do
     * not carry over, then shows the layout and checkboxes and checks only the chosen item.
     */
    public void setMoreActionState(UIFavoritesInfo itemValue) {
        for (int i = 0; i < adapter.getItemCount(); i++) {
            adapter.getItem(i).getItemValue().setChecked(false);
        }
        // The listener forwards the adapter's enable signal to setMoreActionEnable.
        adapter.setMessageCheckedChanged(new FavoritesListAdapter.OnMessageCheckedChanged() {
            @Override
            public void onCheckedEnable(boolean enable) {
                setMoreActionEnable(enable);
            }
        });

        moreActionLayout.setVisibility(View.VISIBLE);
        adapter.setShowCheckbox(true);
        itemValue.setChecked(true);
        // Full refresh so every row redraws with its checkbox visible.
        adapter.notifyDataSetChanged();
    }

    /**
     * Opens the forward picker for this single message; the request is started from the host
     * activity with code 53, which onActivityResult checks.
     */
    private void toForwardActivity(UIFavoritesInfo itemValue) {
        Intent intent = new Intent(getActivity(), ForwardActivity.class);
        intent.putExtra(ForwardConst.SINGLE_FORWARD, true);
        intent.putExtra(ForwardConst.FORWARD_MESSAGE, itemValue.getMessage());
        getActivity().startActivityForResult(intent, 53);
    }

    /**
     * Hides the layout and checkboxes but leaves checked flags as they are; setMoreActionState
     * clears them on the next entry.
     */
    public void resetMoreActionState() {
        hideMoreActionLayout();
        adapter.setShowCheckbox(false);
        adapter.notifyDataSetChanged();
    }

    /**
     * Skips silently when detached; the cast requires the host to be a FavoritesListActivity.
     */
    private void setActionBarOptionVisible(int visible) {
        FavoritesListActivity activity = (FavoritesListActivity) getActivity();
        if (activity != null) {
            activity.actionBar.setOptionVisible(visible);
        }
    }

    /**
     * Shows a type-specific confirmation whose positive button sends the favorite; negative
     * buttons only close the dialog. Voice shows a non-cancelable prompt with no send, and types
     * matching no branch, such as HQ voice, show nothing.
     */
    public void showSingleForwardDialog(final UIFavoritesInfo uiFavoritesInfo) {
        FavoritesTask.FavoritesMessageType favoritesMessageType = FavoritesTask.FavoritesMessageType.
                setValue(uiFavoritesInfo.getFavoritesInfo().getType());
        MessageContent content = uiFavoritesInfo.getMessage().getContent();
        if (FavoritesTask.FavoritesMessageType.MESSAGE_TYPE_TEXT.equals(favoritesMessageType)) {
            TextPromptDialog textPromptDialog = TextPromptDialog.newInstance(getActivity(), ((TextMessage) content).getContent());
            textPromptDialog.setPromptButtonClickedListener(new TextPromptDialog.OnPromptButtonClickedListener() {
                @Override
                public void onPositiveButtonClicked() {
                    startSingleFrowardMessage(uiFavoritesInfo);
                }

                @Override
                public void onNegativeButtonClicked() {

                }
            });
            textPromptDialog.show();
        } else if (FavoritesTask.FavoritesMessageType.MESSAGE_TYPE_IMAGE.equals(favoritesMessageType)) {
            ImagePromptDialog imagePromptDialog = ImagePromptDialog.newInstance(getActivity(), ((ImageMessage) content).getMediaUrl());
            imagePromptDialog.setPromptButtonClickedListener(new ImagePromptDialog.OnPromptButtonClickedListener() {
                @Override
                public void onPositiveButtonClicked() {
                    startSingleFrowardMessage(uiFavoritesInfo);
                }

                @Override
                public void onNegativeButtonClicked() {

                }
            });
            imagePromptDialog.show();
        } else if (FavoritesTask.FavoritesMessageType.MESSAGE_TYPE_VOICE.equals(favoritesMessageType)) {
            PromptDialog promptDialog = PromptDialog.newInstance(getActivity(), getString(R.string.rce_favorites_voice_forbid_hint));
            promptDialog.disableCancel();
            promptDialog.show();
        } else if (FavoritesTask.FavoritesMessageType.MESSAGE_TYPE_SIGHT.equals(favoritesMessageType)) {
            SightPromptDialog sightPromptDialog = SightPromptDialog.newInstance(getActivity(), ((SightMessage) content).getThumbUri(), ((SightMessage) content).getDuration());
            sightPromptDialog.setPromptButtonClickedListener(new SightPromptDialog.OnPromptButtonClickedListener() {
                @Override
                public void onPositiveButtonClicked() {
                    startSingleFrowardMessage(uiFavoritesInfo);
                }

                @Override
                public void onNegativeButtonClicked() {

                }
            });
            sightPromptDialog.show();
        } else if (FavoritesTask.FavoritesMessageType.MESSAGE_TYPE_LOCATION.equals(favoritesMessageType)) {
            int position = R.drawable.rce_ic_favorites_location;
            ImageTextPromptDialog alertDialog = ImageTextPromptDialog.newInstance(getActivity(), "drawable" + "://" + position, ((LocationMessage) content).getPoi());
            alertDialog.setDefaultImageRes(position);
            alertDialog.setPromptButtonClickedListener(new ImageTextPromptDialog.OnPromptButtonClickedListener() {
                @Override
                public void onPositiveButtonClicked() {
                    startSingleFrowardMessage(uiFavoritesInfo);
                }

                @Override
                public void onNegativeButtonClicked() {

                }
            });
            alertDialog.show();
        } else if (FavoritesTask.FavoritesMessageType.MESSAGE_TYPE_FILE.equals(favoritesMessageType)) {
            FilePromptDialog filePromptDialog = FilePromptDialog.newInstance(getActivity(), ((FileMessage) content).getName(), ((FileMessage) content).getSize());
            filePromptDialog.setPromptButtonClickedListener(new FilePromptDialog.OnPromptButtonClickedListener() {
                @Override
                public void onPositiveButtonClicked() {
                    startSingleFrowardMessage(uiFavoritesInfo);
                }

                @Override
                public void onNegativeButtonClicked() {

                }
            });
            filePromptDialog.show();
        } else if (FavoritesTask.FavoritesMessageType.MESSAGE_TYPE_RICH_CONTENT.equals(favoritesMessageType)) {
            // Rich content shows its image URL and title, falling back to the default rich-content
            // drawable.
            ImageTextPromptDialog alertDialog = ImageTextPromptDialog.newInstance(getActivity(), ((RichContentMessage) content).getImgUrl(), ((RichContentMessage) content).getTitle());
            alertDialog.setDefaultImageRes(R.drawable.rc_ic_def_rich_content);
            alertDialog.setPromptButtonClickedListener(new ImageTextPromptDialog.OnPromptButtonClickedListener() {
                @Override
                public void onPositiveButtonClicked() {
                    startSingleFrowardMessage(uiFavoritesInfo);
                }

                @Override
                public void onNegativeButtonClicked() {

                }
            });
            alertDialog.show();
        } else if (FavoritesTask.FavoritesMessageType.MESSAGE_TYPE_GIF_IMAGE.equals(favoritesMessageType)) {
            // For GIFs the media URL is only checked: an intercepted URL shows a toast, otherwise
            // the dialog opens with the message's existing media URL, which is not rewritten here.
            if (content instanceof GIFMessage) {
                // 针对网络隔离设置相应的URL
                NetIsolationUtil.IsolationResult isolationResult =
                        NetIsolationUtil.isIMIsolationDetection(((GIFMessage) content).getMediaUrl().toString());
                if (isolationResult.isIntercept()) {
                    ToastUtil.showToast(R.string.current_environment_can_not_access);
                } else {
                    GIFMessage gifMessage = (GIFMessage) content;
                    showImagePromptDialog(gifMessage, uiFavoritesInfo);
                }
            }
        }
    }

    /**
     * Same confirmation as the image branch, built from the GIF's media URL.
     */
    private void showImagePromptDialog(GIFMessage gifMessage, final UIFavoritesInfo uiFavoritesInfo) {
        ImagePromptDialog imagePromptDialog = ImagePromptDialog.newInstance(getActivity(), gifMessage.getMediaUrl());
        imagePromptDialog.setPromptButtonClickedListener(new ImagePromptDialog.OnPromptButtonClickedListener() {
            @Override
            public void onPositiveButtonClicked() {
                startSingleFrowardMessage(uiFavoritesInfo);
            }

            @Override
            public void onNegativeButtonClicked() {

            }
        });
        imagePromptDialog.show();
    }

    /**
     * Clears the content's user info, sends the favorite into conversationTargetId by its kind,
     * then closes the host activity. All send callbacks are null, so results are not observed
     * here.
     */
    private void startSingleFrowardMessage(UIFavoritesInfo uiFavoritesInfo) {
        Message message = uiFavoritesInfo.getMessage();
        if (message != null && message.getContent() != null) {
            message.getContent().setUserInfo(null);
        }
        // Contact cards are rebuilt with the current user as sender and the local staff name, or
        // an empty name when no local staff info is cached.
        if (message.getContent() != null && message.getContent() instanceof ContactMessage) {
            String oldImageUrl = ((ContactMessage) message.getContent()).getImgUrl();
            if (TextUtils.isEmpty(oldImageUrl) || oldImageUrl.toLowerCase().startsWith("file://")) {
                oldImageUrl = null;
            }
            StaffInfo localStaff = CacheTask.getInstance().getMyStaffInfo();
            String staffName = "";
            if (localStaff != null) {
                staffName = localStaff.getName();
            }
            ContactMessage contactMessage = ContactMessage.obtain(((ContactMessage) message.getContent()).getId(),
                    ((ContactMessage) message.getContent()).getName(), oldImageUrl,
                    RongIM.getInstance().getCurrentUserId(), staffName, null);
            Message message1 = Message.obtain(conversationTargetId, conversationType, contactMessage);
            IMTask.IMKitApi.sendMessage(message1, null, null, null);
        } else if (message.getContent() != null && message.getContent() instanceof LocationMessage) {
            Message message1 = Message.obtain(conversationTargetId, conversationType, message.getContent());
            IMTask.IMKitApi.sendLocationMessage(message1, null, null, null);
        } else if (FavoritesTask.FavoritesSourceType.SOURCE_TYPE_MOMENT.equals(uiFavoritesInfo.getFavoritesInfo().getFavoritesContentInfo().getSourceType())) {
            ImageMessage imageMessage = (ImageMessage) message.getContent();
            LocalMedia localMedia = new LocalMedia();
            localMedia.setPath(imageMessage.getLocalUri().toString());
            SendImageManager.getInstance().sendImage(conversationType, conversationTargetId, localMedia, false);
        } else {
            // Every other kind is wrapped into a new Message for the target conversation and sent
            // as is.
            Message message1 = Message.obtain(conversationTargetId, conversationType, message.getContent());
            IMTask.IMKitApi.sendMessage(message1, null, null, null);
        }

        // Closes the host after sending, since this path is reached only when a target id was
        // given.
        if (conversationTargetId != null) {
            getActivity().finish();
        }
    }

    /**
     * Removes every row whose uid equals the event's uid and refreshes the adapter and empty view;
     * unlike the batch handler it leaves multi-select state alone.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FavoritesEvent.FavoritesSingleDeleteEvent event) {
        if (favoritesList == null || favoritesList.size() <= 0) {
            return;
        }
        FavoritesItemWrapper favoritesItemWrapper;
        Iterator<FavoritesItemWrapper> iterator = favoritesList.iterator();
        while (iterator.hasNext()) {
            favoritesItemWrapper = iterator.next();
            if (event.getUid().equals(favoritesItemWrapper.getItemValue().getFavoritesInfo().getUid())) {
                iterator.remove();
            }
        }
        adapter.notifyDataSetChanged(favoritesList);
        updateEmptyView();
    }

    /**
     * Scans from the end and swaps in the new value on the first row whose uid matches, then
     * stops; an empty list skips the loop. The adapter is not refreshed here, so the row shows the
     * new value the next time it is bound.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEventMainThread(FavoritesEvent.FavoritesUpdateEvent event) {
        UIFavoritesInfo message = event.uiFavoritesInfo;
        FavoritesItemWrapper wrapper;
        for (int i = favoritesList.size() - 1; i >= 0; i--) {
            wrapper = favoritesList.get(i);
            if (TextUtils.equals(wrapper.getItemValue().getFavoritesInfo().getUid(), message.getFavoritesInfo().getUid())) {
                wrapper.setItemValue(message);
                return;
            }
        }
    }

}
