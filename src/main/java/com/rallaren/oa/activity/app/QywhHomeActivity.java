/*
 * Shows the child entries of the "qywh" group from AppHideShowStore as a two-column staggered
 * grid, and opens a web page, a message list or a dedicated activity when an entry is tapped. A
 * long press puts every entry into edit mode and sets the title bar's right button to the complete
 * label. In that mode a tap on an entry or its delete icon removes it from the list and appends
 * its id to deletedIds. Pressing complete sends those ids through HttpRequest.hideApps; onResult
 * then marks them hidden in the store on a success code, reloads the list and, if the list is now
 * empty, hides the group itself.
 */
package com.rallaren.oa.activity.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.activity.app.concept.ImportantConcept;
import com.rallaren.oa.activity.app.culture.RulesRegulationsList;
import com.rallaren.oa.activity.message.TopMessageListActivity;
import com.rallaren.oa.adapter.ItemClickListener;
import com.rallaren.oa.application.OaApplication;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.base.MyWebView;
import com.rallaren.oa.bean.HttpResultBean;
import com.rallaren.oa.bean.app.AppHideShowBean;
import com.rallaren.oa.utils.ActivityUtil;
import com.rallaren.oa.utils.AppHideShowStore;
import com.rallaren.oa.utils.AuthParamUtil;
import com.rallaren.oa.utils.HttpCallback;
import com.rallaren.oa.utils.LogUtil;
import com.rallaren.oa.utils.ToastUtil;
import com.rallaren.oa.view.CustomRoundAngleImageView;
import com.rallaren.oa.view.DefaultTitleView;
import com.rallaren.oa.view.MyRecycleViewItemAnimator;

import http.io.api.client.core.request.HttpRequest;

import java.util.ArrayList;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * The adapter's click, long-click and delete callbacks come back here through ItemClickListener,
 * and hideApps replies arrive through HttpCallback; both change items directly.
 */
public class QywhHomeActivity extends MyBaseActivity implements HttpCallback,ItemClickListener {
    private static final String TAG="QywhHomeActivity";

    @ViewInject(id = R.id.v_title_bar)
    DefaultTitleView titleBar;
    @ViewInject(id = R.id.common_recycleview)
    RecyclerView recyclerView;

