/*
 * Lists five debug labels in a plain ListView; tapping a row opens an InformationDialog with the
 * row's position as its type code.
 */
package cn.rongcloud.rce.kit.ui.me;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.debug.InformationDialog;

/**
 * Debug entry of the about page: one row per kind of build or configuration information, each
 * opening an InformationDialog of that type (the row index is the dialog's type code).
 */
public class DebugActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        // Order matters: each label's index is the type passed to InformationDialog. Inserting or
        // reordering entries changes what each row shows; for example, the third row, app version,
        // passes 2.
        String[] items = {
                getString(R.string.rce_about_debug_server_version),
                getString(R.string.rce_about_debug_app_key),
                getString(R.string.rce_about_debug_app_version),
                getString(R.string.rce_about_debug_amap_app_key),
                getString(R.string.rce_about_debug_application_id)};
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is zero-based, which matches the array index above.
                new InformationDialog(DebugActivity.this, position).show();
            }
        });
        setContentView(listView);
    }
}
