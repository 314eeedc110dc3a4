package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

/**
 * A form row with a title (android:text) and an on/off switch. The switch toggles while it may
 * slip; a tap on a clickable row that may not slip tells the listener the unchanged state
 * (the page then e.g. asks to upgrade).
 */
public class BeautifulSlipButton extends LinearLayout implements View.OnClickListener {
    private final Switch switchView;
    private boolean slipAble = true;
    private OnSwitchExtendListener listener;

    public BeautifulSlipButton(Context context) {
        this(context, null);
    }

    public BeautifulSlipButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        TextView title = new TextView(context);
        title.setText(a.getText(0));
        a.recycle();
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        switchView = new Switch(context);
        // A Switch toggles itself before its click listener runs, so the listener gets the new
        // state.
        switchView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSwitchExtend(switchView.isChecked());
                }
            }
        });
        addView(switchView);
        // Row taps go to onClick below. A later setOnClickListener call on this row replaces it,
        // and row taps then stop toggling the switch.
        super.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Toggles only while it may slip and is enabled. Otherwise the listener still gets the
        // unchanged state, so the page can react, for example by asking to upgrade.
        if (slipAble && switchView.isEnabled()) {
            switchView.setChecked(!switchView.isChecked());
        }
        if (listener != null) {
            listener.onSwitchExtend(switchView.isChecked());
        }
    }

    /** Sets the state without telling the listener. */
    public void updateSwichState(boolean on) {
        switchView.setChecked(on);
    }

    public void setSlipAble(boolean slipAble) {
        this.slipAble = slipAble;
        switchView.setClickable(slipAble);
    }

    public void setEnableClick(boolean enable) {
        switchView.setEnabled(enable);
        // Only the switch is disabled and dimmed. Row taps still reach onClick, which then reports
        // the unchanged state.
        setAlpha(enable ? 1f : 0.5f);
    }

    public void setOnSwitchExtentListener(OnSwitchExtendListener listener) {
        this.listener = listener;
    }

    public interface OnSwitchExtendListener {
        void onSwitchExtend(boolean isSwitchOn);
    }
}
