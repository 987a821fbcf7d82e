/*
 * Runs the contact search: it queries staff, robots and friends by keyword and hands a
 * de-duplicated list to the SearchManager through onModuleSearchComplete. For non-visitor users,
 * doSearch collects server results, local alias matches and any caller-supplied entries, then
 * dealData, searchRobot, resultData and handlerData run in that order: they append robot matches,
 * collapse duplicates by id, fill in organization paths on a worker thread, and report. Visitor
 * users only search friends, first by name and then by mobile number, and skip that chain. The
 * keyword, page offset and result count live in base-class fields that the paging overrides read
 * and change. StaffViewHolder renders each hit with a highlighted name, a portrait and an
 * organization path.
 */
package cn.rongcloud.searchx.modules;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.common.Const;
import cn.rongcloud.common.manager.ThreadManager;
import cn.rongcloud.contact.OrganizationHelper;
import cn.rongcloud.contact.R;
import cn.rongcloud.contact.RobotDetailActivity;
import cn.rongcloud.contact.UserDetailActivity;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.CompanyTask;
import cn.rongcloud.rce.lib.FriendTask;
import cn.rongcloud.rce.lib.OrganizationTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.glide.RceGlideManager;
import cn.rongcloud.rce.lib.log.RceLog;
import cn.rongcloud.rce.lib.model.CompanyInfo;
import cn.rongcloud.rce.lib.model.FriendInfo;
import cn.rongcloud.rce.lib.model.OrganizationMemberInfo;
import cn.rongcloud.rce.lib.model.OrganizationPathInfo;
import cn.rongcloud.rce.lib.model.SearchStaffInfo;
import cn.rongcloud.rce.lib.model.UserBasicInfo;
import cn.rongcloud.rce.lib.model.UserType;
import cn.rongcloud.rce.lib.utils.DefaultPortraitGenerate;
import cn.rongcloud.searchx.BackStackManager;
import cn.rongcloud.searchx.SearchManager;
import cn.rongcloud.searchx.viewHolder.BaseResultItemViewHolder;
import cn.rongcloud.searchx.viewHolder.FootViewHolder;
import cn.rongcloud.util.Utils;

import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 联系人搜索模块
 */
public class StaffSearchModule extends SimpleSearchModule<SearchStaffInfo> {

    private static final String TAG = "StaffSearchModule";

    /**
     * Set in onInit and read by doSearch for the network check, so onInit has to run before any
     * search.
     */
    private Context mContext;
    private Map<String, String> pathMap = new HashMap<>();
    /**
     * Holds whichever item a StaffViewHolder bound most recently, shared across all holders of
     * this module.
     */
    protected SearchStaffInfo searchStaffInfo;
    /**
     * Read once when the module is built; searchRobot instead re-reads the id from
     * FeatureConfigManager on each call.
     */
    protected String fileTransferRobotId = FeatureConfigManager.getInstance().getFileTransferRobotId();
    /**
     * Cap on combined server and alias results: the alias lookup is asked for only the remaining
     * room, and it is skipped once the server alone reaches this many.
     */
    private static final int SEARCH_SHOW_MAX = 2000;

    @Override
    public void onInit(SearchManager searchManager, Context context) {
        super.onInit(searchManager, context);
        mContext = context;
    }

    @Override
    public int getPriority() {
        return 1000;
    }

    @Override
    public String getCategoryName(Context context) {
        return context.getString(R.string.rce_search_friend_category);
    }

    /**
     * Ignores the list and returns the count stored by the last completed search, which can differ
     * from the list size, since the list gets a footer row.
     */
    @Override
    public int getTotalSearchResultCount(List<SearchStaffInfo> searchResultList) {
        return totalSearchResultCount;
    }

    /**
     * Adds one row for the footer, so an empty but non-null list still yields 1 row, while null
     * yields 0.
     */
    @Override
    public int getItemCount(List<SearchStaffInfo> searchResultList) {
        return searchResultList == null ? 0 : searchResultList.size() + 1;
    }


