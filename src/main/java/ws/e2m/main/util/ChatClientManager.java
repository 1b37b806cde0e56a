package ws.e2m.main.util;

import android.content.Context;
import android.os.AsyncTask;

import com.twilio.chat.CallbackListener;
import com.twilio.chat.ChatClient;
import com.twilio.chat.ErrorInfo;

import org.json.JSONObject;

import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.networkhandler.HttpManager;

/**
 * The user's connection to the posts' chat service (Twilio): an access token from the event API,
 * then the chat client made with it.
 */
public class ChatClientManager {

	private final Context context;
	private ChatClient chatClient;
	private MainHome_Activity clientListener;
	private ProcessTask onConnected;
	private boolean connecting;

	public ChatClientManager(Context context) {
		this.context = context.getApplicationContext();
	}

	/**
	 * Connects the home's chat client when it has none yet; onConnected (may be null) runs once
	 * the client is there.
	 */
	public static void connect(MainHome_Activity activity, ProcessTask onConnected) {
		if (activity.chatClientManager == null && activity.util.user != null && activity.util.currentevents != null) {
			activity.chatClientManager = new ChatClientManager(activity);
			activity.chatClientManager.onConnected = onConnected;
			activity.chatClientManager.connect(activity.util.currentevents.eventID, activity.util.user.userID,
					activity.util.user.email);
		} else if (activity.chatClientManager != null) {
			if (activity.chatClientManager.chatClient != null) {
				if (onConnected != null) {
					onConnected.completeTask();
				}
			} else {
				activity.chatClientManager.onConnected = onConnected;
				if (!activity.chatClientManager.connecting && activity.util.user != null
						&& activity.util.currentevents != null) {
					activity.chatClientManager.connect(activity.util.currentevents.eventID,
							activity.util.user.userID, activity.util.user.email);
				}
			}
		}
	}

	/**
	 * Fetches the user's chat token for the event, then creates the client; getChatClient stays
	 * null until then, or when either step fails.
	 */
	public void connect(final String eventID, final String userID, final String email) {
		connecting = true;
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				try {
					HttpManager httpManager = new HttpManager();
					httpManager.setRequestEntity(new JSONObject().put("eventID", eventID).put("userID", userID));
					httpManager.setCustomHeader(UtilClass.getInstance().getCustomHeader(context, null,
							new AppPreferences(context), email, eventID, "YOUR_ACCESS_TOKEN"));
					return new JSONObject(httpManager.sendHttpRequest("/api/E2MEventData/GetChatAccessToken", 1))
							.optString("Token");
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}

			@Override
			protected void onPostExecute(String token) {
				if (token == null) {
					connecting = false;
					return;
				}
				ChatClient.create(context, token, new CallbackListener<ChatClient>() {
					@Override
					public void onSuccess(ChatClient client) {
						chatClient = client;
						connecting = false;
						if (onConnected != null) {
							onConnected.completeTask();
							onConnected = null;
						}
					}

					@Override
					public void onError(ErrorInfo errorInfo) {
						chatClient = null;
						connecting = false;
					}
				});
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	public ChatClient getChatClient() {
		return chatClient;
	}

	/**
	 * The screen that is told of the client's changes (the event home while a channel is open).
	 */
	public void setClientListener(MainHome_Activity listener) {
		clientListener = listener;
	}
}
