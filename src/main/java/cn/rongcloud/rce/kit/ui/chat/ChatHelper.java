/*
 * Picks one presence record from a map of per-device records and turns it into a localized title
 * line. filterLoginState chooses the record and getDisplayTitle formats it, so callers pass the
 * first's result to the second. Both methods are static and keep no state, and the private
 * constructor stops instances.
 */
package cn.rongcloud.rce.kit.ui.chat;

import android.content.Context;

import java.util.Map;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.lib.model.LoginStatus;

/**
 * The chat title's presence line: which of the other user's devices to show, and how.
 */
class ChatHelper {
    private ChatHelper() {
    }

    /** The platform to show: an online one first, then busy, then away; the latest update wins a tie. */
    static LoginStatus filterLoginState(Map<String, LoginStatus> statuses) {
        LoginStatus best = null;
        for (LoginStatus status : statuses.values()) {
            // Records with no state are skipped entirely, so one can never be chosen even when it
            // is the only entry.
            if (status.getStatus() == null) {
                continue;
            }
            // A higher rank replaces the current pick; on equal rank compareTo decides, e.g. of
            // two busy records the one that compares greater is kept.
            if (best == null || rank(status) > rank(best) || (rank(status) == rank(best) && status.compareTo(best) > 0)) {
                best = status;
            }
        }
        // An empty map, or one holding only stateless records, yields an offline record with an
        // empty platform, so the result is never null.
        return best != null ? best : new LoginStatus("", LoginStatus.LOGIN_STATUS.offline, 0L);
    }

    private static int rank(LoginStatus status) {
        // Order is online 3 > busy 2 > left 1; offline and any other state rank 0.
        switch (status.getStatus()) {
            case online: return 3;
            case busy: return 2;
            case left: return 1;
            default: return 0;
        }
    }

    /** E.g. "PC online"; empty when the user is offline everywhere. */
    static String getDisplayTitle(Context context, LoginStatus status) {
        // A missing or offline status returns the localized offline string on its own, with no
        // platform prefix.
        if (status == null || status.getStatus() == null || status.getStatus() == LoginStatus.LOGIN_STATUS.offline) {
            return context.getString(R.string.rce_login_status_offline);
        }
        String platform;
        if (LoginStatus.LOGIN_PLATFORM_PC.equals(status.getPlatform())) {
            platform = context.getString(R.string.rce_login_platform_pc);
        } else if (LoginStatus.LOGIN_PLATFORM_WEB.equals(status.getPlatform())) {
            platform = context.getString(R.string.rce_login_platform_web);
        } else {
            // Any platform other than PC or web, null included, is labelled mobile, since equals
            // is called on the constants.
            platform = context.getString(R.string.rce_login_platform_mobile);
        }
        int state;
        switch (status.getStatus()) {
            case busy: state = R.string.rce_login_status_busy; break;
            case left: state = R.string.rce_login_status_left; break;
            // Online and any state not matched above fall to the online label; offline never
            // reaches here. E.g. a PC record that is busy gives the PC string, a space, then the
            // busy string.
            default: state = R.string.rce_login_status_online; break;
        }
        return platform + " " + context.getString(state);
    }
}
