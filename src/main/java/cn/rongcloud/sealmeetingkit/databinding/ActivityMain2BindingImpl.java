/*
 * Binds the activity_main2 layout to a MainActivity.ClickEvent. The constructor maps seven view
 * slots, passes five to the parent and schedules a full bind. executeBindings then attaches two
 * click listeners, with source ids 1 and 2. Clicks go to _internalCallbackOnClick, which reads
 * mClickEvent at click time and calls jumpStartMeeting or jumpOrderMeeting. mDirtyFlags, guarded
 * by synchronized(this), carries 0x2 for a new click event and 0x4 for a full refresh.
 * setMainViewModel only stores its value, without marking anything dirty.
 */
package cn.rongcloud.sealmeetingkit.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import cn.rongcloud.sealmeeting.ui.activity.main.MainActivity;
import cn.rongcloud.sealmeeting.ui.activity.main.MainViewModel;
import cn.rongcloud.sealmeeting.ui.widget.CustomTitleBar;
import cn.rongcloud.sealmeetingkit.BR;
import cn.rongcloud.sealmeetingkit.R;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

public class ActivityMain2BindingImpl extends ActivityMain2Binding implements cn.rongcloud.sealmeetingkit.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Slots 3 to 6 are found by id. Slots 0, 1 and 2 are the root, mainStart and mboundView2,
        // which are found by tag.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.main_custom_bar, 3);
        sViewsWithIds.put(R.id.main_net_unavalible, 4);
        sViewsWithIds.put(R.id.main_net_loading, 5);
        sViewsWithIds.put(R.id.main_recyclerView, 6);
    }

    @NonNull
    private final RelativeLayout mboundView0;
    @NonNull
    private final LinearLayout mboundView2;
    @Nullable
    private final View.OnClickListener mCallback32;
    @Nullable
    private final View.OnClickListener mCallback31;
    /**
     * The constructor's invalidateAll replaces this all-ones value with 0x4.
     */
    private long mDirtyFlags = -1L;

    public ActivityMain2BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 slots, indices 0 to 6.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private ActivityMain2BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (CustomTitleBar) bindings[3]
            , (ImageView) bindings[5]
            , (LinearLayout) bindings[4]
            , (XRecyclerView) bindings[6]
            , (LinearLayout) bindings[1]
            );
        this.mainStart.setTag(null);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (LinearLayout) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        // The second argument is the sourceId handed back to _internalCallbackOnClick: 2 for
        // mboundView2 and 1 for mainStart.
        mCallback32 = new cn.rongcloud.sealmeetingkit.generated.callback.OnClickListener(this, 2);
        mCallback31 = new cn.rongcloud.sealmeetingkit.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, leaving only the full-refresh bit that executeBindings
            // tests.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Any id other than these two returns false.
        if (BR.mainViewModel == variableId) {
            setMainViewModel((MainViewModel) variable);
        } else if (BR.clickEvent == variableId) {
            setClickEvent((MainActivity.ClickEvent) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setMainViewModel(@Nullable MainViewModel MainViewModel) {
        this.mMainViewModel = MainViewModel;
    }

    @Override
    public void setClickEvent(@Nullable MainActivity.ClickEvent ClickEvent) {
        this.mClickEvent = ClickEvent;
        synchronized (this) {
            // executeBindings never tests bit 0x2. A new ClickEvent takes effect without
            // reattaching listeners, because they read mClickEvent at click time.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.clickEvent);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // localize variables for thread safety
        // clickEvent
        MainActivity.ClickEvent clickEvent = mClickEvent;
        // clickEvent != null
        boolean clickEventJavaLangObjectNull = false;


        // For example, a tap on mboundView2 gives sourceId 2 and calls jumpOrderMeeting. With a
        // null click event, or any other sourceId, nothing happens.
        switch (sourceId) {
            case 1: {
                clickEventJavaLangObjectNull = (clickEvent) != (null);
                if (clickEventJavaLangObjectNull) {


                    clickEvent.jumpStartMeeting();
                }
                break;
            }
            case 2: {
                clickEventJavaLangObjectNull = (clickEvent) != (null);
                if (clickEventJavaLangObjectNull) {


                    clickEvent.jumpOrderMeeting();
                }
                break;
            }
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Copying and clearing under the lock means a setter racing with this pass marks flags
            // for the next pass instead of losing them.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The constructor sets 0x4, so both listeners are attached once. A later setClickEvent
        // sets only 0x2 and skips this branch.
        if ((dirtyFlags & 0x4L) != 0) {

            this.mainStart.setOnClickListener(mCallback31);
            this.mboundView2.setOnClickListener(mCallback32);
        }
    }
}
