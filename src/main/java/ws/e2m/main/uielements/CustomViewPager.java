/*
 * Adds nothing to ViewPager: both constructors only hand their arguments on, so paging works
 * exactly as in the library's pager.
 */
package ws.e2m.main.uielements;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The photo screens' view pager.
 */
public class CustomViewPager extends ViewPager {

	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
