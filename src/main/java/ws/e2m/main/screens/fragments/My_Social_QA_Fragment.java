/*
 * Shows one attendee's social Q&A answers under a header card with their name, title, company and
 * picture, all read from the local database through the hosting MainHome_Activity. onCreateView
 * wires the views, reads the attendee ID from the arguments, and fills the list from the database
 * at once. It then starts a network refresh whose callbacks run populateMyQA again. Each
 * populateMyQA run builds a new adapter, attaches question text to each answer, and then calls
 * populateAttendeeData and populateListView. socialQASettings carries over between runs and
 * decides whether answers can be edited and whether the ask button shows.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.lang.reflect.Field;
import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.adapters.MyQARecycleViewAdapter;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.asynctask.SocialQADataByEventIDTask;
import ws.e2m.main.asynctask.SocialQASettingsTask;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.RecycleViewAdapterItemClickListener;
import ws.e2m.main.models.SocialQASettings;
import ws.e2m.main.models.SocialQA_Answer;
import ws.e2m.main.models.SocialQA_Question;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.uielements.GeneralSwipeRefreshLayout;
import ws.e2m.main.util.UtilClass;

/**
 * Implements ChangeBrand so that branding can recolour the header bar and the name, company and
 * designation text from the current event's Branding.
 */
public class My_Social_QA_Fragment extends Fragment implements ChangeBrand {

	ImageLoader imageLoader;
    DisplayImageOptions options;
	/**
	 * Stays null unless the ATTENDEEID argument is present and non-empty. When it is null,
	 * populateAttendeeData skips every lookup and the equalsIgnoreCase check in populateMyQA is
	 * false.
	 */
	String attendeeID;


	private TextView tv_name;
	private TextView tv_designation;
	private TextView tv_company;
	private View onlineStatus;



    ImageView homebtn;
	private TextView tv_header,tv_no_result, tv_initial;



	RelativeLayout rl_body_attendee;
	ImageView iv_profile;
	ProgressBar spinner;


    MyQARecycleViewAdapter myQARecycleViewAdapter;

    RecyclerView rv_my_qa;
	ImageButton img_ask_question;

	GeneralSwipeRefreshLayout swipeRefreshLayout;

	/**
	 * Kept in a field because populateMyQA reloads it only on the user's own page. Later runs on
	 * another attendee's page reuse whatever value it already holds.
	 */
	SocialQASettings socialQASettings = null;

	MainHome_Activity activity;
	LinearLayout ll_loading;


