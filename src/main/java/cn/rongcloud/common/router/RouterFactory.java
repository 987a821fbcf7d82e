/*
 * Holds activity class names and Intent extra keys shared across modules, plus a lazily created
 * singleton whose toAction overloads build explicit Intents by class name (or by action) and start
 * them. Targets are given as class-name strings, so callers need no compile-time reference to the
 * target modules, and a wrong string only fails when the activity is started. The pick launcher
 * writes its arguments under the key constants below, and the receiving activity must read them
 * back with the same keys.
 */
package cn.rongcloud.common.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

public class RouterFactory {
    public static String RE_LOGIN = "reLogin";
    public static final String RCE_MAIN = "com.rallaren.oa.activity.MainActivityTemp";//MainActivityTemp
    public static final String RCE_LOGIN = "cn.rongcloud.rce.kit.ui.login.LoginActivity";

    public static final String PIN_RECEIVER_LIST = "cn.rongcloud.rce.kit.ui.pin.PinReceiverListActivity";
    public static final String PIN_ADD_MEMBER_SELECT = "cn.rongcloud.rce.kit.ui.pin.PinAddMemberSelectActivity";

    public static final String SEAL_MEETING_MAIN = "cn.rongcloud.sealmeeting.ui.activity.main.MainActivity";
    public static final String SEAL_MEETING_START
            = "cn.rongcloud.sealmeeting.ui.activity.start.StartMeetingActivity";

    public static final String USER_DETAIL = "cn.rongcloud.contact.UserDetailActivity";

    public static String USER_ID = "USER_ID";

    public static final int REQUEST_SELECT_RECEIPT = 101;
    public static final int TAB_PIN_INDEX = 1;

    public static final String INITIAL_TAB_INDEX = "initialTabIndex";
    /**
     * INITIAL_CHECKED_IDS, UN_CHECKABLE_IDS, LIMIT, SELF_CHECK_FLAG and FROM are written by
     * buildStartPickIntent. Changing one of these values breaks any reader that still uses the old
     * key.
     */
    public static final String INITIAL_CHECKED_IDS = "initialCheckedIds";
    public static final String PICKED_IDS = "pickedIds";
    public static final String LIMIT = "limit";
    public static final String UN_CHECKABLE_IDS = "uncheckableIds";
    public static final String SELF_CHECK_FLAG = "selfCheckFlag";
    public static final String FROM = "from";
    public static final String SELECTED_CONTACTS = "selectedContacts";

    /**
     * These are the values a caller passes as selfCheckFlag to startPickActivityForResult. They
     * travel as the SELF_CHECK_FLAG int extra.
     */
    public static final int FLAG_SELF_UNCHECKABLE_AND_NOT_INCLUDE = 0;
    public static final int FLAG_SELF_UNCHECKABLE_BUT_INCLUDE = 1;
    public static final int FLAG_SELF_CHECKABLE = 2;

    public static final String RECEIVER_ID_LIST = "receiver_id_list";
    public static final String PIN_IS_FROM_DETAIL = "pinIsFromDetail";

    /**
     * These limits are plain constants, and nothing in this class enforces them.
     */
    public static final int PIN_MAX_SELECT_NUMBER = 500;
    public static final int PIN_CONTENT_MAX_CHARACTER_COUNT = 5001;

    public static final int INTENT_FLAG_FOR_PIN_RECEIVER_LIST = 1;

    /**
     * The private constructor plus the holder class means the JVM builds the instance once, when
     * getInstance first touches RouterFactoryHelper, so no locking is needed.
     */
    private RouterFactory() {
    }

    public static RouterFactory getInstance() {
        return RouterFactoryHelper.instance;
    }

    private static class RouterFactoryHelper {
        private static final RouterFactory instance = new RouterFactory();
    }

    /**
     * setClassName(Context, String) takes the package name from the activity, so the target class
     * must belong to this application's package.
     */
    public void toAction(Activity activity, String toActivityPath) {
        Intent iAction = new Intent();
        iAction.setClassName(activity, toActivityPath);
        activity.startActivity(iAction);
    }

    public void toAction(Activity activity, String toActivityPath, Bundle bundle) {
        Intent iAction = new Intent();
        iAction.setClassName(activity, toActivityPath);
        iAction.putExtras(bundle);
        activity.startActivity(iAction);
    }

    /**
     * A non-Activity context has no task to join, so FLAG_ACTIVITY_NEW_TASK is required here.
     * setFlags replaces all flags rather than adding to them.
     */
    public void toAction(Context context, String toActivityPath, Bundle bundle) {
        Intent iAction = new Intent();
        iAction.setClassName(context, toActivityPath);
        iAction.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        iAction.putExtras(bundle);
        context.startActivity(iAction);
    }

    /**
     * The result comes back to this activity's onActivityResult, tagged with requestCode.
     */
    public void toAction(Activity activity, String toActivityPath, Bundle bundle, int requestCode) {
        Intent iAction = new Intent();
        iAction.setClassName(activity, toActivityPath);
        iAction.putExtras(bundle);
        activity.startActivityForResult(iAction, requestCode);
    }


    /**
     * This overload resolves the target by action string, not by class name. With clearStack,
     * NEW_TASK plus CLEAR_TASK empties the existing task, so the target becomes its only activity.
     */
    public void toAction(Activity activity, String action, boolean clearStack, Bundle bundle) {
        Intent iAction = new Intent();
        iAction.setAction(action);
        if (clearStack) {
            iAction.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        iAction.putExtras(bundle);
        activity.startActivity(iAction);
    }

    /**
     * The two lists are stored through the Serializable putExtra overload, because ArrayList is
     * Serializable. limit, selfCheckFlag and from are stored as int extras.
     */
    private Intent buildStartPickIntent(Activity activity, String path, ArrayList<String> initialCheckedIds,
                                        ArrayList<String> uncheckableIds, int limit, int selfCheckFlag, int from) {
        Intent intent = new Intent();
        intent.setClassName(activity, path);
        intent.putExtra(INITIAL_CHECKED_IDS, initialCheckedIds);
        intent.putExtra(UN_CHECKABLE_IDS, uncheckableIds);
        intent.putExtra(LIMIT, limit);
        intent.putExtra(SELF_CHECK_FLAG, selfCheckFlag);
        intent.putExtra(FROM, from);
        return intent;
    }

    public void startPickActivityForResult(Activity activity, String path,
                                           int requestCode, ArrayList<String> initialCheckedIds,
                                           ArrayList<String> uncheckableIds, int limit,
                                           int selfCheckFlag, int from) {

        // The result returns to onActivityResult with requestCode, so callers must match on the
        // same value.
        activity.startActivityForResult(
                buildStartPickIntent(activity, path, initialCheckedIds, uncheckableIds, limit, selfCheckFlag, from),
                requestCode
        );
    }


}
