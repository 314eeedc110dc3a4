/*
 * A compound widget with an icon and a label, inflated from layout_icon_textview into this
 * FrameLayout. Every constructor inflates the layout and finds both children. Only the
 * two-argument constructor reads the IconTextView attributes: label text, label color, icon image
 * and icon tint. setText later changes the label from code.
 */
package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovel.dating.lib.R;

/**
 * Widget IconTextView
 */

public class IconTextView extends FrameLayout {

    private ImageView imageViewIconTextView;
    private TextView textViewIconTextView;

    public IconTextView(Context context) {
        super(context);
        initView();
    }

    public IconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        // This runs after initView because it writes to the children that initView creates.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.IconTextView);
        // The checks cover a layout that lacks the expected ids, because findViewById then returns
        // null.
        if (this.textViewIconTextView != null) {
            String iconText = typedArray.getString(R.styleable.IconTextView_iconText);
            this.textViewIconTextView.setText(iconText);
            int wordColor = typedArray.getColor(R.styleable.IconTextView_wordColor, 0);
            // 0 counts as unset, so the layout's own text color stays. The side effect is that a
            // fully transparent black color cannot be chosen here.
            if (wordColor != 0) {
                this.textViewIconTextView.setTextColor(wordColor);
            }
        }
        if (this.imageViewIconTextView != null) {
            int iconImage = typedArray.getResourceId(R.styleable.IconTextView_iconImage, 0);
            if (iconImage != 0) {
                // 0 means no image attribute, so the layout's image stays.
                this.imageViewIconTextView.setImageResource(iconImage);
            }
            int iconColor = typedArray.getColor(R.styleable.IconTextView_iconColor, 0);
            if (iconColor != 0) {
                // SRC_IN recolors every opaque pixel of the icon with iconColor and keeps its
                // shape.
                this.imageViewIconTextView.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);
            }
        }

    }

    public IconTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_icon_textview, this);
        this.textViewIconTextView = (TextView) findViewById(R.id.textViewIconTextView);
        this.imageViewIconTextView = (ImageView) findViewById(R.id.imageViewIconTextView);
    }

    /**
     * Relies on the label existing in the inflated layout.
     */
    public void setText(String text){
        this.textViewIconTextView.setText(text);
    }
}
