/*
 * Shows the outcome of a meeting sign-in on one screen. start() packs a flag, a title and a
 * content text into the Intent; onCreate then loads the "config" preferences and calls
 * bindResult(), which reads those extras to choose the icon or user-info block that is shown. The
 * preferences must be loaded before bindResult() because the "1007" branch reads the signed-in
 * user's fields from them. The only action is the complete button, which closes the screen.
 */
package com.rallaren.oa.activity.app;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.utils.LogUtils;

import net.tsz.afinal.annotation.view.ViewInject;

public class MeetingSignCompleteActivity extends MyBaseActivity {

    @ViewInject(id = R.id.info_shwo)
    TextView infoText;

    @ViewInject(id = R.id.icon_flag)
    ImageView iconFlag;

    @ViewInject(id = R.id.title_show)
    TextView titleText;

    @ViewInject(id = R.id.content_show)
    TextView contentText;

    @ViewInject(id = R.id.complete_btn,click = "onClick")
    Button completeButton;

    private SharedPreferences preferences;
    private String currentFlag = "1001";

    private void initPreferences(){
        preferences = getSharedPreferences("config",MODE_PRIVATE);
    }

    /**
     * The content text travels under the extra key "dialog_update", which bindResult() reads back,
     * so the three keys here and there must stay in step.
     */
    public static void start(Activity activity, String jumpFlag, String title, String contentText){
        Intent intent = new Intent(activity,MeetingSignCompleteActivity.class);
        intent.putExtra("flag",jumpFlag);
        intent.putExtra("title",title);
        intent.putExtra("dialog_update",contentText);
        activity.startActivity(intent);
    }

    /**
     * completeButton's annotation names this method as its click handler; only that button's id
     * closes the screen.
     */
    public void onClick(View view){
        switch (view.getId()){
            case R.id.complete_btn:
                finish();
                break;
        }
    }

    private void bindResult(){
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        String content = intent.getStringExtra("dialog_update");
        // The caller's flag replaces the "1001" default before the switch, so the branch taken
        // always follows the launching Intent.
        currentFlag = intent.getStringExtra("flag");
        switch (currentFlag){
            case "1001":
                iconFlag.setVisibility(View.VISIBLE);
                // INVISIBLE hides the view but keeps its space in the layout, unlike GONE.
                infoText.setVisibility(View.INVISIBLE);
                iconFlag.setImageResource(R.drawable.qrcode_success);
                titleText.setText(title);
                contentText.setText(content);
                break;
            case "1002":
            case "1008":
                iconFlag.setVisibility(View.VISIBLE);
                infoText.setVisibility(View.INVISIBLE);
                iconFlag.setImageResource(R.drawable.qrcode_failure);
                titleText.setText(title);
                contentText.setText(content);
                break;
            case "1007":
                iconFlag.setVisibility(View.INVISIBLE);
                infoText.setVisibility(View.VISIBLE);
                // Builds two lines from the stored user fields: userxm "A", username "u01" and
                // userbm "D" give "A(u01)" and then "D". A missing key falls back to an empty
                // string, which leaves "()" on the first line.
                infoText.setText(preferences.getString("userxm","")+"("+preferences.getString("username","")+")"+"\n"+preferences.getString("userbm",""));
                titleText.setText(title);
                contentText.setText(content);
                break;
            // Any other flag hides both the icon and the info text, so only the title and content
            // are shown.
            default:
                iconFlag.setVisibility(View.INVISIBLE);
                infoText.setVisibility(View.INVISIBLE);
                titleText.setText(title);
                contentText.setText(content);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting_sign_complete);
        LogUtils.debugWithTag("SignCompleteActivity","onCreate");
        initPreferences();
        bindResult();
    }
}
