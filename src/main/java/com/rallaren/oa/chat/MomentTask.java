/*
 * Works through four calls from its task base. onInit wires the providers once, and
 * onConnectSuccess sets up the moments SDK for the connected user. onRefreshFeatureConfig passes
 * the current moment URL to updateToken again, and onLogout clears the session. Two different
 * classes are both named MomentManager, the imported core one and the fully qualified lib one, and
 * each call goes to the one written.
 */
package com.rallaren.oa.chat;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import cn.rongcloud.rce.lib.ITask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.TaskDispatcher;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.config.ConfigInfo;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.utils.DefaultPortraitGenerate;

import app.moment.core.MomentManager;

import io.rong.imlib.model.UserInfo;

import org.greenrobot.eventbus.EventBus;

/**
 * The host's moments module, loaded by name by MomentModule: when the user is connected it starts
 * the moments SDK for that user against the moments server of the feature configuration, signs in
 * to it, and hands it the staff directory for names and portraits and a store for the pictures
 * of new moments (their file address on this device).
 */
public class MomentTask extends ITask {

    @Override
    protected void onInit(Context context, TaskDispatcher taskDispatcher) {
        super.onInit(context, taskDispatcher);
        // Staff lookups are asynchronous and the result arrives on the UI thread. When staff is
        // null the provider's callback is never answered, and an empty portrait URL is replaced by
        // a generated default avatar.
        MomentManager.getInstance().setUserInfoProvider((userId, callback) ->
                UserTask.getInstance().getStaffInfo(userId, new SimpleResultCallback<StaffInfo>() {
                    @Override
                    public void onSuccessOnUiThread(StaffInfo staff) {
                        if (staff != null) {
                            String portrait = TextUtils.isEmpty(staff.getPortraitUrl())
                                    ? DefaultPortraitGenerate.generateDefaultAvatar(staff) : staff.getPortraitUrl();
                            callback.getUserInfoCallback(new UserInfo(staff.getUserId(), staff.getName(), Uri.parse(portrait)));
                        }
                    }
                }));
        io.rongcloud.moment.lib.MomentManager.getInstance().setFileUploader(file -> Uri.fromFile(file).toString());
        // EventBus throws if the same subscriber registers twice, so this check keeps a repeated
        // onInit from failing.
        if (!EventBus.getDefault().isRegistered(MomentManager.getInstance())) {
            EventBus.getDefault().register(MomentManager.getInstance());
        }
    }

    @Override
    protected void onConnectSuccess(String userId) {
        String appKey = FeatureConfigManager.getInstance().getRongIMInfo().getAppKey();
        // The same app key is passed for both key arguments. init runs before the user id, token
        // and sync calls act on the manager.
        MomentManager.getInstance().init(context, appKey, appKey, userId);
        MomentManager.getInstance().setCurrentUserId(userId);
        io.rongcloud.moment.lib.MomentManager.getInstance().updateToken(FeatureConfigManager.getInstance().getMomentUrl());
        MomentManager.getInstance().syncUserInfo();
    }

    @Override
    protected void onRefreshFeatureConfig(ConfigInfo config) {
        // The config argument is unused; the moment URL is read again from FeatureConfigManager.
        io.rongcloud.moment.lib.MomentManager.getInstance().updateToken(FeatureConfigManager.getInstance().getMomentUrl());
    }

    @Override
    protected void onLogout() {
        MomentManager.getInstance().clearSession();
    }
}
