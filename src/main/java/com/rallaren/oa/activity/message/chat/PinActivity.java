/*
 * Hosts a PinFragment under a title bar whose drop-down switches it between all, received and sent
 * pins. onCreate adds the fragment to R.id.container and makes the bar's left image finish the
 * screen. Tapping the option area opens a PinOptionMenu. The tapped item's id picks a
 * PinTask.PinBoxType value, which goes to refreshFragmentByPinType, and the option label changes
 * to match.
 */
package com.rallaren.oa.activity.message.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.rongcloud.rce.kit.ui.pin.PinFragment;
import cn.rongcloud.rce.kit.ui.pin.PinOptionMenu;
import cn.rongcloud.rce.lib.PinTask;
import cn.rongcloud.sealmeeting.ui.widget.CustomTitleBar;

import com.rallaren.oa.activity.R;

import io.rong.imkit.utils.RongUtils;

public class PinActivity extends FragmentActivity implements CustomTitleBar.CallLeftImgClick{

    /**
     * Starts the screen with a plain intent and no extras.
     */
    public static void startPinActivity(Activity activity) {
        Intent intent = new Intent(activity, PinActivity.class);
        activity.startActivity(intent);
    }
    private View container;
    private CustomTitleBar titleBar;
    /**
     * Created and added under the tag "PinFragment" in onCreate; the menu callback calls it
     * directly, so it must already be added when a menu item is tapped.
     */
    private PinFragment pinFragment;
    private RelativeLayout optionLayout;
    private TextView optionText;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin);

        container = findViewById(R.id.container);

        pinFragment = new PinFragment();
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.container, pinFragment, "PinFragment")
                .commit();


        titleBar=(CustomTitleBar)findViewById(R.id.detail_custom_bar);
        titleBar.setCallLeftImgClick(this);

        optionLayout = (RelativeLayout) findViewById(R.id.ll_pin_option);
        optionText = (TextView) findViewById(R.id.tv_actionbar_option_pin);
        // The starting label is the one the ALL branch sets, so the label matches the fragment's
        // initial box type as long as PinFragment starts on ALL.
        optionText.setText(getResources().getString(R.string.rce_pin_title));
        optionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new menu is built on every tap; it is dismissed after any item click,
                // including ids that match none of the three branches.
                final PinOptionMenu pinOptionMenu = new PinOptionMenu(v.getContext());
                pinOptionMenu.setOnItemClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each branch pairs one PinBoxType value with its label string, so adding
                        // a box type needs a new menu id, value and label here.
                        if (v.getId() == R.id.pin_received_and_sent) {
                            pinFragment.refreshFragmentByPinType(PinTask.PinBoxType.ALL.getValue());
                            optionText.setText(getResources().getString(R.string.rce_pin_title));
                        } else if (v.getId() == R.id.pin_received) {
                            pinFragment.refreshFragmentByPinType(PinTask.PinBoxType.INBOX.getValue());
                            optionText.setText(getResources().getString(R.string.rce_pin_received));
                        } else if (v.getId() == R.id.pin_sent) {
                            pinFragment.refreshFragmentByPinType(PinTask.PinBoxType.OUTBOX.getValue());
                            optionText.setText(getResources().getString(R.string.rce_pin_sent));
                        }
                        pinOptionMenu.dismiss();
                    }
                });
                // Drops the menu under optionText, shifted left by 18dp from the label's x
                // position; for example, x = 100px at 3x density gives 100 - 54 = 46px.
                pinOptionMenu.showAsDropDown(optionText, (int)optionText.getX() - RongUtils.dip2px(18), 0);
            }
        });
    }
    @Override
    public void onClickLeftImg() {
        this.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
