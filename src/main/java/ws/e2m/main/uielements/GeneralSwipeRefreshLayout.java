package ws.e2m.main.uielements;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * A pull-to-refresh layout whose screen decides, through its listener, whether the list inside
 * can still scroll up (and so takes the gesture instead of a refresh).
 */
public class GeneralSwipeRefreshLayout extends SwipeRefreshLayout {

	public interface OnChildScrollUpListener {
		boolean canChildScrollUp();
	}

	private OnChildScrollUpListener onChildScrollUpListener;

	public GeneralSwipeRefreshLayout(Context context) {
		super(context);
	}

	public GeneralSwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnChildScrollUpListener(OnChildScrollUpListener listener) {
		onChildScrollUpListener = listener;
	}

	@Override
	public boolean canChildScrollUp() {
		if (onChildScrollUpListener != null) {
			return onChildScrollUpListener.canChildScrollUp();
		}
		return super.canChildScrollUp();
	}
}
