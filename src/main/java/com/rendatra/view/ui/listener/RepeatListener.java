/*
 * Makes a held view repeat its click: a press fires the click listener at once, then every 500 ms
 * until release or cancel. Holding for 1.2 s gives clicks at 0, 500 and 1000 ms.
 */
package com.rendatra.view.ui.listener;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

public class RepeatListener implements View.OnTouchListener {

	private Handler handler = new Handler();
	private int initialInterval = 500;
	private final int normalInterval = 500;
	private final View.OnClickListener clickListener;
	private View downView;

	private Runnable handlerRunnable = new Runnable() {

		@Override
		public void run() {
			// Rescheduled before the click so repetition keeps a steady interval.
			handler.postDelayed(this, normalInterval);
			clickListener.onClick(downView);
		}
	};

	public RepeatListener(View.OnClickListener clickListener) {
		if (clickListener == null)
			throw new IllegalArgumentException("null runnable");
		if (initialInterval < 0)
			throw new IllegalArgumentException("negative interval");

		this.clickListener = clickListener;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			// Clears any pending chain so a new press never runs two at once.
			handler.removeCallbacks(handlerRunnable);
			handler.postDelayed(handlerRunnable, initialInterval);
			downView = view;
			clickListener.onClick(view);
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			handler.removeCallbacks(handlerRunnable);
			downView = null;
			break;
		}

		// Returning false leaves the event unconsumed for the view's own handling.
		return false;
	}

}
