/*
 * Hosts the friend list: it places a FriendListFragment in the content container and sets up an
 * action bar whose option button opens friend search.
 */
package cn.rongcloud.contactx.portal;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import cn.rongcloud.base.BaseActivity;
import cn.rongcloud.contact.R;
import cn.rongcloud.search.SearchFriendActivity;

/**
 * 我的好友
 */
public class FriendActivity extends BaseActivity {
    private String FRAGMENT_TAG="friendFrgament";
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // replace runs on every onCreate, so a fresh FriendListFragment takes the container under
        // this tag each time.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.ll_content,new FriendListFragment(),FRAGMENT_TAG).commit();
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        actionBar.setOptionDrawable(getResources().getDrawable(R.drawable.rce_ic_nav_option_addfriend));
        actionBar.setTitle(R.string.rce_contact_my_friends);
    }

    @Override
    public void onOptionClick() {
        startActivity(new Intent(this,SearchFriendActivity.class));
    }
}