    /**
     * Only position 1 maps to the footer layout; position 0 and every position from 2 up use the
     * staff row layout.
     */
    @Override
    public int getItemViewType(SearchStaffInfo item, int position) {
        int viewType = R.layout.rce_searchx_fragment_staff_result_item;
        if (position == 0) {
            // 第一项
            return viewType;
        } else {
            if (position == 1) {
                viewType = R.layout.rce_searchx_item_footview;
                return viewType;
            } else {
                return viewType;
            }
        }
    }

    /**
     * Chooses the holder from the layout id returned by getItemViewType; any other view type gets
     * null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(View itemView, int viewType, List<SearchStaffInfo> searchResultList) {
        if (viewType == R.layout.rce_searchx_fragment_staff_result_item) {
            return new StaffViewHolder(itemView);
        } else if (viewType == R.layout.rce_searchx_item_footview) {
            return new FootViewHolder(itemView, searchResultList);
        }
        return null;
    }

    /**
     * Footers only receive the isFirst flag, while staff rows are updated with the item itself.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, SearchStaffInfo item, boolean isFirst) {
        if (holder instanceof FootViewHolder) {
            FootViewHolder footViewHolder = (FootViewHolder) holder;
            footViewHolder.update(isFirst);
        } else {
            BaseResultItemViewHolder itemHolder = (BaseResultItemViewHolder) holder;
            itemHolder.update(item);
        }
    }

    /**
     * Hook for subclasses: returning true makes StaffViewHolder.update dim the portrait and title
     * and disable clicks on every row.
     */
    protected boolean isHalfGrey() {
        return false;
    }

    /**
     * Binds one SearchStaffInfo to the base holder's portrait, title and detail views,
     * highlighting the matched part of the shown name.
     */
    private class StaffViewHolder extends BaseResultItemViewHolder<SearchStaffInfo> {
        private String id;
        private Context context;

        public StaffViewHolder(View itemView) {
            super(itemView, true);
            this.context = itemView.getContext();
        }

        @Override
        public void update(SearchStaffInfo searchStaffInfo) {
            // Writes into the outer module's field, so the module always sees the last row bound,
            // not the row being clicked.
            StaffSearchModule.this.searchStaffInfo = searchStaffInfo;
            id = searchStaffInfo.getId();
            // 赋值头像
            if (TextUtils.isEmpty(searchStaffInfo.getPortraitUrl())) {
                // With no portrait URL, the file transfer robot gets a fixed drawable; anyone else
                // gets an avatar generated from name and id, loaded on the UI thread once ready.
                if (fileTransferRobotId != null && fileTransferRobotId.equals(searchStaffInfo.getId())) {
                    portrait.setImageResource(R.drawable.common_file_robot);
                } else {
                    DefaultPortraitGenerate.generateDefaultAvatarAsync(searchStaffInfo.getName(),
                            searchStaffInfo.getId(),
                            new DefaultPortraitGenerate.PortraitResultCallback() {
                                @Override
                                public void onPortraitUriOnUiThread(String url) {
                                    RceGlideManager.getInstance().loadPortrait(url, portrait, R.drawable.rc_default_portrait);
                                }
                            });
                }

            } else {
                RceGlideManager.getInstance().loadPortrait(searchStaffInfo.getPortraitUrl(), portrait, R.drawable.rc_default_portrait);
            }

            // 赋值名字
            String name;
            int start = 0, end = 0;
            // The name-first branch runs when there is no alias or the alias did not match (start
            // below 0); only an alias match puts the alias first.
            if (TextUtils.isEmpty(searchStaffInfo.getAlias()) || !(searchStaffInfo.getAliasMatchStart() >= 0)) {
                String right = "";
                int left = 0;
                // The alias on the search result wins; otherwise the alias known to
                // RongUserInfoManager for this id is used, if any.
                if (!TextUtils.isEmpty(searchStaffInfo.getAlias())) {
                    right = searchStaffInfo.getAlias();
                } else {
                    UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(searchStaffInfo.getId());
                    if (userInfo != null && !TextUtils.isEmpty(userInfo.getAlias())) {
                        right = userInfo.getAlias();
                    }
                }
                // The alias is wrapped in parentheses before the name, so the name's match range
                // shifts by the alias length plus 2; e.g. alias "Bob", match 0..6 gives
                // "(Bob)Robert", left 5, highlight 5..11.
                if (!TextUtils.isEmpty(right)) {
                    name = "(" + right + ")" + searchStaffInfo.getName();
                    left = right.length() + 2;
                } else {
                    name = searchStaffInfo.getName();
                }

                start = left + searchStaffInfo.getNameMatchStart();
                end = left + searchStaffInfo.getNameMatchEnd();
            } else {
                // The alias leads the text, so its match range applies unshifted; "Bob(Robert)"
                // with alias match 0..3 highlights "Bob".
                start = searchStaffInfo.getAliasMatchStart();
                end = searchStaffInfo.getAliasMatchEnd();

                name = searchStaffInfo.getAlias() + "(" + searchStaffInfo.getName() + ")";
            }


            title.setTextAndStyle(name, start, end);
            if (id != null && !id.equals(searchStaffInfo.getId())) {
                return;
            }

            // The detail line shows the organization path and is hidden when there is no path,
            // including when handlerData found no company for this id.
            String path = "";
            List<OrganizationPathInfo> organizationPathInfoList = searchStaffInfo.getOrganizationPathInfoList();
            if (organizationPathInfoList != null && !organizationPathInfoList.isEmpty()) {
                path = OrganizationHelper.getOrganizationPathString(organizationPathInfoList);
            }

            if (TextUtils.isEmpty(path)) {
                detail.setVisibility(View.GONE);
            } else {
                detail.setText(path);
                detail.setVisibility(View.VISIBLE);
            }

            // Both branches set alpha, clickable and enabled, so a recycled holder never keeps an
            // earlier row's state.
            if (isHalfGrey()) {
                portrait.setImageAlpha(128);
                title.setAlpha(0.5f);
                itemView.setClickable(false);
                itemView.setEnabled(false);

            } else {
                portrait.setImageAlpha(255);
                title.setAlpha(1f);
                itemView.setClickable(true);
                itemView.setEnabled(true);
            }
        }
    }


