/*
 * Binds the profile header at the top of a moment list: a cover image, the portrait and name of
 * the user whose moments are shown, and a create entry with today's date, shown only when that
 * user is the signed-in one. bind looks up the views, starts the image loads, attaches click
 * handlers that forward to the listener, and asks for the user's info asynchronously. bindUserInfo
 * fills the portrait and name when that info arrives.
 */
package io.rongcloud.moment.kit.adapter.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.moment.R;
import app.moment.core.MomentManager;
import app.moment.core.util.DateUtils2;
import app.moment.core.util.DeviceUtils2;

import cn.rongcloud.rce.lib.glide.RceGlideManager;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;
import io.rongcloud.moment.kit.adapter.FeedListAdapter;
import io.rongcloud.moment.kit.adapter.FeedTextItem;

public class HeaderViewHolder extends RecyclerView.ViewHolder {
  private ImageView backgroundImage;
  private ImageView portraitImage;
  private String currentUserId;
  private TextView nameText;
  private View itemView;
  private FeedListAdapter.FeedListListener listener;

  public HeaderViewHolder(
      View itemView, String currentUserId, FeedListAdapter.FeedListListener listener) {
    super(itemView);
    this.itemView = itemView;
    this.currentUserId = currentUserId;
    this.listener = listener;
  }

  /**
   * Needs portraitImage and nameText set by bind. A non-empty portrait URI loads that address; an
   * empty one passes the user id to the loader instead; a null URI leaves the portrait as it was.
   * The name is set in every non-null case.
   */
  private void bindUserInfo(UserInfo user) {
    if (user == null) {
      return;
    }
    if (user.getPortraitUri() != null) {
      String portraitUrl = user.getPortraitUri().toString();
      if (!TextUtils.isEmpty(portraitUrl)) {
        RceGlideManager.getInstance()
            .loadPortrait(portraitUrl, portraitImage, R.drawable.rc_default_portrait);
      } else {
        RceGlideManager.getInstance()
            .loadPortrait(user.getUserId(), portraitImage, R.drawable.rc_default_portrait);
      }
    }
    nameText.setText(user.getName());
  }

  /**
   * Views are looked up again on every bind, so the user-info callback must not fire before the
   * first bind.
   */
  public void bind(FeedTextItem item) {
    backgroundImage = itemView.findViewById(R.id.img_background);
    // The item's text is used as the cover image address, with rcm_header_background as the
    // placeholder.
    RceGlideManager.getInstance()
        .loadPortrait(
            item.getText(),
            backgroundImage,
            R.drawable.rcm_header_background);
    nameText = itemView.findViewById(R.id.header_name);
    portraitImage = itemView.findViewById(R.id.header_portrait);

    View createMomentContainer = itemView.findViewById(R.id.create_moment_container);
    ImageView createMomentIv = itemView.findViewById(R.id.moment_create_iv);
    // The create entry appears only when the signed-in user equals currentUserId, that is, on the
    // user's own list.
    if (!RongIMClient.getInstance().getCurrentUserId().equals(currentUserId)) {
      createMomentContainer.setVisibility(View.GONE);
    } else {
      createMomentContainer.setVisibility(View.VISIBLE);
      TextView timeNowView = itemView.findViewById(R.id.moment_time_now);
      LinearLayout recentLayout = itemView.findViewById(R.id.moment_time_recent_ll);
      TextView recentDayView = itemView.findViewById(R.id.moment_time_recent_day);
      TextView recentMonthView = itemView.findViewById(R.id.moment_time_recent_month);
      String language = DeviceUtils2.getLanguage(itemView.getContext());
      // Chinese shows the single today string; other languages show the current day and month in
      // separate views.
      if ("zh".equals(language)) {
        timeNowView.setVisibility(View.VISIBLE);
        recentLayout.setVisibility(View.GONE);
        timeNowView.setText(R.string.rc_moment_today);
      } else {
        timeNowView.setVisibility(View.GONE);
        recentLayout.setVisibility(View.VISIBLE);
        recentDayView.setText(
            String.format(
                itemView.getContext().getResources().getString(R.string.rc_moment_day),
                DateUtils2.formatWithResource(
                    itemView.getContext(),
                    System.currentTimeMillis(),
                    R.string.rc_moment_time_format_day)));
        recentMonthView.setText(Month.getName(DateUtils2.getMonth(System.currentTimeMillis())));
      }
    }

    backgroundImage.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if (listener != null) {
              listener.onCoverClicked(v);
            }
          }
        });

    portraitImage.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if (listener != null) {
              // Passes the header owner's id, which need not be the signed-in user.
              listener.onMediaClicked(v, currentUserId);
            }
          }
        });

    createMomentIv.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if (listener != null) {
              listener.onHeaderClicked();
            }
          }
        });

    // The callback may arrive after bind returns; a null result leaves the previous name and
    // portrait.
    MomentManager.getInstance()
        .getUserInfo(
            currentUserId,
            new MomentManager.UserInfoProvider.UserInfoCallback() {
              @Override
              public void getUserInfoCallback(UserInfo userInfo) {
                if (userInfo != null) {
                  bindUserInfo(userInfo);
                }
              }
            });
  }
}
