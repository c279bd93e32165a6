/*
 * Measures each child to the pager's own size and turns screens by scrolling its content.
 * onInterceptTouchEvent claims a drag once it passes the touch slop more sideways than vertically.
 * onTouchEvent then scrolls within the children and, on release, picks a screen by fling speed or
 * by distance. snapToScreen starts a Scroller and posts scrollStep each frame, and when the scroll
 * ends scrollStep settles currentScreen and notifies the listener. nextScreen marks a snap in
 * flight, and measuring leaves the scroll alone while it is set.
 */
package com.galleren;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * A pager of full-size screens laid out side by side, turned by swiping; adapted from
 * the Apache-2.0 HorizontalPager by Yoni Samlan (github ysamlan/horizontalpager).
 * The listener is told the screen after every snap, also when it snaps back to the same screen
 * (a swipe past the first or last one); setCurrentScreen(x, false) jumps without telling it.
 * While scrollLocked is set (a page is zoomed) the pager leaves drags to its child.
 */
public class HorizontalPager extends ViewGroup {
	/**
	 * Time for a full-width snap; shorter snaps get a proportional share.
	 */
	private static final int ANIMATION_SCREEN_SET_DURATION_MILLIS = 500;
	/**
	 * A slow drag must pass a quarter of the width to turn the screen.
	 */
	private static final int FRACTION_OF_SCREEN_WIDTH_FOR_SWIPE = 4;
	private static final int INVALID_SCREEN = -1;
	/**
	 * Fling speed that turns regardless of distance: 1200 px/s at density 2.
	 */
	private static final int SNAP_VELOCITY_DIP_PER_SECOND = 600;
	private static final int VELOCITY_UNIT_PIXELS_PER_SECOND = 1000;
	private static final int TOUCH_STATE_REST = 0;
	private static final int TOUCH_STATE_HORIZONTAL_SCROLLING = 1;
	/**
	 * Once a drag goes vertical, the pager stops checking it until UP or CANCEL.
	 */
	private static final int TOUCH_STATE_VERTICAL_SCROLLING = -1;

	public boolean scrollLocked = false;

	private int currentScreen;
	/**
	 * Target of a running snap, or INVALID_SCREEN when no snap is running.
	 */
	private int nextScreen = INVALID_SCREEN;
	private int snapVelocity;
	private int maximumVelocity;
	private int touchSlop;
	private int touchState = TOUCH_STATE_REST;
	private float lastMotionX;
	private float lastMotionY;
	private int lastSeenLayoutWidth = -1;
	private Scroller scroller;
	private VelocityTracker velocityTracker;
	private PageChangeListener screenSwitchListener;

	// moves the scroll on by one animation frame, and tells the listener when the snap ends
	private final Runnable scrollStep = new Runnable() {
		@Override
		public void run() {
			// Each frame scrolls to the scroller's x and reposts itself. At the end the target is
			// clamped to the children present now, the scroll is set exactly and the listener is
			// told.
			if (scroller.computeScrollOffset()) {
				scrollTo(scroller.getCurrX(), 0);
				postOnAnimation(this);
			} else if (nextScreen != INVALID_SCREEN) {
				currentScreen = Math.max(0, Math.min(nextScreen, getChildCount() - 1));
				nextScreen = INVALID_SCREEN;
				scrollTo(currentScreen * getWidth(), 0);
				if (screenSwitchListener != null) {
					screenSwitchListener.onPageChanged(currentScreen);
				}
			}
		}
	};

	public HorizontalPager(Context context) {
		super(context);
		init();
	}

