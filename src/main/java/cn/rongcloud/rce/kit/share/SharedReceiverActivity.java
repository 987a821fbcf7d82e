/*
 * Only sets the receiver layout in onCreate; reading the incoming share and listing the target
 * chats are not done in this class.
 */
package cn.rongcloud.rce.kit.share;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import cn.rongcloud.rce.kit.R;

/**
 * Receives a picture or a link shared from another app (ACTION_SEND) and lists the chats to send it to
 * (ShareListFragment).
 */
public class SharedReceiverActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_activity_shared_receiver);
    }
}
