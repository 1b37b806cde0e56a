package ws.e2m.calendar;

import java.util.Calendar;

/**
 * Gives the day view its labels: the day's header and each hour of the time column.
 */
public interface DateTimeInterpreter {

	String interpretDate(Calendar date);

	String interpretTime(int hour);
}
