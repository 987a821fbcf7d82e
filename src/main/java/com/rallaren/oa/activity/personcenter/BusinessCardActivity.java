/*
 * Shows the user's business card from values saved in the "config" preferences. When the card area
 * is tapped, it opens QrCodeActivity with the same details encoded as vCard 3.0 text. fillViews
 * fills the visible card once at creation, while buildVCard rebuilds the text on each tap, so each
 * reads the preferences at the moment it runs.
 */
package com.rallaren.oa.activity.personcenter;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.base.QrCodeActivity;
import com.rallaren.oa.utils.LogUtils;

import net.tsz.afinal.annotation.view.ViewInject;

public class BusinessCardActivity extends MyBaseActivity implements View.OnClickListener{

    private static final String TAG = "BusinessCardActivity";
    @ViewInject(id = R.id.tv_top_department)
    TextView departmentText;
    @ViewInject(id = R.id.tv_top_name)
    TextView nameText;
    @ViewInject(id = R.id.tv_top_position)
    TextView positionText;
    @ViewInject(id = R.id.tv_top_phone)
    TextView phoneText;
    @ViewInject(id = R.id.tv_top_email)
    TextView emailText;
    @ViewInject(id = R.id.ll_main)
    LinearLayout mainLayout;
    /**
     * Opened in onCreate; fillViews and buildVCard both read it, so it must be set before either
     * runs.
     */
    private SharedPreferences prefs;

    /**
     * Builds lines separated by \n: name as FN, title, department as ROLE, the company string as
     * ORG and the mobile number always, then the work number only when one is saved.
     */
    private String buildVCard(){
        String workPhone = prefs.getString("finterphone", "");
        String email = prefs.getString("femail", "");
        String primaryEmail = prefs.getString("fprimail", "");
        StringBuilder builder = new StringBuilder();
        builder.append("BEGIN:VCARD\n")
                .append("VERSION:3.0\n")
                .append("FN:" + prefs.getString("userxm", "") + "\n")
                .append("TITLE:" + prefs.getString("userzw", "") + "\n")
                .append("ROLE:" + prefs.getString("userbm", "") + "\n")
                .append("ORG:"+getString(R.string.company)+"\n")
                .append("TEL;CELL:" + prefs.getString("fcell", "") + "\n");
        if(!TextUtils.isEmpty(workPhone)){
            builder.append("TEL;WORK:" + workPhone + "\n");
        }
        // Email choice: femail first, fprimail as the fallback, otherwise no EMAIL line. Every
        // branch still ends with the work address and END:VCARD; for example, with only fprimail
        // set the tail is EMAIL, ADR;WORK, END:VCARD.
        if(!TextUtils.isEmpty(email)){
            builder.append("EMAIL;TYPE=PREF,INTERNET:" + email + "\n")
                    .append("ADR;WORK:"+getString(R.string.company_address)+"\n")
                    .append("END:VCARD");
        }else if(!TextUtils.isEmpty(primaryEmail)){
            builder.append("EMAIL;TYPE=PREF,INTERNET:" + primaryEmail + "\n")
                    .append("ADR;WORK:"+getString(R.string.company_address)+"\n")
                    .append("END:VCARD");
        }else{
            builder.append("ADR;WORK:"+getString(R.string.company_address)+"\n")
                    .append("END:VCARD");
        }
        return builder.toString();
    }
    private void fillViews() {
        departmentText.setText(prefs.getString("userbm", ""));
        nameText.setText(prefs.getString("userxm", ""));
        positionText.setText(prefs.getString("userzw", ""));
        phoneText.setText(getString(R.string.phone_number_hint)+prefs.getString("fcell", ""));
        String email = prefs.getString("femail", "");
        String primaryEmail = prefs.getString("fprimail", "");
        // Same email order as buildVCard; when both are empty the email view keeps the visibility
        // set by the layout.
        if(!TextUtils.isEmpty(email)){
            emailText.setText(getString(R.string.email_hint)+email);
            emailText.setVisibility(View.VISIBLE);
        }else if(!TextUtils.isEmpty(primaryEmail)){
            emailText.setText(getString(R.string.email_hint)+primaryEmail);
            emailText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_card);
        LogUtils.debugWithTag(TAG,"onCreate");
        prefs = getSharedPreferences("config", MODE_PRIVATE);
        fillViews();
        mainLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.ll_main){
            // buildVCard runs twice here, once for the log and once for the extra, and each run
            // reads the preferences anew.
            LogUtils.debugWithTag(TAG,buildVCard());
            Intent intent = new Intent();
            intent.setClass(this, QrCodeActivity.class);
            // QrCodeActivity gets the content, title and explanation through these extras.
            intent.putExtra("qrCodeContent",buildVCard());
            intent.putExtra("mTitle",getString(R.string.business_card_title));
            intent.putExtra("explain",getString(R.string.business_card_explain));
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.debugWithTag(TAG,"onDestroy");
    }
}
