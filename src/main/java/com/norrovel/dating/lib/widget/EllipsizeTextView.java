/*
 * Cuts the text to at most four displayed lines and ends it with "...". The cut is made during
 * drawing, by writing the shortened text back into the view. The constructor also applies a
 * typeface chosen by the fontType attribute. The cut can be switched off with setEllipsize.
 */
package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.config.TypefaceConfig;
import com.norrovel.dating.lib.utils.ViewUtils;

public class EllipsizeTextView extends TextView implements TypefaceConfig{

    /**
     * True by default. When false, onDraw leaves the text whole.
     */
    private boolean isEllipsize = true;

    public EllipsizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typeArray = context.obtainStyledAttributes(attrs, R.styleable.ThemeTextView);
        // fontType defaults to 2 when the attribute is missing. The value is passed as it is to
        // ViewUtils.setTypeface.
        int fontType = typeArray.getInt(R.styleable.ThemeTextView_fontType, 2);
        ViewUtils.setTypeface(context, fontType, this);
        typeArray.recycle();
    }

    public boolean isEllipsize() {
        return isEllipsize;

    }

    public void setEllipsize(boolean isEllipsize) {
        this.isEllipsize = isEllipsize;
    }

    public EllipsizeTextView(Context context) {
        this(context, null, 0);
    }

    public EllipsizeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        CharSequence text = getText();
        // Counts at most four lines. One- to three-line texts use their own line count.
        int line = getLineCount() > 4 ? 4 : getLineCount();
        int charDown = getLayout().getLineVisibleEnd(line > 0 ? line - 1 : 0);
        if (text.length() > charDown && isEllipsize) {
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            // Example: if four lines end at 120 characters, 116 are kept and "..." is added.
            // Math.max keeps the end at 0 when fewer than 4 characters fit.
            ssb.append(text.subSequence(0, Math.max(0, charDown - 4)));
            ssb.append("...");
            // This replaces the view's text, so later draws and getText see the shortened version
            // rather than the original.
            setText(ssb);
        }
        super.onDraw(canvas);
    }
}