	/**
	 * Stores the host activity for onCreateView, which casts it to MainHome_Activity, so this
	 * fragment works only inside that activity.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		m_activity = activity;
	}

	Activity m_activity;
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		((MainHome_Activity) m_activity).adjustFontScale(((MainHome_Activity) m_activity).getResources().getConfiguration());
		View rootView = inflater.inflate(R.layout.my_social_qa_fragment, container,
				false);

		//hide keyboard when clicking background
		UtilClass.setupUIAutoCloseOnSoftKeyBoardBackgroundTouch(m_activity, rootView);

		activity = (MainHome_Activity)m_activity;
		activity.setBackground((RelativeLayout) rootView
				.findViewById(R.id.rl_my_social_qa));
		// A missing URI and a failed load both show the no_speaker_attende placeholder. RGB_565
		// stores 2 bytes per pixel instead of 4, and images are fetched at a power-of-two sample
		// size and fade in over 300 ms.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.no_speaker_attende)
				.showImageOnFail(R.drawable.no_speaker_attende)
				.cacheOnDisk(true)
				.cacheInMemory(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(300)).build();
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
		

		
		rl_body_attendee = (RelativeLayout) rootView.findViewById(R.id.rl_body_attendee);
		iv_profile = (ImageView) rootView.findViewById(R.id.iv_attendeimage);
		tv_name = (TextView) rootView.findViewById(R.id.tv_attende_name);
		tv_designation = (TextView) rootView.findViewById(R.id.tv_attende_desig);
		tv_company = (TextView) rootView.findViewById(R.id.tv_attende_company);
		tv_initial =  (TextView) rootView.findViewById(R.id.txt_noimg);
		spinner  = (ProgressBar) rootView.findViewById(R.id.loading);
		ll_loading  = (LinearLayout) rootView.findViewById(R.id.ll_loading);
		onlineStatus = (View)rootView.findViewById(R.id.onlineStatus);
		// The home button is part of the activity's own layout, not rootView, so this fragment
		// changes a view it shares with the host and its other screens.
		homebtn = (ImageView) activity.findViewById(R.id.btn_home);
		if (UtilClass.isShowSlidingSideMenu)
			homebtn.setVisibility(View.VISIBLE);
		else
			homebtn.setVisibility(View.GONE);
		homebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {activity.toggle();}
		});

		// A missing bundle, a missing key, a null value and an empty string all leave attendeeID
		// as it was.
		Bundle bundle = this.getArguments();
		if(bundle != null) {
			if(bundle.containsKey("ATTENDEEID")) {
				if(bundle.getString("ATTENDEEID") != null && bundle.getString("ATTENDEEID").length() > 0) {
					attendeeID = bundle.getString("ATTENDEEID");
				}
			}
		}


        img_ask_question = (ImageButton)rootView.findViewById(R.id.img_ask_question);
        img_ask_question.setImageResource(R.drawable.new_post);
        img_ask_question.setContentDescription("Ask a question");

		// Opens Social_AskQuestion_Fragment for a new question, with both IsGiveAnswer and IsEdit
		// false. On tablets it goes into the details pane, and on phones it is started from this
		// fragment.
		img_ask_question.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Bundle args = new Bundle();
				args.putBoolean("IsGiveAnswer", false);
				args.putBoolean("IsEdit", false);
                Social_AskQuestion_Fragment fragmentName = new Social_AskQuestion_Fragment();
				fragmentName.setArguments(args);
				if(activity.util.isTablet) {
					activity.util.startTabletDetailsFragment(activity, fragmentName,
							"Social_AskQuestion_Fragment", true, true);
				} else {
					activity.util.startFragment(My_Social_QA_Fragment.this, fragmentName, "Social_AskQuestion_Fragment");
				}
			}
		});

		GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(270);
        gradientDrawable.setColor(activity.util.currentevents.Branding.getTopBar());
        Drawable drawable = null;
        Resources r = getResources();
        // If the shadow XML cannot be parsed, the error is logged, drawable stays null, and the
        // button gets a null background.
        try {
            drawable = Drawable.createFromXml(r, r.getXml(R.drawable.shadow_round_btn));
        } catch (Exception e) {
            Log.e("Error","Exception loading drawable");
        }
        Drawable		backGroundDrawable =  drawable;
        img_ask_question.setBackground(backGroundDrawable);
		img_ask_question.setColorFilter(activity.util.currentevents.Branding.getTopBar());
        // Starts hidden, and populateMyQA shows it only when the loaded settings allow asking
        // questions.
        img_ask_question.setVisibility(View.GONE);


		tv_header = (TextView)activity.findViewById(R.id.txt_topHeading);
        // The handler is opened only around this header-caption query, which is keyed by the event
        // ID and the fixed value 116.
        activity.databaseHandler.open();
		tv_header.setText(activity.databaseHandler.getHeaderCaptionforList(((MainHome_Activity) m_activity).util.currentevents.eventID,
				String.valueOf(116)));
        activity.databaseHandler.close();

		tv_no_result = (TextView)rootView.findViewById(R.id.tv_no_result);

		swipeRefreshLayout = (GeneralSwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);

		//init SwipeRefreshLayout
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			// The swipe can finish after the fragment has been removed, so the refresh runs only
			// while it is still attached. Passing false relies on the swipe indicator instead of
			// the task's own loader.
			public void onRefresh() {
				if(isAdded()) {
					refreshData(false);
				}
			}

		});

		swipeRefreshLayout.setOnChildScrollUpListener(new GeneralSwipeRefreshLayout.OnChildScrollUpListener() {
			@Override
			public boolean canChildScrollUp() {
				// True while the list is not at its top. An empty list reports that it cannot
				// scroll up, so it can still be refreshed. rv_my_qa is assigned further down, but
				// this runs only on touch, after onCreateView has finished.
				return rv_my_qa.canScrollVertically(-1);
			}
		});



		rv_my_qa = (RecyclerView)rootView.findViewById(R.id.rv_my_qa);
		rv_my_qa.setLayoutManager(new LinearLayoutManager(activity));

		// Filling the list from the database first shows stored content at once. refreshData(true)
		// then fetches fresh data with the task loader shown, and populateMyQA runs again when the
		// fetch is done.
		populateMyQA();
		refreshData(true);
		branding(rootView);
		return rootView;
	}

	/**
	 * isLoaderEnable is passed to both tasks: true on first display, false when triggered by a
	 * swipe.
	 */
	void refreshData(final boolean isLoaderEnable) {
		if(UtilClass.isNetworkAvailable(activity)) {
			// The settings task always runs first. The answers task starts only from its callback,
			// and only if the network is still up. If the network has dropped by then, the list is
			// rebuilt from the database alone. If there is no network at the start, no task runs,
			// any swipe indicator is stopped, and the list keeps what populateMyQA last loaded.
			new SocialQASettingsTask(activity, null, activity.databaseHandler, isLoaderEnable, new ProcessTask() {
				@Override
				public void completeTask() {
					if(UtilClass.isNetworkAvailable(activity)) {
						new SocialQADataByEventIDTask(activity, activity.databaseHandler, isLoaderEnable, new CompleteTask() {
							@Override
							public void completeTask(Object obj) {
								if(isAdded()) {
									populateMyQA();

								}

							}
						}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{activity.util.currentevents.eventID, activity.util.user.userID});

					} else {
						if ( isAdded() )  {
							populateMyQA();
						}
					}

				}
			}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{activity.util.currentevents.eventID, activity.util.user.userID});

		} else if(swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
			swipeRefreshLayout.setRefreshing(false);
		}
	}

