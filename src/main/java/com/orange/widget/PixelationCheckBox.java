/*
 * Check box scaled from design pixels to the screen, keeping its text size and hiding the platform
 * check mark and background behind one transparent drawable. init computes pow and reads the XML
 * size, padding and margins into design_* fields. onMeasure applies the scaled values, then fits
 * each compound drawable to the measured area before the superclass measures. updateMargin stores
 * pixel margins in design units for the next measure pass, so margins and padding set any other
 * way do not last past a measure.
 */
package com.orange.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.orange.widget.config.UIScreenConfig;

public class PixelationCheckBox extends AppCompatCheckBox implements PixelationImpl{

    /**
     * Design-to-screen ratio fixed in init; each design_* value is multiplied by it in onMeasure.
     */
    private float pow = 0;
    /**
     * layout_width as read from XML; -1 and -2 for match_parent and wrap_content fail the > 0
     * check and leave the width spec untouched.
     */
    private int design_width = 0;
    private int design_height = 0;

    /**
     * padding seeds all four sides; a side attribute replaces it only where it is set.
     */
    private int design_padding = 0;
    private int design_padding_left = 0;
    private int design_padding_top = 0;
    private int design_padding_right = 0;
    private int design_padding_bottom = 0;

    private int design_margin = 0;
    private int design_margin_left = 0;
    private int design_margin_top = 0;
    private int design_margin_right = 0;
    private int design_margin_bottom = 0;

    public PixelationCheckBox(Context context) {
        super(context);
        init(context, null);
    }

