/*
 * Shows a node's Twilio chat channel. showNode reads the node and the user's starred message ids
 * from the local database. openChannel finds or joins the channel once both the node and the
 * activity's chat client exist. loadMessages then fetches the latest messages into the list that
 * ChatAdapter draws. NodesListTask and ChatClientManager.connect both start here and either may
 * finish first, so each completion calls openChannel, which returns early until both are ready.
 * The joined channel is kept in the activity's currentChannel, and sendMessage posts only when
 * that channel matches this node.
 */
package ws.e2m.main.screens.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.twilio.chat.CallbackListener;
import com.twilio.chat.Channel;
import com.twilio.chat.ErrorInfo;
import com.twilio.chat.Message;
import com.twilio.chat.StatusListener;

import java.util.ArrayList;
import java.util.List;

import ws.e2m.main.R;
import ws.e2m.main.asynctask.NodesListTask;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.NodeDetails;
import ws.e2m.main.models.Nodes;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.ChatClientManager;
import ws.e2m.main.util.UtilClass;

/**
 * A post's (node's) chat: its name and description (a tap opens its details), the messages of its
 * Twilio channel, a box to send one, and a star on each message to keep it under the starred
 * messages. The node comes with the user's data sync, which runs when the screen opens.
 */
public class TwilioMessageFragment extends Fragment implements ChangeBrand {

