/*
 * Shows the staff-service menu as a two-column grid of eight fixed entries and opens the screen,
 * form list or web page behind the entry that is tapped. onCreate loads the "config" preferences
 * before initView(), because the web entries read the stored username from them. initView() fills
 * appList, hands that same list to the inner adapter and registers this activity as its listener.
 * The adapter reports taps by position, and onItemClick looks the bean up in the shared list and
 * dispatches on its id. Every branch builds its own Intent or calls a start helper.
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
import com.rallaren.oa.activity.app.employservice.officialcars.OfficialCarsActivity;
import com.rallaren.oa.activity.app.room.RoomListActivity;
import com.rallaren.oa.adapter.OnItemActionListener;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.base.MyWebView;
import com.rallaren.oa.bean.app.AppBean;
import com.rallaren.oa.utils.FileUtils2;
import com.rallaren.oa.utils.LocaleUtils;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.view.DefaultTitleView;
import com.rallaren.oa.view.CustomItemAnimator;

import java.util.ArrayList;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * @description 员工服务
 */
public class StaffServiceActivity extends MyBaseActivity implements OnItemActionListener {

    private final static String TAG = "StaffServiceActivity";

    @ViewInject(id = R.id.v_title_bar)
    DefaultTitleView titleBar;

    @ViewInject(id = R.id.staff_service_recycleview)
    RecyclerView recyclerView;

    StaffServiceAppAdapter adapter;

    /**
     * Shared by reference with StaffServiceAppAdapter, so positions it reports index this list
     * directly.
     */
    ArrayList<AppBean> appList = new ArrayList<AppBean>();

    /**
     * Source of the username that onItemClick puts into each web URL as fnumber.
     */
    private SharedPreferences preferences;