	@Override
	public void branding(View view) {
		// The header bar is looked up in the activity's layout, like the home button and the
		// heading text.
		RelativeLayout include_header = (RelativeLayout)m_activity.findViewById(R.id.include_header);
		include_header.setBackgroundColor(activity.util.currentevents.Branding.getTopBar());
		tv_name.setTextColor(activity.util.currentevents.Branding.getFont());
		tv_company.setTextColor(activity.util.currentevents.Branding.getFont());
		tv_designation.setTextColor(activity.util.currentevents.Branding.getFont());
	}


	/**
	 * Each call builds a new adapter over an empty list and then refreshes it, so any expanded row
	 * is reset to none.
	 */
	void populateMyQA() {
		rv_my_qa.setVisibility(View.VISIBLE);

		// Settings are read only on the user's own page (attendeeID is the user). Otherwise the
		// field keeps whatever value it already had, which starts as null. With null settings,
		// answer editing is off and the ask button stays hidden.
		if(activity.util.user.userID.equalsIgnoreCase(attendeeID)) {
			socialQASettings = activity.databaseHandler.getSocialQASettingsByUserID(activity.util.currentevents.eventID, attendeeID);
		}

		// Editing is on only when IsAllowAnswerEdit equals "true", ignoring case. Any other value,
		// including "yes", turns it off.
		boolean isQAEdit = (socialQASettings != null && socialQASettings.IsAllowAnswerEdit.equalsIgnoreCase("true"));
		myQARecycleViewAdapter = new MyQARecycleViewAdapter(activity.util, new ArrayList<SocialQA_Answer>(),
				isQAEdit, false, new RecycleViewAdapterItemClickListener() {
			@Override
			public void onItemClick(View v, int position, Object obj) {
				// The edit control opens the ask-question screen with both flags true and the IDs
				// of the answer's question and the answer itself. Any other click on the row
				// expands or collapses it.
				if(v.getId() == R.id.ll_edit) {
					if(obj instanceof SocialQA_Answer) {
						SocialQA_Answer info = (SocialQA_Answer)obj;

						Bundle args = new Bundle();
						args.putBoolean("IsGiveAnswer", true);
						args.putBoolean("IsEdit", true);
						args.putString("QuestionID", info.questionID);
						args.putString("AnswerID", info.answerID);
                        Social_AskQuestion_Fragment fragmentName = new Social_AskQuestion_Fragment();
						fragmentName.setArguments(args);
						if(activity.util.isTablet) {
							activity.util.startTabletDetailsFragment(activity, fragmentName,
									"Social_AskQuestion_Fragment", true, true);
						} else {
							activity.util.startFragment(My_Social_QA_Fragment.this, fragmentName, "Social_AskQuestion_Fragment");
						}
					}
				} else {
					// Rows act as an accordion with at most one expanded. For example, if row 2 is
					// open, tapping 2 collapses it and sets the selection to -1, while tapping 5
					// collapses 2, expands 5 and records 5. A null holder means that row is off
					// screen, so only the adapter's selection changes for it.
					int previousExpandedPosition = myQARecycleViewAdapter.getSelectedItem();
					MyQARecycleViewAdapter.MyQAViewHolder holder = (MyQARecycleViewAdapter.MyQAViewHolder)rv_my_qa.findViewHolderForAdapterPosition(previousExpandedPosition);

					if(holder != null) {
						holder.expandableLayout.collapse();
						holder.iv_dn_arrow.setImageResource(R.drawable.menu_arrow_down);
					}
					if (position == previousExpandedPosition) {
						myQARecycleViewAdapter.setSelectedItem(-1);
					} else {
						MyQARecycleViewAdapter.MyQAViewHolder holder1 = (MyQARecycleViewAdapter.MyQAViewHolder) rv_my_qa.findViewHolderForAdapterPosition(position);
						holder1.expandableLayout.expand();
						holder1.iv_dn_arrow.setImageResource(R.drawable.menu_arrow_up);
						myQARecycleViewAdapter.setSelectedItem(position);
					}
				}
			}
		}, new MyQARecycleViewAdapter.RecycleViewAdapterExpandItemListener() {
			@Override
			public void onExpansionUpdate(int position) {
				// Scrolls smoothly to the row that reported an expansion, so its opened content
				// comes into view.
				rv_my_qa.smoothScrollToPosition(position);
			}
		});
		rv_my_qa.setAdapter(myQARecycleViewAdapter);

		// Each answer needs one extra query to find its question. When the question is not found,
		// the answer keeps its existing questionText.
		ArrayList<SocialQA_Answer> socialQA_Answers = activity.databaseHandler.getSocialQA_AnswersByUserID(activity.util.currentevents.eventID, attendeeID);

		if(socialQA_Answers != null) {
			for (SocialQA_Answer answer : socialQA_Answers) {
				SocialQA_Question question = activity.databaseHandler.getSocialQA_QuestionByID(answer.eventID, answer.questionID);

				if(question != null) {
					answer.questionText = question.questionText;
				}
			}
		} else {
			// A null result becomes an empty list, so populateListView shows the no-result text.
			socialQA_Answers = new ArrayList<>();
		}

        populateAttendeeData();
        populateListView(socialQA_Answers);

		if(socialQASettings != null && socialQASettings.IsAllowedAskQuestion.equalsIgnoreCase("true")) {
			img_ask_question.setVisibility(View.VISIBLE);
		} else {
			img_ask_question.setVisibility(View.GONE);
		}
	}