    /**
     * The adapter holds the same ArrayList as items, so removals made here are what the adapter
     * shows; onResult keeps them in step by calling setItems after it reloads the list.
     */
    QywhHomeAdapter adapter;
    ArrayList<AppHideShowBean> items = new ArrayList<>();
    private AppHideShowStore store = null;
    private HttpRequest httpRequest;
    private OaApplication app;
    private SharedPreferences prefs;
    /**
     * Ids joined with a trailing "!", e.g. removing ids a then b gives "a!b!". The field is
     * cleared only after a success reply, so after a failure the ids are sent again on the next
     * commit.
     */
    private String deletedIds = "";
    /**
     * Built once from the stored username and ends with "&bankuan=", so onItemClick only appends a
     * section code such as "jtjj".
     */
    private String cultureUrl;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qywh_home);
        LogUtil.d(TAG, "onCreate");
        // Must run before any tap, since onItemClick reads cultureUrl and prefs.
        initConfig();
        initViews();
    }

    private void initConfig(){
        prefs=getSharedPreferences("config",MODE_PRIVATE);
        // A missing username falls back to "", and the URL is not rebuilt if the stored value
        // changes later.
        cultureUrl="http://203.0.113.10:8095/MobileOfficeOA/enterculture/CultureBq.jsp?fnumber=" + prefs.getString("username","")+"&bankuan=";
    }

    private void initViews() {
        titleBar.setOnRightButtonClickListener(new DefaultTitleView.OnRightButtonClickListener() {
            @Override
            public void OnRightButtonClick(View view) {
                // The right button only acts while its label is the complete string, which
                // onItemLongClick sets; in any other state a tap does nothing.
                if (titleBar.getRightTitle().equals(QywhHomeActivity.this.getString(R.string.complete_btn))) {
                    commitEdit();
                }
            }
        });

        // The store has to exist before getChildApps loads the first list below.
        store = new AppHideShowStore(this);
        app=(OaApplication) getApplication();

        httpRequest=new HttpRequest(this);

        // The last flag is false here and true in onItemLongClick, which marks the edit-mode
        // layout of the title bar.
        titleBar.initViewsVisible(true,true,false,false);
        titleBar.setAppTitle(R.string.qywh);
        items = store.getChildApps("qywh");

        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        // lightTheme is false, so onBindViewHolder leaves the title text colour as the layout sets
        // it.
        adapter = new QywhHomeAdapter(this, items, false);

        RecyclerView.ItemAnimator animator = new MyRecycleViewItemAnimator();
        // Change animations on this animator last 10000 ms.
        animator.setChangeDuration(10000L);

        recyclerView.setItemAnimator(animator);
        recyclerView.setAdapter(adapter);
        adapter.setItemListener(this);
    }

    /**
     * Launches this screen from any Activity with no extras, since all state is loaded in
     * onCreate.
     */
    public static void start(Activity context) {
        Intent i = new Intent(context, QywhHomeActivity.class);
        context.startActivity(i);
    }

    private class QywhHomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Context context;
        private ArrayList<AppHideShowBean> items;
        private boolean lightTheme;
        private ItemClickListener
                itemListener;
        private int lastPosition;
        /**
         * Overwritten on every bind from the bound item's edit flag. Long click, commit and back
         * set all flags together, so the value matches the whole list.
         */
        private boolean editMode;

        public QywhHomeAdapter(Context context, ArrayList<AppHideShowBean> items, boolean lightTheme) {
            this.context = context;
            this.items = items;
            this.lightTheme = lightTheme;
        }

        public ArrayList<AppHideShowBean> getItems() {
            return items;
        }

        public boolean isEditMode() {
            return editMode;
        }

        public void setItems(ArrayList<AppHideShowBean> items) {
            this.items = items;
        }

        public void setEditMode(boolean editMode) {
            this.editMode = editMode;
        }

        public void setItemListener(ItemClickListener itemClickListener) {
            this.itemListener = itemClickListener;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // Position is captured by the listeners below. This is safe to use because every
            // change to the list is followed by notifyDataSetChanged, which rebinds all rows with
            // their new positions.
            lastPosition = position;
            AppHideShowHolder hodler = (AppHideShowHolder) holder;
            hodler.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemListener.onItemClick(view, position);
                }
            });
            hodler.root.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    itemListener.onItemLongClick(view, position);
                    return false;
                }
            });
            hodler.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemListener.onItemDelete(v, position);
                }
            });
            // Icon and title are looked up through ActivityUtil from the ids stored in the bean,
            // not taken from the bean directly.
            hodler.icon.setImageResource(ActivityUtil.getIconResId(context, items.get(position).getIconId()));
            if (lightTheme) {
                hodler.title.setTextColor(0xFFFFFFFF);
            }
            hodler.title.setText(ActivityUtil.getTitle(context, items.get(position).getTitleId()));
            // Only items whose edit flag is set show the delete icon. Each bind also sets the
            // adapter's editMode, which onItemClick reads.
            if (items.get(position).isEdit()) {
                setEditMode(true);
                hodler.deleteButton.setVisibility(View.VISIBLE);
            } else {
                setEditMode(false);
                hodler.deleteButton.setVisibility(View.GONE);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_qywh_home, parent, false);
            return new AppHideShowHolder(view);
        }

        public class AppHideShowHolder extends RecyclerView.ViewHolder {
            public RelativeLayout root;
            public CustomRoundAngleImageView icon;
            public ImageView deleteButton;
            public TextView title;

            public AppHideShowHolder(View itemView) {
                super(itemView);
                root = (RelativeLayout) itemView.findViewById(R.id.rl_root);
                icon = (CustomRoundAngleImageView) itemView.findViewById(R.id.app_item_img);
                deleteButton = (ImageView) itemView.findViewById(R.id.app_item_del_img);
                title = (TextView) itemView.findViewById(R.id.app_item_text);
            }
        }
    }

    //编辑模式下的 删除事件
    @Override
    public void onItemDelete(View view, int position) {

            // Collects the id for the server, clears the bean's hide flag in memory and drops the
            // bean from the list. The store itself changes only after a success reply in onResult.
            deletedIds += items.get(position).getIdStr() + "!";

            items.get(position).setHideFlag("0");
            items.remove(position);
            // A full refresh rebinds every row, so the positions captured in the listeners shift
            // down past the removed entry.
            adapter.notifyDataSetChanged();

    }

    @Override
    public void onItemClick(View view, int position) {
        // In edit mode a tap on the tile removes it just as the delete icon does.
        if (adapter.isEditMode()) {
            deletedIds += items.get(position).getIdStr() + "!";
            items.get(position).setHideFlag("0");
            items.remove(position);
            adapter.notifyDataSetChanged();
        } else {
            //此处 添加点击应用列表项 的跳转动作
            Intent intent=new Intent();
            // The entry is chosen by title id. Web entries pass a title and URL to MyWebView, e.g.
            // "qywh_jtjj" gives cultureUrl + "jtjj" + "&la=" + the AuthParamUtil value. List
            // entries pass a bzstr code and mTitle to TopMessageListActivity.
            if (items.get(position).getTitleId().equals("qywh_dszjhjx")){
                intent.setClass(this, MyWebView.class);
                intent.putExtra("webview_title",getString(R.string.qywh_dszjhjx));
                intent.putExtra("webview_url",cultureUrl+"dszjhjx"+"&la="+AuthParamUtil.getAuthParam());
            }else if (items.get(position).getTitleId().equals("qywh_zyln")){//重要理念
                    intent.setClass(this, ImportantConcept.class);
            }else if (items.get(position).getTitleId().equals("qywh_jtjj")){
                intent.setClass(this, MyWebView.class);
                intent.putExtra("webview_title",getString(R.string.qywh_jtjj));
                intent.putExtra("webview_url",cultureUrl+"jtjj"+"&la="+AuthParamUtil.getAuthParam());
            }else if (items.get(position).getTitleId().equals("qywh_dxsj")){
                intent.setClass(this, MyWebView.class);
                intent.putExtra("webview_title",getString(R.string.qywh_dxsj));
                // Unlike the two web entries above, this URL gets no "&la=" parameter, and neither
                // do the "qywhjc" and "hwtj" entries.
                intent.putExtra("webview_url",cultureUrl+"dxsj");
            } else if (items.get(position).getTitleId().equals("qywh_jyrb")){
                intent.setClass(this, MyWebView.class);
                intent.putExtra("webview_title",getString(R.string.torvanex_newspaper));
                // The daily paper uses its own page rather than cultureUrl, with the username and
                // auth parameter added directly.
                intent.putExtra("webview_url","http://203.0.113.10:8095/MobileOfficeOA/jyrb/JyrbBq.jsp?fnumber=" + prefs.getString("username","")+"&la="+ AuthParamUtil.getAuthParam());
            }else if (items.get(position).getTitleId().equals("qywh_gzzd")){//规章制度
                intent.setClass(this, RulesRegulationsList.class);
            }else if (items.get(position).getTitleId().equals("qywh_qywhjc")){//企业文化素材库
                intent.setClass(this, MyWebView.class);
                intent.putExtra("webview_title",getString(R.string.enterprise_culture_material));
                intent.putExtra("webview_url",cultureUrl+"qywhjc");
            }else if (items.get(position).getTitleId().equals("qywh_hwtj")){//好文推荐
                intent.setClass(this, MyWebView.class);
                intent.putExtra("webview_title",getString(R.string.good_article));
                intent.putExtra("webview_url",cultureUrl+"hwtj");
            } else if (items.get(position).getTitleId().equals("qywh_zcfg")){//政策法规
                intent.setClass(this, TopMessageListActivity.class);
                intent.putExtra("bzstr","x6");
                intent.putExtra("mTitle",getString(R.string.policies_regulations));
            }else if (items.get(position).getTitleId().equals("qywh_jyznl")){
                intent.setClass(this, TopMessageListActivity.class);
                intent.putExtra("bzstr","x7");
                intent.putExtra("mTitle",getString(R.string.torvanex_positive_energy));
            }else if (items.get(position).getTitleId().equals("qywh_sfpj")){
                intent.setClass(this, TopMessageListActivity.class);
                intent.putExtra("bzstr","x8");
                intent.putExtra("mTitle",getString(R.string.qywh_sfpj));
            }else if (items.get(position).getTitleId().equals("qywh_ggtz")){//公告通知
                intent.setClass(this, TopMessageListActivity.class);
                intent.putExtra("bzstr","x1");
                intent.putExtra("mTitle",getString(R.string.announcement_notice));
            }else if (items.get(position).getTitleId().equals("qywh_xwzx")){//新闻中心
                intent.setClass(this, TopMessageListActivity.class);
                intent.putExtra("bzstr","x4");
                intent.putExtra("mTitle",getString(R.string.journalism_center));
            }else if (items.get(position).getTitleId().equals("qywh_rszp")){//人事招聘
                intent.setClass(this, TopMessageListActivity.class);
                intent.putExtra("bzstr","x5");
                intent.putExtra("mTitle",getString(R.string.personnel_recruitment));
            }
            startActivity(intent);
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {
        // Flags every item, so the refresh below shows all delete icons and the bind step switches
        // the adapter to edit mode.
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setEdit(true);
        }
        titleBar.initViewsVisible(true,true,false,true);
        // The complete label is what both the right-button listener and onBackPressed test for
        // edit mode.
        titleBar.setRightTitle(R.string.complete_btn);
        adapter.notifyDataSetChanged();
    }

    private void commitEdit() {
        // The request is sent only if something was removed, with the trailing "!" stripped, e.g.
        // "a!b!" becomes "a!b". Message 1 to progressHandler comes before the request; both
        // onResult and onNetError send 0.
        if (!TextUtils.isEmpty(deletedIds)) {
            progressHandler.sendEmptyMessage(1);
            //删除应用
            httpRequest.hideApps(185161104, app.getBASE_URL3(),
                    prefs.getString("username", ""),
                    deletedIds.substring(0, deletedIds.length() - 1));
        }
        // Local edit mode ends at once whatever the reply, and the removed entries stay out of the
        // list until the screen reloads from the store.
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setEdit(false);
        }
        titleBar.initViewsVisible(true,true,false,false);
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onResult(int actionId, String result) {
        // Message 0 goes out first for every reply, whatever actionId it carries.
        progressHandler.sendEmptyMessage(0);
        LogUtil.d(TAG, result);
        switch (actionId) {
            case 185161104:
                // The reply is parsed with fastjson, and its getRetyy text is shown as a toast
                // whether or not the call succeeded; only ret "1001" counts as success.
                HttpResultBean resultBean = com.alibaba.fastjson.JSON.parseObject(result, HttpResultBean.class);
                ToastUtil.show(this, resultBean.getRetyy());
                if (resultBean.getRet().equals("1001")){
                    for (int i = 0; i < items.size(); i++) {
                        items.get(i).setEdit(false);
                    }
                    // String.split drops the trailing empty element, so "a!b!" yields ["a", "b"],
                    // and each id is then marked hidden in the store.
                    String[] ids=deletedIds.split("!");
                    for (int i = 0; i < ids.length; i++) {
                        store.updateHideFlag(ids[i],"0");
                    }
                    // The list is replaced by a fresh one from the store, and setItems makes the
                    // adapter hold the same new list as items.
                    items=store.getChildApps("qywh");
                    adapter.setItems(items);
                    adapter.notifyDataSetChanged();
                    // The whole group is hidden on the server and in the store when its last entry
                    // is removed. This reply uses the same action id, so it returns to this
                    // method; by then deletedIds has been cleared below, so the check keeps the
                    // group request from being repeated.
                    if (items.size()==0 && !TextUtils.isEmpty(deletedIds)){ //如果该应用没有子应用,则同时隐藏改应用
                        httpRequest.hideApps(185161104, app.getBASE_URL3(),
                                prefs.getString("username", ""), "yyqywh");
                        store.updateHideFlag("yyqywh","0");
                    }
                    deletedIds="";
                }
                break;
        }
    }

    @Override
    public void onNetError(int actionId) {
        // Only the spinner and a toast change here. deletedIds and the list are left as they are,
        // so the next commit resends the same ids.
        progressHandler.sendEmptyMessage(0);
        Toast.makeText(this, R.string.net_err, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        LogUtil.d(TAG, "----vTitleBar.getRightTitle()----" + titleBar.getRightTitle());
        // Edit mode is recognised by the complete label plus a visible right button. Leaving it
        // here sends nothing, but deletedIds and the removed entries are kept for the next commit.
        if (titleBar.getRightTitle().equals(getString(R.string.complete_btn)) && titleBar.isRightButtonShown()) {//标题栏右边按钮字是完成,说明在编辑状态,
            for (int i = 0; i < items.size(); i++) {
                items.get(i).setEdit(false);
            }
            titleBar.initViewsVisible(true,true,false,false);
            adapter.notifyDataSetChanged();
        } else {
            // Outside edit mode, back closes the screen as usual.
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.d(TAG, "onDestroy");
    }
}
