/*
 * Base class for the process-screen tests. It starts IM kit access before each test and stops it
 * after. Its helpers drive Robolectric's paused main looper, where the screens' replies are
 * posted, and read toasts and dialogs.
 */
package com.rallaren.oa.activity.process;

import android.app.Dialog;
import android.os.Looper;
import android.widget.Toast;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import app.ApiTestSupport;
import cn.rongcloud.rce.lib.KitServerAccess;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The OA server stand-in for the process screens, and waiting for the screens' replies from it. The IM kit is
 * started as at the app's start: the OA screens send the user back to the start screen without it.
 */
public abstract class ProcessScreens extends ApiTestSupport {
    private KitServerAccess kit;

    @Before
    public void startKit() throws Exception {
        kit = new KitServerAccess();
    }

    @After
    public void stopKit() {
        kit.stop();
    }

    /** Runs the main looper until the condition holds (the replies come back on it). */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls for up to 15 seconds, in 10 ms steps; each round idles the main looper first, so
        // replies posted there run before the condition is checked.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        // The latest toast's text goes into the failure message, since a refused or failed request
        // usually shows one.
        fail("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
    }

    /** Waits for a toast and gives its text. */
    protected static String toast() throws InterruptedException {
        waitFor(() -> ShadowToast.getLatestToast() != null);
        String text = ShadowToast.getTextOfLatestToast();
        // Resetting makes the next toast() wait for a new toast instead of returning this one
        // again.
        ShadowToast.reset();
        return text;
    }

    protected static void press(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        // Idling runs whatever the click posted, such as a follow-up dialog or toast, before the
        // caller looks for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }
}
