/*
 * Lists the attendees that getMeetingAttendees returns for the user and filters them as the search
 * text changes, rebuilding the adapter on each keystroke. The shown list runs parallel to the
 * adapter's names, so a tapped position maps back to its attendee. That attendee's id goes to the
 * time chooser as ATTENDEEID.
 */
package ws.e2m.main.screens.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.screens.MainHome_Activity;

/**
 * The attendees the user can ask for a meeting, searchable by name or company; a tap goes on to
 * choose the day and time.
 */
public class MeetingAttendeeViewFragment extends Fragment {

    private MainHome_Activity activity;
    /**
     * Kept in the same order as the names given to the adapter; populate clears and refills both
     * in one loop, so positions always match.
     */
    private final ArrayList<Attendee> shown = new ArrayList<Attendee>();
    private ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.agenda_simple_list, container, false);
        activity = (MainHome_Activity) getActivity();
        // Pull to refresh is switched off on the shared list layout, whose search box and list are
        // made visible here.
        view.findViewById(R.id.swipe_container).setEnabled(false);
        listView = (ListView) view.findViewById(R.id.listView);
        listView.setVisibility(View.VISIBLE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putString("ATTENDEEID", shown.get(position).attendeeID);
                activity.util.startFragment(MeetingAttendeeViewFragment.this, new MeetingStartTimeChooserFragment(),
                        "MeetingStartTimeChooserFragment", bundle);
            }
        });
        EditText et_search = (EditText) view.findViewById(R.id.et_search);
        et_search.setVisibility(View.VISIBLE);
        et_search.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The text is trimmed and lower-cased once here; populate lower-cases each name
                // and company before comparing, so matching ignores case.
                populate(s.toString().trim().toLowerCase());
            }

            public void afterTextChanged(Editable s) {
            }
        });
        populate("");
        return view;
    }

    private void populate(String text) {
        shown.clear();
        ArrayList<String> names = new ArrayList<String>();
        for (Attendee attendee : activity.databaseHandler.getMeetingAttendees(activity.util.currentevents.eventID,
                activity.util.user.userID)) {
            String name = attendee.getFullName();
            // Example: the search "acme" keeps an attendee named "Jo Lee" at company "ACME Ltd".
            // An empty text matches every attendee, and an attendee with a null company can match
            // only by name.
            if (name.toLowerCase().contains(text) || (attendee.company != null && attendee.company.toLowerCase().contains(text))) {
                shown.add(attendee);
                names.add(name);
            }
        }
        listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, names));
    }
}
