/*
 * Shows the system-level groups passed in by start as a GroupAdapter list, in the mode named by
 * the activityFlag extra. In select mode the adapter posts message 10 with the tapped row index to
 * this screen's handler. The handler records the index and makes the title bar's last view
 * visible. Pressing the right-hand button then returns the gid and groupname of the recorded row
 * as the activity result and closes the screen.
 */
package com.rallaren.oa.activity.process.group;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.process.ProcessGroupBean;
import com.rallaren.oa.bean.process.ProcessGroupListBean;
import com.rallaren.oa.view.DefaultTitleView;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 分组列表
 */

public class GroupxtjList extends MyBaseActivity implements DefaultTitleView.OnRightButtonClickListener{

    private static final String TAG = "GroupxtjList";

    @ViewInject(id = R.id.v_title_bar)
    DefaultTitleView titleBar;
    @ViewInject(id = R.id.lv_group)
    ListView groupListView;
    ProcessGroupListBean groupList;
    @ViewInject(id = R.id.tv_all)
    TextView allText;
    private int position;
    private String selectType;
    private GroupAdapter adapter;
    private String activityFlag;
    private Map<Integer, Boolean> checkedMap;



    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The message fires on every row tap, whether it selects or deselects, so position is
            // always the last tapped row. The last visibility flag, which initView set to false,
            // becomes true here.
            if (msg.what == 10) {
                position = (int) msg.obj;
                titleBar.initViewsVisible(true, true, false, true);
            }
        }
    };


    private void initView() {
        titleBar.setAppTitle(R.string.xtj_group_name);
        titleBar.setRightTitle(R.string.confirm_btn);
        // Starts with the last flag false; the handler turns it on after the first row tap.
        titleBar.initViewsVisible(true, true, false, false);
        titleBar.setOnRightButtonClickListener(this);
        groupListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

    }

    /**
     * The system-level groups go in as a Serializable extra under "datamap"; initData reads the
     * same key back as the xtjgroup list of a ProcessGroupListBean.
     */
    public static void start(Context context, String activityFlag, List<ProcessGroupBean> datamap) {
        Intent intent = new Intent(context, GroupxtjList.class);
        intent.putExtra("activityFlag", activityFlag);
        intent.putExtra("datamap", (Serializable) datamap);
        context.startActivity(intent);
    }

    public void initData() {
        activityFlag = getIntent().getStringExtra("activityFlag");
        // Fixed at "2" and handed to the adapter, which forwards it to GroupUpdate when a row is
        // tapped in look mode.
        selectType = "2";
        groupList = new ProcessGroupListBean(null, null, null, (List<ProcessGroupBean>) getIntent().getSerializableExtra("datamap"));
        if (checkedMap != null) {
            checkedMap = null;
        }
        checkedMap = new HashMap<Integer, Boolean>();
        adapter = new GroupAdapter(activityFlag, selectType, handler, GroupxtjList.this, groupList.getXtjgroup());
        groupListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void OnRightButtonClick(View view) {
        // activityFlag must be non-null for this switch. Only "select" has a case, so in any other
        // mode the button does nothing. In select mode the result describes whichever row the
        // handler stored last.
        switch (activityFlag){
            case "select":
                //点击确定
                Intent intent = new Intent();
                intent.putExtra("gid", groupList.getXtjgroup().get(position).getGid().toString());
                intent.putExtra("groupname", groupList.getXtjgroup().get(position).getGroupname().toString());
                setResult(RESULT_OK, intent);
                finish();
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_xtj);
        initView();
        initData();
    }
}
