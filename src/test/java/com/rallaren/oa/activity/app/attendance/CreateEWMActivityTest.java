/*
 * Checks a sign-in location QR code from both sides. As LISI, it registers a place through the
 * API, opens the code screen, and decodes the drawn QR bitmap back to text with ZXing. As
 * ZHANGSAN, it opens the sign screen, taps check-in, and answers the started scanner with that
 * text. The sign log then holds one entry at the same place.
 */
package com.rallaren.oa.activity.app.attendance;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.location.demo.HightAccuracyActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.activity.app.ScreenTestSupport;
import com.rallaren.oa.bean.app.signin.SignInBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.office.request.AttendanceRequest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Location QR: the manager shows the code of his sign-in place; a colleague scans it to clock in there. */
@RunWith(RobolectricTestRunner.class)
public class CreateEWMActivityTest extends ScreenTestSupport {

    @Test
    public void placeCodeIsShownAndScannedToClockIn() throws Exception {
        signIn("LISI");
        // The place is registered through the API as request 1, so the code screen has a place to
        // show; reply 1's ret must be 1001.
        new AttendanceRequest(replies).submitSignLocation(1, "一号门岗", "121.47", "31.23", "李四", "LISI");
        assertEquals("1001", reply(1).getString("ret"));
        CreateEWMActivity code = Robolectric.buildActivity(CreateEWMActivity.class).setup().get();
        ImageView qr = code.findViewById(R.id.sweepIV);
        await(() -> qr.getDrawable() != null);
        assertEquals("一号门岗", ((TextView) code.findViewById(R.id.tv_sign_add)).getText().toString());
        Bitmap image = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        // The bitmap's pixels are copied out as ARGB ints, the form RGBLuminanceSource takes, and
        // then decoded to the text the screen encoded.
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        String scanned = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels)))).getText();

        // The decoded text is kept across the user switch and handed back as if the scanner had
        // read it.
        signIn("ZHANGSAN");
        HightAccuracyActivity sign = Robolectric.buildActivity(HightAccuracyActivity.class,
                new Intent(app, HightAccuracyActivity.class).putExtra("sign", "smqd")).setup().get();
        sign.findViewById(R.id.tv_btn_checkin).performClick();
        // Check-in starts the scanner; its result is faked with 上班 as the commute kind and the
        // decoded code text.
        shadowOf(sign).receiveResult(shadowOf(sign).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("scan_commute", "上班").putExtra("twocodeinfo", scanned));
        ListView signs = sign.findViewById(R.id.alv_sign_log);
        await(() -> signs.getAdapter().getCount() == 1);
        // The single log entry carries the place name that was encoded in the code.
        assertEquals("一号门岗", ((SignInBean) signs.getAdapter().getItem(0)).getAddress());
    }
}
