/*
 * Sets the shared behaviour of pages built on it: the context is swapped for the kit's language
 * configuration as the activity attaches, and refused permissions raise the kit's alert.
 */
package cn.rongcloud.rce.kit.ui;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import io.rong.imkit.utils.PermissionCheckUtil;
import io.rong.imkit.utils.language.RongConfigurationManager;

/**
 * Base of the kit's full-screen pages (login, lock, call, picture viewer): like BaseActivity it
 * applies the kit's language and reports refused permissions, but it draws no action bar.
 */
public class BaseNoActionbarActivity extends FragmentActivity {
    protected final String TAG = this.getClass().getSimpleName();

    @Override
    protected void attachBaseContext(Context newBase) {
        // The wrap must happen in attachBaseContext, before any resource is read, for the chosen
        // language to apply to the page.
        super.attachBaseContext(RongConfigurationManager.getInstance().getConfigurationContext(newBase));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Request code 255 skips the alert; any other request shows it when a requested permission
        // is still not granted, and super is called either way.
        if (requestCode != 255 && !PermissionCheckUtil.checkPermissions(this, permissions)) {
            PermissionCheckUtil.showRequestPermissionFailedAlter(this, permissions, grantResults);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
