/*
 * Shows the work-circle menu as a two-column grid of fixed entries and opens the screen or web
 * page behind the entry that is tapped. onCreate reads the "config" preferences and then calls
 * initView(), which fills appList, builds the inner adapter around that same list and registers
 * this activity as its item listener. A tap travels from the adapter's row click listener back to
 * onItemClick, which looks up the bean by position in the shared list and dispatches on its id.
 * The Intent received at launch is kept and reused as the outgoing Intent for most entries.
 */
package com.rallaren.oa.activity.app;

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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.activity.app.workworld.AuditWorkHome;
import com.rallaren.oa.activity.app.workworld.ReportGroupList;
import com.rallaren.oa.activity.app.workworld.WorkHandoverList;
import com.rallaren.oa.activity.app.workworld.WorkReportList;
import com.rallaren.oa.adapter.OnItemActionListener;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.base.MyWebView;
import com.rallaren.oa.bean.app.AppBean;
import com.rallaren.oa.utils.FileUtils2;
import com.rallaren.oa.utils.LocaleUtils;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.view.DefaultTitleView;
import com.rallaren.oa.view.GridDividerDecoration;
import com.rallaren.oa.view.CustomItemAnimator;

import java.util.ArrayList;

import net.tsz.afinal.annotation.view.ViewInject;

public class RecycleViewCommonActivity extends MyBaseActivity implements OnItemActionListener {

    private final static String TAG = "RecycleViewCommonActivity";

    @ViewInject(id = R.id.v_title_bar)
    DefaultTitleView titleBar;

    @ViewInject(id = R.id.common_recycleview)
    RecyclerView recyclerView;

    RecycleViewCommonAppAdapter adapter;

    /**
     * Shared by reference with the adapter, so a position reported by the adapter indexes this
     * same list in onItemClick.
     */
    ArrayList<AppBean> appList = new ArrayList<AppBean>();

    /**
     * Holds the Intent this activity was launched with. onItemClick retargets it with setClass and
     * adds extras, so extras from the launch and from earlier taps stay on it.
     */
    private Intent intent;

    private SharedPreferences preferences;

    private String cultureUrl;

