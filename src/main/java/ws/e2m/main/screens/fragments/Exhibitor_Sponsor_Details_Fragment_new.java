/*
 * onCreateView reads the exhibitor ID, then calls showExhibitor, which draws everything from the
 * database. If a network is available, ExhibitorTask refreshes the record and its callback runs
 * showExhibitor again. showExhibitor must therefore be safe to repeat: it clears the product rows,
 * resets every visibility and rebinds every listener. Each listener captures the exhibitor and
 * booth loaded in its own pass.
 */
package ws.e2m.main.screens.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.adapters.ExhibitorsAdapter;
import ws.e2m.main.asynctask.BookmarkNew_Task;
import ws.e2m.main.asynctask.ExhibitorTask;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.models.AppSettings;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.DynamicBooth;
import ws.e2m.main.models.DynamicFloorMap;
import ws.e2m.main.models.Exhibitor;
import ws.e2m.main.models.LayoutChild;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

/**
 * An exhibitor's or sponsor's details ("EXHIBITORID"): name, type, booth, description, contacts,
 * its products (each opens the exhibitors of that product), the bookmark, its place on the map and
 * its booth on the floor map.
 * The stored details show at once; with a network the exhibitor is fetched again and shown anew.
 */
public class Exhibitor_Sponsor_Details_Fragment_new extends Fragment implements ChangeBrand {

