/*
 * Base for the app's fragments: it keeps the host activity as context when attached, then in
 * onCreate builds a loading dialog that touches outside cannot close and reads the display size
 * into screenWidth and screenHeight. Subclasses send 1 to handler to show the dialog and any other
 * what to hide it, and nothing happens once the activity is finishing. requestData hands an
 * action-3 request to the shared PushSender.
 */
package com.rallaren.oa.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.utils.LoadingDialog2;
import com.rallaren.oa.utils.PushSender;

public abstract class BaseFragment extends Fragment{
    private static final String TAG = "BaseFragment";
    public Context context;
    /*
     * 判断当前页面加载提示框
     * */
    public LoadingDialog2 progressDialog;
    /*
    * 用于展示LoadingDialog的Handler
    * */
    public Handler handler = new Handler() {
        // Bound to the looper of the thread that creates the fragment; progressDialog is set only
        // in onCreate, so messages must be sent after that.
        public void handleMessage(Message msg) {
            if (!((Activity) context).isFinishing()) {
                if (msg.what == 1)
                    progressDialog.show();
                else
                    progressDialog.cancel();
            }
        }

    };
    protected int screenWidth;//屏幕宽度
    protected int screenHeight;//屏幕高度


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept here because onCreate builds the dialog from context, which works since attachment
        // always comes before creation.
        context= activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressDialog = new LoadingDialog2(context,R.style.ddd);
        progressDialog.setCanceledOnTouchOutside(false);
        //初始化屏幕宽度和高度
        DisplayMetrics dm = new DisplayMetrics();
        // Raw pixel size of the default display, read once; it is not updated if the display
        // changes later.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void requestData() {
        //向推送组件提交类型为3的操作
        PushSender.PushParams pp = new PushSender.PushParams();
        pp.action = 3;
        pp.enabled = true;
        pp.data = null;
        // The shared counter is raised before sending, so each request carries a number one higher
        // than the last.
        PushSender.sequence++;
        PushSender.getInstance().send(context.getApplicationContext(), PushSender.sequence, pp);
    }
}
