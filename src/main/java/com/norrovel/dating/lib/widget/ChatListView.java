/*
 * Reports a quick tap on the chat list to a registered listener, on top of the normal list touch
 * handling. dispatchTouchEvent records the time of each finger down. On the matching up it fires
 * onCustomClickListener if the press lasted no longer than the system pressed-state duration.
 */
package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * Chatting List view;
 *
 */
public class ChatListView extends ListView{

    /**
     * Wall-clock time of the last ACTION_DOWN. It stays 0 until the first down arrives.
     */
    long durationTime = 0;

    public ChatListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                durationTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_UP:
                // An up with no earlier down is compared against 0, so the gap is huge and no
                // click fires.
                if(System.currentTimeMillis() - durationTime <= ViewConfiguration.getPressedStateDuration()){
                    if(onClickListener != null){
                        onClickListener.onClick();
                    }
                }
                break;
        }
        // Every event is still forwarded, so scrolling and item clicks keep working; the custom
        // click is extra.
        return super.dispatchTouchEvent(ev);
    }

    private onCustomClickListener onClickListener;

    public void setOnCustomClickListener(onCustomClickListener onClickListener)
    {
        this.onClickListener = onClickListener;
    }

    public interface onCustomClickListener
    {
        void onClick();
    }

}
