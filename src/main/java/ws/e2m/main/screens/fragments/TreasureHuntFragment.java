/*
 * Shows the current event's treasure-hunt beacons in a grid, with the user's points for each
 * beacon read from the local database, and reports beacon sightings to the server. onCreateView
 * wires the views and listeners and registers the fragment with the host activity.
 * onActivityCreated then runs setPagination, which uses a saved preference flag to choose between
 * the intro text and the grid, and then loads the data through updateGrid and reloadBeaconData
 * into a BeaconAdapter. When the host reports a detected beacon through updateTreasurHuntBeacons,
 * the sighting is stored and a SendTreasure task posts it; on success the task shows a dialog and
 * reloads the grid. The visibility of beaconLinear serves as the shared "grid mode" state that
 * almost every method checks.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.BeaconSensorGameSetting;
import ws.e2m.main.models.BeaconSensorUserGamePoints;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.AppPreferences.Storage;
import ws.e2m.main.util.UtilClass;

/**
 * Must be hosted by MainHome_Activity: m_activity and getActivity() are cast to it, so any other
 * host fails with ClassCastException.
 */
public class TreasureHuntFragment extends Fragment implements ChangeBrand, MainHome_Activity.TreasureHuntInterface, OnClickListener {

	private RelativeLayout relativeView, bell_rell;
	private GridView mLvBeacons;
	private BeaconAdapter mBeaconAdapter;
	/**
	 * Null until the first load; it is replaced on every reload, and the adapter built in
	 * reloadBeaconData holds this same list object.
	 */
	private ArrayList<BeaconSensorGameSetting> allGameBeacons;
	ImageView ibtn;
	private AppPreferences pref;

	private DataBaseHandler dataBaseHandler;
	private MainHome_Activity activity;
	private Dialog dialogError, gameSucessdialog;
	private UtilClass util;

	Activity m_activity;
	private LinearLayout noRecord, textLinear, beaconLinear, ll_main_treasure_hunt;
	private ImageView homebtn;

	private TextView textOK_id;
	/**
	 * Beacon id of the latest sighting that is being sent. getView compares it with each row's
	 * ParentID to choose the open or locked badge; blank means every badge is drawn locked.
	 */
	private String currentBeaconId = "";

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		m_activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		((MainHome_Activity) m_activity).adjustFontScale(((MainHome_Activity) m_activity).getResources().getConfiguration());
		View view = inflater.inflate(R.layout.treasure_hunt, container, false);
		activity = ((MainHome_Activity) getActivity());
		dataBaseHandler = activity.databaseHandler;
		util = activity.util;
		pref = new AppPreferences(getActivity());
		homebtn = (ImageView) getActivity().findViewById(R.id.btn_home);
		// The home button is shared with the activity, so its visibility is set again each time
		// this view is created, following the static side-menu flag.
		if(UtilClass.isShowSlidingSideMenu) {
			homebtn.setVisibility(View.VISIBLE);
		} else {
			homebtn.setVisibility(View.GONE);
		}
		homebtn.setOnClickListener(this);


		// The database is opened only around the caption lookup and closed straight after; the
		// numeric list key is passed as a string.
		dataBaseHandler.open();
		TextView tv_header = (TextView) getActivity().findViewById(R.id.txt_topHeading);
		tv_header.setText(dataBaseHandler.getHeaderCaptionforList(util.currentevents.eventID, String.valueOf(34)));
		dataBaseHandler.close();

		ibtn = (ImageView) getActivity().findViewById(R.id.btn_right);
		ibtn.setImageResource(R.drawable.about_i);
		ibtn.setContentDescription("How to play");
		noRecord = (LinearLayout) view.findViewById(R.id.no_record);
		relativeView = (RelativeLayout) view.findViewById(R.id.relativeView);
		textLinear = (LinearLayout) view.findViewById(R.id.textLinear);
		beaconLinear = (LinearLayout) view.findViewById(R.id.beaconLinear);

		ll_main_treasure_hunt = (LinearLayout) view.findViewById(R.id.ll_main_treasure_hunt);
		activity.setBackground(ll_main_treasure_hunt);

		bell_rell = (RelativeLayout) getActivity().findViewById(R.id.bell_rell);
		bell_rell.setVisibility(View.VISIBLE);

