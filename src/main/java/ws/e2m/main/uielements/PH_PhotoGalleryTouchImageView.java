package ws.e2m.main.uielements;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * A photo that can be zoomed with two fingers (1x to 4x) and, while zoomed, moved with one.
 */
public class PH_PhotoGalleryTouchImageView extends ImageView {

	public interface OnTouchImageViewListener {
		void onMove();
	}

	private static final float MAX_ZOOM = 4f;
	private final Matrix matrix = new Matrix();
	private final ScaleGestureDetector scaleDetector;
	private float zoom = 1f;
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
		zoom = 1f;
		matrix.reset();
		setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		if (event.getActionMasked() == MotionEvent.ACTION_MOVE && isZoomed() && !scaleDetector.isInProgress()) {
			matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
			setImageMatrix(matrix);
		}
		lastX = event.getX();
		lastY = event.getY();
		if (listener != null && event.getActionMasked() == MotionEvent.ACTION_MOVE) {
			listener.onMove();
		}
		if (isZoomed() && getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return true;
	}
}
