/*
 * Schema step to version 24, with no schema change. For the file-transfer and approval robot ids
 * taken from FeatureConfigManager, it sets user_type to 3 on the matching rows of both t_robot and
 * t_staff. An id that is null or empty is skipped.
 */
package cn.rongcloud.rce.lib.db.migration;

import android.text.TextUtils;

import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.db.adapter.SQLiteDatabase;
import cn.rongcloud.rce.lib.db.adapter.SQLiteStatement;

public class MigrationTo_V24 implements MigrationHelper {

    @Override
    public void onUpgrade(SQLiteDatabase db) {

        //文件传输
        String fileTransferRobotId = FeatureConfigManager.getInstance().getFileTransferRobotId();
        if (!TextUtils.isEmpty(fileTransferRobotId)) {
            updateRobotInfo(db, fileTransferRobotId);
        }

        //审批
        String approvalRobotId = FeatureConfigManager.getInstance().getApprovalRobotId();
        if (!TextUtils.isEmpty(approvalRobotId)) {
            updateRobotInfo(db, approvalRobotId);
        }
    }

    /**
     * Runs two separate compiled UPDATEs, one per table, each closed right after use; if no row
     * has the uid, that update changes nothing.
     */
    private void updateRobotInfo(SQLiteDatabase db, String uid) {
        String updateRobot = "update t_robot set user_type = 3 where uid = ? ";
        SQLiteStatement updateRobotStatement = db.compileStatement(updateRobot);
        updateRobotStatement.bindString(1,uid);
        updateRobotStatement.executeUpdateDelete();
        updateRobotStatement.close();

        String updateStaff = "update t_staff set user_type = 3 where uid = ? ";
        SQLiteStatement updateStaffStatement = db.compileStatement(updateStaff);
        updateStaffStatement.bindString(1,uid);
        updateStaffStatement.executeUpdateDelete();
        updateStaffStatement.close();
    }
}
