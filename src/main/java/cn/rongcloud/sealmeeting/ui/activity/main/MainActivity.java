/*
 * Main screen of the meeting module: it shows the signed-in user's meeting history as a paged,
 * pull-to-refresh list, shows a banner while the IM connection is down, and turns a meeting link
 * into a join screen. Data flows one way: the activity sets paging state on MainViewModel, calls a
 * request, and the observers registered here receive the posted result. dataType, set just before
 * each history request, tells the single history observer whether the page replaces the list or is
 * appended to it. Links come from the launching intent's bundle in onCreate and from the clipboard
 * on every onResume, and both go through identityIsLink.
 */
package cn.rongcloud.sealmeeting.ui.activity.main;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.webkit.URLUtil;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import cn.rongcloud.common.manager.CacheManager;
import cn.rongcloud.common.util.EventBusUtil;
import cn.rongcloud.common.util.SystemUtil;
import cn.rongcloud.common.util.ToastUtil;
import cn.rongcloud.common.util.log.SLog;
import cn.rongcloud.rce.lib.event.Event;
import cn.rongcloud.sealmeeting.base.BaseSealMeetingActivity;
import cn.rongcloud.sealmeeting.base.MeetingRoomMemberManager;
import cn.rongcloud.sealmeeting.base.RoomFragmentMemberManager;
import cn.rongcloud.sealmeeting.base.factory.CommonViewModelFactory;
import cn.rongcloud.sealmeeting.bean.repo.AppVersionRepo;
import cn.rongcloud.sealmeeting.bean.repo.MeetingHistoryRepo;
import cn.rongcloud.sealmeeting.bean.repo.MeetingInfoRepo;
import cn.rongcloud.sealmeeting.common.listener.OnHistoryMeetingDetailClickListener;
import cn.rongcloud.sealmeeting.ui.activity.detail.DetailActivity;
import cn.rongcloud.sealmeeting.ui.activity.login.LoginViewModel;
import cn.rongcloud.sealmeeting.ui.activity.order.OrderMeetingActivity;
import cn.rongcloud.sealmeeting.ui.activity.start.StartMeetingActivity;
import cn.rongcloud.sealmeeting.ui.adapter.HistoryMeetingDetailAdapter;
import cn.rongcloud.sealmeeting.ui.widget.CustomTitleBar;
import cn.rongcloud.sealmeeting.util.ButtonDelayUtil;
import cn.rongcloud.sealmeeting.util.ClipBoardUtil;
import cn.rongcloud.sealmeetingkit.R;
import cn.rongcloud.sealmeetingkit.databinding.ActivityMain2Binding;
import cn.rongcloud.sealmeetinglib.client.IMClient;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

import io.rong.callkit.RongCallKit;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Activity that owns the history list state and handles the title-bar image taps itself.
 */
public class MainActivity extends BaseSealMeetingActivity implements CustomTitleBar.CallRightImgClick, CustomTitleBar.CallLeftImgClick {
    private static final String http = "http";
    private static final String https = "https";
    /**
     * Marker that identityIsLink looks for in schemeData before it extracts a meeting id.
     */
    private static final String query = "meetingId";
    private ActivityMain2Binding dataMainBinding;
    private MainViewModel mainViewModel;
    private LoginViewModel loginViewModel;

    private ClickEvent clickEvent;

    private Animation loadAnimation;

    private List<MeetingHistoryRepo> meetingHistoryRepoList = new ArrayList<>();
    private HistoryMeetingDetailAdapter mainHistoryMeetingAdapter;

    /**
     * Becomes true once a valid link has opened the start-meeting screen.
     */
    private boolean isJump = false;
    /**
     * Link text waiting to be parsed. It comes first from the intent bundle and is later
     * overwritten with whatever the clipboard holds.
     */
    private String schemeData = "";
    private boolean isHttp = false;
    private ArrayList<String> userNames = new ArrayList<>();



