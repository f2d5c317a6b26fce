/*
 * Shows a row of three dots and lights one at a time, moving left to right in a loop, as a waiting
 * indicator. init adds the dots and starts an UpdateHandler. Each message names the dot to light;
 * the handler unlights mOldDot, lights the new dot and schedules the next index. The attach and
 * detach callbacks clear queued messages so that only one chain of messages runs.
 */
package com.drabetec.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.drabetec.activity.R;

@SuppressLint("NewApi")
public class WaitingBar extends LinearLayout {
	// 显示小圆点的个数
	private static final int NUM = 3;
	
	// 表示old
	private ImageView mOldDot;
	private Context context;
	private UpdateHandler mHandler;
	
	
	public WaitingBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		init();
	}

	public WaitingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public WaitingBar(Context context) {
		super(context);
		this.context = context;
		init();
	}

	// 初始化控件，构造方法中初始化view，就相当于在代码里面new控件。
	private void init() {
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER);
		// The plain bitmap is decoded only for its size. All three dots share one LayoutParams of
		// that width and height with 5 px margins, so neighbouring dots sit 10 px apart.
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.office_waitingbar_indicator);
		LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(
				bitmap.getWidth(), bitmap.getHeight());
		layoutparams.leftMargin = 5;
		layoutparams.rightMargin = 5;
		for (int i = 0; i < NUM; i++) {
			ImageView imageView = new ImageView(context);
			imageView.setLayoutParams(layoutparams);
			if (i == 0) {
				imageView.setBackgroundResource(R.drawable.office_waitingbar_indicator_sel);
			} else {
				imageView.setBackgroundResource(R.drawable.office_waitingbar_indicator);
			}
			addView(imageView);
		}
		mOldDot = (ImageView) getChildAt(0);
		// The handler runs on the looper of the thread that built the view. Each message posts the
		// next one; the cycle stops when the view is detached and goes on from the lit dot when it
		// is attached again.
		mHandler = new UpdateHandler();
		mHandler.sendEmptyMessage(0);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Clearing first drops the message queued by init, so a second chain does not run beside
		// this one and double the speed.
		mHandler.removeCallbacksAndMessages(null);
		mHandler.sendEmptyMessage(indexOfChild(mOldDot));
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mHandler.removeCallbacksAndMessages(null);
	}

	class UpdateHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int index = msg.what;

			if (mOldDot != null) {
				mOldDot.setBackgroundResource(R.drawable.office_waitingbar_indicator);
			}
			ImageView currentDot = (ImageView) getChildAt(index);
			currentDot.setBackgroundResource(R.drawable.office_waitingbar_indicator_sel);
			mOldDot = currentDot;

			// Wraps after the last dot: from index 2, what becomes 3, equals NUM and resets to 0.
			// Each step waits 200 ms.
			int what = index + 1;
			if (what == NUM) {
				what = 0;
			}
			sendEmptyMessageDelayed(what, 200);

		}
	}

}
