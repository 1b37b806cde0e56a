/*
 * Tests the floor map screens that the home activity's dynamic menu opens: a maps list that opens
 * a hall's floor map, a booth tap that leads to location details, the venue screen, and the way
 * finder form that leads to a drawn route with its steps. The setup seeds Session rows for event
 * 101 so that location details have sessions to list. Drawing records what the map view draws as
 * comparable strings, and tap sends a down/up touch pair. floorMap returns the map view only once
 * it has a width, so tests can map image pixels through its matrix and read its drawing.
 */
package ws.e2m.main.screens.fragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import ws.e2m.main.AppTestCase;
import ws.e2m.main.R;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.uielements.FloorMapTouchImageView;

/**
 * Floor maps, location details, way finding and the venue, from the event home's menu.
 */
public class MapsTest extends AppTestCase {

	/**
	 * Set anew before each test and used by every helper and test.
	 */
	private MainHome_Activity home;

	@Before
	public void openMaps() throws Exception {
		home = openHome();
		// Sessions in the hall's rooms: one past, two to come.
		String[][] sessions = {{"951", "950", "false", "Main Stage", "", "", "2099-05-20", "08:00", "18:00"},
				{"952", "951", "true", "Opening Keynote", "Room 101", "L1", "2020-05-20", "09:00", "10:00"},
				{"953", "951", "true", "Robots on the Show Floor", "Room 101", "L1", "2099-05-20", "11:00", "12:00"},
				{"954", "951", "true", "Lounge Meetup", "Lounge", "L2", "2099-05-20", "13:00", "14:00"}};
		// Each row binds ten placeholders while EventID is fixed at '101'; s[6] is bound to both
		// startDate and endDate, so every seeded session starts and ends on the same day.
		for (String[] s : sessions) {
			home.databaseHandler.getWritableDatabase().execSQL("INSERT INTO Session (EventID, instanceId, parentID, isSession,"
					+ " title, location, LocationID, startDate, endDate, startTime, endTime) VALUES ('101',?,?,?,?,?,?,?,?,?,?)",
					new Object[]{s[0], s[1], s[2], s[3], s[4], s[5], s[6], s[6], s[7], s[8]});
		}
	}

	/**
	 * The condition checks both that rl_imageView has a child and that the child has a width; a
	 * zero width means no layout yet, so the image matrix and the drawn coordinates would not yet
	 * fit the view.
	 */
	private FloorMapTouchImageView floorMap(final Fragment fragment) throws Exception {
		idleUntil(() -> ((ViewGroup) fragment.getView().findViewById(R.id.rl_imageView)).getChildCount() > 0
				&& ((ViewGroup) fragment.getView().findViewById(R.id.rl_imageView)).getChildAt(0).getWidth() > 0);
		return (FloorMapTouchImageView) ((ViewGroup) fragment.getView().findViewById(R.id.rl_imageView)).getChildAt(0);
	}

	/** Records what a view draws: its rectangles and lines, in the floor map image's pixels. */
	static class Drawing extends Canvas {
		/**
		 * Filled in the order the view calls the two overridden methods; other draw calls, such as
		 * the image itself, are not recorded.
		 */
		final List<String> shapes = new ArrayList<String>();

		Drawing(View view) {
			// The view draws from inside the constructor, so shapes is complete once the object
			// exists and is never added to afterwards.
			view.draw(this);
		}

		@Override
		public void drawRect(RectF r, Paint paint) {
			// The int casts truncate, so a left edge of 160.9 is recorded as 160, and tests
			// compare these exact strings.
			shapes.add("rect " + (int) r.left + "," + (int) r.top + "," + (int) r.right + "," + (int) r.bottom);
		}

		@Override
		public void drawLine(float x1, float y1, float x2, float y2, Paint paint) {
			shapes.add("line " + (int) x1 + "," + (int) y1 + " " + (int) x2 + "," + (int) y2
					+ (paint.getColor() == FloorMapTouchImageView.SELECTED_STEP_COLOR ? " selected" : ""));
		}
	}

	/**
	 * Both events share the down time t, and the up event comes 50 ms later with meta state 0; x
	 * and y are view coordinates, so callers map image pixels first.
	 */
	private static void tap(View view, float x, float y) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	private FloorMapTouchImageView openHallA() throws Exception {
		home.onOptionsItemSelectedForDynamicMenu(30, false);
		Maps_Fragment maps = shown(home, Maps_Fragment.class);
		ListView list = (ListView) maps.getView().findViewById(R.id.lv_maps_list);
		// Checking the count before clicking makes a changed maps list fail here rather than on
		// the wrong row.
		assertEquals(2, list.getAdapter().getCount());
		list.performItemClick(list.getChildAt(0), 0, 0);
		return floorMap(shown(home, ExchangeMap_Fragment.class));
	}

