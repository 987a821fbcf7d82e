/*
 * Displays the decoded QR text passed in the "qr_result" extra on a screen without an action bar,
 * with a back button that closes it.
 */
package cn.rongcloud.rce.kit.qrcode;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.BaseNoActionbarActivity;

/**
 * Decode Activity
 */
public class QRCodeResultActivity extends BaseNoActionbarActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_activity_qrcode_result);

        TextView result= findViewById(R.id.qr_result_txt);
        Intent intent=getIntent();
        // A missing extra gives null, which leaves the text view empty.
        result.setText(intent.getStringExtra("qr_result"));

        findViewById(R.id.imgbtn_nav_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
