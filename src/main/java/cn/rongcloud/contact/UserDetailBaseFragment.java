/*
 * Shows a user's profile page: portrait, display name, chat and call buttons, the star-contact
 * marker, friend-request state and an optional watermark. newInstance puts a StaffInfo into the
 * arguments. onCreate copies its id, name and alias into fields and reads flags from the host
 * activity's intent. onCreateView inflates the layout only once, caching it in rootView, and then
 * starts the star-contact lookup and draws the staff info. onViewCreated fetches the friend
 * relationship and hands the result to an overridable hook. The public update methods take new
 * data from the host, redraw the view and push changes to the IM user cache and EventBus.
 */
package cn.rongcloud.contact;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.rongcloud.common.Const;
import cn.rongcloud.rce.lib.BooleanResultCallback;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.FriendTask;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.ITaskObserver;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.glide.RceGlideManager;
import cn.rongcloud.rce.lib.log.RceLog;
import cn.rongcloud.rce.lib.model.Event;
import cn.rongcloud.rce.lib.model.FriendInfo;
import cn.rongcloud.rce.lib.model.FriendRelationship;
import cn.rongcloud.rce.lib.model.FriendStatus;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.model.UserType;
import cn.rongcloud.rce.lib.utils.DefaultPortraitGenerate;
import cn.rongcloud.util.Utils;
import cn.rongcloud.widget.ListItemTextView;
import cn.rongcloud.widget.WaterMark;

import io.rong.imkit.widget.dialog.OptionsPopupDialog;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import org.greenrobot.eventbus.EventBus;

public class UserDetailBaseFragment extends Fragment {

    /**
     * Log tag, used when accepting a friend request fails.
     */
    private static final String TAG = "UserDetailBaseFragment";
    /**
     * Bundle keys used by onSaveInstanceState and read back in initVariables.
     */
    public static final String DISPLAY_NAME = "DISPLAY_NAME";
    public static final String PORTRAIT = "PORTRAIT";

    protected Button startCallBtn;
    private ImageView userPortrait;

    /**
     * Generated default-avatar value or restored saved value; used both as the Glide load key and
     * as the Uri of the UserInfo pushed to the IM cache.
     */
    protected String portrait;

    protected TextView showName;

    /**
     * Read from the host intent's HIDE_FULL_NAME extra in initVariables and left for subclasses to
     * use.
     */
    protected boolean hideFullName;
    protected Button btFriend;
    protected ImageView favContactView;
    protected String userId;
    protected String name;
    protected String alias;
    protected LinearLayout detailInfoLayout;
    /**
     * Set from the IS_SELECT intent extra; when true, initView hides the chat button group, the
     * conversation button and the call button.
     */
    private boolean isFromSearchSelect;
    protected LinearLayout basicInfoLayout;
    protected LinearLayout momentLayout;
    protected ListItemTextView moment;
    protected LinearLayout llChatButton;
    /**
     * Restored from saved state only; updateBaseInfo falls back to it when both alias and name are
     * empty.
     */
    private String displayName;
    protected LinearLayout friendRequestLayout;
    private TextView tvFriendRequestContent;
    /**
     * Null until the async lookup in onViewCreated returns; the friend button's click handler and
     * initFriendRequestView read it.
     */
    protected FriendRelationship friendRelationship;
    private boolean fromFriendRequestList;
    protected StaffInfo staffInfo;
    protected StaffInfo myStaffInfo;
    /**
     * The inflated ScrollView; after the first onCreateView it is the same object as rootView.
     */
    private ScrollView view;
    /**
     * Set through setOptionObserver and held for subclasses.
     */
    protected OptionShowObserver optionShowObserver;
    /**
     * Cached so that a re-created fragment view reuses the inflated layout instead of inflating it
     * again.
     */
    private View rootView;
    /**
     * Read once in onCreate from the water-mark feature flag.
     */
    protected boolean isOpenWaterMark;

    /**
     * Callback that tells a listener whether option controls should be shown.
     */
    public interface OptionShowObserver extends ITaskObserver {
        void showOption(boolean show);
    }

