/*
 * Collects the fields of a new meeting and schedules it through OrderMeetingViewModel. The inner
 * OrderEventValue is bound to the layout: it writes start and end times to both the cache and the
 * text fields, opens the member picker and submits the form. Picked user ids come back through
 * onActivityResult into uidList, which is sent with the schedule and later copied as the receivers
 * of the invitation pin. When the view model posts the scheduled meeting, the pin is sent, an
 * OrderSuccessEvent is posted with the share base URL, and the screen closes.
 */
package cn.rongcloud.sealmeeting.ui.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import cn.rongcloud.common.manager.CacheManager;
import cn.rongcloud.common.router.From;
import cn.rongcloud.common.router.RouterFactory;
import cn.rongcloud.common.util.TimeUtil;
import cn.rongcloud.common.util.ToastUtil;
import cn.rongcloud.rce.lib.PinTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.event.PinEvent;
import cn.rongcloud.rce.lib.model.PinMessageInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.sealmeeting.base.BaseSealMeetingActivity;
import cn.rongcloud.sealmeeting.base.Event;
import cn.rongcloud.sealmeeting.base.factory.CommonViewModelFactory;
import cn.rongcloud.sealmeeting.bean.repo.ScheduleRepo;
import cn.rongcloud.sealmeeting.util.PinUtil;
import cn.rongcloud.sealmeetingkit.R;
import cn.rongcloud.sealmeetingkit.databinding.ActivityOrderMeetingBinding;
import org.greenrobot.eventbus.EventBus;

/**
 * Schedules a meeting: subject, start and length (an hour from the next hour unless changed),
 * an optional password, live broadcast and the members invited, who get the invitation once it is scheduled.
 */
public class OrderMeetingActivity extends BaseSealMeetingActivity {
    /**
     * Request code that ties the picker's result back to onActivityResult.
     */
    private static final int REQUEST_PICK_MEMBERS = 101;
    /**
     * One hour in milliseconds: 3,600,000.
     */
    private static final long HOUR = 60 * 60 * 1000L;

    private ActivityOrderMeetingBinding dataOrderBinding;
    private OrderMeetingViewModel orderMeetingViewModel;
    /**
     * User ids of the invited members; each picker result replaces the whole list, which is read
     * when scheduling and when sending the pin.
     */
    private final ArrayList<String> uidList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataOrderBinding = DataBindingUtil.setContentView(this, R.layout.activity_order_meeting);
        orderMeetingViewModel = new ViewModelProvider(this, new CommonViewModelFactory()).get(OrderMeetingViewModel.class);
        OrderEventValue eventOrder = new OrderEventValue();
        dataOrderBinding.setOrderMeetingViewModel(orderMeetingViewModel);
        dataOrderBinding.setEventOrder(eventOrder);
        dataOrderBinding.setLifecycleOwner(this);

