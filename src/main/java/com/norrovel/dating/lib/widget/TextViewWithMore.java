/*
 * Shows a text label that collapses to ten lines when the text is longer, and expands with an
 * animation when its more view is tapped. setContent sets the text and posts a check that runs
 * once the label has laid out its lines. With more than ten lines, the check records the line
 * height and line count, fixes the label height at ten lines plus 5 dp and shows the more view. A
 * tap on the more view then animates the height up to the full line count and hides the more view.
 */
package com.norrovel.dating.lib.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.config.TypefaceConfig;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;

public class TextViewWithMore extends FrameLayout implements TypefaceConfig {

    private static final int CONTENT_MAX_LINE = 10;
    private TextView tvLabel;
    private View tvMore;
    /**
     * lineHeight, currentHeight and contentLine are filled only by setContent when the text runs
     * past ten lines; until then they are 0.
     */
    private int lineHeight;
    private int currentHeight;
    private int contentLine;

    public TextViewWithMore(Context context) {
        super(context);
        initView(context);
    }

    public TextViewWithMore(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ThemeTextView);
        // fontType defaults to 1 when the attribute is absent, and the TypedArray is recycled
        // after use; the single-argument constructor applies no typeface.
        int fontType = typedArray.getInt(R.styleable.ThemeTextView_fontType, 1);
        ViewUtils.setTypeface(context, fontType, tvLabel);
        typedArray.recycle();
    }

    private void initView(Context context) {
        // These params apply until a parent assigns its own.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);
        // Inflating with this view as root attaches the layout's views directly to this frame.
        LayoutInflater.from(context).inflate(R.layout.beautiful_edit_item_view_with_more, this);
        tvLabel = (TextView) findViewById(R.id.tvLabel);
        tvMore = findViewById(R.id.tvMore);

        tvMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Animates from the stored collapsed height to all lines plus 5 dp. With 40 px
                // lines, 14 lines and 5 dp = 10 px at density 2, it runs from 400 to 570 px over
                // 500 ms.
                final ValueAnimator animator = ValueAnimator.ofInt(currentHeight, contentLine * lineHeight + Utils.dip2px(getContext(), 5));
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        // Each frame writes the animated value into the label's layout params.
                        int currentHeight = (int) valueAnimator.getAnimatedValue();
                        setContentHeight(currentHeight);
                        invalidate();
                    }
                });
                animator.setDuration(500);
                animator.start();
                // The more view is hidden as the animation starts, so a text expands at most once
                // for each setContent call.
                tvMore.setVisibility(GONE);
            }
        });
    }

    public void setContent(final String str) {
        tvLabel.setText(str);
        tvLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.beautiful_edit_text_content_text_color));
        // Posted because getLineCount reports 0 until the label has been laid out with the new
        // text.
        tvLabel.post(new Runnable() {
            @Override
            public void run() {
                if (tvLabel.getLineCount() > CONTENT_MAX_LINE) {
                    tvMore.setVisibility(VISIBLE);
                    lineHeight = tvLabel.getLineHeight();
                    contentLine = tvLabel.getLineCount();
                    // With 40 px lines and 5 dp = 10 px, the collapsed height is 410 px, while
                    // currentHeight stores 400 as the start of the expand animation.
                    setContentHeight(lineHeight * CONTENT_MAX_LINE + Utils.dip2px(getContext(), 5));
                    currentHeight = lineHeight * CONTENT_MAX_LINE;
                } else {
                    tvMore.setVisibility(GONE);
                }

            }
        });
    }

    private void setContentHeight(int height) {
        // The label's parent in the inflated layout must be a LinearLayout, or this cast throws.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tvLabel.getLayoutParams();
        layoutParams.height = height;
        tvLabel.setLayoutParams(layoutParams);
    }

    public void setContent(@StringRes int resId) {
        setContent(getContext().getString(resId));
    }

    public void setHint(@StringRes int resId) {
        tvLabel.setHint(resId);
    }

}
