/*
 * Shows the questions stored locally for one session and category, lets the user post a new
 * question either openly or anonymously, and refreshes the list from the server on demand.
 * onAttach stores the host activity, and every later step casts it to MainHome_Activity.
 * onCreateView reads the arguments, loads the session, wires the views and then calls initDB and
 * branding. initDB is the single place that rebuilds the adapter and switches between the list and
 * the empty view. The post, refresh and swipe paths all end by calling it again from a ProcessTask
 * callback. onResume and onPause switch the host's header, banner, footer, fullscreen flag and
 * sliding-menu mode between this screen's layout and the normal one.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.adapters.CustomListViewAdapter_AskQ;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.asynctask.RefreshTask;
import ws.e2m.main.asynctask.SessionQAQuestionSubmitTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.Ask_Attendee;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.Session;
import ws.e2m.main.models.SessionQuestion;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * Handles clicks on the header buttons and the ask label, takes branding callbacks through
 * ChangeBrand, and handles pull-to-refresh from the SwipeRefreshLayout.
 */
public class AskAQuestion_Fragment extends Fragment implements
		View.OnClickListener, ChangeBrand, SwipeRefreshLayout.OnRefreshListener {
	CustomListViewAdapter_AskQ adapter;
	MainHome_Activity activity;
	DataBaseHandler dataBaseHandler;
	Context context;
	List<Ask_Attendee> rowItems;
	/**
	 * Holds the rows currently shown. It is replaced with a fresh database query on every reload,
	 * so it always matches the last adapter built.
	 */
	ArrayList<SessionQuestion> sessionQuestionlist;
	private EditText et_ask;
	private Switch sw_anonymous;
	DisplayImageOptions options;
	public AppPreferences pref;
	private TextView tv_ask, tv_category,tv_category_nodata;
	String sessionID, catName;
	/**
	 * Attendee name display setting read in initDB and passed to every adapter, including the ones
	 * built before initDB has run.
	 */
	String displayformat;
	/**
	 * Set only in onAttach; onCreateView casts it to MainHome_Activity without a check, so the
	 * host must be that activity.
	 */
	Activity m_activity;
	private InputMethodManager imm;
	ListView lv_sessionqa_list;
	private ImageView iv_post, iv_done,homebtn;

	public static final String[] questions = new String[] {
			"this is a test question", "What is the color of the sun ?","What is DBMS","Why earth is blue ?","Rat is nocturnal? ","Why earth is round? "," Why diansaur vanoshed ? ","......",
			"....." };

	public static final String[] title = new String[] { "Alex Doe",
			"Sam Roe", "Kim P", "Lee Moe", "Pat Joe"," Chris","Dana","Eli",
			"Jordan" };

	/**
	 * Seeded from the "anonymous" preference and kept in step with the switch; doAsk maps it to
	 * question type "2" when true and "1" when false.
	 */
	private boolean isAnonymous = false;
	private boolean isPosting = true;
	private Session session;
	String catID;
	RelativeLayout include_banner;
	LinearLayout include_footer;
	private SwipeRefreshLayout swipeLayout;
	RelativeLayout rl_main_ask_question,rl_no_result;
	

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// A non-Activity context leaves m_activity null, and the casts in onCreateView would then
		// fail.
		if (context instanceof Activity) {
			m_activity = (Activity) context;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built once and shared by every adapter this fragment creates. The no_speaker_attende
		// drawable covers both an empty URI and a failed load, images are downsampled by powers of
		// two and decoded as RGB_565, and each fades in over 300 ms.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.no_speaker_attende)
				.showImageOnFail(R.drawable.no_speaker_attende).cacheOnDisk(true)
				.cacheInMemory(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(300)).build();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		((MainHome_Activity) m_activity).adjustFontScale(((MainHome_Activity) m_activity).getResources().getConfiguration());
		
		View rootView = inflater.inflate(R.layout.askaquestion_fragment,
				container, false);
		activity = (MainHome_Activity) m_activity;
		context = m_activity;
		dataBaseHandler = ((MainHome_Activity) context).databaseHandler;
		
		
		// The banner and footer belong to the host layout rather than this fragment's view, so
		// they are found through getActivity and toggled in onResume and onPause.
		include_banner=(RelativeLayout) getActivity().findViewById(R.id.include_banner);
		include_footer=(LinearLayout) getActivity().findViewById(R.id.include_footer);
		
		
		homebtn= (ImageView) getActivity().findViewById(R.id.btn_home);
		// Clicks arrive in onClick, which calls onBackPressed; onResume later swaps this icon to
		// the back drawable.
		homebtn.setImageResource(R.drawable.cross);
		homebtn.setOnClickListener(this);
		
		// The host's right header button is reused as a refresh button for this screen and is
		// hidden again in onPause.
		iv_done= (ImageView) getActivity().findViewById(R.id.btn_right);
		iv_done.setImageResource(R.drawable.qa_refresh);
		iv_done.setContentDescription("Refresh");
		iv_done.setOnClickListener(this);
		
		((TextView)getActivity().findViewById(R.id.txt_topHeading)).setText("Ask a Question");
		
		lv_sessionqa_list=(ListView) rootView.findViewById(R.id.lv_sessionqa_list);
		rl_no_result=(RelativeLayout)rootView.findViewById(R.id.rl_no_result);
		
		ViewGroup headerview = (ViewGroup) inflater.inflate(R.layout.question_category_header, lv_sessionqa_list, false);
		// The header is added as not selectable and takes list position 0, so question rows start
		// at position 1.
		lv_sessionqa_list.addHeaderView(headerview, null, false);
		
		rl_main_ask_question=(RelativeLayout) rootView.findViewById(R.id.rl_main_ask_question);
		activity.setBackground(rl_main_ask_question);
		ask_bottom_up=(RelativeLayout) rootView.findViewById(R.id.ask_bottom_up);

		// A missing key leaves its field null, and that null is passed straight into the database
		// queries and the submit task.
		Bundle bundle = getArguments();
		if (bundle != null) {
			if (bundle.containsKey("SESSIONID"))
				sessionID = bundle.getString("SESSIONID");
			if (bundle.containsKey("CATID"))
				catID = bundle.getString("CATID");
			if (bundle.containsKey("CATNAME"))
				catName = bundle.getString("CATNAME");
		}
		
		
		// Loaded here so the anonymous-switch check below has the session; initDB loads it again.
		session = dataBaseHandler.getSessionByID(
				((MainHome_Activity) m_activity).util.currentevents.eventID,
				sessionID);
		
		
		
		// The anonymous-switch row is hidden only when the session exists and its
		// SubmitAnonymously is "false" in any case; a null session leaves the row visible.
		if(session!=null && session.SubmitAnonymously.equalsIgnoreCase("false"))
		{
			ask_bottom_up.setVisibility(View.GONE);
		}

		imm = (InputMethodManager) m_activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		tv_ask = (TextView) rootView.findViewById(R.id.tv_ask);
		tv_ask.setOnClickListener(this);
		et_ask = (EditText) rootView.findViewById(R.id.et_ask);
		
		
		tv_category = (TextView) rootView.findViewById(R.id.tv_category);
		tv_category.setText(catName);
		
		tv_category_nodata= (TextView) rootView.findViewById(R.id.tv_category_nodata);
		tv_category_nodata.setText(catName);
		
		
		sw_anonymous = (Switch) rootView.findViewById(R.id.sw_anonymous);

		// Only "true" or "false" in any case change the flag; a blank or any other stored value
		// keeps the default false.
		String strAnonymous = activity.pref.LoadPreferences("anonymous");
		if (!UtilClass.isNullOrBlank(strAnonymous)) {
			if (strAnonymous.equalsIgnoreCase("true"))
				isAnonymous = true;
			else if (strAnonymous.equalsIgnoreCase("false"))
				isAnonymous = false;
		}
		sw_anonymous.setChecked(isAnonymous);
		sw_anonymous
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// The choice is saved so the next visit starts with the same switch state.
						if (isChecked) {
							isAnonymous = true;
							activity.pref.SavePreferences("anonymous", "true");
						} else {
							isAnonymous = false;
							activity.pref
									.SavePreferences("anonymous", "false");
						}

						// The adapter receives isAnonymous when it is constructed, so a toggle
						// needs a fresh query and a new adapter. This path leaves the empty-state
						// views as they are.
						sessionQuestionlist = new ArrayList<SessionQuestion>();
						sessionQuestionlist = dataBaseHandler
								.getAllSessionQuestions(activity.util.currentevents.eventID,sessionID,catID);
						lv_sessionqa_list.setAdapter(new CustomListViewAdapter_AskQ(context, AskAQuestion_Fragment.this,
								R.layout.askaquestion_listrow,
								sessionQuestionlist, displayformat, options,
								isAnonymous, session == null ? null : session.QAUpvoteEnabled, session == null ? null : session.QADisplayUpvoteEnabled,
								session == null ? null : session.QACommentEnabled, sessionID));
					}

				});

		swipeLayout = (SwipeRefreshLayout) rootView
				.findViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);


		// initDB needs the list, rl_no_result and swipeLayout assigned, and branding needs tv_ask
		// and the category labels, so both calls must come after those lookups.
		initDB();
		branding(rootView);
		
		MyApplication.setScreenNameGa(activity,"Ask a Question");
		((MainHome_Activity) m_activity).comingform = "ASKAQUESTION";

		return rootView;
	}

	/**
	 * Reloads the questions, the name display format and the session for the current event, builds
	 * a new adapter and chooses between the list and the empty view.
	 */
	public void initDB() {

		sessionQuestionlist = new ArrayList<SessionQuestion>();
		sessionQuestionlist = dataBaseHandler.getAllSessionQuestions(
				activity.util.currentevents.eventID,sessionID,catID);
		displayformat = dataBaseHandler
				.getSettingValuebyName(
						"Settings_SortingGrouping_Attendees_NameDisplayFormat",
						((MainHome_Activity) m_activity).util.currentevents.eventID);
		
		
		session = dataBaseHandler.getSessionByID(
				((MainHome_Activity) m_activity).util.currentevents.eventID,
				sessionID);
		
		// Each session flag is passed as null when the session row is missing, which keeps this
		// path free of a null dereference.
		lv_sessionqa_list.setAdapter(new CustomListViewAdapter_AskQ(context, this,
				R.layout.askaquestion_listrow, sessionQuestionlist, displayformat, options,
				isAnonymous, session == null ? null : session.QAUpvoteEnabled, session == null ? null : session.QADisplayUpvoteEnabled,
				session == null ? null : session.QACommentEnabled, sessionID));
		

		// A null or empty result hides both the list and the swipe container and shows
		// rl_no_result. The spinner is stopped only in the non-empty branch, so onRefresh stops it
		// itself before calling here.
		if (sessionQuestionlist != null && sessionQuestionlist.size() > 0) {
			lv_sessionqa_list.setVisibility(View.VISIBLE);
			rl_no_result.setVisibility(View.GONE);
			swipeLayout.setVisibility(View.VISIBLE);
			if(swipeLayout.isRefreshing())swipeLayout.setRefreshing(false);
		}
		else{
			lv_sessionqa_list.setVisibility(View.GONE);
			rl_no_result.setVisibility(View.VISIBLE);
			swipeLayout.setVisibility(View.GONE);
		}

	}

	private void setDummyData() {
		ArrayList<Ask_Attendee> items = new ArrayList<Ask_Attendee>();
		for (int i = 0; i < 9; i++) // Max =9
		{
			Ask_Attendee item = new Ask_Attendee();
			item.setTitle(title[i]);
			item.setQuestion(questions[i]);
			System.out.println(">>" + questions[i]);

			items.add(item);

		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// The system bar stays visible while this screen is shown; onPause restores fullscreen.
		m_activity.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// sliding menu touch mode: none
		((MainHome_Activity) m_activity).sm
				.setTouchModeAbove(2);
		((MainHome_Activity) m_activity).setNotificationLayout(0);
		((RelativeLayout) m_activity.findViewById(R.id.bell_rell))
				.setVisibility(View.GONE);
		// The host banner, footer and bell stay hidden while this screen is in front, and the
		// refresh button is shown.
		include_banner.setVisibility(View.GONE);
		include_footer.setVisibility(View.GONE);
		iv_done.setVisibility(View.VISIBLE);
		((ImageView) m_activity.findViewById(R.id.btn_home)).setImageResource(R.drawable.back);
		((ImageView) m_activity.findViewById(R.id.btn_home)).setContentDescription("Back");


	}

	@Override
	public void onPause() {
		super.onPause();

		// Reverses onResume. Fullscreen comes back, the banner reappears only when
		// UtilClass.isShowBanner is set, the footer returns, the refresh button is hidden and the
		// home icon becomes the menu icon again.
		m_activity.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		m_activity.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		// sliding menu touch mode: fullscreen
		((MainHome_Activity) m_activity).sm
				.setTouchModeAbove(1);
		
		if (UtilClass.isShowBanner)
			include_banner.setVisibility(View.VISIBLE);
		else
			include_banner.setVisibility(View.GONE);
		include_footer.setVisibility(View.VISIBLE);
		
		iv_done.setVisibility(View.GONE);
		((ImageView) m_activity.findViewById(R.id.btn_home)).setImageResource(R.drawable.home);
		((ImageView) m_activity.findViewById(R.id.btn_home)).setContentDescription("Menu");

	}

	@Override
	public void onClick(View v) {
		// The ids belong to the host's header buttons and to the ask label in this fragment's
		// layout.
		switch (v.getId()) {
		case R.id.btn_home:
			getActivity().onBackPressed();
			break;
		case R.id.tv_ask:
			doAsk();
			break;
		case R.id.btn_right:
			refershData();
			break;
		default:
			break;
		}
	}

	private void postingStatus() {
		if (isPosting)
			iv_post.setImageResource(R.drawable.on_btn);
		else
			iv_post.setImageResource(R.drawable.off_btn);
	}

	/**
	 * The task receives its arguments in the order sessionID, question text, type, category ID.
	 * Without a network it shows the no-network toast and submits nothing.
	 */
	private void postSessionQA(String sqatype, String sqques) {
		

		if (UtilClass.isNetworkAvailable(context))
			new SessionQAQuestionSubmitTask((MainHome_Activity)context,new ProcessTask() {

				@Override
				public void completeTask() {
					// The callback can arrive after the fragment has left its activity; the
					// isAdded check keeps initDB from touching detached views.
					if (AskAQuestion_Fragment.this.isAdded()) {
						initDB();
						// Because the header sits at position 0, passing the list size selects the
						// last question. With 5 questions, positions 1 to 5 are rows, so position
						// 5 is the newest one.
						lv_sessionqa_list.setSelectionFromTop(sessionQuestionlist
								.size(), 0);
					}

				}

			}).execute(sessionID,sqques, sqatype,catID);
		else
			Toast.makeText(context, R.string.nonet, Toast.LENGTH_LONG).show();
	}

	/**
	 * Shows an auto-published question at once by saving it locally before the server replies. The
	 * new Id is the stored maximum plus one, so "41" gives "42". A maximum that does not parse as
	 * an integer throws NumberFormatException.
	 */
	private void updateQuestionList(String sqques, String sqatype) {

		SessionQuestion sessionQuestion = new SessionQuestion();
		sessionQuestion.Id = ""
				+ (Integer.parseInt(dataBaseHandler.getMaxId(
						activity.util.currentevents.eventID, "SessionQuestion")) + 1);
		// Marks the row as created on this device; counts start at "0" and the poster is the
		// current user.
		sessionQuestion.isOffline = "1";
		sessionQuestion.sessionID = sessionID;
		sessionQuestion.eventID = activity.util.currentevents.eventID;
		sessionQuestion.name = sqques;
		sessionQuestion.Reactions = "0";
		sessionQuestion.Comments = "0";
		sessionQuestion.reactedby = "";
		sessionQuestion.Type = sqatype;
		sessionQuestion.isViewed = "";
		sessionQuestion.LastModifiedDate = "";
		sessionQuestion.PostedBy = activity.util.user.userID;
		sessionQuestion.categoryID=catID;

		// The whole current list, with the new row appended, goes through
		// insertorupdateSessionQuestions, not just the new question.
		sessionQuestionlist.add(sessionQuestion);

		if (sessionQuestionlist != null && !sessionQuestionlist.isEmpty())
			dataBaseHandler.insertorupdateSessionQuestions(sessionQuestionlist);

		// Reloading from the database replaces the in-memory list, so the order on screen is the
		// order the query returns.
		sessionQuestionlist = new ArrayList<SessionQuestion>();
		sessionQuestionlist = dataBaseHandler
				.getAllSessionQuestions(activity.util.currentevents.eventID,sessionID,catID);

		
		
		lv_sessionqa_list.setAdapter(new CustomListViewAdapter_AskQ(context, this,
				R.layout.askaquestion_listrow, sessionQuestionlist, displayformat, options,
				isAnonymous, session.QAUpvoteEnabled, session.QADisplayUpvoteEnabled, session.QACommentEnabled, sessionID));
		
		
		
		if (sessionQuestionlist != null && sessionQuestionlist.size() > 0) {
			lv_sessionqa_list.setVisibility(View.VISIBLE);
			rl_no_result.setVisibility(View.GONE);
			swipeLayout.setVisibility(View.VISIBLE);
		}
		else{
			lv_sessionqa_list.setVisibility(View.GONE);
			rl_no_result.setVisibility(View.VISIBLE);
			swipeLayout.setVisibility(View.GONE);
		}
		// Scrolls so the new question is visible, using the same header offset as postSessionQA.
		lv_sessionqa_list
		.setSelectionFromTop(sessionQuestionlist.size(), 0);

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void branding(View rootview) {
		// The passed view is ignored and replaced with the host's include_header. All colours come
		// from the current event's Branding.
		rootview = m_activity.findViewById(R.id.include_header);
		rootview.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getTopBar());
		tv_ask.setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getIconback());
		tv_category.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getHeaderBar());
		tv_category_nodata.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getHeaderBar());
	}
	
	/**
	 * Runs a RefreshTask with the flags true and "2" and reloads from the database when it
	 * completes. Without a network it only shows the no-network toast.
	 */
	private void refershData() {

        if (UtilClass.isNetworkAvailable(m_activity)) {
            new RefreshTask(activity, new ProcessTask() {

                @Override
                public void completeTask() {

                    if(AskAQuestion_Fragment.this.isAdded()){
					
                        initDB();
					
                    }
                }

            },true,"2").execute();
        } else {
            Toast.makeText(m_activity, R.string.nonet,
                    Toast.LENGTH_LONG).show();
        }
	}
	
	@Override
	public void onRefresh(){
		try{
			if(UtilClass.isNetworkAvailable(m_activity))
			{
				new RefreshTask(activity, new ProcessTask() {

	                @Override
	                public void completeTask() {
	                    if(AskAQuestion_Fragment.this.isAdded()){
						
	                        if(swipeLayout.isRefreshing())swipeLayout.setRefreshing(false);
	                        initDB();
	                    }
	                }

	            },false,"2").execute();
			}
			 else{
				 if (swipeLayout.isRefreshing())swipeLayout.setRefreshing(false);
				 initDB();
			 }
		}
		catch(Exception e){
			if(swipeLayout.isRefreshing())swipeLayout.setRefreshing(false);
		}
	}

	/**
	 * Row holding the anonymous switch. It is assigned in onCreateView and hidden when the session
	 * disallows anonymous questions.
	 */
	RelativeLayout ask_bottom_up;
	
    private void doAsk()
    {
        // Text that trims to nothing is rejected with a prompt, and nothing is posted.
        if ((et_ask.getText().toString()).trim().length() != 0) {
            if (UtilClass.isNetworkAvailable(m_activity))
            {
                String sqatype = "";
                if (isAnonymous) sqatype = "2";
                else sqatype = "1";

                // Only when the session auto-publishes is the question also added locally;
                // otherwise it appears after the server copy arrives through postSessionQA's
                // reload.
                if(session!=null && session.IsQAAutoPublish.equalsIgnoreCase("true"))
                {
                    updateQuestionList(et_ask.getText().toString(), sqatype);
                }

                postSessionQA(sqatype, et_ask.getText().toString());

                MyApplication.setGATracking(m_activity, "Session", UtilClass.sessionName, "Ask a Question", null);

                // Clearing must come after both reads of the field above, or the server would
                // receive an empty question.
                et_ask.setText("");
            }
            else
            {
                Toast.makeText(m_activity, R.string.nonet,Toast.LENGTH_LONG).show();
            }
        }
        else {
            Toast.makeText(m_activity, R.string.pls_enter_qstn, Toast.LENGTH_LONG)
                    .show();
        }
    }

	@Override
    public void onDetach() {
        super.onDetach();
        try {
            // Clears Fragment's private mChildFragmentManager by reflection when the fragment
            // detaches. If that field cannot be found or set, the checked exception is rethrown as
            // a RuntimeException.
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
