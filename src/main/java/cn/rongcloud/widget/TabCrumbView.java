/*
 * Builds a horizontal, scrollable breadcrumb trail. Each crumb is a small row holding a coloured
 * square and a label, and is tied to a tag that the caller supplies. setRootPiece resets the trail
 * to a single root crumb, addPiece appends crumbs, and popPiece or clearPiece remove them. tagList
 * holds the tags in the same order as the children of the container, so a tag's list index is also
 * its crumb's child index. Clicking a crumb hands its tag to the registered listener, and
 * scrollToChildByPosition brings the end of a chosen crumb to the right edge of the available
 * width.
 */
package cn.rongcloud.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.rongcloud.contact.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 仿照 网页中面包屑导航 功能
 */
public class TabCrumbView extends HorizontalScrollView {

    /**
     * Tags of the crumbs, kept index-aligned with the children of containerLinearLayout; every
     * method that adds or removes a crumb changes both together.
     */
    private List<Object> tagList = new ArrayList<>();
    /**
     * Kept so getScreenWidth can read display metrics when the view was created with an Activity.
     */
    private Context context;

    private LinearLayout containerLinearLayout;
    private OnPieceClickListener onPieceClickListener;

    /**
     * Read once in init from dimension resources; textSize is already in pixels, which is why the
     * labels apply it with COMPLEX_UNIT_PX.
     */
    private float textSize;
    private int paddingLeft;
    private int paddingRight;

    public TabCrumbView(Context context) {
        super(context);
        this.context = context;
        init(null);
    }

