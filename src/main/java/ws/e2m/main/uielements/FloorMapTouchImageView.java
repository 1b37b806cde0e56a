package ws.e2m.main.uielements;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.DynamicBooth;
import ws.e2m.main.screens.fragments.LocationDetails_Fragment;
import ws.e2m.main.util.UtilClass;

/**
 * A floor map image that the user pans (drag) and zooms (pinch, double tap), with the booths drawn
 * over it in the image's pixels: every booth outlined, the highlighted ones (the room asked for,
 * the location's booths) filled, a pin on the location, and a way finder route from its source
 * booth through its points to its destination booth. Tapping a location booth opens its location
 * details.
 */
public class FloorMapTouchImageView extends ImageView {

	public static final int BOOTH_COLOR = Color.argb(90, 46, 117, 182);
	public static final int HIGHLIGHT_COLOR = Color.argb(160, 255, 152, 0);
	public static final int SOURCE_COLOR = Color.rgb(46, 160, 67);
	public static final int DESTINATION_COLOR = Color.rgb(211, 47, 47);
	public static final int ROUTE_COLOR = Color.rgb(25, 118, 210);
	public static final int SELECTED_STEP_COLOR = Color.rgb(255, 193, 7);

	private static final float MAX_ZOOM = 8f;

	private final Fragment fragment;
	private final Matrix matrix = new Matrix();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector gestureDetector;
	private float fitScale = 1f;
	private boolean fitted = false;
	private float lastX, lastY;

	private String floorId;
	private String roomID;
	private boolean drawPinReq = false;
	private ArrayList<DynamicBooth> dBoothList = new ArrayList<DynamicBooth>();
	private ArrayList<DynamicBooth> locationBoothList = new ArrayList<DynamicBooth>();
	private DynamicBooth sourceBooth, destinationBooth;
	private ArrayList<PointF> routePoints;
	private int selectedRoutePathIndex = -1;

	public FloorMapTouchImageView(Fragment fragment) {
		this(fragment, null, null);
	}

