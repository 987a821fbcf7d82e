/*
 * Eager singleton that turns a PushParams into a JPush call to set or delete an alias, tagged with
 * a sequence the caller picks, and handles the results JPush reports back. A delete result,
 * recognized by its null alias, is posted on EventBus as a plain string. A successful set is
 * remembered in the "config" preferences. Tag, tag-check and mobile-number results are only
 * logged.
 */
package com.rallaren.oa.utils;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;

import org.greenrobot.eventbus.EventBus;

/**
 * 推送别名操作：按序号提交设置/删除别名（登录时设为工号），结果到达后以EventBus通知界面
 * （个人中心注销时等待alias_delete_success/alias_delete_fail），设置成功记为JpushAliasFlag。
 */
public class PushSender {
    public static final int ACTION_SET = 2;
    public static final int ACTION_DELETE = 3;
    public static int sequence = 0;
    private static final PushSender instance = new PushSender();

    /**
     * 一次推送操作的参数
     */
    public static class PushParams {
        /** 操作类型：2设置别名，3删除别名 */
        public int action;
        /** 是否为别名操作 */
        public boolean enabled;
        /** 别名 */
        public String data;
    }

    public static PushSender getInstance() {
        return instance;
    }

    /**
     * Only actions 2 and 3 do anything; enabled is not read here, and data serves only as the
     * alias to set.
     */
    public void send(Context context, int sequence, PushParams params) {
        if (params.action == ACTION_SET) {
            JPushInterface.setAlias(context, sequence, params.data);
        } else if (params.action == ACTION_DELETE) {
            JPushInterface.deleteAlias(context, sequence);
        }
    }

    public void handleAliasResult(Context context, JPushMessage message) {
        LogUtils.debugWithTag("PushSender", "alias result: " + message);
        // A null alias is read as a delete result, whatever error code came with it.
        if (message.getAlias() == null) {
            EventBus.getDefault().post(message.getErrorCode() == 0 ? "alias_delete_success" : "alias_delete_fail");
        } else if (message.getErrorCode() == 0) {
            // commit writes synchronously, so the flag is stored before this returns; a failed set
            // leaves the flag as it was.
            context.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putBoolean("JpushAliasFlag", true).commit();
        }
    }

    public void handleTagResult(Context context, JPushMessage message) {
        LogUtils.debugWithTag("PushSender", "tag result: " + message);
    }

    public void handleCheckTagResult(Context context, JPushMessage message) {
        LogUtils.debugWithTag("PushSender", "check tag result: " + message);
    }

    public void handleMobileNumberResult(Context context, JPushMessage message) {
        LogUtils.debugWithTag("PushSender", "mobile number result: " + message);
    }
}
