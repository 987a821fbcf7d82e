/*
 * Resolves data-binding objects for this module's layouts in two steps: INTERNAL_LAYOUT_ID_LOOKUP
 * turns an R.layout id into a local index from 1 to 20, then getDataBinder switches on that index
 * and compares the root view's tag to pick the portrait or layout-land binding class. getLayoutId
 * runs the other way, from tag string to R.layout id, through InnerLayoutIdLookup.
 * convertBrIdToString turns a BR id into its name through InnerBrLookup. Every table is filled
 * once in a static initializer and only read afterwards, and collectDependencies supplies one
 * extra mapper from the androidx base adapters library.
 */
package cn.rongcloud.sealmeetingkit;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.rongcloud.sealmeetingkit.databinding.ActivityCallMeetingBindingImpl;
import cn.rongcloud.sealmeetingkit.databinding.ActivityDetailBindingImpl;
import cn.rongcloud.sealmeetingkit.databinding.ActivityInfoBindingImpl;
import cn.rongcloud.sealmeetingkit.databinding.ActivityLoginBindingImpl;
import cn.rongcloud.sealmeetingkit.databinding.ActivityLoginBindingLandImpl;
import cn.rongcloud.sealmeetingkit.databinding.ActivityMain2BindingImpl;
import cn.rongcloud.sealmeetingkit.databinding.ActivityOrderMeetingBindingImpl;
import cn.rongcloud.sealmeetingkit.databinding.ActivityRoomManagerBindingImpl;
import cn.rongcloud.sealmeetingkit.databinding.ActivityRoomManagerBindingLandImpl;
import cn.rongcloud.sealmeetingkit.databinding.ActivitySettingBindingImpl;
import cn.rongcloud.sealmeetingkit.databinding.ActivitySettingBindingLandImpl;
import cn.rongcloud.sealmeetingkit.databinding.ActivitySplashBindingImpl;
import cn.rongcloud.sealmeetingkit.databinding.ActivityStartMeetingBindingImpl;
import cn.rongcloud.sealmeetingkit.databinding.ActivityUserInfoBindingImpl;
import cn.rongcloud.sealmeetingkit.databinding.ActivityUserInfoBindingLandImpl;
import cn.rongcloud.sealmeetingkit.databinding.ActivityWebViewBindingImpl;
import cn.rongcloud.sealmeetingkit.databinding.ActivityWhiteBindingImpl;
import cn.rongcloud.sealmeetingkit.databinding.ActivityWhiteBindingLandImpl;
import cn.rongcloud.sealmeetingkit.databinding.CustomTitleBarBindingImpl;
import cn.rongcloud.sealmeetingkit.databinding.DebugInfoLayoutBindingImpl;
import cn.rongcloud.sealmeetingkit.databinding.ItemMeetingBindingImpl;
import cn.rongcloud.sealmeetingkit.databinding.ItemMeetingTitleBindingImpl;
import cn.rongcloud.sealmeetingkit.databinding.ItemMemberManagerBindingImpl;
import cn.rongcloud.sealmeetingkit.databinding.MeetingListFragmentBindingImpl;
import cn.rongcloud.sealmeetingkit.databinding.MeetingScreenFragmentBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local indices run from 1 to 20 and none is 0, because SparseIntArray.get returns 0 for a
   * missing key; 0 in getDataBinder therefore means the layout id is not one of this module's.
   */
  private static final int LAYOUT_ACTIVITYCALLMEETING = 1;

  private static final int LAYOUT_ACTIVITYDETAIL = 2;

  private static final int LAYOUT_ACTIVITYINFO = 3;

  private static final int LAYOUT_ACTIVITYLOGIN = 4;

  private static final int LAYOUT_ACTIVITYMAIN2 = 5;

  private static final int LAYOUT_ACTIVITYORDERMEETING = 6;

  private static final int LAYOUT_ACTIVITYROOMMANAGER = 7;

  private static final int LAYOUT_ACTIVITYSETTING = 8;

  private static final int LAYOUT_ACTIVITYSPLASH = 9;

  private static final int LAYOUT_ACTIVITYSTARTMEETING = 10;

  private static final int LAYOUT_ACTIVITYUSERINFO = 11;

  private static final int LAYOUT_ACTIVITYWEBVIEW = 12;

  private static final int LAYOUT_ACTIVITYWHITE = 13;

  private static final int LAYOUT_CUSTOMTITLEBAR = 14;

  private static final int LAYOUT_DEBUGINFOLAYOUT = 15;

  private static final int LAYOUT_ITEMMEETING = 16;

  private static final int LAYOUT_ITEMMEETINGTITLE = 17;

  private static final int LAYOUT_ITEMMEMBERMANAGER = 18;

  private static final int LAYOUT_MEETINGLISTFRAGMENT = 19;

  private static final int LAYOUT_MEETINGSCREENFRAGMENT = 20;

  /**
   * Maps each R.layout id to its local index; it is sized for the 20 entries added below and is
   * not changed after class initialization.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(20);

  static {
    // Keys are resource ids, so the portrait and landscape folders of one layout share a single
    // entry, and the variant is chosen later from the view tag.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_call_meeting, LAYOUT_ACTIVITYCALLMEETING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_detail, LAYOUT_ACTIVITYDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_info, LAYOUT_ACTIVITYINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_login, LAYOUT_ACTIVITYLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_main2, LAYOUT_ACTIVITYMAIN2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_order_meeting, LAYOUT_ACTIVITYORDERMEETING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_room_manager, LAYOUT_ACTIVITYROOMMANAGER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_setting, LAYOUT_ACTIVITYSETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_splash, LAYOUT_ACTIVITYSPLASH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_start_meeting, LAYOUT_ACTIVITYSTARTMEETING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_user_info, LAYOUT_ACTIVITYUSERINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_web_view, LAYOUT_ACTIVITYWEBVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_white, LAYOUT_ACTIVITYWHITE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.custom_title_bar, LAYOUT_CUSTOMTITLEBAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.debug_info_layout, LAYOUT_DEBUGINFOLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_meeting, LAYOUT_ITEMMEETING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_meeting_title, LAYOUT_ITEMMEETINGTITLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_member_manager, LAYOUT_ITEMMEMBERMANAGER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.meeting_list_fragment, LAYOUT_MEETINGLISTFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.meeting_screen_fragment, LAYOUT_MEETINGSCREENFRAGMENT);
  }

  /**
   * Returns a list with exactly one dependency, the base adapters mapper, created anew on each
   * call.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Example: layoutId R.layout.activity_login gives local index 4. A root tag of
   * layout-land/activity_login_0 then yields ActivityLoginBindingLandImpl, layout/activity_login_0
   * yields ActivityLoginBindingImpl, and any other tag throws IllegalArgumentException.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // An id absent from the table gets local index 0, skips every check and falls through to the
    // final null return.
    if(localizedLayoutId > 0) {
      // The tag identifies which layout folder variant was inflated; equals succeeds only for a
      // String tag with identical text.
      final Object tag = view.getTag();
      // A known layout whose root view has no tag is an error here, rather than a null result.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts only its own tag strings. There is no default branch, but every index
      // stored in INTERNAL_LAYOUT_ID_LOOKUP has a case, so a positive index either returns a
      // binding or throws.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYCALLMEETING: {
          if ("layout/activity_call_meeting_0".equals(tag)) {
            return new ActivityCallMeetingBindingImpl(component, view);
          }
          // The message includes the received tag, so a mismatched tag is visible in the
          // exception.
          throw new IllegalArgumentException("The tag for activity_call_meeting is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYDETAIL: {
          if ("layout/activity_detail_0".equals(tag)) {
            return new ActivityDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYINFO: {
          // activity_info accepts only the layout-land tag; a tag of layout/activity_info_0 throws
          // here.
          if ("layout-land/activity_info_0".equals(tag)) {
            return new ActivityInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_info is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYLOGIN: {
          // The order of the two checks does not change the result, because the land and portrait
          // tags are distinct strings.
          if ("layout-land/activity_login_0".equals(tag)) {
            return new ActivityLoginBindingLandImpl(component, view);
          }
          if ("layout/activity_login_0".equals(tag)) {
            return new ActivityLoginBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_login is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMAIN2: {
          if ("layout/activity_main2_0".equals(tag)) {
            return new ActivityMain2BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_main2 is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYORDERMEETING: {
          if ("layout/activity_order_meeting_0".equals(tag)) {
            return new ActivityOrderMeetingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_order_meeting is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYROOMMANAGER: {
          if ("layout/activity_room_manager_0".equals(tag)) {
            return new ActivityRoomManagerBindingImpl(component, view);
          }
          // Here the portrait tag is tested first; swapping the order would give the same outcome.
          if ("layout-land/activity_room_manager_0".equals(tag)) {
            return new ActivityRoomManagerBindingLandImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_room_manager is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSETTING: {
          if ("layout/activity_setting_0".equals(tag)) {
            return new ActivitySettingBindingImpl(component, view);
          }
          if ("layout-land/activity_setting_0".equals(tag)) {
            return new ActivitySettingBindingLandImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_setting is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSPLASH: {
          if ("layout/activity_splash_0".equals(tag)) {
            return new ActivitySplashBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_splash is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSTARTMEETING: {
          if ("layout/activity_start_meeting_0".equals(tag)) {
            return new ActivityStartMeetingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_start_meeting is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYUSERINFO: {
          if ("layout-land/activity_user_info_0".equals(tag)) {
            return new ActivityUserInfoBindingLandImpl(component, view);
          }
          if ("layout/activity_user_info_0".equals(tag)) {
            return new ActivityUserInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_user_info is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYWEBVIEW: {
          if ("layout/activity_web_view_0".equals(tag)) {
            return new ActivityWebViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_web_view is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYWHITE: {
          if ("layout/activity_white_0".equals(tag)) {
            return new ActivityWhiteBindingImpl(component, view);
          }
          if ("layout-land/activity_white_0".equals(tag)) {
            return new ActivityWhiteBindingLandImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_white is invalid. Received: " + tag);
        }
        case  LAYOUT_CUSTOMTITLEBAR: {
          if ("layout/custom_title_bar_0".equals(tag)) {
            return new CustomTitleBarBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for custom_title_bar is invalid. Received: " + tag);
        }
        case  LAYOUT_DEBUGINFOLAYOUT: {
          if ("layout/debug_info_layout_0".equals(tag)) {
            return new DebugInfoLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for debug_info_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMMEETING: {
          if ("layout/item_meeting_0".equals(tag)) {
            return new ItemMeetingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_meeting is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMMEETINGTITLE: {
          if ("layout/item_meeting_title_0".equals(tag)) {
            return new ItemMeetingTitleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_meeting_title is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMMEMBERMANAGER: {
          if ("layout/item_member_manager_0".equals(tag)) {
            return new ItemMemberManagerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_member_manager is invalid. Received: " + tag);
        }
        case  LAYOUT_MEETINGLISTFRAGMENT: {
          if ("layout/meeting_list_fragment_0".equals(tag)) {
            return new MeetingListFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for meeting_list_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_MEETINGSCREENFRAGMENT: {
          if ("layout/meeting_screen_fragment_0".equals(tag)) {
            return new MeetingScreenFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for meeting_screen_fragment is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when layoutId is not in INTERNAL_LAYOUT_ID_LOOKUP.
    return null;
  }

  /**
   * Reverse lookup from a view tag to its resource id; a null tag returns 0, the same value as an
   * unknown tag.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // Both folder variants point to one resource id: layout/activity_setting_0 and
    // layout-land/activity_setting_0 both give R.layout.activity_setting. For an unknown tag, get
    // returns null, which becomes 0 rather than being unboxed.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Returns the variable name for a BR id, so 14 gives startMeetingViewModel; an id outside 0 to
   * 17 gives null from SparseArray.get.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Multi-view overload. A null or empty array returns null. For a known layout it only requires
   * views[0] to have a tag, throwing if it does not, and every path ends by returning null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Because the table sits in a nested class, its static block runs on the first use of
   * convertBrIdToString, not when DataBinderMapperImpl loads.
   */
  private static class InnerBrLookup {
    /**
     * 18 entries, one for each BR constant from 0 to 17, and each name matches the BR field with
     * the same value.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(18);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "callViewModel");
      sKeys.put(2, "clickEvent");
      sKeys.put(3, "detailViewModel");
      sKeys.put(4, "eventOrder");
      sKeys.put(5, "infoViewModel");
      sKeys.put(6, "loginViewModel");
      sKeys.put(7, "mainViewModel");
      sKeys.put(8, "meetingValue");
      sKeys.put(9, "memberManagerViewModel");
      sKeys.put(10, "orderMeetingViewModel");
      sKeys.put(11, "settingJumpEvent");
      sKeys.put(12, "settingViewModel");
      sKeys.put(13, "splashViewModel");
      sKeys.put(14, "startMeetingViewModel");
      sKeys.put(15, "viewModel");
      sKeys.put(16, "white");
      sKeys.put(17, "whiteEvent");
    }
  }

  /**
   * Also initialized on first access, that is, the first getLayoutId call with a non-null tag.
   */
  private static class InnerLayoutIdLookup {
    /**
     * 25 keys, one per layout folder variant of the 20 layouts. activity_login,
     * activity_room_manager, activity_setting, activity_user_info and activity_white each have
     * both a layout and a layout-land key, while activity_info has only layout-land.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(25);

    static {
      sKeys.put("layout/activity_call_meeting_0", R.layout.activity_call_meeting);
      sKeys.put("layout/activity_detail_0", R.layout.activity_detail);
      // There is no portrait key for activity_info, so getLayoutId on layout/activity_info_0
      // returns 0, which matches getDataBinder rejecting that tag.
      sKeys.put("layout-land/activity_info_0", R.layout.activity_info);
      sKeys.put("layout-land/activity_login_0", R.layout.activity_login);
      sKeys.put("layout/activity_login_0", R.layout.activity_login);
      sKeys.put("layout/activity_main2_0", R.layout.activity_main2);
      sKeys.put("layout/activity_order_meeting_0", R.layout.activity_order_meeting);
      sKeys.put("layout/activity_room_manager_0", R.layout.activity_room_manager);
      sKeys.put("layout-land/activity_room_manager_0", R.layout.activity_room_manager);
      sKeys.put("layout/activity_setting_0", R.layout.activity_setting);
      sKeys.put("layout-land/activity_setting_0", R.layout.activity_setting);
      sKeys.put("layout/activity_splash_0", R.layout.activity_splash);
      sKeys.put("layout/activity_start_meeting_0", R.layout.activity_start_meeting);
      sKeys.put("layout-land/activity_user_info_0", R.layout.activity_user_info);
      sKeys.put("layout/activity_user_info_0", R.layout.activity_user_info);
      sKeys.put("layout/activity_web_view_0", R.layout.activity_web_view);
      sKeys.put("layout/activity_white_0", R.layout.activity_white);
      sKeys.put("layout-land/activity_white_0", R.layout.activity_white);
      sKeys.put("layout/custom_title_bar_0", R.layout.custom_title_bar);
      sKeys.put("layout/debug_info_layout_0", R.layout.debug_info_layout);
      sKeys.put("layout/item_meeting_0", R.layout.item_meeting);
      sKeys.put("layout/item_meeting_title_0", R.layout.item_meeting_title);
      sKeys.put("layout/item_member_manager_0", R.layout.item_member_manager);
      sKeys.put("layout/meeting_list_fragment_0", R.layout.meeting_list_fragment);
      sKeys.put("layout/meeting_screen_fragment_0", R.layout.meeting_screen_fragment);
    }
  }
}