    public TabCrumbView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(attrs);
    }

    /**
     * Returns the display width in pixels from the Activity's window manager, or 0 when the
     * context is not an Activity; scrollToChildByPosition subtracts this view's padding from the
     * result.
     */
    private int getScreenWidth() {

        if (context instanceof Activity) {
            DisplayMetrics dm = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
            return dm.widthPixels;
        } else {
            return 0;
        }
    }

    private void init(AttributeSet attrs) {
        // The inflated layout must contain ll_crumb_container, because every crumb row is added to
        // that container.
        inflate(getContext(), R.layout.rce_view_crumb, this);

        this.setHorizontalScrollBarEnabled(false);
        containerLinearLayout = findViewById(R.id.ll_crumb_container);

        textSize = getResources().getDimension(R.dimen.rce_text_size_15);
        paddingLeft = (int) getResources().getDimension(R.dimen.rce_dimen_size_44);
        paddingRight = (int) getResources().getDimension(R.dimen.rce_dimen_size_10);
    }

    /**
     * 根目录
     */
    public void setRootPiece(String name, Object tag) {

        LinearLayout linearLayout = new LinearLayout(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);

        linearLayout.setTag(tag);
        linearLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener must be set before any crumb is clicked, because onClick calls it
                // directly.
                onPieceClickListener.onPieceClick(v.getTag());
            }
        });

        View point = new View(getContext());
        int pointSize = (int) getResources().getDimension(R.dimen.rce_dimen_size_5);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(pointSize, pointSize);
        // The root square gets no left margin, while crumbs from addPiece get a left margin of
        // rce_dimen_size_44, so the root sits flush at the start.
        params.setMargins(0, (int) getResources().getDimension(R.dimen.rce_dimen_size_9), (int) getResources().getDimension(R.dimen.rce_dimen_size_10), 0);
        point.setBackgroundColor(getContext().getResources().getColor(R.color.color_primary));
        point.setLayoutParams(params);

        TextView nameTextView = new TextView(getContext());
        nameTextView.setText(name);
        nameTextView.setTextColor(getResources().getColor(R.color.color_normal_text));
        nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        // Emptying the container here and clearing tagList below keeps the root at index 0 in
        // both.
        containerLinearLayout.removeAllViews();
        linearLayout.addView(point);
        linearLayout.addView(nameTextView);
        containerLinearLayout.addView(linearLayout);

        tagList.clear();
        tagList.add(tag);
    }

    /**
     * Drops the last tag together with its crumb view in the container. Throws
     * IndexOutOfBoundsException when no crumb exists.
     */
    public Object popPiece() {
        Object tag = tagList.remove(tagList.size() - 1);
        // After the removal, tagList.size() equals the index of the last child, so the matching
        // crumb view is dropped as long as both stay in step.
        containerLinearLayout.removeViewAt(tagList.size());
        return tag;
    }

    public void clearPiece() {
        int count = containerLinearLayout.getChildCount();
        // Removing from the end keeps the indexes of the children not yet removed valid.
        for (int i = count - 1; i >= 0; i--) {
            containerLinearLayout.removeViewAt(i);
        }
        tagList.clear();
    }

    public void setOnPieceClickListener(OnPieceClickListener listener) {
        this.onPieceClickListener = listener;
    }

    /**
     * 添加节点
     *
     * @param name 该节点显示名字
     * @param tag  该节点tag
     */
    public void addPiece(@NonNull String name, @NonNull Object tag) {

        LinearLayout linearLayout = new LinearLayout(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);

        linearLayout.setTag(tag);
        linearLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onPieceClickListener.onPieceClick(v.getTag());
            }
        });

        View point = new View(getContext());
        int pointSize = (int) getResources().getDimension(R.dimen.rce_dimen_size_5);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(pointSize, pointSize);
        // The square's left margin sets the gap from the previous crumb; the top margin nudges the
        // square down toward the label's text line.
        params.setMargins((int) getResources().getDimension(R.dimen.rce_dimen_size_44), (int) getResources().getDimension(R.dimen.rce_dimen_size_9), (int) getResources().getDimension(R.dimen.rce_dimen_size_10), 0);
        point.setLayoutParams(params);
        point.setPadding(paddingLeft, 0, paddingRight, 0);
        point.setBackgroundColor(getContext().getResources().getColor(R.color.rce_tab_crumb_unselected_point_color));

        TextView nameTextView = new TextView(getContext());
        nameTextView.setText(name);
        nameTextView.setTextColor(getResources().getColor(R.color.color_gray_text));
        nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        linearLayout.addView(point);
        linearLayout.addView(nameTextView);
        containerLinearLayout.addView(linearLayout);

        // Duplicate tags are accepted here; getPiecePosition then reports only the first.
        tagList.add(tag);
    }

    public View getPieceView(int childIndex) {
        return containerLinearLayout.getChildAt(childIndex);
    }

    public int getPiecePosition(@NonNull Object tag) {
        // Compares tags with equals and returns -1 for a tag not in the trail.
        return tagList.indexOf(tag);
    }

    public int getPieceCount() {
        return tagList.size();
    }

    public void scrollToChildByPosition(int position) {

        int scrollX = 0;

        // A position of 0 or below leaves scrollX at 0, so the trail scrolls back to its start.
        if (position > 0) {
            // Sums the widths and horizontal margins of the square and the label for crumbs 0
            // through position inclusive. Each child must be a two-child crumb row built by this
            // class, and position must be below the child count. Widths read as 0 before layout
            // has run.
            for (int i = 0; i <= position; i++) {
                ViewGroup viewGroup = (ViewGroup) containerLinearLayout.getChildAt(i);
                View view1 = viewGroup.getChildAt(0);
                int marginLeft1 = ((MarginLayoutParams) view1.getLayoutParams()).leftMargin;
                int marginRight1 = ((MarginLayoutParams) view1.getLayoutParams()).rightMargin;

                View view2 = viewGroup.getChildAt(1);
                int marginLeft2 = ((MarginLayoutParams) view2.getLayoutParams()).leftMargin;
                int marginRight2 = ((MarginLayoutParams) view2.getLayoutParams()).rightMargin;

                scrollX = scrollX + view1.getWidth() + marginLeft1 + marginRight1
                        + view2.getWidth() + marginLeft2 + marginRight2;
            }
        }

        // Example: crumbs summing to 900 px on a 720 px screen with no padding give a scrollX of
        // 180, which puts the chosen crumb's end at the right edge; a sum of 600 fits on screen
        // and gives 0. With a non-Activity context the width is 0, so a positive sum becomes the
        // sum plus both paddings.
        if (scrollX > getScreenWidth() - getPaddingLeft() - getPaddingRight()) {
            scrollX = scrollX - (getScreenWidth() - getPaddingLeft() - getPaddingRight());
        } else {
            scrollX = 0;
        }

        // The vertical scroll position is kept unchanged.
        scrollTo(scrollX, getScrollY());
    }

    public interface OnPieceClickListener {
        void onPieceClick(@NonNull Object tag);
    }

    /**
     * Parcelable name and id pair; writeToParcel writes the name and then the id, and
     * createFromParcel must read them back in that same order.
     */
    public static class CrumbNode implements Parcelable {

        public String name;
        public int id;

        public CrumbNode(String name, int id) {
            this.name = name;
            this.id = id;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.name);
            dest.writeInt(this.id);
        }

        public static final Creator<CrumbNode> CREATOR = new Creator<CrumbNode>() {
            @Override
            public CrumbNode createFromParcel(Parcel in) {
                return new CrumbNode(in.readString(), in.readInt());
            }

            @Override
            public CrumbNode[] newArray(int size) {
                return new CrumbNode[size];
            }
        };
    }
}
