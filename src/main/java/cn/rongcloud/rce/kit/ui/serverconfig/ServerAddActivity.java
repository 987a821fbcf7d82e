/*
 * One form serves add and edit: a non-null bean in the extra fills the field and shows the delete
 * button. save checks the trimmed text for emptiness and URL form, loads the cached list, rewrites
 * the edited entry or notices an equal address, appends a new bean otherwise, then writes the
 * whole list back through ServerConfigHelper. delete drops every entry matching the edited bean
 * and writes the list. Both finish with RESULT_OK.
 */
package cn.rongcloud.rce.kit.ui.serverconfig;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.BaseActivity;
import cn.rongcloud.rce.kit.ui.serverconfig.bean.ServerConfigBean;
import cn.rongcloud.rce.kit.ui.serverconfig.helper.ServerConfigHelper;

/**
 * Adds a server address to the saved list, or edits one (extra "serverConfig" holds the entry to
 * change; the edit may also delete it). Saving writes the list and returns RESULT_OK.
 */
public class ServerAddActivity extends BaseActivity {
    public static final String EXTRA_SERVER_CONFIG = "serverConfig";

    private EditText addressEdit;
    /**
     * Null in add mode; in edit mode it comes from the intent's serialized extra, so entries are
     * matched by getAddressAddTemp and address rather than by object identity.
     */
    private ServerConfigBean editing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_server_add);
        editing = (ServerConfigBean) getIntent().getSerializableExtra(EXTRA_SERVER_CONFIG);
        addressEdit = findViewById(R.id.server_add_address);
        Button save = findViewById(R.id.server_add_save);
        Button delete = findViewById(R.id.server_add_delete);
        if (editing != null) {
            addressEdit.setText(editing.getAddress());
            delete.setVisibility(View.VISIBLE);
        } else {
            delete.setVisibility(View.GONE);
        }
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delete();
            }
        });
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        actionBar.setOptionVisible(View.GONE);
        actionBar.setMiddleTitle(getString(R.string.server_add_to));
    }

    /**
     * Never returns null, so save and delete can add to or remove from the list without a check.
     */
    private List<ServerConfigBean> cached() {
        List<ServerConfigBean> list = ServerConfigHelper.getServerListByCache(this);
        return list == null ? new ArrayList<ServerConfigBean>() : list;
    }

    private void save() {
        String address = addressEdit.getText().toString().trim();
        if (TextUtils.isEmpty(address)) {
            Toast.makeText(this, R.string.server_address_no_null, Toast.LENGTH_SHORT).show();
            return;
        }
        // Runs only after the empty check, so a blank field shows the empty-address message, not
        // the invalid-URL one.
        if (!Patterns.WEB_URL.matcher(address).matches()) {
            Toast.makeText(this, R.string.server_invalid_url, Toast.LENGTH_SHORT).show();
            return;
        }
        List<ServerConfigBean> list = cached();
        boolean found = false;
        // The loop does not stop at the first match: every entry equal to the edited one is
        // rewritten, and any entry whose address equals the new text, ignoring case, also counts
        // as found.
        for (ServerConfigBean bean : list) {
            if (editing != null && bean.getAddressAddTemp() == editing.getAddressAddTemp()
                    && TextUtils.equals(bean.getAddress(), editing.getAddress())) {
                bean.setAddress(address);
                found = true;
            } else if (address.equalsIgnoreCase(bean.getAddress())) {
                // The same address is listed already: nothing to add.
                found = true;
            }
        }
        if (!found) {
            // Appended only when no entry was rewritten and no equal address exists, e.g. adding
            // to an empty cache saves a one-entry list.
            list.add(new ServerConfigBean(false, System.currentTimeMillis(), address));
        }
        // On a failed write the screen stays open with the text still in the field, so the user
        // can try again.
        if (!ServerConfigHelper.cacheList(this, list)) {
            Toast.makeText(this, R.string.server_setting_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * Reachable only in edit mode, since the delete button is hidden when editing is null.
     */
    private void delete() {
        List<ServerConfigBean> list = cached();
        // Walks backwards so that removing index i does not shift the entries still to be visited.
        for (int i = list.size() - 1; i >= 0; i--) {
            ServerConfigBean bean = list.get(i);
            if (bean.getAddressAddTemp() == editing.getAddressAddTemp()
                    && TextUtils.equals(bean.getAddress(), editing.getAddress())) {
                list.remove(i);
            }
        }
        ServerConfigHelper.cacheList(this, list);
        setResult(Activity.RESULT_OK);
        finish();
    }
}
