/*
 * Stores itself in a static field in onCreate, so getApplication returns null until then. onCreate
 * also readies the settings cache that getMeetingServerUrl reads, so initMeetingLib only works
 * after onCreate.
 */
package cn.rongcloud;

import android.app.Application;
import android.text.TextUtils;

import cn.rongcloud.common.application.MultiDexApp;
import cn.rongcloud.common.manager.CacheManager;
import cn.rongcloud.sealmeetinglib.R;
import cn.rongcloud.sealmeetinglib.client.MeetingLibClient;
import cn.rongcloud.sealmeetinglib.lib.MeetingLibManager;
import cn.rongcloud.sealmeetinglib.util.LibRequestMsgUtil;

/**
 * Application base of the meeting library: keeps the application for the library's callers and
 * sets the library up against the meeting server named in the settings.
 */
public class MeetingLibApp extends MultiDexApp {
    private static Application application;

    public static Application getApplication() {
        return application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        CacheManager.getInstance().init(this);
        LibRequestMsgUtil.init(this);
    }

    /**
     * Points the meeting library at the meeting server; the app calls it once the user has agreed
     * to the privacy terms.
     */
    public void initMeetingLib() {
        // The client is set up with the server URL first and then passed to the manager.
        MeetingLibManager.getInstance().init(MeetingLibClient.getInstance().init(getMeetingServerUrl()));
    }

    /**
     * The meeting server's address: the one cached in the settings, else the default resource.
     */
    public String getMeetingServerUrl() {
        String url = CacheManager.getInstance().getMeetingLibServerApi();
        // isEmpty covers both null and "", so an unset or cleared setting falls back to the
        // resource.
        return TextUtils.isEmpty(url) ? getString(R.string.meeting_server_url) : url;
    }
}