    private void initView() {

        titleBar.initViewsVisible(true, true, false, false);
        titleBar.setAppTitle(R.string.ygfw);

        // onItemClick dispatches on getYyid() and tests the strings passed second here, so the
        // order of these lines sets only where an entry appears.
        appList.add(new AppBean("ss_hourse_manager", "ygfw_gygl", "公寓管理"));
        appList.add(new AppBean("ss_about_info", "ygfw_wdfw", "我的服务"));
        appList.add(new AppBean("ss_investigation_evaluation", "ygfw_dccp", "调查测评"));
        appList.add(new AppBean("ss_authorities_reported", "ygfw_jjjb", "纪检举报"));
        appList.add(new AppBean("ss_vip_reservation", "ygfw_gbtyy", "贵宾厅预约"));
        appList.add(new AppBean("icon_app_zcfg", "ygfw_ggcx", "改革创新"));
        // The icon name and the id are the same string for this entry.
        appList.add(new AppBean("ygfw_mzshh", "ygfw_mzshh", "民主生活会"));
        appList.add(new AppBean("ss_official_car", "ygfw_gwyc", "公务用车"));

        // whiteText false keeps the item layout's text colour.
        adapter = new StaffServiceAppAdapter(this, appList, false);

        StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(2,  StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);

        RecyclerView.ItemAnimator mItemAnimator = new CustomItemAnimator();
        mItemAnimator.setChangeDuration(10000);
        recyclerView.setItemAnimator(mItemAnimator);

        recyclerView.setAdapter(adapter);

        // Registered within onCreate, so the listener is in place before the user can tap a row.
        adapter.setOnItemActionListener(this);
    }

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, StaffServiceActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_staffservice);
        LogUtils.debugWithTag(TAG, "onCreate");
        // Loaded before initView, so it is ready before any tap; the web branches read username
        // from it.
        preferences = getSharedPreferences("config", MODE_PRIVATE);
        initView();
    }

    @Override
    public void onItemClick(View view, int position) {
        Intent intent;
        // Each branch compares the tapped bean's id with one entry from initView and starts its
        // own target; nothing is started after the chain.
        if(appList.get(position).getYyid().equals("ygfw_gygl")){//公寓管理
            // The application context only names the package for the component. The launch itself
            // goes through this activity's startActivity.
            intent = new Intent(getApplicationContext(), RoomListActivity.class);
            startActivity(intent);
        }else if(appList.get(position).getYyid().equals("ygfw_wdfw")){//我的服务
           // Opens FormsActivity through its own helper, so no Intent is built here.
           FormsActivity.open(this,"1");
        }else if(appList.get(position).getYyid().equals("ygfw_fwzx")){

        }else if(appList.get(position).getYyid().equals("ygfw_dccp")){//调查测评
            intent = new Intent(getApplicationContext(), SurveyEvaluationActivity.class);
            startActivity(intent);
        }else if(appList.get(position).getYyid().equals("ygfw_jjjb")){//纪检举报
            intent = new Intent(this, MyWebView.class);
            intent.putExtra("webview_title", getString(R.string.ygfw_jjjb));
            // This page gets fnumber from the stored username and la from
            // LocaleUtils.getLanguageCode(). An absent username is sent as an empty value.
            intent.putExtra("webview_url",
                    "http://203.0.113.20:8991/ReportPt/index2.jsp?" + "fnumber=" + preferences.getString("username", "") + "&la=" + LocaleUtils.getLanguageCode());
            startActivity(intent);
        }else if(appList.get(position).getYyid().equals("ygfw_gbtyy")){
            intent = new Intent(this, MyWebView.class);
            intent.putExtra("webview_title", getString(R.string.ygfw_gbtyy));
            // Uses the same parameter scheme as the entry above, pointing at a different page.
            intent.putExtra("webview_url",
                    "http://203.0.113.10:8095/MobileOfficeOA/boarding/addBoardingPerson4Mobie.jsp?" + "fnumber=" + preferences.getString("username", "") + "&la=" + LocaleUtils.getLanguageCode());
            startActivity(intent);
        }else if(appList.get(position).getYyid().equals("ygfw_dgzx")){

        }else if(appList.get(position).getYyid().equals("ygfw_ggcx")){//改革-创新
            // The page title comes from a string resource, while the grid label is the text
            // hard-coded in initView, so the two are maintained separately.
            intent = new Intent(this, MyWebView.class);
            intent.putExtra("webview_title", getString(R.string.ygfw_ggcx));
            intent.putExtra("webview_url",
                    "http://203.0.113.10:8088/PhoneWeb/Reand/Reand.jsp?" + "fnumber=" + preferences.getString("username", "") + "&la=" + LocaleUtils.getLanguageCode());
            startActivity(intent);
        }else if(appList.get(position).getYyid().equals("ygfw_mzshh")){
            intent = new Intent(this, MyWebView.class);
            intent.putExtra("webview_title", getString(R.string.ygfw_mzshh));
            intent.putExtra("webview_url",
                    "http://203.0.113.10:8088/PhoneWeb/personMeeting/personMeeting.jsp?" + "fnumber=" + preferences.getString("username", "") + "&la=" + LocaleUtils.getLanguageCode());
            startActivity(intent);
        }else if(appList.get(position).getYyid().equals("ygfw_gwyc")){//公务用车
            // OfficialCarsActivity.start builds and launches its own Intent.
            OfficialCarsActivity.start(this);
        }
    }

    @Override
    public void onItemButtonClick(View view, int position) {

    }

    @Override
    public void onItemLongClick(View view, int position) {

    }

    /**
     * Binds each AppBean to an item_staff_service row with icon and name. It forwards row clicks
     * and long clicks, with the bound position, to the registered OnItemActionListener.
     */
    private class StaffServiceAppAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private Context context;
        private ArrayList<AppBean> appList;
        private OnItemActionListener itemClickListener;
        private boolean whiteText;
        private int lastPosition;

        public StaffServiceAppAdapter(Context context, ArrayList<AppBean> appList,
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

            StaffServiceItemHolder staffServiceItemHolder = (StaffServiceItemHolder) holder;
            staffServiceItemHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the position captured at bind time. appList does not change after
                    // initView, so it stays a valid index for onItemClick.
                    itemClickListener.onItemClick(v, position);
                }
            });
            staffServiceItemHolder.rootLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    itemClickListener.onItemLongClick(v, position);
                    // Returning false leaves the long press unconsumed, so a click can still
                    // follow when the finger lifts; onItemLongClick in this activity does nothing.
                    return false;
                }
            });
            // The drawable is resolved from the bean's icon name through FileUtils2.getDrawableId
            // and is set as the background.
            staffServiceItemHolder.iconView.setBackgroundResource(FileUtils2.getDrawableId(
                    context, appList.get(position).getAppIcon()));
            if (whiteText) {
                staffServiceItemHolder.nameView.setTextColor(Color.WHITE);
            }
            staffServiceItemHolder.nameView.setText(appList.get(position)
                    .getAppName());
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false, since RecyclerView attaches the row itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_staff_service, parent, false);
            return new StaffServiceItemHolder(view);
        }


        /**
         * Holds the row's root, icon and label views, found once by id, so onBindViewHolder can
         * set them directly.
         */
        public class StaffServiceItemHolder extends RecyclerView.ViewHolder {
            public RelativeLayout rootLayout;
            public ImageView iconView;
            public TextView nameView;

            public StaffServiceItemHolder(View view) {
                super(view);
                rootLayout = (RelativeLayout) view.findViewById(R.id.rl_root);
                iconView = (ImageView) view.findViewById(R.id.app_item_img);
                nameView = (TextView) view.findViewById(R.id.app_item_text);
            }
        }
    }


}
