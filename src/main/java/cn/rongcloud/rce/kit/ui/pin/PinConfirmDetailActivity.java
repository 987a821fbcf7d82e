/*
 * Asks the server for a pin's receivers and lists each one as its name followed by a confirmed or
 * unconfirmed label, in the order the server returns them.
 */
package cn.rongcloud.rce.kit.ui.pin;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.Nullable;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.BaseActivity;
import cn.rongcloud.rce.lib.PinTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.model.PinReceiverInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Who of a pin's ("uid") receivers has confirmed it and who not yet, as the server has it.
 */
public class PinConfirmDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is the adapter's backing list, so rows added here show after notifyDataSetChanged.
        final List<String> rows = new ArrayList<>();
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows);
        ListView listView = new ListView(this);
        listView.setAdapter(adapter);
        setContentView(listView);
        String uid = getIntent().getStringExtra("uid");
        PinTask.getInstance().getPinReceiverListFromServer(uid, new SimpleResultCallback<PinReceiverInfo[]>() {
            @Override
            public void onSuccessOnUiThread(PinReceiverInfo[] receivers) {
                // Rows are appended without clearing the list first.
                for (PinReceiverInfo receiver : receivers) {
                    // Two spaces separate the name from the state; for example, a receiver who
                    // confirmed shows their name, two spaces, then the confirmed label.
                    rows.add(receiver.getName() + "  " + getString(receiver.getConfirmed()
                            ? R.string.rce_pin_confirmed_state : R.string.rce_pin_unconfirmed_state));
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        actionBar.setTitle(getString(R.string.rce_pin_confirm_detail_title));
    }
}
