/*
 * Tells an implementer about a tap or a long press on a history meeting row, passing the row's
 * view and its MeetingHistoryRepo.
 */
package cn.rongcloud.sealmeeting.common.listener;

import android.view.View;

import cn.rongcloud.sealmeeting.bean.repo.MeetingHistoryRepo;

public interface OnHistoryMeetingDetailClickListener {
    void onClick(View v, MeetingHistoryRepo meetingHistoryRepo);

    void onLongClick(View v, MeetingHistoryRepo meetingHistoryRepo);
}
