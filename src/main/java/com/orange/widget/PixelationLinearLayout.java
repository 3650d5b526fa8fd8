/*
 * Scales a LinearLayoutCompat's XML size, padding and margins by a factor derived from the
 * device's shorter screen side. Construction fixes the factor and reads the design values from the
 * attribute set once. Each measure pass multiplies those values back to screen pixels, rewrites
 * padding and margins, replaces exact size specs, and then lets the layout measure its children.
 * updateMargin converts new screen-pixel margins into design values for the following pass.
 */
package com.orange.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.orange.widget.config.UIScreenConfig;

public class PixelationLinearLayout extends LinearLayoutCompat implements PixelationImpl {

    /**
     * Set by init for every constructor, including the one-argument one.
     */
    private float pow = 0f;

    /**
     * Raw layout_width or layout_height from XML. An explicit size is a positive pixel count,
     * match_parent and wrap_content are negative constants, and absence reads as 0. Only positive
     * values are scaled.
     */
    private int design_width = 0;
    private int design_height = 0;
    /**
     * The shorthand padding only initialises the four per-side fields that onMeasure actually
     * applies.
     */
    private int design_padding = 0;
    private int design_padding_left = 0;
    private int design_padding_top = 0;
    private int design_padding_right = 0;
    private int design_padding_bottom = 0;
    /**
     * The shorthand margin likewise only initialises the four per-side margin fields.
     */
    private int design_margin = 0;
    private int design_margin_left = 0;
    private int design_margin_top = 0;
    private int design_margin_right = 0;
    private int design_margin_bottom = 0;

    public PixelationLinearLayout(Context context) {
        super(context);
        init(context, null);
    }

    public PixelationLinearLayout(Context context, AttributeSet attrs) {
        // defStyle 0 tells the superclass not to look up any default style attribute.
        this(context, attrs, 0);
    }

    public PixelationLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * Captures pow and the design values a single time. Sizes or padding changed later from code
     * do not flow back into these fields.
     */
    private void init(Context context, AttributeSet attrs) {

        // 按屏幕短边相对设计稿宽度1236的比例缩放
        if (UIScreenConfig.getScreenHeight(context) < UIScreenConfig.getScreenWidth(context)) {
            // On a 1920×1080 landscape screen this gives pow = 1080 / 1236 ≈ 0.874. Portrait and
            // square screens compute the same ratio from the width in the other branch.
            pow = UIScreenConfig.getScreenHeight(context) * 1.0f / 1236.0f;
        } else {
            pow = UIScreenConfig.getScreenWidth(context) * 1.0f / 1236.0f;
        }

        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{
                android.R.attr.layout_width,
                android.R.attr.layout_height}
        );
        // Explicit sizes come back in pixels and match_parent or wrap_content as -1 or -2, which
        // the "> 0" tests in onMeasure exclude.
        design_width = a.getLayoutDimension(0, 0);
        design_height = a.getLayoutDimension(1, 0);
        // Recycled before a is reassigned, because each TypedArray has to be returned exactly
        // once.
        a.recycle();

        a = context.obtainStyledAttributes(attrs, new int[]{
                android.R.attr.padding,
                android.R.attr.paddingLeft,
                android.R.attr.paddingTop,
                android.R.attr.paddingRight,
                android.R.attr.paddingBottom,
                android.R.attr.layout_margin,
                android.R.attr.layout_marginLeft,
                android.R.attr.layout_marginTop,
                android.R.attr.layout_marginRight,
                android.R.attr.layout_marginBottom
        });

        // Every side starts from the shorthand, and a per-side attribute present in XML overrides
        // it. For example, padding=20 with paddingTop=4 gives top 4 and 20 elsewhere.
        design_padding = design_padding_left = design_padding_top = design_padding_right = design_padding_bottom = a.getDimensionPixelSize(0, 0);
        if (a.hasValue(1)) {
            design_padding_left = a.getDimensionPixelSize(1, 0);
        }
        if (a.hasValue(2)) {
            design_padding_top = a.getDimensionPixelSize(2, 0);
        }
        if (a.hasValue(3)) {
            design_padding_right = a.getDimensionPixelSize(3, 0);
        }
        if (a.hasValue(4)) {
            design_padding_bottom = a.getDimensionPixelSize(4, 0);
        }

        // Margins use the same shorthand-first, per-side-override order.
        design_margin = design_margin_left = design_margin_top = design_margin_right = design_margin_bottom = a.getDimensionPixelSize(5, 0);
        if (a.hasValue(6)) {
            design_margin_left = a.getDimensionPixelSize(6, 0);
        }
        if (a.hasValue(7)) {
            design_margin_top = a.getDimensionPixelSize(7, 0);
        }
        if (a.hasValue(8)) {
            design_margin_right = a.getDimensionPixelSize(8, 0);
        }
        if (a.hasValue(9)) {
            design_margin_bottom = a.getDimensionPixelSize(9, 0);
        }

        a.recycle();
    }

    /**
     * Called on every measure pass. Padding, and margins under MarginLayoutParams, are reset from
     * the design values, overwriting changes made from code in between.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        if (design_width > 0) {
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            // Only an EXACTLY spec is rewritten. With pow ≈ 0.874, a width of 400 becomes EXACTLY
            // 349, and other modes are passed through.
            if (widthMode == MeasureSpec.EXACTLY) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (design_width * pow), MeasureSpec.EXACTLY);
            }
        }

        if (design_height > 0) {
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            if (heightMode == MeasureSpec.EXACTLY) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (design_height * pow), MeasureSpec.EXACTLY);
            }
        }

        // Margins apply only when the parent supplies MarginLayoutParams; a list item's plain
        // params are left as they are.
        if (getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
            // Each side is the design margin times pow, truncated by the int cast.
            marginLayoutParams.setMargins((int) (design_margin_left * pow),
                    (int) (design_margin_top * pow),
                    (int) (design_margin_right * pow),
                    (int) (design_margin_bottom * pow));
            setLayoutParams(marginLayoutParams);
        }

        // Applied on every pass, so a layout without padding attributes always measures with zero
        // padding.
        setPadding((int) (design_padding_left * pow),
                (int) (design_padding_top * pow),
                (int) (design_padding_right * pow),
                (int) (design_padding_bottom * pow));

        // The children are measured against the substituted specs and the scaled padding set just
        // above.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 更新Margin
     */
    @Override
    public void updateMargin(int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
        // Incoming margins are screen pixels, divided by pow so that onMeasure's multiplication
        // restores them, and Integer.MIN_VALUE skips a side. No layout is requested here. With pow
        // ≈ 0.874, 35 is stored as 40 and comes back as 34 on the next pass.
        if (leftMargin != Integer.MIN_VALUE) {
            this.design_margin_left = (int) (leftMargin / pow);
        }
        if (topMargin != Integer.MIN_VALUE) {
            this.design_margin_top = (int) (topMargin / pow);
        }
        if (rightMargin != Integer.MIN_VALUE) {
            this.design_margin_right = (int) (rightMargin / pow);
        }
        if (bottomMargin != Integer.MIN_VALUE) {
            this.design_margin_bottom = (int) (bottomMargin / pow);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // A plain pass-through; positions are not scaled.
        super.onLayout(changed, left, top, right, bottom);
    }
}