    private void initView() {
        titleBar.initViewsVisible(true, true, false, false);
        titleBar.setAppTitle(R.string.gzq);
        // Two columns, scrolling vertically.
        StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(2,  StaggeredGridLayoutManager.VERTICAL);
        // 给RecyclerView指定一个布局方式
        recyclerView.setLayoutManager(mLayoutManager);

        // onItemClick dispatches on each bean's getYyid() and tests the same strings that are
        // passed second here. Reordering these lines changes only where an entry sits, not what a
        // tap opens.
        appList.add(new AppBean("icon_task_report", "gzq_mrsfz", "每日十分钟"));
        appList.add(new AppBean("icon_audit_work", "gzq_rwgl", "任务管理"));
        appList.add(new AppBean("icon_report_group", "gzq_gzz", "工作组"));
        appList.add(new AppBean("icon_work_handover", "gzq_gzjj", "工作交接"));
        appList.add(new AppBean("icon_environmental_protection_manual", "gzq_hbsc", "环保手册"));
        appList.add(new AppBean("icon_gzq_zst", "gzq_zst", "智税通"));
        // whiteText is false, so item names keep the text colour from the item layout.
        adapter = new RecycleViewCommonAppAdapter(RecycleViewCommonActivity.this,appList,false);
        recyclerView.addItemDecoration(new GridDividerDecoration(this, 0, 3, this.getResources().getColor(R.color.white)));
        RecyclerView.ItemAnimator mItemAnimator = new CustomItemAnimator();
        mItemAnimator.setChangeDuration(10000);
        recyclerView.setItemAnimator(mItemAnimator);
        recyclerView.setAdapter(adapter);

        // The listener is set after setAdapter but still within onCreate, so it is in place before
        // any tap can reach the adapter.
        adapter.setOnItemActionListener(this);
    }

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, RecycleViewCommonActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_common_recycle);
        LogUtils.debugWithTag(TAG, "onCreate");
        intent = getIntent();
        // Read in onItemClick to put the stored username into the web URLs.
        preferences = getSharedPreferences("config", MODE_PRIVATE);
        cultureUrl = "http://203.0.113.10:8095/MobileOfficeOA/enterculture/CultureBq.jsp?" +
                "fnumber=" + preferences.getString("username", "") + "&bankuan=";
        initView();
    }

    @Override
    public void onItemClick(View view, int position) {
        // Each branch matches one id from initView. Most set the target class and extras on the
        // kept Intent and fall through to the single startActivity call at the end.
        if(appList.get(position).getYyid().equals("gzq_mrsfz")){//每日十分钟
            intent.setClass(RecycleViewCommonActivity.this, WorkReportList.class);
            intent.putExtra("pageFlag", "personalReport");
        }else if(appList.get(position).getYyid().equals("gzq_gzz")){//工作组
            intent.setClass(RecycleViewCommonActivity.this, ReportGroupList.class);
            intent.putExtra("jumpFlag", "WorkWorldHome");
            intent.putExtra("gtype", "6");
        }else if(appList.get(position).getYyid().equals("gzq_gzjj")){//工作交接
            intent.setClass(RecycleViewCommonActivity.this, WorkHandoverList.class);
            intent.putExtra("pageFlag", "WorkWorldHome");
        }else if(appList.get(position).getYyid().equals("gzq_hbsc")){//环保手册
            intent.setClass(RecycleViewCommonActivity.this, MyWebView.class);
            intent.putExtra("webview_title", getString(R.string.gzq_hbsc));
            // The page gets the stored username as fnumber and the current language code from
            // LocaleUtils as la. An absent username is sent as an empty value.
            intent.putExtra("webview_url",
                    "http://203.0.113.10:8088/PhoneWeb/persons/myEnvironment.jsp?" + "fnumber=" + preferences.getString("username", "") + "&la=" + LocaleUtils.getLanguageCode());
        }else if(appList.get(position).getYyid().equals("gzq_rwgl")){
            //任务管理
            AuditWorkHome.start(this);
            // AuditWorkHome.start launches its own screen, so this branch returns before the
            // shared startActivity and leaves the kept Intent unchanged.
            return;
        }else if(appList.get(position).getYyid().equals("gzq_zst")){
            intent.setClass(RecycleViewCommonActivity.this, MyWebView.class);
            intent.putExtra("webview_title", getString(R.string.gzq_zst));
            // Unlike the handbook entry, this URL carries only fnumber and no language parameter.
            intent.putExtra("webview_url",
                    "http://203.0.113.10:16083/itax/intelligentTax.html?" + "fnumber=" + preferences.getString("username", ""));
        }
        startActivity(intent);
    }

    @Override
    public void onItemButtonClick(View view, int position) {

    }

    @Override
    public void onItemLongClick(View view, int position) {

    }

    /**
     * Binds each AppBean to an item_staff_service row showing its icon and name. It reports row
     * clicks and long clicks, with the bound position, to the registered OnItemActionListener.
     */
    private class RecycleViewCommonAppAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


        private Context context;
        private ArrayList<AppBean> appList;
        private OnItemActionListener itemClickListener;
        private boolean whiteText;
        private int lastPosition;

        public RecycleViewCommonAppAdapter(Context context, ArrayList<AppBean> appList,
                                           boolean whiteText) {
            this.context = context;
            this.appList = appList;
            this.whiteText = whiteText;
        }

        public ArrayList<AppBean> getAppList() {
            return appList;
        }

        public void setAppList(ArrayList<AppBean> appList) {
            this.appList = appList;
        }

        public void setOnItemActionListener(OnItemActionListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        @Override
        public int getItemCount() {
            return appList.size();
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {

            lastPosition = position;

            RecycleViewCommonItemHolder recycleViewCommonItemHolder = (RecycleViewCommonItemHolder) holder;
            recycleViewCommonItemHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hands back the position captured at bind time. appList is not changed after
                    // initView, so this stays a valid index into the activity's list.
                    itemClickListener.onItemClick(v, position);
                }
            });
            recycleViewCommonItemHolder.rootLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    itemClickListener.onItemLongClick(v, position);
                    // Returning false leaves the long press unconsumed, so the view can still
                    // deliver a normal click when the finger lifts.
                    return false;
                }
            });
            // The icon is resolved from the bean's icon name through FileUtils2.getDrawableId and
            // is set as the background, not as the image source.
            recycleViewCommonItemHolder.iconView.setBackgroundResource(FileUtils2.getDrawableId(
                    context, appList.get(position).getAppIcon()));
            // Applied only when the adapter was built with whiteText true; otherwise the layout's
            // colour stays.
            if (whiteText) {
                recycleViewCommonItemHolder.nameView.setTextColor(Color.WHITE);
            }
            recycleViewCommonItemHolder.nameView.setText(appList.get(position)
                    .getAppName());
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_staff_service, parent, false);
            return new RecycleViewCommonItemHolder(view);
        }


        /**
         * Caches the three views of one row, looked up by id from item_staff_service, so binding
         * needs no findViewById per row.
         */
        public class RecycleViewCommonItemHolder extends RecyclerView.ViewHolder {
            public RelativeLayout rootLayout;
            public ImageView iconView;
            public TextView nameView;

            public RecycleViewCommonItemHolder(View view) {
                super(view);
                rootLayout = (RelativeLayout) view.findViewById(R.id.rl_root);
                iconView = (ImageView) view.findViewById(R.id.app_item_img);
                nameView = (TextView) view.findViewById(R.id.app_item_text);
            }
        }
    }


}
