/*
 * Searches chat conversations for a keyword and reports them to the shared search manager as one
 * result category. search asks the IM library for private, group and public-service conversations
 * with matching messages, wraps each hit in a ConversationSearchResultWrapper kept in modelList,
 * then fills in names and portraits from separate group, staff, robot-user and public-service
 * lookups. A CountDownLatch serves as a plain counter with one count per source, so
 * onModuleSearchComplete fires with modelList once the last source has answered or been skipped.
 * The view holder draws each wrapper with a portrait, a group tag and a match snippet fitted to
 * the screen width, and a click either opens the conversation or starts a message search inside
 * it.
 */
package cn.rongcloud.searchx.modules;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.common.application.MultiDexApp;
import cn.rongcloud.contact.R;
import cn.rongcloud.rce.lib.Callback;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.PublicServiceTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.glide.RceGlideManager;
import cn.rongcloud.rce.lib.message.GroupNoticeMessage;
import cn.rongcloud.rce.lib.model.GroupInfo;
import cn.rongcloud.rce.lib.model.PublicServiceInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.model.UserBasicInfo;
import cn.rongcloud.rce.lib.utils.DefaultPortraitGenerate;
import cn.rongcloud.search.newSearch.ConversationMessageSearchModule;
import cn.rongcloud.searchx.BackStackManager;
import cn.rongcloud.searchx.common.StyledTextView;
import cn.rongcloud.searchx.viewHolder.BaseResultItemViewHolder;

import io.rong.common.RLog;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.SearchConversationResult;
import io.rong.message.FileMessage;
import io.rong.message.ReferenceMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Result type is ConversationSearchResultWrapper; the same wrapper objects flow from search
 * through binding to onItemClick.
 */
