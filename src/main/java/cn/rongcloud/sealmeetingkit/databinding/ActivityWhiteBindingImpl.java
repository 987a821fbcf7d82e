/*
 * Binds the whiteboard toolbar views to a WhiteActivity.WhiteEvent handler. Each of the nine
 * clickable views gets a listener that carries a source id from 1 to 9, and
 * _internalCallbackOnClick turns that id into one WhiteEvent call. The constructor resolves views
 * through mapBindings into a 14-slot array, clears their tags, creates the listeners and calls
 * invalidateAll. That sets dirty bit 0x4 and schedules executeBindings, which attaches the
 * listeners. mDirtyFlags is shared between the setters and executeBindings and is only touched
 * inside synchronized(this). This layout has no progress bar slot, so whiteProgressBar stays null.
 */
package cn.rongcloud.sealmeetingkit.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class ActivityWhiteBindingImpl extends ActivityWhiteBinding implements cn.rongcloud.sealmeetingkit.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 10 to 13 hold views found by resource id. Slots 0 to 9 hold the root and the views
        // that mapBindings finds by their binding tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.white_rongWebView, 10);
        sViewsWithIds.put(R.id.white_hereWhite, 11);
        sViewsWithIds.put(R.id.white, 12);
        sViewsWithIds.put(R.id.white_bottom_view, 13);
    }
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback15;
    @Nullable
    private final android.view.View.OnClickListener mCallback13;
    @Nullable
    private final android.view.View.OnClickListener mCallback11;
    @Nullable
    private final android.view.View.OnClickListener mCallback8;
    @Nullable
    private final android.view.View.OnClickListener mCallback16;
    @Nullable
    private final android.view.View.OnClickListener mCallback14;
    @Nullable
    private final android.view.View.OnClickListener mCallback12;
    @Nullable
    private final android.view.View.OnClickListener mCallback10;
    @Nullable
    private final android.view.View.OnClickListener mCallback9;

    public ActivityWhiteBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 14 is the slot count, indices 0 to 13, as cast in the private constructor below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private ActivityWhiteBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot numbers match listener ids. whiteActionPrevious comes from slot 1 and gets the
        // listener with id 1, whiteActionNext comes from slot 2 and gets id 2, and so on up to
        // whiteActionClose at slot 9 with id 9.
        super(bindingComponent, root, 0
            , (RelativeLayout) bindings[0]
            , (WhiteboardView) bindings[12]
            , (Button) bindings[7]
            , (Button) bindings[6]
            , (ImageView) bindings[9]
            , (Button) bindings[8]
            , (Button) bindings[5]
            , (ImageView) bindings[2]
            , (Button) bindings[3]
            , (ImageView) bindings[1]
            , (Button) bindings[4]
            , (LinearLayout) bindings[13]
            , (RelativeLayout) bindings[11]
            , null
            , (WebView) bindings[10]
            );
        // Clears the tags mapBindings used to find these views. setRootTag then records this
        // binding on the root view so it can be found again from that view.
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
        mCallback15 = new OnClickListener(this, 8);
        mCallback13 = new OnClickListener(this, 6);
        mCallback11 = new OnClickListener(this, 4);
        mCallback8 = new OnClickListener(this, 1);
        mCallback16 = new OnClickListener(this, 9);
        mCallback14 = new OnClickListener(this, 7);
        mCallback12 = new OnClickListener(this, 5);
        mCallback10 = new OnClickListener(this, 3);
        mCallback9 = new OnClickListener(this, 2);
        // Marks a full rebind so the first executeBindings pass attaches all nine listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns instead of ORing, so a pending 0x2 bit is dropped. That does not matter,
                // because 0x4 alone triggers the only work executeBindings does.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero bit counts as pending, including 0x2 from setWhiteEvent, even though
            // executeBindings acts only on 0x4.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for any variable id other than BR.white and BR.whiteEvent, which tells
        // callers the variable does not belong to this layout.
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
        // Only stores the model. It sets no dirty bit, sends no notification and requests no
        // rebind, and executeBindings never reads mWhite.
        this.mWhite = White;
    }
    @Override
    public void setWhiteEvent(@Nullable WhiteActivity.WhiteEvent WhiteEvent) {
        // A new handler takes effect on the next tap without reattaching anything, because the
        // click dispatch reads mWhiteEvent each time.
        this.mWhiteEvent = WhiteEvent;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        // Tells property-change observers of this binding that whiteEvent changed, then schedules
        // a pass.
        notifyPropertyChanged(BR.whiteEvent);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (the local field count is 0), so there is nothing to
        // react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copies and clears the flags under the lock. A setter that runs during the pass then sets
        // bits for the next pass instead of having them lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Only the full-rebind bit installs listeners. A pass triggered by 0x2 alone does nothing.
        if ((dirtyFlags & 0x4L) != 0) {
            this.whiteActionAdd.setOnClickListener(mCallback14);
            this.whiteActionClear.setOnClickListener(mCallback13);
            this.whiteActionClose.setOnClickListener(mCallback16);
            this.whiteActionDelete.setOnClickListener(mCallback15);
            this.whiteActionEraser.setOnClickListener(mCallback12);
            this.whiteActionNext.setOnClickListener(mCallback9);
            this.whiteActionPencil.setOnClickListener(mCallback10);
            this.whiteActionPrevious.setOnClickListener(mCallback8);
            this.whiteActionText.setOnClickListener(mCallback11);
        }
    }
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        boolean whiteEventJavaLangObjectNull = false;
        // Reads the field once into a local so a concurrent setWhiteEvent cannot swap it between
        // the null check and the call.
        WhiteActivity.WhiteEvent whiteEvent = mWhiteEvent;



        // Example: a tap on whiteActionNext arrives with sourceId 2 and calls next(). An id
        // outside 1 to 9 matches no case and is ignored, and every case skips the call while no
        // handler is set.
        switch(sourceId) {
            case 1: {
                whiteEventJavaLangObjectNull = (whiteEvent) != (null);
                if (whiteEventJavaLangObjectNull) {


                    whiteEvent.previous();
                }
                break;
            }
            case 2: {
                whiteEventJavaLangObjectNull = (whiteEvent) != (null);
                if (whiteEventJavaLangObjectNull) {


                    whiteEvent.next();
                }
                break;
            }
            case 3: {
                whiteEventJavaLangObjectNull = (whiteEvent) != (null);
                if (whiteEventJavaLangObjectNull) {


                    whiteEvent.switchPencil();
                }
                break;
            }
            case 4: {
                whiteEventJavaLangObjectNull = (whiteEvent) != (null);
                if (whiteEventJavaLangObjectNull) {


                    whiteEvent.switchText();
                }
                break;
            }
            case 5: {
                whiteEventJavaLangObjectNull = (whiteEvent) != (null);
                if (whiteEventJavaLangObjectNull) {


                    whiteEvent.switchEraser();
                }
                break;
            }
            case 6: {
                whiteEventJavaLangObjectNull = (whiteEvent) != (null);
                if (whiteEventJavaLangObjectNull) {


                    whiteEvent.switchClear();
                }
                break;
            }
            case 7: {
                whiteEventJavaLangObjectNull = (whiteEvent) != (null);
                if (whiteEventJavaLangObjectNull) {


                    whiteEvent.addWhite();
                }
                break;
            }
            case 8: {
                whiteEventJavaLangObjectNull = (whiteEvent) != (null);
                if (whiteEventJavaLangObjectNull) {


                    whiteEvent.delCurrentWhite();
                }
                break;
            }
            case 9: {
                whiteEventJavaLangObjectNull = (whiteEvent) != (null);
                if (whiteEventJavaLangObjectNull) {


                    whiteEvent.closeWhite();
                }
                break;
            }
        }
    }
    /**
     * Starts with every bit set. The constructor's invalidateAll replaces this with 0x4 before the
     * first pass.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
