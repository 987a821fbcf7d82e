/*
 * Base activity that places each subclass layout inside a shared frame with a custom action bar.
 * attachBaseContext swaps in the configuration context from RongConfigurationManager. onCreate
 * checks for the task dispatcher, and without one it restarts the app through protectApp.
 * Otherwise it inflates the base layout, looks up the bar views and wires the back and option
 * buttons to hooks that subclasses can override. It also reads the isFromPush flag from the launch
 * URI and hands a new ActionBar to onCreateActionBar. The overridden setContentView methods put
 * subclass content into the base content container, so they depend on onCreate having built that
 * layout.
 */
package cn.rongcloud.rce.kit.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentActivity;

import cn.rongcloud.common.util.ToastUtil;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.log.RceLog;


import io.rong.imkit.RongIM;
import io.rong.imkit.utils.PermissionCheckUtil;
import io.rong.imkit.utils.language.RongConfigurationManager;
import io.rong.imlib.RongIMClient;

public class BaseActivity extends FragmentActivity {
    protected final String TAG = this.getClass().getSimpleName();

    /**
     * An inner, non-static class, so its methods use the outer activity's view fields directly.
     * Those fields are filled only by the non-restart branch of onCreate.
     */
    public class ActionBar {

        public TextView getMiddleTitle() {
            return tvMidTitle;
        }

        public TextView getRightTextViewVisible() {
            return titleRightTextView;
        }

        /**
         * Hides the built-in back, option and title views and inflates a custom layout into the
         * bar container. Because inflate is given a root, the returned view is that container, not
         * the root of the inflated layout.
         */
        public View setActionBar(int resourceId) {
            backImgBtn.setVisibility(View.GONE);
            optionImgBtn.setVisibility(View.GONE);
            titleLinearLayout.setVisibility(View.GONE);
            return LayoutInflater.from(BaseActivity.this).inflate(resourceId, actionBarContainer);
        }

        /**
         * Any exception from changing the visibility is logged and swallowed, not thrown.
         */
        public void setActionBarVisibility(int visibility) {
            try {
                actionBarContainer.setVisibility(visibility);
                actionBarDivider.setVisibility(visibility);
            } catch (Exception e) {
                Log.d("BaseActivity", e.toString());
            }
        }

        public void setBackDrawable(Drawable drawable) {
            backImgBtn.setVisibility(View.VISIBLE);
            backImgBtn.setImageDrawable(drawable);
        }

        /**
         * A null or empty title hides the middle title instead of showing blank text.
         */
        public void setMiddleTitle(String title) {
            if (!TextUtils.isEmpty(title)) {
                tvMidTitle.setVisibility(View.VISIBLE);
                tvMidTitle.setText(title);
            } else {
                tvMidTitle.setVisibility(View.GONE);
            }
        }

        public void setOptionDrawable(Drawable drawable) {
            optionImgBtn.setVisibility(View.VISIBLE);
            optionImgBtn.setImageDrawable(drawable);
        }

        public void setOptionVisible(int visible) {
            optionImgBtn.setVisibility(visible);
        }

        /**
         * A null or empty value hides the right text. Any other value shows it, and showing it
         * also hides the option button.
         */
        public void setRightTextViewValue(String value) {
            if (value == null || value.isEmpty()) {
                setRightTextViewVisible(View.GONE);
            } else {
                setRightTextViewVisible(View.VISIBLE);
                titleRightTextView.setText(value);
            }
        }

        /**
         * VISIBLE or INVISIBLE hides the option button, while GONE leaves the option button as it
         * was.
         */
        public void setRightTextViewVisible(int visibility) {
            if (View.VISIBLE == visibility || View.INVISIBLE == visibility) {
                optionImgBtn.setVisibility(View.GONE);
            }
            titleRightTextView.setVisibility(visibility);
        }

        /**
         * An empty subtitle hides the view. A non-empty one is shown in the gray text color.
         */
        public void setSubTitle(String subTitle) {
            if (!TextUtils.isEmpty(subTitle)) {
                subTitleTextView.setVisibility(View.VISIBLE);
                subTitleTextView.setText(subTitle);
                subTitleTextView.setTextColor(getResources().getColor(R.color.color_gray_text));
            } else {
                subTitleTextView.setVisibility(View.GONE);
            }
        }

        /**
         * Unlike setMiddleTitle, this always makes the title visible, even for empty text.
         */
        public void setTitle(String title) {
            titleTextView.setVisibility(View.VISIBLE);
            titleTextView.setText(title);
        }

        public void setTitle(@StringRes int resourceId) {
            setTitle(getString(resourceId));
        }

    }

