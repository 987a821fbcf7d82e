/*
 * Shows one meeting's details from a history entry passed in the launching intent, then refreshes
 * them from a server lookup and lists the meeting's recording links. onCreate builds the binding
 * and three view models, then initData reads the intent bundle, starts the meeting-info and
 * creator-name requests and registers the refresh observer, and initView wires the buttons and the
 * remaining observers. Joining is a view-model join followed by the meeting library's join, and
 * CallMeetingActivity opens only after both the RTC and the IM callbacks have arrived. A named
 * countdown timer, a named loading dialog and currentIsAllowClick together block repeated join
 * taps and are reset on timer end, failure or request error. Sharing picks contacts and sends a
 * pin built from the history entry.
 */
package cn.rongcloud.sealmeeting.ui.activity.detail;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import cn.rongcloud.common.manager.CacheManager;
import cn.rongcloud.common.manager.ThreadManager;
import cn.rongcloud.common.router.From;
import cn.rongcloud.common.router.RouterFactory;
import cn.rongcloud.common.util.EventBusUtil;
import cn.rongcloud.common.util.TimeUtil;
import cn.rongcloud.common.util.ToastUtil;
import cn.rongcloud.common.util.log.SLog;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.PinTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.event.PinEvent;
import cn.rongcloud.rce.lib.model.PinMessageInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rtc.api.RCRTCRoom;
import cn.rongcloud.sealmeeting.base.BaseSealMeetingActivity;
import cn.rongcloud.sealmeeting.base.Event;
import cn.rongcloud.sealmeeting.base.factory.CommonViewModelFactory;
import cn.rongcloud.sealmeeting.bean.repo.JoinMeetingRepo;
import cn.rongcloud.sealmeeting.bean.repo.MeetingHistoryRepo;
import cn.rongcloud.sealmeeting.bean.repo.MeetingInfoRepo;
import cn.rongcloud.sealmeeting.bean.repo.MeetingUserInfoRepo;
import cn.rongcloud.sealmeeting.common.listener.OnDialogClickListener;
import cn.rongcloud.sealmeeting.ui.activity.call.CallMeetingActivity;
import cn.rongcloud.sealmeeting.ui.activity.call.CallMeetingViewModel;
import cn.rongcloud.sealmeeting.ui.activity.start.StartMeetingViewModel;
import cn.rongcloud.sealmeeting.ui.adapter.DetailRecordAdapter;
import cn.rongcloud.sealmeeting.ui.dialog.factory.AlertDialogFactory;
import cn.rongcloud.sealmeeting.ui.widget.CustomTitleBar;
import cn.rongcloud.sealmeeting.ui.widget.LoadingDialog;
import cn.rongcloud.sealmeeting.util.CountDownAdapter;
import cn.rongcloud.sealmeeting.util.CountDownManager;
import cn.rongcloud.sealmeeting.util.LoadingDialogManager;
import cn.rongcloud.sealmeeting.util.PinUtil;
import cn.rongcloud.sealmeetingkit.R;
import cn.rongcloud.sealmeetingkit.databinding.ActivityDetailBinding;
import cn.rongcloud.sealmeetinglib.bean.repo.MeetingControlInfoRepo;
import cn.rongcloud.sealmeetinglib.lib.MeetingLibManager;
import cn.rongcloud.sealmeetinglib.listener.OnJoinMeetingListener;
import cn.rongcloud.sealmeetinglib.meetingenum.JoinMeetingErrorEnum;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 会议详情页面
 * <p>
 * 会议的详情以及录制文件列表展示
 */
public class DetailActivity extends BaseSealMeetingActivity {

    public static final String TAG = DetailActivity.class.getSimpleName();
    /**
     * Key for the join loading dialog; showLoading, dismissLoading and getDialogIsShow must all
     * use this same name under canonicalName.
     */
    private static final String JOIN_MEETING_LOADING_DIALOG = "detailAcJoinMeetingLoadingDialog";
    /**
     * Pattern shared by the detail time text and the start time placed in the pin content.
     */
    private static final String MEETING_DETAIL_FORMAT = "yyyy/MM/dd HH:mm";
    /**
     * Key for the join countdown timer; it is created once in initData, started or stopped by the
     * join paths, and released in onDestroy.
     */
    private static final String COUNT_DOWN_TIMER_NAME = "detailAcJoinMeetingCountDownTimer";


