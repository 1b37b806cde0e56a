/*
 * Builds the location-and-timing screen for the current event. It fills in the event name, venue
 * and date, fetches weather for the venue's geolocation in the background, and hosts a map in a
 * child fragment. onCreateView binds every view first. Then initialize() fills those views and
 * starts the weather request, and branding() colours the shared header and wires the home button.
 * The weather callback writes to tv_weather and iv_weather later, so those views must already be
 * bound when initialize() runs.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.maps.MapView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.lang.reflect.Field;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.asynctask.WeatherTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.EventBranding;
import ws.e2m.main.parser.GoogleWeatherHandler;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

public class VenueFragment extends Fragment implements ChangeBrand {
	Activity m_activity;
	RelativeLayout rl_imageView;
	MapView mapview;
	ImageLoader imageLoader;
	private DisplayMapFragment mapFragment;
	public AppPreferences pref;
	private ImageView homebtn;
	View view;
	UtilClass util = UtilClass.getInstance();
	private FragmentManager fragmentManager;
	TextView event_name, event_date, event_venue, tv_weather;
	private ImageView iv_weather;
	LinearLayout lay_wheather;
	private DataBaseHandler databaseHandler;
	private String comingFrom = "";
	private String dateTimeStr = "";
	Bundle savedInstnc;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		m_activity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		savedInstnc = savedInstanceState;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		((MainHome_Activity)m_activity).adjustFontScale(((MainHome_Activity)m_activity).getResources().getConfiguration());

		view = inflater.inflate(R.layout.mapxml, container, false);
		// 2 = sliding menu touch mode "none"
		((MainHome_Activity)m_activity).sm.setTouchModeAbove(2);
		mapFragment =  new DisplayMapFragment();

		// The home button lives in the activity's shared header, not in this layout, so it is
		// looked up on m_activity; it is shown only when the sliding side menu is enabled.
		homebtn = (ImageView) m_activity.findViewById(R.id.btn_home);
		if (m_activity!=null&&UtilClass.isShowSlidingSideMenu)
			homebtn.setVisibility(View.VISIBLE);
		else homebtn.setVisibility(View.GONE);

		RelativeLayout rlMain=(RelativeLayout)  view.findViewById(R.id.rl_main_map);
		((MainHome_Activity)m_activity).setBackground(rlMain);

		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(m_activity));

		event_name= (TextView) view.findViewById(R.id.event_name);
		event_date= (TextView) view.findViewById(R.id.event_date);
		event_venue= (TextView) view.findViewById(R.id.event_venue);
		lay_wheather= (LinearLayout) view.findViewById(R.id.lay_wheather);

		fragmentManager =getChildFragmentManager();

		databaseHandler = DataBaseHandler.getInstance(m_activity);
		// The handler is opened just for the heading query and closed right after; the caption is
		// looked up by the current event id and the fixed list id 28, passed as a string.
		databaseHandler.open();
		((TextView) m_activity.findViewById(R.id.txt_topHeading)).setText(databaseHandler.getHeaderCaptionforList(((MainHome_Activity)m_activity).util.currentevents.eventID,String.valueOf(28)));
		databaseHandler.close();

		tv_weather= (TextView) view.findViewById(R.id.tv_weather);
		iv_weather= (ImageView) view.findViewById(R.id.iv_weather);

		// Must run after tv_weather and iv_weather are bound, because the weather callback
		// registered inside writes to them.
		initialize();

		branding(view);

		MyApplication.setScreenNameGa((MainHome_Activity)m_activity,UtilClass.CURRENT_EVENT_NAME_GA +": "+"Location & Timing" );

		return view;
		
	}

	/**
	 * When no network is available, a toast is shown and the weather stays empty; the date and map
	 * are set up in either case.
	 */
	private void initialize() {
		event_name.setText(util.currentevents.eventName);
		event_name.setTextColor(util.currentevents.Branding.getFont("ff"));
		event_venue.setText("Venue: "+ util.currentevents.venueDescription);
		if (UtilClass.isNetworkAvailable(m_activity))
		{
			WeatherTask task = new WeatherTask(new CompleteTask() {

		        @Override
		        public void completeTask(Object result) {
		        	// The task finishes asynchronously; isAdded() keeps the callback from touching
		        	// views or m_activity once the fragment is no longer added.
		        	if (isAdded()) {
						if (result!=null && result instanceof  GoogleWeatherHandler) {
							GoogleWeatherHandler weainfo = (GoogleWeatherHandler) result;
							if (weainfo != null) {
								try {

									// Both readings must be non-blank; e.g. Celsius "21" and
									// Fahrenheit "70" give the text 21°C|70°F. An exception such
									// as missing weather details is only printed, so the icon step
									// below still runs.
									if (!UtilClass.isNullOrBlank(weainfo.getWeatherDetails().getTempCelcius()) && !UtilClass.isNullOrBlank(weainfo.getWeatherDetails().getTempFahrenheit())) {
										String temperature = weainfo.getWeatherDetails().getTempCelcius() + Html.fromHtml("&deg;C") + "|" + weainfo.getWeatherDetails().getTempFahrenheit() + Html.fromHtml("&deg;F");
										tv_weather.setText(temperature);
										tv_weather.setTextColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getFont());
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							// Checked explicitly because the try block above swallows a null
							// details object.
							if (weainfo != null && weainfo.getWeatherDetails() != null) {
								String url = weainfo.getWeatherDetails().getIconURL();
								if (!UtilClass.isNullOrBlank(url)) {
									if (UtilClass.isHttpsEnable) {
										imageLoader.displayImage(url, iv_weather);
									} else {
										imageLoader.displayImage(url.replace("https:", "http:"), iv_weather);
									}
								}
							}

						}
					}
		        }
		    });
		    task.execute(((MainHome_Activity)m_activity).util.currentevents.venueGeoLocation);
		}
		else
			Toast.makeText(m_activity, R.string.nonet, Toast.LENGTH_SHORT).show();


		dateTimeStr=util.currentevents.getMapEventDurationDate();

		// The date is written only when the view holds no text yet, so existing text in event_date
		// is kept.
		if (event_date.getText() != null && !(event_date.getText().toString().length() > 0)) {
			System.out.println(dateTimeStr);
			event_date.setText(dateTimeStr);

		}

		// The map lives in this fragment's child manager, so it goes and is restored with this
		// view. replace() swaps out whatever is in rl_imageView, so a repeated call never stacks
		// map fragments. The "mapFragment" tag is how it can be found again.
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.replace(R.id.rl_imageView, mapFragment, "mapFragment");
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		ft.commit();
		
	}
	
	
	@Override
	public void branding(View view) {
		// Only the top-bar colour is applied, to the activity's shared header; the home button
		// toggles the activity's sliding menu.
		EventBranding br = util.currentevents.Branding;
		int top = br.getTopBar();

		(m_activity.findViewById(R.id.include_header))
				.setBackgroundColor(top);

		homebtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
				((MainHome_Activity)m_activity).toggle();
			}
		});
		

	}


	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// After the normal detach, the support Fragment's private mChildFragmentManager field
			// is set to null by reflection; if it cannot be found or written, the checked
			// exception is rethrown unchecked and detaching crashes.
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}


}
