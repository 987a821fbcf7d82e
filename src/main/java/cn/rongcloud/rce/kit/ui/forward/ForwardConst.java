/*
 * String keys for Intent extras passed between the forward screens. ForwardSelectGroupActivity
 * reads SINGLE_FORWARD, IS_COMBINE_SEND, FORWARD_MESSAGE and FORWARD_MESSAGE_LIST.
 */
package cn.rongcloud.rce.kit.ui.forward;

/**
 * Intent keys of the forward screens.
 */
public class ForwardConst {
    /**
     * Each value is the literal extra name, so sender and receiver must use the same constant.
     */
    public static final String SINGLE_FORWARD = "single_forward";
    public static final String FORWARD_MESSAGE = "forward_message";
    public static final String FORWARD_MESSAGE_LIST = "forward_message_list";
    public static final String IS_COMBINE_SEND = "is_combine_send";
    public static final String IS_MULTI_SELECT = "is_multi_select";
    public static final String CREATE_NEW_CHAT = "create_new_chat";
    public static final String SELECTED_CONTACTS = "selected_contacts";
    public static final String SELECTED_BACK = "selected_back";
    public static final String REMOVED = "removed";
    public static final String MSG_IDS = "msg_ids";
    public static final String FROM_FORWARD_GROUP = "from_forward_group";
    public static final String IS_FORWARD = "is_forward";
    public static final String IS_FROM_MOMENT = "is_from_moment";
    public static final String IS_FROM_QRCODE_GROUP = "is_from_qrcode_group";
}
