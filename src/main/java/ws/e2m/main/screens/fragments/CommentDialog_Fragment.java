/*
 * Shows the comments and like summary for one photo-wall photo, whose instance ID arrives in the
 * fragment arguments, and lets the user like or unlike it and post a comment. onAttach caches the
 * host MainHome_Activity and its database handler. onCreateView reads the photo row, builds the
 * comment list from the local database and wires the like, send and home buttons. Likes and new
 * comments go through async tasks whose callbacks run only while isAdded() is true. Those
 * callbacks either update totalLike and likedUsers in place or reload comments from the database
 * and rebuild the list. onResume and onPause switch fullscreen flags and footer visibility in
 * opposite directions, so the two must stay paired.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import ws.e2m.main.R;
import ws.e2m.main.asynctask.AddCommentPhotoWallTask;
import ws.e2m.main.asynctask.AddLikePhotoWallTask;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.asynctask.PhotoWallCommentsTask;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.asynctask.RefreshTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.imageloader.ImageLoader;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.PhotoG;
import ws.e2m.main.models.PhotoWallComments;
import ws.e2m.main.parser.ParseAddLike;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.AppPreferences.Storage;
import ws.e2m.main.util.UtilClass;

public class CommentDialog_Fragment extends Fragment implements ChangeBrand, OnClickListener {

	SimpleDateFormat sdfDest = new SimpleDateFormat("MMM d, yyyy, h:mm a");
	/**
	 * Only this format orders comments in the sort inside populateCommentListView. sdf parses the
	 * stored timestamp pattern, and sdfDest formats its result.
	 */
	SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM dd yyyy h:mma");
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	CommentDialog_Fragment frag;
	View view;
	RelativeLayout rl_comment_dialog;
	ImageView iv_like, homebtn;
	EditText text;
	Button btn_send;
	ImageLoader imageLoader;
	ScrollView ScrollView1;
	LinearLayout ll_no_result, ll_comments, ll_comment_Container;
	TextView txt_topHeading, tv_webview, tv_taplink, tv_count_comment;
	MainHome_Activity thisActivity;
	InputMethodManager imm;
	Activity m_activity;
	PhotoG selectedPhoto;
	/**
	 * likedUsers is a pipe-separated list of user IDs, as split in setLikeComment. totalLike is
	 * the like count as a string. Both are taken from the photo row and then replaced by each
	 * successful like response.
	 */
	public String photoInstncID, totalLike, likedUsers;
	private DataBaseHandler dbHandler;
	/**
	 * Created on the first tap of the like summary and reused afterwards, so its arguments bundle
	 * is refilled rather than replaced.
	 */
	LikeDialog_Fragment likeDialog_Fragment;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		m_activity = activity;
		// The host must be a MainHome_Activity or this cast throws. Every other method reaches the
		// database, util and preferences through thisActivity or m_activity.
		thisActivity = (MainHome_Activity) activity;
		dbHandler = thisActivity.databaseHandler;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup cntnr,
			Bundle savedInstanceState) {
		((MainHome_Activity) m_activity).adjustFontScale(((MainHome_Activity) m_activity).getResources().getConfiguration());
		// Tablets may rotate freely, while phones are locked to portrait while this screen is
		// built.
		if (thisActivity.util.isTablet)
			thisActivity
					.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		else
			thisActivity
					.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		view = inflater.inflate(R.layout.comment_dialog, cntnr, false);
		Bundle b = this.getArguments();
		imm = (InputMethodManager) this.m_activity
				.getSystemService(Activity.INPUT_METHOD_SERVICE);
		rl_comment_dialog = (RelativeLayout) view
				.findViewById(R.id.rl_comment_dialog);
		((MainHome_Activity) m_activity).setBackground(rl_comment_dialog);
		// This button belongs to the activity's layout, not to this fragment's view. Its click
		// lands in this fragment's onClick, which toggles the sliding menu.
		homebtn = (ImageView) m_activity.findViewById(R.id.btn_home);
		if (UtilClass.isShowSlidingSideMenu) {
			homebtn.setVisibility(View.VISIBLE);
		} else {
			homebtn.setVisibility(View.GONE);
		}
		homebtn.setOnClickListener(this);
		txt_topHeading = (TextView) m_activity
				.findViewById(R.id.txt_topHeading);
		txt_topHeading.setText("Comment(s)");
		ll_comment_Container = (LinearLayout) view
				.findViewById(R.id.ll_comment_Container);
		ll_comments = (LinearLayout) view.findViewById(R.id.ll_comments);
		tv_count_comment = (TextView) view
				.findViewById(R.id.tv_count_comment);
		imageLoader = new ImageLoader(m_activity);
		btn_send = (Button) view.findViewById(R.id.btn_send);
		btn_send.setOnClickListener(this);

		GradientDrawable drawable1 = new GradientDrawable();
		drawable1.setCornerRadius(10f);
		drawable1.setColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getIconback());
		// View.setBackground exists only from API 16, so older devices keep the layout's default
		// button background.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			btn_send.setBackground(drawable1);

		text = (EditText) view.findViewById(R.id.ed_add_comments);
		ll_no_result = (LinearLayout) view.findViewById(R.id.ll_no_result);
		text.setText("");
		ScrollView1 = (ScrollView) view.findViewById(R.id.ScrollView1);
		iv_like = (ImageView) view.findViewById(R.id.iv_like);
		iv_like.setContentDescription("Like");

		// Without the argument, photoInstncID keeps its current value, which is null on a fresh
		// instance.
		if(b != null){
			if(b.containsKey("photoInstncID") && b.getString("photoInstncID") != null){
				photoInstncID = b.getString("photoInstncID").toString().trim();
			}
		}
		selectedPhoto = getPhotoDetail(photoInstncID);

		// When no row is found, totalLike and likedUsers keep their current values, null on a
		// fresh instance. setLikeComment then falls back to its default text.
		if (selectedPhoto != null) {
			totalLike = selectedPhoto.totalLike;
			likedUsers = selectedPhoto.likedUsers;
		}
		populateCommentListView();
		iv_like.setImageResource(R.drawable.like_inactive);
		// The icon is reset to inactive first, so it turns active only when the current user's ID
		// appears in likedUsers.
		if (thisActivity.util.isSelfLiked(likedUsers)) {
			iv_like.setImageResource(R.drawable.like_active);
		}

		// Hidden by default and shown only when the user holds the app privilege checked for this
		// event.
		iv_like.setVisibility(View.GONE);
		if (thisActivity.databaseHandler.hasAppPrivilege(
				"201805218", thisActivity.util.currentevents.eventID,
				thisActivity.util.user.userID))
			iv_like.setVisibility(View.VISIBLE);

		iv_like.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Liking needs a logged-in user with a non-blank ID. Otherwise the tap does
				// nothing.
				if (((MainHome_Activity) m_activity).util.user != null &&
						((MainHome_Activity) m_activity).util.user.userID.trim().length() > 0) {
					String accessToken = ((MainHome_Activity) m_activity).pref
							.LoadPreferences(Storage.CS_LOGIN_ACCESSTOKEN.name());
					new AddLikePhotoWallTask(m_activity, accessToken, thisActivity.databaseHandler, new CompleteTask() {

						@Override
						public void completeTask(Object items) {
							if (isAdded()) {
								ParseAddLike parseAddLike = (ParseAddLike) items;
								// Only status code 1 counts as success, and any other code leaves
								// the screen unchanged. A non-numeric status makes
								// Integer.parseInt throw.
								if (!UtilClass.isNullOrBlank(parseAddLike.StatusCode)
										&& Integer.parseInt(parseAddLike.StatusCode) == 1) {
									likedUsers = parseAddLike.likedUser;
									totalLike = parseAddLike.TotalCount;
									// The summary is hidden first and shown again only when
									// setLikeComment returns non-blank text. It returns an empty
									// string when the count is 0 and the user lacks the like
									// privilege.
									tv_count_comment.setVisibility(View.GONE);
									if (!UtilClass.isNullOrBlank(setLikeComment(totalLike, likedUsers))) {
										tv_count_comment.setVisibility(View.VISIBLE);
										tv_count_comment.setText(setLikeComment(totalLike, likedUsers));
									}
									// setLikeUnlike reads selectedPhoto.likedUsers before the
									// screen's copy. Without this write-back, a second tap would
									// send the same like value as the first.
									if (selectedPhoto != null)
										selectedPhoto.likedUsers = likedUsers;

									if (thisActivity.util.isSelfLiked(likedUsers))
										iv_like.setImageResource(R.drawable.like_active);
									else
										iv_like.setImageResource(R.drawable.like_inactive);
								}
							}
						}
					}).execute("32", photoInstncID, ((MainHome_Activity) m_activity).util.user.userID, setLikeUnlike());
				}
			}
		});
		branding(view);
		if (thisActivity.util.isTablet)
			thisActivity.setListVisibility(false);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// While this screen is visible, the window leaves fullscreen and the activity footer is
		// hidden. onPause restores both.
		m_activity.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		m_activity.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		((MainHome_Activity)m_activity).include_footer.setVisibility(View.GONE);
	}

	@Override
	public void onPause() {
		super.onPause();
		m_activity.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		m_activity.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		((MainHome_Activity)m_activity).include_footer.setVisibility(View.VISIBLE);
	}

	/**
	 * This is a toggle. It sends "0" when the current user is already in the photo's likedUsers
	 * and "1" otherwise. Without a stored photo, the screen's likedUsers is used.
	 */
	private String setLikeUnlike() {
		if (thisActivity.util.isSelfLiked(selectedPhoto != null ? selectedPhoto.likedUsers : likedUsers))
			return "0";

		return "1";
	}

	/**
	 * Opens the database, queries photos for the current event filtered by this instance ID, then
	 * closes it. Returns the first row, or null when the result is null or empty.
	 */
	private PhotoG getPhotoDetail(String photoinstanceID) {
		ArrayList<PhotoG> photoList = new ArrayList<PhotoG>();
		thisActivity.databaseHandler.open();
		photoList = thisActivity.databaseHandler.getAllPhotoG(
				thisActivity.util.currentevents.eventID, photoinstanceID, null, null);
		thisActivity.databaseHandler.close();
		PhotoG photo = null;
		if (photoList != null && !photoList.isEmpty())
			photo = photoList.get(0);
		return photo;
	}

	/**
	 * Builds the like summary from the count and the pipe-separated liker IDs. Example: with
	 * likers a|b|c, the current user b and count 3, it returns "You and 2 Others liked this." If b
	 * liked alone, it returns "You  liked this.". If the user is not listed and the count is 5, it
	 * returns "5 Others liked this.". A blank count with no match returns " liked this.".
	 */
	private String setLikeComment(String likecount, String likeuser) {
		String returnString = " liked this.";
		boolean isYouLiked = false;

		if (!UtilClass.isNullOrBlank(likeuser)) {
			String userArr[] = likeuser.split("\\|");
			for (int i = 0; i < userArr.length; i++) {
				// Needs util.user to be non-null. The match ignores case, and the first match ends
				// the loop.
				if (thisActivity.util.user.userID.equalsIgnoreCase(userArr[i])) {
					isYouLiked = true;
					if (userArr.length == 1)
						returnString = "You " + " liked this.";
					else
						returnString = "You and "
								+ (Integer.parseInt(likecount) - 1) + " "
								+ "Others liked this.";
					break;
				}
			}
		}
		if (!isYouLiked) {
			if (!UtilClass.isNullOrBlank(likecount)) {
				// A zero count gives an invitation only to users who can like. For everyone else
				// the text is empty, which keeps the summary hidden in the like callback.
				if (likecount.equalsIgnoreCase("0")) {
					if (thisActivity.databaseHandler.hasAppPrivilege(
							"201805218",
							thisActivity.util.currentevents.eventID,
							thisActivity.util.user.userID)) {
						returnString = "Be the first to like this.";
					} else {
						returnString = "";
					}
				} else {
					returnString = likecount + " " + "Others" + returnString;
				}
			}
		}
		return returnString;
	}

	private void refreshList() {

		if (m_activity == null)
			return;
		// Stays empty when there is no photo ID. The stored last-update time for photo-wall
		// comments in this event is passed to the fetch task as its final argument.
		String lstDt = "";

		if (photoInstncID != null) {
			thisActivity.databaseHandler.open();
			lstDt = thisActivity.databaseHandler
					.getLastUpdateTime("PHOTOWALL_COMMENTS",
							thisActivity.util.currentevents.eventID, "0");
			thisActivity.databaseHandler.close();

		}

		// Offline, the list is simply rebuilt from whatever the local database already holds.
		if (UtilClass.isNetworkAvailable(thisActivity)) {
			if (photoInstncID != null) {
				// No token is sent when there is no logged-in user with a non-blank ID.
				String accessToken = ((thisActivity.util.user != null && thisActivity.util.user.userID
						.trim().length() > 0)) ? thisActivity.pref
						.LoadPreferences(Storage.CS_LOGIN_ACCESSTOKEN.name())
						: null;
				new PhotoWallCommentsTask(thisActivity, accessToken,
						thisActivity.databaseHandler, new ProcessTask() {

							@Override
							public void completeTask() {
								if (isAdded()) {
									populateCommentListView();
								}
							}
						}).execute("20",
						thisActivity.util.currentevents.eventID, photoInstncID, lstDt);
			}
		} else {
			populateCommentListView();
		}
	}

	/**
	 * Posting needs a network connection and non-blank trimmed text. Each failed check shows its
	 * own toast and sends nothing.
	 */
	private void msgPost() {
		if (UtilClass.isNetworkAvailable(thisActivity)) {
			if (text.getText().toString().trim().length() > 0) {
				// The keyboard is hidden only when some view has focus, because the window token
				// comes from that view.
				if (m_activity.getCurrentFocus() != null) {
					imm.hideSoftInputFromWindow(m_activity.getCurrentFocus()
							.getWindowToken(), 0);
				}
				String accessToken = (thisActivity.util.user != null && !UtilClass
						.isNullOrBlank(thisActivity.util.user.userID)) ? thisActivity.pref
						.LoadPreferences(Storage.CS_LOGIN_ACCESSTOKEN.name())
						: null;

				// The comment text is read at the time execute is called. The input is cleared
				// only after the server call finishes, so a failed post keeps nothing and a slow
				// one keeps the text visible until then.
				new AddCommentPhotoWallTask(thisActivity, accessToken,
						dbHandler, new CompleteTask() {

							@Override
							public void completeTask(Object items) {
								if (isAdded()) {
									text.setText("");
									// After a post, RefreshTask runs first and the list is rebuilt
									// from the database only once it completes. The new comment
									// therefore appears only after that refresh.
									new RefreshTask(getActivity(),
											new ProcessTask() {

												@Override
												public void completeTask() {
													if (isAdded()) {
														populateCommentListView();
													}
												}
											}, true, "2").execute();
								}
							}
						}).execute("32",
						photoInstncID,
						((MainHome_Activity) m_activity).util.user.userID, text
								.getText().toString().trim());
			} else
				Toast.makeText(m_activity, R.string.pls_enter_comment,
						Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(m_activity, R.string.nonet, Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	public void onClick(View v) {
		// Three sources reach this method: the activity's home button, the send button, and the
		// like-summary text, whose listener is attached in populateCommentListView.
		switch (v.getId()) {

		case R.id.btn_home:
			thisActivity.sm.toggle();
			break;
		case R.id.btn_send:
			msgPost();
			break;
			case R.id.tv_count_comment:
				if (likeDialog_Fragment == null) {
					likeDialog_Fragment = new LikeDialog_Fragment();
				}
				// The liker list opens only when a non-zero count is known.
				if (totalLike != null && !totalLike.equalsIgnoreCase("0")) {
					Bundle b = new Bundle();
					b.putString("EventID", thisActivity.util.currentevents.eventID);
					b.putString("likedUsers", likedUsers);
					thisActivity.comingform = "LikeSection";
					// A fragment's arguments cannot be replaced once its state is saved. A reused
					// dialog therefore has its existing bundle cleared and refilled with the new
					// event and likers.
					if (likeDialog_Fragment.getArguments() == null)
						likeDialog_Fragment.setArguments(b);
					else {
						Bundle b2 = likeDialog_Fragment.getArguments();
						b2.clear();
						b2.putAll(b);
					}
					// Tablets add the dialog to the list pane, while phones navigate to it through
					// startFragment with the same bundle.
					if (((MainHome_Activity) m_activity).util.isTablet) {
						((MainHome_Activity) m_activity).util
								.startTabletListFragmentAdd(thisActivity,
										likeDialog_Fragment,
										"likeDialog_Fragment", false, null, null);
					}
					else {
						thisActivity.util.startFragment(this, likeDialog_Fragment,
								"likeDialog_Fragment", b, true);
					}
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Reads all comments for this event and photo, then rebuilds the rows. It runs again after
	 * every fetch or post. The like summary text and its click listener are refreshed on every
	 * call, even when there are no comments.
	 */
	void populateCommentListView() {
		thisActivity.databaseHandler.open();
		List<PhotoWallComments> photoList = thisActivity.databaseHandler
				.getPhotoWallComments(
						thisActivity.util.currentevents.eventID, photoInstncID,
						null);
		thisActivity.databaseHandler.close();
		ll_comment_Container.setVisibility(View.VISIBLE);
		tv_count_comment.setText(setLikeComment(totalLike, likedUsers));
		tv_count_comment.setOnClickListener(this);
		if (photoList != null && photoList.size() > 0) {

			// Old rows are removed before adding new ones, so repeated calls do not duplicate
			// comments.
			ll_comments.removeAllViews();
			ll_no_result.setVisibility(View.GONE);

			// Sorts oldest first by CreatedDate using the month-name pattern. A blank or
			// unparseable date makes the pair compare equal. Collections.sort is stable, so such
			// pairs keep their database order.
			Collections.sort(photoList, new Comparator<PhotoWallComments>() {
				@Override
				public int compare(PhotoWallComments feed1,
								   PhotoWallComments feed2) {
					try {
						if (feed1.CreatedDate != null
								&& feed1.CreatedDate.trim().length() > 0
								&& feed2.CreatedDate != null
								&& feed2.CreatedDate.trim().length() > 0) {
							return simpleDateFormat.parse(feed1.CreatedDate)
									.compareTo(
											simpleDateFormat
													.parse(feed2.CreatedDate));
						}
					} catch (Exception e) {
					}
					return 0;
				}
			});

			LayoutInflater vi = (LayoutInflater) m_activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			for (PhotoWallComments comment : photoList) {
				View v = vi.inflate(R.layout.row_comment, null);

				ImageView iv_image = (ImageView) v.findViewById(R.id.iv_image);
				TextView tv_name = (TextView) v.findViewById(R.id.tv_name);
				TextView tv_date = (TextView) v.findViewById(R.id.tv_date);
				TextView tv_description = (TextView) v
						.findViewById(R.id.tv_description);

				// Each row does its own database open, lookup and close to find the commenter by
				// event and user ID.
				thisActivity.databaseHandler.open();
				Attendee attendee = thisActivity.databaseHandler.
						getAttendeeByID(comment.EventID, comment.UserId);
				thisActivity.databaseHandler.close();
				// The initials badge is a circle in the event's icon-background color, made with a
				// corner radius of 270. It is shown only when the attendee has no image.
				if(attendee != null){
					ImageLoader imageLoader = new ImageLoader(m_activity);
					GradientDrawable drawable = new GradientDrawable();
					drawable.setCornerRadius(270);
					drawable.setColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getIconback());
					TextView txt_noimg=(TextView)v.findViewById(R.id.txt_noimg);
					txt_noimg.setBackground(drawable);
					String imgNM="";
					String imgLt="";
					if (attendee != null && !UtilClass.isNullOrBlank(attendee.firstName))
						imgNM = attendee.firstName;
					if (attendee != null && !UtilClass.isNullOrBlank(attendee.lastName))
						imgLt = attendee.lastName;
					UtilClass.isNullOrBlank(imgNM+" "+imgLt);
					// Display format "1" builds initials last name first, and "2" builds them
					// first name first. Any other value leaves the badge text as set in the
					// layout.
					String displayFormat = thisActivity.databaseHandler
							.getSettingValuebyName("Settings_SortingGrouping_Attendees_NameDisplayFormat",
									((MainHome_Activity) m_activity).util.currentevents.eventID);
					String fullName = attendee.getFullName(displayFormat);
					if(displayFormat.equalsIgnoreCase("1"))
						txt_noimg.setText(UtilClass.manipulateStringNoImage(attendee.lastName,attendee.firstName));
					else if(displayFormat.equalsIgnoreCase("2")){
						txt_noimg.setText(UtilClass.manipulateStringNoImage(attendee.firstName,attendee.lastName));
					}
					tv_name.setText(fullName);
					tv_name.setTextColor(thisActivity.util.currentevents.Branding.getFont());
					txt_noimg.setVisibility(View.GONE);
					if(attendee.attendeeImage != null && attendee.attendeeImage.trim().length() > 0) {
						imageLoader.DisplayImage(attendee.attendeeImage, iv_image);
					}
					else{
						iv_image.setVisibility(View.GONE);
						txt_noimg.setVisibility(View.VISIBLE);
					}
				}
				else
					Toast.makeText((MainHome_Activity) m_activity, "Attendee Not Availiable", Toast.LENGTH_SHORT).show();
				// Tapping the avatar opens the user's own profile when the commenter is the
				// current user. For other commenters it opens their profile, but only with the
				// profile-view privilege. currentAttendee is set first so the next screen can read
				// it.
				iv_image.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (attendee != null) {
							((MainHome_Activity)m_activity).currentAttendee=attendee;
							if ((((MainHome_Activity)m_activity).util.user != null && ((MainHome_Activity)m_activity).util.user
									.userID.trim().length() > 0)
									&& ((MainHome_Activity)m_activity).util.user.userID
									.equalsIgnoreCase(attendee.attendeeID)) {
								if (((MainHome_Activity)m_activity).util.isTablet)
									((MainHome_Activity)m_activity).util.
											startTabletListFragmentAdd(
													(MainHome_Activity) m_activity, new MyProfileFragment(),
													"MyProfileFragment", false, null, null);
								else
									((MainHome_Activity)m_activity).util.
											startFragment(m_activity, new MyProfileFragment(),
													"MyProfileFragment");
							}
							else if (((MainHome_Activity)m_activity).databaseHandler
									.hasAttendeeProfileViewPrivilege(
											"201805254",
											((MainHome_Activity)m_activity).util.currentevents.eventID,
											((MainHome_Activity)m_activity).util.user.userID)) {
								AttendeeProfileFragment fragment = new AttendeeProfileFragment();
								if (((MainHome_Activity)m_activity).util.isTablet)
									((MainHome_Activity)m_activity).util.
											startTabletListFragmentAdd(
													(MainHome_Activity) m_activity, fragment,
													"AttendesDetail_Fragment", false, null, null);
								else
									((MainHome_Activity)m_activity).util.
											startFragment(m_activity, fragment,
													"AttendesDetail_Fragment");
							}
						}
						else
							Toast.makeText((MainHome_Activity) m_activity, "Attendee Not Availiable", Toast.LENGTH_SHORT).show();
					}
				});

				// The shown date is a relative time computed from the comment timestamp converted
				// to local time, using the event's date format.
				if (comment.CreatedDate != null) {
					try {

						if (!UtilClass.isNullOrBlank(comment.CreatedDate)) {
							sdfDest.format(sdf.parse(comment.CreatedDate));
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
					tv_date.setText(
							UtilClass.timeDifferent(
									UtilClass.convertToLocal(comment.CreatedDate),
									UtilClass.getInstance(false).currentevents.dateFormat));
				}

				// Blank comments leave the description at the layout's default text.
				if (comment.Comment != null
						&& comment.Comment.trim().length() > 0) {
					tv_description.setText(comment.Comment);
				}

				// Every comment gets a row, including one whose attendee was not found. Such a row
				// has no name set.
				ll_comments.addView(v);
			}
		} else {
			// With no comments, the empty-state panel is shown instead of rows.
			ll_no_result.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void branding(View parent) {
		// The fragment's own header and the activity's header both take the event's top-bar color.
		RelativeLayout rl_headerLayout = (RelativeLayout) parent
				.findViewById(R.id.include_header);
		rl_headerLayout.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding
				.getTopBar());
		RelativeLayout rl_headerLayout1 = (RelativeLayout) m_activity
				.findViewById(R.id.include_header);
		rl_headerLayout1.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding
				.getTopBar());
	}

	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// Uses reflection to clear Fragment's private child-manager field after detach. If the
			// field is missing or cannot be accessed at runtime, the exception is rethrown as a
			// RuntimeException from onDetach.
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
}
