/*
 * Settings screen for one contact, identified by the USER_ID extra: it shows and edits the
 * contact's alias, toggles the star mark, and adds or deletes the contact as a friend. onCreate
 * reads the alias and id from the launching Intent and wires the alias row to SetAliasActivity
 * with request code 42. initView then sets up the friend controls, and updateMarkState loads the
 * star state. The switch listener, markContact and the star callbacks share the broadcasting flag,
 * which decides whether a switch change sends a request. When the user leaves with either back
 * control, setBackIntent returns the alias and whether the star mark changed.
 */
package cn.rongcloud.rce.kit.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.rongcloud.contact.InviteFriendActivity;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.BaseActivity;
import com.rallaren.oa.activity.MainActivityTemp;
import cn.rongcloud.rce.kit.ui.util.Const;
import cn.rongcloud.rce.lib.BooleanResultCallback;
import cn.rongcloud.rce.lib.FriendTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.log.RceLog;
import cn.rongcloud.widget.ListItemSwitchButton;
import cn.rongcloud.widget.ListItemTextView;
import cn.rongcloud.widget.PromptDialog;

public class SetUserProfileActivity extends BaseActivity {
    private Button btnDeleteFriend;

    private ListItemTextView                  itemTextViewAddFriend;
    private ListItemTextView                  itemTextViewAlias;
    private ListItemSwitchButton              markSwitchButton;
    private String                            alias;
    /**
     * Contact id taken from the USER_ID extra; every friend and star request uses it, so onCreate
     * must set it before initView and updateMarkState run.
     */
    private String                            staffId;
    /**
     * Star state as first loaded by updateMarkState; later toggles don't change it, so
     * setBackIntent can compare it with the switch to detect a change.
     */
    private boolean                           isFavContact;
    /**
     * When true, a switch change runs markContact. It is cleared just before a programmatic
     * setChecked so that change sends no request; the listener sets it back to true after every
     * change, so each clear covers one change only.
     */
    private boolean                           broadcasting = true;

    /**
     * Asks for confirmation first; only the positive button goes on to doDeleteFriend, and the
     * negative button does nothing.
     */
    private void deleteFriend() {
        PromptDialog promptDialog = PromptDialog.newInstance(this,
                                                             null,
                                                             getString(R.string.rce_tip_delete_friend),
                                                             getString(R
                                                                               .string
                                                                               .rce_button_delete));
        promptDialog.setPromptButtonClickedListener(new PromptDialog.OnPromptButtonClickedListener() {
            @Override
            public void onPositiveButtonClicked() {
                doDeleteFriend();
            }

            @Override
            public void onNegativeButtonClicked() {

            }
        }).show();
    }

    private void doAddFriend() {
        Intent inviteFriendIntent = new Intent(SetUserProfileActivity.this, InviteFriendActivity.class);
        inviteFriendIntent.putExtra(Const.USER_ID, staffId);
        startActivity(inviteFriendIntent);
    }

    /**
     * On success, shows a toast, returns to MainActivityTemp with FLAG_ACTIVITY_CLEAR_TOP and
     * finishes this screen; on failure, logs the error code, shows a toast and stays here.
     */
    private void doDeleteFriend() {
        FriendTask.getInstance().deleteFriend(staffId, new BooleanResultCallback() {
            @Override
            public void onFalseOnUiThread(RceErrorCode code) {
                RceLog.d(TAG, "delete friend failed " + code);
                Toast.makeText(SetUserProfileActivity.this,
                               getString(R.string.rce_operation_failed),
                               Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onTrueOnUiThread() {
                Toast.makeText(SetUserProfileActivity.this,
                               getString(R.string.rce_delete_friend_success),
                               Toast.LENGTH_SHORT).show();

                Intent intent = new Intent(SetUserProfileActivity.this, MainActivityTemp.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
    }

    private void initView() {
        itemTextViewAddFriend = (ListItemTextView) findViewById(R.id.liv_add_friend);
        btnDeleteFriend = (Button) findViewById(R.id.btn_delete_friend);

        // With the friend feature off, both controls are hidden and the method returns before any
        // click listener is attached, so neither control can act.
        if (!FeatureConfigManager.getInstance().getFeature(
                FeatureConfigManager.ConfigType.CONFIG_FRIEND)) {
            itemTextViewAddFriend.setVisibility(View.GONE);
            btnDeleteFriend.setVisibility(View.GONE);
            return;
        }

        // When the user is already a friend, only the add item is hidden. Otherwise only the
        // delete button is hidden. Until this callback runs, both controls stay
        // visible and clickable.
        FriendTask.getInstance().isFriend(staffId, new SimpleResultCallback<Boolean>() {
            @Override
            public void onSuccessOnUiThread(Boolean result) {
                if (result) {
                    itemTextViewAddFriend.setVisibility(View.GONE);
                } else {
                    btnDeleteFriend.setVisibility(View.GONE);
                    itemTextViewAddFriend.setVisibility(View.VISIBLE);
                }
            }
        });

        itemTextViewAddFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doAddFriend();
            }
        });

        btnDeleteFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteFriend();
            }
        });
    }

