/*
 * Settings screen with a sign-in reminder row, a home-page row, a cache row and two on/off
 * switches for sound prompts, all backed by the private "config" preferences. onCreate loads the
 * preferences and wires the listeners. onResume re-reads the reminder flag and the home-page index
 * each time the screen returns, because those two rows open SignInRemindSettingList and
 * HomeSettingActivity, which can change the values. The cache row shows the size of a fixed folder
 * under the external storage root and clears it after confirmation in a dialog, and switch changes
 * are written to preferences at once with a confirming toast.
 */
package com.rallaren.oa.activity.personcenter;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.chat.view.SlipButton;
import com.rallaren.oa.utils.DialogCreator;
import com.rallaren.oa.utils.FileUtils;
import com.rallaren.oa.view.DefaultTitleView;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * @description 描述：个人中心二级页面之一“我的设置”
 */
public class MySettingActivity extends MyBaseActivity implements SlipButton.OnChangedListener, View.OnClickListener {
    private static final String TAG = "MySettingActivity";
    private SharedPreferences sp;
    /**
     * Held as a field so the click listener built in showClearDialog can dismiss the dialog it
     * belongs to.
     */
    private Dialog dialog;

    @ViewInject (id = R.id.v_title_bar)
    DefaultTitleView vTitleBar;

    // 签到提醒布局
    @ViewInject (id = R.id.ll_signin_remind)
    LinearLayout llSigninRemind;
    @ViewInject (id = R.id.tv_signin_remind)
    TextView tvSigninRemind;

    // 首页显示布局
    @ViewInject (id = R.id.ll_home_setting)
    LinearLayout llHomeSetting;
    @ViewInject (id = R.id.tv_home_page)
    TextView tvHomePage;

    // 清除缓存布局
    @ViewInject (id = R.id.ll_clear_cache)
    LinearLayout llClearCache;
    @ViewInject (id = R.id.tv_cache_size)
    TextView tvCacheSize;

    // 签到语音布局
    @ViewInject (id = R.id.btn_signin_sound_switch)
    SlipButton btnSigninSoundSwitch;

