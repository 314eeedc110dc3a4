package com.norrovel.dating.letsmeet.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.R;
import com.norrovel.dating.lib.event.LeetsmeetCoolingEvent;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.EventUtils;

import java.util.Locale;

/**
 * The Let's Meet pause between rounds. Type 1 (gold member): a countdown (setMaxTime), then a new
 * round starts. Type 2: no more rounds today, with an upgrade button; beGold() starts again at once.
 * Type 0: the round is over and another may be played today (next_round).
 */
public class LetsMeetCoolingView extends LinearLayout {
    /**
     * The type last set by setCoolingType.
     */
    public int nowType;
    private final TextView textView;
    private final TextView timeView;
    private final Button upgradeButton;
    private final Button nextButton;
    private CountDownTimer timer;

    public LetsMeetCoolingView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        addView(textView);
        timeView = new TextView(context);
        timeView.setGravity(Gravity.CENTER);
        timeView.setTextSize(32);
        addView(timeView);
        upgradeButton = new Button(context);
        upgradeButton.setText(R.string.upgrade_now);
        upgradeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.getInstance().openPage(getContext(), "Upgrade");
            }
        });
        addView(upgradeButton);
        nextButton = new Button(context);
        // Given an id so it can be found as R.id.next_round.
        nextButton.setId(R.id.next_round);
        nextButton.setText("Next round");
        nextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventUtils.post(new LeetsmeetCoolingEvent(LeetsmeetCoolingEvent.COOLING_TYPE_START));
            }
        });
        addView(nextButton);
    }

    /** Starts the countdown of the remaining pause (ms); at its end a new round starts. */
    public void setMaxTime(long remainTime) {
        // Any earlier countdown is cancelled first, so only one timer can post the start event.
        recycleResource();
        timer = new CountDownTimer(remainTime, 1000) {
            @Override
            public void onTick(long left) {
                long s = left / 1000;
                // 125000 ms left gives s = 125 and "02:05". Minutes are not capped, so an hour
                // reads "60:00".
                timeView.setText(String.format(Locale.US, "%02d:%02d", s / 60, s % 60));
            }

            @Override
            public void onFinish() {
                timeView.setText("00:00");
                // The end of the pause starts a round, just as the next button does.
                EventUtils.post(new LeetsmeetCoolingEvent(LeetsmeetCoolingEvent.COOLING_TYPE_START));
            }
        }.start();
    }

    public void setCoolingType(int type) {
        nowType = type;
        // Type 1 only shows the time view; the countdown itself starts in setMaxTime. Any type but
        // 0 and 1 shows the "no more rounds" text, and only type 2 shows the upgrade button.
        boolean gold = type == 1;
        textView.setText(gold ? "Next round in" : type == 0 ? "This round is over." : "No more rounds today. Come back tomorrow.");
        timeView.setVisibility(gold ? VISIBLE : GONE);
        upgradeButton.setVisibility(type == 2 ? VISIBLE : GONE);
        nextButton.setVisibility(type == 0 ? VISIBLE : GONE);
    }

    /** The user just became gold: ask for a new round (the page checks the pause again). */
    public void beGold() {
        upgradeButton.setVisibility(GONE);
        EventUtils.post(new LeetsmeetCoolingEvent(LeetsmeetCoolingEvent.COOLING_TYPE_START));
    }

    /**
     * Call this when the view goes away, or an uncancelled timer would still post the start event
     * at its end.
     */
    public void recycleResource() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
