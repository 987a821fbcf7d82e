/*
 * Hosts every screen in a shared base layout with a top action bar and a content area. onCreate
 * loads that layout, finds the bar's views, wires the back and option buttons to overridable
 * hooks, then passes a fresh ActionBar to onCreateActionBar so subclasses can style the bar. The
 * setContentView overrides place subclass layouts inside the content area rather than replacing
 * the whole window. Subclasses must therefore call super.onCreate before setContentView, because
 * the content container is only found there.
 */
package cn.rongcloud.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentActivity;

import cn.rongcloud.contact.R;
import cn.rongcloud.rce.lib.log.RceLog;

import io.rong.imkit.utils.PermissionCheckUtil;
import io.rong.imkit.utils.language.RongConfigurationManager;

public class BaseActivity extends FragmentActivity {

    /**
     * Built from the runtime class, so log lines from a subclass carry the subclass's own name.
     */
    protected final String TAG = this.getClass().getSimpleName();

    private ViewGroup actionBarContainer;
    private ImageButton backImgBtn;
    protected ActionBar actionBar;
    private ImageButton optionImgBtn;
    private TextView titleTextView;
    private TextView tvMidTitle;
    private TextView subTitleTextView;

    private ViewGroup titleLinearLayout;
    private ViewGroup contentLinearLayout;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the incoming context with the configuration context from RongConfigurationManager
        // before the activity's resources are created.
        super.attachBaseContext(RongConfigurationManager.getInstance().getConfigurationContext(newBase));
    }

    /**
     * Called by the back button; subclasses can override it to intercept back navigation.
     */
    public void onBackClick() {
        this.finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        RceLog.i(TAG, "onCreate, savedInstanceState = " + savedInstanceState);
        super.onCreate(savedInstanceState);
        // Calls super directly because this class's own setContentView inserts into
        // contentLinearLayout, which is still null at this point.
        super.setContentView(R.layout.rce_activity_base);
        actionBarContainer = findViewById(R.id.rl_actionbar);
        backImgBtn = findViewById(R.id.imgbtn_nav_back);
        optionImgBtn = findViewById(R.id.imgbtn_nav_option);
        titleTextView = findViewById(R.id.tv_nav_title);
        subTitleTextView = findViewById(R.id.tv_nav_sub_title);
        // Both containers are cast to LinearLayout, so the layout must declare these ids as
        // LinearLayouts or a ClassCastException is thrown.
        titleLinearLayout = (LinearLayout) findViewById(R.id.ll_nav_title);
        contentLinearLayout = (LinearLayout) findViewById(R.id.ll_content);
        tvMidTitle = findViewById(R.id.tv_nav_mid_title);

        backImgBtn.setOnClickListener(v -> onBackClick());
        optionImgBtn.setOnClickListener(v -> onOptionClick());


        Intent intent = this.getIntent();
        Uri data = null;
        if (intent != null) {
            data = intent.getData();
        }
        if (data != null) {
            data.getQueryParameter("isFromPush");
        }
        // Runs last, once every bar view is bound, so an overriding onCreateActionBar can safely
        // touch them.
        onCreateActionBar(new ActionBar());
    }

    /**
     * 可在此方法中定制显示的内容
     *
     * @param actionBar 通过actionBar对象可快速设置actionBar的内部样式及其行为
     */
    public void onCreateActionBar(ActionBar actionBar) {
        // Overrides should call super, or the actionBar field stays null.
        this.actionBar = actionBar;
    }

    @Override
    protected void onDestroy() {
        RceLog.i(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(
        int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // For any request code other than 255, a false result from
        // PermissionCheckUtil.checkPermissions shows the failure alert and the result is not
        // passed to super; every other case is forwarded.
        if (requestCode != 255 && !PermissionCheckUtil.checkPermissions(this, permissions)) {
            PermissionCheckUtil.showRequestPermissionFailedAlter(this, permissions, grantResults);
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Empty hook run by the option button; subclasses override it to act.
     */
    public void onOptionClick() {

    }

    /**
     * Inner (non-static) helper that edits the outer activity's bar views, so it is usable only
     * after onCreate has bound them.
     */
    public class ActionBar {
        public View setActionBar(int layoutResId) {
            backImgBtn.setVisibility(View.GONE);
            optionImgBtn.setVisibility(View.GONE);
            titleLinearLayout.setVisibility(View.GONE);
            // Because inflate is given a root, it attaches the custom layout to actionBarContainer
            // and returns that container, not the inflated child.
            View layout = LayoutInflater.from(BaseActivity.this).inflate(layoutResId, actionBarContainer);
            return layout;
        }

        public void setActionBarVisibility(int visibility) {
            actionBarContainer.setVisibility(visibility);
        }

        public void setBackDrawable(Drawable drawable) {
            backImgBtn.setVisibility(View.VISIBLE);
            backImgBtn.setImageDrawable(drawable);
        }

        public void setMiddleTitle(String middleTitle) {
            // Null and empty strings both hide the middle title instead of showing blank text.
            if (!TextUtils.isEmpty(middleTitle)) {
                tvMidTitle.setVisibility(View.VISIBLE);
                tvMidTitle.setText(middleTitle);
            }else {
                tvMidTitle.setVisibility(View.GONE);
            }
        }

        public void setOptionDrawable(Drawable drawable) {
            optionImgBtn.setVisibility(View.VISIBLE);
            optionImgBtn.setImageDrawable(drawable);
        }

        public void setOptionVisible(int visibility) {
            optionImgBtn.setVisibility(visibility);
        }

        /**
         * Like setMiddleTitle, an empty value hides the view; a non-empty one is also recoloured
         * gray.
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

        public void setTitle(String title) {
            titleTextView.setVisibility(View.VISIBLE);
            titleTextView.setText(title);
        }

        public void setTitle(@StringRes int resId) {
            setTitle(getString(resId));
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // Appends to the content container, so calling it twice stacks both layouts rather than
        // replacing the first.
        LayoutInflater.from(this).inflate(layoutResID, contentLinearLayout);
    }

    @Override
    public void setContentView(View view) {
        contentLinearLayout.addView(view);
    }
}
