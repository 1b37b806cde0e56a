/*
 * Lets the user tick people for a group, or add people to the group given by NODEID, and then
 * opens CreateNodeFragment. onCreateView stores whether the event allows groups in a static flag,
 * loads candidate attendees only when it does, and pre-ticks the node's existing members. A
 * checkbox list is bound to shown, which the search box refills from attendees, while selected
 * keeps the ticked IDs through any filtering. onResume turns the header's shared right button into
 * Next, and onPause hides it. Next drops the user's own ID, requires at least one other person,
 * and passes USERS, with the user first, plus any NODEID.
 */
package ws.e2m.main.screens.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.LinkedHashSet;

import ws.e2m.main.R;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.Nodes;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.ChatClientManager;
import ws.e2m.main.util.UtilClass;

/**
 * Chooses the people a post (group) goes to, then opens CreateNodeFragment with them (the user
 * included). With NODEID it adds people to that group. Groups can be made only where the event
 * allows it.
 */
public class SelectPersonGroupFragment extends Fragment {

	MainHome_Activity activity;
	/**
	 * Null when a new group is being made; it is then left out of the bundle for
	 * CreateNodeFragment.
	 */
	String nodeID;
	ArrayList<Attendee> attendees = new ArrayList<Attendee>();
	/**
	 * What the adapter shows. It is cleared and refilled in place, never replaced after binding,
	 * so notifyDataSetChanged sees the new rows.
	 */
	ArrayList<Attendee> shown = new ArrayList<Attendee>();
	/**
	 * Ticked attendee IDs, without duplicates and in the order they were ticked. Keyed by ID, so
	 * ticks survive filtering.
	 */
	LinkedHashSet<String> selected = new LinkedHashSet<String>();
	/**
	 * Header view owned by the activity and shared with other screens.
	 */
	TextView next;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.selection_person, container, false);
		activity = (MainHome_Activity) getActivity();
		String eventID = activity.util.currentevents.eventID;
		ChatClientManager.connect(activity, null);
		((TextView) activity.findViewById(R.id.txt_topHeading)).setText(R.string.node_select_people);
		next = (TextView) activity.findViewById(R.id.tv_rightButton);
		if (getArguments() != null && !UtilClass.isNullOrBlank(getArguments().getString("NODEID"))) {
			nodeID = getArguments().getString("NODEID");
			Nodes node = activity.databaseHandler.getNodesByID(eventID, nodeID);
			// The fields outlive the view. When the view is rebuilt on coming back, the user's
			// ticks are kept rather than the node's members being added again.
			if (node != null && selected.isEmpty()) {
				// Example: "12, 34" gives "12" and "34". The user's own ID may be among them and
				// is removed on Next.
				for (String id : node.UserID.split(",")) {
					selected.add(id.trim());
				}
			}
		}
		// Static flag read in onResume, which runs after this line.
		UtilClass.GROUP_CREATION_ENABLED = activity.databaseHandler.isGroupCreationAllowed(eventID);
		TextView tv_no_result = view.findViewById(R.id.tv_no_result);
		if (UtilClass.GROUP_CREATION_ENABLED) {
			attendees = activity.databaseHandler.getAllAttendeeForMeeting(eventID, activity.util.user.userID, "true", null);
		} else {
			// With groups disabled, attendees stays empty, so this message is shown with an empty
			// list.
			tv_no_result.setText(R.string.node_group_creation_disabled);
		}
		// A copy, so clearing shown while filtering leaves attendees intact.
		shown = new ArrayList<Attendee>(attendees);
		tv_no_result.setVisibility(attendees.isEmpty() ? View.VISIBLE : View.GONE);

		final RecyclerView rv_people = view.findViewById(R.id.rv_people);
		rv_people.setLayoutManager(new LinearLayoutManager(activity));
		rv_people.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
			@Override
			public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
				return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_person, parent, false)) {
				};
			}

			@Override
			public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
				final Attendee attendee = shown.get(position);
				CheckBox cb_person = (CheckBox) holder.itemView;
				// The listener is removed first; otherwise setChecked on a recycled box would fire
				// the previous attendee's listener and change that attendee's ID in selected.
				cb_person.setOnCheckedChangeListener(null);
				cb_person.setText(attendee.getFullName());
				cb_person.setChecked(selected.contains(attendee.attendeeID));
				cb_person.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton button, boolean isChecked) {
						if (isChecked) {
							selected.add(attendee.attendeeID);
						} else {
							selected.remove(attendee.attendeeID);
						}
					}
				});
			}

			@Override
			public int getItemCount() {
				return shown.size();
			}
		});
		((EditText) view.findViewById(R.id.edtxt_search)).addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				shown.clear();
				for (Attendee attendee : attendees) {
					// Case-insensitive and trimmed: " ann" matches "Anna Lee".
					if (attendee.getFullName().toLowerCase().contains(s.toString().trim().toLowerCase())) {
						shown.add(attendee);
					}
				}
				rv_people.getAdapter().notifyDataSetChanged();
			}

			public void afterTextChanged(Editable s) {
			}
		});
		return view;
	}

	/** The people chosen, the user first, comma separated. */
	String selectedUsers() {
		// Example: user "5" with selected {"9","3"} gives "5,9,3". Because it is a set, the user
		// appears only once.
		LinkedHashSet<String> users = new LinkedHashSet<String>();
		users.add(activity.util.user.userID);
		users.addAll(selected);
		return android.text.TextUtils.join(",", users);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The header's right button is shared: it is this screen's Next while it is in front.
		next.setText(R.string.node_next);
		next.setVisibility(UtilClass.GROUP_CREATION_ENABLED ? View.VISIBLE : View.GONE);
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removing the user's ID makes the empty check count other people only;
				// selectedUsers adds the user back in front.
				selected.remove(activity.util.user.userID);
				if (selected.isEmpty()) {
					Toast.makeText(activity, R.string.node_select_one_person, Toast.LENGTH_SHORT).show();
					return;
				}
				Bundle bundle = new Bundle();
				bundle.putString("USERS", selectedUsers());
				if (nodeID != null) {
					bundle.putString("NODEID", nodeID);
				}
				CreateNodeFragment createNodeFragment = new CreateNodeFragment();
				createNodeFragment.setArguments(bundle);
				activity.util.startFragment(SelectPersonGroupFragment.this, createNodeFragment, "CreateNodeFragment");
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
		// Hiding the button keeps other screens from showing this screen's Next; it is set up
		// again on resume.
		next.setVisibility(View.GONE);
	}
}
