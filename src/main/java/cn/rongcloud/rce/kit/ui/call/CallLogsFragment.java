/*
 * Lists call logs in a RecyclerView. The adapter is created once with the view, and each time the
 * page comes back to the front onResume asks CallLogTask for the whole list and hands it to the
 * adapter on the UI thread.
 */
package cn.rongcloud.rce.kit.ui.call;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.lib.CallLogTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.calllog.CallLogInfo;

/**
 * 通话记录列表，每次回到页面时从本地库重新读取。
 */
public class CallLogsFragment extends Fragment {
    private CallLogsAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rce_fragment_call_logs, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.rce_call_log_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new CallLogsAdapter(this);
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reading in onResume rather than onCreateView picks up calls logged while another page
        // was in front.
        CallLogTask.getInstance().getCallLogList(new SimpleResultCallback<List<CallLogInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<CallLogInfo> callLogInfoList) {
                // The result can arrive after the fragment was removed; isAdded keeps the update
                // from touching a fragment that has left its activity.
                if (isAdded()) {
                    adapter.setData(callLogInfoList);
                }
            }
        });
    }
}
