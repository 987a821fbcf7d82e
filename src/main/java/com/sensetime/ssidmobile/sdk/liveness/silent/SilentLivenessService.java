/*
 * Starts silent liveness detection and routes work to one background thread. start2 registers a
 * logger on the first launch, passes the license to Launcher, and builds a SilentDetector that
 * reports phase status to this service. It then starts a named HandlerThread whose WorkerHandler
 * holds the detector. After that, postTask queues TaskCallbacks on that thread, as dispatchResult
 * does.
 */
package com.sensetime.ssidmobile.sdk.liveness.silent;

import android.content.Context;
import android.os.HandlerThread;

import com.sensetime.ssidmobile.sdk.liveness.silent.model.ResultCode;
import com.sensetime.ssidmobile.sdk.liveness.silent.model.config.SilentConfig;

public class SilentLivenessService extends BaseTaskServer<SilentDetector>
        implements SilentDetector.PhaseStatusListener {

    public SilentDetector detector;

    public OnSilentLivenessListener listener;

    public long detectTimeout = 10000;

    public boolean multipleDetect;

    public volatile int currentStatus = -1;


    /**
     * Start the silent liveness.
     *
     * @param context  Android system context.
     * @param config   The detector configs.
     * @param listener The result callback listener.
     */
    public void start2(Context context, final SilentConfig config,
                      OnSilentLivenessListener listener) throws STException {

        final String license = config.getLicenseContent();

        // Register the logger only for the first launch.
        if (Launcher.launchCount == 0) {
            try {
                // Link or registration failures are printed and ignored.
                Launcher.unechoke(new Launcher.CallLogger());
            } catch (UnsatisfiedLinkError | STException e) {
                e.printStackTrace();
            }
        }
        // This is counted even if registration failed, so registration is tried only once.
        Launcher.launchCount++;

        Launcher.sgechowz(context, license);

        multipleDetect = config.isMultipleDetectEnable();

        // If this throws, launchCount is already raised and no thread is started.
        detector = new SilentDetector(config.getModelsConfig(),
                config.getThresholdConfig(),
                0);
        detector.setSilentPhaseStatusListener(this);

        this.listener = listener;

        final SilentDetector handler = detector;
        // A second start2 throws here once the thread exists.
        if (thread != null) {
            throw new IllegalStateException("Service is started.");
        }
        thread = new HandlerThread(threadName);
        thread.start();
        workerHandler = new WorkerHandler<>(thread.getLooper(), handler);
    }

    public SilentLivenessService() {
        super("SilentTaskServer");
    }

    /**
     * Result dispatch.
     *
     * @param code the result code.
     */
    public final void dispatchResult(@ResultCode final int code) {
        // Results are dropped until start2 has built a detector.
        if (detector == null) {
            return;
        }

        postTask(6, (TaskCallback) new ResultCodeTask(this, code));
    }
}
