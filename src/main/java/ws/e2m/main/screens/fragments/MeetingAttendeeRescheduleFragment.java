/*
 * Shows an existing meeting with another attendee and lets the current user resubmit it for a new
 * slot, with edited title, description, remarks and venue. The new slot arrives in the fragment
 * arguments under "DATE_TIME" as "<date> , <start> - <end>". onCreateView runs a fixed sequence:
 * bind views, read configuration, locations and the current meeting from the database, wire
 * clicks, fill the screen, restore any edits saved earlier. The reschedule button validates the
 * input and checks both calendar permissions, then SubmitTask sends the meeting and navigates
 * according to the host's current menu. Tapping the day/time row saves the typed text in
 * activity.util.tempPrevMeeting and pops back to the date chooser; the next instance of this
 * screen restores that text once.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.asynctask.MeetingSubmitTask;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.Meeting;
import ws.e2m.main.models.MeetingConfigurationAttendee;
import ws.e2m.main.models.MeetingLocation;
import ws.e2m.main.parser.ParseAddMeeting;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

/**
 * Also implements ChangeBrand, so branding() applies the event's colours to this screen. onClick
 * handles every tap registered in clickListners.
 */
public class MeetingAttendeeRescheduleFragment extends Fragment implements View.OnClickListener, ChangeBrand {
    private MainHome_Activity activity;
    private View vw_root;
    private InputMethodManager imm;
    private TextView tv_header, tv_name, tv_designation, tv_company, tv_Location, tv_day_time, tv_time, tv_noimg, tv_time_zone;
    private ImageView iv_back, iv_image;
    private Button btn_reschedule;
    private LinearLayout include_footer, ll_location, ll_day_time;
    private RelativeLayout include_banner;
    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    private ProgressBar pb_loading;
    /**
     * day_time keeps the raw DATE_TIME argument. The send* fields are filled by meetingSetup and
     * passed to SubmitTask. sendVenueId stays blank until a venue is decided; "-1" marks a typed
     * venue or a screen without a location row.
     */
    private String day_time, sendDate, sendStartTime, sendEndTime,
            sendTitle, sendDescription, sendReason, sendVenueName, sendVenueId,
            RequestedTo, RequestedBy, meetingID, displayFormat;
    private Meeting meeting;
    private Attendee attendee;
    private EditText et_title, et_description, et_remarks;
    private Dialog location_dialog;
    private LinearLayout ll_meeting_reschedule_frag;
    private ArrayList<MeetingLocation> list_location;
    private MeetingConfigurationAttendee meetingConfigurationAttendee;
    private GradientDrawable shape;
    /**
     * Becomes true once the user taps a row in the location dialog. After that, reopening the
     * dialog keeps the user's checkmark instead of re-checking the meeting's stored venue.
     */
    private boolean l_itemClicked = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Empty or failed image URIs show the default attendee drawable. Images are cached in
        // memory and on disk and downsampled by powers of two. RGB_565 uses 2 bytes per pixel,
        // against 4 for ARGB_8888. Images fade in over 300 ms.
        options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.no_speaker_attende)
                .showImageOnFail(R.drawable.no_speaker_attende).cacheOnDisk(true).cacheInMemory(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true).displayer(new FadeInBitmapDisplayer(300)).build();
        imageLoader = ImageLoader.getInstance();
        // ImageLoader is a library-wide singleton, so this init is called on the same instance
        // every time the fragment is created.
        imageLoader.init(ImageLoaderConfiguration.createDefault((MainHome_Activity) getActivity()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((MainHome_Activity) getActivity()).adjustFontScale(((MainHome_Activity) getActivity()).getResources().getConfiguration());
        vw_root = inflater.inflate(R.layout.fragment_meeting_attendee_reschedule, container, false);
        activity = (MainHome_Activity) getActivity();
        // The order is required. initDB loads meeting, meetingConfigurationAttendee, displayFormat
        // and list_location, and initData and loadData read them. clickListners runs before
        // loadData, so loadData's later setClickable(false) on the location row still takes
        // effect; setting a click listener makes a view clickable again. initializePreviousValue
        // runs last so restored text overwrites the meeting's own title and description.
        initUI();
        initDB();
        clickListners();
        initData();
        loadData();
        initializePreviousValue();
        branding(vw_root);
        return vw_root;
    }

    private void initUI() {
        // The header text, back button, banner and footer belong to the host activity's layout,
        // not to this fragment's view, so they are looked up through getActivity().
        tv_header = (TextView) getActivity().findViewById(R.id.txt_topHeading);
        iv_back = (ImageView) getActivity().findViewById(R.id.btn_home);
        include_banner = (RelativeLayout) getActivity().findViewById(R.id.include_banner);
        include_footer = (LinearLayout) getActivity().findViewById(R.id.include_footer);
        iv_image = (ImageView) vw_root.findViewById(R.id.iv_image);
        iv_image.setContentDescription("Profile image");
        tv_noimg = (TextView) vw_root.findViewById(R.id.tv_noimg);
        pb_loading = (ProgressBar) vw_root.findViewById(R.id.pb_loading);
        tv_name = (TextView) vw_root.findViewById(R.id.tv_name);
        tv_company = (TextView) vw_root.findViewById(R.id.tv_company);
        tv_designation = (TextView) vw_root.findViewById(R.id.tv_designation);
        et_title = (EditText) vw_root.findViewById(R.id.et_title);
        et_description = (EditText) vw_root.findViewById(R.id.et_description);
        et_remarks = (EditText) vw_root.findViewById(R.id.et_remarks);
        ll_day_time = (LinearLayout) vw_root.findViewById(R.id.ll_day_time);
        tv_day_time = (TextView) vw_root.findViewById(R.id.tv_day_time);
        tv_time = (TextView) vw_root.findViewById(R.id.tv_time);
        ll_location = (LinearLayout) vw_root.findViewById(R.id.ll_location);
        tv_Location = (TextView) vw_root.findViewById(R.id.tv_Location);
        tv_time_zone = (TextView) vw_root.findViewById(R.id.tv_time_zone);
        btn_reschedule = (Button) vw_root.findViewById(R.id.btn_reschedule);
        ll_meeting_reschedule_frag = (LinearLayout) vw_root.findViewById(R.id.ll_meeting_reschedule_frag);
    }

    private void initData() {
        // The header text is set only when an attendee meeting configuration exists for the event.
        // Otherwise the activity's current heading stays.
        if (meetingConfigurationAttendee != null)
            tv_header.setText(meetingConfigurationAttendee.HeaderMeetingDetailText);
        imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
    }

    private void loadData() {
        Bundle bundle = getArguments();
        boolean isDateValid = true;
        long tempmeetingsatdate = 0, tempmeetingenddate = 0;
        // Example: "<date> , 10:00AM - 10:30AM" splits on " , ", so tv_day_time gets "<date>" and
        // tv_time gets "10:00AM - 10:30AM". The time text is set only when the separator is
        // present.
        if (bundle != null && bundle.containsKey("DATE_TIME")) {
            day_time = bundle.getString("DATE_TIME");
            String[] strArray = day_time.split(" , ");
            tv_day_time.setText(strArray[0]);
            if (strArray.length > 1)
                tv_time.setText(strArray[1]);
        }
        // The reschedule button gets a rounded background in the brand icon colour. setBackground
        // exists only from API 16 (JELLY_BEAN), hence the version guard.
        shape = new GradientDrawable();
        shape.setCornerRadius(getResources().getDimension(R.dimen.btn_corner));
        shape.setColor(activity.util.currentevents.Branding.getIconback());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            btn_reschedule.setBackground(shape);
        }

        // Picks the other party. If the user received the request, the requester is shown; if the
        // user sent it, the recipient is shown. If the user ID matches neither side, attendee
        // stays null and the profile views keep their layout defaults.
        if (meeting != null) {
            if (!UtilClass.isNullOrBlank(meeting.RequestedTo)
                    && meeting.RequestedTo.equalsIgnoreCase(activity.util.user.userID)) {
                attendee = activity.databaseHandler.getAttendeeByID(activity.util.currentevents.eventID, meeting.RequestedBy);
            }
            if (!UtilClass.isNullOrBlank(meeting.RequestedBy)
                    && meeting.RequestedBy.equalsIgnoreCase(activity.util.user.userID)) {
                attendee = activity.databaseHandler.getAttendeeByID(activity.util.currentevents.eventID, meeting.RequestedTo);
            }
            et_title.setText(meeting.MeetingTitle);
            et_description.setText(meeting.MeetingDescription);

            // With a stored venue, checks whether the new slot still fits that venue's allowed
            // window. A false isDateValid leaves tv_Location empty, so the location check in
            // meetingSetup makes the user choose again whenever choosing or typing a location is
            // allowed.
            if (!UtilClass.isNullOrBlank(meeting.MeetingVenueID)) {

                MeetingLocation location = activity.databaseHandler.getMeetingAttendeeLocationByID(
                        activity.util.currentevents.eventID, meeting.MeetingVenueID);
                if (location != null) {

                    if (bundle != null && bundle.containsKey("DATE_TIME")) {
                        String[] strArray = bundle.getString("DATE_TIME").split(" , ");
                        String sresultdate = strArray[0];
                        // The date is converted from the event's display format to MM/dd/yyyy so
                        // that, joined with a time such as "10:00AM", it parses with "MM/dd/yyyy
                        // hh:mma" (no space before AM/PM).
                        String ssendDate = UtilClass.convertDateformat(sresultdate, activity.util.currentevents.dateFormat, "MM/dd/yyyy");
                        String[] timeArray = strArray[1].split(" - ");
                        String sStartTime = null, sEndTime = null;
                        if (timeArray.length > 0) {
                            sStartTime = timeArray[0];
                            sEndTime = timeArray[1];
                        }
                        // The slot start and end in epoch milliseconds. Without a DATE_TIME
                        // argument both stay 0 and are compared as such below.
                        tempmeetingsatdate = UtilClass.convertDateIntoMiliSec(
                                ssendDate + " " + sStartTime,
                                "MM/dd/yyyy hh:mma");
                        tempmeetingenddate = UtilClass.convertDateIntoMiliSec(
                                ssendDate + " " + sEndTime,
                                "MM/dd/yyyy hh:mma");
                    }
                    // Location windows use "dd/MM/yyyy hh:mm a": day first and a space before
                    // AM/PM, unlike the slot strings. The slot fits when the window is non-empty,
                    // the start is in [from, to) and the end is in (from, to]. Example: for a
                    // 09:00–12:00 window, 11:30–12:00 fits, but 11:30–12:30 fails because its end
                    // is after 12:00.
                    if (location.IsDateRangeValidationEnable.equalsIgnoreCase("true")) {
                        long dateloc = UtilClass.convertDateIntoMiliSec(
                                location.LocationStartDate + " " + location.LocationStartTime,
                                "dd/MM/yyyy hh:mm a");
                        long toDate = UtilClass.convertDateIntoMiliSec(location.LocationEndDate
                                + " " + location.LocationEndTime, "dd/MM/yyyy hh:mm a");
                        if (!(dateloc < toDate && tempmeetingsatdate >= dateloc
                                && tempmeetingsatdate < toDate
                                && tempmeetingenddate <= toDate && tempmeetingenddate > dateloc))
                            isDateValid = false;
                    }
                }
            }
            // Venue text is chosen in order: the stored venue name, then the meeting's free-text
            // location, then nothing. With nothing, the row is hidden and sendVenueId becomes "-1"
            // when the configuration allows neither choosing nor typing a location.
            if (!UtilClass.isNullOrBlank(meeting.MeetingVenue)) {
                if (isDateValid)
                    tv_Location.setText(meeting.MeetingVenue);
            } else if (!UtilClass.isNullOrBlank(meeting.LocationText)) {
                if (isDateValid)
                    tv_Location.setText(meeting.LocationText);
            } else {
                if (meetingConfigurationAttendee.UserSelectLocation.equalsIgnoreCase("FALSE")
                        && meetingConfigurationAttendee.OpenLocation.equalsIgnoreCase("FALSE")) {
                    sendVenueId = "-1";
                    ll_location.setVisibility(View.GONE);
                } else
                    ll_location.setVisibility(View.VISIBLE);
            }
            // When both options are "FALSE", the row stays visible with any stored venue but no
            // longer opens the location dialog.
            if (meetingConfigurationAttendee.UserSelectLocation.equalsIgnoreCase("FALSE")
                    && meetingConfigurationAttendee.OpenLocation.equalsIgnoreCase("FALSE"))
                ll_location.setClickable(false);

            // Shows the configured time zone name, passed through manipulateString and wrapped in
            // parentheses. Tapping it toasts the unmodified name from the configuration.
            tv_time_zone.setText("(" + UtilClass.manipulateString(meetingConfigurationAttendee.TimeZoneName) + ")");
        }

        if (attendee != null) {
            // displayFormat comes from the attendee name-display setting read in initDB. "1"
            // builds the placeholder initials from last name then first name, "2" from first name
            // then last name. Any other value leaves the placeholder text unset.
            String name = attendee.getFullName(displayFormat);

            if (displayFormat.equalsIgnoreCase("1"))
                tv_noimg.setText(UtilClass.manipulateStringNoImage(attendee.lastName, attendee.firstName));
            else if (displayFormat.equalsIgnoreCase("2"))
                tv_noimg.setText(UtilClass.manipulateStringNoImage(attendee.firstName, attendee.lastName));

            shape = new GradientDrawable();
            // A 270 px corner radius rounds the initials placeholder into a pill or circle, filled
            // with the brand icon colour.
            shape.setCornerRadius(270);
            shape.setColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getIconback());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                tv_noimg.setBackground(shape);
            }

            if (!UtilClass.isNullOrBlank(name)) {
                tv_name.setVisibility(View.VISIBLE);
                tv_name.setText(name);
            } else
                tv_name.setVisibility(View.GONE);

            if (!UtilClass.isNullOrBlank(attendee.designation)) {
                tv_designation.setVisibility(View.VISIBLE);
                tv_designation.setText(UtilClass.removeHTML(attendee.designation));
            } else
                tv_designation.setVisibility(View.GONE);

            if (!UtilClass.isNullOrBlank(attendee.company)) {
                tv_company.setVisibility(View.VISIBLE);
                tv_company.setText(attendee.company);
            } else
                tv_company.setVisibility(View.GONE);

            // A non-blank image path starts an async load. Otherwise the image and spinner are
            // hidden and the initials placeholder is shown.
            if (attendee.attendeeImage != null && attendee.attendeeImage.trim().length() > 0) {
                // The callbacks swap visibility: the spinner while loading, the image on success,
                // the initials on failure. The spinner is hidden in both end states.
                imageLoader.displayImage(attendee.attendeeImage, iv_image, options, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        pb_loading.setVisibility(View.VISIBLE);
                        iv_image.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        pb_loading.setVisibility(View.GONE);
                        iv_image.setVisibility(View.GONE);
                        tv_noimg.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        pb_loading.setVisibility(View.GONE);
                        iv_image.setVisibility(View.VISIBLE);
                    }
                }, new ImageLoadingProgressListener() {
                    @Override
                    public void onProgressUpdate(String imageUri, View view, int current, int total) {
                        // Converts bytes loaded to a percentage. Example: 512 of 2048 bytes gives
                        // round(25.0) = 25.
                        pb_loading.setProgress(Math.round(100.0f * current / total));
                    }
                });
                // A tap opens the image in ForumImageFragment. It prefers the full path built by
                // util and falls back to the stored value when that path is blank. Nothing opens
                // if the stored image is blank.
                iv_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        String fullImgPath = ((MainHome_Activity) getActivity()).util.getfullImagePath(attendee.attendeeImage);
                        if (!UtilClass.isNullOrBlank(fullImgPath))
                            bundle.putString("IMAGEPATH", fullImgPath);
                        else
                            bundle.putString("IMAGEPATH", attendee.attendeeImage);

                        if (!UtilClass.isNullOrBlank(attendee.attendeeImage)) {
                            Fragment fragment = new ForumImageFragment();
                            fragment.setArguments(bundle);
                            // Tablets add the viewer through the tablet list helper. Phones start
                            // it relative to this fragment with the helper's last flag set to
                            // true.
                            if (((MainHome_Activity) getActivity()).util.isTablet) {
                                activity.util.startTabletListFragmentAdd((MainHome_Activity) getActivity(),
                                        fragment, "mforumImageFragment", false, null, null);
                            } else {
                                ((MainHome_Activity) getActivity()).util.startFragment(
                                        MeetingAttendeeRescheduleFragment.this, fragment, "mforumImageFragment", true);
                            }
                        }
                    }
                });
            } else {
                iv_image.setVisibility(View.GONE);
                pb_loading.setVisibility(View.GONE);
                tv_noimg.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The database is opened only for the four reads and closed straight after. Filtering the
     * locations needs no database, so it runs after close.
     */
    private void initDB() {
        activity.databaseHandler.open();
        meetingConfigurationAttendee = activity.databaseHandler.getMeetingConfigurationAttendee(activity.util.currentevents.eventID);
        ArrayList<MeetingLocation> locationList = activity.databaseHandler.getMeetingAttendeeLocation(activity.util.currentevents.eventID);
        meeting = activity.currentMeeting;
        displayFormat = activity.databaseHandler.getSettingValuebyName(
                "Settings_SortingGrouping_Attendees_NameDisplayFormat", activity.util.currentevents.eventID);
        activity.databaseHandler.close();
        // list_location is created only when at least one location is kept, and otherwise stays
        // null. The location adapter and dialog handlers allow for a null list.
        if (locationList != null && !locationList.isEmpty()) {
            Bundle bundle = getArguments();
            long tempmeetingsatdate = 0, tempmeetingenddate = 0;
            if (bundle != null && bundle.containsKey("DATE_TIME")) {
                String[] strArray = bundle.getString("DATE_TIME").split(" , ");
                String sresultdate = strArray[0];
                String ssendDate = UtilClass.convertDateformat(sresultdate, activity.util.currentevents.dateFormat, "MM/dd/yyyy");
                String[] timeArray = strArray[1].split(" - ");
                String sStartTime = null, sEndTime = null;
                if (timeArray.length > 0) {
                    sStartTime = timeArray[0];
                    sEndTime = timeArray[1];
                }
                tempmeetingsatdate = UtilClass.convertDateIntoMiliSec(
                        ssendDate + " " + sStartTime,
                        "MM/dd/yyyy hh:mma");
                tempmeetingenddate = UtilClass.convertDateIntoMiliSec(
                        ssendDate + " " + sEndTime,
                        "MM/dd/yyyy hh:mma");
            }
            // Keep only locations whose date range covers the selected meeting slot
            for (MeetingLocation meetingLocation : locationList) {
                // Locations with range validation turned off are always offered. Validated ones
                // must cover the whole slot, by the same rule loadData applies to the stored
                // venue.
                if (meetingLocation.IsDateRangeValidationEnable.equalsIgnoreCase("true")) {
                    long fromDate = UtilClass.convertDateIntoMiliSec(meetingLocation.LocationStartDate
                            + " " + meetingLocation.LocationStartTime, "dd/MM/yyyy hh:mm a");
                    long toDate = UtilClass.convertDateIntoMiliSec(meetingLocation.LocationEndDate
                            + " " + meetingLocation.LocationEndTime, "dd/MM/yyyy hh:mm a");
                    boolean validDate = (fromDate < toDate && tempmeetingsatdate >= fromDate
                            && tempmeetingsatdate < toDate
                            && tempmeetingenddate <= toDate && tempmeetingenddate > fromDate);
                    if (validDate) {
                        if (list_location == null)
                            list_location = new ArrayList<>();
                        list_location.add(meetingLocation);
                    }
                } else {
                    if (list_location == null)
                        list_location = new ArrayList<>();
                    list_location.add(meetingLocation);
                }
            }
        }
    }

    /**
     * All five views route to this fragment's onClick, which dispatches on the view ID.
     */
    private void clickListners() {
        iv_back.setOnClickListener(this);
        tv_time_zone.setOnClickListener(this);
        ll_location.setOnClickListener(this);
        btn_reschedule.setOnClickListener(this);
        ll_day_time.setOnClickListener(this);
    }

    @Override
    public void branding(View itemView) {

        // The name, time, venue, company and designation texts use the event's brand font colour.
        // The screen background comes from the activity.
        tv_name.setTextColor(activity.util.currentevents.Branding.getFont());
        tv_time.setTextColor(activity.util.currentevents.Branding.getFont());
        tv_day_time.setTextColor(activity.util.currentevents.Branding.getFont());
        tv_Location.setTextColor(activity.util.currentevents.Branding.getFont());
        tv_Location.setHintTextColor(activity.util.currentevents.Branding.getFont());
        activity.setBackground(ll_meeting_reschedule_frag);
        tv_company.setTextColor(activity.util.currentevents.Branding.getFont());
        tv_designation.setTextColor(activity.util.currentevents.Branding.getFont());
        tv_day_time.setTextColor(activity.util.currentevents.Branding.getFont());
    }

    @Override
    public void onResume() {
        super.onResume();
        // While this screen is visible, the host's banner and footer are hidden and the home
        // button acts as Back. onStop restores them.
        include_banner.setVisibility(View.GONE);
        include_footer.setVisibility(View.GONE);
        iv_back.setImageResource(R.drawable.back);
        iv_back.setContentDescription("Back");
    }

    @Override
    public void onStop() {
        super.onStop();
        // The banner returns only when the app-wide UtilClass.isShowBanner flag is set. The footer
        // always returns, and the button shows the home icon and "Menu" again.
        if (UtilClass.isShowBanner)
            include_banner.setVisibility(View.VISIBLE);
        else
            include_banner.setVisibility(View.GONE);
        include_footer.setVisibility(View.VISIBLE);
        iv_back.setImageResource(R.drawable.home);
        iv_back.setContentDescription("Menu");
    }

    /**
     * Saves the current title, description and remarks in the activity-wide util slot before
     * leaving for the date chooser, so the next instance of this screen can restore them.
     */
    void setTempMeeting() {
        Meeting meeting = new Meeting();
        meeting.MeetingTitle = et_title.getText().toString().trim();
        meeting.MeetingDescription = et_description.getText().toString().trim();
        meeting.UpdateReason = et_remarks.getText().toString().trim();
        activity.util.tempPrevMeeting = meeting;
    }

    void initializePreviousValue() {
        // The saved values are applied once and the slot is cleared. A later, unrelated visit to
        // this screen therefore starts from the meeting's own values.
        if (activity.util.tempPrevMeeting != null) {
            et_title.setText(activity.util.tempPrevMeeting.MeetingTitle);
            et_description.setText(activity.util.tempPrevMeeting.MeetingDescription);
            et_remarks.setText(activity.util.tempPrevMeeting.UpdateReason);
            activity.util.tempPrevMeeting = null;
        }
    }

    @Override
    public void onClick(View v) {
        // The soft keyboard is hidden before every handled tap so it does not cover the toast,
        // dialog or next screen.
        if (getActivity().getCurrentFocus() != null)
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus()
                    .getWindowToken(), 0);
        switch (v.getId()) {
            case R.id.btn_reschedule:
                // An analytics event is logged on each reschedule tap, before validation.
                // SubmitTask logs the same event again after a successful submit.
                MyApplication.setGATracking(getActivity(), "Meeting", "Meeting", "Rescheduled Invitation", null);
                meetingSetup();
                break;
            case R.id.btn_home:
                activity.onBackPressed();
                break;
            case R.id.ll_location:
                locationDialog();
                break;
            case R.id.tv_time_zone:
                Toast.makeText(getActivity(), meetingConfigurationAttendee.TimeZoneName, Toast.LENGTH_SHORT).show();
                break;
            case R.id.ll_day_time:
                setTempMeeting();
                // The current edits are stashed before leaving, and then enough back-stack entries
                // are popped to return to the date chooser.
                popFragments(getStackpositionMeetingDateChooserFragment());
                break;
        }
    }

    /**
     * Each pop runs immediately, so the back stack is already updated before the next pop. A count
     * of zero or less pops nothing.
     */
    private void popFragments(int count) {
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                activity.fragmentManager.popBackStackImmediate();
            }
        }
    }

    /**
     * Scans the attached fragments from the top of the list down. It returns 3 when a
     * MeetingStartTimeChooserFragment is present, otherwise 2, and 0 when the manager returns no
     * list.
     */
    private int getStackpositionMeetingDateChooserFragment() {
        boolean isMeetingStartTimeChooserExist = false;
        List<Fragment> fragmentList = activity.getSupportFragmentManager().getFragments();
        if (fragmentList == null)
            return 0;
        else {
            for (int index = fragmentList.size() - 1; index >= 0; index--) {
                if (fragmentList.get(index) instanceof MeetingStartTimeChooserFragment) {
                    isMeetingStartTimeChooserExist = true;
                    break;
                }
            }
            if (isMeetingStartTimeChooserExist)
                return 3;
            else
                return 2;
        }
    }

    private void meetingSetup() {
        if (meeting != null) {
            // Works out who sends and who receives the reschedule. The current user is always
            // RequestedBy, and the other party is RequestedTo.
            if (!UtilClass.isNullOrBlank(meeting.RequestedTo)
                    && meeting.RequestedTo.equalsIgnoreCase(activity.util.user.userID)) {
                RequestedTo = meeting.RequestedBy;
                RequestedBy = activity.util.user.userID;
            }
            if (!UtilClass.isNullOrBlank(meeting.RequestedBy)
                    && meeting.RequestedBy.equalsIgnoreCase(activity.util.user.userID)) {
                RequestedTo = meeting.RequestedTo;
                RequestedBy = activity.util.user.userID;
            }
        }

        // The same " , " and " - " split as in loadData. Example: "<date> , 10:00AM - 10:30AM"
        // gives sendStartTime "10:00AM" and sendEndTime "10:30AM", and sendDate is converted to
        // MM/dd/yyyy.
        if (!UtilClass.isNullOrBlank(day_time)) {
            String[] strArray = day_time.split(" , ");
            if (strArray.length > 0) {
                String resultdate = strArray[0];
                sendDate = UtilClass.convertDateformat(resultdate, activity.util.currentevents.dateFormat, "MM/dd/yyyy");
                String[] strTimeArray = strArray[1].split(" - ");
                if (strTimeArray.length > 0) {
                    sendStartTime = strTimeArray[0];
                    sendEndTime = strTimeArray[1];
                }
            }
        }

        long meetingSatDate = UtilClass.convertDateIntoMiliSec(
                sendDate + " " + sendStartTime,
                "MM/dd/yyyy hh:mma");
        long meetingendDate = UtilClass.convertDateIntoMiliSec(sendDate + " "
                + sendEndTime, "MM/dd/yyyy hh:mma");
        long currentDate = System.currentTimeMillis();
        // Checks run in order and stop at the first failure. The title is required and at most 100
        // characters, the description at most 1000, and a location is required when choosing or
        // typing one is allowed. Length limits apply to the trimmed text.
        if (et_title.getText().toString().trim().length() == 0) {
            et_title.setFocusableInTouchMode(true);
            et_title.requestFocus();
            et_title.setError(getString(R.string.pls_enter_meeting_title));
        } else if (et_title.getText().toString().trim().length() > 100) {
            et_title.setFocusableInTouchMode(true);
            et_title.requestFocus();
            et_title.setError(getString(R.string.meeting_title_validation));
        } else if (et_description.getText().toString().trim().length() > 1000) {
            et_description.setFocusableInTouchMode(true);
            et_description.requestFocus();
            et_description.setError(getString(R.string.meeting_desc_validation));
        } else if ((meetingConfigurationAttendee.UserSelectLocation.equalsIgnoreCase("TRUE") || meetingConfigurationAttendee.OpenLocation.equalsIgnoreCase("TRUE"))
                && tv_Location.getText().toString().trim().length() == 0) {
            Toast.makeText(getActivity(), R.string.pls_enter_meeting_location, Toast.LENGTH_SHORT).show();
        } else {
            // Title, description and venue name are trimmed. The remarks are sent exactly as
            // typed.
            sendTitle = et_title.getText().toString().trim();
            sendDescription = et_description.getText().toString().trim();
            sendVenueName = tv_Location.getText().toString().trim();
            sendReason = et_remarks.getText().toString();
            // Keeps a venue ID set earlier by the dialog or by loadData (a real ID or "-1").
            // Otherwise it falls back to the meeting's stored venue ID.
            if (UtilClass.isNullOrBlank(sendVenueId)) {
                sendVenueId = meeting.MeetingVenueID;
            }

            if (UtilClass.isNetworkAvailable(getActivity())) {
                // Example: 10:00AM–10:30AM passes the start-before-end check. The start must also
                // be later than the current time, so a slot earlier today is rejected with the
                // current-time message.
                if (meetingSatDate < meetingendDate) {
                    if (meetingSatDate > currentDate) {
                        // Write permission is checked first and, because of &&, read permission
                        // only when write returns true. If either check returns false, submission
                        // continues only from onRequestPermissionsResult under the matching
                        // request code.
                        if (UtilClass.checkAndroidRuntimeFragmentPermission(getActivity(), this,
                                android.Manifest.permission.WRITE_CALENDAR, Manifest_Permission_Calendar_Write,
                                getString(R.string.permission_required), getString(R.string.permission_calendar_write))
                                && UtilClass.checkAndroidRuntimeFragmentPermission(getActivity(), this,
                                android.Manifest.permission.READ_CALENDAR, Manifest_Permission_Calendar_Read,
                                getString(R.string.permission_required), getString(R.string.permission_calendar_read))) {
                            SubmitTask();
                        }
                    } else
                        Toast.makeText(getActivity(), R.string.current_time_check, Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(getActivity(), R.string.time_check, Toast.LENGTH_SHORT).show();
            } else
                Toast.makeText(getActivity(), R.string.nonet, Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Request codes that tell the two calendar permission results apart in
     * onRequestPermissionsResult.
     */
    final int Manifest_Permission_Calendar_Write = 4002;
    final int Manifest_Permission_Calendar_Read = 4003;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A granted write result goes on to check read permission. A granted read result submits
        // directly. A denied or empty result stops silently.
        switch (requestCode) {
            case Manifest_Permission_Calendar_Write:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    boolean hasReadCalendarPermission = UtilClass.checkAndroidRuntimeFragmentPermission(activity,
                            this, android.Manifest.permission.READ_CALENDAR, Manifest_Permission_Calendar_Read,
                            getString(R.string.permission_required), getString(R.string.permission_calendar_read));
                    if (hasReadCalendarPermission) {
                        SubmitTask();
                    }
                }
                break;
            case Manifest_Permission_Calendar_Read:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    SubmitTask();
                }
                break;
        }
    }
    private void SubmitTask() {
        // On a successful result the callback removes the local meeting row and the old calendar
        // entry. It also removes calendar entries for returned meetings marked declined or
        // canceled, clears the cached meeting dates and then navigates. On failure it only toasts
        // the server message.
        MeetingSubmitTask myTask = new MeetingSubmitTask(activity, new CompleteTask() {
            @Override
            public void completeTask(Object result) {
                if (result instanceof ParseAddMeeting) {
                    ParseAddMeeting parse = (ParseAddMeeting) result;
                    // IsSuccess is a string. Blank means failure, and a non-blank value counts as
                    // success only if Boolean.parseBoolean reads it as "true", ignoring case.
                    if (parse.IsSuccess != null && parse.IsSuccess.length() > 0) {
                        if (Boolean.parseBoolean(parse.IsSuccess)) {
                            activity.databaseHandler.open();
                            activity.databaseHandler.deleteMeeting(activity.util.currentevents.eventID, meetingID);
                            activity.databaseHandler.close();
                            // The calendar entry is deleted only after checkMeetingExists finds it
                            // through the content resolver, which needs the calendar permissions
                            // checked earlier.
                            if (meeting != null && UtilClass.checkMeetingExists(getActivity().getContentResolver(), meeting)
                                    ){
                                UtilClass.deleteMeetingToCalander(getActivity().getContentResolver(), meeting);
                            }
                            if (parse.meetingList != null && !parse.meetingList.isEmpty()) {
                                for (Meeting meetingObj : parse.meetingList) {
                                    if ((Boolean.parseBoolean(meetingObj.IsDeclined) || Boolean.parseBoolean(meetingObj.IsCanceled))
                                            && UtilClass.checkMeetingExists(getActivity().getContentResolver(), meetingObj)) {
                                        UtilClass.deleteMeetingToCalander(getActivity().getContentResolver(), meetingObj);
                                    }
                                }
                            }
                            // The shared date list is emptied so the next meeting screen rebuilds
                            // it from fresh data.
                            UtilClass.mMeetingDateList.clear();
                            MyApplication.setGATracking(getActivity(), "Meeting", "Meeting", "Rescheduled Invitation", null);
                            // The destination depends on the host's current menu index. For 5, 58
                            // and 41 the whole back stack is cleared first. 5 opens the session
                            // list on tab "14", 58 opens the same list with AGENDA_ONLY, and 41
                            // opens the meeting list. Any other index pops back to the first
                            // back-stack entry.
                            if (activity.CURRENT_MENU_INDEX == 5) {
                                Bundle bundle = new Bundle();
                                bundle.putString("SEND_DATE", sendDate);
                                bundle.putString("SEND_TIME", sendStartTime);
                                bundle.putString("SELECTED_TAB_INDEX", "14");
                                Fragment mSessionListFragment = new SessionListFragment();
                                mSessionListFragment.setArguments(bundle);
                                activity.fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                if (activity.util.isTablet) {
                                    activity.util.startTabletListFragment((MainHome_Activity) getActivity(), mSessionListFragment,
                                            "mSessionListFragment", true, new AttendeBlank_Fragment(), "AttendeBlank_Fragment");
                                } else {
                                    activity.util.startFragment(activity, mSessionListFragment, "mSessionListFragment",
                                            false);
                                }
                            } else if (activity.CURRENT_MENU_INDEX == 58) {
                                Bundle bundle = new Bundle();
                                bundle.putString("SEND_DATE", sendDate);
                                bundle.putString("SEND_TIME", sendStartTime);
                                bundle.putBoolean("AGENDA_ONLY", true);
                                bundle.putString("SELECTED_TAB_INDEX", "14");
                                Fragment mSessionListFragment = new SessionListFragment();
                                mSessionListFragment.setArguments(bundle);
                                activity.fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                if (activity.util.isTablet) {
                                    activity.util.startTabletListFragment((MainHome_Activity) getActivity(), mSessionListFragment,
                                            "mSessionListFragment", true, new AttendeBlank_Fragment(), "AttendeBlank_Fragment");
                                } else {
                                    activity.util.startFragment(activity, mSessionListFragment, "mSessionListFragment",
                                            false);
                                }
                            } else if (activity.CURRENT_MENU_INDEX == 41) {
                                Bundle bundle = new Bundle();
                                bundle.putString("SEND_DATE", sendDate);
                                bundle.putString("SEND_TIME", sendStartTime);
                                Fragment mMeetingListFragment = new Meeting_List_Fragment();
                                mMeetingListFragment.setArguments(bundle);
                                activity.fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                if (activity.util.isTablet) {
                                    activity.util.startTabletListFragment(activity, mMeetingListFragment,
                                            "Meeting_List_Fragment", false, null, null);
                                } else
                                    activity.util.startFragment(activity, mMeetingListFragment,
                                            "Meeting_List_Fragment", false);
                            } else
                                while (activity.fragmentManager.getBackStackEntryCount() > 1)
                                    activity.fragmentManager.popBackStackImmediate();
                        } else {
                            if (parse.message != null && parse.message.trim().length() > 0)
                                Toast.makeText(activity, parse.message, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (parse.message != null && parse.message.trim().length() > 0)
                            Toast.makeText(activity, parse.message, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // The arguments are positional and must stay in the order MeetingSubmitTask reads them.
        // The requester and recipient are taken from the original meeting object, and the typed
        // venue name is passed in two positions.
        myTask.execute(activity.util.currentevents.eventID, sendTitle, sendDate,
                sendStartTime, sendEndTime, sendVenueId, sendDescription, meeting.RequestedBy,
                meeting.RequestedTo, "1", sendReason, meeting.MeetingID, meetingConfigurationAttendee.TimeZoneName,
                sendVenueName,"0","0","",sendVenueName);
    }

    /**
     * A new dialog is built on every tap. It lists the date-filtered locations and has a free-text
     * field, and it shows one or both depending on the configuration.
     */
    private void locationDialog() {
        location_dialog = new Dialog(getActivity(), R.style.CustomDialogTheme);
        location_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        location_dialog.setContentView(R.layout.fragment_meeting_location_chooser);
        location_dialog.setCancelable(true);
        location_dialog.setCanceledOnTouchOutside(true);
        RelativeLayout rl_header = (RelativeLayout) location_dialog.findViewById(R.id.rl_header);
        rl_header.setBackgroundColor(activity.util.currentevents.Branding.getTopBar());
        rl_header.setVisibility(View.VISIBLE);
        ListView lv_location = (ListView) location_dialog.findViewById(R.id.lv_location);
        // The adapter holds the same list_location instance, so isChecked changes made by the
        // handlers below appear after notifyDataSetChanged.
        final LocationAdapter filterAdapter = new LocationAdapter(MeetingAttendeeRescheduleFragment.this, R.layout.row_filter_dialog, list_location);
        lv_location.setAdapter(filterAdapter);

        // Until the user picks a row, the meeting's stored venue is shown as checked by matching
        // location IDs, ignoring case.
        if (!l_itemClicked) {
            if (list_location != null) {
                for (MeetingLocation object : list_location) {
                    if (!UtilClass.isNullOrBlank(meeting.MeetingVenueID) && meeting.MeetingVenueID.equalsIgnoreCase(object.LocationID))
                        object.isChecked = true;
                }
            }
        }

        lv_location.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                if (list_location != null) {
                    MeetingLocation object = list_location.get(position);
                    // Single choice: every row is unchecked, then the tapped row is checked. Its
                    // name fills the venue text and its ID becomes sendVenueId.
                    for (int i = 0; i < list_location.size(); i++) list_location.get(i).isChecked = false;
                    object.isChecked = true;
                    l_itemClicked = true;
                    if (location_dialog.isShowing())
                        location_dialog.dismiss();
                    tv_Location.setText(list_location.get(position).LocationName);
                    sendVenueId = list_location.get(position).LocationID;
                    filterAdapter.notifyDataSetChanged();
                }
            }
        });
        ImageView iv_cross = (ImageView) location_dialog.findViewById(R.id.iv_cross);
        iv_cross.setContentDescription("Cancel");
        iv_cross.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (location_dialog.isShowing())
                    location_dialog.dismiss();
            }
        });
        // The done icon starts hidden and appears only while the field has text. Typing shows it,
        // and clearing the field hides it again.
        final ImageView iv_done = (ImageView) location_dialog.findViewById(R.id.iv_done);
        iv_done.setContentDescription("Set location");
        iv_done.setVisibility(View.GONE);

        final EditText et_location = (EditText) location_dialog.findViewById(R.id.et_location);
        GradientDrawable edittextShape = new GradientDrawable();
        edittextShape.setCornerRadius(getResources().getDimension(R.dimen.upvote_corner));
        edittextShape.setStroke((int) getResources().getDimension(R.dimen.stroke_day), ContextCompat.getColor(getContext(), R.color.gray48));
        edittextShape.setColor(ContextCompat.getColor(getContext(), R.color.fade_white));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            et_location.setBackground(edittextShape);
        et_location.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                iv_done.setVisibility(View.GONE);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing clears every list checkmark, so a typed venue and a listed venue are
                // never both shown as chosen.
                iv_done.setVisibility(View.VISIBLE);
                if (list_location != null) {
                    for (MeetingLocation object : list_location) {
                        object.isChecked = false;
                    }
                }
                filterAdapter.notifyDataSetChanged();
                if (et_location.getText().toString().equalsIgnoreCase("")) {
                    iv_done.setVisibility(View.GONE);
                }
            }
        });
        // Confirms the typed text as the venue. The ID "-1" marks it as a free-text location when
        // submitted.
        iv_done.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (location_dialog.isShowing())
                    location_dialog.dismiss();
                tv_Location.setText(et_location.getText().toString());
                sendVenueId = "-1";
            }
        });

        // The field is prefilled with the current venue text only when the venue is free text.
        // That means either no choice yet and the meeting's stored ID is "-1", or the current
        // choice is "-1". The cursor is then placed at the end.
        if (UtilClass.isNullOrBlank(sendVenueId)) {
            if (!UtilClass.isNullOrBlank(meeting.MeetingVenueID) && meeting.MeetingVenueID.equalsIgnoreCase("-1")) {
                et_location.setText(tv_Location.getText().toString());
                et_location.setSelection(et_location.getText().toString().length());
            }
        } else {
            if (!UtilClass.isNullOrBlank(sendVenueId) && sendVenueId.equalsIgnoreCase("-1")) {
                et_location.setText(tv_Location.getText().toString());
                et_location.setSelection(et_location.getText().toString().length());
            }
        }

        TextView tv_heading = (TextView) location_dialog.findViewById(R.id.tv_heading);
        TextView tv_ok = (TextView) location_dialog.findViewById(R.id.tv_ok);
        TextView tv_header_location = (TextView) location_dialog.findViewById(R.id.tv_header_location);
        View vw_header = location_dialog.findViewById(R.id.vw_header);

        // With user selection "FALSE", the list and its header are hidden. With open location
        // "FALSE", the text field is hidden. tv_ok is hidden if either is "FALSE".
        if (meetingConfigurationAttendee != null) {
            tv_heading.setText(meetingConfigurationAttendee.HeaderLocationText);
            if (meetingConfigurationAttendee.UserSelectLocation.equalsIgnoreCase("FALSE")) {
                tv_ok.setVisibility(View.GONE);
                tv_header_location.setVisibility(View.GONE);
                vw_header.setVisibility(View.GONE);
                lv_location.setVisibility(View.GONE);
            }
            if (meetingConfigurationAttendee.OpenLocation.equalsIgnoreCase("FALSE")) {
                tv_ok.setVisibility(View.GONE);
                et_location.setVisibility(View.GONE);
            }
        }
        Window window = location_dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        // The dialog is full width and height, anchored to the bottom, with no dimming behind it,
        // and uses the dialog_animation window animation.
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        wlp.dimAmount = 0f; // 0.0 for no dim to 1.0 for complete dim
        wlp.gravity = Gravity.BOTTOM;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wlp);
        location_dialog.getWindow().setWindowAnimations(R.style.dialog_animation);
        location_dialog.show();
    }


    /**
     * A list adapter using the view-holder pattern. Each row shows the location name and, when
     * isChecked, a tick tinted with the brand icon colour.
     */
    class LocationAdapter extends BaseAdapter {

        private ArrayList<MeetingLocation> objects;
        private Fragment context;

        LocationAdapter(Fragment context, int resource, ArrayList<MeetingLocation> objects) {
            this.objects = objects;
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            LayoutInflater vi = (LayoutInflater) context.getActivity().getSystemService(
                    Activity.LAYOUT_INFLATER_SERVICE);
            // Recycled rows reuse the holder stored in the view tag instead of inflating and
            // looking up their views again.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = vi.inflate(R.layout.row_filter_dialog, null);
                holder.tv_select = (TextView) convertView.findViewById(R.id.tv_select);
                holder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            MeetingLocation object = objects.get(position);
            holder.tv_select.setText(object.LocationName);
            if (object.isChecked) {
                holder.iv_select.setVisibility(View.VISIBLE);
                holder.iv_select.setColorFilter(((MainHome_Activity) context.getActivity()).util.currentevents.Branding.getIconback());
            } else {
                holder.iv_select.setVisibility(View.GONE);
            }
            return convertView;
        }

        @Override
        public int getCount() {
            // A null list is reported as zero rows, so the dialog opens empty when no location
            // passed the filter.
            return objects == null ? 0 : objects.size();
        }

        @Override
        public Object getItem(int position) {
            return objects.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        private class ViewHolder {
            TextView tv_select;
            ImageView iv_select;
        }
    }
}
