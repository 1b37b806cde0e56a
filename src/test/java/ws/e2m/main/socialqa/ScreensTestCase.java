package ws.e2m.main.socialqa;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;

import ws.e2m.main.AppTestCase;
import ws.e2m.main.R;
import ws.e2m.main.screens.MainHome_Activity;

/**
 * The event home of the demo user, and ways to find and tap what a screen shows.
 */
public abstract class ScreensTestCase extends AppTestCase {

	protected MainHome_Activity home;

	@Before
	public void openEventHome() throws Exception {
		home = openHome();
	}

	/** The view of the screen in front when it is of this type, else null. */
	protected View view(Class<? extends Fragment> type) {
		Fragment f = home.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
		return type.isInstance(f) && f.isResumed() ? f.getView() : null;
	}

	protected View screen(Class<? extends Fragment> type) throws Exception {
		idleUntil(() -> view(type) != null);
		return view(type);
	}

	protected void click(View root, int id) throws Exception {
		idleUntil(() -> root.findViewById(id).getVisibility() == View.VISIBLE);
		root.findViewById(id).performClick();
	}

	protected void clickRow(View root, int list, String text) throws Exception {
		idleUntil(() -> row(root, list, text) != null);
		row(root, list, text).performClick();
	}

	/** The list's row that shows text, or null. */
	protected static View row(View root, int list, String text) {
		RecyclerView rv = root.findViewById(list);
		for (int i = 0; i < rv.getChildCount(); i++) {
			if (has(rv.getChildAt(i), text)) {
				return rv.getChildAt(i);
			}
		}
		return null;
	}

	private static boolean has(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
			return true;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			if (has(((ViewGroup) v).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}
}
