/*
 * Shows a document file either inside this screen's container view or, on Android 13 and above, by
 * handing it to another app. The activity registers with EventBus in onCreate and unregisters in
 * onDestroy. While registered, InitTbsDownload progress events drive a shared loading dialog and
 * open the document once progress reports 200. The "file_name" extra becomes the action bar title.
 * The option menu offers share, forward and open-with actions, plus a process-creation entry when
 * the "is_process" extra is true.
 */
package cn.rongcloud.rce.kit.ui.file;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import cn.rongcloud.common.util.ToastUtil;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.BaseActivity;
import cn.rongcloud.rce.kit.ui.util.FileUtils;
import cn.rongcloud.rce.lib.event.Event;
import cn.rongcloud.widget.LoadingDialog;

import io.rong.imkit.widget.dialog.OptionsPopupDialog;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PreviewOpenDocumentActivity extends BaseActivity {

    /**
     * Read from the "file_path" extra in onCreate; every menu action and the deferred open in
     * onEvent wrap this string in a File.
     */
    private String filePath;
    /**
     * Shared by onCreate and onEvent; both create it only while it is null, so these paths show at
     * most one loading dialog.
     */
    private LoadingDialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_open_ducument);
        EventBus.getDefault().register(this);
        // The dialog appears only when the preview helper reports that it is not ready yet;
        // onEvent later dismisses it on failure or at progress 200.
        if(!PreviewDocumentHelper.isInitFinished(this) && dialog == null){
            dialog = LoadingDialog.create(this).show();
        }

        filePath = getIntent().getStringExtra("file_path");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Android 13及以上版本使用新的方式
            FileUtils.otherAppOpenFile(this,new File(filePath));
        }else {
        // Below API 33 the document opens in the container only if WordReadHelper reports that
        // init has finished; otherwise only a failure toast is shown.
        if(WordReadHelper.initFinish()){
            PreviewDocumentHelper.openDocument(filePath,this, R.id.rce_file_preview_container);
        } else {

            ToastUtil.showToast("打开失败，建议重新打开示例应用");
        }

        }
    }


    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        actionBar.setOptionVisible(0);
        actionBar.setTitle(getIntent().getStringExtra("file_name"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onOptionClick() {
        super.onOptionClick();
        showMenuDialog();
    }
    private void showMenuDialog() {

        // The "is_process" extra selects the list; the three-item list leaves out the process
        // entry.
        String[] options = new String[]{};

        if (getIntent().getBooleanExtra("is_process", false)) {
            options = new String[]{"分享", "转为流程", "转发给朋友", "使用其他应用打开"};
        } else {
            options = new String[]{"分享", "转发给朋友", "使用其他应用打开"};
        }
        // The listener maps the clicked index back to its label, so the switch dispatches on text
        // and its case strings must match the array entries exactly.
        final String[] finalOptions = options;
        OptionsPopupDialog.newInstance(this, options).setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
            @Override
            public void onOptionsItemClicked(int which) {
                String option = finalOptions[which];

                switch (option){
                    case "分享":
                        FileUtils.shareFile(PreviewOpenDocumentActivity.this,new File(filePath));
                        break;
                    case "转发给朋友":
                        FileUtils.forwardFile(PreviewOpenDocumentActivity.this,new File(filePath));
                        break;
                    case "转为流程":
                        Intent intent = new Intent();
                        // The target activity is named by a class-name string and resolved within
                        // this app's package.
                        ComponentName componentName = new ComponentName(PreviewOpenDocumentActivity.this, "com.rallaren.oa.activity.process.CreatProcess");
                        intent.setComponent(componentName);
                        intent.putExtra("mFlag", "chat");
                        intent.putExtra("filename", new File(filePath).getName());
                        intent.putExtra("filepath", filePath);
                        startActivity(intent);
                        break;
                    case "使用其他应用打开":
                        FileUtils.otherAppOpenFile(PreviewOpenDocumentActivity.this,new File(filePath));
                        break;
                    default:
                        break;
                }
            }
        }).show();
    }
    /**
     * Delivered on the main thread because the handler touches dialogs, toasts and views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Event.InitTbsDownload result) {
        // Progress is handled as follows: below 0 the dialog closes, a toast shows and the screen
        // finishes; from 0 to 99 the dialog is ensured; exactly 200 dismisses it and opens the
        // file; 100 to 199 and values above 200 are ignored.
        if(result.getProgress() < 100){
            if(result.getProgress() < 0){
                if(dialog != null) dialog.dismiss();
                ToastUtil.showToast(R.string.plugin_load_file);
                finish();
            }else {
                if(dialog == null){
                    dialog = LoadingDialog.create(this).show();
                }
            }
        }else if(result.getProgress() == 200){
            dialog.dismiss();
            PreviewDocumentHelper.openDocument(filePath,this, R.id.rce_file_preview_container);
        }
    }

}
