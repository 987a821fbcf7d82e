/*
 * Builds its whole layout in code: a title bar with cancel and confirm buttons, a single-line
 * search field, and below them a multi-choice ListView beside a fixed-width SideBar. The host
 * wires behaviour in through the setters: one click listener shared by both buttons, a letter
 * listener on the SideBar and a text watcher on the search field. It then fills the list with
 * setFriends and reads selections back by position with isChecked.
 */
package com.rallaren.oa.chat.view;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.rongcloud.rce.kit.ui.widget.SideBar;

import com.rallaren.oa.activity.R;

import java.util.List;

/**
 * 选择好友界面：返回、完成按钮，搜索框，可多选的好友列表和右侧字母索引。
 * 尺寸以720x1280屏为准，applyScale按屏幕缩放。
 */
public class SelectFriendView extends LinearLayout {

    private final Button returnBtn;
    private final Button commitBtn;
    private final EditText searchEdit;
    private final ListView friendList;
    private final SideBar sideBar;

    public SelectFriendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout titleBar = new LinearLayout(context);
        returnBtn = new Button(context);
        returnBtn.setId(R.id.jmui_return_btn);
        returnBtn.setText(R.string.cancel);
        commitBtn = new Button(context);
        commitBtn.setId(R.id.jmui_commit_btn);
        commitBtn.setText(R.string.confirm);
        titleBar.addView(returnBtn);
        titleBar.addView(commitBtn);
        addView(titleBar);
        searchEdit = new EditText(context);
        searchEdit.setSingleLine();
        addView(searchEdit, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        LinearLayout body = new LinearLayout(context);
        friendList = new ListView(context);
        friendList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        // Width 0 with weight 1 lets the list take whatever width the SideBar leaves.
        body.addView(friendList, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        sideBar = new SideBar(context);
        // 48 is raw pixels at the 720-wide reference, and applyScale later rescales it.
        body.addView(sideBar, new LayoutParams(48, LayoutParams.MATCH_PARENT));
        // Height 0 with weight 1 gives the list area all the vertical space left below the title
        // bar and search field.
        addView(body, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    public void applyScale(float scale) {
        // Values are pixels scaled from the reference screen: at scale 1.5 the search text becomes
        // 45 px and the SideBar 72 px wide, with the int cast dropping any fraction.
        searchEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30 * scale);
        sideBar.getLayoutParams().width = (int) (48 * scale);
        // Editing the existing LayoutParams in place has no effect until a new layout pass is
        // requested.
        sideBar.requestLayout();
    }

    /**
     * The same listener serves both buttons, so it must tell them apart by view id
     * (jmui_return_btn or jmui_commit_btn).
     */
    public void setListeners(View.OnClickListener listener) {
        returnBtn.setOnClickListener(listener);
        commitBtn.setOnClickListener(listener);
    }

    public void setSideBarTouchListener(SideBar.OnTouchingLetterChangedListener listener) {
        sideBar.setOnTouchingLetterChangedListener(listener);
    }

    public void setTextWatcher(TextWatcher watcher) {
        searchEdit.addTextChangedListener(watcher);
    }

    /** 显示好友名单，清掉已选 */
    public void setFriends(List<String> names) {
        // Choices are cleared first so that checked positions from the old list do not carry over
        // to different names at the same index.
        friendList.clearChoices();
        friendList.setAdapter(new ArrayAdapter<String>(getContext(),
                android.R.layout.simple_list_item_multiple_choice, names));
    }

    /**
     * Position is the index into the names list last passed to setFriends.
     */
    public boolean isChecked(int position) {
        return friendList.isItemChecked(position);
    }

    public void setSelection(int position) {
        friendList.setSelection(position);
    }
}
