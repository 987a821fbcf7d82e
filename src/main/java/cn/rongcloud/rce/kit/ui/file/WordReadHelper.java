/*
 * init registers a progress listener and then starts the engine. Results leave only as EventBus
 * posts and the stored preference. initFinish() returns the latest result seen in this process,
 * and is false before onViewInitFinished has run.
 */
package cn.rongcloud.rce.kit.ui.file;

import android.content.Context;

import cn.rongcloud.common.util.SPUtil;
import cn.rongcloud.rce.lib.event.Event;

import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsListener;

import org.greenrobot.eventbus.EventBus;

/**
 * Starts the document reader engine (TBS) and tells the preview screens how far it is: Event.InitTbsDownload
 * carries the core download progress (0 to 99), 200 once the engine is ready, below 0 when it failed. The
 * ready flag is also kept under "tbs_init_finish", which PreviewDocumentHelper reads.
 */
public class WordReadHelper {
    private static final String TBS_INIT_FINISH = "tbs_init_finish";
    /**
     * volatile, so the value written in onViewInitFinished is visible to any thread that calls
     * initFinish().
     */
    private static volatile boolean initFinish;

    public static boolean initFinish() {
        return initFinish;
    }

    public static void init(Context context) {
        // The callbacks keep the application context, not the caller's, so an activity passed in
        // is not held by them.
        final Context appContext = context.getApplicationContext();
        // Registered before initX5Environment, so progress from the download that this init may
        // start is reported.
        QbSdk.setTbsListener(new TbsListener() {
            @Override
            public void onDownloadFinish(int code) {
            }

            @Override
            public void onInstallFinish(int code) {
            }

            @Override
            public void onDownloadProgress(int progress) {
                // Capped at 99, so a raw 100 is posted as 99. Listeners never see 200 or more
                // until onViewInitFinished posts 200.
                EventBus.getDefault().post(new Event.InitTbsDownload(Math.min(progress, 99)));
            }
        });
        QbSdk.initX5Environment(appContext, new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
            }

            @Override
            public void onViewInitFinished(boolean isX5) {
                // When isX5 is false, the flag is stored as false and −1 is posted. Both the field
                // and the preference are overwritten on every init.
                initFinish = isX5;
                SPUtil.put(appContext, TBS_INIT_FINISH, isX5);
                EventBus.getDefault().post(new Event.InitTbsDownload(isX5 ? 200 : -1));
            }
        });
    }
}
