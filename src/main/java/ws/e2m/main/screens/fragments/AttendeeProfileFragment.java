/*
 * Everything runs through the host activity, which onAttach caches; its util and databaseHandler
 * are used everywhere after that. onCreateView resolves the attendee, fills the views, and points
 * every tappable view at the single onClick, which branches on the view id. The bookmark state is
 * not kept in a field. Each time, isBookmarked asks the database and showBookmark redraws the icon
 * and its label from the answer. Because of this, the icon follows the local bookmark table after
 * every toggle.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import ws.e2m.main.R;
import ws.e2m.main.asynctask.BookmarkNew_Task;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.imageloader.ImageLoader;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.ProfileImage;
import ws.e2m.main.models.RecognitionBadgeSettings;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

/**
 * Another attendee's profile (MainHome_Activity.currentAttendee, which the screens that open it
 * set): photo, name, designation, company, profile, and the contact details the attendee has not
 * hidden. The photo opens the attendee's photos; the attendee can be bookmarked, messaged or asked
 * for a meeting (the messages and meetings screens, menu entries 9 and 41, take currentAttendee),
 * and, while the event's recognition is on, their recognitions open (where one is given).
 */
public class AttendeeProfileFragment extends Fragment implements View.OnClickListener, ChangeBrand {

	/**
	 * Cast in onAttach, so attaching this fragment to any other activity type throws
	 * ClassCastException.
	 */
	private MainHome_Activity activity;
	/**
	 * Holds the stored copy when the database has one, and otherwise the object taken from
	 * currentAttendee.
	 */
	private Attendee attendee;
	/**
	 * Kept as a field so showBookmark can redraw it after each click.
	 */
	private ImageView iv_bookmark;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (MainHome_Activity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.attendee_profile_fragment, container, false);
		attendee = activity.currentAttendee;
		// With no attendee, the bare layout is returned before any listener is set, so onClick can
		// never run with a null attendee.
		if (attendee == null) {
			return view;
		}
		// The stored entry holds the attendee's latest details.
		Attendee stored = activity.util.getAttendeDetail(attendee.attendeeID, activity.databaseHandler);
		// If the database has no entry, the object from currentAttendee is shown unchanged.
		if (stored != null) {
			attendee = stored;
		}
		// The event's name display format is used twice: for the activity's top heading and for
		// the name view in this layout.
		String displayFormat = activity.databaseHandler.getSettingValuebyName(
				"Settings_SortingGrouping_Attendees_NameDisplayFormat", activity.util.currentevents.eventID);
		((TextView) activity.findViewById(R.id.txt_topHeading)).setText(attendee.getFullName(displayFormat));
		((TextView) view.findViewById(R.id.tv_name)).setText(attendee.getFullName(displayFormat));
		setText(view, R.id.tv_designation, attendee.designation);
		setText(view, R.id.tv_company, attendee.company);
		setText(view, R.id.tv_profile, attendee.simplifiedprofile);
		// A disabled contact passes null, which setText turns into a hidden view. The flag is
		// matched ignoring case, so only "true" in any case hides it; null or any other value
		// shows the field.
		setText(view, R.id.tv_email, "true".equalsIgnoreCase(attendee.isEmailDisabled) ? null : attendee.email);
		setText(view, R.id.tv_phone, "true".equalsIgnoreCase(attendee.isPhoneNoDisabled) ? null : attendee.phone);
		ImageView iv_photo = (ImageView) view.findViewById(R.id.iv_photo);
		// With no image name, the layout's own image stays. The click listener is still set, and
		// onClick then opens the viewer only if the database holds images.
		if (!UtilClass.isNullOrBlank(attendee.attendeeImage)) {
			new ImageLoader(activity).DisplayImage(activity.util.getfullImagePath(attendee.attendeeImage), iv_photo);
		}
		iv_photo.setOnClickListener(this);
		iv_bookmark = (ImageView) view.findViewById(R.id.iv_bookmark);
		// The icon is shown only when this settings row exists, and the row's value is not read.
		// The icon is wired and drawn either way.
		iv_bookmark.setVisibility(activity.databaseHandler.getSettingsByType(activity.util.currentevents.eventID, "5", "2", "42",
				"1") == null ? View.GONE : View.VISIBLE);
		iv_bookmark.setOnClickListener(this);
		showBookmark();
		View tv_message = view.findViewById(R.id.tv_message);
		// The message link is hidden by the same kind of flag; the meeting link has no such check.
		tv_message.setVisibility("true".equalsIgnoreCase(attendee.isMessageDisabled) ? View.GONE : View.VISIBLE);
		tv_message.setOnClickListener(this);
		view.findViewById(R.id.tv_meeting).setOnClickListener(this);
		RecognitionBadgeSettings recognition = activity.databaseHandler.getRecognitionBadgeSettings(activity.util.currentevents.eventID);
		View tv_recognitions = view.findViewById(R.id.tv_recognitions);
		// Shown only when the event has recognition settings and their flag is "true", ignoring
		// case.
		tv_recognitions.setVisibility(recognition != null && "true".equalsIgnoreCase(recognition.isRecognitionEnable) ? View.VISIBLE : View.GONE);
		tv_recognitions.setOnClickListener(this);
		branding(view);
		return view;
	}

	private static void setText(View view, int id, String text) {
		TextView tv = (TextView) view.findViewById(id);
		tv.setText(text);
		// Null or blank text hides the view, so an empty field leaves no blank row.
		tv.setVisibility(UtilClass.isNullOrBlank(text) ? View.GONE : View.VISIBLE);
	}

	/**
	 * Reads the database on every call; the entity code "5" must match the one used by insert,
	 * delete and the sync task.
	 */
	private boolean isBookmarked() {
		return activity.databaseHandler.getBookmarkByEntityIDInstanceID(activity.util.currentevents.eventID, "5",
				activity.util.user.userID, attendee.attendeeID);
	}

	private void showBookmark() {
		boolean bookmarked = isBookmarked();
		iv_bookmark.setImageResource(bookmarked ? R.drawable.bookmark_select : R.drawable.bookmark_deselect);
		// The label is chosen from the same flag as the icon, so the two always agree.
		iv_bookmark.setContentDescription(getString(bookmarked ? R.string.talkback_bookmark_message_removed
				: R.string.talkback_bookmark_message_added));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_photo:
				// The list is left in the static UtilClass.userImages; the bundle carries only the
				// starting index 0.
				UtilClass.userImages = activity.databaseHandler.getImagesForAttendeeByID(attendee.attendeeID,
						activity.util.currentevents.eventID);
				// With no stored gallery images, the profile photo becomes a one-item list. If
				// both are empty, nothing opens.
				if (UtilClass.userImages.isEmpty() && !UtilClass.isNullOrBlank(attendee.attendeeImage)) {
					ProfileImage image = new ProfileImage();
					image.ImageUrl = attendee.attendeeImage;
					UtilClass.userImages.add(image);
				}
				if (!UtilClass.userImages.isEmpty()) {
					Bundle bundle = new Bundle();
					bundle.putInt("currentIndex", 0);
					activity.util.startFragment(this, new UsersProfileImageViewFragment(), "UsersProfileImageViewFragment", bundle);
				}
				break;
			case R.id.iv_bookmark:
				// Offline, neither the local table nor the icon changes.
				if (!UtilClass.isNetworkAvailable(activity)) {
					Toast.makeText(activity, R.string.nonet, Toast.LENGTH_SHORT).show();
					return;
				}
				String eventID = activity.util.currentevents.eventID;
				// The local table is changed and the icon redrawn before the server task starts,
				// so the icon responds at once. The task's callback is empty, so its result is not
				// acted on here.
				if (isBookmarked()) {
					activity.databaseHandler.deleteBookmark(eventID, "5", activity.util.user.userID, attendee.attendeeID);
				} else {
					// The argument order differs between the two calls: insert takes the attendee
					// ID before the user ID, and delete takes them the other way round.
					activity.databaseHandler.insertBookmark(eventID, "5", attendee.attendeeID, activity.util.user.userID);
				}
				showBookmark();
				new BookmarkNew_Task(activity, "", new CompleteTask() {
					public void completeTask(Object result) {
					}
				}).execute(eventID, activity.util.user.userID, attendee.attendeeID, "5");
				break;
			case R.id.tv_message:
				// No bundle is passed; the target screen works from the activity's
				// currentAttendee, which still holds the attendee this screen was opened with.
				activity.onOptionsItemSelectedForDynamicMenu(9, false);
				break;
			case R.id.tv_meeting:
				activity.onOptionsItemSelectedForDynamicMenu(41, false);
				break;
			case R.id.tv_recognitions:
				Bundle recognitions = new Bundle();
				recognitions.putString("AttendeeID", attendee.attendeeID);
				activity.util.startFragment(this, new RecognitionDetailsFragment(), "RecognitionDetailsFragment", recognitions);
				break;
		}
	}

	@Override
	public void branding(View view) {
		// Branding colours only the header block.
		activity.setBackground(view.findViewById(R.id.ll_profile_header));
	}
}
