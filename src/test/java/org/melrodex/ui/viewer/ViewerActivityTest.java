/*
 * Drives the PDF viewer end to end under Robolectric, with no real device or network. Each test
 * writes the same one-page PDF into the app's files directory and opens it through the SDK's
 * static entry points or the JarOpenPDFSignInface bridge. It then builds ViewerActivity from the
 * intent the host activity started and waits for asynchronous work by idling the paused main
 * looper. Outcomes arrive through callbacks that append tagged strings to the shared results list,
 * so assertions read that list by arrival order. Several tests check saving by searching the
 * file's bytes for the %AZTSTAMP marker.
 */
package org.melrodex.ui.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.util.Base64;

import com.fenmevo.AZTPDFSignSDK;
import com.fenmevo.callback.DownloadCallback;
import com.fenmevo.callback.SealCallback;
import com.fenmevo.callback.VerifyCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.melrodex.pdfdroid.analysis.Xmlread;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import viewer.res.R;
import org.robolectric.shadows.ShadowToast;
import org.melrodex.openApp.service.JarOpenPDFSignInface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ViewerActivityTest {

    /**
     * One-page PDF with a 595 by 842 MediaBox whose content stream draws "Contract No. 7" at (72,
     * 700) and, after the relative move 0 -400, "Signature:" at (72, 300). The keyword signing and
     * the tamper check depend on these two strings being present as written.
     */
    private static final String PDF = "%PDF-1.4\n"
            + "1 0 obj << /Type /Catalog /Pages 2 0 R >> endobj\n"
            + "2 0 obj << /Type /Pages /Kids [3 0 R] /Count 1 >> endobj\n"
            + "3 0 obj << /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R >> endobj\n"
            + "4 0 obj << /Length 60 >> stream\nBT /F1 12 Tf 72 700 Td (Contract No. 7) Tj 0 -400 Td (Signature:) Tj ET\nendstream endobj\n"
            + "trailer << /Root 1 0 R >>\n%%EOF\n";

    /**
     * Holds callback outcomes in the order they arrive. JUnit builds a new instance for every test
     * method, so each test starts with an empty list and its indexes count from 0.
     */
    private final List<String> results = new ArrayList<String>();

    /**
     * Copies the stream into memory in 4096-byte chunks and stops at the first read that returns 0
     * or -1.
     */
    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /**
     * Polls until the list holds at least count entries, idling the main looper so posted
     * callbacks run and sleeping 10 ms between rounds. After 200 rounds (about 2 seconds plus idle
     * time) it returns without failing, so a timeout shows up as an IndexOutOfBoundsException or a
     * failed assertion on the next line.
     */
    private static void waitFor(List<String> results, int count) throws Exception {
        for (int i = 0; i < 200 && results.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Records "ok <data>" or "error <message>". The first test later cuts the "ok " prefix off
     * entry 1 and uses the rest as the path of the signed file.
     */
    private DownloadCallback record() {
        return new DownloadCallback() {
            public void onSuccess(String data) { results.add("ok " + data); }
            public void onError(String error) { results.add("error " + error); }
        };
    }

    @Test
    public void opensSignsAtAPositionAndAtAKeywordThenVerifies() throws Exception {
        File pdf = new File(RuntimeEnvironment.getApplication().getFilesDir(), "contract.pdf");
        try (FileOutputStream out = new FileOutputStream(pdf)) {
            // ISO-8859-1 turns each char into exactly one byte, so the file matches the literal.
            // Every later read decodes with the same charset, so the string searches and
            // replacements line up byte for byte.
            out.write(PDF.getBytes("ISO-8859-1"));
        }
        // The PKCS#12 signer file comes from a test resource on the classpath. It is Base64
        // encoded without line breaks and later passed with the password "123456".
        String pfx = Base64.encodeToString(read(getClass().getResourceAsStream(
                "/org/melrodex/pdfdroid/analysis/signer.p12")), Base64.NO_WRAP);
        // A solid red 80 by 80 PNG is reused as the seal image for all three signing calls.
        Bitmap seal = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
        seal.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        seal.compress(Bitmap.CompressFormat.PNG, 100, png);

        // A bare activity plays the calling app. The select receiver is registered on it before
        // openPdf, and the viewer is later found as the next activity it started.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AZTPDFSignSDK.registerSelectReceiver(host);
        AZTPDFSignSDK.openPdf(host, pdf.getPath(), "", new VerifyCallback() {
            public void onResult(boolean ok, String msg) { results.add("open " + ok); }
        });
        waitFor(results, 1);
        assertEquals("open true", results.get(0));
        // openPdf must both report success and start ViewerActivity. The viewer is created from
        // that very intent before any signing call is made.
        Intent viewerIntent = shadowOf(host).getNextStartedActivity();
        assertEquals(ViewerActivity.class.getName(), viewerIntent.getComponent().getClassName());
        Robolectric.buildActivity(ViewerActivity.class, viewerIntent).setup().get();

        // The three signing calls differ only in the mode argument and the location string: mode 3
        // gets "1&100&200", while mode 2 gets a keyword. The certificate, password and seal image
        // stay the same.
        AZTPDFSignSDK.startSignature(host, "", "", "", "", "2", "Test Signer", pfx, "123456", 2, 3,
                "1&100&200", 2, png.toByteArray(), record());
        waitFor(results, 2);
        // The result string doubles as the assertion message, so a failure prints the SDK's error
        // text.
        assertTrue(results.get(1), results.get(1).startsWith("ok "));
        AZTPDFSignSDK.startSignature(host, "", "", "", "", "2", "Test Signer", pfx, "123456", 2, 2,
                "Signature:", 2, png.toByteArray(), record());
        waitFor(results, 3);
        assertTrue(results.get(2), results.get(2).startsWith("ok "));
        // "Witness:" does not occur in the PDF, so this keyword signature has to end in onError.
        // Being the fourth outcome, it lands at index 3.
        AZTPDFSignSDK.startSignature(host, "", "", "", "", "2", "Test Signer", pfx, "123456", 2, 2,
                "Witness:", 2, png.toByteArray(), record());
        waitFor(results, 4);
        assertTrue(results.get(3), results.get(3).startsWith("error "));

        // The string startNotation hands to onSuccess is parsed by
        // Xmlread.batchValidationAnalysis. Exactly two entries must come back, one for each
        // successful signature, and each must carry result "0" and the signer name in its
        // certificate subject.
        AZTPDFSignSDK.startNotation(host, new SealCallback() {
            public void onSuccess(String data) { results.add(data); }
            public void onError(String error) { results.add("error " + error); }
        });
        waitFor(results, 5);
        List<BatchValidation> signatures = Xmlread.batchValidationAnalysis(results.get(4));
        assertEquals(2, signatures.size());
        for (BatchValidation signature : signatures) {
            assertEquals("0", signature.getResult());
            assertTrue(signature.getCert_subject().contains("Test Signer"));
        }

        // 保存: the viewer worked on openPdf's backup copy; the signed file goes back over the one opened
        AZTPDFSignSDK.setDocumentCallback(host, new com.fenmevo.callback.UploadCallback() {
            public void onSuccess(String path) { results.add("saved " + path); }
            public void onError(String error) { results.add("error " + error); }
        });
        waitFor(results, 6);
        // The save callback must name the path that was opened, not the backup copy the viewer
        // edited. The marker search on the next line then proves the signed bytes landed in that
        // file.
        assertEquals("saved " + pdf.getPath(), results.get(5));
        assertTrue(new String(read(new java.io.FileInputStream(pdf)), "ISO-8859-1").contains("%AZTSTAMP "));

        // The signed copy, altered after signing, no longer verifies.
        File signed = new File(results.get(1).substring(3));
        // The substring(3) above strips "ok " from the first signature's result to get its output
        // file. Changing 7 to 9 keeps the file length the same, so only the signed content
        // differs.
        byte[] bytes = read(new java.io.FileInputStream(signed));
        String altered = new String(bytes, "ISO-8859-1").replace("Contract No. 7", "Contract No. 9");
        try (FileOutputStream out = new FileOutputStream(signed)) {
            out.write(altered.getBytes("ISO-8859-1"));
        }
        // Clearing toasts makes the loop below wait for a toast raised by this validation, not one
        // left over from earlier steps.
        ShadowToast.reset();
        new JarOpenPDFSignInface(host).batchValidation("1", signed.getPath(), signed.getName());
        // batchValidation only starts the viewer. The toast can appear only after a ViewerActivity
        // is built from that started intent.
        Robolectric.buildActivity(ViewerActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        for (int i = 0; i < 200 && ShadowToast.getLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The exact toast text is compared, so any change to the viewer's message string breaks
        // this test.
        assertEquals("有签章无效", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void notationIsWrittenOverThePageNotCollapsedToItsTopEdge() throws Exception {
        File pdf = new File(RuntimeEnvironment.getApplication().getFilesDir(), "note.pdf");
        try (FileOutputStream out = new FileOutputStream(pdf)) {
            out.write(PDF.getBytes("ISO-8859-1"));
        }
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AZTPDFSignSDK.registerSelectReceiver(host);
        // The file is opened through the bridge with a null third argument instead of openPdf, and
        // the viewer is built from the intent the host started.
        new JarOpenPDFSignInface(host).aztOpenPDF(pdf.getPath(), "note", null);
        ViewerActivity viewer = Robolectric.buildActivity(ViewerActivity.class, shadowOf(host).getNextStartedActivity())
                .setup().get();
        // The viewer, not the host, starts HandNoteActivity. The idle call lets that start run
        // before its intent is read from the viewer.
        AZTPDFSignSDK.startNotationMarking(host, 1, "Test Signer", null);
        shadowOf(Looper.getMainLooper()).idle();
        com.dratetro.azt.handnote.HandNoteActivity pad = Robolectric.buildActivity(
                com.dratetro.azt.handnote.HandNoteActivity.class, shadowOf(viewer).getNextStartedActivity()).setup().get();

        android.view.View ink = pad.findViewById(azt.signature.lib.R.id.handtextinputview);
        long t = android.os.SystemClock.uptimeMillis();
        // One stroke runs from (60, 100) to (180, 300) in view pixels. Its lowest point is y 300,
        // so a maxY of at least 300 shows the bounds span the whole stroke rather than stopping at
        // its top at y 100.
        ink.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 60, 100, 0));
        ink.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 1, android.view.MotionEvent.ACTION_MOVE, 120, 200, 0));
        ink.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 2, android.view.MotionEvent.ACTION_UP, 180, 300, 0));
        pad.findViewById(azt.signature.lib.R.id.azt_annot_ok).performClick();
        // The OK click sets the result intent that carries maxY; 0 is the fallback if the extra is
        // missing, which fails the check.
        assertTrue(shadowOf(pad).getResultIntent().getFloatExtra("maxY", 0) >= 300);
    }

    @Test
    public void imageStampedByThePlatformIntentIsSavedAndVerifiesWhenTapped() throws Exception {
        File pdf = new File(RuntimeEnvironment.getApplication().getFilesDir(), "notice.pdf");
        try (FileOutputStream out = new FileOutputStream(pdf)) {
            out.write(PDF.getBytes("ISO-8859-1"));
        }
        Bitmap seal = Bitmap.createBitmap(60, 30, Bitmap.Config.ARGB_8888);
        seal.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        seal.compress(Bitmap.CompressFormat.PNG, 100, png);
        // With no active network info, the stamp has to be applied and saved offline.
        shadowOf((android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The seal here is a blue 60 by 30 PNG. The later tap is offset by 10 from the 100 and 200
        // given here.
        new JarOpenPDFSignInface(host).addSealFormImageOrCoor("1", pdf.getPath(), "notice.pdf", 100, 200, 1, "1",
                png.toByteArray());
        ViewerActivity viewer = Robolectric.buildActivity(ViewerActivity.class, shadowOf(host).getNextStartedActivity())
                .setup().get();
        // Stamping ends with the viewer setting RESULT_OK. The loop polls for that result code for
        // up to 200 rounds.
        for (int i = 0; i < 200 && shadowOf(viewer).getResultCode() != Activity.RESULT_OK; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(Activity.RESULT_OK, shadowOf(viewer).getResultCode());
        assertTrue(new String(read(new java.io.FileInputStream(pdf)), "ISO-8859-1").contains("%AZTSTAMP "));

        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        ShadowToast.reset();
        android.view.View page = ((android.view.ViewGroup) viewer.findViewById(R.id.azt_viewer_pages)).getChildAt(0);
        // The scale converts page points into screen pixels when the page is drawn at full screen
        // width. For example, at 1190 px wide the scale is 2, so the tap lands at (220, 420).
        float scale = viewer.getResources().getDisplayMetrics().widthPixels / 595f;
        long t = android.os.SystemClock.uptimeMillis();
        page.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP,
                110 * scale, 210 * scale, 0));
        for (int i = 0; i < 200 && ShadowToast.getLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The tap on the stamp shows the verification outcome as a toast, which must read "true".
        assertEquals("true", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void handwrittenSignatureIsCapturedThenPlacedWhereTheUserTaps() throws Exception {
        File pdf = new File(RuntimeEnvironment.getApplication().getFilesDir(), "memo.pdf");
        try (FileOutputStream out = new FileOutputStream(pdf)) {
            out.write(PDF.getBytes("ISO-8859-1"));
        }
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AZTPDFSignSDK.registerSelectReceiver(host);
        new JarOpenPDFSignInface(host).aztOpenPDF(pdf.getPath(), "memo", null);
        ViewerActivity viewer = Robolectric.buildActivity(ViewerActivity.class, shadowOf(host).getNextStartedActivity())
                .setup().get();

        // The handwritten call gets empty certificate and password strings and 150 as its last
        // int. Its outcome arrives through a CertCallback that records into the same results list.
        AZTPDFSignSDK.startHandwritten(host, "", "", "", "", "2", "Test Signer", "", "", 2, "", 150,
                new com.fenmevo.callback.CertCallback() {
                    public void onSuccess(String data) { results.add("ok " + data); }
                    public void onError(String error) { results.add("error " + error); }
                });
        shadowOf(Looper.getMainLooper()).idle();
        Intent capture = shadowOf(viewer).getNextStartedActivity();
        // The viewer must start WritePenSignature to capture the ink. The test never builds that
        // activity and instead feeds its result straight back to the viewer.
        assertEquals(com.fenmevo.signature.WritePenSignature.class.getName(), capture.getComponent().getClassName());
        Bitmap ink = Bitmap.createBitmap(90, 40, Bitmap.Config.ARGB_8888);
        ink.eraseColor(Color.BLACK);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ink.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The fed-back result has result code 2 and a black 90 by 40 PNG under "handWrittenData",
        // standing for what the pen pad would return.
        shadowOf(viewer).receiveResult(capture, 2, new Intent().putExtra("handWrittenData", png.toByteArray()));

        android.view.View page = ((android.view.ViewGroup) viewer.findViewById(R.id.azt_viewer_pages)).getChildAt(0);
        long t = android.os.SystemClock.uptimeMillis();
        // A single ACTION_UP at (50, 80) on page one is the tap that places the signature. Success
        // is reported with the opened file's own path, and that file must then contain the stamp
        // marker.
        page.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, 50, 80, 0));
        waitFor(results, 1);
        assertEquals("ok " + pdf.getPath(), results.get(0));
        assertTrue(new String(read(new java.io.FileInputStream(pdf)), "ISO-8859-1").contains("%AZTSTAMP "));
    }

    @Test
    public void waitDialogOfAKeywordStampClosesOnceTheStampIsSaved() throws Exception {
        File pdf = new File(RuntimeEnvironment.getApplication().getFilesDir(), "deed.pdf");
        try (FileOutputStream out = new FileOutputStream(pdf)) {
            out.write(PDF.getBytes("ISO-8859-1"));
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // The seal is an unpainted 60 by 30 bitmap, and the network is switched off as in the
        // image-stamp test.
        Bitmap.createBitmap(60, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf((android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The keyword "Signature:" occurs in the PDF, so the stamp should succeed and the viewer
        // should finish with RESULT_OK.
        new JarOpenPDFSignInface(host).addSignFormTheKeyWordOrBitmap("1", pdf.getPath(), "deed.pdf", "Signature:",
                0, 0, 0, png.toByteArray(), 1);
        ViewerActivity viewer = Robolectric.buildActivity(ViewerActivity.class, shadowOf(host).getNextStartedActivity())
                .setup().get();
        // The latest dialog is taken as the wait dialog. The loop needs both RESULT_OK and that
        // dialog dismissed, so a result that arrives while the dialog is still showing keeps it
        // polling.
        android.app.Dialog wait = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        for (int i = 0; i < 200 && (shadowOf(viewer).getResultCode() != Activity.RESULT_OK || wait.isShowing()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(Activity.RESULT_OK, shadowOf(viewer).getResultCode());
        assertFalse(wait.isShowing());
    }
}
