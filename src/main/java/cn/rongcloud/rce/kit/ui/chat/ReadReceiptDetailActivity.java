/*
 * Shows which group members have read a given message and which have not, in two swipeable tabs
 * with an animated cursor under the tab titles. onCreate builds the views and the pager. For group
 * conversations only, it then fetches the group member list asynchronously. The callback first
 * splits members into readMember and unreadMember using the message's read-receipt map, then
 * initDataView fills the titles and grids. Page 0 is always the unread tab and page 1 the read
 * tab. The title click handlers, the PageChangeListener and currentCursorIndex all rely on that
 * order.
 */
package cn.rongcloud.rce.kit.ui.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.rongcloud.contact.UserDetailActivity;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.BaseActivity;
import cn.rongcloud.rce.kit.ui.util.Const;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.glide.RceGlideManager;
import cn.rongcloud.rce.lib.model.GroupMemberInfo;

import io.rong.imkit.RongIM;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imkit.utils.RongUtils;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ReadReceiptDetailActivity extends BaseActivity {

    private static final String TAG = "ReadReceiptDetailActivity";

    /**
     * Page the cursor currently sits under, 0 for unread and 1 for read; onPageSelected compares
     * the new page against it to pick the animation direction.
     */
    private int currentCursorIndex;
    /**
     * Left inset that centres the cursor bitmap within one tab's width, set by initCursorPosition
     * and reused as the start of the move to the read tab.
     */
    private int offset;
    ViewPager pager = null;
    private int screenWidth;
    private TextView tv_title_read, tv_title_unread;

    private View readView, unreadView;

    private TextView promptReadText;
    private TextView promptUnreadText;

    private GridView gridRead, gridUnread;

    private ImageView titleCursor;

    /**
     * The order of this list fixes the page indices, and its size is the tab count that
     * initCursorPosition and PageChangeListener divide the screen width by, so it must be filled
     * before either runs.
     */
    List<View> viewContainer = new ArrayList<View>();
    List<String> titleContainer = new ArrayList<String>();

    /**
     * Both lists are cleared and refilled by setReadReceiptMember, and the GridAdapters hold these
     * same list instances rather than copies.
     */
    private List<GroupMemberInfo> readMember = new ArrayList<>();
    private List<GroupMemberInfo> unreadMember = new ArrayList<>();
    private Message message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_activity_read_receipt_detail);
        initViews();

        message = getIntent().getParcelableExtra(Const.MESSAGE);
        // Without a message no fetch happens, and the titles keep the zero counts set in
        // initViews.
        if (message == null) {
            return;
        }

        // Only group conversations load members; any other type leaves both tabs empty with zero
        // counts.
        if (message.getConversationType() == Conversation.ConversationType.GROUP) {
            getGroupInfoFromDB();
        }

    }


    private void initViews() {
        pager = (ViewPager) findViewById(R.id.view_pager_read_receipt);
        readView = LayoutInflater.from(this).inflate(R.layout.rce_activity_read_receipt_tab, null);
        unreadView = LayoutInflater.from(this).inflate(R.layout.rce_activity_read_receipt_tab, null);

        // Unread is added first so it becomes page 0, matching setCurrentItem(0) in the unread
        // title's click handler and case 0 in onPageSelected.
        viewContainer.add(unreadView);
        viewContainer.add(readView);

        tv_title_read = (TextView) findViewById(R.id.tv_title_read);
        tv_title_unread = (TextView) findViewById(R.id.tv_title_unread);

        // The starting colours mark the unread title as selected, matching the page chosen at the
        // end of initViews.
        tv_title_unread.setTextColor(getResources().getColor(R.color.color_button_blue));
        tv_title_read.setTextColor(getResources().getColor(R.color.color_normal_text));
        tv_title_unread.setText(String.format(getResources().getString(R.string.rce_read_receipt_unread_number), 0));
        tv_title_unread.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pager.setCurrentItem(0, false);
            }
        });

        tv_title_read.setText(String.format(getResources().getString(R.string.rce_read_receipt_read_number), 0));
        tv_title_read.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pager.setCurrentItem(1, false);
            }
        });

        promptReadText = (TextView) readView.findViewById(R.id.tv_prompt);
        promptUnreadText = (TextView) unreadView.findViewById(R.id.tv_prompt);
        // 没有已读未读，需要文本提示
        initCursorPosition();

        // The listener is created after initCursorPosition because its step field is computed at
        // construction from screenWidth; created earlier, step would be 0 and the cursor would not
        // move.
        pager.setAdapter(mPagerAdapter);
        pager.addOnPageChangeListener(new PageChangeListener());
        pager.setCurrentItem(0, false);
    }

    /**
     * Runs on the UI thread after the member fetch. The read count is the size of the receipt map,
     * not of readMember, while the unread count is the size of unreadMember.
     */
    private void initDataView() {
        int readNumber = 0;
        if (message != null && message.getReadReceiptInfo() != null && message.getReadReceiptInfo().getRespondUserIdList() != null) {
            readNumber = message.getReadReceiptInfo().getRespondUserIdList().size();
        }

        tv_title_read.setText(String.format(getResources().getString(R.string.rce_read_receipt_read_number), readNumber));

        int unreadNumber = 0;
        if (unreadMember != null) {
            unreadNumber = unreadMember.size();
        }

        tv_title_unread.setText(String.format(getResources().getString(R.string.rce_read_receipt_unread_number), unreadNumber));

        if (readView == null || unreadView == null) {
            return;
        }

        gridRead = (GridView) readView.findViewById(R.id.gv_group_member);
        gridUnread = (GridView) unreadView.findViewById(R.id.gv_group_member);

        GridAdapter adapter;
        // An empty list shows the tab's prompt text instead of a grid; only the unread prompt gets
        // its text replaced, with the all-read string.
        if (readMember != null && readMember.size() > 0) {
            adapter = new GridAdapter(this, readMember);
            gridRead.setAdapter(adapter);
        } else {
            promptReadText.setVisibility(View.VISIBLE);
        }

        if (unreadMember != null && unreadMember.size() > 0) {
            gridUnread.setAdapter(new GridAdapter(this, unreadMember));
        } else {
            promptUnreadText.setVisibility(View.VISIBLE);
            promptUnreadText.setText(getResources().getString(R.string.rce_read_receipt_all_read));
        }
    }

    /*
    初始化滑动指针
     */
    private void initCursorPosition() {
        titleCursor = (ImageView) findViewById(R.id.img_title_cursor);
        Bitmap cursor = BitmapFactory.decodeResource(getResources(), R.drawable.rce_ic_read_message_member_cursor);
        int bmpW = cursor.getWidth();// 获取图片宽度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);// 获取分辨率宽度
        screenWidth = dm.widthPixels;
        // Example: a 1080 px wide screen, 2 tabs and a 60 px bitmap give (540 - 60) / 2 = 240,
        // centring the cursor under the first tab.
        offset = ((screenWidth / viewContainer.size()) - bmpW) / 2;// 计算偏移量
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        // Setting the offset through the image matrix places the cursor without an animation;
        // later TranslateAnimations move the view on top of this starting position.
        titleCursor.setImageMatrix(matrix);// 设置动画初始位置
    }

    /**
     * The callback is delivered on the UI thread, so it can touch views directly; the lists must
     * be rebuilt before initDataView reads them.
     */
    private void getGroupInfoFromDB() {
        GroupTask.getInstance().getGroupMemberList(message.getTargetId(), new SimpleResultCallback<List<GroupMemberInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<GroupMemberInfo> result) {
                setReadReceiptMember(result);
                initDataView();
            }
        });
    }

    /**
     * Serves the two prebuilt tab views as pages. instantiateItem returns the view itself, so
     * isViewFromObject can use identity, and destroyItem removes that same view so it can be added
     * again later.
     */
    PagerAdapter mPagerAdapter = new PagerAdapter() {

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titleContainer.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(viewContainer.get(position));
            return viewContainer.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(viewContainer.get(position));
        }

        @Override
        public int getCount() {
            return viewContainer.size();
        }
    };

    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Width of one tab, computed once when the listener is built; for example 1080 / 2 = 540.
         */
        int step = screenWidth / viewContainer.size();
        /**
         * 滑动中
         */
        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        /**
         * 新的page被选中
         *
         * @param i 当前选中的page下标
         */
        @Override
        public void onPageSelected(int i) {
            // An animation is created only when the page really changes between 0 and 1. Selecting
            // the page already recorded leaves it null, so neither the cursor nor the title
            // colours change.
            Animation animation = null;
            switch (i) {
                case 0:
                    // 指针移动到未读
                    if (currentCursorIndex == 1) {
                        animation = new TranslateAnimation(step, 0, 0, 0);
                        tv_title_unread.setTextColor(getResources().getColor(R.color.color_button_blue));
                        tv_title_read.setTextColor(getResources().getColor(R.color.color_normal_text));
                    }
                    break;
                case 1:
                    // 指针移动到已读
                    if (currentCursorIndex == 0) {
                        animation = new TranslateAnimation(offset, step, 0, 0);
                        tv_title_unread.setTextColor(getResources().getColor(R.color.color_normal_text));
                        tv_title_read.setTextColor(getResources().getColor(R.color.color_button_blue));
                    }
                    break;
                default:
                    break;
            }
            // Updated even when no animation ran, so the next selection is compared against the
            // page now shown.
            currentCursorIndex = i;
            if (animation != null) {
                // setFillAfter keeps the cursor at the animation's end position instead of
                // snapping back after 300 ms.
                animation.setFillAfter(true);
                animation.setDuration(300);
                titleCursor.startAnimation(animation);
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    }

    // true:群成员已读此消息
    private boolean isReadMember(GroupMemberInfo groupMemberInfo) {
        // A member counts as read when their member id is a key of the message's respond map. Any
        // missing level in the chain counts the member as unread.
        if (message != null
                && message.getReadReceiptInfo() != null
                && message.getReadReceiptInfo().getRespondUserIdList() != null
                && message.getReadReceiptInfo().getRespondUserIdList().size() > 0
                && message.getReadReceiptInfo().getRespondUserIdList().containsKey(groupMemberInfo.getMemberId())) {
            return true;
        }
        return false;
    }

    /**
     * Linear scan by member id; userId must not be null because equals is called on it.
     */
    private boolean isGroupMember(String userId, List<GroupMemberInfo> groupMemberInfoList) {
        if (groupMemberInfoList != null && groupMemberInfoList.size() > 0) {
            for (GroupMemberInfo groupMemberInfo : groupMemberInfoList) {
                if (userId.equals(groupMemberInfo.getMemberId())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Rebuilds both lists from scratch on each call. The current user is skipped, everyone else in
     * the group list goes to read or unread, and then read-receipt responders missing from the
     * group list are appended to the read list.
     */
    private void setReadReceiptMember(List<GroupMemberInfo> groupMemberInfo) {
        if (unreadMember == null && readMember == null) {
            return;
        }

        if (unreadMember != null) {
            unreadMember.clear();
        }

        if (readMember != null) {
            readMember.clear();
        }

        if (groupMemberInfo != null && groupMemberInfo.size() > 0) {
            for (GroupMemberInfo member : groupMemberInfo) {
                // 自己发消息自己不存在已读未读概念
                if (member.getMemberId().equals(RongIM.getInstance().getCurrentUserId())) {
                    continue;
                }

                if (isReadMember(member)) {
                    readMember.add(member);
                } else {
                    unreadMember.add(member);
                }
            }

            // This reads getReadReceiptInfo() with a null check, like isReadMember. It is
            // only reached when the group list is non-empty.
            Map<String, Long> readUserList = message.getReadReceiptInfo() != null ? message.getReadReceiptInfo().getRespondUserIdList() : null;
            if (readUserList != null) {
                for (Map.Entry entry : readUserList.entrySet()) {
                    Object key = entry.getKey();
                    // Responders found in the group list were already sorted by the loop above.
                    // This also covers the current user when they are in the group, so they never
                    // reappear as an extra read entry.
                    if (isGroupMember(key.toString(), groupMemberInfo) || isGroupMember(key.toString(), readMember)) {
                        continue;
                    }
                    // Entry for a responder who is not in the group list, built from cached user
                    // info when available, otherwise with the user id as the name and an empty
                    // portrait.
                    GroupMemberInfo groupMemberInfoTmp = new GroupMemberInfo();
                    UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(key.toString());
                    if (userInfo != null) {
                        groupMemberInfoTmp.setId(key.toString());
                        groupMemberInfoTmp.setName(userInfo.getName());
                        // An empty portrait URL makes GridAdapter.getView take its branch that
                        // loads the portrait by member id.
                        groupMemberInfoTmp.setPortraitUrl(userInfo.getPortraitUri() != null ? userInfo.getPortraitUri().toString() : "");
                        groupMemberInfoTmp.setName(userInfo.getName());
                    } else {
                        groupMemberInfoTmp.setId(key.toString());
                        groupMemberInfoTmp.setName(key.toString());
                        groupMemberInfoTmp.setPortraitUrl("");
                        groupMemberInfoTmp.setName(key.toString());
                    }

                    if (readMember != null) {
                        readMember.add(groupMemberInfoTmp);
                    }
                }
            }
        }
    }

    /**
     * Hides the action bar's option control and shows the read-receipt title.
     */
    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        actionBar.setOptionVisible(View.INVISIBLE);
        actionBar.setMiddleTitle(getString(R.string.rce_read_receipt_detail_title));
    }

    /**
     * Renders a member list as avatar-plus-name cells. It reads the list it was given directly, so
     * later changes to that list show up on the next redraw.
     */
    private class GridAdapter extends BaseAdapter {

        private List<GroupMemberInfo> list;
        Context context;

        GridAdapter(Context context, List<GroupMemberInfo> list) {
            this.list = list;
            this.context = context;
        }

        @Override
        public int getCount() {
            if (list != null) {
                return list.size();
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so the click listener and the padding below are reset on every
            // bind rather than only when a view is inflated.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.rce_activity_read_receipt_grid_item, null);
            }

            ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_avatar);
            TextView textView = (TextView) convertView.findViewById(R.id.tv_username);

            final GroupMemberInfo member = list.get(position);
            // The display name comes from the group's cached staff name, with the member's stored
            // name passed in as the fallback; message is non-null here because the grids are only
            // filled after a fetch that required it.
            textView.setText(GroupTask.getInstance().getStaffDisplayNameInGroupFromCache(message.getTargetId(), member.getMemberId(), member.getName()));
            String portraitUri = member.getPortraitUrl();
            if (TextUtils.isEmpty(portraitUri)) {
                RceGlideManager.getInstance().loadPortrait(member.getMemberId(), imageView, R.drawable.rc_default_portrait);
            } else {
                RceGlideManager.getInstance().loadPortrait(portraitUri, imageView, R.drawable.rc_default_portrait);
            }

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) { // 头像点击后跳转到用户详情页
                    Intent intent = new Intent(ReadReceiptDetailActivity.this, UserDetailActivity.class);
                    intent.putExtra(Const.USER_ID, member.getMemberId());
                    startActivity(intent);
                }
            });

            // Only the last cell gets 8 dp of bottom padding. Other cells are reset to 0 because a
            // recycled view may still carry the padding from when it was last.
            if (position == list.size() - 1) {
                textView.setPadding(0, 0, 0, RongUtils.dip2px(8));
            } else {
                textView.setPadding(0, 0, 0, 0);
            }
            return convertView;
        }
    }
}
