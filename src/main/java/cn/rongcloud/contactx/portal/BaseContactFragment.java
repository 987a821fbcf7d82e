/*
 * Builds a contact directory screen: a RecyclerView backed by an adapter the subclass supplies,
 * filled from several asynchronous lookups. loadData picks a path by user type. Visitors get only
 * their starred contacts. Other users go through loadContactList, which counts the root companies
 * other than the user's own. It then runs two independent callback chains: company info followed
 * by organization members, and staff aliases followed by starred contacts. Each chain pushes what
 * has been gathered so far into the adapter. The adapter is created in onCreate, before
 * onCreateView attaches it and onActivityCreated starts the first load; EventBus events and
 * star-contact changes trigger later reloads.
 */
package cn.rongcloud.contactx.portal;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.contact.R;
import cn.rongcloud.rce.lib.Callback;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.CompanyTask;
import cn.rongcloud.rce.lib.OrganizationTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.log.RceLog;
import cn.rongcloud.rce.lib.model.CompanyInfo;
import cn.rongcloud.rce.lib.model.Event;
import cn.rongcloud.rce.lib.model.OrganizationMemberInfo;
import cn.rongcloud.rce.lib.model.StaffAliasInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.model.UserType;
import cn.rongcloud.widget.WaterMark;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 通讯录积累
 */
abstract public class BaseContactFragment extends Fragment implements UserTask.StarContactChangedObserver{

    static final String TAG
            = BaseContactFragment.class.getSimpleName();

    protected RecyclerView recyclerView;
    /**
     * Created once in onCreate by onResolveAdapter; every load result is written into it.
     */
    protected BaseContactAdapter adapter;

