/*
 * Shows the current event's contributors in a scrolling list, with a search box that filters them
 * in memory and pull-to-refresh that reloads them. onCreateView reads the optional ownerID
 * argument and the name display format, builds the views in assignUiElements, then runs initDB,
 * which queries the database and sets the full-list adapter. Each keystroke builds a new adapter
 * over the matches from contributorList, the list initDB last loaded. Tapping an item stores the
 * attendee on the activity, then opens either the user's own profile or, if a privilege check
 * passes, another attendee's profile. m_activity must be set by onAttach before onCreateView runs,
 * because every step casts it to MainHome_Activity.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.adapters.ContributorsAdapter;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.asynctask.RefreshTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.Contributor;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.models.RecycleViewAdapterItemClickListener;
import ws.e2m.main.util.UtilClass;

public class Contributors_Listing_Fragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Same object as m_activity, cast once in onCreateView and used wherever activity-level
	 * helpers, settings or the database handler are needed.
	 */
	private MainHome_Activity mActivity;
	/**
	 * Assigned only when the attached context is an Activity; all later code casts it to
	 * MainHome_Activity without a check.
	 */
	Activity m_activity;
	private EditText edtxt_search;
	/**
	 * contributorsAdapter shows the full list from initDB, while contributorsAdapterSearch is
	 * rebuilt on every text change over the filtered matches.
	 */
	private ContributorsAdapter contributorsAdapter, contributorsAdapterSearch;
	private DataBaseHandler dbHandler;
	private RelativeLayout full_tab, bell_rell;
	private TextView txt_topHeading;
	boolean isPullRefresh = false;
	private ImageView homebtn;
	private SwipeRefreshLayout swipeLayout;
	private InputMethodManager imm;
	boolean isDetailClick = false;
	private RecyclerView contributorRecyclerView;
	private RecyclerView.LayoutManager contributorLayoutManager;
	/**
	 * Stays null unless the "ownerID" argument is present and non-empty; it is passed unchanged as
	 * a filter to the contributor query in initDB.
	 */
	String ownerID;
	/**
	 * Source list for the search filter; it is replaced each time initDB runs, including after a
	 * refresh.
	 */
	ArrayList<Contributor> contributorList;
	Dialog discoverDialog;
	/**
	 * Read before initDB so that every adapter, full or filtered, gets the same name display
	 * format.
	 */
	String displayFormat = "";

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof Activity) {
			this.m_activity = (Activity) context;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		((MainHome_Activity) this.m_activity).adjustFontScale(((MainHome_Activity) this.m_activity).getResources().getConfiguration());
		Bundle bundle = this.getArguments();
		// The argument is taken only if the key exists, its value is non-null and it has at least
		// one character; otherwise ownerID keeps its previous value.
		if (bundle != null && bundle.containsKey("ownerID") && bundle.getString("ownerID") != null && bundle.getString("ownerID").length() > 0) {
			ownerID = bundle.getString("ownerID");
		}
		View v = inflater.inflate(R.layout.fragment_contributor_listing, container, false);
		UtilClass.setupUIAutoCloseOnSoftKeyBoardBackgroundTouch(this.m_activity, v);
		imm = (InputMethodManager) this.m_activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		mActivity = (MainHome_Activity) this.m_activity;
		displayFormat = mActivity.databaseHandler.getSettingValuebyName("Settings_SortingGrouping_Attendees_NameDisplayFormat", mActivity.util.currentevents.eventID);
		dbHandler = DataBaseHandler.getInstance(this.m_activity);
		mActivity.util.registerUserAction(mActivity, "21", null);
		// Order matters: assignUiElements creates contributorRecyclerView and initDB sets its
		// adapter, so swapping these calls would leave the recycler view null in initDB.
		assignUiElements(v);
		branding(v);
		initDB();
		if (mActivity.util.isTablet) {
			mActivity.setListVisibility(true);
		}
		return v;
	}

	private void assignUiElements(View v) {
		RelativeLayout mainLayout = (RelativeLayout) v.findViewById(R.id.rl_main_contributor_list);
		mActivity.setBackground(mainLayout);
		contributorRecyclerView = v.findViewById(R.id.RV_contributorListing);
		contributorRecyclerView.setHasFixedSize(true);
		contributorLayoutManager = new LinearLayoutManager(mActivity);
		contributorRecyclerView.setLayoutManager(contributorLayoutManager);
		// Looked up in the activity's layout, not in this fragment's view; onPause hides it again.
		bell_rell = (RelativeLayout) m_activity.findViewById(R.id.bell_rell);
		mActivity.setNotificationStatus();
		swipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipeRefreshLayoutLive);
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		homebtn = (ImageView) m_activity.findViewById(R.id.btn_home);
		if (UtilClass.isShowSlidingSideMenu) {
			homebtn.setVisibility(View.VISIBLE);
		} else {
			homebtn.setVisibility(View.GONE);
		}
		homebtn.setOnClickListener(this);
		edtxt_search = (EditText) v.findViewById(R.id.edtxt_search);
		// mutate() gives this EditText its own copy of the background drawable, so the black tint
		// does not spread to other views that share the same drawable.
		edtxt_search.getBackground().mutate().setColorFilter(ContextCompat.getColor(this.getContext(), R.color.black), PorterDuff.Mode.SRC_ATOP);
		txt_topHeading = (TextView) m_activity.findViewById(R.id.txt_topHeading);
		// A non-blank caption from the database overrides the default Contributors string as the
		// screen title.
		String headerTitle = mActivity.databaseHandler.getHeaderCaptionforList(mActivity.util.currentevents.eventID, String.valueOf(13));
		if (!UtilClass.isNullOrBlank(headerTitle)) {
			txt_topHeading.setText(headerTitle);
		} else {
			txt_topHeading.setText(this.getResources().getString(R.string.Contributors));
		}
		txt_topHeading.setVisibility(View.VISIBLE);
		discoverDialog = new Dialog(m_activity, R.style.CustomDialogTheme);
		discoverDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		discoverDialog.setContentView(R.layout.demo);
		discoverDialog.setCancelable(true);
		// Returning false lets the EditText handle the touch as usual; the listener only dismisses
		// discoverDialog if it is showing and forces the keyboard open.
		edtxt_search.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event){
				if (discoverDialog != null && discoverDialog.isShowing()) {
					discoverDialog.dismiss();
					edtxt_search.requestFocus();
					edtxt_search.setFocusableInTouchMode(true);
					imm.showSoftInput(edtxt_search, InputMethodManager.SHOW_FORCED);
				}
				return false;
			}
		});
		edtxt_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String str = s.toString();
				ArrayList<Contributor> temp = new ArrayList<Contributor>();
				// A non-blank query is lowercased and trimmed, then matched as a substring against
				// "last first", "first last" and the designation. For example " Lee J" becomes
				// "lee j" and matches a contributor named John Lee through the "last first" form.
				if (!UtilClass.isNullOrBlank(str)) {
					str = str.toLowerCase().trim();
					if (contributorList != null) {
						for (int i = 0; i < contributorList.size(); i++) {
							Contributor contributor = contributorList.get(i);
							if (contributor != null) {
								String name1 = contributor.lastName + " " + contributor.firstName;
								String name2 = contributor.firstName + " " + contributor.lastName;
								if (name1.trim().toLowerCase().indexOf(str.toLowerCase()) > -1 || name2.trim().toLowerCase().indexOf(str.toLowerCase()) > -1) {
									temp.add(contributor);
								} else if (contributor.designation.trim().toLowerCase().indexOf(str.toLowerCase()) > -1) {
									temp.add(contributor);
								}
							}
						}
					}
				} else {
					// An empty or blank query restores the whole list.
					if (contributorList != null) {
						temp.addAll(contributorList);
					}
				}
				// When nothing matches, the list is hidden instead of getting an empty adapter;
				// the next query that does match makes it visible again.
				if (!temp.isEmpty()) {
					contributorRecyclerView.setVisibility(View.VISIBLE);
					contributorsAdapterSearch = new ContributorsAdapter(mActivity, temp, displayFormat, new RecycleViewAdapterItemClickListener() {
						@Override
						public void onItemClick(View v, int position, Object contributorObj) {
							if (contributorObj instanceof Contributor) {
								Contributor item = (Contributor) contributorObj;
								((MainHome_Activity) m_activity).currentAttendee = ((MainHome_Activity) m_activity).util.getAttendeDetail(item.id,
										((MainHome_Activity) m_activity).databaseHandler);
								// A tap opens MyProfileFragment only when a user is signed in with
								// a non-blank ID that equals, ignoring case, the attendeeID of the
								// detail just fetched for the tapped contributor.
								if (((MainHome_Activity) m_activity).util.user != null && ((MainHome_Activity) m_activity).util.user.userID.trim().length() > 0
										&& ((MainHome_Activity) m_activity).util.user.userID.equalsIgnoreCase(((MainHome_Activity) m_activity).currentAttendee.attendeeID)) {
									MyProfileFragment myProfileFragment = new MyProfileFragment();
									Bundle args = new Bundle();
									args.putString("Contributor_List", item.id);
									myProfileFragment.setArguments(args);
									((MainHome_Activity) m_activity).util.startTabletListingLeftFragment((MainHome_Activity) m_activity, myProfileFragment, "MyProfile_Fragment", true, true);
								} else {
									// For anyone else, AttendeeProfileFragment opens only if the
									// privilege check passes; if there is no user or the check
									// fails, the tap does nothing.
									if (((MainHome_Activity) m_activity).util.user != null && ((MainHome_Activity) m_activity).databaseHandler.hasAttendeeProfileViewPrivilege("201805253", ((MainHome_Activity) m_activity).util.currentevents.eventID, ((MainHome_Activity) m_activity).util.user.userID)) {
										AttendeeProfileFragment attendeeDetailFrgament = new AttendeeProfileFragment();
										Bundle args = new Bundle();
										args.putString("Contributor_List", item.id);
										attendeeDetailFrgament.setArguments(args);
										((MainHome_Activity) m_activity).util.startTabletListingLeftFragment((MainHome_Activity) m_activity, attendeeDetailFrgament, "AttendesDetail_Fragment", true, true);
									}
								}
							}
						}
					});
					contributorRecyclerView.setAdapter(contributorsAdapterSearch);
				} else {
					contributorRecyclerView.setVisibility(View.GONE);
				}
			}
		});
	}

	public void branding(View view) {
		RelativeLayout rell_headder = (RelativeLayout) m_activity.findViewById(R.id.include_header);
		// Gives the activity's shared header bar the event's top-bar branding color.
		rell_headder.setBackgroundColor(mActivity.util.currentevents.Branding.getTopBar());
	}

	@Override
	public void onResume() {
		super.onResume();
		// Tablets may rotate freely and phones stay in portrait; onPause applies the same rule.
		if (mActivity.util.isTablet) {
			mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		} else {
			mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Hides the bell and resets the notification layout when leaving, because both belong to
		// the activity's shared header.
		bell_rell.setVisibility(View.GONE);
		mActivity.setNotificationLayout(0);
		if (mActivity.util.isTablet) {
			mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		} else {
			mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	/**
	 * Opens the database, loads the contributors for the event and owner, and binds a new
	 * full-list adapter before closing. After a refresh this shows the full list again, even if
	 * text is still in the search box, until the text changes.
	 */
	private void initDB() {
		dbHandler.open();
		contributorList = dbHandler.getAllSocialWallContributorList(mActivity.util.currentevents.eventID, ownerID);
		contributorsAdapter = new ContributorsAdapter(mActivity, contributorList, displayFormat, new RecycleViewAdapterItemClickListener() {
			@Override
			public void onItemClick(View v, int position, Object contributorObj) {
				if (contributorObj instanceof Contributor) {
					Contributor item = (Contributor) contributorObj;
					((MainHome_Activity) m_activity).currentAttendee = ((MainHome_Activity) m_activity).util.getAttendeDetail(item.id,
							((MainHome_Activity) m_activity).databaseHandler);
					if (((MainHome_Activity) m_activity).util.user != null && ((MainHome_Activity) m_activity).util.user.userID.trim().length() > 0
							&& ((MainHome_Activity) m_activity).util.user.userID.equalsIgnoreCase(((MainHome_Activity) m_activity).currentAttendee.attendeeID)) {
						MyProfileFragment myProfileFragment = new MyProfileFragment();
						Bundle args = new Bundle();
						args.putString("Contributor_List", item.id);
						myProfileFragment.setArguments(args);
						((MainHome_Activity) m_activity).util.startTabletListingLeftFragment((MainHome_Activity) m_activity, myProfileFragment, "MyProfile_Fragment", true,
								true);
					} else {
						if (((MainHome_Activity) m_activity).util.user != null && ((MainHome_Activity) m_activity).databaseHandler.hasAttendeeProfileViewPrivilege("201805253", ((MainHome_Activity) m_activity).util.currentevents.eventID, ((MainHome_Activity) m_activity).util.user.userID)) {
							AttendeeProfileFragment attendeeDetailFrgament = new AttendeeProfileFragment();
							Bundle args = new Bundle();
							args.putString("Contributor_List", item.id);
							attendeeDetailFrgament.setArguments(args);
							((MainHome_Activity) m_activity).util.startTabletListingLeftFragment((MainHome_Activity) m_activity, attendeeDetailFrgament, "AttendesDetail_Fragment", true, true);
						}
					}
				}
			}
		});
		contributorRecyclerView.setAdapter(contributorsAdapter);
		dbHandler.close();
	}

	@Override
	public void onRefresh() {
		// With no network, a toast is shown and the spinner is stopped at once, so the swipe
		// gesture never leaves it spinning.
		if (UtilClass.isNetworkAvailable(m_activity)) {
			try {
				new RefreshTask(m_activity, new ProcessTask() {
					@Override
					public void completeTask() {
						// The task finishes later, so the isAdded check stops initDB and view
						// updates from running after the fragment has been removed.
						if (Contributors_Listing_Fragment.this.isAdded()) {
							if (swipeLayout.isRefreshing()) {
								swipeLayout.setRefreshing(false);
							}
							initDB();
						}
					}
				}, false, "1").execute();

			} catch (Exception e) {
				// If starting the task throws, the spinner is stopped so the list stays usable.
				if (swipeLayout.isRefreshing()) {
					swipeLayout.setRefreshing(false);
				}
			}
		} else {
			Toast.makeText(m_activity, R.string.nonet, Toast.LENGTH_SHORT).show();
			if (swipeLayout.isRefreshing()) {
				swipeLayout.setRefreshing(false);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Only the home button is handled; it calls the activity's toggle.
		switch (v.getId()) {
			case R.id.btn_home:
				((MainHome_Activity) m_activity).toggle();
				break;
			default:
				break;
		}
	}
}
