/*
 * Backs the video wall ListView with a list of VideoG items. getView reuses or inflates a
 * row_video_list row, has the Universal Image Loader fetch the thumbnail from the video's file
 * path with the given display options, and fills in the caption, category and likes text. A tap
 * opens a CommentVideoDialog_Fragment for the video through MainHome_Activity's util, so the
 * activity passed in must be a MainHome_Activity.
 */
package ws.e2m.main.adapters;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.models.VideoG;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.screens.fragments.CommentVideoDialog_Fragment;
import ws.e2m.main.util.UtilClass;

/**
 * The video wall as a list: thumbnail, caption, category and likes; a row opens the video's
 * comments and likes.
 */
public class VideoListAdapter extends BaseAdapter {

	private final ArrayList<VideoG> videos;
	private final Activity activity;
	private final DisplayImageOptions options;
	private final ImageLoader imageLoader;

	public VideoListAdapter(ArrayList<VideoG> videos, Activity activity, DisplayImageOptions options, ImageLoader imageLoader) {
		this.videos = videos;
		this.activity = activity;
		this.options = options;
		this.imageLoader = imageLoader;
	}

	public int getCount() {
		// The list must not be null, because its size is read directly.
		return videos.size();
	}

	public Object getItem(int position) {
		return videos.get(position);
	}

	public long getItemId(int position) {
		// The position serves as the id, so ids do not stay with an item when the list changes.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView
				: LayoutInflater.from(activity).inflate(R.layout.row_video_list, parent, false);
		final VideoG video = videos.get(position);
		// The thumbnail is set first, then the texts; the likes label reads "0 Likes" for a null
		// or blank count, "1 Like" for exactly "1", and otherwise the count plus " Likes", e.g. "5
		// Likes".
		imageLoader.displayImage(video.filepath, (ImageView) view.findViewById(R.id.iv_thumb), options);
		((TextView) view.findViewById(R.id.tv_caption)).setText(video.caption);
		((TextView) view.findViewById(R.id.tv_category)).setText(video.categoryName);
		((TextView) view.findViewById(R.id.tv_likes)).setText(
				UtilClass.isNullOrBlank(video.totalLike) ? "0 Likes" : video.totalLike + ("1".equals(video.totalLike) ? " Like" : " Likes"));
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Bundle b = new Bundle();
				// The video's ID goes under the key photoInstncID, and the fragment is started
				// from the activity rather than from a fragment.
				b.putString("photoInstncID", video.ID);
				((MainHome_Activity) activity).util.startFragment(activity, new CommentVideoDialog_Fragment(),
						"CommentVideoDialog_Fragment", b);
			}
		});
		return view;
	}
}
