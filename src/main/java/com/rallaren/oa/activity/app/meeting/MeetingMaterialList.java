/*
 * Loads the list of meeting types from the server and shows each type's name as a row; tapping a
 * row opens MeetingFileList for that type. onCreate builds the request object, then the views,
 * then fires the request. The reply comes back through onSuccess, which parses it and fills
 * typeList. typeList is the same list the adapter reads, so the activity and the adapter share it.
 * A "no record" panel replaces the list when the server reports nothing to show.
 */
package com.rallaren.oa.activity.app.meeting;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.application.OaApplication;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.app.meeting.MeetingTypeBean;
import com.rallaren.oa.bean.app.meeting.MeetingTypeListBean;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.view.DefaultTitleView;

import app.config.CodeTable;
import app.office.request.FileRequest;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

public class MeetingMaterialList extends MyBaseActivity implements CodeTable, ResultCallback {

    private static final String TAG = "MeetingMaterialList";

    private SharedPreferences preferences;
    private OaApplication app;
    private FileRequest presenter;

    @ViewInject(id = R.id.v_title_bar)
    DefaultTitleView titleBar;
    @ViewInject(id = R.id.lv_plan)
    ListView listView;
    @ViewInject(id = R.id.not_record_view)
    LinearLayout noRecordView;
    @ViewInject(id = R.id.not_record_show)
    TextView noRecordText;

    /**
     * Holds the most recent parsed reply; it is replaced on every successful response.
     */
    private MeetingTypeListBean typeListBean;
    /**
     * The same instance is handed to MeetingTypeAdapter, so rows change only by mutating this list
     * and then calling notifyDataSetChanged.
     */
    private List<MeetingTypeBean> typeList = new ArrayList<>();
    private MeetingTypeAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting_material_list);
        LogUtils.debugWithTag(TAG, "onCreate");
        // Order matters: requestData uses both presenter and adapter, so running it before
        // initPresenter or initView would hit null fields.
        initPresenter();
        initView();
        requestData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.debugWithTag(TAG, "onDestroy");
    }

    @Override
    public void onFailure(int step) {
        // Message 0 is sent on both failure and success, pairing with the message 1 sent in
        // requestData before the request goes out.
        progressHandler.sendEmptyMessage(0);
        // 执行失败给出相应提示
        Toast.makeText(this, R.string.net_err, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(int reqCode, String response) {
        LogUtils.debugWithTag(TAG, response);
        progressHandler.sendEmptyMessage(0);
        switch (reqCode) {
            // Results arrive through onSuccess, not a success callback: response holds the reply
            // JSON, and the case label must match the code passed in requestData.
            case 186211024:
                typeListBean = JSON.parseObject(response, MeetingTypeListBean.class);
                String ret = typeListBean.getRet();
                // A ret of "1001" shows the list, and "1004" swaps in the no-record panel with the
                // server's retyy text. Any other ret only toasts retyy and leaves both views as
                // they were.
                if (ret.equals("1001")) {
                    // This appends rather than replaces; duplicates are avoided only because
                    // requestData clears typeList before each request.
                    typeList.addAll(typeListBean.getData());
                    adapter.notifyDataSetChanged();
                    listView.setVisibility(View.VISIBLE);
                    noRecordView.setVisibility(View.GONE);
                } else if (ret.equals("1004")) {
                    noRecordText.setText(typeListBean.getRetyy());
                    listView.setVisibility(View.GONE);
                    noRecordView.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(this, typeListBean.getRetyy(), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private void initPresenter() {
        preferences = getSharedPreferences("config", MODE_PRIVATE);
        app = (OaApplication) getApplication();
        // Passing this as the callback is what routes replies back to onSuccess and onFailure on
        // this activity.
        presenter = new FileRequest(this, app.getBASE_URL3());
    }

    private void initView() {
        titleBar.initViewsVisible(true, true, false, false);
        titleBar.setAppTitle(R.string.meeting_type);

        adapter = new MeetingTypeAdapter(this, typeList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ItemClickListener());
    }

    private void requestData() {
        // Clearing and notifying first empties the screen while the new request is in flight.
        typeList.clear();
        adapter.notifyDataSetChanged();
        progressHandler.sendEmptyMessage(1);
        presenter.getHyTypes(186211024);
    }

    private class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position indexes typeList directly, which holds because the ListView has no header
            // rows and the adapter reads this same list.
            MeetingTypeBean bean = typeList.get(position);
            MeetingFileList.start(MeetingMaterialList.this, bean.getTid(), bean.getTypename(), "MeetingMaterialList", false);
        }
    }


    private class MeetingTypeAdapter extends BaseAdapter {

        private Context context;
        private List<MeetingTypeBean> beans;

        public MeetingTypeAdapter(Context context, List<MeetingTypeBean> beans) {
            this.context = context;
            this.beans = beans;
        }

        @Override
        public int getCount() {
            return beans.size();
        }

        @Override
        public Object getItem(int position) {
            return beans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder2 holder = null;
            final MeetingTypeBean bean = beans.get(position);
            // Rows are inflated only when no recycled view is offered; a recycled row reuses the
            // holder stored in its tag and only gets its text reset.
            if (convertView == null) {
                holder = new ViewHolder2();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_meeting_material, null);
                holder.nameView = (TextView) convertView.findViewById(R.id.typename_show);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder2) convertView.getTag();
            }
            holder.nameView.setText(bean.getTypename());
            return convertView;
        }

        class ViewHolder2 {
            TextView nameView;
        }
    }
}
