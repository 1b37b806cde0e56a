package ws.e2m.main.dynamicgrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * A grid whose items can be dragged to a new place: startEditMode(position) picks an item up,
 * moving the finger over another cell moves it there (the adapter reorders its items), lifting
 * the finger drops it.
 */
public class DynamicGridView extends GridView {

	public interface OnDragListener {
		void onDragStarted(int position);

		void onDragPositionsChanged(int oldPosition, int newPosition);
	}

	public interface OnDropListener {
		void onActionDrop();
	}

	/** An adapter whose items can be moved. */
	public interface DynamicGridAdapterInterface {
		void reorderItems(int originalPosition, int newPosition);
	}

	private boolean editMode;
	private int dragPosition = INVALID_POSITION;
	private OnDragListener onDragListener;
	private OnDropListener onDropListener;

	public DynamicGridView(Context context) {
		super(context);
	}

	public DynamicGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Whether the grid is in edit mode, where items can be dragged. */
	public void setEditModeEnabled(boolean enabled) {
		editMode = enabled;
	}

	public void setOnDragListener(OnDragListener listener) {
		onDragListener = listener;
	}

	public void setOnDropListener(OnDropListener listener) {
		onDropListener = listener;
	}

	public void startEditMode(int position) {
		editMode = true;
		dragPosition = position;
		if (onDragListener != null) {
			onDragListener.onDragStarted(position);
		}
	}

	public void stopEditMode() {
		editMode = false;
		dragPosition = INVALID_POSITION;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!editMode || dragPosition == INVALID_POSITION) {
			return super.onTouchEvent(event);
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				int target = pointToPosition((int) event.getX(), (int) event.getY());
				ListAdapter adapter = getAdapter();
				if (target != INVALID_POSITION && target != dragPosition && adapter instanceof DynamicGridAdapterInterface) {
					((DynamicGridAdapterInterface) adapter).reorderItems(dragPosition, target);
					if (onDragListener != null) {
						onDragListener.onDragPositionsChanged(dragPosition, target);
					}
					dragPosition = target;
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				dragPosition = INVALID_POSITION;
				if (onDropListener != null) {
					onDropListener.onActionDrop();
				}
				return true;
			default:
				return true;
		}
	}
}