    // 办理语音布局
    @ViewInject (id = R.id.btn_process_sound_switch)
    SlipButton btnProcessSoundSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_setting);
        Log.d(TAG, "onCreate");

        // sp must be set before initView, which reads the two sound flags from it.
        initInfo(); // 初始化参数
        initView();
    }

    private void initInfo() {
        sp = getSharedPreferences("config", MODE_PRIVATE);
    }

    private void initView() {
        vTitleBar.initViewsVisible(true, true, false, false);
        vTitleBar.setAppTitle("个性设置");

        // 显示缓存
        tvCacheSize.setText(getCacheSize());
        llClearCache.setOnClickListener(this); // 清除缓存点击事件
        llHomeSetting.setOnClickListener(this); // 首页显示点击事件
        llSigninRemind.setOnClickListener(this); // 签到提醒点击事件
        // onChanged tells the two switches apart by the ids given here, which are the same two ids
        // its cases test.
        btnSigninSoundSwitch.setOnChangedListener(R.id.btn_signin_switch, this);
        btnProcessSoundSwitch.setOnChangedListener(R.id.btn_process_sound_switch, this);
        // Both sound flags default to true, so with nothing stored both switches show on.
        btnSigninSoundSwitch.setChecked(sp.getBoolean("signinSoundFlag", true));
        btnProcessSoundSwitch.setChecked(sp.getBoolean("processSoundFlag", true));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 签到提醒是否开启
        if (sp.getBoolean("signinRemindFlag", false)) {
            tvSigninRemind.setText("开启");
        } else {
            tvSigninRemind.setText("关闭");
        }

        // 首页显示
        switch (sp.getInt("homePageFalg", 2)) {
            case 0:
                tvHomePage.setText("消息");
                break;
            case 1:
                tvHomePage.setText("通讯录");
                break;
            case 2:
                tvHomePage.setText("移动办公");
                break;
            case 3:
                tvHomePage.setText("应用");
                break;
            case 4:
                tvHomePage.setText("签到");
                break;

            default:
                break;
        }
    }

    /**
     * @description 作用：获取缓存大小
     */
    private String getCacheSize() {
        String cacheSize = "";
        // Any exception while measuring or formatting the folder size is printed and yields an
        // empty string, so the label goes blank instead of the screen failing.
        try {
            cacheSize = FileUtils.getFileSizeUnit(FileUtils.getFolderSize(Environment.getExternalStorageDirectory()
                                                                                     + "/敬业云"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cacheSize;
    }

    /**
     * 响应SliptButton状态改变事件的监听器
     */
    @Override
    public void onChanged(int id, boolean checkState) {
        switch (id) {
            case R.id.btn_process_sound_switch:
                // 保存至SP中
                SharedPreferences.Editor processEditor = sp.edit();
                // Each branch stores the new state and shows a toast, and commit writes it before
                // the method returns.
                if (checkState) {
                    processEditor.putBoolean("processSoundFlag", true);
                    Toast.makeText(this, "语音提示已打开", Toast.LENGTH_SHORT).show();
                } else {
                    processEditor.putBoolean("processSoundFlag", false);
                    Toast.makeText(this, "语音提示已关闭", Toast.LENGTH_SHORT).show();
                }
                processEditor.commit();
                break;
            case R.id.btn_signin_switch:
                // 保存至SP中
                SharedPreferences.Editor signinEditor = sp.edit();
                if (checkState) {
                    signinEditor.putBoolean("signinSoundFlag", true);
                    Toast.makeText(this, "语音提示已打开", Toast.LENGTH_SHORT).show();
                } else {
                    signinEditor.putBoolean("signinSoundFlag", false);
                    Toast.makeText(this, "语音提示已关闭", Toast.LENGTH_SHORT).show();
                }
                signinEditor.commit();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_signin_remind:
                Intent signInRemindIntent = new Intent();
                // No extras are passed here, unlike the home-setting row, which must pass
                // "settingFlag" as "homeSetting" for HomeSettingActivity to build its section.
                signInRemindIntent.setClass(MySettingActivity.this, SignInRemindSettingList.class);
                startActivity(signInRemindIntent);
                break;
            case R.id.ll_home_setting:
                Intent homeSettingIntent = new Intent();
                homeSettingIntent.setClass(MySettingActivity.this, HomeSettingActivity.class);
                homeSettingIntent.putExtra("settingFlag", "homeSetting");
                startActivity(homeSettingIntent);
                break;
            case R.id.ll_clear_cache:
                showClearDialog();
                break;

            default:
                break;
        }

    }

    /**
     * @description 作用：显示清除缓存对话框
     */
    private void showClearDialog() {
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.jmui_commit_btn:
                        // The size label is recomputed only on success and keeps its old value on
                        // failure. The dialog is dismissed either way.
                        if (FileUtils.clearCache(Environment.getExternalStorageDirectory() + "/敬业云")) {
                            tvCacheSize.setText(getCacheSize());
                            Toast.makeText(MySettingActivity.this, "清除成功！", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(MySettingActivity.this, "清除失败！", Toast.LENGTH_SHORT).show();
                        }
                        dialog.dismiss();
                        break;
                    case R.id.jmui_cancel_btn:
                        dialog.dismiss();
                        break;

                    default:
                        break;
                }

            }
        };
        // Confirm and cancel clicks both reach the one listener above, which tells them apart by
        // view id and ignores any other id.
        dialog = DialogCreator.createDefaultDialog(this, listener, "您确定要清除缓存数据?");
        // Dialog width is 80% of screenWidth, e.g. 1080 gives 864. Height wraps the content.
        dialog.getWindow().setLayout((int) (0.8 * screenWidth), WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
    }
}
