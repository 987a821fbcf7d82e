// Stand-in for the IM UI kit (io.rong.imkit, not served): hands the conversations picked for a forward back to the screen that asked.
package io.rong.imkit.feature.forward;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.model.Conversation;

public class ForwardManager {
    public static final String KEY_CONVERSATIONS = "conversations";

    public static void setForwardMessageResult(Activity activity, List<Conversation> conversations) {
        Intent data = new Intent();
        data.putParcelableArrayListExtra(KEY_CONVERSATIONS, new ArrayList<>(conversations));
        activity.setResult(Activity.RESULT_OK, data);
    }
}
