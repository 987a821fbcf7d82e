/*
 * Callbacks through which the picker reports checks, unchecks, limit overflow and removal requests
 * to its host, such as BasePickActivity.
 */
package cn.rongcloud.picker;

import java.util.List;

public interface PickStaffListener {

    /**
     * @param personIds 被勾选或者取消勾选的联系人id列表。在单选时，列表长度为1；在全选操作时，列表元素个数可以为勾选框组织下的人员的数量。
     * @param isChecked 为true说明选中，为false说明取消选中。
     */
    void onPickStaff(List<String> personIds, boolean isChecked);
    void onPickStaffOverMaxLimit(int limit);
    void removeStaff(String staffId);
}
