/*
 * Inflates a title-and-content layout into this LinearLayout and fills both texts from show; every
 * constructor inflates first, so show works straight after construction.
 */
package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.R;

public class TitleContentView extends LinearLayout {
    private TextView titleText;
    private TextView contentText;

    public TitleContentView(Context context) {
        super(context);
        initView(context);
    }

    public TitleContentView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TitleContentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void show(String title, String content) {
        // Null becomes an empty string, so a null argument clears the old text instead of leaving
        // it in place.
        title = title == null ? "" : title;
        content = content == null ? "" : content;
        titleText.setText(title);
        contentText.setText(content);
    }

    private void initView(Context context) {
        // The layout must contain tvTitle and tvContent, or the lookups return null and show
        // throws.
        LayoutInflater.from(context).inflate(R.layout.layout_title_content, this);
        titleText = (TextView) findViewById(R.id.tvTitle);
        contentText = (TextView) findViewById(R.id.tvContent);
    }
}
