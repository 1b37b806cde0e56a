/*
 * Shows the messages already stored at once, then runs NodesListTask to sync and repopulates when
 * it finishes. Sending goes through SendMessageTask, and a non-null result clears the box and
 * triggers another sync. The adapter always reads the messages field, so populate can swap in a
 * new list and a single notifyDataSetChanged is enough to redraw.
 */
package ws.e2m.main.screens.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.asynctask.NodesListTask;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.asynctask.SendMessageTask;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.MessageDetail;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

/**
 * The conversation with one attendee (SenderID): the messages both ways, oldest first, and a box
 * to send another. The messages come with the user's data sync, which runs when the screen opens
 * and after each message sent.
 */
public class MessageDetail_Fragment extends Fragment implements ChangeBrand {

	MainHome_Activity activity;
	String otherID, otherName;
	RecyclerView rv_messages;
	EditText et_message;
	TextView tv_no_result;
	/**
	 * Starts empty so the adapter can report zero items before the first populate.
	 */
	ArrayList<MessageDetail> messages = new ArrayList<MessageDetail>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.message_detail, container, false);
		activity = (MainHome_Activity) getActivity();
		Bundle args = getArguments();
		// Without arguments, otherID and otherName stay null; the heading and the other party's
		// rows then show no name.
		if (args != null) {
			otherID = args.getString("SenderID");
			otherName = args.getString("SenderName");
		}
		((TextView) activity.findViewById(R.id.txt_topHeading)).setText(otherName);
		tv_no_result = view.findViewById(R.id.tv_no_result);
		et_message = view.findViewById(R.id.et_message);
		rv_messages = view.findViewById(R.id.rv_messages);
		rv_messages.setLayoutManager(new LinearLayoutManager(activity));
		rv_messages.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
			@Override
			public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
				// An empty anonymous subclass is used because RecyclerView.ViewHolder is abstract;
				// rows are looked up by id in onBindViewHolder instead of being cached.
				return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_message, parent, false)) {
				};
			}

			@Override
			public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
				// Reads the field on each bind, so it always binds from the list most recently set
				// by populate.
				MessageDetail message = messages.get(position);
				// A message counts as the user's own when SenderID equals the user's ID ignoring
				// case; a null SenderID would throw here.
				boolean mine = message.SenderID.equalsIgnoreCase(activity.util.user.userID);
				((TextView) holder.itemView.findViewById(R.id.tv_sender)).setText(mine ? getString(R.string.msg_you) : otherName);
				((TextView) holder.itemView.findViewById(R.id.tv_message)).setText(message.MessageContent);
				((TextView) holder.itemView.findViewById(R.id.tv_date)).setText(message.DateTime);
				// The star is hidden on every row of this screen.
				holder.itemView.findViewById(R.id.iv_star).setVisibility(View.GONE);
			}

			@Override
			public int getItemCount() {
				return messages.size();
			}
		});
		view.findViewById(R.id.tv_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is trimmed, so a whitespace-only entry becomes empty and gets the
				// "enter a message" toast.
				sendMessage(et_message.getText().toString().trim());
			}
		});
		// The cached conversation is shown first, and refresh then updates it after the sync.
		populate();
		refresh();
		return view;
	}

	void populate() {
		// The list reference is replaced rather than filled in place, which is why the adapter
		// reads the field on each call.
		messages = activity.databaseHandler.getMessageDetails(activity.util.currentevents.eventID, activity.util.user.userID, otherID);
		rv_messages.getAdapter().notifyDataSetChanged();
		tv_no_result.setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
	}

	void refresh() {
		new NodesListTask(activity, activity.databaseHandler, false, new ProcessTask() {
			@Override
			public void completeTask() {
				if (isAdded()) {
					populate();
				}
			}
		}).execute();
	}

	void sendMessage(String text) {
		if (text.length() == 0) {
			Toast.makeText(activity, R.string.pls_enter_message, Toast.LENGTH_SHORT).show();
		} else if (!UtilClass.isNetworkAvailable(activity)) {
			Toast.makeText(activity, R.string.nonet, Toast.LENGTH_SHORT).show();
		} else {
			new SendMessageTask(activity, new CompleteTask() {
				@Override
				public void completeTask(Object result) {
					// A null result keeps the typed text in the box so the user can resend; a
					// detached fragment skips the view updates.
					if (result != null && isAdded()) {
						et_message.setText("");
						refresh();
					}
				}
			}).execute(activity.util.currentevents.eventID, activity.util.user.userID, otherID, text);
		}
	}

	@Override
	public void branding(View view) {
		// The shared header bar takes the event's top-bar colour while this screen is branded.
		activity.findViewById(R.id.include_header).setBackgroundColor(activity.util.currentevents.Branding.getTopBar());
		activity.setBackground((RelativeLayout) view.findViewById(R.id.rl_message_detail));
	}
}