		textOK_id = (TextView) view.findViewById(R.id.textOK_id);
		textOK_id.setBackgroundColor(util.currentevents.Branding.getTopBar());
		mLvBeacons = (GridView) view.findViewById(R.id.xLVIbeacons);
		// The info button switches back to the intro text and hides itself; the OK button on the
		// intro is the way back to the grid.
		ibtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				noRecord.setVisibility(View.GONE);
				textLinear.setVisibility(View.VISIBLE);
				beaconLinear.setVisibility(View.GONE);
				ibtn.setVisibility(View.GONE);
			}
		});

		// The flag is saved as "1" before Bluetooth is checked. A user who taps OK with Bluetooth
		// off or missing therefore still gets the grid on the next visit through setPagination.
		textOK_id.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					pref.SavePreferences(Storage.CS_DISPLAY_TREASURE.name(), "1");
					if (activity.beaconManager.hasBluetooth()) {
						if (!activity.beaconManager.isBluetoothEnabled()) {
							showBluetoothMessage();
						} else {
							activity.connectToService();
							// A null list fails the first test and falls into the grid branch.
							// Only a non-null empty list shows the no-record view.
							if (allGameBeacons != null && allGameBeacons.size() <= 0) {
								textLinear.setVisibility(View.GONE);
								noRecord.setVisibility(View.VISIBLE);
								beaconLinear.setVisibility(View.GONE);
								ibtn.setVisibility(View.VISIBLE);
							} else {
								textLinear.setVisibility(View.GONE);
								beaconLinear.setVisibility(View.VISIBLE);
								noRecord.setVisibility(View.GONE);
								ibtn.setVisibility(View.VISIBLE);
							}
						}

					} else {
						Toast.makeText(getActivity(), "Device does not have Bluetooth Low Energy", Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					showBluetoothMessage();
				}
			}
		});

		// From here on the host can call updateTreasurHuntBeacons on this instance.
		activity.setTreasureHuntInterfaceListener(this);
		branding(view);
		MyApplication.setScreenNameGa((MainHome_Activity) m_activity, UtilClass.CURRENT_EVENT_NAME_GA + ": " + "Treasure Hunt");
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, because setPagination needs pref and the views that
		// onCreateView assigns.
		setPagination();
	}

	@Override
	public void onStart() {
		super.onStart();
		// onPause hides the info button while the grid is up, so it is shown again here and in
		// onResume.
		if (beaconLinear.getVisibility() == View.VISIBLE) {
			ibtn.setVisibility(View.VISIBLE);
		}
	}



	@Override
	public void onResume() {
		super.onResume();
		((MainHome_Activity) getActivity()).setNotificationLayout(28);
		if (beaconLinear.getVisibility() == View.VISIBLE) {
			ibtn.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Maps the saved flag to a screen: "1" shows the grid, and "0" or a missing flag shows the
	 * intro text. A missing flag is stored as "0", so a first visit shows the intro, and after OK
	 * is tapped the flag is "1". Any other value leaves the layout's own visibility unchanged.
	 * updateGrid runs afterwards in every case, including after a caught exception.
	 */
	private void setPagination() {
		try {
			if (pref.LoadPreferences(Storage.CS_DISPLAY_TREASURE.name()) != null) {
				if (pref.LoadPreferences(Storage.CS_DISPLAY_TREASURE.name()).equalsIgnoreCase("1")) {
					pref.SavePreferences(Storage.CS_DISPLAY_TREASURE.name(), "1");
					textLinear.setVisibility(View.GONE);
					beaconLinear.setVisibility(View.VISIBLE);
					ibtn.setVisibility(View.VISIBLE);
				} else if (pref.LoadPreferences(Storage.CS_DISPLAY_TREASURE.name()).equalsIgnoreCase("0")) {
					pref.SavePreferences(Storage.CS_DISPLAY_TREASURE.name(), "0");
					textLinear.setVisibility(View.VISIBLE);
					beaconLinear.setVisibility(View.GONE);
					ibtn.setVisibility(View.GONE);
				}
			} else {
				pref.SavePreferences(Storage.CS_DISPLAY_TREASURE.name(), "0");
				textLinear.setVisibility(View.VISIBLE);
				beaconLinear.setVisibility(View.GONE);
				ibtn.setVisibility(View.GONE);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		updateGrid();
	}

	// update grid
	public void updateGrid() {
		dataBaseHandler.open();
		allGameBeacons = new ArrayList<BeaconSensorGameSetting>();
		allGameBeacons = dataBaseHandler.getAllBeaconSensorGameSettings(util.currentevents.eventID, "", "");
		if (allGameBeacons != null && allGameBeacons.size() > 0) {
			System.out.println("All Game Beacons = " + allGameBeacons.toString());
			dataBaseHandler.close();
			if (beaconLinear.getVisibility() == View.VISIBLE) {
				if (allGameBeacons.size() > 0) {
					textLinear.setVisibility(View.GONE);
					beaconLinear.setVisibility(View.VISIBLE);
					noRecord.setVisibility(View.GONE);
					ibtn.setVisibility(View.VISIBLE);
				} else {
					textLinear.setVisibility(View.GONE);
					noRecord.setVisibility(View.VISIBLE);
					beaconLinear.setVisibility(View.GONE);
					ibtn.setVisibility(View.VISIBLE);
				}
			}
			updateBeaconList();
		}
	}

	private void updateBeaconList() {
		reloadBeaconData();
	}

	/**
	 * Re-reads the settings and puts the user's points into each one's Points field before binding
	 * a new adapter. Example: a setting with ParentID "7" whose user-points record holds "20" gets
	 * Points "20", and a setting with no record gets "0". allGameBeacons must be non-null on entry
	 * because it is cleared first.
	 */
	private void reloadBeaconData() {
		// The old adapter holds this same list, so clearing it also empties what the grid
		// currently shows, until the new adapter is set.
		allGameBeacons.clear();
		System.out.println("== size == mALIbeacon  " + allGameBeacons.size());
		dataBaseHandler.open();
		allGameBeacons = dataBaseHandler.getAllBeaconSensorGameSettings(util.currentevents.eventID, "", "");
		System.out.println("== size == mALIbeacon =+new+= " + allGameBeacons);
		if (allGameBeacons != null && !allGameBeacons.isEmpty()) {
			for (BeaconSensorGameSetting beaconSensorGameSetting : allGameBeacons) {
				if (beaconSensorGameSetting != null) {
					BeaconSensorUserGamePoints beaconSensorUserGamePoints = dataBaseHandler.getBeaconSensorsUserGameSensorsPoint(activity.util.currentevents.eventID,
							beaconSensorGameSetting.ParentID, activity.util.user.userID);
					if (beaconSensorUserGamePoints != null) {
						beaconSensorGameSetting.Points = beaconSensorUserGamePoints.Points;
					} else {
						beaconSensorGameSetting.Points = "0";
					}
				}
			}
		}

		dataBaseHandler.close();
		// Any exception while building or setting the adapter is swallowed and leaves the previous
		// adapter in place. One example is getActivity() returning null after the fragment is
		// detached.
		try {
			mBeaconAdapter = new BeaconAdapter(allGameBeacons, getActivity().getLayoutInflater());
			mLvBeacons.setAdapter(mBeaconAdapter);
			mBeaconAdapter.notifyDataSetChanged();
		} catch (Exception e) {
		}
		// Only while the grid is showing: an empty reload replaces it with the no-record view, and
		// the info button stays visible in both cases.
		if (beaconLinear.getVisibility() == View.VISIBLE) {
			if (allGameBeacons.size() > 0) {
				textLinear.setVisibility(View.GONE);
				beaconLinear.setVisibility(View.VISIBLE);
				noRecord.setVisibility(View.GONE);
				ibtn.setVisibility(View.VISIBLE);
			} else {
				textLinear.setVisibility(View.GONE);
				noRecord.setVisibility(View.VISIBLE);
				beaconLinear.setVisibility(View.GONE);
				ibtn.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void updateTreasurHuntBeacons(final String beaconId, final String major, final String minor, final String desc) {
		// Because the id is cleared first, any redraw in this call draws every badge locked,
		// unless the UI-thread runnable below sets the id again.
		currentBeaconId = "";
		if (UtilClass.isNetworkAvailable(getActivity())) {
			if (!UtilClass.isNullOrBlank(beaconId)) {
				if (isVisible()) {
					if (beaconLinear.getVisibility() == View.VISIBLE) {
						dataBaseHandler.open();
						// Stores the sighting (major, minor, current time, description) through a
						// static method while the instance connection is open.
						DataBaseHandler.insertorupdateBEACONPopUp(activity.util.currentevents.eventID, activity.util.user.userID, major, minor, String.valueOf(UtilClass.getCurrentDateTime()),
								desc);
						dataBaseHandler.close();
						// The task is created and started on the UI thread, as AsyncTask requires;
						// the caller may be on another thread.
						getActivity().runOnUiThread(new Runnable() {

							@Override
							public void run() {
								// Set on the UI thread just before the request starts; the
								// request keeps the id it was started with.
								currentBeaconId = beaconId;
								// The thread-pool executor lets requests for several quick
								// sightings run in parallel instead of one after another. The
								// arguments are major, minor and mode "3", in the order
								// doInBackground reads them.
								new SendTreasure().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, major, minor, "3");
								if (beaconLinear.getVisibility() == View.VISIBLE) {
									if (allGameBeacons.size() > 0) {
										textLinear.setVisibility(View.GONE);
										beaconLinear.setVisibility(View.VISIBLE);
										noRecord.setVisibility(View.GONE);
										ibtn.setVisibility(View.VISIBLE);
									} else {
										textLinear.setVisibility(View.GONE);
										noRecord.setVisibility(View.VISIBLE);
										beaconLinear.setVisibility(View.GONE);
										ibtn.setVisibility(View.VISIBLE);
									}
								}
							}
						});
					} else {
						if (allGameBeacons.size() > 0 && mBeaconAdapter != null) {
							mBeaconAdapter.notifyDataSetChanged();
						}
					}
				}
			} else {
				if (allGameBeacons.size() > 0 && mBeaconAdapter != null) {
					mBeaconAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		((MainHome_Activity) getActivity()).setNotificationLayout(0);
		bell_rell.setVisibility(View.GONE);
		if (beaconLinear.getVisibility() == View.VISIBLE) {
			ibtn.setVisibility(View.GONE);
		}
	}

	/**
	 * Posts one sighting to RegisterWithSensors in the background and reports in onPostExecute
	 * whether the server registered it.
	 */
	class SendTreasure extends AsyncTask<String, Void, Void> {
		String responseInputStreamB;
		/**
		 * A new 16-character random key for each task, passed into the custom request header.
		 */
		String encKey = EncryptionDecryption.RandomString(16);
		String beaconId = currentBeaconId;
		/**
		 * Set in doInBackground and read in onPostExecute; it stays false on any network or
		 * parsing failure.
		 */
		boolean registered;
		String major;
		String minor;
		String mode;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... params) {

			major = params[0];
			minor = params[1];
			mode = params[2];
			HttpManager httpManager = new HttpManager();
			JSONObject jobj = new JSONObject();
			try {
				Log.d("util.user.userID == ", util.user.userID);
				jobj.put("UserID", util.user.userID);
				jobj.put("DeviceID", util.getDeviceID(getActivity()));
				jobj.put("DeviceTypeID", String.valueOf(2));
				jobj.put("RegionMinor", minor);
				jobj.put("RegionMajor", major);
				jobj.put("Mode", mode);
				jobj.put("EventID", String.valueOf(util.currentevents.eventID));
				jobj.put("visitDate", String.valueOf(UtilClass.getCurrentDateTime()));
				jobj.put("requestID", "default");
				httpManager.setRequestEntity(jobj);
				Log.d("++ jobj ++== ", jobj.toString());
				System.out.println("jobj:" + jobj.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// userId is filled with the current event's eventID, and username with the user's
			// email; each is empty when the singleton has no such object.
			String userId = "";
			String securityKey = "";

			String username;
			if (UtilClass.getInstance().user != null)
				username = UtilClass.getInstance().user.email;
			else
				username = "";
			if (UtilClass.getInstance().currentevents != null)
				userId = UtilClass.getInstance().currentevents.eventID;
			else
				userId = "";
			securityKey = "SECURITY_KEY_PLACEHOLDER";
			httpManager.setCustomHeader(UtilClass.getInstance().getCustomHeader(m_activity, encKey, pref, username, userId, securityKey));

			try {
				// If the call throws, responseInputStreamB stays null. Parsing it below then fails
				// and is caught, so registered stays false.
				responseInputStreamB = httpManager.sendHttpRequest("/E2MService.svc/RegisterWithSensors", 1);
				Log.e("+responseInputStream= ", responseInputStreamB.toString());
				// A non-empty RefreshToken response header replaces the stored access token for
				// later requests.
				String refreshKeyFromServer = (String) httpManager.getResponseHeader().get("RefreshToken");
				if (refreshKeyFromServer != null && !refreshKeyFromServer.isEmpty()) {
					pref.SavePreferences(Storage.WF_ACCESSTOKEN.name(), refreshKeyFromServer);
				}
				System.out.println(" SendTreasure: " + responseInputStreamB);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				JSONObject j = new JSONObject(responseInputStreamB);
				JSONObject obj = j.getJSONObject("RegistrationResponse");
				// Only an IsSuccess of "1", ignoring case, registers the sighting and triggers the
				// incremental refresh of type 1.
				if (obj.optString("IsSuccess") != null && obj.getString("IsSuccess").equalsIgnoreCase("1")) {
					registered = true;
					// The incremental refresh runs here on the background thread, before
					// onPostExecute.
					util.refreshIncrementalServiceByType(dataBaseHandler, 1, getActivity(), new AppPreferences(getActivity()));
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			super.onPostExecute(unused);
			// The dialog and reload happen only when the server registered the sighting, while the
			// stored points for the beacon differ from its TreasurePoints and the grid is showing
			// on this screen, which the user may have left meanwhile.
			if (registered && !isMaxScoreReached(beaconId)) {
				if (isVisible() && beaconLinear.getVisibility() == View.VISIBLE) {
					// Shown with the current activity; customDialog closes any success dialog that
					// is already showing.
					customDialog(getActivity(), getString(R.string.app_name), getString(R.string.congratulations), false);
					reloadBeaconData();
				}
			}
		}
	}

	/**
	 * Binds the beacon list to list_item_treasure rows with a name, a points text and a badge
	 * image.
	 */
	public class BeaconAdapter extends BaseAdapter {

		private ArrayList<BeaconSensorGameSetting> mALSelectedItems;
		private LayoutInflater minflater;
		BeaconSensorGameSetting msBeacon;
		ViewHolder mholder = null;

		public BeaconAdapter(ArrayList<BeaconSensorGameSetting> mALSelectedItems, LayoutInflater minflater) {
			this.mALSelectedItems = new ArrayList<BeaconSensorGameSetting>();
			if (this.mALSelectedItems.size() > 0) {
				this.mALSelectedItems.clear();
			}
			// Keeps a reference to the caller's list, not a copy, so the fragment's clear() and
			// reload change what this adapter holds. A null list throws on the next line.
			this.mALSelectedItems = mALSelectedItems;
			System.out.println("ABCD =-= " + this.mALSelectedItems.toString());
			System.out.println("value listMajor =+^^^^+= " + UtilClass.listMajor.toString());
			this.minflater = minflater;
		}

		@Override
		public int getCount() {
			return mALSelectedItems.size();
		}

		@Override
		public Object getItem(int position) {
			return mALSelectedItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			mholder = null;
			msBeacon = mALSelectedItems.get(position);
			try {
				if (convertView == null) {
					convertView = minflater.inflate(R.layout.list_item_treasure, null);
					mholder = new ViewHolder();
					mholder.tresureName = (TextView) convertView.findViewById(R.id.tresureName); // name
					mholder.tresurePoint = (TextView) convertView.findViewById(R.id.tresurePoint); // points
					mholder.tresureImg = (ImageView) convertView.findViewById(R.id.tresureImg);
					convertView.setTag(mholder);
				} else {
					mholder = (ViewHolder) convertView.getTag();
				}
				System.out.println("title == " + msBeacon.Name);
				mholder.tresureName.setText(msBeacon.Name); // Name
				System.out.println("value listMajor =++= " + UtilClass.listMajor.toString());
				Log.d("currentBeaconId", currentBeaconId);
				if (!UtilClass.isNullOrBlank(currentBeaconId) && currentBeaconId.equalsIgnoreCase(msBeacon.ParentID)) {
					mholder.tresureImg.setImageResource(R.drawable.badge_open);
					mholder.tresurePoint.setText(msBeacon.Points);
				} else {
					mholder.tresureImg.setImageResource(R.drawable.badge_lock);
					mholder.tresurePoint.setText(msBeacon.Points);
				}
			} catch (Exception e) {
			}
			return convertView;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		public class ViewHolder {
			private ImageView tresureImg;
			private TextView tresureName, tresurePoint;
		}
	}

	/**
	 * Cancels a success dialog that is still showing before building the new one, so this fragment
	 * shows at most one at a time. The title is Name, the body is message, and OK cancels it.
	 */
	public void customDialog(Context context, String Name, String message, boolean flag) {

		if (gameSucessdialog != null) {
			if (gameSucessdialog.isShowing()) {
				gameSucessdialog.cancel();
				gameSucessdialog = new Dialog(context);
			} else {
				gameSucessdialog = new Dialog(context);
			}
		} else {
			gameSucessdialog = new Dialog(context);
		}
		gameSucessdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The transparent window background lets the custom_dialog layout draw its own shape.
		gameSucessdialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		gameSucessdialog.setContentView(R.layout.custom_dialog);

		TextView txtMessageTitle = (TextView) gameSucessdialog.findViewById(R.id.tv_title);
		txtMessageTitle.setText(Name);

		TextView txtMessageText = (TextView) gameSucessdialog.findViewById(R.id.tv_dialog_text);
		txtMessageText.setText(message);

		TextView dialogButton = (TextView) gameSucessdialog.findViewById(R.id.btn_ok);
		dialogButton.setTextColor(util.currentevents.Branding.getFont());
		// if button is clicked, close the custom dialog
		dialogButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				gameSucessdialog.cancel();
			}
		});
		gameSucessdialog.show();
	}

	/**
	 * True only when the stored user points for Id equal that beacon's TreasurePoints as strings,
	 * ignoring case. Example: TreasurePoints "50" and stored "50" give true, which suppresses the
	 * success dialog. Stored "50.0" would not match. It returns false for an empty list, a blank
	 * Id, no points record or blank points.
	 */
	private boolean isMaxScoreReached(String Id) {

		if (allGameBeacons != null && !allGameBeacons.isEmpty() && !UtilClass.isNullOrBlank(Id)) {
			String maxTresurePoint = "";
			BeaconSensorUserGamePoints beaconSensorUserGamePoints = dataBaseHandler.getBeaconSensorsUserGameSensorsPoint(activity.util.currentevents.eventID,
					Id, activity.util.user.userID);
			if (beaconSensorUserGamePoints != null) {
				maxTresurePoint = beaconSensorUserGamePoints.Points;
			}

			if (!UtilClass.isNullOrBlank(maxTresurePoint)) {
				for (BeaconSensorGameSetting beaconSensorGameSetting : allGameBeacons) {
					if (beaconSensorGameSetting != null && beaconSensorGameSetting.ParentID.equalsIgnoreCase(Id)) {
						if (beaconSensorGameSetting.TreasurePoints.equalsIgnoreCase(maxTresurePoint)) {
							return true;
						}
					}
				}
			}
		}

		return false;
	}

	/**
	 * Builds a new dialog on every call and replaces the dialogError reference. OK closes it and
	 * opens the system Bluetooth settings; Cancel only closes it. Both buttons first check that
	 * the activity is not finishing.
	 */
	public void showBluetoothMessage() {
		dialogError = new Dialog(getActivity());
		dialogError.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogError.setContentView(R.layout.custom_bluetooth_dialog);
		TextView txtMessageText = (TextView) dialogError.findViewById(R.id.tv_dialog_text);
		txtMessageText.setText("Please enable bluetooth to access this feature");

		TextView txtMessageOK = (TextView) dialogError.findViewById(R.id.text_ok);
		TextView txtMessageCancel = (TextView) dialogError.findViewById(R.id.text_cancel);
		txtMessageCancel.setTextColor(util.currentevents.Branding.getFont());
		txtMessageOK.setTextColor(util.currentevents.Branding.getFont());
		((TextView) dialogError.findViewById(R.id.tv_app_name)).setTextColor(util.currentevents.Branding.getFont());
		((View) dialogError.findViewById(R.id.v_sep)).setBackgroundColor(util.currentevents.Branding.getFont());

		txtMessageOK.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					if (dialogError != null && !getActivity().isFinishing()) {
						dialogError.cancel();
						Intent enableBtIntent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
						startActivity(enableBtIntent);
					}
				} catch (Exception e) {
				}
			}
		});

		txtMessageCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					if (dialogError != null && !getActivity().isFinishing()) {
						dialogError.cancel();
					}
				} catch (Exception e) {
					dialogError.cancel();
				}
			}
		});
		dialogError.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_home:
				((MainHome_Activity) m_activity).toggle();
				break;
		}
	}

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

	@Override
	public void branding(View view) {
	}
}
