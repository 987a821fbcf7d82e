/*
 * Shows a visitor pass: onCreate reads the code content and visitor details from the launching
 * Intent, and the signed-in user's name, account and department from the "config" preferences. It
 * also stamps a visitor number from the current time and finally renders the content as a QR
 * image. Callers start it through startWithSm3 or startWithDetails, which both put the QR payload
 * under the "dialog_update" extra that onCreate copies into doorCodeContent before generateCode
 * encodes it.
 */
package com.rallaren.oa.activity.app.accesscode;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.utils.FileUtils2;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.StatusBarUtil;
import com.rallaren.oa.view.DefaultTitleView;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 门禁二维码
 */
public class AccessCodeActivity extends MyBaseActivity {

    private final static String TAG = "AccessCodeActivity";
    private SharedPreferences prefs;

    @ViewInject(id = R.id.iv_code)
    ImageView codeImage;
    @ViewInject(id = R.id.tv_receiver)
    TextView receiverText;
    @ViewInject(id = R.id.tv_department)
    TextView departmentText;
    @ViewInject(id = R.id.tv_guest_company)
    TextView guestCompanyText;
    @ViewInject(id = R.id.tv_guest_number)
    TextView guestNumberText;
    @ViewInject(id = R.id.tv_exdate)
    TextView exDateText;

    @ViewInject(id = R.id.tv_use_guide_sm3)
    TextView useGuideText;
    @ViewInject(id = R.id.v_title_bar)
    DefaultTitleView titleBar;

    private String doorCodeContent = "";
    private String sm3Code = "";
    private String extraValue = "";

    /**
     * Encodes doorCodeContent through FileUtils2.createQrBitmap with size argument 600. It must
     * run after onCreate has read the Intent, or it encodes the initial empty string. On
     * WriterException the trace is printed and the image view keeps what it already showed.
     */
    private void generateCode() {

        LogUtils.debugWithTag(TAG, "--" + "doorCodeContent" + "--" + doorCodeContent);

        try {
            Bitmap bitmap = FileUtils2.createQrBitmap(doorCodeContent, 600);

            if (codeImage != null) {
                codeImage.setImageBitmap(bitmap);
            }
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts the payload under the same "dialog_update" key that onCreate reads, plus an "sm3" extra
     * that lands in sm3Code; no company or expiry extras are set on this path.
     */
    public static void startWithSm3(Activity activity, final String doorCodeContent, String sm3) {
        Intent intent = new Intent(activity, AccessCodeActivity.class);
        intent.putExtra("dialog_update", doorCodeContent);
        intent.putExtra("sm3", sm3);
        activity.startActivity(intent);
    }

    /**
     * Used after a successful create response: codeContent becomes the QR payload, guestCompany
     * fills the company line, and exDate is appended after the expiry hint.
     */
    public static void startWithDetails(Activity activity, String codeContent, String guestCompany, String exDate) {
        Intent intent = new Intent(activity, AccessCodeActivity.class);
        intent.putExtra("dialog_update", codeContent);
        intent.putExtra("guestCompany", guestCompany);
        intent.putExtra("exDate", exDate);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_access_code);
        prefs = getSharedPreferences("config", MODE_PRIVATE);

        // getStringExtra returns null for an extra the caller did not set.
        doorCodeContent = getIntent().getStringExtra("dialog_update");
        sm3Code = getIntent().getStringExtra("sm3");
        StatusBarUtil.setStatusBarColor(this, true, getResources().getColor(R.color.blue_public), false);
        titleBar.initViewsVisible(true, true, false, false, true, getResources().getColor(R.color.blue_public));
        titleBar.setAppTitle(getString(R.string.visitors_prove_title));
        guestCompanyText.setText(getIntent().getStringExtra("guestCompany"));
        exDateText.setText(getString(R.string.prove_exdate_hint) + getIntent().getStringExtra("exDate"));

        // 访客编号: 当前时间 yyyyMMddHHmmss
        Date currentDate = new Date();
        // The number is built locally from the clock each time the screen is created, so a time of
        // 14:05:09 gives a number ending in 140509, and recreating the activity shows a new
        // number.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        String guestNumber = format.format(currentDate);

        guestNumberText.setText(getString(R.string.prove_number_hint) + guestNumber);
        // Prints the name and then the account in full-width brackets; a missing preference
        // becomes an empty string rather than null.
        receiverText.setText(getString(R.string.prove_receiver_hint) + prefs.getString("userxm", "")
                + "（" + prefs.getString("username", "") + "）");
        departmentText.setText(getString(R.string.prove_dept_hint) + prefs.getString("userbm", ""));
        // Runs last, once every text line is filled and doorCodeContent holds the Intent value.
        generateCode();
    }
}