    /**
     * Starts a fresh search with no extra entries, using the current page size and offset.
     */
    @Override
    public void search(String keyWord) {
        List<SearchStaffInfo> searchStaffInfos = new ArrayList<>();
        doSearch(keyWord, pageSize, pageOffset, searchStaffInfos);
    }

    /**
     * 处理数据
     *
     * @param keyword           搜索关键字
     * @param searchRobotList   搜索结果列表
     */
    public void dealData(List<SearchStaffInfo> searchRobotList, String keyword) {
        // Robot matches are appended before the list is de-duplicated and reported.
        searchRobot(keyword, searchRobotList);
    }


    /**
     * 搜索机器人，并加入搜索结果
     *
     * @param keyword           搜索关键字
     * @param searchRobotList   搜索结果列表
     */
    public void searchRobot(String keyword, List<SearchStaffInfo> searchRobotList) {
        // Robots come from the local database; each hit becomes a SearchStaffInfo whose name match
        // range is copied from the robot's match range.
        UserTask.getInstance().searchRobotFromDB(keyword, new SimpleResultCallback<List<UserBasicInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<UserBasicInfo> infoList) {
                List<SearchStaffInfo> staffInfoList = new ArrayList<>();
                boolean hasTransferRobot = false;
                String robotId = FeatureConfigManager.getInstance().getFileTransferRobotId();
                if (infoList != null && infoList.size() > 0) {
                    for (UserBasicInfo robotInfo : infoList) {
                        // Notes whether the database already returned the file transfer robot, so
                        // it is not fetched a second time below.
                        if (robotInfo.getId().equals(robotId)) {
                            hasTransferRobot = true;
                        }
                        SearchStaffInfo info = robotTransferStaffInfo(robotInfo);
                        staffInfoList.add(info);
                    }
                }
                // When the keyword calls for the file transfer robot and the database did not
                // return it, it is fetched by id. Success or failure both append the robot list
                // and report, so the search always completes.
                if (Utils.hasFileTransferRobot(keyword) && !hasTransferRobot) {
                    UserTask.getInstance().getRobotUserInfo(robotId,
                            new SimpleResultCallback<UserBasicInfo>() {
                                @Override
                                public void onFailOnUiThread(RceErrorCode errorCode) {
                                    super.onFailOnUiThread(errorCode);
                                    searchRobotList.addAll(staffInfoList);
                                    resultData(searchRobotList, keyword);
                                }

                                @Override
                                public void onSuccessOnUiThread(UserBasicInfo userBasicInfo) {
                                    SearchStaffInfo info = robotTransferStaffInfo(userBasicInfo);
                                    // robotTransferStaffInfo returns null for a null user, and
                                    // that case adds nothing.
                                    if (info != null) {
                                        staffInfoList.add(info);
                                    }
                                    searchRobotList.addAll(staffInfoList);
                                    resultData(searchRobotList, keyword);
                                }
                            });
                } else {
                    searchRobotList.addAll(staffInfoList);
                    resultData(searchRobotList, keyword);
                }
            }

            @Override
            public void onFailOnUiThread(RceErrorCode errorCode) {
                // On a database failure no robots are added, but the staff gathered so far are
                // still reported.
                super.onFailOnUiThread(errorCode);
                RceLog.e(TAG, "search robot failed,keyword:" + keyword + ",error info:" + errorCode);
                resultData(searchRobotList, keyword);
            }
        });

    }

    /**
     * 数据处理
     *
     * @param list
     * @param keyword
     */
    public void resultData(List<SearchStaffInfo> list, String keyword) {
        // Stores the de-duplicated size as the module total before notifying the SearchManager, so
        // getTotalSearchResultCount matches the list just delivered.
        handlerData(list, new SimpleResultCallback<List<SearchStaffInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<SearchStaffInfo> searchStaffInfos) {
                if (searchStaffInfos.isEmpty()) {
                    totalSearchResultCount = 0;
                } else {
                    totalSearchResultCount = searchStaffInfos.size();
                }
                searchManager.onModuleSearchComplete(StaffSearchModule.this, keyword, searchStaffInfos);
            }
        });
    }

    /**
     * Does nothing when callback is null. Otherwise the merge and path lookups run on a worker
     * thread and the final list goes to callback.onSuccess.
     */
    public void handlerData(List<SearchStaffInfo> searchStaffInfos, SimpleResultCallback<List<SearchStaffInfo>> callback) {
        if (callback == null) {
            return;
        }
        ThreadManager.getInstance().runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                // The LinkedHashMap keeps the first position of each id but the last entry added
                // for it; e.g. [A(server), B, A(alias)] becomes [A(alias), B].
                Map<String, SearchStaffInfo> map = new LinkedHashMap();
                for (int i = 0; i < searchStaffInfos.size(); i++) {
                    map.put(searchStaffInfos.get(i).getId(), searchStaffInfos.get(i));
                }
                Collection<SearchStaffInfo> values = map.values();
                // This local list shadows the parameter; from here on only the de-duplicated copy
                // is enriched and returned.
                List<SearchStaffInfo> searchStaffInfos = new ArrayList<>(values);
                for (SearchStaffInfo info : searchStaffInfos) {
                    // Only entries without a path are looked up; items that already carry a path
                    // from the server are left as they are.
                    if (info.getOrganizationPathInfoList() == null) {
                        List<CompanyInfo> companyInfos = CompanyTask.getInstance().getStaffCompanyInfos(info.getId());

                        // A user with no company gets no path, and the holder then hides the
                        // detail line.
                        if (companyInfos == null || companyInfos.size() == 0) {
                            continue;
                        }

                        //如果找到部门，取第一个部门的路径
                        List<OrganizationMemberInfo> memberInfos = OrganizationTask.getInstance().getOrganizationInfoUnderCompany(info.getId(), companyInfos.get(0));
                        // Only the first company's first membership is used, so a person in
                        // several departments shows just one path.
                        if (memberInfos != null && memberInfos.size() != 0) {
                            info.setOrganizationPathInfoList(memberInfos.get(0).getPath());
                        }
                    }
                }
                callback.onSuccess(searchStaffInfos);
            }
        });
    }

    /**
     * Searches the server by name with the argument 1 and appends any hits to the caller's list
     * before the robot step. A failure still goes on with the list unchanged.
     */
    public void searchStaffFromServer(String keyword, List<SearchStaffInfo> searchStaffInfos) {
        UserTask.getInstance().searchStaffFromServerByName(keyword, 1, new SimpleResultCallback<List<SearchStaffInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<SearchStaffInfo> staffInfos) {
                if (staffInfos != null && !staffInfos.isEmpty()) {
                    searchStaffInfos.addAll(staffInfos);
                }
                dealData(searchStaffInfos, keyword);
            }

            @Override
            public void onFailOnUiThread(RceErrorCode errorCode) {
                super.onFailOnUiThread(errorCode);
                dealData(searchStaffInfos, keyword);
            }
        });
    }

    @Override
    public String getHint(Context context) {
        return context.getResources().getString(R.string.rce_search_category_contact);
    }

    /**
     * A registered result listener takes over the click entirely; otherwise the file transfer
     * robot opens RobotDetailActivity and anyone else opens UserDetailActivity, each given the id
     * under Const.USER_ID.
     */
    @Override
    public void onItemClick(Context context, BackStackManager backStackManager, SearchStaffInfo searchStaffInfo) {
        if (onSearchResultItemClickListener != null) {
            onSearchResultItemClickListener.onResultItemClick(searchStaffInfo);
        } else {
            Intent intent = null;
                if (searchStaffInfo.getId().equals(fileTransferRobotId)) {
                    intent = new Intent(context, RobotDetailActivity.class);
                    intent.putExtra(Const.USER_ID, fileTransferRobotId);
                } else {
                    intent = new Intent(context, UserDetailActivity.class);
                    intent.putExtra(Const.USER_ID, searchStaffInfo.getId());
                }
            context.startActivity(intent);
        }
    }

    @Override
    public String getSearchWord() {
        return searchKeyWord;
    }

    @Override
    public int getPageOffset() {
        return pageOffset;
    }

    @Override
    public void resetOffset() {
        pageOffset = 0;
    }

    /**
     * Moves to the next page by one page size; with pageSize 20 the offset goes 0, 20, 40, and
     * resetOffset returns it to 0.
     */
    @Override
    public void changeOffset() {
        pageOffset += pageSize;
    }

    /**
     * Returns null for null input. The robot's match range becomes the name match range and no
     * alias is set, so update draws robots name-first.
     */
    private SearchStaffInfo robotTransferStaffInfo(UserBasicInfo userBasicInfo) {
        if (userBasicInfo == null) {
            return null;
        }
        SearchStaffInfo info = new SearchStaffInfo();
        info.setId(userBasicInfo.getId());
        info.setName(userBasicInfo.getName());
        info.setPortraitUrl(userBasicInfo.getPortraitUrl());
        info.setNameMatchStart(userBasicInfo.getMatchStart());
        info.setNameMatchEnd(userBasicInfo.getMatchEnd());
        return info;
    }

    /**
     * Records the keyword so getSearchWord returns it. searchStaffInfoList holds extra entries
     * that are merged after the other sources.
     */
    public void doSearch(String keyWord, int pageSize, int pageOffset, List<SearchStaffInfo> searchStaffInfoList) {
        searchKeyWord = keyWord;
        // Visitors report straight from the friend callbacks, without the robot step, the id
        // de-duplication or the path lookup.
        if (CacheTask.getInstance().getMyStaffInfo().getUserType() == UserType.VISITOR) {
            // 访客用户只搜索好友
            FriendTask.getInstance().searchFriendsWithName(keyWord, new SimpleResultCallback<List<SearchStaffInfo>>() {

                @Override
                public void onSuccessOnUiThread(List<SearchStaffInfo> list) {
                    // Caller-supplied entries follow the friends found by name; a null friend list
                    // is replaced by an empty one first.
                    if (searchStaffInfoList != null && searchStaffInfoList.size() > 0) {
                        if (list == null) {
                            list = new ArrayList<>();
                        }
                        list.addAll(searchStaffInfoList);
                    }
                    if (list != null && !list.isEmpty()) {
                        totalSearchResultCount = list.size();
                        searchManager.onModuleSearchComplete(StaffSearchModule.this, keyWord, list);
                    } else {
                        totalSearchResultCount = 0;
                        // The mobile search runs only when the name search and the extra entries
                        // together produced nothing, and it yields at most one friend, which
                        // carries its phone number.
                        FriendTask.getInstance().searchFriendsWithMobile(keyWord, new SimpleResultCallback<FriendInfo>() {
                            @Override
                            public void onSuccessOnUiThread(FriendInfo friendInfo) {
                                if (friendInfo != null) {
                                    List<SearchStaffInfo> staffInfos = new ArrayList<>();
                                    SearchStaffInfo searchStaffInfo = new SearchStaffInfo();
                                    searchStaffInfo.setName(friendInfo.getName());
                                    searchStaffInfo.setId(friendInfo.getId());
                                    searchStaffInfo.setPortraitUrl(friendInfo.getPortraitUrl());
                                    searchStaffInfo.setPhoneNumber(friendInfo.getTel());
                                    staffInfos.add(searchStaffInfo);
                                    totalSearchResultCount = staffInfos.size();
                                    searchManager.onModuleSearchComplete(StaffSearchModule.this, keyWord, staffInfos);
                                }
                            }
                        });
                    }
                }
            });
        } else {
            List<SearchStaffInfo> searchStaffInfosResult = new ArrayList<>();
            // Online, the server results come first, then alias matches from the local database,
            // then the caller's entries. Offline, only the local alias search and the caller's
            // entries are used.
            if (Utils.isNetworkConnected(mContext)) {
                UserTask.getInstance().searchStaffByKeywordFromServer(keyWord, fileTransferRobotId,
                        pageSize, pageOffset, new SimpleResultCallback<List<SearchStaffInfo>>() {
                            @Override
                            public void onSuccessOnUiThread(List<SearchStaffInfo> searchStaffInfos) {
                                // Locks on the class object, so the server result callbacks of
                                // every instance run one at a time; the alias callback below runs
                                // later, outside this lock.
                                synchronized (StaffSearchModule.class) {
                                    // When the server alone reaches SEARCH_SHOW_MAX, the alias
                                    // lookup and the caller's extra entries are both skipped.
                                    if (searchStaffInfos.size() >= SEARCH_SHOW_MAX) {
                                        searchStaffInfosResult.addAll(searchStaffInfos);
                                        dealData(searchStaffInfosResult, keyWord);
                                    } else {
                                        searchStaffInfosResult.addAll(searchStaffInfos);
                                        // The alias lookup is limited to the room left under the
                                        // cap; e.g. 150 server hits allow at most 1850 alias hits.
                                        FriendTask.getInstance().searchStaffFromDbByAlias(keyWord, SEARCH_SHOW_MAX - searchStaffInfos.size(), new SimpleResultCallback<List<SearchStaffInfo>>() {
                                            @Override
                                            public void onSuccessOnUiThread(List<SearchStaffInfo> staffInfos) {
                                                if (staffInfos != null && !staffInfos.isEmpty()) {
                                                    searchStaffInfosResult.addAll(staffInfos);
                                                }
                                                if (searchStaffInfoList != null && searchStaffInfoList.size() > 0) {
                                                    searchStaffInfosResult.addAll(searchStaffInfoList);
                                                }
                                                dealData(searchStaffInfosResult, keyWord);
                                            }
                                        });

                                    }
                                }
                            }

                            @Override
                            public void onFailOnUiThread(RceErrorCode errorCode) {
                                super.onFailOnUiThread(errorCode);
                                // A server failure skips the alias lookup, so only the caller's
                                // entries, plus robots later, are reported.
                                if (searchStaffInfoList != null && searchStaffInfoList.size() > 0) {
                                    searchStaffInfosResult.addAll(searchStaffInfoList);
                                }
                                dealData(searchStaffInfosResult, keyWord);
                            }
                        });
            } else {
                // With no network, up to 2000 alias matches are taken, the same limit as
                // SEARCH_SHOW_MAX, passed here as a long.
                FriendTask.getInstance().searchStaffFromDbByAlias(keyWord, 2000L, new SimpleResultCallback<List<SearchStaffInfo>>() {
                    @Override
                    public void onSuccessOnUiThread(List<SearchStaffInfo> staffInfos) {
                        if (staffInfos != null && !staffInfos.isEmpty()) {
                            searchStaffInfosResult.addAll(staffInfos);
                        }
                        if (searchStaffInfoList != null && searchStaffInfoList.size() > 0) {
                            searchStaffInfosResult.addAll(searchStaffInfoList);
                        }
                        dealData(searchStaffInfosResult, keyWord);
                    }
                });
            }
        }
    }
}
