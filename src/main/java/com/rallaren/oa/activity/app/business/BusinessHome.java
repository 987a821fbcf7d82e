/*
 * Hosts three business fragments (add client, browse and hand-over) in one frame and switches
 * between them with a bottom navigation bar. initView creates the fragments once and keeps them in
 * the fragments array, whose positions 0 to 2 match the menu cases. Switching hides and shows them
 * rather than replacing them, so each one keeps its instance and views. currentIndex records the
 * visible fragment, so tapping its tab again does nothing.
 */
package com.rallaren.oa.activity.app.business;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.utils.LogUtils;

public class BusinessHome extends MyBaseActivity {

    private static final String TAG = "BusinessHome";

    public static void start(Activity from) {
        Intent intent = new Intent(from, BusinessHome.class);
        from.startActivity(intent);
    }

    public BottomNavigationView bottomNavigation;
    private FrameLayout mainFrame;

    private AddClientFragment addFragment;
    private BusinessBrowseFragment browseFragment;
    private HandOverFragment handoverFragment;

    /**
     * The order fixes the indices used by navListener and switchFragment: 0 add, 1 browse, 2
     * hand-over.
     */
    private Fragment[] fragments;

    /**
     * Starts at 0 because initView shows addFragment first.
     */
    private int currentIndex = 0;

    private void initData() {

    }

    private void initView() {
        bottomNavigation = findViewById(R.id.bottom_navigation);
        mainFrame = findViewById(R.id.main_frame);
        addFragment = new AddClientFragment();
        browseFragment = new BusinessBrowseFragment();
        handoverFragment = new HandOverFragment();
        fragments = new Fragment[]{addFragment, browseFragment, handoverFragment};

        // replace attaches addFragment as the first visible fragment; switchFragment adds the
        // others the first time they are shown.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.main_frame, addFragment)
                .show(addFragment)
                .commit();
        bottomNavigation.setOnNavigationItemSelectedListener(navListener);
        // The listener is registered first, so this selection goes through navListener and
        // switches away from index 0 when the second menu item is not menu_add.
        bottomNavigation.setSelectedItemId(bottomNavigation.getMenu().getItem(1).getItemId());
    }

    private BottomNavigationView.OnNavigationItemSelectedListener navListener =
            new BottomNavigationView.OnNavigationItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.menu_add:
                            if (currentIndex != 0) {
                                switchFragment(currentIndex, 0);
                                currentIndex = 0;
                            }
                            return true;
                        case R.id.menu_browse:
                            if (currentIndex != 1) {
                                switchFragment(currentIndex, 1);
                                currentIndex = 1;
                            }
                            return true;
                        case R.id.menu_handover:
                            if (currentIndex != 2) {
                                switchFragment(currentIndex, 2);
                                currentIndex = 2;
                            }
                            return true;
                    }
                    // Returning false for an unknown item keeps the bar from marking it selected.
                    return false;
                }
            };

    /**
     * Hides lastIndex, adds the target the first time it is shown, and shows it, all in one
     * transaction. commitAllowingStateLoss lets the switch commit after the activity state is
     * saved instead of throwing.
     */
    public void switchFragment(int lastIndex, int index) {
        LogUtils.debugWithTag(TAG, "---index--:" + index);
        FragmentTransaction transaction =
                getSupportFragmentManager().beginTransaction();
        transaction.hide(fragments[lastIndex]);//当前fragment隐藏
        if (!fragments[index].isAdded()) {//新的fragment没有add过,则add到事务
            transaction.add(R.id.main_frame, fragments[index]);
        }
        transaction.show(fragments[index]).commitAllowingStateLoss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_home);
        initData();
        initView();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