        // Rounds up to the next whole hour counted from the epoch: now = 37,800,000 ms (10.5 h)
        // gives 37,800,000 / 3,600,000 = 10, plus 1 = 11, so start = 39,600,000 ms. A time exactly
        // on the hour still moves a full hour ahead.
        long start = (System.currentTimeMillis() / HOUR + 1) * HOUR;
        // The default length is one hour, shown as 60 minutes.
        eventOrder.setTime(start, start + HOUR);
        // Hidden until the password switch is turned on; the switch's listener below shows and
        // hides it.
        dataOrderBinding.orderMeetingEditPwd.setVisibility(View.GONE);
        dataOrderBinding.orderMeetingPassword.setSwitchButtonChangedListener((buttonView, isChecked) ->
                dataOrderBinding.orderMeetingEditPwd.setVisibility(isChecked ? View.VISIBLE : View.GONE));
        dataOrderBinding.rlMeetingPinReceipt.setOnClickListener(v -> eventOrder.pickMembers());
        dataOrderBinding.orderMeetingBt.setOnClickListener(v -> eventOrder.orderMeeting());
        // A non-null ScheduleRepo means the server scheduled the meeting; the invitation is sent
        // first, then the event is posted and the screen closes.
        orderMeetingViewModel.getNetStateLiveData().observe(this, scheduleRepo -> {
            if (scheduleRepo != null) {
                sendInvitation(scheduleRepo);
                EventBus.getDefault().post(new Event.OrderSuccessEvent(CacheManager.getInstance().getShareBaseUrl(), scheduleRepo));
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes, a cancelled pick and a missing Intent.
        if (requestCode != REQUEST_PICK_MEMBERS || resultCode != RESULT_OK || data == null) {
            return;
        }
        // The picker returns StaffInfo objects under this key, and only their user ids are kept.
        ArrayList<StaffInfo> selected = data.getParcelableArrayListExtra("selectedContacts");
        // Cleared even when the picked list is missing, so a result without contacts leaves no one
        // invited and the count shows 0.
        uidList.clear();
        if (selected != null) {
            for (StaffInfo staff : selected) {
                uidList.add(staff.getUserId());
            }
        }
        dataOrderBinding.meetingPinTvReceiptNumberOne.setText(String.valueOf(uidList.size()));
    }

    /** The picked members get the meeting's invitation as a pin, as the call's invite sends it. */
    private void sendInvitation(ScheduleRepo repo) {
        PinMessageInfo info = new PinMessageInfo();
        // A copy, so later changes to uidList don't alter the pin's receivers.
        info.setReceiptIdList(new ArrayList<>(uidList));
        // The content comes from the server's answer, not from the form: the start time is
        // formatted with PinUtil.SHARE_TIME_FORMAT, and end minus start is passed to
        // TimeUtil.formatHours.
        info.setContent(PinUtil.createPinContent(this, repo.getSubject(),
                TimeUtil.formatTimeSimpleToString(repo.getStartDt(), PinUtil.SHARE_TIME_FORMAT),
                TimeUtil.formatHours(repo.getEndDt() - repo.getStartDt()), repo.getPassword(), repo.getNumber(), repo.getId()));
        PinTask.getInstance().createPin(info, new SimpleResultCallback<PinMessageInfo>() {
            @Override
            public void onSuccessOnUiThread(PinMessageInfo pinInfo) {
                // On success the sent pin is announced on EventBus and stored in both the outbox
                // and the all-pins box.
                ToastUtil.showToast(getString(R.string.meeting_pin_send_success));
                EventBus.getDefault().post(new PinEvent.PinSentEvent(pinInfo));
                PinTask.getInstance().savePinMessageToDb(PinTask.PinBoxType.OUTBOX.getValue(), pinInfo);
                PinTask.getInstance().savePinMessageToDb(PinTask.PinBoxType.ALL.getValue(), pinInfo);
            }

            @Override
            public void onFailOnUiThread(RceErrorCode rceErrorCode) {
                ToastUtil.showToast(getString(R.string.meeting_pin_send_failed));
            }
        });
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<String> getUidList() {
        return uidList;
    }

    /**
     * Inner class bound to the layout as eventOrder; it reaches the activity's binding, view model
     * and uidList.
     */
    public class OrderEventValue {
        /**
         * The start time is shown in this pattern, and orderMeeting submits that same text; the
         * date format uses the default Locale.
         */
        private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

        public void setTime(long startTime, long endTime) {
            // Both times are kept in the cache as well as shown on screen.
            CacheManager.getInstance().cacheMeetingStartTime(startTime);
            CacheManager.getInstance().cacheMeetingEndTime(endTime);
            dataOrderBinding.orderChooseStartTime.setText(format.format(new Date(startTime)));
            // The length is shown in minutes as (end − start) / 60000: one hour of 3,600,000 ms
            // gives 60, and any remainder below a minute is dropped.
            dataOrderBinding.orderSustainTime.setText(String.valueOf((endTime - startTime) / 60000));
        }

        public void pickMembers() {
            // Opens the contact picker by class name, for a result under REQUEST_PICK_MEMBERS.
            RouterFactory.getInstance().startPickActivityForResult(OrderMeetingActivity.this,
                    "cn.rongcloud.rce.kit.ui.pin.PinAddMemberSelectActivity", REQUEST_PICK_MEMBERS,
                    null, null, 500, 0, From.PIN_ADD_MEMBER_SELECT.getFrom());
        }

        public void orderMeeting() {
            // The password stays empty unless the password switch is on; the entered text is
            // trimmed and checked against 4 to 6 digits, so 1234 matches and 12a4 does not.
            String pwd = "";
            if (dataOrderBinding.orderMeetingPassword.isChecked()) {
                pwd = dataOrderBinding.orderMeetingEditPwd.getText().toString().trim();
                if (!pwd.matches("\\d{4,6}")) {
                    pwd = orderMeetingViewModel.getPasswordError();
                }
            }
            // Submits the texts as shown (the formatted start time and the length in minutes), an
            // empty fourth value, the live-broadcast switch and the invited ids.
            orderMeetingViewModel.orderMeeting(dataOrderBinding.orderMeetingTitle.getText().toString(),
                    dataOrderBinding.orderChooseStartTime.getText().toString(),
                    dataOrderBinding.orderSustainTime.getText().toString(), "", pwd,
                    dataOrderBinding.orderMeetingLive.isChecked(), uidList);
        }
    }
}
