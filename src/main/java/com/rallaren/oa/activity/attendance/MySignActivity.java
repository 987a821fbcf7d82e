/*
 * Shows approval records for the signed-in user, filtered by a request type and an applicant, with
 * pull-to-refresh and load-more paging. onCreate builds the views, fills the type spinner, then
 * asks AttendanceHttp for the applicant list of the default type. Every response arrives in
 * onCallBackSuccessed, routed by the request code passed with the call. An applicant-list response
 * rebuilds the applicant spinner and calls initNetData, which resets paging and requests page 1;
 * later pages append to myData and refreshes prepend to it. Paging state lives in currentPage,
 * pages, maxid and downId, which the refresh listener and the callback share.
 */
package com.rallaren.oa.activity.attendance;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.app.attendance.AttendanceBean;
import com.rallaren.oa.bean.app.attendance.AttendanceListBean;
import com.rallaren.oa.bean.app.attendance.SplistrenBean;
import com.rallaren.oa.bean.app.attendance.SplistrenListBean;
import com.rallaren.oa.constants.HttpConstants;
import com.rallaren.oa.http.app.AttendanceHttp;
import com.rallaren.oa.utils.DataCallBack;
import com.rallaren.oa.utils.LogUtil;
import com.rallaren.oa.utils.OAApi;
import com.rallaren.oa.utils.U;
import com.rallaren.oa.view.DefaultTitleView;
import com.rallaren.oa.view.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 审批管理界面
 * 
 */
public class MySignActivity extends MyBaseActivity implements HttpConstants, DataCallBack{

    private OAApi oaapi;
    private final static String TAG = "MySignActivity";
    private DefaultTitleView vTitleBar;
    private RelativeLayout linearallLayout;
    private Spinner typeSpinner;
    private Spinner applicantSpinner;// 申请人的spinner
    private ListView applicationListView;
    private PullToRefreshLayout ptrl;

    private MyApplicationAdapter myApplicationAdapter;// 申请列表的adapter
    private SharedPreferences sp;
    /**
     * Cleared by the first type-spinner selection, so only selections after that change qjtype and
     * reload.
     */
    private boolean isAutoSelect = true;
    /**
     * Applicant id sent with every list request; an empty string matches the placeholder row and
     * is the value used after each applicant-list load.
     */
    private String sqrid = "";
    /**
     * Current type name; it is sent in requests, stored on each loaded record and passed to the
     * detail screen.
     */
    private String qjtype = "请假";
    private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
    private List<Map<String, String>> list_applicant = new ArrayList<Map<String, String>>();
    private AttendanceListBean attendanceListb;
    private List<AttendanceBean> myData = new ArrayList<AttendanceBean>();;
    private AttendanceHttp attendanceHttp;
    /**
     * currentPage counts pages received through request code 17361056, and pages is the total the
     * response reports; together they decide when load-more stops.
     */
    private int currentPage = 0;
    /**
     * maxid is the latest id from a page response and gates load-more; downId is the id sent with
     * pull-down refreshes, set from page 1 and then from each refresh response.
     */
    private String maxid = null;
    private String downId = null;
    private int pages = 0;
    private String versionName;

