/*
 * Runs the "join meeting" screen: the user enters a display name and a meeting code, and the view
 * model sends a join request. When the server replies, the activity joins the meeting through
 * MeetingLibManager and waits for both the IM and RTC callbacks before opening CallMeetingActivity
 * with the RTC room. While a request is in flight, the screen state is held by three things keyed
 * by canonicalName: the currentIsAllowClick gate, a named countdown timer and a named loading
 * dialog. Each reply path, and the EventBus handlers for password-needed, password-error and
 * request-error events, resets that state. onCreate wires listeners before it loads intent data
 * and fills views, so the prefilled text already passes through the text watchers.
 */
package cn.rongcloud.sealmeeting.ui.activity.start;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import cn.rongcloud.common.manager.CacheManager;
import cn.rongcloud.common.manager.ThreadManager;
import cn.rongcloud.common.router.From;
import cn.rongcloud.common.util.EventBusUtil;
import cn.rongcloud.common.util.KeyBoardUtil;
import cn.rongcloud.common.util.ToastUtil;
import cn.rongcloud.common.util.log.SLog;
import cn.rongcloud.rtc.api.RCRTCRoom;
import cn.rongcloud.sealmeeting.base.BaseSealMeetingActivity;
import cn.rongcloud.sealmeeting.base.Event;
import cn.rongcloud.sealmeeting.base.factory.CommonViewModelFactory;
import cn.rongcloud.sealmeeting.bean.repo.JoinMeetingRepo;
import cn.rongcloud.sealmeeting.common.adapter.TextWatcherAdapter;
import cn.rongcloud.sealmeeting.ui.activity.call.CallMeetingActivity;
import cn.rongcloud.sealmeeting.ui.activity.call.CallMeetingViewModel;
import cn.rongcloud.sealmeeting.ui.dialog.factory.JoinMeetingPasswordDialog;
import cn.rongcloud.sealmeeting.ui.widget.CustomTitleBar;
import cn.rongcloud.sealmeeting.util.CountDownAdapter;
import cn.rongcloud.sealmeeting.util.CountDownManager;
import cn.rongcloud.sealmeeting.util.LoadingDialogManager;
import cn.rongcloud.sealmeetingkit.R;
import cn.rongcloud.sealmeetingkit.databinding.ActivityStartMeetingBinding;
import cn.rongcloud.sealmeetinglib.bean.repo.MeetingControlInfoRepo;
import cn.rongcloud.sealmeetinglib.lib.MeetingLibManager;
import cn.rongcloud.sealmeetinglib.listener.OnJoinMeetingListener;
import cn.rongcloud.sealmeetinglib.meetingenum.JoinMeetingErrorEnum;

import java.util.concurrent.CountDownLatch;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the title bar's left-image callback so that the back icon closes the screen.
 */
