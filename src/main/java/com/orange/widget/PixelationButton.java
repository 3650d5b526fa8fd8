/*
 * Button that rescales its XML size, padding, margins and text size from design pixels to the
 * current screen. init computes pow once and reads layout_width/height, padding and margin
 * attributes into the design_* fields. onMeasure multiplies those fields by pow on every pass and
 * applies them before the superclass measures. updateMargin turns real pixels back into design
 * units, so the next measure pass scales them up again. Padding and margins set any other way are
 * overwritten at the next measure.
 */
package com.orange.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;

import com.orange.widget.config.UIScreenConfig;

public class PixelationButton extends AppCompatButton implements PixelationImpl{
    //UI设计稿的宽、高 和 pow
    private float pow = 0;
    /**
     * Raw layout_width as read from XML; match_parent and wrap_content come back as -1 and -2, so
     * only a fixed dimension passes the > 0 test in onMeasure.
     */
    private int design_width = 0;
    private int design_height = 0;

    /**
     * The padding attribute is the default for all four sides; a per-side attribute, when present,
     * replaces it for that side only.
     */
    private int design_padding = 0;
    private int design_padding_left = 0;
    private int design_padding_top = 0;
    private int design_padding_right = 0;
    private int design_padding_bottom = 0;

    /**
     * Same fallback rule as design_padding: layout_margin fills every side, then each side
     * attribute overrides its own.
     */
    private int design_margin = 0;
    private int design_margin_left = 0;
    private int design_margin_top = 0;
    private int design_margin_right = 0;
    private int design_margin_bottom = 0;

    public PixelationButton(Context context) {
        super(context);
        init(context, null);
    }

    /**
     * Every constructor calls init; a button built from code alone has all design values at 0, so
     * onMeasure sets zero margins and padding until updateMargin gives it margins.
     */
    public PixelationButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public PixelationButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    /**
     * pow must be computed before the text size is scaled. The size read here is the one the
     * superclass constructor already applied from XML or style, and it is scaled only this once.
     * Example: a shorter screen side of 1080 gives pow = 1080 / 1236 ≈ 0.874, so a 40px text size
     * becomes about 35px.
     */
    private void init(Context context, AttributeSet attrs) {
        //以宽度1236为标准
        pow = (1.0f * Math.min(UIScreenConfig.getScreenHeight(context), UIScreenConfig.getScreenWidth(context))) / 1236.0f;
        setLineSpacing(0, 1.0f); // 设置间距 解决  文字设置后上下偏移的问题
        setIncludeFontPadding(false); //去除文字上的padding

        // Runs after the superclass has applied its attributes, so it replaces any gravity given
        // in XML.
        setGravity(Gravity.CENTER);

        // 设置字体大小
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize() * pow);

        //解析xml中的 宽度和高度
        TypedArray sizeAttributes = context.obtainStyledAttributes(attrs, new int[] {
                android.R.attr.layout_width, //0
                android.R.attr.layout_height, // 1
        });

        // With a 200px layout_width and pow ≈ 0.874, onMeasure later forces an exact width of
        // (int)(200 * 0.874) = 174.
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
        // Only an exact parent spec is replaced; under AT_MOST or UNSPECIFIED the spec passes
        // through and the scaled design width is not used.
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
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
            // Margins are rebuilt from the design fields on each pass, so margins written straight
            // into the layout params are lost; updateMargin is the way to change them.
            marginLayoutParams.setMargins((int) (design_margin_left * pow), (int) (design_margin_top * pow), (int) (design_margin_right * pow), (int) (design_margin_bottom * pow));
            setLayoutParams(marginLayoutParams);
        }

        // Applied here rather than in init, so any outside setPadding call is replaced on the next
        // measure; it must come before super.onMeasure so the text is measured inside the scaled
        // padding.
        setPadding((int) (design_padding_left * pow), (int) (design_padding_top * pow), (int) (design_padding_right * pow), (int) (design_padding_bottom * pow));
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
        // Adds nothing to the superclass; sizes, padding and margins are all settled in onMeasure.
        super.onLayout(changed, left, top, right, bottom);

    }
}
