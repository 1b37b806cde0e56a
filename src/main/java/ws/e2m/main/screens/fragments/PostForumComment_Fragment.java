/*
 * Lets the user write a post, or a comment on a topic when a TOPICID argument is given, with an
 * optional picture. The attach button opens an image picker, and onActivityResult copies the
 * chosen picture into the cache directory, keeps it in photo and shows a preview. post() needs
 * either text or a photo, plus a network connection. It then builds a JSON body whose keys depend
 * on topicID, takes the hashtags out of the text, and hands everything to Forum_Comment_AddTask
 * with the stored access token. When the task calls back, the fragment leaves the back stack if it
 * is still attached.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import ws.e2m.main.R;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.asynctask.Forum_Comment_AddTask;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * Writes a social wall post, with an optional photo from the device's pictures; with a TOPICID
 * argument, a comment on that post. Its #tags go with it.
 */
public class PostForumComment_Fragment extends Fragment {

	/**
	 * Request code for the picker; onActivityResult ignores any result that carries another code.
	 */
	static final int REQUEST_PHOTO = 501;
	MainHome_Activity activity;
	EditText ed_post;
	ImageView iv_attach_preview;
	/**
	 * Cache copy of the picked picture, null until a copy completes; post() passes it to the
	 * upload task as is.
	 */
	File photo;
	/**
	 * Null means a new topic; otherwise the ID of the topic being commented on. It picks the
	 * ParentID value, the JSON key for the text and the second task argument.
	 */
	String topicID;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = (MainHome_Activity) getActivity();
		View view = inflater.inflate(R.layout.post_forum_comment, container, false);
		activity.setBackground(view);
		// Arguments may be absent when the fragment is created without them, which leaves topicID
		// null.
		topicID = getArguments() == null ? null : getArguments().getString("TOPICID");
		ed_post = (EditText) view.findViewById(R.id.ed_post);
		iv_attach_preview = (ImageView) view.findViewById(R.id.iv_attach_preview);
		view.findViewById(R.id.btn_attach).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PHOTO);
			}
		});
		view.findViewById(R.id.btn_post).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				post();
			}
		});
		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks, other request codes and results without a URI are dropped, and photo is
		// left as it was.
		if (requestCode != REQUEST_PHOTO || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
			return;
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			// The timestamped name gives each pick its own cache file.
			File file = new File(activity.getCacheDir(), "forum_" + System.currentTimeMillis() + ".jpg");
			in = activity.getContentResolver().openInputStream(data.getData());
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int n;
			// Copies in 8 KB chunks until read reports the end of the stream.
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			// Closing before decoding makes sure the whole file is on disk. The finally block
			// closes the streams again and swallows any error from doing so.
			in.close();
			out.close();
			// Set only after a full copy, so a failed copy keeps any earlier attachment.
			photo = file;
			// decodeFile gives null for data it cannot decode, which leaves the preview empty
			// while the file is still attached.
			iv_attach_preview.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
			iv_attach_preview.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(activity, "Could not attach the selected picture", Toast.LENGTH_SHORT).show();
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception ignored) {
			}
			try {
				if (out != null) {
					out.close();
				}
			} catch (Exception ignored) {
			}
		}
	}

	void post() {
		// Text that is only spaces trims to empty, so it counts as no text. A picture alone is
		// still enough to post.
		String text = ed_post.getText().toString().trim();
		if (text.length() == 0 && photo == null) {
			Toast.makeText(activity, R.string.pls_enter_comment, Toast.LENGTH_SHORT).show();
			return;
		}
		if (!UtilClass.isNetworkAvailable(activity)) {
			Toast.makeText(activity, R.string.nonet, Toast.LENGTH_SHORT).show();
			return;
		}
		String tags = UtilClass.getHashTags(text);
		String blog;
		try {
			// Example: with no topicID the body is {"ParentID":"0","Topic":text,"OwnerID":user};
			// with topicID "42" it is {"ParentID":"42","Comment":text,...}. If building the JSON
			// fails, nothing is sent and no message is shown.
			blog = new JSONObject().put("ParentID", topicID == null ? "0" : topicID)
					.put(topicID == null ? "Topic" : "Comment", text).put("OwnerID", activity.util.user.userID).toString();
		} catch (Exception e) {
			return;
		}
		// Task arguments are the body, "1" for a new topic or "0" for a comment, the event ID, the
		// tags and an empty string.
		new Forum_Comment_AddTask(activity, photo, activity.pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name()),
				new CompleteTask() {
					public void completeTask(Object result) {
						Toast.makeText(activity, R.string.posted, Toast.LENGTH_SHORT).show();
						// The task can finish after the user has left this screen, so the back
						// stack is popped only while the fragment is attached.
						if (isAdded()) {
							activity.getSupportFragmentManager().popBackStack();
						}
					}
				}).execute(blog, topicID == null ? "1" : "0", activity.util.currentevents.eventID, tags, "");
	}
}
