/*
 * Shared keys for passing values between screens, mostly Intent extra names, plus a few integer
 * request codes and fixed strings. SetUserProfileActivity, for example, reads USER_ID and
 * USER_ALIAS from its launching Intent and returns ALIAS and FAV_CONTACT_CHANGED in its result. A
 * sender and a receiver match a value only when both use the same constant, so the string value,
 * not the field name, is what must stay stable.
 */
package cn.rongcloud.rce.kit.ui.util;

/**
 * Fields declared without final can be reassigned at runtime and are not compile-time constants;
 * unlike the final ones, they can't serve as switch case labels or annotation values.
 */
public class Const {
    public static final String IS_MOMENT_OPEN_WATER_MARK = "is_moment_open_water_mark";
    public static final String LOGIN_OLD_PWD = "login_oldPwd";

    public static final String APPROVAL_LOGIN_CODE = "approval_login_code";
    public static final String MAX_SELECT_COUNT = "maxSelectCount";
    public static final String APP_DOWNLOAD_VERSION = "app_download_version_info";
    public static final String APP_DOWNLOAD_URL = "app_download_url";

    public static final String BACK_FINLISTH = "back_finish";
    public static String FILE_MESSAGE = "FileMessage";
    public static final String IS_FROM_SEARCH_SELECT = "from_search_select";
    public static final String CLASS_KEY = "class";
    public static final String PACKAGE_KEY = "package";
    /**
     * A fully qualified class name held as a plain string, so renaming or moving that class does
     * not update it.
     */
    public static final String CLASS_VALUE = "cn.rongcloud.rce.kit.ui.SplashActivity";
    public static final String GROUP_DISMISS_SUCCESS = "group_dismiss_success";
    public static final String GROUP_OWNER_ONLY = "group_owner_only";
    public static final String GROUP_OWNER_TRANSFER_SUCCESS = "group_owner_transfer_success";
    /**
     * 添加电话联系人
     */
    public static String ADD_PHONE_CONTACTS = "addPhoneContacts";
    /**
     * 已选择电话联系人
     */
    public static final String SELECTED_PHONE_CONTACTS = "selectedPhoneContacts";

