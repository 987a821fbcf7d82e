/*
 * Declares typed handles for the item_member_manager views: camera, speak, more and set-top
 * images, name and type text views, a round head image and a plain divider view. It also provides
 * static factories that inflate the layout or bind an existing view through the default
 * DataBindingComponent. The concrete subclass assigns every handle once, from the mapped view
 * array. The fields are final, so those views stay fixed for the life of the binding.
 */
package cn.rongcloud.sealmeetingkit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of item_member_manager: the views it names.
 */
public abstract class ItemMemberManagerBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.ImageView memberCamera;

  /**
   * Typed as a plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final android.view.View memberDivision;

  /**
   * A RoundImageView from the sealmeeting widget package, not a framework ImageView.
   */
  @NonNull
  public final cn.rongcloud.sealmeeting.ui.widget.RoundImageView memberHeadImg;

  @NonNull
  public final android.widget.ImageView memberMore;

  @NonNull
  public final android.widget.TextView memberName;

  @NonNull
  public final android.widget.ImageView memberSetTop;

  @NonNull
  public final android.widget.ImageView memberSpeak;

  @NonNull
  public final android.widget.TextView memberType;

  /**
   * The parameter order here is what the subclass follows when it passes slots. It does not follow
   * the slot indices: memberCamera comes first but sits in slot 5.
   */
  protected ItemMemberManagerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.ImageView memberCamera,
      android.view.View memberDivision,
      cn.rongcloud.sealmeeting.ui.widget.RoundImageView memberHeadImg,
      android.widget.ImageView memberMore,
      android.widget.TextView memberName,
      android.widget.ImageView memberSetTop,
      android.widget.ImageView memberSpeak,
      android.widget.TextView memberType) {
    super(_bindingComponent, _root, _localFieldCount);
    this.memberCamera = memberCamera;
    this.memberDivision = memberDivision;
    this.memberHeadImg = memberHeadImg;
    this.memberMore = memberMore;
    this.memberName = memberName;
    this.memberSetTop = memberSetTop;
    this.memberSpeak = memberSpeak;
    this.memberType = memberType;
  }

  @NonNull
  public static ItemMemberManagerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Inflates item_member_manager under the given parent, adding the root to it only when
    // attachToRoot is true.
    return (ItemMemberManagerBinding) ViewDataBinding.inflateInternal(inflater, cn.rongcloud.sealmeetingkit.R.layout.item_member_manager, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemMemberManagerBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the caller attaches the returned root.
    return inflate(inflater, null, false);
  }

  public static ItemMemberManagerBinding bind(@NonNull View view) {
    // Returns the binding for a view already inflated from item_member_manager, built with the
    // default component.
    return (ItemMemberManagerBinding) bind(DataBindingUtil.getDefaultComponent(), view, cn.rongcloud.sealmeetingkit.R.layout.item_member_manager);
  }
}
