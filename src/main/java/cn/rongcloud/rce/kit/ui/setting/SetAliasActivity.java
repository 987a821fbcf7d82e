/*
 * Reuses a generic three-field form layout, keeping the first field for the alias, hiding the
 * other two and showing a hint that names the colleague. save sends the trimmed text to
 * UserTask.updateStaffAlias and waits for the result: on success the screen returns RESULT_OK with
 * the alias under Const.ALIAS and closes, and on failure it stays open and shows the message
 * ProviderConfig gives for the error code.
 */
package cn.rongcloud.rce.kit.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.provider.ProviderConfig;
import cn.rongcloud.rce.kit.ui.BaseActivity;
import cn.rongcloud.rce.kit.ui.util.Const;
import cn.rongcloud.rce.lib.BooleanResultCallback;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.UserTask;

/**
 * Sets the alias the user sees for a colleague (extras USER_ID, USER_NAME, USER_ALIAS). Saving
 * stores it on the server and returns it under Const.ALIAS; an empty alias clears it.
 */
public class SetAliasActivity extends BaseActivity {
    private EditText aliasEdit;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_activity_form);
        ((TextView) findViewById(R.id.rce_form_hint)).setText(getString(R.string.rce_alias_hint,
                getIntent().getStringExtra(Const.USER_NAME) == null ? "" : getIntent().getStringExtra(Const.USER_NAME)));
        aliasEdit = findViewById(R.id.rce_form_field1);
        // The field starts with the current alias, so saving without an edit sends the same alias
        // again.
        aliasEdit.setText(getIntent().getStringExtra(Const.USER_ALIAS));
        findViewById(R.id.rce_form_field2).setVisibility(View.GONE);
        findViewById(R.id.rce_form_field3).setVisibility(View.GONE);
        TextView save = findViewById(R.id.rce_form_button);
        save.setText(R.string.rce_save);
        save.setOnClickListener(v -> save());
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        actionBar.setTitle(R.string.rce_set_alias);
        actionBar.setOptionVisible(View.GONE);
    }

    private void save() {
        // Trimmed, so an alias of only spaces is sent as empty text, which clears it.
        final String alias = aliasEdit.getText().toString().trim();
        // The user id comes straight from the intent extra; the result arrives through the
        // UI-thread callbacks, so finishing and toasting here need no thread switch.
        UserTask.getInstance().updateStaffAlias(getIntent().getStringExtra(Const.USER_ID), alias, new BooleanResultCallback() {
            @Override
            public void onTrueOnUiThread() {
                // The caller gets the trimmed value, the same one sent to the server, e.g. "  Ann
                // " comes back as "Ann".
                setResult(RESULT_OK, new Intent().putExtra(Const.ALIAS, alias));
                finish();
            }

            @Override
            public void onFalseOnUiThread(RceErrorCode errorCode) {
                // The screen stays open with the text in the field, so the user can change it and
                // try again.
                Toast.makeText(SetAliasActivity.this, ProviderConfig.getReminderMessage(errorCode, SetAliasActivity.this),
                        Toast.LENGTH_SHORT).show();
            }
        });
    }
}
