/*
 * Starts a PDF signing session through SignUtils and drives the viewer it opens. A minimal PDF is
 * written to app storage, and a plain Activity acts as host. The test waits for the ViewerActivity
 * intent and builds the viewer. It then checks the function bar's button count and that pressing
 * one reports type 1 with that button's position through the ProgressCallback2.
 */
package com.rallaren.oa.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.fenmevo.AZTPDFSignSDK;
import com.fenmevo.callback.ProgressCallback2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.melrodex.ui.viewer.ViewerActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import viewer.res.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SignUtilsTest {

    /**
     * A minimal one-page PDF: catalog, page tree and a single page with a 595 by 842 MediaBox.
     */
    private static final String PDF = "%PDF-1.4\n"
            + "1 0 obj << /Type /Catalog /Pages 2 0 R >> endobj\n"
            + "2 0 obj << /Type /Pages /Kids [3 0 R] /Count 1 >> endobj\n"
            + "3 0 obj << /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] >> endobj\n"
            + "trailer << /Root 1 0 R >>\n%%EOF\n";

    /** 流程签批: 阅读器显示签批按钮, 按下"交办"时页面收到 (1, 按钮序号) */
    @Test
    public void signPageShowsTheProcessButtonsAndReportsThePressedOne() throws Exception {
        File pdf = new File(RuntimeEnvironment.getApplication().getFilesDir(), "item.pdf");
        try (FileOutputStream out = new FileOutputStream(pdf)) {
            // ISO-8859-1 writes each character as a single byte, so the PDF text reaches the file
            // as written.
            out.write(PDF.getBytes("ISO-8859-1"));
        }
        final List<String> events = new ArrayList<>();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The receiver is registered on the host before startSign, so it is in place when the
        // viewer reports a press.
        AZTPDFSignSDK.registerSelectReceiver(host);
        SignUtils.startSign(host, pdf.getPath(), "item.pdf", new ProgressCallback2() {
            @Override
            public void onProgress(int type, int code, String message) {
                // Each event is recorded as "type:code", so the last one can be compared as one
                // string.
                events.add(type + ":" + code);
            }
        }, true);
        Intent viewerIntent = null;
        // Polls up to 200 times at 10 ms, about 2 seconds, idling the main looper so the
        // asynchronous start can run. If nothing starts, viewerIntent stays null and the next line
        // throws.
        for (int i = 0; i < 200 && viewerIntent == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            viewerIntent = shadowOf(host).getNextStartedActivity();
        }
        assertEquals(ViewerActivity.class.getName(), viewerIntent.getComponent().getClassName());
        ViewerActivity viewer = Robolectric.buildActivity(ViewerActivity.class, viewerIntent).setup().get();

        GridView bar = viewer.findViewById(R.id.azt_viewer_function_bar);
        // The bar must show nine buttons.
        assertEquals(9, bar.getAdapter().getCount());
        pressButton(bar, 4, "交办");
        // Pressing position 4 must record "1:4": type 1, then the button's position as the code.
        assertEquals("1:4", events.get(events.size() - 1));
    }

    /**
     * Renders the cell fresh and checks its label first, so the wrong position fails on the text.
     * It then clicks with the position as id and idles the looper so the posted handling runs.
     */
    private static void pressButton(GridView bar, int position, String text) {
        android.view.View item = bar.getAdapter().getView(position, null, bar);
        assertEquals(text, findText(item));
        bar.performItemClick(item, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Searches depth first and returns the first non-empty text under a group. A TextView passed
     * in directly returns its text even when empty. It returns null when nothing holds text.
     */
    private static String findText(android.view.View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                String text = findText(group.getChildAt(i));
                if (text != null && !text.isEmpty()) {
                    return text;
                }
            }
        }
        return null;
    }
}
