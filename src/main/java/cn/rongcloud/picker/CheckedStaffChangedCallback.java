/*
 * Receives the full list of checked staff ids after the checked set changes.
 */
package cn.rongcloud.picker;

import java.util.List;

/**
 * Told the staff checked in the current company after they change elsewhere.
 */
public interface CheckedStaffChangedCallback {
    void updateCheckedStaffIds(List<String> checkedStaffIds);
}
