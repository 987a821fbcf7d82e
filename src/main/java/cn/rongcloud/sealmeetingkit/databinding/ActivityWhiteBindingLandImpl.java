/*
 * Connects the same nine toolbar actions to a WhiteActivity.WhiteEvent handler as
 * ActivityWhiteBindingImpl does, but for a layout whose views are numbered in a different order
 * and which also contains white_progressBar. mapBindings fills a 15-slot array, and the
 * constructor hands the typed views to ActivityWhiteBinding, creates one click listener for each
 * source id from 1 to 9, and calls invalidateAll. The first executeBindings pass, triggered by
 * dirty bit 0x4, sets those listeners on the views. After that, each tap reaches
 * _internalCallbackOnClick, which reads the current mWhiteEvent and calls the method that matches
 * the source id.
 */
package cn.rongcloud.sealmeetingkit.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

import cn.rongcloud.sealmeeting.ui.activity.white.WhiteActivity;
import cn.rongcloud.sealmeeting.ui.activity.white.WhiteViewModel;
import cn.rongcloud.sealmeetingkit.BR;
import cn.rongcloud.sealmeetingkit.R;
import cn.rongcloud.sealmeetingkit.generated.callback.OnClickListener;

import com.herewhite.sdk.WhiteboardView;

public class ActivityWhiteBindingLandImpl extends ActivityWhiteBinding implements cn.rongcloud.sealmeetingkit.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots 10 to 14 are looked up by resource id. white_progressBar at slot 13 is the extra
        // slot this layout has.
        sViewsWithIds.put(R.id.white_rongWebView, 10);
        sViewsWithIds.put(R.id.white_hereWhite, 11);
        sViewsWithIds.put(R.id.white, 12);
        sViewsWithIds.put(R.id.white_progressBar, 13);
        sViewsWithIds.put(R.id.white_bottom_view, 14);
    }
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback25;
    @Nullable
    private final android.view.View.OnClickListener mCallback23;
    @Nullable
    private final android.view.View.OnClickListener mCallback21;
    @Nullable
    private final android.view.View.OnClickListener mCallback19;
    @Nullable
    private final android.view.View.OnClickListener mCallback20;
    @Nullable
    private final android.view.View.OnClickListener mCallback26;
    @Nullable
    private final android.view.View.OnClickListener mCallback24;
    @Nullable
    private final android.view.View.OnClickListener mCallback22;
    @Nullable
    private final android.view.View.OnClickListener mCallback18;

    public ActivityWhiteBindingLandImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 15 slots, one more than ActivityWhiteBindingImpl, because of the progress bar.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private ActivityWhiteBindingLandImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Here whiteActionClose is slot 1 and previous and next are slots 2 and 3, so ids mean
        // different actions than in ActivityWhiteBindingImpl: id 1 means close here but previous
        // there. When editing, keep the slot, the listener id and the switch case in step.
        super(bindingComponent, root, 0
            , (RelativeLayout) bindings[0]
            , (WhiteboardView) bindings[12]
            , (Button) bindings[8]
            , (Button) bindings[7]
            , (ImageView) bindings[1]
            , (Button) bindings[9]
            , (Button) bindings[6]
            , (ImageView) bindings[3]
            , (Button) bindings[4]
            , (ImageView) bindings[2]
            , (Button) bindings[5]
            , (LinearLayout) bindings[14]
            , (RelativeLayout) bindings[11]
            , (ProgressBar) bindings[13]
            , (WebView) bindings[10]
            );
        // Clears the lookup tags on the root and the nine action views. The views found by id are
        // not touched.
        this.container.setTag(null);
        this.whiteActionAdd.setTag(null);
        this.whiteActionClear.setTag(null);
        this.whiteActionClose.setTag(null);
        this.whiteActionDelete.setTag(null);
        this.whiteActionEraser.setTag(null);
        this.whiteActionNext.setTag(null);
        this.whiteActionPencil.setTag(null);
        this.whiteActionPrevious.setTag(null);
        this.whiteActionText.setTag(null);
        setRootTag(root);
        // listeners
        mCallback25 = new OnClickListener(this, 8);
        mCallback23 = new OnClickListener(this, 6);
        mCallback21 = new OnClickListener(this, 4);
        mCallback19 = new OnClickListener(this, 2);
        mCallback20 = new OnClickListener(this, 3);
        mCallback26 = new OnClickListener(this, 9);
        mCallback24 = new OnClickListener(this, 7);
        mCallback22 = new OnClickListener(this, 5);
        mCallback18 = new OnClickListener(this, 1);
        // Schedules the first pass, which installs the listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets exactly 0x4, the full-rebind bit that executeBindings tests.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reports pending work whenever any bit is set.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Accepts only BR.white and BR.whiteEvent; any other id leaves the binding unchanged and
        // returns false. The casts throw ClassCastException if a known id is given an object of
        // the wrong type.
        boolean variableSet = true;
        if (BR.white == variableId) {
            setWhite((WhiteViewModel) variable);
        }
        else if (BR.whiteEvent == variableId) {
            setWhiteEvent((WhiteActivity.WhiteEvent) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setWhite(@Nullable WhiteViewModel White) {
        // Stores the model for getWhite. executeBindings never reads it, so no rebind is
        // requested.
        this.mWhite = White;
    }
    @Override
    public void setWhiteEvent(@Nullable WhiteActivity.WhiteEvent WhiteEvent) {
        // Bit 0x2 records the change, but executeBindings does not test it. The listeners already
        // in place use the new handler because they read mWhiteEvent when tapped.
        this.mWhiteEvent = WhiteEvent;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.whiteEvent);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false because no observable fields are registered.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copies and zeroes the flags in one locked step, so a bit set during the pass is kept for
        // the next one.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Listeners are set only on a full rebind. They are final objects, so setting them again
        // would change nothing.
        if ((dirtyFlags & 0x4L) != 0) {
            this.whiteActionAdd.setOnClickListener(mCallback25);
            this.whiteActionClear.setOnClickListener(mCallback24);
            this.whiteActionClose.setOnClickListener(mCallback18);
            this.whiteActionDelete.setOnClickListener(mCallback26);
            this.whiteActionEraser.setOnClickListener(mCallback23);
            this.whiteActionNext.setOnClickListener(mCallback20);
            this.whiteActionPencil.setOnClickListener(mCallback21);
            this.whiteActionPrevious.setOnClickListener(mCallback19);
            this.whiteActionText.setOnClickListener(mCallback22);
        }
    }
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        boolean whiteEventJavaLangObjectNull = false;
        // Reads mWhiteEvent once per tap so the null check and the call use the same object.
        WhiteActivity.WhiteEvent whiteEvent = mWhiteEvent;



        // Example: whiteActionPrevious holds mCallback19 with id 2, so a tap lands in case 2 and
        // calls previous(). While mWhiteEvent is null the tap is ignored.
        switch(sourceId) {
            case 1: {
                whiteEventJavaLangObjectNull = (whiteEvent) != (null);
                if (whiteEventJavaLangObjectNull) {


                    whiteEvent.closeWhite();
                }
                break;
            }
            case 2: {
                whiteEventJavaLangObjectNull = (whiteEvent) != (null);
                if (whiteEventJavaLangObjectNull) {


                    whiteEvent.previous();
                }
                break;
            }
            case 3: {
                whiteEventJavaLangObjectNull = (whiteEvent) != (null);
                if (whiteEventJavaLangObjectNull) {


                    whiteEvent.next();
                }
                break;
            }
            case 4: {
                whiteEventJavaLangObjectNull = (whiteEvent) != (null);
                if (whiteEventJavaLangObjectNull) {


                    whiteEvent.switchPencil();
                }
                break;
            }
            case 5: {
                whiteEventJavaLangObjectNull = (whiteEvent) != (null);
                if (whiteEventJavaLangObjectNull) {


                    whiteEvent.switchText();
                }
                break;
            }
            case 6: {
                whiteEventJavaLangObjectNull = (whiteEvent) != (null);
                if (whiteEventJavaLangObjectNull) {


                    whiteEvent.switchEraser();
                }
                break;
            }
            case 7: {
                whiteEventJavaLangObjectNull = (whiteEvent) != (null);
                if (whiteEventJavaLangObjectNull) {


                    whiteEvent.switchClear();
                }
                break;
            }
            case 8: {
                whiteEventJavaLangObjectNull = (whiteEvent) != (null);
                if (whiteEventJavaLangObjectNull) {


                    whiteEvent.addWhite();
                }
                break;
            }
            case 9: {
                whiteEventJavaLangObjectNull = (whiteEvent) != (null);
                if (whiteEventJavaLangObjectNull) {


                    whiteEvent.delCurrentWhite();
                }
                break;
            }
        }
    }
    /**
     * Replaced by 0x4 when the constructor calls invalidateAll.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
