/*
 * Shows staff search results as rows with a checkbox so the user can pick or unpick staff through
 * the shared PickManager. A search stores the keyword and pages through results using pageOffset
 * and pageSize. dealData passes each non-empty batch on to the SearchManager, then asks the server
 * which of those staff are executives and records them in PickManager. Each row is bound by
 * CheckableStaffItemViewHolder.update, which reads the check status and access grant from
 * PickManager and IAM; clicking a row toggles that staff's check state. The adapter counts one
 * extra item for a footer row.
 */
package cn.rongcloud.picker.search;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.common.Const;
import cn.rongcloud.contact.OrganizationHelper;
import cn.rongcloud.contact.R;
import cn.rongcloud.contact.RobotDetailActivity;
import cn.rongcloud.contact.UserDetailActivity;
import cn.rongcloud.picker.PickManager;
import cn.rongcloud.picker.organization.CheckStatus;
import cn.rongcloud.rce.lib.CompanyTask;
import cn.rongcloud.rce.lib.OrganizationTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.glide.RceGlideManager;
import cn.rongcloud.rce.lib.model.CompanyInfo;
import cn.rongcloud.rce.lib.model.OrganizationMemberInfo;
import cn.rongcloud.rce.lib.model.OrganizationPathInfo;
import cn.rongcloud.rce.lib.model.SearchStaffInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.utils.DefaultPortraitGenerate;
import cn.rongcloud.rce.lib.utils.IAM;
import cn.rongcloud.searchx.BackStackManager;
import cn.rongcloud.searchx.SearchManager;
import cn.rongcloud.searchx.modules.StaffSearchModule;
import cn.rongcloud.searchx.viewHolder.FootViewHolder;

