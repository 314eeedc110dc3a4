/*
 * Builds its own layout in code: a padded row with a warning icon and white text, red by default,
 * hidden at first. show() sets the text and, if the bar was hidden, can slide it down 40dp over
 * 300 ms. It can also post a timer that calls dismiss() three seconds later. show() and dismiss()
 * each remove any pending timer first, so only the latest show decides when the bar hides.
 */
package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.R;

/** A bar at the top of a page telling the connection state; hidden until show(). */
public class TopReminder extends FrameLayout {
    private static final long AUTO_DISMISS_MS = 3000;
    private final LinearLayout content;
    private final ImageView icon;
    private final TextView text;
    /**
     * The same Runnable instance is always posted, so removeCallbacks can find and drop it.
     */
    private final Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    public TopReminder(Context context) {
        this(context, null);
    }

    public TopReminder(Context context, AttributeSet attrs) {
        super(context, attrs);
        content = new LinearLayout(context);
        content.setId(R.id.top_reminder_content);
        content.setGravity(Gravity.CENTER_VERTICAL);
        // 8dp in pixels, e.g. 16 px at density 2.
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        content.setPadding(pad, pad, pad, pad);
        icon = new ImageView(context);
        icon.setId(R.id.top_reminder_icon);
        icon.setImageResource(android.R.drawable.ic_dialog_alert);
        content.addView(icon);
        text = new TextView(context);
        text.setId(R.id.top_reminder_text);
        text.setTextColor(Color.WHITE);
        text.setPadding(pad, 0, 0, 0);
        content.addView(text, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setTheme(2);
        setVisibility(GONE);
    }

    /** 2: error (red); otherwise: information (grey). */
    public void setTheme(int theme) {
        content.setBackgroundColor(theme == 2 ? Color.rgb(0xE5, 0x39, 0x35) : Color.rgb(0x75, 0x75, 0x75));
    }

    /** Shows the message; autoDismiss hides it after a moment; animate slides it in. */
    public void show(String message) {
        show(message, true, true);
    }

    public void show(String message, boolean autoDismiss, boolean animate) {
        // Drops an earlier timer; otherwise an old timer could hide this new message early.
        removeCallbacks(dismissRunnable);
        text.setText(message);
        // Animates only when appearing; a bar that is already showing just swaps its text.
        if (getVisibility() != VISIBLE && animate) {
            // Starts 40dp above its place, e.g. -120 px at density 3, and slides to 0.
            TranslateAnimation in = new TranslateAnimation(0, 0, -getResources().getDisplayMetrics().density * 40, 0);
            in.setDuration(300);
            startAnimation(in);
        }
        setVisibility(VISIBLE);
        if (autoDismiss) {
            postDelayed(dismissRunnable, AUTO_DISMISS_MS);
        }
    }

    public void dismiss() {
        // Removing the timer here means a manual dismiss leaves no hide pending.
        removeCallbacks(dismissRunnable);
        setVisibility(GONE);
    }
}
