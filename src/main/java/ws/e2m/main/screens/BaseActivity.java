/*
 * Sets up a sliding side menu for screens that extend this activity. onCreate sets its shadow,
 * offset, fade and full-screen swipe mode, and the options menu is suppressed.
 */
package ws.e2m.main.screens;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;

import androidx.fragment.app.ListFragment;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import ws.e2m.main.R;

public class BaseActivity extends SlidingFragmentActivity {

	private int mTitleRes;
	protected ListFragment mFrag;

	public SlidingMenu sm;

	public BaseActivity(int titleRes) {
		mTitleRes = titleRes;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// customize the SlidingMenu
		sm = getSlidingMenu();
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.shadow);
		sm.setContentDescription("Menu");
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setFadeDegree(0.35f);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		sm.bringToFront();
	}

	/**
	 * The dimension resources are read again because their values can differ between orientations.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// set the SlidingMenu again
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Returning false keeps the options menu from being displayed.
		return false;
	}

}
