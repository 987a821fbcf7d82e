/*
 * Lists the staff checked in the shared PickManager and lets each one be unchecked. When the view
 * is created, loadCheckedStaff copies the checked ids and reads those staff with their main path
 * from the local database. The rows are shown at once when every id was found; otherwise UserTask
 * fetches the list, and on the UI thread the database is read again before the adapter is filled.
 * onDestroy clears and nulls the id and staff lists, and the pending callback checks them before
 * using them.
 */
package cn.rongcloud.picker.organization;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.contact.R;
import cn.rongcloud.picker.PickManager;
import cn.rongcloud.rce.lib.OrganizationTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.log.RceLog;
import cn.rongcloud.rce.lib.model.StaffInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class PickedStaffListFragment extends Fragment implements PickedStaffListAdapter.OnRemoveStaffButtonClickListener {

    private static final String INITIAL_CHECKED_IDS = "initialCheckedIds";

    /**
     * Packs the given ids into the arguments bundle under INITIAL_CHECKED_IDS, which the framework
     * keeps when the fragment is recreated.
     */
    public static PickedStaffListFragment newFragment(ArrayList<String> checkedIds) {
        PickedStaffListFragment fragment = new PickedStaffListFragment();
        final Bundle args = new Bundle();
        args.putStringArrayList(INITIAL_CHECKED_IDS, checkedIds);
        fragment.setArguments(args);
        return fragment;
    }

    private List<StaffInfo> mStaffInfoList;
    private PickedStaffListAdapter adapter;
    private List<String> ids;

    /**
     * The adapter then holds infoList by reference, and every row is redrawn.
     */
    private void updateTheAdapterData(List<StaffInfo> infoList) {
        adapter.setStaffInfos(infoList);
        adapter.notifyDataSetChanged();
    }

    public void loadCheckedStaff() {
        // The copy keeps later checks or unchecks in PickManager from changing the ids this load
        // works on.
        ids = new ArrayList<>(PickManager.getInstance().getCheckedStaffIds());
        mStaffInfoList = OrganizationTask.getInstance().getStaffInfoWithMainPathFromDb(ids);
        RceLog.d("PStaffLF", "mStaffInfoList size [[[[  " + mStaffInfoList.size());
        RceLog.d("PStaffLF", "ids size  ..... " + ids.size());
        // The database result is used only when it is non-empty and its size equals the id count:
        // 5 ids with 5 rows found are shown directly, while 5 ids with 3 found, or 0 ids, take the
        // network path.
        if (mStaffInfoList.size() > 0 && ids.size() == mStaffInfoList.size()) {
            updateTheAdapterData(mStaffInfoList);
        } else {
            // On success the callback shows a fresh database read for the same ids, not the list
            // it was given.
            UserTask.getInstance().getStaffInfoList(ids, new SimpleResultCallback<List<StaffInfo>>() {
                @Override
                public void onFailOnUiThread(RceErrorCode errorCode) {
                    // On failure only a log line is written, so the list stays as it was last set,
                    // or empty.
                    super.onFailOnUiThread(errorCode);
                    RceLog.d("PStaffLF", "getStaffInfoList errorCode - " + errorCode.getMessage());
                }

                @Override
                public void onSuccessOnUiThread(List<StaffInfo> staffInfoList) {
                    // onDestroy nulls both lists, so a reply that arrives after the fragment is
                    // destroyed stops here.
                    if (ids == null || mStaffInfoList == null) {
                        return;
                    }
                    RceLog.d("PStaffLF", "getStaffInfoList size - " + staffInfoList.size());
                    RceLog.d("PStaffLF", "ids size  ......... " + ids.size());
                    List<StaffInfo> mList = OrganizationTask.getInstance().getStaffInfoWithMainPathFromDb(ids);
                    RceLog.d("PStaffLF", "getStaffInfoList mList size >>> " + mList.size());
                    // The re-read already holds the earlier partial database result, so that result
                    // is appended only when the re-read returns nothing.
                    if (mList.isEmpty()) {
                        mList.addAll(mStaffInfoList);
                    }
                    RceLog.d("PStaffLF", "mStaffInfoList size ]]]] " + mStaffInfoList.size());
                    RceLog.d("PStaffLF", "getStaffInfoList mList size <<<< " + mList.size());
                    updateTheAdapterData(mList);
                }
            });
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The picker must hold a set of checked ids, or the fragment fails at creation. The set may be
        // empty once every picked staff was removed and the screen is made again.
        Set<String> initialCheckedIds = PickManager.getInstance().getCheckedStaffIds();
        if (initialCheckedIds == null) {
            throw new IllegalArgumentException("initialCheckedIds must not be null");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rce_contactx_check_list_fragment, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter and its listener must exist before loadCheckedStaff, which hands the data to
        // the adapter.
        adapter = new PickedStaffListAdapter();
        adapter.setOnRemoveStaffButtonClickListener(this);
        recyclerView.setAdapter(adapter);
        loadCheckedStaff();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mStaffInfoList may be the same list the adapter shows, so clearing it empties the
        // adapter's data as well.
        if (mStaffInfoList != null) {
            mStaffInfoList.clear();
            mStaffInfoList = null;
        }
        if (ids != null) {
            ids.clear();
            ids = null;
        }
        RceLog.d("PStaffLF", "onDestroy clear list  ");

    }

    @Override
    public void onRemoveStaffButtonClick(String userId) {
        // Unchecks the id in PickManager, which holds the selection, and then drops the row from
        // the adapter's list.
        PickManager.getInstance().checkStaff(userId, false);
        adapter.removePickedStaff(userId);
    }
}
