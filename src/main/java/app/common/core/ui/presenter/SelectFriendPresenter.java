/*
 * Builds a friend picker from the chat client's conversation list: each one-to-one conversation's
 * target user becomes a friend, sorted once by index letter and then by name. show rebuilds the
 * visible rows for a filter and keeps shown and letters index-aligned with the names given to the
 * view. The commit click and the side bar both rely on that alignment, and typing calls show
 * again.
 */
package app.common.core.ui.presenter;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.view.View;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.UserInfo;
import cn.rongcloud.rce.kit.ui.widget.SideBar;
import cn.rongcloud.sealmeeting.common.adapter.TextWatcherAdapter;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.chat.bean.UserLetterBean;
import com.rallaren.oa.chat.view.SelectFriendView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 选择好友：列出单聊过的好友，按首字母排序；输入文字过滤昵称，点字母索引跳到该字母；
 * 完成时把选中好友的用户名（"selectedUsers"）交回打开它的界面。
 */
public class SelectFriendPresenter extends TextWatcherAdapter implements View.OnClickListener,
        SideBar.OnTouchingLetterChangedListener {

    private final SelectFriendView view;
    private final Activity activity;
    /**
     * All single-chat targets in sorted order; filled once in the constructor and never changed
     * afterwards.
     */
    private final List<UserInfo> friends = new ArrayList<UserInfo>();
    /**
     * Row i here is row i of the view's list, which lets view.isChecked(i) map back to a user.
     */
    private final List<UserInfo> shown = new ArrayList<UserInfo>();
    private final List<UserLetterBean> letters = new ArrayList<UserLetterBean>();

    public SelectFriendPresenter(SelectFriendView view, Activity activity) {
        this.view = view;
        this.activity = activity;
        for (Conversation conversation : JMessageClient.getConversationList()) {
            if (conversation.getType() == ConversationType.single) {
                friends.add((UserInfo) conversation.getTargetInfo());
            }
        }
        Collections.sort(friends, new Comparator<UserInfo>() {
            @Override
            public int compare(UserInfo a, UserInfo b) {
                // "#" is below "A" to "Z" in String order, so the "#" group sorts first; ties fall
                // back to the display name.
                int byLetter = letterOf(a).compareTo(letterOf(b));
                return byLetter != 0 ? byLetter : a.getDisplayName().compareTo(b.getDisplayName());
            }
        });
        show("");
    }

    /** A到Z开头的昵称归到该字母，其余归到"#" */
    private static String letterOf(UserInfo user) {
        String name = user.getDisplayName();
        // An empty name would throw at charAt(0), so it goes to "#"; "bob" gives "B", "3com" gives
        // "#".
        char first = name.isEmpty() ? '#' : Character.toUpperCase(name.charAt(0));
        return first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#";
    }

    private void show(String filter) {
        shown.clear();
        letters.clear();
        List<String> names = new ArrayList<String>();
        for (UserInfo user : friends) {
            // Matching is case-sensitive, and an empty filter matches every name, which is how the
            // constructor shows all friends.
            if (user.getDisplayName().contains(filter)) {
                UserLetterBean bean = new UserLetterBean();
                bean.setLetter(letterOf(user));
                bean.setNickname(user.getDisplayName());
                shown.add(user);
                letters.add(bean);
                names.add(bean.getNickname());
            }
        }
        view.setFriends(names);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.jmui_commit_btn) {
            ArrayList<String> selected = new ArrayList<String>();
            // Only the rows of the current filter are examined.
            for (int i = 0; i < shown.size(); i++) {
                if (view.isChecked(i)) {
                    selected.add(shown.get(i).getUserName());
                }
            }
            activity.setResult(Activity.RESULT_OK, new Intent().putStringArrayListExtra("selectedUsers", selected));
        }
        // Runs for every click, so any other view wired to this listener closes the screen without
        // setting a result.
        activity.finish();
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        for (int i = 0; i < letters.size(); i++) {
            // Rows are sorted by letter, so the first match is the top of that letter's group; a
            // letter with no rows leaves the list where it is.
            if (letters.get(i).getLetter().equals(s)) {
                view.setSelection(i);
                return;
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        show(s.toString().trim());
    }
}
