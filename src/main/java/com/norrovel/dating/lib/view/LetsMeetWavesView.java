/*
 * Draws an expanding ripple of concentric circles around the view's centre, driven by a static
 * list of RoundBean entries shared by every instance. Each constructor adds one entry. Each draw
 * pass paints every entry, fades and grows it, appends a new entry once the newest fades below 60,
 * and drops the oldest once its alpha reaches zero. It then schedules another redraw 10 ms later
 * on the App handler. Turning the wave off makes the next draw clear the list and stop
 * rescheduling, and setWaveStart(true) restarts it.
 */
package com.norrovel.dating.lib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.Letsmeet.RoundBean;
import com.norrovel.dating.lib.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class LetsMeetWavesView extends View {


    public static List<RoundBean> roundOval = new ArrayList<>();//圆的装载
    private boolean isWaveStart = true;

    public boolean isWaveStart() {
        return isWaveStart;
    }

    public void setWaveStart(boolean waveStart) {
        boolean wasStarted = isWaveStart;
        isWaveStart = waveStart;
        // Only an off-to-on transition restarts the wave. A draw made while stopped may have
        // emptied the list, so one entry is seeded and a redraw starts the self-rescheduling loop
        // again.
        if (waveStart && !wasStarted) {
            if (roundOval.isEmpty()) {
                roundOval.add(new RoundBean());
            }
            invalidate();
        }
    }

    public LetsMeetWavesView(Context context) {
        super(context);
        init();
    }

    public LetsMeetWavesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        RoundBean roundBean = new RoundBean();
        roundOval.add(roundBean);

    }

    /**
     * 绘制扩散的圆，每次绘制后透明度降低、半径增大，并在10毫秒后重绘
     *
     * @param canvas
     */
    @Override
    public void draw(Canvas canvas) {
        if (isWaveStart()) {
            int width = getWidth();
            int height = getHeight();
            for (int i = 0; i < roundOval.size(); i++) {
                RoundBean roundBean = roundOval.get(i);
                canvas.save();
                Paint paint = new Paint();
                paint.setColor(getResources().getColor(R.color.Letsmeet_wave_color_0));
                paint.setAlpha(roundBean.getAlpha());
                paint.setAntiAlias(true);
                canvas.drawCircle(width / 2, height / 2, roundBean.getRadius(), paint);
                canvas.restore();

                canvas.save();
                Paint paint1 = new Paint();
                paint1.setColor(getResources().getColor(R.color.Letsmeet_wave_color_1));
                paint1.setAlpha(roundBean.getAlpha());
                paint1.setStrokeWidth(3 * ScreenUtils.getDensity(getContext()));//设置空心的线时使用
                paint1.setStyle(Paint.Style.STROKE);//空心
                paint1.setAntiAlias(true);
                canvas.drawCircle(width / 2, height / 2, roundBean.getRadius(), paint1);
                canvas.restore();

                // Both steps use the density truncated to int. At density 3 each frame lowers
                // alpha by 3 and widens the radius by 3 px, while at density 2.75 the step is 2.
                roundBean.setAlpha(roundBean.getAlpha() - (int) ScreenUtils.getDensity(getContext()));
                roundBean.setRadius(roundBean.getRadius() + (int) (ScreenUtils.getDensity(getContext())));

                // The loop bound is re-read on every pass, so a circle appended here is also drawn
                // and stepped in this same frame. The removal check below then runs when the loop
                // reaches that new last index instead of this one.
                if (i == roundOval.size() - 1 && roundBean.getAlpha() < 60) {//如果内圈圆透明度小于60，则添加一个新的圆
                    RoundBean roundBean1 = new RoundBean();
                    roundOval.add(roundBean1);
                }
                if (i == roundOval.size() - 1 && roundOval.get(0).getAlpha() == 0) {//如果最外圈透明的话，将其清除
                    roundOval.remove(roundOval.get(0));
                }
            }
            super.draw(canvas);

            App.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    invalidate();//重绘以继续动画
                }
            }, 10);
        } else {
            roundOval.clear();
        }

    }

}
