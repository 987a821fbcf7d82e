/*
 * Turns server error codes into user-facing messages. init loads nine codes into a static map from
 * string resources. showMsg either toasts the mapped text or, for one code, posts an event
 * instead.
 */
package cn.rongcloud.sealmeetinglib.util;

import android.content.Context;
import android.content.res.Resources;

import cn.rongcloud.common.util.ToastUtil;
import cn.rongcloud.sealmeetinglib.R;
import cn.rongcloud.sealmeetinglib.event.LibEvent;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/***
 * 请求错误码
 */

public class LibRequestMsgUtil {

    /**
     * Static and null until init runs, so init must be called before showMsg(Integer).
     */
    private static HashMap<Integer, String> hashMap;


    public static void init(Context context) {
        Resources resources = context.getResources();
        hashMap = new HashMap<>(15);

        hashMap.put(10003, resources.getString(R.string.server_error));
        hashMap.put(10006, resources.getString(R.string.request_param_error));
        hashMap.put(10108, resources.getString(R.string.invalid_auth));
        hashMap.put(10001, resources.getString(R.string.access_denied));
        hashMap.put(17000, resources.getString(R.string.meeting_already_exists));
        hashMap.put(17001, resources.getString(R.string.meeting_no_exists));
        hashMap.put(17002, resources.getString(R.string.meeting_user_no_speaker));
        hashMap.put(17003, resources.getString(R.string.meeting_user_speaker));
        hashMap.put(17004, resources.getString(R.string.meeting_other_share));
    }



    /**
     * The code must be non-null because the comparison unboxes it. 17004 never toasts and posts
     * ShareResourceRefused instead. Any code outside the map passes null to ToastUtil.
     */
    public static void showMsg(Integer integer) {
        if(integer == 17004){
            EventBus.getDefault().post(new LibEvent.ShareResourceRefused());
            return;
        }
        ToastUtil.showToast(hashMap.get(integer));
    }

    public static void showMsg(String msg) {
        ToastUtil.showToast(msg);

    }
}
