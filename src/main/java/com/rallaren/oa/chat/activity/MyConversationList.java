/*
 * Lets the user pick where to send content: a recent conversation, a colleague from the
 * organization picker, or a group. The content is either an existing chat message being forwarded
 * or a file shared in from another app. onCreate reads the launch intent, settles the mode in
 * flag, and stores the message id or resolves the shared file's path before filling the list.
 * Every way of choosing a target ends in showConfirmDialog, whose confirm button forwards through
 * JMessageClient or opens the chat with the file. In share mode, when the app process is not
 * running or no login is recorded, WelcomeActivity is shown first and the list is filled when it
 * returns OK.
 */
package com.rallaren.oa.chat.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.GetAvatarBitmapCallback;
import cn.jpush.im.android.api.callback.RequestCallback;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.api.options.MessageSendingOptions;

import com.rallaren.oa.activity.MainActivityTemp;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.activity.WelcomeActivity;
import com.rallaren.oa.activity.basis.organization.Organization;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.chat.view.CircleImageView;
import com.rallaren.oa.utils.LogUtil;
import com.rallaren.oa.utils.DialogHelper;
import com.rallaren.oa.utils.AppUtil;
import com.rallaren.oa.utils.FileUtils2;
import com.rallaren.oa.view.DefaultTitleView;

import com.rallaren.oa.chat.utils.HandleResponseCode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

public class MyConversationList extends MyBaseActivity implements DefaultTitleView.OnRightButtonClickListener, View.OnClickListener {

