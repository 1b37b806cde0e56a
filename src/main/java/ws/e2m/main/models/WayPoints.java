package ws.e2m.main.models;

import android.graphics.PointF;

/**
 * A point of a way finder route, in the floor map image's pixels, with the name of the step that
 * leads to it (blank for a plain bend of the route).
 */
public class WayPoints {

	public PointF coordinatePointF;
	public String routeName = "";

	/** The text the route list shows. */
	@Override
	public String toString() {
		return routeName;
	}
}
