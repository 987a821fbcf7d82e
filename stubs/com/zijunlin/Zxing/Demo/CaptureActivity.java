package com.zijunlin.Zxing.Demo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.rallaren.oa.activity.app.CheckEquipmentListActivity;

import java.io.InputStream;

/**
 * Stand-in for the ZXing demo scanner screen (com.zijunlin.Zxing.Demo.CaptureActivity). This host has
 * no camera, so the code is read from a picture the user picks; ZXing core decodes it. A caller that
 * waits for a result gets the text as "resultString" and "twocodeinfo" (with its "commute" extra back
 * as "scan_commute"); one started for 设备点检 (scan "sbdj") opens the equipment's inspection list; otherwise the
 * text is shown.
 */
public class CaptureActivity extends Activity implements View.OnClickListener {

    private static final int REQUEST_PICTURE = 1;

    private TextView resultText;

    public static void startForResult(Activity activity, int requestCode, String type) {
        Intent intent = new Intent(activity, CaptureActivity.class);
        intent.putExtra("type", type);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        Button pickButton = new Button(this);
        pickButton.setText("从相册选择二维码");
        pickButton.setOnClickListener(this);
        resultText = new TextView(this);
        resultText.setGravity(Gravity.CENTER);
        root.addView(pickButton);
        root.addView(resultText);
        setContentView(root);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_PICTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICTURE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            String text = decode(data.getData());
            if (text == null) {
                resultText.setText("未识别到二维码");
            } else {
                handleResult(text);
            }
        }
    }

    /** Decodes the first QR or bar code in the picture, or returns null. */
    public String decode(Uri uri) {
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                return null;
            }
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
            return new MultiFormatReader().decode(binaryBitmap).getText();
        } catch (Exception e) {
            return null;
        }
    }

    public void handleResult(String text) {
        if (getCallingActivity() != null) {
            Intent result = new Intent();
            result.putExtra("resultString", text);
            result.putExtra("twocodeinfo", text);
            result.putExtra("scan_commute", getIntent().getStringExtra("commute"));
            setResult(RESULT_OK, result);
            finish();
        } else if ("sbdj".equals(getIntent().getStringExtra("scan"))) {
            // 设备点检: the equipment's code opens its inspection points
            startActivity(new Intent(this, CheckEquipmentListActivity.class).putExtra("sbbm", text));
            finish();
        } else {
            resultText.setText(text);
        }
    }
}
