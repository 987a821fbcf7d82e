/*
 * Shows the culture section's entries as tiles in a two-column staggered grid, and opens the
 * matching screen when one is tapped. initUrl builds a base URL from the stored username, and
 * initView fills the fixed apps list and attaches AppAdapter. AppAdapter reports taps back to this
 * activity through OnItemActionListener. onItemClick picks the destination by comparing the tapped
 * entry's id with known strings. Some ids open a web page made from the base URL plus a section
 * key, and others open a native list or page.
 */
package com.rallaren.oa.activity.app.qywh;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.activity.app.concept.ImportantConcept;
import com.rallaren.oa.activity.app.culture.RulesRegulationsList;
import com.rallaren.oa.activity.message.TopMessageListActivity;
import com.rallaren.oa.adapter.OnItemActionListener;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.base.MyWebView;
import com.rallaren.oa.bean.app.AppBean;
import com.rallaren.oa.utils.FileUtils2;
import com.rallaren.oa.utils.LocaleUtils;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.view.CustomItemAnimator;
import com.rallaren.oa.view.CustomRoundAngleImageView;
import com.rallaren.oa.view.DefaultTitleView;

import java.util.ArrayList;

import net.tsz.afinal.annotation.view.ViewInject;

public class QywhHomeActivity extends MyBaseActivity implements OnItemActionListener {

    private static final String TAG = "QywhHomeActivity";

    /**
     * preferences is kept after initUrl because onItemClick reads the username from it again to
     * build another URL.
     */
    private SharedPreferences preferences;
    private String baseUrl;

    @ViewInject(id = R.id.v_title_bar)
    DefaultTitleView titleBar;
    @ViewInject(id = R.id.common_recycleview)
    RecyclerView recyclerView;