	MainHome_Activity activity;
	String nodeID;
	Nodes node;
	TextView tv_node_name, tv_node_desc, tv_no_result;
	EditText et_message;
	RecyclerView rv_messages;
	/**
	 * Replaced wholesale by each successful fetch. The adapter reads this field on every bind, so
	 * reassigning it and then notifying is enough.
	 */
	List<Message> messages = new ArrayList<Message>();
	/**
	 * Sids of the messages starred for this node, held in memory so each row's star icon is chosen
	 * without a query. showNode rebuilds it from the database.
	 */
	ArrayList<String> starredIDs = new ArrayList<String>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.twilio_message, container, false);
		activity = (MainHome_Activity) getActivity();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(activity));
		if (getArguments() != null) {
			nodeID = getArguments().getString("NODEID");
		}
		tv_node_name = view.findViewById(R.id.tv_node_name);
		tv_node_desc = view.findViewById(R.id.tv_node_desc);
		tv_no_result = view.findViewById(R.id.tv_no_result);
		et_message = view.findViewById(R.id.et_message);
		rv_messages = view.findViewById(R.id.rv_messages);
		rv_messages.setLayoutManager(new LinearLayoutManager(activity));
		rv_messages.setAdapter(new ChatAdapter());
		view.findViewById(R.id.ll_node_info).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The details screen opens only once the node has been found, so a tap before the
				// node is stored does nothing.
				if (node != null) {
					Bundle bundle = new Bundle();
					bundle.putString("NODEID", nodeID);
					NodeDetailsForEdits details = new NodeDetailsForEdits();
					details.setArguments(bundle);
					activity.util.startFragment(TwilioMessageFragment.this, details, "NodeDetailsForEdits");
				}
			}
		});
		view.findViewById(R.id.tv_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is trimmed, so a message of only spaces counts as empty in sendMessage.
				sendMessage(et_message.getText().toString().trim());
			}
		});
		// This first call shows whatever node data is already stored; completeTask repeats it
		// after the sync has run.
		showNode();
		new NodesListTask(activity, activity.databaseHandler, false, new ProcessTask() {
			@Override
			public void completeTask() {
				if (isAdded()) {
					showNode();
					// openChannel returns early if the chat client is not ready yet; the connect
					// callback below calls it again.
					openChannel();
				}
			}
		}).execute();
		ChatClientManager.connect(activity, new ProcessTask() {
			@Override
			public void completeTask() {
				if (isAdded()) {
					openChannel();
				}
			}
		});
		return view;
	}

	void showNode() {
		String eventID = activity.util.currentevents.eventID;
		// Sets UtilClass's static GROUP_CREATION_ENABLED, a value shared across the app, from this
		// event each time the node is shown.
		UtilClass.GROUP_CREATION_ENABLED = activity.databaseHandler.isGroupCreationAllowed(eventID);
		node = activity.databaseHandler.getNodesByID(eventID, nodeID);
		// Cleared first so that repeated calls do not add duplicate ids.
		starredIDs.clear();
		for (NodeDetails starred : activity.databaseHandler.getAllStarredNodeDetails(eventID, nodeID)) {
			starredIDs.add(starred.MessageID);
		}
		if (node != null) {
			// The name row and the header show the display name the activity derives from
			// NodeName, not the raw name.
			String name = activity.getChannelDisplayName(node.NodeName);
			tv_node_name.setText(name);
			tv_node_desc.setText(node.NodeDesc);
			((TextView) activity.findViewById(R.id.txt_topHeading)).setText(name);
		}
	}

	/**
	 * Opens the node's channel with the home's chat client (joining it when the user is not in it
	 * yet) and shows its messages; it needs both the node and the client, so it runs when either
	 * arrives.
	 */
	void openChannel() {
		// A missing node or client makes it return silently, with no toast. Only the two
		// completion callbacks call it again.
		if (node == null || activity.chatClientManager == null || activity.chatClientManager.getChatClient() == null) {
			return;
		}
		// Reuses the activity's channel without a lookup when it is already this node's channel
		// and is joined. A channel of another node falls through and is replaced below.
		if (activity.currentChannel != null && activity.currentChannel.getSid().equals(node.TwilioChannelSid)
				&& activity.currentChannel.getStatus() == Channel.ChannelStatus.JOINED) {
			loadMessages();
			return;
		}
		activity.chatClientManager.getChatClient().getChannels().getChannel(node.TwilioChannelSid, new CallbackListener<Channel>() {
			@Override
			public void onSuccess(final Channel channel) {
				// A joined channel is used at once. Otherwise the join must succeed first, and
				// currentChannel is set only then, so a failed join leaves the previous channel in
				// place.
				if (channel.getStatus() == Channel.ChannelStatus.JOINED) {
					activity.currentChannel = channel;
					loadMessages();
				} else {
					channel.join(new StatusListener() {
						@Override
						public void onSuccess() {
							activity.currentChannel = channel;
							loadMessages();
						}

						@Override
						public void onError(ErrorInfo errorInfo) {
							Toast.makeText(activity, errorInfo.getMessage(), Toast.LENGTH_SHORT).show();
						}
					});
				}
			}

			@Override
			public void onError(ErrorInfo errorInfo) {
				Toast.makeText(activity, errorInfo.getMessage(), Toast.LENGTH_SHORT).show();
			}
		});
	}

	void loadMessages() {
		// Requests at most the last 100 messages, so older ones are not shown.
		activity.currentChannel.getMessages().getLastMessages(100, new CallbackListener<List<Message>>() {
			@Override
			public void onSuccess(List<Message> result) {
				// The reply can arrive after the user has left; isAdded keeps it from touching the
				// views of a detached fragment.
				if (isAdded()) {
					messages = result;
					rv_messages.getAdapter().notifyDataSetChanged();
					tv_no_result.setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
				}
			}

			@Override
			public void onError(ErrorInfo errorInfo) {
				if (isAdded()) {
					// On failure the current list is kept, and the empty notice matches whatever
					// it holds.
					tv_no_result.setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
					Toast.makeText(activity, errorInfo.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	void sendMessage(String text) {
		if (text.length() == 0) {
			Toast.makeText(activity, R.string.pls_enter_message, Toast.LENGTH_SHORT).show();
		} else if (activity.currentChannel == null || node == null
				|| !activity.currentChannel.getSid().equals(node.TwilioChannelSid)) {
			Toast.makeText(activity, "Client connection error", Toast.LENGTH_SHORT).show();
		} else {
			activity.currentChannel.getMessages().sendMessage(Message.options().withBody(text), new CallbackListener<Message>() {
				@Override
				public void onSuccess(Message message) {
					if (isAdded()) {
						et_message.setText("");
						// The last-100 list is fetched again rather than the sent message being
						// appended, so the new message appears in the order the channel returns.
						loadMessages();
					}
				}

				@Override
				public void onError(ErrorInfo errorInfo) {
					Toast.makeText(activity, errorInfo.getMessage(), Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/** Stars the message, or unstars a starred one. */
	void toggleStar(Message message) {
		NodeDetails details = new NodeDetails();
		details.EventID = activity.util.currentevents.eventID;
		details.NodeID = nodeID;
		details.MessageID = message.getSid();
		details.UserID = message.getAuthor();
		details.Message = message.getMessageBody();
		details.DateTime = message.getDateCreated();
		// The in-memory list decides the direction: a sid missing from starredIDs is starred, and
		// one already present is unstarred. The database write uses the same flag, so the list and
		// the database stay in step.
		boolean star = !starredIDs.contains(details.MessageID);
		activity.databaseHandler.setNodeMessageStarred(details, star);
		if (star) {
			starredIDs.add(details.MessageID);
		} else {
			starredIDs.remove(details.MessageID);
		}
		// Rebinds every row so the tapped star's icon updates.
		rv_messages.getAdapter().notifyDataSetChanged();
	}

	@Override
	public void branding(View view) {
		activity.findViewById(R.id.include_header).setBackgroundColor(activity.util.currentevents.Branding.getTopBar());
		activity.setBackground((RelativeLayout) view.findViewById(R.id.rl_twilio_message));
	}

	class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_message, parent, false)) {
			};
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			final Message message = messages.get(position);
			String sender = message.getAuthor();
			// The user's own messages are matched by user id, ignoring case, and labelled msg_you.
			// Other messages show the attendee's full name, or the raw author id when no attendee
			// is stored.
			if (sender.equalsIgnoreCase(activity.util.user.userID)) {
				sender = getString(R.string.msg_you);
			} else {
				Attendee author = activity.databaseHandler.getAttendeeByID(activity.util.currentevents.eventID, sender);
				sender = author == null ? sender : author.getFullName();
			}
			((TextView) holder.itemView.findViewById(R.id.tv_sender)).setText(sender);
			((TextView) holder.itemView.findViewById(R.id.tv_message)).setText(message.getMessageBody());
			((TextView) holder.itemView.findViewById(R.id.tv_date)).setText(message.getDateCreated());
			ImageView iv_star = holder.itemView.findViewById(R.id.iv_star);
			iv_star.setImageResource(starredIDs.contains(message.getSid()) ? R.drawable.star_on : R.drawable.star_off);
			iv_star.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Uses the message captured at this bind. Rebinding a recycled holder installs
					// a new listener for its new message.
					toggleStar(message);
				}
			});
		}

		@Override
		public int getItemCount() {
			return messages.size();
		}
	}
}
