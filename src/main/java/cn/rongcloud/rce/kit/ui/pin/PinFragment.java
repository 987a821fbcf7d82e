/*
 * Keeps the pins of the selected box and reloads up to PAGE_COUNT of them from PinTask on every
 * onResume and whenever refreshFragmentByPinType switches the box. A reply is applied only if the
 * box has not changed since the request and the view exists, so a slow reply for an older box
 * cannot overwrite a newer one. The pins list is shared with PinListAdapter: load refills it,
 * hands it to the adapter and toggles the centred empty text.
 */
package cn.rongcloud.rce.kit.ui.pin;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.lib.PinTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.model.PinMessageBoxInfo;
import cn.rongcloud.rce.lib.model.PinMessageInfo;

/**
 * The DING list: all DINGs, those received or those sent (PinTask.PinBoxType values), newest
 * from the server; a tap opens the DING's detail. The host switches the box with
 * refreshFragmentByPinType.
 */
public class PinFragment extends Fragment {
    /**
     * One request asks for at most 50 pins; no further pages are fetched here.
     */
    private static final int PAGE_COUNT = 50;

    /**
     * The same list instance goes to the adapter in onCreateView and again in setMsgList; it is
     * cleared and refilled in place.
     */
    private final List<PinMessageInfo> pins = new ArrayList<>();
    private PinListAdapter adapter;
    private TextView emptyView;
    private RecyclerView listView;
    /**
     * Starts on the all-pins box until the host picks another.
     */
    private int pinType = PinTask.PinBoxType.ALL.getValue();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        listView = new RecyclerView(inflater.getContext());
        listView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        adapter = new PinListAdapter(inflater.getContext(), pins);
        adapter.setItemListener(new PinListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The bounds check keeps a tap from reading past the list if it has changed since
                // the row was drawn.
                if (position >= 0 && position < pins.size()) {
                    Intent intent = new Intent(getActivity(), PinDetailActivity.class);
                    intent.putExtra("messageInfo", pins.get(position));
                    startActivity(intent);
                }
            }

            @Override
            public boolean onItemLongClick(int position) {
                // Returning false leaves long presses unconsumed.
                return false;
            }
        });
        listView.setAdapter(adapter);
        root.addView(listView);
        emptyView = new TextView(inflater.getContext());
        emptyView.setText(R.string.rce_pin_empty);
        emptyView.setVisibility(View.GONE);
        root.addView(emptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        load();
    }

    /** Shows the given box (all, received or sent). */
    public void refreshFragmentByPinType(int type) {
        // If this is called before onCreateView, load's reply is dropped because adapter is still
        // null, but pinType is kept and the onResume load then uses it.
        pinType = type;
        load();
    }

    private void load() {
        // Captured so the reply can be compared with the current box. For example, if the user
        // requests sent, then switches to received before the reply arrives, type differs from
        // pinType and the sent reply is dropped.
        final int type = pinType;
        PinTask.getInstance().getPinMessageList(type, PAGE_COUNT, new SimpleResultCallback<PinMessageBoxInfo>() {
            @Override
            public void onSuccessOnUiThread(PinMessageBoxInfo box) {
                // adapter is null until onCreateView has run.
                if (type != pinType || adapter == null) {
                    return;
                }
                pins.clear();
                // A null box or a null list leaves pins empty, and the empty text is shown.
                if (box != null && box.getPinMessageInfos() != null) {
                    pins.addAll(box.getPinMessageInfos());
                }
                adapter.setMsgList(pins);
                adapter.notifyDataSetChanged();
                emptyView.setVisibility(pins.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }
}
