/*
 * Fills the profile in onResume rather than onCreateView, so changes made on the photo and tag
 * edit screens show on return. It uses the attendee record when one exists and the session user
 * otherwise. Photo thumbnails carry their index as a tag, and onClick uses that tag to open the
 * pager at that photo using the images field. Tags are the keyword names whose chooser list
 * contains the user's ID.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ws.e2m.main.R;
import ws.e2m.main.imageloader.ImageLoader;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.MatchCategoryCollection;
import ws.e2m.main.models.ProfileImage;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.ListSerializableClass;
import ws.e2m.main.util.UtilClass;

/**
 * The user's own profile: name, designation, company, photos and matchmaking tags. A photo opens
 * the full-screen pager; the photos and the tags have their edit screens.
 */
public class MyProfileFragment extends Fragment implements View.OnClickListener, ChangeBrand {

	private MainHome_Activity activity;
	private View view;
	/**
	 * Kept from the last onResume so onClick builds pager URLs in the same order as the
	 * thumbnails.
	 */
	private ArrayList<ProfileImage> images = new ArrayList<ProfileImage>();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The activity is cached at attach time and cast to MainHome_Activity; every later method
		// relies on that cast.
		this.activity = (MainHome_Activity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.my_profile_fragment, container, false);
		view.findViewById(R.id.tv_edit_photos).setOnClickListener(this);
		view.findViewById(R.id.tv_edit_tags).setOnClickListener(this);
		// Branding is applied here directly on the freshly inflated view.
		branding(view);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		String eventID = activity.util.currentevents.eventID;
		String userID = activity.util.user.userID;
		String caption = activity.databaseHandler.getHeaderCaptionforList(eventID, "23");
		((TextView) activity.findViewById(R.id.txt_topHeading)).setText(UtilClass.isNullOrBlank(caption) ? "My Profile" : caption);
		// Without an attendee record, the name is built from the session user and trimmed. For
		// example, "Ann" with an empty last name gives "Ann " and then "Ann".
		Attendee me = activity.databaseHandler.getAttendeeByID(eventID, userID);
		((TextView) view.findViewById(R.id.tv_name)).setText(me != null ? me.getFullName()
				: (activity.util.user.firstName + " " + activity.util.user.lastName).trim());
		((TextView) view.findViewById(R.id.tv_designation)).setText(me != null ? me.designation : activity.util.user.designation);
		((TextView) view.findViewById(R.id.tv_company)).setText(me != null ? me.company : activity.util.user.company);

		images = activity.databaseHandler.getImagesForAttendeeByID(userID, eventID);
		LinearLayout ll_photos = (LinearLayout) view.findViewById(R.id.ll_photos);
		// Old thumbnails are removed first, because this runs on every resume and would otherwise
		// add duplicates.
		ll_photos.removeAllViews();
		int size = getResources().getDimensionPixelSize(R.dimen.profile_thumb);
		for (int i = 0; i < images.size(); i++) {
			ImageView thumb = new ImageView(activity);
			thumb.setLayoutParams(new LinearLayout.LayoutParams(size, size));
			thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// The index tag marks a view as a thumbnail and gives the pager its POSITION.
			thumb.setTag(i);
			thumb.setContentDescription("Photo " + (i + 1));
			thumb.setOnClickListener(this);
			new ImageLoader(activity).DisplayImage(activity.util.getfullImagePath(images.get(i).ImageUrl), thumb);
			ll_photos.addView(thumb);
		}

		List<Pair<String, List<MatchCategoryCollection>>> categories = activity.databaseHandler.getAllAttendeeCatWithHeader(eventID);
		HashMap<String, String> chosenBy = activity.databaseHandler.getTableMatchCategoryCollectionTxnmyHashMap(eventID);
		StringBuilder tags = new StringBuilder();
		for (Pair<String, List<MatchCategoryCollection>> category : categories) {
			for (MatchCategoryCollection keyword : category.second) {
				// chosenBy maps a keyword ID to a comma-separated list of user IDs. Wrapping both
				// sides in commas matches only whole IDs: with ids "12,3", user "2" gives ",12,3,"
				// which lacks ",2,", while user "3" matches.
				String ids = chosenBy.get(keyword.ID);
				if (ids != null && ("," + ids + ",").contains("," + userID + ",")) {
					// A separator is added only before the second and later keywords, giving "a,
					// b, c".
					tags.append(tags.length() > 0 ? ", " : "").append(keyword.Keyword);
				}
			}
		}
		((TextView) view.findViewById(R.id.tv_tags)).setText(tags);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_edit_photos) {
			// The image list is stored in the static UtilClass.myPrflImages before the edit screen
			// opens.
			UtilClass.myPrflImages = activity.databaseHandler.getImagesForAttendeeByID(activity.util.user.userID,
					activity.util.currentevents.eventID);
			activity.util.startFragment(this, new MyProfileImageViewFragment(), "MyProfileImageViewFragment");
		} else if (v.getId() == R.id.tv_edit_tags) {
			activity.util.startFragment(this, new MyProfileTagEdit_Fragment(), "MyProfileTagEdit_Fragment");
		} else if (v.getTag() instanceof Integer) {
			ArrayList<String> urls = new ArrayList<String>();
			for (ProfileImage image : images) {
				urls.add(activity.util.getfullImagePath(image.ImageUrl));
			}
			Bundle bundle = new Bundle();
			bundle.putSerializable("PAGERDETAILS", new ListSerializableClass(urls));
			bundle.putInt("POSITION", (Integer) v.getTag());
			// The pager gets every photo URL plus the tapped index.
			activity.util.startFragment(this, new ViewPager_Fragment(), "ViewPager_Fragment", bundle);
		}
	}

	@Override
	public void branding(View view) {
		activity.setBackground(view.findViewById(R.id.ll_profile_header));
	}
}
