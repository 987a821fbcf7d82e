/*
 * Shows the root companies loaded through CompanyTask, minus the user's own, as a list of
 * department-style rows. onCreateView builds an inline adapter over the companies field.
 * onViewCreated starts the query, and its callback refills that field and refreshes the adapter.
 * Taps come back through onDepartItemClick, which hands them to the set listener or opens
 * OrganizationMemberActivity.
 */
package cn.rongcloud.contactx.portal;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import cn.rongcloud.contact.R;
import cn.rongcloud.contactx.common.OnOrganizationItemClickListener;
import cn.rongcloud.contactx.common.viewHolder.BaseItemViewHolder;
import cn.rongcloud.contactx.organization.OrganizationMemberActivity;
import cn.rongcloud.contactx.portal.viewHolder.OrganizationItemViewHolder;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.CompanyTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.model.CompanyInfo;

/**
 * The root companies other than the user's own. A tap goes into a company: to the listener when
 * one is set (the pickers), else to the organization screen.
 */
public class OtherCompanyFragment extends Fragment implements OnOrganizationItemClickListener {
    /**
     * Argument key of the pick flag that newInstance stores.
     */
    private static final String ENABLE_PICK = "enablePick";
    /**
     * Shared by the query callback, which rewrites it, and the adapter, which reads it by
     * position.
     */
    private final List<ContactDepartItemInfo> companies = new ArrayList<>();
    /**
     * Null until onCreateView runs; the query callback checks for that before refreshing.
     */
    private RecyclerView.Adapter<BaseItemViewHolder> adapter;
    /**
     * When set, receives every company tap in place of opening the organization screen, so set it
     * before taps can happen.
     */
    private OnOrganizationItemClickListener onOrganizationItemClickListener;

    public static OtherCompanyFragment newInstance(boolean enablePick) {
        Bundle args = new Bundle();
        args.putBoolean(ENABLE_PICK, enablePick);
        OtherCompanyFragment fragment = new OtherCompanyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnOrganizationItemClickListener(OnOrganizationItemClickListener listener) {
        this.onOrganizationItemClickListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rce_contactx_contact_fragment, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new RecyclerView.Adapter<BaseItemViewHolder>() {
            @NonNull
            @Override
            public BaseItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.rce_contactx_contact_depart_item, parent, false);
                OrganizationItemViewHolder holder = new OrganizationItemViewHolder(row);
                // Every row reports taps to this fragment, which then routes them.
                holder.setOnOrganizationItemClickListener(OtherCompanyFragment.this);
                return holder;
            }

            // The second argument is true only for the final row: for three companies, rows 0 and
            // 1 get false and row 2 gets true.
            @Override
            public void onBindViewHolder(@NonNull BaseItemViewHolder holder, int position) {
                ((OrganizationItemViewHolder) holder).update(companies.get(position), position == companies.size() - 1);
            }

            @Override
            public int getItemCount() {
                return companies.size();
            }
        };
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        CompanyTask.getInstance().getAllRootCompaniesFromDb(new SimpleResultCallback<List<CompanyInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<CompanyInfo> list) {
                // Clearing first makes a repeated callback replace the rows instead of adding
                // duplicates. A null list leaves none.
                companies.clear();
                if (list != null) {
                    // Each root company is compared to the user's own company id. With roots A
                    // (the user's), B and C, only B and C are listed.
                    String myCompanyId = CacheTask.getInstance().getMyStaffInfo().getCompanyId();
                    for (Iterator<CompanyInfo> it = list.iterator(); it.hasNext(); ) {
                        CompanyInfo company = it.next();
                        if (!company.getId().equals(myCompanyId)) {
                            companies.add(new ContactDepartItemInfo(company.getId(), company.getName()));
                        }
                    }
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onDepartItemClick(String departId, String departName) {
        // A set listener receives the id and name, and this screen opens nothing.
        if (onOrganizationItemClickListener != null) {
            onOrganizationItemClickListener.onDepartItemClick(departId, departName);
            return;
        }
        Intent intent = new Intent(getActivity(), OrganizationMemberActivity.class);
        // Uses the same "organizationId" extra that OrganizationMemberActivity.start writes and
        // its onCreate reads.
        intent.putExtra("organizationId", departId);
        startActivity(intent);
    }
}
