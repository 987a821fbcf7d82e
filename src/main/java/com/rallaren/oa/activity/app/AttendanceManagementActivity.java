/*
 * Attendance-management hub screen with two entry groups. Six fixed rows, wired by ViewInject to
 * onClick, open the application form with a matter label or the user's own applications and sign
 * records. An eight-tile grid, built in initView and shown through AppAdapter, is dispatched in
 * onItemClick by each tile's yyid. initView must run in onCreate after setContentView, because it
 * fills appList and attaches the adapter and listener.
 */
package com.rallaren.oa.activity.app;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.amap.location.demo.AddSignAddressActivity;
import com.amap.location.demo.HightAccuracyActivity;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.activity.app.attendance.ApplicationActivity;
import com.rallaren.oa.activity.app.attendance.CreateEWMActivity;
import com.rallaren.oa.activity.app.attendance.MyApplicationActivity;
import com.rallaren.oa.activity.app.attendance.MyDirectorActivity;
import com.rallaren.oa.activity.app.attendance.MySignActivity;
import com.rallaren.oa.activity.app.attendance.MyStaffActivity;
import com.rallaren.oa.activity.app.attendance.ReplaceSignActivity;
import com.rallaren.oa.activity.process.template.MyTemplate;
import com.rallaren.oa.adapter.OnItemActionListener;
import com.rallaren.oa.adapter.AppAdapter;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.base.MyWebView;
import com.rallaren.oa.bean.app.AppBean;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.StatusBarUtil;
import com.rallaren.oa.utils.LocaleUtils;
import com.rallaren.oa.view.DefaultTitleView;
import com.rallaren.oa.view.CustomItemAnimator;

import java.util.ArrayList;

import net.tsz.afinal.annotation.view.ViewInject;

public class AttendanceManagementActivity extends MyBaseActivity implements OnItemActionListener {

    private static final String TAG = "AttendanceManagementActivity";


    @ViewInject(id = R.id.v_title_bar)
    DefaultTitleView titleView;
    @ViewInject(id = R.id.atmg_recycleview)
    RecyclerView recyclerView;
    AppAdapter gridAdapter;
    ArrayList<AppBean> appList = new ArrayList<>();
    private SharedPreferences prefs;

    @ViewInject(click = "onClick", id = R.id.rl_substitute)
    RelativeLayout substituteLayout;
    @ViewInject(click = "onClick", id = R.id.rl_leave)
    RelativeLayout leaveLayout;
    @ViewInject(click = "onClick", id = R.id.rl_overTime)
    RelativeLayout overTimeLayout;
    @ViewInject(click = "onClick", id = R.id.rl_businessTrip)
    RelativeLayout businessTripLayout;
    @ViewInject(click = "onClick", id = R.id.rl_myApplication)
    RelativeLayout myApplicationLayout;
    @ViewInject(click = "onClick", id = R.id.rl_mySign)
    RelativeLayout mySignLayout;

    /**
     * Pre-builds one intent for the application form with pageFlag "1"; the four request rows only
     * add the matter text to it. The two "my" rows start fresh intents, and any other id falls
     * back to the leave form.
     */
    public void onClick(View view) {
        Intent intent = new Intent(AttendanceManagementActivity.this, ApplicationActivity.class);
        intent.putExtra("pageFlag", "1");
        switch (view.getId()) {
            case R.id.rl_substitute:
                intent.putExtra("matter", getString(R.string.tab_substitute));
                startActivity(intent);
                break;
            case R.id.rl_leave:
                intent.putExtra("matter", getString(R.string.tab_leave));
                startActivity(intent);
                break;
            case R.id.rl_overTime:
                intent.putExtra("matter", getString(R.string.tab_overtime));
                startActivity(intent);
                break;
            case R.id.rl_businessTrip:
                intent.putExtra("matter", getString(R.string.tab_evection));
                startActivity(intent);
                break;

            case R.id.rl_myApplication:
                startActivity(new Intent(AttendanceManagementActivity.this, MyApplicationActivity.class));
                break;

            case R.id.rl_mySign:
                startActivity(new Intent(AttendanceManagementActivity.this, MySignActivity.class));
                break;
            default:
                intent.putExtra("matter", getString(R.string.tab_leave));
                startActivity(intent);
                break;
        }
    }

