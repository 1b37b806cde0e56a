/*
 * Shows a scrollable list of the current event's attendees, with text search and live online
 * status per user, loaded from the local database in pages of limit rows. onCreateView builds the
 * list through initRecyclerView and createAttendeeList, then wires the search box so that every
 * text change or search key goes to attendeeSearchOnDB. When the local database has no match and a
 * network is available, attendeeSearchOnDB falls back to attendeeSearchWeb. Scrolling to the end
 * with an empty search box calls doloadMore, which appends the next page to the shared attendData
 * list and hands it back to the adapter. A Firestore snapshot listener keeps userOnlineStatus
 * current and pushes it to the adapter, and onDestroyView removes that listener.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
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

public class Attendee_Social_QA_Fragment extends Fragment implements View.OnClickListener, ChangeBrand {
	
	private DataBaseHandler dbHandler;
	RecyclerView rv_attendes_list;
	/**
	 * Unfiltered attendees, grown one page at a time by doloadMore. Searches never overwrite it,
	 * so clearing the search box can restore it; createAttendeeList replaces null with an empty
	 * list so later adds work.
	 */
	private ArrayList<Attendee> attendData;
	AttendeeRecycleviewAdapter attendeeRecycleviewAdapter;
	RelativeLayout rl_progressBar;
	private InputMethodManager imm;
	MainHome_Activity activity;
	private LinearLayoutManager layoutManager;
	private ImageView homebtn;
	/**
	 * Start row of the last page loaded. Each load-more adds limit first, so with limit 50 the
	 * pages start at rows 0, 50, 100 and so on.
	 */
	int offset = 0;
	int limit = 50;
	/**
	 * Sort setting read once in createAttendeeList and passed to every page query, so all pages
	 * use the same order.
	 */
	String mSortBy;
	/**
	 * Set to true when search results are shown. Both search listeners set it back to false right
	 * after calling attendeeSearchOnDB, so only a web result that arrives later leaves it true.
	 */
	boolean isSearchClick = false;
	/**
	 * Cleared before a page load starts and set again only after a page is added, so scroll events
	 * during a load cannot start a second load.
	 */
	boolean isLoadMore = true;
	private EditText edtxt_search;
	private LinearLayout ll_no_result;
    /**
     * Maps a user id to the status number from Firestore. It outlives the adapter, so
     * createAttendeeList can hand the collected statuses to a newly built adapter.
     */
    Map<String, Integer> userOnlineStatus = new HashMap<>();
    /**
     * Null means no Firestore listener is active; listenFireStoreData registers one only in that
     * case.
     */
    ListenerRegistration fireStoreDataListener;
	
	/**
	 * Set in onAttach, which runs before onCreate and onCreateView, where it is cast to
	 * MainHome_Activity.
	 */
	Activity m_activity;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.m_activity = activity;
	}

	//ImageLoader initialization
		    ImageLoader imageLoader;
			DisplayImageOptions options;
			
	
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			((MainHome_Activity)m_activity).adjustFontScale(((MainHome_Activity)m_activity).getResources().getConfiguration());

			// Shows the no_speaker_attende drawable for an empty URI or a failed load. Images are
			// cached in memory and on disk, decoded as RGB_565 (2 bytes per pixel instead of 4 for
			// ARGB_8888), and faded in over 300 ms.
			options = new DisplayImageOptions.Builder()
		    	.showImageForEmptyUri(R.drawable.no_speaker_attende)
		        .showImageOnFail(R.drawable.no_speaker_attende)
		        .cacheOnDisk(true).cacheInMemory(true)
		        .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
		        .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
		        .displayer(new FadeInBitmapDisplayer(300)).build();
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault((MainHome_Activity)getActivity()));
		}
		
		@Override
		public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.attendes_list_screen, container, false);
			
			dbHandler = DataBaseHandler.getInstance(m_activity);
			imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

			// The home button belongs to the activity's layout, not to this fragment's view. Its
			// visibility follows UtilClass.isShowSlidingSideMenu, and a click reaches onClick,
			// which toggles the menu.
			homebtn = (ImageView) getActivity().findViewById(R.id.btn_home);
			if(UtilClass.isShowSlidingSideMenu)
			{
				homebtn.setVisibility(View.VISIBLE);
			}
			else
			{
				homebtn.setVisibility(View.GONE);
			}
			homebtn.setOnClickListener(this);
			RelativeLayout rl_main_checkdin_attendee = (RelativeLayout) view
					.findViewById(R.id.rl_main_checkdin_attendee);
			((MainHome_Activity) getActivity()).setBackground(rl_main_checkdin_attendee);
			// Must be set before initRecyclerView and createAttendeeList, which both read
			// activity.
			activity = (MainHome_Activity) (m_activity);
			
			// The same ll_noattende view is stored below as ll_no_result, so the no-result message
			// starts hidden.
			LinearLayout ll_header_sessiondate = (LinearLayout) view
					.findViewById(R.id.ll_noattende);
			ll_header_sessiondate.setVisibility(View.GONE);
			rv_attendes_list = (RecyclerView) view
					.findViewById(R.id.rv_attendes_list);
			rv_attendes_list.setVisibility(View.VISIBLE);
			ll_no_result = (LinearLayout) view.findViewById(R.id.ll_noattende);
			
			rl_progressBar = (RelativeLayout) view.findViewById(R.id.rl_progressBar);
			edtxt_search = (EditText) view.findViewById(R.id.edtxt_search);
			
			// initRecyclerView must run first: it sets the layout manager that the scroll listener
			// reads. createAttendeeList then attaches the adapter to that RecyclerView.
			initRecyclerView();
			createAttendeeList();
	
			// mutate() gives this EditText its own copy of the background drawable, so the black
			// tint does not spread to other views that share the same drawable state.
			edtxt_search.getBackground().mutate().setColorFilter(ContextCompat.getColor(getContext(), R.color.black), PorterDuff.Mode.SRC_ATOP);
			
			edtxt_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId,
						KeyEvent event) {
					boolean handled = false;
					// Only the search key is handled. Returning false for any other action leaves
					// it to the default handling.
					if (actionId == EditorInfo.IME_ACTION_SEARCH) {
						if(getActivity().getCurrentFocus() != null)
						{
							imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
						}
						String searchData = edtxt_search.getText().toString();
						attendeeSearchOnDB(searchData);
						isSearchClick = false;
						handled = true;
					}
					return handled;
				}
			});
			
			// Runs a search on every change, so typing "abc" runs three searches. Several web
			// searches can therefore be in flight at once, which is why attendeeSearchWeb compares
			// the box text before showing results.
			edtxt_search.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					String searchData = s.toString();
					attendeeSearchOnDB(searchData);
					isSearchClick = false;
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
				}
				
				@Override
				public void afterTextChanged(Editable editable) {
				}
			});
			
			branding(view);
			return view;			
		}
	    
	   /**
	    * Shows search results when the query has at least two characters, and otherwise restores
	    * the unfiltered list. The current user is always removed from the results.
	    */
	   void attendeeSearchOnDB(String searchData)
	   {
		   // "a" has length 1 and falls to the else branch, so the full list comes back; "ab"
		   // searches the local database.
		   if(!UtilClass.isNullOrBlank(searchData) && searchData.length() > 1)
		   {
			   ArrayList<Attendee> searchedData = dbHandler.getAllOfflineSearchAttendee(activity.util.currentevents.eventID, searchData);
			   if(searchedData != null && !searchedData.isEmpty())
			   {
				   // Finds the current user by case-insensitive id and removes only the first
				   // match, so the user never appears in the results.
				   int position = -1;
				   for(int i=0;i<searchedData.size();i++)
				   {
					   if(searchedData.get(i).attendeeID.equalsIgnoreCase(activity.util.user.userID))
					   {
						   position = i;
						   break;
					   }
				   }
				   if(position > -1)
				   {
						searchedData.remove(position);
				   }
				   attendeeRecycleviewAdapter.refreshData(searchedData);
				   rv_attendes_list.setVisibility(View.VISIBLE);
				   ll_no_result.setVisibility(View.GONE);
				   isSearchClick = true;
			   }
			   else
			   {
					// An empty local result tries the web only when a network is available.
					// Offline, the no-result message is shown at once.
					if(UtilClass.isNetworkAvailable(getActivity()))
					{
						attendeeSearchWeb(searchData);
					}
					else
					{
						rv_attendes_list.setVisibility(View.GONE);
						ll_no_result.setVisibility(View.VISIBLE);
					}
			   }
		   }
		   else
		   {
			    // A copy of attendData goes to the adapter, so attendData itself stays as it was.
			    ArrayList<Attendee> list = new ArrayList<Attendee>();
			    if(attendData != null)
			    {
			    	list.addAll(attendData);
			    }
			    if(!list.isEmpty())
			    {
			    	attendeeRecycleviewAdapter.refreshData(list);
				    rv_attendes_list.setVisibility(View.VISIBLE);
				    ll_no_result.setVisibility(View.GONE);
			    }
			    else
			    {
			    	rv_attendes_list.setVisibility(View.GONE);
				    ll_no_result.setVisibility(View.VISIBLE);
			    }
			   
		   }
	   }
	   
	   /**
	    * Shows the progress bar and starts AttendeeDataSearchTask with the event id and query.
	    * When the task completes, the matches are read from the local database; the task's result
	    * object is not used.
	    */
	   void attendeeSearchWeb(String searchData)
	   {
		   rl_progressBar.setVisibility(View.VISIBLE);
		   ll_no_result.setVisibility(View.GONE);
		   new AttendeeDataSearchTask(activity, activity.databaseHandler, new CompleteTask() {
				@Override
				public void completeTask(Object result) {
					
					rl_progressBar.setVisibility(View.GONE);
					ArrayList<Attendee> attenData=activity.databaseHandler.getAllOfflineSearchAttendee(activity.util.currentevents.eventID, searchData);
					// Drops stale results. If "jo" completes after the user has typed "joh", the
					// box text no longer equals "jo", so nothing changes on screen.
					if(edtxt_search.getText().toString().equals(searchData))
					{
						if(attenData != null && !attenData.isEmpty())
						{
							int position = -1;
						    for(int i=0;i<attenData.size();i++)
						    {
							   if(attenData.get(i).attendeeID.equalsIgnoreCase(activity.util.user.userID))
							   {
								   position = i;
								   break;
							   }
						    }
						    if(position > -1)
						    {
						    	attenData.remove(position);
						    }
						    attendeeRecycleviewAdapter.refreshData(attenData);
						    rv_attendes_list.setVisibility(View.VISIBLE);
						    ll_no_result.setVisibility(View.GONE);
						    isSearchClick = true;
						}
						else
						{
							rv_attendes_list.setVisibility(View.GONE);
						    ll_no_result.setVisibility(View.VISIBLE);
						}
					}
				}
				
			}).execute(activity.util.currentevents.eventID, searchData);
	   }
	
	/**
	 * The manager stored in layoutManager is set last and replaces the first one, and the scroll
	 * listener reads that stored manager.
	 */
	private void initRecyclerView() {
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(m_activity);
		rv_attendes_list.setLayoutManager(linearLayoutManager);
		rv_attendes_list.setItemAnimator(new DefaultItemAnimator());
		rv_attendes_list.setHasFixedSize(true);
		layoutManager = new LinearLayoutManager(activity);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		rv_attendes_list.setLayoutManager(layoutManager);
		rv_attendes_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				int lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition();
				int totalItemCount =  layoutManager.getItemCount();
				// Loads more only when the search box is empty and the last item is fully visible.
				// Example: 50 items with last visible position 49 gives 49 + 1 = 50, so a load
				// starts.
				if(edtxt_search.getText().toString().length() == 0 && lastVisibleItem>-1 && totalItemCount == (lastVisibleItem+1) && isLoadMore) {
					isLoadMore = false;
					doloadMore();
				}
			}
		});
	}
	
	void doloadMore()
	{
		// Posts to the current thread's looper. onScrolled runs on the main thread, so the load
		// runs after the current scroll callback returns.
		Handler handler = new Handler();
		handler.post(new Runnable() {
		    public void run() 
		    {
		    	// Compares the database count with the number of items shown. Example: 120
		    	// attendees with 50 shown loads another page; at 120 shown nothing happens.
		    	long attCount = activity.databaseHandler.fetchAttendeesCount(activity.util.currentevents.eventID, activity.util.user.userID);
		    	int listSize = 0;
		    	listSize = attendeeRecycleviewAdapter.getItemCount();
		    	if(attCount>listSize)
		    	{
			    	// A null entry is inserted at the end and announced to the adapter. It is
			    	// removed again before the new page is appended, so attendData holds no null
			    	// when refreshData runs.
			    	attendData.add(listSize, null);
					attendeeRecycleviewAdapter.notifyItemInserted(listSize);
					
					rv_attendes_list.smoothScrollToPosition(listSize+1);
					System.out.println("-------------MORE-----------------");
					// The offset is advanced before the query, so the first load-more reads rows
					// 50 to 99.
					offset=offset+limit;
					ArrayList<Attendee> tempSessionList =activity.databaseHandler.getAllOffline50Attendee(activity.util.currentevents.eventID, offset, limit, mSortBy, activity.util.user.userID);
					attendData.remove(listSize);
					if(tempSessionList != null)
					{
						attendData.addAll(tempSessionList);
					}
					attendeeRecycleviewAdapter.refreshData(attendData);
					// Reset only inside this branch. Once every attendee is shown, isLoadMore
					// stays false and further scrolling starts no loads.
					isLoadMore = true;
		    	}
		    }
		});
	}
	
	/**
	 * Stores the chosen attendee on the activity before navigating; the bundle passed to
	 * AttendeeProfileFragment is empty. Nothing happens if either id is null or blank.
	 */
	private void callAttendeeDetailView(Attendee obj) {
		if (obj != null) {
			activity.currentAttendee = obj;
			String curentUserID = activity.util.user.userID;
			String clickedUserID = obj.attendeeID;
			if (!UtilClass.isNullOrBlank(curentUserID) && !UtilClass.isNullOrBlank(clickedUserID)) {
				// The current user (ids equal, ignoring case) gets MyProfileFragment. On a tablet
				// it opens in the details pane.
				if (curentUserID.equalsIgnoreCase(clickedUserID)) {
					if (activity.util.isTablet) {
						Fragment newFragment = new MyProfileFragment();
						activity.util.startTabletDetailsFragment(activity, newFragment, "MyProfileFragment", true, true);
					} else {
						Fragment newFragment = new MyProfileFragment();
						activity.util.startFragment(activity, newFragment, "MyProfileFragment");
					}
				} else {
					// Another attendee's profile opens only when the database grants the current
					// user the profile-view privilege; otherwise the tap does nothing.
					boolean isPrivilegeUser = activity.databaseHandler.hasAttendeeProfileViewPrivilege("201805242", activity.util.currentevents.eventID, activity.util.user.userID);
					if (isPrivilegeUser) {
						Bundle localBundle = new Bundle();
						Fragment localMeFragment = new AttendeeProfileFragment();
						localMeFragment.setArguments(localBundle);
						if (activity.util.isTablet) {
							activity.util.startTabletDetailsFragment(activity, localMeFragment, "AttendeeProfileFragment", true, true);
						} else {
							activity.util.startFragment(activity, localMeFragment, "AttendeeProfileFragment");
						}
					}
				}
			}
		}
	}
	
	/**
	 * Loads the sort setting and the first page, builds the adapter with its click handler, and
	 * attaches it to the list. Any exception in this method is swallowed.
	 */
	private void createAttendeeList()
	  {
	    try
	    { 
		    // dbHandler is opened only for the sort-setting read and the first-page read. The name
		    // format below is read through the activity's databaseHandler without an open call.
		    dbHandler.open();
		  
		    mSortBy = dbHandler.getSettingValuebyName("settings_sortinggrouping_attendees_sortby", activity.util.currentevents.eventID);
		    
		    attendData = dbHandler.getAllOffline50Attendee(activity.util.currentevents.eventID, 0, limit, mSortBy, activity.util.user.userID);
				
	    	dbHandler.close();
	    	
	    	if(attendData == null)
			{
				attendData = new ArrayList<Attendee>();
			}
	    	
	    	String nameDisplayFormat =((MainHome_Activity)this.getActivity()).databaseHandler.getSettingValuebyName("Settings_SortingGrouping_Attendees_NameDisplayFormat", ((MainHome_Activity)this.getActivity()).util.currentevents.eventID);  
	    	
	    	attendeeRecycleviewAdapter = new AttendeeRecycleviewAdapter(activity, attendData, imageLoader, options, false, nameDisplayFormat, new RecycleViewAdapterItemClickListener() {
	    	@Override
	    		public void onItemClick(View v, int position, Object obj) {
	    		
	    		if(obj instanceof Attendee)
				  {
	    			Attendee clickedObj = (Attendee) obj;
	    			// A tapped attendee whose isMessageDisabled is the string "true" (any case) is
	    			// ignored.
	    			if(clickedObj.isMessageDisabled.equalsIgnoreCase("true"))
	    			{
	    				return;
	    			}
			    	if(getActivity().getCurrentFocus() != null)
					{
						imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
					}
					
					dbHandler.open();
					// The attendee is read again by id, so the detail view gets the stored record
					// rather than the list item; a missing record shows a toast instead.
					Attendee data = dbHandler.getAttendeeByID(activity.util.currentevents.eventID, clickedObj.attendeeID);
					
					dbHandler.close();
					
					if(data != null)
					{
						callAttendeeDetailView(data);
					}
					else
					{
						Toast.makeText(activity, R.string.no_attendee, Toast.LENGTH_SHORT).show();
					}
				  } 
	    	  }
	    	});
	    	rv_attendes_list.setAdapter(attendeeRecycleviewAdapter);
	    	
	    	// Applies statuses already collected by the Firestore listener to the new adapter.
	    	if (userOnlineStatus != null && !userOnlineStatus.isEmpty()) {
                attendeeRecycleviewAdapter.updateOnlineStatus(userOnlineStatus);
            }
	    	
	    }
	    catch(Exception e)
	    {
	    	
	    }
	    
	    
	  }

    void listenFireStoreData() {
        if(fireStoreDataListener == null) {
            // Filters on event_id as a number, so parseInt throws NumberFormatException if the
            // event id is not numeric.
            fireStoreDataListener = activity.dbFireStore.collection("app-user-status").whereEqualTo("event_id", Integer.parseInt(activity.util.currentevents.eventID))
                    .addSnapshotListener(new EventListener<QuerySnapshot>() {
                        @Override
                        public void onEvent(@Nullable QuerySnapshot value,
                                            @Nullable FirebaseFirestoreException e) {
                            // On an error the snapshot is skipped, and the map and adapter keep
                            // their previous state.
                            if (e != null) {
                                return;
                            }

                            // Only the changes in each snapshot are applied to the map; on the
                            // first snapshot Firestore reports every matching document as ADDED.
                            for (DocumentChange dc : value.getDocumentChanges()) {
                                QueryDocumentSnapshot document = dc.getDocument();
                                // Status defaults to 0 when the document has no status field.
                                // Example: a document with user_id 7 and no status stores "7" → 0.
                                int status = 0;
                                String userId = null;
                                switch (dc.getType()) {
                                    case ADDED:
                                        if (document.get("user_id") != null) {
                                            userId = document.get("user_id").toString();
                                        }
                                        if (document.get("status") != null) {
                                            status = Integer.parseInt(document.get("status").toString());
                                        }
                                        if (userId != null)
                                            userOnlineStatus.put(userId, status);
                                        break;
                                    case MODIFIED:
                                        if (document.get("user_id") != null) {
                                            userId = document.get("user_id").toString();
                                        }
                                        if (document.get("status") != null) {
                                            status = Integer.parseInt(document.get("status").toString());
                                        }
                                        if (userId != null)
                                            userOnlineStatus.put(userId, status);
                                        break;
                                    // A removed document drops its user from the map. A document
                                    // without user_id is skipped.
                                    case REMOVED:
                                        if (document.get("user_id") != null) {
                                            userId = document.get("user_id").toString();
                                        }
                                        if (userId != null)
                                            userOnlineStatus.remove(userId);
                                        break;
                                }
                            }
                            // The whole map is pushed to the adapter after each snapshot, not only
                            // the changed entries.
                            if (attendeeRecycleviewAdapter != null) {
                                attendeeRecycleviewAdapter.updateOnlineStatus(userOnlineStatus);
                            }
                        }
                    });
        }
    }

    /**
     * Can be called any number of times; it always ends with the field set to null, so
     * listenFireStoreData can register again.
     */
    void closeFireStoreListener() {
        if(fireStoreDataListener != null) {
            fireStoreDataListener.remove();
        }
        fireStoreDataListener = null;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_home) {
            ((MainHome_Activity) m_activity).toggle();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the Firestore listener together with the view, so snapshots stop updating an
        // adapter that is no longer shown.
        closeFireStoreListener();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Sets Fragment's private mChildFragmentManager field to null by reflection. If the field
        // is missing or cannot be accessed, the error is rethrown as a RuntimeException.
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
		// Colours the activity's include_header view with the current event's top-bar colour.
		RelativeLayout rl_includeHeader=(RelativeLayout)getActivity().findViewById(R.id.include_header);
		rl_includeHeader.setBackgroundColor(((MainHome_Activity)getActivity()).util.currentevents.Branding.getTopBar());
	}
}