    /**
     * Every constructor calls init, so a check box created from code alone also scales by pow and
     * has its default check mark and background replaced.
     */
    public PixelationCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public PixelationCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.checkboxStyle);
    }

    /**
     * Unlike the button and edit text, this init does not scale the text size.
     */
    private void init(Context context, AttributeSet attrs) {

        //以宽度1236为标准
        pow = (1.0f * Math.min(UIScreenConfig.getScreenHeight(context), UIScreenConfig.getScreenWidth(context))) / 1236.0f;

        // The same transparent drawable is used as both check mark and background, so no platform
        // box or background is drawn.
        ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
        setButtonDrawable(colorDrawable);
        setBackgroundDrawable(colorDrawable);

        TypedArray sizeAttributes = context.obtainStyledAttributes(attrs, new int[] {
                android.R.attr.layout_width, // 0
                android.R.attr.layout_height, // 1
        });
        design_width = sizeAttributes.getLayoutDimension(0, 0);
        design_height = sizeAttributes.getLayoutDimension(1, 0);

        sizeAttributes.recycle();

        TypedArray attributes = context.obtainStyledAttributes(attrs, new int[] {
                android.R.attr.padding, // 0
                android.R.attr.paddingLeft, // 1
                android.R.attr.paddingTop, // 2
                android.R.attr.paddingRight, // 3
                android.R.attr.paddingBottom, // 4

                android.R.attr.layout_margin, // 5
                android.R.attr.layout_marginLeft, // 6
                android.R.attr.layout_marginTop, // 7
                android.R.attr.layout_marginRight, // 8
                android.R.attr.layout_marginBottom, // 9
        });

        design_padding = attributes.getDimensionPixelSize(0, 0);
        design_padding_bottom = design_padding;
        design_padding_right = design_padding;
        design_padding_top = design_padding;
        design_padding_left = design_padding;
        if (attributes.hasValue(1)) {
            design_padding_left = attributes.getDimensionPixelSize(1, 0);
        }

        if (attributes.hasValue(2)) {
            design_padding_top = attributes.getDimensionPixelSize(2, 0);
        }

        if (attributes.hasValue(3)) {
            design_padding_right = attributes.getDimensionPixelSize(3, 0);
        }

        if (attributes.hasValue(4)) {
            design_padding_bottom = attributes.getDimensionPixelSize(4, 0);
        }

        design_margin = attributes.getDimensionPixelSize(5, 0);
        design_margin_bottom = design_margin;
        design_margin_right = design_margin;
        design_margin_top = design_margin;
        design_margin_left = design_margin;
        if (attributes.hasValue(6)) {
            design_margin_left = attributes.getDimensionPixelSize(6, 0);
        }
        if (attributes.hasValue(7)) {
            design_margin_top = attributes.getDimensionPixelSize(7, 0);
        }
        if (attributes.hasValue(8)) {
            design_margin_right = attributes.getDimensionPixelSize(8, 0);
        }
        if (attributes.hasValue(9)) {
            design_margin_bottom = attributes.getDimensionPixelSize(9, 0);
        }

        attributes.recycle();

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is forced only under an exact parent spec: a 100px layout_width at pow 0.874
        // becomes EXACTLY 87.
        if (design_width > 0) {
            //宽度的测量模式
            int mode = MeasureSpec.getMode(widthMeasureSpec);
            if (mode == MeasureSpec.EXACTLY) {
                //重新调整宽度
                widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (design_width * pow), MeasureSpec.EXACTLY);
            }
        }

        if (design_height > 0) {
            //高度的测量模式
            int mode = MeasureSpec.getMode(heightMeasureSpec);

            if (mode == MeasureSpec.EXACTLY) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (design_height * pow), MeasureSpec.EXACTLY);
            }
        }

        // Margins apply only when the parent supplies MarginLayoutParams; a list item's plain
        // params are left as they are.
        if (getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            // Rewritten on every pass, so margins set directly on the params do not survive;
            // updateMargin changes them instead.
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
            marginLayoutParams.setMargins((int) (design_margin_left * pow), (int) (design_margin_top * pow), (int) (design_margin_right * pow), (int) (design_margin_bottom * pow));
            setLayoutParams(marginLayoutParams);
        }

        // Must run before the drawable loop, which reads getPaddingLeft() and the other sides to
        // place each drawable.
        setPadding((int) (design_padding_left * pow), (int) (design_padding_top * pow), (int) (design_padding_right * pow), (int) (design_padding_bottom * pow));


        // Each compound drawable is stretched to an EXACTLY spec size minus padding; with any
        // other spec the size is only the parent's limit, so the drawable keeps its own size.
        Drawable[] drawables = getCompoundDrawables(); //得到CompoundDrawables的长度为4的数组，包括左、上、右、下四个位置的Drawable对象
        // Each non-null drawable is anchored at the top-left padding corner. With an exact 87px
        // width spec and 8px padding per side it spans 8 to 79 horizontally; under wrap_content
        // its right edge is 8 plus its intrinsic width. The width spec used is the already
        // rescaled one.
        for (Drawable drawable : drawables) {
            if (drawable != null) {
                //设置Drawable的大小，注意这个不能等于空
                drawable.setBounds(getPaddingLeft(), //距左边距离
                        getPaddingTop(), //距上边距离
                        MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY ? MeasureSpec.getSize(widthMeasureSpec) - getPaddingRight() : getPaddingLeft() + drawable.getIntrinsicWidth(),
                        MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY ? MeasureSpec.getSize(heightMeasureSpec) - getPaddingBottom() : getPaddingTop() + drawable.getIntrinsicHeight());
            }
        }

        // setCompoundDrawables keeps the bounds set above, unlike the WithIntrinsicBounds variant;
        // passing the array back makes the text view lay them out with those bounds before it
        // measures.
        setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);

        // Receives the possibly rewritten specs, so the reported size is the scaled one.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    @Override
    public void updateMargin(int left, int top, int right, int bottom) {
        if (left != Integer.MIN_VALUE) {
            this.design_margin_left = (int) (left / this.pow);
        }

        if (top != Integer.MIN_VALUE) {
            this.design_margin_top = (int) (top / this.pow);
        }

        if (right != Integer.MIN_VALUE) {
            this.design_margin_right = (int) (right / this.pow);
        }

        if (bottom != Integer.MIN_VALUE) {
            this.design_margin_bottom = (int) (bottom / this.pow);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Delegates unchanged; the sizing work is finished during measure.
        super.onLayout(changed, left, top, right, bottom);
    }
}