    /**
     * Tags each history request as a refresh or a page load. Only the int code is stored in
     * dataType.
     */
    private enum DataType {
        /**
         * 下拉刷新
         */
        REFRESH(10),
        /**
         * 加载
         */
        LOAD(11);

        private int loadData;

        DataType(int dataType) {
            this.loadData = dataType;
        }

    }
    /**
     * Read by the history observer when a result arrives, so it must be set before getHistory is
     * called. The default REFRESH lets a first result replace the list.
     */
    private int dataType = DataType.REFRESH.loadData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The binding is created first because every later step reaches views and the view model
        // through it.
        dataMainBinding = DataBindingUtil.setContentView(this, R.layout.activity_main2);

        // Both view models come from the same factory and are scoped to this activity, so they
        // survive configuration changes.
        mainViewModel = new ViewModelProvider(this, new CommonViewModelFactory()).get(MainViewModel.class);
        loginViewModel = new ViewModelProvider(this, new CommonViewModelFactory()).get(LoginViewModel.class);

        dataMainBinding.setLifecycleOwner(this);
        dataMainBinding.setMainViewModel(mainViewModel);


        clickEvent = new ClickEvent();
        dataMainBinding.setClickEvent(clickEvent);

        dataMainBinding.mainCustomBar.setCallRightImgClick(this);
        dataMainBinding.mainCustomBar.setCallLeftImgClick(this);


        // A missing bundle leaves schemeData empty, and identityIsLink then does nothing.
        try {
            Bundle bundle = getIntent().getBundleExtra("bundle");
            if (bundle != null) {
                schemeData = bundle.getString("schemeDataString");
                isHttp = bundle.getBoolean("isHttp", false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Handles a link passed in the intent. Passing false keeps the clipboard untouched,
        // because this link did not come from it.
        identityIsLink(false);
        // Registered here and unregistered in onDestroy, so connection events reach this screen
        // for its whole lifetime.
        EventBusUtil.getInstance().registerEventBus(this);
        dataMainBinding.mainCustomBar.setRightImgResource(R.drawable.rce_ic_tab_pin_selected, true);

        //        加载
        loadAnimation = AnimationUtils.loadAnimation(this, R.anim.net_loading);
        // A linear interpolator keeps the loading animation at a constant speed with no easing.
        LinearInterpolator interpolator = new LinearInterpolator();
        loadAnimation.setInterpolator(interpolator);
        dataMainBinding.mainNetLoading.startAnimation(loadAnimation);

        dataMainBinding.mainRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mainHistoryMeetingAdapter = new HistoryMeetingDetailAdapter(mContext, meetingHistoryRepoList);
        // Tapping a history row opens its detail screen. Long press does nothing.
        mainHistoryMeetingAdapter.setHistoryMeetingDetailClickListener(new OnHistoryMeetingDetailClickListener() {
            @Override
            public void onClick(View v, MeetingHistoryRepo meetingHistoryRepo) {
                clickEvent.jumpMeetingDetailActivity(meetingHistoryRepo);
            }

            @Override
            public void onLongClick(View v, MeetingHistoryRepo meetingHistoryRepo) {

            }
        });

        dataMainBinding.mainRecyclerView.setPullRefreshEnabled(true);
        dataMainBinding.mainRecyclerView.setLoadingMoreEnabled(true);
        dataMainBinding.mainRecyclerView.setRefreshProgressStyle(25);
        dataMainBinding.mainRecyclerView.setLoadingMoreProgressStyle(25);
        // Pull-down restarts at offset 0. Scrolling to the end requests the next page.
        dataMainBinding.mainRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                refreshMainList();
            }

            @Override
            public void onLoadMore() {
                loadMoreMainList();
            }
        });
        dataMainBinding.mainRecyclerView.setAdapter(mainHistoryMeetingAdapter);

