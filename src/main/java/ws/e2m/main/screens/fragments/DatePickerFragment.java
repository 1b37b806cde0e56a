/*
 * A date-picker dialog that limits the choice to the attendee meeting activation window and passes
 * the chosen date back to its target fragment. onCreate loads the meeting configuration, which
 * onCreateDialog needs to set the bounds. onDateSet then sends the date to the DateInterface
 * listener in two formats, MM/dd/yyyy and "dd MMMM yyyy".
 */
package ws.e2m.main.screens.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.MeetingConfigurationAttendee;
import ws.e2m.main.util.UtilClass;

public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

	public interface DateInterface {
		void modifyDate(String sResult, String displayDate);
	}

	public DateInterface dateInterface;
	int year;
	int month;
	int day;
	int hour;
	int min;
	int sec;
	DatePickerDialog datePickerDialog;
	Calendar cal;
	DataBaseHandler dbHandler;
	UtilClass util = UtilClass.getInstance();
	MeetingConfigurationAttendee meetingConfigurationAttendee;
	long startDate, endDate, currentDate;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// If the target fragment does not implement DateInterface, the cast error is swallowed
			// and dateInterface stays null, so onDateSet sends nothing.
			dateInterface = (DateInterface) getTargetFragment();
		} catch (ClassCastException e) {
		}
		dbHandler = DataBaseHandler.getInstance(getActivity());
		dbHandler.open();
		meetingConfigurationAttendee = dbHandler.getMeetingConfigurationAttendee(util.currentevents.eventID);
		dbHandler.close();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The dialog opens on today's date, taken from the default calendar.
		cal = Calendar.getInstance();
		year = cal.get(Calendar.YEAR);
		month = cal.get(Calendar.MONTH);
		day = cal.get(Calendar.DAY_OF_MONTH);
		hour = cal.get(Calendar.HOUR);
		min = cal.get(Calendar.MINUTE);
		sec = cal.get(Calendar.SECOND);
		System.out.println("ActivationStartDate 1 " + meetingConfigurationAttendee.ActivationStartDate);
		System.out.println("ActivationEndDate 1 " + meetingConfigurationAttendee.ActivationEndDate);
		// Both activation bounds are stored as dd/MM/yyyy strings and converted to milliseconds
		// for the picker limits.
		startDate = UtilClass.convertDateIntoMiliSec(meetingConfigurationAttendee.ActivationStartDate, "dd/MM/yyyy");
		System.out.println("ActivationStartDate == " + startDate);
		endDate = UtilClass.convertDateIntoMiliSec(meetingConfigurationAttendee.ActivationEndDate, "dd/MM/yyyy");
		System.out.println("ActivationEndDate == " + endDate);
		// Formatting today's date and parsing it back drops the time of day, so a 14:30 timestamp
		// becomes midnight of the same day.
		Date currentdate = new java.util.Date();
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		String formatedDate = sdf.format(currentdate);
		try {
			currentdate = sdf.parse(formatedDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		currentDate = currentdate.getTime();
		System.out.println("currentDate  == " + currentDate);
		// If today falls on or before the activation start, the minimum moves back to today; for
		// example, a start ten days ahead lets the picker open from today.
		if (currentDate <= startDate) {
			startDate = currentDate;
		}
		System.out.println("startDate  == " + startDate);
		datePickerDialog = new DatePickerDialog(getActivity(), this, year, month, day);
		datePickerDialog.getDatePicker().setMinDate(startDate);
		datePickerDialog.getDatePicker().setMaxDate(endDate);
		return datePickerDialog;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		// The picker's month is zero-based, so month index 0 with day 5 builds "1/5/" followed by
		// the year.
		String dateStr = String.valueOf(monthOfYear + 1) + "/" + String.valueOf(dayOfMonth) + "/" + String.valueOf(year);
		String dtt = UtilClass.convertDateformat(dateStr, "MM/dd/yyyy", "MM/dd/yyyy");
		System.out.println("dttttt1 ==== " + dtt);
		// dtt is the MM/dd/yyyy string given to the listener as sResult, and requiredDate is its
		// "dd MMMM yyyy" display form.
		String requiredDate = UtilClass.convertDateformat(dtt, "MM/dd/yyyy", "dd MMMM yyyy");
		System.out.println("requiredDate 1111 ==== " + requiredDate);
		if (dateInterface != null) {
			dateInterface.modifyDate(dtt, requiredDate);
		}
	}
}
