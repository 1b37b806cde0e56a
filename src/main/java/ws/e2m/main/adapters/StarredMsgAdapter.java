/*
 * Shows starred chat messages in a RecyclerView and opens the chat of a tapped one.
 * onBindViewHolder fills each row from the NodeDetails at its position and works out the display
 * name. Each StarredViewHolder listens for taps on its own row. On a tap it starts a
 * TwilioMessageFragment from the given fragment through the host activity's util, passing the
 * message's NodeID under "NODEID".
 */
package ws.e2m.main.adapters;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.models.NodeDetails;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.screens.fragments.TwilioMessageFragment;
import ws.e2m.main.util.UtilClass;

/**
 * Starred chat messages: author, text and time. A tap opens the message's chat.
 */
public class StarredMsgAdapter extends RecyclerView.Adapter<StarredMsgAdapter.StarredViewHolder> {

	ArrayList<NodeDetails> objectList;
	MainHome_Activity activity;
	Fragment fragment;

	public StarredMsgAdapter(ArrayList<NodeDetails> objectList, MainHome_Activity activity, Fragment fragment) {
		this.objectList = objectList;
		this.activity = activity;
		this.fragment = fragment;
	}

	@Override
	public StarredViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new StarredViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_starred_msg, parent, false));
	}

	@Override
	public void onBindViewHolder(StarredViewHolder holder, int position) {
		NodeDetails message = objectList.get(position);
		// The poster's name falls back to UserID when LastPostedUserName is null or blank; e.g. a
		// blank name with UserID "42" shows "42".
		String name = !UtilClass.isNullOrBlank(message.LastPostedUserName) ? message.LastPostedUserName : message.UserID;
		// A salutation goes in front only while the app-wide salutation flag is on and the message
		// has a non-blank one, so "Dr" and "Lee" give "Dr Lee".
		if (UtilClass.isSalutationON && !UtilClass.isNullOrBlank(message.Salutation)) {
			name = message.Salutation + " " + name;
		}
		holder.tv_name.setText(name);
		holder.tv_message.setText(message.Message);
		holder.tv_date.setText(message.DateTime);
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty, so the view shows no rows instead of throwing.
		return objectList == null ? 0 : objectList.size();
	}

	class StarredViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		TextView tv_name, tv_message, tv_date;

		StarredViewHolder(View itemView) {
			super(itemView);
			tv_name = itemView.findViewById(R.id.tv_name);
			tv_message = itemView.findViewById(R.id.tv_message);
			tv_date = itemView.findViewById(R.id.tv_date);
			itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(View view) {
			// The position is read at tap time rather than kept from binding, so a row that moved
			// still opens the message now shown there; NO_POSITION means the row is being removed
			// or the data changed before layout, and the tap is ignored.
			int position = getAdapterPosition();
			if (position == RecyclerView.NO_POSITION) {
				return;
			}
			Bundle bundle = new Bundle();
			bundle.putString("NODEID", objectList.get(position).NodeID);
			TwilioMessageFragment chat = new TwilioMessageFragment();
			chat.setArguments(bundle);
			activity.util.startFragment(fragment, chat, "TwilioMessageFragment");
		}
	}
}
