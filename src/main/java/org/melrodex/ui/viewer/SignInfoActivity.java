/*
 * Shows a signature's details: onCreate reads a verification flag, subject name, issuer name, sign
 * date and signer from the launching Intent and writes each into its TextView on the azt_sign_info
 * layout. The flag is turned into one of two fixed messages, and the date string goes through
 * TimestampUtil.formatDate before it is displayed.
 */
package org.melrodex.ui.viewer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.fenmevo.util.TimestampUtil;

import viewer.res.R;

/**
 * 查看印章信息
 */
public class SignInfoActivity extends Activity {

    TextView title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.azt_sign_info);
        title = (TextView) findViewById(R.id.title);
        Intent getIntent = getIntent();
        // A missing extra defaults to false, so the failure message is shown unless the sender
        // explicitly set the flag to true.
        boolean isverifSucceed = getIntent.getBooleanExtra("isverifSucceed", false);// 验签结果
        String verifSucceed = "";
        if (isverifSucceed) {
            verifSucceed = "验签成功，文档未被篡改";
        } else {
            verifSucceed = "验签失败,文档已被篡改";
        }
        // These extras are looked up by exact key name, so the sender must put them under these
        // same keys.
        String subjectName = getIntent.getStringExtra("subjectName");
        String issuerName = getIntent.getStringExtra("issuerName");
        String signDate = getIntent.getStringExtra("signDate");
        String signer = getIntent.getStringExtra("signer");
        TextView cert_subject_name = (TextView) findViewById(R.id.cert_subject_name);
        cert_subject_name.setText(subjectName);
        TextView cert_issuer_name = (TextView) findViewById(R.id.cert_issuer_name);
        cert_issuer_name.setText(issuerName);
        TextView signDateTv = (TextView) findViewById(R.id.signDate);
        signDateTv.setText(TimestampUtil.formatDate(signDate));
        TextView isverifSucceedTv = (TextView) findViewById(R.id.isverifSucceed);
        isverifSucceedTv.setText(verifSucceed);
        TextView signerTv = (TextView) findViewById(R.id.signer);
        signerTv.setText(signer);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

}
