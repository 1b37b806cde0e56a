/*
 * Shows an event's attendees as a paged list read from the local database, with live search,
 * removable group or match-tag filter chips, pull-to-refresh, a letter picker and online-status
 * marks pushed from a Firestore snapshot listener. onCreateView wires the views, starts fetchData
 * to load the CSV export options in the background, calls initdb to fill the first page through
 * populateList, and then starts listenFireStoreData. The active filter is kept on shared util
 * fields (filterGroupSave, filterMatchKeywordSave, their saved lists and select-all flags), and
 * every query path reads them in the same order: no filter means mode ALL, and a group filter is
 * checked before a match filter. Paging is driven by offset, limit and isLoadMore: reaching the
 * last fully visible row calls doLoadMore, which appends the next page to attenData. Tapping a CSV
 * option passes through a storage permission check and then opens either a banner screen or a
 * download screen.
 */
package ws.e2m.main.screens.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.firestore.DocumentChange;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.adapters.FilterAttendeeRecycleviewAdapter;
import ws.e2m.main.asynctask.DownloadCVSFileFromURL;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.AppSettings;
import ws.e2m.main.models.AttendeeCSVOption;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.FilteredAttendee;
import ws.e2m.main.models.GroupAttendee;
import ws.e2m.main.models.LayoutChild;
import ws.e2m.main.models.MatchCategoryCollection;
import ws.e2m.main.models.RecycleViewAdapterItemClickListener;
import ws.e2m.main.models.RowLayoutFilter;
import ws.e2m.main.networkhandler.CS_Exception;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.uielements.GeneralSwipeRefreshLayout;
import ws.e2m.main.util.UtilClass;

/**
 * Serves as the click listener for the header and filter buttons, as the ChangeBrand target that
 * applies event colours, and as the swipe-to-refresh listener.
 */
