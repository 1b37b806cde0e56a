/*
 * A TimePickerDialog that keeps the chosen time between optional minimum and maximum bounds. The
 * constructor reaches the parent's private mTimePicker by reflection and registers this dialog as
 * its listener; if that fails, the exception is swallowed and no clamping happens. A change inside
 * the bounds becomes the current time, and a change outside them snaps the picker back to the last
 * accepted time.
 */
package ws.e2m.main.screens.fragments;

import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.TimePicker;

import java.lang.reflect.Field;
import java.text.DateFormat;
import java.util.Calendar;

public class StartTimePickerDialog extends TimePickerDialog {
	/**
	 * -1 is below every hour, so there is no lower bound until setMin is called.
	 */
	private int minHour = -1;
	private int minMinute = -1;

	/**
	 * 25 is above hour 23, so any time passes until setMax is called.
	 */
	private int maxHour = 25;
	private int maxMinute = 25;

	/**
	 * Holds the last accepted time, starting from the constructor's values, which are not checked
	 * against the bounds.
	 */
	private int currentHour = 0;
	private int currentMinute = 0;

	private Calendar calendar = Calendar.getInstance();
	private DateFormat dateFormat;

	private String title;

	public StartTimePickerDialog(Context context, OnTimeSetListener callBack,
			int hourOfDay, int minute, boolean is24HourView, String title) {
		super(context, callBack, hourOfDay, minute, is24HourView);

		currentHour = hourOfDay;
		currentMinute = minute;

		dateFormat = DateFormat.getTimeInstance(DateFormat.SHORT);
		this.title = title;

		// Hook the dialog's internal picker so time changes can be clamped to the min/max range
		try {
			Class<?> superclass = getClass().getSuperclass();
			Field mTimePickerField = superclass
					.getDeclaredField("mTimePicker");
			mTimePickerField.setAccessible(true);
			TimePicker mTimePicker = (TimePicker) mTimePickerField.get(this);
			mTimePicker.setOnTimeChangedListener(this);
		} catch (NoSuchFieldException e) {
		} catch (IllegalArgumentException e) {
		} catch (IllegalAccessException e) {
		}

	}

	public void setMin(int hour, int minute) {
		minHour = hour;
		minMinute = minute;
	}

	public void setMax(int hour, int minute) {
		maxHour = hour;
		maxMinute = minute;
	}

	/**
	 * With setMin(9, 30), moving to 9:15 fails the check and the picker returns to the previous
	 * time, while 9:45 is accepted. The title is reset to the constructor's text on every change.
	 */
	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		boolean validTime = true;

		if (hourOfDay < minHour || (hourOfDay == minHour && minute < minMinute))
			validTime = false;
		if (hourOfDay > maxHour || (hourOfDay == maxHour && minute > maxMinute))
			validTime = false;

		if (validTime) {
			currentHour = hourOfDay;
			currentMinute = minute;
		}

		updateTime(currentHour, currentMinute);
		updateDialogTitle(view, currentHour, currentMinute);
	}

	private void updateDialogTitle(TimePicker timePicker, int hourOfDay,
			int minute) {
		calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
		calendar.set(Calendar.MINUTE, minute);
		String setTitle = title;
		setTitle(setTitle);
	}
}
