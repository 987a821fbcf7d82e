/*
 * Renders feedback replies in a ListView. Each row has a header "name + reply_btn + ： + time" and
 * a body with the reply content. If the reply's number equals the "username" stored in the
 * "config" preferences, the name is replaced by the localized "me" string and only coloured.
 * Otherwise the name part of the header becomes a ClickableSpan that calls
 * listener.onItemButtonClick with the position.
 */
package com.rallaren.oa.adapter.process;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.adapter.OnItemActionListener;
import com.rallaren.oa.bean.process.FeedBackBean;

import java.util.List;

public class FeedbackAdapter extends BaseAdapter {

    private Context context;
    private SharedPreferences prefs;
    private List<FeedBackBean> feedbacks;
    private LayoutInflater inflater;
    private OnItemActionListener listener;

    public FeedbackAdapter(Context context, List<FeedBackBean> feedbacks) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.feedbacks = feedbacks;
        // The preferences are read on every bind to decide whether a reply belongs to the current
        // user.
        prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    /**
     * 设置listener
     */
    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }


    @Override
    public int getCount() {
        return feedbacks.size();
    }

    @Override
    public Object getItem(int position) {
        return feedbacks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // Replaced by the tagged holder when a recycled view is passed in.
        FeedbackViewHolder viewHolder = new FeedbackViewHolder();
        FeedBackBean fb = feedbacks.get(position);
        if (view == null) {
            view = inflater.inflate(R.layout.sp_feedback_list_item, null);
            // The content layout id is resolved from the io.rong.imlib.cs R class, not the app's
            // R.
            viewHolder.contentLayout = view.findViewById(io.rong.imlib.cs.R.id.content_layout);
            viewHolder.infoText = view.findViewById(R.id.feedback_info_show);
            viewHolder.contentText = view.findViewById(R.id.feedback_content);
            view.setTag(viewHolder);
        } else {
            viewHolder = (FeedbackViewHolder) view.getTag();
        }

        final String name = fb.getClrname();
        String content = fb.getClinfo();
        // Compares the stored username against the reply's number to pick between the "me" header
        // and the tappable-name header.
        if (this.prefs.getString("username", "").equals(fb.getClrnumber())) {
            //我
            String myName = context.getString(R.string.me);

            // With a me string M, reply text R and time T, the header reads "MR：T", and the colour
            // span covers the first M.length() characters.
            SpannableString spannableString = new SpannableString(myName + context.getResources().getString(R.string.reply_btn) +
                    "：" + fb.getCltime());
            // 设置颜色
            spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_text_selected)),
                    0, myName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//不会向spanned两端任意一段拓展

            viewHolder.infoText.setText(spannableString);
        } else {
            SpannableString spannableString = new SpannableString(name + context.getResources().getString(R.string.reply_btn) +
                    "：" + fb.getCltime());
            // The click callback captures the bind-time position and requires the listener to be
            // set before the user taps.
            ClickableSpan clickableSpan = new ClickableSpan() {

                @Override
                public void onClick(View view) {
                    listener.onItemButtonClick(view, position);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Replaces the default link look with the org_text1 colour and no underline.
                    ds.setColor(context.getResources().getColor(R.color.org_text1));
                    ds.setUnderlineText(false);
                }
            };
            // The span runs from 0 to name.length(), covering just the name. name must be
            // non-null, or length() throws.
            spannableString.setSpan(clickableSpan, 0, name.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            // Without LinkMovementMethod, taps would not reach the ClickableSpan: it would be
            // drawn but never fire.
            viewHolder.infoText.setMovementMethod(LinkMovementMethod.getInstance());
            viewHolder.infoText.setText(spannableString);
        }
        // The body text is set in both branches, so recycled rows always show their own content.
        viewHolder.contentText.setText(content);
        return view;
    }

    class FeedbackViewHolder {
        LinearLayout contentLayout;
        TextView infoText;
        TextView contentText;
    }
}
