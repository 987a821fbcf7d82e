/*
 * Builds a feedback search: the user picks a scope with two toggle views and types text, then the
 * title bar's right button opens FeedBackListActivity in search mode. onClick updates the scope in
 * feedType, and the search reads it only when it launches, so the toggle can change any number of
 * times first.
 */
package com.rallaren.oa.activity.personcenter;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.utils.ToastUtils;
import com.rallaren.oa.view.DefaultTitleView;

import net.tsz.afinal.annotation.view.ViewInject;

public class FeedBackSearchActivity extends MyBaseActivity implements DefaultTitleView.OnRightButtonClickListener, View.OnClickListener{

    @ViewInject(id = R.id.v_title_bar)
    DefaultTitleView titleBar;
    @ViewInject(id=R.id.tv_my_opinion)
    TextView myOpinionView;
    @ViewInject(id=R.id.tv_person_opinion)
    TextView personOpinionView;
    @ViewInject(id=R.id.et_findinfo)
    EditText findInfoEdit;
    /**
     * "1" for tv_my_opinion, "2" for tv_person_opinion; "1" is sent if neither toggle is tapped.
     */
    private String feedType = "1";
    private String searchText= "";
    private static final String TAG = "FeedBackSearchActivity";

    private void initView(){
        titleBar.initViewsVisible(true,false,false,true);
        titleBar.setRightTitle(R.string.search_btn);
        titleBar.setOnRightButtonClickListener(this);
        myOpinionView.setOnClickListener(this);
        personOpinionView.setOnClickListener(this);
    }

    @Override
    public void OnRightButtonClick(View v) {
        searchText = findInfoEdit.getText().toString();
        //jumpFlag,fType,findInfo
        if(TextUtils.isEmpty(searchText)){
            // Only an empty field is rejected; text made only of spaces is still searched.
            ToastUtils.showShortToast(this,R.string.query_alert);
        }else{
            // A new list screen is started on each search, and this screen stays open beneath it.
            Intent intent = new Intent();
            intent.setClass(this,FeedBackListActivity.class);
            intent.putExtra("jumpFlag","FeedBackSearchActivity");
            intent.putExtra("fType",feedType);
            intent.putExtra("findInfo",searchText);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        // Each toggle sets feedType and swaps the two text colours, so the chosen scope shows
        // #3333ff and the other #b6bccc.
        switch (v.getId()){
            case R.id.tv_my_opinion:
                feedType = "1";
                myOpinionView.setTextColor(Color.parseColor("#3333ff"));
                personOpinionView.setTextColor(Color.parseColor("#b6bccc"));
                break;
            case R.id.tv_person_opinion:
                feedType = "2";
                myOpinionView.setTextColor(Color.parseColor("#b6bccc"));
                personOpinionView.setTextColor(Color.parseColor("#3333ff"));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_search);
        Log.d(TAG,"onCreate");
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG,"onDestroy");
    }
}
