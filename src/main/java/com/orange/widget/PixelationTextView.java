/*
 * Turns a text view's XML size, max height, padding, margins and font size into screen pixels
 * scaled by the device's shorter side, and renders its text as HTML with two extra tags.
 * Construction fixes the scale, scales the font once, reparses any XML text as HTML and stores the
 * design values. Each measure pass reapplies padding and margins, substitutes exact specs and
 * clamps height to the scaled maxHeight. setHtml builds spans for click and center tags, and a
 * tapped click span reports its flag and text to the listener held in mOnHtmlClickListener.
 */
package com.orange.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.Editable;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AlignmentSpan;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import com.orange.widget.config.UIScreenConfig;

import org.xml.sax.XMLReader;

public class PixelationTextView extends AppCompatTextView implements PixelationImpl {

    /**
     * Set by init for every constructor, including the one-argument one.
     */
    private float pow = 0f;

    private int design_width = 0;
    private int design_height = 0;
    /**
     * Read with getDimension and truncated to int. It is used only in onMeasure, and only when the
     * height is explicit or wrap_content.
     */
    private int design_maxHeight = 0;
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

    public PixelationTextView(Context context) {
        super(context);
        init(context, null);
    }

    public PixelationTextView(Context context, AttributeSet attrs) {
        // Passes the platform textViewStyle as the default style attribute, as a plain text view's
        // two-argument constructor does.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public PixelationTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {

        // Font padding is disabled and padding zeroed before scaling. onMeasure later replaces
        // this padding with the scaled design values.
        setIncludeFontPadding(false);
        setPadding(0, 0, 0, 0);

        // 按屏幕短边相对设计稿宽度1236的比例缩放
        if (UIScreenConfig.getScreenHeight(context) < UIScreenConfig.getScreenWidth(context)) {
            // A 1920×1080 landscape screen gives pow = 1080 / 1236 ≈ 0.874, and portrait or square
            // screens take the width branch to the same ratio.
            pow = UIScreenConfig.getScreenHeight(context) * 1.0f / 1236.0f;
        } else {
            pow = UIScreenConfig.getScreenWidth(context) * 1.0f / 1236.0f;
        }

        // The line-height multiplier is 1.1 from Android 9 (P) on and 1.2 below, with no added
        // spacing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            setLineSpacing(0, 1.1f);
        } else {
            setLineSpacing(0, 1.2f);
        }

        // The following statement multiplies the XML text size by pow exactly once, so 40px
        // becomes about 34.95px. Later setTextSize calls from code are not scaled.
        setIncludeFontPadding(false);

