// Stand-in for the IM UI kit (io.rong.imkit, not served): opens the kit's screens; the app registers its own activity for a screen.
package io.rong.imkit.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.FileMessage;

public class RouteUtils {
    public static final String CONVERSATION_TYPE = "ConversationType";
    public static final String TARGET_ID = "targetId";
    public static final String TITLE = "title";
    public static final String INDEX_MESSAGE_TIME = "indexTime";
    public static final String MESSAGE = "message";
    public static final String FILE_MESSAGE = "FileMessage";
    public static final String PROGRESS = "progress";

    public enum RongActivityType {
        ConversationActivity, SubConversationListActivity, FilePreviewActivity, WebViewActivity
    }

    private static final Map<RongActivityType, Class<? extends Activity>> ACTIVITIES = new HashMap<>();

    public static void registerActivity(RongActivityType type, Class<? extends Activity> activity) {
        ACTIVITIES.put(type, activity);
    }

    public static Class<? extends Activity> getActivity(RongActivityType type) {
        // An unregistered type gives null in this stub, unlike the kit, which falls back to its
        // own built-in activity.
        return ACTIVITIES.get(type);
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void routeToConversationActivity(Context context, Conversation.ConversationType type, String targetId) {
        routeToConversationActivity(context, type, targetId, null);
    }

    public static void routeToConversationActivity(Context context, Conversation.ConversationType type, String targetId,
                                                   Bundle bundle) {
        Class<? extends Activity> activity = ACTIVITIES.get(RongActivityType.ConversationActivity);
        if (activity == null) {
            // Without a registered activity nothing opens here, where the kit would start its
            // built-in conversation screen.
            return;
        }
        Intent intent = new Intent(context, activity);
        intent.putExtra(CONVERSATION_TYPE, type.name().toLowerCase(Locale.US));
        intent.putExtra(TARGET_ID, targetId);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        start(context, intent);
    }

    public static void routeToSubConversationListActivity(Context context, Conversation.ConversationType type, String title) {
        Class<? extends Activity> activity = ACTIVITIES.get(RongActivityType.SubConversationListActivity);
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(context, activity);
        intent.putExtra(CONVERSATION_TYPE, type.name().toLowerCase(Locale.US));
        intent.putExtra(TITLE, title);
        start(context, intent);
    }

    public static void routeToFilePreviewActivity(Context context, Message message, FileMessage fileMessage, int progress) {
        Class<? extends Activity> activity = ACTIVITIES.get(RongActivityType.FilePreviewActivity);
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(context, activity);
        intent.putExtra(MESSAGE, message);
        intent.putExtra(FILE_MESSAGE, fileMessage);
        intent.putExtra(PROGRESS, progress);
        start(context, intent);
    }

    /** Opens a link: the registered web screen when there is one, else the system's viewer. */
    public static void routeToWebActivity(Context context, String url) {
        if (url == null) {
            return;
        }
        Class<? extends Activity> activity = ACTIVITIES.get(RongActivityType.WebViewActivity);
        Intent intent;
        if (activity != null) {
            intent = new Intent(context, activity);
            intent.putExtra("url", url);
        } else {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        }
        start(context, intent);
    }
}
