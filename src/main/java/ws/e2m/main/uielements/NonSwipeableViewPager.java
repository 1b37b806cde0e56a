/*
 * Gates the library pager's touch handling on one flag: while pagingEnabled is false, both touch
 * methods answer false without passing the event on, so swipes never move pages.
 */
package ws.e2m.main.uielements;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose pages change by swiping only while paging is enabled; setCurrentItem always
 * works.
 */
public class NonSwipeableViewPager extends ViewPager {

	private boolean pagingEnabled = true;

	public NonSwipeableViewPager(Context context) {
		super(context);
	}

	public NonSwipeableViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPagingEnabled(boolean pagingEnabled) {
		this.pagingEnabled = pagingEnabled;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return pagingEnabled && super.onTouchEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Refusing to intercept also leaves drags to the page's own children rather than the
		// pager.
		return pagingEnabled && super.onInterceptTouchEvent(event);
	}
}
