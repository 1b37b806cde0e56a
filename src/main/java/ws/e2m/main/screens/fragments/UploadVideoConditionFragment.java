/*
 * Shows the upload terms and, when the user agrees, closes them and asks the system for an app
 * that handles ACTION_VIDEO_CAPTURE.
 */
package ws.e2m.main.screens.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import ws.e2m.main.R;

/**
 * The terms shown before a video upload; agreeing opens the device's camera to record the video.
 */
public class UploadVideoConditionFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.upload_video_condition, container, false);
		view.findViewById(R.id.btn_agree).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The terms screen is popped before the camera starts, so coming back from the
				// camera leads to the previous screen, not to these terms. The intent is started
				// without a request for a result, so the recorded video is not handed back here.
				getActivity().getSupportFragmentManager().popBackStack();
				startActivity(new Intent(MediaStore.ACTION_VIDEO_CAPTURE));
			}
		});
		return view;
	}
}