	@Test
	public void mapsListOpensFloorMapWithItsBooths() throws Exception {
		FloorMapTouchImageView map = openHallA();
		assertEquals("Hall A", ((TextView) home.findViewById(R.id.txt_topHeading)).getText().toString());
		// Pins the image size that the booth rectangles below are measured in.
		assertEquals(400, map.getDrawable().getIntrinsicWidth());
		// The hall's three booths are drawn over the map, and no way.
		List<String> shapes = new Drawing(map).shapes;
		// Three rectangles in draw order and no lines, since no route has been asked for.
		assertEquals(Arrays.asList("rect 160,200,240,260", "rect 20,120,80,180", "rect 300,20,380,100"), shapes);
	}

	@Test
	public void boothOpensLocationDetailsWithUpcomingSessions() throws Exception {
		FloorMapTouchImageView map = openHallA();
		// The centre of the third booth: (300+380)/2 = 340 and (20+100)/2 = 60; mapPoints turns
		// these image pixels into view pixels in place, so the tap hits the booth at any scale.
		float[] p = {340, 60};
		map.getImageMatrix().mapPoints(p);
		tap(map, p[0], p[1]);
		LocationDetails_Fragment details = shown(home, LocationDetails_Fragment.class);
		assertEquals("Room 101", ((TextView) details.getView().findViewById(R.id.tv_location_name)).getText().toString());
		RecyclerView sessions = (RecyclerView) details.getView().findViewById(R.id.rv_upcoming_session_list);
		// The past keynote in the same room is left out.
		assertEquals(1, sessions.getAdapter().getItemCount());
		// The adapter count is known at once, but the row view exists only after layout, so the
		// test waits for child 0 before reading its title.
		idleUntil(() -> sessions.getChildCount() == 1);
		assertEquals("Robots on the Show Floor",
				((TextView) sessions.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
	}

	@Test
	public void venueShowsTheEventVenueAndItsWeather() throws Exception {
		// Menu id 28 opens the venue; id 30, used elsewhere, opens the maps list.
		home.onOptionsItemSelectedForDynamicMenu(28, false);
		VenueFragment venue = shown(home, VenueFragment.class);
		final TextView weather = (TextView) venue.getView().findViewById(R.id.tv_weather);
		// The weather text is filled in later than the other fields, so the test waits until it is
		// non-empty.
		idleUntil(() -> weather.getText().length() > 0);
		// Both scales joined by '|': 21 × 9/5 + 32 = 69.8, shown as 70.
		assertEquals("21°C|70°F", weather.getText().toString());
		assertEquals("Venue: Demo Expo Center", ((TextView) venue.getView().findViewById(R.id.event_venue)).getText().toString());
		assertEquals("Jun 10, 2030 - Jun 12, 2030", ((TextView) venue.getView().findViewById(R.id.event_date)).getText().toString());
		// The map child fragment is found by its tag, and its place field is compared through
		// LatLng equality.
		assertEquals(new LatLng(40.7505, -73.9934), ((DisplayMapFragment) venue.getChildFragmentManager().findFragmentByTag("mapFragment")).place);
	}

	private static void idle() {
		// Runs the main looper's queued work, so spinner selection callbacks run before the next
		// step reads the form.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the way finder from the floor map list's header and picks the floor map and source. */
	private WayFinderForm_Fragment wayFinderFrom(int source) throws Exception {
		home.onOptionsItemSelectedForDynamicMenu(30, false);
		shown(home, Maps_Fragment.class);
		home.findViewById(R.id.btn_right).performClick();
		WayFinderForm_Fragment form = shown(home, WayFinderForm_Fragment.class);
		((Spinner) form.getView().findViewById(R.id.spinner_floormap)).setSelection(0);
		// Idling after each selection keeps the floor map's selection handled before the source is
		// set.
		idle();
		((Spinner) form.getView().findViewById(R.id.spinner_source)).setSelection(source);
		idle();
		return form;
	}

	@Test
	public void wayFinderDrawsTheWayBetweenTwoBooths() throws Exception {
		// Source index 1, which the destination comment below calls the Entrance.
		WayFinderForm_Fragment form = wayFinderFrom(1);
		Spinner destination = (Spinner) form.getView().findViewById(R.id.spinner_destination);
		// The source (Entrance) is no destination: Acme Booth, Room 101.
		assertEquals(2, destination.getAdapter().getCount());
		destination.setSelection(1);
		idle();
		// With both ends chosen, this opens the way finder map; the test without a destination
		// shows that it opens nothing otherwise.
		form.getView().findViewById(R.id.ll_get_direction).performClick();
		ExchangeMap_WayFinder_Fragment way = shown(home, ExchangeMap_WayFinder_Fragment.class);
		FloorMapTouchImageView map = floorMap(way);
		assertEquals("Entrance", ((TextView) way.getView().findViewById(R.id.tv_from)).getText().toString());
		assertEquals("Room 101", ((TextView) way.getView().findViewById(R.id.tv_to)).getText().toString());
		// The Entrance booth spans 20..80 by 120..180, so its centre is (50,150), where the first
		// line starts; the last line ends at (340,60), Room 101's centre.
		List<String> lines = new ArrayList<String>(new Drawing(map).shapes);
		// Only the route's lines are compared, in draw order, so the booth rectangles are dropped.
		lines.removeIf(shape -> shape.startsWith("rect"));
		// From the Entrance's centre through the route's points to the centre of Room 101.
		assertEquals(Arrays.asList("line 50,150 120,150", "line 120,150 200,150", "line 200,150 340,150",
				"line 340,150 340,60"), lines);
		assertEquals(View.VISIBLE, way.getView().findViewById(R.id.rl_popup).getVisibility());
	}

	@Test
	public void routeStepsAreShownOneByOne() throws Exception {
		WayFinderForm_Fragment form = wayFinderFrom(1);
		((Spinner) form.getView().findViewById(R.id.spinner_destination)).setSelection(1);
		idle();
		form.getView().findViewById(R.id.ll_get_direction).performClick();
		ExchangeMap_WayFinder_Fragment way = shown(home, ExchangeMap_WayFinder_Fragment.class);
		FloorMapTouchImageView map = floorMap(way);
		View v = way.getView();
		// Clicking the popup switches from the map to the step list, which hides rl_imageView.
		v.findViewById(R.id.rl_popup).performClick();
		assertEquals(View.GONE, v.findViewById(R.id.rl_imageView).getVisibility());
		ListView steps = (ListView) v.findViewById(R.id.lv_route_list);
		// The unnamed last point is no step.
		assertEquals(2, steps.getAdapter().getCount());
		// A null view is enough here; the position alone picks the first step.
		steps.performItemClick(null, 0, 0);
		TextView name = (TextView) v.findViewById(R.id.tvRouteName);
		assertEquals("Walk past the registration desk", name.getText().toString());
		// On the first step only Next shows; on the last step, below, only Prev shows.
		assertEquals(View.VISIBLE, v.findViewById(R.id.iv_Next).getVisibility());
		assertEquals(View.INVISIBLE, v.findViewById(R.id.iv_Prev).getVisibility());
		v.findViewById(R.id.iv_Next).performClick();
		assertEquals("Turn left at the cafe", name.getText().toString());
		assertEquals(View.INVISIBLE, v.findViewById(R.id.iv_Next).getVisibility());
		assertEquals(View.VISIBLE, v.findViewById(R.id.iv_Prev).getVisibility());
		// The second step highlights the route's second segment in the selected colour.
		assertTrue(new Drawing(map).shapes.contains("line 120,150 200,150 selected"));
	}

	@Test
	public void wayFinderNeedsTwoBoothsAndSwapsThem() throws Exception {
		WayFinderForm_Fragment form = wayFinderFrom(1);
		View v = form.getView();
		Spinner source = (Spinner) v.findViewById(R.id.spinner_source);
		Spinner destination = (Spinner) v.findViewById(R.id.spinner_destination);
		// No destination chosen yet: nothing opens.
		v.findViewById(R.id.ll_get_direction).performClick();
		idle();
		// Still the same form in the content frame, so the click with no destination went nowhere.
		assertSame(form, home.getSupportFragmentManager().findFragmentById(R.id.realtabcontent));
		destination.setSelection(1);
		idle();
		// Toggling swaps the two selections, so the chosen destination becomes the source.
		v.findViewById(R.id.btn_toggle).performClick();
		idle();
		assertEquals("Room 101", source.getSelectedItem().toString());
		assertEquals("Entrance", destination.getSelectedItem().toString());
	}
}
