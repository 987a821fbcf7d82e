/*
 * Turns the receiver ids passed in the intent into display names and lists them in a plain
 * one-line ListView built in code. Names come from a synchronous UserTask staff lookup; a missing
 * id list or a null lookup result leaves the list empty.
 */
package cn.rongcloud.rce.kit.ui.pin;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.Nullable;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.BaseActivity;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.model.StaffInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The receivers of a pin, by name, from the ids under PinDetailActivity.RECEIVER_ID_LIST.
 */
public class PinReceiverListActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> ids = getIntent().getStringArrayListExtra(PinDetailActivity.RECEIVER_ID_LIST);
        List<String> names = new ArrayList<>();
        // Only the records the lookup returns are walked, so an id with no staff record gives no
        // row.
        List<StaffInfo> staffInfos = ids == null ? null : UserTask.getInstance().getStaffInfoList(ids);
        if (staffInfos != null) {
            for (StaffInfo staffInfo : staffInfos) {
                // An alias that is null or empty falls back to the name, e.g. alias "" and name
                // "N" show as "N".
                names.add(staffInfo.getAlias() != null && !staffInfo.getAlias().isEmpty() ? staffInfo.getAlias() : staffInfo.getName());
            }
        }
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        setContentView(listView);
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        actionBar.setTitle(getString(R.string.rce_pin_receivers_title));
    }
}