    private ActivityDetailBinding dataDetailBinding;
    private DetailViewModel detailViewModel;
    private StartMeetingViewModel startMeetingViewModel;
    private CallMeetingViewModel callMeetingViewModel;
    /**
     * Subject and number come from the history entry; the server response later overwrites
     * meetingId and meetingNumber, but meetingSubject keeps the history value.
     */
    private String meetingSubject;
    private String meetingId;
    private String meetingNumber;
    private String meetingTime;
    /**
     * Set only by the server response, so it stays null until that arrives; joinMeetingPassword
     * sends whatever it holds at that moment.
     */
    private String password;

    /**
     * Kept for the whole page life because onActivityResult builds the pin content from it, not
     * from the refreshed server values.
     */
    private MeetingHistoryRepo meetingHistoryRepo;
    /**
     * 按钮是否允许点击，true 为允许点击
     */
    private boolean currentIsAllowClick = true;
    /**
     * Holds only the creator id; its size picks which entry of the user-info result is shown.
     */
    private List<String> ids;


    /**
     * Rewrites each recording link so it points at the download server held by CacheManager,
     * preserving order and count. A null or empty input list is returned as the same object, and
     * null or empty entries are kept in place.
     */
    private List<String> filterRecordFileUrls(List<String> recordUrls) {
        if (recordUrls == null || recordUrls.isEmpty()) {
            return recordUrls;
        }
        List<String> result = new ArrayList<>();
        for (int i = 0; i < recordUrls.size(); i++) {
            String url = recordUrls.get(i);
            if (url == null || url.isEmpty()) {
                result.add(url);
                continue;
            }
            // The server address is parsed once per entry; if either it or the entry fails to
            // parse, the catch block below decides the result.
            try {
                String server = CacheManager.getInstance().getRecordDownloadServerApi();
                URL serverUrl = new URL(server);
                URL fileUrl = new URL(url);
                // A link with no path, such as a bare host, is kept unchanged.
                if (fileUrl.getPath() == null || fileUrl.getPath().isEmpty()) {
                    result.add(url);
                    continue;
                }
                // Only links whose host and port differ from the server's are rewritten;
                // same-authority links are kept as they are.
                if (!serverUrl.getAuthority().equals(fileUrl.getAuthority())) {
                    String serverPath = serverUrl.getPath();
                    String filePath = fileUrl.getPath();
                    boolean serverEmpty = serverPath == null || serverPath.isEmpty();
                    boolean serverHasPrefix = !serverEmpty && serverPath.startsWith("/");
                    boolean fileHasPrefix = filePath.startsWith("/");
                    // Both paths are forced to start with a slash, so joining authority and path
                    // never runs host and path together.
                    if (!serverHasPrefix) {
                        serverPath = "/" + serverPath;
                    }
                    if (!fileHasPrefix) {
                        filePath = "/" + filePath;
                    }
                    if (!serverEmpty) {
                        filePath.startsWith(serverPath);
                    }
                    // Example: a link on another host with path /a/b.mp4 becomes the server's
                    // scheme and authority followed by /a/b.mp4; the server's own path is not
                    // added to the result.
                    url = serverUrl.getProtocol() + "://" + serverUrl.getAuthority() + filePath;
                }
                result.add(url);
            } catch (MalformedURLException e) {
                e.printStackTrace();
                // A link that cannot be parsed but still begins with an http or https scheme is
                // kept as given.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    result.add(url);
                    continue;
                }
                // 格式不正确，直接设置url
                String server = CacheManager.getInstance().getRecordDownloadServerApi();
                // Otherwise the entry is treated as a relative path and appended to the server
                // string with exactly one slash between, so "rec/a.mp4" and "/rec/a.mp4" both give
                // server + "/rec/a.mp4".
                if (url.startsWith("/")) {
                    result.add(server + url);
                } else {
                    result.add(server + "/" + url);
                }
            }
        }
        return result;
    }

    private void gotoPinAddMemberSelectActivity() {

        // Opens the contact picker by class name; request code 101 must match the case handled in
        // onActivityResult.
        RouterFactory.getInstance().startPickActivityForResult(
                this,
                "cn.rongcloud.rce.kit.ui.pin.PinAddMemberSelectActivity",
                101,
                null,
                null,
                500,
                0,
                From.PIN_ADD_MEMBER_SELECT.getFrom()
        );
    }

    private void initData() {
        // 加入会议按钮倒计时管理
        CountDownManager.getInstance().createTimer(canonicalName, COUNT_DOWN_TIMER_NAME, 3000, 1000, new CountDownAdapter() {
            @Override
            public void onFinish(String timerName) {
                currentIsAllowClick = true;
                LoadingDialogManager.getInstance().dismissLoading(canonicalName, JOIN_MEETING_LOADING_DIALOG);
            }
        });
        Bundle bundle = getIntent().getBundleExtra("bundle");
        // Launching without the bundle or the history entry throws here, so the page never renders
        // with missing data.
        Objects.requireNonNull(bundle);
        meetingHistoryRepo = (MeetingHistoryRepo) bundle.getSerializable("meetingHistoryRepo");
        Objects.requireNonNull(meetingHistoryRepo);
        meetingId = meetingHistoryRepo.getId();
        //网络请求
        callMeetingViewModel.getMeetingInfoByDetail(meetingId);
        meetingSubject = meetingHistoryRepo.getSubject();
        meetingNumber = meetingHistoryRepo.getNumber();
        long startDt = meetingHistoryRepo.getStartDt();
        String formatTimeSimpleToString = TimeUtil.formatTimeSimpleToString(startDt, MEETING_DETAIL_FORMAT);
        meetingTime = formatTimeSimpleToString;
        // Only the start time is shown until the server reply, which may add the end time.
        dataDetailBinding.detailMeetingTime.setText(formatTimeSimpleToString);
        String ownerId = meetingHistoryRepo.getCreatorId();
        ids = new ArrayList<>();
        ids.add(ownerId);
        // Asks for the creator's user info; initView's list observer shows the name or closes the
        // page.
        detailViewModel.meetingUserInfo(meetingId, ids);
        //判断当前的会议是否结束
        int status = meetingHistoryRepo.getStatus();
        // Status 0 shows the share and join buttons and any other value hides both; the server
        // reply applies the same rule again with its own status.
        if (status == 0) {
            dataDetailBinding.detailBtShare.setVisibility(View.VISIBLE);
            dataDetailBinding.detailBtJoin.setVisibility(View.VISIBLE);
        } else {
            dataDetailBinding.detailBtJoin.setVisibility(View.GONE);
            dataDetailBinding.detailBtShare.setVisibility(View.GONE);
        }
        //接口返回成功后的数据
        callMeetingViewModel.getMeetingInfoRepoByDetail().observe(this, new Observer<MeetingInfoRepo>() {
            @Override
            public void onChanged(MeetingInfoRepo meetingInfoRepo) {
                // A null reply is ignored, leaving the history values on screen.
                if (meetingInfoRepo == null) {
                    return;
                }
                int status = meetingInfoRepo.getStatus();
                if (status == 0) {
                    dataDetailBinding.detailBtShare.setVisibility(View.VISIBLE);
                    dataDetailBinding.detailBtJoin.setVisibility(View.VISIBLE);
                } else {
                    dataDetailBinding.detailBtJoin.setVisibility(View.GONE);
                    dataDetailBinding.detailBtShare.setVisibility(View.GONE);
                }
                // Overwrites the id later used for joining, deleting and leaving.
                meetingId = meetingInfoRepo.getId();
                long startDt = meetingInfoRepo.getStartDt();
                long endDt = meetingInfoRepo.getEndDt();
                String startTime = TimeUtil.formatTimeSimpleToString(startDt, MEETING_DETAIL_FORMAT);
                // An end time of 0 shows only the start; otherwise the text is "start--end", both
                // in MEETING_DETAIL_FORMAT.
                String meetingDetailTime = 0 == endDt ? startTime : startTime + "--" + TimeUtil.formatTimeSimpleToString(endDt, MEETING_DETAIL_FORMAT);
                dataDetailBinding.detailMeetingTime.setText(meetingDetailTime);
                meetingNumber = meetingInfoRepo.getNumber();
                password = meetingInfoRepo.getPassword();
                // The password row is hidden when the password is null or empty and shown with its
                // value otherwise.
                if (meetingInfoRepo.getPassword() == null || meetingInfoRepo.getPassword().isEmpty()) {
                    dataDetailBinding.detailLinPwd.setVisibility(View.GONE);
                } else {
                    dataDetailBinding.detailLinPwd.setVisibility(View.VISIBLE);
                    dataDetailBinding.detailMeetingPassword.setText(meetingInfoRepo.getPassword());
                }
                List<String> recordFileUrls = meetingInfoRepo.getRecordFileUrls();
                // A new adapter and layout manager are set on every non-empty reply, replacing any
                // earlier list.
                if (recordFileUrls != null && recordFileUrls.size() > 0) {
                    List<String> filterRecordFileUrls = DetailActivity.this.filterRecordFileUrls(recordFileUrls);
                    if (filterRecordFileUrls == null || filterRecordFileUrls.size() <= 0) {
                        dataDetailBinding.detailMeetingRecycler.setVisibility(View.GONE);
                    } else {
                        dataDetailBinding.detailMeetingRecycler.setVisibility(View.VISIBLE);
                        DetailRecordAdapter detailRecordAdapter = new DetailRecordAdapter(mContext, filterRecordFileUrls);
                        dataDetailBinding.detailMeetingRecycler.setLayoutManager(new LinearLayoutManager(mContext));
                        dataDetailBinding.detailMeetingRecycler.setAdapter(detailRecordAdapter);
                        detailRecordAdapter.setOnClickRecordItem(new DetailRecordAdapter.OnClickRecordItem() {
                            @Override
                            public void onClick(String text) {
                                // The named browser is tried first; only if it cannot be started
                                // is a generic VIEW intent fired, so the system chooser handles
                                // it. If no app can handle the link, nothing is opened.
                                try {
                                    Intent intent = new Intent();
                                    intent.setAction("android.intent.action.VIEW");
                                    Uri content_url = Uri.parse(text);
                                    intent.setData(content_url);
                                    intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
                                    startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    try {
                                        Intent intent = new Intent();
                                        intent.setAction("android.intent.action.VIEW");
                                        Uri content_url = Uri.parse(text);
                                        intent.setData(content_url);
                                        startActivity(intent);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            }

                            @Override
                            public void onLongClick(String text) {
                                // A long press copies the link to the clipboard as plain text with
                                // no label.
                                ClipboardManager cmb = (ClipboardManager) getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
                                cmb.setPrimaryClip(ClipData.newPlainText(null, text));
                                showToast("copy success");
                            }
                        });
                    }
                } else {
                    dataDetailBinding.detailMeetingRecycler.setVisibility(View.GONE);
                }
            }
        });
    }

    private void initView() {
        // The back arrow closes the page unless it is already finishing.
        dataDetailBinding.detailCustomBar.setCallLeftImgClick(new CustomTitleBar.CallLeftImgClick() {
            @Override
            public void onClickLeftImg() {
                if (!isFinishing()) {
                    finish();
                }
            }
        });
        // Reads fields filled by initData, so initData must run first, as onCreate does.
        dataDetailBinding.detailMeetingTitle.setText(meetingSubject);
        dataDetailBinding.detailMeetingCode.setText(meetingNumber);
        detailViewModel.getListMutableLiveData().observe(this, new Observer<List<MeetingUserInfoRepo>>() {
            @Override
            public void onChanged(List<MeetingUserInfoRepo> meetingUserInfoRepos) {
                // A null or empty creator result shows the meeting-deleted message and closes the
                // page.
                if (meetingUserInfoRepos == null || meetingUserInfoRepos.isEmpty()) {
                    showToast(R.string.detail_meeting_info_delete);
                    finish();
                    return;
                }
                // With one creator id this reads index 0; the index follows the number of ids sent
                // in initData.
                MeetingUserInfoRepo meetingUserInfoRepo = meetingUserInfoRepos.get(ids.size() - 1);
                dataDetailBinding.detailSendUser.setText(meetingUserInfoRepo.getUserName());
            }
        });
        dataDetailBinding.detailBtShare.setOnClickListener(v -> {
            gotoPinAddMemberSelectActivity();
        });
        dataDetailBinding.detailBtJoin.setOnClickListener(v -> {
            // 判断按钮是否允许点击
            if (!currentIsAllowClick) return;
            // The first attempt sends an empty password; if a password is needed, the
            // needs-password event retries through joinMeetingPassword.
            boolean joinMeetingResult = startMeetingViewModel.joinMeeting(meetingSubject, CacheManager.getInstance().getUserName(), meetingNumber, meetingId, "");
            // A false result leaves the button enabled and shows no dialog.
            if (joinMeetingResult) {
                //允许加入会议，按钮设置不可点击，开始倒计时
                currentIsAllowClick = false;
                CountDownManager.getInstance().startTimer(canonicalName, COUNT_DOWN_TIMER_NAME);
                LoadingDialogManager.getInstance().showLoading(mContext, canonicalName, JOIN_MEETING_LOADING_DIALOG);
            }
        });

        startMeetingViewModel.getJoinMeetingMutableLiveData().observe(this, new Observer<JoinMeetingRepo>() {
            @Override
            public void onChanged(JoinMeetingRepo joinMeetingRepo) {
                // With no join result the dialog closes at once, but the button stays blocked
                // until the restarted timer finishes and re-enables it.
                if (joinMeetingRepo == null) {
                    showToast(getResourceString(R.string.start_tv_meeting_error));
                    currentIsAllowClick = false;
                    CountDownManager.getInstance().startTimer(canonicalName, COUNT_DOWN_TIMER_NAME);
                    ThreadManager.getInstance().runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            LoadingDialogManager.getInstance().dismissLoading(canonicalName, JOIN_MEETING_LOADING_DIALOG);
                        }
                    });
                    return;
                }
                // Counts the two callbacks, RTC and IM; the latch is never awaited, and whichever
                // callback brings the count to zero opens the meeting, in either order.
                CountDownLatch countDownLatch = new CountDownLatch(2);
                // A reply without an id cancels the attempt: the timer stops, the button is
                // re-enabled and the dialog closes.
                if (joinMeetingRepo.getId() == null) {
                    CountDownManager.getInstance().stopTimer(canonicalName, COUNT_DOWN_TIMER_NAME);
                    currentIsAllowClick = true;
                    ThreadManager.getInstance().runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            LoadingDialogManager.getInstance().dismissLoading(canonicalName, JOIN_MEETING_LOADING_DIALOG);
                        }
                    });
                    return;
                }
                MeetingLibManager.getInstance().joinMeeting(mContext, joinMeetingRepo.getId(), new OnJoinMeetingListener() {
                    // Stores the room from onRTCSuccess so jumpMeeting still has it when the IM
                    // callback arrives last.
                    private RCRTCRoom room;

                    @Override
                    public void onSuccess(MeetingControlInfoRepo meetingControlInfoRepo) {
                        // Earlier cached meeting state is cleared before the new host, speaker and
                        // resource values are stored.
                        CacheManager.getInstance().clearMeetingInfo();
                        CacheManager.getInstance().cacheMeetingHostId(meetingControlInfoRepo.getHostId());
                        // Locked is cached as true only when the lock status is present and equals
                        // 1.
                        CacheManager.getInstance().cacheMeetingStatusIsLock((meetingControlInfoRepo.getLockStatus() != null && meetingControlInfoRepo.getLockStatus() == 1));
                        CacheManager.getInstance().cacheMeetingSpeakerId(meetingControlInfoRepo.getSpeakerId());
                        CacheManager.getInstance().cacheMeetingResource(meetingControlInfoRepo.getResourceShareExtra());
                    }

                    @Override
                    public void onRTCSuccess(RCRTCRoom rcrtcRoom) {
                        this.room = rcrtcRoom;
                        countDownLatch.countDown();
                        if (countDownLatch.getCount() == 0) {
                            jumpMeeting(room);
                        }
                    }

                    @Override
                    public void onIMSuccess(String userId) {
                        countDownLatch.countDown();
                        if (countDownLatch.getCount() == 0) {
                            jumpMeeting(room);
                        }
                    }

                    @Override
                    public void onError(int code, String message, JoinMeetingErrorEnum joinMeetingErrorEnum) {
                        showToast(R.string.meeting_join_error);
                        CountDownManager.getInstance().stopTimer(canonicalName, COUNT_DOWN_TIMER_NAME);
                        currentIsAllowClick = true;
                        ThreadManager.getInstance().runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                LoadingDialogManager.getInstance().dismissLoading(canonicalName, JOIN_MEETING_LOADING_DIALOG);
                                if (joinMeetingErrorEnum != JoinMeetingErrorEnum.JOIN_MEETING_ERROR_CLIENT && joinMeetingErrorEnum != JoinMeetingErrorEnum.JOIN_MEETING_ERROR_MEETING_SERVER) {
                                    leaveMeetingOnly(meetingId);
                                }
                            }
                        });
                    }

                    // Dismisses the dialog on the UI thread, caches the user name and opens
                    // CallMeetingActivity with video and audio flags false and the join result.
                    private void jumpMeeting(RCRTCRoom rtcRoom) {
                        ThreadManager.getInstance().runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                LoadingDialogManager.getInstance().dismissLoading(canonicalName, JOIN_MEETING_LOADING_DIALOG);
                            }
                        });
                        CacheManager.getInstance().cacheMeetingUserName(CacheManager.getInstance().getUserName());
                        SLog.e("SealMeeting", " join meeting success, start jump to CallMeetingActivity ");
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("video_status", false);
                        bundle.putBoolean("audio_status", false);
                        bundle.putSerializable("joinMeetingRepo", joinMeetingRepo);
                        // Sticky posting keeps the room event available to subscribers that
                        // register after it is sent, such as the activity about to start.
                        EventBus.getDefault().postSticky(new Event.SendRCRTCRoomEvent(rtcRoom));
                        jumpActionAndSetData(CallMeetingActivity.class, true, bundle);
                    }
                });
            }
        });
        //退出会议
        callMeetingViewModel.getQuitMeetingDataResult().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                SLog.e("SealMeeting", aBoolean ? "Exit the meeting successfully" : "Quit the meeting fail");
            }
        });
        dataDetailBinding.detailBtDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deleting needs confirmation; only the positive button sends the delete request.
                AlertDialogFactory alertDialogFactory = new AlertDialogFactory();
                Dialog dialog = alertDialogFactory.buildDialog(mContext,
                        getResourceString(R.string.dialog_delete_meeting_content),
                        getResourceString(R.string.dialog_positive),
                        getResourceString(R.string.dialog_negative));
                alertDialogFactory.setOnDialogClickListener(new OnDialogClickListener() {
                    @Override
                    public void onPositive() {
                        detailViewModel.deleteMeeting(meetingId);
                    }
                });
                dialog.show();
            }
        });
        detailViewModel.getDeleteMeetingMutableLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // Only a true result shows the success message and closes the page; false keeps it
                // open.
                if (aBoolean) {
                    showToast(R.string.detail_delete_meeting_success);
                    finish();
                }
            }
        });
    }


    /**
     * Retries the join with the password from the server reply; unlike the button path it shows no
     * loading dialog of its own.
     */
    private void joinMeetingPassword() {
        boolean joinMeetingResult = startMeetingViewModel.joinMeeting(meetingSubject, CacheManager.getInstance().getUserName(), meetingNumber, meetingId, password);
        if (joinMeetingResult) {
            //允许加入会议，按钮设置不可点击，开始倒计时
            currentIsAllowClick = false;
            CountDownManager.getInstance().startTimer(canonicalName, COUNT_DOWN_TIMER_NAME);
        }
    }

    /**
     * 加入会议后，退出会议
     */
    public void leaveMeetingOnly(String meetingId) {
        callMeetingViewModel.meetingQuit(meetingId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored; only request 101 is handled.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 101:
                // 处理选择的联系人
                ArrayList<StaffInfo> selectedContacts = data.getParcelableArrayListExtra("selectedContacts");
                ArrayList<String> ids = new ArrayList<>();
                PinMessageInfo pinMessageInfo = new PinMessageInfo();
                if (selectedContacts != null && !selectedContacts.isEmpty()) {
                    for (StaffInfo contact : selectedContacts) {
                        String id = contact.getUserId();
                        // The current user is left out of the receivers.
                        if (!id.equals(IMTask.IMKitApi.getCurrentUserId())) {
                            ids.add(id);
                        }
                    }
                    pinMessageInfo.setReceiptIdList(ids);
                    // The dialog is dismissed in both pin callbacks.
                    LoadingDialog loadingDialog = LoadingDialog.create(this).setDetailLabel(getString(R.string.meeting_pin_sending));
                    // The duration passed is end minus start of the history entry, with time,
                    // password, number and id all from that entry.
                    pinMessageInfo.setContent(PinUtil.createPinContent(this,
                            meetingHistoryRepo.getSubject(),
                            TimeUtil.formatTimeSimpleToString(
                                    meetingHistoryRepo.getStartDt(),
                                    MEETING_DETAIL_FORMAT
                            ),
                            TimeUtil.formatHours(meetingHistoryRepo.getEndDt() - meetingHistoryRepo.getStartDt()),
                            meetingHistoryRepo.getPassword(),
                            meetingHistoryRepo.getNumber(),
                            meetingHistoryRepo.getId()));
                    PinTask.getInstance()
                            .createPin(pinMessageInfo, new SimpleResultCallback<PinMessageInfo>() {
                                @Override
                                public void onSuccessOnUiThread(PinMessageInfo messageInfo) {
                                    if (loadingDialog != null) loadingDialog.dismiss();
                                    ToastUtil.showToast(getString(R.string.meeting_pin_send_success));
                                    // On success the pin is announced on the event bus and saved
                                    // to both the outbox and the all box.
                                    EventBus.getDefault().post(new PinEvent.PinSentEvent(messageInfo));
                                    PinTask.getInstance().savePinMessageToDb(PinTask.PinBoxType.OUTBOX.getValue(), messageInfo);
                                    PinTask.getInstance().savePinMessageToDb(PinTask.PinBoxType.ALL.getValue(), messageInfo);
                                }

                                @Override
                                public void onFailOnUiThread(RceErrorCode code) {
                                    super.onFailOnUiThread(code);
                                    if (loadingDialog != null) loadingDialog.dismiss();
                                    // On failure only a toast is shown; nothing is stored.
                                    ToastUtil.showToast(getString(R.string.meeting_pin_send_failed));
                                }
                            });
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All three view models come from the same factory and are scoped to this activity.
        dataDetailBinding = DataBindingUtil.setContentView(this, R.layout.activity_detail);
        detailViewModel = new ViewModelProvider(this, new CommonViewModelFactory()).get(DetailViewModel.class);
        startMeetingViewModel = new ViewModelProvider(this, new CommonViewModelFactory()).get(StartMeetingViewModel.class);
        callMeetingViewModel = new ViewModelProvider(this, new CommonViewModelFactory()).get(CallMeetingViewModel.class);
        dataDetailBinding.setDetailViewModel(detailViewModel);
        dataDetailBinding.setStartMeetingViewModel(startMeetingViewModel);
        dataDetailBinding.setLifecycleOwner(this);
        // initData creates the join timer and reads the intent before initView binds fields and
        // registers observers that depend on them.
        initData();
        initView();
        // Registered last so the subscriber methods below only run once the views and view models
        // exist.
        EventBusUtil.getInstance().registerEventBus(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases every timer owned by canonicalName, then stops event delivery to this page.
        CountDownManager.getInstance().releaseAllCountDownTimer(canonicalName);
        EventBusUtil.getInstance().unRegisterEventBus(this);
    }

    //在主线程接收需要密码的事件，直接使用密码加入会议
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventJoinMeetingNeedPassword(Event.JoinMeetingNeedPasswordEvent event) {
        // Retries the join with the stored password, which is null if the server reply has not
        // arrived yet.
        joinMeetingPassword();
    }

    /**
     * The event is received but no action is taken.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventJoinMeetingPasswordError(Event.JoinMeetingPasswordErrorEvent event) {
        //无事可做
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventRequestError(Event.ResultCodeSendEvent event) {
        // Only acts while the join dialog is visible and the code differs from 10000; it then
        // cancels the timer, re-enables join and closes the dialog.
        if (event.getCode() != 10000 && LoadingDialogManager.getInstance().getDialogIsShow(canonicalName, JOIN_MEETING_LOADING_DIALOG)) {
            CountDownManager.getInstance().stopTimer(canonicalName, COUNT_DOWN_TIMER_NAME);
            currentIsAllowClick = true;
            ThreadManager.getInstance().runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    LoadingDialogManager.getInstance().dismissLoading(canonicalName, JOIN_MEETING_LOADING_DIALOG);
                }
            });
        }
    }

}
