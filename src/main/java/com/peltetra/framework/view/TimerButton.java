/*
 * Sends its handler an empty message 0 right away and then every 1000 ms while the button is
 * attached to a window. The timer starts once both a handler is set and the view is attached, in
 * either order. setSwitchAccount(true) ends the chain at the next tick, and detaching removes any
 * pending tick. Setting the flag back to false does not restart the timer; only initTimer or a new
 * attach does.
 */
package com.peltetra.framework.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A button that, while it is shown, sends its handler a tick (message 0) at once and then each
 * second, until setSwitchAccount(true).
 */
public class TimerButton extends Button {
	private Handler mHandler;
	private boolean mSwitchAccount;
	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			// Checked on every tick, so the flag stops the chain without removing callbacks; the
			// tick reposts itself only when it fires.
			if (!mSwitchAccount) {
				mHandler.sendEmptyMessage(0);
				mHandler.postDelayed(this, 1000);
			}
		}
	};

	public TimerButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initTimer(Handler handler) {
		mHandler = handler;
		mSwitchAccount = false;
		if (isAttachedToWindow()) {
			handler.post(mTick);
		}
	}

	public void setSwitchAccount(boolean switchAccount) {
		mSwitchAccount = switchAccount;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mHandler != null) {
			mHandler.post(mTick);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mHandler != null) {
			mHandler.removeCallbacks(mTick);
		}
	}
}
