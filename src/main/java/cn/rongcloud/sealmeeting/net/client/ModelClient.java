/*
 * Process-wide holder for the four network model objects, which all share one RetrofitClient built
 * in init from a Context and a base URL. The getters return null until init runs. A later init
 * call swaps in new models built on a new client.
 */
package cn.rongcloud.sealmeeting.net.client;

import android.content.Context;

import cn.rongcloud.common.net.client.RetrofitClient;
import cn.rongcloud.sealmeeting.net.model.ControlModel;
import cn.rongcloud.sealmeeting.net.model.MeetingModel;
import cn.rongcloud.sealmeeting.net.model.UserModel;
import cn.rongcloud.sealmeeting.net.model.VersionModel;

public class ModelClient {
    public static ModelClient getInstance() {
        return ModelClientHelper.INSTANCE;
    }

    private UserModel userModel;
    private MeetingModel meetingModel;
    private ControlModel controlModel;
    private VersionModel versionModel;

    public ControlModel getControlModel() {
        return controlModel;
    }

    public MeetingModel getMeetingModel() {
        return meetingModel;
    }

    public UserModel getUserModel() {
        return userModel;
    }

    public VersionModel getVersionModel() {
        return versionModel;
    }

    public void init(Context context, String baseUrl) {
        RetrofitClient client = new RetrofitClient(context, baseUrl);
        userModel = new UserModel(client);
        meetingModel = new MeetingModel(client);
        controlModel = new ControlModel(client);
        versionModel = new VersionModel(client);
    }

    // 单例
    private ModelClient() {}

    /**
     * The nested holder class creates INSTANCE the first time getInstance reads it, and the JVM's
     * class-initialization rules make that happen once.
     */
    private static class ModelClientHelper {
        private static final ModelClient INSTANCE = new ModelClient();
    }
}
