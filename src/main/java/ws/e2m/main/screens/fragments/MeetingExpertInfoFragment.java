package ws.e2m.main.screens.fragments;

import ws.e2m.main.models.MeetingTopic;

/**
 * A meeting with an expert on a topic (argument MEETINGID): as an attendee meeting, with the
 * topic named.
 */
public class MeetingExpertInfoFragment extends MeetingAttendeeInfoFragment {

    @Override
    protected String withText() {
        MeetingTopic topic = activity.databaseHandler.getSpecificMeetingTopic(activity.util.currentevents.eventID,
                meeting.TopicID);
        return (topic == null ? "" : topic.name + ": ") + super.withText();
    }
}