    /**
     * Assigned in onCreateActionBar during onCreate. It stays null if onCreate took the protectApp
     * branch, or if an override of onCreateActionBar doesn't call super.
     */
    public ActionBar actionBar;
    private ViewGroup actionBarContainer;
    private View actionBarDivider;
    private ImageButton backImgBtn;
    private ViewGroup contentLinearLayout;
    private ImageButton optionImgBtn;
    private TextView subTitleTextView;
    private TextView titleTextView;
    private TextView tvMidTitle;
    private ViewGroup titleLinearLayout;
    private TextView titleRightTextView;
    /**
     * True only when the launch URI has isFromPush=true.
     */
    protected boolean isPush;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Every resource lookup in this activity goes through the wrapped context, so it uses the
        // configuration that RongConfigurationManager supplies.
        super.attachBaseContext(RongConfigurationManager.getInstance().getConfigurationContext(newBase));
    }

    /**
     * The default just finishes the activity; subclasses override it to change what the back
     * button does.
     */
    public void onBackClick() {
        finish();
    }

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate, savedInstanceState = " + savedInstanceState);
        // Without a task dispatcher the UI is never built. protectApp starts the welcome activity
        // and finishes this one, so the view fields and actionBar stay null.
        if (CacheTask.getInstance().getTaskDispatcher() == null) {
            protectApp();
        } else {
            ToastUtil.init(this);
            // super.setContentView is needed here, because this class's own setContentView
            // inflates into contentLinearLayout, which only exists once this layout is set.
            super.setContentView(R.layout.rce_activity_base);
            actionBarContainer = (ViewGroup) findViewById(R.id.rl_actionbar);
            actionBarDivider = findViewById(R.id.action_bar_divider);
            backImgBtn = (ImageButton) findViewById(R.id.imgbtn_nav_back);
            optionImgBtn = (ImageButton) findViewById(R.id.imgbtn_nav_option);
            titleTextView = (TextView) findViewById(R.id.tv_nav_title);
            subTitleTextView = (TextView) findViewById(R.id.tv_nav_sub_title);
            titleLinearLayout = (ViewGroup) findViewById(R.id.ll_nav_title);
            contentLinearLayout = (ViewGroup) findViewById(R.id.ll_content);
            titleRightTextView = (TextView) findViewById(R.id.tv_right_title);
            tvMidTitle = (TextView) findViewById(R.id.tv_nav_mid_title);
            backImgBtn.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    BaseActivity.this.onBackClick();
                }
            });
            optionImgBtn.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    BaseActivity.this.onOptionClick();
                }
            });
            // isFromPush is read from the query of the launch URI. For example, ?isFromPush=false
            // gives isPush false and isPushFalse true. A missing value, or any value other than
            // true or false, leaves both false.
            Intent intent = getIntent();
            Uri uri = null;
            if (intent != null) {
                uri = intent.getData();
            }
            String isPushTemp = null;
            if (uri != null) {
                isPushTemp = uri.getQueryParameter("isFromPush");
            }
            this.isPush = isPushTemp != null ? isPushTemp.equals("true") : false;
            boolean isPushFalse = isPushTemp != null ? isPushTemp.equals("false") : false;
            // Filled lazily from RongIM so that the connection status check below has an instance
            // to call.
            if (IMTask.IMKitApi == null) {
                IMTask.IMKitApi = RongIM.getInstance();
            }
            onCreateActionBar(new ActionBar());
            if (!this.isPush && (!isPushFalse || !IMTask.IMKitApi.getCurrentConnectionStatus().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.UNCONNECTED))) {
                if (savedInstanceState != null && !RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED.equals(RongIM.getInstance().getCurrentConnectionStatus())) {
                }
            }
        }
    }

    public void onCreateActionBar(ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    public void onOptionClick() {
    }

    protected void onDestroy() {
        RceLog.i(TAG, "onDestroy");
        super.onDestroy();
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // For any request code except 255, a permission that is still missing brings up the
        // failure alert before the default handling runs.
        if (requestCode != 255 && !PermissionCheckUtil.checkPermissions(this, permissions)) {
            PermissionCheckUtil.showRequestPermissionFailedAlter(this, permissions, grantResults);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        RceLog.i(TAG, "onSaveInstanceState, savedInstanceState = " + outState);
    }

    /**
     * The target activity is named by a string. FLAG_ACTIVITY_CLEAR_TOP removes any activities
     * above it if it is already in the task, and finish removes this activity.
     */
    protected void protectApp() {
        Log.i(TAG, "应用重启：protectApp");
        Intent intent = new Intent();
        intent.setClassName(this, "com.rallaren.oa.activity.WelcomeActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Subclass layouts go into the base content container, not the whole window, so the shared
     * action bar stays above them. This needs onCreate's non-restart branch to have run.
     */
    public void setContentView(int layoutResID) {
        LayoutInflater.from(this).inflate(layoutResID, contentLinearLayout);
    }

    /**
     * Appends the view to the same base content container, after any content already in it.
     */
    public void setContentView(View view) {
        contentLinearLayout.addView(view);
    }
}