public class ConversationSearchModule
        extends SimpleSearchModule<ConversationSearchModule.ConversationSearchResultWrapper> {

    /**
     * Hits of the current search in the order the IM library returned them; cleared at the start
     * of each search and passed to the manager as the result list once every source has counted
     * down.
     */
    ArrayList<ConversationSearchResultWrapper> modelList = new ArrayList<>();

    @Override
    public String getCategoryName(Context context) {
        return context.getString(R.string.rce_search_conversation_category);
    }

    /**
     * A null list, which search reports on error or when nothing matched, counts as zero;
     * getTotalSearchResultCount applies the same rule.
     */
    @Override
    public int getItemCount(List list) {
        return list == null ? 0 : list.size();
    }

    /**
     * changeOffset is empty in this class, so here the offset only changes when resetOffset sets
     * it back to 0.
     */
    @Override
    public int getPageOffset() {
        return pageOffset;
    }

    @Override
    public int getTotalSearchResultCount(List list) {
        return list == null ? 0 : list.size();
    }

    /**
     * Every row gets the same holder with showLine set to true, whatever the viewType or list.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(View itemView, int viewType, List modelList) {
        return new ConversationItemViewHolder(itemView, true);
    }

    @Override
    public void resetOffset() {
        pageOffset = 0;
    }

    /**
     * The answer is asynchronous: it arrives through searchManager.onModuleSearchComplete, with
     * null on error or no hits, otherwise with modelList after the detail lookups finish.
     */
    @Override
    public void search(final String keyword) {
        // Clearing first keeps a new keyword from appending to the previous keyword's hits.
        modelList.clear();
        // Only these three types are searched, and each has its own map below for the detail
        // lookup.
        Conversation.ConversationType[] conversationTypes =
                new Conversation.ConversationType[] {
                    Conversation.ConversationType.PRIVATE,
                    Conversation.ConversationType.GROUP,
                    Conversation.ConversationType.APP_PUBLIC_SERVICE,
                };
        // Only messages with one of these object names count toward a conversation's match.
        final String[] objectNames =
                new String[] {
                    "RC:TxtMsg",
                    "RC:ImgTextMsg",
                    "RC:FileMsg",
                    "RCE:GrpNoticeNtfy",
                    "RCE:ReferenceMsg"
                };

        IMTask.IMLibApi.searchConversations(
                keyword,
                conversationTypes,
                objectNames,
                new RongIMClient.ResultCallback<List<SearchConversationResult>>() {
                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        // The error code is only logged; the module still reports so the manager
                        // is not left waiting on it.
                        RLog.e("searchConversations onError, code = ", errorCode.toString());
                        // Null results, the same value used when nothing matched.
                        searchManager.onModuleSearchComplete(
                                ConversationSearchModule.this, keyword, null);
                    }

                    @Override
                    public void onSuccess(
                            List<SearchConversationResult> searchConversationResults) {
                        // The three maps are keyed by target id so a lookup callback can find the
                        // wrapper a returned record belongs to.
                        final HashMap<String, ConversationSearchResultWrapper> groupConMap =
                                new HashMap<>();
                        final HashMap<String, ConversationSearchResultWrapper> userConMap =
                                new HashMap<>();
                        final HashMap<String, ConversationSearchResultWrapper>
                                publicServiceConMap = new HashMap<>();
                        for (SearchConversationResult searchConversationResult :
                                searchConversationResults) {
                            // The wrapper takes the keyword, the conversation and its match count
                            // now; name, portraitUrl and groupType stay unset until a lookup fills
                            // them.
                            ConversationSearchResultWrapper conversationSearchResultWrapper =
                                    new ConversationSearchResultWrapper(
                                            keyword,
                                            searchConversationResult.getConversation(),
                                            searchConversationResult.getMatchCount());
                            if (searchConversationResult.getConversation().getConversationType()
                                    == Conversation.ConversationType.GROUP) {
                                groupConMap.put(
                                        searchConversationResult.getConversation().getTargetId(),
                                        conversationSearchResultWrapper);
                            } else if (searchConversationResult
                                            .getConversation()
                                            .getConversationType()
                                    == Conversation.ConversationType.PRIVATE) {
                                userConMap.put(
                                        searchConversationResult.getConversation().getTargetId(),
                                        conversationSearchResultWrapper);
                            } else if (searchConversationResult
                                            .getConversation()
                                            .getConversationType()
                                    == Conversation.ConversationType.APP_PUBLIC_SERVICE) {
                                publicServiceConMap.put(
                                        searchConversationResult.getConversation().getTargetId(),
                                        conversationSearchResultWrapper);
                            }
                            // Every hit is added here whatever its type; the maps hold references
                            // to these same wrappers, so filling a map entry updates the listed
                            // item.
                            modelList.add(conversationSearchResultWrapper);
                        }
                        //当没有结果时
                        if (modelList.size() == 0) {
                            // Reports null rather than an empty list and skips all lookups.
                            searchManager.onModuleSearchComplete(
                                    ConversationSearchModule.this, keyword, null);
                            return;
                        }
                        //每个信息来源计数一次，全部返回后才回调结果
                        boolean noNeedFetchInRobot =
                                userConMap.containsKey(
                                        FeatureConfigManager.getInstance()
                                                .getFileTransferRobotId());
                        // One count per source: group, staff and public-service lookups make 3,
                        // and the robot-user lookup adds a fourth when the file-transfer robot id
                        // is among the private targets. The latch is never awaited; each source
                        // decrements it and whichever brings it to 0 reports. Example: 2 groups
                        // and 1 private chat with the robot, no public service, gives 4; the empty
                        // public-service step takes it to 3 and the group, robot and staff
                        // callbacks take it to 0 in whatever order they arrive.
                        CountDownLatch countDownLatch = null;
                        if (noNeedFetchInRobot) {
                            countDownLatch = new CountDownLatch(4);
                        } else {
                            countDownLatch = new CountDownLatch(3);
                        }
                        //没有对应会话时直接计数
                        if (groupConMap.isEmpty()) {
                            // No report check here: this runs before any lookup starts, so at
                            // least two counts remain.
                            countDownLatch.countDown();
                        }
                        else{
                            // countDownLatch is assigned twice and so cannot be captured by the
                            // anonymous class; this final copy can.
                            final  CountDownLatch finalCountDownLatch = countDownLatch;
                            // Group records are read from the local database for all group target
                            // ids at once.
                            GroupTask.getInstance()
                                    .getGroupInfosFromDb(
                                            new ArrayList<>(groupConMap.keySet()),
                                            new Callback<List<GroupInfo>>() {
                                                @Override
                                                public void onSuccess(List<GroupInfo> groupInfos) {
                                                    for (GroupInfo groupInfo : groupInfos) {
                                                        ConversationSearchResultWrapper model =
                                                                groupConMap.get(groupInfo.getId());
                                                        // Each record is matched back to its wrapper by
                                                        // group id; groupType is set only in this loop, so
                                                        // private and public-service rows keep it null and
                                                        // show no tag.
                                                        model.name = groupInfo.getName();
                                                        model.portraitUrl = groupInfo.getPortraitUrl();
                                                        model.groupType = groupInfo.getType();
                                                    }
                                                    // Count down first, then check: whichever of the
                                                    // sources brings the count to 0 reports, so
                                                    // modelList is sent after all detail lookups.
                                                    finalCountDownLatch.countDown();
                                                    if (finalCountDownLatch.getCount() == 0L) {
                                                        searchManager.onModuleSearchComplete(
                                                                ConversationSearchModule.this, keyword, modelList);
                                                    }
                                                }

                                                @Override
                                                public void onFail(RceErrorCode code) {
                                                    // A failed lookup still counts down, leaving these
                                                    // wrappers without name or portrait so the search
                                                    // can still report.
                                                    finalCountDownLatch.countDown();
                                                    if (finalCountDownLatch.getCount() == 0L) {
                                                        searchManager.onModuleSearchComplete(
                                                                ConversationSearchModule.this, keyword, modelList);
                                                    }
                                                }
                                            });
                        }
                        // Even counting down here plus for groups leaves the public-service count,
                        // so 0 cannot be reached yet.
                        if (userConMap.isEmpty()) {
                            countDownLatch.countDown();
                        }
                        else{
                            // The robot's display data comes from getRobotUserInfo, and the staff
                            // lookup below still runs for all private ids; the extra latch count
                            // covers this call.
                            if (noNeedFetchInRobot) {
                                final CountDownLatch finalCountDownLatch = countDownLatch;
                                UserTask.getInstance()
                                        .getRobotUserInfo(
                                                FeatureConfigManager.getInstance()
                                                        .getFileTransferRobotId(),
                                                new SimpleResultCallback<UserBasicInfo>() {
                                                    @Override
                                                    public void onSuccessOnUiThread(
                                                            final UserBasicInfo info) {
                                                        // An empty portrait URL is replaced by a generated
                                                        // default avatar built from the robot's name and id,
                                                        // so the row has an image source either way.
                                                        Uri portraitUri = null;
                                                        if (TextUtils.isEmpty(info.getPortraitUrl())) {
                                                            portraitUri =
                                                                    Uri.parse(
                                                                            DefaultPortraitGenerate
                                                                                    .generateDefaultAvatar(
                                                                                            info
                                                                                                    .getName(),
                                                                                            info
                                                                                                    .getId()));
                                                        } else {
                                                            portraitUri =
                                                                    Uri.parse(info.getPortraitUrl());
                                                        }
                                                        final Uri fPortraitUri = portraitUri;
                                                        // The wrapper is found by the same configured id
                                                        // that showed the robot was present; if the staff
                                                        // lookup also returns that id, whichever callback
                                                        // runs last sets name and portraitUrl.
                                                        ConversationSearchResultWrapper model =
                                                                userConMap.get(
                                                                        FeatureConfigManager
                                                                                .getInstance()
                                                                                .getFileTransferRobotId());
                                                        model.name = info.getName();
                                                        model.portraitUrl = fPortraitUri.toString();
                                                        // Same count-then-check rule as the other sources.
                                                        finalCountDownLatch.countDown();
                                                        if (finalCountDownLatch.getCount() == 0L) {
                                                            searchManager.onModuleSearchComplete(
                                                                    ConversationSearchModule.this, keyword, modelList);
                                                        }
                                                    }

                                                    @Override
                                                    public void onFailOnUiThread(RceErrorCode code) {
                                                        super.onFailOnUiThread(code);
                                                        // Failure counts down just like success so the
                                                        // search still completes.
                                                        finalCountDownLatch.countDown();
                                                        if (finalCountDownLatch.getCount() == 0L) {
                                                            searchManager.onModuleSearchComplete(
                                                                    ConversationSearchModule.this, keyword, modelList);
                                                        }
                                                    }
                                                });
                            }
                            // Final copy for capture in the anonymous callback, as with the group
                            // lookup.
                            final CountDownLatch finalCountDownLatch1 = countDownLatch;
                            // Staff records are fetched for every private target id, including the
                            // robot's when present.
                            UserTask.getInstance()
                                    .getStaffInfoList(
                                            new ArrayList(userConMap.keySet()),
                                            new Callback<List<StaffInfo>>() {
                                                @Override
                                                public void onSuccess(List<StaffInfo> staffInfos) {
                                                    for (StaffInfo info : staffInfos) {
                                                        // Matched back by user id; the wrapper gets the
                                                        // staff name and portrait URL as stored.
                                                        ConversationSearchResultWrapper model =
                                                                userConMap.get(info.getUserId());
                                                        model.name = info.getName();
                                                        model.portraitUrl = info.getPortraitUrl();
                                                    }
                                                    finalCountDownLatch1.countDown();
                                                    if (finalCountDownLatch1.getCount() == 0L) {
                                                        searchManager.onModuleSearchComplete(
                                                                ConversationSearchModule.this,
                                                                keyword,
                                                                modelList);
                                                    }
                                                }

                                                @Override
                                                public void onFail(RceErrorCode code) {
                                                    // A failure leaves these private rows without name
                                                    // or portrait but still lets the search finish.
                                                    finalCountDownLatch1.countDown();
                                                    if (finalCountDownLatch1.getCount() == 0L) {
                                                        searchManager.onModuleSearchComplete(
                                                                ConversationSearchModule.this,
                                                                keyword,
                                                                modelList);
                                                    }
                                                }
                                            });
                        }
                        // Same counting rule as the other sources: empty counts down at once, and
                        // a failure still counts down. This is the last count made on this thread:
                        // when the lookups above have already answered, or no source had a
                        // conversation, it takes the latch to 0 and reports like them.
                        if (publicServiceConMap.isEmpty())
                        {
                            countDownLatch.countDown();
                            if (countDownLatch.getCount() == 0L) {
                                searchManager.onModuleSearchComplete(
                                        ConversationSearchModule.this, keyword, modelList);
                            }
                        }
                        else {
                            // Final copy for capture, as with the other lookups.
                            final  CountDownLatch countDownLatch1 = countDownLatch;
                            // Public-service records are fetched for all public-service target ids
                            // in one call.
                            PublicServiceTask.getInstance()
                                    .getPublicServiceInfoList(
                                            new ArrayList<String>(publicServiceConMap.keySet()),
                                            new Callback<List<PublicServiceInfo>>() {
                                                @Override
                                                public void onSuccess(
                                                        List<PublicServiceInfo> publicServiceInfos) {
                                                    for (PublicServiceInfo info :
                                                            publicServiceInfos) {
                                                        // Matched back by service id; only name and
                                                        // portraitUrl are set.
                                                        ConversationSearchResultWrapper model =
                                                                publicServiceConMap.get(info.getId());
                                                        model.name = info.getName();
                                                        model.portraitUrl = info.getPortraitUrl();
                                                    }
                                                    countDownLatch1.countDown();
                                                    if (countDownLatch1.getCount() == 0L) {
                                                        searchManager.onModuleSearchComplete(
                                                                ConversationSearchModule.this, keyword, modelList);
                                                    }
                                                }

                                                @Override
                                                public void onFail(RceErrorCode code) {
                                                    // Counts down on failure too, so the last source to
                                                    // answer reports whether it succeeded or not.
                                                    countDownLatch1.countDown();
                                                    if (countDownLatch1.getCount() == 0L) {
                                                        searchManager.onModuleSearchComplete(
                                                                ConversationSearchModule.this, keyword, modelList);
                                                    }
                                                }
                                            });
                        }
                    }
                });
    }

    /**
     * Every row uses one layout, and its resource id doubles as the view type.
     */
    @Override
    public int getItemViewType(ConversationSearchResultWrapper data, int position) {
        return R.layout.rce_searchx_conversation_result_item;
    }

    /**
     * The cast holds because onCreateViewHolder only creates ConversationItemViewHolder.
     */
    @Override
    public void onBindViewHolder(
            RecyclerView.ViewHolder holder, ConversationSearchResultWrapper data, boolean isLastItem) {
        ((ConversationItemViewHolder) holder).update(data);
    }

    /**
     * With exactly one matching message the conversation opens directly at the wrapper's sent
     * time; any other count opens a message search inside that conversation.
     */
    @Override
    public void onItemClick(Context context, BackStackManager focusChecker, ConversationSearchResultWrapper model) {
        if (model.matchCount == 1) {
            // The stored int type is turned back into a ConversationType for the IM kit.
            IMTask.IMKitApi.startConversation(context, Conversation.ConversationType.setValue(model.type), model.id, model.name, model.msgSentTime);
        } else {
            // The sub-module is scoped to this conversation's type and target id and titled with
            // the looked-up name.
            ConversationMessageSearchModule messageSearchModule = new ConversationMessageSearchModule(context, model.conversation.getConversationType(), model.conversation.getTargetId(), model.name);
            // onInit gives the sub-module the manager and context before it is started as a
            // sub-search for the original keyword.
            messageSearchModule.onInit(searchManager, context);
            searchManager.startSubSearch(this, messageSearchModule, model.searchStr);
        }
    }

    /**
     * Empty: this module does not page, so the offset is left alone.
     */
    @Override
    public void changeOffset() {}

    /**
     * Binds a ConversationSearchResultWrapper into the row: portrait by conversation type, a
     * group-type tag, the name as title and either a highlighted snippet or a match count.
     */
    private static class ConversationItemViewHolder
            extends BaseResultItemViewHolder<ConversationSearchResultWrapper> {

        /**
         * Tag view shown only for group rows with a non-custom group type.
         */
        private TextView groupTypeTextView;

        public ConversationItemViewHolder(View view, boolean showLine) {
            super(view, showLine);
            groupTypeTextView = view.findViewById(R.id.iv_group_type);
        }

        /**
         * Full display width from the application context, used to estimate how much of the
         * snippet fits.
         */
        protected int getScreenWidth() {
            return MultiDexApp.getContext().getResources().getDisplayMetrics().widthPixels;
        }

        /**
         * The int type is compared with GROUP's value; private and public-service rows both take
         * the user path.
         */
        protected void setConversationPortraitUrl(
                String conversationId,
                String conversationName,
                String portrait,
                int conversationType,
                ImageView portraitImg) {
            if (conversationType == Conversation.ConversationType.GROUP.getValue()) {
                setGroupPortraitUrl(conversationId, portrait, portraitImg);
            } else {
                setUserPortraitUrl(conversationId, conversationName, portrait, portraitImg);
            }
        }

        /**
         * When isGroupPortraitExist rejects the stored portrait, a portrait is generated for the
         * group and loaded once the callback returns on the UI thread; otherwise the stored one is
         * loaded directly.
         */
        protected void setGroupPortraitUrl(
                String groupId, String portrait, final ImageView portraitImg) {
            if (!GroupTask.getInstance().isGroupPortraitExist(portrait)) {
                GroupTask.getInstance()
                        .generateAndRefreshGroupPortrait(
                                groupId,
                                new SimpleResultCallback<Uri>() {
                                    @Override
                                    public void onSuccessOnUiThread(Uri result) {
                                        RceGlideManager.getInstance().loadPortrait(result, portraitImg);
                                    }
                                });
            } else {
                RceGlideManager.getInstance().loadPortrait(portrait, portraitImg);
            }
        }

        /**
         * An empty portrait triggers an asynchronous default avatar built from name and id, loaded
         * when its URI arrives on the UI thread.
         */
        protected void setUserPortraitUrl(
                String userId, String userName, String portrait, final ImageView portraitImg) {
            if (TextUtils.isEmpty(portrait)) {
                DefaultPortraitGenerate.generateDefaultAvatarAsync(
                        userName,
                        userId,
                        new DefaultPortraitGenerate.PortraitResultCallback() {
                            @Override
                            public void onPortraitUriOnUiThread(String uri) {
                                RceGlideManager.getInstance().loadPortrait(uri, portraitImg);
                            }
                        });
            } else {
                RceGlideManager.getInstance().loadPortrait(portrait, portraitImg);
            }
        }

        /**
         * Order matters little except that the snippet logic below needs name, searchStr and
         * matchStr already filled by search.
         */
        @Override
        public void update(final ConversationSearchResultWrapper resultItem) {
            setConversationPortraitUrl(resultItem.id, resultItem.name, resultItem.portraitUrl, resultItem.type, portrait);
            // Null groupType covers non-group rows and groups the lookup did not fill; CUSTOM
            // groups also get no tag.
            if (resultItem.groupType == null || resultItem.groupType.equals(GroupInfo.GroupType.CUSTOM)) {
                groupTypeTextView.setVisibility(View.GONE);
            } else {
                groupTypeTextView.setVisibility(View.VISIBLE);
                if (resultItem.groupType.equals(GroupInfo.GroupType.DEPARTMENT)) {
                    groupTypeTextView.setText(R.string.rce_group_tag_department);
                } else if (resultItem.groupType.equals(GroupInfo.GroupType.COMPANY)) {
                    groupTypeTextView.setText(R.string.rce_group_tag_company);
                } else if (resultItem.groupType.equals(GroupInfo.GroupType.ALL)) {
                    groupTypeTextView.setText(R.string.rce_group_tag_all);
                }
            }
            title.setText(resultItem.name);
            // A snippet is shown only for a single match with a non-empty keyword and snippet;
            // everything else falls back to the count line.
            if (resultItem.matchCount == 1
                    && resultItem.searchStr != null
                    && !resultItem.searchStr.isEmpty()
                    && resultItem.matchStr != null
                    && !resultItem.matchStr.isEmpty()) {
                RLog.d("resultItem.matchStr :", resultItem.matchStr);
                String before = "", after = "";

                // The match is found case-insensitively; startIndex is -1 when the keyword is not
                // in the snippet, and before and after then stay empty. Example: snippet "Hello
                // World", keyword "wor": startIndex 6, endIndex 9, before "Hello Wor" (start
                // through end of match), after "World" (match start to end).
                int startIndex = resultItem.matchStr.toLowerCase().indexOf(resultItem.searchStr.toLowerCase());
                int endIndex = startIndex + resultItem.searchStr.length();

                if (startIndex >= 0) {
                    before = resultItem.matchStr.substring(0, startIndex + resultItem.searchStr.length());
                    after = resultItem.matchStr.substring(startIndex, resultItem.matchStr.length());
                }
                TextPaint paint = detail.getPaint();
                // Widths are measured with the detail view's own paint so they match what it
                // draws.
                float record_width = paint.measureText(resultItem.matchStr);
                Resources resources = MultiDexApp.getContext().getResources();
                // 除聊天记录文本外占用的宽度
                int widthForSpace =
                        resources.getDimensionPixelSize(R.dimen.rce_dimen_size_36)
                                + resources.getDimensionPixelSize(R.dimen.rce_dimen_size_14)
                                + resources.getDimensionPixelSize(R.dimen.rce_dimen_size_14)
                                + resources.getDimensionPixelSize(R.dimen.rce_dimen_size_7)
                                + resources.getDimensionPixelSize(R.dimen.rce_dimen_size_14)
                                + resources.getDimensionPixelSize(R.dimen.rce_dimen_size_7);
                // Room for the snippet is the screen width minus widthForSpace, the sum of six
                // fixed dimensions; all three branches compare against it.
                int width = getScreenWidth();
                float before_width = paint.measureText(before.toString());
                float after_width = paint.measureText(after.toString());
                float dotWidth = paint.measureText("...");
                // Example: room 300px, snippet 500px, match-to-end 200px: this branch ellipsizes
                // at the start so the tail with the highlighted match stays visible.
                if (record_width > (width - widthForSpace)
                        && after_width < (width - widthForSpace)) { // 显示不全，但右半段可以完整显示
                    detail.setEllipsize(TextUtils.TruncateAt.valueOf("START"));
                    ((StyledTextView) detail)
                            .setTextAndStyle(
                                    resultItem.matchStr,
                                    startIndex,
                                    endIndex);
                } else if (before_width > (width - widthForSpace - dotWidth)
                        && after_width > (width - widthForSpace - dotWidth)) { // 左右都不能完整显示
                    // Both halves too wide: the shown text becomes "..." plus at most 11
                    // characters before the match plus the match to the end, ellipsized at the
                    // end.
                    int paddingLength = 11;
                    String subText = resultItem.matchStr.substring(Math.max(0, startIndex - paddingLength), startIndex);
                    String residual = "...";
                    String end = residual + subText + after;
                    // The highlight is re-found in the new text; it lands at 14 (3 dots plus 11
                    // characters) unless the keyword occurs earlier or the match starts within the
                    // first 11 characters.
                    int newStartIndex = end.toLowerCase().indexOf(resultItem.searchStr.toLowerCase());
                    int newEndIndex = newStartIndex + resultItem.searchStr.length();
                    detail.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
                    ((StyledTextView) detail).setTextAndStyle(end, newStartIndex, newEndIndex);
                } else { // 其余情况从头显示，末尾省略
                    // Remaining cases, such as a snippet that fits or a match near its start, show
                    // from the beginning with the original highlight range.
                    detail.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
                    ((StyledTextView) detail)
                            .setTextAndStyle(
                                    resultItem.matchStr, startIndex, endIndex);
                }
            } else {
                // Count line filled with matchCount, used for multi-match rows and rows without a
                // usable snippet.
                detail.setText(
                        MultiDexApp.getContext()
                                .getString(
                                        R.string.search_item_chat_records, resultItem.matchCount));
            }
        }
    }

    @Override
    public int getPriority() {
        return 600;
    }

    @Override
    public String getSearchWord() {
        return null;
    }

    /**
     * One conversation hit; the constructor fills everything taken from the conversation, and
     * name, portraitUrl and groupType are filled later by the lookups in search.
     */
    public static class ConversationSearchResultWrapper {
        /**
         * Set only for groups found by the group lookup; drives the tag in the row.
         */
        public GroupInfo.GroupType groupType;
        public String name;
        public String portraitUrl;
        public String id;
        public Conversation conversation;
        /**
         * Int value of the conversation type, compared with GROUP in the holder and turned back
         * into a type on click.
         */
        public int type;
        /**
         * Decides both the row text (snippet only at 1) and the click action (open at 1,
         * sub-search otherwise).
         */
        public int matchCount;
        /**
         * Snippet text from the conversation's latest message; stays null for message types not
         * handled below.
         */
        public String matchStr;
        /**
         * Keyword of the search that produced this hit, reused for highlighting and for the
         * sub-search.
         */
        public String searchStr;
        public long msgSentTime;

        public ConversationSearchResultWrapper(String key, Conversation res, int count) {
            this.id = res.getTargetId();
            this.conversation = res;
            this.matchCount = count;
            this.searchStr = key;
            this.type = res.getConversationType().getValue();
            this.msgSentTime = res.getSentTime();
            // File and rich-content snippets get a localized prefix, and rich content joins title
            // and content with a space; any other content type leaves matchStr null so the row
            // shows the count line.
            MessageContent messageContent = res.getLatestMessage();
            if (messageContent instanceof TextMessage) {
                TextMessage textMessage = (TextMessage) messageContent;
                this.matchStr = textMessage.getContent();
            } else if (messageContent instanceof FileMessage) {
                FileMessage fileMessage = (FileMessage) messageContent;
                this.matchStr = MultiDexApp.getContext().getString(R.string.rce_search_file_prefix) + fileMessage.getName();
            } else if (messageContent instanceof RichContentMessage) {
                RichContentMessage richContentMessage = (RichContentMessage) messageContent;
                this.matchStr = richContentMessage.getTitle() + " " + richContentMessage.getContent();
                this.matchStr = MultiDexApp.getContext().getString(R.string.rce_search_rich_content_prefix) + this.matchStr;
            } else if (messageContent instanceof GroupNoticeMessage) {
                GroupNoticeMessage groupNoticeMessage = (GroupNoticeMessage) messageContent;
                this.matchStr = groupNoticeMessage.getContent();
            } else if (messageContent instanceof ReferenceMessage) {
                ReferenceMessage referenceMessage = (ReferenceMessage) messageContent;
                this.matchStr = referenceMessage.getEditSendText();
            }
        }
    }
}
