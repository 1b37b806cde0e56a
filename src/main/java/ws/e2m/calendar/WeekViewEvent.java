/*
 * Holds one calendar item: the constructor sets the id, name, start and end, and the rest comes
 * from setters, defaulting to null, 0 or false. The day view reads the start and end for layout,
 * and the texts, colours and label flag for drawing its box. The getters return the stored
 * Calendar objects themselves, so changing one afterwards moves the event in any view that holds
 * it.
 */
package ws.e2m.calendar;

import java.util.Calendar;

/**
 * One item of the day view: a meeting or a session from its start to its end, with the texts and
 * colours its box is drawn with.
 */
public class WeekViewEvent {

	private long id;
	private String name;
	/**
	 * Start and end are not checked against each other; the layout takes end minus start as the
	 * duration.
	 */
	private Calendar startTime;
	private Calendar endTime;
	private String location;
	private String displayTime;
	private String parentID;
	private String meetingType;
	private String meetingStatus;
	/**
	 * Colours are Android colour ints; one left unset is 0, which is fully transparent.
	 */
	private int meetingStatusColor;
	private int metingTypeColor;
	private int metingTitleColor;
	/**
	 * When false, the view skips the meeting-type text even if one is set.
	 */
	private boolean agendaMeetingLabelShow;

	public WeekViewEvent(long id, String name, Calendar startTime, Calendar endTime) {
		this.id = id;
		this.name = name;
		this.startTime = startTime;
		this.endTime = endTime;
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public Calendar getStartTime() {
		return startTime;
	}

	public Calendar getEndTime() {
		return endTime;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getDisplayTime() {
		return displayTime;
	}

	public void setDisplayTime(String displayTime) {
		this.displayTime = displayTime;
	}

	public String getParentID() {
		return parentID;
	}

	public void setParentID(String parentID) {
		this.parentID = parentID;
	}

	public String getMeetingType() {
		return meetingType;
	}

	public void setMeetingType(String meetingType) {
		this.meetingType = meetingType;
	}

	public String getMeetingStatus() {
		return meetingStatus;
	}

	public void setMeetingStatus(String meetingStatus) {
		this.meetingStatus = meetingStatus;
	}

	public int getMeetingStatusColor() {
		return meetingStatusColor;
	}

	public void setMeetingStatusColor(int meetingStatusColor) {
		this.meetingStatusColor = meetingStatusColor;
	}

	public int getMetingTypeColor() {
		return metingTypeColor;
	}

	public void setMetingTypeColor(int metingTypeColor) {
		this.metingTypeColor = metingTypeColor;
	}

	public int getMetingTitleColor() {
		return metingTitleColor;
	}

	public void setMetingTitleColor(int metingTitleColor) {
		this.metingTitleColor = metingTitleColor;
	}

	public boolean isAgendaMeetingLabelShow() {
		return agendaMeetingLabelShow;
	}

	public void setAgendaMeetingLabelShow(boolean agendaMeetingLabelShow) {
		this.agendaMeetingLabelShow = agendaMeetingLabelShow;
	}
}
