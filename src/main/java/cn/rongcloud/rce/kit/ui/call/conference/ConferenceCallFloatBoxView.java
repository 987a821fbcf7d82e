/*
 * Shows one draggable overlay window while a conference call runs in the background, and keeps the
 * call's elapsed seconds in static fields. showFloatBox adds the view to the WindowManager and
 * starts a one-second timer that increments mTime on the main thread. It also replaces the
 * conference client's listener, so the box is torn down when the local user quits, the call
 * terminates or call creation fails. A touch that moves the window by at most 20 px in each axis
 * reopens ConferenceCallActivity with the resume action and the elapsed time. removeView and
 * hideFloatBox clear the listener, remove the view, cancel the timer and reset the fields.
 */
package cn.rongcloud.rce.kit.ui.call.conference;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.util.Const;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.conference.ConferenceCallClient;
import cn.rongcloud.rce.lib.conference.ConferenceCallErrorCode;
import cn.rongcloud.rce.lib.conference.ConferenceCallOperation;
import cn.rongcloud.rce.lib.conference.IConferenceCallListener;
import cn.rongcloud.rce.lib.conference.model.ConferenceCallEndReason;
import cn.rongcloud.rce.lib.conference.model.ConferenceCallInfo;
import cn.rongcloud.rce.lib.conference.model.ConferenceCallParticipantStatus;
import cn.rongcloud.rce.lib.conference.model.ConferenceCallParticipantStatusInfo;

import io.rong.common.RLog;
import io.rong.imkit.notification.NotificationUtil;

import java.util.Timer;
import java.util.TimerTask;

public class ConferenceCallFloatBoxView {

    private static final String TAG = "ConferenceCallFloatBoxView";

    /**
     * All state is static, so there is at most one float box per process, shared by every caller.
     */
    private static Context mContext;
    private static Bundle mBundle;
    private static View mView;
    /**
     * Set in showFloatBox and reset only by removeView when a view was attached; it blocks a
     * second box.
     */
    private static Boolean isShown = false;
    private static WindowManager wm;
    private static Timer timer;
    /**
     * Elapsed seconds: seeded from the caller's value, incremented by the timer, reset to 0 on
     * removal.
     */
    private static int mTime;

    public ConferenceCallFloatBoxView() {

    }

    public static void showFloatBox(Context context, Bundle bundle, int time) {
        // A call while the box is shown is ignored, including its context, bundle and time.
        if (isShown) {
            return;
        }
        mContext = context;
        isShown = true;
        mTime = time;
        mBundle = bundle;

        wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();

        // TYPE_APPLICATION_OVERLAY on O and later, TYPE_TOAST on KitKat and later, TYPE_PHONE before;
        // the window type decides whether the overlay can be added on each platform level.
        params.type = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? WindowManager.LayoutParams.TYPE_TOAST : WindowManager.LayoutParams.TYPE_PHONE);
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
        params.format = PixelFormat.TRANSLUCENT;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        // With Gravity.CENTER, x and y are offsets from the screen center, so a full screen width
        // pushes the box toward the right edge.
        params.x = context.getResources().getDisplayMetrics().widthPixels; // 横坐标
        params.y = 0; // 纵坐标

