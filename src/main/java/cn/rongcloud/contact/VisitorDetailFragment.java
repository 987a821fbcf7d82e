/*
 * Shows a contact's detail page to and about visitor accounts, on top of the base user-detail
 * fragment that supplies the header name, the chat and friend buttons, the moments area and the
 * user records. onCreateView adds a hidden block of detail rows. updateUIWithFriendState then
 * decides what is shown from four facts: whether the viewer is a visitor, whether the page is the
 * viewer's own, the friend relationship, and whether the target is staff. The private helpers hide
 * every enterprise row, leaving only the name, the staff number and, when allowed, the mobile
 * number. The resulting option-menu visibility is finally reported to optionShowObserver.
 */
package cn.rongcloud.contact;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.model.FriendInfo;
import cn.rongcloud.rce.lib.model.FriendStatus;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.model.UserType;
import cn.rongcloud.widget.ListItemTextView;

public class VisitorDetailFragment extends UserDetailBaseFragment {

    private final static String TAG = VisitorDetailFragment.class.getSimpleName();
    private View detailView;

    /**
     * Stores the staff record in the fragment arguments under "staffInfo", so it is kept when the
     * system re-creates the fragment from its arguments.
     */
    public static VisitorDetailFragment newInstance(StaffInfo staffInfo) {
        Bundle bundle = new Bundle();
        VisitorDetailFragment fragment = new VisitorDetailFragment();
        bundle.putParcelable("staffInfo", staffInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Hides the enterprise, phone, email, department, post and superior rows and each matching
     * divider. The staff-number row is the only one it may turn on: it shows when staffNo is
     * non-empty and hides otherwise. Needs detailView already inflated and staffInfo non-null.
     */
    private void setVisitorViewVisibility() {
        detailView.findViewById(R.id.liv_enterprise_name).setVisibility(View.GONE);
        detailView.findViewById(R.id.liv_phone).setVisibility(View.GONE);
        detailView.findViewById(R.id.liv_email).setVisibility(View.GONE);
        detailView.findViewById(R.id.layout_department_Info).setVisibility(View.GONE);
        detailView.findViewById(R.id.liv_post).setVisibility(View.GONE);
        detailView.findViewById(R.id.liv_superior).setVisibility(View.GONE);

        detailView.findViewById(R.id.view_divider_name).setVisibility(View.GONE);
        detailView.findViewById(R.id.view_divider_tel).setVisibility(View.GONE);
        detailView.findViewById(R.id.view_divider_email).setVisibility(View.GONE);
        detailView.findViewById(R.id.view_divider_depart).setVisibility(View.GONE);
        detailView.findViewById(R.id.view_divider_post).setVisibility(View.GONE);
        detailView.findViewById(R.id.view_divider_superior).setVisibility(View.GONE);

        ListItemTextView litvStaffNumber = detailView.findViewById(R.id.liv_staff_number);
        View viewDividerStaffNo = detailView.findViewById(R.id.view_divider_staff_number);
        String staffNo = staffInfo.getStaffNo();
        if (!TextUtils.isEmpty(staffNo)) {
            litvStaffNumber.setVisibility(View.VISIBLE);
            viewDividerStaffNo.setVisibility(View.VISIBLE);
            litvStaffNumber.setBackground(getResources()
                .getDrawable(R.drawable.rce_selector_item_hover_transparent));
            litvStaffNumber.setDetail(staffNo);
        } else {
            litvStaffNumber.setVisibility(View.GONE);
            viewDividerStaffNo.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the viewer's own page from the record passed in. It hides the option menu, chat and
     * friend buttons itself, because the caller returns before its own observer call.
     */
    private void showVisitorOwnUI(StaffInfo staffInfo) {
        if (optionShowObserver != null) {
            optionShowObserver.showOption(false);
        }
        // The detail block starts hidden in onCreateView and is hidden again at the top of
        // updateUIWithFriendState, so it must be shown here explicitly.
        detailView.setVisibility(View.VISIBLE);
        llChatButton.setVisibility(View.GONE);
        btFriend.setVisibility(View.GONE);
        setVisitorViewVisibility();
        showName.setText(staffInfo.getName());
        ListItemTextView name = detailView.findViewById(R.id.liv_name);
        ListItemTextView cellPhone = detailView.findViewById(R.id.liv_cellphone);
        String mobile = staffInfo.getMobile();
        // With a mobile number the row gets the base class's phone action. Without one, the row
        // and its divider are removed instead of showing an empty value.
        if (!TextUtils.isEmpty(mobile)) {
            cellPhone.setDetail(staffInfo.getMobile());
            initCellPhoneAction(cellPhone);
        } else {
            detailView.findViewById(R.id.view_divider_phone).setVisibility(View.GONE);
            cellPhone.setVisibility(View.GONE);
        }
        String staffName = staffInfo.getName();
        name.setDetail(staffName);
    }

    /**
     * Used for a non-friend reached from the friend-request list. The header prefers a non-empty
     * alias over the name. The name and phone rows are hidden, and detailView itself is left
     * hidden, so only the header and the request view remain.
     */
    private void updateFriendUI() {
        showName.setText(!TextUtils.isEmpty(alias) ? alias : name);
        setVisitorViewVisibility();
        ListItemTextView liv_name = detailView.findViewById(R.id.liv_name);
        ListItemTextView liv_cellphone = detailView.findViewById(R.id.liv_cellphone);
        View view_divider_phone = detailView.findViewById(R.id.view_divider_phone);
        liv_name.setVisibility(View.GONE);
        liv_cellphone.setVisibility(View.GONE);
        view_divider_phone.setVisibility(View.GONE);
        detailView.findViewById(R.id.view_divider_phone).setVisibility(View.GONE);
    }

    /**
     * Used for friends and for staff targets. The detail block and name row are shown, and the
     * header prefers the alias.
     */
    private void updateVisitorUI() {
        detailView.setVisibility(View.VISIBLE);
        showName.setText(!TextUtils.isEmpty(alias) ? alias : name);
        setVisitorViewVisibility();
        ListItemTextView name = detailView.findViewById(R.id.liv_name);
        name.setVisibility(View.VISIBLE);
        name.setDetail(staffInfo.getName());
        ListItemTextView cellPhone = detailView.findViewById(R.id.liv_cellphone);
        View dividerPhone = detailView.findViewById(R.id.view_divider_phone);
        // The phone row shows only when the privacy feature flag is on and the mobile is
        // non-empty. For example, flag on with mobile "" hides the row and its divider, as does
        // flag off with any mobile.
        boolean hasPrivacy =
            FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_PRIVACY)
                && !TextUtils.isEmpty(staffInfo.getMobile());
        if (hasPrivacy) {
            cellPhone.setDetail(staffInfo.getMobile());
            initCellPhoneAction(cellPhone);
            cellPhone.setVisibility(View.VISIBLE);
        } else {
            dividerPhone.setVisibility(View.GONE);
            cellPhone.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View inflate = super.onCreateView(inflater, container, savedInstanceState);

        // The detail rows are inflated once per view creation and kept in detailView for every
        // later update. They start hidden until updateUIWithFriendState chooses a layout.
        View detatilView = LayoutInflater.from(getActivity())
            .inflate(R.layout.rce_module_view_user_detail_info, null);
        detailView = detatilView;
        detailInfoLayout.addView(detatilView);
        momentLayout.setVisibility(View.GONE);
        detailView.setVisibility(View.GONE);
        return inflate;
    }

    @Override
    protected void updateFriendInfo(FriendInfo friendInfo) {
        if (userId.equals(friendInfo.getId())) {
            staffInfo.setMobile(friendInfo.getTel());
            setFriendRequestContentVisible(false);
            btFriend.setVisibility(View.GONE);
            updateUIWithFriendState();
        }
    }

    @Override
    protected void updateUIWithFriendState() {
        // Resets to a baseline first: divider, moments and detail block hidden and options off.
        // Each branch then turns on only what it needs, so repeated calls do not leave stale rows
        // visible.
        detailView.findViewById(R.id.detail_divider).setVisibility(View.GONE);
        boolean showOption = false;
        momentLayout.setVisibility(View.GONE);
        detailView.setVisibility(View.GONE);
        if (UserType.VISITOR.equals(myStaffInfo.getUserType())) {
            // The early return also skips the search-select override and the final observer call;
            // showVisitorOwnUI has already hidden the options.
            if (userId.equals(myStaffInfo.getUserId())) {
                showVisitorOwnUI(myStaffInfo);
                return;
            }
            // A visitor viewing a friend gets chat, the detail rows and the option menu.
            if (getFriendRelationship().isFriend()) {
                llChatButton.setVisibility(View.VISIBLE);
                updateVisitorUI();
                showOption = true;
            } else {
                String staffName = staffInfo.getName();
                // When hideFullName is set, the last character becomes "*", so "Alice" shows as
                // "Alic*". A non-empty alias then replaces either form.
                if (!hideFullName) {
                    showName.setText(staffName);
                } else {
                    String subName =
                        staffInfo.getName().substring(0, staffName.length() - 1) + "*";
                    showName.setText(subName);
                }
                llChatButton.setVisibility(View.GONE);
                momentLayout.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(alias)) {
                    showName.setText(alias);
                }
                setVisitorViewVisibility();

                // Tells the request view whether the relationship status is INVITED; a null status
                // counts as not invited.
                boolean flag = false;
                if (getFriendRelationship().getStatus() != null && getFriendRelationship().getStatus()
                    .equals(FriendStatus.INVITED)) {
                    flag = true;
                }
                initFriendRequestView(flag);
            }
        } else {
            // Viewer is not a visitor. Coming from the friend-request list without friendship
            // shows only the request view and the header.
            if (isFromFriendRequestList() && !getFriendRelationship().isFriend()) {
                boolean flag = false;
                if (getFriendRelationship().getStatus() != null && getFriendRelationship().getStatus()
                    .equals(FriendStatus.INVITED)) {
                    flag = true;
                }
                initFriendRequestView(flag);
                updateFriendUI();
            } else if (getFriendRelationship().isFriend()) {
                llChatButton.setVisibility(View.VISIBLE);
                updateVisitorUI();
                showOption = true;
            } else {
                if (UserType.STAFF.equals(staffInfo.getUserType())) {
                    llChatButton.setVisibility(View.VISIBLE);

                    // Chat stays visible unless the target is an executive and the viewer is not.
                    // Viewer executive: shown. Target not executive: shown. Non-executive viewer
                    // with executive target: hidden.
                    if (myStaffInfo.isExecutive() || !staffInfo.isExecutive()) {
                        llChatButton.setVisibility(View.VISIBLE);
                    } else {
                        llChatButton.setVisibility(View.GONE);
                    }
                    updateVisitorUI();
                    showOption = true;
                } else {
                    // A non-staff, non-friend target seen by a non-visitor gets only the request
                    // view and a header name.
                    boolean flag = false;
                    if (getFriendRelationship().getStatus() != null && getFriendRelationship().getStatus()
                        .equals(FriendStatus.INVITED)) {
                        flag = true;
                    }
                    initFriendRequestView(flag);
                    momentLayout.setVisibility(View.GONE);
                    showName.setText(!TextUtils.isEmpty(alias) ? alias : name);
                    setVisitorViewVisibility();
                }
            }
        }
        // Opened from a search selection, chat, moments and options are always turned off,
        // overriding every branch above.
        if (isFromSearchSelect()) {
            llChatButton.setVisibility(View.GONE);
            momentLayout.setVisibility(View.GONE);
            showOption = false;
        }
        // Reports the final option visibility computed above.
        if (optionShowObserver != null) {
            optionShowObserver.showOption(showOption);
        }
    }
}
