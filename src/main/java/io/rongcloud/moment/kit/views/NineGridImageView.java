/*
 * Shows a list of image URLs in one of three ways: one image as a single square, four images as a
 * 2x2 grid, and any other count as rows of three. An ImageAdapter creates the image views, loads
 * the images and receives clicks. setImageUrls adds or removes children to match the URL count,
 * reuses views it has created before, and requests layout. onMeasure derives the cell size from
 * the given width and padding and sets the height from the row count; onLayout recomputes the
 * sizes, places and binds each child, and needs the adapter to be set.
 */
package io.rongcloud.moment.kit.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import app.moment.R;

public class NineGridImageView extends ViewGroup {

    public static final int STYLE_NORMAL = 0;
    public static final int STYLE_FILL = 1;
    private int imageMargin = 0;
    /**
     * These defaults are replaced by attribute values in the constructor, and later by sizes
     * computed during measure and layout.
     */
    private int singleImageSize = 100;
    private int multiImageSize = 100;
    private ImageAdapter adapter;
    private List<String> imageUrls = new ArrayList<>();
    /**
     * Holds every image view created so far, by index; views stay here after being removed, so a
     * later, longer list re-adds them instead of asking the adapter for new ones.
     */
    private List<ImageView> imageViews = new ArrayList<>();
    private int spanWidth;
    private int spanHeight;
    private int gridWidth;
    private int gridHeight;
    private int style;

    public NineGridImageView(@NonNull Context context) {
        this(context, null);
    }

