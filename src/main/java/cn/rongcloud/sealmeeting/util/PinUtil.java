/*
 * Builds a plain-text meeting invitation from the topic, start time, duration, password, meeting
 * number and link id, with one labelled line per field and each line ending in a newline. A start
 * time equal to the localized meeting_now string is replaced by the current time. The duration
 * line is dropped when the value starts with a hyphen, and the password line is dropped when the
 * password is null or empty.
 */
package cn.rongcloud.sealmeeting.util;

import android.content.Context;
import android.text.TextUtils;

import cn.rongcloud.sealmeetingkit.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PinUtil {
    /** 会议链接指令 */
    private static final String START_MEETING = "meeting://";
    /**
     * A duration beginning with this hyphen counts as absent, so its line is skipped.
     */
    private static final String START_PREFIX = "-";
    private static final String LINE_PREFIX = "\n";
    /**
     * Full-width Chinese comma that separates the link from the sentence after it.
     */
    private static final String COMMA = "，";
    public static final String SIMPLE_DATE_FORMAT = "yyyy/MM/dd HH:mm:ss";
    public static final String SHARE_TIME_FORMAT = "yyyy/MM/dd HH:mm";


    /** 生成会议通知内容 */
    public static String createPinContent(
            Context context,
            String meetingTopic,
            String meetingStartTime,
            String meetingDuration,
            String meetingPwd,
            String meetingId,
            String meetingLinkId) {

        // Only an exact match with the localized meeting_now text triggers the substitution; any
        // other value is printed as given.
        if (context.getResources().getString(R.string.meeting_now).equals(meetingStartTime)) {
            Date date = new Date(System.currentTimeMillis());
            // A new formatter is made on each call, and Locale.CHINA fixes the formatting locale
            // whatever the device setting.
            SimpleDateFormat dateFormat =
                    new SimpleDateFormat(SIMPLE_DATE_FORMAT, Locale.CHINA);
            meetingStartTime = dateFormat.format(date);
        }
        StringBuilder pinString = new StringBuilder();
        pinString
                .append("通知内容：")
                .append(context.getResources().getString(R.string.meeting_pin_content_title))
                .append(LINE_PREFIX);

        pinString.append("会议主题：").append(meetingTopic).append(LINE_PREFIX);
        pinString.append("开始时间：").append(meetingStartTime).append(LINE_PREFIX);
        // meetingDuration must be non-null, since startsWith is called on it directly.
        if (!meetingDuration.startsWith(START_PREFIX)) {
            pinString.append("持续时间：").append(meetingDuration).append(LINE_PREFIX);
        }
        if (!TextUtils.isEmpty(meetingPwd)) {
            pinString.append("入会密码：").append(meetingPwd).append(LINE_PREFIX);
        }
        pinString.append("会议号：").append(meetingId).append(LINE_PREFIX);
        pinString
                .append("会议链接：")
                .append(START_MEETING)
                .append(meetingLinkId)
                .append(COMMA)
                .append("点击链接可直接参会。")
                .append(LINE_PREFIX);
        return pinString.toString();
    }
}
