/*
 * Shows a meeting whiteboard, either by creating a new one and sharing it as a meeting resource,
 * or by joining the one passed in the launch bundle. A created board opens as a whiteboard SDK
 * room drawn in the binding's white view or as a web page in a WebView, depending on the type the
 * server returns; a joined board always opens as an SDK room. A loading dialog stays up until the
 * room join succeeds, the page reaches full progress, or a stop attempt fails. WhiteEvent
 * handlers, bound into the layout, drive the joined Room's tools and scenes, and updateSceneState
 * keeps the scene list, index and name in step with the prev/next buttons. Event bus subscriptions
 * close the screen when the meeting ends, another user stops the share, or sharing is refused, and
 * they prompt the user when a device is asked to open.
 */
package cn.rongcloud.sealmeeting.ui.activity.white;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import cn.rongcloud.common.manager.CacheManager;
import cn.rongcloud.common.util.EventBusUtil;
import cn.rongcloud.common.util.ToastUtil;
import cn.rongcloud.common.util.log.SLog;
import cn.rongcloud.sealmeeting.base.BaseSealMeetingActivity;
import cn.rongcloud.sealmeeting.base.Event;
import cn.rongcloud.sealmeeting.base.factory.CommonViewModelFactory;
import cn.rongcloud.sealmeeting.bean.custom.ResourceBean;
import cn.rongcloud.sealmeeting.bean.custom.WhiteInfoBean;
import cn.rongcloud.sealmeeting.bean.repo.CreateWhiteRepo;
import cn.rongcloud.sealmeeting.bean.repo.JoinMeetingRepo;
import cn.rongcloud.sealmeeting.common.listener.OnDialogClickListener;
import cn.rongcloud.sealmeeting.sealmeetingenum.ResourceType;
import cn.rongcloud.sealmeeting.ui.dialog.factory.AlertDialogFactory;
import cn.rongcloud.sealmeeting.ui.widget.LoadingDialog;
import cn.rongcloud.sealmeeting.ui.widget.PencilColorPopupWindow;
import cn.rongcloud.sealmeetingkit.R;
import cn.rongcloud.sealmeetingkit.databinding.ActivityWhiteBinding;
import cn.rongcloud.sealmeetinglib.common.MeetingNotifyAction;
import cn.rongcloud.sealmeetinglib.common.OperationType;
import cn.rongcloud.sealmeetinglib.event.LibEvent;
import cn.rongcloud.sealmeetinglib.lib.MeetingLibManager;
import cn.rongcloud.sealmeetinglib.listener.OnSharedResourceChangedListener;

import com.google.gson.Gson;
import com.herewhite.sdk.domain.DeviceType;
import com.herewhite.sdk.domain.RoomPhase;
import com.herewhite.sdk.domain.SDKError;
import com.herewhite.sdk.domain.ViewMode;
import com.herewhite.sdk.domain.Scene;
import com.herewhite.sdk.domain.SceneState;
import com.herewhite.sdk.domain.MemberState;
import com.herewhite.sdk.domain.PptPage;
import com.herewhite.sdk.domain.Promise;
import com.herewhite.sdk.domain.RoomState;
import com.herewhite.sdk.Room;
import com.herewhite.sdk.RoomListener;
import com.herewhite.sdk.RoomParams;
import com.herewhite.sdk.WhiteSdk;
import com.herewhite.sdk.WhiteSdkConfiguration;

import io.rong.common.RLog;
import io.rong.imlib.RongIMClient;

import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Whiteboard screen of a meeting
 */
public class WhiteActivity extends BaseSealMeetingActivity implements RoomListener {

    /**
     * Type code that selects the web whiteboard when it matches the type of a newly created board.
     */
    private static final int rongCloud = 2;                             // Rong Cloud whiteboard share type
    /**
     * Static, so it keeps its value between instances of this activity; it is set only when a
     * newly created board is shared, and onDestroy reads it to decide whether the SDK view is torn
     * down.
     */
    private static MeetingNotifyAction currentWhiteType = MeetingNotifyAction.WHITE_CREATE_HERE_WHITE;
    /**
     * Scene path a room reports before any scenes are put into it; joinHereWhiteRoom compares
     * against it to detect a fresh room.
     */
    public static final String WHITE_BOARD_INIT_SCENE_PATH = "/init";   // initial path
    /**
     * Directory for every generated scene; full scene paths are this value, a "/" and the scene
     * name.
     */
    public static final String WHITE_BOARD_SCENE_PATH = "/meeting";     // Scene path
    private static final String LOADING_WHITE_PROGRESS = "loadingWhiteProgress";
    private ActivityWhiteBinding dataWhiteBinding;                      // Whiteboard data binding