    /**
     * Each call builds fresh collections, so repeated reloads do not pile up old entries. The two
     * chains below write into them independently and each calls setData with whatever is present.
     * The adapter can therefore be fed twice: the first time with one side still empty, or with a
     * null company if the starred list arrives first.
     */
    private void loadContactList(String companyId){
        // Single-element array so the first chain's anonymous callback can store the company and
        // the second chain's callback can read it.
        final CompanyInfo[] mainCompanyInfo = new CompanyInfo[1];
        final List<OrganizationMemberInfo> organizationMemberInfos = new ArrayList<>();
        final List<StaffInfo> starStaffInfos = new ArrayList<>();
        //获取第一层所有的第三方公司
        CompanyTask.getInstance().getAllRootCompaniesFromDb(new SimpleResultCallback<List<CompanyInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<CompanyInfo> t) {
                if(t != null){
                    // Iterator.remove is used because removing inside a for-each loop would throw
                    // ConcurrentModificationException.
                    Iterator<CompanyInfo> iterator = t.iterator();
                    while (iterator.hasNext()){
                        CompanyInfo companyInfo = iterator.next();
                        // Drops the user's own company so only other root companies are counted;
                        // roots A, B and C with the user in B leave a count of 2.
                        if(companyInfo.getId().equals(CacheTask.getInstance().getMyStaffInfo().getCompanyId())){
                            iterator.remove();
                        }
                    }
                }
                // A null result counts as zero other companies.
                final int otherCompanySize = t == null ? 0 : t.size();
                //获取当前用户的主公司信息
                CompanyTask.getInstance().getCompanyInfo(companyId, new SimpleResultCallback<CompanyInfo>() {
                    @Override
                    public void onSuccessOnUiThread(CompanyInfo t) {
                        mainCompanyInfo[0] = t;
                        //获取当前用户的内部架构信息
                        OrganizationTask.getInstance().getOrganizationInfoUnderCompany(CacheTask.getInstance().getUserId(),t,new SimpleResultCallback<List<OrganizationMemberInfo>>(){
                            @Override
                            public void onSuccessOnUiThread(List<OrganizationMemberInfo> t) {
                                organizationMemberInfos.addAll(t);
                                // The lookup can finish after the fragment has been detached; this
                                // check skips adapter updates for a fragment that is no longer
                                // added.
                                if(isAdded()){
                                    adapter.setData(mainCompanyInfo[0], organizationMemberInfos, starStaffInfos, otherCompanySize);
                                }
                            }
                        });
                    }
                });
                // Runs alongside the company chain, not after it; starred contacts are requested
                // only once the alias list has been fetched from the server.
                UserTask.getInstance().getStaffAliasListFromServer(null, new Callback<List<StaffAliasInfo>>() {
                    @Override
                    public void onFail(RceErrorCode errorCode) {
                        // On failure only the error is logged, so this load shows no starred
                        // contacts.
                        RceLog.e(TAG, "get staff alias failed errorCode : " + errorCode.getValue());
                    }

                    @Override
                    public void onSuccess(List<StaffAliasInfo> list) {
                        //获取星标联系人
                        UserTask.getInstance().getStarContactList(new SimpleResultCallback<List<StaffInfo>>() {
                            @Override
                            public void onSuccessOnUiThread(List<StaffInfo> t) {
                                starStaffInfos.addAll(t);
                                if(isAdded()){
                                    adapter.setData(mainCompanyInfo[0], organizationMemberInfos, starStaffInfos, otherCompanySize);
                                }
                            }
                        });
                    }
                });

            }
        });
    }

    /**
     * Visitors see only starred contacts. Other users need a company id, taken from the cached
     * staff info or, when that is empty, from a server fetch of their own staff record.
     */
    private void loadData(){
        if(UserType.VISITOR.equals(CacheTask.getInstance().getMyStaffInfo().getUserType())){
            UserTask.getInstance().getStarContactList(new SimpleResultCallback<List<StaffInfo>>() {
                @Override
                public void onSuccessOnUiThread(List<StaffInfo> t) {
                    // Clears earlier content before showing the starred list.
                    adapter.reset();
                    adapter.setOtherData(t);
                }
            });
        }else {
            String companyId = CacheTask.getInstance().getMyStaffInfo().getCompanyId();
            if (TextUtils.isEmpty(companyId)) {
                UserTask.getInstance().getStaffInfoFromServer(CacheTask.getInstance().getUserId(), new SimpleResultCallback<StaffInfo>() {
                    @Override
                    public void onSuccessOnUiThread(StaffInfo t) {
                        // If the server returns no staff record, nothing is loaded.
                        if (t != null) {
                            loadContactList(t.getCompanyId());
                        }
                    }
                });
            } else {
                loadContactList(companyId);
            }
        }
    }

    /**
     * Starts the first load after onCreate has made the adapter, so the callbacks have an adapter
     * to write into.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadData();
    }

    /**
     * Subscribes to EventBus events and star-contact changes, both of which trigger reloads, then
     * asks the subclass for its adapter.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        UserTask.getInstance().addStarContactChangedObserver(this);
        adapter = onResolveAdapter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rce_contactx_contact_fragment, container, false);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager((new LinearLayoutManager(getActivity())));
        recyclerView.setAdapter(adapter);
        setWaterMark(view
        );
        return view;
    }

    /**
     * 注册子 Adapter
     *
     * @return
     */
    protected abstract BaseContactAdapter onResolveAdapter();

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the EventBus registration in onCreate.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Alias, company, staff-info and contact-update events each rerun the full load on the main
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Event.AliasChangedEvent event) {
        loadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Event.StaffCompanyUpdateEvent event) {
        loadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Event.StaffInfoUpdateEvent event) {
        loadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Event.OnContactNeedUpdateEvent event) {
        loadData();
    }

    /**
     * Friend requests only redraw the existing rows; no data is fetched again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Event.FriendRequestEvent event){
        adapter.notifyDataSetChanged();
    }

    /**
     * Called through the UserTask observer registered in onCreate.
     */
    @Override
    public void onStarContactChanged() {
        loadData();
    }

    /**
     * Applies the watermark as the view's background only when the feature flag is on and cached
     * staff info exists. Any exception while building it is logged, not thrown.
     */
    protected void setWaterMark(View view){
        try {
            if (FeatureConfigManager.getInstance()
                    .getFeature(FeatureConfigManager.ConfigType.CONFIG_WATER_MARK_ENABLE)
                    && CacheTask.getInstance().getMyStaffInfo() != null) {
                view.setBackground(new WaterMark.Builder(getActivity()).build().getBitmapDrawable());
            }
        }catch (Exception e){
            RceLog.e(TAG, "Rong\u5d29\u6e83 : " + e.toString());
        }
    }
}
