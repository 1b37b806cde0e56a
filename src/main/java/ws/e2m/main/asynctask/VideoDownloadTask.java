package ws.e2m.main.asynctask;

import android.app.Activity;

import ws.e2m.main.models.VideoG;
import ws.e2m.main.util.UtilClass;

/**
 * Downloads a video wall video into its folder, Video<eventID>_<ID>/<caption>.mp4 (where the video
 * wall looks for a downloaded copy), with NodeVideoDownloadTask's progress dialog.
 */
public class VideoDownloadTask extends NodeVideoDownloadTask {

	private final VideoG video;

	public VideoDownloadTask(Activity activity, VideoG video, ProcessTask processTask) {
		super(activity, processTask);
		this.video = video;
	}

	@Override
	protected Void doInBackground(String... params) {
		String folder = UtilClass.getInstance().setDirpath("Video" + video.eventID + "_" + video.ID) + "/";
		return super.doInBackground(video.videoPath, folder + video.caption + ".mp4");
	}
}