    /**
     * Released with recycle() in onDestroy.
     */
    private Bitmap preBitmap;                           // The preview screenshot
    private WebView webView;                            // Displays the Rong Cloud whiteboard h5 page

    private LoadingDialog loadingDialog;                // loading弹窗

    private JoinMeetingRepo joinMeetingRepo;

    private WhiteInfoBean whiteInfoBean;               // Whiteboard information passed in when joining

    /**
     * Built in initWhite against the binding's white view; it must exist before joinHereWhiteRoom
     * runs.
     */
    private WhiteSdk whiteSdk;
    /**
     * Set when the SDK room join succeeds; it stays null for the web whiteboard, and every toolbar
     * action finishes the activity while it is null.
     */
    private Room mRoom = null;
    /**
     * Holds the same joined room as mRoom and is only cleared in onDestroy.
     */
    private Room hereWhiteRoom; //whiteboard

    /**
     * Scene list, index and name are refreshed together by updateSceneState and read by paging and
     * delete.
     */
    private Scene[] whiteBoardScenes; //The scene list
    private int currentSceneIndex; //Current Scene Index
    private String currentSceneName = "";

    /**
     * Last URL handed to the WebView; OAWebViewClient compares each navigation against it.
     */
    private String mPrevUrl = "";

    private WhiteViewModel whiteViewModel;              //whiteboard vm

    /**
     * Resource JSON, either read from the bundle or built when a new board is created; it is sent
     * again to stopShareResource when a speaker closes the board.
     */
    private String extra = ""; //Conference support parameters
    /**
     * Type code that selects the SDK whiteboard when it matches the type of a newly created board.
     */
    private static final int hereWhite = 1;             //Here the whiteboard is shared type
    private PencilColorPopupWindow pencilColorPopupWindow;

    //Whether the device permission dialog is showing
    private boolean isShowAlertDialog = false;

