/*
 * Fetches the attachments of the pin in pinUid and shows their names in a ListView. Two parallel
 * lists hold the attachments and their names at the same index, so tapping row n opens
 * PinAttachPreviewActivity with attachments.get(n). The title uses creatorName when it is
 * supplied.
 */
package cn.rongcloud.rce.kit.ui.pin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.Nullable;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.BaseActivity;
import cn.rongcloud.rce.lib.PinTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.model.PinAttachmentInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * All attachments of a pin ("pinUid"), sent by "creatorName"; one opens in PinAttachPreviewActivity.
 */
public class PinAttachmentListActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String pinUid = getIntent().getStringExtra("pinUid");
        // attachments and names must keep the same length and order, because the adapter shows
        // names while the click handler reads attachments at the same position.
        final List<PinAttachmentInfo> attachments = new ArrayList<>();
        final List<String> names = new ArrayList<>();
        // The adapter wraps names directly, so changing that list and then calling
        // notifyDataSetChanged updates the rows.
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
        ListView listView = new ListView(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(PinAttachmentListActivity.this, PinAttachPreviewActivity.class);
                intent.putExtra("pinAttachInfo", attachments.get(position));
                // pinUid is passed on along with the attachment.
                intent.putExtra("pinUid", pinUid);
                startActivity(intent);
            }
        });
        setContentView(listView);
        PinTask.getInstance().getPinAttachList(pinUid, new SimpleResultCallback<List<PinAttachmentInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<PinAttachmentInfo> result) {
                // Both lists are cleared before they are refilled, so a repeated reply replaces
                // the rows instead of adding to them.
                attachments.clear();
                names.clear();
                for (PinAttachmentInfo info : result) {
                    attachments.add(info);
                    names.add(info.getName());
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        String creatorName = getIntent().getStringExtra("creatorName");
        // Without the extra, the generic title is shown; with it, the creator's name is put into
        // the formatted title string.
        actionBar.setTitle(creatorName == null ? getString(R.string.rce_pin_attachments_title)
                : getString(R.string.rce_pin_attachments_of, creatorName));
    }
}
