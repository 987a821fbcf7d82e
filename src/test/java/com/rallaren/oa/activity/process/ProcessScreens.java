package com.rallaren.oa.activity.process;

import android.app.Dialog;
import android.os.Looper;
import android.widget.Toast;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import app.ApiTestSupport;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The OA server stand-in for the process screens, and waiting for the screens' replies from it. */
public abstract class ProcessScreens extends ApiTestSupport {

    /** Runs the main looper until the condition holds (the replies come back on it). */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }

    /** Waits for a toast and gives its text. */
    protected static String toast() throws InterruptedException {
        waitFor(() -> ShadowToast.getLatestToast() != null);
        String text = ShadowToast.getTextOfLatestToast();
        ShadowToast.reset();
        return text;
    }

    protected static void press(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }
}