    private void initView() {
        prefs = getSharedPreferences("config", MODE_PRIVATE);
        StatusBarUtil.setStatusBarColor(this, true, getResources().getColor(R.color.blue_public), false);
        titleView.initViewsVisible(true, true, false, false, true, getResources().getColor(R.color.blue_public));
        titleView.setAppTitle(getString(R.string.yy_kqgl));

        // The second constructor argument is the yyid that onItemClick compares against, so a new
        // tile needs both an entry here and a branch there. The grid order follows insertion
        // order.
        appList.add(new AppBean("create_ewm", "kqgl_scewm", "生成二维码"));
        appList.add(new AppBean("scan_sign", "kqgl_smqd", "扫码签到"));
        appList.add(new AppBean("replace_sign", "kqgl_dq", "代签"));
        appList.add(new AppBean("check_check", "kqgl_kqck", "考勤查看"));
        appList.add(new AppBean("add_signaddress", "kqgl_szqddd", "设置签到点"));
        appList.add(new AppBean("mys_taff", "kqgl_wdyg", "我的员工"));
        appList.add(new AppBean("my_fzr", "kqgl_fzr", "负责人"));
        appList.add(new AppBean("sp_templet", "kqgl_templet", "审批模板"));

        gridAdapter = new AppAdapter(this, appList, true);
        // Four columns laid out vertically, so the eight tiles form two rows of four.
        StaggeredGridLayoutManager layoutManager2 = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager2);
        RecyclerView.ItemAnimator itemAnimator = new CustomItemAnimator();
        // The add animation is set to 10000 ms, that is ten seconds per added item.
        itemAnimator.setAddDuration(10000L);
        recyclerView.setItemAnimator(itemAnimator);

        recyclerView.setAdapter(gridAdapter);

        // The adapter reports taps back to this activity's OnItemActionListener methods.
        gridAdapter.setListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_attendance);
        LogUtils.debugWithTag(TAG, "onCreate");
        initView();
    }

    /**
     * Matches the tapped tile's yyid against a fixed chain of ids; an id with no branch does
     * nothing.
     */
    @Override
    public void onItemClick(View v, int position) {
        if (appList.get(position).getYyid().equals("kqgl_scewm")) {
            startActivity(new Intent(this, CreateEWMActivity.class));

        } else if (appList.get(position).getYyid().equals("kqgl_smqd")) {
            Intent intent = new Intent(this, HightAccuracyActivity.class);
            // "smqd" selects the scan sign-in flow of the shared location screen; AppAllActivity
            // opens the same screen with "ydqd".
            intent.putExtra("sign", "smqd");
            startActivity(intent);

        } else if (appList.get(position).getYyid().equals("kqgl_dq")) {

            startActivity(new Intent(this, ReplaceSignActivity.class));
        } else if (appList.get(position).getYyid().equals("kqgl_kqck")) {
            // The stored username, or "" when none is saved, and the current language code are
            // appended as query parameters of the attendance-records page opened in MyWebView.
            String username = prefs.getString("username", "");
            Intent intent=new Intent(this, MyWebView.class);
            intent.putExtra("webview_title", getString(R.string.check_check));
            intent.putExtra("webview_url", "http://203.0.113.10:8095/MobileOfficeOA/attendance/signInRecordsList4MobileNew.jsp?f=" + username
                    + "&la=" + LocaleUtils.getLanguageCode());
            startActivity(intent);
        } else if (appList.get(position).getYyid().equals("kqgl_szqddd")) {

            startActivity(new Intent(this, AddSignAddressActivity.class));
        } else if (appList.get(position).getYyid().equals("kqgl_wdyg")) {
            startActivity(new Intent(this, MyStaffActivity.class));

        } else if (appList.get(position).getYyid().equals("kqgl_fzr")) {
            startActivity(new Intent(this, MyDirectorActivity.class));
        } else if (appList.get(position).getYyid().equals("kqgl_templet")) {
            MyTemplate.start(this, "look");
        }
    }

    /**
     * Long presses and in-item button clicks on tiles are deliberately ignored here.
     */
    @Override
    public void onItemLongClick(View view, int position) {

    }

    @Override
    public void onItemButtonClick(View v, int position) {

    }
}