    /**
     * Sends an add or a delete of the star mark to match the new switch state. Success leaves the
     * switch as it is; failure reverts it. For example, if checked is true and the add fails,
     * setChecked(false) runs with broadcasting cleared, so that change does not send a delete.
     */
    private void markContact(boolean checked) {
        if (checked) {
            UserTask.getInstance().addStarContact(staffId, new BooleanResultCallback() {
                @Override
                public void onFalseOnUiThread(RceErrorCode code) {
                    broadcasting = false;
                    markSwitchButton.setChecked(false);
                }

                @Override
                public void onTrueOnUiThread() {

                }
            });
        } else {
            UserTask.getInstance().deleteStarContact(staffId, new BooleanResultCallback() {
                @Override
                public void onFalseOnUiThread(RceErrorCode code) {
                    broadcasting = false;
                    markSwitchButton.setChecked(true);
                }

                @Override
                public void onTrueOnUiThread() {

                }
            });
        }
    }

    private void setBackIntent() {
        Intent data = new Intent();
        data.putExtra(Const.ALIAS, alias);

        // Example: if the contact loaded as not starred (false) and the switch is now checked,
        // this gives true, so the result carries FAV_CONTACT_CHANGED.
        boolean isFavContactUpdated = isFavContact != markSwitchButton.isChecked();
        if (isFavContactUpdated) {
            data.putExtra(Const.FAV_CONTACT_CHANGED, isFavContactUpdated);
            // Overwrites the ALIAS extra put above and, when the star state changed, replaces a
            // null alias with an empty string.
            data.putExtra(Const.ALIAS, alias != null ? alias : "");
        }

        setResult(RESULT_OK, data);
    }

    private void updateMarkState() {
        // The switch can't be toggled until the star state arrives; both callbacks make it
        // clickable again.
        markSwitchButton.setClickable(false);
        UserTask.getInstance().isStarContact(staffId, new BooleanResultCallback() {
            @Override
            public void onFalseOnUiThread(RceErrorCode code) {
                isFavContact = false;
                markSwitchButton.setCheckedImmediately(false);
                markSwitchButton.setClickable(true);
            }

            @Override
            public void onTrueOnUiThread() {
                isFavContact = true;
                // Cleared before checking, so the change to true made here does not send another
                // add request through markContact.
                broadcasting = false;
                markSwitchButton.setCheckedImmediately(true);
                markSwitchButton.setClickable(true);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK with request code 42, the code used to launch SetAliasActivity, updates
        // the alias; an OK result with any other code is ignored, and non-OK results go to super.
        if (resultCode == RESULT_OK) {
            if (requestCode == 42) {
                String newAlias = data.getStringExtra(Const.ALIAS);
                // The row is redrawn only when the returned alias differs from the current one.
                if (!newAlias.equals(alias)) {
                    alias = newAlias;
                    itemTextViewAlias.setDetail(newAlias);
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // The result must be set before super.onBackPressed finishes the activity, or the caller
        // receives no data.
        setBackIntent();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_activity_set_user_profile);
        // The alias and the id are read before initView and updateMarkState, which both use
        // staffId.
        alias = getIntent().getStringExtra(Const.USER_ALIAS);
        staffId = getIntent().getStringExtra(Const.USER_ID);
        itemTextViewAlias = (ListItemTextView) findViewById(R.id.liv_alias_name);
        itemTextViewAlias.setDetail(alias);
        itemTextViewAlias.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SetUserProfileActivity.this, SetAliasActivity.class);
                intent.putExtra(Const.USER_ALIAS, alias);
                intent.putExtra(Const.USER_ID, staffId);
                intent.putExtra(Const.USER_NAME,
                                getIntent().getStringExtra(Const.USER_NAME));
                // 42 must match the request code that onActivityResult checks.
                startActivityForResult(intent, 42);
            }
        });

        markSwitchButton = (ListItemSwitchButton) findViewById(R.id.lisBtn_mark);
        // The listener is registered before updateMarkState, so the loaded star state is applied
        // while it is already in place.
        markSwitchButton
                .setSwitchButtonChangedListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (broadcasting) {
                            markContact(isChecked);
                        }
                        broadcasting = true;
                    }
                });

        initView();
        updateMarkState();
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        View view = actionBar.setActionBar(R.layout.rce_actionbar_option_text);

        ImageButton imgBtnBack = (ImageButton) view
                .findViewById(R.id.imgbtn_custom_nav_back);
        imgBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same ending as onBackPressed: set the result first, then finish.
                setBackIntent();
                finish();
            }
        });

        TextView tvTitle = (TextView) view.findViewById(R.id.tv_custom_nav_title);
        tvTitle.setText(R.string.rce_more_setting);
    }
}
