/*
 * Extends ListView with one optional pinned view, which is measured and laid out along with the
 * list and drawn over its rows at the top edge. setPinnedHeaderView stores the view and requests a
 * layout so that it gets a size before the next draw.
 */
package ws.e2m.main.uielements;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * A list view whose section header stays pinned at the top while its rows scroll under it.
 */
public class AmazingListView extends ListView {

	private View pinnedHeaderView;

	public AmazingListView(Context context) {
		super(context);
	}

	public AmazingListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPinnedHeaderView(View view) {
		pinnedHeaderView = view;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (pinnedHeaderView != null) {
			// The pinned view is not a child of the list, so it must be measured here or its
			// measured size would stay zero.
			measureChild(pinnedHeaderView, widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (pinnedHeaderView != null) {
			// Placed at the list's top-left corner with its measured size on every layout pass.
			pinnedHeaderView.layout(0, 0, pinnedHeaderView.getMeasuredWidth(), pinnedHeaderView.getMeasuredHeight());
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Drawn after the rows so it covers them, and only once the first visible position is past
		// 0; while item 0 is still in view, nothing is pinned.
		if (pinnedHeaderView != null && getChildCount() > 0 && getFirstVisiblePosition() > 0) {
			drawChild(canvas, pinnedHeaderView, getDrawingTime());
		}
	}
}
