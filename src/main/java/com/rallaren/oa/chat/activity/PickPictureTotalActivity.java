/*
 * Lets the user tick images from the device media store and returns them in one of two forms. When
 * "pageFlag" is "FileHelper", the checked paths go back unchanged under "selectPath" with code
 * 1144. Otherwise each path is decoded at reduced size and turned into an image message in a
 * single or group conversation, and only the message ids go back, under "msgIDs" with code 8.
 */
package com.rallaren.oa.chat.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.model.Conversation;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.chat.utils.BitmapLoader;
import com.rallaren.oa.view.DefaultTitleView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 选择本机图片：文件助手取回所选路径(结果码1144)，聊天把所选图片建成消息后交回消息id(结果码8)
 */
public class PickPictureTotalActivity extends MyBaseActivity implements DefaultTitleView.OnRightButtonClickListener {

    private static final int RESULT_FILE_HELPER = 1144;
    private static final int RESULT_SELECTED_MESSAGES = 8;

    @ViewInject(id = R.id.v_title_bar)
    DefaultTitleView titleBar;
    @ViewInject(id = R.id.lv_pictures)
    ListView pictureList;

    /**
     * File paths in the same order as the list rows, so a checked row index maps to the path at
     * that index.
     */
    private final List<String> paths = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_picture_total);
        titleBar.initViewsVisible(true, true, false, true);
        titleBar.setAppTitle(R.string.jmui_picture);
        titleBar.setRightTitle(R.string.jmui_send);
        titleBar.setOnRightButtonClickListener(this);
        // Only the DATA column is requested, which is why column 0 is read below. Rows come
        // newest-modified first.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        // A null cursor leaves paths empty and the list blank. Otherwise the cursor is closed
        // after all rows are read.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
            cursor.close();
        }
        // Multiple choice mode is what lets isItemChecked report the ticks read when sending.
        pictureList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        pictureList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, paths));
    }

    @Override
    public void OnRightButtonClick(View v) {
        ArrayList<String> selected = new ArrayList<>();
        for (int i = 0; i < paths.size(); i++) {
            if (pictureList.isItemChecked(i)) {
                selected.add(paths.get(i));
            }
        }
        Intent data = new Intent();
        if ("FileHelper".equals(getIntent().getStringExtra("pageFlag"))) {
            data.putStringArrayListExtra("selectPath", selected);
            setResult(RESULT_FILE_HELPER, data);
        } else {
            String targetId = getIntent().getStringExtra("targetId");
            // An empty or missing "targetId" means a group chat, using "groupId" (0 if absent).
            // Otherwise a single conversation is created with "targetAppKey".
            Conversation conversation = !TextUtils.isEmpty(targetId)
                    ? Conversation.createSingleConversation(targetId, getIntent().getStringExtra("targetAppKey"))
                    : Conversation.createGroupConversation(getIntent().getLongExtra("groupId", 0));
            int[] ids = new int[selected.size()];
            int count = 0;
            for (int i = 0; i < selected.size(); i++) {
                // Each image is scaled down by powers of two but kept at least 720x1280 where the
                // source allows. See BitmapLoader.
                Bitmap bitmap = BitmapLoader.getBitmapFromFile(selected.get(i), 720, 1280);
                if (bitmap != null) {
                    // Messages are only created here. count advances only for images that decoded.
                    ids[count++] = conversation.createSendMessage(new ImageContent(bitmap)).getId();
                }
            }
            // Trims the slots left by failed decodes. For example, three picks with one failure
            // give an array of length 3 with count 2, and the result holds two ids.
            data.putExtra("msgIDs", Arrays.copyOf(ids, count));
            setResult(RESULT_SELECTED_MESSAGES, data);
        }
        finish();
    }
}
