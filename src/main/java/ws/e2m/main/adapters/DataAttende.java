package ws.e2m.main.adapters;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

import ws.e2m.main.models.Attendee;

/**
 * The attendee list cut into sections by the initial the list is sorted on: the last name's when
 * sortBy is "1", else the first name's. The list must already be in that order.
 */
public class DataAttende {

	private final List<Attendee> attendees;
	private final String sortBy;

	public DataAttende(List<Attendee> attendees, String sortBy) {
		this.attendees = attendees;
		this.sortBy = sortBy;
	}

	public List<Pair<String, List<Attendee>>> getAllData() {
		List<Pair<String, List<Attendee>>> sections = new ArrayList<Pair<String, List<Attendee>>>();
		for (Attendee attendee : attendees) {
			if (attendee == null) {
				continue;
			}
			String name = "1".equals(sortBy) ? attendee.lastName : attendee.firstName;
			String initial = name == null || name.trim().length() == 0 ? "#" : name.trim().substring(0, 1).toUpperCase();
			if (sections.isEmpty() || !sections.get(sections.size() - 1).first.equals(initial)) {
				sections.add(new Pair<String, List<Attendee>>(initial, new ArrayList<Attendee>()));
			}
			sections.get(sections.size() - 1).second.add(attendee);
		}
		return sections;
	}
}
