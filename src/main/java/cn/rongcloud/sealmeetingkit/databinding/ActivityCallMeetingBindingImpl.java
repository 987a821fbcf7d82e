/*
 * Implements the call meeting binding: it maps the inflated view tree into the parent's fields,
 * wires six clickable views to the click handler, and forwards lifecycle, invalidation and pending
 * checks to the included debug layout binding. Construction runs mapBindings over 37 slots, passes
 * the found views to the parent constructor, creates six OnClickListener wrappers each carrying a
 * source id, and calls invalidateAll. State lives in mDirtyFlags, guarded by synchronized(this).
 * Setters and child changes set bits and request a rebind; executeBindings takes and clears the
 * bits and attaches listeners only on the full-invalidation bit 0x8. Taps come back through
 * _internalCallbackOnClick, which picks the handler method by source id.
 */
package cn.rongcloud.sealmeetingkit.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import cn.rongcloud.sealmeetingkit.BR;
import cn.rongcloud.sealmeetingkit.R;

/**
 * Implementing the callback Listener interface lets every OnClickListener wrapper created below
 * route its click back here, together with its own source id.
 */
public class ActivityCallMeetingBindingImpl extends ActivityCallMeetingBinding implements cn.rongcloud.sealmeetingkit.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // There are 37 slots. Slot 0 is the root RelativeLayout, slots 1 to 6 are the clickable
        // views found by tag, slot 7 is the included debug_info_layout, and slots 8 to 36 are the
        // views with ids listed below.
        sIncludes = new ViewDataBinding.IncludedLayouts(37);
        // The include sits directly under slot 0 and lands in slot 7 as a DebugInfoLayoutBinding
        // rather than a plain view.
        sIncludes.setIncludes(0, 
            new String[] {"debug_info_layout"},
            new int[] {7},
            new int[] {R.layout.debug_info_layout});
        // Maps each view id to its slot. For example, R.id.call_vp2 puts that view in bindings[8],
        // which the private constructor casts to ViewPager2 and passes as callVp2.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.call_vp2, 8);
        sViewsWithIds.put(R.id.call_top_view, 9);
        sViewsWithIds.put(R.id.call_top_net_state, 10);
        sViewsWithIds.put(R.id.call_top_title, 11);
        sViewsWithIds.put(R.id.call_top_time, 12);
        sViewsWithIds.put(R.id.call_micRadio, 13);
        sViewsWithIds.put(R.id.meeting_radio_group, 14);
        sViewsWithIds.put(R.id.meeting_radio_button_one, 15);
        sViewsWithIds.put(R.id.meeting_radio_button_two, 16);
        sViewsWithIds.put(R.id.meeting_radio_button_three, 17);
        sViewsWithIds.put(R.id.meeting_radio_button_four, 18);
        sViewsWithIds.put(R.id.meeting_radio_button_five, 19);
        sViewsWithIds.put(R.id.call_bottom_view, 20);
        sViewsWithIds.put(R.id.call_bottom_video_img, 21);
        sViewsWithIds.put(R.id.call_bottom_audio_img, 22);
        sViewsWithIds.put(R.id.call_bottom_audio_tv, 23);
        sViewsWithIds.put(R.id.call_bottom_people_lin, 24);
        sViewsWithIds.put(R.id.call_bottom_message_img, 25);
        sViewsWithIds.put(R.id.call_bottom_message_un_read, 26);
        sViewsWithIds.put(R.id.meeting_replace_screen, 27);
        sViewsWithIds.put(R.id.call_speak_lin, 28);
        sViewsWithIds.put(R.id.call_speak_tv, 29);
        sViewsWithIds.put(R.id.call_message_list, 30);
        sViewsWithIds.put(R.id.call_list_chat, 31);
        sViewsWithIds.put(R.id.call_input_view, 32);
        sViewsWithIds.put(R.id.call_input_keyboard, 33);
        sViewsWithIds.put(R.id.call_message_close, 34);
        sViewsWithIds.put(R.id.call_net_loading, 35);
        sViewsWithIds.put(R.id.call_net_img, 36);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback6;
    /**
     * Each callback field name is one above the source id it carries: mCallback2 has id 1 and
     * mCallback7 has id 6, as set in the constructor.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback4;
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    @Nullable
    private final android.view.View.OnClickListener mCallback7;
    @Nullable
    private final android.view.View.OnClickListener mCallback5;
    @Nullable
    private final android.view.View.OnClickListener mCallback3;

    public ActivityCallMeetingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root once and fills a 37-slot array using sIncludes and sViewsWithIds;
        // the private constructor then consumes that array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 37, sIncludes, sViewsWithIds));
    }
    private ActivityCallMeetingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the local field count and matches the single observed field id 0 handled in
        // onFieldChange. Each slot is cast to the parent field's type, so changing a view's class
        // in the layout without updating this list throws ClassCastException at construction.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[22]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.TextView) bindings[23]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.ImageView) bindings[25]
            , (android.widget.ImageView) bindings[26]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.RelativeLayout) bindings[24]
            , (android.widget.ImageView) bindings[21]
            , (android.widget.LinearLayout) bindings[3]
            , (cn.rongcloud.sealmeeting.ui.widget.CustomMeetingBottomView) bindings[20]
            , (io.rong.imkit.conversation.extension.RongExtension) bindings[33]
            , (android.view.View) bindings[32]
            , (android.widget.ListView) bindings[31]
            , (android.widget.ImageView) bindings[34]
            , (android.widget.RelativeLayout) bindings[30]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.RelativeLayout) bindings[13]
            , (android.widget.ImageView) bindings[36]
            , (android.widget.LinearLayout) bindings[35]
            , (android.widget.LinearLayout) bindings[28]
            , (android.widget.TextView) bindings[29]
            , (android.widget.TextView) bindings[1]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[11]
            , (cn.rongcloud.sealmeeting.ui.widget.CustomMeetingTopView) bindings[9]
            , (androidx.viewpager2.widget.ViewPager2) bindings[8]
            , (cn.rongcloud.sealmeetingkit.databinding.DebugInfoLayoutBinding) bindings[7]
            , (android.widget.RadioButton) bindings[19]
            , (android.widget.RadioButton) bindings[18]
            , (android.widget.RadioButton) bindings[15]
            , (android.widget.RadioButton) bindings[17]
            , (android.widget.RadioButton) bindings[16]
            , (android.widget.RadioGroup) bindings[14]
            , (android.widget.RelativeLayout) bindings[27]
            );
        // Slots 1 to 6 were located through their tags during mapBindings; those tags are reset to
        // null now that the views are held in fields.
        this.callBottomAudioLin.setTag(null);
        this.callBottomCameraLin.setTag(null);
        this.callBottomMoreLin.setTag(null);
        this.callBottomVideoLin.setTag(null);
        this.callMic.setTag(null);
        this.callTopClose.setTag(null);
        // Registering the included binding routes its changes into this binding's onFieldChange
        // with local field id 0.
        setContainedBinding(this.debugLayout);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Marks root with this binding, so a later bind on the same view can find this instance.
        setRootTag(root);
        // listeners
        mCallback6 = new cn.rongcloud.sealmeetingkit.generated.callback.OnClickListener(this, 5);
        mCallback4 = new cn.rongcloud.sealmeetingkit.generated.callback.OnClickListener(this, 3);
        mCallback2 = new cn.rongcloud.sealmeetingkit.generated.callback.OnClickListener(this, 1);
        mCallback7 = new cn.rongcloud.sealmeetingkit.generated.callback.OnClickListener(this, 6);
        mCallback5 = new cn.rongcloud.sealmeetingkit.generated.callback.OnClickListener(this, 4);
        mCallback3 = new cn.rongcloud.sealmeetingkit.generated.callback.OnClickListener(this, 2);
        // The first full invalidation replaces the all-ones starting value of mDirtyFlags with
        // 0x8, so the first executeBindings attaches the click listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs, so any pending 0x1 or 0x2 bits are dropped and
                // only the full-invalidation bit 0x8 remains.
                mDirtyFlags = 0x8L;
        }
        // The included binding is invalidated too, so its views refresh when executeBindings
        // reaches executeBindingsOn(debugLayout).
        debugLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including 0x1 or 0x2, until executeBindings clears
            // the whole word.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // The child is asked only after this binding's own flags are found clear, so pending work
        // in the debug layout alone still reports true.
        if (debugLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Dispatches on the BR id. Only clickEvent and callViewModel are handled here; any other
        // id leaves variableSet false, so the caller can tell the variable was not accepted.
        if (BR.clickEvent == variableId) {
            // The cast throws ClassCastException if variable has the wrong type; null passes
            // through as clearing the handler.
            setClickEvent((cn.rongcloud.sealmeeting.ui.activity.call.CallMeetingActivity.EventCallClick) variable);
        }
        else if (BR.callViewModel == variableId) {
            setCallViewModel((cn.rongcloud.sealmeeting.ui.activity.call.CallMeetingViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwarded so the included binding follows the same lifecycle owner as this screen.
        debugLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is debugLayout, the only observed field; any other id reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeDebugLayout((cn.rongcloud.sealmeetingkit.databinding.DebugInfoLayoutBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeDebugLayout(cn.rongcloud.sealmeetingkit.databinding.DebugInfoLayoutBinding DebugLayout, int fieldId) {
        // Only a change to the whole child binding (BR._all) sets bit 0x1 and returns true; a
        // single-property id returns false and schedules nothing.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setCallViewModel(@Nullable cn.rongcloud.sealmeeting.ui.activity.call.CallMeetingViewModel CallViewModel) {
        // This only stores the model: it sets no dirty bit, sends no notifyPropertyChanged and
        // requests no rebind, so no view in this layout updates from it.
        this.mCallViewModel = CallViewModel;
    }

    @Override
    public void setClickEvent(@Nullable cn.rongcloud.sealmeeting.ui.activity.call.CallMeetingActivity.EventCallClick ClickEvent) {
        // Sets bit 0x2 and requests a rebind, but the listeners are not re-attached because
        // executeBindings acts only on 0x8. Taps still reach the new handler because
        // _internalCallbackOnClick reads mClickEvent at click time.
        this.mClickEvent = ClickEvent;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        // Notifies observers of this binding's clickEvent property before scheduling the pass.
        notifyPropertyChanged(BR.clickEvent);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the flags under the lock, so bits set by another thread after this
        // point survive for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Listeners are attached only on a full invalidation. For example, after setClickEvent
        // alone dirtyFlags is 0x2, 0x2 & 0x8 is 0, and the listeners from the first pass stay in
        // place.
        if ((dirtyFlags & 0x8L) != 0) {
            this.callBottomAudioLin.setOnClickListener(mCallback5);
            this.callBottomCameraLin.setOnClickListener(mCallback6);
            this.callBottomMoreLin.setOnClickListener(mCallback7);
            this.callBottomVideoLin.setOnClickListener(mCallback4);
            this.callMic.setOnClickListener(mCallback3);
            this.callTopClose.setOnClickListener(mCallback2);
        }
        // Runs the included binding's pending work whatever bits were set here.
        executeBindingsOn(debugLayout);
    }
    // callbacks
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Source ids match the constructor: 1 is the top close text (quitRoom), 2 is the mic image
        // (clickMic), 3 is the video row (clickVideo), 4 is the audio row (clickSpeaker), 5 is the
        // camera row (switchCamera) and 6 is the more row (clickMore).
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // clickEvent != null
                boolean clickEventJavaLangObjectNull = false;
                // clickEvent
                cn.rongcloud.sealmeeting.ui.activity.call.CallMeetingActivity.EventCallClick clickEvent = mClickEvent;



                // Reading mClickEvent once into a local means a handler set to null between the
                // check and the call cannot cause a NullPointerException; with no handler, the tap
                // is ignored.
                clickEventJavaLangObjectNull = (clickEvent) != (null);
                if (clickEventJavaLangObjectNull) {



                    clickEvent.quitRoom();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // clickEvent != null
                boolean clickEventJavaLangObjectNull = false;
                // clickEvent
                cn.rongcloud.sealmeeting.ui.activity.call.CallMeetingActivity.EventCallClick clickEvent = mClickEvent;



                clickEventJavaLangObjectNull = (clickEvent) != (null);
                if (clickEventJavaLangObjectNull) {



                    clickEvent.clickMic();
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // clickEvent != null
                boolean clickEventJavaLangObjectNull = false;
                // clickEvent
                cn.rongcloud.sealmeeting.ui.activity.call.CallMeetingActivity.EventCallClick clickEvent = mClickEvent;



                clickEventJavaLangObjectNull = (clickEvent) != (null);
                if (clickEventJavaLangObjectNull) {



                    clickEvent.clickVideo();
                }
                break;
            }
            case 4: {
                // localize variables for thread safety
                // clickEvent != null
                boolean clickEventJavaLangObjectNull = false;
                // clickEvent
                cn.rongcloud.sealmeeting.ui.activity.call.CallMeetingActivity.EventCallClick clickEvent = mClickEvent;



                clickEventJavaLangObjectNull = (clickEvent) != (null);
                if (clickEventJavaLangObjectNull) {



                    // The audio row, callBottomAudioLin, leads to clickSpeaker rather than to a
                    // method named for audio.
                    clickEvent.clickSpeaker();
                }
                break;
            }
            case 5: {
                // localize variables for thread safety
                // clickEvent != null
                boolean clickEventJavaLangObjectNull = false;
                // clickEvent
                cn.rongcloud.sealmeeting.ui.activity.call.CallMeetingActivity.EventCallClick clickEvent = mClickEvent;



                clickEventJavaLangObjectNull = (clickEvent) != (null);
                if (clickEventJavaLangObjectNull) {



                    clickEvent.switchCamera();
                }
                break;
            }
            case 6: {
                // localize variables for thread safety
                // clickEvent != null
                boolean clickEventJavaLangObjectNull = false;
                // clickEvent
                cn.rongcloud.sealmeeting.ui.activity.call.CallMeetingActivity.EventCallClick clickEvent = mClickEvent;



                clickEventJavaLangObjectNull = (clickEvent) != (null);
                if (clickEventJavaLangObjectNull) {



                    // Id 6 comes from mCallback7, which executeBindings attaches to
                    // callBottomMoreLin.
                    clickEvent.clickMore();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): debugLayout
        flag 1 (0x2L): clickEvent
        flag 3 (0x8L): null
    flag mapping end*/
}
