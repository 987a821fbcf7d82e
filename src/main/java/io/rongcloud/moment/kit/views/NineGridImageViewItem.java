/*
 * Shows up to nine image URLs either as one enlarged image or in a three-column grid. Ten child
 * ImageViews are created once: a single-image view plus nine grid slots. Later changes only alter
 * their visibility and content. onMeasure derives cell sizes from the width, onLayout places every
 * slot at a fixed cell, and arrangeImages decides which slots show which URL. The first
 * arrangement happens during the first layout, and later list changes rearrange at once. Clicks
 * reach OnItemClickListener2 with the URL read from the clicked view's tag.
 */
package io.rongcloud.moment.kit.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.rongcloud.rce.lib.glide.RceGlideManager;

import io.rongcloud.moment.R;
import io.rongcloud.moment.lib.model.MediaData;

import java.util.ArrayList;
import java.util.List;

/***
 *  九宫格图片样式
 *
 */

public class NineGridImageViewItem extends ViewGroup implements View.OnClickListener {

    private static final String TAG = "NineGridImageView";

    public static final int COLUMN_COUNT = 3;

    private List<String> imageUrls = new ArrayList<>();

    private ImageView singleImage;

    /**
     * Nine grid slots in row-major order; onLayout puts slot i at column i % 3, row i / 3.
     */
    private ImageView[] gridImages = new ImageView[9];

    private int spacing; // 图片间的间距

    private int imageSize; // 单张图片的宽高

    private int singleImageSize; // 只有一张图片时，图片的宽高

    private int paddingTop;

    /**
     * Stays false until the first onLayout calls arrangeImages; while it is false, setImageList
     * only stores the URLs.
     */
    private boolean imagesArranged;

    private OnItemClickListener2 listener;

    public NineGridImageViewItem(@NonNull Context context) {
        this(context, null);
    }

    public NineGridImageViewItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NineGridImageViewItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        spacing = context.getResources().getDimensionPixelSize(R.dimen.moment_dimens_size_3); // 默认图片间距