    AppAdapter adapter;
    /**
     * Holds the grid entries; the adapter is given this same list, so onItemClick's position
     * indexes it directly.
     */
    ArrayList<AppBean> apps = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qywh_home);
        LogUtils.debugWithTag(TAG, "onCreate");
        initUrl();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.debugWithTag(TAG, "onDestroy");
    }

    private void initUrl() {
        preferences = getSharedPreferences("config", MODE_PRIVATE);
        // baseUrl ends with an open "bankuan=" parameter, and onItemClick appends a section key to
        // it. For a stored username "u1", tapping the jtjj entry yields
        // "...fnumber=u1&bankuan=jtjj&la=" followed by the language code. A missing username gives
        // an empty fnumber.
        baseUrl = "http://203.0.113.10:8095/MobileOfficeOA/enterculture/CultureBq.jsp?fnumber="+preferences.getString("username","")+"&bankuan=";
    }

    private void initView() {
        //添加Toolbar
        titleBar.initViewsVisible(true, true, false, false);
        titleBar.setAppTitle(R.string.qywh);

        //瀑布流布局
        StaggeredGridLayoutManager ms=new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(ms);

        // Each entry pairs an icon resource name, an id string that onItemClick compares against,
        // and the label shown under the icon.
        apps.add(new AppBean("icon_app_dszjh", "qywh_dszjhjx", "讲话精选"));
        apps.add(new AppBean("icon_app_jtjj", "qywh_jtjj", "今日恒远"));
        apps.add(new AppBean("icon_app_jyrb", "qywh_jyrb", "恒远人报"));
        apps.add(new AppBean("icon_app_zyln", "qywh_zyln", "重要理念"));
        apps.add(new AppBean("icon_app_ggtz", "qywh_ggtz", "公告通知"));
        apps.add(new AppBean("icon_app_sfpj", "qywh_sfpj", "税法普及"));

        // whiteText false leaves the label colour from the item layout untouched.
        adapter = new AppAdapter(this, apps, false);
        RecyclerView.ItemAnimator animator = new CustomItemAnimator();
        // Change animations run for 10000 ms with the custom animator.
        animator.setChangeDuration(10000L);
        recyclerView.setItemAnimator(animator);
        recyclerView.setAdapter(adapter);
        adapter.setListener(this);
    }

    @Override
    public void onItemClick(View view, int position) {
        // One intent is reused for every branch, and each branch sets its target class and any
        // extras.
        Intent intent = new Intent();
        if (apps.get(position).getYyid().equals("qywh_dszjhjx")) {
            intent.setClass(this, MyWebView.class);
            intent.putExtra("webview_title", getString(R.string.qywh_dszjhjx));
            // The web branches pass a title and a URL to MyWebView. Here the section key and the
            // current language code are appended to baseUrl.
            intent.putExtra("webview_url", baseUrl+"dszjhjx&la="+LocaleUtils.getLanguageCode());
        } else if(apps.get(position).getYyid().equals("qywh_zyln")) {
            intent.setClass(this, ImportantConcept.class);
        } else if(apps.get(position).getYyid().equals("qywh_jtjj")) {
            intent.setClass(this, MyWebView.class);
            intent.putExtra("webview_title", getString(R.string.qywh_jtjj));
            intent.putExtra("webview_url", baseUrl+"jtjj&la="+LocaleUtils.getLanguageCode());
        } else if(apps.get(position).getYyid().equals("qywh_dxsj")) {
            intent.setClass(this, MyWebView.class);
            intent.putExtra("webview_title", getString(R.string.qywh_dxsj));
            intent.putExtra("webview_url", baseUrl+"dxsj");
        } else if(apps.get(position).getYyid().equals("qywh_jyrb")) {
            intent.setClass(this, MyWebView.class);
            intent.putExtra("webview_title", getString(R.string.torvanex_newspaper));
            // This URL does not use baseUrl; it is built in full here with the username and
            // language.
            intent.putExtra("webview_url", "http://203.0.113.10:8095/MobileOfficeOA/jyrb/JyrbBq.jsp?fnumber="+preferences.getString("username","")+"&la="+LocaleUtils.getLanguageCode());
        // 规章制度
        } else if(apps.get(position).getYyid().equals("qywh_gzzd")) {
            intent.setClass(this, RulesRegulationsList.class);
        // 企业文化素材
        } else if(apps.get(position).getYyid().equals("qywh_qywhjc")) {
            intent.setClass(this, MyWebView.class);
            intent.putExtra("webview_title", getString(R.string.enterprise_culture_material));
            intent.putExtra("webview_url", baseUrl+"qywhjc");
        // 好文推荐
        } else if(apps.get(position).getYyid().equals("qywh_hwtj")) {
            intent.setClass(this, MyWebView.class);
            intent.putExtra("webview_title", getString(R.string.good_article));
            intent.putExtra("webview_url", baseUrl+"hwtj");
        // 政策法规
        } else if(apps.get(position).getYyid().equals("qywh_zcfg")) {
            intent.setClass(this, TopMessageListActivity.class);
            // Every list branch opens TopMessageListActivity, which is told what to show through
            // the bzstr code and the mTitle title.
            intent.putExtra("bzstr", "x6");
            intent.putExtra("mTitle", getString(R.string.policies_regulations));
        // 正能量
        } else if(apps.get(position).getYyid().equals("qywh_jyznl")) {
            intent.setClass(this, TopMessageListActivity.class);
            intent.putExtra("bzstr", "x7");
            intent.putExtra("mTitle", getString(R.string.torvanex_positive_energy));
        // 税法普及
        } else if(apps.get(position).getYyid().equals("qywh_sfpj")) {
            intent.setClass(this, TopMessageListActivity.class);
            intent.putExtra("bzstr", "x8");
            intent.putExtra("mTitle", getString(R.string.qywh_sfpj));
        // 公告通知
        } else if(apps.get(position).getYyid().equals("qywh_ggtz")) {
            intent.setClass(this, TopMessageListActivity.class);
            intent.putExtra("bzstr", "x1");
            intent.putExtra("mTitle", getString(R.string.announcement_notice));
        // 新闻中心
        } else if(apps.get(position).getYyid().equals("qywh_xwzx")) {
            intent.setClass(this, TopMessageListActivity.class);
            intent.putExtra("bzstr", "x4");
            intent.putExtra("mTitle", getString(R.string.journalism_center));
        // 人事招聘
        } else if(apps.get(position).getYyid().equals("qywh_rszp")) {
            intent.setClass(this, TopMessageListActivity.class);
            intent.putExtra("bzstr", "x5");
            intent.putExtra("mTitle", getString(R.string.personnel_recruitment));
        }
        startActivity(intent);
    }


    /**
     * No action on long press; the adapter still calls this method, so it must stay implemented.
     */
    @Override
    public void onItemLongClick(View view, int position) {
    }

    @Override
    public void onItemButtonClick(View view, int position) {

    }

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, QywhHomeActivity.class);
        activity.startActivity(intent);
    }

    /**
     * RecyclerView适配器
     */
    private class AppAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private int position;
        private Context context;
        private OnItemActionListener listener;
        private ArrayList<AppBean> apps;
        private boolean whiteText;

        public AppAdapter(Context context, ArrayList<AppBean> apps, boolean whiteText) {
            this.context = context;
            this.apps = apps;
            this.whiteText = whiteText;
        }

        public ArrayList<AppBean> getApps() {
            return apps;
        }

        /**
         * Only swaps the reference; it does not call any notify method, so the grid refreshes only
         * when the caller does that.
         */
        public void setApps(ArrayList<AppBean> apps) {
            this.apps = apps;
        }

        public void setListener(OnItemActionListener listener) {
            this.listener = listener;
        }

        @Override
        public int getItemCount() {
            return apps.size();
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            this.position = position;
            AppViewHolder viewHolder = (AppViewHolder) holder;
            // New listeners are attached on every bind, and each captures that bind's position. A
            // recycled holder therefore always reports its current row.
            viewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(view, position);
                }
            });
            viewHolder.rootLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    listener.onItemLongClick(view, position);
                    // Returning false leaves the long press unconsumed, so Android may still
                    // deliver a click when the finger lifts.
                    return false;
                }
            });
            // The icon name stored in the bean is resolved to a drawable id at bind time.
            viewHolder.iconView.setImageResource(FileUtils2.getDrawableId(context, apps.get(position).getAppIcon()));
            // Colour is set only when whiteText is on. A recycled holder never has it reset, which
            // is fine because one adapter uses a single setting.
            if (whiteText) {
                viewHolder.nameView.setTextColor(Color.WHITE);
            }
            viewHolder.nameView.setText(apps.get(position).getAppName());
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating against the parent without attaching keeps the item layout's size
            // parameters; the RecyclerView adds the view itself.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_qywh_home, parent, false);
            return new AppViewHolder(itemView);
        }

        public class AppViewHolder extends RecyclerView.ViewHolder {

            public RelativeLayout rootLayout;
            public CustomRoundAngleImageView iconView;
            public TextView nameView;

            public AppViewHolder(View itemView) {
                super(itemView);
                // The casts must match the view types in item_qywh_home, or binding fails when the
                // holder is created.
                rootLayout = (RelativeLayout) itemView.findViewById(R.id.rl_root);
                iconView = (CustomRoundAngleImageView) itemView.findViewById(R.id.app_item_img);
                nameView = (TextView) itemView.findViewById(R.id.app_item_text);
            }
        }
    }

}
