/*
 * Lets the user turn notification quiet hours on or off and choose their start and end times.
 * onCreate reads the enabled flag from SettingTask, sets the switch to match, and shows the time
 * rows when it is on. Showing the rows loads the stored start and end strings into two fields,
 * falling back to default strings. Switching on, or picking a time, sends the start time and a
 * minute span to RongIM and saves them to SettingTask on success. Switching off removes quiet
 * hours through RongIM and clears the stored values on success.
 */
package cn.rongcloud.rce.kit.ui.me;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.Nullable;

import java.util.Date;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.BaseActivity;
import cn.rongcloud.rce.lib.SettingTask;
import cn.rongcloud.rce.lib.utils.DateUtils;
import cn.rongcloud.widget.ListItemSwitchButton;
import cn.rongcloud.widget.ListItemTextView;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

public class SetNotificationQuiteHoursActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    private static final String TIME_FORMAT = "HH:mm:ss";
    /**
     * 免打扰
     */
    private ListItemSwitchButton lisBtnNotificationQuiteHours;
    /**
     * 开始时间
     */
    private ListItemTextView livQuiteHoursStartTime;
    /**
     * 结束时间
     */
    private ListItemTextView livQuiteHoursEndTime;
    /**
     * 时间
     */
    private LinearLayout llQuiteHoursTime;

    /**
     * Current start and end as HH:mm:ss strings. setQuiteHoursTimeContent and the time picker set
     * them; setNotificationQuiteHours reads them, and showTimerPickerDialog uses them to preset
     * the picker.
     */
    private String quiteHoursStartTime;
    private String quiteHoursEndTime;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_activity_set_notification_quite_hours);

        llQuiteHoursTime = (LinearLayout) findViewById(R.id.ll_notification_quite_hours_time);
        lisBtnNotificationQuiteHours = (ListItemSwitchButton) findViewById(R.id.lisBtn_notification_quite_hours);
        livQuiteHoursStartTime = (ListItemTextView) findViewById(R.id.liv_notification_quite_hours_start);
        livQuiteHoursEndTime = (ListItemTextView) findViewById(R.id.liv_notification_quite_hours_end);

        livQuiteHoursStartTime.setOnClickListener(this);
        livQuiteHoursEndTime.setOnClickListener(this);
        lisBtnNotificationQuiteHours.setSwitchButtonChangedListener(this);

        // setQuiteHourTimeVisibility(true) also loads the stored times, so both fields are filled
        // whenever the time rows are shown.
        boolean notificationQuietHours = SettingTask.getInstance().openNotificationQuietHours();
        lisBtnNotificationQuiteHours.setCheckedImmediately(notificationQuietHours);
        setQuiteHourTimeVisibility(notificationQuietHours);
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        View customNav = actionBar.setActionBar(R.layout.rce_actionbar_option_text);
        ImageButton imgBtnExit = (ImageButton) customNav.findViewById(R.id.imgbtn_custom_nav_back);
        imgBtnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView titleTextView = (TextView) customNav.findViewById(R.id.tv_custom_nav_title);
        titleTextView.setText(R.string.rce_notification_quite_hours);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Turning on first reloads the times from SettingTask and then submits them; turning off
        // hides the rows and asks RongIM to drop quiet hours.
        if (isChecked) {
            setQuiteHourTimeVisibility(true);
            setNotificationQuiteHours();
        } else {
            setQuiteHourTimeVisibility(false);
            removeNotificationQuiteHours();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.liv_notification_quite_hours_start) {
            showTimerPickerDialog(true);
        } else if (view.getId() == R.id.liv_notification_quite_hours_end) {
            showTimerPickerDialog(false);
        }
    }

    private void removeNotificationQuiteHours() {
        // The local setting is cleared to a null start and a zero span only after RongIM confirms
        // removal; on error the stored values stay as they were.
        RongIM.getInstance().removeNotificationQuietHours(new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
                SettingTask.getInstance().updateNotificationQuiteHours(null, 0);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
    }

    private void setNotificationQuiteHours() {
        // Both strings are parsed with the HH:mm:ss pattern, and DateUtils.compareMin turns the
        // pair into a minute count that is sent as the span after the start time.
        Date start = DateUtils.stringToDate(quiteHoursStartTime, "HH:mm:ss");
        Date end = DateUtils.stringToDate(quiteHoursEndTime, "HH:mm:ss");
        // 间隔分钟数须在一天之内
        final long spansTime = DateUtils.compareMin(start, end);
        // Only spans from 1 to 1439 minutes are sent; zero, a negative value or a full day or more
        // shows a prompt instead, and nothing is saved.
        if(spansTime > 0 && spansTime < (24*60)) {
            RongIM.getInstance().setNotificationQuietHours(quiteHoursStartTime, (int) spansTime, new
                    RongIMClient.OperationCallback() {
                        @Override
                        public void onSuccess() {
                            // The saved span is the same value sent to RongIM, so the local
                            // settings match what RongIM accepted.
                            SettingTask.getInstance().updateNotificationQuiteHours(quiteHoursStartTime, (int) spansTime);
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                        }
                    });
        } else {
            Toast.makeText(this, R.string.rce_notification_quite_hours_set_prompt, Toast.LENGTH_SHORT).show();
        }
    }

    private void setQuiteHourTimeVisibility(boolean visibility) {
        if(visibility) {
            llQuiteHoursTime.setVisibility(View.VISIBLE);
            // The fields are reloaded from SettingTask each time the rows are shown, so a picked
            // time that was never saved is replaced by the stored or default value.
            setQuiteHoursTimeContent();
        } else {
            llQuiteHoursTime.setVisibility(View.GONE);
        }
    }

    private void setQuiteHoursTimeContent() {
        quiteHoursStartTime = SettingTask.getInstance().getNotificationQuiteHoursStartTime();
        quiteHoursEndTime = SettingTask.getInstance().getNotificationQuiteHoursEndTime();

        // An empty stored value falls back to a default string resource, so both fields are
        // non-empty after this method.
        if (TextUtils.isEmpty(quiteHoursStartTime)) {
            quiteHoursStartTime = getString(R.string.rce_notification_quite_hours_start_time);
        }

        if (TextUtils.isEmpty(quiteHoursEndTime)) {
            quiteHoursEndTime = getString(R.string.rce_notification_quite_hours_end_time);
        }

        livQuiteHoursStartTime.setDetail(quiteHoursStartTime);
        livQuiteHoursEndTime.setDetail(quiteHoursEndTime);
    }

    private void showTimerPickerDialog(boolean isQuiteHoursStartTime) {
        int currentHourOfDay = 0;
        int currentMinuteOfHour = 0;
        String currentTime = isQuiteHoursStartTime ? quiteHoursStartTime : quiteHoursEndTime;

        // The picker is preset from the HH:mm:ss string: characters 0-1 give the hour and 3-4 the
        // minute, so "22:30:00" presets 22 and 30. An empty string presets 00:00.
        if (!TextUtils.isEmpty(currentTime)) {
            currentHourOfDay = Integer.parseInt(currentTime.substring(0, 2));
            currentMinuteOfHour = Integer.parseInt(currentTime.substring(3, 5));
        }

        TimePickerDialog timePickerDialog = new TimePickerDialog(this, new TimePickerDialog
                .OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                String daysTime = getDaysTime(hourOfDay, minute);
                if (isQuiteHoursStartTime) {
                    quiteHoursStartTime = daysTime;
                    livQuiteHoursStartTime.setDetail(quiteHoursStartTime);
                } else {
                    quiteHoursEndTime = daysTime;
                    livQuiteHoursEndTime.setDetail(quiteHoursEndTime);
                }
                // Each pick is submitted at once together with the other current time, so an
                // invalid span shows the prompt right after choosing.
                setNotificationQuiteHours();
            }
        }, currentHourOfDay, currentMinuteOfHour, true);
        timePickerDialog.show();
    }

    /**
     * Builds an HH:mm:00 string, adding a leading "0" to an hour or minute below 10. Hour 9 and
     * minute 5 give "09:05:00", hour 14 and minute 7 give "14:07:00", and hour 21 and minute 45
     * give "21:45:00".
     */
    private String getDaysTime(int hourOfDay, int minute) {
        String hourString = "0" + hourOfDay;
        String minuteString = "0" + minute;

        String time;
        if (hourOfDay < 10 && minute >= 10) {
            time = hourString + ":" + minute + ":00";
        } else if (minute < 10 && hourOfDay >= 10) {
            time = hourOfDay + ":" + minuteString + ":00";
        } else if (hourOfDay < 10 && minute < 10) {
            time = hourString + ":" + minuteString + ":00";
        } else {
            time = hourOfDay + ":" + minute + ":00";
        }
        return time;
    }


}