import io.rong.common.RLog;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CheckableStaffSearchModule extends StaffSearchModule {

    private static final String TAG = "CheckableStaffSearchModule";
    protected SearchManager searchManager;
    private PickManager pickManager;
    private Context context;
    /**
     * Cached organization path text per staff id; updateDetail reads it before it looks at the
     * SearchStaffInfo or company data.
     */
    private Map<String, String>pathMap = new HashMap<>();

    @Override
    public void changeOffset() {
        // Moves to the next page: with a pageSize of 20, offsets go 0, 20, 40 until resetOffset
        // sets the offset back to 0.
        pageOffset += pageSize;
    }

    @Override
    public void dealData(List<SearchStaffInfo> datas, final String searchKeyWord) {
        // A null or empty batch returns at once, so nothing is reported to the SearchManager and
        // totalSearchResultCount keeps its old value.
        if (datas != null && !datas.isEmpty()) {
            handlerData(datas, new SimpleResultCallback<List<SearchStaffInfo>>() {
                @Override
                public void onSuccessOnUiThread(List<SearchStaffInfo> searchStaffInfos) {
                    // The count is the size of the list handed back by handlerData, not of the raw
                    // datas list, so it reflects whatever handlerData keeps.
                    totalSearchResultCount = searchStaffInfos.size();
                    RLog.i(TAG, "totalSearchResultCount = " + totalSearchResultCount);
                    searchManager.onModuleSearchComplete(CheckableStaffSearchModule.this,
                            searchKeyWord, searchStaffInfos);

                    // Collects the ids of the delivered results so their StaffInfo can be fetched
                    // in one server call. This runs after the results are reported, so rows bound
                    // before it finishes may still see an empty executive set.
                    List<String> ids = new ArrayList<>();
                    for (SearchStaffInfo info : searchStaffInfos) {
                        ids.add(info.getId());
                    }
                    UserTask.getInstance().getBatchStaffInfoFromServer(ids, new SimpleResultCallback<List<StaffInfo>>() {
                        @Override
                        public void onSuccessOnUiThread(List<StaffInfo> staffInfos) {
                            for (StaffInfo staffInfo : staffInfos) {
                                // Only executives are added. PickManager's executive set feeds the
                                // isExecutiveIdsEmpty check in update, which decides whether rows
                                // without an IAM grant are disabled.
                                if (staffInfo.isExecutive()) {
                                    PickManager.getInstance().addExecutiveId(staffInfo.getUserId());
                                }
                            }


                        }
                    });

                }
            });
        }
    }

    @Override
    public int getItemCount(List datas) {
        // Adds one to the data size to make room for the footer row, so 5 results give 6. A null
        // list gives 0, so no footer is shown either.
        return datas == null ? 0 : datas.size() + 1;
    }

    @Override
    public String getSearchWord() {
        return searchKeyWord;
    }

    @Override
    public int getTotalSearchResultCount(List datas) {
        return totalSearchResultCount;
    }

    /**
     * Decides which way a click goes. Rows that are unchecked or only partly checked get checked.
     * CHECKED and any other status pass false, so those rows get unchecked.
     */
    protected boolean isToCheck(CheckStatus status) {
        return status == CheckStatus.PART_CHECKED || status == CheckStatus.PART_UNCHECKABLE
                || status == CheckStatus.UN_CHECKED;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(View itemView, int viewType, List datas) {
        if (viewType == R.layout.rce_searchx_fragment_base_checkable_result_item) {
            return new CheckableStaffItemViewHolder(itemView);
        }
        else if (viewType == R.layout.rce_searchx_item_footview) {
            return new FootViewHolder(itemView, datas);
        }
        // Any view type other than the item and footer layouts yields no holder.
        return null;
    }

    @Override
    public void onInit(SearchManager searchManager, Context context) {
        super.onInit(searchManager, context);
        this.context = context;
        this.searchManager = searchManager;
        pickManager = PickManager.getInstance();
    }

    @Override
    public void resetOffset() {
        pageOffset = 0;
    }

    @Override
    public void search(String keyword) {
        searchKeyWord = keyword;
        // The current pageOffset decides which page is fetched, so callers reset or advance it
        // before calling search.
        doSearch(keyword, pageSize, pageOffset, null);
    }

    protected class CheckableStaffItemViewHolder
            extends BaseCheckableResultItemViewHolder<SearchStaffInfo> implements
            View.OnClickListener {


        /**
         * Status captured at the last bind, so onClick acts on what the row showed rather than
         * reading PickManager again.
         */
        private CheckStatus status;
        private String staffId;
        private ImageView rightIcon = itemView.findViewById(R.id.rce_right_icon);

        public CheckableStaffItemViewHolder(View itemView) {
            super(itemView, false);
            setItemView(rightIcon);
            itemView.setOnClickListener(this);
        }

        private void updateCheckBox(CheckStatus status) {
            // Clickability is set back to true on every bind because holders are recycled and an
            // earlier row may have turned it off. Only UN_CHECKABLE and unlisted statuses such as
            // DISABLED turn it off again.
            itemView.setClickable(true);
            switch (status) {
                case CHECKED:
                    checkBox.setImageResource(R.drawable.rce_ic_checkbox_full);
                    break;
                case PART_CHECKED:
                    checkBox.setImageResource(R.drawable.rce_ic_checkbox_part);
                    break;
                case PART_UNCHECKABLE:
                    checkBox.setImageResource(R.drawable.rce_ic_checkbox_part_gray);
                    break;
                case UN_CHECKED:
                    checkBox.setImageResource(R.drawable.rce_ic_checkbox_none);
                    break;
                case UN_CHECKABLE:
                    checkBox.setImageResource(R.drawable.rce_ic_checkbox_full_gray);
                    itemView.setClickable(false);
                    break;
                default:
                    checkBox.setImageResource(R.drawable.rce_ic_checkbox_none);
                    itemView.setClickable(false);
                    break;
            }
        }

        @Override
        public void onClick(View v) {
            // The staff id comes from the tag set in update, so a row must be bound before a click
            // on it works.
            String id = (String) v.getTag();
            pickManager.checkStaff(id, isToCheck(status));
        }

        protected void updateDetail(SearchStaffInfo info) {
            staffId = info.getId();
            // Lookup order is pathMap, then the path list already on the info, then the staff's
            // first company and that company's first organization membership.
            String path = pathMap.get(info.getId());
            detail.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(path)) {
                detail.setText(path);
            } else {
                List<OrganizationPathInfo> pathInfos = info.getOrganizationPathInfoList();
                if (pathInfos != null && !pathInfos.isEmpty()) {
                    String pathString = OrganizationHelper.getPathString(pathInfos);
                    detail.setText(pathString);
                } else {
                    List<CompanyInfo> companyInfos =
                            CompanyTask.getInstance().getStaffCompanyInfos(info.getId());
                    if (companyInfos != null && companyInfos.size() != 0) {
                        List<OrganizationMemberInfo> organizationMemberInfos =
                                OrganizationTask.getInstance()
                                        .getOrganizationInfoUnderCompany(info.getId(), companyInfos.get(0));

                        if (organizationMemberInfos != null && organizationMemberInfos.size() != 0) {
                            // Stores the found path back on the info object, so a later bind of
                            // the same item takes the second branch and skips the company lookup.
                            info.setOrganizationPathInfoList(organizationMemberInfos.get(0).getPath());
                        }
                    }

                    // If neither lookup found anything, the info's own path list, whatever it
                    // holds, is still passed to getPathString and shown.
                    String pathString = OrganizationHelper.getPathString(info.getOrganizationPathInfoList());

                    detail.setText(pathString);
                }
            }
        }

        @Override
        public void update(SearchStaffInfo info) {
            // Portrait sources in order: the URL on the search result, then the portrait cached in
            // RongUserInfoManager, and only then a generated default avatar.
            if (TextUtils.isEmpty(info.getPortraitUrl())) {

                // A one-element array, so the async callback below can replace the UserInfo
                // reference; a plain captured local could not be reassigned.
                final UserInfo[] rongUserInfo =
                        {RongUserInfoManager.getInstance().getUserInfo(info.getId())};
                if (rongUserInfo[0] != null && rongUserInfo[0].getPortraitUri() != null
                        && !TextUtils.isEmpty(rongUserInfo[0].getPortraitUri()
                        .toString())) {
                    RceGlideManager.getInstance().loadPortrait(rongUserInfo[0].getPortraitUri()
                            .toString(), portrait, R.drawable.rc_default_portrait);
                } else {
                    DefaultPortraitGenerate.generateDefaultAvatarAsync(info.getName(),
                            info.getId(),
                            new DefaultPortraitGenerate.PortraitResultCallback() {
                                @Override
                                public void onPortraitUriOnUiThread(String portraitUri) {

                                    RceGlideManager.getInstance().loadPortrait(
                                            portraitUri, CheckableStaffItemViewHolder.this.portrait,
                                            R.drawable.rc_default_portrait);
                                    // Writes the generated avatar back into the user info cache,
                                    // creating an entry from the result's id and name if none
                                    // existed, so the next bind of this user takes the
                                    // cached-portrait branch.
                                    if (rongUserInfo[0] == null) {
                                        rongUserInfo[0] = new UserInfo(info.getId(), info.getName(),
                                                Uri.parse(portraitUri));
                                    } else {
                                        rongUserInfo[0].setPortraitUri(Uri.parse(portraitUri));
                                    }
                                    RongUserInfoManager.getInstance().refreshUserInfoCache(rongUserInfo[0]);
                                }
                            });
                }
            } else {
                RceGlideManager.getInstance().loadPortrait(info.getPortraitUrl(), portrait,
                        R.drawable.rc_default_portrait);
            }

            int start, end;
            String title;
            // An alias that matched the keyword is shown with its match range highlighted.
            // Otherwise an alias from the result or the user info cache is shown plain, and with
            // no alias the name is shown with its own match range. Example: alias "Amy" with
            // aliasMatchStart 0 and end 3 highlights all three letters, while aliasMatchStart -1
            // shows "Amy" unhighlighted.
            if (!TextUtils.isEmpty(info.getAlias()) && info.getAliasMatchStart() >= 0) {
                title = info.getAlias();
                start = info.getAliasMatchStart();
                end = info.getAliasMatchEnd();
            } else {
                if (TextUtils.isEmpty(info.getAlias())) {
                    UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(info.getId());
                    if (userInfo != null && !TextUtils.isEmpty(userInfo.getAlias())) {
                        title = userInfo.getAlias();
                    } else {
                        title = "";
                    }
                } else {
                    title = info.getAlias();
                }

                if (!TextUtils.isEmpty(title)) {
                    start = end = -1;
                } else {
                    title = info.getName();
                    start = info.getNameMatchStart();
                    end = info.getNameMatchEnd();
                }
            }

            // Only a non-negative start gets highlighting; -1 means there is no range to mark.
            if (start > -1) {
                this.title.setTextAndStyle(title, start, end);
            } else {
                this.title.setText(title);
            }

            checkBox.setVisibility(View.VISIBLE);

            String userId = info.getId();
            itemView.setTag(userId);
            status = PickManager.getInstance().getStaffCheckStatus(userId);
            // Rows without an IAM grant are disabled only while PickManager holds no executive
            // ids. Once dealData's server lookup records any executive, this check is skipped and
            // the stored status is used as it is.
            if (PickManager.getInstance().isExecutiveIdsEmpty()) {
                if (!IAM.granted(info.getId(), info.isExecutive())) {
                    status = CheckStatus.DISABLED;
                }
            }
            updateCheckBox(status);
            updateDetail(info);

            // When IAM denies access, dims the portrait to half opacity (0x80 of 0xFF) and the
            // title to 0.5 alpha, whatever the check status above.
            if (IAM.granted(info.getId(), info.isExecutive())) {
                portrait.setImageAlpha(0xFF);
                this.title.setAlpha(1.0f);
            } else {
                portrait.setImageAlpha(0x80);
                this.title.setAlpha(0.5f);
            }
        }
    }

    @Override
    public int getItemViewType(SearchStaffInfo item, int position) {
        int type = R.layout.rce_searchx_fragment_base_checkable_result_item;

        // Position 1 maps to the footer layout; every other position gets the checkable item
        // layout.
        if (position == 1) {
            type = R.layout.rce_searchx_item_footview;
        }

        return type;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, SearchStaffInfo item, boolean dataEmpty) {
        // The footer only needs to know whether the data set is empty; all other holders are
        // treated as item rows.
        if (holder instanceof FootViewHolder) {
            ((FootViewHolder)holder).update(dataEmpty);
        }
        else {
            ((CheckableStaffItemViewHolder)holder).update(item);
        }
    }

    @Override
    public void onItemClick(Context fragmentContext, BackStackManager backStackManager,
                            SearchStaffInfo item) {
        // A registered result listener takes precedence. Otherwise the file transfer robot opens
        // its robot detail page, and any other staff opens the user detail page with IS_SELECT set
        // to true.
        if (onSearchResultItemClickListener != null){
            onSearchResultItemClickListener.onResultItemClick(item);
        } else if(item.getId().equals(fileTransferRobotId)){
            Intent robotIntent = new Intent(fragmentContext, RobotDetailActivity.class);
            robotIntent.putExtra(Const.USER_ID, fileTransferRobotId);
            fragmentContext.startActivity(robotIntent);
        }else {
            Intent intent = new Intent(fragmentContext, UserDetailActivity.class);
            intent.putExtra(Const.USER_ID, item.getId());
            intent.putExtra(Const.IS_SELECT, true);
            fragmentContext.startActivity(intent);
        }
    }

}
