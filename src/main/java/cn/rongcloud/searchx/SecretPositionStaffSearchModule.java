/*
 * Extends the position staff module only to change isHalfGrey. That method decides the greying of
 * a row from the current searchStaffInfo, the login user and the IAM access check.
 */
package cn.rongcloud.searchx;

import android.content.Context;

import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.utils.IAM;
import cn.rongcloud.searchx.modules.PositionStaffSearchModule;

/**
 * The staff of one position in a secret-chat pick: like SecretSingleStaffSearchModule, rows the
 * user may not reach, and the user's own row, are shown half grey.
 */
public class SecretPositionStaffSearchModule extends PositionStaffSearchModule {
    public SecretPositionStaffSearchModule(Context context, String position) {
        super(context, position);
    }

    @Override
    protected boolean isHalfGrey() {
        // With no staff info there is nothing to check, so the row is greyed rather than shown as
        // reachable.
        if (searchStaffInfo == null) {
            return true;
        }
        // getMyStaffInfo() is read without a null check, so the login user's info must already be
        // cached.
        String loginId = CacheTask.getInstance().getMyStaffInfo().getUserId();
        // A row is grey when IAM refuses the id with its executive flag, or when the row is the
        // login user. The user's own id is grey even when access is granted.
        return !IAM.granted(searchStaffInfo.getId(), searchStaffInfo.isExecutive())
                || loginId.equals(searchStaffInfo.getId());
    }
}
