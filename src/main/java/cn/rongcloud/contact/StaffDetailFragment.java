/*
 * Shows a staff member's contact card as one pager page per company the member belongs to, each
 * page listing name, phones, email, post, staff number, supervisor and department rows. When the
 * view is created, two async requests start: one for organization memberships grouped by company
 * and one for the friend relationship. A CountDownLatch of 2 holds back page building until both
 * callbacks have counted down. The pages are inflated layouts kept in viewContainer and served by
 * mPagerAdapter to a CustomViewPager; when there are several companies, a TabCrumbView acts as
 * tabs kept in step with the pager. The pager's height is set to the number of visible rows times
 * the rce_dimen_size_48 row height, and is recomputed on page change and when the superior row is
 * shown or hidden.
 */
package cn.rongcloud.contact;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.PagerAdapter;

import cn.rongcloud.common.Const;
import cn.rongcloud.contactx.organization.OrganizationMemberActivity;
import cn.rongcloud.rce.kit.config.MomentModule;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.CompanyTask;
import cn.rongcloud.rce.lib.FriendTask;
import cn.rongcloud.rce.lib.OrganizationTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.model.CompanyInfo;
import cn.rongcloud.rce.lib.model.CompanyType;
import cn.rongcloud.rce.lib.model.Event;
import cn.rongcloud.rce.lib.model.FriendInfo;
import cn.rongcloud.rce.lib.model.FriendRelationship;
import cn.rongcloud.rce.lib.model.FriendStatus;
import cn.rongcloud.rce.lib.model.OrganizationMemberInfo;
import cn.rongcloud.rce.lib.model.OrganizationPathInfo;
import cn.rongcloud.rce.lib.model.OrganizationType;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.model.UserType;
import cn.rongcloud.rce.lib.utils.IAM;
import cn.rongcloud.widget.CustomViewPager;
import cn.rongcloud.widget.ListItemTextView;
import cn.rongcloud.widget.TabCrumbView;

import io.rong.imkit.widget.dialog.OptionsPopupDialog;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Builds on UserDetailBaseFragment, whose fields are used throughout: userId, staffInfo,
 * myStaffInfo, name, friendRelationship, isOpenWaterMark, and the chat, friend and moment views.
 */
public class StaffDetailFragment extends UserDetailBaseFragment {

    private static final String TAG = "StaffDetailFragment";
    /**
     * Organization memberships keyed by company, as delivered by the organization callback;
     * companyInfoList holds the same keys in display order.
     */
    private HashMap<CompanyInfo, List<OrganizationMemberInfo>> map;
    /**
     * Created with a count of 2 in initCompanyDetailInfo; each of the two callbacks counts it down
     * through updateUI.
     */
    private CountDownLatch countDownLatch;
    /**
     * Index i here is also pager page i and crumb node id i, so reordering this list reorders both
     * the pages and the tabs.
     */
    private List<CompanyInfo> companyInfoList = new ArrayList<>();
    private View detailView;
    private TabCrumbView tabCrumbView;
    private CustomViewPager multipleDetailInfoPager;

    /**
     * Pre-inflated page layouts, one per company page (or a single page when there is no company),
     * appended in updateCompanyDetail.
     */
    private List<ViewGroup> viewContainer = new ArrayList<>();
    /**
     * Name row of the last page built, because updateStaffUI reassigns it for every page; the
     * staff update event refreshes only this row.
     */
    ListItemTextView mulName;

