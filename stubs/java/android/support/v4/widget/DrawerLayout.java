// Stand-in for the Android support library's android.support.v4.widget.DrawerLayout (no version of it is served here):
// a small working replacement. The first child is the content; a child with layout_gravity start/left (or end/right)
// is a drawer, hidden until opened, when it slides in over the content.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import java.util.ArrayList;
import java.util.List;

public class DrawerLayout extends FrameLayout {
	public interface DrawerListener {
		void onDrawerOpened(View drawerView);

		void onDrawerClosed(View drawerView);
	}

	private final List<View> openDrawers = new ArrayList<View>();
	private DrawerListener listener;

	public DrawerLayout(Context context) {
		super(context);
	}

	public DrawerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDrawerListener(DrawerListener listener) {
		this.listener = listener;
	}

	@Override
	public void onViewAdded(View child) {
		super.onViewAdded(child);
		if (drawerGravity(child) != 0)
			child.setVisibility(View.INVISIBLE);
	}

	public boolean isDrawerOpen(View drawer) {
		return openDrawers.contains(drawer);
	}

	public boolean isDrawerOpen(int gravity) {
		View drawer = findDrawer(gravity);
		return drawer != null && isDrawerOpen(drawer);
	}

	public void openDrawer(View drawer) {
		if (isDrawerOpen(drawer))
			return;
		openDrawers.add(drawer);
		drawer.animate().cancel();
		drawer.setTranslationX(closedOffset(drawer));
		drawer.setVisibility(View.VISIBLE);
		drawer.animate().translationX(0);
		// This stub tells the listener at once, while the slide is just starting; the support
		// library's DrawerLayout reports a drawer opened only after it has settled fully open.
		if (listener != null)
			listener.onDrawerOpened(drawer);
	}

	/**
	 * With no drawer on that side this stub does nothing, as closeDrawer(int) also does; the
	 * support library's DrawerLayout throws IllegalArgumentException in both cases.
	 */
	public void openDrawer(int gravity) {
		View drawer = findDrawer(gravity);
		if (drawer != null)
			openDrawer(drawer);
	}

	public void closeDrawer(final View drawer) {
		if (!isDrawerOpen(drawer))
			return;
		openDrawers.remove(drawer);
		drawer.animate().translationX(closedOffset(drawer)).withEndAction(new Runnable() {
			public void run() {
				if (!isDrawerOpen(drawer))
					drawer.setVisibility(View.INVISIBLE);
			}
		});
		if (listener != null)
			listener.onDrawerClosed(drawer);
	}

	public void closeDrawer(int gravity) {
		View drawer = findDrawer(gravity);
		if (drawer != null)
			closeDrawer(drawer);
	}

	private View findDrawer(int gravity) {
		int side = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
		for (int i = 1; i < getChildCount(); i++) {
			if (drawerGravity(getChildAt(i)) == side)
				return getChildAt(i);
		}
		return null;
	}

	// LEFT or RIGHT for a drawer, 0 for the content
	private int drawerGravity(View child) {
		int gravity = ((FrameLayout.LayoutParams) child.getLayoutParams()).gravity;
		if (indexOfChild(child) < 1 || gravity == FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY)
			return 0;
		int side = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
		return side == Gravity.LEFT || side == Gravity.RIGHT ? side : 0;
	}

	private float closedOffset(View drawer) {
		return drawerGravity(drawer) == Gravity.LEFT ? -drawer.getWidth() : drawer.getWidth();
	}
}