	private MainHome_Activity activity;
	private View view;
	private String exhibitorID;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = (MainHome_Activity) getActivity();
		view = inflater.inflate(R.layout.fragment_exhibitor_details, container, false);
		// Without arguments, exhibitorID stays null and is passed on as such.
		exhibitorID = getArguments() != null ? getArguments().getString("EXHIBITORID") : null;
		final String eventID = activity.util.currentevents.eventID;
		((TextView) activity.findViewById(R.id.txt_topHeading)).setText(
				activity.databaseHandler.getHeaderCaptionforDetails(eventID, "115"));
		// The stored record is drawn before any network call, so the screen fills even offline.
		showExhibitor();
		if (UtilClass.isNetworkAvailable(activity)) {
			// The task gets the event ID twice, then the exhibitor ID and the stored EXHIBITOR
			// last-update time. Its callback is skipped once the fragment is detached.
			new ExhibitorTask(activity, activity.databaseHandler, new ProcessTask() {
				@Override
				public void completeTask() {
					if (isAdded()) {
						showExhibitor();
					}
				}
			}).execute(eventID, eventID, exhibitorID, activity.databaseHandler.getLastUpdateTime("EXHIBITOR", eventID, null));
		}
		return view;
	}

	private void showExhibitor() {
		final String eventID = activity.util.currentevents.eventID;
		final Exhibitor exhibitor = activity.databaseHandler.getExhibitorByID(eventID, exhibitorID);
		// With no record, the details are hidden and the method returns before any listener is
		// set.
		view.findViewById(R.id.ll_exhibitor).setVisibility(exhibitor == null ? View.GONE : View.VISIBLE);
		view.findViewById(R.id.tv_no_record).setVisibility(exhibitor == null ? View.VISIBLE : View.GONE);
		if (exhibitor == null) {
			return;
		}
		((TextView) view.findViewById(R.id.tv_exhibitor_name)).setText(exhibitor.exhibitorName);
		// This sets typeName on the loaded object itself. If several types share the key, the last
		// one wins; if none matches, typeName keeps its loaded value.
		for (LayoutChild type : activity.databaseHandler.getAllExhibitorTypes(eventID)) {
			if (type.key.equals(exhibitor.typeID)) {
				exhibitor.typeName = type.value;
			}
		}
		setText(R.id.tv_exhibitor_type, exhibitor.typeName);
		setText(R.id.tv_booth, exhibitor.booth);
		setText(R.id.tv_description, exhibitor.description);
		setText(R.id.tv_email, exhibitor.email);
		setText(R.id.tv_phone, exhibitor.phone);
		setText(R.id.tv_website, exhibitor.website);

		LinearLayout ll_products = (LinearLayout) view.findViewById(R.id.ll_products);
		// Clearing first keeps a repeated pass from duplicating rows.
		ll_products.removeAllViews();
		// Commas around the list make matching exact. For example, "3, 12" becomes ",3,12,": key
		// "12" finds ",12,", while key "1" looks for ",1," and finds nothing. A null list becomes
		// ",null,".
		String products = "," + String.valueOf(exhibitor.productIDs).replace(" ", "") + ",";
		for (final LayoutChild product : activity.databaseHandler.getExhibitorProducts(eventID)) {
			if (products.contains("," + product.key + ",")) {
				TextView tv_product = (TextView) LayoutInflater.from(activity).inflate(R.layout.row_exhibitor_product,
						ll_products, false);
				tv_product.setText(product.value);
				tv_product.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putString("ID", product.key);
						activity.util.startFragment(Exhibitor_Sponsor_Details_Fragment_new.this,
								new ExhibitorByProductFragment(), "ExhibitorByProductFragment", bundle);
					}
				});
				ll_products.addView(tv_product);
			}
		}
		// The products heading shows only when at least one row was added.
		view.findViewById(R.id.tv_products_title).setVisibility(ll_products.getChildCount() > 0 ? View.VISIBLE : View.GONE);

		final AppSettings bookmarkSettings = activity.databaseHandler.getSettingsByType(eventID, "7", "2", "21", "1");
		final ImageView iv_bookmark = (ImageView) view.findViewById(R.id.iv_bookmark);
		ExhibitorsAdapter.bindBookmark(activity, bookmarkSettings, exhibitor, iv_bookmark);
		iv_bookmark.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!UtilClass.isNetworkAvailable(activity)) {
					Toast.makeText(activity, R.string.nonet, Toast.LENGTH_SHORT).show();
					return;
				}
				String userID = activity.util.user.userID;
				// The bookmark is keyed by instanceId rather than exhibitorID, with entity code
				// "7" in every call. Insert takes the instance ID before the user ID, and delete
				// takes them the other way round.
				if (activity.databaseHandler.getBookmarkByEntityIDInstanceID(eventID, "7", userID, exhibitor.instanceId)) {
					activity.databaseHandler.deleteBookmark(eventID, "7", userID, exhibitor.instanceId);
				} else {
					activity.databaseHandler.insertBookmark(eventID, "7", exhibitor.instanceId, userID);
				}
				ExhibitorsAdapter.bindBookmark(activity, bookmarkSettings, exhibitor, iv_bookmark);
				// The table and icon are updated before this sync, and no callback is given, so
				// the sync's result is not acted on.
				new BookmarkNew_Task(activity, "", null).execute(eventID, userID, exhibitor.instanceId, "7");
			}
		});

		View tv_location = view.findViewById(R.id.tv_location);
		// Hidden without a geo-location, so the map screen always receives a non-blank
		// GEOLOCATION.
		tv_location.setVisibility(UtilClass.isNullOrBlank(exhibitor.geoLocation) ? View.GONE : View.VISIBLE);
		tv_location.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("GEOLOCATION", exhibitor.geoLocation);
				bundle.putString("TITLE", exhibitor.exhibitorName);
				bundle.putString("SNIPPET", exhibitor.booth);
				activity.util.startFragment(Exhibitor_Sponsor_Details_Fragment_new.this, new ExhibitorLocationFragment(),
						"ExhibitorLocationFragment", bundle);
			}
		});

		// The booth whose mapping names the exhibitor opens its floor map, zoomed to the booth.
		DynamicBooth found = null;
		// Every floor map is queried, but only the first booth found, in floor-map order, is kept.
		for (DynamicFloorMap floorMap : activity.databaseHandler.getDynamicFloorMap(eventID)) {
			ArrayList<DynamicBooth> booths = activity.databaseHandler.getBoothsbyLocationID(exhibitor.instanceId, floorMap.FloorMapID);
			if (found == null && !booths.isEmpty()) {
				found = booths.get(0);
			}
		}
		final DynamicBooth booth = found;
		View tv_floor_map = view.findViewById(R.id.tv_floor_map);
		// Hidden when no booth was found, so booth is non-null whenever the listener runs.
		tv_floor_map.setVisibility(booth == null ? View.GONE : View.VISIBLE);
		tv_floor_map.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("FloorMapID", booth.FloorMapID);
				bundle.putString("RoomID", booth.RoomID);
				bundle.putString("RoomName", booth.RoomName);
				// The zoom point is the booth's centre, using integer division: Left 100 and Right
				// 301 give 200. Each coordinate must be an integer string, since Integer.parseInt
				// throws otherwise.
				bundle.putString("Xpos", String.valueOf((Integer.parseInt(booth.Left) + Integer.parseInt(booth.Right)) / 2));
				bundle.putString("Ypos", String.valueOf((Integer.parseInt(booth.Top) + Integer.parseInt(booth.Bottom)) / 2));
				activity.util.startFragment(Exhibitor_Sponsor_Details_Fragment_new.this, new ExSp_FloorMap_Fragment(),
						"ExSp_FloorMap_Fragment", bundle);
			}
		});
	}

	/** Shows text in the view, or hides the view when there is none. */
	private void setText(int id, String text) {
		TextView textView = (TextView) view.findViewById(id);
		textView.setText(text);
		textView.setVisibility(UtilClass.isNullOrBlank(text) ? View.GONE : View.VISIBLE);
	}

	@Override
	public void branding(View view) {
		((TextView) view.findViewById(R.id.tv_exhibitor_name)).setTextColor(
				activity.util.currentevents.Branding.getIconback());
	}
}