	/**
	 * nameDisplayFormat defaults to "1" when there is no attendee ID. Format "1" builds the
	 * initials from last name then first name, "2" from first then last, and any other value
	 * leaves tv_initial's text unchanged.
	 */
	void populateAttendeeData() {
		Attendee attendee = null;
		String nameDisplayFormat = "1";
		if(attendeeID != null) {
			activity.databaseHandler.open();
			attendee = activity.databaseHandler.getAttendeeByID(activity.util.currentevents.eventID, attendeeID);
			// Reads the setting through getActivity(), which is the same host and handler as
			// activity, while the handler is still open from the line above.
			nameDisplayFormat = ((MainHome_Activity)getActivity()).databaseHandler.getSettingValuebyName(
					"Settings_SortingGrouping_Attendees_NameDisplayFormat", ((MainHome_Activity)getActivity()).util.currentevents.eventID);
			activity.databaseHandler.close();
		}
		// When the attendee is not found, the header card is left exactly as it was.
		if(attendee != null) {

			GradientDrawable gradientDrawable = new GradientDrawable();
		    gradientDrawable.setCornerRadius(270);
		    gradientDrawable.setColor(activity.util.currentevents.Branding.getIconback());
		   
		    tv_initial.setBackground(gradientDrawable);
		    // The round initials badge stays hidden until it is known that no picture will be
		    // shown.
		    tv_initial.setVisibility(View.GONE);

			String fullName = attendee.getFullName(nameDisplayFormat);

			if(nameDisplayFormat.equalsIgnoreCase("1")) {
				tv_initial.setText(UtilClass.manipulateStringNoImage(attendee.lastName, attendee.firstName));
			} else if(nameDisplayFormat.equalsIgnoreCase("2")) {
				tv_initial.setText(UtilClass.manipulateStringNoImage(attendee.firstName, attendee.lastName));
			}

			tv_name.setText(fullName);
			// A null designation or company leaves the previous text in place, not an empty
			// string.
			if(attendee.designation != null)
				tv_designation.setText(attendee.designation);
			if(attendee.company != null)
				tv_company.setText(attendee.company);

			// On the user's own page the picture comes from user.imagePath, while other attendees
			// use attendeeImage. Both branches handle the result the same way.
			if(activity.util.user != null && activity.util.user.userID.trim().length() > 0
					&& activity.util.user.userID.equalsIgnoreCase(attendee.attendeeID)) {

				String showImage = activity.databaseHandler.getSettingValuebyName("Gen_Setting_Show_Attendee_Logo", activity.util.currentevents.eventID);
				// The logo setting must equal "TRUE", ignoring case. If it is blank or any other
				// value, both the picture and the initials are hidden.
				if(!UtilClass.isNullOrBlank(showImage) && showImage.equalsIgnoreCase("TRUE")) {

					if(activity.util.user.imagePath != null && activity.util.user.imagePath.trim().length() > 0) {
						if (imageLoader != null) {
							imageLoader.displayImage(activity.util.user.imagePath, iv_profile, options, new SimpleImageLoadingListener() {
								@Override
								public void onLoadingStarted(String imageUri, View view) {
									spinner.setVisibility(View.VISIBLE);
									ll_loading.setVisibility(View.VISIBLE);
									iv_profile.setVisibility(View.GONE);
								}

								@Override
								public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
									spinner.setVisibility(View.GONE);
									ll_loading.setVisibility(View.GONE);
									iv_profile.setVisibility(View.GONE);
									tv_initial.setVisibility(View.VISIBLE);
								}

								@Override
								public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
									spinner.setVisibility(View.GONE);
									ll_loading.setVisibility(View.GONE);
									iv_profile.setVisibility(View.VISIBLE);
								}
							}, new ImageLoadingProgressListener() {
								@Override
								public void onProgressUpdate(String imageUri, View view, int current, int total) {
									// Converts bytes read into a percentage, for example 512 of
									// 2048 gives round(25.0) = 25.
									spinner.setProgress(Math.round(100.0f * current / total));
								}
							});
						}
					} else {
						// When there is no image path, the initials badge is shown instead of the
						// picture.
						iv_profile.setVisibility(View.GONE);
						tv_initial.setVisibility(View.VISIBLE);
					}
				} else {
					iv_profile.setVisibility(View.GONE);
					tv_initial.setVisibility(View.GONE);
				}
			} else {

				String showImage = activity.databaseHandler.getSettingValuebyName("Gen_Setting_Show_Attendee_Logo", activity.util.currentevents.eventID);
				if(!UtilClass.isNullOrBlank(showImage) && showImage.equalsIgnoreCase("TRUE")) {

					if(!UtilClass.isNullOrBlank(attendee.attendeeImage)) {
						if (imageLoader != null) {

							imageLoader.displayImage(attendee.attendeeImage, iv_profile, options, new SimpleImageLoadingListener() {
								@Override
								public void onLoadingStarted(String imageUri, View view) {
									spinner.setVisibility(View.VISIBLE);
									ll_loading.setVisibility(View.VISIBLE);
									iv_profile.setVisibility(View.GONE);
								}

								@Override
								public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
									spinner.setVisibility(View.GONE);
									ll_loading.setVisibility(View.GONE);
									iv_profile.setVisibility(View.GONE);
									tv_initial.setVisibility(View.VISIBLE);
								}


								@Override
								public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
									spinner.setVisibility(View.GONE);
									ll_loading.setVisibility(View.GONE);
									iv_profile.setVisibility(View.VISIBLE);
								}
							}, new ImageLoadingProgressListener() {

								@Override
								public void onProgressUpdate(String imageUri, View view, int current, int total) {
									spinner.setProgress(Math.round(100.0f * current / total));
								}
							});
						}
					} else {
						// When the attendee has no image, the initials badge is shown in place of
						// the picture.
						iv_profile.setVisibility(View.GONE);
						tv_initial.setVisibility(View.VISIBLE);
					}
				}else {
					iv_profile.setVisibility(View.GONE);
					tv_initial.setVisibility(View.GONE);
				}
			}
		}
	}

	 /**
	  * Also runs at the end of each database rebuild, so it is where a swipe refresh that reached
	  * the fetch ends its indicator.
	  */
	 private void populateListView(ArrayList<SocialQA_Answer> answers) {

        if (myQARecycleViewAdapter != null) {
            myQARecycleViewAdapter.refreshData(answers);
        }

        // The no-result text shows for both a null list and an empty one.
        if(answers != null && !answers.isEmpty()) {
            tv_no_result.setVisibility(View.GONE);
        } else {
            tv_no_result.setVisibility(View.VISIBLE);
        }

		if(swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
			swipeRefreshLayout.setRefreshing(false);
		}
    }


	@Override
	public void onDetach() {
		super.onDetach();

		try {
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		}
		catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		}
		catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

}
