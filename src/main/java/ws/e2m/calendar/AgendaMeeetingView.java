/*
 * Draws one or more days side by side, each event as a box from its start to its end time.
 * goToDate asks the month listener for the month of the first day and keeps the events that start
 * on a shown day; call it after setMonthChangeListener, or nothing is loaded. Each onDraw
 * recomputes the boxes with computeRects, then paints backgrounds, hour lines, boxes with their
 * texts, the optional now line and, last, the header. A vertical drag moves firstHour through
 * goToHour. A tap without a drag recomputes the boxes and reports the first event whose box holds
 * the point. events and rects are parallel lists: rects[i] is the box of events[i].
 */
package ws.e2m.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A day calendar: a header with the day, an hour column, and the day's meetings and sessions as
 * boxes from their start to their end. Boxes that overlap in time share the day's width side by
 * side. The events come from the MonthChangeListener (the month of the day shown, keeping those
 * of the days shown); a tap on a box reports its event. Dragging up or down scrolls the hours.
 */
public class AgendaMeeetingView extends View {

	public interface EventClickListener {
		void onEventClick(WeekViewEvent event, RectF eventRect);
	}

	/**
	 * Number of day columns, kept at 1 or more by its setter because the free width is divided by
	 * it.
	 */
	private int numberOfVisibleDays = 1;
	/**
	 * Pixels cut from the right edge of every box, so boxes placed side by side do not touch.
	 */
	private int overlappingEventGap;
	/**
	 * Space above and below the header text; headerHeight adds it twice.
	 */
	private int headerRowPadding;
	private int dayBackgroundColor = Color.WHITE;
	private int todayBackgroundColor = Color.WHITE;
	private int headerColumnBackgroundColor = Color.WHITE;
	private boolean showNowLine;
	private EventClickListener eventClickListener;
	private DateTimeInterpreter dateTimeInterpreter;
	private MonthLoader.MonthChangeListener monthChangeListener;
	/**
	 * Midnight of the first day shown; dayIndex counts days from here.
	 */
	private Calendar firstDay = dayOf(Calendar.getInstance());
	/**
	 * Fractional hour drawn at the bottom edge of the header, kept within 0 to 23 by goToHour; for
	 * example 8.5 puts 8:30 there.
	 */
	private double firstHour;
	/**
	 * Y of the previous touch event, so each move scrolls only by its own delta.
	 */
	private float lastY;
	/**
	 * Y of the touch-down, used to tell a drag from a tap by the touch slop.
	 */
	private float downY;
	/**
	 * Set once a drag passes the slop; it stops the release from counting as a tap.
	 */
	private boolean scrolled;
	/**
	 * getEvents returns this list itself, so a caller that changes it changes what is drawn and
	 * what taps report.
	 */
	private final List<WeekViewEvent> events = new ArrayList<WeekViewEvent>();
	private final List<RectF> rects = new ArrayList<RectF>();
	/**
	 * Shared by all drawing. Its 12dp text size also sets the header height, the time column width
	 * and the spacing of lines; colour and style are set before each use.
	 */
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float density;

	public AgendaMeeetingView(Context context) {
		this(context, null);
	}

