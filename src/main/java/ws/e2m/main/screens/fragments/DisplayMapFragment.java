/*
 * The map and the coordinates arrive separately: getMapAsync calls onMapReady, and the geocoder
 * callback fills in place when needed. Both paths end in showPlace, which draws only once map and
 * place are both set, so whichever finishes last places the marker. Because the MapView is created
 * in code, each lifecycle method must forward to it.
 */
package ws.e2m.main.screens.fragments;

import android.location.Address;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.asynctask.GeocoderTask;
import ws.e2m.main.util.UtilClass;

/**
 * A Google map with a marker on the place its arguments give (GEOLOCATION "latitude,longitude" and
 * TITLE, e.g. an exhibitor's), or else on the current event's venue: its geo-location, or else its
 * address, found with the Geocoder.
 */
public class DisplayMapFragment extends Fragment implements OnMapReadyCallback {

	private MapView mapView;
	/**
	 * Null until onMapReady runs.
	 */
	private GoogleMap map;
	/** The place shown, and its marker's title. */
	public LatLng place;
	public String title;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mapView = new MapView(getActivity());
		mapView.onCreate(savedInstanceState);
		mapView.getMapAsync(this);

		UtilClass util = UtilClass.getInstance();
		// Arguments count only when they carry GEOLOCATION. A bundle without it falls back to the
		// event for both the place and the title.
		Bundle given = getArguments() != null && getArguments().containsKey("GEOLOCATION") ? getArguments() : null;
		final String address = util.currentevents.venueDescription;
		title = given != null ? given.getString("TITLE") : util.currentevents.eventName;
		place = toLatLng(given != null ? given.getString("GEOLOCATION") : util.currentevents.venueGeoLocation);
		// Geocoding runs only when no coordinates parse. If the venue address is also blank, the
		// map shows no marker.
		if (place == null && !UtilClass.isNullOrBlank(address)) {
			new GeocoderTask(getActivity(), new CompleteTask() {
				@Override
				public void completeTask(Object result) {
					Address found = (Address) result;
					place = new LatLng(found.getLatitude(), found.getLongitude());
					showPlace();
				}
			}).execute(address);
		}
		return mapView;
	}

	/** "latitude,longitude" as a LatLng, or null. */
	static LatLng toLatLng(String geoLocation) {
		try {
			// For example, "51.5, -0.12" splits and trims to 51.5 and -0.12. Null input, a missing
			// comma or a non-number throws, and null is returned. LatLng clamps latitude to the
			// range -90 to 90 and wraps longitude.
			String[] parts = geoLocation.split(",");
			return new LatLng(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()));
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		map = googleMap;
		showPlace();
	}

	private void showPlace() {
		if (map != null && place != null) {
			// Clearing first keeps a second call from leaving two markers.
			map.clear();
			map.addMarker(new MarkerOptions().position(place).title(title));
			map.moveCamera(CameraUpdateFactory.newLatLngZoom(place, 15));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	public void onPause() {
		// The map is paused before the fragment, and destroyed before super.onDestroyView.
		mapView.onPause();
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		mapView.onDestroy();
		super.onDestroyView();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		mapView.onLowMemory();
	}
}
