/*
 * Only sets its own layout, then lets the parent's initCommonView wire the shared rows; all
 * behaviour lives in ChatDetailActivity.
 */
package cn.rongcloud.rce.kit.ui.chat;

import android.os.Bundle;

import androidx.annotation.Nullable;

import cn.rongcloud.rce.kit.R;

/**
 * Settings of a conversation (top, do-not-disturb, files, pictures, clear) opened from its chat.
 */
public class PrivateChatDetailActivity extends ChatDetailActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_activity_private_chat_detail);
        initCommonView();
    }
}
