/*
 * Shows the current event's speakers in a RecyclerView that is fed by a live Firestore snapshot
 * listener filtered on the event ID, with a search box that filters the loaded list in memory.
 * onCreateView builds the adapter first and then calls createSpeakerList, which registers the
 * listener through getSpeakerData. spkData is the shared master list: the listener adds, updates
 * and removes entries in it, while the search watcher and getSelectedPosition only read it. A row
 * click or a deep-link ID opens SpeakerDetail_Fragment, in a side pane on tablets, where
 * showFirstItem also auto-opens the first row after a delay. Pull-to-refresh re-registers the
 * listener, and onDestroy removes it.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.SQLException;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.firestore.DocumentChange;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.lang.reflect.Field;
import java.util.ArrayList;

import javax.annotation.Nullable;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.adapters.SpeakerRecycleListAdapter;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.AppSettings;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.RecycleViewAdapterItemClickListener;
import ws.e2m.main.models.RowLayoutFilter;
import ws.e2m.main.models.Speaker;
import ws.e2m.main.parser.firebase.ParseSpeaker;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.uielements.GeneralSwipeRefreshLayout;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * Acts as the click handler for its own header views, applies event branding colours through
 * ChangeBrand, and reloads the list on swipe-to-refresh.
 */
public class SpeakerRecycleListFragment extends Fragment implements View.OnClickListener, ChangeBrand,
		SwipeRefreshLayout.OnRefreshListener {
	private SpeakerRecycleListAdapter adapter;
	public AppPreferences pref;
	private RecyclerView lstspkView;
	private ImageView homebtn;
	private ViewGroup mViewGroup;
	private RelativeLayout rl_no_internet;
	private DataBaseHandler databaseHandler;
	private LinearLayout ll_no_result;
	/**
	 * Master list of every speaker received for the event; search results are built as new lists
	 * from it, so filtering never shrinks it.
	 */
	ArrayList<Speaker> spkData = new ArrayList<Speaker>();
	/**
	 * Active Firestore registration; getSpeakerData replaces it and onDestroy removes it, so at
	 * most one listener feeds spkData at a time.
	 */
	ListenerRegistration dataListener;
	FirebaseFirestore dbFireStore;
	private TextView txt_topHeading;
	private EditText edtxt_search;
	private ImageView iv_filter;
	private TextView txt_abc;
	private InputMethodManager imm;
	/**
	 * First visible adapter position and its pixel offset from the list's top padding, captured in
	 * onPause and before a tablet detail pane opens.
	 */
	int scrollindex = 0, top = 0;
	Activity m_activity;
	private RelativeLayout bell_rell;
	String displayFormat = "", sortBy = "";
	private String bookmarkUrl, unbookmarkUrl;
	/**
	 * Default captions, replaced in onCreateView only when a bookmark settings row is found for
	 * the event.
	 */
	private String bookmarkTitle = "Bookmark", unbookmarkTitle = "UnBookmark";
	private AppSettings mAppSettings, mBookmarkAppSettings;
	RelativeLayout rl_progressBar;
	Dialog discoverDialog;
	int Devwidth;
	int Devheight;
	private String deepLinkId;
	/**
	 * Set only by a row click and never reset in this class; once true, createSpeakerList no
	 * longer re-registers the listener and onCreateView skips the auto-open of the first row.
	 */
	boolean isDetailClick = false;
	boolean isSingleItemDetailsView = false;

	/**
	 * Keeps the host activity because onCreateView, the listener and showFirstItem cast m_activity
	 * to MainHome_Activity.
	 */
	@Override
	public void onAttach(Activity act) {
		super.onAttach(act);
		m_activity = act;
	}

	private GeneralSwipeRefreshLayout swipeLayout;
	private LinearLayoutManager mLayoutManager;
	private RelativeLayout mLayout_Main;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		((MainHome_Activity) m_activity).adjustFontScale(((MainHome_Activity) m_activity).getResources().getConfiguration());
		View aboutLayout = inflater.inflate(R.layout.speaker_recycler_list, container, false);
		UtilClass.setupUIAutoCloseOnSoftKeyBoardBackgroundTouch(m_activity, aboutLayout);

		dbFireStore = FirebaseFirestore.getInstance();
		rl_progressBar = (RelativeLayout) aboutLayout.findViewById(R.id.rl_progressBar);

		// The home button lives in the activity's layout rather than this fragment's, so it is
		// looked up on the activity and its visibility follows UtilClass.isShowSlidingSideMenu.
		homebtn = (ImageView) getActivity().findViewById(R.id.btn_home);
		if (UtilClass.isShowSlidingSideMenu) {
			homebtn.setVisibility(View.VISIBLE);
		} else {
			homebtn.setVisibility(View.GONE);
		}
		homebtn.setOnClickListener(this);
		txt_topHeading = (TextView) getActivity().findViewById(R.id.txt_topHeading);
		mLayout_Main = (RelativeLayout) aboutLayout.findViewById(R.id.LAYOUT_MAIN);
		imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

		RelativeLayout rl_main_speaker_list = (RelativeLayout) aboutLayout.findViewById(R.id.rl_main_speaker_list);
		((MainHome_Activity) getActivity()).setBackground(rl_main_speaker_list);

		lstspkView = (RecyclerView) aboutLayout.findViewById(R.id.rvSpeaker);
		lstspkView.setHasFixedSize(true);
		mLayoutManager = new LinearLayoutManager(getActivity());
		mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		lstspkView.setLayoutManager(mLayoutManager);
		// quicKScroll decides which letters count as active in the alphabet track and the letter
		// grid; it is cleared so that letters from an earlier list do not stay active.
		UtilClass.quicKScroll.clear();
		lstspkView.setVisibility(View.VISIBLE);
		ll_no_result = (LinearLayout) aboutLayout.findViewById(R.id.ll_no_result);
		ll_no_result.setVisibility(View.GONE);
		edtxt_search = (EditText) aboutLayout.findViewById(R.id.edtxt_search);
		// mutate() gives this EditText its own copy of the background drawable, so the black tint
		// does not spread to other views that share it.
		edtxt_search.getBackground().mutate().setColorFilter(ContextCompat.getColor(getContext(), R.color.black), PorterDuff.Mode.SRC_ATOP);

		iv_filter = (ImageView) aboutLayout.findViewById(R.id.iv_filter);
		iv_filter.setContentDescription("Filter");
		iv_filter.setVisibility(View.GONE);
		txt_abc = (TextView) aboutLayout.findViewById(R.id.txt_abc);
		txt_abc.setVisibility(View.GONE);
		txt_abc.setOnClickListener(this);

		bell_rell = (RelativeLayout) getActivity().findViewById(R.id.bell_rell);
		((MainHome_Activity) getActivity()).setNotificationStatus();
		discoverDialog = new Dialog(getActivity(), R.style.CustomDialogTheme);
		discoverDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		discoverDialog.setContentView(R.layout.demo);
		discoverDialog.setCancelable(true);
		// sortBy is later compared with "1" in getSelectedPosition to choose last-name initials
		// over first-name initials.
		displayFormat = ((MainHome_Activity) getActivity()).databaseHandler.getSettingValuebyName("settings_sortinggrouping_speakers_namedisplayformat", ((MainHome_Activity) getActivity()).util.currentevents.eventID);
		sortBy = ((MainHome_Activity) getActivity()).databaseHandler.getSettingValuebyName("settings_sortinggrouping_speakers_sortby", ((MainHome_Activity) getActivity()).util.currentevents.eventID);
		// When a matching settings row exists, its image URLs and names become the bookmark and
		// unbookmark values; otherwise the URLs stay null and the default captions remain.
		mBookmarkAppSettings = ((MainHome_Activity) getActivity()).databaseHandler.getSettingsByType(((MainHome_Activity) getActivity()).util.currentevents.eventID, "3", "2", "16", "1");
		if (mBookmarkAppSettings != null) {
			bookmarkUrl = mBookmarkAppSettings.imageUrl;
			bookmarkTitle = mBookmarkAppSettings.name;
			unbookmarkUrl = mBookmarkAppSettings.OffsetImageURL;
			unbookmarkTitle = mBookmarkAppSettings.isOffsetName;
		}

		// The search key only hides the keyboard, because filtering already happens on every
		// keystroke in the text watcher; returning true consumes the action.
		edtxt_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(android.widget.TextView v, int actionId, android.view.KeyEvent event) {
				boolean result = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {

					if (getActivity().getCurrentFocus() != null) {
						imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
					}
					result = true;
				}
				return result;
			};
		});
		// While the letter grid dialog is open, a touch on the search box closes it and forces the
		// keyboard up; returning false lets the EditText still handle the touch as usual.
		edtxt_search.setOnTouchListener(new View.OnTouchListener() {
			 @Override
			public boolean onTouch(View v, MotionEvent event) {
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
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Matching is a case-insensitive substring test on the trimmed query, checked in
				// the order name, company, designation, then salutation (only when
				// UtilClass.isSalutationON is set); the else-if chain adds each speaker at most
				// once. For example, "ann " becomes "ann" and matches the name "Joanne". A blank
				// query restores the full list.
				String str = s.toString();
				ArrayList<Speaker> nlst = new ArrayList<>();
				if (!UtilClass.isNullOrBlank(str)) {
					str = str.toLowerCase().trim();
					if (spkData != null) {
						for (int i = 0; i < spkData.size(); i++) {
							Speaker spk = spkData.get(i);
							if (spk.speakerName != null && spk.speakerName.toLowerCase().indexOf(str) > -1) {
								nlst.add(spk);
							} else if (spk.company != null && spk.company.toLowerCase().indexOf(str) > -1) {
								nlst.add(spk);
							} else if (spk.designation != null && spk.designation.toLowerCase().indexOf(str) > -1) {
								nlst.add(spk);
							} else if (UtilClass.isSalutationON) {
								if (!UtilClass.isNullOrBlank(spk.Salutation)) {
									if (spk.Salutation.toLowerCase().indexOf(str) > -1) {
										nlst.add(spk);
									}
								}
							}
						}
					}
				} else {
					if (spkData != null) {
						nlst.addAll(spkData);
					}
				}
				// An empty result hides the list and shows the no-result panel without touching
				// the adapter, so its previous rows return when the list is shown again; a
				// non-empty result also triggers the tablet auto-open of the first row.
				if (!nlst.isEmpty()) {
					lstspkView.setVisibility(View.VISIBLE);
					ll_no_result.setVisibility(View.GONE);
					if (adapter != null) {
						adapter.refreshData(nlst);
					}
					showFirstItem();
				} else {
					lstspkView.setVisibility(View.GONE);
					ll_no_result.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// The adapter starts empty and is filled later by refreshData. A click hides the keyboard,
		// marks isDetailClick and opens the detail view by the speaker's instanceId.
		adapter = new SpeakerRecycleListAdapter((MainHome_Activity) getActivity(), "2",
				new ArrayList<Speaker>(),
				new RecycleViewAdapterItemClickListener() {
					@Override
					public void onItemClick(View v, int position, Object item) {
						if (getActivity().getCurrentFocus() != null) {
							imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
						}
						if (item instanceof Speaker){
							Speaker selectedSpeaker = (Speaker) item;
							if (selectedSpeaker != null) {
								isDetailClick = true;
								speakerDetailView(selectedSpeaker.instanceId);
							}
						}
					}
		});
		lstspkView.setAdapter(adapter);

		// The handler is opened only for the header caption read and closed again;
		// createSpeakerList closes it once more in its finally block.
		databaseHandler = DataBaseHandler.getInstance(getActivity());;
		databaseHandler.open();
		txt_topHeading.setText(databaseHandler.getHeaderCaptionforList(((MainHome_Activity) getActivity()).util.currentevents.eventID, String.valueOf(6)));
		databaseHandler.close();
		swipeLayout = (GeneralSwipeRefreshLayout) aboutLayout.findViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		// Must run after the adapter and progress bar are set up, because createSpeakerList uses
		// both.
		createSpeakerList();

		MyApplication.setScreenNameGa((MainHome_Activity) getActivity(), "Speakers");
		// Alphabet side track, hidden by default
		mViewGroup = createAlphabetTrackNew();
		mLayout_Main.addView(mViewGroup);
		mViewGroup.setVisibility(View.GONE);

		swipeLayout.setOnChildScrollUpListener(new GeneralSwipeRefreshLayout.OnChildScrollUpListener() {
			@Override
			public boolean canChildScrollUp() {
				// Swipe-to-refresh may only start when the list is at its very top or empty.
				return lstspkView.canScrollVertically(-1);
			}
		});

		DisplayMetrics metrics = getActivity().getResources().getDisplayMetrics();
		Devwidth = metrics.widthPixels;
		Devheight = metrics.heightPixels;

		branding(aboutLayout);
		// A deep-link ID from the arguments opens its detail only while the activity's
		// isDeepLinked flag is set, and clearing the flag first keeps a recreated view from
		// opening the same speaker again.
		getBundleValue();
		if(((MainHome_Activity) getActivity()).util.isDeepLinked && !UtilClass.isNullOrBlank(deepLinkId)) {
			((MainHome_Activity) getActivity()).util.isDeepLinked = false;
			speakerDetailView(deepLinkId);
		}

		// Skips the auto-open once the user has already picked a speaker.
		if(!isDetailClick) {
			showFirstItem();
		}
		if(((MainHome_Activity) m_activity).util.isTablet)
			((MainHome_Activity)getActivity()).setListVisibility(true);
		return aboutLayout;
	}

	@Override
	public void onStart() {
		super.onStart();

	}
	/**
	 * A missing or blank "ID" argument leaves deepLinkId unchanged, which stays null on a first
	 * load.
	 */
	private void getBundleValue(){
		Bundle speakerBundle = this.getArguments();
		if (speakerBundle != null) {
			if (speakerBundle.containsKey("ID") && !UtilClass.isNullOrBlank(speakerBundle.getString("ID"))) {
				deepLinkId = speakerBundle.getString("ID");
			}
		}
	}

	/**
	 * Passes the speaker ID to the detail fragment under "SpeakerId". On tablets the scroll
	 * position is saved before the detail pane is replaced, for example a first child at y = -40
	 * with 8 px top padding gives top = -48. Phones push the detail through startFragment from
	 * this fragment instead.
	 */
	private void speakerDetailView(String spkId){
		Bundle speakerDetailBundle = new Bundle();
		speakerDetailBundle.putString("SpeakerId", spkId);
		SpeakerDetail_Fragment speakerDetail_fragment = new SpeakerDetail_Fragment();
		speakerDetail_fragment.setArguments(speakerDetailBundle);
		if (((MainHome_Activity)getActivity()).util.isTablet) {
			scrollindex = mLayoutManager.findFirstVisibleItemPosition();
			View v = lstspkView.getChildAt(0);
			top = (v == null) ? 0 : (v.getTop() - lstspkView.getPaddingTop());
			((MainHome_Activity)getActivity()).util.startTabletDetailsFragment((MainHome_Activity)getActivity(), speakerDetail_fragment, "SpeakerDetail_Fragment", true, true);
		} else {
			((MainHome_Activity)getActivity()).util.startFragment(SpeakerRecycleListFragment.this, speakerDetail_fragment, "SpeakerDetail_Fragment");
		}
	}

	@Override
	public void onStop() {
		super.onStop();

	}

	/**
	 * Builds a 20 dp wide white column of grey letters at the right edge. Screens at least 1024 px
	 * tall get weight sum 26 and step 1, showing A to Z; shorter screens get weight sum 13 and
	 * step 2, showing the 13 letters A, C, E and so on up to Y, each with weight 1 so they share
	 * the height evenly.
	 */
	private ViewGroup createAlphabetTrack() {
		final LinearLayout linearlayout = new LinearLayout(getActivity());
		final float scale = getResources().getDisplayMetrics().density;
		int dps = 20;
		int pixels = (int) (scale * dps);
		RelativeLayout.LayoutParams rlp_viewgroup = new RelativeLayout.LayoutParams(pixels, ViewGroup.LayoutParams.MATCH_PARENT);
		rlp_viewgroup.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rlp_viewgroup.setMargins(0, 3, 0, 3);
		linearlayout.setLayoutParams(rlp_viewgroup);
		linearlayout.setOrientation(LinearLayout.VERTICAL);
		linearlayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		ll.weight = 1;

		int dek = 2;

		int height = getResources().getDisplayMetrics().heightPixels;
		System.out.println("height::::::::::::::::::" + height);
		if (height >= 1024) {
			linearlayout.setWeightSum(26);
			dek = 1;
		} else {
			linearlayout.setWeightSum(13);
		}
		TextView tvnum = new TextView(getActivity());
		tvnum.setLayoutParams(ll);
		tvnum.setGravity(Gravity.CENTER_HORIZONTAL);
		tvnum.setText("#");
		tvnum.setTextColor(ContextCompat.getColor(getContext(), R.color.gray));
		for (char z = 'A'; z <= 'Z'; z += dek) {
			TextView tv = new TextView(getActivity());
			tv.setLayoutParams(ll);
			tv.setGravity(Gravity.CENTER_HORIZONTAL);
			tv.setText(Character.toString(z));
			tv.setTextColor(ContextCompat.getColor(getContext(), R.color.gray));
			linearlayout.addView(tv);
		}
		return linearlayout;
	}

	/**
	 * Builds a 30 dp column below R.id.tv_title using the same height rule: 26 letters at step 1,
	 * or 13 letters at step 2 on screens under 1024 px. The loop steps through lowercase letters
	 * and shows each one uppercased in the branding font colour.
	 */
	private ViewGroup createAlphabetTrackNew() {

		final LinearLayout linearlayout = new LinearLayout(getActivity());
		final float scale = getResources().getDisplayMetrics().density;
		int pixels = (int) (scale * 30);
		RelativeLayout.LayoutParams rlp_viewgroup = new RelativeLayout.LayoutParams(pixels, ViewGroup.LayoutParams.MATCH_PARENT);
		rlp_viewgroup.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rlp_viewgroup.addRule(RelativeLayout.BELOW, R.id.tv_title);
		linearlayout.setLayoutParams(rlp_viewgroup);
		linearlayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		ll.weight = 1;

		int dek = 2;

		int height = getResources().getDisplayMetrics().heightPixels;
		if (height >= 1024) {
			linearlayout.setWeightSum(26);
			dek = 1;
		} else {
			linearlayout.setWeightSum(13);
		}
		for (char z = 'a'; z <= 'z'; z += dek) {

			final TextView tv = new TextView(getActivity());
			tv.setLayoutParams(ll);
			tv.setGravity(Gravity.CENTER_HORIZONTAL);
			tv.setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());
			tv.setText(Character.toString(z).toUpperCase());
			// A tap shows the letter as a centred toast only when quicKScroll has an entry for
			// that letter.
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (UtilClass.quicKScroll.get(tv.getText()) != null) {
						Toast toast = Toast.makeText(SpeakerRecycleListFragment.this.getActivity(), tv.getText().toString().trim(), Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
				}
			});

			linearlayout.addView(tv);
		}
		return linearlayout;
	}

	/**
	 * The bell lives in the activity's header, so it is hidden when the fragment leaves the
	 * foreground; the scroll position is stored at the same time.
	 */
	@Override
	public void onPause() {
		super.onPause();
		bell_rell.setVisibility(View.GONE);
		scrollindex = mLayoutManager.findFirstVisibleItemPosition();
		View v = lstspkView.getChildAt(0);
		top = (v == null) ? 0 : (v.getTop() - lstspkView.getPaddingTop());
	}

	/**
	 * Returns the index of the first speaker whose trimmed last-name initial (when sortBy is "1")
	 * or first-name initial equals the letter, ignoring case. For example, with sortBy "1" and the
	 * list Adams, Miller, Moore, "M" gives 1. It returns 0 both when nothing matches and when the
	 * first row matches.
	 */
	private int getSelectedPosition(String alphaval) {
		if (spkData != null && !spkData.isEmpty()) {
			for (Speaker itemRow : spkData) {
				if (sortBy.equalsIgnoreCase("1")) {
					if (itemRow.speakerLastName.trim().substring(0, 1).toUpperCase().equalsIgnoreCase(alphaval)) {
						return spkData.indexOf(itemRow);
					}
				} else {
					if (itemRow.speakerFirstName.trim().substring(0, 1).toUpperCase().equalsIgnoreCase(alphaval)) {
						return spkData.indexOf(itemRow);
					}
				}
			}
		}
		return 0;
	}

	/**
	 * Rebuilds the letter grid on every call, since removeAllViews drops any earlier buttons. Each
	 * button is one twelfth of the device width square, for example 90 px on a 1080 px screen.
	 * Letters present in quicKScroll get a branded ring and colour, while the rest are drawn
	 * faded.
	 */
	protected void openSlidingFilter() {
		String[] alphabets = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
		RowLayoutFilter llfilter_Main = (RowLayoutFilter) discoverDialog.findViewById(R.id.row_main);
		llfilter_Main.removeAllViews();
		int dwitdh = (UtilClass.getDeviceWidth(getActivity().getApplicationContext())) / 12;
		LinearLayout.LayoutParams cancelparams = new LinearLayout.LayoutParams(dwitdh, dwitdh);
		ImageView tvCancel = new ImageView(getActivity());
		tvCancel.setLayoutParams(cancelparams);
		tvCancel.setImageResource(R.drawable.clear_filter);
		tvCancel.setContentDescription("Clear filter");
		tvCancel.setColorFilter(((MainHome_Activity) getActivity()).util.currentevents.Branding.getIconback());
		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				discoverDialog.dismiss();
			}
		});
		int i = 0;
		for (i = 0; i < 26; i++) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dwitdh, dwitdh);
			final TextView tv = new TextView(getActivity());
			tv.setLayoutParams(lp);
			tv.setGravity(Gravity.CENTER);
			GradientDrawable gd = new GradientDrawable();
			gd.setCornerRadius(270);
			gd.setStroke(5, ((MainHome_Activity) getActivity()).util.currentevents.Branding.getIconback());

			if (UtilClass.quicKScroll.get(alphabets[i]) != null) {
				tv.setBackground(gd);
				tv.setText(alphabets[i]);
				tv.setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getIconback());
			} else {
				tv.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.circullar_fade));
				tv.setText(alphabets[i]);
				tv.setTextColor(ContextCompat.getColor(getContext(), R.color.greylight));
			}
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only an active letter closes the dialog; taps on faded letters are ignored.
					if (UtilClass.quicKScroll.get(tv.getText()) != null) {

						discoverDialog.dismiss();
					}
				}
			});

			llfilter_Main.addView(tv);
		}
		// The clear icon is added after all 26 letters, so it sits at the end of the grid.
		llfilter_Main.addView(tvCancel);

		TextView tvFilterCancel = (TextView) discoverDialog.findViewById(R.id.filter_cancel);
		tvFilterCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				discoverDialog.dismiss();
			}
		});

		// Pins the dialog to the bottom at full width with no dimming, so the list stays fully
		// visible behind it.
		Window window = discoverDialog.getWindow();
		WindowManager.LayoutParams wlp = window.getAttributes();
		window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		wlp.dimAmount = 0f;
		wlp.gravity = Gravity.BOTTOM;
		wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
		wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(wlp);

		discoverDialog.getWindow().setWindowAnimations(R.style.dialog_animation);
		discoverDialog.show();
	}

	/**
	 * Removing the old listener and clearing spkData before registering a new one matters because
	 * Firestore reports every matching document as ADDED in a new listener's first snapshot;
	 * without the clear, every speaker would appear twice. Integer.parseInt requires the event ID
	 * to be numeric.
	 */
	private void getSpeakerData() {
		rl_progressBar.setVisibility(View.VISIBLE);
		if (dataListener != null) {
			dataListener.remove();
			if (spkData != null)
				spkData.clear();
		}
		dataListener = dbFireStore.collection("BT_E2mlive|speaker_list").whereEqualTo("EventID", Integer.parseInt(((MainHome_Activity) m_activity).util.currentevents.eventID)).addSnapshotListener(new EventListener<QuerySnapshot>() {
			@Override
			public void onEvent(@Nullable QuerySnapshot documentSnapshots, @Nullable FirebaseFirestoreException e) {

				// On a listener error only the spinner is hidden; the list keeps whatever it
				// already holds.
				if (e != null) {
					rl_progressBar.setVisibility(View.GONE);
					return;
				}

				ParseSpeaker parseSpeaker = new ParseSpeaker();
				for (DocumentChange dc : documentSnapshots.getDocumentChanges()) {
					QueryDocumentSnapshot document = dc.getDocument();
					switch (dc.getType()) {
						// Speakers are appended in the order Firestore delivers them; a null
						// result from the parser is skipped.
						case ADDED:
							Speaker speakerAdded = parseSpeaker.doParse(document);
							if (spkData == null)
								spkData = new ArrayList<>();
							if (speakerAdded != null)
								spkData.add(speakerAdded);
							System.out.println(" Speaker ID:" + document.getId());
							break;
						// Fields are copied onto the existing object matched case-insensitively by
						// instanceId, so the entry keeps its position and identity. A change with
						// no matching entry is ignored.
						case MODIFIED:
							Speaker modifiedSpeaker = parseSpeaker.doParse(document);
							System.out.println(" Speaker ID:" + document.getId() + " :: " + document.getData());
							if (spkData != null) {
								for (Speaker sp : spkData) {
									if (sp.instanceId.equalsIgnoreCase(modifiedSpeaker.instanceId)) {
										sp.city = modifiedSpeaker.city;
										sp.company = modifiedSpeaker.company;
										sp.designation = modifiedSpeaker.designation;
										sp.email = modifiedSpeaker.email;
										sp.isFeaturedSpeaker = modifiedSpeaker.isFeaturedSpeaker;
										sp.lastUpdatedDate = modifiedSpeaker.lastUpdatedDate;
										sp.phone = modifiedSpeaker.phone;
										sp.sessions = modifiedSpeaker.sessions;
										sp.facebook = modifiedSpeaker.facebook;
										sp.twitter = modifiedSpeaker.twitter;
										sp.linkedIn = modifiedSpeaker.linkedIn;
										sp.speakerImage = modifiedSpeaker.speakerImage;
										sp.speakerName = modifiedSpeaker.speakerName;
										sp.speakerProfile = modifiedSpeaker.speakerProfile;
										sp.state = modifiedSpeaker.state;
										sp.website = modifiedSpeaker.website;
										sp.fName = modifiedSpeaker.fName;
										sp.lName = modifiedSpeaker.lName;
										sp.speakerFirstName = modifiedSpeaker.speakerFirstName;
										sp.speakerLastName = modifiedSpeaker.speakerLastName;
										sp.country = modifiedSpeaker.country;
										sp.meetingAttendeeList = modifiedSpeaker.meetingAttendeeList;
										sp.showEmail = modifiedSpeaker.showEmail;
										sp.Salutation = modifiedSpeaker.Salutation;
										break;
									}
								}
							}
							rl_progressBar.setVisibility(View.GONE);
							break;
						// The loop breaks right after remove(), because continuing a for-each loop
						// over a list that has just been changed would throw
						// ConcurrentModificationException.
						case REMOVED:
							Speaker removedSpeaker = parseSpeaker.doParse(document);
							System.out.println("Remove Speaker ID:" + document.getId() + " :: " + document.getData());
							if (spkData != null) {
								for (Speaker speaker : spkData) {
									if (speaker.instanceId.equalsIgnoreCase(removedSpeaker.instanceId)) {
										spkData.remove(speaker);
										break;
									}
								}
							}
							rl_progressBar.setVisibility(View.GONE);
							break;
					}
					// The adapter is refreshed after each individual change, so a snapshot
					// carrying n changes refreshes it n times.
					if (spkData != null) {
						adapter.refreshData(spkData);
						adapter.notifyDataSetChanged();
						rl_progressBar.setVisibility(View.GONE);
					}
				}
			}
		});
	}
	/**
	 * When the listener is re-registered, spkData has just been cleared, so the adapter briefly
	 * shows an empty list until the first snapshot arrives. Once isDetailClick is set, the call
	 * only pushes the current spkData to the adapter again.
	 */
	private void createSpeakerList() {
		rl_progressBar.setVisibility(View.GONE);
		if(!isDetailClick) {
			getSpeakerData();
		}
		try {
			if (spkData != null) {
				adapter.refreshData(spkData);
				adapter.notifyDataSetChanged();
			}
		} catch (SQLException e) {
		} finally {
			if (databaseHandler != null)
				databaseHandler.close();
		}
	}

	@Override
	public void onClick(View view) {

		// The home button toggles the side menu and closes the letter grid if it is open; txt_abc
		// opens the grid.
		switch (view.getId()) {

			case R.id.btn_home:
				((MainHome_Activity) m_activity).toggle();
				discoverDialog.dismiss();
				break;
			case R.id.txt_abc:
				openSlidingFilter();
				break;
			case R.id.img_cross:
				rl_no_internet.setVisibility(View.GONE);
				break;

			default:
				break;
		}

	}

	@Override
	public void onResume() {
		// Refreshes the activity's notification indicator each time the fragment returns to the
		// foreground.
		super.onResume();
		((MainHome_Activity) getActivity()).setNotificationStatus();
	}

	@Override
	public void branding(View aboutLayout) {
		RelativeLayout heder_layout = (RelativeLayout) aboutLayout.findViewById(R.id.include_header);
		heder_layout.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getTopBar());

		heder_layout = (RelativeLayout) getActivity().findViewById(R.id.include_header);
		heder_layout.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getTopBar());

		iv_filter = (ImageView) aboutLayout.findViewById(R.id.iv_filter);
		iv_filter.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getHeaderBar());

		txt_abc = (TextView) aboutLayout.findViewById(R.id.txt_abc);
		txt_abc.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getHeaderBar());
	}

	@Override
	public void onRefresh() {
		// The spinner is stopped at once because the data arrives asynchronously through the
		// snapshot listener, not within this call. When offline, only a toast is shown and the
		// existing list stays.
		if (UtilClass.isNetworkAvailable(getActivity())) {
			MyApplication.setScreenNameGa((MainHome_Activity)getActivity(), "Speakers List:"+"Refresh Data");
			try {
				if (swipeLayout.isRefreshing())
					swipeLayout.setRefreshing(false);

				createSpeakerList();
			} catch (Exception e) {
				if (swipeLayout.isRefreshing())
					swipeLayout.setRefreshing(false);
			}
		} else {
			Toast.makeText(getActivity(), R.string.nonet, Toast.LENGTH_SHORT).show();
			if (swipeLayout.isRefreshing()) {
				swipeLayout.setRefreshing(false);
			}
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Reset the private child fragment manager so it is not reused after detaching
		try {
			// The field is looked up by name; if Fragment has no such field, the
			// NoSuchFieldException is rethrown as a RuntimeException from onDetach.
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
	/**
	 * Re-runs the list load, which re-registers the listener unless a detail has already been
	 * opened.
	 */
	public void doUpdateBookmarkList() {
		createSpeakerList();
	}
	/**
	 * Tablet only. Row 0 has a view holder only after the RecyclerView has been laid out, so the
	 * click is posted for 1000 ms later. It fires only if the back stack is still empty and the
	 * adapter has rows by then, which opens the first speaker in the detail pane.
	 */
	void showFirstItem() {
		if (isAdded() && ((MainHome_Activity)getActivity()).util.isTablet) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if(((MainHome_Activity) m_activity).getSupportFragmentManager().getBackStackEntryCount() == 0 && lstspkView.getAdapter() != null && lstspkView.getAdapter().getItemCount() > 0) {
						lstspkView.findViewHolderForAdapterPosition(0).itemView.performClick();
					}
				}
			},1000);
		}
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		// Removes the registration so Firestore stops delivering updates to a destroyed fragment,
		// and nulls it so the removal is not repeated.
		if(dataListener != null){
			dataListener.remove();
			dataListener = null;
		}
	}
}
