/*
 * Shows the business management screen: onCreateView inflates the layout, sets the title bar's
 * text and makes this fragment the click listener of the add-client button, whose clicks reach
 * onClick.
 */
package com.rallaren.oa.activity.app.business;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.base.BaseFragment;
import com.rallaren.oa.view.DefaultTitleView;

/**
 * 业务员 - 业务管理
 */
public class BusinessHomeFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "HomeFragment";
    private DefaultTitleView titleBar; //标题VIew
    private Context context;// 上下文
    private LinearLayout addClientButton;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Keeps the host activity as the Context for work done after attach.
        this.context = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_client_btn:
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves attaching to the fragment manager, which adds the returned view to
        // container itself.
        View view = inflater.inflate(R.layout.fragment_business_home, container, false);
        addClientButton = (LinearLayout) view.findViewById(R.id.add_client_btn);
        titleBar = (DefaultTitleView) view.findViewById(R.id.v_title_bar);

        // The fragment handles this click in onClick, which picks the case by the view id.
        addClientButton.setOnClickListener(this);
        //标题
        titleBar.initViewsVisible(true, true, false, false);
        titleBar.setAppTitle("业务管理");
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
