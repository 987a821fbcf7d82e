/*
 * Searches public service accounts by keyword and feeds the results into the shared search flow.
 * search sends the keyword to PublicServiceTask, and its callback reports the list on the UI
 * thread through the inherited searchManager. Each result is drawn by the inner view holder, with
 * the matched part of the name highlighted. A click opens either a web page or a public-service
 * conversation. Paging uses the inherited pageOffset and searchKeyWord fields.
 */
package cn.rongcloud.searchx.modules;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.common.Const;
import cn.rongcloud.contact.R;
import cn.rongcloud.rce.lib.PublicServiceTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.glide.RceGlideManager;
import cn.rongcloud.rce.lib.model.SearchAppInfo;
import cn.rongcloud.searchx.BackStackManager;
import cn.rongcloud.searchx.viewHolder.BaseResultItemViewHolder;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.List;

/**
 * 公众号搜索模块
 */
public class AppSearchModule extends SimpleSearchModule<SearchAppInfo> {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(View view, int layoutId, List<SearchAppInfo> modelList) {
        // Every holder is built as a non-footer item whatever layoutId is passed, so all rows
        // share one holder type.
        return new AppItemViewHolder(view, false);
    }

    @Override
    public String getCategoryName(Context context) {
        return context.getString(R.string.rce_search_app_category);
    }

    @Override
    public void search(final String keyword) {
        // An empty keyword sends no request, so searchManager gets no completion call for it.
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        PublicServiceTask.getInstance().searchApp(keyword, new SimpleResultCallback<List<SearchAppInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<SearchAppInfo> list) {
                // Reports the keyword this request was made with, captured when search ran,
                // together with its results.
                searchManager.onModuleSearchComplete(AppSearchModule.this, keyword, list);
            }
        });
    }

    @Override
    public String getHint(Context context) {
        return context.getString(R.string.rce_search_category_app);
    }

    @Override
    public void changeOffset() {
    }

    @Override
    public int getPageOffset() {
        return pageOffset;
    }

    @Override
    public void resetOffset() {
        pageOffset = 0;
    }

    @Override
    public String getSearchWord() {
        return searchKeyWord;
    }

    @Override
    public int getItemCount(List<SearchAppInfo> resultList) {
        // A null list counts as zero items.
        if (resultList == null) {
            return 0;
        } else {
            return resultList.size();
        }
    }

    @Override
    public int getTotalSearchResultCount(List<SearchAppInfo> modelResultList) {
        return modelResultList.size();
    }

    @Override
    public int getItemViewType(SearchAppInfo searchAppInfo, int position) {
        // Every result, at any position, uses the same row layout, and that layout id is the view
        // type.
        return R.layout.rce_searchx_fragment_app_result_item;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, SearchAppInfo searchModel, boolean clear) {
        // The cast holds because onCreateViewHolder only ever returns AppItemViewHolder. The clear
        // flag is not used.
        AppItemViewHolder appItemViewHolder = (AppItemViewHolder) holder;
        appItemViewHolder.update(searchModel);
    }

    @Override
    public void onItemClick(Context context, BackStackManager backStackManager, SearchAppInfo item) {
        // With no home page URL, opens an APP_PUBLIC_SERVICE conversation with the item's target
        // id and an empty title. Otherwise it starts an activity by action string, passing the URL
        // under Const.URL.
        if (TextUtils.isEmpty(item.getHomePageUrl())) {
            Conversation.ConversationType type = Conversation.ConversationType.APP_PUBLIC_SERVICE;
            String targetId = item.getTargetId();
            RongIM.getInstance().startConversation(context, type, targetId, "");
        } else {
            Intent intent = new Intent();
            intent.setAction("cn.rongcloud.rce.kit.ui.oa.RceWebViewActivity");
            intent.putExtra(Const.URL, item.getHomePageUrl());
            context.startActivity(intent);
        }
    }

    @Override
    public int getPriority() {
        return 601;
    }

    private class AppItemViewHolder extends BaseResultItemViewHolder<SearchAppInfo> {

        AppItemViewHolder(View view, boolean isFooterView) {
            super(view, isFooterView);
        }

        @Override
        public void update(SearchAppInfo item) {
            // A match start of -1 means the name has no match, so the name is shown plain.
            // Otherwise the range from start to end is highlighted; for "Weather" with start 0 and
            // end 3, "Wea" is colored.
            if (item.getNameMatchStart() == -1) {
                title.setText(item.getName());
            } else {
                title.setTextAndStyle(item.getName(), item.getNameMatchStart(), item.getNameMatchEnd());
            }
            // Passes rce_default_portrait as the default image to load along with the portrait
            // URL.
            RceGlideManager.getInstance().loadPortrait(item.getPortraitUrl(), portrait, R.drawable.rce_default_portrait);
        }
    }
}
