/*
 * Shows the current event's Q&A sessions for one date at a time, with a horizontal strip of dates
 * above the list. The dates and sessions come from the activity's local database. The
 * creation-time load runs populateQADates first, which fills the date list and the flags that
 * select the query, and then setCurrentDateTimeIndex, which picks a date and fills the list.
 * Tapping a date only changes selectedDate and its index and re-runs the list query. A
 * pull-to-refresh runs two server refresh tasks in a row and then repeats the same two-step load.
 * Tapping a session either opens the ask-a-question screen directly or first asks the server
 * whether Q&A is open for it.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.daimajia.swipe.util.Attributes;
import com.google.android.material.tabs.TabLayout;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.adapters.PollDateAdapter;
import ws.e2m.main.adapters.QAListAdapter;
import ws.e2m.main.asynctask.CheckSessionQATask;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.asynctask.RefreshTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.AppSettings;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.QA;
import ws.e2m.main.models.Session;
import ws.e2m.main.parser.ParseCheckSessionQAResponse;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.uielements.GeneralSwipeRefreshLayout;
import ws.e2m.main.uielements.RecyclerViewTouchListener;
import ws.e2m.main.util.DividerItemDecoration;
import ws.e2m.main.util.UtilClass;

public class QAList_Fragment extends Fragment implements View.OnClickListener,
		ChangeBrand, SwipeRefreshLayout.OnRefreshListener {

	private DataBaseHandler databaseHandler;
	private TextView txt_topHeading;
	private ImageView homebtn, btn_right2,btn_right3;
	private RelativeLayout bell_rell;
	private LinearLayout ll_no_result;
	private View v;
	private TabLayout tab_layout;
	private RecyclerView rv_allqa;
	private LinearLayout ll_qa_list;
	private RecyclerView rv_qadates;
	/**
	 * Date strings in yyyy-MM-dd form; positions here match the date strip's adapter positions,
	 * which selectedPollDateIndex and tap positions index into.
	 */
	private ArrayList<String> all_filter_qa_dates;
	private LayoutInflater li;
	private Activity m_activity;
	private LinearLayoutManager layoutManager,completepollslayoutManager,polldatelayoutManager;
	private UtilClass util;
	private MainHome_Activity activity;
	private PollDateAdapter polldateAdapter;
	private static String DATE_FORMAT = "yyyy-MM-dd";
	boolean isDetailClick = false;
	private String selectedTab = "";
	/**
	 * Empty until setCurrentDateTimeIndex picks a date; since it only picks when this is blank, a
	 * date chosen earlier survives a refresh.
	 */
	private String selectedDate = "";
	private boolean isDetail = false;
	/**
	 * Position of selectedDate in all_filter_qa_dates, also used to highlight and scroll the date
	 * strip.
	 */
	private int selectedPollDateIndex = 0;
	private String status = "";
	/**
	 * Chooses between the all-sessions query and the user's own agenda query in
	 * populatePollsByDate; it is only ever set to true here, never cleared.
	 */
	boolean isTimeTrackTabAvail=false;
	boolean isAdminView=false;
	/**
	 * Row that the list scrolls to after loading, as returned by the database for the filtered
	 * sessions.
	 */
	private int currentlistIndex=0;
	private ArrayList<QA> qaList;
	public QAListAdapter.ClickListener clickListener;
	/**
	 * Rebuilt by getActiveQAList in step with qaList, so entry i is the session of qaList entry i;
	 * it is handed to getCurrentSessionIndex.
	 */
	private ArrayList<Session> qasessionList;
	private RecyclerView.Adapter qalistAdapter;
	private ArrayList<AppSettings> alltabSettings;
	private GeneralSwipeRefreshLayout swipeLayout;
	private RelativeLayout rl_listview_cont;
	

	/**
	 * Keeps the host twice, as a plain Activity and cast to MainHome_Activity; a host of any other
	 * class throws ClassCastException here.
	 */
	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		if (activity instanceof Activity) {
			this.m_activity = (Activity) activity;
			this.activity = ((MainHome_Activity) getActivity());
		}
	}

	/**
	 * Builds the list screen and configures header buttons that live in the activity, not in this
	 * fragment's layout, so the changes affect the shared header until onPause.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		((MainHome_Activity) m_activity).adjustFontScale(((MainHome_Activity) m_activity).getResources().getConfiguration());

		View view = inflater.inflate(R.layout.qa_list_fragment, container,false);
		util = activity.util;

		UtilClass.setupUIAutoCloseOnSoftKeyBoardBackgroundTouch(m_activity, view);

		// These views are looked up on the activity, so their icons and listeners are overwritten
		// each time this fragment creates its view.
		homebtn = (ImageView) m_activity.findViewById(R.id.btn_home);
		btn_right2 = (ImageView) m_activity.findViewById(R.id.btn_right2);
		btn_right3 = (ImageView) m_activity.findViewById(R.id.btn_right3);
		btn_right3.setImageResource(R.drawable.filter_photowall);
		btn_right3.setContentDescription("Filter");
		btn_right2.setImageResource(R.drawable.myagenda_search);
		btn_right2.setContentDescription("Search");
		btn_right3.setOnClickListener(this);
		btn_right2.setOnClickListener(this);

		if (UtilClass.isShowSlidingSideMenu)
			homebtn.setVisibility(View.VISIBLE);
		else
			homebtn.setVisibility(View.GONE);
		homebtn.setOnClickListener(this);

		txt_topHeading = (TextView) m_activity.findViewById(R.id.txt_topHeading);
		bell_rell = (RelativeLayout) m_activity.findViewById(R.id.bell_rell);
		((MainHome_Activity) m_activity).setNotificationStatus();

		databaseHandler = activity.databaseHandler;
		// Header caption is read from the database for the current event with key 57.
		txt_topHeading.setText(databaseHandler.getHeaderCaptionforList(
				((MainHome_Activity) m_activity).util.currentevents.eventID,
				String.valueOf(57)));
		ll_no_result = (LinearLayout) view.findViewById(R.id.ll_no_result);
		ll_qa_list = (LinearLayout) view.findViewById(R.id.ll_qa_list);
		tab_layout = (TabLayout) view.findViewById(R.id.tab_layout);
		layoutManager = new LinearLayoutManager(m_activity);
		layoutManager.setOrientation(RecyclerView.VERTICAL);

		completepollslayoutManager = new LinearLayoutManager(m_activity);
		completepollslayoutManager.setOrientation(RecyclerView.VERTICAL);

		// Horizontal, non-reversed layout for the date strip; the same manager is later used for
		// the offset scroll in setSelectedPollDatePosition.
		polldatelayoutManager = new LinearLayoutManager(m_activity,RecyclerView.HORIZONTAL, false);
		DividerItemDecoration itemDecoration = new DividerItemDecoration(
				ContextCompat.getDrawable(getActivity(),R.drawable.myagendadivider));
		
		rv_qadates = (RecyclerView) view.findViewById(R.id.rv_qadates);
		rv_qadates.setLayoutManager(polldatelayoutManager);
		rv_qadates.setItemAnimator(new DefaultItemAnimator());
		
		rl_listview_cont = (RelativeLayout) view
				.findViewById(R.id.rl_listview_cont);
		
		rv_allqa = (RecyclerView) view.findViewById(R.id.rv_allqa);
		rv_allqa.addItemDecoration(itemDecoration);
		rv_allqa.setLayoutManager(layoutManager);
		
		// A tap on a date moves the highlight via mCurrentPos, scrolls it into view, stores the
		// date and reloads the session list for it.
		rv_qadates.addOnItemTouchListener(new RecyclerViewTouchListener(getContext(),
				rv_qadates, new RecyclerViewTouchListener.ClickListener() {

					@Override
					public void onClick(View view, int position) {
						selectedPollDateIndex = position;
						polldateAdapter.mCurrentPos = position;
						rv_qadates
								.smoothScrollToPosition(selectedPollDateIndex);
						view.setBackgroundResource(R.drawable.bg_circle_hollow);
						polldateAdapter.notifyDataSetChanged();
						selectedDate = all_filter_qa_dates.get(position);
						populatePollsByDate();
					}

					@Override
					public void onLongClick(View view, int position) {


					}
				}));

		swipeLayout = (GeneralSwipeRefreshLayout) view
				.findViewById(R.id.swipe_container);

		// Setup refresh listener which triggers new data loading
		swipeLayout.setOnRefreshListener(this);

		// Configure the refreshing colors
		swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		// Set the OnChildScrollUpCallback
		swipeLayout
				.setOnChildScrollUpListener(new GeneralSwipeRefreshLayout.OnChildScrollUpListener() {
					@Override
					public boolean canChildScrollUp() {
						// Returns true while the list is not at its top, so the refresh gesture
						// starts only with the list scrolled to the top. With no rows laid out it
						// returns false, so the refresh gesture also works on an empty list.
						return rv_allqa != null && rv_allqa.canScrollVertically(-1);
					}
				});

		// Routes a row tap to callDetailsPage; it is passed into each new QAListAdapter.
		clickListener = new QAListAdapter.ClickListener() {

			@Override
			public void onAdapterItemClick(View view, QA seletedQA) {

				callDetailsPage(seletedQA);

			}
		};

		// Order matters: setCurrentDateTimeIndex reads the date list and flags that
		// populateQADates fills.
		populateQADates();
		setCurrentDateTimeIndex();
		
		activity.setBackground(ll_qa_list);
		branding(view);
		return view;
	}

	/**
	 * Hides the search and filter icons and shows the bell again, so other screens sharing the
	 * header do not inherit them.
	 */
	@Override
	public void onPause() {
		super.onPause();
		btn_right3.setVisibility(View.GONE);
		btn_right2.setVisibility(View.GONE);
		bell_rell.setVisibility(View.VISIBLE);
	}

	/**
	 * Only the search icon is shown while this screen is in front; the filter icon stays hidden.
	 */
	@Override
	public void onResume() {
		super.onResume();
		btn_right3.setVisibility(View.GONE);
		btn_right2.setVisibility(View.VISIBLE);
	}

	/**
	 * The window test reduces to a compare result for QAActivatedOn below zero or for
	 * QADeactivatedOn above zero; a result of exactly zero counts as open. With no network and a
	 * session not flagged active, the tap has no effect.
	 */
	private void callDetailsPage(final QA mQA) {
		if (mQA.ActiveSessionQA.trim().equalsIgnoreCase("true")) {
			AskQuestion(mQA);
		} else if ((util.compareDateWithCurrentDate(mQA.QAActivatedOn) <= 0 && util
				.compareDateWithCurrentDate(mQA.QAActivatedOn) != 0)
				|| (util.compareDateWithCurrentDate(mQA.QADeactivatedOn) >= 0 && util
						.compareDateWithCurrentDate(mQA.QADeactivatedOn) != 0)) {
			Toast.makeText(getActivity(),
					"Q&A is disabled for this Session", Toast.LENGTH_LONG).show();
		} else if (UtilClass.isNetworkAvailable(getActivity())) {
			// Runs a server check with the session id and user id; the result arrives later
			// through completeTask.
			CheckSessionQATask checkSessionQATask=new CheckSessionQATask(getActivity(), new CompleteTask() {
				
				@Override
				public void completeTask(Object output) {

					// The fragment may have been removed while the request ran, so the result is
					// dropped unless it is still added.
					if(isAdded()){
						ParseCheckSessionQAResponse parser=(ParseCheckSessionQAResponse) output;
						if(parser.StatusCode.equalsIgnoreCase("1")) {// Q&A Available
							AskQuestion(mQA);
						}else {//Q&A Not available
							Toast.makeText(getActivity(), parser.MessageText , Toast.LENGTH_LONG).show();
						}
					}
				}
			});
			checkSessionQATask.execute(mQA.qaId,util.user.userID);
		}

	}

	/**
	 * Passes the session id under "SESSIONID", logs the analytics screen and event, then opens the
	 * question screen as a tablet list fragment or as a phone fragment.
	 */
	private void AskQuestion(QA mQA) {
		Bundle b = new Bundle();
		b.putString("SESSIONID", mQA.qaId);
		AskaQuestionCategoryFragment mAskAQuestionCategoryFragment = new AskaQuestionCategoryFragment();
		mAskAQuestionCategoryFragment.setArguments(b);
		MyApplication.setScreenNameGa(activity, "Ask a Question");
		MyApplication.setGATracking(activity, "Session", UtilClass.sessionName,
				"Ask a Question", null);

		if (util.isTablet)
			util.startTabletListFragmentAdd(activity,
					mAskAQuestionCategoryFragment, "AskAQuestion_Fragment",
					false, null, null);
		else
			util.startFragment(this, mAskAQuestionCategoryFragment,
					"AskAQuestion_Fragment");
	}

	/**
	 * Reads settings of type "2" for the event and sets the time-track flag when any entry has
	 * option code 12 or 13. It then loads the date list for the attendee and shows the date strip
	 * only when there are at least two dates.
	 */
	private void populateQADates() {

		alltabSettings = activity.databaseHandler
				.getAllSettingsByType(
						activity.util.currentevents.eventID, "2",
						"1",
						"1");
		if (alltabSettings != null && !alltabSettings.isEmpty()) {
			for (AppSettings tabSettings : alltabSettings) {
				// Null entries are skipped, and the loop stops at the first matching code.
				if (tabSettings != null
						&& (tabSettings.optionCode
								.equalsIgnoreCase("12") || tabSettings.optionCode
								.equalsIgnoreCase("13"))) {
					isTimeTrackTabAvail=true;
					break;
				}
			}
		}
		Attendee mAttendee = databaseHandler.getAttendeeByID(
				((MainHome_Activity) m_activity).util.currentevents.eventID,
				util.user.userID);
		if (mAttendee != null) {
			// The value computed from agendaViewType is replaced on the next line, so isAdminView
			// is false for every attendee.
			isAdminView = mAttendee.agendaViewType.equalsIgnoreCase("1") ? false : true;
			// Admin view is always turned off
			isAdminView = false;

			boolean isEventTracker = false;
			if(isEventTracker){
				isTimeTrackTabAvail=true;
			}

			// Only reached when the attendee is found; otherwise all_filter_qa_dates keeps its
			// earlier value, which is null on the first load.
			all_filter_qa_dates = activity.databaseHandler.getAllQASessionDatesByType(
					((MainHome_Activity) m_activity).util.currentevents.eventID, util.user.userID,
					isAdminView,isTimeTrackTabAvail);
		}
		if (all_filter_qa_dates != null && !all_filter_qa_dates.isEmpty()) {
			polldateAdapter = new PollDateAdapter(getActivity(),all_filter_qa_dates);
			rv_qadates.setAdapter(polldateAdapter);
			// With exactly one date there is nothing to choose, so the strip is hidden, but its
			// adapter is still set.
			if (all_filter_qa_dates.size() == 1) {
				rv_qadates.setVisibility(View.GONE);
			} else {
				rv_qadates.setVisibility(View.VISIBLE);
			}
		} else {
			rv_qadates.setVisibility(View.GONE);
		}

	}

	/**
	 * Picks today's date if the list contains it, else the first date, and then loads the sessions
	 * and highlights the strip. For example, if today's string sits at index 2,
	 * selectedPollDateIndex becomes 2; if it is absent, selectedDate becomes entry 0 while the
	 * index keeps its current value.
	 */
	private void setCurrentDateTimeIndex() {
		Calendar c = Calendar.getInstance();
		// Locale.US keeps the formatted digits ASCII whatever the device locale, so the string can
		// match the stored dates in indexOf.
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT, Locale.US);
		String currentDate = sdf.format(c.getTime());
		// A non-blank selectedDate, as after a refresh, is kept as it is and no new choice is
		// made.
		if (UtilClass.isNullOrBlank(selectedDate)) {
			if (all_filter_qa_dates != null && !all_filter_qa_dates.isEmpty()) {
				if (all_filter_qa_dates.indexOf(currentDate) > -1) {
					selectedPollDateIndex = all_filter_qa_dates.indexOf(currentDate);
					selectedDate = currentDate;
				} else {
					selectedDate = all_filter_qa_dates.get(0);
				}
			}
		}
		rv_qadates.smoothScrollToPosition(selectedPollDateIndex);
		populatePollsByDate();
		setSelectedPollDatePosition();
	}

	/**
	 * Scrolls the strip so the selected date sits 20 px from the start and redraws the highlight
	 * after a 500 ms delay. The delay gives the newly set adapter time to lay out first; nothing
	 * happens if no adapter was created.
	 */
	private void setSelectedPollDatePosition() {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				if (polldateAdapter != null) {
					polldatelayoutManager.scrollToPositionWithOffset(
							selectedPollDateIndex, 20);
					polldateAdapter.mCurrentPos = selectedPollDateIndex;
					polldateAdapter.notifyDataSetChanged();
				}
			}
		}, 500);
		rv_qadates.setLayoutManager(polldatelayoutManager);

	}
	

	/**
	 * Queries the sessions for selectedDate: all sessions when the time-track flag is set,
	 * otherwise only those on the user's agenda. It filters them, installs a fresh adapter, then
	 * shows either the list or the no-result view.
	 */
	private void populatePollsByDate() {
		ArrayList<QA> allqa_sessions =null;
		if(isTimeTrackTabAvail){
			allqa_sessions = activity.databaseHandler
					.getAllQASessionByDate(
							util.currentevents.eventID, selectedDate,isAdminView);
		}else{
			allqa_sessions = activity.databaseHandler
					.getMyAgendaSessionQAByDate(
							util.currentevents.eventID, selectedDate,util.user.userID);
		}
		
		// This must run before getCurrentSessionIndex below, because it rebuilds qasessionList,
		// which that call reads.
		this.qaList = getActiveQAList(allqa_sessions);
		// A new adapter is built on every date change; Mode.Single lets only one swipe row stay
		// open at a time.
		qalistAdapter = new QAListAdapter(activity, QAList_Fragment.this,qaList, clickListener, false);
			((QAListAdapter) qalistAdapter)
					.setMode(Attributes.Mode.Single);
			rv_allqa.setAdapter(qalistAdapter);
			((QAListAdapter) qalistAdapter)
					.setAdapterItemClickListener(new QAListAdapter.ClickListener() {

						@Override
						public void onAdapterItemClick(View view, QA seletedQA) {
							callDetailsPage(seletedQA);
						}
					});

		if (qaList != null && !qaList.isEmpty()) {
			ll_no_result.setVisibility(View.GONE);
			rv_allqa.setVisibility(View.VISIBLE);
				// Index is looked up with code "12" against the filtered sessions, then applied
				// after 500 ms with a 20 px offset so the list has rows laid out to scroll to.
				currentlistIndex=activity.databaseHandler.getCurrentSessionIndex("12", util.currentevents.eventID, selectedDate,qasessionList,util.user.userID,false);
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
			           public void run() {
			               layoutManager.scrollToPositionWithOffset(currentlistIndex, 20);
			           }
			       }, 500);	
		} else {
			ll_no_result.setVisibility(View.VISIBLE);
			rv_allqa.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Keeps a row when ActiveSessionQA is "true", ignoring case and surrounding spaces, or when it
	 * passes the same date-window test as callDetailsPage. A null or empty input gives an empty
	 * list.
	 */
	private ArrayList<QA> getActiveQAList(ArrayList<QA> totalqaList) {
		ArrayList<QA> activeQA=new ArrayList<QA>();
		qasessionList=new ArrayList<Session>();
		if (totalqaList!= null && !totalqaList.isEmpty()) {	
			for (QA currentQA : totalqaList) {
				if (currentQA.ActiveSessionQA.trim().equalsIgnoreCase("true")) {
					activeQA.add(currentQA);
					qasessionList.add(currentQA.mSession);
				} else if (!((util.compareDateWithCurrentDate(currentQA.QAActivatedOn)<= 0 && util
						.compareDateWithCurrentDate(currentQA.QAActivatedOn) != 0)
						|| (util.compareDateWithCurrentDate(currentQA.QADeactivatedOn) >= 0 && util
								.compareDateWithCurrentDate(currentQA.QADeactivatedOn) != 0))) {
					activeQA.add(currentQA);
					qasessionList.add(currentQA.mSession);
				}
			}
		}
		return activeQA;

	}
	
	/**
	 * The home button calls the activity's toggle; the search button opens QAListSearchFragment as
	 * a tablet details fragment or a phone fragment. Every other id is ignored.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_home:
			activity.toggle();
			break;
		case R.id.btn_right2:
			QAListSearchFragment qASearchFragment=new QAListSearchFragment();
			if (((MainHome_Activity) m_activity).util.isTablet) {
				((MainHome_Activity) m_activity).util.startTabletDetailsFragment(
						((MainHome_Activity) m_activity), qASearchFragment, "meetingSearchViewFragment", true,
						true);
			} else{
				activity.util.startFragment(this, qASearchFragment, "mQAListSearchFragment");
			}
				
			break;

		default:
			// do nothing;
			break;
		}
	}
	
	/**
	 * Online, it runs refresh task "1", then on its completion task "3", and only then stops the
	 * spinner and reloads the dates and list. Offline, it shows a toast and reloads from the local
	 * database at once. Any exception just stops the spinner.
	 */
	@Override
	public void onRefresh() {
		try {
			
			if (UtilClass.isNetworkAvailable(m_activity)) {
				RefreshTask refreshTask = new RefreshTask(m_activity,new ProcessTask() {
					@Override
					public void completeTask() {
						if (isAdded()) {
							// The second task is started only after the first finishes and only if
							// the fragment is still added, so the two refreshes never overlap.
							RefreshTask refreshTask = new RefreshTask(m_activity,new ProcessTask() {
								@Override
								public void completeTask() {
									if (isAdded()) {
										try {
											// The spinner is stopped before the reload, so a
											// failure while reloading still leaves it stopped.
											if (swipeLayout.isRefreshing())
												swipeLayout.setRefreshing(false);
											
											populateQADates();
											setCurrentDateTimeIndex();

										} catch (Exception e) {
											if (swipeLayout.isRefreshing())
												swipeLayout.setRefreshing(false);
										}
									}
								}
							}, false, "3");

							refreshTask.execute();

						}
					}
				}, false, "1");

				refreshTask.execute();
			} else {
				// The reload still runs offline, so the screen shows whatever the database already
				// holds.
				Toast.makeText(m_activity, R.string.nonet, Toast.LENGTH_SHORT).show();
				
				try {
					if (swipeLayout.isRefreshing())
						swipeLayout.setRefreshing(false);
					populateQADates();
					setCurrentDateTimeIndex();

				} catch (Exception e) {
					if (swipeLayout.isRefreshing())
						swipeLayout.setRefreshing(false);
				}
			}

		} catch (Exception e) {
			if (swipeLayout.isRefreshing())
				swipeLayout.setRefreshing(false);
		}
	}
	
	/**
	 * Uses reflection to set the Fragment base class's private mChildFragmentManager field to null
	 * after detaching. If the field does not exist in the Fragment library in use, the
	 * NoSuchFieldException is rethrown as a RuntimeException.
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
	 * Colours the activity header with the event's top-bar colour, and the date strip and tab
	 * layout with its header-bar colour; the drawer argument is not read.
	 */
	@Override
	public void branding(View drawer) {
		((RelativeLayout) m_activity.findViewById(R.id.include_header))
				.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding
						.getTopBar());
		rv_qadates.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getHeaderBar());
		tab_layout.setBackgroundColor(util.currentevents.Branding.getHeaderBar());
	}


}
