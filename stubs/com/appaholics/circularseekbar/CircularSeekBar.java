package com.appaholics.circularseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for the circular seek bar library: a ring that the user drags round. The angle from
 * the top, clockwise, gives the progress, 0 to MAX_PROGRESS - 1.
 */
public class CircularSeekBar extends View {

	public static final int MAX_PROGRESS = 256;

	public interface OnSeekChangeListener {
		public void onProgressChange(CircularSeekBar view, int newProgress);
	}

	private OnSeekChangeListener listener;
	private int progress = 0;
	private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint marker = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircularSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		ring.setStyle(Paint.Style.STROKE);
		ring.setStrokeWidth(24);
		ring.setColor(Color.rgb(255, 140, 0));
		marker.setColor(Color.DKGRAY);
	}

	public void setSeekBarChangeListener(OnSeekChangeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float radius = Math.min(getWidth(), getHeight()) / 2f - 24;
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, ring);
		double angle = Math.toRadians(progress * 360.0 / MAX_PROGRESS);
		canvas.drawCircle(getWidth() / 2f + (float) (radius * Math.sin(angle)),
				getHeight() / 2f - (float) (radius * Math.cos(angle)), 20, marker);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
			double degrees = Math.toDegrees(Math.atan2(event.getX() - getWidth() / 2f, getHeight() / 2f - event.getY()));
			progress = (int) (((degrees + 360) % 360) * MAX_PROGRESS / 360);
			invalidate();
			if (listener != null) {
				listener.onProgressChange(this, progress);
			}
			return true;
		}
		return false;
	}
}
