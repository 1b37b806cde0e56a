/*
 * Builds a wayfinding form with three spinners (floor map, source booth, destination booth) filled
 * from DataBaseHandler, then opens ExchangeMap_WayFinder_Fragment for the chosen floor and booth
 * pair. onCreateView reads the optional FLOOR_NAME and DFLOORMAPID arguments and creates the "-1"
 * placeholder booths. It then calls populateListView, which needs eventID, dbHandler and the
 * spinners already set. sourcelist, destinationlist and dBoothList are shared by the spinner
 * listeners and onClick, which rebuild them in place. Every list puts its "-1" placeholder last,
 * and onClick treats any "-1" pick as "nothing chosen".
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.lang.reflect.Field;
import java.util.ArrayList;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.adapters.SpinnerFloormapAdapter;
import ws.e2m.main.adapters.SpinnerWayAdapter;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.DynamicBooth;
import ws.e2m.main.models.DynamicFloorMap;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

public class WayFinderForm_Fragment extends Fragment implements View.OnClickListener, ChangeBrand {

	/**
	 * Set in onAttach and later cast to MainHome_Activity, so the host has to be that activity for
	 * onCreateView and the home button to work.
	 */
	Activity m_activity;
	public AppPreferences pref;
	String eventID, floorMapID, floorName;
	DataBaseHandler dbHandler;
	TextView tv_title;
	LinearLayout ll_container,ll_get_direction;
	Spinner spinner_floormap,spinner_source, spinner_destination;
	SpinnerFloormapAdapter mapAadapter;
	SpinnerWayAdapter adapterSource,adapterDestination;
	ArrayList<DynamicBooth> sourcelist,destinationlist;
	/**
	 * Booths of the floor map currently chosen; the source listener and the toggle rebuild the
	 * destination list from it, so it has to match the floor spinner's selection.
	 */
	ArrayList<DynamicBooth> dBoothList = null;
	/**
	 * Placeholder entries with RoomID "-1"; each is appended last to its list and recognised
	 * everywhere by that ID.
	 */
	DynamicBooth sourceBooth, destinationBooth;
	private TextView tv_topheading;
	private ImageView btn_toggle, homebtn;


	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		if (activity instanceof Activity) {
			m_activity = (Activity) activity;
		}
	}

	/** (non-Javadoc)
	 * @see Fragment#onCreateView(LayoutInflater, ViewGroup, Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		((MainHome_Activity) m_activity).adjustFontScale(((MainHome_Activity) m_activity).getResources().getConfiguration());
		View view = inflater.inflate(R.layout.wayfinder_form, container, false);
		homebtn = getActivity().findViewById(R.id.btn_home);

		// The shared home button in the activity is shown only when the sliding side menu is
		// enabled, and it routes clicks back to onClick here.
		if(UtilClass.isShowSlidingSideMenu)
			homebtn.setVisibility(View.VISIBLE);
		else
			homebtn.setVisibility(View.GONE);

		homebtn.setOnClickListener(this);
		tv_topheading = ((TextView) getActivity().findViewById(R.id.txt_topHeading));
		tv_topheading.setVisibility(View.VISIBLE);
		tv_topheading.setText("Find your Way");
		ll_container = view.findViewById(R.id.ll_container);
		sourceBooth = new DynamicBooth();
		sourceBooth.RoomName = "Source";
		sourceBooth.RoomID = "-1";
		destinationBooth = new DynamicBooth();
		destinationBooth.RoomName = "Destination";
		destinationBooth.RoomID = "-1";
		// Only non-empty string arguments are kept; otherwise floorName and floorMapID stay null
		// and populateListView lists every floor map of the event.
		Bundle bundle = this.getArguments();
		if (bundle != null) {
			if (bundle.containsKey("FLOOR_NAME")
					&& bundle.getString("FLOOR_NAME") != null
					&& bundle.getString("FLOOR_NAME").length() > 0) {
				floorName = bundle.getString("FLOOR_NAME");
			}
			if (bundle.containsKey("DFLOORMAPID")
					&& bundle.getString("DFLOORMAPID") != null
					&& bundle.getString("DFLOORMAPID").length() > 0) {
				floorMapID = bundle.getString("DFLOORMAPID");
			}

		}
		RelativeLayout rl_main_maps_list = (RelativeLayout) view.findViewById(R.id.rl_main_maps_list);
		((MainHome_Activity)getActivity()).setBackground(rl_main_maps_list);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_title.setVisibility(View.GONE);
		spinner_floormap = (Spinner) view.findViewById(R.id.spinner_floormap);
		spinner_source = (Spinner) view.findViewById(R.id.spinner_source);
		spinner_destination = (Spinner) view.findViewById(R.id.spinner_destination);
		ll_get_direction = (LinearLayout) view.findViewById(R.id.ll_get_direction);
		ll_get_direction.setOnClickListener(this);
		btn_toggle = view.findViewById(R.id.btn_toggle);
		btn_toggle.setOnClickListener(this);
		dbHandler = DataBaseHandler.getInstance(getActivity());

		// On tablets the fragment's own header is hidden.
		if(((MainHome_Activity) getActivity()).util.isTablet) {
			RelativeLayout relativeLayout = view.findViewById(R.id.include_header);
			relativeLayout.setVisibility(View.GONE);
		}

		// eventID has to be read before populateListView, which passes it to the database queries.
		eventID = ((MainHome_Activity) getActivity()).util.currentevents.eventID;

		// Runs after dbHandler and all three spinners are assigned, since it uses them directly.
		populateListView();
		MyApplication.setScreenNameGa((MainHome_Activity)m_activity,": Floor Map");
		// Called last because it colours ll_container and ll_get_direction, which are looked up
		// above.
		branding(view);
		
		return view;
	}

	/** (non-Javadoc)
	 * @see Fragment#onStart()
	 */
	@Override
	public void onStart() {

		super.onStart();
	}

	/** (non-Javadoc)
	 * @see Fragment#onStop()
	 */
	@Override
	public void onStop() {

		super.onStop();
	}
	
	/**
	 * Fills the floor spinner, then the source and destination spinners, and wires a listener to
	 * each; the booth lists are filled once here from the current floor selection and later
	 * refilled by the listeners.
	 */
	private void populateListView() {
		sourcelist = new ArrayList<>();
		destinationlist = new ArrayList<>();
		DynamicFloorMap dynfloormap = new DynamicFloorMap();
		dynfloormap.FloorMapName = "Floormap";
		dynfloormap.FloorMapID = "-1";
		ArrayList<DynamicFloorMap> mapList;
		// With a floor map ID from the arguments, only that one map is looked up; if it is
		// missing, the list ends up holding just the placeholder.
		if (floorMapID != null && floorMapID.length() > 0) {
			DynamicFloorMap dynfloor = dbHandler.getDynamicFloorMapByName(
				eventID, "", floorMapID);
			if (dynfloor != null) {
				mapList = new ArrayList<>();
				mapList.add(dynfloor);

			}else{
				mapList = null;
			}
		} else {
			mapList = dbHandler.getDynamicFloorMap(eventID);
		}
		if(mapList==null){
			mapList = new ArrayList<>();
		}
		// The "Floormap" placeholder always goes last, so with a found map the list is [map,
		// placeholder] and size 2.
		mapList.add(dynfloormap);
		//call Adapter
		mapAadapter = new SpinnerFloormapAdapter(getActivity(), mapList);
		mapAadapter.setDropDownViewResource(R.layout.spinner_dropdown_item_checkedtextview);
    	spinner_floormap.setAdapter(mapAadapter);
		if (floorMapID != null && floorMapID.length() > 0) {
			// Size 2 means the requested map was found at index 0, so it is preselected; otherwise
			// only the placeholder is present and no selection is set.
			if(mapList.size()==2){
				spinner_floormap.setSelection(0);
			}
		}else{
			// Without a requested map, the position passed is the adapter's count, which is the
			// index just past the real maps where the placeholder is stored.
			spinner_floormap.setSelection(mapAadapter.getCount());
		}
		spinner_floormap.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int selectedItem, long rowId) {
				DynamicFloorMap map = (DynamicFloorMap) parent.getItemAtPosition(selectedItem);
				// Picking the "-1" placeholder leaves the booth lists as they are.
				if(!map.FloorMapID.equalsIgnoreCase("-1")){
					sourcelist.clear();
					destinationlist.clear();
					// dBoothList is replaced here so that later source picks and toggles filter
					// booths of the new floor.
					dBoothList = dbHandler.getDynamicBooth(map.EventId,"",map.FloorMapID);
					if(dBoothList!=null&&!dBoothList.isEmpty()){
						sourcelist.addAll(dBoothList);
						destinationlist.addAll(dBoothList);
					}
					sourcelist.add(sourceBooth);
					destinationlist.add(destinationBooth);

					adapterSource = new SpinnerWayAdapter(getActivity(), sourcelist);
					spinner_source.setAdapter(adapterSource);
					spinner_source.setSelection(adapterSource.getCount());
					adapterDestination = new SpinnerWayAdapter(getActivity(), destinationlist);
					spinner_destination.setAdapter(adapterDestination);
					spinner_destination.setSelection(adapterDestination.getCount());
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		// Fills the booth lists right away from the floor spinner's current item, so the source
		// and destination spinners have content when first shown.
		DynamicFloorMap selectedMap = (DynamicFloorMap) spinner_floormap.getSelectedItem();
		if(selectedMap!=null&&!selectedMap.FloorMapID.equalsIgnoreCase("-1")){
			dBoothList = dbHandler.getDynamicBooth(selectedMap.EventId,"",selectedMap.FloorMapID);
			if(dBoothList!=null&&!dBoothList.isEmpty()){
				sourcelist.addAll(dBoothList);
				destinationlist.addAll(dBoothList);
			}
		}

		sourcelist.add(sourceBooth);
		destinationlist.add(destinationBooth);

		//call Adapter
		adapterSource = new SpinnerWayAdapter(getActivity(), sourcelist);
		adapterSource.setDropDownViewResource(R.layout.spinner_dropdown_item_checkedtextview);
		spinner_source.setAdapter(adapterSource);
		spinner_source.setSelection(adapterSource.getCount());
		spinner_source.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int selectedItem, long rowId) {
				DynamicBooth source = (DynamicBooth) parent.getItemAtPosition(selectedItem);
				if(!source.RoomID.equalsIgnoreCase("-1")){
					// The destination is read before the destination adapter is replaced, because
					// setting the new adapter and selection moves it to the placeholder.
					DynamicBooth dest = (DynamicBooth) spinner_destination.getSelectedItem();
					//destination list adapter
					destinationlist.clear();
					// Example: booths A, B, C and source B give destinations [A, C, placeholder];
					// the chosen source is never offered as a destination.
					if (dBoothList != null && !dBoothList.isEmpty()) {
						for(DynamicBooth dBooth:dBoothList){
							if(dBooth.RoomID.equalsIgnoreCase(source.RoomID)){
								continue;
							}
							destinationlist.add(dBooth);
						}
					}
					destinationlist.add(destinationBooth);
					adapterDestination = new SpinnerWayAdapter(getActivity(), destinationlist);
					spinner_destination.setAdapter(adapterDestination);
					spinner_destination.setSelection(adapterDestination.getCount());
					int pos = -1;
					// Restores the earlier destination if it is still in the list, e.g. C at index
					// 1; if it was the placeholder, the placeholder's own index matches instead.
					for (int i = 0; i < destinationlist.size(); i++) {
						DynamicBooth ds = destinationlist.get(i);
						if (ds.RoomID.equalsIgnoreCase(dest.RoomID)) {
							pos = i;
							break;
						}
					}
					if (pos > -1) {
						spinner_destination.setSelection(pos);
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		adapterDestination = new SpinnerWayAdapter(getActivity(), destinationlist);
		adapterDestination.setDropDownViewResource(R.layout.spinner_dropdown_item_checkedtextview);
		spinner_destination.setAdapter(adapterDestination);
		spinner_destination.setSelection(adapterDestination.getCount());
		spinner_destination.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int selectedItem, long rowId) {
				DynamicBooth dest = (DynamicBooth) parent.getItemAtPosition(selectedItem);
				if(!dest.RoomID.equalsIgnoreCase("-1")){
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	/** (non-Javadoc)
	 * @see View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		Bundle bundle;
		ExchangeMap_WayFinder_Fragment fragment;
		DynamicBooth source;
		DynamicBooth dest;
		int id = v.getId();
		// Swaps source and destination, but only when both are real booths; otherwise the empty
		// branch leaves everything unchanged.
		if (id == R.id.btn_toggle) {
				source = (DynamicBooth)spinner_source.getSelectedItem();
				dest = (DynamicBooth) spinner_destination.getSelectedItem();
				if(source==null||source.RoomID.length()<=0||source.RoomID.equalsIgnoreCase("-1")
						||dest==null||dest.RoomID.length()<=0||dest.RoomID.equalsIgnoreCase("-1")) {

				}else{
					if (dest != null) {
						int pos = -1;
						// The old destination is located in the source list and selected as the
						// new source.
						for (int i = 0; i < sourcelist.size(); i++) {
							DynamicBooth ds = sourcelist.get(i);
							if (ds != null
									&& ds.RoomID.equalsIgnoreCase(dest.RoomID)) {
								pos = i;
								break;
							}
						}
						if (pos > -1) {
							spinner_source.setSelection(pos);
						}
					}
					// Example: source A and destination C among A, B, C; the source becomes C and
					// the destination list is rebuilt as [A, B, placeholder] without C.
					destinationlist.clear();
					if (dest != null) {
						if (dBoothList != null && !dBoothList.isEmpty()) {
							for (DynamicBooth dBooth : dBoothList) {
								if (dBooth.RoomID.equalsIgnoreCase(dest.RoomID)) {
									continue;
								}
								destinationlist.add(dBooth);
							}
						}
					}
					destinationlist.add(destinationBooth);
					// The destination adapter was built over this same list object, so the
					// in-place rebuild only needs a change notification instead of a new adapter.
					adapterDestination.notifyDataSetChanged();
					// The old source is then selected as the new destination, A at index 0 in the
					// example.
					int pos = -1;
					if (source != null) {
						for (int i = 0; i < destinationlist.size(); i++) {
							DynamicBooth ds = destinationlist.get(i);
							if (ds != null
									&& ds.RoomID.equalsIgnoreCase(source.RoomID)) {
								pos = i;
								break;
							}
						}
					}
					if (pos > -1) {
						spinner_destination.setSelection(pos);
					}
				}
		} else if (id == R.id.ll_get_direction) {
				// Navigation needs a real floor, two real booths and different source and
				// destination IDs; if any check fails the click does nothing.
				DynamicFloorMap floor = (DynamicFloorMap)spinner_floormap.getSelectedItem();
				source = (DynamicBooth)spinner_source.getSelectedItem();
				dest = (DynamicBooth)spinner_destination.getSelectedItem();
				if(floor!=null&&floor.FloorMapID.length()!=0&&!floor.FloorMapID.equalsIgnoreCase("-1")){
					if(source!=null&&source.RoomID.length()!=0&&!source.RoomID.equalsIgnoreCase("-1")){
						if(dest!=null&&dest.RoomID.length()!=0&&!dest.RoomID.equalsIgnoreCase("-1")){
							if(!source.RoomID.equalsIgnoreCase(dest.RoomID)){

					// The keys FLOOR_NAME and DFLOORMAPID match those read in onCreateView;
					// From/To carry display names and FromBoothID/ToBoothID carry the IDs.
					bundle = new Bundle();
					bundle.putString("FLOOR_NAME", floor.FloorMapName);
					bundle.putString("DFLOORMAPID", floor.FloorMapID);
					bundle.putString("From", source.RoomName);
					bundle.putString("To", dest.RoomName);
					bundle.putString("FromBoothID", source.RoomID);
					bundle.putString("ToBoothID", dest.RoomID);
					fragment = new ExchangeMap_WayFinder_Fragment();
					fragment.setArguments(bundle);
					// Tablets open the map in the details pane and phones use a normal fragment
					// transaction, both under the same tag.
					if (((MainHome_Activity)getActivity()).util.isTablet) {
						((MainHome_Activity)getActivity()).util.startTabletDetailsFragment(
								(MainHome_Activity)getActivity(), fragment, "ExchangeMap_WayFinder_Fragment", true, true);
					} else {
						((MainHome_Activity)getActivity()).util.startFragment(
								(MainHome_Activity)getActivity(), fragment, "ExchangeMap_WayFinder_Fragment", true);

					}
					}
				}
				}
				}
		} else if (id == R.id.btn_home) {
				((MainHome_Activity)m_activity).toggle();
		}
	}

	/**
	 * Colours the fragment header, the activity header, the title and the get-direction bar with
	 * the event's top bar colour, and ll_container with its header bar colour; the get-direction
	 * label is always white.
	 */
	@Override
	public void branding(View view) {
		((RelativeLayout) view.findViewById(R.id.include_header)).setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getTopBar());
		((RelativeLayout) getActivity().findViewById(R.id.include_header)).setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getTopBar());
		((TextView) view.findViewById(R.id.tv_title)).setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getTopBar());
		ll_container.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getHeaderBar());
		ll_get_direction.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getTopBar());
		((TextView) view.findViewById(R.id.tv_getdirection)).setTextColor(ContextCompat.getColor(getContext(),R.color.white));
	}

	/**
	 * Uses reflection to set Fragment's private mChildFragmentManager to null after detaching; if
	 * that field is absent or cannot be written, the exception is rethrown as a RuntimeException
	 * and detaching fails.
	 */
	@Override
	public void onDetach() {
		super.onDetach();
        try {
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
