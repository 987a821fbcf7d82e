package com.rallaren.oa.base;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.rallaren.oa.utils.LogUtils;

import io.rong.imkit.R;

import java.util.Hashtable;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * Shows a QR code built from the "qrCodeContent" extra, with an optional title and explanation.
 */
public class QrCodeActivity extends MyBaseActivity implements View.OnClickListener {
    private static final String TAG = "QrCodeActivity";
    @ViewInject(id = R.id.tv_title)
    TextView titleView;
    @ViewInject(id = com.rallaren.oa.activity.R.id.tv_explain)
    TextView explainView;
    @ViewInject(id = com.rallaren.oa.activity.R.id.iv_qr_code)
    ImageView qrCodeView;
    @ViewInject(id = io.rong.contactcard.R.id.iv_back)
    ImageView backButton;

    /**
     * 二维码宽度
     */
    private int qrWidth = 200;
    /**
     * 二维码高度
     */
    private int qrHeight = 200;

    /**
     * 生成二维码
     *
     * @param qrCodeContent
     */
    private void createQrCode(String qrCodeContent) {
        try {
            // Null or empty content returns without touching the image view.
            if (qrCodeContent == null || "".equals(qrCodeContent) || qrCodeContent.length() < 1) {
                return;
            }

            // 二维码图像数据矩阵
            BitMatrix bitMatrix;

            Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
            // UTF-8 lets non-ASCII content encode.
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");

            QRCodeWriter writer = new QRCodeWriter();
            bitMatrix = writer.encode(qrCodeContent, BarcodeFormat.QR_CODE, qrWidth, qrHeight, hints);

            int[] pixels = new int[qrWidth * qrHeight];
            for (int y = 0; y < qrHeight; y++) {
                for (int x = 0; x < qrWidth; x++) {
                    if (bitMatrix.get(x, y)) {
                        // Pixels are row-major, e.g. x 5, y 2 gives index 2*200+5 = 405. Set
                        // modules are opaque black, others opaque white.
                        pixels[y * qrWidth + x] = 0xff000000;
                    } else {
                        pixels[y * qrWidth + x] = 0xffffffff;
                    }
                }
            }

            // Size is 200×200 pixels whatever the screen density.
            Bitmap bitmapImage = Bitmap.createBitmap(qrWidth, qrHeight, Bitmap.Config.ARGB_8888);
            bitmapImage.setPixels(pixels, 0, qrWidth, 0, 0, qrWidth, qrHeight);
            qrCodeView.setImageBitmap(bitmapImage);
        } catch (WriterException e) {
            e.printStackTrace();
        }

    }

    private void loadIntentData() {
        Intent intent = getIntent();
        String qrCodeContent = intent.getStringExtra("qrCodeContent");
        String title = intent.getStringExtra("mTitle");
        String explain = intent.getStringExtra("explain");

        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        if (!TextUtils.isEmpty(explain)) {
            explainView.setText(explain);
        }

        createQrCode(qrCodeContent);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == io.rong.contactcard.R.id.iv_back) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout is set before the injected view fields are read in loadIntentData and for the
        // back button.
        setContentView(com.rallaren.oa.activity.R.layout.activity_qr_code);
        loadIntentData();
        backButton.setOnClickListener(this);
        LogUtils.debugWithTag(TAG, "onCreate");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.debugWithTag(TAG, "onDestroy");
    }
}
