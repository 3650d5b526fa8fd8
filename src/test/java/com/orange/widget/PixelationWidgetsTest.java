/*
 * Checks the scaling shared by the Pixelation widgets. Sizes, paddings, margins and text size
 * given as px attributes are multiplied by the screen's shorter side over 1236, while widgets
 * built in code without attributes are measured at the plain spec. Each widget is placed in a
 * FrameLayout so it has margin layout params, then measured exactly 400 wide. Further tests cover
 * updateMargin through PixelationImpl, the check box's drawable bounds, maxHeight on
 * PixelationTextView, and the click and center tags handled by setHtml.
 */
package com.orange.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.AlignmentSpan;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.orange.widget.config.UIScreenConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PixelationWidgetsTest {
    private static final int EXACTLY = View.MeasureSpec.EXACTLY;
    private static final int AT_MOST = View.MeasureSpec.AT_MOST;
    private Activity activity;
    /**
     * The factor the widgets are expected to apply to design px.
     */
    private float pow;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // For example, a 720 by 1280 screen gives 720 / 1236 ≈ 0.5825, so a 400px width should
        // measure (int)(400 × 0.5825) = 233.
        pow = Math.min(UIScreenConfig.getScreenWidth(activity), UIScreenConfig.getScreenHeight(activity)) / 1236.0f;
    }

    /**
     * The specific paddingLeft and layout_marginTop are set alongside the general padding and
     * layout_margin, so the tests expect a left padding of 40 over a top of 20, and a top margin
     * of 60 over a left of 100. maxHeight is added only when it is given.
     */
    private AttributeSet designAttrs(String height, String maxHeight) {
        org.robolectric.android.AttributeSetBuilder builder = Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.layout_width, "400px")
                .addAttribute(android.R.attr.layout_height, height)
                .addAttribute(android.R.attr.padding, "20px")
                .addAttribute(android.R.attr.paddingLeft, "40px")
                .addAttribute(android.R.attr.layout_margin, "100px")
                .addAttribute(android.R.attr.layout_marginTop, "60px")
                .addAttribute(android.R.attr.textSize, "50px");
        if (maxHeight != null) {
            builder.addAttribute(android.R.attr.maxHeight, maxHeight);
        }
        return builder.build();
    }

    private static View measure(View view, int heightSpec) {
        // FrameLayout.LayoutParams are MarginLayoutParams, so the tests can cast them to read
        // margins. The 400 by 200 given here replace any size from the attributes.
        new FrameLayout(view.getContext()).addView(view, new FrameLayout.LayoutParams(400, 200));
        // The width spec is fixed at exactly 400; the caller chooses the height spec.
        view.measure(View.MeasureSpec.makeMeasureSpec(400, EXACTLY), heightSpec);
        return view;
    }

    @Test
    public void widgetsScaleTheirDesignSizesByTheShortSideOver1236() {
        AttributeSet attrs = designAttrs("200px", null);
        List<View> widgets = Arrays.asList(new PixelationButton(activity, attrs), new PixelationCheckBox(activity, attrs),
                new PixelationEditText(activity, attrs), new PixelationImageView(activity, attrs),
                new PixelationLinearLayout(activity, attrs), new PixelationTextView(activity, attrs));
        for (View view : widgets) {
            String name = view.getClass().getSimpleName();
            measure(view, View.MeasureSpec.makeMeasureSpec(200, EXACTLY));
            // Expected values truncate toward zero. At a factor of 0.5825, 400 gives 233 and 200
            // gives 116.
            assertEquals(name, (int) (400 * pow), view.getMeasuredWidth());
            assertEquals(name, (int) (200 * pow), view.getMeasuredHeight());
            assertEquals(name, (int) (40 * pow), view.getPaddingLeft());
            assertEquals(name, (int) (20 * pow), view.getPaddingTop());
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            assertEquals(name, (int) (100 * pow), params.leftMargin);
            assertEquals(name, (int) (60 * pow), params.topMargin);
            // CheckBox extends TextView in Android, so it has to be excluded explicitly.
            if (view instanceof TextView && !(view instanceof PixelationCheckBox)) {
                assertEquals(name, 50 * pow, ((TextView) view).getTextSize(), 0.01f);
            }

            ((PixelationImpl) view).updateMargin(50, Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE);
            // After updateMargin(50, MIN_VALUE, …), the left margin must stay 50 (within 1) and
            // not be scaled again. The top margin, left as MIN_VALUE, must keep its scaled 60.
            view.measure(View.MeasureSpec.makeMeasureSpec(400, EXACTLY), View.MeasureSpec.makeMeasureSpec(200, EXACTLY));
            assertEquals(name, 50, params.leftMargin, 1);
            assertEquals(name, (int) (60 * pow), params.topMargin);
        }
    }

    @Test
    public void widgetsFromCodeKeepUpdatedMarginsAndMeasureUnderPlainLayoutParams() {
        List<View> widgets = Arrays.asList(new PixelationButton(activity), new PixelationCheckBox(activity),
                new PixelationEditText(activity), new PixelationImageView(activity),
                new PixelationLinearLayout(activity), new PixelationTextView(activity));
        for (View view : widgets) {
            String name = view.getClass().getSimpleName();
            view.setPadding(30, 30, 30, 30);
            measure(view, View.MeasureSpec.makeMeasureSpec(200, EXACTLY));
            // Without attributes there are no design sizes to scale, so the exact 400 spec comes
            // through unchanged.
            assertEquals(name, 400, view.getMeasuredWidth());
            // The test expects 0 after measuring, even though 30 was set above.
            assertEquals(name, 0, view.getPaddingLeft());
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            assertEquals(name, 0, params.leftMargin);
            ((PixelationImpl) view).updateMargin(50, Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE);
            view.measure(View.MeasureSpec.makeMeasureSpec(400, EXACTLY), View.MeasureSpec.makeMeasureSpec(200, EXACTLY));
            assertEquals(name, 50, params.leftMargin, 1);

            // A list item's parent hands out layout params without margins.
            ((ViewGroup) view.getParent()).removeView(view);
            // Measuring must still work with params that have no margin fields, and must give the
            // full 400 width.
            view.setLayoutParams(new ViewGroup.LayoutParams(400, 200));
            view.measure(View.MeasureSpec.makeMeasureSpec(400, EXACTLY), View.MeasureSpec.makeMeasureSpec(200, EXACTLY));
            assertEquals(name, 400, view.getMeasuredWidth());
        }
    }

    @Test
    public void checkBoxStretchesItsDrawableOnlyToAnExactSize() {
        // Both sides are wrap_content, so the box's size comes from the measure spec alone.
        PixelationCheckBox box = new PixelationCheckBox(activity, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.layout_width, "wrap_content")
                .addAttribute(android.R.attr.layout_height, "wrap_content").build());
        GradientDrawable mark = new GradientDrawable();
        mark.setSize(20, 20);
        box.setCompoundDrawablesWithIntrinsicBounds(mark, null, null, null);
        new FrameLayout(activity).addView(box);
        // Under AT_MOST the drawable keeps its intrinsic 20 by 20 bounds, and the box wraps its
        // content at well under 100 wide.
        box.measure(View.MeasureSpec.makeMeasureSpec(1000, AT_MOST), View.MeasureSpec.makeMeasureSpec(1000, AT_MOST));
        assertEquals(new Rect(0, 0, 20, 20), mark.getBounds());
        assertTrue(box.getMeasuredWidth() < 100);
        // UNSPECIFIED also leaves the bounds alone.
        box.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(new Rect(0, 0, 20, 20), mark.getBounds());
        // An EXACTLY 300 by 100 spec stretches the drawable's bounds to that full size.
        box.measure(View.MeasureSpec.makeMeasureSpec(300, EXACTLY), View.MeasureSpec.makeMeasureSpec(100, EXACTLY));
        assertEquals(new Rect(0, 0, 300, 100), mark.getBounds());
    }

    @Test
    public void textViewMaxHeightClampsASetHeightAndWrapContent() {
        // The spec is exactly 200, but the scaled 150 maxHeight still caps the measured height.
        View exact = measure(new PixelationTextView(activity, designAttrs("200px", "150px")), View.MeasureSpec.makeMeasureSpec(200, EXACTLY));
        assertEquals((int) (150 * pow), exact.getMeasuredHeight());

        PixelationTextView wrap = new PixelationTextView(activity, designAttrs("wrap_content", "150px"));
        // Eight lines at the scaled text size make the content taller than the max, so the 1000
        // AT_MOST spec must be cut down to the scaled 150.
        wrap.setText("line\nline\nline\nline\nline\nline\nline\nline");
        measure(wrap, View.MeasureSpec.makeMeasureSpec(1000, AT_MOST));
        assertEquals((int) (150 * pow), wrap.getMeasuredHeight());
        // An exact height, as a layout weight gives, is kept.
        wrap.measure(View.MeasureSpec.makeMeasureSpec(400, EXACTLY), View.MeasureSpec.makeMeasureSpec(300, EXACTLY));
        assertEquals(300, wrap.getMeasuredHeight());
    }

    @Test
    public void htmlClickTagsReportFlagAndTextAndCenterAligns() {
        // Per the expected list, click_buy yields the flag buy, while plain click and click_a_b
        // both yield an empty flag. center must produce one centered run over mid.
        String html = "Pay <click_buy>Buy</click_buy> <click>a</click> <click_a_b>b</click_a_b><br /><center>mid</center>";
        List<TextView> views = Arrays.asList(new PixelationTextView(activity, designAttrs("200px", null)),
                new PixelationEditText(activity, designAttrs("200px", null)));
        for (TextView view : views) {
            List<String> clicks = new ArrayList<>();
            if (view instanceof PixelationTextView) {
                ((PixelationTextView) view).setHtml(html, (flag, text) -> clicks.add(flag + ":" + text));
            } else {
                ((PixelationEditText) view).setHtml(html, (flag, text) -> clicks.add(flag + ":" + text));
            }
            // setHtml must install the shared LyLinkMovementMethod instance.
            assertEquals(LyLinkMovementMethod.getInstance(), view.getMovementMethod());
            Spanned text = (Spanned) view.getText();
            // Each ClickableSpan is clicked directly, so no touch handling is involved. The
            // callback receives the tag's flag and the span's text.
            for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
                span.onClick(view);
            }
            assertEquals(Arrays.asList("buy:Buy", ":a", ":b"), clicks);
            // There must be exactly one AlignmentSpan; it must be centered and cover only the text
            // mid.
            AlignmentSpan[] center = text.getSpans(0, text.length(), AlignmentSpan.class);
            assertEquals(1, center.length);
            assertEquals(Layout.Alignment.ALIGN_CENTER, center[0].getAlignment());
            assertEquals("mid", text.subSequence(text.getSpanStart(center[0]), text.getSpanEnd(center[0])).toString());
        }
    }
}