    public NineGridImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NineGridImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NineGridImageView);
        imageMargin = (int) typedArray.getDimension(R.styleable.NineGridImageView_margin, 0);
        singleImageSize = (int) typedArray.getDimension(R.styleable.NineGridImageView_singleImageSize, 0);
        multiImageSize = (int) typedArray.getDimension(R.styleable.NineGridImageView_multiImageSize, 0);
        style = typedArray.getInt(R.styleable.NineGridImageView_style, STYLE_NORMAL);
        typedArray.recycle();
    }

    private void layoutImages() {
        int imageCount = imageUrls.size();
        if (imageCount == 1) {
            // 单图布局
            singleImageSize = calcSingleImageSize();
            layoutSingleImage();
        } else {
            int columns;
            // Four images use 2 columns and any other count above one uses 3. Example: 5 images
            // use 3 columns across rows 0 and 1.
            if (imageCount == 4) {
                columns = 2;
            } else {
                columns = 3;
            }
            multiImageSize = calcMultiImageSize(columns);
            layoutMultiImages(imageCount, columns);
        }
    }

    /*
        计算多张图片尺寸
     */
    protected int calcMultiImageSize(int columns) {
        // Example: width 330, no padding, margin 15 and 3 columns give (330 - 30) / 3 = 100.
        return (gridWidth - getPaddingLeft() - getPaddingRight() - (columns - 1) * imageMargin) / columns;
    }

    /*
        计算单张图片尺寸
     */
    protected int calcSingleImageSize() {
        // A single image is a square as wide as the content area.
        return gridWidth - getPaddingLeft() - getPaddingRight();
    }

    /*
        布局多图显示
        imageCount
        columns
     */
    protected void layoutMultiImages(int imageCount, int columns) {
        for (int i = 0; i < imageCount; i++) {
            int row = i / columns;
            int column = i % columns;
            MarginLayoutParams childParams = new MarginLayoutParams(multiImageSize, multiImageSize);
            // Example: column 2 with size 100 and margin 15 gives a left offset of 230; column 0
            // gives 0, the same as the formula would.
            childParams.leftMargin = column == 0 ? 0 : column * (imageMargin + multiImageSize);
            childParams.topMargin = row == 0 ? 0 : row * (imageMargin + multiImageSize);
            // childParams only carry the position and size for layoutImage; they are never set on
            // the child.
            layoutImage((ImageView) getChildAt(i), childParams, i, ImageView.ScaleType.CENTER_CROP);
        }
    }

    /*
        布局单张显示图片
     */
    protected void layoutSingleImage() {
        MarginLayoutParams childParams = new MarginLayoutParams(singleImageSize, singleImageSize);
        ImageView view = (ImageView) getChildAt(0);
        // 取消控件原有宽高对于图片的影响
        view.setMaxHeight(300);
        view.setMaxWidth(300);
        view.setAdjustViewBounds(true);
        layoutImage(view, childParams, 0, ImageView.ScaleType.CENTER_CROP);
        // 放在后面最后进行赋值操作
        adapter.onBindImage(view, 0, imageUrls.get(0));
    }

    protected void layoutImage(final ImageView imageView, MarginLayoutParams childParams, final int position, ImageView.ScaleType scaleType) {
        // 刷新设置图片模式
        imageView.setScaleType(scaleType);
        // A new listener is set on each layout and captures the position; the URL is read from the
        // current list when the click happens.
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                adapter.onImageClick(imageView, position, imageUrls.get(position));
            }
        });
        int left = childParams.leftMargin;
        int top = childParams.topMargin;
        int right = left + childParams.width;
        int bottom = top + childParams.height;
        imageView.layout(left, top, right, bottom);
        adapter.onBindImage(imageView, position, imageUrls.get(position));
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // This lets children declared in XML get margin-aware params.
        return new MarginLayoutParams(getContext(), attrs);
    }

    public void setImageUrls(List<String> imageUrls) {
        this.imageUrls = imageUrls;
        // Only indices past the current child count get a view: a view kept from earlier is
        // re-added with its stored params, otherwise the adapter creates one and it is remembered.
        for (int i = 0; i < imageUrls.size(); i++) {
            if (i >= getChildCount()) {
                if (i < imageViews.size()) {
                    addViewInLayout(imageViews.get(i), i, imageViews.get(i).getLayoutParams());
                } else {
                    ImageView imageView = adapter.createImageView();
                    addViewInLayout(imageView, i, generateDefaultLayoutParams());
                    imageViews.add(imageView);
                }
            }
        }
        if (imageUrls.size() < getChildCount()) {
            // Extra children are removed from the end but stay in imageViews for later reuse.
            removeViews(imageUrls.size(), getChildCount() - imageUrls.size());
        }
        // This is needed because addViewInLayout does not request a layout by itself.
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutImages();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        gridWidth = MeasureSpec.getSize(widthMeasureSpec);
        // The height spec is read, but the measured height is computed from the image count alone.
        gridHeight = MeasureSpec.getSize(heightMeasureSpec);

        int imageCount = imageUrls.size();

        if (imageCount == 0) {
            setMeasuredDimension(gridWidth, 0);
        } else if (imageCount == 1) {
            singleImageSize = calcSingleImageSize();
            // The width works out to gridWidth, and the height is the same square size plus top
            // and bottom padding.
            setMeasuredDimension(singleImageSize + getPaddingLeft() + getPaddingRight(), singleImageSize + getPaddingTop() + getPaddingBottom());
        } else if (imageCount == 4) {
            int multiImageWidth = calcMultiImageSize(2);
            multiImageSize = multiImageWidth;
            // Two rows of cells with one margin between them.
            setMeasuredDimension(gridWidth, multiImageWidth * 2 + imageMargin);
        } else {
            int multiImageWidth = calcMultiImageSize(3);
            multiImageSize = multiImageWidth;
            int rows;
            if (imageCount == 0) {
                rows = 0;
            } else {
                // This is the ceiling of count / 3. Example: 7 images give 3 rows, so the height
                // is 3 × size + 2 × margin; 2 images give 1 row.
                rows = ((imageCount - 1) / 3) + 1;
            }
            setMeasuredDimension(gridWidth, multiImageWidth * rows + imageMargin * (rows - 1));
        }
    }

    public void setAdapter(ImageAdapter adapter) {
        this.adapter = adapter;
    }

    public void setImageMargin(int margin) {
        // The new margin takes effect at the next measure and layout.
        this.imageMargin = margin;
    }

    /**
     * Only createImageView is required; onBindImage and onImageClick do nothing unless overridden.
     */
    public static abstract class ImageAdapter {
        protected abstract ImageView createImageView();

        /* 图片加载，每个条目需要显示时被调用 */
        protected void onBindImage(ImageView imageView, int position, String imageUrl) {

        }

        /* 图片点击 */
        protected void onImageClick(ImageView imageView, int position, String imageUrl) {

        }
    }


}