        requestConfiguration();
        // Only attaches the history observer. The first fetch happens in onResume, through
        // refreshMainList.
        initMainList();
    }

    /**
     * The observer is tied to this activity's lifecycle and is added once, in onCreate, so each
     * posted page is handled exactly once.
     */
    private void initMainList() {
        mainViewModel.getMainHistoryLiveData().observe(this, new Observer<List<MeetingHistoryRepo>>() {
            @Override
            public void onChanged(List<MeetingHistoryRepo> repoList) {
                // An empty or null page still has to stop both spinners. On a refresh it also
                // clears the list and hides it. On a load the list already shown stays as it is.
                if (repoList == null || repoList.isEmpty()) {
                    SLog.e("SealMeeting", "History meeting returns null or empty");
                    dataMainBinding.mainRecyclerView.loadMoreComplete();
                    dataMainBinding.mainRecyclerView.refreshComplete();
                    if (dataType == DataType.REFRESH.loadData) {
                        meetingHistoryRepoList.clear();
                        dataMainBinding.mainRecyclerView.setVisibility(View.GONE);
                        mainHistoryMeetingAdapter.setData(repoList);
                    }
                    return;
                }

                // meetingHistoryRepoList holds only raw meetings, never title rows, so appending a
                // page and grouping again with resetList gives a correct combined list.
                if (dataType == DataType.REFRESH.loadData) {
                    meetingHistoryRepoList.clear();
                    meetingHistoryRepoList.addAll(repoList);
                }

                if (dataType == DataType.LOAD.loadData) {
                    meetingHistoryRepoList.addAll(repoList);
                }

                // Example: a refresh with 10 meetings over 3 distinct dates shows 13 rows, which
                // are 3 date titles and 10 details.
                if (meetingHistoryRepoList.size() > 0) {
                    List<MeetingHistoryRepo> repos = mainViewModel.resetList(meetingHistoryRepoList);
                    dataMainBinding.mainRecyclerView.setVisibility(View.VISIBLE);
                    mainHistoryMeetingAdapter.setData(repos);

                    dataMainBinding.mainRecyclerView.refreshComplete();
                    dataMainBinding.mainRecyclerView.loadMoreComplete();
                } else {
                    dataMainBinding.mainRecyclerView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Advances the offset by one page, for example from 0 to 10 and then to 20, with size 10.
     */
    private void loadMoreMainList() {
        mainViewModel.setFrom(mainViewModel.getFrom() + mainViewModel.getSize());
        dataType = DataType.LOAD.loadData;
        mainViewModel.getHistory();

    }

    /**
     * Restarts paging from offset 0. The observer then replaces the whole list.
     */
    private void refreshMainList() {
        mainViewModel.setFrom(0);
        dataType = DataType.REFRESH.loadData;
        mainViewModel.getHistory();
    }


    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every time this screen returns to the foreground, it clears sticky events and the cached
        // meeting and member state before it checks the connection.
        RongCallKit.ignoreIncomingCall(false);
        EventBus.getDefault().removeAllStickyEvents();
        CacheManager.getInstance().clearMeetingPart();
        MeetingRoomMemberManager.getInstance().unInit();
        RoomFragmentMemberManager.getInstance().unInit();

        // This first visibility decision uses both the network state and the IM status. The branch
        // below then sets the banner again from the IM status alone, so that branch decides what
        // is finally shown.
        boolean connected = SystemUtil.isNetworkConnected(mContext);
        dataMainBinding.mainNetUnavalible.setVisibility(connected && RongIMClient.getInstance().getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED ? View.GONE : View.VISIBLE);
        getClipboardData();


        if (RongIMClient.getInstance().getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            dataMainBinding.mainNetUnavalible.setVisibility(View.GONE);
        } else {
            dataMainBinding.mainNetUnavalible.setVisibility(View.VISIBLE);
            SLog.e("SealMeeting", "IM not connected");
            String cacheToken = CacheManager.getInstance().getToken();
            // With no cached token, the method returns here, and the history refresh at the end of
            // onResume is skipped as well.
            if (TextUtils.isEmpty(cacheToken)) {
                return;
            }
            // The reconnect result is only logged. The banner changes when the connection status
            // event arrives in onImConnectionOffLineEvent.
            IMClient.getInstance().connect(cacheToken, new RongIMClient.ConnectCallback() {
                @Override
                public void onSuccess(String s) {
                    SLog.e("SealMeeting", "IM connection successful");
                }

                @Override
                public void onError(RongIMClient.ConnectionErrorCode errorCode) {
                    if (errorCode.equals(RongIMClient.ConnectionErrorCode.RC_CONN_TOKEN_INCORRECT)) {
                        SLog.e("SealMeeting", "Token failure");
                    } else if (errorCode.equals(RongIMClient.ConnectionErrorCode.RC_CONNECT_TIMEOUT)) {
                        SLog.e("SealMeeting", "IM connection timeout");
                    } else {
                        SLog.e("SealMeeting", "IM connection failed" + ":" + errorCode.getValue());
                    }
                }

                @Override
                public void onDatabaseOpened(RongIMClient.DatabaseOpenStatus databaseOpenStatus) {

                }
            });
        }

        // Runs on every resume while connected, or after a reconnect has been started. Returning
        // from another screen therefore reloads the first page.
        refreshMainList();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtil.getInstance().unRegisterEventBus(this);
        // Stops the loading animation that was started in onCreate.
        dataMainBinding.mainNetLoading.clearAnimation();
    }


    private void requestConfiguration() {
    }



    /**
     * Priority 100 makes EventBus deliver this event here before lower-priority subscribers on the
     * same thread mode. MAIN lets the handler touch views directly.
     */
    @Subscribe(priority = 100, threadMode = ThreadMode.MAIN)
    public void onImConnectionOffLineEvent(Event.IMConnectionStatusChangeEvent event) {
        // Statuses not listed here leave the banner as it is.
        switch (event.getConnectionStatus()) {
            case NETWORK_UNAVAILABLE:
            case TIMEOUT:
            case CONNECTING:
                dataMainBinding.mainNetUnavalible.setVisibility(View.VISIBLE);
                break;
            case CONNECTED:
                dataMainBinding.mainNetUnavalible.setVisibility(View.GONE);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventOrderSuccess(cn.rongcloud.sealmeeting.base.Event.OrderSuccessEvent event) {
    }

    //剪切板数据
    private void getClipboardData() {
        try {
            // Posting defers the clipboard read until the window is ready. Recent Android versions
            // only let the focused app read the clipboard.
            getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    schemeData = ClipBoardUtil.paste(mContext);
                    if (schemeData != null && !schemeData.isEmpty()) {
                        identityIsLink(true);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs only when schemeData is not empty and contains the meetingId marker. isClipboard
     * decides whether the clipboard is cleared afterwards.
     */
    private void identityIsLink(boolean isClipboard) {
        if (!TextUtils.isEmpty(schemeData)) {
            if (schemeData.contains(query)) {
                try {
                    // The whole extraction is skipped when ButtonDelayUtil.isAllow(2000) returns
                    // false.
                    if (ButtonDelayUtil.isAllow(2000)) {
                        String httpHead = "meetingId=";
                        int indexOf = schemeData.indexOf(httpHead);
                        // Takes everything after the first "meetingId=". For example,
                        // "join?meetingId=123456" gives "123456".
                        String meetingId = schemeData.substring(indexOf + httpHead.length());
                        SLog.e("SealMeeting", "Url：" + schemeData);
                        requestMeetingInfo(meetingId);

                        // The clipboard is emptied only after a clipboard link has been used, so
                        // the next onResume does not open the same meeting again.
                        if (meetingId != null && !meetingId.isEmpty() && isClipboard) {
                            try {
                                ClipboardManager myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                                ClipData myClip = myClipboard.getPrimaryClip();
                                myClipboard.setPrimaryClip(myClip);

                                myClipboard.setText("");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Looks up the meeting behind a link. Status 0 opens the start-meeting screen with the meeting
     * number. Any other status shows a toast saying the meeting has ended.
     */
    private void requestMeetingInfo(String meetingId) {
        if(meetingId == null || meetingId.isEmpty()){
            return;
        }

        // Earlier observers are removed so that only one stays attached. This LiveData keeps its
        // last value, so the value held before this request is skipped when replayed.
        mainViewModel.getMeetingInfoLiveData().removeObservers(this);
        // Captured before the request is made. The new value is posted later, so this still holds
        // the old result.
        final MeetingInfoRepo previousInfo = mainViewModel.getMeetingInfoLiveData().getValue();
        mainViewModel.requestMeetingInfo(meetingId);
        mainViewModel.getMeetingInfoLiveData().observe(this, new Observer<MeetingInfoRepo>() {
            @Override
            public void onChanged(MeetingInfoRepo meetingInfoRepo) {
                if(meetingInfoRepo == null || meetingInfoRepo == previousInfo){
                    return;
                }
                if (meetingInfoRepo.getStatus() == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("meetingNumber", meetingInfoRepo.getNumber());
                    jumpActionAndSetData(StartMeetingActivity.class, false, bundle);
                    isJump = true;
                } else {
                    showToast(R.string.main_link_join_meeting_end);
                }
            }
        });
    }

    private void checkAppVersion() {
        mainViewModel.checkVersion();
        mainViewModel.getAppVersionLiveData().observe(this, new Observer<AppVersionRepo>() {
            @Override
            public void onChanged(AppVersionRepo versionCheckRepo) {

                    if (versionCheckRepo == null) {
                        return;
                    }
                    String ma = versionCheckRepo.getVersionCode();
                    // The dialog appears only when the server version code, parsed as a long, is
                    // greater than 32. A code that is not numeric makes parseLong throw.
                    if (Long.parseLong(ma) > 32L) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        builder.setTitle(R.string.main_upgrade_alert);
                        builder.setMessage(versionCheckRepo.getReleaseNote());
                        // A forced upgrade cannot be dismissed with back or an outside tap, and
                        // its negative button gets an empty label.
                        builder.setCancelable(!versionCheckRepo.isForceUpgrade());
                        builder.setNegativeButton(versionCheckRepo.isForceUpgrade() ? "" : getResourceString(R.string.main_upgrade_no), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (!versionCheckRepo.isForceUpgrade()) {
                                    builder.create().cancel();
                                }

                            }
                        });

                        builder.setPositiveButton(R.string.main_upgrade_yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String url = versionCheckRepo.getDownloadUrl();

                                // A valid download URL opens in whatever app handles ACTION_VIEW.
                                // Otherwise the user sees an invalid-URL toast.
                                if (URLUtil.isValidUrl(url)) {
                                    Uri uri = Uri.parse(url);
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    startActivity(intent);
                                } else {
                                    ToastUtil.showToast(R.string.main_invalid_url);
                                    builder.create().cancel();
                                }
                            }
                        });
                        builder.show();
                    }
            }
        });
    }

    @Override
    public void onClickLeftImg() {
        // The isFinishing check keeps repeated taps from calling finish again while the activity
        // is closing.
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    public void onClickRightImg() {
        Intent intent = new Intent();
        // Resolves the target by fully qualified class name against this app's package. It starts
        // only if that activity is declared in the app's manifest.
        intent.setClassName(this,"com.rallaren.oa.activity.message.chat.PinActivity");
        startActivity(intent);
    }

    /**
     * Bound to the layout through data binding, so layout click handlers call these methods.
     */
    public class ClickEvent {
        public void jumpOrderMeeting() {
            jumpAction(OrderMeetingActivity.class);
        }

        public void jumpStartMeeting() {
            jumpAction(StartMeetingActivity.class);
        }

        /**
         * Sends the whole history record to the detail screen as a Serializable under
         * "meetingHistoryRepo".
         */
        public void jumpMeetingDetailActivity(MeetingHistoryRepo meetingHistoryRepo) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("meetingHistoryRepo", meetingHistoryRepo);
            jumpActionAndSetData(DetailActivity.class, false, bundle);
        }



    }
}