    /**
     * The StaffInfo goes into the arguments under "staffInfo", so onCreate can read it back after
     * the fragment is re-created.
     */
    public static UserDetailBaseFragment newInstance(StaffInfo staffInfo) {
        UserDetailBaseFragment fragment = new UserDetailBaseFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("staffInfo", staffInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Looks up the widgets and sets button visibility. myStaffInfo must already be set by
     * initVariables, because the call-button check reads its user type.
     */
    private View initView(LayoutInflater inflater, ViewGroup container) {
        view = (ScrollView) inflater.inflate(R.layout.rce_fragment_base_user_detail, container, false);

        detailInfoLayout = view.findViewById(R.id.ll_detail_info);
        basicInfoLayout = view.findViewById(R.id.ll_user_basic_info);
        userPortrait = view.findViewById(R.id.img_user_portrait);
        showName = view.findViewById(R.id.tv_show_name);
        llChatButton = view.findViewById(R.id.ll_chat_button_group);
        favContactView = view.findViewById(R.id.favContact);
        btFriend = view.findViewById(R.id.button_friend);
        tvFriendRequestContent = view.findViewById(R.id.tv_friend_request_content);
        startCallBtn = view.findViewById(R.id.btn_start_call);
        momentLayout = view.findViewById(R.id.ll_personal_moments);
        moment = view.findViewById(R.id.tv_personal_moments);
        friendRequestLayout = view.findViewById(R.id.ll_friend_request_content);

        if (isFromSearchSelect) {
            llChatButton.setVisibility(View.GONE);
            view.findViewById(R.id.btn_start_conversation).setVisibility(View.GONE);
        }

        // The call button is shown only when the fragment is not a search selection, audio or
        // video is enabled, and conference calls are enabled for the current user's type (staff or
        // visitor). If a media feature is on but conference calls are off, neither branch changes
        // it and it keeps the layout's default visibility.
        if (!isFromSearchSelect && (FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_AUDIO) || FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_VIDEO))) {
            if (myStaffInfo.getUserType().equals(UserType.STAFF) ? FeatureConfigManager.getInstance().conferenceCallEnableAsStaff() : FeatureConfigManager.getInstance().conferenceCallEnableAsVisitor()) {
                startCallBtn.setVisibility(View.VISIBLE);
                startCallBtn.setText(R.string.rce_call);
            }
        } else {
            startCallBtn.setVisibility(View.GONE);
        }

        view.findViewById(R.id.btn_start_conversation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTextChatClick(v);
            }
        });

        // The watermark text is the logged-in user's name. The named rows get transparent or
        // background-coloured fills so the watermark shows through.
        if (isOpenWaterMark) {
            String content = CacheTask.getInstance().getMyStaffInfo().getName();
            WaterMark waterMark = new WaterMark.Builder(getActivity()).setContent(content).build();
            view.setBackground(waterMark.getBitmapDrawable());

            // Checked at inflation time, so this sees the layout's default visibility for the
            // moments row.
            if (momentLayout.getVisibility() == View.VISIBLE) {
                view.findViewById(R.id.tv_personal_moments).setBackground(getResources().getDrawable(R.drawable.rce_selector_item_hover_transparent));
                view.findViewById(R.id.view_divider_pm_top).setBackgroundColor(getResources().getColor(R.color.color_activity_bg));
            }
            view.findViewById(R.id.view_divider_pm_down).setBackgroundColor(getResources().getColor(R.color.color_activity_bg));
        }
        return view;
    }

    /**
     * The conversation is titled with the alias when one is set and with the real name otherwise.
     * Nothing happens if the fragment is detached.
     */
    private void onTextChatClick(View v) {
        String alias = name;
        if (!TextUtils.isEmpty(this.alias)) {
            alias = this.alias;
        }
        if (getActivity() == null) return;
        IMTask.IMKitApi.startConversation(getActivity(), Conversation.ConversationType.PRIVATE, userId, alias);
    }

    /**
     * Acts only when the incoming record has the same user id as the current one and Utils reports
     * a change. It then updates the shown name (alias first), refreshes the IM cache with the
     * already regenerated portrait, and posts an update event carrying the intent's POSITION
     * extra, or -1 when it is absent.
     */
    private void refreshUserInfo(StaffInfo staffInfo){
        if (this.staffInfo.getUserId().equals(staffInfo.getUserId()) && Utils.isUserInfoChanged(this.staffInfo, staffInfo)) {
            UserInfo user = new UserInfo(staffInfo.getUserId(), staffInfo.getName(), Uri.parse(this.portrait));
            if (!TextUtils.isEmpty(staffInfo.getAlias())) {
                user.setAlias(staffInfo.getAlias());
            }
            if (showName != null) {
                showName.setText(TextUtils.isEmpty(staffInfo.getAlias()) ? staffInfo.getName() : staffInfo.getAlias());
            }
            IMTask.IMKitApi.refreshUserInfoCache(user);
            EventBus.getDefault().post(new Event.StaffInfoUpdateEvent(staffInfo, getActivity().getIntent().getIntExtra(Const.POSITION, -1)));
        }
    }

    /**
     * The staff fields are filled only when the arguments hold a StaffInfo; otherwise userId, name
     * and alias stay null.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            staffInfo = getArguments().getParcelable("staffInfo");
            if (staffInfo != null) {
                userId = staffInfo.getUserId();
                name = staffInfo.getName();
                alias = staffInfo.getAlias();
            }
        }
        isOpenWaterMark = FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_WATER_MARK_ENABLE);
        initVariables(savedInstanceState);
    }

    /**
     * On the first call this builds the view. On later calls it detaches the cached rootView from
     * its old parent so it can be added again. The watermark step runs on every call.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = initView(inflater, container);
            initStarContactInfo();
            showStaffInfo(rootView, staffInfo);
        }
        // When the water-mark feature is on, this replaces the root background set in initView
        // with a watermark that has no content.
        setSelectGroupWaterMark(rootView);
        return rootView;
    }

    /**
     * Asynchronous. A non-null result means the user is a star contact and the marker is shown.
     * The rootView guard covers callbacks that arrive before the view exists, for example when
     * started from upDateStaffInfo.
     */
    protected void initStarContactInfo() {
        if (this.staffInfo != null) {
            UserTask.getInstance().getStarContact(this.staffInfo.getUserId(), new SimpleResultCallback<StaffInfo>() {
                @Override
                public void onSuccessOnUiThread(StaffInfo staffInfo) {
                    if (rootView == null) return;
                    if (staffInfo != null) {
                        favContactView.setVisibility(View.VISIBLE);
                    } else {
                        favContactView.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * The friend relationship is fetched again each time the view is created. The hook runs only
     * when userId is non-empty, so a fragment built without a StaffInfo never updates its friend
     * state.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        FriendTask.getInstance().getFriendRelationShip(userId, new SimpleResultCallback<FriendRelationship>() {
            @Override
            public void onSuccessOnUiThread(FriendRelationship friendRelationship) {
                UserDetailBaseFragment.this.friendRelationship = friendRelationship;
                if (!TextUtils.isEmpty(userId))
                    updateUIWithFriendState();
            }
        });
    }

    /**
     * Empty hooks that subclasses override to react to friend state and friend info.
     */
    protected void updateUIWithFriendState() {
    }

    protected void updateFriendInfo(FriendInfo friendInfo) {
    }

    /**
     * With true, the button accepts the pending request after a network check. With false, it
     * opens InviteFriendActivity, passing the request id when present and always passing the user
     * id.
     */
    private void setFriendRequestButtonClickListener(boolean isFriendRequest) {
        btFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() == null) return;
                if (isFriendRequest) {
                    if (!Utils.isNetWorkAvailable(getActivity())) {
                        Toast.makeText(getActivity(), R.string.rce_tips_net_work_error, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // On timeout the relationship is marked TIME_OUT and the button is redrawn as
                    // an add-friend button. Other errors only show a generic failure toast.
                    FriendTask.getInstance().acceptRequest(friendRelationship.getRequestId(), new BooleanResultCallback() {
                        @Override
                        public void onFalseOnUiThread(RceErrorCode errorCode) {
                            RceLog.d(TAG, "Accept request failed " + errorCode);
                            if (errorCode.equals(RceErrorCode.FRIEND_REQUEST_TIMEOUT)) {
                                Toast.makeText(getActivity(), getString(R.string.rce_friends_request_timeout), Toast.LENGTH_SHORT).show();
                                friendRelationship.setStatus(FriendStatus.TIME_OUT);
                                initFriendRequestView(false);
                            } else {
                                Toast.makeText(getActivity(), getString(R.string.rce_operation_failed), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onTrueOnUiThread() {
                            Toast.makeText(getActivity(), R.string.rce_request_friend_accepted, Toast.LENGTH_SHORT).show();
                            // Success marks the relationship as a friend and posts
                            // FriendAcceptRequestEvent; the button itself is not redrawn here.
                            friendRelationship.setFriend(true);
                            EventBus.getDefault().post(new Event.FriendAcceptRequestEvent(userId));
                        }
                    });
                } else {
                    Intent intent = new Intent(getActivity(), InviteFriendActivity.class);
                    if (!TextUtils.isEmpty(friendRelationship.getRequestId())) {
                        intent.putExtra(Const.REQUEST_ID, friendRelationship.getRequestId());
                    }
                    intent.putExtra(Const.USER_ID, userId);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * true shows the agree button with a 20-dimen top margin and makes the request message
     * visible; false shows an add-friend button with a 96-dimen margin. It uses rootView and the
     * button's LinearLayout params, so the view must exist.
     */
    protected void initFriendRequestView(boolean requestFlag) {
        btFriend.setVisibility(View.VISIBLE);
        if (requestFlag) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) btFriend.getLayoutParams();
            layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.rce_dimen_size_20);
            btFriend.setLayoutParams(layoutParams);
            btFriend.setText(R.string.rce_friends_request_agreed);
            rootView.findViewById(R.id.ll_friend_request_content).setVisibility(View.VISIBLE);
            tvFriendRequestContent.setText(friendRelationship.getContent());

            if (isOpenWaterMark){
                view.findViewById(R.id.view_divider_friend_request_content).setBackgroundColor(getResources().getColor(R.color.color_activity_bg));
                view.findViewById(R.id.tv_friend_request_content).setBackgroundColor(getResources().getColor(android.R.color.transparent));
            }

        } else {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) btFriend.getLayoutParams();
            layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.rce_dimen_size_96);
            btFriend.setLayoutParams(layoutParams);
            btFriend.setText(R.string.rce_add_friends);
        }

        setFriendRequestButtonClickListener(requestFlag);
    }

    /**
     * Reads the feature flag each call instead of using isOpenWaterMark.
     */
    private void setSelectGroupWaterMark(View view){
        if (FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_WATER_MARK_ENABLE)) {
            WaterMark waterMark = new WaterMark.Builder(getActivity()).build();
            view.setBackground(waterMark.getBitmapDrawable());
        }
    }

    /**
     * Saves the alias if set, else the name, as the display name; initVariables restores it into
     * displayName. The portrait is saved only when non-null.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (portrait != null) {
            outState.putString(PORTRAIT, portrait);
        }
        outState.putString(DISPLAY_NAME, TextUtils.isEmpty(alias) ? name : alias);
        super.onSaveInstanceState(outState);
    }

    /**
     * Reads name, alias and URLs from the staffInfo field, not from the argument, and overwrites
     * the name and alias fields with them. The portrait loads by the portrait value, or by user id
     * when that is empty.
     */
    private void showBaseInfo(View showView, StaffInfo staffInfo) {
        name = this.staffInfo.getName();
        alias = this.staffInfo.getAlias();

        RceGlideManager.getInstance().loadPortrait(TextUtils.isEmpty(portrait) ? this.staffInfo.getUserId() : portrait, userPortrait, R.drawable.rce_default_portrait);
        if (!TextUtils.isEmpty(this.staffInfo.getPortraitUrl())) {
            // A tap opens the large portrait, preferring the big URL and falling back to the
            // normal one. No listener is attached when there is no portrait URL.
            userPortrait.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), UserBigPortraitActivity.class);
                    if (!TextUtils.isEmpty(UserDetailBaseFragment.this.staffInfo.getPortraitBigUrl())) {
                        intent.putExtra(Const.PORTRAIT, UserDetailBaseFragment.this.staffInfo.getPortraitBigUrl());
                    } else {
                        intent.putExtra(Const.PORTRAIT, UserDetailBaseFragment.this.staffInfo.getPortraitUrl());
                    }
                    UserDetailBaseFragment.this.startActivity(intent);
                }
            });
        }
        // isAdded guards getResources, which needs an attached fragment.
        if (isOpenWaterMark && isAdded()) {
            showView.findViewById(R.id.ll_user_basic_info).setBackgroundColor(getResources().getColor(android.R.color.transparent));
        }
    }

    /**
     * Returns early if there is no data or no view yet. portrait is regenerated from the staff
     * record on every call before loading.
     */
    private void showStaffInfo(View showView, StaffInfo staffInfo) {
        if (staffInfo == null || rootView == null) return;
        basicInfoLayout.setVisibility(View.VISIBLE);
        this.portrait = DefaultPortraitGenerate.generateDefaultAvatar(staffInfo);
        RceGlideManager.getInstance().loadPortrait(TextUtils.isEmpty(this.portrait) ? staffInfo.getUserId() : this.portrait, userPortrait, R.drawable.rce_default_portrait);
        showBaseInfo(showView, staffInfo);
    }

    protected void setFriendRequestContentVisible(boolean isContentVisible) {
        if (friendRequestLayout != null) {
            if (isContentVisible) {
                friendRequestLayout.setVisibility(View.VISIBLE);
            } else {
                friendRequestLayout.setVisibility(View.GONE);
            }
        }
    }

    protected void setSuperiorVisibility(boolean isVisible, View view) {
        view.findViewById(R.id.liv_superior).setVisibility(isVisible ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.view_divider_superior).setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * 刷新联系人信息
     *
     * @param staffInfo 联系人
     */
    public void upDateStaffInfo(final StaffInfo staffInfo) {
        initStarContactInfo();
        if (staffInfo != null) {
            String portraitUrl = DefaultPortraitGenerate.generateDefaultAvatar(staffInfo);
            staffInfo.setPortraitUrl(portraitUrl);
            portrait = portraitUrl;
            if (this.staffInfo == null) {
                UserInfo user = new UserInfo(staffInfo.getUserId(), staffInfo.getName(), Uri.parse(portraitUrl));
                if (!TextUtils.isEmpty(staffInfo.getAlias())) {
                    user.setAlias(staffInfo.getAlias());
                }
                IMTask.IMKitApi.refreshUserInfoCache(user);
            } else {
                userId = this.staffInfo.getUserId();
                refreshUserInfo(staffInfo);
            }
            this.staffInfo = staffInfo;
        }
        showStaffInfo(rootView, staffInfo);
    }

    /**
     * 刷新联系人详情界面参数
     */
    public void updateBaseInfo(Intent aliasBundle) {
        if (aliasBundle == null) {
            return;
        } else {
            String alias = aliasBundle.getStringExtra(Const.ALIAS);
            boolean isFavContactChanged = aliasBundle.getBooleanExtra(Const.FAV_CONTACT_CHANGED, false);
            if (!TextUtils.isEmpty(alias)) {
                this.alias = alias;
                staffInfo.setAlias(alias);
                UserTask.getInstance().updateStaffAlias(staffInfo.getUserId(), this.alias, null);
            }
            // Precedence is alias, then name, then displayName. Example: alias "", name "",
            // displayName "A" gives "A"; alias "B" gives "B" whatever the name is.
            String name = TextUtils.isEmpty(this.alias) ? TextUtils.isEmpty(this.name) ? displayName : this.name : this.alias;
            EventBus.getDefault().post(new Event.AliasChangedEvent(userId, this.alias, getActivity().getIntent().getIntExtra(Const.POSITION, -1)));
            showName.setText(name);
            // Generates a portrait from name and user id only when none is known yet, so the
            // UserInfo Uri below always has a value to parse.
            if (TextUtils.isEmpty(portrait)) {
                portrait = DefaultPortraitGenerate.generateDefaultAvatar(this.name, userId);
            }
            UserInfo user = new UserInfo(userId, TextUtils.isEmpty(this.name) ? displayName : this.name, Uri.parse(portrait));
            if (!TextUtils.isEmpty(this.alias)) {
                user.setAlias(this.alias);
            }
            IMTask.IMKitApi.refreshUserInfoCache(user);
            // The marker is toggled locally instead of queried again, assuming the change flipped
            // the starred state.
            if (isFavContactChanged) {
                UserTask.getInstance().onStarContactChanged();
                favContactView.setVisibility(favContactView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        }
    }

    /**
     * With an empty manager id, the superior row and its divider are hidden. Otherwise the manager
     * is looked up asynchronously, and the row is shown only when the returned name is non-empty.
     */
    protected void updateManagerInfo(String managerId, View view) {
        if (TextUtils.isEmpty(managerId)) {
            setSuperiorVisibility(false, view);
            return;
        }
        UserTask.getInstance().getStaffInfo(managerId, new SimpleResultCallback<StaffInfo>() {
            @Override
            public void onSuccessOnUiThread(StaffInfo staffInfo) {
                //设置是否显示上级层级
                setSuperiorVisibility(!TextUtils.isEmpty(staffInfo.getName()), view);
                ((ListItemTextView) view.findViewById(R.id.liv_superior)).setDetail(staffInfo.getName());
                // Transparent hover selector so the watermark stays visible behind the superior
                // row.
                if (isOpenWaterMark) {
                    view.findViewById(R.id.liv_superior).setBackground(getResources().getDrawable(R.drawable.rce_selector_item_hover_transparent));
                }
            }
        });
    }

    protected FriendRelationship getFriendRelationship() {
        return friendRelationship;
    }

    protected boolean isFromFriendRequestList() {
        return fromFriendRequestList;
    }

    protected boolean isFromSearchSelect() {
        return isFromSearchSelect;
    }

    /**
     * Tapping the phone row offers two options: index 0 copies the number to the clipboard, index
     * 1 opens the dialer, but only for a non-empty number.
     */
    protected void initCellPhoneAction(ListItemTextView livCellPhone) {
        if (livCellPhone == null) return;
        livCellPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String items[] = {getString(R.string.rce_user_copy), getString(R.string.rce_user_call)};
                OptionsPopupDialog.newInstance(getContext(), items).setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
                    @Override
                    public void onOptionsItemClicked(int which) {
                        if (which == 0) {
                            ClipboardManager clipboard = (ClipboardManager) getContext().getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clipData = ClipData.newPlainText(null, livCellPhone.getDetail());
                            clipboard.setPrimaryClip(clipData);
                            Toast.makeText(getContext(), getString(R.string.rce_user_copy_success), Toast.LENGTH_SHORT).show();
                        } else if (which == 1) {
                            if (!TextUtils.isEmpty(livCellPhone.getDetail())) {
                                dial(livCellPhone.getDetail());
                            }
                        }
                    }
                }).show();
            }
        });
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in and does not place the call. Any
     * failure to start it, for example when no app handles the intent, shows an
     * unavailable-function toast if the fragment is still attached.
     */
    protected void dial(String phoneNum) {
        try {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + phoneNum));
            startActivity(intent);
        } catch (Exception e) {
            if (getActivity() != null) {
                Toast.makeText(getActivity(), R.string.rce_unavailable_function, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public String getName() {
        return name;
    }

    public String getPortrait() {
        return portrait;
    }

    public String getAlias() {
        return alias;
    }

    /**
     * Called from onCreate. It needs an attached activity, because it reads the three booleans
     * from the activity's intent, each defaulting to false. Saved state restores portrait and
     * displayName.
     */
    private void initVariables(Bundle savedInstanceState) {
        myStaffInfo = CacheTask.getInstance().getMyStaffInfo();
        fromFriendRequestList = getActivity().getIntent().getBooleanExtra(Const.FROM_FRIEND, false);
        hideFullName = getActivity().getIntent().getBooleanExtra(Const.HIDE_FULL_NAME, false);
        isFromSearchSelect = getActivity().getIntent().getBooleanExtra(Const.IS_SELECT, false);

        if (savedInstanceState != null) {
            portrait = savedInstanceState.getString(PORTRAIT);
            displayName = savedInstanceState.getString(DISPLAY_NAME);
        }
    }

    /**
     * Stores the observer for subclasses to notify.
     */
    public void setOptionObserver(OptionShowObserver optionObserver) {
        this.optionShowObserver = optionObserver;
    }

    /**
     * Adds nothing beyond the superclass call.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