    /**
     * Binding and view model are set up first because loadingWhiteBoard uses both; the bus is
     * registered before loading so events arriving during creation reach this activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataWhiteBinding = DataBindingUtil.setContentView(this, R.layout.activity_white);
        ViewModelProvider provider = new ViewModelProvider(this, new CommonViewModelFactory());
        whiteViewModel = provider.get(WhiteViewModel.class);
        WhiteEvent whiteEvent = new WhiteEvent();
        dataWhiteBinding.setWhiteEvent(whiteEvent);
        dataWhiteBinding.setWhite(whiteViewModel);

        // The whiteboard call is marked inactive until joinHereWhiteRoom succeeds and sets it to
        // true.
        CacheManager.getInstance().cacheWhiteCallStatus(false);

        // Any failure while reading the bundle leaves whiteInfoBean null, so loadingWhiteBoard
        // falls back to creating a new board.
        try {
            Bundle bundle = getIntent().getBundleExtra("bundle");
            if (bundle != null) {
                joinMeetingRepo = (JoinMeetingRepo) bundle.getSerializable("joinMeetingRepo");
                whiteInfoBean = bundle.getParcelable("meetingJoinWhite");
                extra = bundle.getString("meeting_white_extra");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        EventBusUtil.getInstance().registerEventBus(this);

        // Dismissed on a successful room join, when the web page reaches 100 percent, or when
        // stopping the share fails.
        loadingDialog = LoadingDialog.create(getCurrentActivity());
        loadingDialog.show();
        loadingWhiteBoard();
        initData();
    }

    /**
     * Creates a new shared whiteboard, or joins the one passed in
     */
    private void loadingWhiteBoard() {
        // With no board passed in, this user creates one; otherwise the SDK room described by
        // whiteInfoBean is joined directly.
        if (whiteInfoBean == null) {
            String meetingId = CacheManager.getInstance().getMeetingId();
            // A false return means the request was not started, so the observer is never
            // registered and the screen closes at once.
            boolean isCreateMeeting = whiteViewModel.createWhiteMeeting(meetingId);
            if (!isCreateMeeting) {
                ToastUtil.showToast(getResourceString(R.string.white_create_fail));
                finish();
                return;
            }
            // The creator can always close the board it made.
            dataWhiteBinding.whiteActionClose.setVisibility(View.VISIBLE);

            // Receives the creation result; a null result counts as failure and goes through
            // deleteWhiteRoom.
            whiteViewModel.getCreateWhiteRepoMutableLiveData().observe(this, new Observer<CreateWhiteRepo>() {
                @Override
                public void onChanged(CreateWhiteRepo createWhiteRepo) {
                    if (createWhiteRepo == null) {
                        showToast(getResourceString(R.string.white_create_fail));
                        deleteWhiteRoom();
                        return;
                    }
                    // isHereWhite is true when no SDK uuid came back and isRongCloudWhite is true
                    // when no web URL came back, so both being true means neither board exists.
                    boolean isHereWhite = createWhiteRepo.getHwUuid() == null || createWhiteRepo.getHwUuid().isEmpty();
                    boolean isRongCloudWhite = createWhiteRepo.getRcUrl() == null || createWhiteRepo.getRcUrl().isEmpty();
                    // Neither whiteboard was created
                    if (isHereWhite && isRongCloudWhite) {
                        deleteWhiteRoom();
                        finish();
                        return;
                    }
                    // Builds the resource JSON announced to the meeting, with the board type, SDK
                    // uuid and token, and the web URL; a null URL is stored as an empty string.
                    Gson gson = new Gson();
                    ResourceBean resource = new ResourceBean();
                    ResourceBean.ResourceContent content = new ResourceBean.ResourceContent();
                    resource.setResourceType(ResourceType.RESOURCE_TYPE_WHITE_BROAD.getType());
                    resource.setCreatorId(CacheManager.getInstance().getUserId());
                    content.setType(createWhiteRepo.getType());
                    content.setHwUuid(createWhiteRepo.getHwUuid());
                    content.setHwRoomToken(createWhiteRepo.getHwRoomToken());
                    if (createWhiteRepo.getRcUrl() == null) {
                        content.setRcUrl("");
                    } else {
                        content.setRcUrl(createWhiteRepo.getRcUrl());
                    }
                    resource.setResourceContent(content);
                    extra = gson.toJson(resource);
                    // The board is opened only after the server accepts the share; a rejection
                    // logs the message and runs deleteWhiteRoom.
                    MeetingLibManager.getInstance().startShareResource(CacheManager.getInstance().getMeetingId(), extra != null ? extra : "", new OnSharedResourceChangedListener() {
                        @Override
                        public void onSuccess() {
                            // Cached so other screens can see the shared resource; onDestroy
                            // resets it to an empty string.
                            CacheManager.getInstance().cacheMeetingResource(extra);
                            // Type 1 opens the SDK room, type 2 opens the web page, and any other
                            // type undoes the share.
                            if (createWhiteRepo.getType() == hereWhite) {
                                currentWhiteType = MeetingNotifyAction.WHITE_CREATE_HERE_WHITE;
                                dataWhiteBinding.whiteRongWebView.setVisibility(View.GONE);
                                dataWhiteBinding.whiteHereWhite.setVisibility(View.VISIBLE);
                                String uuid = createWhiteRepo.getHwUuid();
                                String roomToken = createWhiteRepo.getHwRoomToken();
                                initWhite(uuid, roomToken);
                            } else if (createWhiteRepo.getType() == rongCloud) {
                                currentWhiteType = MeetingNotifyAction.WHITE_CREATE_RONGCLOUD_WHITE;
                                dataWhiteBinding.whiteRongWebView.setVisibility(View.VISIBLE);
                                dataWhiteBinding.whiteHereWhite.setVisibility(View.GONE);
                                String url = createWhiteRepo.getRcUrl();

                                // When the URL parses, has a path and its scheme plus authority
                                // differ from the whiteboard server base S, the host is swapped
                                // for S while path and query are kept; for example path "/board"
                                // and query "id=5" give S + "/board?id=5".
                                try {
                                    URL urlPaser = new URL(createWhiteRepo.getRcUrl());
                                    String wbServer = CacheManager.getInstance().getWhiteBoardServerApi();
                                    if (urlPaser.getPath() != null && !urlPaser.getPath().isEmpty() && !(urlPaser.getProtocol() + "://" + urlPaser.getAuthority()).equals(wbServer)) {
                                        // A "/" is inserted only when the path lacks one, and a
                                        // "?" only when the query is non-empty and lacks one.
                                        boolean pathStartSlash = urlPaser.getPath().startsWith("/");
                                        boolean queryEmpty = urlPaser.getQuery() == null || urlPaser.getQuery().isEmpty();
                                        boolean questionMarkStart = !queryEmpty && urlPaser.getQuery().startsWith("?");

                                        url = wbServer +
                                                (pathStartSlash ? "" : "/") +
                                                urlPaser.getPath() + (queryEmpty ? "" : ((questionMarkStart ? "" : "?") + urlPaser.getQuery()));
                                    }
                                } catch (MalformedURLException e) {
                                    // An unparsable value with no http or https prefix is treated
                                    // as a path on S, so "board/1" becomes S + "/board/1"; one
                                    // with such a prefix is loaded unchanged.
                                    e.printStackTrace();
                                    String rcUrl = createWhiteRepo.getRcUrl();
                                    boolean httpPrefix = rcUrl.startsWith("http://") || rcUrl.startsWith("https://");
                                    if (!httpPrefix) {
                                        String wbServer = CacheManager.getInstance().getWhiteBoardServerApi();
                                        url = wbServer + (rcUrl.startsWith("/") ? "" : "/") + rcUrl;
                                    }
                                }

                                // Receives either the rewritten address or the original one when
                                // no rewrite applied.
                                loadWhiteWebView(url);
                            } else {
                                deleteWhiteRoom();
                            }
                        }

                        @Override
                        public void onError(int code, String message) {
                            SLog.e("SealMeeting", message);
                            deleteWhiteRoom();
                        }
                    });

                }
            });
        } else {
            //Only the meeting host may close the whiteboard
            if (CacheManager.getInstance().getUserId().equals(CacheManager.getInstance().getMeetingHostId())) {
                dataWhiteBinding.whiteActionClose.setVisibility(View.VISIBLE);
            } else {
                dataWhiteBinding.whiteActionClose.setVisibility(View.GONE);
            }
            String uuid = whiteInfoBean.getHwUuid();
            String roomToken = whiteInfoBean.getHwRoomToken();
            initWhite(uuid, roomToken);
        }
    }

