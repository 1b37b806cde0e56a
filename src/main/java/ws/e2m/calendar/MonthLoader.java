package ws.e2m.calendar;

import java.util.List;

/**
 * Where the day view gets its events: the listener is asked for those of a month (1 to 12).
 */
public final class MonthLoader {

	public interface MonthChangeListener {
		List<? extends WeekViewEvent> onMonthChange(int newYear, int newMonth);
	}

	private MonthLoader() {
	}
}
