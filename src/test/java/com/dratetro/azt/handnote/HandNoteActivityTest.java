package com.dratetro.azt.handnote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import azt.signature.lib.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HandNoteActivityTest {

    private static HandNoteActivity start() {
        Intent intent = new Intent().putExtra("isIdeaOrWriteSign", "2").putExtra("filename", "合同.pdf")
                .putExtra("viewHeight", 800f).putExtra("screenheight", 1000).putExtra("page", 2);
        return Robolectric.buildActivity(HandNoteActivity.class, intent).setup().get();
    }

    private static void stroke(View view, float... xy) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, xy[i], xy[i + 1], 0));
        }
    }

    @Test
    public void drawnStrokesComeBackAsTheirCroppedImage() {
        HandNoteActivity activity = start();
        stroke(activity.findViewById(R.id.handtextinputview), 100, 100, 150, 140, 220, 180);
        activity.findViewById(R.id.azt_annot_ok).performClick();

        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(3, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        Bitmap image = BitmapFactory.decodeByteArray(result.getByteArrayExtra("handWrittenData"), 0,
                result.getByteArrayExtra("handWrittenData").length);
        assertNotNull(image);
        assertEquals(result.getIntExtra("bitmapWidth", 0), image.getWidth());
        assertTrue(result.getFloatExtra("minX", -1) < 100 && result.getFloatExtra("maxX", -1) > 220);
        assertEquals(2, result.getIntExtra("page", 0));
    }

    @Test
    public void nothingDrawnKeepsTheScreenAndDeleteCancels() {
        HandNoteActivity activity = start();
        activity.findViewById(R.id.azt_annot_ok).performClick();
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.azt_annot_delet).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(3, shadowOf(activity).getResultCode());
        assertEquals(null, shadowOf(activity).getResultIntent().getByteArrayExtra("handWrittenData"));
    }

    @Test
    public void colorWheelPicksTheTouchedColor() {
        HandNoteActivity activity = start();
        ColorPickerDialog dialog = new ColorPickerDialog(activity, activity, Color.BLACK);
        dialog.show();
        View wheel = ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        stroke(wheel, 260, 150, 260, 150);
        stroke(wheel, 150, 150, 150, 150);
        assertEquals(Color.RED, ((OverlayInputView) activity.findViewById(R.id.handtextinputview)).getPaint().getColor());
    }

    @Test
    public void handTextViewDrawsAndExports() {
        HandTextView view = new HandTextView(start());
        view.layout(0, 0, 400, 600);
        view.draw(new Canvas(Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888)));
        byte[] png = view.exportBytes(Bitmap.CompressFormat.PNG, 80);
        assertNotNull(BitmapFactory.decodeByteArray(png, 0, png.length));
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void cursorKeepsItsColourAfterExportingBytes() {
        HandTextView view = new HandTextView(start());
        view.layout(0, 0, 400, 600);
        Bitmap shown = Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shown));
        view.exportBytes(Bitmap.CompressFormat.PNG, 80);
        view.cursorVisible = true;
        view.draw(new Canvas(shown));
        int cursor = shown.getPixel(10, 40);
        assertTrue(Color.red(cursor) > Color.green(cursor));
    }

    @Test
    public void undoWithTheCursorAtTheStartKeepsRedoWorking() {
        HandTextView view = new HandTextView(start());
        view.addText(new HandText());
        view.moveCursor(-1);
        assertNotNull(view.undo());
        view.redo();
        assertNotNull(view.undo());
    }
}
