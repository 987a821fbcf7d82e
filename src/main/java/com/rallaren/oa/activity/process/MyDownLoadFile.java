/*
 * Inflates activity_my_downlaod_file as the whole screen; onCreate sets that layout before calling
 * initViews and then initData, so both can find its views.
 */
package com.rallaren.oa.activity.process;

import android.os.Bundle;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.base.MyBaseActivity;

/*
* 应用描述：我的下载文件界面
* */
public class MyDownLoadFile extends MyBaseActivity{
    private static final String TAG = "MyDownLoadFile";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_downlaod_file);

        initViews();
        initData();
    }


    // 初始化
    private void initViews(){

    }
    //接收数据、
    private void initData(){

    }
}