	public AgendaMeeetingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Pixels per dp, used to turn the dp sizes below into pixels.
		density = context.getResources().getDisplayMetrics().density;
		paint.setTextSize(12 * density);
	}

	public void setNumberOfVisibleDays(int days) {
		numberOfVisibleDays = Math.max(1, days);
		invalidate();
	}

	public void setOverlappingEventGap(int gap) {
		overlappingEventGap = gap;
	}

	public void setHeaderRowPadding(int padding) {
		headerRowPadding = padding;
	}

	public void setOnEventClickListener(EventClickListener listener) {
		eventClickListener = listener;
	}

	public void setDateTimeInterpreter(DateTimeInterpreter interpreter) {
		dateTimeInterpreter = interpreter;
	}

	public void setMonthChangeListener(MonthLoader.MonthChangeListener listener) {
		monthChangeListener = listener;
	}

	public void setDayBackgroundColor(int color) {
		dayBackgroundColor = color;
	}

	public void setTodayBackgroundColor(int color) {
		todayBackgroundColor = color;
	}

	public void setHeaderColumnBackgroundColor(int color) {
		headerColumnBackgroundColor = color;
	}

	public void setShowNowLine(boolean show) {
		showNowLine = show;
	}

	/** Shows the day of date first and loads its events. */
	public void goToDate(Calendar date) {
		// dayOf returns a truncated clone, so the caller's Calendar keeps its time of day.
		firstDay = dayOf(date);
		events.clear();
		if (monthChangeListener != null) {
			// Calendar.MONTH is zero-based, so MONTH 0 is sent as 1. The listener must return a
			// list, which may be empty.
			List<? extends WeekViewEvent> list = monthChangeListener.onMonthChange(firstDay.get(Calendar.YEAR),
					firstDay.get(Calendar.MONTH) + 1);
			for (WeekViewEvent event : list) {
				// Only the start day is tested, so an event that begins before the first day and
				// runs into it is not kept. The count of shown days in effect at this call decides
				// what is kept.
				int day = dayIndex(event.getStartTime());
				if (day >= 0 && day < numberOfVisibleDays) {
					events.add(event);
				}
			}
		}
		invalidate();
	}

	/** Scrolls so that the hour (0 to 23) is the first shown. */
	public void goToHour(double hour) {
		// Capped at 23, so the last hour can still reach the top of the hour area.
		firstHour = Math.max(0, Math.min(23, hour));
		invalidate();
	}

	/** The events of the days shown. */
	public List<WeekViewEvent> getEvents() {
		return events;
	}

	private static Calendar dayOf(Calendar date) {
		// The clone keeps the caller's Calendar unchanged.
		Calendar day = (Calendar) date.clone();
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		return day;
	}

	private int dayIndex(Calendar time) {
		// Adding 0.5 before flooring rounds to the nearest whole day. A 23-hour or 25-hour day
		// around a clock change still counts as one day: 23 hours is 0.958 days, plus 0.5 is
		// 1.458, which floors to 1. Days before firstDay give negative values.
		return (int) Math.floor((dayOf(time).getTimeInMillis() - firstDay.getTimeInMillis()) / 86400000.0 + 0.5);
	}

	private float headerHeight() {
		// Two text lines of space plus padding on both sides. At 12dp text and density 2 with
		// padding 4, that is 24 * 2 + 8 = 56 pixels.
		return paint.getTextSize() * 2 + headerRowPadding * 2;
	}

	private float timeColumnWidth() {
		// Wide enough for the widest expected label plus an 8dp margin; the labels themselves are
		// inset by 4dp.
		return paint.measureText("12 PM") + 8 * density;
	}

	private float hourHeight() {
		// 60dp per hour, which is one dp per minute.
		return 60 * density;
	}

	private float yOf(Calendar time) {
		// Reads only the hour and minute, not the date; the day column is placed separately. With
		// firstHour 8, a time of 9:30 lands 1.5 hour heights below the header.
		return headerHeight() + (float) ((time.get(Calendar.HOUR_OF_DAY) + time.get(Calendar.MINUTE) / 60.0 - firstHour)
				* hourHeight());
	}

	/** Lays the boxes out: overlapping events of a day go into columns of a shared width. */
	private void computeRects() {
		rects.clear();
		// Width of one day column after the time column is taken off.
		float dayWidth = (getWidth() - timeColumnWidth()) / numberOfVisibleDays;
		// Sorts a copy, so events keeps the listener's order, which rects must match.
		List<WeekViewEvent> sorted = new ArrayList<WeekViewEvent>(events);
		Collections.sort(sorted, new Comparator<WeekViewEvent>() {
			public int compare(WeekViewEvent a, WeekViewEvent b) {
				return a.getStartTime().compareTo(b.getStartTime());
			}
		});
		// Filled by position in events, so each box lands in the same slot as its event.
		RectF[] byEvent = new RectF[events.size()];
		int start = 0;
		while (start < sorted.size()) {
			// A group: events that overlap, directly or through one another.
			long groupEnd = sorted.get(start).getEndTime().getTimeInMillis();
			int end = start + 1;
			// An event joins the group while it starts before the latest end seen so far and on
			// the same day as the group's first event. With A 9:00-10:00, B 9:30-11:00 and C
			// 10:30-11:30, B joins (9:30 < 10:00), groupEnd becomes 11:00, and C joins (10:30 <
			// 11:00) even though it does not overlap A.
			while (end < sorted.size() && sorted.get(end).getStartTime().getTimeInMillis() < groupEnd
					&& dayIndex(sorted.get(end).getStartTime()) == dayIndex(sorted.get(start).getStartTime())) {
				groupEnd = Math.max(groupEnd, sorted.get(end).getEndTime().getTimeInMillis());
				end++;
			}
			// End time of the last event placed in each column of the group.
			List<Long> columnEnds = new ArrayList<Long>();
			int[] column = new int[end - start];
			for (int i = start; i < end; i++) {
				int c = 0;
				// Takes the first column whose last event has ended by this event's start, so
				// back-to-back events share a column. In the example, A takes column 0, B column
				// 1, and C reuses column 0 because A ended at 10:00.
				while (c < columnEnds.size() && columnEnds.get(c) > sorted.get(i).getStartTime().getTimeInMillis()) {
					c++;
				}
				if (c == columnEnds.size()) {
					// Opens a new column; its end is overwritten on the next line.
					columnEnds.add(0L);
				}
				columnEnds.set(c, sorted.get(i).getEndTime().getTimeInMillis());
				column[i - start] = c;
			}
			for (int i = start; i < end; i++) {
				WeekViewEvent event = sorted.get(i);
				// Every event in a group gets the same share of the day, set by the group's column
				// count; the example's two columns make each box half a day wide.
				float width = dayWidth / columnEnds.size();
				float left = timeColumnWidth() + dayIndex(event.getStartTime()) * dayWidth + column[i - start] * width;
				float top = yOf(event.getStartTime());
				// Height comes from the duration: 90 minutes is 5,400,000 ms, and / 3,600,000
				// gives 1.5 hour heights. A box may run past the bottom of the view.
				byEvent[events.indexOf(event)] = new RectF(left, top, left + width - overlappingEventGap,
						top + (event.getEndTime().getTimeInMillis() - event.getStartTime().getTimeInMillis()) / 3600000f * hourHeight());
			}
			start = end;
		}
		Collections.addAll(rects, byEvent);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Recomputed on every frame because the width, firstHour and events may all have changed
		// since the last one.
		computeRects();
		float header = headerHeight();
		float timeWidth = timeColumnWidth();
		Calendar today = dayOf(Calendar.getInstance());
		float dayWidth = (getWidth() - timeWidth) / numberOfVisibleDays;
		paint.setStyle(Paint.Style.FILL);
		for (int day = 0; day < numberOfVisibleDays; day++) {
			Calendar date = (Calendar) firstDay.clone();
			date.add(Calendar.DAY_OF_MONTH, day);
			// Both sides are midnights built by dayOf, so equals matches only the current day's
			// column.
			paint.setColor(date.equals(today) ? todayBackgroundColor : dayBackgroundColor);
			canvas.drawRect(timeWidth + day * dayWidth, header, timeWidth + (day + 1) * dayWidth, getHeight(), paint);
		}
		paint.setColor(headerColumnBackgroundColor);
		canvas.drawRect(0, 0, timeWidth, getHeight(), paint);
		for (int hour = 0; hour < 24; hour++) {
			// Hour lines scroll with firstHour; only those between the header and the bottom edge
			// are drawn, with the label placed just below the line.
			float y = header + (float) ((hour - firstHour) * hourHeight());
			if (y >= header && y <= getHeight()) {
				paint.setColor(Color.LTGRAY);
				canvas.drawLine(timeWidth, y, getWidth(), y, paint);
				paint.setColor(Color.DKGRAY);
				canvas.drawText(dateTimeInterpreter == null ? String.valueOf(hour) : dateTimeInterpreter.interpretTime(hour),
						4 * density, y + paint.getTextSize(), paint);
			}
		}
		for (int i = 0; i < events.size(); i++) {
			WeekViewEvent event = events.get(i);
			RectF rect = rects.get(i);
			// Boxes lying wholly above the hour area are skipped. Boxes only partly above it are
			// drawn and later covered by the header.
			if (rect.bottom < header) {
				continue;
			}
			paint.setColor(event.getMetingTypeColor());
			canvas.drawRect(rect, paint);
			float x = rect.left + 4 * density;
			// Baseline of the first text line. Each non-null line below moves down one text size,
			// and the status goes one line under the last line drawn.
			float y = rect.top + paint.getTextSize();
			if (event.isAgendaMeetingLabelShow() && event.getMeetingType() != null) {
				canvas.drawText(event.getMeetingType(), x, y, paint);
			}
			paint.setColor(event.getMetingTitleColor());
			String[] lines = {event.getName(), event.getDisplayTime(), event.getLocation()};
			for (String line : lines) {
				if (line != null) {
					y += paint.getTextSize();
					canvas.drawText(line, x, y, paint);
				}
			}
			if (event.getMeetingStatus() != null && event.getMeetingStatus().length() > 0) {
				paint.setColor(event.getMeetingStatusColor());
				canvas.drawText(event.getMeetingStatus(), x, y + paint.getTextSize(), paint);
			}
		}
		if (showNowLine) {
			Calendar now = Calendar.getInstance();
			// The now line is drawn only when the current day is one of the shown days.
			int day = dayIndex(now);
			if (day >= 0 && day < numberOfVisibleDays) {
				paint.setColor(Color.RED);
				float y = yOf(now);
				canvas.drawLine(timeWidth + day * dayWidth, y, timeWidth + (day + 1) * dayWidth, y, paint);
			}
		}
		paint.setColor(headerColumnBackgroundColor);
		// The header is painted after the boxes and the now line so that anything scrolled above
		// the hour area is hidden.
		canvas.drawRect(0, 0, getWidth(), header, paint);
		paint.setColor(Color.BLACK);
		for (int day = 0; day < numberOfVisibleDays; day++) {
			Calendar date = (Calendar) firstDay.clone();
			date.add(Calendar.DAY_OF_MONTH, day);
			String label = dateTimeInterpreter == null ? date.getTime().toString() : dateTimeInterpreter.interpretDate(date);
			canvas.drawText(label, timeWidth + day * dayWidth + 4 * density, headerRowPadding + paint.getTextSize() * 1.5f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastY = event.getY();
				downY = lastY;
				scrolled = false;
				// Returning true on the touch-down is what makes the view receive the moves and
				// the release.
				return true;
			case MotionEvent.ACTION_MOVE:
				if (Math.abs(event.getY() - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
					scrolled = true;
				}
				// Dragging down by one hour height raises y by hourHeight, so firstHour drops by 1
				// and earlier hours come into view; goToHour clamps the result.
				goToHour(firstHour - (event.getY() - lastY) / hourHeight());
				lastY = event.getY();
				return true;
			case MotionEvent.ACTION_UP:
				if (!scrolled) {
					// Rebuilds the boxes so the hit test uses the current scroll and width.
					computeRects();
					for (int i = 0; i < rects.size(); i++) {
						// The first box in events order that contains the point is reported, and
						// only when a listener is set.
						if (rects.get(i).contains(event.getX(), event.getY()) && eventClickListener != null) {
							eventClickListener.onEventClick(events.get(i), rects.get(i));
							break;
						}
					}
					performClick();
				}
				return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}
}
