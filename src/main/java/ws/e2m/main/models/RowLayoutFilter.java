/*
 * Flow layout for filter chips: onMeasure and onLayout walk the visible children in the same order
 * with the same wrap rule, so the rows that are measured are the rows that get laid out. Children
 * are placed at their measured sizes with no spacing between them, and GONE children take no room.
 */
package ws.e2m.main.models;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children (filter chips) out in rows, starting a new row where the width runs out.
 */
public class RowLayoutFilter extends ViewGroup {

	public RowLayoutFilter(Context context) {
		super(context);
	}

	public RowLayoutFilter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// When the parent sets no width limit, the wrap limit is effectively infinite, so every
		// child stays on one row.
		int unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : width;
		int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0, used = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			// Wrap only when the row already holds a child; a child wider than the row then sits
			// alone on its own row instead of leaving an empty row. For example, with width 300,
			// padding 10 and x at 10, a 350-wide child stays put, and the next child wraps.
			if (x + child.getMeasuredWidth() > unbounded - getPaddingRight() && x > getPaddingLeft()) {
				x = getPaddingLeft();
				y += rowHeight;
				rowHeight = 0;
			}
			x += child.getMeasuredWidth();
			used = Math.max(used, x);
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
		}
		// With EXACTLY the given width is used; otherwise the widest row's right edge, which
		// already includes the left padding, plus the right padding.
		int measuredWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY ? width : used + getPaddingRight();
		setMeasuredDimension(measuredWidth, resolveSize(y + rowHeight + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			// Uses the final width r - l rather than the measure spec, with the same rule as
			// onMeasure.
			if (x + child.getMeasuredWidth() > width - getPaddingRight() && x > getPaddingLeft()) {
				x = getPaddingLeft();
				y += rowHeight;
				rowHeight = 0;
			}
			child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
			x += child.getMeasuredWidth();
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
		}
	}
}
