/*
 * Previews a local file whose path comes in the "file_path" extra. It shows the file name in the
 * title bar, hands the file to SuperFileView for display, and wires the right button to share the
 * same path. QbSdk status, and whether QbSdk can open the file, are only logged. On destroy,
 * display is stopped and the QbSdk WebView cache is cleared.
 */
package com.rallaren.oa.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.utils.FileUtils2;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.ToastUtils;
import com.rallaren.oa.view.DefaultTitleView;
import com.rallaren.oa.view.SuperFileView;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.ValueCallback;

import java.io.File;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * Office文件预览
 */
public class OfficeFilePreview extends MyBaseActivity implements DefaultTitleView.OnRightButtonClickListener {
    private static final String TAG = "OfficeFilePreview" ;

    @ViewInject(id = R.id.v_title_bar)
    DefaultTitleView titleBar;
    @ViewInject(id=R.id.mSuperFileView)
    SuperFileView fileView;
    /**
     * 启动文件预览Activity
     *
     * @param activity activity
     */
    public static void start(Activity activity, String file) {
        // Only "file_path" is put; initViews and OnRightButtonClick both read it back from the
        // intent.
        Intent intent = new Intent(activity, OfficeFilePreview.class);
        intent.putExtra("file_path", file);

        activity.startActivity(intent);
    }
    private void initViews() {
        titleBar.initViewsVisible(true, true, true, false);
        // new File(null) throws a NullPointerException, so the extra must be present.
        File file = new File(getIntent().getStringExtra("file_path"));
        if (file.exists()) {
            titleBar.setAppTitle(file.getName());
            titleBar.setRightIcon(R.drawable.btn_title_share);
            titleBar.setOnRightButtonClickListener(this);

            fileView.displayFile(file);
        } else {
            ToastUtils.showLongToast(this, R.string.get_file_fail);
        }

        //日志
        LogUtils.debugWithTag(TAG, "是否可以加载X5内核:" + QbSdk.canLoadX5(this));
        LogUtils.debugWithTag(TAG, "Tbs sdk的版本号:" + QbSdk.getTbsSdkVersion());
        LogUtils.debugWithTag(TAG, "Tbs内核版本号:" + QbSdk.getTbsVersion(this));
        LogUtils.debugWithTag(TAG, "app是否主动禁用了X5内核:" + QbSdk.getIsSysWebViewForcedByOuter());

        // The answer comes back asynchronously and is only logged; it does not decide whether
        // displayFile is called.
        QbSdk.canOpenFile(this, file.getPath(), new ValueCallback<Boolean>() {

            @Override
            public void onReceiveValue(Boolean aBoolean) {
                LogUtils.debugWithTag(TAG, "是否可以打开对应路径的文件:" + aBoolean);

            }
        });

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_office_preview);

        initViews();
        LogUtils.debugWithTag(TAG,"onCreate");
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (fileView != null) {
            fileView.stopDisplay();
        }
        // Runs every time this screen is destroyed, whether or not the file was shown.
        QbSdk.clearAllWebViewCache(this, true);
        LogUtils.debugWithTag(TAG,"onDestroy");
    }


    @Override
    public void OnRightButtonClick(View view) {
        // Reached only when initViews found the file and registered this listener.
        FileUtils2.shareFile(this, new File(getIntent().getStringExtra("file_path")));
    }
}
