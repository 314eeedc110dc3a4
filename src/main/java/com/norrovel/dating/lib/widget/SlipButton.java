/*
 * Draws an on/off toggle from three bitmaps shrunk to 80% width and 81% height, and sizes itself
 * to the on-background bitmap. The view listens to its own touches: onTouch records the finger X
 * and whether a drag is in progress, decides the new state on release, and requests a redraw.
 * onDraw then picks the background and places the knob from those same fields. A listener set with
 * setOnSwitchListener receives the stored id and the new state.
 */
package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.norrovel.dating.lib.R;

public class SlipButton extends View implements View.OnTouchListener {
	private boolean isSlipping = false;// 是否在滑动
	private boolean isSwitchOn = false;// 是否打开开关
	private boolean isSwitchListenerOn = false;
	private float previousX;// 按下时的x，当前的x，
	private float currentX;
	private OnSwitchListener onSwitchListener;
	private Rect OFF_Rect;
	private Rect ON_Rect;
	private int id;

	private Bitmap bitmap_switch_on_Bg;
	private Bitmap bitmap_switch_off_Bg;
	private Bitmap slip_Btn;

	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SlipButton(Context context) {
		super(context);
		init();
	}
	
	private void init (){
		setOnTouchListener(this);// 设置监听器,也就是重写的ontouch方法
		setImageResource();
	}

	/**
	 * 设置自定义组件的图片
	 */
	protected void setImageResource() {
		bitmap_switch_on_Bg = BitmapFactory.decodeResource(getResources(),
				R.drawable.on_btn);
		bitmap_switch_off_Bg = BitmapFactory.decodeResource(getResources(),
				R.drawable.off_btn);
		slip_Btn = BitmapFactory.decodeResource(getResources(),
				R.drawable.white_btn);
		Matrix matrix = new Matrix();
		// The same matrix scales all three bitmaps, keeping knob and track in proportion.
		matrix.postScale(.8f, .81f);
		bitmap_switch_on_Bg = Bitmap.createBitmap(bitmap_switch_on_Bg, 0, 0,
				bitmap_switch_on_Bg.
				getWidth(),
				bitmap_switch_on_Bg.
				getHeight(), matrix,
				true);
		bitmap_switch_off_Bg = Bitmap.createBitmap(bitmap_switch_off_Bg, 0, 0,
				bitmap_switch_off_Bg.
				getWidth(),
				bitmap_switch_off_Bg.
				getHeight(), matrix,
				true);
		slip_Btn = Bitmap.createBitmap(slip_Btn, 0, 0, slip_Btn.getWidth(),
				slip_Btn.getHeight(), matrix, true);

		// Knob positions at rest: flush right inside the track when on, flush left when off.
		ON_Rect = new Rect(bitmap_switch_off_Bg.getWidth()
				- slip_Btn.getWidth(), 0, bitmap_switch_off_Bg.getWidth(),
				slip_Btn.getHeight());
		OFF_Rect = new Rect(0, 0, slip_Btn.getWidth(), slip_Btn.getHeight());// 初始化游标的位置
	}

	/**
	 * 设置状态，注：此函数不能放在setimageResource（）之前设置状态，否则将不会有任何的动画效果
	 * 
	 * @param switchState
	 *            状态 为是或者否
	 */
	public void setSwitchState(boolean switchState) {
		// Only stores the flag; unlike updateSwitchState it requests no redraw, so the change
		// shows at the next draw.
		isSwitchOn = switchState;
	}

	public boolean getSwitchState() {
		return isSwitchOn;
	}