	public HorizontalPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		scroller = new Scroller(getContext());
		snapVelocity = (int) (getResources().getDisplayMetrics().density * SNAP_VELOCITY_DIP_PER_SECOND);
		ViewConfiguration configuration = ViewConfiguration.get(getContext());
		touchSlop = configuration.getScaledTouchSlop();
		maximumVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth();
		int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int childHeight = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(childWidth, childHeight);
		}
		// Skipped during a snap, which sets the position itself.
		if (width != lastSeenLayoutWidth && nextScreen == INVALID_SCREEN) {
			// first layout or the width changed: stay on the current screen
			scrollTo(currentScreen * width, 0);
		}
		lastSeenLayoutWidth = width;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// A GONE child takes no slot, so screen i sits at i × width only while no child is gone.
		int childLeft = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				int childWidth = child.getMeasuredWidth();
				child.layout(childLeft, 0, childLeft + childWidth, child.getMeasuredHeight());
				childLeft += childWidth;
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While locked the pager never intercepts, so the zoomed child gets every move.
		if (scrollLocked) {
			touchState = TOUCH_STATE_REST;
			return false;
		}
		boolean intercept = false;
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_MOVE:
			if (touchState == TOUCH_STATE_HORIZONTAL_SCROLLING) {
				intercept = true;
			} else if (touchState == TOUCH_STATE_REST) {
				checkStartScroll(ev.getX(), ev.getY());
				intercept = touchState == TOUCH_STATE_HORIZONTAL_SCROLLING;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			touchState = TOUCH_STATE_REST;
			break;
		case MotionEvent.ACTION_DOWN:
			// DOWN only records the start; it is not intercepted, so the child sees the press.
			lastMotionX = ev.getX();
			lastMotionY = ev.getY();
			break;
		}
		return intercept;
	}

	/**
	 * Sideways wins ties: with a slop of 16, a move of 20 px across and 20 px down scrolls
	 * horizontally. lastMotionX is reset so the scroll starts without a jump.
	 */
	private void checkStartScroll(float x, float y) {
		int xDiff = (int) Math.abs(x - lastMotionX);
		int yDiff = (int) Math.abs(y - lastMotionY);
		if (xDiff > touchSlop && xDiff >= yDiff) {
			touchState = TOUCH_STATE_HORIZONTAL_SCROLLING;
			lastMotionX = x;
		} else if (yDiff > touchSlop) {
			touchState = TOUCH_STATE_VERTICAL_SCROLLING;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (scrollLocked || getChildCount() == 0) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		float x = ev.getX();
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// abortAnimation jumps the scroller to its end; the pending scrollStep then settles on
			// the target screen and reports it.
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			lastMotionX = x;
			touchState = TOUCH_STATE_REST;
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(x - lastMotionX) > touchSlop) {
				touchState = TOUCH_STATE_HORIZONTAL_SCROLLING;
			}
			if (touchState == TOUCH_STATE_HORIZONTAL_SCROLLING) {
				// A drag right (deltaX < 0) stops at scroll 0; a drag left stops at the last
				// child's right edge.
				int deltaX = (int) (lastMotionX - x);
				lastMotionX = x;
				int scrollX = getScrollX();
				if (deltaX < 0) {
					if (scrollX > 0) {
						scrollBy(Math.max(-scrollX, deltaX), 0);
					}
				} else if (deltaX > 0) {
					int availableToScroll = getChildAt(getChildCount() - 1).getRight() - scrollX - getWidth();
					if (availableToScroll > 0) {
						scrollBy(Math.min(availableToScroll, deltaX), 0);
					}
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (touchState == TOUCH_STATE_HORIZONTAL_SCROLLING) {
				velocityTracker.computeCurrentVelocity(VELOCITY_UNIT_PIXELS_PER_SECOND, maximumVelocity);
				int velocityX = (int) velocityTracker.getXVelocity();
				// A positive velocity is a rightward fling, which goes to the previous screen.
				if (velocityX > snapVelocity && currentScreen > 0) {
					snapToScreen(currentScreen - 1);
				} else if (velocityX < -snapVelocity && currentScreen < getChildCount() - 1) {
					snapToScreen(currentScreen + 1);
				} else {
					snapToDestination();
				}
			}
			velocityTracker.recycle();
			velocityTracker = null;
			touchState = TOUCH_STATE_REST;
			break;
		case MotionEvent.ACTION_CANCEL:
			touchState = TOUCH_STATE_REST;
			break;
		}
		return true;
	}

	public int getCurrentScreen() {
		return currentScreen;
	}

	/** go to a screen (clamped to the children); animated, it tells the listener when it gets there */
	public void setCurrentScreen(int screen, boolean animate) {
		// currentScreen changes at once. An unanimated jump does not notify the listener.
		currentScreen = Math.max(0, Math.min(screen, getChildCount() - 1));
		if (animate) {
			snapToScreen(screen, ANIMATION_SCREEN_SET_DURATION_MILLIS);
		} else {
			scroller.forceFinished(true);
			nextScreen = INVALID_SCREEN;
			scrollTo(currentScreen * getWidth(), 0);
		}
		invalidate();
	}

	public void setOnScreenSwitchListener(PageChangeListener listener) {
		screenSwitchListener = listener;
	}

	private void snapToDestination() {
		int screenWidth = getWidth();
		int deltaX = getScrollX() - screenWidth * currentScreen;
		int whichScreen = currentScreen;
		// With width 1080, a drag over 270 px turns the screen; 270 px or less snaps back, and the
		// listener still hears the same screen.
		if (deltaX < 0 && currentScreen != 0 && screenWidth / FRACTION_OF_SCREEN_WIDTH_FOR_SWIPE < -deltaX) {
			whichScreen--;
		} else if (deltaX > 0 && currentScreen + 1 != getChildCount()
				&& screenWidth / FRACTION_OF_SCREEN_WIDTH_FOR_SWIPE < deltaX) {
			whichScreen++;
		}
		snapToScreen(whichScreen);
	}

	public void snapToScreen(int whichScreen) {
		snapToScreen(whichScreen, -1);
	}

	private void snapToScreen(int whichScreen, int duration) {
		// the screen is clamped again when the snap ends, as pages may still be added meanwhile
		nextScreen = Math.max(0, whichScreen);
		int target = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		int delta = target * getWidth() - getScrollX();
		if (duration < 0) {
			// Duration scales with distance, so half a screen takes 250 ms; a zero width gives 0.
			duration = getWidth() > 0 ? (int) (Math.abs(delta) / (float) getWidth() * ANIMATION_SCREEN_SET_DURATION_MILLIS) : 0;
		}
		scroller.startScroll(getScrollX(), 0, delta, 0, duration);
		// Removing the callback first keeps only one scrollStep chain running.
		removeCallbacks(scrollStep);
		postOnAnimation(scrollStep);
	}
}