    /**
     * Pages are prebuilt views, so the adapter attaches the stored view and returns that same view
     * as the page key, which lets isViewFromObject compare by identity.
     */
    PagerAdapter mPagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return viewContainer.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Detaches the view but keeps it in viewContainer, so instantiateItem can attach it
            // again when the page comes back into range.
            container.removeView(viewContainer.get(position));
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // The default PagerAdapter result is POSITION_UNCHANGED, so notifyDataSetChanged would
            // not rebuild existing pages.
            return super.getItemPosition(object);
        }

        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            container.addView(viewContainer.get(position));
            return viewContainer.get(position);
        }
    };

    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Highlights the selected tab, scrolls it into view and resizes the pager to the new
            // page's row count; the tab calls use tabCrumbView, which is only looked up in the
            // multi-company case.
            setSelectedTabCrumbView(position);
            tabCrumbView.scrollToChildByPosition(position);
            multipleDetailInfoPager.setCurrentPositionHeight((int) (getViewCount(position) * getResources().getDimension(R.dimen.rce_dimen_size_48)));
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * Row count used for the pager height: visible ListItemTextView children of the detail
     * section, plus every child of the department section whatever its visibility. Dividers are
     * not counted. Example: name, cellphone and email visible with two department rows gives 3 + 2
     * = 5 rows, so the height is 5 times the row height. An empty viewContainer gives 0.
     */
    private int getViewCount(int position) {
        if (viewContainer.size() == 0) {
            return 0;
        }
        int count = 0;
        ViewGroup detailLayout = viewContainer.get(position).findViewById(R.id.layout_user_detail_info);
        for (int i = 0; i < detailLayout.getChildCount(); i++) {
            View child = detailLayout.getChildAt(i);
            if (child instanceof ListItemTextView) {
                if (child.getVisibility() == View.VISIBLE) {
                    count++;
                }
            }
        }
        ViewGroup departmentLayout = viewContainer.get(position).findViewById(R.id.layout_department_Info);
        count += departmentLayout.getChildCount();
        return count;
    }


    /**
     * Packs the staff into the arguments under the "staffInfo" key; there are no other arguments.
     */
    public static StaffDetailFragment newInstance(StaffInfo staffInfo) {

        Bundle args = new Bundle();
        StaffDetailFragment fragment = new StaffDetailFragment();
        args.putParcelable("staffInfo", staffInfo);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sets the title name at once, then starts both async loads; the pages are built only in
     * updateCompanyDetail, after both results are in. A null staffInfo starts nothing.
     */
    private void initCompanyDetailInfo(StaffInfo staffInfo) {
        if (staffInfo != null) {
            initName(staffInfo);
            // One count for each of the two callbacks below.
            countDownLatch = new CountDownLatch(2);

            OrganizationTask.getInstance().getOrganizationInfoWithCompany(userId, new SimpleResultCallback<HashMap<CompanyInfo, List<OrganizationMemberInfo>>>() {
                @Override
                public void onSuccessOnUiThread(HashMap<CompanyInfo, List<OrganizationMemberInfo>> result) {
                    map = result;
                    // HashMap key order is undefined, so with several companies the staff's own
                    // company is moved to the front to become page 0 and the root tab.
                    companyInfoList = new ArrayList<>(map.keySet());
                    if (isMultipleCompany()) {
                        moveMainCompanyToFirst(companyInfoList);
                    }
                    updateUI();
                }
            });

            FriendTask.getInstance().getFriendRelationShip(userId, new SimpleResultCallback<FriendRelationship>() {
                @Override
                public void onSuccessOnUiThread(FriendRelationship result) {
                    friendRelationship = result;
                    // The latch is counted down only when userId is non-empty; otherwise it stays
                    // at 1 and the pages are never built.
                    if (!TextUtils.isEmpty(userId)) {
                        updateUI();
                    }
                }
            });
        }
    }

    /**
     * Both callers run on the UI thread, so countDown and the getCount check never interleave.
     * Only the second arrival sees 0 and builds the pages, whichever request finishes first.
     */
    private void updateUI() {
        countDownLatch.countDown();
        if (countDownLatch.getCount() == 0) {
            updateCompanyDetail();
        }
    }


    private void updateCompanyDetail() {
        // The pager sits in detailView, which onCreateView inflated before the async requests
        // started.
        multipleDetailInfoPager = detailView.findViewById(R.id.multipleDetailInfo);
        if (isMultipleCompany()) {
            initMultipleCompanyTabView();
        }
        updateUiWithFriendRelation();
        // No company data: build a single page with the enterprise name, department section and
        // divider hidden, so only the personal rows remain.
        if (companyInfoList == null || companyInfoList.size() == 0) {
            ViewGroup layout = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.rce_module_view_user_detail_info_fragment, null);
            ListItemTextView liv_enterprise_name = layout.findViewById(R.id.liv_enterprise_name);
            if (isOpenWaterMark) {
                layout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                ((LinearLayout) layout.findViewById(R.id.layout_user_detail_info)).setBackgroundColor(getResources().getColor(android.R.color.transparent));
                liv_enterprise_name.setBackground(getResources().getDrawable(R.drawable.rce_selector_item_hover_transparent));
            }
            liv_enterprise_name.setVisibility(View.GONE);
            viewContainer.add(layout);
            layout.findViewById(R.id.layout_department_Info).setVisibility(View.GONE);
            // 如果企业信息和部门信息都不显示，也需要去掉这个地方分割线
            layout.findViewById(R.id.detail_divider).setVisibility(View.GONE);
            updateStaffUI(layout);
        } else {
            for (int i = 0; i < companyInfoList.size(); i++) {
                // Pages are skipped while the fragment is detached, so viewContainer can end up
                // with fewer pages than companyInfoList has entries.
                if (getActivity() != null) {
                    ViewGroup layout = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.rce_module_view_user_detail_info_fragment, null);
                    ListItemTextView liv_enterprise_name = layout.findViewById(R.id.liv_enterprise_name);
                    if (isOpenWaterMark) {
                        layout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                        ((LinearLayout) layout.findViewById(R.id.layout_user_detail_info)).setBackgroundColor(getResources().getColor(android.R.color.transparent));
                        liv_enterprise_name.setBackground(getResources().getDrawable(R.drawable.rce_selector_item_hover_transparent));
                    }

                    // With several companies the tabs already name each company, so the enterprise
                    // row is hidden; with one company the row shows that company's name.
                    if (isMultipleCompany()) {
                        liv_enterprise_name.setVisibility(View.GONE);
                    } else {
                        liv_enterprise_name.setVisibility(View.VISIBLE);
                        CompanyInfo companyInfo = companyInfoList.get(0);
                        if (companyInfo != null && !TextUtils.isEmpty(companyInfo.getName())) {
                            liv_enterprise_name.setTitle(companyInfo.getName());
                        }
                    }
                    viewContainer.add(layout);
                    // Only companies with at least one membership get department rows; otherwise
                    // the department section stays empty and adds nothing to getViewCount.
                    List<OrganizationMemberInfo> list = map.get(companyInfoList.get(i));
                    if (list != null && list.size() > 0) {
                        initDepartmentView(list, companyInfoList.get(i), layout, i);
                    }
                    layout.findViewById(R.id.detail_divider).setVisibility(View.GONE);
                    updateStaffUI(layout);
                }
            }
        }
        multipleDetailInfoPager.setVisibility(View.VISIBLE);
        multipleDetailInfoPager.setAdapter(mPagerAdapter);
        // A new listener is added every time this method runs.
        multipleDetailInfoPager.addOnPageChangeListener(new PageChangeListener());
        //默认显示第一页
        multipleDetailInfoPager.setCurrentItem(0, false);

        // Page 0 is shown first, so its row count sets the first height.
        resizeViewPager();
    }

    private void resizeViewPager() {
        // Guards against running after detach, because getResources needs an attached fragment.
        if (multipleDetailInfoPager != null && isAdded() && getActivity() != null) {
            multipleDetailInfoPager.setCurrentPositionHeight((int) (getViewCount(0) * getResources().getDimension(R.dimen.rce_dimen_size_48)));
        }
    }

    /**
     * True only when the staff belongs to more than one company.
     */
    private boolean isMultipleCompany() {
        return companyInfoList != null && companyInfoList.size() > 1;
    }

    private void initMultipleCompanyTabView() {
        tabCrumbView = detailView.findViewById(R.id.tab_crumb_view);
        if (isOpenWaterMark) {
            tabCrumbView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        }
        tabCrumbView.setVisibility(View.VISIBLE);
        if (companyInfoList != null) {
            for (int i = 0; i < companyInfoList.size(); i++) {
                // The first company becomes the root piece and the rest are appended. Each node's
                // id is its list index, which the click listener passes straight to the pager as
                // the page number.
                if (i == 0) {
                    TabCrumbView.CrumbNode node = new TabCrumbView.CrumbNode(companyInfoList.get(i).getName(), i);
                    tabCrumbView.setRootPiece(companyInfoList.get(i).getName(), node);
                } else {
                    TabCrumbView.CrumbNode item = new TabCrumbView.CrumbNode(companyInfoList.get(i).getName(), i);
                    tabCrumbView.addPiece(companyInfoList.get(i).getName(), item);
                }
            }
        }
        tabCrumbView.setOnPieceClickListener(new TabCrumbView.OnPieceClickListener() {
            @Override
            public void onPieceClick(@NonNull Object id) {
                TabCrumbView.CrumbNode node = (TabCrumbView.CrumbNode) id;
                multipleDetailInfoPager.setCurrentItem(node.id, false);
            }
        });
        setSelectedTabCrumbView(0);
    }

    /**
     * Each piece view is expected to hold a dot view at child 0 and a TextView at child 1. Only
     * the piece at index id gets the primary dot color, normal text color and fake bold; all other
     * pieces are reset.
     */
    private void setSelectedTabCrumbView(int id) {
        if (companyInfoList != null) {
            for (int i = 0; i < companyInfoList.size(); i++) {
                ViewGroup view = (ViewGroup) tabCrumbView.getPieceView(i);
                View point = view.getChildAt(0);
                TextView name = (TextView) view.getChildAt(1);
                TextPaint tp = name.getPaint();
                if (i == id) {
                    point.setBackgroundColor(getResources().getColor(R.color.color_primary));
                    name.setTextColor(getResources().getColor(R.color.color_normal_text));
                    tp.setFakeBoldText(true);
                } else {
                    point.setBackgroundColor(getResources().getColor(R.color.rce_tab_crumb_unselected_point_color));
                    name.setTextColor(getResources().getColor(R.color.color_gray_text));
                    tp.setFakeBoldText(false);
                }
            }
        }
    }

    /**
     * 根据登录用户自己的类型决定是否显示朋友圈入口
     */
    private void showAlbumLayout() {
        // Reads the current user's own staff record from the local database, not the record of the
        // user being viewed.
        StaffInfo myInfo = UserTask.getInstance().getStaffInfoFromDB(RongIMClient.getInstance().getCurrentUserId());
        // 访客，隐藏相册入口。
        if (myInfo.getUserType() == UserType.VISITOR) {
            momentLayout.setVisibility(View.GONE);
        } else {
            if (FeatureConfigManager.getInstance().momentEnable()) {
                momentLayout.setVisibility(View.VISIBLE);
                moment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // My own card, not opened from the moments (from_moment): everyone's moments.
                        if (myInfo.getUserId().equals(userId) && !getActivity().getIntent().getBooleanExtra("from_moment", false)) {
                            MomentModule.startPublicMomentActivity(view, null);
                            return;
                        }
                        try {
                            // The activity is loaded by name, so a build without the moment module
                            // only prints the ClassNotFoundException and the tap does nothing.
                            Class<?> activity = Class.forName("io.rongcloud.moment.kit.activity.PrivateMomentListActivity");
                            Intent intent = new Intent(getActivity(), activity);
                            intent.putExtra(Const.USER_ID, getActivity().getIntent().getStringExtra(Const.USER_ID));
                            intent.putExtra("is_moment_open_water_mark", getActivity().getIntent().getBooleanExtra("is_moment_open_water_mark", false));
                            intent.putExtra("user_mobile_phone_num", getActivity().getIntent().getStringExtra("user_mobile_phone_num"));
                            startActivity(intent);
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                momentLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 功能：判断朋友圈和消息对话按钮的显示情况
     */
    private void updateUiWithFriendRelation() {
        // Decides between the chat button and the friend request controls, then tells
        // optionShowObserver whether the options menu applies. INVITED status switches the friend
        // request view to its waiting state.
        boolean isMyself = userId.equals(myStaffInfo.getUserId()) ? true : false;
        // 若用户是陌生人
        boolean shouldUserShow;
        // Reached from the friend request list and not yet friends: show the friend request
        // controls, or hide the friend button on one's own card, and never offer options.
        if (isFromFriendRequestList() && !getFriendRelationship().isFriend()) {
            if (isMyself) {//若点击自己的头像 隐藏好友相关的按钮
                btFriend.setVisibility(View.GONE);
            } else {
                boolean isWaiting = getFriendRelationship().getStatus() != null
                        && getFriendRelationship().getStatus().equals(FriendStatus.INVITED);
                if (isWaiting) {
                    initFriendRequestView(true);
                } else {
                    initFriendRequestView(false);
                }
            }
            shouldUserShow = false;
        } else {
            if (isMyself) {
                llChatButton.setVisibility(View.GONE);
            } else {
                if (getFriendRelationship().isFriend()) {
                    llChatButton.setVisibility(View.VISIBLE);
                } else if (UserType.STAFF.equals(staffInfo.getUserType())) {
                    if (!TextUtils.isEmpty(staffInfo.getMobile()) || !TextUtils.isEmpty(staffInfo.getStaffNo())) {
                        llChatButton.setVisibility(View.VISIBLE);
                    }
                    if (!myStaffInfo.isExecutive() && staffInfo.isExecutive()) {
                        // 非高管不可见高管
                        llChatButton.setVisibility(View.GONE);
                    }
                } else {
                    // 不是 staff，显示加好友
                    boolean isWaiting = getFriendRelationship().getStatus() != null
                            && getFriendRelationship().getStatus().equals(FriendStatus.INVITED);
                    if (isWaiting) {
                        initFriendRequestView(true);
                    } else {
                        initFriendRequestView(false);
                    }
                }
            }
            shouldUserShow = true;
        }
        // 从通讯录的搜索结果，不显示对话和朋友圈
        if (isFromSearchSelect()) {
            llChatButton.setVisibility(View.GONE);
            momentLayout.setVisibility(View.GONE);
            shouldUserShow = false;
        }
        if (optionShowObserver != null) {
            // Options need both some contact data (mobile or staff number) and a shouldUserShow
            // result of true.
            optionShowObserver.showOption(
                    (!TextUtils.isEmpty(staffInfo.getMobile()) || !TextUtils.isEmpty(staffInfo.getStaffNo()))
                            && shouldUserShow
            );
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base class builds the common card; this fragment's company layout is appended into
        // its detailInfoLayout.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        View layout = LayoutInflater.from(getActivity()).inflate(R.layout.rce_module_fragment_company_info_detail, null);
        detailView = layout;
        detailInfoLayout.addView(layout);
        showAlbumLayout();
        // Returns at once; the pages are filled in later, when both callbacks have run.
        initCompanyDetailInfo(staffInfo);
        // 没有联系方式，不显示对话按钮。
        if (TextUtils.isEmpty(staffInfo.getMobile()) && TextUtils.isEmpty(staffInfo.getStaffNo())) {
            // This also hides detailView, so pages built later by the callbacks stay hidden.
            hideView();
        }
        return view;
    }

    /**
     * Each view is null-checked because this public method may run before the base views exist.
     */
    public void hideView() {
        if (llChatButton != null)
            llChatButton.setVisibility(View.GONE);
        if (detailView != null)
            detailView.setVisibility(View.GONE);
        if (momentLayout != null)
            momentLayout.setVisibility(View.GONE);
    }

    private void initName(StaffInfo staffInfo) {
        // An alias, when set, takes the place of the real name.
        showName.setText(TextUtils.isEmpty(staffInfo.getAlias()) ? staffInfo.getName() : staffInfo.getAlias());
        initStarContactInfo();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with the unregister in onDestroyView.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Event.StaffInfoUpdateEvent staffInfoUpdateEvent) {
        StaffInfo staffInfo = staffInfoUpdateEvent.getStaffInfo();
        if (mulName != null) {
            mulName.setDetail(staffInfo.getName());
        }
        name = staffInfo.getName();
    }

    /**
     * Fills the personal rows of one page from staffInfo; every company page gets the same
     * personal data. Each row and its divider are shown only when the field is non-empty.
     */
    private void updateStaffUI(View layout) {
        mulName = layout.findViewById(R.id.liv_name);
        ListItemTextView cellphone = layout.findViewById(R.id.liv_cellphone);
        ListItemTextView phone = layout.findViewById(R.id.liv_phone);
        ListItemTextView email = layout.findViewById(R.id.liv_email);
        ListItemTextView liv_post = layout.findViewById(R.id.liv_post);
        if (isOpenWaterMark) {
            mulName.setBackground(getResources().getDrawable(R.drawable.rce_selector_item_hover_transparent));
            cellphone.setBackground(getResources().getDrawable(R.drawable.rce_selector_item_hover_transparent));
            phone.setBackground(getResources().getDrawable(R.drawable.rce_selector_item_hover_transparent));
            email.setBackground(getResources().getDrawable(R.drawable.rce_selector_item_hover_transparent));
            liv_post.setBackground(getResources().getDrawable(R.drawable.rce_selector_item_hover_transparent));
        }
        mulName.setVisibility(TextUtils.isEmpty(name) ? View.GONE : View.VISIBLE);
        mulName.setDetail(name);
        boolean cellphoneDisplay = !TextUtils.isEmpty(staffInfo.getMobile());
        if(cellphoneDisplay){
            // The mobile number shows only when it exists and either the privacy feature is
            // enabled or the cache grants mobile access.
            cellphoneDisplay = FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_PRIVACY)
                    || CacheTask.getInstance().getMobileAccess();
        }
        cellphone.setVisibility(cellphoneDisplay? View.VISIBLE : View.GONE);
        layout.findViewById(R.id.view_divider_phone).setVisibility(
                cellphoneDisplay ? View.VISIBLE : View.GONE);
        if (cellphoneDisplay) {
            // IAM.granted decides between a masked value and the real number; only the real number
            // gets the call action.
            boolean isGranted = IAM.granted(staffInfo.isExecutive(), getFriendRelationship().isFriend());
            if (!isGranted) {
                cellphone.setDetail("***********");
            } else {
                cellphone.setDetail(staffInfo.getMobile());
                initCellPhoneAction(cellphone);
            }
        } else {
            layout.findViewById(R.id.view_divider_phone).setVisibility(View.GONE);
        }

        boolean telDisplay = !TextUtils.isEmpty(staffInfo.getTel());
        phone.setVisibility(telDisplay? View.VISIBLE : View.GONE);
        layout.findViewById(R.id.view_divider_tel).setVisibility(
                telDisplay? View.VISIBLE : View.GONE);
        if (telDisplay) {
            boolean isGranted = IAM.granted(staffInfo.isExecutive(), getFriendRelationship().isFriend());
            if (!isGranted) {
                phone.setDetail("********");
            } else {
                phone.setDetail(staffInfo.getTel());
                initCellPhoneAction(phone);
            }
        } else {
            layout.findViewById(R.id.view_divider_tel).setVisibility(View.GONE);
        }

        email.setVisibility(
                TextUtils.isEmpty(staffInfo.getEmail()) ? View.GONE : View.VISIBLE);
        layout.findViewById(R.id.view_divider_email).setVisibility(
                TextUtils.isEmpty(staffInfo.getEmail()) ? View.GONE : View.VISIBLE);
        email.setDetail(staffInfo.getEmail());
        // The email row opens a two-option dialog: option 0 copies the address, option 1 starts a
        // mailto intent.
        if (!TextUtils.isEmpty(staffInfo.getEmail())) {
            email.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!TextUtils.isEmpty(staffInfo.getEmail())) {
                        String[] items = new String[]{
                                getString(R.string.rce_user_copy), getString(R.string.rce_user_send_email)
                        };
                        OptionsPopupDialog.newInstance(getContext(), items).setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
                            @Override
                            public void onOptionsItemClicked(int which) {
                                if (which == 0) {
                                    ClipboardManager clipboard = (ClipboardManager) getContext().getApplicationContext()
                                            .getSystemService(Context.CLIPBOARD_SERVICE);
                                    // Copies the row's displayed detail, which was set to the same
                                    // email above.
                                    ClipData clip = ClipData.newPlainText(null, email.getDetail());
                                    clipboard.setPrimaryClip(clip);
                                    Toast.makeText(getContext(), getString(R.string.rce_user_copy_success), Toast.LENGTH_SHORT).show();
                                } else if (which == 1) {
                                    Intent intent = new Intent(Intent.ACTION_SENDTO);
                                    intent.setData(Uri.parse("mailto:" + staffInfo.getEmail()));
                                    // Checking resolveActivity first shows a toast, not an
                                    // ActivityNotFoundException, when no mail app can handle
                                    // mailto.
                                    if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                                        startActivity(intent);
                                    } else {
                                        Toast.makeText(getContext(), getResources().getString(R.string.rce_not_found_email), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }).show();
                    }
                }
            });
        } else {
            layout.findViewById(R.id.view_divider_email).setVisibility(View.GONE);
        }

        liv_post.setVisibility(
                TextUtils.isEmpty(staffInfo.getDuty()) ? View.GONE : View.VISIBLE);
        layout.findViewById(R.id.view_divider_post).setVisibility(
                TextUtils.isEmpty(staffInfo.getDuty()) ?
                        View.GONE : View.VISIBLE);
        liv_post.setDetail(staffInfo.getDuty());
        if (TextUtils.isEmpty(staffInfo.getDuty())) {
            layout.findViewById(R.id.view_divider_post).setVisibility(View.GONE);
        }

        // With organization structure turned off, the enterprise, department, superior and post
        // rows are hidden, overriding the visibility set earlier.
        if (!FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_ORG_STRUCTURE)) {
            // 关闭组织结构
            layout.findViewById(R.id.liv_enterprise_name).setVisibility(View.GONE);
            layout.findViewById(R.id.layout_department_Info).setVisibility(View.GONE);
            layout.findViewById(R.id.liv_superior).setVisibility(View.GONE);
            layout.findViewById(R.id.liv_post).setVisibility(View.GONE);
        }
        ListItemTextView liv_staff_number = layout.findViewById(R.id.liv_staff_number);
        View view_divider_staff_number = layout.findViewById(R.id.view_divider_staff_number);
        String staffNo = staffInfo.getStaffNo();
        if (!TextUtils.isEmpty(staffNo)) {
            liv_staff_number.setVisibility(View.VISIBLE);
            view_divider_staff_number.setVisibility(View.VISIBLE);
            // The staff number row always gets the transparent selector, whether or not the
            // watermark is on.
            liv_staff_number.setBackground(getResources().getDrawable(R.drawable.rce_selector_item_hover_transparent));
            liv_staff_number.setDetail(staffNo);
        } else {
            liv_staff_number.setVisibility(View.GONE);
            view_divider_staff_number.setVisibility(View.GONE);
        }

        // The supervisor row is filled by the base class; showing or hiding it goes through
        // setSuperiorVisibility, which resizes the pager.
        updateManagerInfo(staffInfo.getSupervisorId(), layout);
    }

    @Override
    protected void updateFriendInfo(FriendInfo friendInfo) {
        // For this user only: a visitor viewer takes the friend's tel as the mobile number, and
        // the friend request controls are hidden. The chat button is shown in every case.
        if (userId.equals(friendInfo.getId())) {
            if (UserType.VISITOR.equals(myStaffInfo.getUserType())) {
                staffInfo.setMobile(friendInfo.getTel());
            }
            setFriendRequestContentVisible(false);
            btFriend.setVisibility(View.GONE);
        }
        llChatButton.setVisibility(View.VISIBLE);
    }


    /**
     * Adds one fixed-height row per membership to the page's department section; getViewCount
     * counts these rows for the pager height.
     */
    private void initDepartmentView(final List<OrganizationMemberInfo> info, final CompanyInfo companyInfo, View view, int index) {
        LinearLayout linearLayout = view.findViewById(R.id.layout_department_Info);
        for (int i = 0; i < info.size(); i++) {
            View t = getLayoutInflater().inflate(R.layout.rce_text_muti_company_list_item, null);
            // Copy of the loop index for the click listener below.
            final int id = i;
            TextView textView = t.findViewById(R.id.detail);
            linearLayout.addView(t, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.rce_dimen_size_48)));
            if (isOpenWaterMark) {
                t.setBackground(getResources().getDrawable(R.drawable.rce_selector_item_hover_transparent));
            }
            // When reached from search selection, the rows are read-only: not clickable, no arrow,
            // and the text aligned to the right edge with a small margin.
            if (isFromSearchSelect()) {
                t.setClickable(false);
                t.findViewById(R.id.iv_arrow).setVisibility(View.GONE);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.rightMargin = (int) getResources().getDimension(R.dimen.rce_dimen_size_5);
            }
            //最后一条记录
            if (i == info.size() - 1 && !TextUtils.isEmpty(staffInfo.getDuty())) {
                t.findViewById(R.id.divider).setVisibility(View.GONE);
            }
            t.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<OrganizationPathInfo> pathInfoList = info.get(id).getPath();
                    if (pathInfoList != null && pathInfoList.size() > 0) {
                        // The last path node is the member's own department, which
                        // OrganizationMemberActivity opens.
                        String id = pathInfoList.get(pathInfoList.size() - 1).getId();
                        OrganizationMemberActivity.start(getActivity(), id);
                    }
                }
            });

            updateDepartmentInfo(t, info.get(i), companyInfo);
        }

    }

    /**
     * Picks the department label from the membership's path, whose index 1 may be a company.
     * Example with path [Group, CorpA, Sales, East]: if CorpA is NORMAL_COMPANY and stored as
     * INDEPENDENT, the label is "East"; otherwise it is "CorpA - East". A path [CorpA] whose id
     * matches the company gives "CorpA"; a single node with another id gives an empty label; an
     * empty or null path shows the company name.
     */
    private void updateDepartmentInfo(View view, OrganizationMemberInfo info, CompanyInfo companyInfo) {
        String departStr = "";
        TextView textView = view.findViewById(R.id.detail);
        List<OrganizationPathInfo> pathInfoList = info.getPath();
        if (pathInfoList != null && pathInfoList.size() > 0) {
            if (pathInfoList.size() == 1 && pathInfoList.get(0).getId().equals(companyInfo.getId())) {
                departStr = pathInfoList.get(pathInfoList.size() - 1).getName();
            } else if (pathInfoList.size() > 1) {
                // When index 1 is not a normal company, only the last node's name is shown.
                if (pathInfoList.get(1).getType() == OrganizationType.NORMAL_COMPANY) {
                    if (pathInfoList.size() == 2) {
                        departStr = pathInfoList.get(1).getName();
                    } else {
                        // 独立企业只显示最后一级，否则显示 "企业 - 最后一级"
                        CompanyInfo info1 = CompanyTask.getInstance().getCompanyInfoFromDb(pathInfoList.get(1).getId());
                        if (info1 != null && info1.getCompanyType() == CompanyType.INDEPENDENT) {
                            departStr = pathInfoList.get(info.getPath().size() - 1).getName();
                        } else {
                            departStr = pathInfoList.get(1).getName() + " - " + pathInfoList.get(info.getPath().size() - 1).getName();
                        }
                    }
                } else {
                    departStr = pathInfoList.get(pathInfoList.size() - 1).getName();
                }
            }
            textView.setText(departStr);
        } else {
            if (companyInfo != null) {
                textView.setText(companyInfo.getName());
            }
        }
    }

    /**
     * Moves the first company whose id equals the staff's companyId to index 0; the other
     * companies keep their relative order. Example: [B, A, C] with companyId A becomes [A, B, C].
     * With no match, the list is unchanged, and any exception is only printed.
     */
    private void moveMainCompanyToFirst(List<CompanyInfo> list) {
        try {
            if (list == null || list.isEmpty()) {
                return;
            }
            int main = 0;
            for (int i = 0; i < list.size(); i++) {
                CompanyInfo c = list.get(i);
                // Null companies and companies with a null id can never be the main company.
                if (c == null || c.getId() == null) {
                    continue;
                }
                if (staffInfo != null && staffInfo.getCompanyId() != null
                        && staffInfo.getCompanyId().equals(c.getId())) {
                    main = i;
                    break;
                }
            }
            if (main != 0) {
                // 移动到第一个 position = 0
                list.add(0, list.remove(main));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void setSuperiorVisibility(boolean isShow, View view) {
        super.setSuperiorVisibility(isShow, view);
        resizeViewPager();
    }
}