    public static final String SELECTED_CONTACTS = "selectedContacts";
    public static final String FILE_NAME = "file_name";
    public static final String FILE_PATH = "file_path";
    public static final String BADGE_NUMBER = "badgenumber";
    public static final String LOGIN_ACCOUNT = "login_account";
    public static final String USER_MOBILE_PHONE_NUM = "user_mobile_phone_num";
    public static final String ORGANIZATION_PATH = "path_list";
    public static final String DEPARTMENT_ID = "depart_id";
    public static final String STAFF_POSITION = "staff_position";
    public static String IS_FROM_CARD = "isFromCard";
    public static String REMOVE = "isRemove";
    /**
     * A request code only needs to differ from the others used by the same activity; 100 here and
     * REQUEST_CODE_PERMISSION (104) both differ from the 42 used for alias editing.
     */
    public static final int REQUEST_CODE_CONFERENCE_ADD_MEMBER = 100;
    public static String ADD_MEMBERS = "addMembers";
    public static String CONVERSATION_TYPE = "conversationType";
    public static String ALL_MEMBER = "allMember";
    public static String DELETE_MEMBERS = "deleteMembers";
    public static String GROUP_MUTE_TYPE = "group_mute_type";
    public static String SPEAKER_ON = "speakerOn";
    public static String LOGOUT = "logout";
    public static String RE_LOGIN = "reLogin";
    public static String OTHER_CLIENT_LOGIN = "otherClientLogin";
    /**
     * Keys are case-sensitive: CHAT_CONVERSATION_TYPE, CONVERSATION_TYPE and conversationType hold
     * three different strings, so a value stored under one is not found under another.
     */
    public static String CHAT_CONVERSATION_TYPE = "ConversationType";
    public static String CALL_ACTION = "callAction";
    public static String CALL_MEDIA_TYPE = "CallMediaType";
    public static String USER_INFO = "userInfo";
    public static String FROM_MY_ORGANIZE = "isFromMyOrganize";
    public static String FROM_CALL_LOG = "fromConferenceCallLog";
    public static String FROM_CONVERSATION = "fromConversation";
    public static String FROM_FRIEND = "fromFriendRequestList";
    public static String FROM_PLUGIN_VIDEO = "fromPluginVideo";
    public static String FROM_PLUGIN_AUDIO = "fromPluginAudio";
    public static String FROM_CONFERENCE_CALL = "fromConferenceCall";
    public static String HIDE_FULL_NAME = "user_detail_hide_full_name";
    public static String START_FROM_BACKGROUND = "START_FROM_BACKGROUND";
    public static String REQUEST_ID = "requestId";
    public static String FROM_WHERE = "fromWhere";
    public static String CONTACT_SELECTABLE = "contactSelectable";
    public static String SHOW_CHECKBOX = "showCheckBox";
    public static String ALL_SELECTED_INTERNAL = "allSelectedInternal";
    public static String GROUP_ID = "groupId";
    public static String GROUP_NAME = "groupName";
    public static String GROUP_PORTRAIT = "groupPortrait";
    public static String INVITED_MEMBERS = "invitedMembers";
    public static String INVITED_NUMBERS = "invitedNumbers";
    public static String ADD_NUMBERS = "addNumbers";
    public static String SELECTED_INTERNAL_COUNT = "selectedInternalCount";
    public static String TARGET_ID = "targetId";
    /**
     * Key under which the contact id is passed to SetUserProfileActivity, and from there to
     * SetAliasActivity and InviteFriendActivity.
     */
    public static String USER_ID = "USER_ID";
    public static String USER_NAME = "USER_NAME";
    public static String PORTRAIT = "PORTRAIT";
    public static String POSITION = "POSITION";
    public static final String SELECT_CONFIG = "selectConfig";
    /**
     * ALIAS names the alias in a returned result, while USER_ALIAS names the alias passed into a
     * screen; SetUserProfileActivity reads USER_ALIAS from its Intent but looks for ALIAS in
     * SetAliasActivity's result.
     */
    public static String ALIAS = "ALIAS";
    public static String USER_ALIAS = "USER_ALIAS";
    public static String NAME = "name";
    public static String PUBLIC_SERVICE_NAME = "publicServiceName";
    public static String PASSWORD_CHANGED = "passwordChanged";
    public static String ID = "id";
    public static String GROUP_MEMBER_SIZE = "groupMemberSize";
    public static String GROUP_ALIAS = "groupAlias";
    public static String HOST_ID = "hostId";
    /**
     * The spelling of the value differs from the field name; only the value matters when keys are
     * matched.
     */
    public static String UPDATE_STAR_CONTACT = "update_start_contact";
    public static String SHOW_LEFT_MENU = "show_left_menu";
    public static String TITLE = "title";
    public static String CONTACT = "CONTACT";
    public static String MESSAGE = "message";
    public static String TIME = "time";
    public static final int REQUEST_CODE_PERMISSION = 104;
    public static String IS_SELECT = "isSelect";
    public static String CONFERENCE_ACTION = "conferenceAction";
    public static String CONFERENCE_INTERNAL_MEMBERS_STATUS = "conferenceInternalMembersStatus";
    public static String CONFERENCE_EXTERNAL_MEMBERS_STATUS = "conferenceExternalMembersStatus";
    public static String MEMBER_COUNT = "memberCount";
    public static String APP_ID = "AppId";
    public static String GROUP_NOTICE = "groupNotice";
    public static String PROGRESS = "Progress";
    public static String CRUMB_DATA = "CRUMB_DATA";
    public static String conversationType = "conversation_type";
    public static String ABOUT = "isAbout";
    public static String SCHEME = "rce";
    public static String AUTHORITY = "chat";
    public static String URL = "URL";
    /**
     * Differs from MESSAGE only in case, which makes it a separate key.
     */
    public static String MESSAGE_START_UPPER_CASE = "Message";
    public static String QR_CODE_TYPE = "QR_CODE_TYPE";
    /**
     * SetUserProfileActivity puts this in its result only when the star state changed, and always
     * as true, so a missing extra means no change.
     */
    public static String FAV_CONTACT_CHANGED = "favContactChanged";
    public static final String LOG_TAG = "diff";
    public static final String SELF_PHONE = "self_phone";
}
