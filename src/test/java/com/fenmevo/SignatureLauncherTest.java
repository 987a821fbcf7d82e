/*
 * Robolectric tests of SignatureLauncher and the WritePenSignature screen it opens. launch runs
 * the launcher from a bare host activity and checks that the intent it fires names
 * WritePenSignature. It then builds that screen from the same intent, so whatever extras the
 * launcher set reach the screen. The tests draw on the pad, press complete and read the result
 * through the shadow.
 */
package com.fenmevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.fenmevo.signature.WritePenSignature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.signature.res.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SignatureLauncherTest {

    private static WritePenSignature launch() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The first test expects result code 1 and an image 100 pixels high back from this launch,
        // matching these two arguments.
        SignatureLauncher.launch(host, 1, 100);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(WritePenSignature.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(WritePenSignature.class, started).setup().get();
    }

    @Test
    public void capturedSignatureComesBackScaledToTheAskedHeight() throws Exception {
        WritePenSignature screen = launch();
        View pad = screen.findViewById(R.id.signature_pad);
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 300, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 250, 420, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 450, 360, 0));
        screen.findViewById(R.id.signature_completeButton).performClick();

        // Completion is not synchronous. Up to 100 rounds of a 20 ms sleep and a main-looper idle,
        // about two seconds, give the screen time to finish. The assertion after the loop fails if
        // it never does.
        for (int i = 0; i < 100 && !screen.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(screen.isFinishing());
        assertEquals(1, shadowOf(screen).getResultCode());
        byte[] png = shadowOf(screen).getResultIntent().getByteArrayExtra("handWrittenData");
        Bitmap image = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertNotNull(image);
        assertEquals(100, image.getHeight());
    }

    @Test
    public void emptyPadIsNotReturned() {
        WritePenSignature screen = launch();
        screen.findViewById(R.id.signature_completeButton).performClick();
        // A single idle is enough here, because the screen is expected to stay open: an empty pad
        // returns nothing.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.isFinishing());
    }
}
