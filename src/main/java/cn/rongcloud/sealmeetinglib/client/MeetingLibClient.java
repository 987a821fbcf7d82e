/*
 * Singleton factory that builds a MeetingLibModel on top of a new RetrofitClient for a given base
 * URL, using the application object from MeetingLibApp.
 */
package cn.rongcloud.sealmeetinglib.client;

import cn.rongcloud.MeetingLibApp;
import cn.rongcloud.common.net.client.RetrofitClient;
import cn.rongcloud.sealmeetinglib.lib.MeetingLibModel;

public class MeetingLibClient {
    public static class MeetingLibClientHelper {
        private static final MeetingLibClient MEETING_LIB_CLIENT = new MeetingLibClient();
    }

    private MeetingLibClient() {

    }

    public static MeetingLibClient getInstance() {
        return MeetingLibClientHelper.MEETING_LIB_CLIENT;
    }

    /**
     * Each call creates a fresh RetrofitClient and model; nothing is cached, so repeated calls
     * with the same URL give separate instances.
     */
    public MeetingLibModel init(String url) {
        RetrofitClient retrofitClient = new RetrofitClient(MeetingLibApp.getApplication(), url);
        return new MeetingLibModel(retrofitClient);
    }
}
