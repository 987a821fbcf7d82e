/*
 * Feeds a RecyclerView with a history list that has two row kinds, date title rows and meeting
 * detail rows, chosen per item by its item type. getItemViewType reads the type from each
 * MeetingHistoryRepo, onCreateViewHolder inflates the matching layout and holder, and
 * onBindViewHolder fills that holder from the same item. The adapter keeps its own list, which
 * setData replaces and removeItem trims before a full refresh. Clicks on detail rows go to the
 * listener given through setHistoryMeetingDetailClickListener.
 */
package cn.rongcloud.sealmeeting.ui.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.MeetingLibApp;
import cn.rongcloud.common.util.TimeUtil;
import cn.rongcloud.sealmeeting.bean.repo.MeetingHistoryRepo;
import cn.rongcloud.sealmeeting.common.listener.OnHistoryMeetingDetailClickListener;
import cn.rongcloud.sealmeetingkit.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class HistoryMeetingDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  private static final String EN = "en";

  /**
   * The constructor and setData copy items into this list rather than keeping the caller's list,
   * so later edits to the caller's list don't change the rows.
   */
  private List<MeetingHistoryRepo> meetingHistoryRepos;
  private OnHistoryMeetingDetailClickListener historyMeetingDetailClickListener;
  private Context context;

  public HistoryMeetingDetailAdapter(Context context, List<MeetingHistoryRepo> meetingHistoryRepos1) {
    // The field is always null at this point, so the list is created here before the given items
    // are copied into it.
    if (meetingHistoryRepos == null) {
      meetingHistoryRepos = new ArrayList<>();
    }
    this.context = context;
    meetingHistoryRepos.clear();
    meetingHistoryRepos.addAll(meetingHistoryRepos1);
  }

  @Override
  public int getItemCount() {
    return meetingHistoryRepos == null ? 0 : meetingHistoryRepos.size();
  }

  @Override
  public int getItemViewType(int position) {
    // The item's own type drives both the layout choice in onCreateViewHolder and the cast in
    // onBindViewHolder, so each type value has to match one of the two ItemType values.
    return meetingHistoryRepos.get(position).getItemType();
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
    int viewType = getItemViewType(position);
    // A title row shows the day of its start time, then either one English month and weekday line
    // or the separate localized month and weekday views, depending on the device language.
    if (viewType == MeetingHistoryRepo.ItemType.ITEM_TITLE.getItemType()) {
      ViewHolderTitle viewHolderTitle = (ViewHolderTitle) holder;
      long time = meetingHistoryRepos.get(position).getStartDt();
      viewHolderTitle.day.setText(TimeUtil.formatTimeDay(time));
      // Only a language code of exactly "en" picks the English line; for example a device set to
      // Chinese, or a failed lookup that returns an empty string, shows the localized views.
      if (getCurrentLanguage().equals(EN)) {
        viewHolderTitle.cnTimeLin.setVisibility(View.GONE);
        viewHolderTitle.enTimeTv.setVisibility(View.VISIBLE);
        viewHolderTitle.enTimeTv.setText(TimeUtil.transferTimeToEn(TimeUtil.formatTimeMonth(time)) + " " + TimeUtil.getWeek(time));
      } else {
        viewHolderTitle.cnTimeLin.setVisibility(View.VISIBLE);
        viewHolderTitle.enTimeTv.setVisibility(View.GONE);
        String month = TimeUtil.formatTimeMonth(time);
        // The month string is placed into the item_meeting_month format resource, so the words
        // around it come from resources rather than code.
        viewHolderTitle.month.setText(String.format(context.getResources().getString(R.string.item_meeting_month), month));
        viewHolderTitle.week.setText(TimeUtil.getWeek(time));
      }
      // Only the row at position 0 gets a selected marker and a hidden top view; every other title
      // row shows its top view with the marker unselected.
      if (position == 0) {
        viewHolderTitle.imageView.setSelected(true);
        viewHolderTitle.topView.setVisibility(View.GONE);
      } else {
        viewHolderTitle.imageView.setSelected(false);
        viewHolderTitle.topView.setVisibility(View.VISIBLE);
      }
    } else if (viewType == MeetingHistoryRepo.ItemType.ITEM_DETAIL.getItemType()) {
      ViewHolderDetail viewHolderDetail = (ViewHolderDetail) holder;
      viewHolderDetail.meetingTitle.setText(meetingHistoryRepos.get(position).getSubject());
      viewHolderDetail.meetingId.setText(meetingHistoryRepos.get(position).getNumber());
      String startTime = TimeUtil.formatTimeHM(meetingHistoryRepos.get(position).getStartDt());

      long endTimestamp = meetingHistoryRepos.get(position).getEndDt();
      String endTime = TimeUtil.formatTimeHM(endTimestamp);

      String centerTime = MeetingLibApp.getApplication().getResources().getString(R.string.item_meeting_detail_time_center);
      // The start-to-end range is shown only when the end timestamp and the status are both
      // non-zero; for example an endDt of 0 shows just the start time, with no separator.
      if (endTimestamp != 0 && meetingHistoryRepos.get(position).getStatus() != 0) {
        viewHolderDetail.meetingTime.setText(startTime + centerTime + endTime);
      } else {
        viewHolderDetail.meetingTime.setText(startTime);
      }
      // A new listener is set on each bind, replacing the one left by the row's previous item, and
      // it reports the item at the position captured when the row was bound.
      holder.itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          historyMeetingDetailClickListener.onClick(v, meetingHistoryRepos.get(position));
        }
      });
    }
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    if (viewType == MeetingHistoryRepo.ItemType.ITEM_TITLE.getItemType()) {
      View titleView = LayoutInflater.from(context).inflate(R.layout.item_meeting_title, parent, false);
      return new HistoryMeetingDetailAdapter.ViewHolderTitle(titleView);
    } else if (viewType == MeetingHistoryRepo.ItemType.ITEM_DETAIL.getItemType()) {
      View detailView = LayoutInflater.from(context).inflate(R.layout.item_meeting, parent, false);
      return new HistoryMeetingDetailAdapter.ViewHolderDetail(detailView);
    }
    return null;
  }

  public void removeItem(MeetingHistoryRepo repo) {
    // Matches by id, not by object, so every item whose id equals the given one is removed,
    // duplicates included; removing through the list inside the loop would throw
    // ConcurrentModificationException.
    Iterator<MeetingHistoryRepo> iterator = meetingHistoryRepos.iterator();
    while (iterator.hasNext()) {
      if (iterator.next().getId().equals(repo.getId())) {
        //利用迭代器Iterator删除指定的对象
        iterator.remove();
      }
    }
    // A full refresh also rebinds whichever row is now at position 0, so the first-row marker
    // follows the new first item.
    notifyDataSetChanged();
  }

  public void setData(List<MeetingHistoryRepo> meetingHistoryRepos1) {
    // A null list leaves the current rows unchanged and sends no refresh.
    if (meetingHistoryRepos1 == null) {
      return;
    }
    if (meetingHistoryRepos == null) {
      meetingHistoryRepos = new ArrayList<>();
    }
    meetingHistoryRepos.clear();
    meetingHistoryRepos.addAll(meetingHistoryRepos1);
    notifyDataSetChanged();
  }

  public void setHistoryMeetingDetailClickListener(OnHistoryMeetingDetailClickListener historyMeetingDetailClickListener) {
    this.historyMeetingDetailClickListener = historyMeetingDetailClickListener;
  }

  /**
   * 获取当前手机语言
   */
  public String getCurrentLanguage() {
    // From Android N the first entry of the configuration's locale list is used, while older
    // versions read the single locale field. Any exception is printed and turned into an empty
    // string, which onBindViewHolder treats as not English.
    Locale locale;
    try {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        locale = context.getApplicationContext().getResources().getConfiguration().getLocales().get(0);
      } else {
        locale = context.getApplicationContext().getResources().getConfiguration().locale;
      }
      return locale.getLanguage();

    } catch (Exception e) {
      e.printStackTrace();
      return "";
    }
  }

  public static class ViewHolderTitle extends RecyclerView.ViewHolder {
    private final TextView day, month, week;
    private final ImageView imageView;
    private final LinearLayout cnTimeLin;
    private final TextView enTimeTv;

    private final View bottomView;
    private final View topView;

    public ViewHolderTitle(@NonNull View itemView) {
      super(itemView);
      day = itemView.findViewById(R.id.meeting_day);
      month = itemView.findViewById(R.id.meeting_month);
      week = itemView.findViewById(R.id.meeting_week);
      imageView = itemView.findViewById(R.id.meeting_view);
      topView = itemView.findViewById(R.id.meeting_view_top);
      bottomView = itemView.findViewById(R.id.meeting_view_bottom);
      cnTimeLin = itemView.findViewById(R.id.meeting_cn_time);
      enTimeTv = itemView.findViewById(R.id.meeting_en_time);
    }
  }

  public static class ViewHolderDetail extends RecyclerView.ViewHolder {
    private final TextView meetingId, meetingTitle, meetingTime;
    private final RelativeLayout container;

    public ViewHolderDetail(@NonNull View itemView) {
      super(itemView);
      meetingId = itemView.findViewById(R.id.item_detail_id);
      meetingTime = itemView.findViewById(R.id.item_detail_time);
      meetingTitle = itemView.findViewById(R.id.item_detail_title);
      container = itemView.findViewById(R.id.item_detail_container);
    }
  }
}