        //字号适配
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize() * pow);

        // XML text is reparsed as HTML. getText().toString() drops any spans the text already had.
        // No listener is set yet, but click spans read the field only when tapped, so one set
        // afterwards still receives clicks.
        if (!TextUtils.isEmpty(getText())) {
            setHtml(getText().toString());
        }

        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{
                android.R.attr.layout_width,
                android.R.attr.layout_height,
                android.R.attr.maxHeight}
        );
        // Explicit sizes are in pixels, while match_parent and wrap_content are -1 and -2; the
        // height branches in onMeasure test these values.
        design_width = a.getLayoutDimension(0, 0);
        design_height = a.getLayoutDimension(1, 0);
        design_maxHeight = (int) a.getDimension(2, 0);
        // Recycled before a is reused, as each TypedArray must be returned once.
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

        // The shorthand fills all sides and per-side attributes override it. For example,
        // padding=20 with paddingBottom=6 gives bottom 6 and 20 elsewhere.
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

        // Margins use the same shorthand-then-override order as padding.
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
     * Runs on every measure pass. The padding set in init and any margins or padding set from code
     * are replaced by the scaled design values.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        if (design_width > 0) {
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            if (widthMode == MeasureSpec.EXACTLY) {
                // Only an exact spec is swapped. A width of 400 at pow ≈ 0.874 becomes EXACTLY
                // 349.
                widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (design_width * pow), MeasureSpec.EXACTLY);
            }
        }

        // maxHeight is honoured only with an explicit positive height or wrap_content, so
        // match_parent skips both clamps. In each clamp, the two specs compared carry the same
        // mode bits, so Math.min on the packed ints keeps the smaller size.
        if (design_height > 0) {
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            if (heightMode == MeasureSpec.EXACTLY) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (design_height * pow), MeasureSpec.EXACTLY);
            }

            // maxHeight & height
            if (design_maxHeight > 0) {
                // For an EXACTLY spec, height 300 and maxHeight 200 at pow ≈ 0.874 give EXACTLY
                // 262 and EXACTLY 174, and 174 wins.
                heightMeasureSpec = Math.min(heightMeasureSpec, heightMode == MeasureSpec.EXACTLY ? MeasureSpec.makeMeasureSpec((int) (design_maxHeight * pow), MeasureSpec.EXACTLY) : 0);
            }
        } else if (design_height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            // maxHeight & wrap_content
            if (design_maxHeight > 0) {
                // With wrap_content, an AT_MOST spec is clamped to the scaled maxHeight. Any other
                // spec, such as the exact height a layout weight gives, is kept.
                heightMeasureSpec = Math.min(heightMeasureSpec, MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST ? MeasureSpec.makeMeasureSpec((int) (design_maxHeight * pow), MeasureSpec.AT_MOST) : heightMeasureSpec);
            }
        }

        // Margins apply only when the parent supplies MarginLayoutParams; a list item's plain
        // params are left as they are. Margins are rewritten on every measure.
        if (getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
            // Each side is the design margin times pow, truncated by the int cast.
            marginLayoutParams.setMargins((int) (design_margin_left * pow),
                    (int) (design_margin_top * pow),
                    (int) (design_margin_right * pow),
                    (int) (design_margin_bottom * pow));
            setLayoutParams(marginLayoutParams);
        }

        // This replaces the zero padding set in init, so a view without padding attributes still
        // measures with zero padding.
        setPadding((int) (design_padding_left * pow),
                (int) (design_padding_top * pow),
                (int) (design_padding_right * pow),
                (int) (design_padding_bottom * pow));

        // The text is measured against the substituted and clamped specs only after padding is in
        // place.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 更新Margin
     */
    @Override
    public void updateMargin(int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
        // Takes screen-pixel margins and stores them divided by pow, and Integer.MIN_VALUE leaves
        // that side unchanged. No layout is requested, so the change appears on the next measure.
        // With pow ≈ 0.874, 35 is stored as 40 and reapplied as 34.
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
        // Forwards to the superclass without any scaling.
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Read when a click span is tapped rather than when it is built, so replacing it also
     * redirects spans that already exist. While it is null, taps do nothing.
     */
    private OnHtmlClickListener mOnHtmlClickListener;

    public void setOnHtmlClickListener(OnHtmlClickListener onHtmlClickListener) {
        mOnHtmlClickListener = onHtmlClickListener;
    }

    public void setHtml(String html) {
        setHtml(html, mOnHtmlClickListener);
    }

    /**
     * 富文本解析：支持click点击标签和center居中标签
     */
    public void setHtml(String html, OnHtmlClickListener onHtmlClickListener) {

        // The one-argument setHtml passes the current listener, so a listener set earlier with
        // setOnHtmlClickListener is kept.
        mOnHtmlClickListener = onHtmlClickListener;

        // Html.fromHtml calls this handler for tags it does not handle itself, once when a tag
        // opens and once when it closes. output holds the text parsed so far.
        Html.TagHandler tagHandler = new Html.TagHandler() {

            // Click and center tags keep separate start positions, so a click tag inside a center
            // tag leaves the center span covering the whole block.
            int startTag;
            int centerStartTag;
            // Scratch end position, filled by whichever closing handler runs.
            int endTag;

            @Override
            public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
                // A prefix match, so click, click_buy and Click_x all qualify. The name is
                // lowercased only for this test, and the flag keeps its case.
                if (tag.toLowerCase().startsWith("click")) {
                    if (opening) {
                        // The text length when the tag opens is where the link text starts. The
                        // closing handler spans from here to the current end.
                        startTag = output.length();
                    } else {
                        handleClickTag(tag, output);
                    }
                } else if (tag.equalsIgnoreCase("center")) {
                    if (opening) {
                        centerStartTag = output.length();
                    } else {
                        handleCenterTag(output);
                    }
                }
            }

            private void handleCenterTag(Editable output) {
                endTag = output.length();
                // SPAN_EXCLUSIVE_EXCLUSIVE stops the centering from spreading over text inserted
                // later at either edge.
                output.setSpan(new AlignmentSpan() {
                    @Override
                    public Layout.Alignment getAlignment() {
                        return Layout.Alignment.ALIGN_CENTER;
                    }
                }, centerStartTag, endTag, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            private void handleClickTag(String tag, Editable output) {
                endTag = output.length();
                // The link text is the text that appeared between the opening and closing click
                // tags.
                String linkText = output.subSequence(startTag, endTag).toString();
                // 标签形如 click_xxx，下划线后部分作为点击标识
                String[] split = tag.split("_");
                String flag = "";
                // Only a name with exactly one underscore yields a flag: click_buy gives buy,
                // while click or click_a_b give an empty flag.
                if (split.length == 2) {
                    flag = split[1];
                }
                output.setSpan(new HtmlClickableSpan(flag, linkText) {
                    @Override
                    public void onClick(View widget, String flag, String text) {
                        if (mOnHtmlClickListener != null) {
                            mOnHtmlClickListener.onHtmlClick(flag, text);
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // Drawn in the paint's link color, without the underline ClickableSpan
                        // normally adds.
                        ds.setColor(ds.linkColor);
                        ds.setUnderlineText(false);
                    }
                }, startTag, endTag, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        };

        Spanned spanned;
        // Html.fromHtml with flags needs N (API 24). Below that, the legacy overload is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // FROM_HTML_MODE_COMPACT is passed with no image getter, and the same tag handler is
            // used in both branches.
            spanned = Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT, null,
                    tagHandler);
        } else {
            spanned = Html.fromHtml(html, null, tagHandler);
        }

        // Text is replaced before the movement method is set, and both happen on every setHtml
        // call.
        setText(spanned);
        setMovementMethod(LyLinkMovementMethod.getInstance());
    }

    /**
     * Carries the flag and link text captured at parse time and routes the framework's
     * one-argument onClick to the three-argument form.
     */
    abstract static class HtmlClickableSpan extends ClickableSpan {
        String flag;
        String text;

        HtmlClickableSpan(String flag, String text) {
            this.flag = flag;
            this.text = text;
        }

        @Override
        public void onClick(View widget) {
            onClick(widget, flag, text);
        }

        abstract void onClick(View widget, String flag, String text);
    }

    /**
     * Receives the flag taken from the click tag's name and the visible text between the tags.
     */
    public interface OnHtmlClickListener {
        void onHtmlClick(String flag, String text);
    }
}
