/*
 * Edit text that scales its XML size, padding, margins and text size from design pixels to the
 * screen, and shows HTML with custom click and center tags. init scales the text, parses any XML
 * text again as HTML, and reads the design_* fields; onMeasure applies them times pow on each
 * pass, and updateMargin feeds pixel margins back in design units. setHtml builds spans through a
 * tag handler: click tags become HtmlClickableSpan objects that call the listener held in
 * mOnHtmlClickListener when tapped, and center tags become centered alignment spans.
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

import androidx.appcompat.widget.AppCompatEditText;

import com.orange.widget.config.UIScreenConfig;

import org.xml.sax.XMLReader;

public class PixelationEditText extends AppCompatEditText implements PixelationImpl{
    /**
     * Design-to-pixel ratio; used once in init on the text size, then in onMeasure and
     * updateMargin.
     */
    private float pow = 0;
    /**
     * Raw layout_width; only a positive fixed value lets onMeasure replace an exact width spec.
     */
    private int design_width = 0;
    private int design_height = 0;

    /**
     * Shared padding from the padding attribute; each side starts from it and takes its own
     * attribute when that is set.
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

    /**
     * Read when a click span is tapped, not when it is built, so changing it later redirects
     * clicks on text already shown.
     */
    private OnHtmlClickListener mOnHtmlClickListener;

    public PixelationEditText(Context context) {
        super(context);
        init(context, null);
    }

    /**
     * Every constructor runs init; the context-only constructor has no attributes, so its design
     * values stay 0 and only the text size is scaled.
     */
    public PixelationEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public PixelationEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    /**
     * pow is computed before the text size is scaled, and the HTML pass runs after the superclass
     * constructor has put the XML text in place. The zero padding set here lasts only until the
     * first measure, which applies the scaled design padding.
     */
    private void init(Context context, AttributeSet attrs) {
        setIncludeFontPadding(false);
        setPadding(0, 0, 0, 0);

        //以宽度1236为标准
        pow = (1.0f * Math.min(UIScreenConfig.getScreenHeight(context), UIScreenConfig.getScreenWidth(context))) / 1236.0f;
        // Line spacing multiplier is 1.1 from Android P on and 1.2 below, with no extra spacing
        // added.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            setLineSpacing(0, 1.1f); // 设置间距 解决  文字设置后上下偏移的问题
        } else {
            setLineSpacing(0, 1.2f);
        }

        setIncludeFontPadding(false); //去除文字上的padding

        // 设置字体大小
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize() * pow);

        // XML text is parsed again as HTML, so it may carry click and center tags; only the string
        // is passed, so any spans it already had are dropped.
        if (!TextUtils.isEmpty(getText())) {
            setHtml(getText().toString());
        }

        //解析xml中的 宽度和高度
        TypedArray sizeAttributes = context.obtainStyledAttributes(attrs, new int[] {
                android.R.attr.layout_width, //0
                android.R.attr.layout_height, // 1
        });

        // A 300px layout_width at pow ≈ 0.874 is measured as EXACTLY (int)(300 * 0.874) = 262.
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
        // Only EXACTLY specs are rewritten; AT_MOST and UNSPECIFIED keep the parent's value.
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
            // Margins are rebuilt from the design fields each pass, so values written straight
            // into the params are replaced.
            marginLayoutParams.setMargins((int) (design_margin_left * pow), (int) (design_margin_top * pow), (int) (design_margin_right * pow), (int) (design_margin_bottom * pow));
            setLayoutParams(marginLayoutParams);
        }

        // Replaces whatever padding is current, including the zeros from init, before
        // super.onMeasure lays out the text.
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
        super.onLayout(changed, left, top, right, bottom);
    }



    /**
     * Applies to spans already built too, because the click span reads the field when tapped.
     */
    public void setOnHtmlClickListener(OnHtmlClickListener onHtmlClickListener) {
        this.mOnHtmlClickListener = onHtmlClickListener;
    }

    /**
     * The one-argument form passes the current listener, so a listener set earlier is kept.
     */
    public void setHtml(String html) {
        setHtml(html, mOnHtmlClickListener);
    }

    /**
     * Parses html with tags like <click_flag>text</click_flag> and <center>; each kind keeps its
     * own start, so a click tag inside a center tag leaves the center range whole.
     */
    public void setHtml(String html, OnHtmlClickListener listener) {
        // Overwrites the stored listener, so passing null here also stops clicks on spans built by
        // earlier calls.
        this.mOnHtmlClickListener = listener;
        // A new handler is made per call, so tag offsets never carry over from one setHtml to the
        // next.
        Html.TagHandler tagHandler = new Html.TagHandler() {
            // Start offsets of the last opened click and center tags. A second click tag opened
            // before the first closes moves startTag, so click tags do not nest.
            private int startTag;
            private int centerStartTag;
            private int endTag;
            @Override
            public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
                // Any tag whose lowercased name starts with "click" counts, such as click_agree;
                // other tags reaching this handler are ignored.
                if (tag.toLowerCase().startsWith("click")) {
                    // 处理标签<click_flag>...</click_flag>
                    if (opening) {
                        // Offset where the tagged text begins; the parser appends that text
                        // between this call and the closing one.
                        startTag = output.length(); //获取起始标签下标
                    } else {
                        handleClickTag(tag, output);
                    }
                } else if (tag.equalsIgnoreCase("center")) {
                    if (opening) {
                        centerStartTag = output.length(); // 获取起始标签下标
                    } else {
                        handleCenterTag(output);
                    }
                }
            }

            private void handleCenterTag(Editable output) {
                // Centers from the opening offset to here; EXCLUSIVE_EXCLUSIVE keeps text inserted
                // at either edge outside the span.
                endTag = output.length();
                output.setSpan(new AlignmentSpan() {
                    @Override
                    public Layout.Alignment getAlignment() {
                        return Layout.Alignment.ALIGN_CENTER;
                    }
                }, centerStartTag, endTag, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            private void handleClickTag(String tag, Editable output) {

                // For <click_agree>Terms</click_agree> the span covers "Terms", and the flag comes
                // from the closing tag's name.
                endTag = output.length(); //获取结束标签下标
                //key，value
                String linkText = output.subSequence(startTag, endTag).toString();
                // Only a name with exactly one underscore yields a flag: click_agree gives
                // "agree", while click or click_a_b give an empty flag.
                String[] split = tag.split("_");
                String flag = "";
                if (split.length == 2) {
                    flag = split[1];
                }

                //设置点击的span，并设置点击事件
                output.setSpan(new HtmlClickableSpan(flag, linkText) {
                    @Override
                    public void onClick(View view, String flag, String text) {
                        // The listener may be null, or cleared after this span was built, so a tap
                        // then does nothing.
                        if (mOnHtmlClickListener != null) {
                            mOnHtmlClickListener.onHtmlClick(flag, text);
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        //链接颜色，无下划线
                        ds.setColor(ds.linkColor);
                        ds.setUnderlineText(false);
                    }
                }, startTag, endTag, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

        };

        // From Android N, compact mode separates block elements with single line breaks, and the
        // blockquote flag does the same for blockquotes; older releases use the legacy parser. No
        // image getter is given.
        Spanned spanned;
// 此处高亮显示，加上 tagHandler参数
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            spanned = Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT | Html.FROM_HTML_SEPARATOR_LINE_BREAK_BLOCKQUOTE, null, tagHandler);
        } else {
            spanned = Html.fromHtml(html, null, tagHandler);
        }
        // Replaces any earlier content and its spans. The movement method set next is what routes
        // taps on the text to a ClickableSpan's onClick.
        setText(spanned);

// 开启点击事件，关键是要加点击事件处理类 LyLinkMovementMethod 的getInstance
        setMovementMethod(LyLinkMovementMethod.getInstance());
    }

    /**
     * Holds the flag and link text from creation, so onClick(View) can pass both to the
     * three-argument onClick that each subclass supplies.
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
     * Gets the flag from the tag name and the visible text of the tapped span; the flag is empty
     * when the tag had no single underscore suffix.
     */
    public interface OnHtmlClickListener {
        void onHtmlClick(String flag, String text);
    }

}
