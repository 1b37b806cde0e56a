/*
 * Lists the attendees of the current event so the user can pick one to message or, when opened
 * from the recognition screen, to view a profile. On view creation it reads the sort setting and
 * loads into attendData from the local database either the first page of attendees or a given set
 * of IDs. attendData backs the recycler adapter, and scrolling to the end appends further pages.
 * Typing in the search field filters through the local database and falls back to a web search
 * task when nothing matches and a network is available. A Firestore snapshot listener, registered
 * in onCreateView and removed in onDestroyView, keeps userOnlineStatus current and pushes it into
 * the adapter.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.DocumentChange;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import ws.e2m.main.R;
import ws.e2m.main.adapters.AttendeeRecycleviewAdapter;
import ws.e2m.main.asynctask.AttendeeDataSearchTask;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.RecycleViewAdapterItemClickListener;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

public class Message_Attendee_Fragment extends Fragment implements  View.OnClickListener,ChangeBrand {

	/**
	 * Obtained in onCreateView; createAttendeeList and the item click handler open and close it
	 * around their reads.
	 */
	private DataBaseHandler dbHandler;
	/**
	 * Shown only while a web search runs.
	 */
	RelativeLayout rl_progressBar;
	private InputMethodManager imm;
	private TextView txt_topHeading;
	private ListView lstattendView;
	private ImageView homebtn;
	
	private LinearLayout ll_no_result;
	private EditText edtxt_search;

	/**
	 * Set in onAttach, so it is already available in onCreate and initRecyclerView.
	 */
	Activity m_activity;
	/**
	 * Holds the pages loaded so far without any search filter; search results go only to the
	 * adapter, and clearing the search (or leaving one character) restores this list.
	 */
	private ArrayList<Attendee> attendData;
	ImageLoader imageLoader;
	DisplayImageOptions options;
	RecyclerView rv_attendes_list;
	private LinearLayoutManager layoutManager;
	AttendeeRecycleviewAdapter attendeeRecycleviewAdapter;
	/**
	 * Read once in createAttendeeList and reused by doloadMore, so later pages keep the same order
	 * as the first.
	 */
	String mSortBy;
	MainHome_Activity activity;
	/**
	 * When non-null the list is this fixed set of attendees and paging on scroll is turned off.
	 */
	String attendeeIds=null;
	/**
	 * The value "RecognitionFragment" makes an item click open a profile instead of a message.
	 */
	String comingFrom=null;
    /**
     * Start row of the last loaded page: 0 for the first page, then 50, 100 and so on as
     * doloadMore adds limit each time.
     */
    int offset=0;
    int limit=50;
    boolean isSearchClick = false;
	/**
	 * Stops a second page load from starting while one is pending; cleared before doloadMore is
	 * called and set back to true once a page has been appended.
	 */
	boolean isLoadMore=true;
	ListenerRegistration fireStoreDataListener;
	/**
	 * Maps a user ID to the status value from Firestore; kept in the fragment so a newly built
	 * adapter can be given the statuses already received.
	 */
	Map<String, Integer> userOnlineStatus =new HashMap<>();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		m_activity = activity;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		
		((MainHome_Activity)m_activity).adjustFontScale(((MainHome_Activity)m_activity).getResources().getConfiguration());
		// Attendee photos use a placeholder when the URI is empty or loading fails, are cached in
		// memory and on disk, are downsampled by powers of two and decoded as RGB_565, which uses
		// half the memory per pixel of ARGB_8888, then fade in over 300 ms.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.no_speaker_attende)
				.showImageOnFail(R.drawable.no_speaker_attende)
				.cacheOnDisk(true).cacheInMemory(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(300))
				.build();
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault((MainHome_Activity)getActivity()));

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.attendes_list_screen, container,
				false);

		dbHandler = DataBaseHandler.getInstance(getActivity());
		imm =(InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// The home button and heading belong to the activity's layout rather than this fragment's
		// view; the button is shown only when the sliding side menu is enabled.
		homebtn = (ImageView) getActivity().findViewById(R.id.btn_home);
		if(UtilClass.isShowSlidingSideMenu){
			homebtn.setVisibility(View.VISIBLE);
		} else{
			homebtn.setVisibility(View.GONE);
		}
		homebtn.setOnClickListener(this);
		txt_topHeading = (TextView) getActivity().findViewById(R.id.txt_topHeading);

		RelativeLayout rl_main = (RelativeLayout) view.findViewById(R.id.rl_main_checkdin_attendee);
		((MainHome_Activity)getActivity()).setBackground(rl_main);
		activity=(MainHome_Activity)getActivity();
		view.findViewById(R.id.ll_noattende).setVisibility(View.GONE);
		// Missing, null or empty argument values leave the fields null, so those values are
		// treated as absent.
		Bundle args=getArguments();
		if(args!=null){
			if(args.containsKey("ATTENDEEIDS") &&args.getString("ATTENDEEIDS")!=null && args.getString("ATTENDEEIDS").length()>0 ){
				attendeeIds=args.getString("ATTENDEEIDS");
			}
			if(args.containsKey("CommingFrom") &&args.getString("CommingFrom")!=null && args.getString("CommingFrom").length()>0 ){
				comingFrom=args.getString("CommingFrom");
			}
		}
		
		rv_attendes_list =(RecyclerView)view.findViewById(R.id.rv_attendes_list);
		rv_attendes_list.setVisibility(View.VISIBLE);
		lstattendView = (ListView) view.findViewById(R.id.lv_attendes_list);
		lstattendView.setVisibility(View.GONE);
		ll_no_result = (LinearLayout) view.findViewById(R.id.ll_noattende);
		rl_progressBar = (RelativeLayout) view.findViewById(R.id.rl_progressBar);
		edtxt_search = (EditText) view.findViewById(R.id.edtxt_search);
		// Both calls need rv_attendes_list and activity, which are assigned above;
		// createAttendeeList attaches the adapter to the recycler view.
		initRecyclerView();
		createAttendeeList();

		// mutate() gives this field its own background drawable, so the black tint does not spread
		// to other views that share the same drawable state.
		edtxt_search.getBackground().mutate().setColorFilter(ContextCompat.getColor(getContext(), R.color.black), PorterDuff.Mode.SRC_ATOP);

		// The keyboard's search key hides the keyboard and then runs the same search as typing
		// does.
		edtxt_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					if(getActivity().getCurrentFocus()!=null){
						imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
					}
					attendeeSearchOnDB(edtxt_search.getText().toString());
					isSearchClick = false;
					return true;
				}
				return false;
			}
		});
		// Every change to the text starts a search right away, so each keystroke queries the local
		// database.
		edtxt_search.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String searchText = s.toString();
				attendeeSearchOnDB(searchText);
				isSearchClick = false;
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {

			}
		});
		// Registered after the adapter exists so the first snapshot can update it.
		listenFireStoreData();
		branding(view);

		return view;
	}

	/**
	 * Text that is null, blank or one character long shows the whole attendData list; for example
	 * "a" shows all attendees while "ab" queries the database. If nothing matches locally, the web
	 * is searched when a network is available; otherwise the no-result panel is shown.
	 */
	void attendeeSearchOnDB(String searchText){
		if (UtilClass.isNullOrBlank(searchText) || searchText.length() <= 1) {
			ArrayList<Attendee>  filterAttendee = new ArrayList<>();
			if(attendData!=null){
				filterAttendee.addAll(attendData);
			}
			if (!filterAttendee.isEmpty()) {
				attendeeRecycleviewAdapter.refreshData(filterAttendee);
				rv_attendes_list.setVisibility(View.VISIBLE);
				ll_no_result.setVisibility(View.GONE);
			}else{
				rv_attendes_list.setVisibility(View.GONE);
				ll_no_result.setVisibility(View.VISIBLE);
			}
		}else{
			ArrayList<Attendee> filterAttendee =dbHandler.getAllOfflineSearchAttendee(activity.util.currentevents.eventID,
					searchText);
			if (filterAttendee != null && !filterAttendee.isEmpty()) {

				int size=filterAttendee.size();
				// Finds the signed-in user's own record by case-insensitive ID and removes only
				// the first match, so users do not see themselves in the results; -1 means they
				// are not in them.
				int pos=-1;
				for (int i=0;i<size;i++){
					Attendee attendee=filterAttendee.get(i);
					if(attendee.attendeeID.equalsIgnoreCase(activity.util.user.userID)){
						pos=i;
						break;
					}
				}
				if(pos>-1){
					filterAttendee.remove(pos);
				}

				attendeeRecycleviewAdapter.refreshData(filterAttendee);
				rv_attendes_list.setVisibility(View.VISIBLE);
				ll_no_result.setVisibility(View.GONE);
				isSearchClick = true;
			} else {
				if (UtilClass.isNetworkAvailable(getActivity())) {
					attendeeSearchWeb(searchText);
				} else {
					rv_attendes_list.setVisibility(View.GONE);
					ll_no_result.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	/**
	 * Shows the progress panel and runs AttendeeDataSearchTask with the event ID and the text. On
	 * completion the task's output parameter is ignored: the results are read again from the local
	 * database with the same text. The progress panel is hidden whether or not the result is used.
	 */
	void attendeeSearchWeb(final String searchText){
		rl_progressBar.setVisibility(View.VISIBLE);
		ll_no_result.setVisibility(View.GONE);
		new AttendeeDataSearchTask(activity,activity.databaseHandler,new CompleteTask() {
			@Override
			public void completeTask(Object outputparam) {
				rl_progressBar.setVisibility(View.GONE);
				ArrayList<Attendee> filterAttendee=activity.databaseHandler.getAllOfflineSearchAttendee(activity.util.currentevents.eventID, searchText);
				// If the field was changed or cleared while the request ran, the result is dropped
				// so it does not replace what is shown for the current text.
				if(edtxt_search.getText().toString().equals(searchText)){
					if (filterAttendee != null && !filterAttendee.isEmpty()) {
						int size=filterAttendee.size();
						int pos=-1;
						for (int i=0;i<size;i++){
							Attendee attendee=filterAttendee.get(i);
							if(attendee.attendeeID.equalsIgnoreCase(activity.util.user.userID)){
								pos=i;
								break;
							}
						}
						if(pos>-1){
							filterAttendee.remove(pos);
						}
						attendeeRecycleviewAdapter.refreshData(filterAttendee);
						rv_attendes_list.setVisibility(View.VISIBLE);
						ll_no_result.setVisibility(View.GONE);
						isSearchClick = true;
					}else{
						rv_attendes_list.setVisibility(View.GONE);
						ll_no_result.setVisibility(View.VISIBLE);
					}
				}
			}
		}).execute(activity.util.currentevents.eventID,searchText);
	}

	
	/**
	 * Paging on scroll only runs when no fixed ID set was given and the search field is empty.
	 */
	private void initRecyclerView() {
		final LinearLayoutManager manager = new LinearLayoutManager(m_activity);
		rv_attendes_list.setLayoutManager(manager);
		rv_attendes_list.setItemAnimator(new DefaultItemAnimator());
		rv_attendes_list.setHasFixedSize(true);
		
		layoutManager = new LinearLayoutManager(activity);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		rv_attendes_list.setLayoutManager(layoutManager);
		rv_attendes_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				int lastvisibleitemposition = layoutManager.findLastCompletelyVisibleItemPosition();
				int totalItemCount = layoutManager.getItemCount();
				// Load the next page once the last item is fully visible and no search/filter is active
				if(attendeeIds==null && edtxt_search.getText().toString().length()==0 ){
					// The pre-increment turns the last fully visible position into a count. For
					// example, with 50 items and position 49 fully visible, 49 + 1 = 50 equals the
					// item count, so the next page loads. A position of -1 means no item is fully
					// visible.
					if(lastvisibleitemposition > -1 && totalItemCount == ++lastvisibleitemposition && isLoadMore){
						isLoadMore = false;
						doloadMore();
					}
				}
			}
		});
	}
	/**
	 * Posts the work to a Handler on the current thread, so the adapter changes happen after the
	 * scroll callback returns rather than inside it.
	 */
	void doloadMore(){
		Handler handler = new Handler();
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Compares the database total with the rows shown. For example, with 120 attendees
				// and 100 rows the load goes ahead; with 100 of 100 it stops.
				long attCount = activity.databaseHandler.fetchAttendeesCount(activity.util.currentevents.eventID,activity.util.user.userID);
				int currentSize = attendeeRecycleviewAdapter.getItemCount();
				if(attCount<=currentSize){
					return;
				}
				// A null placeholder row is inserted at the end and scrolled to; it is removed
				// again before the new page is appended.
				attendData.add(currentSize, null);
				attendeeRecycleviewAdapter.notifyItemInserted(currentSize);
				rv_attendes_list.smoothScrollToPosition(currentSize + 1);
				System.out.println("-------------MORE-----------------");
				// The offset advances before the query, so the second page reads from row 50 and
				// the third from row 100.
				offset = offset + limit;
				ArrayList<Attendee> attendee_List_new =activity.databaseHandler.getAllOffline50Attendee(activity.util.currentevents.eventID, offset, limit, mSortBy,activity.util.user.userID);
				attendData.remove(currentSize);
				if(attendee_List_new!=null){
					attendData.addAll(attendee_List_new);
				}
				attendeeRecycleviewAdapter.refreshData(attendData);
				isLoadMore = true;
			}
		});
	}

	/**
	 * Stores the chosen attendee on the activity as currentAttendee. The user's own record opens
	 * MyProfileFragment; any other attendee opens AttendeeProfileFragment with an empty bundle,
	 * but only when the privilege check passes. Otherwise the click does nothing. Tablets use the
	 * details pane.
	 */
	private void callAttendeeDetailView(Attendee currAttend) {

		if (currAttend != null) {
			activity.currentAttendee = currAttend;
			if (!UtilClass.isNullOrBlank(activity.util.user.userID) && !UtilClass.isNullOrBlank(currAttend.attendeeID)) {
				if (activity.util.user.userID.equalsIgnoreCase(currAttend.attendeeID)) {
					if (activity.util.isTablet) {
						activity.util.startTabletDetailsFragment(activity, new MyProfileFragment(), "MyProfileFragment", true, true);
					} else {
						Fragment dramainfo = new MyProfileFragment();
						activity.util.startFragment(activity, dramainfo, "MyProfileFragment");
					}
				} else {
					boolean isViewPrivilege = activity.databaseHandler.hasAttendeeProfileViewPrivilege("201805242", activity.util.currentevents.eventID, activity.util.user.userID);
					if (isViewPrivilege) {

						Bundle paramBundle = new Bundle();
						AttendeeProfileFragment attFrag = new AttendeeProfileFragment();
						attFrag.setArguments(paramBundle);
						if (activity.util.isTablet) {
							activity.util.startTabletDetailsFragment(activity, attFrag, "AttendeeProfileFragment", true, true);
						} else {
							activity.util.startFragment(activity, attFrag, "AttendeeProfileFragment");
						}
					}
				}
			}


		}
	}
	/**
	 * Reads the sort setting, the attendee rows and the header caption (looked up with the code
	 * 12) in one open/close of dbHandler. It then builds the adapter and attaches it to the list,
	 * passing in any online statuses already received.
	 */
	private void createAttendeeList() {

		try {
			dbHandler.open();
			mSortBy = dbHandler.getSettingValuebyName("settings_sortinggrouping_attendees_sortby", activity.util.currentevents.eventID);

			// No ID set means the first page at offset 0; with one, the given IDs are loaded for
			// the meeting.
			if (attendeeIds == null) {
				attendData = dbHandler.getAllOffline50Attendee(activity.util.currentevents.eventID, 0, limit, mSortBy,activity.util.user.userID);
			} else {
				attendData = dbHandler.getAllAttendeeForMeeting(activity.util.currentevents.eventID, activity.util.user.userID, "true", attendeeIds);
			}
			txt_topHeading.setText(dbHandler.getHeaderCaptionforList(((MainHome_Activity) getActivity()).util.currentevents.eventID, String.valueOf(12)));
			dbHandler.close();

			// Replaces a null result with an empty list, so paging and search always have a list
			// to add to or copy.
			if (attendData == null)
				attendData = new ArrayList<Attendee>();

			String nameDisplayFormat = ((MainHome_Activity) getActivity()).databaseHandler.getSettingValuebyName("Settings_SortingGrouping_Attendees_NameDisplayFormat", ((MainHome_Activity) getActivity()).util.currentevents.eventID);
			attendeeRecycleviewAdapter = new AttendeeRecycleviewAdapter(activity, attendData, imageLoader, options, true, nameDisplayFormat,new RecycleViewAdapterItemClickListener() {
				@Override
				public void onItemClick(View v, int p, Object data) {

					// Non-Attendee data, such as the null placeholder row, is ignored, as are
					// attendees whose isMessageDisabled is "true".
					if (data instanceof Attendee) {
						Attendee attendee = ((Attendee) data);

						if (!attendee.isMessageDisabled.equalsIgnoreCase("true")) {

							if (getActivity().getCurrentFocus() != null) {
								imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
							}

							Bundle paramBundle = new Bundle();
							dbHandler.open();
							// Reads the attendee again by ID so the detail screen gets the stored
							// fields; when no row is found, a toast is shown instead.
							attendee = dbHandler.getAttendeeByID(activity.util.currentevents.eventID, attendee.attendeeID);
							dbHandler.close();
							if (attendee != null) {
								// From the recognition screen the click opens a profile; otherwise
								// MessageDetail_Fragment receives the sender fields and IsCreate
								// "1".
								if (comingFrom != null && comingFrom.equalsIgnoreCase("RecognitionFragment")) {
									callAttendeeDetailView(attendee);
								} else {
									paramBundle.putString("SenderID", attendee.attendeeID);
									paramBundle.putString("SenderName", attendee.attendeeName);
									paramBundle.putString("SenderImage", attendee.attendeeImage);
									paramBundle.putString("DateTime", attendee.lastUpdatedDate);
									paramBundle.putString("SenderType", attendee.designation);
									paramBundle.putString("Company", attendee.company);
									paramBundle.putString("IsCreate", "1");
									MessageDetail_Fragment msgdetail = new MessageDetail_Fragment();

									msgdetail.setArguments(paramBundle);
									// A back press is sent to the activity before the message
									// detail fragment starts, on both tablet and phone.
									if (((MainHome_Activity) getActivity()).util.isTablet) {
										((MainHome_Activity) getActivity()).onBackPressed();
										((MainHome_Activity) getActivity()).util.startTabletDetailsFragment((MainHome_Activity) getActivity(), msgdetail, "MsgDetail_Fragment", true, true);
									} else {
										((MainHome_Activity) getActivity()).onBackPressed();
										((MainHome_Activity) getActivity()).util.startFragment(Message_Attendee_Fragment.this, msgdetail, "MsgDetail_Fragment");
									}
								}
							} else {
								Toast.makeText(activity, R.string.no_attendee, Toast.LENGTH_SHORT).show();
							}


						} // if isMessageDisabled
					} // if data instance
				}
			});
			rv_attendes_list.setAdapter(attendeeRecycleviewAdapter);
			// Applies the statuses gathered before this adapter was built, since the listener only
			// pushes them when a snapshot arrives.
			if(userOnlineStatus!=null&&!userOnlineStatus.isEmpty()){
				attendeeRecycleviewAdapter.updateOnlineStatus(userOnlineStatus);
			}
		} catch (Exception e) {

		}
	}

	@Override
	public void onClick(View v) {
		// Only the home button is handled; it toggles the activity's side menu.
		switch (v.getId()) {
		case R.id.btn_home:
			{
				((MainHome_Activity) m_activity).toggle();
				break;

			}
		}

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Removing the listener here stops snapshot callbacks from updating an adapter whose views
		// are gone; onCreateView registers it again.
		closeFireStoreListener();
	}


	/**
	 * Listens to app-user-status documents whose event_id equals the event ID parsed as an int, so
	 * a non-numeric event ID throws NumberFormatException. The null check avoids a second
	 * registration. After each batch, the whole map is handed to the adapter if one exists.
	 */
	void listenFireStoreData(){
		if(fireStoreDataListener==null){
			fireStoreDataListener = activity.dbFireStore.collection("app-user-status")
					.whereEqualTo("event_id", Integer.parseInt(activity.util.currentevents.eventID))
					.addSnapshotListener(new EventListener<QuerySnapshot>() {
						@Override
						public void onEvent(QuerySnapshot snapshots,
											FirebaseFirestoreException e) {
							// On a listener error the batch is skipped and the map is left
							// unchanged.
							if (e != null) {
								return;
							}
							for (DocumentChange dc : snapshots.getDocumentChanges()) {
								// Status falls back to 0 when the document has no status field.
								// Documents without user_id are ignored for ADDED, MODIFIED and
								// REMOVED alike.
								int status = 0;
								String userId = null;
								final QueryDocumentSnapshot document_want = dc.getDocument();
								switch (dc.getType()) {
									case ADDED:
										if (document_want.get("user_id") != null) {
											userId = document_want.get("user_id").toString();
										}
										if (document_want.get("status") != null) {
											status = Integer.parseInt(document_want.get("status").toString());
										}
										if (userId != null) {
											userOnlineStatus.put(userId, status);
										}
										break;
									case MODIFIED:
										if (document_want.get("user_id") != null) {
											userId = document_want.get("user_id").toString();
										}
										if (document_want.get("status") != null) {
											status = Integer.parseInt(document_want.get("status").toString());
										}
										if (userId != null) {
											userOnlineStatus.put(userId, status);
										}
										break;
									// A removed document deletes the user's entry, so that user no
									// longer has any status in the map.
									case REMOVED:
										if (document_want.get("user_id") != null) {
											userId = document_want.get("user_id").toString();
										}
										if (userId != null) {
											userOnlineStatus.remove(userId);
										}
										break;
								}
							}
							if(attendeeRecycleviewAdapter!=null){
								attendeeRecycleviewAdapter.updateOnlineStatus(userOnlineStatus);
							}

						}

					});
		}
	}
	/**
	 * Clears the field even when nothing was registered, so listenFireStoreData can register again
	 * later.
	 */
	void closeFireStoreListener(){
		if(fireStoreDataListener!=null){
			fireStoreDataListener.remove();
		}
		fireStoreDataListener=null;
	}


	/** Clears the child fragment manager through reflection when the fragment is detached. **/
	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// If the field cannot be found or set, the exception is rethrown unchecked and
			// onDetach fails.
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
	public void branding(View v) {
		RelativeLayout screen_header = (RelativeLayout) getActivity().findViewById(R.id.include_header);
		screen_header.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getTopBar());
	}

}
