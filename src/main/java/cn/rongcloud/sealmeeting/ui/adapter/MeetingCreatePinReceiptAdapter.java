/*
 * Shows a list of ready-made ImageView objects in a RecyclerView, one per row, by moving each
 * ImageView into the row's LinearLayout when the row is bound. The inner view holder reads the
 * adapter's list by position, and setImageViewList swaps that list and refreshes all rows. Without
 * a list the adapter reports zero rows.
 */
package cn.rongcloud.sealmeeting.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.sealmeetingkit.R;

import java.util.List;

public class MeetingCreatePinReceiptAdapter extends RecyclerView.Adapter<MeetingCreatePinReceiptAdapter.MeetingCreatePinReceiptViewHolder> {
  /**
   * Held by reference, not copied; each ImageView in it can sit in only one parent at a time.
   */
  private List<ImageView> ImageViewList;
  private Context context;

  public MeetingCreatePinReceiptAdapter(Context context) {
    this.context = context;
  }

  public MeetingCreatePinReceiptAdapter(Context context, List<ImageView> ImageViewList) {
    this.context = context;
    this.ImageViewList = ImageViewList;
  }

  @Override
  public int getItemCount() {
    return ImageViewList == null ? 0 : ImageViewList.size();
  }

  /**
   * Replaces the list reference and rebinds every row; null gives zero rows.
   */
  public void setImageViewList(List<ImageView> imageViewList) {
    ImageViewList = imageViewList;
    notifyDataSetChanged();
  }

  @Override
  public void onBindViewHolder(@NonNull MeetingCreatePinReceiptViewHolder holder, int position) {
    holder.bind(position);
  }

  @Override
  public MeetingCreatePinReceiptViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(context).inflate(R.layout.item_create_pin_receipt, parent, false);
    return new MeetingCreatePinReceiptViewHolder(view);
  }

  class MeetingCreatePinReceiptViewHolder extends RecyclerView.ViewHolder {

    private LinearLayout linearLayout;
    /**
     * The ImageView this row last added, kept so that a rebind can take it out before adding the
     * next one.
     */
    private ImageView boundImage;

    MeetingCreatePinReceiptViewHolder(View view) {
      super(view);
      linearLayout = itemView.findViewById(R.id.item_create_pin_receipt);
    }

    void bind(int position) {
      // Adds the given ImageView to the row's layout, replacing the image this row showed before.
      ImageView imageView = ImageViewList.get(position);
      // The parent is checked first because a later bind of another row may already have moved the
      // same ImageView out of this layout.
      if (boundImage != null && boundImage.getParent() == linearLayout) {
        linearLayout.removeView(boundImage);
      }
      // An Android view can have only one parent, so addView would throw if the ImageView were
      // still attached to another row or container.
      if (imageView.getParent() instanceof ViewGroup) {
        ((ViewGroup) imageView.getParent()).removeView(imageView);
      }
      linearLayout.addView(imageView);
      boundImage = imageView;
    }
  }
}
