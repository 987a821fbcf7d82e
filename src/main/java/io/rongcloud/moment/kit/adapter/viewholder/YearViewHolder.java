/*
 * Shows a year header in a feed list: the calendar year of the item's creation time, followed by a
 * localized suffix string.
 */
package io.rongcloud.moment.kit.adapter.viewholder;

import app.moment.R;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.moment.core.util.DateUtils2;

import io.rongcloud.moment.kit.adapter.BaseFeedItem;

import java.util.Calendar;

public class YearViewHolder extends RecyclerView.ViewHolder {
    private TextView yearView;

    public YearViewHolder(View itemView) {
        super(itemView);
        yearView = (TextView) itemView.findViewById(R.id.title_year);
    }

    public void bind(BaseFeedItem item) {
        // Converts the feed's creation timestamp to a Calendar and reads only its YEAR field, so a
        // feed created in year Y shows Y directly followed by the year string.
        Calendar calendar = DateUtils2.toCalendar(item.getFeed().getCreateDt());
        String builder = String.valueOf(calendar.get(Calendar.YEAR)) + yearView.getContext().getString(R.string.year);
        yearView.setText(builder);
    }
}
