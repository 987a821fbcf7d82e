/*
 * Pairs two string arrays by index into rows of name and calling code and shows them in a ListView
 * built in code. A tap returns RESULT_OK with the row's code under "zip" and closes the screen;
 * leaving by back returns no code.
 */
package cn.rongcloud.rce.kit.ui.register;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.Nullable;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.BaseActivity;

/**
 * The country or region of the phone number: the chosen one's calling code goes back as the "zip" extra.
 */
public class SelectCountryActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String[] names = getResources().getStringArray(R.array.rce_select_country_names);
        final String[] zips = getResources().getStringArray(R.array.rce_select_country_zips);
        // The two arrays must match in length and order: rows follow names, and zips[i] must
        // belong to names[i].
        String[] items = new String[names.length];
        for (int i = 0; i < names.length; i++) {
            // E.g. a name "X" and a code "+1" give the row "X  +1", with two spaces between them.
            items[i] = names[i] + "  " + zips[i];
        }
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes zips directly, which holds because rows were built in
                // the same order.
                setResult(RESULT_OK, new Intent().putExtra("zip", zips[position]));
                finish();
            }
        });
        setContentView(listView);
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        actionBar.setTitle(getString(R.string.rce_select_country_title));
    }
}
