/*
 * Sizes an image view from its drawable's aspect ratio, and can cap the usable space at a fraction
 * of a chosen ancestor's size. The constructor reads the XML attributes once into final fields.
 * onMeasure works out the content space, clamps it against that ancestor, and hands exact specs
 * for the adjusted sides to ImageView.onMeasure; otherwise it passes the incoming specs through.
 */
package com.mivorio.dev703272.app747418;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class AspectRatioImageView extends ImageView {
    private final boolean adjustWidth;
    private final boolean adjustHeight;
    private final int parentViewId;
    private final double widthRatio;
    private final double heightRatio;

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView, defStyle, 0);

        // The adjust attribute is a flag set: bit 1 sets adjustWidth and bit 2 sets adjustHeight.
        // With both set, the image scales uniformly to fit.
        adjustWidth = (array.getInt(R.styleable.AspectRatioImageView_adjust, 0) & 1) == 1;
        adjustHeight = (array.getInt(R.styleable.AspectRatioImageView_adjust, 0) & 2) == 2;
        // -1 means no ancestor was given, which turns off the clamp in onMeasure; both ratios
        // default to 1, which also turns it off.
        parentViewId = array.getResourceId(R.styleable.AspectRatioImageView_parentViewId, -1);
        widthRatio = array.getFloat(R.styleable.AspectRatioImageView_widthRatio, 1f);
        heightRatio = array.getFloat(R.styleable.AspectRatioImageView_heightRatio, 1f);

        array.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int paddingHorizontal = getPaddingLeft() + getPaddingRight();
        int paddingVertical = getPaddingTop() + getPaddingBottom();

        // Content space is the spec size minus padding, whatever the spec mode; padding is added
        // back when the exact specs are built below.
        double availableWidth = MeasureSpec.getSize(widthMeasureSpec) - paddingHorizontal;
        double availableHeight = MeasureSpec.getSize(heightMeasureSpec) - paddingVertical;

        // Limit the available size to a fraction of the given ancestor's size.
        if (parentViewId != -1 && (widthRatio != 1 || heightRatio != 1)) {
            View parentView = (View) getParent();
            while (parentView != null) {
                if (parentView.getId() == parentViewId) {
                    ViewGroup.LayoutParams parentLp = parentView.getLayoutParams();
                    if (parentLp != null) {
                        // A positive LayoutParams width is a fixed pixel size and is used as is;
                        // MATCH_PARENT and WRAP_CONTENT are negative, so the ancestor's last
                        // measured width is used instead. An ancestor of 1000 px with widthRatio
                        // 0.5 and 20 px of padding gives 480.
                        double parentWidth = (parentLp.width > 0 ? parentLp.width : parentView.getMeasuredWidth()) * widthRatio - paddingHorizontal;
                        double parentHeight = (parentLp.height > 0 ? parentLp.height : parentView.getMeasuredHeight()) * heightRatio - paddingVertical;

                        if (parentWidth > 0 && availableWidth > parentWidth) {
                            availableWidth = parentWidth;
                        }

                        if (parentHeight > 0 && availableHeight > parentHeight) {
                            availableHeight = parentHeight;
                        }
                    }

                    break;
                }

                parentView = (View) parentView.getParent();
            }
        }

        Drawable drawable = getDrawable();
        if (drawable != null) {
            if (adjustWidth && adjustHeight) {
                double sourceWidth = drawable.getIntrinsicWidth();
                double sourceHeight = drawable.getIntrinsicHeight();

                if (sourceWidth > 0 && sourceHeight > 0) {
                    double multHeight = availableWidth / sourceWidth;
                    double multWidth = availableHeight / sourceHeight;

                    // The smaller scale factor keeps both sides inside the available box. For a
                    // 100x50 drawable in 300x400 of space the factors are 3 and 8, so 3 wins and
                    // the view becomes 300x150 plus padding; adding 0.5 before the int cast rounds
                    // to the nearest pixel.
                    double aspect = Math.min(Math.abs(multWidth), Math.abs(multHeight));

                    super.onMeasure(
                            MeasureSpec.makeMeasureSpec((int) (sourceWidth * aspect + 0.5) + paddingHorizontal, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec((int) (sourceHeight * aspect + 0.5) + paddingVertical, MeasureSpec.EXACTLY));

                    return;
                }
            } else if (adjustWidth) {
                double sourceWidth = drawable.getIntrinsicWidth();

                if (sourceWidth > 0) {
                    // Width follows the parent's spec and height is derived from it: 300 px
                    // available with a 100x50 drawable gives a height of 150 plus vertical
                    // padding.
                    super.onMeasure(
                            widthMeasureSpec,
                            MeasureSpec.makeMeasureSpec((int) (0.5 + availableWidth * drawable.getIntrinsicHeight() / sourceWidth) + paddingVertical, MeasureSpec.EXACTLY));

                    return;
                }
            } else if (adjustHeight) {
                double sourceHeight = drawable.getIntrinsicHeight();

                if (sourceHeight > 0) {
                    super.onMeasure(
                            MeasureSpec.makeMeasureSpec((int) (0.5 + availableHeight * drawable.getIntrinsicWidth() / sourceHeight) + paddingHorizontal, MeasureSpec.EXACTLY),
                            heightMeasureSpec);

                    return;
                }
            }
        }

        // Reached with no drawable, with no adjust flag, or when a needed intrinsic size is zero
        // or negative, as it is for drawables that have none.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
