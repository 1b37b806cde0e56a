package ws.e2m.main.screens.fragments;

/**
 * The meeting type choice of the redesigned meeting flow (UtilClass.IS_MEETING_REDISIGN).
 */
public class Meeting_Type_Fragment extends MeetingTypeFragment {
}