	/**
	 * roomID names a booth to highlight on the floor map floorId.
	 */
	public FloorMapTouchImageView(Fragment fragment, String floorId, String roomID) {
		super(fragment.getActivity());
		this.fragment = fragment;
		this.floorId = floorId;
		this.roomID = roomID;
		scaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				DynamicBooth booth = boothAt(e.getX(), e.getY());
				if (booth != null) {
					openBooth(booth);
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				zoomBy(2f, e.getX(), e.getY());
				return true;
			}
		});
	}

	public void setFloorId(String floorId) {
		this.floorId = floorId;
	}

	public void setRoomID(String roomID) {
		this.roomID = roomID;
	}

	public void setDrawPinReq(boolean drawPinReq) {
		this.drawPinReq = drawPinReq;
		invalidate();
	}

	public void setdBoothList(ArrayList<DynamicBooth> booths) {
		dBoothList = booths == null ? new ArrayList<DynamicBooth>() : booths;
		invalidate();
	}

	public void setLocationBoothList(ArrayList<DynamicBooth> booths) {
		locationBoothList = booths == null ? new ArrayList<DynamicBooth>() : booths;
		invalidate();
	}

	/**
	 * The route to draw: from the source booth's centre through points to the destination booth's
	 * centre.
	 */
	public void setSourceDestinationBooth(DynamicBooth source, DynamicBooth destination, ArrayList<PointF> points) {
		sourceBooth = source;
		destinationBooth = destination;
		routePoints = points;
		invalidate();
	}

	/**
	 * Marks the route point with this index (and the leg that leads to it); -1 marks none.
	 */
	public void setSelectedRoutePathIndex(int index) {
		selectedRoutePathIndex = index;
		invalidate();
	}

	public void zoomExhibitor(int x, int y) {
		zoomExhibitor(x, y, 3f);
	}

	/**
	 * Zooms to scale times the fitted size, with the image point (x, y) in the middle of the view.
	 */
	public void zoomExhibitor(int x, int y, float scale) {
		fit();
		float s = Math.min(fitScale * scale, fitScale * MAX_ZOOM);
		matrix.setScale(s, s);
		matrix.postTranslate(getWidth() / 2f - x * s, getHeight() / 2f - y * s);
		setImageMatrix(matrix);
	}

	public void zoomSourceBoothPoint() {
		RectF rect = rectOf(sourceBooth);
		if (rect != null) {
			zoomExhibitor((int) rect.centerX(), (int) rect.centerY());
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitted = false;
		fit();
	}

	/** Fits the whole image into the view, centred, once the view and the image have a size. */
	private void fit() {
		float scale = fitted ? 0 : fitMatrix(this, matrix);
		if (scale > 0) {
			fitScale = scale;
			fitted = true;
		}
	}

	/**
	 * Sets matrix to show the view's whole image in it, centred, and gives it to the view; answers
	 * the scale, or 0 (and changes nothing) while the view or its image has no size.
	 */
	static float fitMatrix(ImageView view, Matrix matrix) {
		Drawable d = view.getDrawable();
		if (d == null || view.getWidth() == 0 || view.getHeight() == 0 || d.getIntrinsicWidth() <= 0) {
			return 0;
		}
		float scale = Math.min((float) view.getWidth() / d.getIntrinsicWidth(), (float) view.getHeight() / d.getIntrinsicHeight());
		matrix.setScale(scale, scale);
		matrix.postTranslate((view.getWidth() - d.getIntrinsicWidth() * scale) / 2f,
				(view.getHeight() - d.getIntrinsicHeight() * scale) / 2f);
		view.setImageMatrix(matrix);
		return scale;
	}

	private void zoomBy(float factor, float focusX, float focusY) {
		float[] values = new float[9];
		matrix.getValues(values);
		float target = Math.max(fitScale, Math.min(values[Matrix.MSCALE_X] * factor, fitScale * MAX_ZOOM));
		factor = target / values[Matrix.MSCALE_X];
		matrix.postScale(factor, factor, focusX, focusY);
		setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastX = event.getX();
				lastY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
					matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
					setImageMatrix(matrix);
				}
				lastX = event.getX();
				lastY = event.getY();
				break;
			case MotionEvent.ACTION_POINTER_UP:
				int index = event.getActionIndex() == 0 ? 1 : 0;
				lastX = event.getX(index);
				lastY = event.getY(index);
				break;
		}
		return true;
	}

	/** The booth under the view point (x, y), or null. */
	private DynamicBooth boothAt(float x, float y) {
		Matrix inverse = new Matrix();
		matrix.invert(inverse);
		float[] point = {x, y};
		inverse.mapPoints(point);
		for (DynamicBooth booth : allBooths()) {
			RectF rect = rectOf(booth);
			if (rect != null && rect.contains(point[0], point[1])) {
				return booth;
			}
		}
		return null;
	}

	/**
	 * A location booth opens the details of the location that its mapping names.
	 */
	private void openBooth(DynamicBooth booth) {
		if (!"2".equals(booth.boothEntity) || fragment.getActivity() == null) {
			return;
		}
		UtilClass util = UtilClass.getInstance();
		String locationID = DataBaseHandler.getInstance(getContext()).getBoothMappedID(util.currentevents.eventID,
				booth.FloorMapID, booth.RoomID);
		if (locationID != null) {
			Bundle bundle = new Bundle();
			bundle.putString("LOCATION_ID", locationID);
			bundle.putString("DFLOORMAPID", booth.FloorMapID);
			bundle.putString("FLOOR_NAME", booth.RoomName);
			util.startFragment(fragment, new LocationDetails_Fragment(), "LocationDetails_Fragment", bundle);
		}
	}

	private ArrayList<DynamicBooth> allBooths() {
		ArrayList<DynamicBooth> booths = new ArrayList<DynamicBooth>(dBoothList);
		booths.addAll(locationBoothList);
		return booths;
	}

	private static RectF rectOf(DynamicBooth booth) {
		if (booth == null) {
			return null;
		}
		try {
			return new RectF(Float.parseFloat(booth.Left), Float.parseFloat(booth.Top), Float.parseFloat(booth.Right),
					Float.parseFloat(booth.Bottom));
		} catch (Exception e) {
			return null;
		}
	}

	private boolean isHighlighted(DynamicBooth booth) {
		return locationBoothList.contains(booth) || (!UtilClass.isNullOrBlank(roomID) && roomID.equalsIgnoreCase(booth.RoomID));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		fit();
		canvas.save();
		canvas.concat(matrix);
		float[] values = new float[9];
		matrix.getValues(values);
		float px = 1f / Math.max(values[Matrix.MSCALE_X], 0.01f);
		for (DynamicBooth booth : allBooths()) {
			RectF rect = rectOf(booth);
			if (rect != null) {
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(booth == sourceBooth ? SOURCE_COLOR : booth == destinationBooth ? DESTINATION_COLOR
						: isHighlighted(booth) ? HIGHLIGHT_COLOR : BOOTH_COLOR);
				canvas.drawRect(rect, paint);
			}
		}
		drawRoute(canvas, px);
		if (drawPinReq && !locationBoothList.isEmpty()) {
			RectF rect = rectOf(locationBoothList.get(0));
			if (rect != null) {
				float r = 10 * px;
				Path pin = new Path();
				pin.moveTo(rect.centerX(), rect.centerY());
				pin.lineTo(rect.centerX() - r, rect.centerY() - 2 * r);
				pin.lineTo(rect.centerX() + r, rect.centerY() - 2 * r);
				pin.close();
				paint.setColor(DESTINATION_COLOR);
				canvas.drawPath(pin, paint);
				canvas.drawCircle(rect.centerX(), rect.centerY() - 2 * r, r, paint);
			}
		}
		canvas.restore();
	}

	private void drawRoute(Canvas canvas, float px) {
		RectF from = rectOf(sourceBooth);
		RectF to = rectOf(destinationBooth);
		if (from == null || to == null) {
			return;
		}
		ArrayList<PointF> path = new ArrayList<PointF>();
		path.add(new PointF(from.centerX(), from.centerY()));
		if (routePoints != null) {
			for (PointF point : routePoints) {
				if (point != null) {
					path.add(point);
				}
			}
		}
		path.add(new PointF(to.centerX(), to.centerY()));
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		for (int i = 1; i < path.size(); i++) {
			// Leg i leads to route point i - 1; the selected point's leg is marked.
			boolean selected = selectedRoutePathIndex > -1 && i - 1 == selectedRoutePathIndex;
			paint.setColor(selected ? SELECTED_STEP_COLOR : ROUTE_COLOR);
			paint.setStrokeWidth((selected ? 8 : 5) * px);
			canvas.drawLine(path.get(i - 1).x, path.get(i - 1).y, path.get(i).x, path.get(i).y, paint);
		}
		paint.setStyle(Paint.Style.FILL);
		if (selectedRoutePathIndex > -1 && selectedRoutePathIndex + 1 < path.size()) {
			paint.setColor(SELECTED_STEP_COLOR);
			PointF step = path.get(selectedRoutePathIndex + 1);
			canvas.drawCircle(step.x, step.y, 8 * px, paint);
		}
	}
}