    public static final String TAG = "ActivityManager";
    @ViewInject(id = R.id.v_title_bar)
    DefaultTitleView titleBar;
    @ViewInject(id = R.id.lv_content)
    ListView conversationList;
    @ViewInject(id = R.id.select_friend_btn)
    LinearLayout selectFriendBtn;
    @ViewInject(id = R.id.select_group_btn)
    LinearLayout selectGroupBtn;
    @ViewInject(id = R.id.scroll_view)
    ScrollView scrollView;
    private Dialog dialog;
    /**
     * Only "forward" and "share" have confirm actions, and any other mFlag value loads the list
     * through the share branch of loadConversations.
     */
    private String flag = "share";
    /**
     * Set only in forward mode, together with messageId; forwardMessage rebuilds the source
     * conversation from this JSON and looks the message up by messageId.
     */
    private String conversationJson;
    private int messageId;
    /**
     * Set only in share mode, and only after the shared URI resolves to a path; while fileName
     * stays empty, confirming a share just closes the dialog.
     */
    private String filePath;
    private String fileName;
    /**
     * Replaced by each load, and the same list object is handed to the adapter, so list positions
     * index straight into this field.
     */
    List<Conversation> conversations = new ArrayList<Conversation>();
    /**
     * Static so that start() can hand over the launching intent before the activity exists. It is
     * cleared in onDestroy, except when the activity is recreated for a configuration change, so a
     * later launch does not reuse an old intent.
     */
    public static Intent pendingIntent;
    private Activity activity;
    /**
     * Opened on the "config" file, from which only the login_state flag is read.
     */
    private SharedPreferences preferences;
    private ConversationAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myconversation_list);
        LogUtil.log(TAG, "---MyConversationList--onCreate---");
        preferences = getSharedPreferences("config", Context.MODE_PRIVATE);

        initViews();
        // An intent handed over by start() wins over getIntent(). Otherwise getIntent() is stored
        // so that a recreated activity keeps reading the same extras.
        if (pendingIntent == null) {
            pendingIntent = getIntent();
        }
        flag = pendingIntent.getStringExtra("mFlag");
        activity = this;
        LogUtil.log(TAG, "---MyConversationList---mFlag------" + flag + "\n-----intent.package-----" + pendingIntent.getPackage());
        if (TextUtils.isEmpty(flag)) {
            //接收分享进来
            flag = "share";
        }
        LogUtil.log(TAG, "---MyConversationList---mFlag------" + flag + "\n-----intent.package-----" + pendingIntent.getPackage()
                + "\n-----intent.action-----" + pendingIntent.getAction() + "\n-----intent.type-----" + pendingIntent.getType()
                + "\n-----intent.data-----" + pendingIntent.getData() + "\n-----intent.scheme-----" + pendingIntent.getScheme()
                + "\n-----intent.component-----" + pendingIntent.getComponent());

        if (flag.equals("forward")) {
            conversationJson = pendingIntent.getStringExtra("conversationJson");
            messageId = pendingIntent.getIntExtra("messageId", 0);
        } else {
            //处理分享进来的内容
            String action = pendingIntent.getAction();
            String type = pendingIntent.getType();
            // Only VIEW and SEND intents that carry a MIME type are handled; any other intent
            // leaves filePath unset, and the list still loads.
            if (Intent.ACTION_VIEW.equals(action) || Intent.ACTION_SEND.equals(action)) {
                if (type != null) {
                    Uri stream = null;
                    // SEND delivers the file in EXTRA_STREAM, while VIEW delivers it as the data
                    // URI.
                    if (Intent.ACTION_SEND.equals(action)) {
                        stream = (Uri) pendingIntent.getParcelableExtra(Intent.EXTRA_STREAM);
                    } else {
                        stream = pendingIntent.getData();
                    }
                    if (stream != null) {
                        String filePath;
                        // SEND URIs are resolved through the media-store query in getFilePath, and
                        // VIEW URIs through FileUtils2.
                        if (Intent.ACTION_SEND.equals(action)) {
                            filePath = getFilePath(stream);
                        } else {
                            filePath = FileUtils2.getFilePath(this, stream);
                        }
                        if (filePath == null) {
                            Toast.makeText(this, "获取分享内容失败！", Toast.LENGTH_SHORT).show();
                            // Returning here skips loadConversations, so the screen stays open
                            // with an empty list.
                            return;
                        } else {
                            // The local variable hides the field, so the field has to be written
                            // through this.
                            this.filePath = filePath;
                            File file = new File(filePath);
                            this.fileName = file.getName();
                            LogUtil.log(TAG, "--MyConversationList--chatFilePath:" + this.filePath);
                            LogUtil.log(TAG, "--MyConversationList--chatFileName:" + this.fileName);
                        }
                    } else {
                        // Unlike the unresolved-path case above, execution continues here, so the
                        // list loads but confirming does nothing because fileName is empty.
                        Toast.makeText(this, "获取分享内容失败！", Toast.LENGTH_SHORT).show();

                    }
                }
            }
        }
        loadConversations();
    }

    /**
     * Blocks sending to oneself by comparing the picked number with both the username and the
     * nickname of the logged-in user. Otherwise it builds a single conversation with an empty app
     * key and asks for confirmation.
     */
    private void sendToUser(String number) {
        if (number.equals(JMessageClient.getMyInfo().getUserName()) || number.equals(JMessageClient.getMyInfo().getNickname())) {
            Toast.makeText(this, "不能发消息给自己", Toast.LENGTH_SHORT).show();
            return;
        }
        Conversation conversation = Conversation.createSingleConversation(number, "");
        showConfirmDialog(conversation);
    }

    /**
     * Asks for read receipts, rebuilds the source conversation from conversationJson, and forwards
     * the message found by messageId. The callback shows a toast and closes the activity whether
     * the forward succeeds or fails (status 0 means success).
     */
    private void forwardMessage(Conversation conversation) {
        MessageSendingOptions options = new MessageSendingOptions();
        options.setNeedReadReceipt(true);
        JMessageClient.forwardMessage(Conversation.fromJson(conversationJson).getMessage(messageId), conversation, options, new RequestCallback<Message>() {
            @Override
            public void gotResult(int i, String s, Message message) {
                if (i == 0) {
                    Toast.makeText(MyConversationList.this, "转发成功！", Toast.LENGTH_SHORT).show();
                } else {
                    LogUtil.log(TAG, "转发失败,错误码：" + i + ",错误信息：" + s);
                    Toast.makeText(MyConversationList.this, "转发失败！", Toast.LENGTH_SHORT).show();
                }
                finish();
            }
        });
    }

    private String getFilePath(Uri uri) {
        String filePath = null;
        String[] filePathColumns = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, filePathColumns, null, null, null);
        if (cursor != null) {
            // If the cursor has no rows or no DATA column, the method returns null and the caller
            // shows the failure toast.
            int columnIndex = cursor.getColumnIndex(filePathColumns[0]);
            // Only the first row is read, and a missing column (index -1) is skipped.
            if (columnIndex >= 0 && cursor.moveToNext()) {
                filePath = cursor.getString(columnIndex);
            }
            cursor.close();
        } else {
            filePath = uri.getPath();
        }
        return filePath;
    }

    /**
     * Forward mode is entered from inside the chat, so it loads conversations directly. Share mode
     * can start cold from another app, so it first checks that the app process is alive and that a
     * login flag was saved.
     */
    private void loadConversations() {
        if (flag.equals("forward")) {
            conversations = JMessageClient.getConversationList();
            adapter = new ConversationAdapter(this, conversations);
            conversationList.setAdapter(adapter);
        } else {
            LogUtil.log(TAG, "--MyConversationList--login_state:" + preferences.getBoolean("login_state", false));
            // Both conditions are required; if either fails, login is checked on the welcome page
            // first.
            if (AppUtil.isProcessRunning(this, "com.rallaren.oa.activity") && preferences.getBoolean("login_state", false)) {
                LogUtil.log(TAG, "--MyConversationList--app进程存活,直接获取最近会话");
                conversations = JMessageClient.getConversationList();
                if (conversations != null) {
                    adapter = new ConversationAdapter(this, conversations);
                    conversationList.setAdapter(adapter);
                } else {
                    LogUtil.log(TAG, "--MyConversationList--最近会话为空！");
                }
            } else {
                LogUtil.log(TAG, "--MyConversationList--app进程已经被杀死，到欢迎页验证登录");
                Intent intent = new Intent(this, WelcomeActivity.class);
                intent.putExtra("flag", "share_file");
                // Request code 3 comes back to onActivityResult, which repeats the list load when
                // the result is RESULT_OK.
                startActivityForResult(intent, 3);
            }
        }
    }

    private void initViews() {
        titleBar.initViewsVisible(true, false, false, false);
        scrollView.smoothScrollTo(0, 0);
        selectFriendBtn.setOnClickListener(this);
        selectGroupBtn.setOnClickListener(this);
        // A row tap goes through the same confirmation path as the two picker buttons.
        conversationList.setOnItemClickListener(new ConversationItemClickListener());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.log(TAG, "--MyConversationList--onActivityResult---requestCode---" + requestCode + "----resultCode--" + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes: 1 is the organization person picker, 2 is the group list, and 3 is the
        // login check on WelcomeActivity.
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    ArrayList<String> leaderidList = data.getStringArrayListExtra("leaderidList");//获取选人结果集
                    // Only the first entry of the picker's result list is used.
                    String number = leaderidList.get(0);
                    sendToUser(number);
                    LogUtil.log(TAG, "--MyConversationList--返回fnumber：" + number);
                }
                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    LogUtil.log(TAG, "--MyConversationList--返回group_number：" + data.getLongExtra("groupId", 0));
                    // A missing groupId extra reads as 0.
                    Conversation conversation = JMessageClient.getGroupConversation(data.getLongExtra("groupId", 0));
                    showConfirmDialog(conversation);
                }
                break;
            case 3:
                if (resultCode == RESULT_OK) {
                    LogUtil.log(TAG, "验证登录回调");
                    conversations = JMessageClient.getConversationList();
                    if (conversations != null) {
                        adapter = new ConversationAdapter(this, conversations);
                        conversationList.setAdapter(adapter);
                    } else {
                        LogUtil.log(TAG, "最近会话为空！");
                    }
                }
                break;
        }
    }

    @Override
    public void OnRightButtonClick(View v) {

    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.select_friend_btn:
                // The picker's result arrives under request code 1 with a leaderidList extra.
                Organization.startForResult(this, 1, "chat_forward", 1, false, null, false);
                break;
            case R.id.select_group_btn:
                intent.setClass(this, MyGroupListActivity.class);
                // The jumpFlag value "MyConversationList" makes the group list return the chosen
                // groupId as a result instead of opening a chat.
                intent.putExtra("activityFlag", "201713");
                intent.putExtra("jumpFlag", "MyConversationList");
                startActivityForResult(intent, 2);
                break;
        }
    }

    /**
     * Builds and shows the confirmation dialog for one target conversation; its prompt text
     * depends on flag. Confirming acts on flag, while cancelling closes both the dialog and the
     * activity.
     */
    private void showConfirmDialog(final Conversation conversation) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.jmui_commit_btn:
                        switch (flag) {
                            case "share":
                                if (!TextUtils.isEmpty(fileName)) {
                                    Intent intent = new Intent(MyConversationList.this, MainActivityTemp.class);
                                    intent.putExtra("flag", "share_file");
                                    // The activities started together build a back stack with
                                    // MainActivityTemp under ChatActivity, so leaving the chat
                                    // lands on the main screen. NEW_TASK and CLEAR_TOP apply to
                                    // that bottom intent.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                                    Intent intent2 = new Intent(MyConversationList.this, ChatActivity.class);
                                    intent2.putExtra("jumpFlag", "FileHelperActivity");
                                    intent2.putExtra("fileName", fileName);
                                    intent2.putExtra("filePath", filePath);
                                    // A single chat passes the target username with an empty app
                                    // key, and a group chat passes the group id.
                                    if (conversation.getType() == ConversationType.single) {
                                        intent2.putExtra("targetId", ((UserInfo) conversation.getTargetInfo()).getUserName());
                                        intent2.putExtra("targetAppKey", "");
                                    } else {
                                        intent2.putExtra("groupId", ((GroupInfo) conversation.getTargetInfo()).getGroupID());
                                    }
                                    Intent[] intents = {intent, intent2};
                                    startActivities(intents);
                                    finish();
                                }
                                break;
                            case "forward":
                                forwardMessage(conversation);
                                break;
                        }
                        // In forward mode the dialog closes right away, while finishing waits for
                        // the asynchronous forward callback.
                        dialog.dismiss();
                        break;
                    case R.id.jmui_cancel_btn:
                        dialog.dismiss();
                        finish();
                        break;
                    default:
                        break;
                }
            }
        };
        dialog = DialogHelper.createConfirmDialog(this, listener, flag.equals("forward") ? "确定转发吗？" : "确定分享吗？", R.string.cancel_btn, R.string.confirm_btn);
        Window window = dialog.getWindow();
        // The dialog is 80% of the screen width, so a screenWidth of 1080 gives 864 pixels, and it
        // is only as tall as its content.
        window.setLayout((int) (0.8 * screenWidth), WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    private class ConversationItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, final View view, final int position, long l) {
            LogUtil.log(TAG, "--MyConversationList--position:" + position);
            // The position indexes the conversations field, which is the same list the adapter
            // shows.
            showConfirmDialog(conversations.get(position));
        }
    }

    /**
     * Shows each conversation with a name and an avatar. Single chats load the user's avatar
     * asynchronously, and group chats get a fixed group icon.
     */
    class ConversationAdapter extends BaseAdapter {

        private Context context;
        private LayoutInflater inflater;
        private List<Conversation> conversations;

        public ConversationAdapter(Context context, List<Conversation> conversations) {
            inflater = LayoutInflater.from(context);
            this.context = context;
            this.conversations = conversations;
        }

        @Override
        public int getCount() {
            return conversations.size();
        }

        @Override
        public Object getItem(int position) {
            return conversations.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            final ConversationViewHolder holder;
            final Conversation conv = conversations.get(position);
            // Row views are reused, and a holder stored in the view's tag saves repeated
            // findViewById calls.
            if (view == null) {
                holder = new ConversationViewHolder();
                view = inflater.inflate(R.layout.item_my_conversation, null);
                holder.name = (TextView) view.findViewById(R.id.tv_name);
                holder.avatar = (CircleImageView) view.findViewById(R.id.iv_icon);
                // tag
                view.setTag(holder);
            } else {
                holder = (ConversationViewHolder) view.getTag();
            }
            // set data
            String fowUrl = conv.getTargetId();
            // The avatar view is tagged with this row's target id. Each avatar callback sets the
            // image only if the tag still equals the user's name, so a result that arrives after
            // the row has been reused is dropped.
            holder.avatar.setTag(fowUrl);
            if (conv.getType() == ConversationType.single) {
                final UserInfo userInfo = (UserInfo) conv.getTargetInfo();
                if (userInfo != null && !TextUtils.isEmpty(userInfo.getAvatar())) {
                    userInfo.getAvatarBitmap(new GetAvatarBitmapCallback() {
                        @Override
                        public void gotResult(int status, String desc, Bitmap bitmap) {
                            if (status == 0) {
                                if (holder.avatar.getTag().equals(userInfo.getUserName())){
                                    holder.avatar.setImageBitmap(bitmap);
                                }
                            } else {
                                if (holder.avatar.getTag().equals(userInfo.getUserName())){
                                    holder.avatar.setImageResource(R.drawable.jmui_head_icon);
                                }
                                // Error codes other than 0 go to HandleResponseCode after the
                                // default head icon is set.
                                HandleResponseCode.onHandle(context, status, false);
                            }
                        }
                    });
                }
            } else {
                holder.avatar.setImageResource(R.drawable.jm_group);
            }
            // Falls back to the conversation id when the title is empty.
            String nickname = conv.getTitle();
            String username = conversations.get(position).getId();
            if (TextUtils.isEmpty(nickname)) {
                nickname = username;
            }
            holder.name.setText(nickname);
            return view;
        }

        class ConversationViewHolder {
            TextView name;
            CircleImageView avatar;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the static intent lets the next launch take its intent from getIntent() or
        // start(). A rotation keeps it, since the recreated activity gets only the bare intent.
        if (!isChangingConfigurations()) {
            pendingIntent = null;
        }
        LogUtil.log(TAG, "--MyConversationList--onDestroy");
    }

    /**
     * 保存传入的 Intent 并启动本页面
     */
    public static void start(Activity parent, Intent intent) {
        // The activity is started with a bare intent, so onCreate takes the extras from this
        // static field.
        pendingIntent = intent;
        parent.startActivity(new Intent(parent, MyConversationList.class));
    }
}
