package com.rallaren.oa.activity.message.chat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import cn.rongcloud.rce.kit.ui.forward.ForwardActivity;
import cn.rongcloud.rce.kit.ui.forward.ForwardConst;

import com.rallaren.oa.activity.LoginActivity;
import com.rallaren.oa.activity.MainActivityTemp;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.activity.WelcomeActivity;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.utils.DeviceInfoUtils2;
import com.rallaren.oa.utils.FileUtils2;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.ToastUtils;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.FileMessage;

import java.io.File;

public class ActionViewActivity extends MyBaseActivity {
    private static final String TAG9="ActionViewActivity";
    /**
     * Request and result codes that onActivityResult compares against before forwarding.
     */
    private static final int REQUEST_CODE_LOGIN = 1;
    private static final int RESULT_CODE_LOGIN =2;
    /**
     * Stays null unless the resolved path exists on disk; routeShareFile and forwardSharedFile
     * both read it.
     */
    private Uri sharedUri ;
    private SharedPreferences preferences;
    /**
     * Three outcomes. With the task present, login_state true and more_login false, the file is
     * forwarded directly. With the task present but login_state false or more_login true,
     * LoginActivity opens. Without the task, WelcomeActivity opens. Only the welcome branch
     * finishes this activity.
     */
    private void routeShareFile(){
        if (DeviceInfoUtils2.isActivityInRecentTasks(this, MainActivityTemp.class)) {
            //在最近的任务栈中
            if(preferences.getBoolean("login_state",false)&&!preferences.getBoolean("more_login", false)){
                //已登录,不用重登录
                forwardSharedFile();
            }else{
                Intent intent = new Intent(this, LoginActivity.class);
                intent.putExtra("flag", "share_file");
                // Passes the path string, not the Uri, so the receiving screen must rebuild the
                // file reference from it.
                intent.putExtra("share_file",sharedUri.getPath());
                startActivity(intent);
            }
        } else {
            // 不在最新的任务栈中，跳转到：欢迎引导页面
            Intent intent = new Intent(this, WelcomeActivity.class);
            intent.putExtra("flag", "share_file");
            intent.putExtra("share_file", sharedUri.getPath());
            startActivity(intent);
            finish();
        }
    }
    //解析应用间分享文件
    @SuppressLint("Range")
    private String  getFilePathFromUri(Uri uri) {
        // 查询媒体库
        String[] projection = {MediaStore.MediaColumns.DATA};
        // Asks the resolver for the DATA column only. The first row's value is returned, a null
        // cursor falls back to uri.getPath(), and a cursor with no rows yields null.
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            // 从游标中获取文件路径
            if (cursor.moveToNext()) {
                return cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
            }
            cursor.close();
        } else {
            return uri.getPath();
        }
        return null;
    }
    //解析应用间分享文件
    private Uri getSharedUri(Intent intent) {
        // On API 16 and later the Uri comes only from the first ClipData item, so a send without
        // ClipData returns null here; older releases use intent.getData().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (getIntent().getClipData() != null && getIntent().getClipData().getItemCount() > 0) {
                return intent.getClipData().getItemAt(0).getUri();
            }
        } else {
            return intent.getData();
        }
        return null;
    }
    //获取打开、分享过来的文件路径
    private void handleIncomingShare() {
        String filePath = null;
        // Loaded here because routeShareFile reads it and runs later in this method.
        preferences = getSharedPreferences("config", MODE_PRIVATE);
        Intent intent = getIntent();
        //其他应用外部打开
        if (Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getType() != null) {
            Uri uri = intent.getData();
            filePath = FileUtils2.getFilePath(this, uri);
        }
        //应用间分享
        if (Intent.ACTION_SEND.equals(intent.getAction()) && intent.getType() != null) {
            Uri uri = getSharedUri(intent);
            filePath = FileUtils2.getFilePath(this, uri);
        }
        // A null or empty path shows the failure toast and closes the screen before any File is
        // built.
        if(TextUtils.isEmpty(filePath)){
            Toast.makeText(this,"获取分享内容失败！",Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        File file=new File(filePath);
        // If the path does not exist, sharedUri stays null and the else branch shows the toast but
        // leaves the activity open.
        if(file.exists()){
            LogUtils.debugWithTag(TAG9,"filePath:"+filePath);
            sharedUri = Uri.parse("file://" + filePath);
        }
        if(sharedUri!=null){
            LogUtils.debugWithTag(TAG9,"targetUri:"+sharedUri+"\t uri.getPath:"+ sharedUri.getPath());
            routeShareFile();
        }else {
            Toast.makeText(this,"获取分享内容失败！",Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Wraps the local file in a FileMessage and puts it inside a private-conversation Message with
     * the literal target id "targetId". ForwardActivity receives it as a single forward with the
     * QR-code-group flag set. Any exception is logged and shown as code_err, and the activity
     * finishes on both paths.
     */
    private void forwardSharedFile() {
        try {
            Uri uri = sharedUri;
            FileMessage fileMessage = FileMessage.obtain(this, uri);//传入本地文件路径
            Intent intent = new Intent(this, ForwardActivity.class);
            intent.putExtra(ForwardConst.SINGLE_FORWARD, true);
            //二维码获取公共组
            intent.putExtra(ForwardConst.IS_FROM_QRCODE_GROUP, true);
            intent.putExtra(ForwardConst.FORWARD_MESSAGE, Message.obtain("targetId", Conversation.ConversationType.PRIVATE, fileMessage));
            startActivity(intent);
            finish();
        } catch (Exception e) {
            LogUtils.error(e.toString());
            ToastUtils.showLongToast(this, R.string.code_err);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_LOGIN || resultCode == RESULT_CODE_LOGIN) {
                forwardSharedFile();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_action_view);

        // All share handling runs once here, after the layout is set.
        handleIncomingShare();
    }





    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