public class StartMeetingActivity extends BaseSealMeetingActivity
        implements CustomTitleBar.CallLeftImgClick {
    /**
     * Upper bound on the display name's length; the name watcher cuts longer input down to this
     * many characters.
     */
    private static final int START_MEETING_NAME_MAX_LENGTH = 15;
    /**
     * Name of the countdown timer registered under canonicalName. It is started when a request is
     * sent and stopped when a reply path resets the screen; when it finishes, clicks are allowed
     * again.
     */
    private static final String clickCountDownTimer = "startAcJoinMeetingCountDownTimer";
    /**
     * Key of the loading dialog shown while a join is pending; every success and failure path
     * dismisses it by this key.
     */
    private static final String startMeetingLoadingDialog = "startMeetingLoadingDialog";
    private ActivityStartMeetingBinding dataStartBinding;
    private StartMeetingViewModel startMeetingViewModel;
    /**
     * One-shot flag set by a tap on the personal-code switch, so that the next code text change
     * does not re-derive the switch state from the text.
     */
    private boolean isClickButton = false;
    private boolean isHttp = false;
    private boolean isJumpNewCall = false;
    private CallMeetingViewModel callMeetingViewModel;
    /**
     * Starts as the intent's meetingId and is replaced by the server's id once a join reply
     * arrives; it is passed to the join request and to leaveMeetingOnly.
     */
    private String meetingId;
    private String meetingNumber;
    /**
     * Password from the intent, sent with the button-triggered join; the password dialog sends its
     * own input instead.
     */
    private String meetingPwd;
    /**
     * Entry source from the intent, defaulting to 0 when absent; it is compared with From.PIN to
     * decide whether the fields are editable.
     */
    private long meetingFrom;
    /**
     * Bound into the layout; its getters read the live EditText contents each time they are
     * called.
     */
    private MeetingValue meetingValue;
    /**
     * Gate for the join button: false from a successful submit until a reply, an error event or
     * the timer's finish sets it back to true.
     */
    private boolean currentIsAllowClick = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataStartBinding =
                DataBindingUtil.setContentView(this, R.layout.activity_start_meeting);
        // Both view models come from the same factory and are scoped to this activity; the call
        // view model is used here only to quit a meeting after a failed join.
        startMeetingViewModel =
                new ViewModelProvider(this, new CommonViewModelFactory())
                        .get(StartMeetingViewModel.class);
        callMeetingViewModel =
                new ViewModelProvider(this, new CommonViewModelFactory())
                        .get(CallMeetingViewModel.class);
        meetingValue = new MeetingValue();
        dataStartBinding.setStartMeetingViewModel(startMeetingViewModel);
        dataStartBinding.setMeetingValue(meetingValue);
        dataStartBinding.setLifecycleOwner(this);
        dataStartBinding.startTitleBar.setCallLeftImgClick(this);
        // initListener runs before initView, so the code watcher is already attached when initView
        // prefills the code. The prefill therefore also sets the personal-code switch.
        initListener();
        initData();
        initView();
        // Registered last, after the views are set up, so the @Subscribe handlers below can rely
        // on the bindings; it is unregistered in onDestroy.
        EventBusUtil.getInstance().registerEventBus(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases every timer this activity registered under canonicalName, including the click
        // timer created in initView.
        CountDownManager.getInstance().releaseAllCountDownTimer(canonicalName);
        EventBusUtil.getInstance().unRegisterEventBus(StartMeetingActivity.this);
    }

    private void initData() {
        meetingId = getIntent().getStringExtra("meetingId");
        meetingNumber = getIntent().getStringExtra("meetingNumber");
        meetingPwd = getIntent().getStringExtra("meetingPwd");
        meetingFrom = getIntent().getLongExtra("meetingFrom", 0);
    }

    private void initListener() {
        dataStartBinding.startMeetingJoin.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps are ignored while a join is pending or during the cooldown after an
                        // empty reply.
                        if (!currentIsAllowClick) {
                            return;
                        }
                        meetingValue.joinMeeting();
                    }
                });

        startMeetingViewModel
                .getJoinMeetingMutableLiveData()
                .observe(
                        StartMeetingActivity.this,
                        new Observer<JoinMeetingRepo>() {
                            @Override
                            public void onChanged(final JoinMeetingRepo joinMeetingRepo) {
                                // A null repo means the request produced no data, because the view
                                // model posts getData() unchanged. Clicks stay blocked and the
                                // timer is started, so the button works again only when the
                                // timer's onFinish runs.
                                if (joinMeetingRepo == null) {
                                    showToast(getResourceString(R.string.start_tv_meeting_error));
                                    currentIsAllowClick = false;
                                    CountDownManager.getInstance()
                                            .startTimer(
                                                    canonicalName,
                                                    clickCountDownTimer);
                                    // The dismiss is posted to the UI thread through
                                    // ThreadManager; the same pattern is used on every path below
                                    // that closes the loading dialog.
                                    ThreadManager.getInstance()
                                            .runOnUIThread(
                                                    new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            LoadingDialogManager.getInstance()
                                                                    .dismissLoading(
                                                                            canonicalName,
                                                                            startMeetingLoadingDialog);
                                                        }
                                                    });
                                    return;
                                }
                                // Both the IM and the RTC connection must succeed before jumping
                                final CountDownLatch countDownLatch = new CountDownLatch(2);
                                // A reply without an id ends the attempt at once: the timer is
                                // stopped and clicks are re-enabled immediately instead of waiting
                                // for the cooldown, and no toast is shown here.
                                if (joinMeetingRepo.getId() == null) {
                                    CountDownManager.getInstance()
                                            .stopTimer(
                                                    canonicalName,
                                                    clickCountDownTimer);
                                    currentIsAllowClick = true;
                                    ThreadManager.getInstance()
                                            .runOnUIThread(
                                                    new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            LoadingDialogManager.getInstance()
                                                                    .dismissLoading(
                                                                            canonicalName,
                                                                            startMeetingLoadingDialog);
                                                        }
                                                    });
                                    return;
                                }
                                // The server id is stored before joining, so a failure in onError
                                // can quit this exact meeting.
                                meetingId = joinMeetingRepo.getId();
                                MeetingLibManager.getInstance()
                                        .joinMeeting(
                                                mContext,
                                                joinMeetingRepo.getId(),
                                                new OnJoinMeetingListener() {
                                                    // Set by onRTCSuccess; jumpMeeting reads it even
                                                    // when onIMSuccess is the callback that triggers the
                                                    // jump.
                                                    private RCRTCRoom room;

                                                    @Override
                                                    public void onError(
                                                            int code,
                                                            String msg,
                                                            JoinMeetingErrorEnum
                                                                    joinMeetingErrorEnum) {
                                                        // A join failure logs the code and message, shows a
                                                        // toast, stops the timer and unlocks the button
                                                        // right away.
                                                        SLog.e(
                                                                "SealMeeting",
                                                                "joinMeetingError:"
                                                                        + "code:"
                                                                        + code
                                                                        + "--msg:"
                                                                        + msg);
                                                        showToast(R.string.meeting_join_error);
                                                        CountDownManager.getInstance()
                                                                .stopTimer(
                                                                        canonicalName,
                                                                        clickCountDownTimer);
                                                        currentIsAllowClick = true;
                                                        ThreadManager.getInstance()
                                                                .runOnUIThread(
                                                                        new Runnable() {
                                                                            @Override
                                                                            public void run() {
                                                                                LoadingDialogManager
                                                                                        .getInstance()
                                                                                        .dismissLoading(
                                                                                                canonicalName,
                                                                                                startMeetingLoadingDialog);
                                                                                // The meeting is quit only when the error is neither
                                                                                // JOIN_MEETING_ERROR_CLIENT nor
                                                                                // JOIN_MEETING_ERROR_MEETING_SERVER. For those two
                                                                                // kinds no quit request is sent; for every other
                                                                                // kind, leaveMeetingOnly quits meetingId and the
                                                                                // quit observer logs the result.
                                                                                if ((joinMeetingErrorEnum
                                                                                        != JoinMeetingErrorEnum
                                                                                                .JOIN_MEETING_ERROR_CLIENT)
                                                                                        && !(joinMeetingErrorEnum
                                                                                                == JoinMeetingErrorEnum
                                                                                                        .JOIN_MEETING_ERROR_MEETING_SERVER)) {
                                                                                    leaveMeetingOnly(
                                                                                            meetingId);
                                                                                }
                                                                            }
                                                                        });
                                                    }

                                                    @Override
                                                    public void onIMSuccess(String message) {
                                                        // If RTC has already counted down, this brings the
                                                        // count to 0 and jumps using the room stored
                                                        // earlier.
                                                        countDownLatch.countDown();
                                                        if (countDownLatch.getCount() == 0) {
                                                            jumpMeeting(room);
                                                        }
                                                    }

                                                    // Closes the loading dialog, caches the typed name,
                                                    // and packs the video and audio switch states
                                                    // together with the join reply into the bundle for
                                                    // CallMeetingActivity. It then posts the RTC room as
                                                    // a sticky event, which EventBus keeps so a
                                                    // subscriber that registers after the post still
                                                    // receives it.
                                                    private void jumpMeeting(RCRTCRoom room) {
                                                        ThreadManager.getInstance()
                                                                .runOnUIThread(
                                                                        new Runnable() {
                                                                            @Override
                                                                            public void run() {
                                                                                LoadingDialogManager
                                                                                        .getInstance()
                                                                                        .dismissLoading(
                                                                                                canonicalName,
                                                                                                startMeetingLoadingDialog);
                                                                            }
                                                                        });
                                                        SLog.e(
                                                                "SealMeeting",
                                                                " join meeting success,"
                                                                        + " start jump to"
                                                                        + " CallMeetingActivity"
                                                                        + " ");
                                                        // The name typed at join time is cached, so it can
                                                        // be read back from CacheManager (the name field
                                                        // itself is prefilled from getUserName).
                                                        CacheManager.getInstance()
                                                                .cacheMeetingUserName(
                                                                        meetingValue
                                                                                .getMeetingNameValue());
                                                        Bundle bundle = new Bundle();
                                                        bundle.putBoolean(
                                                                "video_status",
                                                                dataStartBinding
                                                                        .startMeetingVideo
                                                                        .isChecked());
                                                        bundle.putBoolean(
                                                                "audio_status",
                                                                dataStartBinding
                                                                        .startMeetingAudio
                                                                        .isChecked());
                                                        bundle.putSerializable(
                                                                "joinMeetingRepo",
                                                                joinMeetingRepo);
                                                        jumpActionAndSetData(
                                                                CallMeetingActivity.class,
                                                                true,
                                                                bundle);
                                                        EventBus.getDefault()
                                                                .postSticky(
                                                                        new Event
                                                                                        .SendRCRTCRoomEvent(
                                                                                room));
                                                    }

                                                    @Override
                                                    public void onRTCSuccess(RCRTCRoom rtcRoom) {
                                                        // The room is stored before counting down, so that
                                                        // when IM finished first, the jump made here has the
                                                        // room; when IM finishes last, onIMSuccess reads
                                                        // this field.
                                                        room = rtcRoom;
                                                        countDownLatch.countDown();
                                                        if (countDownLatch.getCount() == 0) {
                                                            jumpMeeting(room);
                                                        }
                                                    }

                                                    @Override
                                                    public void onSuccess(
                                                            MeetingControlInfoRepo
                                                                    meetingControlInfoRepo) {
                                                        // The previous meeting's cached info is cleared
                                                        // first, so no stale host, speaker or resource value
                                                        // survives; the new control info is then written.
                                                        CacheManager.getInstance()
                                                                .clearMeetingInfo();
                                                        CacheManager.getInstance()
                                                                .cacheMeetingHostId(
                                                                        meetingControlInfoRepo
                                                                                .getHostId());
                                                        // Lock is true only for a non-null status equal to
                                                        // 1. Checking null first makes a missing status read
                                                        // as unlocked instead of failing when the boxed
                                                        // value is compared with 1; for example, null gives
                                                        // false and 0 gives false.
                                                        CacheManager.getInstance()
                                                                .cacheMeetingStatusIsLock(
                                                                        meetingControlInfoRepo
                                                                                        .getLockStatus()
                                                                                        != null
                                                                                && meetingControlInfoRepo
                                                                                                .getLockStatus()
                                                                                        == 1);
                                                        CacheManager.getInstance()
                                                                .cacheMeetingSpeakerId(
                                                                        meetingControlInfoRepo
                                                                                .getSpeakerId());
                                                        CacheManager.getInstance()
                                                                .cacheMeetingResource(
                                                                        meetingControlInfoRepo
                                                                                .getResourceShareExtra());
                                                    }
                                                });
                            }
                        });

        // The quit result is only logged; it does not change any screen state.
        callMeetingViewModel
                .getQuitMeetingDataResult()
                .observe(
                        StartMeetingActivity.this,
                        new Observer<Boolean>() {
                            @Override
                            public void onChanged(Boolean isQuit) {
                                SLog.e(
                                        "SealMeeting",
                                        isQuit
                                                ? "Exit the meeting successfully"
                                                : "Quit the meeting fail");
                            }
                        });

        final EditText startMeetingName = dataStartBinding.startMeetingName;
        final EditText startMeetingCode = dataStartBinding.startMeetingCode;
        // The name is prefilled from the cache before its watcher is attached, so the field colour
        // is set by hand here instead of by afterTextChanged.
        startMeetingName.setText(CacheManager.getInstance().getUserName());
        setEditViewColor(startMeetingName, startMeetingName.getText().toString().isEmpty());
        startMeetingName.addTextChangedListener(
                new TextWatcherAdapter() {
                    @Override
                    public void afterTextChanged(Editable editable) {
                        setEditViewColor(
                                startMeetingName,
                                startMeetingName.getText().toString().isEmpty());
                    }

                    @Override
                    public void onTextChanged(
                            CharSequence charSequence, int start, int before, int count) {
                        // Input longer than the limit is cut to its first 15 characters and the
                        // cursor is moved to the end. For example, a 20-character paste keeps
                        // characters 0 to 14; setText calls this watcher again with 15 characters,
                        // which passes the check.
                        if (charSequence.length() > START_MEETING_NAME_MAX_LENGTH) {
                            startMeetingName.setText(
                                    charSequence
                                            .toString()
                                            .substring(0, START_MEETING_NAME_MAX_LENGTH));
                            startMeetingName.setSelection(START_MEETING_NAME_MAX_LENGTH);
                            ToastUtil.showToast(R.string.start_tv_meeting_name_max_length);
                            return;
                        }
                    }
                });
        startMeetingCode.addTextChangedListener(
                new TextWatcherAdapter() {
                    @Override
                    public void afterTextChanged(Editable editable) {
                        setEditViewColor(
                                startMeetingCode,
                                startMeetingCode.getText().toString().isEmpty());
                        // A change made by the switch's click handler consumes the flag and skips
                        // the resync, so the switch state the user just chose is not overwritten
                        // by this watcher.
                        if (isClickButton) {
                            isClickButton = false;
                            return;
                        }
                        String code = startMeetingCode.getText().toString();
                        // For typed or prefilled text, the switch turns on exactly when the code
                        // equals the user's personal meeting number. For example, typing the last
                        // digit that completes that number turns it on, and deleting any digit
                        // turns it off.
                        dataStartBinding.startMeetingUseSelfCode.setChecked(
                                code.equals(CacheManager.getInstance().getUserPersonalMeetingNumber()));
                    }
                });
        dataStartBinding.startMeetingUseSelfCode.setSwitchButtonChangedListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    }
                });
        dataStartBinding.startMeetingUseSelfCode.setSwitchButtonClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The flag is raised before any setText below, so the code watcher fired
                        // by that setText leaves the switch alone.
                        isClickButton = true;
                        boolean ischecked = dataStartBinding.startMeetingUseSelfCode.isChecked();
                        dataStartBinding.startMeetingUseSelfCode.setChecked(ischecked);
                        String code = startMeetingCode.getText().toString();
                        String personalCode = CacheManager.getInstance().getUserPersonalMeetingNumber();
                        // Switching off clears the code only when it is the personal number, so
                        // other codes the user typed are kept. Switching on fills in the personal
                        // number unless it is already there.
                        if (!ischecked) {
                            if (code.equals(personalCode)) {
                                startMeetingCode.setText("");
                            }
                            return;
                        }
                        if (!code.equals(personalCode)) {
                            startMeetingCode.setText(personalCode);
                        }
                    }
                });
    }

    private void initView() {
        // The timer is created once here; startTimer and stopTimer elsewhere refer to it by name.
        // Its onFinish is the fallback that unlocks the button and closes the loading dialog when
        // no reply path has already done so.
        CountDownManager.getInstance()
                .createTimer(
                        canonicalName,
                        clickCountDownTimer,
                        3000,
                        1000,
                        new CountDownAdapter() {
                            @Override
                            public void onFinish(String timerName) {
                                currentIsAllowClick = true;
                                LoadingDialogManager.getInstance()
                                        .dismissLoading(canonicalName,
                                                startMeetingLoadingDialog);
                            }
                        });
        // Setting the code from the intent fires the code watcher, so the switch reflects whether
        // this code is the personal number.
        if (!TextUtils.isEmpty(meetingNumber)) {
            dataStartBinding.startMeetingCode.setText(meetingNumber);
        }
        // When the screen is opened from the PIN source, the name and code fields are locked to
        // their prefilled values.
        if (From.PIN.getFrom() == meetingFrom) {
            dataStartBinding.startMeetingName.setEnabled(false);
            dataStartBinding.startMeetingCode.setEnabled(false);
        }
    }

    /**
     * Exposes the current field values to the layout and to both join calls; each getter reads the
     * views on every call, so it never returns a stored copy.
     */
    public class MeetingValue {
        public String getMeetingCodeValue() {
            return dataStartBinding.startMeetingCode.getText().toString();
        }

        public String getMeetingNameValue() {
            return dataStartBinding.startMeetingName.getText().toString();
        }

        public String getMeetingId() {
            return meetingId;
        }

        /**
         * The subject is built by formatting the order_meeting_host string resource with the typed
         * name; when isEn() is true a space is appended to the name before formatting.
         */
        public String getMeetingSubjectValue() {
            return String.format(
                    getResourceString(R.string.order_meeting_host),
                    dataStartBinding.startMeetingName.getText().toString() + (isEn() ? " " : ""));
        }

        /**
         * The screen is locked only when the view model accepts the input. If the name or code is
         * empty, the view model shows its own toast, returns false, and nothing here changes. On
         * acceptance, the cooldown timer starts, clicks are blocked, the loading dialog appears
         * and the keyboard closes.
         */
        public void joinMeeting() {
            if (startMeetingViewModel.joinMeeting(
                    meetingValue.getMeetingSubjectValue(),
                    meetingValue.getMeetingNameValue(),
                    meetingValue.getMeetingCodeValue(),
                    meetingValue.getMeetingId(),
                    meetingPwd)) {
                CountDownManager.getInstance().startTimer(canonicalName, clickCountDownTimer);
                currentIsAllowClick = false;
                isJumpNewCall = true;
                LoadingDialogManager.getInstance()
                        .showLoading(mContext, canonicalName, startMeetingLoadingDialog);
                KeyBoardUtil.closeKeyBoard(BaseSealMeetingActivity.mActivity, BaseSealMeetingActivity.mActivity.getCurrentFocus());
            }
        }
    }

    @Override
    public void onClickLeftImg() {
        finish();
    }

    /**
     * Sends a quit request for the given meeting id; the outcome reaches the quit observer set up
     * in initListener.
     */
    public void leaveMeetingOnly(String meetingId) {
        callMeetingViewModel.meetingQuit(meetingId);
    }

    /**
     * Delivered on the main thread when a join needs a password; the event is posted outside this
     * activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventJoinMeetingNeedPassword(Event.JoinMeetingNeedPasswordEvent event) {
        joinMeetingPassword();
    }

    private void joinMeetingPassword() {
        // The loading dialog is closed so the password dialog can be used. The timer keeps running
        // and clicks stay blocked until it finishes or another path resets them.
        LoadingDialogManager.getInstance().dismissLoading(canonicalName, startMeetingLoadingDialog);
        JoinMeetingPasswordDialog joinMeetingPasswordDialog = new JoinMeetingPasswordDialog();
        final Dialog dialog = joinMeetingPasswordDialog.dialog(mContext);
        dialog.show();
        joinMeetingPasswordDialog.setCallClickSubmit(
                new JoinMeetingPasswordDialog.CallClickSubmit() {
                    @Override
                    public void onClickSubmit(String pwd) {
                        // An empty password shows a hint and keeps the dialog open without sending
                        // anything.
                        if (TextUtils.isEmpty(pwd)) {
                            showToast(R.string.join_meeting_password_hint);
                            return;
                        }
                        // Resends the join with the password typed in the dialog instead of
                        // meetingPwd; the dialog is cancelled only after the request is accepted.
                        if (startMeetingViewModel.joinMeeting(
                                meetingValue.getMeetingSubjectValue(),
                                meetingValue.getMeetingNameValue(),
                                meetingValue.getMeetingCodeValue(),
                                meetingValue.getMeetingId(),
                                pwd)) {
                            currentIsAllowClick = false;
                            CountDownManager.getInstance().startTimer(canonicalName, clickCountDownTimer);
                            LoadingDialogManager.getInstance()
                                    .showLoading(mContext, canonicalName, startMeetingLoadingDialog);
                            dialog.cancel();
                        }
                    }
                });
    }

    /**
     * A wrong password stops the cooldown and unlocks the button at once; the password dialog is
     * not reopened here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventJoinMeetingPasswordError(final Event.JoinMeetingPasswordErrorEvent event) {
        CountDownManager.getInstance().stopTimer(canonicalName, clickCountDownTimer);
        currentIsAllowClick = true;
        ThreadManager.getInstance()
                .runOnUIThread(
                        new Runnable() {
                            @Override
                            public void run() {
                                LoadingDialogManager.getInstance()
                                        .dismissLoading(canonicalName,
                                                startMeetingLoadingDialog);
                            }
                        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventRequestError(Event.ResultCodeSendEvent event) {
        // Acts only for codes other than 10000 and only while this screen's loading dialog is
        // showing, so errors that arrive when no join is pending leave the button state untouched.
        if (event.getCode() != 10000 && LoadingDialogManager.getInstance().getDialogIsShow(canonicalName, startMeetingLoadingDialog)) {
            CountDownManager.getInstance().stopTimer(canonicalName, clickCountDownTimer);
            currentIsAllowClick = true;
            ThreadManager.getInstance()
                    .runOnUIThread(
                            new Runnable() {
                                @Override
                                public void run() {
                                    LoadingDialogManager.getInstance()
                                            .dismissLoading(canonicalName,
                                                    startMeetingLoadingDialog);
                                }
                            });
        }
    }
}
