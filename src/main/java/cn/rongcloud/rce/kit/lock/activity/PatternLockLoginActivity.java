/*
 * Lock screen opened by LockManager. PatternLockView reports the drawn cells, checkPattern joins
 * them into a string and asks PatternLockManager whether it matches, and the stored error count
 * decides between another try and giving up. Giving up, like the password button, goes through
 * toLogin, which logs out and restarts the launcher screen in a fresh task.
 */
package cn.rongcloud.rce.kit.lock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.List;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.lock.manager.LockManager;
import cn.rongcloud.rce.kit.lock.manager.PatternLockManager;
import cn.rongcloud.rce.kit.lock.view.PatternLockView;
import cn.rongcloud.rce.kit.ui.BaseNoActionbarActivity;
import cn.rongcloud.rce.lib.AuthTask;

/**
 * The pattern lock screen. The right pattern unlocks and closes it; a wrong one counts a failure,
 * and after PatternLockManager.MAX_ERROR_COUNT failures pattern unlock is stopped and the user is
 * logged out and the app starts over from its start screen, which leads to login. "Log in with password" does the same at once.
 */
public class PatternLockLoginActivity extends BaseNoActionbarActivity {
    private TextView tipView;
    private PatternLockView patternView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_activity_pattern_lock_login);
        tipView = findViewById(R.id.rce_pattern_lock_tip);
        patternView = findViewById(R.id.rce_pattern_lock_view);
        patternView.setOnPatternListener(new PatternLockView.OnPatternListener() {
            @Override
            public void onPatternDetected(List<Integer> cells) {
                checkPattern(cells);
            }
        });
        findViewById(R.id.rce_pattern_lock_password_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toLogin();
            }
        });
    }

    private void checkPattern(List<Integer> cells) {
        // Cells are 1 to 9, one digit each, so joining them is unambiguous: cells 1, 5 and 9 give
        // "159", the same form setPattern is given.
        StringBuilder sb = new StringBuilder();
        for (Integer cell : cells) {
            sb.append(cell);
        }
        if (PatternLockManager.checkPattern(this, sb.toString())) {
            // A match clears the failure count and sets LockManager's state to unlocked before the
            // screen closes.
            PatternLockManager.setErrorCount(this, 0);
            LockManager.getInstance().setLockState(LockManager.STATE_UNLOCKED);
            finish();
            return;
        }
        // Failures are counted in stored preferences, so closing and reopening the screen does not
        // reset them.
        int errors = PatternLockManager.getErrorCount(this) + 1;
        PatternLockManager.setErrorCount(this, errors);
        // With MAX_ERROR_COUNT at 5, the fifth wrong pattern ends here. Pattern unlock is switched
        // off, so LockManager does not offer it again.
        if (errors >= PatternLockManager.MAX_ERROR_COUNT) {
            PatternLockManager.setIsAllowed(this, false);
            toLogin();
            return;
        }
        patternView.clearPattern(true);
        // Shows the tries left; for example, after the third failure it shows 5 - 3 = 2.
        tipView.setText(getString(R.string.rce_pattern_lock_wrong, PatternLockManager.MAX_ERROR_COUNT - errors));
    }

    private void toLogin() {
        AuthTask.getInstance().logout(null);
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (intent == null) {
            finish();
            return;
        }
        // NEW_TASK with CLEAR_TASK drops every activity of the old task, including this lock
        // screen and the screens it covered, before the launcher screen starts.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /** Back is swallowed so the lock cannot be skipped. */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void finish() {
        // No close animation, matching the zero transition LockManager uses when it opens this
        // screen.
        super.finish();
        overridePendingTransition(0, 0);
    }
}
