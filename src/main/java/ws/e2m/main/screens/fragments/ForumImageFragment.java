/*
 * Shows one picture whose path or URL comes from the IMAGEPATH argument, loaded by Glide with a
 * placeholder until it arrives; the close label pops the activity's back stack.
 */
package ws.e2m.main.screens.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

import ws.e2m.main.R;

/**
 * A picture (the IMAGEPATH argument) shown full screen over the screen that opened it; Close goes
 * back.
 */
public class ForumImageFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.forum_image, container, false);
		ImageView image = (ImageView) view.findViewById(R.id.iv_forum_image);
		// A missing argument bundle gives a null path rather than a crash, and the same path
		// doubles as the image's content description.
		String path = getArguments() == null ? null : getArguments().getString("IMAGEPATH");
		image.setContentDescription(path);
		Glide.with(getActivity()).load(path).placeholder(R.drawable.image_placeholder).into(image);
		view.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				getActivity().getSupportFragmentManager().popBackStack();
			}
		});
		return view;
	}
}