	/**
	 * 用来刷新状态
	 * 
	 * @param switchState
	 */
	public void updateSwitchState(boolean switchState) {
		isSwitchOn = switchState;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		Matrix matrix = new Matrix();
		Paint paint = new Paint();
		float left_SlipBtn;
		// During a drag the background follows which half of the track the finger is on.
		if (currentX < (bitmap_switch_on_Bg.getWidth() / 2)) {// 滑动到前半部分时
			canvas.drawBitmap(bitmap_switch_off_Bg, matrix, paint);
		} else {// 滑动到后半部分
			canvas.drawBitmap(bitmap_switch_on_Bg, matrix, paint);
		}
		if (isSlipping) {
			if (currentX > bitmap_switch_on_Bg.getWidth())// 滑到右边
				left_SlipBtn = bitmap_switch_on_Bg.getWidth()
						- slip_Btn.getWidth();
			else {// 滑动到中间
				// Centres the knob under the finger; for example, with width 100, knob 40 and the
				// finger at 70 the left edge is 50, and past the right edge it sits at 60.
				left_SlipBtn = currentX - slip_Btn.getWidth() / 2; // 滑块左上角坐标值
			}
		} else {
			if (isSwitchOn) {
				// At rest the knob is nudged 2 px inward from its end position and the background
				// is redrawn for the stored state.
				left_SlipBtn = ON_Rect.left - 2;
				canvas.drawBitmap(bitmap_switch_on_Bg, matrix, paint);
			} else {
				left_SlipBtn = OFF_Rect.left + 2;
				canvas.drawBitmap(bitmap_switch_off_Bg, matrix, paint);// 画出状态位图背景
			}
		}

		// 对滑块滑动进行异常处理
		if (left_SlipBtn < 0) {
			// Keeps the knob between 0 and the track width minus the knob width; with width 100
			// and knob 40 the on position of 58 stays, and a drag to -5 is drawn at 0.
			left_SlipBtn = 0;
		} else if (left_SlipBtn > bitmap_switch_on_Bg.getWidth()
				- slip_Btn.getWidth()) {
			left_SlipBtn = bitmap_switch_on_Bg.getWidth()
					- slip_Btn.getWidth();
		}
		// drawBitmap(Bitmap bitmap, float left, float top, Paint paint)
		// 画出位图，left - 左边的位置，top - 上边的位置
		// paint - 当这个参数不为null时，绘制位图的时候将会使用这个Paint对象（的相关属性）
		canvas.drawBitmap(slip_Btn, left_SlipBtn, // 画出游标
				(bitmap_switch_on_Bg.getHeight() - slip_Btn.getHeight()) / 2,
				paint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Ignores the parent's measure specs and always takes the scaled bitmap size.
		setMeasuredDimension(bitmap_switch_on_Bg.getWidth(),
				bitmap_switch_on_Bg.getHeight());
	}

	// 对滑动事件的处理
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {// 判断点击的位置
		case MotionEvent.ACTION_MOVE:
			currentX = event.getX();
			isSlipping = true;// 是在滑动状态改为真
			break;
		case MotionEvent.ACTION_DOWN:
			// A press outside the bitmap area returns false and is not consumed here.
			if (event.getX() > bitmap_switch_on_Bg.getWidth()
					|| event.getY() > bitmap_switch_on_Bg.getHeight())
				return false;

			previousX = event.getX();
			currentX = previousX;
			break;
		case MotionEvent.ACTION_UP:
			boolean previousSwitchState = isSwitchOn; // 记录原始状态
			// Picks the state from the half where the finger is released, then inverts it if
			// unchanged, so every handled release leaves the switch in the opposite state from
			// before; for example, tapping the right half of a switch that is on turns it off.
			if (event.getX() >= (bitmap_switch_on_Bg.getWidth() / 2)) {
				isSwitchOn = true;
			} else if (event.getX() < (bitmap_switch_on_Bg.getWidth() / 2)) {
				isSwitchOn = false;
			}
			if (previousSwitchState == isSwitchOn){
				if (isSwitchOn) {
					isSwitchOn = false;
				}else {
					isSwitchOn = true;
				}
			}
			// Because the state always changes here, the listener is called on every release once
			// one has been set.
			if (isSwitchListenerOn && previousSwitchState != isSwitchOn) { // 如果设置了监听器,就调用其方法
				onSwitchListener.onSwitched(id,isSwitchOn); // 同时把当前的状态传递过去
			}
			isSlipping = false; // 滑动状态改为否
			break;
		case MotionEvent.ACTION_CANCEL:
			isSlipping = false;
			break;
		default:
			break;
		}
		// A redraw follows every event so the knob tracks the finger.
		postInvalidate(); // 刷新
		return true;
	}

	/**
	 * 为滑动组件设置监听器
	 * 
	 * @param onSwitchListener
	 *            监听器
	 */
	public void setOnSwitchListener(int id, OnSwitchListener onSwitchListener) {
		// The id is stored and passed back in each callback, letting one listener serve several
		// switches.
		this.onSwitchListener = onSwitchListener;
		isSwitchListenerOn = true;
		this.id = id;
	}

	/**
	 * 自定义滑动组件的监听器
	 * 
	 */
	public interface OnSwitchListener {
		public void onSwitched(int id, boolean isSwitchOn);
	}

}
