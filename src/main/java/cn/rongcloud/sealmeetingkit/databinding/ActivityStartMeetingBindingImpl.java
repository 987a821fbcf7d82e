/*
 * Holds the concrete binding for activity_start_meeting. The constructor asks
 * ViewDataBinding.mapBindings to walk the root and put each view that has an id into a fixed slot
 * of an Object array, then casts those slots into the parent's view fields. The layout binds no
 * expressions and tracks no observable fields, so the only binding state is the mDirtyFlags word:
 * invalidateAll sets a bit and requests a rebind, hasPendingBindings reports whether any bit is
 * set, and executeBindings clears it. The two variable setters only store their argument and leave
 * mDirtyFlags alone, so setting a variable never schedules a rebind by itself.
 */
package cn.rongcloud.sealmeetingkit.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import cn.rongcloud.sealmeetingkit.BR;

public class ActivityStartMeetingBindingImpl extends ActivityStartMeetingBinding {

    /**
     * Null because this layout includes no other binding layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the bindings array; slot 0 is reserved for the root, so the
     * ids take slots 1 to 7.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(cn.rongcloud.sealmeetingkit.R.id.start_title_bar, 1);
        sViewsWithIds.put(cn.rongcloud.sealmeetingkit.R.id.start_meeting_name, 2);
        sViewsWithIds.put(cn.rongcloud.sealmeetingkit.R.id.start_meeting_code, 3);
        sViewsWithIds.put(cn.rongcloud.sealmeetingkit.R.id.start_meeting_use_self_code, 4);
        sViewsWithIds.put(cn.rongcloud.sealmeetingkit.R.id.start_meeting_video, 5);
        sViewsWithIds.put(cn.rongcloud.sealmeetingkit.R.id.start_meeting_audio, 6);
        sViewsWithIds.put(cn.rongcloud.sealmeetingkit.R.id.start_meeting_join, 7);
    }
    /**
     * The root RelativeLayout from slot 0, which has no public field in the parent class.
     */
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public ActivityStartMeetingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Array size 8 is one root slot plus the seven ids in sViewsWithIds, so adding a view id
        // means changing both this count and the map.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ActivityStartMeetingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are cast in the parent constructor's parameter order, not slot order:
        // startMeetingAudio comes from slot 6 and startTitleBar from slot 1. Zero local fields
        // means no observable fields are registered.
        super(bindingComponent, root, 0
            , (cn.rongcloud.sealmeeting.ui.widget.ListItemSwitchButton) bindings[6]
            , (android.widget.EditText) bindings[3]
            , (android.widget.Button) bindings[7]
            , (android.widget.EditText) bindings[2]
            , (cn.rongcloud.sealmeeting.ui.widget.ListItemSwitchButton) bindings[4]
            , (cn.rongcloud.sealmeeting.ui.widget.ListItemSwitchButton) bindings[5]
            , (cn.rongcloud.sealmeeting.ui.widget.CustomTitleBar) bindings[1]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clears the tag that marked the root for mapBindings, then setRootTag records this
        // binding on the root view so a later lookup by view can find it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Field initializers ran as soon as super returned and left mDirtyFlags with every bit
        // set; this call replaces that value with 0x4 and schedules the first executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The lock is taken because invalidateAll may run on any thread while executeBindings
        // reads and clears the same word.
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any non-zero value counts: 0x4 right after construction gives true, and 0 after
            // executeBindings gives false.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.startMeetingViewModel == variableId) {
            setStartMeetingViewModel((cn.rongcloud.sealmeeting.ui.activity.start.StartMeetingViewModel) variable);
        }
        else if (BR.meetingValue == variableId) {
            setMeetingValue((cn.rongcloud.sealmeeting.ui.activity.start.StartMeetingActivity.MeetingValue) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setStartMeetingViewModel(@Nullable cn.rongcloud.sealmeeting.ui.activity.start.StartMeetingViewModel StartMeetingViewModel) {
        this.mStartMeetingViewModel = StartMeetingViewModel;
    }
    @Override
    public void setMeetingValue(@Nullable cn.rongcloud.sealmeeting.ui.activity.start.StartMeetingActivity.MeetingValue MeetingValue) {
        this.mMeetingValue = MeetingValue;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // No expressions are bound in this layout; only the dirty flags are cleared.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    /**
     * Starts with every bit set; the constructor overwrites it through invalidateAll before any
     * binding pass runs.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