        singleImage = new ImageView(getContext());
        singleImage.setOnClickListener(this);
        singleImage.setImageResource(R.drawable.rcm_default_image);
        ViewGroup.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT);
        // Children are added without requesting a layout; index 0 is the single image and grid
        // slot i becomes child i + 1.
        addViewInLayout(singleImage, 0, layoutParams);
        for (int i = 0; i < gridImages.length; i++) {
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            gridImages[i] = new ImageView(getContext());
            gridImages[i].setOnClickListener(this);
            gridImages[i].setImageResource(R.drawable.rcm_default_image);
            addViewInLayout(gridImages[i], i + 1, lp);
        }
    }

    private void bindImage(int index, ImageView imageView, int size) {
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setVisibility(VISIBLE);
        // onClick reads this tag to find which URL, and so which position, was tapped.
        imageView.setTag(imageUrls.get(index));
        RceGlideManager.getInstance().loadPortrait(imageUrls.get(index), imageView);
    }
    /***
     * 将图片数量改变时，会引起图片排列方式变化
     *
     */
    private void arrangeImages() {
        int length = imageUrls.size();
        switch (length) {
            case 1:
                singleImage.setVisibility(VISIBLE);
                singleImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                bindImage(0, singleImage, singleImageSize);
                for (ImageView gridImage : gridImages) {
                    hideView(gridImage);
                }
                break;
            case 0:
                hideView(singleImage);
                for (ImageView gridImage : gridImages) {
                    hideView(gridImage);
                }
                break;
            case 4: // 四张图片时将排列顺序特殊处理，以2*2模式显示
                hideView(singleImage);
                // Slots 0, 1, 3 and 4 form a 2×2 block in the top-left corner, because slot 3
                // begins the second row.
                bindImage(0, gridImages[0], imageSize);
                bindImage(1, gridImages[1], imageSize);
                hideView(gridImages[2]); // 跳过第三个位置
                bindImage(2, gridImages[3], imageSize); // 第三张图片显示在第四个位置
                bindImage(3, gridImages[4], imageSize); // 第四张图片显示在第五个位置
                for (int i = 5; i < gridImages.length; i++) {
                    hideView(gridImages[i]); // 后续无图片
                }
                break;
            default:
                hideView(singleImage);
                for (int i = 0; i < gridImages.length; i++) {
                    if (i < imageUrls.size()) {
                        bindImage(i, gridImages[i], imageSize);
                    } else {
                        gridImages[i].setVisibility(GONE);
                    }
                }
                break;
        }
        imagesArranged = true;
    }

    private void hideView(ImageView v) {
        v.setVisibility(GONE);
    }

    /**
     * 用于计算九宫格中单张图片的尺寸
     */
    protected int calculateImageSize(int widthSize) {
        // With width 330, no horizontal padding and spacing 3, this gives (330 - 3 * 2) / 3 = 108.
        return (int) ((widthSize - getPaddingLeft() - getPaddingRight() - spacing * (COLUMN_COUNT - 1)) * 1.0F / COLUMN_COUNT);
    }

    /**
     * 用于计算单张图(2/3)的尺寸
     */
    protected int calculateSingleImageSize(int widthSize) {
        return (int) ((widthSize - getPaddingLeft() - getPaddingRight()) * 2.0F / COLUMN_COUNT);
    }

    public void setMediaList(List<MediaData> mediaDataList) {
        List<String> stringList = new ArrayList<>();
        for (MediaData mediaData : mediaDataList) {
            stringList.add(mediaData.getUrl());
        }
        setImageList(stringList);
    }

    public void setImageList(List<String> imageList) {
        imageUrls.clear();
        // Only lists of 1 to 9 URLs are kept; an empty or longer list leaves imageUrls empty, so
        // arrangeImages hides every view and onMeasure gives zero height.
        if (imageList.size() != 0 && imageList.size() < 10) {
            imageUrls.addAll(imageList);
        }
        // Before the first layout nothing is bound here, because onLayout performs the first
        // arrangement.
        if (imagesArranged) {
            arrangeImages();
        }
    }

    @Override
    public void onClick(View v) {
        String url = (String) v.getTag();
        // When URLs repeat, indexOf returns the first match, so a repeated image reports the
        // earlier position.
        int index = imageUrls.indexOf(url);
        listener.onItemClick((ImageView) v, index, url);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Every slot is positioned on each layout whatever its visibility, so arrangeImages only
        // has to toggle visibility and set content.
        singleImage.layout(0, paddingTop, singleImageSize, paddingTop + singleImageSize);
        for (int i = 0, size = gridImages.length; i < size; i++) {
            int setLeft = i % COLUMN_COUNT;
            int setTop = i / COLUMN_COUNT;
            int left = setLeft * (spacing + imageSize);
            int top = setTop * (spacing + imageSize) + paddingTop;
            ImageView gridImage = gridImages[i];
            gridImage.layout(left, top, left + imageSize, top + imageSize);
        }
        if (!imagesArranged) {
            arrangeImages();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        paddingTop = getPaddingTop();
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        imageSize = calculateImageSize(widthSize);
        // The single image spans two cells plus the gap between them, e.g. 2 * 108 + 3 = 219.
        singleImageSize = 2 * imageSize + spacing;
        int length = imageUrls.size();

        // Height follows the number of rows: 2–3 images take one row, 4–6 take two and 7–9 take
        // three. With 108 px cells and spacing 3 that is 108, 219 or 330, plus the top padding.
        if (length == 0) {
            setMeasuredDimension(widthMeasureSpec, 0);
        } else if (length == 1) {
            setMeasuredDimension(widthMeasureSpec, singleImageSize + paddingTop);
        } else if (1 < length && length < 4) {
            setMeasuredDimension(widthMeasureSpec, imageSize + paddingTop);
        } else if (4 <= length && length <= 6) {
            setMeasuredDimension(widthMeasureSpec, 2 * imageSize + spacing + paddingTop);
        } else if (6 < length && length < 10) {
            setMeasuredDimension(widthMeasureSpec, 3 * imageSize + 2 * spacing + paddingTop);
        }
    }

    public void setListener(OnItemClickListener2 listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener2 {
        void onItemClick(ImageView imageView, int index, String url);
    }

}
