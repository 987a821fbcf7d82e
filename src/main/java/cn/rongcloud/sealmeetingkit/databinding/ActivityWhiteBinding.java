/*
 * Declares the typed view handles and the two bindable variables that the whiteboard screen's
 * binding classes share, and offers static factories that inflate or attach
 * R.layout.activity_white. Each inflate or bind call goes through ViewDataBinding, using the
 * default binding component unless the caller passes one. The concrete subclass that comes back
 * fills the view fields in its constructor, and the fields are final, so they stay fixed for the
 * life of the binding. Callers then pass in a WhiteViewModel and a WhiteActivity.WhiteEvent
 * through the abstract setters, and the subclass sends toolbar taps to that event object.
 */
package cn.rongcloud.sealmeetingkit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;

import cn.rongcloud.sealmeeting.ui.activity.white.WhiteActivity;
import cn.rongcloud.sealmeeting.ui.activity.white.WhiteViewModel;
import cn.rongcloud.sealmeetingkit.R;

import com.herewhite.sdk.WhiteboardView;

public abstract class ActivityWhiteBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final WhiteboardView white;

  @NonNull
  public final Button whiteActionAdd;

  @NonNull
  public final Button whiteActionClear;

  @NonNull
  public final ImageView whiteActionClose;

  @NonNull
  public final Button whiteActionDelete;

  @NonNull
  public final Button whiteActionEraser;

  @NonNull
  public final ImageView whiteActionNext;

  @NonNull
  public final Button whiteActionPencil;

  @NonNull
  public final ImageView whiteActionPrevious;

  @NonNull
  public final Button whiteActionText;

  @NonNull
  public final LinearLayout whiteBottomView;

  @NonNull
  public final RelativeLayout whiteHereWhite;

  /**
   * Nullable because ActivityWhiteBindingImpl passes null here while ActivityWhiteBindingLandImpl
   * passes a real ProgressBar, so check it before use.
   */
  @Nullable
  public final ProgressBar whiteProgressBar;

  @NonNull
  public final WebView whiteRongWebView;

  /**
   * Set by setWhite in each subclass and read back through getWhite.
   */
  @Bindable
  protected WhiteViewModel mWhite;

  /**
   * The click dispatch in the subclasses reads this field at tap time, so while it is null every
   * toolbar tap does nothing.
   */
  @Bindable
  protected WhiteActivity.WhiteEvent mWhiteEvent;

  /**
   * Receives views the subclass has already resolved from its slot array. _localFieldCount is the
   * number of observable fields the binding watches, and both subclasses pass 0.
   */
  protected ActivityWhiteBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout container, WhiteboardView white, Button whiteActionAdd, Button whiteActionClear,
      ImageView whiteActionClose, Button whiteActionDelete, Button whiteActionEraser,
      ImageView whiteActionNext, Button whiteActionPencil, ImageView whiteActionPrevious,
      Button whiteActionText, LinearLayout whiteBottomView, RelativeLayout whiteHereWhite,
      ProgressBar whiteProgressBar, WebView whiteRongWebView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.white = white;
    this.whiteActionAdd = whiteActionAdd;
    this.whiteActionClear = whiteActionClear;
    this.whiteActionClose = whiteActionClose;
    this.whiteActionDelete = whiteActionDelete;
    this.whiteActionEraser = whiteActionEraser;
    this.whiteActionNext = whiteActionNext;
    this.whiteActionPencil = whiteActionPencil;
    this.whiteActionPrevious = whiteActionPrevious;
    this.whiteActionText = whiteActionText;
    this.whiteBottomView = whiteBottomView;
    this.whiteHereWhite = whiteHereWhite;
    this.whiteProgressBar = whiteProgressBar;
    this.whiteRongWebView = whiteRongWebView;
  }

  public abstract void setWhite(@Nullable WhiteViewModel white);

  @Nullable
  public WhiteViewModel getWhite() {
    return mWhite;
  }

  public abstract void setWhiteEvent(@Nullable WhiteActivity.WhiteEvent whiteEvent);

  @Nullable
  public WhiteActivity.WhiteEvent getWhiteEvent() {
    return mWhiteEvent;
  }

  /**
   * Inflates with no parent: a null root and attachToRoot false, so no parent layout params apply
   * and the caller must add getRoot() to a view tree itself.
   */
  @NonNull
  public static ActivityWhiteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityWhiteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    return ViewDataBinding.<ActivityWhiteBinding>inflateInternal(inflater, R.layout.activity_white, null, false, bindingComponent);
  }

  /**
   * Passes root and attachToRoot on to the inflation. A non-null root supplies layout params even
   * when attachToRoot is false.
   */
  @NonNull
  public static ActivityWhiteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityWhiteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    return ViewDataBinding.<ActivityWhiteBinding>inflateInternal(inflater, R.layout.activity_white, root, attachToRoot, bindingComponent);
  }

  /**
   * Wraps a view that is already inflated. The cast assumes the view came from
   * R.layout.activity_white.
   */
  public static ActivityWhiteBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityWhiteBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
    return (ActivityWhiteBinding)bind(bindingComponent, view, R.layout.activity_white);
  }
}
