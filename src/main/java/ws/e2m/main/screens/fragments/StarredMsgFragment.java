/*
 * Lists the starred message nodes for the current event and fills each one with its poster's name
 * and image from the attendee table. onCreateView hides the search bar of the selection_person
 * layout and reads the optional nodeID and pplIds arguments, treating empty strings as absent. It
 * then calls updateData, which loads nodes through getData, loads attendees, matches them by user
 * ID and installs a new StarredMsgAdapter. The no-result text shows only when no nodes were
 * loaded.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;
import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.adapters.StarredMsgAdapter;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.NodeDetails;
import ws.e2m.main.screens.MainHome_Activity;

public class StarredMsgFragment extends Fragment {
    MainHome_Activity activity;
    ArrayList<NodeDetails> nodeData;
    RecyclerView rv_people;
    private LinearLayoutManager mLayoutManager;
    String nodeID;
    StarredMsgAdapter starredMsgAdapter;
    TextView tv_no_result;
    RelativeLayout search_xml;
    /**
     * Stays null unless a non-empty "pplIds" argument is given, and is passed unchanged to the
     * attendee query.
     */
    String pplIds=null;

    Activity m_activity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        m_activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((MainHome_Activity) m_activity).adjustFontScale(((MainHome_Activity) m_activity).getResources().getConfiguration());
        View rootView = inflater.inflate(R.layout.selection_person, container, false);
        activity = (MainHome_Activity) m_activity;
        search_xml = (RelativeLayout) rootView.findViewById(R.id.search_xml);
        search_xml.setVisibility(View.GONE);
        rv_people = (RecyclerView) rootView.findViewById(R.id.rv_people);
        rv_people.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(m_activity);
        rv_people.setLayoutManager(mLayoutManager);
        // nodeData is reset only here, so each later updateData call on the same view appends to
        // what is already there.
        nodeData = new ArrayList<NodeDetails>();
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("nodeID")) {
                if (bundle.getString("nodeID") != null && bundle.getString("nodeID").length() > 0)
                    nodeID = bundle.getString("nodeID");
            }
            if (bundle.containsKey("pplIds")) {
                if (bundle.getString("pplIds") != null && bundle.getString("pplIds").length() > 0)
                    pplIds = bundle.getString("pplIds");
            }
        }
        tv_no_result=(TextView)rootView.findViewById(R.id.tv_no_result);
        updateData();
        return rootView;
    }

    /**
     * Returns null when no event is current; otherwise it returns the database's starred nodes for
     * the event and nodeID, where nodeID may be null.
     */
    ArrayList<NodeDetails> getData() {
        ArrayList<NodeDetails> listUserNodeDetails=null;
        if (activity.util.currentevents != null) {
            activity.databaseHandler.open();
            listUserNodeDetails = activity.databaseHandler.getAllStarredNodeDetails(activity.util.currentevents.eventID, nodeID);
            activity.databaseHandler.close();
        }
        return listUserNodeDetails;
    }

    /**
     * Builds the node list, copies attendee details into it, and then installs a fresh adapter
     * over the same nodeData list on every call.
     */
    public void updateData() {
        ArrayList<NodeDetails> listUserNodeDetails = getData();
        ArrayList<Attendee> list = null;
        if (activity.util.currentevents != null) {
            activity.databaseHandler.open();
            list = activity.databaseHandler.getAllAttendeeWithSort(activity.util.currentevents.eventID, pplIds);
            activity.databaseHandler.close();
        }
        if (listUserNodeDetails != null && !listUserNodeDetails.isEmpty())
            nodeData.addAll(listUserNodeDetails);
        if (list != null) {
            // For each node, only the first attendee whose attendeeID matches UserID, ignoring
            // case, is copied; the cost is nodes times attendees. Nodes with no match keep their
            // stored fields.
            for (NodeDetails nodeDetails : nodeData) {
                for (Attendee attendee : list) {
                    if (nodeDetails.UserID.equalsIgnoreCase(attendee.attendeeID)) {
                        nodeDetails.UserImg = attendee.attendeeImage;
                        nodeDetails.fName = attendee.firstName;
                        nodeDetails.lName = attendee.lastName;
                        nodeDetails.LastPostedUserName = attendee.attendeeName;
                        nodeDetails.Salutation=attendee.Salutation;
                        break;
                    }
                }
            }
        }
        starredMsgAdapter = new StarredMsgAdapter(nodeData, activity, this);
        rv_people.setAdapter(starredMsgAdapter);
        // The no-result text is hidden first and shown again only for an empty list, so a second
        // call cannot leave it in a stale state.
        tv_no_result.setVisibility(View.GONE);
        if(nodeData.isEmpty()){
            tv_no_result.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Uses the same reflective clearing of mChildFragmentManager as the Q&A fragment; a
            // missing field fails detach with a RuntimeException.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