        mView = LayoutInflater.from(context).inflate(R.layout.rce_conference_call_float_box, null);
        mView.setOnTouchListener(new View.OnTouchListener() {
            // tag 0 means the next event records the window's starting offset; a move sets it to 1
            // so the start stays fixed during the drag.
            float lastX, lastY;
            int oldOffsetX, oldOffsetY;
            int tag = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                float x = event.getX();
                float y = event.getY();
                if (tag == 0) {
                    oldOffsetX = params.x;
                    oldOffsetY = params.y;
                }
                if (action == MotionEvent.ACTION_DOWN) {
                    lastX = x;
                    lastY = y;
                } else if (action == MotionEvent.ACTION_MOVE) {
                    // Each move adds a third of the finger's offset from the down point: 30 px of
                    // motion moves the window 10 px.
                    int offsetX = (int) (x - lastX);
                    int offsetY = (int) (y - lastY);
                    params.x += offsetX / 3;
                    params.y += offsetY / 3;
                    tag = 1;
                    if (mView != null) {
                        wm.updateViewLayout(mView, params);
                    }
                } else if (action == MotionEvent.ACTION_UP) {
                    int newOffsetX = params.x;
                    int newOffsetY = params.y;
                    // Example: a window moved 15 px right and 5 px down counts as a tap and
                    // resumes the call; a 25 px move counts as a drag and resets tag so the next
                    // gesture records a new start.
                    if (Math.abs(oldOffsetX - newOffsetX) <= 20 && Math.abs(oldOffsetY - newOffsetY) <= 20) {
                        onClickToResume();
                    } else {
                        tag = 0;
                    }
                }
                return true;
            }
        });

        // The view is attached before the timer and listener start, so removeView always has a
        // view to remove.
        wm.addView(mView, params);

        setupTime();

        // This replaces any listener already on the client; removeView sets it to null again.
        ConferenceCallClient.getInstance().setConferenceCallListener(new IConferenceCallListener() {
            @Override
            public void onConferenceCallStarting() {

            }

            @Override
            public void onConferenceCallConnected(ConferenceCallInfo conferenceCallInfo) {

            }

            @Override
            public void onParticipantStatusUpdate(ConferenceCallParticipantStatusInfo conferenceCallParticipantStatusInfo) {
                // Only the local user's own QUIT closes the box; status changes of other
                // participants are ignored.
                if (conferenceCallParticipantStatusInfo.getUserId() != null && conferenceCallParticipantStatusInfo.getUserId().equals(CacheTask.getInstance().getUserId())
                        && conferenceCallParticipantStatusInfo.getStatus().equals(ConferenceCallParticipantStatus.QUIT)) {
                    conferenceEnd();
                }
            }

            @Override
            public void onConferenceCallTerminate(ConferenceCallEndReason conferenceCallEndReason) {
                // The toast text follows the end reason: all hung up, timed out, or the generic
                // finished message for any other reason.
                if (conferenceCallEndReason.equals(ConferenceCallEndReason.ALL_HANG_UP)) {
                    Toast.makeText(mContext, mContext.getString(R.string.rce_conference_end_all_hang_up), Toast.LENGTH_SHORT).show();
                } else if (conferenceCallEndReason.equals(ConferenceCallEndReason.TIME_OUT)) {
                    Toast.makeText(mContext, mContext.getString(R.string.rce_conference_end_time_out), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, mContext.getString(R.string.rce_conference_finished), Toast.LENGTH_SHORT).show();
                }
                NotificationUtil.getInstance().clearNotification(mContext, 5000);
                removeView();
            }

            @Override
            public void onError(ConferenceCallOperation conferenceCallOperation, ConferenceCallErrorCode conferenceCallErrorCode) {
                // Only a failed CREATE closes the box; errors from other operations leave it
                // shown.
                if (conferenceCallOperation.equals(ConferenceCallOperation.CREATE)) {
                    conferenceEnd();
                }
            }
        });

    }

    private static void conferenceEnd() {
        Toast.makeText(mContext, mContext.getString(R.string.rce_conference_finished), Toast.LENGTH_SHORT).show();
        NotificationUtil.getInstance().clearNotification(mContext, 5000);
        removeView();
    }

    private static void setupTime() {
        // The timer thread only posts, so mTime is changed only on the main thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mTime++;
                    }
                });
            }
        };
        timer = new Timer();
        // The first tick runs at once: a box shown with time 10 reads 11 almost immediately, then
        // rises by one each second.
        timer.schedule(task, 0, 1000);
    }

    private static void removeView() {
        // The listener is cleared even when no view is attached, so a repeat call only clears it
        // again.
        ConferenceCallClient.getInstance().setConferenceCallListener(null);
        if (wm != null && mView != null) {
            wm.removeView(mView);
            timer.cancel();
            timer = null;
            isShown = false;
            mView = null;
            mTime = 0;
            mBundle = null;
        }
    }


    public static int hideFloatBox() {
        // The count is read before removeView resets mTime to 0.
        int count = mTime;
        removeView();
        return count;
    }

    public static int getTime() {
        return mTime;
    }

    public static void onClickToResume() {
        // mBundle is null after a first resume or after removal, so repeated taps start the
        // activity once per show.
        if (mBundle == null) {
            RLog.d(TAG, "onClickToResume mBundle is null");
            return;
        }
        Intent intent = new Intent(mContext, ConferenceCallActivity.class);
        intent.putExtra(Const.CONFERENCE_ACTION, ConferenceAction.ACTION_CONFERENCE_RESUME.getValue());
        intent.putExtra(Const.TIME, mTime);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage(mContext.getPackageName());
        mContext.startActivity(intent);
        // The box stays on screen; it only goes away through hideFloatBox or a call-end callback.
        mBundle = null;
    }

}
