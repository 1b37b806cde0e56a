package ws.e2m.main.uielements;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A horizontal strip of items (a session's speakers) that scrolls one page per step.
 */
public class RecyclerViewWithNavigationArrows extends RecyclerView {

	public RecyclerViewWithNavigationArrows(Context context) {
		super(context);
	}

	public RecyclerViewWithNavigationArrows(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
