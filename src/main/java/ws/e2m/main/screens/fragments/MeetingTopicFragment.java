/*
 * Shows the meeting topic names for the current event in a plain list and, on a tap, opens the
 * start-time chooser with the tapped topic's TopicID under "TOPICID". Topics come from the static
 * UtilClass.mMeetingTopicList, which is filled from the database only while it is empty, so a
 * filled list is reused on later openings.
 */
package ws.e2m.main.screens.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.models.MeetingTopic;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

/**
 * The topics the user can book an expert on; a tap goes on to choose the day and time.
 */
public class MeetingTopicFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.agenda_simple_list, container, false);
        final MainHome_Activity activity = (MainHome_Activity) getActivity();
        // The layout's swipe container is switched off because this screen offers no
        // pull-to-refresh.
        view.findViewById(R.id.swipe_container).setEnabled(false);
        // The static list is loaded only when it is empty; if it already holds topics, the
        // database is not read again.
        if (UtilClass.mMeetingTopicList.isEmpty()) {
            UtilClass.mMeetingTopicList.addAll(activity.databaseHandler.getAllMeetingTopic(activity.util.currentevents.eventID));
        }
        // The names are built in the same order as mMeetingTopicList, so an adapter position
        // indexes both lists.
        ArrayList<String> names = new ArrayList<String>();
        for (MeetingTopic topic : UtilClass.mMeetingTopicList) {
            names.add(topic.name);
        }
        ListView listView = (ListView) view.findViewById(R.id.listView);
        listView.setVisibility(View.VISIBLE);
        listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                Bundle bundle = new Bundle();
                // The tap position is used directly as an index into mMeetingTopicList, which
                // assumes that list has not changed since the rows were built.
                bundle.putString("TOPICID", UtilClass.mMeetingTopicList.get(position).TopicID);
                activity.util.startFragment(MeetingTopicFragment.this, new MeetingStartTimeChooserFragment(),
                        "MeetingStartTimeChooserFragment", bundle);
            }
        });
        return view;
    }
}