    /**
     * Load the Rong Cloud whiteboard h5
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void loadWhiteWebView(String url) {
        // The WebView is taken from the binding on first use and reused on later loads.
        if (webView == null) webView = dataWhiteBinding.whiteRongWebView;
        // Recorded first so that the client does not redirect the initial load of this same URL
        // again.
        mPrevUrl = url;
        webView.setVerticalScrollbarOverlay(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        // setMixedContentMode exists only from API 21, so older devices keep their default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);

        // OAWebViewClient handles navigation and certificate errors; the chrome client only
        // watches progress.
        webView.setWebViewClient(new OAWebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // Full progress is the only signal that closes the loading dialog for the web
                // whiteboard.
                if (progress == 100) {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                }
            }
        });

        webView.setDrawingCacheEnabled(true);
        webView.loadUrl(url);
    }

    /**
     * Routes page navigation: new http or https URLs stay in this WebView, and other schemes go to
     * an ACTION_VIEW intent.
     */
    class OAWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A URL equal to mPrevUrl returns false so the WebView loads it itself; a different
            // http or https URL is recorded and loaded here, which returns true.
            if (mPrevUrl != null) {
                if (!mPrevUrl.equals(url)) {
                    if (url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://")) {
                        mPrevUrl = url;
                        webView.loadUrl(url);
                        return true;
                    } else {
                        // Non-web schemes are handed to whatever app can view them; a missing
                        // handler throws, and that exception is caught so the page stays open.
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        try {
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        return true;
                    }
                }
                return false;
            } else {
                // With no previous URL, the navigation is recorded and loaded directly.
                mPrevUrl = url;
                webView.loadUrl(url);
                return true;
            }
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
            // A certificate error cancels the load instead of proceeding, so the page is not
            // shown.
            handler.cancel();
        }
    }

    /*
     * Quit the whiteboard
     * */
    private void deleteWhiteRoom() {
        // A speaker must stop the share on the server first, and only a successful stop
        // disconnects and finishes; a failure dismisses the loading dialog, shows an error and
        // keeps the screen open. A non-speaker only leaves locally.
        if (CacheManager.getInstance().isSpeaker(CacheManager.getInstance().getUserId())) {

            MeetingLibManager.getInstance().stopShareResource(CacheManager.getInstance().getMeetingId(), extra, new OnSharedResourceChangedListener() {
                @Override
                public void onSuccess() {
                    SLog.e("SealMeeting", "Delete the success");
                    CacheManager.getInstance().cacheWhiteCallStatus(false);
                    showToast(getResourceString(R.string.white_create_delete));
                    if (mRoom != null) {
                        mRoom.disconnect();
                    }
                    finish();
                }

                @Override
                public void onError(int code, String message) {
                    SLog.e("SealMeeting", message);
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    showToast(R.string.error);
                }
            });

        } else {
            // A non-speaker never stops the share; it clears the call flag, disconnects its room
            // if one exists, and finishes.
            CacheManager.getInstance().cacheWhiteCallStatus(false);
            if (mRoom != null) {
                mRoom.disconnect();
            }
            finish();
        }
    }

    /**
     * Tears down in a fixed order: the cached resource is cleared and the bus unregistered, then
     * the bitmap is released, then the SDK view is destroyed if the static type says an SDK board
     * was shown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // An empty string marks that no resource is being shared.
        CacheManager.getInstance().cacheMeetingResource("");
        EventBusUtil.getInstance().unRegisterEventBus(this);

        if (hereWhiteRoom != null) {
            hereWhiteRoom = null;
        }
        if (null != preBitmap) {
            preBitmap.recycle();
            preBitmap = null;
        }
        if (currentWhiteType == MeetingNotifyAction.WHITE_CREATE_HERE_WHITE) {
            dataWhiteBinding.white.removeAllViews();
            dataWhiteBinding.white.destroy();
        }
    }

    /**
     * Initialization data
     */
    private void initData() {

    }

    /**
     * Monitor conference sharing event
     *
     * @param meetingResourceEvent The notification
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMeetingResource(LibEvent.MeetingResourceEvent meetingResourceEvent) {
        // An event without an operator cannot be attributed, so it only shows an error.
        if (meetingResourceEvent.getOperatorId() == null || meetingResourceEvent.getOperatorId().isEmpty()) {
            showToast(R.string.error);
            return;
        }

        // Changes made by this user are skipped because this client already handles its own stop
        // in deleteWhiteRoom.
        if (meetingResourceEvent.getOperatorId().equals(CacheManager.getInstance().getUserId())) {
            return;
        }
        // Received the shared notice
        if (meetingResourceEvent.getAction() == MeetingNotifyAction.MEETING_RESOURCE_STOP.getCode()) {
            //Host to exit broadcast
            showToast(R.string.white_host_close);
            // Only a stop by another user closes the board; every other action code is ignored.
            CacheManager.getInstance().cacheWhiteCallStatus(false);
            if (mRoom != null) {
                mRoom.disconnect();
            }
            finish();
        } else {
            return;
        }
    }

    /**
     * Quit the whiteboard room on request
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventQuitWhiteRoom(Event.WhiteBroadRoomEvent whiteBroadRoomEvent) {
        // Reuses deleteWhiteRoom, so the user's speaker role decides whether the share is stopped
        // on the server.
        deleteWhiteRoom();
    }

    /**
     * Listen to the meeting event
     *
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventRoom(Event.EndMeetingEvent endMeetingEvent) {
        // The meeting is over, so the room is left locally without stopping the share.
        CacheManager.getInstance().cacheWhiteCallStatus(false);
        if (mRoom != null) {
            mRoom.disconnect();
        }
        finish();
    }

    /**
     * Monitor device control events
     *
     */

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventSetSelfDevice(LibEvent.RequestDeviceControlNtfyEvent noticeEvent) {
        // A null or empty target list applies to everyone; otherwise the current user must be
        // listed.
        List<String> targetIds = noticeEvent.getTargetIds();
        if (targetIds != null && !targetIds.isEmpty()) {
            if (!targetIds.contains(CacheManager.getInstance().getUserId())) {
                return;
            }
        }

        noticeEvent.getDeviceType();

        //operation Type
        OperationType operationType = OperationType.OPERATION_OPEN;
        // isCamera is fixed here and captured by the dialog listener, which checks for the mic
        // type separately.
        boolean isCamera = noticeEvent.getDeviceType().equals(cn.rongcloud.sealmeetinglib.common.DeviceType.TYPE_CAMERA.getType());
        // Only open requests prompt the user; close requests are ignored here.
        if (!noticeEvent.getStatus().equals(operationType.getOperation())) {
            return;
        }
        // The prompt appears only while this activity was the last resumed, and isShowAlertDialog
        // keeps a second prompt from stacking on the first.
        if (!getLastResumeActivityIsCurrent()) {
            return;
        }
        if (isShowAlertDialog) {
            return;
        }
        AlertDialogFactory alertDialogFactory = new AlertDialogFactory();
        Dialog alertDialog = alertDialogFactory.buildDialog(this, isCamera ? getResourceString(R.string.dialog_open_camera) : getResourceString(R.string.dialog_open_mic), getResourceString(R.string.dialog_positive), getResourceString(R.string.dialog_negative));
        // Not cancelable, so the dialog closes only through one of the buttons, and each button
        // resets isShowAlertDialog.
        alertDialog.setCancelable(false);
        alertDialogFactory.setOnDialogClickListener(new OnDialogClickListener() {

            @Override
            public void onNegative() {
                isShowAlertDialog = false;
                // Refusal is reported with false and no device event follows.
                EventBus.getDefault().post(new LibEvent.DeviceControlEvent(false));

            }

            @Override
            public void onPositive() {
                isShowAlertDialog = false;
                // Acceptance posts true and then asks for the camera or mic to be operated; other
                // device types get only the DeviceControlEvent.
                EventBus.getDefault().post(new LibEvent.DeviceControlEvent(true));
                if (isCamera) {
                    EventBus.getDefault().post(new Event.OperatorDeviceEvent(cn.rongcloud.sealmeetinglib.common.DeviceType.TYPE_CAMERA));
                } else {
                    if (noticeEvent.getDeviceType().equals(cn.rongcloud.sealmeetinglib.common.DeviceType.TYPE_MIC.getType())) {
                        EventBus.getDefault().post(new Event.OperatorDeviceEvent(cn.rongcloud.sealmeetinglib.common.DeviceType.TYPE_MIC));
                    }
                }

            }
        });
        alertDialog.show();
        // Set after show and cleared by either button.
        isShowAlertDialog = true;
    }

    /**
     * Back runs deleteWhiteRoom, so a speaker stops the share before the screen closes.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            deleteWhiteRoom();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Close when sharing the resource is refused
     * */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareResourceRefusedEvent(LibEvent.ShareResourceRefused noticeEvent) {
        // Closes the screen without stopping the share or disconnecting the room.
        finish();
    }

    /**
     * Monitor orientation changes
     * */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOrientationChangeEvent(Event.OrientationChangeEvent noticeEvent) {
    }

    /**
     * Bound into the layout by setWhiteEvent; every handler finishes the activity when no SDK room
     * has been joined.
     */
    public class WhiteEvent {
        //Close the whiteboard, and delete the room
        public void closeWhite() {
            deleteWhiteRoom();
        }

        //Show the pencil color popup
        public void switchPencil() {
            // The popup is built around the current room, which may be null until the join
            // succeeds.
            pencilColorPopupWindow = new PencilColorPopupWindow(WhiteActivity.this, mRoom);
            if (mRoom == null) {
                finish();
                return;
            }
            hidePencilColorPopupWindow();
            // Anchored to the pencil button.
            pencilColorPopupWindow.show(dataWhiteBinding.whiteActionPencil);
        }

        //Active eraser
        public void switchEraser() {
            if (mRoom == null) {
                finish();
                return;
            }
            MemberState memberState = new MemberState();
            // Switches the room's current tool by appliance name; switchText uses "text" the same
            // way.
            memberState.setCurrentApplianceName("eraser");
            mRoom.setMemberState(memberState);
        }


        //Enter "text" mode
        public void switchText() {
            if (mRoom == null) {
                finish();
                return;
            }
            MemberState memberState = new MemberState();
            memberState.setCurrentApplianceName("text");
            mRoom.setMemberState(memberState);
        }

        //Clear board
        public void switchClear() {
            if (mRoom == null) {
                finish();
                return;
            }
            // Clears the content of the current scene.
            mRoom.cleanScene(true);
        }

        //Add whiteboard
        public void addWhite() {
            if (mRoom == null) {
                finish();
                return;
            }
            // A fresh name is generated, a blank scene is put under the scene path, and the room
            // switches to it.
            String sceneName = generateSceneName();
            Scene[] scenes = new Scene[]{new Scene(sceneName, new PptPage("", Double.valueOf(0), Double.valueOf(0)))};
            // Integer.MAX_VALUE is passed as the insertion index, the largest position possible.
            mRoom.putScenes(WHITE_BOARD_SCENE_PATH, scenes, Integer.MAX_VALUE);
            mRoom.setScenePath(WHITE_BOARD_SCENE_PATH + "/" + sceneName);
            currentSceneName = sceneName;
            try {
                // Pauses the calling thread for one second before reading the room's scene state
                // and refreshing the page controls.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }


            updateSceneState(mRoom.getSceneState());
        }

        //Delete current whiteboard
        public void delCurrentWhite() {
            if (mRoom == null) {
                finish();
                return;
            }
            // Nothing happens until the scene list is known; a single remaining scene is cleared
            // instead of removed, and otherwise the current scene is removed by path.
            if (whiteBoardScenes == null) return;
            if (whiteBoardScenes.length == 1) {
                mRoom.cleanScene(true);
            } else {
                mRoom.removeScenes(WHITE_BOARD_SCENE_PATH + "/" + currentSceneName);
            }
            updateSceneState(mRoom.getSceneState());
        }

        //   Previous page
        public void previous() {
            if (mRoom == null) {
                finish();
                return;
            }
            if (whiteBoardScenes == null) return;
            // At index 0 nothing moves; otherwise the index is decremented before lookup, so index
            // 2 switches to whiteBoardScenes[1]; the buttons are refreshed either way.
            if (currentSceneIndex > 0) {
                String sceneName = whiteBoardScenes[--currentSceneIndex].getName();
                mRoom.setScenePath(WHITE_BOARD_SCENE_PATH + "/" + sceneName);
            }
            updateWhiteBoardPagesView();
        }

        //   Next page
        public void next() {
            if (mRoom == null) {
                finish();
                return;
            }
            if (whiteBoardScenes == null) return;
            // With 3 scenes, index 2 stays put; index 1 becomes 2 and that scene is shown.
            if (currentSceneIndex < whiteBoardScenes.length - 1) {
                String sceneName = whiteBoardScenes[++currentSceneIndex].getName();
                mRoom.setScenePath(WHITE_BOARD_SCENE_PATH + "/" + sceneName);
            }
            updateWhiteBoardPagesView();
        }
    }

    /**
     * Steps back in the WebView's history when possible and reports whether it did.
     */
    private boolean goBack() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    /**
     * Initialize the whiteboard SDK and join the room
     */
    private void initWhite(String uuid, String roomToken) {

        WhiteSdkConfiguration configuration = new WhiteSdkConfiguration(DeviceType.touch, 10d, .1d);
        // Binds the SDK to the binding's white view with a touch-device configuration; the join
        // follows at once.
        whiteSdk = new WhiteSdk(dataWhiteBinding.white, this, configuration);
        joinHereWhiteRoom(uuid, roomToken);
    }

    private void joinHereWhiteRoom(String uuid, String roomToken) {
        // On success the room is stored in both fields, the call flag is set, the loading dialog
        // closes, broadcaster view mode is set, and the scene state is fetched asynchronously.
        RoomParams config = new RoomParams(uuid, roomToken);
        whiteSdk.joinRoom(config, this, new Promise<Room>() {
            @Override
            public void then(Room room) {
                hereWhiteRoom = room;
                SLog.e("SealMeeting", "join in room success");
                showToast(getResourceString(R.string.white_join_success));
                CacheManager.getInstance().cacheWhiteCallStatus(true);
                mRoom = room;
                loadingDialog.dismiss();
                //Set the default operation mode to live broadcast
                room.setViewMode(ViewMode.Broadcaster);
                // A null scene state or a failed fetch leaves the scene fields as they were.
                room.getSceneState(new Promise<SceneState>() {
                    @Override
                    public void then(SceneState sceneState) {
                        if (sceneState != null) {
                            // A room still on the init path gets one generated scene at index 0
                            // under the scene path. Otherwise it switches to the room's current
                            // scene path.
                            if (sceneState.getScenePath().equals(WHITE_BOARD_INIT_SCENE_PATH)) {
                                currentSceneName = generateSceneName();
                                whiteBoardScenes = new Scene[]{new Scene(currentSceneName, new PptPage("", Double.valueOf(0), Double.valueOf(0)))};
                                mRoom.putScenes(WHITE_BOARD_SCENE_PATH, whiteBoardScenes, Integer.MAX_VALUE);
                                mRoom.setScenePath(WHITE_BOARD_SCENE_PATH + "/" + currentSceneName);
                                currentSceneIndex = 0;
                            } else {
                                mRoom.setScenePath(sceneState.getScenePath());
                            }
                            updateSceneState(sceneState);
                        }
                    }

                    @Override
                    public void catchEx(SDKError t) {
                    }
                });
            }

            @Override
            public void catchEx(SDKError t) {
                // A failed join shows the SDK message and runs deleteWhiteRoom, which for a
                // speaker also stops the share.
                SLog.e("SealMeeting", "White：" + t.getMessage());
                showToast(t.getMessage());

                deleteWhiteRoom();
            }
        });
    }

    /**
     * Hide the pencil color popup
     */
    private void hidePencilColorPopupWindow() {
        // Safe to call before any popup exists.
        if (pencilColorPopupWindow != null) {
            pencilColorPopupWindow.dismiss();
        }
    }

    /**
     * Triggered when the room phase changes
     */
    @Override
    public void onPhaseChanged(RoomPhase phase) {

    }

    /**
     * Triggered when the whiteboard is disconnected with an error
     */
    @Override
    public void onDisconnectWithError(Exception e) {

    }

    /**
     * Triggered when the client is kicked out of the room
     */
    @Override
    public void onKickedWithReason(String reason) {

    }

    /**
     * Triggered when appending a frame fails
     */
    @Override
    public void onCatchErrorWhenAppendFrame(long userId, Exception error) {

    }

    /**
     * Triggered when the ability to submit changes
     *
     * @param state : true can submit, false cannot submit
     */
    @Override
    public void onBeingAbleToCommitChange(boolean state) {

    }

    /**
     * Room state changes get no handling here.
     */
    @Override
    public void onRoomStateChanged(RoomState roomState) {

    }

    /**
     * Hashes the current user id joined with the current time in milliseconds, so names made at
     * different moments differ.
     */
    private String generateSceneName() {
        return shortMD5(RongIMClient.getInstance().getCurrentUserId(), System.currentTimeMillis() + "");

    }


    /**
     * Concatenates the arguments, hashes them with MD5 and Base64-encodes the 16-byte digest into
     * 24 characters, ending in two "=" padding characters. Dropping "=" leaves 22 characters, and
     * "+" and "/" become "-" and "_", so a name never contains "/", which would split the scene
     * path. Any exception is logged and an empty string returned.
     */
    private String shortMD5(String... args) {
        try {
            StringBuilder sb = new StringBuilder();
            for (String arg : args) {
                sb.append(arg);
            }
            String joined = sb.toString();
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(joined.getBytes());

            byte[] encoded = Base64.encode(md5.digest(), Base64.NO_WRAP);
            String md5String = new String(encoded);

            md5String = md5String.replace("=", "");
            md5String = md5String.replace("+", "-");
            md5String = md5String.replace("/", "_");
            md5String = md5String.replace("\n", "");

            return md5String;
        } catch (Exception e) {
            RLog.e("TAG", "shortMD5:", e);
        }
        return "";
    }


    /**
     * Copies index and scene list from the state and takes the name after the last "/", so
     * "/meeting/abc" yields "abc".
     */
    private void updateSceneState(SceneState sceneState) {
        currentSceneIndex = sceneState.getIndex();
        whiteBoardScenes = sceneState.getScenes();
        String sceneName = sceneState.getScenePath();
        currentSceneName = sceneName.substring(sceneName.lastIndexOf("/") + 1);
        updateWhiteBoardPagesView();
    }

    private void updateWhiteBoardPagesView() {
        // Previous is disabled at index 0 and next at the last index; with 3 scenes at index 2,
        // previous is on and next is off. A null scene list throws here, and the exception is
        // printed and ignored.
        try {
            if (currentSceneIndex == 0) {
                dataWhiteBinding.whiteActionPrevious.setEnabled(false);
            } else {
                dataWhiteBinding.whiteActionPrevious.setEnabled(true);
            }
            if (currentSceneIndex == whiteBoardScenes.length - 1) {
                dataWhiteBinding.whiteActionNext.setEnabled(false);
            } else {
                dataWhiteBinding.whiteActionNext.setEnabled(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