public class AttendeeListFragment extends Fragment implements View.OnClickListener, ChangeBrand,
		SwipeRefreshLayout.OnRefreshListener {
	private View	view;
	RecyclerView	recycler_view;
	private MainHome_Activity	activity;
	private UtilClass	util;
	private RelativeLayout	bell_rell;
	private InputMethodManager	imm;
	private GeneralSwipeRefreshLayout	swipeLayout;
	private Dialog	mFilterDialog;
	private DataBaseHandler	databaseHandler;
	private EditText	edtxt_search;
	private TextView	txt_abc,txt_topHeading;
	private HorizontalScrollView	hoizontal_filter;
	private LinearLayout	ll_filtercontainer,ll_no_result;
	private LinearLayout	ll_horizontal;
	private ArrayList<AppSettings>	alltabSettings;
	private ArrayList<AttendeeCSVOption> attendeeCSVOptions;
	Activity m_activity;
	/**
	 * Rows loaded so far, which may be the first page plus appended pages. doLoadMore briefly
	 * holds a null placeholder row here while a page loads, and attendeeSearchOnDB shows this list
	 * again when the search text falls below two characters.
	 */
	private ArrayList<FilteredAttendee> attenData;
	private List<Pair<String, List<MatchCategoryCollection>>>	pList;
	String displayFormat="";
	private HashMap<String, String> type;
	private ImageView cvs_btn,homebtn,iv_filter;
	private String filterBygroup="";
	private String filterMatchingTags="";
	/**
	 * Attendee sort setting read in initdb. A value of "1" makes the letter jump in
	 * getSelectedPositionforFilter match last names, and any other value matches first names.
	 */
	String	mSortBy;
	public Dialog mDialog;
	Button upld_lib, upld_vid_take;
	LinearLayout dialog_upload;
	FilterAttendeeRecycleviewAdapter mAttendeesAdapter;
	/**
	 * Set true when a row opens a detail screen. populateList then reloads limit + offset rows so
	 * the list returns at the length it had, and initdb clears the flag afterwards.
	 */
	boolean isDetailClick=false;
	private boolean to_meeting=false;
	LinearLayoutManager layoutManager;
	int scrollindex=0;
	int top=0;
	private boolean hasFilterTabs=false;
	private boolean isSingleItemDetailsView=false;
	/**
	 * Paging state: offset is the start index of the last page loaded and limit is the page size.
	 * isLoadMore is false while a page is loading, so repeated scroll events cannot start a second
	 * load.
	 */
	int offset=0;
	int limit=50;
	boolean isLoadMore=true;
	/**
	 * Non-null only while a Firestore listener is registered, which lets listenFireStoreData skip
	 * adding a second one.
	 */
	ListenerRegistration fireStoreDataListener;
	/**
	 * Request code that routes the storage permission answer back to the matching case in
	 * onRequestPermissionsResult.
	 */
	private final int PERMISSION_INT_STORAGE_UPLD_LIB = 3215;
	/**
	 * The CSV option tapped last. It is kept so the permission callback can finish the same
	 * download after the user answers the prompt.
	 */
	AttendeeCSVOption objAttendeeCSVOption;
	/**
	 * Maps each user ID string to its status number. The snapshot listener keeps it current, and
	 * it is passed to the adapter after every batch of changes and whenever a new adapter is
	 * built.
	 */
	Map<String, Integer> userOnlineStatus = new HashMap<String, Integer>();

	/**
	 * Keeps the host as m_activity. onCreateView and most other methods cast it to
	 * MainHome_Activity, so the host must be that type.
	 */
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof Activity) {
			m_activity = (Activity) context;
		}
	}

	/**
	 * Builds the screen in order: view lookups, listeners, the CSV options fetch, the first list
	 * load, the status listener and branding. The heading, home, CSV and bell views belong to the
	 * activity's header, so they are found on m_activity, not on the inflated view.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		((MainHome_Activity) m_activity).adjustFontScale((((MainHome_Activity) m_activity).getResources().getConfiguration()));
		View view = inflater.inflate(R.layout.attendes_list_fragment, container, false);
		imm = (InputMethodManager) m_activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		activity = (MainHome_Activity) m_activity;
		databaseHandler = activity.databaseHandler;
		util = activity.util;
		// The NAVIGATE_MEETING argument is read only when a bundle is present; otherwise
		// to_meeting keeps its default of false.
		Bundle	bundle=this.getArguments();
		if (bundle != null)
		if(bundle.containsKey("NAVIGATE_MEETING"))
		to_meeting=bundle.getBoolean("NAVIGATE_MEETING");
		recycler_view=view.findViewById(R.id.recycler_view);
		initRecyclerView();

		txt_topHeading=m_activity.findViewById(R.id.txt_topHeading);
		LinearLayout ll_main_attendees_list = (LinearLayout) view
				.findViewById(R.id.ll_main_attendees_list);
		activity.setBackground(ll_main_attendees_list);
		homebtn=(ImageView)m_activity.findViewById(R.id.btn_home);
		// The home button is shown only while the sliding side menu is enabled; its click toggles
		// the activity's menu.
		if(UtilClass.isShowSlidingSideMenu)
			homebtn.setVisibility(View.VISIBLE);
		else
			homebtn.setVisibility(View.GONE);
		homebtn.setOnClickListener(this);
		ll_filtercontainer=(LinearLayout)view.findViewById(R.id.ll_filtercontainer);
		ll_no_result=(LinearLayout)view.findViewById(R.id.ll_no_result);
        edtxt_search = (EditText) view.findViewById(R.id.edtxt_search);
		// mutate() gives this EditText its own drawable state, so the black tint does not spread
		// to other views that share the same background drawable.
		edtxt_search.getBackground().mutate().setColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.SRC_ATOP);
		iv_filter=(ImageView)view.findViewById(R.id.iv_filter);
		iv_filter.setVisibility(View.VISIBLE);
		iv_filter.setContentDescription("Filter");
		iv_filter.setOnClickListener(this);
		hoizontal_filter=(HorizontalScrollView)view.findViewById(R.id.hoizontal_filter);
		ll_horizontal=(LinearLayout)view.findViewById(R.id.ll_horizontal);

		// The header's right button is reused as the CSV download button. It starts hidden and is
		// shown only when UtilClass.IS_NIC is set, here and again in onResume; onPause hides it
		// again.
		cvs_btn= m_activity.findViewById(R.id.btn_right);
		cvs_btn.setVisibility(View.GONE);
		cvs_btn.setImageResource(R.drawable.download_csv);
		cvs_btn.setContentDescription("Download CSV file");
		cvs_btn.setOnClickListener(this);
		cvs_btn.setColorFilter(Color.WHITE);

		txt_abc=(TextView)view.findViewById(R.id.txt_abc);
		txt_abc.setVisibility(View.GONE);
		txt_abc.setOnClickListener(this);
		if(UtilClass.IS_NIC)
			cvs_btn.setVisibility(View.VISIBLE);

		bell_rell = (RelativeLayout) m_activity.findViewById(R.id.bell_rell);
		((MainHome_Activity) m_activity).setNotificationStatus();


		MyApplication.setScreenNameGa((MainHome_Activity) m_activity,
				"Attendees-All");


		// Name display format setting for the current event, handed to the adapter when it is
		// built. It is read again below and again in updateData.
		displayFormat = ((MainHome_Activity) m_activity).databaseHandler
				.getSettingValuebyName(
						"Settings_SortingGrouping_Attendees_NameDisplayFormat",
						((MainHome_Activity) m_activity).util.currentevents.eventID);

		// Returning false lets the touch continue to the EditText's own handling, so focus and the
		// cursor work as usual.
		edtxt_search.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				return false;
			}
		});
		// The keyboard's search action only hides the keyboard, because the text watcher below has
		// already applied the search on each change.
		edtxt_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					if (m_activity.getCurrentFocus() != null) {
						imm.hideSoftInputFromWindow(
								m_activity.getCurrentFocus().getWindowToken(), 0);
					}

					handled = true;
				}
				return handled;
			}
		});
		// Every text change reruns attendeeSearchOnDB. Clearing the text, including the
		// setText("") in onRefresh, restores the paged rows.
		edtxt_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				String searchText=charSequence.toString();
				attendeeSearchOnDB(searchText);
			}

			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});
		txt_topHeading.setText(databaseHandler.getHeaderCaptionforList(activity.util.currentevents.eventID,String.valueOf(12)));
		swipeLayout = (GeneralSwipeRefreshLayout) view.findViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setColorSchemeResources(
				android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		// The custom swipe layout asks this callback whether the child can still scroll before it
		// starts a refresh gesture.
		swipeLayout.setOnChildScrollUpListener(new GeneralSwipeRefreshLayout.OnChildScrollUpListener() {
			public boolean canChildScrollUp() {
				// Pull-to-refresh is blocked while the list can still scroll up.
				return recycler_view.canScrollVertically(-1);
			}
		});

        displayFormat = databaseHandler.getSettingValuebyName(
                "Settings_SortingGrouping_Attendees_NameDisplayFormat",
                util.currentevents.eventID);

		// fetchData only loads CSV options on a background thread; the list itself comes
		// synchronously from initdb. Status updates that arrive while no adapter exists stay in
		// userOnlineStatus until populateList or updateData builds one and applies them.
		fetchData();
		initdb();
		listenFireStoreData();
		branding(view);

		return view;
	}

	/**
	 * Subscribes to the app-user-status collection for the current event. The event ID is parsed
	 * with Integer.parseInt, so it must be numeric or this call throws. Each snapshot applies only
	 * its document changes: ADDED and MODIFIED store user_id to status, REMOVED deletes the entry,
	 * and a document with no user_id is skipped.
	 */
	void listenFireStoreData(){

		if(fireStoreDataListener==null)
			fireStoreDataListener = activity.dbFireStore.collection("app-user-status").whereEqualTo("event_id",Integer.parseInt(activity.util.currentevents.eventID))

					.addSnapshotListener(new EventListener<QuerySnapshot>() {
						@Override
						public void onEvent(@Nullable QuerySnapshot snapshots,
											@Nullable FirebaseFirestoreException e) {
							// When the listener reports an error, that snapshot is dropped and the
							// map keeps its last values.
							if (e != null) {
								return;
							}

							for (DocumentChange dc : snapshots.getDocumentChanges()) {
								QueryDocumentSnapshot document = dc.getDocument();
								switch (dc.getType()) {
									case ADDED:
										String user_id=null;
										int status=0;
										if(document.get("user_id")!=null) {
											user_id = document.get("user_id").toString();
										}
										// A missing status counts as 0. A present one is parsed
										// from its string form, so a stored 1 or "1" both give 1.
										if(document.get("status")!=null)
											status=Integer.parseInt(document.get("status").toString());

										if(user_id!=null)
										userOnlineStatus.put(user_id,status);
										break;
									case MODIFIED:
										String muser_id=null;
										int mstatus=0;
										if(document.get("user_id")!=null) {
											muser_id = document.get("user_id").toString();
										}
										if(document.get("status")!=null)
											mstatus=Integer.parseInt(document.get("status").toString());

										if(muser_id!=null)
										userOnlineStatus.put(muser_id,mstatus);
										break;
									// Removal needs only the user ID; the status field is not read
									// for removed documents.
									case REMOVED:
										String ruser_id=null;
										if(document.get("user_id")!=null) {
											ruser_id = document.get("user_id").toString();
										}
										if(ruser_id!=null)
											userOnlineStatus.remove(ruser_id);
										break;
								}
							}
							// The whole map is passed to the adapter after each batch, not only
							// the entries that changed.
							if(mAttendeesAdapter!=null)
								mAttendeesAdapter.updateOnlineStatus(userOnlineStatus);
						}
					});
	}
	/**
	 * Detaches the listener and always resets the field to null, so a later listenFireStoreData
	 * call registers a new one. onDestroyView calls this.
	 */
	void closeFireStoreListener(){
		if(fireStoreDataListener!=null)
			fireStoreDataListener.remove();
		fireStoreDataListener=null;
	}

	/**
	 * Searches the database only when the key has at least two characters. For example, "a"
	 * restores the paged list from attenData, while "an" runs getAllOfflineFilteredSearchAttendee.
	 * Search results replace what the adapter shows but leave attenData untouched, so clearing the
	 * search brings the paged rows back. An empty result in either branch hides the list and the
	 * swipe layout and shows the no-result panel.
	 */
	void attendeeSearchOnDB(String key){
		ArrayList<FilteredAttendee> 	list=null;
		if(!UtilClass.isNullOrBlank(key)&&key.length()>1){

			// Mode selection: no saved filter gives ALL, and a group filter is checked before a
			// match keyword filter. If both were saved, only the group filter applies to the
			// search.
			if(UtilClass.isNullOrBlank(util.filterGroupSave)&&UtilClass.isNullOrBlank(util.filterMatchKeywordSave))
				list=databaseHandler.getAllOfflineFilteredSearchAttendee(this.activity.util.currentevents.eventID,"","","ALL",key);
			else if (!UtilClass.isNullOrBlank(util.filterGroupSave)) {
				list=databaseHandler.getAllOfflineFilteredSearchAttendee(this.activity.util.currentevents.eventID,"",util.filterGroupSave,"GROUP",key);

			} else if (!UtilClass.isNullOrBlank(util.filterMatchKeywordSave)) {
				list=databaseHandler.getAllOfflineFilteredSearchAttendee(this.activity.util.currentevents.eventID,util.filterMatchKeywordSave,"","MATCH",key);

			}
			if(list!=null&&!list.isEmpty()){
				//Show search results from DB
				mAttendeesAdapter.refreshData(list);
				swipeLayout.setVisibility(View.VISIBLE);
				recycler_view.setVisibility(View.VISIBLE);
				ll_no_result.setVisibility(View.GONE);
			}else{
				//No data message
				swipeLayout.setVisibility(View.GONE);
				recycler_view.setVisibility(View.GONE);
				ll_no_result.setVisibility(View.VISIBLE);
			}
		}else {
			// Shows the rows already paged in rather than querying again. If nothing was loaded,
			// the no-result panel is shown instead.
			ArrayList<FilteredAttendee> tempList=new ArrayList<>();
			if(attenData!=null)
				tempList.addAll(attenData);//old fetched data

			if (!tempList.isEmpty()) {
				mAttendeesAdapter.refreshData(tempList);
				swipeLayout.setVisibility(View.VISIBLE);
				recycler_view.setVisibility(View.VISIBLE);
				ll_no_result.setVisibility(View.GONE);
			} else {
				//No data message
				swipeLayout.setVisibility(View.GONE);
				recycler_view.setVisibility(View.GONE);
				ll_no_result.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * Sets up a vertical list whose scroll listener drives paging. Loading starts only when the
	 * search box is empty, because search results are not paged, and only when the last row is
	 * completely visible and no load is running. Example: with 50 rows, once index 49 is fully on
	 * screen, 49 + 1 equals the item count of 50, so isLoadMore is cleared and doLoadMore runs.
	 */
	private void initRecyclerView() {
		layoutManager = new LinearLayoutManager(m_activity);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recycler_view.setLayoutManager(layoutManager);
		recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);

				// findLastCompletelyVisibleItemPosition returns -1 when no row is fully visible,
				// which the > -1 check filters out.
				int lastvisibleitemposition = layoutManager.findLastCompletelyVisibleItemPosition();
				int lastItem = layoutManager.getItemCount();
				//if there is more than one item on list and all items
				// are completely on the screen.
				if (edtxt_search.getText().toString().length()==0 && lastvisibleitemposition > -1 && lastItem == (lastvisibleitemposition + 1) && isLoadMore) {

					//handle loadMore
					isLoadMore=false;
					doLoadMore();
				}

			}
		});
	}
	/**
	 * Posts to the current thread's looper. It counts the rows that match the active filter, using
	 * the same ALL, GROUP or MATCH precedence as the list, and compares that count with what the
	 * adapter shows. If more rows exist, it inserts a null placeholder row at the end, scrolls to
	 * it, and 100 ms later advances offset by limit and appends that page. Example: a total of 120
	 * with 50 shown inserts the placeholder at index 50, moves offset from 0 to 50, and appends up
	 * to 50 rows, giving 100.
	 */
	void doLoadMore(){
		new Handler().post(new Runnable() {
			@Override
			public void run() {

				long count =0;
				if(UtilClass.isNullOrBlank(util.filterGroupSave)&&UtilClass.isNullOrBlank(util.filterMatchKeywordSave))
					count=	databaseHandler.fetchFilteredAttendeesCount(activity.util.currentevents.eventID,
							"","","ALL");
				else if(!UtilClass.isNullOrBlank(util.filterGroupSave))
					count= databaseHandler.fetchFilteredAttendeesCount(activity.util.currentevents.eventID,
							"",util.filterGroupSave,"GROUP");
				else if(!UtilClass.isNullOrBlank(util.filterMatchKeywordSave))
					count= databaseHandler.fetchFilteredAttendeesCount(activity.util.currentevents.eventID,
							util.filterMatchKeywordSave,"","MATCH");


				// The adapter's item count is used as the insert index, which assumes the adapter
				// is showing attenData itself rather than search results.
				int currentSize = (int)(mAttendeesAdapter.getItemCount() );

				long  totalCount=count;
				// If every matching row is already shown, nothing is inserted and isLoadMore stays
				// false. It becomes true again only through onRefresh, openFilterDialog, a chip
				// removal, or a completed page load.
				if (totalCount>currentSize) {
					attenData.add(currentSize, null); //null placeholder row while loading
					mAttendeesAdapter.notifyItemInserted(currentSize);

					// Scrolls toward the placeholder so the loading row comes into view before the
					// page arrives.
					recycler_view.smoothScrollToPosition(currentSize+1);
					// The page query runs 100 ms later, after the placeholder insert has been
					// posted to the list.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							System.out.println("-------------MORE-----------------");
							offset+=limit;
							ArrayList<FilteredAttendee> subList=null;

							if(UtilClass.isNullOrBlank(util.filterGroupSave)&&UtilClass.isNullOrBlank(util.filterMatchKeywordSave))
								subList=databaseHandler.getAllFiltered50Attendee(activity.util.currentevents.eventID,"","","ALL",offset,limit);
							else if (!UtilClass.isNullOrBlank(util.filterGroupSave)) {
								subList=databaseHandler.getAllFiltered50Attendee(activity.util.currentevents.eventID,"",util.filterGroupSave,"GROUP",offset,limit);

							} else if (!UtilClass.isNullOrBlank(util.filterMatchKeywordSave)) {
								subList=databaseHandler.getAllFiltered50Attendee(activity.util.currentevents.eventID,util.filterMatchKeywordSave,"","MATCH",
										offset,limit);

							}
							// Removal is by index, so it relies on currentSize still pointing at
							// the placeholder when this runs.
							attenData.remove(currentSize); //remove the null placeholder before adding data from DB
							if(subList!=null)
								attenData.addAll(subList);
							mAttendeesAdapter.refreshData(attenData);
							isLoadMore=true;
						}
					}, 100);
				}

			}
		});
	}

	/**
	 * Builds the CSV options dialog from attendeeCSVOptions, which fetchData fills. With a null or
	 * empty list, no rows are added and the dialog is never shown. Each option becomes a tappable
	 * row tagged with its option object, with a 1 px grey divider between rows.
	 */
	private void createAttendeeOptionsPopup() {
		mDialog = new Dialog(getActivity());
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));
		mDialog.setContentView(R.layout.choose_csv_dialog);

		dialog_upload = (LinearLayout) mDialog
				.findViewById(R.id.dialog_upload);
		// A freshly inflated layout is emptied in case the XML holds placeholder children, so only
		// the generated rows appear.
		if (dialog_upload.getChildCount() > 0)
			dialog_upload.removeAllViews();


		LinearLayout.LayoutParams params, params1, params2;
		LinearLayout layout;
		TextView tv;
		View view;



		if (attendeeCSVOptions != null && !attendeeCSVOptions.isEmpty()) {
			for (final AttendeeCSVOption obj : attendeeCSVOptions) {

				params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setLayoutDirection(LinearLayout.LAYOUT_DIRECTION_RTL);

				layout = new LinearLayout(getActivity());
				layout.setPadding(5, 5, 5, 5);
				params1 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);

				tv = new TextView(getActivity());
				tv.setBackgroundColor(getResources().getColor(
						R.color.white));
				tv.setPadding(10, 30, 10, 30);
				tv.setText(obj.displayName);
				tv.setGravity(Gravity.CENTER);

				tv.setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.bgn_btn_font));
				layout.addView(tv, params1);
				layout.setTag(obj);

				params2 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, 1);
				view = new View(getActivity());
				view.setBackgroundColor(getActivity().getResources()
						.getColor(R.color.cs_grey_dark));
				// The divider is skipped only after the last index, so 3 options give 2 dividers.
				int index = attendeeCSVOptions.indexOf(obj);
				dialog_upload.addView(layout, params);
				if (attendeeCSVOptions.size() - 1 != index) {
					dialog_upload.addView(view, params2);

				}
				// show() is called inside the loop, so the dialog is visible from the first row
				// onward.
				mDialog.show();
				layout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Stored in the field so onRequestPermissionsResult can finish with this
						// same option if a permission prompt is shown.
						objAttendeeCSVOption=(AttendeeCSVOption)v.getTag();
						if (objAttendeeCSVOption!=null) {

							mDialog.dismiss();

							// A true result runs the download steps here. For this request code,
							// onRequestPermissionsResult repeats the same steps once storage
							// access is granted.
							if (UtilClass.checkAndroidRuntimeFragmentPermission(
									getActivity(),
									AttendeeListFragment.this,
									Manifest.permission.WRITE_EXTERNAL_STORAGE,
									PERMISSION_INT_STORAGE_UPLD_LIB,
									getString(R.string.permission_storage_title),
									getString(R.string.permission_storage_msg))) {

								// You have permission
								if(!UtilClass.isNullOrBlank(objAttendeeCSVOption.splashurl)) {
									UtilClass.defaultCSVImagePath=objAttendeeCSVOption.splashurl;
									UtilClass.downloadCSVURLPath=objAttendeeCSVOption.fileurl;
									UtilClass.CSVFileType=objAttendeeCSVOption.displayName + "." + objAttendeeCSVOption.filetype;
									UtilClass.fileExtension=objAttendeeCSVOption.filetype;

									downloadCSV(true);

								}else {
									CSVDownloadScreenFragment mCSVDownloadScreenFragment = new CSVDownloadScreenFragment();
									UtilClass.defaultCSVImagePath = "";
									UtilClass.downloadCSVURLPath=objAttendeeCSVOption.fileurl;
									UtilClass.CSVFileType=objAttendeeCSVOption.displayName + "." + objAttendeeCSVOption.filetype;
									UtilClass.fileExtension=objAttendeeCSVOption.filetype;
									// Tablets add the download screen through
									// startTabletListFragmentAdd, while phones push it through
									// startFragment.
									if(((MainHome_Activity)m_activity).util.isTablet) {
										((MainHome_Activity) m_activity).util.startTabletListFragmentAdd((MainHome_Activity)m_activity,mCSVDownloadScreenFragment,"mCSVDownloadScreenFragment",false,null,null);
									}else{
										Bundle mBundle = new Bundle();
										activity.util.startFragment(
												AttendeeListFragment.this,
												mCSVDownloadScreenFragment, "mCSVDownloadScreenFragment",
												mBundle);
									}
								}
							}
						}
					}
				});
			}
		}

	}

	/**
	 * Shows the CSV button again after onPause hid it, so the button appears only while this
	 * screen is in front.
	 */
	@Override
	public void onResume() {
		super.onResume();
		((MainHome_Activity) m_activity).setNotificationStatus();
		if(UtilClass.IS_NIC)
			cvs_btn.setVisibility(View.VISIBLE);
	}

	/**
	 * Hides the shared bell and CSV header views, because other screens reuse the same header.
	 */
	@Override
	public void onPause() {
		super.onPause();
		bell_rell.setVisibility(View.GONE);
		if(UtilClass.IS_NIC)
			cvs_btn.setVisibility(View.GONE);
	}

	/**
	 * Resets paging and the detail flag before opening the filter screen, so the next list load
	 * starts at the first page with limit rows.
	 */
	private void openFilterDialog()
	{
		isDetailClick=false;

		offset=0;isLoadMore=true;
		FilterAttendee_Fragment mFilterAttendee_Fragment = new FilterAttendee_Fragment();

		Bundle mBundle = new Bundle();
		activity.util.startFragment(this, mFilterAttendee_Fragment, "mFilterAttendee_Fragment",mBundle);
	}
	/**
	 * Posted to the current thread's looper and skipped when the fragment is not added. If an
	 * adapter exists, it only repeats the scroll listener's load-more check. If no adapter exists,
	 * it loads the first limit rows for the active filter and builds the adapter as populateList
	 * does, re-reading displayFormat first.
	 */
	public void updateData(){
		final Handler updatehandler = new Handler();
		updatehandler.post(new Runnable() {
			@Override
			public void run() {
				if (isAdded()) {

					if(mAttendeesAdapter!=null){
						// Same end-of-list test as the scroll listener: the search box must be
						// empty, the last row must be fully visible, and no load may be running.
						int lastvisibleitemposition = layoutManager.findLastCompletelyVisibleItemPosition();
						int lastItem = layoutManager.getItemCount();
						//if there is more than one item on list and all items
						// are completely on the screen.
						if (edtxt_search.getText().toString().length()==0 && lastvisibleitemposition > -1 && lastItem == (lastvisibleitemposition + 1) && isLoadMore) {
							//handle loadMore
							isLoadMore=false;
							doLoadMore();
						}
					}else {


						// Always the first page here; unlike populateList, it does not widen the
						// fetch after a detail click.
						int	fetchLimit=limit;



						if(UtilClass.isNullOrBlank(util.filterGroupSave)&&UtilClass.isNullOrBlank(util.filterMatchKeywordSave))
							attenData=databaseHandler.getAllFiltered50Attendee(activity.util.currentevents.eventID,"","","ALL",0,fetchLimit);
						else if (!UtilClass.isNullOrBlank(util.filterGroupSave)) {
							attenData=databaseHandler.getAllFiltered50Attendee(activity.util.currentevents.eventID,"",util.filterGroupSave,"GROUP",0,fetchLimit);

						} else if (!UtilClass.isNullOrBlank(util.filterMatchKeywordSave)) {
							attenData=databaseHandler.getAllFiltered50Attendee(activity.util.currentevents.eventID,util.filterMatchKeywordSave,"","MATCH",0,fetchLimit);

						}

						ll_no_result.setVisibility(View.GONE);
						recycler_view.setVisibility(View.GONE);



						if (attenData != null && !attenData.isEmpty()) {
							isDetailClick=false;
							recycler_view.setVisibility(View.VISIBLE);

							displayFormat = databaseHandler.getSettingValuebyName(
									"Settings_SortingGrouping_Attendees_NameDisplayFormat",
									util.currentevents.eventID);
							// The click listener matches the one in populateList: it opens the
							// user's own profile or, if permitted, another attendee's profile.
							mAttendeesAdapter = new FilterAttendeeRecycleviewAdapter(activity,(ArrayList<FilteredAttendee>)attenData, displayFormat, new RecycleViewAdapterItemClickListener() {
                                @Override
                                public void onItemClick(View v, int position, Object item) {
									if (m_activity.getCurrentFocus() != null) {
										imm.hideSoftInputFromWindow(
												m_activity.getCurrentFocus().getWindowToken(), 0);
									}

									if(item instanceof FilteredAttendee) {
										FilteredAttendee attendee = (FilteredAttendee) item;
										activity.currentAttendee = util.getAttendeDetail(attendee.attendeeID, databaseHandler);

										MyApplication.setGATracking(m_activity,
												"Attendee", attendee.attendeeName, "View attendee",
												null);
										System.out.println("----------ATTENDEE ID:-----" + attendee.toString());
										isDetailClick = true;
										if (activity.util.user != null
												&& activity.util.user.userID.trim().length() > 0
												&& activity.util.user.userID
												.equalsIgnoreCase(attendee.attendeeID)) {

											if (activity.util.isTablet) {
												activity.getSupportFragmentManager().popBackStack(null,
														FragmentManager.POP_BACK_STACK_INCLUSIVE);
												activity.util.startTabletDetailsFragment(activity,
														new MyProfileFragment(), "MyProfileFragment",
														true,true);
											} else {
												activity.util
														.startFragment(AttendeeListFragment.this,
																new MyProfileFragment(), "MyProfileFragment");
											}
										} else {
											boolean isVisible = false;
											Bundle bundle = new Bundle();
											//  check for view profile setting value
											isVisible = activity.databaseHandler
													.hasAttendeeProfileViewPrivilege(
															"201805242",
															activity.util.currentevents.eventID,
															activity.util.user.userID);
											if (isVisible) {
												if (activity.util.isTablet) {
													AttendeeProfileFragment attendeeDetails = new AttendeeProfileFragment();
													attendeeDetails.setArguments(bundle);
													activity.getSupportFragmentManager().popBackStack(
															null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

													activity.util.startTabletDetailsFragment(
															activity, attendeeDetails,
															"AttendesDetail_Fragment", true, true);
												} else {
													activity.util.startFragment(AttendeeListFragment.this,
															new AttendeeProfileFragment(),
															"AttendesDetail_Fragment", bundle);
												}
											}

										}
									}
                                }
                            });

							recycler_view.setAdapter(mAttendeesAdapter);
							if (userOnlineStatus != null && !userOnlineStatus.isEmpty()) mAttendeesAdapter.updateOnlineStatus(userOnlineStatus);

						}else
							ll_no_result.setVisibility(View.VISIBLE);
					}

				}
			}
		});
	}

	/**
	 * Rebuilds the list from the first row for the active filter. For example, after paging to
	 * offset 100 with a limit of 50, returning from a detail screen fetches 150 rows from index 0;
	 * otherwise it fetches 50. A new adapter replaces the old one each time, and the stored online
	 * statuses are applied to it.
	 */
	void populateList(){
		// after returning from a detail view, reload everything already paged in
		int	fetchLimit=isDetailClick ? limit + offset : limit;



		if(UtilClass.isNullOrBlank(util.filterGroupSave)&&UtilClass.isNullOrBlank(util.filterMatchKeywordSave))
			attenData=databaseHandler.getAllFiltered50Attendee(activity.util.currentevents.eventID,"","","ALL",0,fetchLimit);
		else if (!UtilClass.isNullOrBlank(util.filterGroupSave)) {
			attenData=databaseHandler.getAllFiltered50Attendee(activity.util.currentevents.eventID,"",util.filterGroupSave,"GROUP",0,fetchLimit);

		} else if (!UtilClass.isNullOrBlank(util.filterMatchKeywordSave)) {
			attenData=databaseHandler.getAllFiltered50Attendee(activity.util.currentevents.eventID,util.filterMatchKeywordSave,"","MATCH",0,fetchLimit);

		}

		// Both views are hidden first, then either the list or the no-result panel is shown
		// depending on whether any rows came back.
		ll_no_result.setVisibility(View.GONE);
		recycler_view.setVisibility(View.GONE);



		if (attenData != null && !attenData.isEmpty()) {

			recycler_view.setVisibility(View.VISIBLE);

			// The adapter receives attenData itself, which lets doLoadMore later insert the
			// placeholder and append pages to the same list before calling refreshData.
			mAttendeesAdapter = new FilterAttendeeRecycleviewAdapter(activity,(ArrayList<FilteredAttendee>)attenData, displayFormat, new RecycleViewAdapterItemClickListener() {
				// Hides the keyboard, loads the attendee's full details into
				// activity.currentAttendee, and sets isDetailClick so the list reloads at its
				// current length on return. A row whose ID matches the signed-in user (ignoring
				// case) opens MyProfileFragment. Any other row opens AttendeeProfileFragment only
				// when hasAttendeeProfileViewPrivilege returns true, and otherwise nothing opens.
				// On tablets the back stack is cleared before the detail pane is replaced.
				@Override
				public void onItemClick(View v, int position, Object item) {
					if (m_activity.getCurrentFocus() != null) {
						imm.hideSoftInputFromWindow(
								m_activity.getCurrentFocus().getWindowToken(), 0);
					}

					// Items that are not FilteredAttendee, including the null loading placeholder,
					// fail instanceof and are ignored.
					if(item instanceof FilteredAttendee) {
						FilteredAttendee attendee = (FilteredAttendee) item;
						activity.currentAttendee = util.getAttendeDetail(attendee.attendeeID, databaseHandler);

						MyApplication.setGATracking(m_activity,
								"Attendee", attendee.attendeeName, "View attendee",
								null);
						System.out.println("----------ATTENDEE ID:-----" + attendee.toString());
						isDetailClick = true;
						// The self check needs a user with a non-blank ID. In the else branch,
						// activity.util.user.userID is read again for the privilege check.
						if (activity.util.user != null
								&& activity.util.user.userID.trim().length() > 0
								&& activity.util.user.userID
								.equalsIgnoreCase(attendee.attendeeID)) {

							if (activity.util.isTablet) {
								activity.getSupportFragmentManager().popBackStack(null,
										FragmentManager.POP_BACK_STACK_INCLUSIVE);
								activity.util.startTabletDetailsFragment(activity,
										new MyProfileFragment(), "MyProfileFragment",
										true,true);
							} else {
								activity.util
										.startFragment(AttendeeListFragment.this,
												new MyProfileFragment(), "MyProfileFragment");
							}
						} else {
							boolean isVisible = false;
							Bundle bundle = new Bundle();
							//  check for view profile setting value
							isVisible = activity.databaseHandler
									.hasAttendeeProfileViewPrivilege(
											"201805242",
											activity.util.currentevents.eventID,
											activity.util.user.userID);
							if (isVisible) {
								if (activity.util.isTablet) {
									AttendeeProfileFragment attendeeDetails = new AttendeeProfileFragment();
									attendeeDetails.setArguments(bundle);
									activity.getSupportFragmentManager().popBackStack(
											null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

									activity.util.startTabletDetailsFragment(
											activity, attendeeDetails,
											"AttendesDetail_Fragment", true, true);
								} else {
									activity.util.startFragment(AttendeeListFragment.this,
											new AttendeeProfileFragment(),
											"AttendesDetail_Fragment", bundle);
								}
							}

						}
					}
				}
			});

			recycler_view.setAdapter(mAttendeesAdapter);
			if (userOnlineStatus != null && !userOnlineStatus.isEmpty()) mAttendeesAdapter.updateOnlineStatus(userOnlineStatus);

		}else
			ll_no_result.setVisibility(View.VISIBLE);
	}

	/**
	 * Fills the list, then rebuilds the filter chips for whichever saved filter is active,
	 * checking group before match. The filter icon is hidden and then shown only when the event's
	 * settings include option code 36 or 37. txt_abc ends hidden on every path. isDetailClick is
	 * cleared at the end, so later populateList calls fetch only limit rows.
	 */
	private void initdb() {
		populateList();
		//Start Programmatic Filter Tabs
		if(!UtilClass.isNullOrBlank(util.filterGroupSave))
		{
			setSearchedKeywordTab(1);
		}
		else if(!UtilClass.isNullOrBlank(util.filterMatchKeywordSave))
		{
			setSearchedKeywordTab(2);
		}

		mSortBy=activity.databaseHandler.getSettingValuebyName("settings_sortinggrouping_attendees_sortby", activity.util.currentevents.eventID);
		alltabSettings=activity.databaseHandler.getAllSettingsByType(activity.util.currentevents.eventID,"5","1","1");
		hasFilterTabs=false;
		txt_abc.setVisibility(View.GONE);
		iv_filter.setVisibility(View.GONE);
		// A null entry in the settings list is skipped. Any one matching entry is enough to set
		// hasFilterTabs.
		if(alltabSettings!=null&&!alltabSettings.isEmpty()) {
			for (AppSettings objset : alltabSettings) {
				if (objset != null && (objset.optionCode.equalsIgnoreCase("36") || objset.optionCode.equalsIgnoreCase("37"))) {
					hasFilterTabs=true;
					iv_filter.setVisibility(View.VISIBLE);
				}
			}
		}
		if(hasFilterTabs) {
			iv_filter.setVisibility(View.VISIBLE);
		}
		else{
			txt_abc.setVisibility(View.GONE);
		}
		if(isDetailClick)
		{
			isDetailClick=false;

		}

	}
	/**
	 * Clears the chip row and adds one chip per saved group (sType 1) or saved match keyword
	 * (sType 2). When the matching select-all flag is set, a single All chip with key -1 is added
	 * instead. The scroll view is hidden here and shown again by createSearchKeywordTab, so it
	 * stays hidden when no chip is created.
	 */
	private void setSearchedKeywordTab(int sType)
	{
		hoizontal_filter.setVisibility(View.GONE);
		if (ll_horizontal.getChildCount() > 0)
			ll_horizontal.removeAllViews();
		if(sType==1)
		{
			if(util.selectAllGroupSave)
			{
				LayoutChild obj=new LayoutChild();
				obj.key="-1";
				obj.value="All";
				createSearchKeywordTab(null,obj,sType);
			}
			else
			{
				if(util.filterGroupSaveObject!=null&&!util.filterGroupSaveObject.isEmpty())
				{
					for(GroupAttendee objab:util.filterGroupSaveObject) {
						LayoutChild obj=new LayoutChild();
						obj.key=objab.groupID;
						obj.value=objab.groupName;
						createSearchKeywordTab(obj.value,obj,sType);
					}
				}
			}
		}
		else if(sType==2){
			if(util.selectAllTagsSave)
			{
				LayoutChild obj=new LayoutChild();
				obj.key="-1";
				obj.value="All";
				createSearchKeywordTab(null,obj,sType);
			}
			else {
				if (util.filterMatchObjectSave != null && !util.filterMatchObjectSave.isEmpty()) {
					// Keyword names come from the event's category list. An ID that is not found
					// gets an empty name, which the chip displays as All.
					List<Pair<String, List<MatchCategoryCollection>>> categoryList=databaseHandler.getAllAttendeeCatWithHeader(util.currentevents.eventID);
					for (String keywordID : util.filterMatchObjectSave) {
						LayoutChild obj=new LayoutChild();
						obj.key=keywordID;
						obj.value=getKeyWordName(categoryList,keywordID);

						createSearchKeywordTab(obj.value,obj,sType);
					}
				}
			}
		}
	}
	/**
	 * Linear search through each category's keyword list, comparing IDs without regard to case.
	 * Returns the Keyword of the first match, or "" for a null list or when no ID matches.
	 */
	String getKeyWordName(List<Pair<String, List<MatchCategoryCollection>>> mList,String ID){
		if(mList!=null)
		 for(int k=0; k<mList.size(); k++){
			for(int i=0; i<mList.get(k).second.size(); i++){
				MatchCategoryCollection data=mList.get(k).second.get(i);
				if(data.ID.equalsIgnoreCase(ID))
				{
						return data.Keyword;
				}
			}
		 }
		return "";
	}
	/**
	 * Inflates one chip with a rounded border and text in the header bar colour, labelled sValue1
	 * or All when that is blank, and appends it to the horizontal row. The chip's tap area removes
	 * that filter entry and reloads the list.
	 */
	public void createSearchKeywordTab(String sValue1,LayoutChild objTag,final int sType) {
		hoizontal_filter.setVisibility(View.VISIBLE);
		final View mview = m_activity.getLayoutInflater().inflate(
				R.layout.row_filter, hoizontal_filter, false);
		GradientDrawable gd = new GradientDrawable();
		gd.setCornerRadius(8f);
		// The stroke is 5 px wide and the corner radius is 8 px, both in the header bar colour.
		gd.setStroke(5, ((MainHome_Activity) m_activity).util.currentevents.Branding.getHeaderBar());
		mview.setBackground(gd);
		mview.setTag(objTag);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(10, 0, 10, 0);

		((TextView) mview.findViewById(R.id.tv_Category))
				.setTextColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getHeaderBar());
		if(!UtilClass.isNullOrBlank(sValue1))
			((TextView) mview.findViewById(R.id.tv_Category)).setText(sValue1);
		else
			((TextView) mview.findViewById(R.id.tv_Category)).setText("All");

		ll_horizontal.addView(mview, layoutParams);


		mview.findViewById(R.id.relativeFilter).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the tapped chip's area is hidden; the chip row is not rebuilt here. Each
				// removal resets paging and the detail flag, clears the other filter type
				// entirely, and reloads through populateList.
				mview.findViewById(R.id.relativeFilter).setVisibility(View.GONE);
				LayoutChild obj = (LayoutChild) v.getTag();
				int selectedIndext=-1;
				int size,i;

				isDetailClick=false;
				offset=0;isLoadMore=true;
				if(sType==1)
				{

					// A key of -1 comes from the All chip and clears both filter types. Any other
					// key removes the first matching group ID, ignoring case, and rejoins the
					// remaining IDs with commas. For example, groups 4, 7 and 9 minus 7 give
					// "4,9".
					if(!obj.key.equalsIgnoreCase("-1"))
					{
						selectedIndext=-1;
						size=util.filterGroupSaveObject.size();
						for(i=0;i<size;i++)
						{
							if(util.filterGroupSaveObject.get(i).groupID.equalsIgnoreCase(obj.key))
							{
								selectedIndext=i;break;
							}
						}
						if(selectedIndext>-1)
							util.filterGroupSaveObject.remove(selectedIndext);
						// If the last group is removed, the joined string is empty, so
						// populateList and later queries fall back to mode ALL.
						size=util.filterGroupSaveObject.size();
						String query="";
						for(i=0;i<size;i++)
						{
							if(i>0)
								query+=",";
							query+=util.filterGroupSaveObject.get(i).groupID;
						}
						util.filterGroupSave=query;
						util.selectAllGroupSave=false;
						util.filterMatchObjectSave=new ArrayList<String>();
						util.filterMatchKeywordSave="";
						util.selectAllTagsSave=false;


					}
					else {
						util.filterGroupSave="";
						util.filterGroupSaveObject=new ArrayList<GroupAttendee>();
						util.selectAllGroupSave=false;
						util.filterMatchKeywordSave="";
						util.filterMatchObjectSave=new ArrayList<String>();
						util.selectAllTagsSave=false;
					}
					populateList();
				}
				else if(sType==2)
				{
					if(!obj.key.equalsIgnoreCase("-1"))
					{
						selectedIndext=-1;
						size=util.filterMatchObjectSave.size();
						for(i=0;i<size;i++)
						{
							if(util.filterMatchObjectSave.get(i).equalsIgnoreCase(obj.key))
							{
								selectedIndext=i;break;
							}
						}
						if(selectedIndext>-1)
							util.filterMatchObjectSave.remove(selectedIndext);
						size=util.filterMatchObjectSave.size();
						String query="";
						for(i=0;i<size;i++)
						{
							if(i>0)
								query+=",";
							query+=util.filterMatchObjectSave.get(i);
						}
						util.filterMatchKeywordSave=query;
						util.selectAllTagsSave=false;
						util.filterGroupSave="";
						util.filterGroupSaveObject=new ArrayList<GroupAttendee>();
						util.selectAllGroupSave=false;
					}
					else
					{
						util.filterGroupSave="";
						util.filterGroupSaveObject=new ArrayList<GroupAttendee>();
						util.selectAllGroupSave=false;
						util.filterMatchKeywordSave="";
						util.filterMatchObjectSave=new ArrayList<String>();
						util.selectAllTagsSave=false;
					}
					populateList();
				}
			}

		});
	}

	/**
	 * Colours the activity's header with the top bar colour, and the filter icon and letter button
	 * with the header bar colour, for the current event.
	 */
	@Override
	public void branding(View v) {
		RelativeLayout include_header=(RelativeLayout)m_activity.findViewById(R.id.include_header);
		include_header.setBackgroundColor(activity.util.currentevents.Branding.getTopBar());
		((ImageView)v.findViewById(R.id.iv_filter)).setBackgroundColor(activity.util.currentevents.Branding.getHeaderBar());
		txt_abc.setBackgroundColor(activity.util.currentevents.Branding.getHeaderBar());

	}

		/**
		 * With true, opens the banner screen: on tablets the back stack is cleared and the screen
		 * goes to the detail pane, while on phones it is pushed. With false, and only when an
		 * event is set and the network is available, downloads the event's attendee CSV into a
		 * per-event folder and then opens the file.
		 */
		private void downloadCSV(boolean visible) {
			if(visible) {
				CSVDownladBannerScreenFragment mCSVDownladBannerScreenFragment = new CSVDownladBannerScreenFragment();
				if (activity.util.isTablet) {
					activity.getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

					activity.util.startTabletDetailsFragment(activity, mCSVDownladBannerScreenFragment, "mCSVDownladBannerScreenFragment", true, true);
				} else {
					Bundle mBundle = new Bundle();
					activity.util.startFragment(this,
							mCSVDownladBannerScreenFragment, "mCSVDownladBannerScreenFragment",
							mBundle);
				}
			}else{
			if( activity.util.currentevents!=null){
			String url="https://service.example/special/file/nic/csv/attendee/"+activity.util.currentevents.eventID;
			if (UtilClass.isNetworkAvailable(m_activity)) {
				// Download from server
				if(!UtilClass.isNullOrBlank(url)) {
					// The folder is the app's directory plus the event ID, then a subfolder named
					// 5. createDir is called for each level in turn, so the parent exists before
					// the child.
					String path = UtilClass.getInstance().getCSDirpath("", activity) + activity.util.currentevents.eventID;
					UtilClass.getInstance().createDir(path);
					path = path + "/" + "5";//event id and its type folder
					UtilClass.getInstance().createDir(path);
					// Prefixing the current time in milliseconds keeps each download's file name
					// distinct, so earlier downloads are not overwritten.
					String fileName=System.currentTimeMillis()+"attendefile.csv";
					final String filepath=path+"/"+fileName;
					new DownloadCVSFileFromURL(activity, url, path, fileName, new ProcessTask() {
						@Override
						public void completeTask() {
							File file = new File(filepath);
							if (file.exists()) {

								String mime = UtilClass.getMimeType(filepath);
								// Open file
								Intent intent = new Intent(Intent.ACTION_VIEW);
								// The authority string must match a FileProvider declared in the
								// app manifest, or getUriForFile throws IllegalArgumentException.
								// FLAG_GRANT_READ_URI_PERMISSION lets the viewer app read the
								// shared URI.
								intent.setDataAndType(FileProvider.getUriForFile(activity, "ws.e2m.millenia.provider", file), mime);
								intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
								// resolveActivity returns null when no installed app handles this
								// MIME type; in that case a toast is shown instead of starting an
								// activity.
								if (intent.resolveActivity(activity.getPackageManager()) != null) {
									activity.startActivity(intent);
								} else {
									Toast.makeText(getActivity(), "There's no compatible app in your device to open the file.", Toast.LENGTH_LONG).show();
								}
							}
						}

					}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			}
		}
			}
	}

	/**
	 * Routes taps by view ID: home toggles the side menu, the right button opens the CSV options,
	 * the filter icon opens the filter screen, and the letter button opens the A–Z picker.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_home:
				activity.toggle();
				break;
			case R.id.btn_right:
				createAttendeeOptionsPopup();
			break;
			case R.id.iv_filter:
				openFilterDialog();
			break;
			case R.id.txt_abc:
				abcFiltering();
				break;
			default:
				break;
		}
	}

	/**
	 * Stops the spinner at once because the reload below runs synchronously. Clearing the text
	 * fires the watcher, which briefly shows attenData, and then initdb reloads from the first
	 * page with paging reset.
	 */
	@Override
	public void onRefresh() {
		if (swipeLayout.isRefreshing())
			swipeLayout.setRefreshing(false);
		// Clearing the search also re-enables the scroll listener's load-more check, which runs
		// only when the box is empty.
		edtxt_search.setText("");
		isDetailClick=false;
		offset=0;isLoadMore=true;
		initdb();
	}
	/**
	 * After detaching, uses reflection to set Fragment's private mChildFragmentManager field to
	 * null. If that field does not exist or cannot be set, the exception is rethrown as a
	 * RuntimeException.
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		try {
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
	/**
	 * Opens a full-width dialog at the bottom with one circle per letter A to Z and a clear icon,
	 * without dimming the screen behind it. Letters that have an entry in UtilClass.quicKScroll
	 * get a ring in the icon colour; the rest are greyed out and do nothing when tapped. Tapping
	 * an active letter computes its row index through getSelectedPositionforFilter, where any
	 * exception gives 0, and closes the dialog. The clear icon only closes the dialog.
	 */
	private void abcFiltering() {

		mFilterDialog = new Dialog(getActivity(),R.style.CustomDialogTheme);
		mFilterDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mFilterDialog.setContentView(R.layout.demo);
		mFilterDialog.setCancelable(true);
		mFilterDialog.setCanceledOnTouchOutside(true);

		String []itemname =
				{"A", "B", "C", "D","E","F", "G", "H", "I","J","K","L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z"};
		RowLayoutFilter row_main=(RowLayoutFilter)mFilterDialog.findViewById(R.id.row_main);
		row_main.removeAllViews();



		LinearLayout.LayoutParams params;
		// Each circle is one twelfth of the device width; a 1080 px wide screen gives 90 px
		// circles.
		int px =UtilClass.getDeviceWidth(getActivity().getApplicationContext())/12;
		// Create Layout Parameters to add TextViews
		//Create LayoutParams with width and height as px's value
		for(int i = 0; i < itemname.length; i++){
			params = new LinearLayout.LayoutParams(px,px);
			final TextView tv = new TextView(getActivity());
			tv.setLayoutParams(params);
			tv.setGravity(Gravity.CENTER);

			GradientDrawable drawable = new GradientDrawable();
			drawable.setCornerRadius(270f);
			drawable.setStroke(5, activity.util.currentevents.Branding.getIconback());
			// The 270 px corner radius is larger than half of any circle size used here, so each
			// background draws as a circle.
			if(UtilClass.quicKScroll.get(itemname[i])!=null) {
				tv.setBackground(drawable);
				tv.setText(itemname[i]);
				tv.setTextColor(activity.util.currentevents.Branding.getIconback());
			}else{
				tv.setBackground(activity.getResources().getDrawable(R.drawable.circullar_fade));
				tv.setText(itemname[i]);
				tv.setTextColor(ContextCompat.getColor(getContext(), R.color.greylight));
			}

			tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The same quicKScroll lookup decides whether a tap counts, so greyed letters
					// ignore clicks.
					if(UtilClass.quicKScroll.get(tv.getText())!=null) {
						int previous=0;
						try {
							previous = getSelectedPositionforFilter(tv.getText().toString());
						}catch (Exception e)
						{
							previous=0;
						}
						mFilterDialog.dismiss();
					}
				}
			});
			//Add TextView to LinearLayout
			row_main.addView(tv);
		}

		ImageView imageView=new ImageView(getActivity());
		imageView.setLayoutParams(new LinearLayout.LayoutParams(px,px));
		imageView.setImageResource(R.drawable.clear_filter);
		imageView.setContentDescription("Clear filter");
		imageView.setColorFilter(activity.util.currentevents.Branding.getIconback());
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				mFilterDialog.dismiss();
			}
		});

		//Add clear-filter icon to LinearLayout
		row_main.addView(imageView);


		// Clearing FLAG_DIM_BEHIND and setting dimAmount to 0 keep the list fully visible behind
		// the picker.
		Window window = mFilterDialog.getWindow();
		WindowManager.LayoutParams wlp = window.getAttributes();
		window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		wlp.dimAmount= (float) (0.0f);
		wlp.gravity = Gravity.BOTTOM;
		wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
		wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(wlp);
		mFilterDialog.getWindow().setWindowAnimations(R.style.dialog_animation);
		mFilterDialog.show();
	}
	/**
	 * Returns the index of the first row whose last name (sort setting "1") or first name starts
	 * with the given letter, ignoring case. Example: under last-name sort, the letter B over Adams
	 * and Baker returns 1. It returns 0 when nothing matches, which is the same value as a match
	 * on the first row. A blank or null name throws, and abcFiltering catches that.
	 */
	private int getSelectedPositionforFilter(String newselectedtext){
		FilteredAttendee att;
		int current =0;
		if(attenData!=null&&!attenData.isEmpty()){
			for(int i = 0; i<attenData.size(); i++){
				att=	attenData.get(i);
				// mSortBy is read inside the loop, so it must already have been set by initdb.
				if (mSortBy.equalsIgnoreCase("1")) {
					if(att.lastName.trim().substring(0,1).toUpperCase().equalsIgnoreCase(newselectedtext)){
						current = attenData.indexOf(att);
						return current;
					}
				} else{
					if(att.firstName.trim().substring(0, 1).toUpperCase().equalsIgnoreCase(newselectedtext)){
						current = attenData.indexOf(att);
						return current;
					}
				}
			}
		}
		return current;
	}


	/**
	 * Loads the CSV export options on a background thread behind a progress dialog that cannot be
	 * cancelled. Each object in ResultSet.Data becomes an AttendeeCSVOption with its display
	 * order, name, file type, first splash URL and file URL. Request and JSON errors are
	 * swallowed: a request failure leaves attendeeCSVOptions as it was, and a parse error partway
	 * through keeps the options already added.
	 */
	public void fetchData() {

		new AsyncTask<Void, String, Void>() {
			HttpManager httpManager;
			private ProgressDialog progdialog;


			@Override
			public void onPreExecute() {
				// The dialog is shown before setContentView swaps in the custom layout, and it is
				// dismissed in onPostExecute.
				progdialog = new ProgressDialog(m_activity, R.style.CustomDialogTheme);
				progdialog.show();
				progdialog.setContentView(R.layout.customdialog);
				progdialog.setCanceledOnTouchOutside(false);
				progdialog.setIndeterminate(false);
				progdialog.setCancelable(false);



			}

			@Override
			protected Void doInBackground(Void... Voids) {
				httpManager = new HttpManager();
				try {


					// A CS_Exception from this request skips all parsing, and a blank result does
					// the same.
					String result=httpManager.sendHttpRequest("/write/NICcsv.json",0);


					if(!UtilClass.isNullOrBlank(result)){
						try {


							JSONObject jsonObject=new JSONObject(result);
							if(jsonObject!=null) {
								JSONObject mJSONObject=jsonObject.optJSONObject("ResultSet");
								if(mJSONObject!=null){
									JSONArray jsonArray =mJSONObject.optJSONArray("Data");
									// The list is replaced as soon as ResultSet exists, so an
									// empty Data array leaves an empty list and the options dialog
									// shows no rows.
									attendeeCSVOptions=new ArrayList<>();
									if(jsonArray!=null&&jsonArray.length()>0){
										int count=jsonArray.length();
										for(int j=0; j<count; j++){
											JSONObject obj=jsonArray.optJSONObject(j);
											if(obj!=null){



												AttendeeCSVOption option=new AttendeeCSVOption();
												option.displayOrder=obj.optString("displayorder");
												option.displayName=obj.optString("displayName");
												String splashURLS=obj.optString("splashurl");


												if(!UtilClass.isNullOrBlank(splashURLS)){

													// Only the first URL of a comma-separated list is
													// kept. A relative path gets the service host put in
													// front; for example, "/a.png,/b.png" keeps "/a.png"
													// with the host added.
													String[] splashArray=splashURLS.split(",");
													if(splashArray!=null&&splashArray.length>0){
														String firstSplashURL=splashArray[0];
														if(!firstSplashURL.startsWith("https://service.example"))
														{
															firstSplashURL="https://service.example"+firstSplashURL;
															option.splashurl=firstSplashURL;
														}else
															option.splashurl=firstSplashURL;
													}
												}
												option.filetype=obj.optString("filetype");
												String fileURL=obj.optString("fileurl");
												// The file URL follows the same prefix rule, and
												// every "<eventid>" in it is replaced with the
												// current event ID.
												if(!fileURL.startsWith("https://service.example")){
													fileURL=("https://service.example"+fileURL).replace("<eventid>",util.currentevents.eventID);
												}else
											fileURL=fileURL.replace("<eventid>",util.currentevents.eventID);
												option.fileurl=fileURL;

												attendeeCSVOptions.add(option);

											}
										}
									}


								}
							}
						}catch (JSONException e) {

						}

					}

				} catch (CS_Exception e) {

				}

				return null;
			}

			@Override
			protected void onPostExecute(Void Void) {
				super.onPostExecute(Void);
				// The progress dialog is dismissed whether or not any options were parsed.
				if(progdialog!=null&&progdialog.isShowing())
					progdialog.dismiss();

			}
		}.execute(null, null, null);
	}
	/**
	 * Handles the storage request from the options dialog. When access is granted and an option is
	 * stored, it runs the same steps as the tap handler: the banner screen for options with a
	 * splash URL, and the download screen for those without. A cancelled prompt gives empty result
	 * arrays, and that case, like a denial, does nothing.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case PERMISSION_INT_STORAGE_UPLD_LIB: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// storage permission was granted, continue with the download
					if (objAttendeeCSVOption!=null) {
						if(!UtilClass.isNullOrBlank(objAttendeeCSVOption.splashurl)) {
							UtilClass.defaultCSVImagePath=objAttendeeCSVOption.splashurl;
							UtilClass.downloadCSVURLPath=objAttendeeCSVOption.fileurl;
							UtilClass.CSVFileType=objAttendeeCSVOption.displayName + "." + objAttendeeCSVOption.filetype;
							UtilClass.fileExtension=objAttendeeCSVOption.filetype;

							downloadCSV(true);

						}else {
							CSVDownloadScreenFragment mCSVDownloadScreenFragment = new CSVDownloadScreenFragment();
							UtilClass.defaultCSVImagePath = "";
							UtilClass.downloadCSVURLPath=objAttendeeCSVOption.fileurl;
							UtilClass.CSVFileType=objAttendeeCSVOption.displayName + "." + objAttendeeCSVOption.filetype;
							UtilClass.fileExtension=objAttendeeCSVOption.filetype;
							if(((MainHome_Activity)m_activity).util.isTablet) {
								((MainHome_Activity) m_activity).util.startTabletListFragmentAdd((MainHome_Activity)m_activity,mCSVDownloadScreenFragment,"mCSVDownloadScreenFragment",false,null,null);
							}else{
								Bundle mBundle = new Bundle();
								activity.util.startFragment(
										AttendeeListFragment.this,
										mCSVDownloadScreenFragment, "mCSVDownloadScreenFragment",
										mBundle);
							}
						}
					}
				}
				// Returns right after this request code; any other code only reaches the super
				// call above.
				return;
			}
		}
	}

	/**
	 * Removes the status listener along with the view. Because the field is reset to null, the
	 * next onCreateView registers a new listener.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		closeFireStoreListener();
	}
}