    @SuppressWarnings("static-access")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        U.i("onCreate");
        super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_my_sign);
        LogUtil.d(TAG, "onCreate");
        // The cast requires the application object to be an OAApi.
        oaapi = (OAApi) getApplication();
        attendanceHttp = new AttendanceHttp(this);
        versionName = getVersionName(this);
        // findView must run before getData because getData attaches listeners to the spinners
        // found there, and getData must run before the getSplistren call below because it is where
        // sp is assigned.
        findView();
        getData();
        progressHandler.sendEmptyMessage(1);
        // Request code 17361739 routes the response to the applicant-list branch of
        // onCallBackSuccessed.
        attendanceHttp.getSplistren(17361739, oaapi.getBASE_URL3(), qjtype, sp.getString("username", ""));
    }

    @Override
    protected void onDestroy() {
        U.i("onDestroy");
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        U.i("onStart");
        super.onStart();
    }

    @Override
    protected void onPause() {
        U.i("onPause");
        super.onPause();
    }

    @Override
    protected void onRestart() {
        U.i("onRestart");
        super.onRestart();
    }

    @Override
    protected void onResume() {
        U.i("onResume");
        super.onResume();
    }

    @Override
    protected void onStop() {
        U.i("onStop");
        super.onStop();
    }


    @SuppressWarnings("deprecation")
	public void findView() {
        vTitleBar = (DefaultTitleView) findViewById(R.id.v_title_bar);
        vTitleBar.initViewsVisible(true, true, false, false);
        vTitleBar.setAppTitle("我的审批");
        linearallLayout = (RelativeLayout) findViewById(R.id.linear_all);
        linearallLayout.setVisibility(View.GONE);
        typeSpinner = (Spinner) findViewById(R.id.sp_type);
        applicantSpinner = (Spinner) findViewById(R.id.sp_applicant);
        applicationListView = (ListView) findViewById(R.id.lv_application);

        ptrl = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
        ptrl.setOnRefreshListener(new MyRefreshListener());
        applicationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MySignActivity.this, MySignDetail.class);
                // position is used directly as an index into myData, so the rows shown must stay
                // in myData order.
                Log.i(TAG, "aid:" + myData.get(position).getAid());
                intent.putExtra("aid", myData.get(position).getAid());
                intent.putExtra("type", qjtype);
                startActivity(intent);
            }
        });
        // The adapter is given myData, and notifyDataSetChanged is called after every change to
        // that list.
        myApplicationAdapter = new MyApplicationAdapter(qjtype, "申  请  人：", this, myData);
        applicationListView.setAdapter(myApplicationAdapter);
    }


    private class MyRefreshListener implements PullToRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            if (TextUtils.isEmpty(downId)) {
                // Refresh uses request code 17361047 and direction "down"; its response is
                // prepended to myData.
                attendanceHttp.getAttendanceProc(17361047, oaapi.getBASE_URL3(), sp.getString("username", ""), qjtype, sqrid, String.valueOf(currentPage),
                        downId, versionName, "down");
            } else {
                attendanceHttp.getAttendanceProc(17361047, oaapi.getBASE_URL3(), sp.getString("username", ""), qjtype, sqrid, String.valueOf(currentPage),
                        downId, versionName, "down");

            }

        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            // An empty maxid means no page response has set it yet, so load-more ends at once with
            // status 1 and sends nothing.
            if (TextUtils.isEmpty(maxid)) {
                pullToRefreshLayout.loadmoreFinish(1);
            } else {
                // Example: with pages 3 and currentPage 3, a toast is shown and loading stops;
                // with currentPage 1, page 2 is requested with an empty id and "up", and the
                // callback then raises currentPage to 2.
                if (currentPage == pages) {
                    U.toast(MySignActivity.this, "已经到底啦！");
                    pullToRefreshLayout.loadmoreFinish(0);
                } else {
                    attendanceHttp.getAttendanceProc(17361056, oaapi.getBASE_URL3(), sp.getString("username", ""), qjtype, sqrid, String.valueOf(currentPage + 1),
                            "", versionName, "up");
                }
            }
        }

    }

    /**
     * 请求申批类别后，重新请求列表数据
     */
    private void initNetData() {
        // Clearing and notifying before the request keeps rows from the previous type or applicant
        // off screen while page 1 loads; the paging fields return to the state the callback
        // expects for a first page, where it also seeds downId.
        myData.clear();
        myApplicationAdapter.notifyDataSetChanged();
        currentPage = 0;
        maxid = null;
        downId = null;
        pages = 0;
        progressHandler.sendEmptyMessage(1);
        // Page "1" is sent literally; the response goes through the 17361056 branch, which raises
        // currentPage from 0 to 1.
        attendanceHttp.getAttendanceProc(17361056, oaapi.getBASE_URL3(), sp.getString("username", ""), qjtype, sqrid, "1", "", versionName, "up");
    }

    // spinner滚动条数据填充
    @SuppressWarnings("static-access")
	public void getData() {
        // sp is assigned here and read by onCreate and by every request for the stored username.
        sp = getSharedPreferences("config", this.MODE_PRIVATE);
        Map<String, String> maplist = new HashMap<String, String>();
        // The adapter maps "va" to R.id.value and "Name" to R.id.lable; the Name text is later
        // read back as qjtype and sent in requests.
        maplist.put("va", "1");
        maplist.put("Name", "请假");
        list.add(maplist);

        maplist = new HashMap<String, String>();
        maplist.put("va", "2");
        maplist.put("Name", "加班");
        list.add(maplist);

        maplist = new HashMap<String, String>();
        maplist.put("va", "3");
        maplist.put("Name", "出差");
        list.add(maplist);

        maplist = new HashMap<String, String>();
        maplist.put("va", "4");
        maplist.put("Name", "替班");
        list.add(maplist);

        maplist = new HashMap<String, String>();
        maplist.put("va", "5");
        maplist.put("Name", "外勤");
        list.add(maplist);

        SimpleAdapter adapter = new SimpleAdapter(this, list, R.layout.select_item, new String[] { "va", "Name" }, new int[] { R.id.value, R.id.lable });
        typeSpinner.setAdapter(adapter);
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long id) {
                // the first selection comes from setting the adapter
                if (isAutoSelect) {
                    isAutoSelect = false;
                } else {
                    TextView tv = ((TextView) findViewById(R.id.lable));
                    // qjtype comes from the text of the R.id.lable view; a new type reloads the
                    // applicant list, and that response in turn reloads the records.
                    qjtype = tv.getText().toString();
                    System.out.println("qjtype==========" + qjtype);
                    progressHandler.sendEmptyMessage(1);
                    attendanceHttp.getSplistren(17361739, oaapi.getBASE_URL3(), qjtype, sp.getString("username", ""));
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        applicantSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long id) {
                // sqrid is read from the applicant_value text; the placeholder row has an empty
                // sqrid, so selecting it does not reload, while a real applicant restarts paging
                // through initNetData.
                TextView ta = ((TextView) findViewById(R.id.applicant_value));
                sqrid = ta.getText().toString();
                System.out.println("sqrid==========" + sqrid);
                if (!TextUtils.isEmpty(sqrid)) {

                    initNetData();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
    }

    // 网络请求回调
    @Override
    public void onCallBackSuccessed(int notify, String result) {
        LogUtil.d(TAG, result);
        // Message 0 is sent for every response, pairing with message 1 sent before each request.
        progressHandler.sendEmptyMessage(0);
        if (notify == 17361056) {
            ptrl.refreshFinish(0);
            ptrl.loadmoreFinish(0);
            attendanceListb = JSON.parseObject(result, AttendanceListBean.class);
            String ret = attendanceListb.getRet();
            if (ret.equals("1001")) {

                // Example: a first page with pages "3" and maxid "88" raises currentPage from 0 to
                // 1 and sets both maxid and downId to "88"; the second page raises currentPage to
                // 2 and updates only maxid. If pages is empty, it keeps its old value (0 after a
                // reset) and currentPage is not raised.
                if (!TextUtils.isEmpty(attendanceListb.getPages())) {
                    pages = Integer.valueOf(attendanceListb.getPages());
                }
                if (currentPage < pages) {
                    currentPage++;
                }
                if (!TextUtils.isEmpty(attendanceListb.getMaxid())) {
                    if (currentPage == 1) {
                        maxid = attendanceListb.getMaxid();
                        downId = attendanceListb.getMaxid();
                    } else {
                        maxid = attendanceListb.getMaxid();
                    }
                }
                // Each record is tagged with the current qjtype before being appended.
                for (int i = 0; i < attendanceListb.getData().size(); i++) {
                    attendanceListb.getData().get(i).setQjtype(qjtype);
                    myData.add(attendanceListb.getData().get(i));
                }
                myApplicationAdapter.notifyDataSetChanged();
            } else if (ret.equals("1002")) {
                U.toast(MySignActivity.this, attendanceListb.getRetyy());

            } else if (ret.equals("1004")) {
                U.toast(MySignActivity.this, attendanceListb.getRetyy());

            }
        } else if (notify == 17361047) {
            // Only refreshFinish is called because this branch is reached only from a pull-down
            // refresh.
            ptrl.refreshFinish(0);
            attendanceListb = JSON.parseObject(result, AttendanceListBean.class);
            String ret = attendanceListb.getRet();
            if (ret.equals("1001")) {
                if (!TextUtils.isEmpty(attendanceListb.getMaxid())) {
                    downId = attendanceListb.getMaxid();
                }
                // Inserting each item at index 0 reverses the response order: data [a, b] added to
                // [c] gives [b, a, c].
                for (int i = 0; i < attendanceListb.getData().size(); i++) {
                    attendanceListb.getData().get(i).setQjtype(qjtype);
                    myData.add(0, attendanceListb.getData().get(i));
                }
                myApplicationAdapter.notifyDataSetChanged();
            } else if (ret.equals("1002")) {
                U.toast(MySignActivity.this, attendanceListb.getRetyy());

            } else if (ret.equals("1004")) {
                U.toast(MySignActivity.this, attendanceListb.getRetyy());

            }

        } else if (notify == 17361739) {
            SplistrenListBean splistrenListb = JSON.parseObject(result, SplistrenListBean.class);
            String ret = splistrenListb.getRet();
            if (ret.equals("1001")) {
                // The raw text is checked for "data" before getData is used.
                if (result.contains("data")) {
                    list_applicant.clear();
                    HashMap<String, String> map = new HashMap<String, String>();
                    // A placeholder first row with an empty sqrid keeps the spinner's initial
                    // position from selecting a real applicant.
                    map.put("sqrid", "");
                    map.put("sqrname", "申请人");
                    list_applicant.add(map);
                    for (int i = 0; i < splistrenListb.getData().size(); i++) {
                        SplistrenBean splistrenb = splistrenListb.getData().get(i);
                        map = new HashMap<String, String>();
                        map.put("sqrid", splistrenb.getSqrid());
                        map.put("sqrname", splistrenb.getSqrname());
                        list_applicant.add(map);
                    }
                    SimpleAdapter adapter = new SimpleAdapter(this, list_applicant, R.layout.select_item_applicant, new String[] { "sqrid", "sqrname" }, new int[] { R.id.applicant_value,
                            R.id.applicant_lable });
                    applicantSpinner.setAdapter(adapter);
                    // sqrid is reset to match the placeholder, and the records are reloaded with
                    // an empty applicant id.
                    sqrid = "";
                    initNetData();
                }
            } else if (ret.equals("1004")) {
                // For 1004 the spinner is still replaced with a single placeholder row, and the
                // records are reloaded with an empty sqrid.
                list_applicant.clear();
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("sqrid", "");
                map.put("sqrname", "没有申请人");
                list_applicant.add(map);

                SimpleAdapter adapter = new SimpleAdapter(this, list_applicant, R.layout.select_item_applicant, new String[] { "sqrid", "sqrname" }, new int[] { R.id.applicant_value,
                        R.id.applicant_lable });
                applicantSpinner.setAdapter(adapter);
                sqrid = "";
                initNetData();

            }

        }
    }

    @Override
    public void onCallBackFailed(int notify) {
        // Every request code lands here: message 0 is sent, a toast is shown and the refresh
        // header is closed with status 1.
        progressHandler.sendEmptyMessage(0);
        U.toast(MySignActivity.this, "请求失败！");
        ptrl.refreshFinish(1);
    }

}
