/*
 * Binds one Meeting per row of row_agenda_meeting. Each bind builds the time text, picks the venue
 * or the location, and for meetings works out the header label, the other party from the local
 * database and the status with its colour. The text helper hides any view whose value is null or
 * blank, so a recycled row never keeps parts the new item lacks. Taps read the row's position at
 * the moment of the tap and report the Meeting at that position.
 */
package ws.e2m.main.adapters;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.Meeting;
import ws.e2m.main.models.MeetingConfigurationAttendee;
import ws.e2m.main.models.MeetingConfigurationGenuis;
import ws.e2m.main.models.RecycleViewAdapterItemClickListener;
import ws.e2m.main.R;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

/**
 * The user's agenda: meetings and sessions (wrapped as meetings, isMeetingType false) in the
 * order given. A row shows the time, the title, the place, for a meeting the other person and its
 * status (confirmed, rejected, pending, in the configured colours); with labelShow, each row also
 * says whether it is a meeting or a session. withDate puts the day before the time (search
 * results span days). A tap reports the row's Meeting.
 */
public class AgendaMeetingViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Supplies the signed-in user, the current event's id and date format, and the database
	 * handler used for the other party.
	 */
	private final MainHome_Activity activity;
	private final ArrayList<Meeting> meetings;
	/**
	 * Holds the header text used when TopicID is "0" and the status colours for every meeting.
	 */
	private final MeetingConfigurationAttendee attendeeConfiguration;
	/**
	 * Its header text is used for meetings whose TopicID is not "0".
	 */
	private final MeetingConfigurationGenuis geniusConfiguration;
	private final boolean withDate;
	private final String sessionLabel;
	private final boolean labelShow;
	private final RecycleViewAdapterItemClickListener listener;

	public AgendaMeetingViewAdapter(MainHome_Activity activity, Fragment fragment, ArrayList<Meeting> meetings,
			MeetingConfigurationAttendee attendeeConfiguration, MeetingConfigurationGenuis geniusConfiguration,
			boolean withDate, String sessionLabel, boolean labelShow, RecycleViewAdapterItemClickListener listener) {
		this.activity = activity;
		this.meetings = meetings;
		this.attendeeConfiguration = attendeeConfiguration;
		this.geniusConfiguration = geniusConfiguration;
		this.withDate = withDate;
		this.sessionLabel = sessionLabel;
		this.labelShow = labelShow;
		this.listener = listener;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// The holder is a plain one; every bind finds its views by id.
		return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
				.inflate(R.layout.row_agenda_meeting, parent, false)) {
		};
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
		Meeting meeting = meetings.get(position);
		View row = holder.itemView;
		// Start and end go from "yyyy-MM-dd HH:mm" to 12-hour "hh:mm a", so 14:05 shows as 02:05
		// PM. When IsContinueNextDay is "true" in any case, ClosingTimeText replaces the end time.
		String time = UtilClass.convertDateformat(meeting.MeetingStartDateTime, "yyyy-MM-dd HH:mm", "hh:mm a") + " - "
				+ ("true".equalsIgnoreCase(meeting.IsContinueNextDay) ? meeting.ClosingTimeText
				: UtilClass.convertDateformat(meeting.MeetingEndDateTime, "yyyy-MM-dd HH:mm", "hh:mm a"));
		if (withDate) {
			// The day comes first, in the current event's date format.
			time = UtilClass.convertDateformat(meeting.MeetingStartDateTime, "yyyy-MM-dd HH:mm",
					activity.util.currentevents.dateFormat) + " " + time;
		}
		text(row, R.id.tv_time, time);
		text(row, R.id.tv_title, meeting.MeetingTitle);
		// The venue wins; LocationText is used only when the venue is null or blank.
		text(row, R.id.tv_location, UtilClass.isNullOrBlank(meeting.MeetingVenue) ? meeting.LocationText : meeting.MeetingVenue);
		String label = null, with = null, status = null;
		// Stays black for sessions, whose status view is hidden.
		int statusColor = Color.BLACK;
		if (meeting.isMeetingType) {
			label = "0".equals(meeting.TopicID) ? attendeeConfiguration.MeetingHeaderText : geniusConfiguration.MeetingHeaderText;
			if (UtilClass.isNullOrBlank(label)) {
				label = "Meeting";
			}
			// The other party is whichever of RequestedBy and RequestedTo is not the signed-in
			// user.
			String other = activity.util.user.userID.equals(meeting.RequestedBy) ? meeting.RequestedTo : meeting.RequestedBy;
			Attendee attendee = activity.databaseHandler.getAttendeeByID(activity.util.currentevents.eventID, other);
			// No "With" line is shown when the attendee is not in the local database.
			if (attendee != null) {
				with = "With " + attendee.getFullName();
			}
			// Accepted is checked first, so it wins over declined or cancelled.
			// Boolean.parseBoolean is true only for "true" in any case and false for null, so a
			// meeting with no flags set shows PENDING.
			if (Boolean.parseBoolean(meeting.IsAccepted)) {
				status = "CONFIRMED";
				statusColor = color(attendeeConfiguration.AcceptedHexCode, "#1ca85d");
			} else if (Boolean.parseBoolean(meeting.IsDeclined) || Boolean.parseBoolean(meeting.IsCanceled)) {
				status = "REJECTED";
				statusColor = color(attendeeConfiguration.CanceledHexCode, "#ff1c2f");
			} else {
				status = "PENDING";
				statusColor = color(attendeeConfiguration.PendingConfHexCode, "#128bb7");
			}
		} else {
			label = sessionLabel;
		}
		text(row, R.id.tv_type, labelShow ? label : null);
		text(row, R.id.tv_with, with);
		text(row, R.id.tv_status, status);
		((TextView) row.findViewById(R.id.tv_status)).setTextColor(statusColor);
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position is read at tap time because rows can move after binding;
				// NO_POSITION means the row is being removed.
				int position = holder.getAdapterPosition();
				if (position == RecyclerView.NO_POSITION) {
					return;
				}
				listener.onItemClick(v, position, meetings.get(position));
			}
		});
	}

	private static void text(View row, int id, String value) {
		TextView tv = (TextView) row.findViewById(id);
		// A null or blank value hides the view entirely (GONE), so it takes no space.
		tv.setVisibility(UtilClass.isNullOrBlank(value) ? View.GONE : View.VISIBLE);
		tv.setText(value);
	}

	/** The first of the comma-separated configured colours, else the default. */
	private static int color(String hexCodes, String fallback) {
		try {
			// Only the first entry counts: "#00ff00,#ffffff" gives #00ff00. A null string throws
			// NullPointerException and a bad code throws IllegalArgumentException; both are
			// RuntimeExceptions, so either falls back to the default.
			return Color.parseColor(hexCodes.split(",")[0]);
		} catch (RuntimeException e) {
			return Color.parseColor(fallback);
		}
	}

	@Override
	public int getItemCount() {
		// A null list shows no rows.
		return meetings == null ? 0 : meetings.size();
	}
}
