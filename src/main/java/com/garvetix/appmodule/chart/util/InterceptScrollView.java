/*
 * Extends ScrollView so that, during a move, it claims the touch stream based on where the pointer
 * is on screen rather than on the ScrollView's own test alone. Each constructor runs init, which
 * creates a Scroller and reads display density and scaled touch thresholds into fields;
 * onInterceptTouchEvent then checks raw screen coordinates and otherwise falls back to the
 * superclass.
 */
package com.garvetix.appmodule.chart.util;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ScrollView;
import android.widget.Scroller;

public class InterceptScrollView extends ScrollView {
	private static final int INVALID_SCREEN = -1;
	/**
	 * Speed in dip per second; init multiplies it by display density, e.g. 600 at density 2.0
	 * gives 1200 pixels per second.
	 */
	private static final int SNAP_VELOCITY_DIP_PER_SECOND = 600;
	private static final int FRACTION_OF_SCREEN_WIDTH_FOR_SWIPE = 4;

	private static final int TOUCH_STATE_HORIZONTAL_SCROLLING = 1;
	private static final int TOUCH_STATE_REST = 0;
	private static final int TOUCH_STATE_VERTICAL_SCROLLING = -1;
	private static final int VELOCITY_UNIT_PIXELS_PER_SECOND = 1000;
	private static final int ANIMATION_SCREEN_SET_DURATION_MILLIS = 500;

	private boolean mFirstLayout = true;
	private int mCurrentScreen;
	private int mNextScreen = INVALID_SCREEN;
	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private float mLastMotionX;
	private float mLastMotionY;

	private int mTouchState = TOUCH_STATE_REST;
	private int mTouchSlop;
	private int mMaximumVelocity;
	private int mDensityAdjustedSnapVelocity;
	private int mLastSeenLayoutWidth = -1;

	public InterceptScrollView(Context context) {
		super(context);
		init();
	}

	public InterceptScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public InterceptScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Shared setup for all three constructors; it reads the default display's metrics through the
	 * window service, so the context must be able to supply that service.
	 */
	private void init() {
		mScroller = new Scroller(getContext());
		final DisplayMetrics metrics = new DisplayMetrics();
		((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getMetrics(metrics);
		mDensityAdjustedSnapVelocity = (int) (metrics.density * SNAP_VELOCITY_DIP_PER_SECOND);
		final ViewConfiguration configuration = ViewConfiguration.get(getContext());
		mTouchSlop = configuration.getScaledTouchSlop();
		mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		
		case MotionEvent.ACTION_MOVE: {
			// getRawY and getRawX are absolute screen coordinates, so subtracting 0 leaves the
			// pointer position itself, not a distance moved since ACTION_DOWN.
			int dy = (int)ev.getRawY() - 0;
			int dx = (int)ev.getRawX() - 0;
			// Example: a pointer at raw (150, 300) gives |dy| 300 > 200 and |dx| 150 < 200, so the
			// event is intercepted and children receive ACTION_CANCEL; at (250, 300) it falls
			// through to ScrollView.
			if (Math.abs(dy) > 200 && Math.abs(dx) < 200) {
				return true;
			}
		}
			break;
		case MotionEvent.ACTION_DOWN: {
			ev.getRawX();
			ev.getRawY();
			break;
		}
		default:
			break;
		}
		// Any event not intercepted above, including ACTION_DOWN, goes through ScrollView's own
		// intercept logic, so normal drag scrolling still works.
		return super.onInterceptTouchEvent(ev);
	}

}
