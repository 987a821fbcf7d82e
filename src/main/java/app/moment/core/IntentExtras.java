/*
 * Shared request codes and intent-extra keys, so that a screen starting another screen and the
 * screen reading its extras use the same strings and numbers.
 */
package app.moment.core;

/**
 * 通用page之间跳转常量
 */
public class IntentExtras {
    /**
     * Same value as the request code that PicturePicker.showPickerDialog passes to takePhoto (0).
     */
    public static final int REQUEST_CODE_0 = 0;

    /**
     * Matches the literal 1 that PicturePicker.showPickerDialog passes to pickFromAlbum.
     */
    public static final int REQUEST_CODE_1 = 0x01;

    public static final int REQUEST_CODE_2 = 0x02;

    /**
     * Equals the literal 3 that PicturePicker.cropImage passes to startActivityForResult, so a
     * result handler can compare against this constant.
     */
    public static final int REQUEST_CODE_CROP = 0x03;

    public static final int REQUEST_CODE_SELECT = 0x68;

    public static final String EXTRA_USER_ID = "USER_ID";


    public static final String EXTRA_FEED = "feed";

    public static final String EXTRA_FEED_ID = "feed_id";

    public static final String EXTRA_IMAGE_URI_ALL = "image_uri_all";

    public static final String EXTRA_IMAGE_URI_CURRENT = "image_uri_current";

    public static final String EXTRA_ALL_IMAGES = "all_images";

    public static final String EXTRA_SELECTED_IMAGES = "selected_images";
    public static final String EXTRA_CURRENT_INDEX = "current_index";
    public static final String EXTRA_IS_ONLY_PREVIEW = "is_only_preview";

    /**
     * PicturePicker.pickFromAlbum puts its maxSelectCount (default 9) under this key when it opens
     * SelectPicturesActivity.
     */
    public static final String EXTRA_MAX_CHECKED_SIZE = "max_checked_size";

    public static final String EXTRA_CURRENT_ALBUM_KEY = "current_album_key";

    public static final String EXTRA_KEY_SELECT_IMAGES = "key_select_images";

    public static final String EXTRA_CHANGE_COVER_FROM_PRIVATE_MOMENT_LIST_ACTIVITY = "change_cover_from_private_moment_list_activity";


    public static final String EXTRA_IS_MOMENT_OPEN_WATER_MARK = "is_moment_open_water_mark";

    public static final String EXTRA_USER_MOBILE_PHONE_NUM = "user_mobile_phone_num";

    public static final String EXTRA_MOMENT_FROM = "moment_from";

    public static final String EXTRA_UNSENT_FEEDS = "Unsent_feeds";
    public static final String EXTRA_UNSENT_COMMENTS = "Unsent_comments";
    public static final String EXTRA_UNSENT_FEED_TEXT = "Unsent_feed_text";
    public static final String EXTRA_UNSENT_FEED_IMAGE = "Unsent_feed_image";

    public static final String EXTRA_FROM_MOMENT = "from_moment";

}
