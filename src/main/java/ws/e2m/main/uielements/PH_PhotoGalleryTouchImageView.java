/*
 * Keeps one matrix as the image's transform and zoom as its scale relative to the fitted size, so
 * 1 means fitted. The fit runs through FloorMapTouchImageView.fitMatrix whenever the drawable or
 * the view size changes, or on resetZoom, and takes hold only once both have a size, setting zoom
 * back to 1. Touches feed a scale detector that multiplies both the matrix and zoom; one-finger
 * moves pan only while zoomed.
 */
package ws.e2m.main.uielements;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * A photo, fitted into the view and centred, that can be zoomed with two fingers (1x to 4x the
 * fitted size) and, while zoomed, moved with one.
 */
public class PH_PhotoGalleryTouchImageView extends ImageView {

	public interface OnTouchImageViewListener {
		void onMove();
	}

	private static final float MAX_ZOOM = 4f;
	private final Matrix matrix = new Matrix();
	private final ScaleGestureDetector scaleDetector;
	private float zoom = 1f;
	private boolean fitted = false;
	private float lastX, lastY;
	private OnTouchImageViewListener listener;

	public PH_PhotoGalleryTouchImageView(Context context) {
		this(context, null);
	}

	public PH_PhotoGalleryTouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Clamps the step so zoom stays between 1 and 4: at zoom 3 a pinch factor of 2
				// becomes 4/3, ending at 4.
				float factor = Math.max(1f / zoom, Math.min(detector.getScaleFactor(), MAX_ZOOM / zoom));
				zoom *= factor;
				matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				setImageMatrix(matrix);
				return true;
			}
		});
	}

	public void setOnTouchImageViewListener(OnTouchImageViewListener listener) {
		this.listener = listener;
	}

	public float getCurrentZoom() {
		return zoom;
	}

	public boolean isZoomed() {
		return zoom > 1f;
	}

	public void resetZoom() {
		fitted = false;
		fit();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fitted = false;
		fit();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitted = false;
		fit();
	}

	/** Fits the whole photo into the view, centred, once the view and the photo have a size. */
	private void fit() {
		if (!fitted && FloorMapTouchImageView.fitMatrix(this, matrix) > 0) {
			zoom = 1f;
			fitted = true;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		if (event.getActionMasked() == MotionEvent.ACTION_MOVE && isZoomed() && !scaleDetector.isInProgress()) {
			matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
			setImageMatrix(matrix);
		}
		// When the first pointer lifts, the next position is read from pointer 1, so panning
		// continues from the remaining finger without a jump.
		int index = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
		lastX = event.getX(index);
		lastY = event.getY(index);
		if (listener != null && event.getActionMasked() == MotionEvent.ACTION_MOVE) {
			listener.onMove();
		}
		// While zoomed, the parent is asked not to intercept, so drags keep panning the photo
		// instead of being taken by the parent.
		if (isZoomed() && getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return true;
	}
}
